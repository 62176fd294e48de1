/*
 * Registers a push id with the backend only once per id, using SharedPreferences to remember the
 * last id the server accepted. sendIdToBackend checks the stored id and, if it differs, starts
 * IntTask with this object. doHttpRequest returns the HTTP status code. finish stores the id only
 * when the status is 200, so a failed send is tried again on the next call.
 */
package com.renvirex.xmobile.platform1.logic;

import android.content.SharedPreferences;

import app.core.HttpUtil;
import app.core.IntTask;

import java.io.IOException;

import timber.log.Timber;

public class SendPushId
{
    protected String pushId;
    protected SharedPreferences prefs;

    public SendPushId( final String pushId, SharedPreferences prefs )
    {
        super();
        this.pushId = pushId;
        this.prefs = prefs;
    }

    public boolean isIdAlreadySent()
    {
        // Without preferences, nothing counts as sent, so every call starts a request.
        if ( null != prefs )
        {
            String pushIdSent = prefs.getString( "pushIdSent", "" );

            return pushIdSent.equals( pushId );
        }
        return false;
    }

    public void sendIdToBackend( final String url )
    {
        if ( !isIdAlreadySent() )
        {
            new IntTask( this ).execute( url );
        }
    }

    public int doHttpRequest( String urls )
    {
        Timber.v( "Sending push id to backend: starting request" );
        try
        {
            return HttpUtil.getResponseCode( urls );
        }
        catch ( final IOException e )
        {
            Timber.e( e );
        }
        // Zero stands for a failed request; because it is never 200, finish leaves the stored id
        // unchanged.
        return 0;
    }

    public void finish( Integer result )
    {
        // Only an exact 200 records the id; any other code, null or zero leaves the id unsent.
        if ( null != result && result == 200 && prefs != null )
        {
            Timber.v( "Sending GCM push id to backend: finished request" );
            prefs.edit().putString( "pushIdSent", pushId ).commit();
        }
    }

}
