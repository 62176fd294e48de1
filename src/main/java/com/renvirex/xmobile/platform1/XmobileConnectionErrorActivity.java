/*
 * Shows the connection-error layout. When its retry handler is invoked from a view, it starts
 * nextActivity, which defaults to XmobileActivity and can be reassigned by subclasses.
 */
package com.renvirex.xmobile.platform1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.core.LayoutIds;

public class XmobileConnectionErrorActivity extends Activity {
    protected Class nextActivity = XmobileActivity.class;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.connectionError);
    }

    /**
     * The View parameter matches the onClick handler signature. This activity is not finished
     * here.
     */
    public void retry(View button) {
        startActivity(new Intent(this, nextActivity));
    }

}
