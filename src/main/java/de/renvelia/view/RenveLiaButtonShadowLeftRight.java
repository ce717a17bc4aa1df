/*
 * A frame layout that adds one center-cropped ImageView showing the btn_bg drawable in its
 * constructor. Children inflated from XML are added after it and so are drawn on top. bgView is
 * left protected for subclasses.
 */
package de.renvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.renvelia.R;
import de.renvelia.util.DIPPXCalculator;

public class RenveLiaButtonShadowLeftRight extends FrameLayout {
	
	protected ImageView bgView;
 
	public RenveLiaButtonShadowLeftRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		DIPPXCalculator dipCalc = new DIPPXCalculator(getContext());
		
		if (getHeight() > dipCalc.dipToPx(30.0f)){
			
		}		
			
		bgView = new ImageView(getContext());
		bgView.setImageDrawable(getResources().getDrawable(R.drawable.btn_bg));
		bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		addView(bgView);
 
	}
	
	public void setupLabel(){
		 
	}

}
