/*
 * Turns Android touch events into calls on the SDK's GestureHandler base class. Single-finger
 * down, move and up go to touchesBegan, touchesMoved and touchesEnded. A two-finger gesture is
 * armed when the second finger lands, then classified once as rotate or pinch, and fed to
 * handleRotateGesture or handlePinchGesture. The baseline distance and angle, the armed flag and
 * the locked mode persist across events until the gesture ends. Coordinates are shifted from the
 * web view's screen position into the surface view's only when both views are set.
 */
package com.velrora.Example;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velrora.sdk.VelroraDebug;
import com.velrora.sdk.jni.GestureHandler;
import com.velrora.sdk.jni.IVelroraSDK;

public class GestureHandlerAndroid extends GestureHandler implements View.OnTouchListener
{
	/**
	 * mWebView is assigned only in the four-argument constructor, so with the two-argument one
	 * coordinates are never translated.
	 */
	private View mWebView, mGLSurfaceView;
	/**
	 * Finger spacing in pixels when the gesture was armed; it is the divisor for the pinch scale
	 * and is always above 10 once armed.
	 */
	private float mDistance = 0;
	/**
	 * Angle in radians between the two fingers when the gesture was armed; later rotations are
	 * measured from it.
	 */
	private double mRotation = 0;
	private boolean mPointerDown = false;
	/**
	 * Once set to rotate or pinch it stays until ACTION_UP or ACTION_CANCEL, so a gesture never
	 * switches type midway.
	 */
	private int mGestureMode = GESTURE_NONE;
	

	public GestureHandlerAndroid(IVelroraSDK velroraSDK, int gestures, View webView, View velroraSurfaceView)
	{
		super(velroraSDK, gestures);
		mWebView = webView;
		mGLSurfaceView = velroraSurfaceView;
	}

	public GestureHandlerAndroid(IVelroraSDK velroraSDK, int gestures)
	{
		this(velroraSDK, gestures, null, null);
	}

	public void setVelroraSurfaceView(View velroraSurfaceView)
	{
		mGLSurfaceView = velroraSurfaceView;
	}
	
	/**
	 * Adds the web view's screen offset minus the surface view's. For example, web view at (0,100)
	 * and surface at (0,50) map touch (10,20) to (10,70).
	 */
	private PointF transformTouchCoordinates(float x, float y)
	{
		PointF p = new PointF(x, y);

		if (mWebView != null && mGLSurfaceView != null)
		{
			// Translate from WebView to GLSurfaceView coordinates
			int[] webViewLocation = new int[2];
			mWebView.getLocationOnScreen(webViewLocation);
			VelroraDebug.log(Log.DEBUG, "WebView location: " + webViewLocation[0] + ", " + webViewLocation[1]);

			int[] glSurfaceViewLocation = new int[2];
			mGLSurfaceView.getLocationOnScreen(glSurfaceViewLocation);
			VelroraDebug.log(Log.DEBUG, "GLSurfaceView location: " + glSurfaceViewLocation[0] + ", " + glSurfaceViewLocation[1]);
			
			p.offset(webViewLocation[0] - glSurfaceViewLocation[0], webViewLocation[1] - glSurfaceViewLocation[1]);
		}
		
		return p;
	}

	@SuppressLint("FloatMath")
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only the first pointer's position feeds the single-touch calls.
		PointF p = transformTouchCoordinates(event.getX(), event.getY());

		int x = (int)p.x;
		int y = (int)p.y;

		VelroraDebug.log(Log.DEBUG, "GestureHandler.OnTouch: " + p.x + ", " + p.y);

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// single touch
			touchesBegan(x, y);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			// single touch, or a gesture that a parent view took over
			touchesEnded(x, y);
			mGestureMode = GESTURE_NONE;
			mPointerDown = false;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// Rotation and scale are cumulative from the baseline, not per-event deltas.
			if (mPointerDown)
			{
				float xd = event.getX(0) - event.getX(1);
				float yd = event.getY(0) - event.getY(1);

				float distance = FloatMath.sqrt(xd * xd + yd * yd);
				double rotation = Math.atan2(yd, xd) - mRotation;
				// Example: baseline 100 px, fingers now 120 px apart gives scale 1.2.
				float scale = (distance / mDistance);
				
				// Check if rotation gesture threshold is reached
				if ((getGestures() & GESTURE_ROTATE) == GESTURE_ROTATE)
				{
					// Rotation claims the gesture at once, unless pinch is also enabled and the
					// turn is still under 10 degrees.
					boolean rotationDone = true;

					if ((getGestures() & GESTURE_PINCH) == GESTURE_PINCH &&
						 Math.abs(rotation) < Math.toRadians(10))
					{
						// small rotations are left to the pinch gesture
						rotationDone = false;
					}

					// This check runs before the pinch check, so rotate wins when both thresholds
					// are met on the same move.
					if (rotationDone && mGestureMode == GESTURE_NONE)
					{
						mGestureMode = GESTURE_ROTATE;
					}
				}

				// Check if pinch gesture threshold is reached
				if ((getGestures() & GESTURE_PINCH) == GESTURE_PINCH &&				
					Math.abs(scale - 1) > 0.1f && 
					mGestureMode == GESTURE_NONE)
				{
					// Pinch needs scale outside 0.9 to 1.1; the 1.2 example above qualifies.
					mGestureMode = GESTURE_PINCH;
				}

				// Apply active gesture
				if (mGestureMode == GESTURE_ROTATE)
				{
					handleRotateGesture((float)rotation);
				}
				else if (mGestureMode == GESTURE_PINCH)
				{
					handlePinchGesture(scale);
				}
			}
			else if ((getGestures() & GESTURE_DRAG) == GESTURE_DRAG)
			{
				// single touch
				touchesMoved(x, y);
			}
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
		{
			// Arms only on exactly two pointers and only once; a third finger is ignored.
			if (!mPointerDown && event.getPointerCount() == 2)
			{
				VelroraDebug.log(Log.DEBUG, "Pointer 2 down");

				if ((getGestures() & GESTURE_PINCH) == GESTURE_PINCH ||
					(getGestures() & GESTURE_ROTATE) == GESTURE_ROTATE)
				{
					float xd = event.getX(0) - event.getX(1);
					float yd = event.getY(0) - event.getY(1);
					float distance = FloatMath.sqrt(xd * xd + yd * yd);
					if (distance > 10)
					{
						mDistance = distance;
						mRotation = Math.atan2(yd, xd);
						mPointerDown = true;
					}
				}
			}
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
		{
			VelroraDebug.log(Log.DEBUG, "Pointer 2 up");
			// Disarms, but mGestureMode keeps its value until ACTION_UP or ACTION_CANCEL.
			mPointerDown = false;

			touchesEnded(x, y);
		}

		// Returning false leaves the event unconsumed for other handlers.
		return false;
	}
}
