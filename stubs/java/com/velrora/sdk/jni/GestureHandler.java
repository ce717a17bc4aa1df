/*
 * Stand-in for the AR SDK's gesture handler (the SDK itself is not rebuilt here): it takes the
 * touches and gestures and does nothing with them, as no geometry is rendered.
 */
package com.velrora.sdk.jni;

public class GestureHandler {

	public static final int GESTURE_NONE = 0;
	public static final int GESTURE_DRAG = 1;
	public static final int GESTURE_ROTATE = 2;
	public static final int GESTURE_PINCH = 4;
	public static final int GESTURE_ALL = GESTURE_DRAG | GESTURE_ROTATE | GESTURE_PINCH;

	private final int gestures;

	public GestureHandler(IVelroraSDK velroraSDK, int gestures) {
		this.gestures = gestures;
	}

	public int getGestures() {
		return gestures;
	}

	protected void touchesBegan(int x, int y) {
	}

	protected void touchesMoved(int x, int y) {
	}

	protected void touchesEnded(int x, int y) {
	}

	protected void handleRotateGesture(float radians) {
	}

	protected void handlePinchGesture(float scale) {
	}

	public void delete() {
	}
}
