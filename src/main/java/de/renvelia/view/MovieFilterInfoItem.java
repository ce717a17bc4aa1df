/*
 * A small label whose background tells whether one filter option is available for a movie.
 */
package de.renvelia.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.vo.MovieFilterInfoState;
import de.renvelia.util.DIPPXCalculator;

public class MovieFilterInfoItem extends TextView {

	public MovieFilterInfoItem(Context context, String theLabel, MovieFilterInfoState theState) {
		super(context);
		DIPPXCalculator dipCalc = new DIPPXCalculator(context);
		
		setText(theLabel);
		// The size is given in raw pixels, converted from 5dp. It therefore scales with screen
		// density but ignores the user's font scale.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, dipCalc.dipToPx(5));
		setTextColor(getResources().getColorStateList(R.color.filterinfo));
		setPadding(dipCalc.dipToPx(2), 
				dipCalc.dipToPx(1), 
				dipCalc.dipToPx(2), 
				dipCalc.dipToPx(1));
		
		// Any state other than AVAILABALE, including null, gets the unavailable background.
		if( theState == MovieFilterInfoState.AVAILABALE ) {
			setBackgroundDrawable(getResources().getDrawable(R.drawable.filterinfoitem_available_bg));
		} else {
			setBackgroundDrawable(getResources().getDrawable(R.drawable.filterinfoitem_unavailable_bg));
		}
	}
	
}
