/*
 * Shows a progress bar once a delay has passed and hides it on cancel. The background loop polls
 * every 50 ms until the task is cancelled, so cancel() is the only way it ends.
 */
package app.core;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

public class ProgressTask extends AsyncTask {
    ProgressBar progressBar;

    public ProgressTask(ProgressBar bar) {
        progressBar = bar;
    }

    protected void show(Void... progress) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] is the delay in milliseconds. A value of 500 shows the bar about half a second
        // after the start.
        return waitAndPublish((Integer) params[0]);
    }

    protected Void waitAndPublish(Integer... delays) {
        long start = System.currentTimeMillis();
        while (!this.isCancelled()) {
            if (System.currentTimeMillis() >= (start + delays[0])) {
                // Once the delay has passed, this publishes on every 50 ms pass, so show() keeps
                // setting VISIBLE until cancel.
                this.publishProgress(new Void[0]);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // onCancelled runs on the main thread, where the view may be changed.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        this.show((Void[]) progress);
    }
}
