package de.renvelia.view;

import android.content.Context;
import android.widget.Button;

import de.renvelia.R;
import de.renvelia.model.vo.FilterItemVO;
import de.renvelia.util.DIPPXCalculator;

/**
 * A button to filter movies.
 */
public class FilterButton extends Button implements IFilterButton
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
	public FilterButton(Context context)
	{
		super( context );
	}

	/**
	 * The method prepares the button (sets text, graphics, padding and state).
	 */
	public void create()
	{
		// vo must be assigned before this call. Buttons start with the deselected background, only
		// the "all" filter starts selected, and inactive items stay visible but disabled.
		DIPPXCalculator dipCalc = new DIPPXCalculator( this.getContext() );
		this.setText( vo.label );
		this.setTextColor( this.getResources().getColorStateList( R.color.filterbutton_deselected ) );
		this.setBackgroundDrawable( this.getContext().getResources().getDrawable( R.drawable.filterbutton_deselected_bg ) );
		this.setPadding( dipCalc.dipToPx( 7 ), dipCalc.dipToPx( 2 ), dipCalc.dipToPx( 7 ), dipCalc.dipToPx( 2 ) );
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
	 * Defines if the button is selected or not (selected = highlighted).
	 * 
	 * @param selected
	 *            True for selecting the element.
	 */
	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected( selected );
		// Besides setting the state flag, this swaps the background and the text color list, so
		// every selection change must go through here to look right.
		if ( selected == true )
		{
			this.setBackgroundDrawable( this.getContext().getResources().getDrawable( R.drawable.filterbutton_selected_bg ) );
			this.setTextColor( this.getResources().getColorStateList( R.color.filterbutton_selected ) );
		}
		else
		{
			this.setBackgroundDrawable( this.getContext().getResources().getDrawable( R.drawable.filterbutton_deselected_bg ) );
			this.setTextColor( this.getResources().getColorStateList( R.color.filterbutton_deselected ) );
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
}
