/*
 * Adds up the content lengths of every non-null URL in the map given to execute, on a background
 * thread, and passes the total and an error flag to the listener on the UI thread. Map entries
 * whose URL is null are skipped.
 */
package de.solnebex.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class FilesSizeReader extends AsyncTask<Map<String, URL>, Integer, Integer> {

    // Interface used as callback.
    public interface FilesSizeReaderListener {
        void onFinishFilesSizeReader(boolean hasError, Integer totalSize);
    }

    private FilesSizeReaderListener listener = null;
    private boolean errorOccurred = false;

    public FilesSizeReader(FilesSizeReaderListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Map<String, URL>... params) {
        // This running sum is returned even after a failure. For example, with lengths 100 and 250
        // the result is 350; if the second URL reports no length, the listener gets 100 with
        // hasError true.
        int totalFileLength = 0;

        try {
            for (String filePath : params[0].keySet()) {
                URL fileUrl = params[0].get(filePath);

                if (fileUrl != null) {
                    URLConnection connection = fileUrl.openConnection();
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(10000);
                    connection.connect();
                    // getContentLength gives -1 when the response has no length header, and the
                    // next check turns that into an error.
                    int fileLength = connection.getContentLength();
                    // The input stream is closed without reading the body, so only the length
                    // header is used.
                    connection.getInputStream().close();
                    if (fileLength < 0)
                        throw new IOException("No content length for " + fileUrl);
                    totalFileLength += fileLength;
                }
            }
        } catch (Exception e) {
            this.errorOccurred = true;
            Log.d("FILES_SIZE_READER", "Failed to read the total size.", e);
        }

        return totalFileLength;
    }

    @Override
    protected void onPostExecute(Integer totalSize) {
        this.listener.onFinishFilesSizeReader(this.errorOccurred, totalSize);
    }
}
