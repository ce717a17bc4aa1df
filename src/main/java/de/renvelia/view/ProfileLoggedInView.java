/*
 * Logged-in profile page. On each appearance it fills a greeting and an info text from string
 * templates, using the salutation, names and e-mail in the settings object, and binds the logout
 * button. A logout tap passes this view to the listener so it can flip back from it. settings must
 * be assigned before the view first appears.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.data.ApplicationData;

public class ProfileLoggedInView extends AbstractViewFlipperView {
	public interface Listener{
		public void logout(View theViewToFlipBack);
	}
	public Listener listener;

	private final OnClickListener _logoutListener = new OnClickListener() {		
		@Override
		public void onClick(View arg0) {
			listener.logout(_view);
		}
	};	
	
	public ApplicationData settings; 
	
	/**
	 * Self-reference stored in the constructor so the anonymous logout listener above can hand
	 * this view to the listener.
	 */
	private ProfileLoggedInView _view;
			
	public ProfileLoggedInView(Context context) {
		super(context); 
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.profile_loggedin, this); 
        
        setTitle(getContext().getString(R.string.titleSettingsData));	 
        
        _view = this;
	}
	


	@Override
	public void viewDidAppear(){
		super.viewDidAppear();
			
		TextView tvGreeting = (TextView)findViewById(R.id.tvGreeting);
		
		String greeting = getContext().getString(R.string.userDataGreeting);
		// Each placeholder is replaced with the stored value, or with an empty string when that
		// value is null; for example, "Hello {SAL} {SUR}" with no salutation and surname Doe
		// becomes "Hello  Doe".
		greeting = greeting.replace("{SAL}", (settings.getSalutation() != null ? settings.getSalutation() : ""));
		greeting = greeting.replace("{FIRST}", (settings.getFirstName() != null ? settings.getFirstName() : ""));
		greeting = greeting.replace("{SUR}", (settings.getSurName() != null ? settings.getSurName() : ""));

		tvGreeting.setText(greeting);

		TextView tvCopy = (TextView)findViewById(R.id.tvCopy);
		
		String t = getContext().getString(R.string.userDataText);
		t = t.replace("{EMAIL}", (settings.getEMail() != null ? settings.getEMail() : ""));

		tvCopy.setText(t);
		
        View _btnUserDataLogout = findViewById(R.id.btnUserDataLogout);
        // Re-bound on every appearance; setting the same listener again simply replaces the
        // previous one.
        _btnUserDataLogout.setOnClickListener(_logoutListener);
	
	}

}
