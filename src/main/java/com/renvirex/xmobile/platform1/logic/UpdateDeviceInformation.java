/*
 * Sends device registration data to the backend only when the data has changed since the last
 * successful send. The data's MD5 hash is compared with the hash kept in SharedPreferences.
 * processUpdate starts IntTaskWrapper with this object when the hashes differ. doHttpRequest
 * returns the HTTP status code. finishUpdate saves the new hash only when the status is 200.
 */
package com.renvirex.xmobile.platform1.logic;

import android.content.SharedPreferences;

import com.renvirex.xmobile.platform1.HashUtil;
import app.core.HttpUtil;
import app.core.IntTaskWrapper;

import java.io.IOException;

import timber.log.Timber;

public class UpdateDeviceInformation
{
    protected String registrationData;
    protected SharedPreferences prefs;

    public UpdateDeviceInformation( final String registrationData, SharedPreferences prefs )
    {
        this.registrationData = registrationData;
        this.prefs = prefs;
    }

    public boolean credentialsHaveChanged()
    {
        if ( null != prefs )
        {
            String credentialStringHash = prefs.getString( "credentialStringHash", "" );
            // A changed value of registrationData gives a different MD5, which counts as a change
            // and triggers a new send.
            return !credentialStringHash.equals( HashUtil.md5( registrationData ) );
        }

        // With null preferences, finishUpdate can never save the hash, so every processUpdate call
        // sends a request.
        return true;
    }

    public void processUpdate( final String url )
    {
        if ( credentialsHaveChanged() )
        {
            Timber.d( "credentials have changed" );
            new IntTaskWrapper( this ).execute( url );
        }
    }

    public int doHttpRequest( String urls )
    {
        try
        {
            return HttpUtil.getResponseCode( urls );
        }
        catch ( final IOException e )
        {
            Timber.e( e );
        }
        // Zero marks an IOException; because it is not 200, the hash stays old and the next
        // processUpdate sends again.
        return 0;
    }

    public void finishUpdate( Integer result )
    {
        if ( null != result && result == 200 && prefs != null )
        {
            // update hash with new data
            prefs.edit().putString( "credentialStringHash", HashUtil.md5( registrationData ) ).commit();

            Timber.d( "credentialStringHash: " + HashUtil.md5( registrationData ) );
        }
    }

}
