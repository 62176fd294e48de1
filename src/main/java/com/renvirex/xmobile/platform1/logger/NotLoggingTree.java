/*
 * Timber tree that discards every message except those at error priority, which it passes to
 * Android's Log.e.
 */
package com.renvirex.xmobile.platform1.logger;

import android.util.Log;

import timber.log.Timber;

public class NotLoggingTree extends Timber.Tree
{
    @Override
    protected void log( int priority, String tag, String message, Throwable t )
    {
        if ( priority == Log.ERROR )
        {
            Log.e( tag, message, t );
        }
    }
}
