/*
 * Shows the splash layout with a visible progress bar, then moves on to nextActivity. On the first
 * launch, while the splashscreenShown preference is still false, a worker thread waits about three
 * seconds, then finishes this activity, saves the flag and starts the next activity. Later
 * launches skip the wait and continue at once.
 */
package com.renvirex.xmobile.platform1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.core.LayoutIds;
import app.core.ViewIds;
import app.prefs.PrefsProvider;

public class XmobileSplashscreenActivity extends Activity {
    protected Context context;
    protected SharedPreferences prefs;
    protected ProgressBar progressBar;

    protected Class nextActivity = XmobileActivity.class;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(LayoutIds.splashscreen);


        progressBar = findViewById(ViewIds.PROGRESS_BAR_ID);
        progressBar.setVisibility(View.VISIBLE);

        prefs = PrefsProvider.getPreferences(this);
        if (!prefs.getBoolean("splashscreenShown", false)) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        int waited = 0;
                        // Waits in 100 ms steps until 3000 ms, which makes 30 sleeps.
                        while (waited < 3000) {
                            sleep(100);
                            waited += 100;
                        }
                    } catch (InterruptedException e) {
                        // do nothing
                    } finally {
                        // The finally block runs even when a sleep is interrupted, so the flag is
                        // still saved and the next activity still starts.
                        finish();

                        // Once this is saved, later launches take the else branch without waiting.
                        prefs.edit().putBoolean("splashscreenShown", true).apply();
                        Intent intent = new Intent(context, nextActivity);
                        startActivity(intent);
                    }
                }
            };
            thread.start();
        } else {
            // The activity is finished right away, so it does not stay behind the next activity.
            finish();
            Intent intent = new Intent(context, nextActivity);
            startActivity(intent);
        }
    }
}
