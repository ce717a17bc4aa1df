/*
 * String constants naming movie types; each constant's value equals its own name, and every field
 * is static but not final.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

public class MovieType implements Serializable {
	public static String REGULAR_2D = "REGULAR_2D";
	public static String REGULAR_3D = "REGULAR_3D";
	public static String IMAX_2D = "IMAX_2D";
	public static String IMAX_3D = "IMAX_3D";
	public static String PAUSE = "PAUSE";
	public static String HIGHFRAMRERATE = "HIGHFRAMRERATE";
	public static String EVENT = "EVENT";
	public static String MOTION = "MOTION";

}
