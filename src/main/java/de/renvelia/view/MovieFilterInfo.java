/*
 * Draws two rows of small labels that tell, for each active filter option in the shared
 * ApplicationData, whether a given movie matches it. The constructor creates a times row and a
 * types row. drawLabelsWithMovieVO fills both rows with MovieFilterInfoItem views. It only adds
 * views, so each call appends to whatever the rows already hold.
 */
package de.renvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.FilterItemVO;
import de.renvelia.model.vo.MovieFilterInfoState;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.util.DIPPXCalculator;

import java.util.ArrayList;

public class MovieFilterInfo extends LinearLayout {

	private LinearLayout timesHolder;
	private LinearLayout typesHolder;
	
	public MovieFilterInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		timesHolder = new LinearLayout(context);
		timesHolder.generateLayoutParams(attrs);
		addView(timesHolder);

		typesHolder = new LinearLayout(context);
		typesHolder.generateLayoutParams(attrs);
		addView(typesHolder);
	}

	public void drawLabelsWithMovieVO( MovieVO theVO ) {
		ApplicationData appData = ApplicationData.getInstance();
		DIPPXCalculator dipCalc = new DIPPXCalculator(getContext());

		// Each active time filter gets one label. The single-element list makes the match test
		// check only this one time value.
		for (FilterItemVO elm : appData.filterTimes) {
			
			if( elm.active ) {
				ArrayList<String> val = new ArrayList<String>();
				val.add(elm.value);
				
				MovieFilterInfoState state;
				
				if ( theVO.playAtOneOfTheTimes(val) ) {
					state = MovieFilterInfoState.AVAILABALE;
				} else {
					state = MovieFilterInfoState.UNAVAILABLE;
				}
				
				MovieFilterInfoItem item = new MovieFilterInfoItem(getContext(), elm.label, state);
				timesHolder.addView(item);

				LinearLayout.LayoutParams layoutParams	= (android.widget.LinearLayout.LayoutParams) item.getLayoutParams();
				// A right margin of 4dp spaces labels within the row. The params exist only after
				// addView, which is why they are read afterwards.
				layoutParams.rightMargin = dipCalc.dipToPx(4);
				item.setLayoutParams(layoutParams);
			}
		}
		
		// typesHolder was added in the constructor, so its params exist. The 4dp top margin
		// separates the types row from the times row.
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) typesHolder.getLayoutParams();
		layoutParams.topMargin = dipCalc.dipToPx(4);
		typesHolder.setLayoutParams(layoutParams);	

		for (FilterItemVO elm : appData.filterTypes) {
			
			if( elm.active ) {
				ArrayList<String> val = new ArrayList<String>();
				val.add(elm.value);
				
				MovieFilterInfoState state;
				
				if ( theVO.isOneOfTheMovieTypes(val) ) {
					state = MovieFilterInfoState.AVAILABALE;
				} else {
					state = MovieFilterInfoState.UNAVAILABLE;
				}
				
				// "ev" items are only shown when available
				if( elm.value.equals("ev") && state==MovieFilterInfoState.AVAILABALE || !elm.value.equals("ev") ) {
					
					// The condition shows every type except "ev" when "ev" is unavailable. An
					// available "ev" is shown like any other type.
					MovieFilterInfoItem item = new MovieFilterInfoItem(getContext(), elm.label, state);
					typesHolder.addView(item);
	
					LinearLayout.LayoutParams layoutParamsItem = (android.widget.LinearLayout.LayoutParams) item.getLayoutParams();
					layoutParamsItem.rightMargin = dipCalc.dipToPx(4);
					item.setLayoutParams(layoutParamsItem);
				}
				
			}
		}
	}

}
