/*
 * TextView that reads an address attribute from its layout XML and, on click, opens a geo search
 * for it with an ACTION_VIEW intent.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AddressButtonTextView extends TextView {

	private String _address;
	
	public AddressButtonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Read from the custom namespace; this is null if the attribute is absent.
		this._address = attrs.getAttributeValue("http://renvelia.de", "address");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// geo:0,0 with q asks a map app to search for the query text instead of centering
				// on coordinates.
				Uri uri = Uri.parse("geo:0,0?q=" + _address);
			    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			    getContext().startActivity(intent);
			}
		});
	}
}
