/*
 * Drawable that fills a rectangle from the left edge in one fixed color, its width being the
 * progress fraction of the canvas width.
 */
package de.renvelia.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class AdSplashProgressBGDrawable extends Drawable {
	/**
	 * The Paint is static, so all instances share it, and every constructor sets the same color
	 * again.
	 */
	private final static Paint PAINT = new Paint();
	private float _progress = 0.0f;
	
	public AdSplashProgressBGDrawable() {
		PAINT.setColor(0xFFE02B73);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Progress is a fraction of the width: 0.5 on a 200-pixel canvas fills x from 0 to 100.
		// The value is not clamped.
		canvas.drawRect(0, 0, _progress * canvas.getWidth(), canvas.getHeight(), PAINT);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}
	
	public void setProgress(float percentage) {
		this._progress = percentage;
		// Requests a redraw so the new width shows.
		invalidateSelf();
	}
	
	public float getProgress() {
		return _progress;
	}

}
