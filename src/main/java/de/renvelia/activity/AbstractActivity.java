/*
 * Base activity whose screens form a stack of views inside one ViewAnimator, managed through a
 * ViewAnimatorExtender. View listener callbacks build the next view, set this activity as its
 * listener, and either push it or replace the current view. Network work starts as services via
 * intents carrying an "action" extra and sometimes a serializable "request". Results return as
 * broadcasts to receivers registered in onResume and removed in onPause, which forward them to the
 * extender. Until a subclass calls addRootViewToAnimator, the null-guarded stack methods do
 * nothing, while back, modal, appear and configuration handling expect the extender to exist.
 */
package de.renvelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.renvelia.R;
import de.renvelia.intent.PlayVideoIntent;
import de.renvelia.model.MovieDataService;
import de.renvelia.model.TicketShopTokenService;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.data.ReservationData;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.model.vo.ReservationVO;
import de.renvelia.model.vo.SchedulePlayTimeVO;
import de.renvelia.receiver.FetchUserInfoReceiver;
import de.renvelia.receiver.MovieDataReceiver;
import de.renvelia.receiver.RegistrationReceiver;
import de.renvelia.receiver.ReminderReceiver;
import de.renvelia.receiver.TicketReservationReceiver;
import de.renvelia.receiver.TopBarButtonReceiver;
import de.renvelia.view.MovieDetailView;
import de.renvelia.view.MovieReminderView;
import de.renvelia.view.MovieReservationEmailFormView;
import de.renvelia.view.MovieReservationFormView;
import de.renvelia.view.MovieReservationSuccessView;
import de.renvelia.view.MovieScheduleView;
import de.renvelia.view.ProfileLoggedInView;
import de.renvelia.view.ProfileLoginFormView;
import de.renvelia.view.ProfileRegisterFormView;
import de.renvelia.view.ProfileRegistrationSuccessView;
import de.renvelia.view.RegisterPolicyView;
import de.renvelia.view.ViewAnimatorExtender;

import java.io.Serializable;

import roboguice.activity.RoboActivity;

public abstract class AbstractActivity extends RoboActivity implements IRenveliaActivity, MovieScheduleView.Listener, ProfileLoginFormView.Listener, ProfileLoggedInView.Listener, ProfileRegisterFormView.Listener, MovieDetailView.Listener, MovieReservationEmailFormView.Listener, MovieReservationFormView.Listener, MovieReminderView.Listener {
	
	/**
	 * Created by addRootViewToAnimator; null before that.
	 */
	protected ViewAnimatorExtender _viewAnimatorExtender;
	protected ApplicationData _appData;
	
