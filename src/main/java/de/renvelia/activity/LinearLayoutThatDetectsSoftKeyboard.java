/*
 * Reports soft keyboard changes by watching the height each measure pass offers. The tallest
 * height seen so far counts as the height without a keyboard, and a drop of more than 100 dp below
 * it counts as an open keyboard. The listener hears only changes of that state. It hears them from
 * inside onMeasure, before the normal LinearLayout measuring runs.
 */
package de.renvelia.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener when the soft keyboard opens or closes: the keyboard
 * shrinks the layout's height well below the largest height it had.
 */
public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {

	public interface Listener {
		public void onSoftKeyboardShown(boolean isShowing);
	}

	/**
	 * In dp; it is scaled by the display density before it is compared with pixel heights.
	 */
	private static final int KEYBOARD_MIN_HEIGHT_DIP = 100;

	private Listener _listener;
	/**
	 * Only ever grows, so it holds the tallest height offered since the view was created.
	 */
	private int _maxHeight = 0;
	private boolean _keyboardShown = false;

	public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		_listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		_maxHeight = Math.max(_maxHeight, height);
		// Example at density 2: the threshold is 200 px; with a max of 1200 and a height of 700
		// the gap is 500 > 200, so the keyboard counts as shown; back at 1200 the gap is 0 and it
		// counts as hidden.
		boolean shown = _maxHeight - height > KEYBOARD_MIN_HEIGHT_DIP * getResources().getDisplayMetrics().density;
		// Comparing with the stored state keeps repeated measure passes from calling the listener
		// again with the same value.
		if (shown != _keyboardShown) {
			_keyboardShown = shown;
			if (_listener != null) {
				_listener.onSoftKeyboardShown(shown);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
