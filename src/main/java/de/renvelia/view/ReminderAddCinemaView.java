/*
 * Lets the user add a cinema to a movie reminder. The picker is filled with all cinemas when the
 * screen appears, and the pick button sends a request to the reminder service carrying the movie
 * and the chosen cinema. When the matching response broadcast arrives, the screen shows a short
 * confirmation and then closes itself through its Listener.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import de.renvelia.R;
import de.renvelia.model.ReminderService;
import de.renvelia.model.vo.FetchAddCinemaToReminderRequestVO;

public class ReminderAddCinemaView extends AbstractViewFlipperView {
	public interface Listener {void popViewFromAnimator();}
	public Listener listener;
	private CinemaPickerView _cinemaPicker;
	private String _movieID;

	public ReminderAddCinemaView(Context context, String movieID) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.reminder_picker, this);

		setTitle(getContext().getString(R.string.titleReminderAddCinema));

		_movieID = movieID;
		
		_cinemaPicker = (CinemaPickerView) findViewById(R.id.reminderCinemaPicker);
		
		ImageView _reminderCinemaPickBtn = (ImageView) findViewById(R.id.btnReminderPickCinema);
		_reminderCinemaPickBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addCinemaToReminder();
			}
		});
	}
	
	/**
	 * The cinema currently selected in the picker is read at tap time. The request goes out under
	 * the ".Request" action, while the reply is awaited under the same action without that suffix.
	 */
	private void addCinemaToReminder() {
		FetchAddCinemaToReminderRequestVO requestVO = new FetchAddCinemaToReminderRequestVO();
		requestVO.movieID = _movieID;
		requestVO.cinemaID = _cinemaPicker.selectedCinema.id;
		callService(requestVO, "de.renvelia.intent.ReminderAddCinemaReceiver.Request", ReminderService.class);
	}
	private void onCinemaAdded() {
		Toast.makeText(getContext(), "Kino hinzugefügt", Toast.LENGTH_LONG).show();
		listener.popViewFromAnimator();
	}
	/**
	 * The picker is filled on each appearance, not in the constructor.
	 */
	public void viewDidAppear() {
		super.viewDidAppear();
		
		_cinemaPicker.init(_appData.cinema.getAllCinemas());
	}
	public void broadcastReceived(Intent intent) {
		if (intent.getAction().equals("de.renvelia.intent.ReminderAddCinemaReceiver")) {
			onCinemaAdded();
		}
	}
}
