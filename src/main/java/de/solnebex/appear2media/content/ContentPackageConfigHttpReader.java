/*
 * Fetches ContentPackage.xml from a base URL on a background thread and parses it into a
 * ContentPackage, then reports to a listener on the main thread. doInBackground does the network
 * work and records failure in errorOccurred; onPostExecute passes that flag, the base URL and the
 * result on. Each instance runs once, as AsyncTask allows.
 */
package de.solnebex.appear2media.content;

import android.os.AsyncTask;
import android.util.Log;

import de.solnebex.appear2media.PluginConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

public class ContentPackageConfigHttpReader extends AsyncTask<Void, Void, ContentPackage> {
    private static final String LOG_TAG = "CONTENT_PACKAGE_CONFIG_READER";

    protected ContentPackageConfigReaderListener listener = null;
    
    protected URL contentPackageUrl = null;
    
    /**
     * Set only in the background step; a failed run leaves the result null.
     */
    protected boolean errorOccurred = false;
    
    public interface ContentPackageConfigReaderListener {        
        /**
         * Preparation of reading the config has finished.
         * @param error Indicates whether an error occurred while checking/preparing the config.
         * @param url URL of that content package for which the reading was invoked.
         * @param contentPackage Parsed config, non <code>null</code> if no error occurred.
         */
        public void onFinishContentPackageConfigReader(boolean error, URL url, ContentPackage contentPackage);
    }
        
    public ContentPackageConfigHttpReader(ContentPackageConfigReaderListener listener, URL contentPackageUrl) {
        this.listener = listener;
        this.contentPackageUrl = contentPackageUrl;        
    }
        
    @Override
    protected ContentPackage doInBackground(Void... params) {
        URL contentPackageConfigUrl = null;
        ContentPackage contentPackage = null;
        InputStream inputStream = null;
        try {
            contentPackageConfigUrl = new URL(contentPackageUrl, PluginConstants.CONTENT_PACKAGE_XML);            
            HttpURLConnection conn = (HttpURLConnection) contentPackageConfigUrl.openConnection();
            conn.setReadTimeout(10 * 1000); // milliseconds
            conn.setConnectTimeout(10 * 1000); // milliseconds
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            // HTTP error statuses make getInputStream throw an IOException, handled as a read
            // failure.
            inputStream = conn.getInputStream();
            
            ContentPackageConfigParser configParser = new ContentPackageConfigParser();
            contentPackage = configParser.parse(inputStream);
        } catch (IOException ex) {
            errorOccurred = true;
            Log.d(LOG_TAG, "Failed to read content package from network: " + contentPackageUrl, ex);
        } catch (XmlPullParserException ex) {
            errorOccurred = true;
            Log.d(LOG_TAG, "Failed to parse content package from network: " + contentPackageConfigUrl, ex);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Log.d(LOG_TAG, "Failed to close input stream.", ex);
                }
            }
        }
        // Null whenever an IOException or parse error was caught; other runtime exceptions are not
        // caught here.
        return contentPackage;
    }
    
    @Override
    protected void onPostExecute(ContentPackage result) {
        // Runs on the main thread; listener must not be null, and error is true exactly when a
        // caught failure left the result null.
        listener.onFinishContentPackageConfigReader(errorOccurred, contentPackageUrl, result);
    }
}
