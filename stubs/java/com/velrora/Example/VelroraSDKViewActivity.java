/*
 * Stand-in for the AR SDK's camera activity (the SDK itself, a camera-tracking renderer with
 * native code, is not rebuilt here). The GUI layout lies over a plain view in place of the
 * camera picture. Once resumed, the engine is made ready and loadContent() called, then a frame
 * is drawn every 40 ms while the camera runs (between resumeVelrora and pauseVelrora).
 */
package com.velrora.Example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.velrora.sdk.jni.IGeometry;
import com.velrora.sdk.jni.IVelroraSDKAndroid;
import com.velrora.sdk.jni.IVelroraSDKCallback;

public abstract class VelroraSDKViewActivity extends Activity {

	private static final int FRAME_MILLIS = 40;

	protected IVelroraSDKAndroid velroraSDK;
	protected View mSurfaceView;
	protected boolean mRendererInitialized = false;

	private final Handler frameHandler = new Handler();
	private boolean cameraRunning = false;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (cameraRunning) {
				onDrawFrame();
				frameHandler.postDelayed(this, FRAME_MILLIS);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		mSurfaceView = new View(this);
		mSurfaceView.setBackgroundColor(Color.DKGRAY);
		root.addView(mSurfaceView);
		getLayoutInflater().inflate(getGUILayout(), root);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (velroraSDK == null) {
			frameHandler.post(new Runnable() {
				@Override
				public void run() {
					velroraSDK = new IVelroraSDKAndroid();
					mRendererInitialized = true;
					onSurfaceChanged(mSurfaceView.getWidth(), mSurfaceView.getHeight());
					loadContent();
					resumeVelrora();
				}
			});
		} else {
			resumeVelrora();
		}
	}

	@Override
	protected void onPause() {
		pauseVelrora();
		super.onPause();
	}

	public abstract void onDrawFrame();

	public void onSurfaceChanged(int width, int height) {
	}

	protected boolean resumeVelrora() {
		if (velroraSDK == null || cameraRunning) {
			return false;
		}
		cameraRunning = true;
		frameHandler.postDelayed(frame, FRAME_MILLIS);
		return true;
	}

	protected boolean pauseVelrora() {
		if (!cameraRunning) {
			return false;
		}
		cameraRunning = false;
		frameHandler.removeCallbacks(frame);
		return true;
	}

	protected abstract void loadContent();

	protected abstract void onGeometryTouched(IGeometry geometry);

	protected abstract int getGUILayout();

	protected abstract IVelroraSDKCallback getVelroraSDKCallbackHandler();
}
