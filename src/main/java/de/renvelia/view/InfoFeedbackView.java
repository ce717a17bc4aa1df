/*
 * Lets the user type feedback, send it to a background service, and see the service's answer.
 * Focusing the text field or pressing submit first checks the shared app data for a stored e-mail
 * address. Without an address, focus only shows a hint, while submit also asks the listener to
 * open the e-mail form. With an address, submit passes the field's text to FeedbackService under
 * the request action, and broadcastReceived handles the matching response or failure action.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import de.renvelia.R;
import de.renvelia.model.FeedbackService;

public class InfoFeedbackView extends AbstractViewFlipperView
{
	private EditText _inputFeedback;

	public InfoFeedbackView( Context context )
	{
		super( context );
		
		LayoutInflater inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate( R.layout.info_feedback, this );
		
		setTitle( getContext().getString( R.string.titleInfoFeedback ) );
		
		_inputFeedback = ( EditText ) findViewById( R.id.inputFeedback );
		
		OnFocusChangeListener _feedbackFocusListener = new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange( View v, boolean hasFocus )
			{
				if ( hasFocus )
				{
					if ( _appData.getEMail() == null )
						Toast.makeText( v.getContext(), R.string.pleasePutEMail, Toast.LENGTH_LONG ).show();
				}
			}
		};
		_inputFeedback.setOnFocusChangeListener( _feedbackFocusListener );
		
		OnClickListener _submitFeedbackListener = new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				if ( _appData.getEMail() != null )
				{
					callService( _inputFeedback.getText().toString(), "de.renvelia.intent.FeedbackReceiver.Request", FeedbackService.class );
				}
				else
				{
					// listener is public and not set in this class, so it must be assigned before
					// this branch runs. InfoHolderView does this in showFeedback.
					listener.showMovieReservationEmailForm();
					
					Toast.makeText( v.getContext(), R.string.pleasePutEMail, Toast.LENGTH_LONG ).show();
				}
			}
		};
		findViewById( R.id.btnSubmitFeedback ).setOnClickListener( _submitFeedbackListener );
	}
	
	@Override
	public void broadcastReceived( Intent intent )
	{
		if ( intent.getAction().equals( "de.renvelia.intent.FeedbackReceiver.Response" ) )
		{
			// The field is cleared only on the success action, so after a failure the typed text
			// stays and can be sent again.
			_inputFeedback.setText( "" );
			
			toast( "Vielen Dank für Ihr Feedback!" );
		}
		else if ( intent.getAction().equals( "de.renvelia.intent.FeedbackReceiver.Failed" ) )
		{
			// The failure text is taken from the intent's "response" extra.
			toast( intent.getStringExtra( "response" ) );
		}
	}
	
	private void toast( String text )
	{
		Toast.makeText( getContext(), text, Toast.LENGTH_SHORT ).show();
	}
	
	@Override
	public int getTitleType()
	{
		return AbstractViewFlipperView.TITLE_MODAL;
	}
	
	public interface Listener
	{

		public void showMovieReservationEmailForm();
	}
	
	public Listener	listener;
}
