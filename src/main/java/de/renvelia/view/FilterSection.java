/*
 * Builds a labelled row of toggle buttons from a list of filter items, with an extra "all" button
 * always placed first, and keeps their selection consistent. Choosing "all" clears every other
 * choice. Clearing the last other choice selects "all" again. A single shared click handler
 * applies these rules and then calls the listener, so the owner can recompute whatever depends on
 * the selection. The owner calls create once and sets the listener, then reads or restores
 * selections as lists of item values.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.renvelia.model.vo.FilterItemVO;
import de.renvelia.util.DIPPXCalculator;

import java.util.ArrayList;


public class FilterSection extends LinearLayout {
	
	public FilterSection(Context context) {
		super(context);
	}
	
	/**
	 * Must be set before any click or any setSelectedValues call, because the click handler calls
	 * it without a null check.
	 */
	public Listener listener;
	
	/**
	 * Shared by every button in the section. Example: with "all" selected, tapping "A" selects A
	 * and clears "all"; tapping A again clears it, leaves nothing selected and reselects "all".
	 * Tapping an already selected "all" keeps it selected.
	 */
	private View.OnClickListener _btnListener = new View.OnClickListener () {
		public void onClick(View view) {
			IFilterButton touchedButton = (IFilterButton)view;
			if (!touchedButton.isSelected() || touchedButton.getVO().value.equals("all")) {
				touchedButton.setSelected(true);
			} else {
				touchedButton.setSelected(false);
			}
			
			if (touchedButton.getVO().value.equals("all")) {
				for (IFilterButton btn : _buttons) {
					if (btn != touchedButton) {
						btn.setSelected(false);
					}
				}
			} else {
				for (IFilterButton btn : _buttons) { 
					if (btn.getVO().value.equals("all")) { 
						btn.setSelected(false); 
					}
				}
				
				boolean noneSelected = true;
				for (IFilterButton btn : _buttons) {
					if (btn.isSelected()) {
						noneSelected = false;
					}
				}
				
				// fall back to "all" when nothing else is selected
				if (noneSelected) {
					for (IFilterButton btn : _buttons) {
						if (btn.getVO().value.equals("all")) {
							btn.setSelected(true);
						}
					}
				}
			}
			
			listener.updateSetting();
		}
	};

	/**
	 * Holds the buttons in display order, with "all" first, and getSelectedValues reports values
	 * in this order.
	 */
	private ArrayList<IFilterButton> _buttons = new ArrayList<IFilterButton>();
	
	/**
	 * Each call appends another label and button row, so it is meant to run once per section.
	 * Items with an image get an image button and the rest get a text button; all of them share
	 * the click handler.
	 */
	public void create(ArrayList<FilterItemVO> theElements, String theLabel) {
		this.setOrientation(VERTICAL);
		DIPPXCalculator dipCalc = new DIPPXCalculator(this.getContext());
		
		TextView label = new TextView(this.getContext());
		label.setTextSize(dipCalc.dipToPx(10));
		label.setText(theLabel);
		this.addView(label);
		
		LinearLayout buttonHolder = new LinearLayout(this.getContext());
		this.addView(buttonHolder);
		// Layout params only exist after addView, which is why each child is added before its
		// margins are set.
		LinearLayout.LayoutParams buttonHolderParams = (LinearLayout.LayoutParams)buttonHolder.getLayoutParams();
		buttonHolderParams.topMargin = dipCalc.dipToPx(8);
		buttonHolder.setLayoutParams(buttonHolderParams);
		
		// The "all" item is not part of theElements; it gets a right margin of dipToPx(8), while
		// the item buttons get dipToPx(4).
		FilterItemVO itemVO = new FilterItemVO();
		itemVO.label = "Alle";
		itemVO.value = "all";
		FilterButton btn = new FilterButton(this.getContext());
		btn.vo = itemVO;
		btn.setOnClickListener(_btnListener);
		btn.create();
		_buttons.add(btn);
		
		buttonHolder.addView(btn);
		LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams)btn.getLayoutParams();
		btnParams.rightMargin = dipCalc.dipToPx(8);
		btnParams.height = dipCalc.dipToPx(25);
		btn.setLayoutParams(btnParams);
		
		for (FilterItemVO elm : theElements) {
			if (elm.image == null) {
				FilterButton btn1 = new FilterButton(this.getContext());
				btn1.vo = elm;
				btn1.setOnClickListener(_btnListener);
				btn1.create();
				_buttons.add(btn1);
				
				buttonHolder.addView(btn1);
				LinearLayout.LayoutParams btnParams1 = (LinearLayout.LayoutParams)btn1.getLayoutParams();
				btnParams1.rightMargin = dipCalc.dipToPx(4);
				btnParams1.height = dipCalc.dipToPx(25);
				btn1.setLayoutParams(btnParams1);
			} else {
				FilterImageButton imgbtn = new FilterImageButton(this.getContext());
				imgbtn.vo = elm;
				imgbtn.setOnClickListener(_btnListener);
				imgbtn.create();
				_buttons.add(imgbtn);
				
				buttonHolder.addView(imgbtn);
				LinearLayout.LayoutParams btnParams1 = (LinearLayout.LayoutParams)imgbtn.getLayoutParams();
				btnParams1.rightMargin = dipCalc.dipToPx(4);
				btnParams1.height = dipCalc.dipToPx(25);
				imgbtn.setLayoutParams(btnParams1);
			}	
		}
	}
	
	/**
	 * Collects the value strings of the selected buttons, which may include "all" itself.
	 */
	public ArrayList<String> getSelectedValues() {
		ArrayList<String> res = new ArrayList<String>();
		for (IFilterButton btn : _buttons) {
			if (btn.isSelected()) {
				res.add(btn.getVO().value);
			}
		}
		return res;
	}
	
	/**
	 * Replays a click on each button whose value is listed, in display order, so the same
	 * exclusivity rules apply and the listener fires once per match. Because a click toggles, a
	 * button that is already selected is deselected again unless it is "all".
	 */
	public void setSelectedValues(ArrayList<String> values) {
		for (IFilterButton btn : _buttons) {
			if (values.contains(btn.getVO().value)) {
				_btnListener.onClick((View)btn);
			}
		}
	}
	
	public static interface Listener {
		void updateSetting();
	}
}
