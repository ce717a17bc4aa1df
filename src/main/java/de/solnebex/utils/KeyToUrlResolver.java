/*
 * Sends an HTTP GET to the single URL given to execute, on a background thread, and reads the
 * whole response body as a new URL. That URL, or null, is passed with an error flag to the
 * listener on the UI thread.
 */
package de.solnebex.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class KeyToUrlResolver extends AsyncTask<URL, Integer, URL> {

    // Interface used as callback.
    public interface KeyToUrlResolverListener {
        void onFinishKeyToUrlResolver(boolean hasError, URL resolvedURL);
    }

    private static final String LOG_TAG = "RESOLVER";

    private KeyToUrlResolverListener listener = null;
    private boolean errorOccurred = false;

    public KeyToUrlResolver(KeyToUrlResolverListener listener) {
        this.listener = listener;
    }

    @Override
    protected URL doInBackground(URL... params) {
        // Only the first argument is used; any further URLs are ignored.
        return this.queryResolver(params[0]);
    }

    @Override
    protected void onPostExecute(URL resolvedURL) {
        this.listener.onFinishKeyToUrlResolver(this.errorOccurred, resolvedURL);
    }

    /**
     * Reads the content of the given resolver url and returns it as new URL.
     * If the url couldn't be read, the method will return with 'null'.
     */
    private URL queryResolver(URL resolverUrl) {
        // Stays null after a non-200 status, a missing entity or any exception, including a body
        // that is not a valid URL.
        URL result = null;

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(resolverUrl.toURI());
            HttpResponse httpResponse = httpClient.execute(httpGet);

            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                // A 200 response without an entity returns null while errorOccurred stays false.
                if (httpEntity != null) {
                    // The whole body is passed to the URL constructor; text with no known protocol
                    // throws MalformedURLException, which the catch below handles.
                    result = new URL(EntityUtils.toString(httpEntity));
                }
            } else {
                this.errorOccurred = true;
                Log.e(LOG_TAG, "Failed to read the following URL: " + resolverUrl);
            }
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            this.errorOccurred = true;
            Log.d(LOG_TAG, "Failed to read the following URL: " + resolverUrl, e);
        }

        return result;
    }
}
