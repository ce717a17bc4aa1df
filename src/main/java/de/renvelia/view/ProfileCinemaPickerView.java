/*
 * Shows the current cinema and a picker for changing it inside the flipper-based profile flow. The
 * picker's choice goes through a private adapter to the outer listener's changeCinema. The view
 * then waits for the movie-data response broadcast; when it arrives, the view restores its title
 * and asks the listener to pop it off the animator. All widget wiring happens in viewDidAppear
 * from the shared _appData, so the selected-cinema text is refreshed each time the view is shown.
 */
package de.renvelia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.renvelia.R;

public class ProfileCinemaPickerView extends AbstractViewFlipperView {
	public interface Listener {
		public void changeCinema(String theCinemaID);
		public void popViewFromAnimator();
	}
	public Listener listener;
	
	/**
	 * Adapts the picker's onChange callback to this view's listener; listener is read on every
	 * change, so it only needs to be set before the first selection.
	 */
	private final CinemaPickerView.Listener _cinemaPickerListener = new CinemaPickerView.Listener(){

		@Override
		public void onChange(String theCinemaID) {
			listener.changeCinema(theCinemaID);			
		}
	};
	
	public ProfileCinemaPickerView(Context context) {
		super(context); 
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.profile_cinemapicker, this); 
        
        setTitle(getContext().getString(R.string.titleCinema));	 
        
	}
	
	@Override
	public void viewDidAppear(){
		super.viewDidAppear();
	
		TextView _txtSelectedCinema = (TextView)findViewById(R.id.txtSelectedCinema);
		_txtSelectedCinema.setText( _appData.cinema.getSelectedCinemaVO().shortname);
		
		CinemaPickerView _picker = (CinemaPickerView)findViewById(R.id.picker);
		
		View _btnNotListed = findViewById(R.id.btnCinemaNotListed);
		
		// The picker gets the full cinema list again on every appearance, and its listener is
		// attached after init.
		_picker.init(_appData.cinema.getAllCinemas());
		_picker.set_listener(_cinemaPickerListener);

        // A new dialog is built on each appearance but shown only on tap; its single button just
        // cancels it, and setCancelable(false) keeps the back key from dismissing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(getResources().getString(R.string.notListedCinemas))
			   .setTitle(getResources().getString(R.string.notListedTitle))
			   .setCancelable(false)
			   .setPositiveButton(getResources().getString(R.string.notListedBtnLabel),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			final AlertDialog alert = builder.create();						
		_btnNotListed.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
					alert.show();
			}
		});
	}

	@Override
	public void broadcastReceived(Intent intent) {
		// Only the movie-data response action restores the title and pops the view; any other
		// action is ignored.
		if (intent.getAction().equals("de.renvelia.intent.MovieDataReceiver.Response")){
			setTitle(getContext().getString(R.string.titleCinema));	 
			listener.popViewFromAnimator();
		}
		
	}
}
