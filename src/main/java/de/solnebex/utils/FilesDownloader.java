package de.solnebex.utils;

import android.os.AsyncTask;
import android.util.Log;

import de.solnebex.appear2media.PluginConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Downloads a path-to-URL map into a temp directory first and only then replaces the target
 * directory. This way the old content stays in place while downloads run. Progress values are byte
 * counts.
 */
public class FilesDownloader extends AsyncTask<Map<String, URL>, Integer, List<File>> {

    // Interface used as callback.
    public interface FilesDownloaderListener {
        void onFinishFilesDownloader(boolean hasError, List<File> downloadedFiles);

        void onProgressUpdateFilesDownloader(boolean hasError, Integer progress);
    }

    private FilesDownloaderListener listener = null;
    private File tempDir = null;
    private File targetDir = null;
    private boolean errorOccurred = false;

    public FilesDownloader(FilesDownloaderListener listener, File targetDir) {
        this.listener = listener;
        this.targetDir = targetDir;
        this.tempDir = PluginConstants.getContentPackageTempDir();
    }

    @Override
    protected List<File> doInBackground(Map<String, URL>... params) {
        errorOccurred = false;
        List<File> files = null;

        try {
            // Download all files to the temp directory.
            files = this.downloadFilesToDirectory(this.tempDir, params[0]);
            // A cancelled run leaves the old target directory in place.
            if (this.isCancelled())
                return null;

            // Delete the old target directory if it exists.
            if (this.targetDir.exists()) {
                // File.delete removes only empty directories, so the contents must go first.
                this.emptyDir(this.targetDir);
                this.targetDir.delete();
            }

            // Move the new/temp directory to the target directory.
            boolean directoryRenamed = this.tempDir.renameTo(this.targetDir);
            // renameTo can fail, for example across file systems. Then the top-level entries are
            // moved one by one; each subdirectory moves as a whole.
            if (!directoryRenamed) {
                // Renaming the whole directory failed, so create the target directory instead.
                this.targetDir.mkdirs();

                // Move each file in the temp directory to the target directory.
                for (File file : this.tempDir.listFiles()) {
                    if (!file.renameTo(new File(this.targetDir, file.getName())))
                        throw new Exception("Failed to rename temp directory to target directory.");
                }
            }

            // The files now lie in the target directory.
            for (int i = 0; i < files.size(); i++)
                files.set(i, new File(this.targetDir, files.get(i).getPath().substring(this.tempDir.getPath().length())));
        } catch (Exception e) {
            // On any failure the temp copy is wiped and null is returned with the error flag set.
            // If the old target was already deleted, it stays gone.
            this.errorOccurred = true;
            Log.d("FILES_DOWNLOADER", e.getMessage(), e);
            this.emptyDir(this.tempDir);
            files = null;
        }

        return files;
    }

    /**
     * Downloads and writes the given files (mapping of file path and URL) to the given target directory.
     */
    private List<File> downloadFilesToDirectory(File targetDirectory, Map<String, URL> files) throws InterruptedException, IOException {
        List<File> result = new ArrayList<File>();

        // Empty the target directory if it exists.
        this.emptyDir(targetDirectory);

        // One 8 KB buffer is reused for every file. dataCount is never reset, so progress counts
        // bytes over all files: 3000 then 5000 bytes report up to 8000.
        byte buffer[] = new byte[8192];
        int dataCount = 0;

        // List and download all of the files.
        for (String filePath : files.keySet()) {
            URL fileUrl = files.get(filePath);

            // A null URL marks a directory entry, as produced by FilesStructureReader. It is
            // created rather than downloaded.
            if (fileUrl == null) {
                File targetDirectoryForSingleFile = this.resolveInDirectory(targetDirectory, filePath);
                if (!targetDirectoryForSingleFile.exists())
                    targetDirectoryForSingleFile.mkdirs();
                Log.d("FILES_DOWNLOADER", "Created directory: " + targetDirectoryForSingleFile);
                result.add(targetDirectoryForSingleFile);
            } else {
                // Initiate the streams.
                InputStream inputStream = null;
                OutputStream outputStream = null;
                // resolveInDirectory throws IOException for a path leaving the temp directory,
                // which aborts the whole run.
                File targetFile = this.resolveInDirectory(targetDirectory, filePath);

                // Create the parent directory if needed.
                File parentDir = targetFile.getParentFile();
                if (parentDir != null && !parentDir.exists())
                    parentDir.mkdirs();

                Log.d("FILES_DOWNLOADER", "Created file: " + targetFile);
                result.add(targetFile);

                try {
                    // Open/establish the connection.
                    URLConnection connection = fileUrl.openConnection();
                    // Both timeouts are 10 seconds. The read timeout applies to each read, not to
                    // the whole file.
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(10000);

                    // Initiate the streams.
                    inputStream = new BufferedInputStream(connection.getInputStream());
                    outputStream = new FileOutputStream(targetFile);

                    // Write the stream to the local file.
                    int count;
                    while ((count = inputStream.read(buffer)) != -1) {
                        // Check if the task was canceled.
                        if (this.isCancelled()) {
                            // The chunk read at cancellation is not written, and the outer loop
                            // stops after this file.
                            break;
                        }

                        dataCount += count;
                        // Report the total number of bytes downloaded so far.
                        this.publishProgress(dataCount);
                        outputStream.write(buffer, 0, count);
                    }
                } finally {
                    // Close the local file stream.
                    if (outputStream != null)
                        outputStream.flush();
                    if (outputStream != null)
                        outputStream.close();

                    // Close the remote stream.
                    if (inputStream != null)
                        inputStream.close();
                }
            }

            // Check if the task was canceled.
            if (this.isCancelled()) {
                Log.d("FILES_DOWNLOADER", "Cancelled download process.");
                break;
            }
        }

        return result;
    }

    /**
     * Resolves the given relative path against the given directory and makes sure
     * that the resulting location lies within that directory.
     */
    private File resolveInDirectory(File directory, String relativePath) throws IOException {
        // Both paths are canonicalized, so "..", "." and symlinks are resolved before comparing.
        // With base /d/tmp, "../x" becomes /d/x and is rejected.
        File base = directory.getCanonicalFile();
        File resolved = new File(directory, relativePath).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator keeps a sibling such as /d/tmp2 from passing the prefix test for
        // /d/tmp.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // The directory itself, for example from an empty path, is allowed.
        if (!resolved.equals(base) && !resolved.getPath().startsWith(prefix))
            throw new IOException("Path lies outside of the target directory: " + relativePath);
        // The check uses canonical paths, but the returned File keeps the unresolved form.
        return new File(directory, relativePath);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        this.listener.onProgressUpdateFilesDownloader(this.errorOccurred, progress[0]);
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute, so the listener gets no finish callback
        // after cancellation.
        this.emptyDir(this.tempDir);
    }

    @Override
    protected void onPostExecute(List<File> downloadedFiles) {
        this.listener.onFinishFilesDownloader(this.errorOccurred, downloadedFiles);
    }

    /**
     * Recursively deletes everything inside dir but keeps dir itself. A null or missing dir does
     * nothing.
     */
    private void emptyDir(File dir) {
        if (dir != null && dir.exists()) {
            for (File file : dir.listFiles()) {
                if (file.isFile())
                    file.delete();
                else if (file.isDirectory()) {
                    this.emptyDir(file);
                    file.delete();
                }
            }
        }
    }
}
