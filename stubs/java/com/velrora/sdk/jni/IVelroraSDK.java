/*
 * Stand-in for the AR SDK's engine interface (the SDK itself is not rebuilt here).
 */
package com.velrora.sdk.jni;

public interface IVelroraSDK {

	TrackingValuesVector getTrackingValues();

	IGeometryVector getLoadedGeometries();

	boolean unloadGeometry(IGeometry geometry);
}
