/*
 * Profile tab activity that opens one screen after another from its root profile list, acting as
 * the listener for each view it creates. Each callback builds a view, sets this activity as its
 * listener where that view has one, and pushes it with addViewToAnimator, so views stack on top of
 * the root view added in onCreate. Shared state such as login status, the selected cinema and
 * reservation data comes from fields of the base activity.
 */
package de.renvelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.renvelia.R;
import de.renvelia.model.vo.ReminderDetailVO;
import de.renvelia.view.ProfileCinemaPickerView;
import de.renvelia.view.ProfileListView;
import de.renvelia.view.ProfileReservationsView;
import de.renvelia.view.ProfileUserCardsView;
import de.renvelia.view.ReminderAddCinemaView;
import de.renvelia.view.ReminderListView;
import de.renvelia.view.ReminderMovieAvailableInCinemaView;
import de.renvelia.view.ReminderMovieNotAvailableInCinemaView;
import de.renvelia.view.ReminderMovieNotPlayingAnywhereView;
import de.renvelia.view.ReminderSettingsView;

public class ProfileActivity extends AbstractActivity
 implements
 ProfileListView.Listener,
 ProfileCinemaPickerView.Listener,
 ReminderListView.Listener,
 ReminderMovieAvailableInCinemaView.Listener,
 ReminderMovieNotAvailableInCinemaView.Listener, 
 ReminderSettingsView.Listener,
 ReminderAddCinemaView.Listener
{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile);
		// Records this activity as the current context on the shared application data before any
		// profile views are created.
		_appData.currentContext = this;
		
		ProfileListView profileListView = new ProfileListView(this);
		profileListView.listener = this;
		// Added as the root so that resetToRoot from the main tab host returns to this list.
		addRootViewToAnimator(profileListView);
	}
	
	@Override
	public void openTicketShop() {
        String url = "https://ticket.example";
        // Opens the ticket shop address in whatever app handles ACTION_VIEW, leaving this app.
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        this.startActivity(i);
    }
	
	@Override
	public void showProfileCinemaPicker() {
		ProfileCinemaPickerView profileCinemaPickerView = new ProfileCinemaPickerView(this);
		profileCinemaPickerView.listener = this;
		addViewToAnimator(profileCinemaPickerView);
	}
	
	@Override
	public void showProfileUserData() {
		if(_appData.isLoggedIn()) {
			showLoginForm();
		} else {
			showLoginForm();
		}
	}
	
	@Override
	public void showProfileReservationData() {
		ProfileReservationsView profileReservationsView = new ProfileReservationsView(this);
		// The view is given the reservation data already held by the base activity instead of
		// loading it itself.
		profileReservationsView.reservationData = _reservationData;
		addViewToAnimator(profileReservationsView);
	}
	
	@Override
	public void showProfileReminder() {
		ReminderListView reminderListView = new ReminderListView(this);
		reminderListView.listener = this;
		addViewToAnimator(reminderListView);
	}
	
	@Override
	public void showProfileUserCards(){
		if(_appData.isLoggedIn()){
			ProfileUserCardsView profileUserCardsView = new ProfileUserCardsView(this);
			addViewToAnimator(profileUserCardsView);
		} else { // User not logged in.
			// When the user is not logged in, an alert tells them to log in under user data first.
			// Its OK button has an empty handler, so tapping it only dismisses the dialog.
			AlertDialog.Builder notLoggedInAlert = new AlertDialog.Builder(this);
			notLoggedInAlert.setTitle("Hinweis");
			notLoggedInAlert.setMessage("Um Ihre Bonuscard einsehen zu können, loggen Sie sich mit Ihrem „Mein-RenveLia“-Account unter „Benutzerdaten“ ein.");
			
			notLoggedInAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			});
			
			notLoggedInAlert.show();
			
		}
	}

	@Override
	public void showReminderInfo(ReminderDetailVO reminderDetailVO) {
		// The reminder is checked against the id of the currently selected cinema. For example,
		// with the selected cinema in a list of two cinemas, the available-in-cinema view is
		// pushed. With it as the only cinema, the movie detail opens directly. If it is not listed
		// but other cinemas are, the not-available view is pushed. If no cinema shows the movie,
		// the not-playing view is pushed.
		if(reminderDetailVO.cinemaWithCinemaIDExists(_appData.cinema.getSelectedCinemaVO().id)){
			if(reminderDetailVO.cinemas.size() > 1){
				ReminderMovieAvailableInCinemaView reminderMovieAvailableInCinemaView = new ReminderMovieAvailableInCinemaView(this,reminderDetailVO.movieID);
				reminderMovieAvailableInCinemaView.listener = this;
				addViewToAnimator(reminderMovieAvailableInCinemaView);	
			} else { // only one cinema - show movie overview
				showMovieDetail(reminderDetailVO.movieID);
			}
		} else { // movie is not in selected cinema
			if (reminderDetailVO.isAvailableInOneOrMoreCinemas()) {
				ReminderMovieNotAvailableInCinemaView reminderMovieNotAvailableInCinemaView = new ReminderMovieNotAvailableInCinemaView(this,reminderDetailVO.movieID);
				reminderMovieNotAvailableInCinemaView.listener = this;
				addViewToAnimator(reminderMovieNotAvailableInCinemaView);
			} else { // movie not available in any cinema
				// This view gets no listener, so it offers no callbacks back into this activity.
				ReminderMovieNotPlayingAnywhereView reminderMovieNotPlayingAnywhereView = new ReminderMovieNotPlayingAnywhereView(this,reminderDetailVO.movieID);
				addViewToAnimator(reminderMovieNotPlayingAnywhereView);
			}
		}
	}
	
	@Override
	public void showReminderSettings(ReminderDetailVO reminderDetailVO) {
		// Only the movie ID is passed, so the settings view works from that ID alone.
		ReminderSettingsView reminderSettings = new ReminderSettingsView(this,reminderDetailVO.movieID);
		reminderSettings.listener = this;
		addViewToAnimator(reminderSettings);
	}
	
	@Override
	public void showAddCinemaToReminder(String movieID) {
		ReminderAddCinemaView reminderAddCinema = new ReminderAddCinemaView(this,movieID);
		reminderAddCinema.listener = this;
		addViewToAnimator(reminderAddCinema);
	}
	
}
