/*
 * List row that implements Checkable by showing or hiding its cinemaChecked child, so the checked
 * state is that child's visibility and not a separate field.
 */
package de.renvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import de.renvelia.R;

public class CinemaChooserItem extends RelativeLayout implements Checkable {
	
	/**
	 * This initializer runs before any children are inflated, so it finds nothing; onFinishInflate
	 * looks the view up again once the XML children exist.
	 */
	private View _check = findViewById(R.id.cinemaChecked);

	public CinemaChooserItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		_check = findViewById(R.id.cinemaChecked);
	}
	
	public void setChecked(boolean b) {
		// INVISIBLE rather than GONE keeps the check mark's space in the layout, so the row does
		// not shift.
		_check.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
	}

	public boolean isChecked() {
		return _check.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		if (_check.getVisibility() == View.VISIBLE) {
			_check.setVisibility(View.INVISIBLE);
		} else {
			_check.setVisibility(View.VISIBLE);
		}
	}
}
