/*
 * Wraps the Velrora AR view so that an app subclass only supplies a listener, a WebView, a layout
 * and a content package key. The run goes in order: onCreate starts the package manager and hands
 * the listener an IA2MLibCallback. The SDK then calls loadContent, which builds the gesture
 * handler. onSDKReady checks connectivity and starts the download, and on success the AREL scene
 * is loaded and the state becomes READY. The shared state field moves through NOT_STARTED,
 * UPDATING, READY and ERROR, and the listener reads it through getLibState. All failures are
 * reported to the listener as onFinishDownloadContentPackage(true).
 */
package de.solnebex.appear2media.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.velrora.Example.GestureHandlerAndroid;
import com.velrora.Example.VelroraSDKViewActivity;
import com.velrora.sdk.ARELInterpreterAndroidJava;
import com.velrora.sdk.jni.GestureHandler;
import com.velrora.sdk.jni.IARELInterpreterCallback;
import com.velrora.sdk.jni.IGeometry;
import com.velrora.sdk.jni.IGeometryVector;
import com.velrora.sdk.jni.IVelroraSDKAndroid;
import com.velrora.sdk.jni.IVelroraSDKCallback;
import com.velrora.sdk.jni.TrackingValuesState;
import com.velrora.sdk.jni.TrackingValuesVector;
import com.velrora.sdk.jni.Vector3d;

import de.solnebex.appear2media.A2MARELInterpreterAndroidJava;
import de.solnebex.appear2media.ContentHandler;
import de.solnebex.appear2media.PluginConstants;
import de.solnebex.appear2media.content.Content;
import de.solnebex.appear2media.content.ContentPackage;
import de.solnebex.appear2media.content.ContentPackageManager;
import de.solnebex.appear2media.content.ContentPackageManagerException;
import de.solnebex.appear2media.plugin.IA2MLibCallback.State;

import java.net.URL;

/**
 * Abstracts the complexity of getting content packages into the ARWebView of velrora.
 */
