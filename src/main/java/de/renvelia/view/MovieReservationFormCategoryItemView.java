/*
 * A row for one ticket price category, showing its name and the price of a single ticket. The
 * owner toggles a checkmark and a divider through setChecked and setHasDivider.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.vo.PriceVO;

public class MovieReservationFormCategoryItemView extends RelativeLayout {

	public PriceVO priceVO;
	
	public MovieReservationFormCategoryItemView(Context context, PriceVO priceVO) {
		super(context);
		this.priceVO = priceVO;
		
		// Inflated without a parent and then added. Inflating without a parent ignores the layout_
		// attributes on the layout's root element.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.movie_reservation_category, null);
		addView( view );
		
		((TextView) findViewById(R.id.txtTitle)).setText(priceVO.category);
		((TextView) findViewById(R.id.txtPrice)).setText(getPrice(priceVO.price, 1 ));
	}
	
	
	/**
	 * Returns the text shown in the title label, which is the category name set in the
	 * constructor.
	 */
	public String getTitle() {
		return ((TextView) findViewById(R.id.txtTitle)).getText().toString();
	}
	
	/**
	 * Multiplies, formats to two decimals in the default locale, and appends a euro sign. For
	 * example, 8.5 times 1 gives "8.50 €", or "8,50 €" under a German locale.
	 */
	private String getPrice(double price, double multiplier ) {

		final double euros = price * multiplier;
		return String.format("%.2f", euros) + " \u20ac";
	}
	
	
	/**
	 * INVISIBLE instead of GONE keeps the checkmark's space, so the row does not shift when it is
	 * toggled.
	 */
	public void setChecked(boolean check) {
		
		if (check == true) {
			findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.checkmark).setVisibility(View.INVISIBLE);
		}		
	}
	
	/**
	 * Uses INVISIBLE for the same reason, so rows keep equal height with or without a divider.
	 */
	public void setHasDivider(boolean hasDivider) {
		if( hasDivider ) {
			findViewById(R.id.imgDivider).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.imgDivider).setVisibility(View.INVISIBLE);
		}
	}
}
