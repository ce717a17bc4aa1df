package de.renvelia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.widget.Gallery;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.DateSelectionVO;
import de.renvelia.util.DIPPXCalculator;

/**
 * This view shows a date element in the DateSelection view.
 */
public class DateSelectionLabel extends TextView
{
	/**
	 * The datesection value object.
	 */
	public DateSelectionVO vo;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The current context.
	 * @param theVO
	 *            The value object.
	 */
	public DateSelectionLabel(Context context, DateSelectionVO theVO)
	{
		super( context );
		this.vo = theVO;
		DIPPXCalculator dipCalc = new DIPPXCalculator( this.getContext() );
		ApplicationData appData = ApplicationData.getInstance();
		this.setTextColor( Color.BLACK );
		this.setTextSize( 14 );
		this.setGravity( Gravity.CENTER );
		// Applied after the color and size calls, so any text color or size that the style defines
		// replaces them.
		this.setTextAppearance( this.getContext(), R.style.boldText );
		this.setText( theVO.label );
		// appData.currentContext must be an Activity, or this cast throws. The width is the
		// display width / 3.5, e.g. 480 px → 137 px, so about three and a half labels span the
		// screen.
		Display display = ( (Activity) appData.currentContext ).getWindowManager().getDefaultDisplay();
		this.setLayoutParams( new Gallery.LayoutParams( (int) ( display.getWidth() / 3.5 ), dipCalc.dipToPx( 50 ) ) );
	}

	/**
	 * Updates the width of the TextView to the current display width.
	 */
	public void updateWidth()
	{
		DIPPXCalculator dipCalc = new DIPPXCalculator( this.getContext() );
		ApplicationData appData = ApplicationData.getInstance();
		// Reads the display width again, so calling this after the screen size changes gives the
		// same 1/3.5 width and 50 dip height for the new size.
		Display display = ( (Activity) appData.currentContext ).getWindowManager().getDefaultDisplay();
		this.setLayoutParams( new Gallery.LayoutParams( (int) ( display.getWidth() / 3.5 ), dipCalc.dipToPx( 50 ) ) );
	}
}
