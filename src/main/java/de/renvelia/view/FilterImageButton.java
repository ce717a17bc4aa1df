package de.renvelia.view;

import android.content.Context;
import android.widget.ImageButton;

import de.renvelia.R;
import de.renvelia.model.vo.FilterItemVO;
import de.renvelia.util.DIPPXCalculator;

/**
 * ImageButton to filter movies.
 */
public class FilterImageButton extends ImageButton implements IFilterButton
{
	/**
	 * The filteritem value object.
	 */
	public FilterItemVO vo;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The current context.
	 */
	public FilterImageButton(Context context)
	{
		super( context );
	}

	/**
	 * The method prepares the button (sets image, graphics, padding and state).
	 */
	public void create()
	{
		DIPPXCalculator dipCalc = new DIPPXCalculator( this.getContext() );
		// The drawable is looked up by name, e.g. image "x" → "filter_icon_x". A name without a
		// matching drawable gives ID 0.
		this.setImageResource( getFlagResource( this.getContext(), "filter_icon_" + vo.image ) );
		this.setBackgroundDrawable( this.getContext().getResources().getDrawable( R.drawable.filterbutton_deselected_bg ) );
		this.setPadding( dipCalc.dipToPx( 7 ), dipCalc.dipToPx( 2 ), dipCalc.dipToPx( 7 ), dipCalc.dipToPx( 2 ) );
		// This uses the same start state as FilterButton: only "all" starts selected, and inactive
		// items are disabled.
		if ( vo.value.equals( "all" ) )
		{
			this.setSelected( true );
		}
		if ( !vo.active )
		{
			this.setEnabled( false );
		}
	}

	/**
	 * Returns the filteritem value object.
	 * 
	 * @return The filteritem value object.
	 */
	@Override
	public FilterItemVO getVO()
	{
		return vo;
	}

	/**
	 * Defines if the button is selected or not (selected = highlighted).
	 * 
	 * @param selected
	 *            True for selecting the element.
	 */
	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected( selected );
		// Only the background changes; the image stays the same in both states.
		if ( selected == true )
		{
			this.setBackgroundDrawable( this.getContext().getResources().getDrawable( R.drawable.filterbutton_selected_bg ) );
		}
		else
		{
			this.setBackgroundDrawable( this.getContext().getResources().getDrawable( R.drawable.filterbutton_deselected_bg ) );
		}
	}

	/**
	 * Method returns the ID of a drawable resource by its name.
	 * 
	 * @param context
	 *            The current context.
	 * @param pVariableName
	 *            The name of the drawable.
	 * @return The ID of the drawable.
	 */
	public int getFlagResource(Context context, String pVariableName)
	{
		// Names are looked up in package "de.renvelia" whatever the context's package is.
		// getIdentifier returns 0 when no drawable has that name.
		int resId = context.getResources().getIdentifier( pVariableName, "drawable", "de.renvelia" );
		return resId;
	}
}
