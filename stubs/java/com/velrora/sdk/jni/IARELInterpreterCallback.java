/*
 * Stand-in for the AR SDK's scene interpreter callback (the SDK itself is not rebuilt here).
 */
package com.velrora.sdk.jni;

public class IARELInterpreterCallback {

	public void onSDKReady() {
	}

	public void onSceneReady() {
	}

	public boolean openWebsite(String url) {
		return false;
	}

	public boolean openWebsite(String url, boolean external) {
		return false;
	}

	public boolean playVideo(String url) {
		return false;
	}

	public void delete() {
	}
}
