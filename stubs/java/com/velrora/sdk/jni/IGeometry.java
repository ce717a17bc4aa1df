/*
 * Stand-in for the AR SDK's geometry type (the SDK itself is not rebuilt here).
 */
package com.velrora.sdk.jni;

public interface IGeometry {

	int ANCHOR_TL = 1;
}
