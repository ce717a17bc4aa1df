/*
 * A confirmation screen for registering a reminder for this movie at the currently selected
 * cinema. Tapping submit builds a request from the movie uid and the selected cinema id and hands
 * it to ReminderService through callService. broadcastReceived waits for the reply action, then
 * shows a success toast and asks the listener to pop this view.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.renvelia.R;
import de.renvelia.model.ReminderService;
import de.renvelia.model.vo.FetchAddCinemaToReminderRequestVO;
import de.renvelia.model.vo.MovieVO;

public class MovieReminderView extends AbstractViewFlipperView {
	
	public interface Listener {
		void popViewFromAnimator();
	}

	private final MovieVO _movieVO;
	
	public Listener listener;

	public MovieReminderView(Context context, MovieVO movieVO ) {
		super( context );

		_movieVO = movieVO;
		
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate( R.layout.movie_reminder, this, true );
    
    	setTitle( getResources().getString(R.string.titleTicketsReminder));
    	
    	View _btnSubmitReminder = findViewById(R.id.btnSubmitReminder);
    	_btnSubmitReminder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				FetchAddCinemaToReminderRequestVO requestVO = new FetchAddCinemaToReminderRequestVO();
				requestVO.movieID = _movieVO.uid;
				// Requires a cinema to be selected at tap time. The id is read on each click, not
				// when the view is built.
				requestVO.cinemaID = _appData.cinema.getSelectedCinemaVO().id;
				
				callService(requestVO, "de.renvelia.intent.ReminderAddCinemaReceiver.Request", ReminderService.class );
			}
		});
    }

	@Override
	public void viewDidAppear() {
		super.viewDidAppear();

		// Title and cinema name are refreshed on every appearance, so a changed cinema selection
		// is shown.
		TextView movieTitle = (TextView) findViewById(R.id.reminderFilm);
		movieTitle.setText(_movieVO.title);
		
		TextView movieCinema = (TextView) findViewById(R.id.reminderKino);
		movieCinema.setText(_appData.cinema.getSelectedCinemaVO().name);
	}

	@Override
	public void broadcastReceived(Intent intent) {

		// Only the exact reply action is handled, and any other broadcast is ignored. The listener
		// must be set before the reply arrives.
		if (intent.getAction().equals("de.renvelia.intent.ReminderAddCinemaReceiver")) {
			
			Toast.makeText(getContext(), getContext().getString(R.string.addReminderSuccess), Toast.LENGTH_LONG).show();
			listener.popViewFromAnimator();
		}
	}
}
