/*
 * A tab bar that, after drawing its tabs, paints separator lines between tabs and shadow images on
 * both sides of the selected tab. setCurrentTab records the selected tab view and index for that
 * drawing. switchOrientation sets the icon, background and size of each of the first five tabs. It
 * requires windowManager to be assigned and at least five tabs, each a LinearLayout whose first
 * child is an ImageView.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import de.renvelia.R;
import de.renvelia.util.DIPPXCalculator;

public class RenveliaTabWidget extends TabWidget
{
	
	private Drawable _line;
	private Drawable _rightShadow;
	private Drawable _leftShadow;
	/**
	 * Stays null until setCurrentTab is first called, and until then no lines or shadows are
	 * drawn.
	 */
	private View _currentTab;
	public int currentIndex;
	/**
	 * Must be assigned before switchOrientation, which reads the screen width through it.
	 */
	public WindowManager windowManager;
	
	public RenveliaTabWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Resources res = context.getResources();
		_leftShadow = res.getDrawable(R.drawable.tabbar_highlight_left);
		_rightShadow = res.getDrawable(R.drawable.tabbar_highlight_right);
		_line = res.getDrawable(R.drawable.tabbarlines);		
		setWillNotDraw(false);
		 
	}
	
	@Override
	public void setCurrentTab( int index )
	{
		super.setCurrentTab( index );
		// Recorded after the superclass switches, so dispatchDraw uses the new tab.
		_currentTab = getChildTabViewAt( index );
		currentIndex = index;
		
	}
	
	@Override
	public void dispatchDraw( Canvas canvas )
	{
		super.dispatchDraw( canvas );
		View current = _currentTab; // Get current view
		
		if ( current == null )
			return;
		
		final int height = getHeight(); 
		final Drawable left = _leftShadow;
		final Drawable right = _rightShadow; 
		final Drawable line = _line;
		final int index = currentIndex;
		
		
		// Scales the right shadow's intrinsic size to the bar height, and both shadows use that
		// width: a height of 100 with a 10 by 50 drawable gives 20.
		int width = (int) (((float)height / (float)right.getIntrinsicHeight()) * (float)right.getIntrinsicWidth());
		 
		// draw lines
		for (int i = 1; i < getTabCount(); i++) {
			// Separators are placed by the selected tab's width, which matches the tab edges only
			// when all tabs are equally wide. Five tabs of width 100 give 2 px lines at x 99, 199,
			// 299 and 399.
			int leftOffset = _currentTab.getWidth() * i - 1;
			line.setBounds( 0, 0, 2, height );
			canvas.save();
			canvas.translate( leftOffset, 0 );
			line.draw( canvas );
			canvas.restore();
		}
		
		// No left shadow for the first tab. Otherwise the shadow ends one pixel inside the
		// selected tab's left edge.
		if ( index != 0 )
		{
			int leftOffset = current.getLeft() - width + 1;
			left.setBounds( 0, 0, width, height );
			canvas.save();
			canvas.translate( leftOffset, 0 );
			left.draw( canvas );			
			canvas.restore();
		}
		
		// No right shadow for the last tab. Otherwise the shadow starts one pixel inside the
		// selected tab's right edge.
		if ( index < getTabCount() - 1 )
		{
			int leftOffset = current.getLeft() + _currentTab.getWidth() - 1;
			right.setBounds( 0, 0, width, height );
			canvas.save();
			canvas.translate( leftOffset, 0 );
			right.draw( canvas );
			canvas.restore();
		}

	}    
	
	public void switchOrientation(int newOrientation){
		
		int imgPrograms = R.drawable.tabbg_tickets;
		int imgCharts = R.drawable.tabbg_charts;
		int imgCinema = R.drawable.tabbg_kinfo;
		int imgSettings = R.drawable.tabbg_settings;
		int imgInteractive = R.drawable.tabbg_interactive;

		
		Display display = windowManager.getDefaultDisplay();     
		// The full display width in pixels, which every tab image gets one fifth of.
		int _screenWidth = display.getWidth(); 
		DIPPXCalculator dipCalc = new DIPPXCalculator(getContext());
		
		int heightPortrait = dipCalc.dipToPx(50.0f);
		// Both heights are 50 dip, so newOrientation does not change the resulting height.
		int heightLandscape = dipCalc.dipToPx(50.0f);
		
		int _menuImgHeight = heightPortrait; 
		if ( newOrientation == Configuration.ORIENTATION_LANDSCAPE ) {
			_menuImgHeight = heightLandscape;
		} 
		
		// tab 1
		LinearLayout lL1 = (LinearLayout)getChildTabViewAt( 0 );
		// The drawables go in this order: tickets, charts, interactive, cinema info, settings.
		// Each image also gets the shared gradient as its background.
		ImageView img1 = (ImageView)lL1.getChildAt( 0 );
		img1.setImageResource( imgPrograms );
		img1.setBackgroundResource( R.drawable.tabbg_gradient );
		 
		LinearLayout.LayoutParams igLayoutParams1 = (LinearLayout.LayoutParams)img1.getLayoutParams();
		// Integer division drops the remainder: a 1082 px screen gives 216 px per image, leaving 2
		// px unused.
		igLayoutParams1.width = _screenWidth/5;
		igLayoutParams1.height = _menuImgHeight;
		img1.setLayoutParams( igLayoutParams1 );
		
		// tab 2
		LinearLayout lL2 = (LinearLayout)getChildTabViewAt( 1 ); 
		ImageView img2 = (ImageView)lL2.getChildAt( 0 ); 
		img2.setImageResource( imgCharts );  
		img2.setBackgroundResource( R.drawable.tabbg_gradient );

		LinearLayout.LayoutParams igLayoutParams2 = (LinearLayout.LayoutParams)img2.getLayoutParams();
		igLayoutParams2.width = _screenWidth/5;
		igLayoutParams2.height = _menuImgHeight;
		img2.setLayoutParams( igLayoutParams2 );

		// tab 3
		LinearLayout lL3 = (LinearLayout)getChildTabViewAt( 2 );
		ImageView img3 = (ImageView)lL3.getChildAt( 0 );
		img3.setImageResource( imgInteractive );
		img3.setBackgroundResource( R.drawable.tabbg_gradient );
				
		LinearLayout.LayoutParams igLayoutParams3 = (LinearLayout.LayoutParams)img3.getLayoutParams();
		igLayoutParams3.width = _screenWidth/5;
		igLayoutParams3.height = _menuImgHeight;
		img3.setLayoutParams( igLayoutParams3 );
					
		// tab 4
		LinearLayout lL4 = (LinearLayout)getChildTabViewAt( 3 );
		ImageView img4 = (ImageView)lL4.getChildAt( 0 );
		img4.setImageResource( imgCinema );
		img4.setBackgroundResource( R.drawable.tabbg_gradient );
		
		LinearLayout.LayoutParams igLayoutParams4 = (LinearLayout.LayoutParams)img4.getLayoutParams();
		igLayoutParams4.width = _screenWidth/5;
		igLayoutParams4.height = _menuImgHeight;
		img4.setLayoutParams( igLayoutParams4 );
					
		// tab 5
		LinearLayout lL5 = (LinearLayout)getChildTabViewAt( 4 );
		ImageView img5 = (ImageView)lL5.getChildAt( 0 );
		img5.setImageResource( imgSettings );
		img5.setBackgroundResource( R.drawable.tabbg_gradient );
		
		
		LinearLayout.LayoutParams igLayoutParams5 = (LinearLayout.LayoutParams)img5.getLayoutParams();
		igLayoutParams5.width = _screenWidth/5;
		igLayoutParams5.height = _menuImgHeight;
		img5.setLayoutParams( igLayoutParams5 );
		
	}
	
	 
}
