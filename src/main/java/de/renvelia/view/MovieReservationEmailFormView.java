/*
 * A form that asks for an e-mail address. On submit, a valid address is stored in the shared
 * application data and the view asks its listener to be popped. An invalid address shows a toast
 * and keeps the form open.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import de.renvelia.R;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.util.EMailValidator;

public class MovieReservationEmailFormView extends AbstractViewFlipperView {

	public interface Listener {
		void popViewFromAnimator();
	}

	public Listener listener;
	
	public ApplicationData settings;

	private ImageView _btnPutEmail;
	
	/**
	 * Reads the field when the click happens, so it always checks the text currently typed.
	 */
	private final OnClickListener _putEmailListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			EditText email = (EditText) findViewById(R.id.TextPutEmail);
			
			final String adress = email.getText().toString();
			
			if ( EMailValidator.isValid(adress) ) {
				
				// Stored before popping, so the previous view can read the new address when it
				// returns.
				_appData.setEMail(adress);
				
				listener.popViewFromAnimator();
				
			} else {
				
				showError(R.string.invalidMail);
			}
		}
	};
	
	public MovieReservationEmailFormView(Context context ) {
		super( context );

    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate( R.layout.movie_reservation_put_email, this, true );
    
    	setTitle( getContext().getString( R.string.titleMovieReservationEmailForm ) );
    	
    	_btnPutEmail = (ImageView) findViewById(R.id.btnPutEmail);
    	_btnPutEmail.setOnClickListener( _putEmailListener );
	}

	/**
	 * Adds nothing beyond the base behaviour.
	 */
	@Override
	public void viewDidAppear() {
		super.viewDidAppear();
	}
	
	/**
	 * Shows the given string resource as a long toast.
	 */
	private void showError( int msgID ) {
		
		Toast.makeText( getContext(), msgID, Toast.LENGTH_LONG ).show();
	}
}
