package de.solnebex.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Builds the path-to-URL map that FilesSizeReader and FilesDownloader take as input.
 */
public class FilesStructureReader extends AsyncTask<URL, Integer, Map<String, URL>> {

    // Interface used as callback.
    public interface FilesStructureReaderListener {
        void onFinishFilesStructureReader(boolean hasError, Map<String, URL> fileUrls);
    }

    private static final String LOG_TAG = "STRUCTURE_READER";

    private FilesStructureReaderListener listener = null;
    private boolean errorOccurred = false;

    public FilesStructureReader(FilesStructureReaderListener listener) {
        this.listener = listener;
    }

    @Override
    protected Map<String, URL> doInBackground(URL... params) {
        return this.queryContentPackageFileStructure(params[0]);
    }

    @Override
    protected void onPostExecute(Map<String, URL> fileUrls) {
        this.listener.onFinishFilesStructureReader(this.errorOccurred, fileUrls);
    }

    /**
     * Reads the file structure from the given content package url.
     * Directories are mapped to 'null', files to their URL. If the url couldn't be read,
     * the entries read so far are returned.
     */
    private Map<String, URL> queryContentPackageFileStructure(URL contentPackageUrl) {
        Map<String, URL> fileUrls = new HashMap<String, URL>();

        try {
            // Read the directory structure from the url.
            String[] result = this.queryFileURLsAsArray(new URL(contentPackageUrl + "get_files.php?type=dirs"));
            if (result != null)
                for (String path : result)
                    if (path != null && path.length() != 0)
                        fileUrls.put(path, null);

            // Read the file structure from the url.
            result = this.queryFileURLsAsArray(new URL(contentPackageUrl + "get_files.php?type=files"));
            if (result != null)
                for (String path : result)
                    if (path != null && path.length() != 0)
                        fileUrls.put(path, new URL(contentPackageUrl, path));
        } catch (MalformedURLException e) {
            // Only URL construction errors land here. Fetch failures are flagged inside
            // queryFileURLsAsArray, and the other list is still read.
            this.errorOccurred = true;
            Log.e(LOG_TAG, "Failed to read the following URL: " + contentPackageUrl, e);
        }

        return fileUrls;
    }

    /**
     * Reads the files from the given url.
     * Splits the file path by commas and returns them within one array.
     */
    private String[] queryFileURLsAsArray(URL url) {
        String[] paths = null;

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(url.toURI());
            HttpResponse httpResponse = httpClient.execute(httpGet);

            // Any status other than 200, a missing entity or an exception yields null.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    // A body "a,,b," splits into "a", "", "b", since trailing empty strings are
                    // dropped. The caller skips the empty entry; entries are not trimmed.
                    paths = EntityUtils.toString(httpEntity).split(",");
                }
            } else {
                this.errorOccurred = true;
                Log.e(LOG_TAG, "Failed to read the following URL: " + url);
            }
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            this.errorOccurred = true;
            Log.e(LOG_TAG, "Failed to read the following URL: " + url, e);
        }

        return paths;
    }
}
