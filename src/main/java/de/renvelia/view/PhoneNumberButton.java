/*
 * Dials the number in its public phoneNumber field when clicked, regardless of the text shown.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button that dials its phoneNumber; its text may differ from the number, e.g. by a trailing
 * "*".
 */
public class PhoneNumberButton extends Button implements View.OnClickListener {

	public String phoneNumber;

	public PhoneNumberButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The button is its own click listener, so a later setOnClickListener call replaces the
		// dialing.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (phoneNumber != null) {
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call;
			// with phoneNumber null a click does nothing.
			getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
		}
	}
}
