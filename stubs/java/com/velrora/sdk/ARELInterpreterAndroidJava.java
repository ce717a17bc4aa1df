/*
 * Stand-in for the AR SDK's scene interpreter (the SDK itself is not rebuilt here). It reports
 * the SDK ready on its first initialize, and a scene ready once loadARELFile read the scene file:
 * an XML file whose <pattern cos="..."/> elements name the posters to track, which it hands to
 * the engine, and whose <link href="..."/> elements are the content shown over them. The content
 * that a run taps (tapContent) goes to the callback as the scene's links do: a video to
 * playVideo, anything else to openWebsite.
 */
package com.velrora.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;
import android.webkit.WebView;

import com.velrora.sdk.jni.GestureHandler;
import com.velrora.sdk.jni.IARELInterpreterCallback;
import com.velrora.sdk.jni.IVelroraSDK;
import com.velrora.sdk.jni.IVelroraSDKAndroid;
import com.velrora.sdk.jni.Vector3d;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class ARELInterpreterAndroidJava {

	private static ARELInterpreterAndroidJava sceneShown;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IARELInterpreterCallback callback;
	private IVelroraSDK velroraSDK;
	private boolean sdkReady = false;
	private final Set<String> links = new HashSet<String>();

	/** What a run does: taps the content of the scene on screen. False if the scene shows no such link. */
	public static boolean tapContent(String url) {
		ARELInterpreterAndroidJava interpreter = sceneShown;
		if (interpreter == null || interpreter.callback == null || !interpreter.links.contains(url)) {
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
		this.velroraSDK = velroraSDK;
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
		Set<String> patterns = new HashSet<String>();
		links.clear();
		try {
			InputStream in = new FileInputStream(path);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, null);
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && parser.getName().equals("pattern")) {
						patterns.add(parser.getAttributeValue(null, "cos"));
					} else if (event == XmlPullParser.START_TAG && parser.getName().equals("link")) {
						links.add(parser.getAttributeValue(null, "href"));
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("Velrora", "AREL scene not loaded: " + path, e);
			return;
		}
		((IVelroraSDKAndroid) velroraSDK).setTrackedPatterns(patterns);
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
