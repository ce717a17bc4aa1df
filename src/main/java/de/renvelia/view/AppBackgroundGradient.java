/*
 * Horizontal gradient, grey at both edges and white across the middle, used as the background of
 * AbstractViewFlipperView.
 */
package de.renvelia.view;

import android.graphics.drawable.GradientDrawable;

public class AppBackgroundGradient extends GradientDrawable {
	public static final int[] COLORS = new int[] {
		0xFFD6D6D6, // grey
		0xFFFFFFFF, // white
		0xFFFFFFFF, // white
		0xFFD6D6D6, // grey
	};

	public AppBackgroundGradient() {
		super(Orientation.LEFT_RIGHT, COLORS);
	}

}
