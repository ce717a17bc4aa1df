/*
 * Stand-in for the AR SDK's list of tracking results (the SDK itself is not rebuilt here).
 */
package com.velrora.sdk.jni;

import java.util.ArrayList;

public class TrackingValuesVector extends ArrayList<TrackingValues> {
}
