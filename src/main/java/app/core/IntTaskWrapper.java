package app.core;

import android.os.AsyncTask;

import com.renvirex.xmobile.platform1.logic.UpdateDeviceInformation;

/**
 * Identical to IntTask except the delegate is an UpdateDeviceInformation. Only the first string
 * parameter reaches work().
 */
public class IntTaskWrapper extends AsyncTask {
    UpdateDeviceInformation delegate;

    public IntTaskWrapper(UpdateDeviceInformation worker) {
        delegate = worker;
    }

    protected Integer work(String... input) {
        return delegate.doHttpRequest(input[0]);
    }

    protected void deliver(Integer result) {
        delegate.finishUpdate(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return work((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliver((Integer) result);
    }
}
