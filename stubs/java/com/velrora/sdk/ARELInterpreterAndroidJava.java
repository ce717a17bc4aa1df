/*
 * Stand-in for the AR SDK's scene interpreter (the SDK itself is not rebuilt here). It reports
 * the SDK ready on its first initialize, and a scene ready once loadARELFile found the scene
 * file. The content of a loaded scene that a run taps (tapContent) goes to the callback as the
 * scene's links do: a video to playVideo, anything else to openWebsite.
 */
package com.velrora.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.velrora.sdk.jni.GestureHandler;
import com.velrora.sdk.jni.IARELInterpreterCallback;
import com.velrora.sdk.jni.IVelroraSDK;
import com.velrora.sdk.jni.Vector3d;

import java.io.File;

public class ARELInterpreterAndroidJava {

	private static ARELInterpreterAndroidJava sceneShown;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IARELInterpreterCallback callback;
	private boolean sdkReady = false;

	/** What a run does: taps the content of the scene on screen. False if no scene is shown. */
	public static boolean tapContent(String url) {
		ARELInterpreterAndroidJava interpreter = sceneShown;
		if (interpreter == null || interpreter.callback == null) {
			return false;
		}
		return url.endsWith(".mp4") ? interpreter.callback.playVideo(url) : interpreter.callback.openWebsite(url);
	}

	public void registerCallback(IARELInterpreterCallback callback) {
		this.callback = callback;
	}

	public void initWebView(WebView webView, Context context) {
	}

	public void initialize(IVelroraSDK velroraSDK, GestureHandler gestureHandler) {
		if (!sdkReady) {
			sdkReady = true;
			if (callback != null) {
				callback.onSDKReady();
			}
		}
	}

	public void setRadarProperties(int anchor, Vector3d translation, Vector3d scale) {
	}

	public void loadARELFile(String path) {
		if (!new File(path).isFile()) {
			Log.e("Velrora", "AREL scene not found: " + path);
			return;
		}
		sceneShown = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSceneReady();
				}
			}
		});
	}

	public void update() {
	}

	public void onSurfaceChanged(int width, int height) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	protected void playSound(String soundID, String soundURL, String localPathToFile) {
	}

	protected void stopSound(String soundID, String soundURL, String localPathToFile, boolean pause) {
	}

	public void release() {
		if (sceneShown == this) {
			sceneShown = null;
		}
	}

	public void delete() {
		callback = null;
	}
}
