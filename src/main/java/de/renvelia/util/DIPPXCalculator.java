/*
 * Converts between density-independent pixels and screen pixels using the display density read
 * once at construction.
 */
package de.renvelia.util;

import android.content.Context;

import com.google.inject.Inject;

public class DIPPXCalculator {
	private float _scale;
	
	@Inject
	public DIPPXCalculator(Context context) {
		this._scale = context.getResources().getDisplayMetrics().density;
	}
	
	public int dipToPx(float dips) {
	    // Adding 0.5 before truncating rounds to nearest, e.g. 10 dips at density 1.5 gives 15.5
	    // and then 15.
	    return (int)(dips * _scale + 0.5f);
	}
	
	public float pxToDip(int pixels) {
		return (pixels / _scale);
	}
}
