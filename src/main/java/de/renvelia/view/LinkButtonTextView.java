/*
 * Makes a text view open a web address when clicked. The address is read once from the custom
 * "address" layout attribute and opened through an ACTION_VIEW intent on each click.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LinkButtonTextView extends TextView {
	
	private String _address;

	public LinkButtonTextView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		
		// Only this XML constructor exists, so the view must come from a layout that sets the
		// address attribute.
		_address = attrs.getAttributeValue( "http://renvelia.de", "address" );
		
		setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Uri uri = Uri.parse( _address );
				Intent intent = new Intent( Intent.ACTION_VIEW, uri );
				getContext().startActivity( intent );
			}
		} );
	}
}
