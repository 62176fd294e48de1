/*
 * Runs SendPaymentInfoToBackend.doHttpRequest on a background thread with the first parameter and
 * passes its String result to finish on the main thread.
 */
package app.core;

import android.os.AsyncTask;

import com.renvirex.xmobile.platform1.logic.SendPaymentInfoToBackend;

public class StringTask extends AsyncTask {
    SendPaymentInfoToBackend delegate;

    public StringTask(SendPaymentInfoToBackend worker) {
        delegate = worker;
    }

    protected String work(String... input) {
        return delegate.doHttpRequest(input[0]);
    }

    protected void deliver(String value) {
        delegate.finish(value);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only params[0] is used, cast to String.
        return work((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliver((String) result);
    }
}
