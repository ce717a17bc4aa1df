/*
 * Stand-in for the AR SDK's vector type (the SDK itself is not rebuilt here).
 */
package com.velrora.sdk.jni;

public class Vector3d {

	public final float x, y, z;

	public Vector3d(float value) {
		x = y = z = value;
	}
}
