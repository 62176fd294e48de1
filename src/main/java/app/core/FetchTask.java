/*
 * Downloads the text at a URL on a background thread through HttpUtil.fetchText and returns it as
 * the task result.
 */
package app.core;

import android.os.AsyncTask;

import java.io.IOException;

public class FetchTask extends AsyncTask {
    protected String fetchContent(String... url) {
        // Stays null when fetchText throws IOException, so any network error gives a null result.
        String result = null;
        try {
            result = HttpUtil.fetchText(url[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only params[0] is used as the URL.
        return fetchContent((String) params[0]);
    }
}
