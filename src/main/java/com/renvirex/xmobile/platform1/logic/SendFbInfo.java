/*
 * Posts Facebook registration data to a backend URL through SendFbInfoAsyncHttpRequest, and shows
 * the server's reply as a toast for login settings URLs. sendIdToBackend stores the URL and hands
 * this object to the request, with the URL and data. doHttpRequest performs the HTTPS POST. finish
 * reads the stored URL, so sendIdToBackend must run before finish.
 */
package com.renvirex.xmobile.platform1.logic;

import android.util.Log;
import android.widget.Toast;

import com.renvirex.xmobile.platform1.HttpRequestHelper;
import com.renvirex.xmobile.platform1.SendFbInfoAsyncHttpRequest;
import com.renvirex.xmobile.platform1.XmobileActivity;

import java.io.IOException;

import timber.log.Timber;

public class SendFbInfo
{
    private XmobileActivity context;
    private String url;

    public SendFbInfo( final XmobileActivity context )
    {
        super();

        this.context = context;
    }

    public void sendIdToBackend( final String url, String registrationData )
    {
        this.url = url;
        new SendFbInfoAsyncHttpRequest( this ).execute( url, registrationData );
    }

    public String doHttpRequest( String urls, String data )
    {
        Log.d( "facebook", urls );
        Log.d( "facebook", data );
        try
        {
            return HttpRequestHelper.httpsPostRequest( urls, data );
        }
        catch ( final IOException e )
        {
            Timber.e( e );
        }
        // An IOException is logged and turned into an empty string, which finish treats as no
        // reply, so no toast appears.
        return "";
    }

    public void finish( String result )
    {
        if ( result.length() != 0 )
        {
            if ( url.indexOf( "settings/fblogin" ) > 0 )
            {
                Toast.makeText( context,  result, Toast.LENGTH_LONG ).show();
            }
        }
    }
}
