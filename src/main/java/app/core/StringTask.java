package app.core;

import android.os.AsyncTask;

import app.worker.StringWorker;

/**
 * Runs delegate.work(params[0]) off the main thread and passes the result to delegate.deliver on
 * the main thread.
 */
public class StringTask extends AsyncTask {
    StringWorker delegate;

    public StringTask(StringWorker worker) {
        delegate = worker;
    }

    protected String work(String... input) {
        return delegate.work(input[0]);
    }

    protected void deliver(String value) {
        delegate.deliver(value);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return work((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliver((String) result);
    }
}
