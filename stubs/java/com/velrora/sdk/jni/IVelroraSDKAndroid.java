/*
 * Stand-in for the AR SDK's Android engine (the SDK itself, a camera-tracking renderer with
 * native code, is not rebuilt here). It tracks no camera picture: the poster in front of the
 * camera is whatever a run sets with pointCameraAt, and each frame reports it as found if the
 * loaded scene tracks that pattern, or as lost once the camera turns away.
 */
package com.velrora.sdk.jni;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class IVelroraSDKAndroid implements IVelroraSDK {

	private static volatile String posterInView;

	private final IGeometryVector loadedGeometries = new IGeometryVector();
	private Set<String> trackedPatterns = new HashSet<String>();
	private String lastFound;

	/** What a run sets: the pattern (a poster) in front of the camera, or null for none. */
	public static void pointCameraAt(String cosName) {
		posterInView = cosName;
	}

	/** The patterns (cos names) of the loaded scene, the only ones found. */
	public void setTrackedPatterns(Set<String> patterns) {
		trackedPatterns = patterns;
	}

	public static void startTorch(Context context) {
	}

	public static void stopTorch(Context context) {
	}

	@Override
	public TrackingValuesVector getTrackingValues() {
		TrackingValuesVector values = new TrackingValuesVector();
		String poster = posterInView;
		if (poster != null && trackedPatterns.contains(poster)) {
			lastFound = poster;
			values.add(new TrackingValues(TrackingValuesState.TrackingValuesStateFound, poster));
		} else if (lastFound != null) {
			values.add(new TrackingValues(TrackingValuesState.TrackingValuesStateLost, lastFound));
		}
		return values;
	}

	@Override
	public IGeometryVector getLoadedGeometries() {
		return loadedGeometries;
	}

	@Override
	public boolean unloadGeometry(IGeometry geometry) {
		return loadedGeometries.remove(geometry);
	}
}
