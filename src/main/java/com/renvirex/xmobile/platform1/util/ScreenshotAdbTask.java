/*
 * Opens a TCP connection to a fixed host on a background thread, sends one string and logs the
 * single string it receives back. Both strings use DataOutputStream's UTF format, which prefixes
 * modified UTF-8 bytes with a two-byte length. Errors are logged and never thrown. The result is
 * always an empty string, and onPostExecute does nothing with it.
 */
package com.renvirex.xmobile.platform1.util;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import timber.log.Timber;

public class ScreenshotAdbTask extends AsyncTask<Void, Void, String>
{
    String textOut = "test";
    String textIn = "";

    @Override
    protected String doInBackground( Void... arg0 )
    {
        DataInputStream input = null;
        DataOutputStream output = null;
        Socket socket = null;

        try
        {
            Timber.v( "connecting to socket" );
            // This four-argument constructor also binds the local end to the given address and
            // port 8888. It throws an IOException if that address does not belong to the device or
            // the port is taken.
            socket = new Socket( InetAddress.getByName( "192.168.3.146" ), 8888, InetAddress.getByName( "192.168.2.87" ), 8888 );
            output = new DataOutputStream( socket.getOutputStream() );
            input = new DataInputStream( socket.getInputStream() );

            output.writeUTF( textOut );
            // This blocks until the peer sends a UTF-formatted reply; a closed stream raises
            // EOFException, which the IOException handler catches.
            textIn = input.readUTF();

            Timber.v( "input:" + textIn );
        }
        catch ( UnknownHostException e )
        {
            Timber.e( e.toString() );
        }
        catch ( IOException e )
        {
            Timber.e( e.toString() );
        }
        finally
        {
            // Each close runs in its own try, so a failure closing one resource still lets the
            // others be closed.
            if ( socket != null )
            {
                try
                {
                    socket.close();
                }
                catch ( IOException e )
                {
                    Timber.e( e.toString() );
                }
            }

            if ( output != null )
            {
                try
                {
                    output.close();
                }
                catch ( IOException e )
                {
                    Timber.e( e.toString() );
                }
            }

            if ( input != null )
            {
                try
                {
                    input.close();
                }
                catch ( IOException e )
                {
                    Timber.e( e.toString() );
                }
            }
        }

        // The caller always gets an empty string; textIn holds the reply.
        return "";
    }

    @Override
    protected void onPostExecute( String result )
    {
    }
}
