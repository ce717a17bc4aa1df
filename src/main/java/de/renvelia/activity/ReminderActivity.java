/*
 * Reminder tab screen: onResume shows a reminder list as the root view, and the list's callbacks
 * come back here to push detail, settings or add-cinema views onto the animator. showReminderInfo
 * picks one of three outcomes by comparing the reminder's cinemas with the cinema currently
 * selected in the shared application data. Every pushed view except the not-playing-anywhere one
 * gets this activity as its listener, so later choices made in those views also return here.
 */
package de.renvelia.activity;

import android.os.Bundle;

import de.renvelia.R;
import de.renvelia.model.vo.ReminderDetailVO;
import de.renvelia.view.ReminderAddCinemaView;
import de.renvelia.view.ReminderListView;
import de.renvelia.view.ReminderLoginView;
import de.renvelia.view.ReminderMovieAvailableInCinemaView;
import de.renvelia.view.ReminderMovieNotAvailableInCinemaView;
import de.renvelia.view.ReminderMovieNotPlayingAnywhereView;
import de.renvelia.view.ReminderSettingsView;

public class ReminderActivity extends AbstractActivity implements ReminderAddCinemaView.Listener, ReminderLoginView.Listener, ReminderListView.Listener, 
							ReminderSettingsView.Listener, ReminderMovieAvailableInCinemaView.Listener, ReminderMovieNotAvailableInCinemaView.Listener {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.reminder);
		
		_appData.currentContext = this;
    }

	@Override
	public void showReminderInfo(ReminderDetailVO reminderDetailVO) {

		// Case one: the selected cinema is among the reminder's cinemas. With two or more cinemas
		// listed, the available-in-cinema view is pushed; with exactly one, the movie detail opens
		// directly.
		if (reminderDetailVO.cinemaWithCinemaIDExists(_appData.cinema.getSelectedCinemaVO().id)) {

            // film spielt im kino
            if (reminderDetailVO.cinemas.size() > 1) {
                ReminderMovieAvailableInCinemaView view = new ReminderMovieAvailableInCinemaView(this, reminderDetailVO.movieID);
                view.listener = this;
                addViewToAnimator(view);
            } else {
                showMovieDetail(reminderDetailVO.movieID);
            }
		} else if (reminderDetailVO.isAvailableInOneOrMoreCinemas()) {
			
            // erinnerungscinema wird nicht mehr gelistet aber in anderem kino
            ReminderMovieNotAvailableInCinemaView notAvailableInCinemaView = new ReminderMovieNotAvailableInCinemaView(this, reminderDetailVO.movieID);
            notAvailableInCinemaView.listener = this;
            addViewToAnimator(notAvailableInCinemaView);
			
		} else {

            // erinnerungsfilm nirgends mehr
            ReminderMovieNotPlayingAnywhereView notPlayingAnywhereView = new ReminderMovieNotPlayingAnywhereView(this, reminderDetailVO.movieID);
            addViewToAnimator(notPlayingAnywhereView);
        }
	}

	@Override
	public void showReminderSettings(ReminderDetailVO reminderDetailVO) {
		ReminderSettingsView settingsView = new ReminderSettingsView(this, reminderDetailVO.movieID); 
		settingsView.listener = this;
		addViewToAnimator(settingsView);
	}

	@Override
	public void showAddCinemaToReminder(String movieID) {
		ReminderAddCinemaView view = new ReminderAddCinemaView(this, movieID);
		view.listener = this;
		addViewToAnimator(view);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list view is built anew on every resume, not only on creation, so it is recreated
		// each time the activity returns to the foreground.
		ReminderListView view = new ReminderListView(this);
		view.listener = this;
		addRootViewToAnimator(view);
		
	}


}
