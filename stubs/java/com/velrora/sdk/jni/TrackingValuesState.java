/*
 * Stand-in for the AR SDK's tracking states (the SDK itself is not rebuilt here).
 */
package com.velrora.sdk.jni;

public enum TrackingValuesState {
	TrackingValuesStateFound, TrackingValuesStateLost
}