	/**
	 * Supplied by RoboGuice when the activity is created.
	 */
	@Inject protected ReservationData _reservationData;
	/**
	 * A provider, so a PlayVideoIntent is requested on each trailer play instead of once.
	 */
	@Inject protected Provider<PlayVideoIntent> _videoIntentProvider;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// ApplicationData is initialized in RenveliaApp.onCreate, which runs before any activity
		// is created.
		_appData = ApplicationData.getInstance();
	}
	
	/**
	 * Needs a layout containing R.id.animator already set. It clears that animator and makes a new
	 * extender, so calling it again restarts the stack with this view as root.
	 */
	public void addRootViewToAnimator(View view) {
		ViewAnimator animator = (ViewAnimator)findViewById(R.id.animator);
		animator.removeAllViews();
		
		_viewAnimatorExtender = new ViewAnimatorExtender(animator);
		_viewAnimatorExtender.addRootViewToAnimator(view);
	}
	
	/**
	 * Each stack method below silently does nothing while no root view has been set.
	 */
	protected void replaceViewWithView(View oldView, View newView) {
		if (_viewAnimatorExtender != null) {
			_viewAnimatorExtender.replaceViewWithView(oldView, newView);
		}
	}
	
	public void addViewToAnimator(View view) {
		if (_viewAnimatorExtender != null) {
			_viewAnimatorExtender.addViewToAnimator(view);
		}
	}
	
	public void popViewFromAnimator() {
		if (_viewAnimatorExtender != null) {
			_viewAnimatorExtender.popViewFromAnimator();
		}
	}
	
	/**
	 * Every receiver in this class funnels its intent here, so the views in the stack get the
	 * results.
	 */
	public void broadcastReceived(Intent intent) {
		if (_viewAnimatorExtender != null) {
			_viewAnimatorExtender.broadcastReceived(intent);
		}
	}

	/**
	 * Asks for confirmation first; only OK starts TicketShopTokenService, and Cancel just closes
	 * the dialog.
	 */
	public void onClickBuy(final SchedulePlayTimeVO schedulePlayTimeVO) {
		AlertDialog.Builder buyAlert = new AlertDialog.Builder(this);
		buyAlert.setTitle("Hinweis");
		buyAlert.setMessage("Sie werden zu unserem mobilen Ticketshop weitergeleitet");
		buyAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// The play time's oid becomes the "request" extra, and the "action" extra is null.
				callService(schedulePlayTimeVO.oid, null, TicketShopTokenService.class);
			}
		});
		buyAlert.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		
		buyAlert.show();
	}
	
	/**
	 * Any exception while building or starting the intent shows a toast, for example when no
	 * activity can handle it.
	 */
	public void playTrailer(MovieVO movieVO) {
		try
		{
			PlayVideoIntent intent = _videoIntentProvider.get();
			intent.setURL(movieVO.trailerUrl);
			startActivity(intent);
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), R.string.trailer_error, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * An ID unknown to the app data shows a toast instead of opening a view.
	 */
	public void showMovieDetail(String movieID)
	{
		MovieVO movieVO = _appData.getMovieByID(movieID);
		
		if (movieVO != null)
		{
			MovieDetailView movieDetail = new MovieDetailView(this, movieVO);
			movieDetail.listener = this;
			
			addViewToAnimator(movieDetail);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Der Film ist aktuell nicht in der App verfügbar", Toast.LENGTH_LONG).show();
		}
	}
	
	public void showMovieSchedule(MovieVO movieVO) {
		MovieScheduleView movieSchedules = new MovieScheduleView(this);
		movieSchedules.movieVO = movieVO;
		movieSchedules.listener = this;
		addViewToAnimator(movieSchedules);
	}
	
	public void showMovieSchedule(String movieID) {
		MovieScheduleView movieSchedules = new MovieScheduleView(this);
		// The lookup result is handed to the view unchecked, unlike in showMovieDetail.
		movieSchedules.movieVO = _appData.getMovieByID(movieID);
		movieSchedules.listener = this;
		addViewToAnimator(movieSchedules);
	}
	
	public void showReservationForm(SchedulePlayTimeVO schedulePlayTimeVO) {
		MovieReservationFormView movieReservationFormView = new MovieReservationFormView(this, schedulePlayTimeVO);
		movieReservationFormView.listener = this;
		addViewToAnimator(movieReservationFormView);
	}
	
	/**
	 * The reminder view opens only if the user is logged in, the movie is found, its reminder
	 * status is "0", it is in the main schedule, and no reminder for it exists at the current
	 * cinema. Each failed check shows its own toast instead.
	 */
	public void showReminder(String movieID)
	{
		// Falls back to the singleton if onCreate has not yet filled the field.
		if(_appData == null)
			_appData = ApplicationData.getInstance();
			
		MovieVO movieVO = _appData.getMovieByID(movieID);
		
		if(_appData.isLoggedIn())
		{
			if(movieVO != null)
			{
				String status = movieVO.reminder;
				if(status.equals("0"))
				{
					if(movieVO.isInMainSchedule())
					{
						// A reminder for this movie that already includes the current cinema
						// counts as a duplicate.
						if(_appData.getReminderInfo().getDetailWithMovieID(movieVO.uid) != null && _appData.getReminderInfo().getDetailWithMovieID(movieVO.uid).cinemaWithCinemaIDExists(_appData.getCinemaID()))
						{
							Toast.makeText(getApplicationContext(), getString(R.string.addReminderDouble), Toast.LENGTH_LONG).show();
						}
						else 
						{
							MovieReminderView movieReminderView = new MovieReminderView(this, movieVO);
							movieReminderView.listener = this;
							
							addViewToAnimator(movieReminderView);
						}
					}
					else
						Toast.makeText(getApplicationContext(), getString(R.string.setReminderNoMainSchedule), Toast.LENGTH_LONG).show();
					
		        }
				else if(status.equals("3"))
				{
					Toast.makeText(getApplicationContext(), getString(R.string.setReminderPreorder), Toast.LENGTH_LONG).show();
				}
				else 
				{
					Toast.makeText(getApplicationContext(), getString(R.string.setReminderLeaveSchedule), Toast.LENGTH_LONG).show();
				}
			}
			else 
			{
				Toast.makeText(getApplicationContext(), "Filmdaten konnten nicht gefunden werden.", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), getString(R.string.setReminderNoLogin), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Stores the new cinema, then starts MovieDataService with a force-reload action. Fresh data
	 * comes back through _movieDataReceiver.
	 */
	public void changeCinema(String cinemaID)
	{
		_appData.setCinemaID(cinemaID);
        callService("de.renvelia.intent.MovieDataReceiver.ForceReloadRequest", MovieDataService.class ); 
	}

	@Override
	public void onBackPressed()
	{
		// At the root view, back falls through to the default behaviour, which finishes the
		// activity.
		if (  _viewAnimatorExtender.isLastView() == false )
		{
			popViewFromAnimator();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	
	public void showLoggedIn() {
		ProfileLoggedInView profileLoggedInView = new ProfileLoggedInView(this);
		profileLoggedInView.settings = _appData;
		profileLoggedInView.listener = this;
		addViewToAnimator(profileLoggedInView);
	}
	
	/**
	 * A logged-in user goes straight to the profile view instead of the form.
	 */
	public void showLoginForm() {
		if (_appData.isLoggedIn()) {
			showLoggedIn();
		} else {
			ProfileLoginFormView profileLoginFormView = new ProfileLoginFormView(this);
			profileLoginFormView.settings = _appData;
			profileLoginFormView.listener = this;
			addViewToAnimator(profileLoginFormView);		
		}
	}

	/**
	 * Swaps the login form for the profile view instead of pushing the profile view on top.
	 */
	@Override
	public void showLoginSuccess(View currentView) {
		ProfileLoggedInView profileLoggedInView = new ProfileLoggedInView(this);
		profileLoggedInView.settings = _appData;
		profileLoggedInView.listener = this;
		
		replaceViewWithView(currentView, profileLoggedInView);
	}
	
	public void showRegisterForm() {
		ProfileRegisterFormView profileRegisterFormView = new ProfileRegisterFormView(this);
		profileRegisterFormView.settings = _appData;
		profileRegisterFormView.listener = this;
		addViewToAnimator(profileRegisterFormView);		
	}
	
	/**
	 * Clears the stored user before showing the login form in place of the profile view.
	 */
	@Override
	public void logout(View currentView) {
		// Reset user
		_appData.resetUser();

		ProfileLoginFormView profileLoginFormView = new ProfileLoginFormView(this);
		profileLoginFormView.settings = _appData;
		profileLoginFormView.listener = this;
		
		replaceViewWithView(currentView, profileLoginFormView);
	}
	
	public void openPolicy() {
		RegisterPolicyView registerPolicyView = new RegisterPolicyView(this);
		addViewToAnimator(registerPolicyView);	
	}

	@Override
	public void showRegisterSuccess(View currentView) {
		ProfileRegistrationSuccessView profileRegistrationSuccessView = new ProfileRegistrationSuccessView(this);
        replaceViewWithView(currentView, profileRegistrationSuccessView);
	}
	/**
	 * Sends only an "action" extra; use the three-argument form when the service needs input.
	 */
	protected void callService(String action, Class service)
	{
		Intent intent = new Intent(this, service);
   	    intent.putExtra("action", action);
   	    startService(intent);
	}
	/**
	 * The request must be Serializable so it can travel as an intent extra.
	 */
	protected void callService(Serializable requestVO, String action, Class service) {
		Intent intent = new Intent(this, service);
   	    intent.putExtra("request", requestVO);
   	    intent.putExtra("action", action); 
   	    startService(intent);
	}
	
	public void showMovieReservationSuccess(View currentView, ReservationVO reservationVO, SchedulePlayTimeVO schedulePlayTimeVO) 
	{
		MovieReservationSuccessView movieReservationSuccessView = new MovieReservationSuccessView(this, reservationVO, schedulePlayTimeVO);
        replaceViewWithView(currentView, movieReservationSuccessView);
	}

	public void showMovieReservationEmailForm() {
		MovieReservationEmailFormView movieReservationEmailFormView = new MovieReservationEmailFormView(this);
        movieReservationEmailFormView.listener = this;
        addViewToAnimator(movieReservationEmailFormView);
	}

	/**
	 * Each receiver below is an inner instance created with the activity and forwards its intents
	 * to broadcastReceived.
	 */
	private TicketReservationReceiver _ticketReservationReceiver = new TicketReservationReceiver()
	{
		@Override
		protected void onReceive(Intent intent)
		{
			AbstractActivity.this.broadcastReceived(intent);
		}
	};
	
	protected ReminderReceiver _reminderReceiver = new ReminderReceiver() {
		
		@Override
		protected void onReceive(Intent intent) 
		{
			// On a failed reminder fetch, the "response" extra text is shown as a toast before
			// views see the intent.
			if (intent.getAction().equals(ReminderReceiver.ON_FETCH_REMINDER_FAILED)) {
				Toast.makeText(getApplicationContext(), intent.getStringExtra("response"), Toast.LENGTH_LONG).show();
			}
			AbstractActivity.this.broadcastReceived(intent);
		}
	};
	
	protected MovieDataReceiver _movieDataReceiver = new MovieDataReceiver() {
		@Override
		protected void onReceive(Intent intent) {
			// Exceptions thrown while views handle movie data are swallowed here, so they never
			// leave the receiver.
			try
			{
				AbstractActivity.this.broadcastReceived(intent);
			}
			catch(Exception e)
			{
			}
		}
	};
	

	protected RegistrationReceiver _userRegistrationReceiver = new RegistrationReceiver() {
		@Override
		protected void onReceiveSuccess(Intent intent) {
			AbstractActivity.this.broadcastReceived(intent);
		}
	};
	
	protected FetchUserInfoReceiver _userInfoLoginReceiver = new FetchUserInfoReceiver() {
		
		@Override
		protected void onReceiveSuccess(Intent intent) {
			AbstractActivity.this.broadcastReceived(intent);
		}
	};
	
	protected TopBarButtonReceiver _topBarButtonReceiver = new TopBarButtonReceiver() {
		
		@Override
		protected void onReceive(Intent intent) {
			AbstractActivity.this.broadcastReceived(intent);
		}
	};
	
	
	
	/**
	 * Registering here and removing in onPause means views get results only while the activity is
	 * in the foreground. Each call adds one more filter to the same receiver.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		registerReceiver(_ticketReservationReceiver, TicketReservationReceiver.ON_SEND_TICKET_RESERVATION_RESPONSE_FILTER);
		registerReceiver(_ticketReservationReceiver, TicketReservationReceiver.ON_SEND_TICKET_RESERVATION_FAILED_FILTER);
		
		registerReceiver(_movieDataReceiver, MovieDataReceiver.ON_FETCH_MOVIE_DATA_RESPONSE_FILTER);
	    registerReceiver(_movieDataReceiver, MovieDataReceiver.ON_FETCH_MOVIE_DATA_FAILED_FILTER);
	    registerReceiver(_reminderReceiver,ReminderReceiver.ON_FETCH_REMINDER_RESPONSE_FILTER);
	    
	    registerReceiver(_reminderReceiver,ReminderReceiver.ON_REMINDER_REMOVE_RESPONSE_FILTER);
	    registerReceiver(_reminderReceiver,ReminderReceiver.ON_REMINDER_ADD_CINEMA_RESPONSE_FILTER);
	    registerReceiver(_reminderReceiver,ReminderReceiver.ON_REMINDER_REMOVE_CINEMA_RESPONSE_FILTER);
	    registerReceiver(_reminderReceiver,ReminderReceiver.ON_FETCH_REMINDER_FAILED_FILTER);
	    
	    
	    registerReceiver(_userInfoLoginReceiver, FetchUserInfoReceiver.ON_FETCH_USERINFO_RESPONSE_FILTER);
	    registerReceiver(_userInfoLoginReceiver, FetchUserInfoReceiver.ON_FETCH_USERINFO_FAILED_FILTER);
	    
	    registerReceiver(_userRegistrationReceiver, RegistrationReceiver.ON_SEND_REGISTRATION_RESPONSE_FILTER);
	    registerReceiver(_userRegistrationReceiver, RegistrationReceiver.ON_SEND_REGISTRATION_FAILED_FILTER);
	    
	    registerReceiver(_topBarButtonReceiver, TopBarButtonReceiver.ON_CLICK_ZOOM_FILTER);
	    registerReceiver(_topBarButtonReceiver, TopBarButtonReceiver.ON_CLICK_PREV_FILTER);
	    registerReceiver(_topBarButtonReceiver, TopBarButtonReceiver.ON_CLICK_NEXT_FILTER);
	    registerReceiver(_topBarButtonReceiver, TopBarButtonReceiver.ON_CLICK_FILTER_FILTER);
	    registerReceiver(_topBarButtonReceiver, TopBarButtonReceiver.ON_CLICK_FILTER_CLEAR_FILTER);
	    registerReceiver(_topBarButtonReceiver, TopBarButtonReceiver.ON_CLICK_CHANGE_CINEMA_FILTER);
	    
	}

	@Override
	protected void onPause() 
	{
		super.onPause();

		// One unregisterReceiver call removes every filter that receiver was registered with in
		// onResume.
		unregisterReceiver(_ticketReservationReceiver);
		unregisterReceiver(_movieDataReceiver);
		unregisterReceiver(_reminderReceiver);
		unregisterReceiver(_userInfoLoginReceiver);
		unregisterReceiver(_userRegistrationReceiver);
		unregisterReceiver(_topBarButtonReceiver);
	}
	
	public void resetToRoot() 
	{
		if (_viewAnimatorExtender != null) {
			_viewAnimatorExtender.resetToRoot();
		}
	}
	/**
	 * Unlike the guarded methods, this and the next three call the extender directly, so they need
	 * a root view set first.
	 */
	public boolean isModalOpen()
	{
		return _viewAnimatorExtender.isModalOpen();
	}
	public boolean isLastView()
	{
		return _viewAnimatorExtender.isLastView(); 
	}
	
	public void popModalFromViewAnimator()
	{
		_viewAnimatorExtender.popModalFromViewAnimator();
	}
	/**
	 * Marks the root view active through the extender; a no-op before a root exists.
	 */
	@Override
	public void setActive()
	{
		if (_viewAnimatorExtender != null) {
			_viewAnimatorExtender.setRootActive();
		}
	}
	
	public void viewDidAppear()
	{
		_viewAnimatorExtender.viewDidAppear();
	}
	
	/**
	 * Passes the new configuration to the views after the framework has handled it.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		_viewAnimatorExtender.onConfigurationChanged(newConfig);
	}
}
