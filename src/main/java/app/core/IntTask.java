package app.core;

import android.os.AsyncTask;

import app.worker.IntWorker;

/**
 * Same as StringTask but for Integer results: work on params[0] in the background, deliver on the
 * main thread.
 */
public class IntTask extends AsyncTask {
    IntWorker delegate;

    public IntTask(IntWorker worker) {
        delegate = worker;
    }

    protected Integer work(String... input) {
        return delegate.work(input[0]);
    }

    protected void deliver(Integer result) {
        delegate.deliver(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return work((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliver((Integer) result);
    }
}
