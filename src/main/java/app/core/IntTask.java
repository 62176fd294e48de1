/*
 * Runs SendPushId.doHttpRequest on a background thread with the first parameter and hands its
 * Integer result to finish on the main thread.
 */
package app.core;

import android.os.AsyncTask;

import com.renvirex.xmobile.platform1.logic.SendPushId;

public class IntTask extends AsyncTask {
    SendPushId delegate;

    public IntTask(SendPushId worker) {
        delegate = worker;
    }

    protected Integer work(String... input) {
        return delegate.doHttpRequest(input[0]);
    }

    protected void deliver(Integer result) {
        delegate.finish(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only params[0] is used, and it must be a String or the cast throws.
        return work((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliver((Integer) result);
    }
}
