/*
 * Stand-in for the AR SDK's tracking result of one pattern (the SDK itself is not rebuilt here).
 */
package com.velrora.sdk.jni;

public class TrackingValues {

	private final TrackingValuesState state;
	private final String cosName;

	public TrackingValues(TrackingValuesState state, String cosName) {
		this.state = state;
		this.cosName = cosName;
	}

	public TrackingValuesState getState() {
		return state;
	}

	public String getCosName() {
		return cosName;
	}
}
