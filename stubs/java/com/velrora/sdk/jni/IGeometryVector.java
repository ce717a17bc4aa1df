/*
 * Stand-in for the AR SDK's list of loaded geometries (the SDK itself is not rebuilt here).
 */
package com.velrora.sdk.jni;

import java.util.ArrayList;

public class IGeometryVector extends ArrayList<IGeometry> {
}
