/*
 * Static confirmation page shown after registration: it only inflates its layout into itself and
 * sets the registration title, with no listeners or state of its own.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;

import de.renvelia.R;

public class ProfileRegistrationSuccessView extends AbstractViewFlipperView {
			
			
	public ProfileRegistrationSuccessView(Context context) {
		super(context); 
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.profile_register_success, this); 
        
        setTitle(getContext().getString(R.string.titleSettingsRegister));
	}

}
