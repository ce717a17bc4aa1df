/*
 * LinearLayout, horizontal by default, that inflates the ar_analyzing layout into itself;
 * AROverlayView shows it in its showAnalyzing state.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import de.renvelia.R;

public class ARAnalyzingView extends LinearLayout {

	public ARAnalyzingView(Context context) {
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.ar_analyzing, this);
	}

}