public abstract class A2MArScreenActivity extends VelroraSDKViewActivity implements
        ContentPackageManager.ContentPackageManagerListener {

    private static final String LOG_TAG = "ARSCREEN_A2M";

    /**
     * Key of the last successfully downloaded package, taken from the package itself rather than
     * from the requested key; it stays null until the first download succeeds, and openWebsite
     * uses it to resolve content links.
     */
    private String contentPackageKey = null;

    private ContentPackageManager contentPackageManager = null;

    private IA2MLibListener listener = null;

    private IA2MLibCallback callback = null;

    /**
     * Written by initialisation, by download start and by every success or failure path;
     * A2MLibCallback.getLibState only reads it.
     */
    private State state = State.NOT_STARTED;

    /**
     * Last tracking state reported to the listener; null until the first frame with tracking
     * values, so that frame always counts as a change.
     */
    private TrackingValuesState currentTrackingState = null;

    /**
     * Coordinate system name paired with currentTrackingState, compared on each frame to detect a
     * switch between patterns.
     */
    private String currentTrackingCosName = null;

    /**
     * Created in onCreate, then released, deleted and nulled in onDestroy; any use after onDestroy
     * would hit null.
     */
    private ARELInterpreterAndroidJava mARELInterpreter;

    private ARELInterpreterCallback mARELCallback;

    private WebView mWebView;

    /**
     * Stays null until the SDK calls loadContent, so onStart and onDestroy must check it first.
     */
    private GestureHandlerAndroid mGestureHandler;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // The base activity is set up first, so initLib can pass this activity as a Context to
        // PluginConstants and ContentPackageManager.
        super.onCreate(savedInstanceState);

        // Initialize lib
        this.initLib();

        // Create the interpreter instance in Java
        mARELInterpreter = new A2MARELInterpreterAndroidJava();

        // Create and register ARELInterpreterCallback to receive events from the scene, like
        // javascript.alert() calls or intents
        mARELCallback = new ARELInterpreterCallback();
        // Registration happens before the SDK is ready, so onSDKReady, which starts the download,
        // and onSceneReady reach this activity.
        mARELInterpreter.registerCallback(mARELCallback);
    }

    /**
     * Initializes ContentPackageManager. Get data from listener
     */
    private void initLib() {

        // Resets the state so a listener that queries getLibState during onLibStarting sees
        // NOT_STARTED.
        state = State.NOT_STARTED;

        // Initializes the PluginConstants
        PluginConstants.instance(this);

        // Get the listener from my child
        this.listener = this.getListener();

        // Set my callback object as lib callback
        this.callback = new A2MLibCallback();

        // Notify the app that the library is starting
        listener.onLibStarting(this.callback);

        // Init the content package manager
        try {

            // UPDATING covers manager initialisation; if initManager throws, the state becomes
            // ERROR and the listener gets the same failure signal that a failed download sends.
            state = State.UPDATING;
            contentPackageManager = new ContentPackageManager(this, this);
            contentPackageManager.initManager();

        } catch (ContentPackageManagerException ex) {

            Log.e(LOG_TAG, "Failed to initialize the AR module.");
            state = State.ERROR;
            listener.onFinishDownloadContentPackage(true);

        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Initialize the WebView
        mWebView = getARWebView();
        // The WebView comes from the subclass; the interpreter renders AREL into it, and
        // loadContent and loadARELScene later attach the gesture handler to it.
        mARELInterpreter.initWebView(mWebView, this);

        // On the first start the SDK has not yet called loadContent, so this only rebinds the
        // surface view when the activity starts again.
        if (mGestureHandler != null) {
            // Set the view that is used for touch gesture recognition
            mGestureHandler.setVelroraSurfaceView(mSurfaceView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Force the content package manager to stop working.
        contentPackageManager.deinitManager();

        // Make sure to completely release and delete the ARELInterpreter instance
        mARELInterpreter.release();
        // release must come before delete, and both fields are nulled so no later frame callback
        // can reach the freed native objects.
        mARELInterpreter.delete();
        mARELInterpreter = null;
        mARELCallback.delete();
        mARELCallback = null;
        // With this cleared, onDrawFrame and onSurfaceChanged stop forwarding to the interpreter.
        mRendererInitialized = false;

        // Make sure to remove the touch handler from the WebView
        mWebView.setOnTouchListener(null);
        mWebView = null;

        // Remove the SDK gesture handler, which exists once the SDK has called loadContent
        if (mGestureHandler != null) {
            mGestureHandler.delete();
            mGestureHandler = null;
        }
    }

    // ------------------------------------------------------
    // ----------------- Velrora SDK interface ---------------
    // ------------------------------------------------------

    @Override
    public void onDrawFrame() {
        // The interpreter is only updated after the base class marks the renderer initialised.
        if (mRendererInitialized) {
            // Update the interpreter
            mARELInterpreter.update();
        }

        // Check tracking state
        if (velroraSDK != null) {
            TrackingValuesVector trackingValues = velroraSDK.getTrackingValues();
            // An empty vector means there is nothing to compare; when there are values, only the
            // first entry is ever examined.
            if (trackingValues.size() != 0) {
                // Has the state changed since last keyframe?
                TrackingValuesState lastTrackingState = trackingValues.get(0).getState();

                // A change in either state or name counts. For example, if Found on "A" is
                // followed by Found on "B", the code reports start("B") with no end("A"); if Found
                // on "A" becomes Lost on "A", it reports end("A").
                if (lastTrackingState != this.currentTrackingState || !trackingValues.get(0).getCosName().equals(this.currentTrackingCosName)) {

                    // Update the state
                    this.currentTrackingState = lastTrackingState;
                    this.currentTrackingCosName = trackingValues.get(0).getCosName();

                    // Any other state updates the stored values but notifies nobody.
                    if (TrackingValuesState.TrackingValuesStateFound == this.currentTrackingState) {

                        Log.d(LOG_TAG, "Found tracking object: " + this.currentTrackingCosName);
                        listener.onPatternTrackingStart(this.currentTrackingCosName);

                    } else if (TrackingValuesState.TrackingValuesStateLost == this.currentTrackingState) {

                        Log.d(LOG_TAG, "Lost tracking object: " + this.currentTrackingCosName);
                        listener.onPatternTrackingEnd(this.currentTrackingCosName);

                    }
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);

        if (mRendererInitialized) {
            // Relay surface changes to ARELInterpreter
            mARELInterpreter.onSurfaceChanged(width, height);
        }

    }

    @Override
    protected boolean resumeVelrora() {
        boolean wasExecuted = super.resumeVelrora();

        // The call reaches the interpreter only when the base class actually resumed and the
        // renderer exists, so resuming before the scene is set up stays harmless.
        if (wasExecuted && mARELInterpreter != null && mRendererInitialized) {
            mARELInterpreter.onResume();
        }

        return wasExecuted;
    }

    @Override
    protected boolean pauseVelrora() {
        boolean wasExecuted = super.pauseVelrora();

        // Mirrors resumeVelrora: the interpreter is paused only when the base class really paused.
        if (wasExecuted && mARELInterpreter != null && mRendererInitialized) {
            mARELInterpreter.onPause();
        }

        return wasExecuted;
    }

    @Override
    protected void loadContent() {

        // This one handler serves both the WebView and the surface view; the same instance is
        // later given to the interpreter on reset and set as the WebView's touch listener in
        // loadARELScene.
        mGestureHandler = new GestureHandlerAndroid(velroraSDK, GestureHandler.GESTURE_ALL, mWebView, mSurfaceView);
        mARELInterpreter.initialize(velroraSDK, mGestureHandler);
    }

    @Override
    protected void onGeometryTouched(final IGeometry geometry) {
        Log.d(LOG_TAG, "Geometry touched: " + geometry);
    }

    // ------------------------------------------------------
    // ----------------- Content loading --------------------
    // ------------------------------------------------------

    /**
     * Downloads and loads the given content package for the application
     */
    private void downloadAndLoadContentPackage(String contentPackageKey) {

        // UPDATING is set before the SDK check, so getLibState reports UPDATING from this point
        // on.
        state = State.UPDATING;

        // Check if velrora is ready to work
        if (velroraSDK != null) {
            // Clear the current geometries off the view
            IGeometryVector geom_vec = velroraSDK.getLoadedGeometries();
            // Every loaded geometry is unloaded before the interpreter is reinitialised, so the
            // previous package's objects do not remain in the scene.
            for (int i = 0; i < geom_vec.size(); i++) {
                IGeometry geom = geom_vec.get(i);
                if (geom != null) {
                    velroraSDK.unloadGeometry(geom);
                }
            }

            // Reset the interpreter to its clean state
            mARELInterpreter.initialize(velroraSDK, mGestureHandler);

            // Set the radar properties to default
            mARELInterpreter.setRadarProperties(
                    IGeometry.ANCHOR_TL,
                    new Vector3d(1.0f),
                    new Vector3d(1.0f));

            // Download the content
            try {

                // The package is resolved from its key through the proxy URL; the result comes
                // back through the ContentPackageManagerListener methods below.
                this.contentPackageManager.downloadContentPackageByProxyUrl("https://content-host.example/prod/partner/resolve_key.php?key=" + contentPackageKey);

            } catch (ContentPackageManagerException ex) {

                Log.e(LOG_TAG, "Failed to download AR content.");
                state = State.ERROR;
                listener.onFinishDownloadContentPackage(true);

            }

        }
    }

    // ------------------------------------------------------
    // ------------- ContentPackageManagerListener ----------
    // ------------------------------------------------------

    @Override
    public void onFinishFilesSizeReader(boolean error, Integer result) {
        // Only the error case matters here; a successful size read is ignored.
        if (error) {
            state = State.ERROR;
            listener.onFinishDownloadContentPackage(true);
        }
    }

    @Override
    public void onProgressUpdateFilesDownloader(boolean error, Integer done, Integer total) {
        // Progress values are not forwarded; only an error ends the download with an ERROR state.
        if (error) {
            state = State.ERROR;
            listener.onFinishDownloadContentPackage(true);
        }
    }

    @Override
    public void onFinishDownloadContentPackage(boolean error, URL contentUrl, ContentPackage contentPackage) {

        if (error) {

            Log.e(LOG_TAG, "Failed to download AR content.");
            state = State.ERROR;
            listener.onFinishDownloadContentPackage(true);

        } else {

            // Get the key of the content package
            contentPackageKey = contentPackage.key;

            // Get the path to the AREL scene on the local storage
            final String arelConfigFile = contentPackage.techType.paramMap.get(ContentPackage.CONTENT_PACKAGE_CONFIG_TECHTYPE_VELRORA_PARAM);
            // The scene path joins the package directory and the config file name from the
            // package's Velrora tech-type parameters; with key "k1" and parameter "arel.xml" it
            // becomes "<package dir of k1>/arel.xml".
            final String contentPackagePath = PluginConstants.getContentPackageDir(contentPackageKey).getAbsolutePath();
            final String arelFile = contentPackagePath + "/" + arelConfigFile;

            Log.d(LOG_TAG, "Starting AR content.");

            // Load the scene
            loadARELScene(arelFile);

            // READY marks a downloaded package and a requested scene load; the scene's own
            // completion is reported separately through onSceneReady.
            state = State.READY;
            listener.onFinishDownloadContentPackage(false);

        }

    }

    /**
     * Loads the AREL scene from the local storage into the interpreter
     */
    private void loadARELScene(final String arelFile) {

        // Load the AR scene
        mARELInterpreter.loadARELFile(arelFile);

        // Set the radar properties to display it in the right corner
        mARELInterpreter.setRadarProperties(
                IGeometry.ANCHOR_TL,
                new Vector3d(1.0f),
                new Vector3d(1.0f));

        // Add touch interaction to the WebView
        mWebView.setOnTouchListener(mGestureHandler);

    }

    /**
     * Checks if the device is connected to the internet
     * @return true if online, false otherwise
     */
    private boolean isOnline( ) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, and this returns false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // ------------------------------------------------------
    // ------------------- Abstract methods -----------------
    // ------------------------------------------------------

    /**
     * Must be implemented in the child.
     *
     * @return the GUI layout resource id
     */
    @Override
    abstract protected int getGUILayout();

    /**
     * Must be implemented in the child.
     *
     * @return the listener notified about library events
     */
    abstract protected IA2MLibListener getListener();

    /**
     * Must be implemented in the child.
     *
     * @return the key of the content package to load
     */
    abstract protected String getContentPackageKey();

    /**
     * Must be implemented in the child.
     *
     * @return the WebView of the activity
     */
    abstract protected WebView getARWebView();

    /**
     * Internal wrapper class for the callback
     */
    private class A2MLibCallback implements IA2MLibCallback {

        /**
         * Reads the outer activity's state, so the listener always sees the current value.
         */
        @Override
        public State getLibState() {
            return state;
        }

        @Override
        public void pauseLib() {
            // Goes through pauseVelrora, which also pauses the interpreter once the renderer is
            // initialised.
            A2MArScreenActivity.this.pauseVelrora();
        }

        @Override
        public void resumeLib() {
            A2MArScreenActivity.this.resumeVelrora();
        }

        @Override
        public void loadContentPackage(String contentPackageKey) {
            A2MArScreenActivity.this.downloadAndLoadContentPackage(contentPackageKey);
        }

        @Override
        public void disableContentTypes(String[] contentTypeList) {
            // Not implemented
        }

        @Override
        public void startTorch() {

            // The torch is only touched when the device reports a camera flash; otherwise the call
            // does nothing.
            if (getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)) {
                IVelroraSDKAndroid.startTorch(A2MArScreenActivity.this);
            }

        }

        @Override
        public void stopTorch() {

            if (getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)) {
                IVelroraSDKAndroid.stopTorch(A2MArScreenActivity.this);
            }

        }

    }

    @Override
    protected IVelroraSDKCallback getVelroraSDKCallbackHandler() {
        // Not Used
        return null;
    }

    // ------------------------------------------------------
    // --------------------- Interpreter callback -----------
    // ------------------------------------------------------

    /**
     * Callback class for receiving notifications from ARELInterpreter, like "Scene Ready".
     */
    private class ARELInterpreterCallback extends IARELInterpreterCallback implements ContentHandler.ContentHandlerCallback {

        @Override
        public void onSDKReady() {

            // Call the parent and AREL that the SDK is ready
            super.onSDKReady();

            // The connectivity check, the listener error call and the download start run on the
            // activity's UI thread, not on the thread that delivers the SDK callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // When offline, the state becomes ERROR and no download is attempted.
                    if( !isOnline() ) {

                        Log.e(LOG_TAG, "No internet connection.");
                        state = State.ERROR;
                        listener.onFinishDownloadContentPackage(true);

                    } else {

                        // Init content package download
                        downloadAndLoadContentPackage(getContentPackageKey());

                    }

                }
            });
        }

        @Override
        public void onSceneReady() {

            // Call the parent and AREL that the scene is ready
            super.onSceneReady();

            // Scene completion is always reported as success; load errors are not detected here.
            listener.onFinishLoadContentPackage(false);
        }

        @Override
        public boolean openWebsite(final String URL) {
            // Forward to the handler
            return openWebsite(URL, false);
        }

        @Override
        public boolean openWebsite(final String URL, final boolean external) {

            ContentHandler handler = new ContentHandler();
            // The link is resolved relative to the key of the last downloaded package.
            Content c = handler.extractContentFromUrl(contentPackageKey, URL);

            // This callback is passed in, so the handler's result lands in the handle methods
            // below, which forward it to the listener.
            return handler.handleContent(this, c, external);
        }

        @Override
        public boolean playVideo(String url) {
            // Videos go through the same in-app link handling as websites.
            return this.openWebsite(url, false);
        }

        @Override
        public boolean handleCalendarContent(Content c) {
            // Calendar, web and external content all end in onContentTriggered; true tells the
            // handler the content was consumed.
            listener.onContentTriggered(c);
            return true;
        }

        @Override
        public boolean handleWebContent(Content c) {
            listener.onContentTriggered(c);
            return true;
        }

        @Override
        public void handleExternContent(Content c) {
            listener.onContentTriggered(c);
        }

    }

}
