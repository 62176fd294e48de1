/*
 * Fetches payment messages as text from a backend URL through StringTask, shows each message as a
 * toast, and then sends the activity's web view to the redirect URL given at construction.
 * sendPaymentStuffToBackend starts the task with this object. doHttpRequest returns the response
 * body, or an empty string on IOException, and finish parses and displays it.
 */
package com.renvirex.xmobile.platform1.logic;

import android.widget.Toast;

import app.core.HttpUtil;
import app.core.StringTask;
import com.renvirex.xmobile.platform1.XmobileActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class SendPaymentInfoToBackend
{
    private XmobileActivity context;

    private String finalURL = null;

    public SendPaymentInfoToBackend( final XmobileActivity context, String redirectURL )
    {
        super();

        this.context = context;
        // The page that the web view loads once at least one message has been parsed.
        finalURL = redirectURL;
    }

    public void sendPaymentStuffToBackend( final String url )
    {
        new StringTask( this ).execute( url );
    }

    public String doHttpRequest( String urls )
    {
        try
        {
            return HttpUtil.fetchText( urls );
        }
        catch ( final IOException e )
        {
            Timber.e( e );
        }
        return "";
    }

    public void finish( String result )
    {
        // An empty result, from a failed fetch or an empty body, skips parsing, so neither a toast
        // nor the redirect happens.
        if ( result.length() != 0 )
        {
            JSONArray json = null;
            try
            {
                json = new JSONArray( result );
                if ( json != null && json.length() > 0 )
                {
                    String[] type = new String[json.length()];
                    int[] persistent = new int[json.length()];
                    String[] message = new String[json.length()];

                    for ( int i = 0; i < json.length(); i++ )
                    {
                        // Each element must be an inner array of string, int and string, such as
                        // ["info", 0, "Paid|ref"].
                        type[i] = json.getJSONArray( i ).getString( 0 );
                        persistent[i] = json.getJSONArray( i ).getInt( 1 );
                        message[i] = json.getJSONArray( i ).getString( 2 );
                        // Only the text before the first '|' is shown, so "Paid|ref" becomes
                        // "Paid".
                        String messageOnly = message[i].split( "\\|" )[0];
                        Toast.makeText( context, messageOnly, Toast.LENGTH_LONG ).show();
                    }

                    // Reached only for a non-empty array in which every element parsed; a
                    // JSONException part way through keeps the toasts already shown but skips the
                    // redirect.
                    context.webView.loadUrl( finalURL );
                }

            }
            catch ( JSONException e )
            {
                e.printStackTrace();
            }
        }
    }

}
