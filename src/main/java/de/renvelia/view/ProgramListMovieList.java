/*
 * A ListView whose rows come from a ProgramListResourceAdapter built by setVOs.
 * setCalculatedHeight can resize the list to the summed height of all its rows.
 */
package de.renvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.renvelia.util.DIPPXCalculator;

import java.util.ArrayList;

public class ProgramListMovieList extends ListView {

	/**
	 * Passed into each new adapter, so it must be assigned before setVOs.
	 */
	public ProgramListResourceAdapter.Listener listener;

	public ProgramListMovieList(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalFadingEdgeEnabled(false);

		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Needs an adapter and layout params. Each row is measured at most as wide as the list, and a
	 * NoMovieFoundInRangeView counts as a fixed 130 dip. Dividers are added between rows, so three
	 * 80 px rows with 2 px dividers give 240 + 4 = 244 px.
	 */
	public void setCalculatedHeight() {
		int totalHeight = 0;
		int desiredWidth = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getAdapter().getCount(); i++) {
			View listItem = getAdapter().getView(i, null, this);
			if (listItem != null) {
				if (listItem instanceof NoMovieFoundInRangeView) {
					totalHeight += new DIPPXCalculator(getContext()).dipToPx(130);
				}
				else {
					listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
					totalHeight += listItem.getMeasuredHeight();
				}
			}
		}

		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = totalHeight + (getDividerHeight() * (getAdapter().getCount() - 1));
		setLayoutParams(params);
		requestLayout();
	}

	public void setVOs(ArrayList<Object> vos) {
		setAdapter(new ProgramListResourceAdapter(getContext(), vos, listener));
	}

}
