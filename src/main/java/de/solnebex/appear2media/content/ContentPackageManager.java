/*
 * Downloads a content package to external storage and hands the result to a listener. When nothing
 * newer can be fetched, it falls back to a copy already stored on the device. A state field gates
 * the public calls: initManager moves from uninitialized to ready only when external media is
 * mounted, and a download moves it to the processing state until a callback sets it back to ready.
 * A download runs as a chain of tasks, each started from the callback of the one before: an
 * optional proxy URL resolution, the remote config read, a comparison with the local config found
 * through DbHelper, then file structure, total size and file download. The inner listener carries
 * the values gathered along that chain; on success the URL-to-key row is stored, a replaced
 * package directory is deleted and the freshly downloaded config is parsed and delivered.
 */
package de.solnebex.appear2media.content;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import de.solnebex.appear2media.PluginConstants;
import de.solnebex.appear2media.db.DbHelper;
import de.solnebex.utils.FileUtils;
import de.solnebex.utils.FilesDownloader;
import de.solnebex.utils.FilesSizeReader;
import de.solnebex.utils.FilesStructureReader;
import de.solnebex.utils.KeyToUrlResolver;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class ContentPackageManager {

    /**
     * A failure with no usable package ends with onFinishDownloadContentPackage(true, null, null),
     * while a fresh or fallback package arrives with false, its URL and the parsed package.
     */
    public interface ContentPackageManagerListener {
        /**
         * Forwarded from the downloader together with the total taken from the size reader, so the
         * total is already known when progress reports start.
         */
        void onProgressUpdateFilesDownloader(boolean errorOccurred, Integer currentLengthInBytes, Integer totalSizeInBytes);
        /**
         * Only successful size reads reach this method, just before the file download begins; size
         * errors go to onFinishDownloadContentPackage instead.
         */
        void onFinishFilesSizeReader(boolean errorOccurred, Integer totalSizeInBytes);
        void onFinishDownloadContentPackage(boolean errorOccurred, URL contentPackageUrl, ContentPackage contentPackage);
    }

    private final static String LOG_TAG = "LIB_MANAGER";

    /**
     * A remote package with this version string is downloaded again on every run, even when its
     * key and version match the local copy.
     */
    private final static String CONTENT_PACKAGE_VERSION_TEST = "TEST";

    /**
     * initManager moves state 0 to 1, a download moves 1 to 2, and the end of each download chain
     * returns it to 1.
     */
    private final static int STATE_UNINITIALIZED = 0;
    private final static int STATE_READY = 1;
    private final static int STATE_PROCESS_DOWNLOAD = 2;

    /**
     * Maps remote package URLs to the local package keys that name their directories.
     */
    private DbHelper dbHelper = null;
    private ContentPackageManagerListener listener = null;
    /**
     * Task references are kept so deinitManager can cancel whichever ones have been started; each
     * is replaced when its step runs again.
     */
    private KeyToUrlResolver keyToUrlResolver = null;
    private ContentPackageConfigHttpReader contentPackageConfigReader = null;
    private FilesStructureReader filesStructureReader = null;
    private FilesSizeReader filesSizeReader = null;
    private FilesDownloader filesDownloader = null;
    /**
     * Read and written both by the public methods and by task callbacks; the download methods
     * refuse to start unless it is STATE_READY.
     */
    private int state = STATE_UNINITIALIZED;

    /**
     * The listener is called without null checks in every callback, so it must be non-null.
     */
    public ContentPackageManager(final Context context, final ContentPackageManagerListener listener) {
        this.dbHelper = new DbHelper(context);
        this.listener = listener;
    }

    public void initManager() throws ContentPackageManagerException {
        Log.d(LOG_TAG, "Start initializing content package manager...");

        // only possible from uninitialized state
        if (this.state != STATE_UNINITIALIZED) {
            // Calling initManager twice therefore throws, as does calling it after a download has
            // started.
            throw new ContentPackageManagerException("Method not executable in this state.", null);
        }

        // check if external media is mounted
        final String mediaState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(mediaState)) {
            Log.d(LOG_TAG, "No media mounted.");
            throw new ContentPackageManagerException("No media mounted.", null);
        }

        // The download methods require this state, so they stay unavailable until mounted media
        // has been seen once.
        this.state = STATE_READY;

        Log.d(LOG_TAG, "End initializing content package manager.");
    }

    /**
     * Asks every task that has been started to cancel; the state field is left as it is.
     */
    public void deinitManager() {
        Log.d(LOG_TAG, "Start de-initializing content package manager...");

        // cancel all running tasks
        if (this.keyToUrlResolver != null) {
            this.keyToUrlResolver.cancel(true);
        }
        if (this.contentPackageConfigReader != null) {
            this.contentPackageConfigReader.cancel(true);
        }
        if (this.filesStructureReader != null) {
            this.filesStructureReader.cancel(true);
        }
        if (this.filesSizeReader != null) {
            this.filesSizeReader.cancel(true);
        }
        if (this.filesDownloader != null) {
            this.filesDownloader.cancel(true);
        }

        Log.d(LOG_TAG, "End de-initializing content package manager.");
    }

    /**
     * Resolves proxyUrl to the real package URL first, then continues as downloadContentPackage
     * does. For a malformed URL the listener is called synchronously; otherwise the result comes
     * from the resolver's callback.
     */
    public void downloadContentPackageByProxyUrl(final String proxyUrl) throws ContentPackageManagerException {
        Log.d(LOG_TAG, "Start downloading content package configuration...");

        // only possible from ready state
        if (this.state != STATE_READY) {
            throw new ContentPackageManagerException("Method not executable in this state.", null);
        }

        // Set before any task starts, so a second call made while resolving or downloading throws
        // instead of starting a parallel chain.
        this.state = STATE_PROCESS_DOWNLOAD;

        // create the KeyToUrlResolverListener and run the KeyToUrlResolver
        try {
            this.keyToUrlResolver = new KeyToUrlResolver(new KeyToUrlResolver.KeyToUrlResolverListener() {
                @Override
                public void onFinishKeyToUrlResolver(final boolean errorOccurred, final URL contentPackageUrl) {
                    // A resolution failure ends the chain here, and returning to ready lets a new
                    // download be started.
                    if (errorOccurred) {
                        Log.d(LOG_TAG, "Failed to resolve the proxy URL of the content package.");
                        ContentPackageManager.this.listener.onFinishDownloadContentPackage(true, null, null);
                        ContentPackageManager.this.state = STATE_READY;
                    }
                    else {
                        // start the content package config reader with the resolved URL
                        ContentPackageManager.this.contentPackageConfigReader = new ContentPackageConfigHttpReader(new DownloadContentPackageListener(), contentPackageUrl);
                        // From here on, the DownloadContentPackageListener drives the remaining
                        // steps.
                        ContentPackageManager.this.contentPackageConfigReader.execute();
                    }
                }
            });

            // run the KeyToUrlResolver
            this.keyToUrlResolver.execute(new URL(proxyUrl));
        } catch (final MalformedURLException e) {
            // if the URL cannot be created call onFinishDownloadContentPackage
            this.listener.onFinishDownloadContentPackage(true, null, null);
            // new URL throws before the resolver is executed, so the listener is told
            // synchronously and the state restored; the return skips the end log.
            this.state = STATE_READY;
            return;
        }

        Log.d(LOG_TAG, "End downloading content package configuration.");
    }

    /**
     * Skips proxy resolution and reads the package config directly from contentPackageUrl; the
     * same state rules and malformed-URL handling apply as in downloadContentPackageByProxyUrl.
     */
    public void downloadContentPackage(final String contentPackageUrl) throws ContentPackageManagerException {
        Log.d(LOG_TAG, "Start downloading content package configuration...");

        // only possible from ready state
        if (this.state != STATE_READY) {
            throw new ContentPackageManagerException("Method not executable in this state.", null);
        }

        this.state = STATE_PROCESS_DOWNLOAD;

        // create the DownloadContentPackageListener and run the ContentPackageConfigReader
        try {
            // new URL is evaluated before the reader is constructed, so a malformed string leaves
            // contentPackageConfigReader at its previous value.
            this.contentPackageConfigReader = new ContentPackageConfigHttpReader(new DownloadContentPackageListener(), new URL(contentPackageUrl));
            this.contentPackageConfigReader.execute();
        } catch (final MalformedURLException e) {
            // if the URL cannot be created call onFinishDownloadContentPackage
            this.listener.onFinishDownloadContentPackage(true, null, null);
            this.state = STATE_READY;
            return;
        }

        Log.d(LOG_TAG, "End downloading content package configuration.");
    }

    /**
     * Parses the config file stored in the directory of the given key. It throws when the file is
     * missing or malformed; callers catch this and treat it as no local package or as a failed
     * download.
     */
    private ContentPackage getLocalContentPackageConfig(final String contentPackageKey) throws XmlPullParserException, IOException {
        // create configuration file reference and parse it
        final ContentPackageConfigParser parser = new ContentPackageConfigParser();
        return parser.parse(new File(PluginConstants.getContentPackageDir(contentPackageKey), PluginConstants.CONTENT_PACKAGE_XML));
    }

    /**
     * Deletes the whole directory of a package key; it is called only after a download under a
     * different key has succeeded.
     */
    private void removeLocalContentPackage(final String contentPackageKey) {
        final File contentPackageDir = PluginConstants.getContentPackageDir(contentPackageKey);
        FileUtils.removeDir(contentPackageDir);
    }

    /**
     * One instance listens to every task of a single download, so its fields carry results from
     * one step to the next. Each download creates a new instance, so values never carry over
     * between runs.
     */
    private class DownloadContentPackageListener implements ContentPackageConfigHttpReader.ContentPackageConfigReaderListener,
            FilesStructureReader.FilesStructureReaderListener, FilesSizeReader.FilesSizeReaderListener, FilesDownloader.FilesDownloaderListener {

        /**
         * Set only when an update is decided; the final callbacks read it to report the URL and to
         * store it in the database.
         */
        private URL remoteContentPackageUrl = null;
        /**
         * Stays null when no key is stored for the URL or its config cannot be read; null means
         * there is no copy to fall back on.
         */
        private ContentPackage localContentPackage = null;
        private ContentPackage remoteContentPackage = null;
        /**
         * Filled by the structure reader and passed on to both the size reader and the downloader.
         */
        private Map<String, URL> urlsToDownload = null;
        /**
         * Null until the size reader succeeds; every progress update reports it as the total.
         */
        private Integer totalSizeInBytes = null;

        @Override
        public void onFinishContentPackageConfigReader(final boolean errorOccurred, final URL remoteContentPackageUrl, final ContentPackage remoteContentPackage) {
            // An error is only logged because a stored copy may still serve; the local lookup
            // below runs either way.
            if (errorOccurred) {
                Log.d(LOG_TAG, "Failed to read the remote content package config.");
                // just log this error and proceed with local version
            }

            // check if a local version of the package exists
            if (remoteContentPackageUrl != null) {
                // The lookup key is the URL's external form, the same string stored after a
                // successful download.
                final String localContentPackageKey = ContentPackageManager.this.dbHelper.getContentPackageKeyByUrl(remoteContentPackageUrl.toExternalForm());
                if (localContentPackageKey != null) {
                    try {
                        this.localContentPackage = ContentPackageManager.this.getLocalContentPackageConfig(localContentPackageKey);
                    } catch (final Exception e) {
                        // A broken or missing local config leaves localContentPackage null, which
                        // later turns a failure into an error report instead of a fallback.
                        Log.d(LOG_TAG, "Failed to read or find the local content package config.", e);
                    }
                }
            }

            // if we got both versions check if one needs to be updated
            if (isUpdateNeeded(this.localContentPackage, remoteContentPackage)) {
                // Example: local key p1 version 3 against remote key p1 version 4 gives an update;
                // a remote version of TEST always does; a null remote never does.
                Log.d(LOG_TAG, "Downloading remote content package.");

                // remember the remote content package
                this.remoteContentPackageUrl = remoteContentPackageUrl;
                this.remoteContentPackage = remoteContentPackage;

                // The callback of this step is onFinishFilesStructureReader on this same object.
                ContentPackageManager.this.filesStructureReader = new FilesStructureReader(this);
                ContentPackageManager.this.filesStructureReader.execute(remoteContentPackageUrl);
            }
            else {
                // Reached when the remote config is null or matches the local one; with no local
                // copy either, there is nothing to deliver.
                if (this.localContentPackage == null) {
                    Log.d(LOG_TAG, "No local and remote content found.");

                    ContentPackageManager.this.listener.onFinishDownloadContentPackage(true, null, null);
                }
                else {
                    Log.d(LOG_TAG, "No update needed. Starting local content package.");

                    // return the existing local version
                    ContentPackageManager.this.listener.onFinishDownloadContentPackage(false, remoteContentPackageUrl, this.localContentPackage);
                }

                // Both outcomes end the chain, so the manager is ready for a new download.
                ContentPackageManager.this.state = STATE_READY;
            }
        }

        @Override
        public void onFinishFilesSizeReader(final boolean errorOccurred, final Integer totalFilesSizeInBytes) {
            // A failed size read aborts without a fallback, even if a local copy exists.
            if (errorOccurred) {
                Log.d(LOG_TAG, "Failed to read the total content package size.");
                ContentPackageManager.this.listener.onFinishDownloadContentPackage(true, null, null);
                ContentPackageManager.this.state = STATE_READY;
            }
            else {
                this.totalSizeInBytes = totalFilesSizeInBytes;
                ContentPackageManager.this.listener.onFinishFilesSizeReader(errorOccurred, totalFilesSizeInBytes);

                // start files downloader
                final File downloadTargetDir = PluginConstants.getContentPackageDir(this.remoteContentPackage.key);
                // Files go into the directory named by the remote key, which is the same directory
                // as the local copy when only the version changed.
                ContentPackageManager.this.filesDownloader = new FilesDownloader(this, downloadTargetDir);
                ContentPackageManager.this.filesDownloader.execute(this.urlsToDownload);
            }
        }

        @Override
        public void onFinishFilesStructureReader(final boolean errorOccurred, final Map<String, URL> urlsToDownload) {
            // A failed structure read also aborts without falling back to the local copy.
            if (errorOccurred) {
                Log.d(LOG_TAG, "Failed to read the file structure of the content package.");
                ContentPackageManager.this.listener.onFinishDownloadContentPackage(true, null, null);
                ContentPackageManager.this.state = STATE_READY;
            }
            else {
                this.urlsToDownload = urlsToDownload;

                // start files size reader, which starts the files downloader
                ContentPackageManager.this.filesSizeReader = new FilesSizeReader(this);
                // Its callback, onFinishFilesSizeReader, starts the downloader, so size reading
                // always comes before downloading.
                ContentPackageManager.this.filesSizeReader.execute(this.urlsToDownload);

            }
        }

        @Override
        public void onProgressUpdateFilesDownloader(final boolean errorOccurred, final Integer currentFilesSizeInBytes) {
            // totalSizeInBytes was set before the downloader was created, so it is non-null here.
            ContentPackageManager.this.listener.onProgressUpdateFilesDownloader(errorOccurred, currentFilesSizeInBytes, this.totalSizeInBytes);
        }

        @Override
        public void onFinishFilesDownloader(final boolean errorOccurred, final List<File> downloadedFiles) {
            // A download failure is the only later step that falls back to the local copy,
            // reporting success with the remote URL but the old package.
            if (errorOccurred) {
                Log.d(LOG_TAG, "Failed to download content package files.");

                // if there is still a local version available continue with it
                if (this.localContentPackage == null) {
                    Log.d(LOG_TAG, "No local and remote content found.");
                    ContentPackageManager.this.listener.onFinishDownloadContentPackage(true, null, null);
                }
                else {
                    ContentPackageManager.this.listener.onFinishDownloadContentPackage(false, this.remoteContentPackageUrl, this.localContentPackage);
                }

                ContentPackageManager.this.state = STATE_READY;
            }
            else {
                // The database row is written before the old directory is removed and the new
                // config parsed, so a parse failure below still leaves the URL mapped to the new
                // key.
                try {
                    // everything was okay - insert the new content package in the db
                    ContentPackageManager.this.dbHelper.insertOrUpdateContentPackage(this.remoteContentPackageUrl.toExternalForm(), this.remoteContentPackage.key);

                    // remove old local version if it does not share the directory of the new one
                    if (this.localContentPackage != null && !this.localContentPackage.key.equals(this.remoteContentPackage.key)) {
                        // When the keys match, old and new share one directory that now holds the
                        // download, so deleting it would remove the new files.
                        ContentPackageManager.this.removeLocalContentPackage(this.localContentPackage.key);
                    }

                    // read and parse content package config
                    final ContentPackage contentPackage = ContentPackageManager.this.getLocalContentPackageConfig(this.remoteContentPackage.key);
                    // The package is re-read from disk instead of reusing remoteContentPackage, so
                    // the listener gets the config as downloaded.
                    ContentPackageManager.this.listener.onFinishDownloadContentPackage(false, this.remoteContentPackageUrl, contentPackage);
                } catch (final Exception e) {
                    Log.d(LOG_TAG, "Could not find or parse the content package config.", e);
                    ContentPackageManager.this.listener.onFinishDownloadContentPackage(true, null, null);
                }

                // Whether parsing succeeded or not, the chain ends here.
                ContentPackageManager.this.state = STATE_READY;
            }
        }

        /**
         * Returns true only for a non-null new package that has no old counterpart, differs in key
         * or version, or carries the TEST version; the keys and versions of both packages must be
         * non-null.
         */
        private boolean isUpdateNeeded(final ContentPackage oldContentPackage, final ContentPackage newContentPackage) {
            boolean updateNeeded = false;

            if (newContentPackage != null) {
                if (oldContentPackage == null
                        || !oldContentPackage.key.equals(newContentPackage.key)
                        || !oldContentPackage.version.equals(newContentPackage.version)
                        || CONTENT_PACKAGE_VERSION_TEST.equals(newContentPackage.version)) {
                    updateNeeded = true;
                }
            }

            return updateNeeded;
        }

    }

}
