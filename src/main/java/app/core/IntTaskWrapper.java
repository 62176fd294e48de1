package app.core;

import android.os.AsyncTask;

import app.worker.IntWorkerCallback;

/**
 * Identical to IntTask except the delegate is an IntWorkerCallback. Only the first string
 * parameter reaches work().
 */
public class IntTaskWrapper extends AsyncTask {
    IntWorkerCallback delegate;

    public IntTaskWrapper(IntWorkerCallback worker) {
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
