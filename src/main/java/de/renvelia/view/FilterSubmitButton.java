/*
 * Button that applies the filter. create gives it a selected-look text color, background and
 * padding, and setEnabled swaps it to a deselected-look background whenever it is disabled, so the
 * disabled state is visible.
 */
package de.renvelia.view;

import android.content.Context;
import android.widget.Button;

import de.renvelia.R;
import de.renvelia.model.vo.FilterItemVO;
import de.renvelia.util.DIPPXCalculator;

public class FilterSubmitButton extends Button {
	
	public FilterItemVO vo;

	public FilterSubmitButton(Context context) {
		super(context);
	}
	
	public void create() {
		DIPPXCalculator dipCalc = new DIPPXCalculator(this.getContext());
		
		this.setTextColor(getResources().getColorStateList(R.color.filterbutton_selected));
		this.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.filterbutton_selected_bg));
		this.setPadding(dipCalc.dipToPx(7), dipCalc.dipToPx(2), dipCalc.dipToPx(7), dipCalc.dipToPx(2));
	}
	
	/**
	 * Called by the owner after each count refresh; re-enabling restores the selected background.
	 */
	public void setEnabled(boolean value) {
		super.setEnabled(value);
		
		if (value) {
			this.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.filterbutton_selected_bg));
		} else {
			this.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.filterbutton_deselected_bg));
		}
	}
}
