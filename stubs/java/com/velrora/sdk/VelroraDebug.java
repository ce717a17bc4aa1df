/*
 * Stand-in for the AR SDK's debug logger (the SDK itself is not rebuilt here): logs to logcat.
 */
package com.velrora.sdk;

import android.util.Log;

public class VelroraDebug {

	public static void log(int level, String msg) {
		Log.println(level, "Velrora", msg);
	}
}
