/*
 * A button that reads a "shadows" attribute from its XML and, on each layout pass, forces its
 * height and text size, sets the light text colour, and chooses a background by matching that
 * attribute against four string resources. Text set through setText(String) is shown in upper
 * case, and two helpers switch the text colour between the available and not-available colours.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;

import de.renvelia.R;
import de.renvelia.util.DIPPXCalculator;

public class RenveLiaButton extends Button {
	
	private TypedArray _attributes;
	private String _shadows;
	private DIPPXCalculator _dipCalc; 
	
	public RenveLiaButton(Context context, AttributeSet attrs){
		super(context, attrs);
		_dipCalc = new DIPPXCalculator(context);
		_attributes = context.obtainStyledAttributes(attrs, R.styleable.RenveLiaButton);
	    
		// Index 0 is the first attribute of the RenveLiaButton styleable. It is read before
		// recycle, since the array must not be used afterwards. Without the attribute _shadows is
		// null and onLayout throws.
		_shadows = _attributes.getString(R.styleable.RenveLiaButton_shadows);  
    	_attributes.recycle(); 
    	

	}
	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Runs on every layout pass and overrides any height from XML with 32 dip converted to
		// pixels.
		params.height = _dipCalc.dipToPx(32.0f);
		setLayoutParams(params);
    	this.setTextSize(TypedValue.COMPLEX_UNIT_PX, _dipCalc.dipToPx(8.0f));   
    	
    	this.setTextColor(getResources().getColor(R.color.textLight));
    	
    	// A value matching none of the four strings leaves the current background unchanged.
    	if (_shadows.equals(getResources().getString(R.string.shadowBoth))) {
    		this.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_shadow_both));
    	} else if (_shadows.equals(getResources().getString(R.string.shadowLeft))) {
    		this.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_shadow_left));
    	} else if (_shadows.equals(getResources().getString(R.string.shadowRight))) {
    		this.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_shadow_right));  
    	} else if (_shadows.equals(getResources().getString(R.string.shadowNone))) {
    		this.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_shadow_none));  
    	}  
    	// The superclass lays out only after size and background are set.
    	super.onLayout(changed, left, top, right, bottom);
	}
	
	
	// convert to Uppercase
	public void setText(String str){
		// Uses the default locale for upper-casing. Only calls passing a String go through this
		// override.
		super.setText(str.toUpperCase());
	}
	 
	public void notAvailable(){
		// Only the text colour changes. Enabled state and click handling stay the same.
		this.setTextColor(getResources().getColor(R.color.btnNotAvailable));
	}
	
	public void available(){
		this.setTextColor(getResources().getColor(R.color.btnAvailable)); 
	}
}
