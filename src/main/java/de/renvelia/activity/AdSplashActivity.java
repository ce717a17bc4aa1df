/*
 * Shows a full-screen image ad at startup before handing over to DataLoadingActivity. On resume it
 * registers a receiver for the splash-screen response and skip broadcasts, then starts the fetch
 * service. A skip broadcast moves on at once. A response carries an image URL, which showSplash
 * displays with a timed progress bar. A Handler-driven runnable advances _progress, and reaching
 * 1, tapping the bar or an exception from loadImage each call nextView. The runnable and nextView
 * share _running and _progress, so clearing _running in nextView is what stops the timer.
 */
package de.renvelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import de.renvelia.R;
import de.renvelia.model.FetchSplashScreenService;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.receiver.FetchSplashScreenReceiver;
import de.renvelia.view.AdSplashProgressBGDrawable;
import de.renvelia.view.HTTPImageView;

import roboguice.activity.RoboActivity;

/**
 * 
 * Shows the full image ad on startup
 * 
 */
public class AdSplashActivity extends RoboActivity implements
		HTTPImageView.Listener {

	private static final String BASE_URL = "http://kino.example/Extern/App/PreRoll/";

	/** the applications model **/
	private ApplicationData _appData;

	/** background drawable of the progress bar **/
	private AdSplashProgressBGDrawable _barBG;
	/**
	 * Set true when the timer starts and false by nextView; the runnable reschedules itself only
	 * while this is true.
	 */
	private boolean _running = false;
	/**
	 * Countdown fraction from 0 to 1, shared between the timer runnable and nextView, which resets
	 * it to 0.
	 */
	private float _progress = 0;

	/** image view to display image **/
	private HTTPImageView _imgView;

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.adsplash);

		// get applications model
		this._appData = ApplicationData.getInstance();
	}
	
	/** 
	 * Called when the activity resumes
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// The same receiver object is registered under two filters, so the single
		// unregisterReceiver in onPause removes both registrations.
		registerReceiver(_fetchFetchSplashScreenReceiver, FetchSplashScreenReceiver.ON_FETCH_SPLASHSCREEN_RESPONSE_FILTER);
		registerReceiver(_fetchFetchSplashScreenReceiver, FetchSplashScreenReceiver.ON_FETCH_SPLASHSCREEN_SKIP_FILTER);
		
		// Sent after the receivers are registered so the service's reply broadcast has a listener.
		this.callService("de.renvelia.intent.FetchSplashScreenReceiver.Request", FetchSplashScreenService.class);
	}

	/** 
	 * Called when the activity pauses
	 */
	@Override
	protected void onPause(){
		super.onPause();
		
		// Unregistering on pause means a reply broadcast arriving while paused is not handled; the
		// next onResume registers again and sends a fresh request.
		unregisterReceiver(_fetchFetchSplashScreenReceiver);
	}
	
	/**
	 * Show the splash screen
	 */
	private void showSplash(String splashURL) {
		// get the views
		findViewById(R.id.loaderScreen).setVisibility(ImageView.GONE);
		findViewById(R.id.adScreen).setVisibility(ImageView.VISIBLE);

		// A new background drawable is created per call; the timer runnable updates this instance
		// through _barBG.
		_barBG = new AdSplashProgressBGDrawable();
		_imgView = (HTTPImageView) this.findViewById(R.id.imgSplash);
		final ImageView progessBar = (ImageView) this.findViewById(R.id.progressBar);
		progessBar.setBackgroundDrawable(_barBG);
		// Tapping the bar skips the rest of the countdown.
		progessBar.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					nextView();
				}
		});


		// timeout handler
		final Handler h = new Handler();
		final Runnable r = new Runnable() {
			public void run() {
				// Each tick adds 0.003 and reposts after 20 ms, so reaching 1 takes about 334
				// ticks, roughly 6.7 seconds plus scheduling delay.
				_progress += 0.003f;
				if (_progress >= 1) {
					// nextView clears _running, so the check below stops the loop in this same
					// tick and the bar is not redrawn at full progress.
					nextView();
				}
				if (_running) {
					_barBG.setProgress(_progress);
					h.postDelayed(this, 20);
				}
			}
		};
		_running = true;
		// post queues the first tick on the main thread's message loop instead of running it
		// inline.
		h.post(r);
		
		try {
			// The listener is set before loading so HTTPImageView callbacks reach this activity;
			// an exception thrown by loadImage skips the ad.
			_imgView.listener = this;
			_imgView.loadImage(splashURL);
		} catch (Exception e) {
			nextView(); // nothing to show
		}
	}

	// -------------------------------------------------------------------------
	// Behaviour
	// -------------------------------------------------------------------------

	/**
	 * Next View
	 */
	@Override
	public void nextView() {
		// Clearing _running first makes a tick that is still pending stop without rescheduling.
		_running = false;
		_progress = 0;
		Intent intent = new Intent(getApplicationContext(),
				DataLoadingActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 
	 * @param action
	 * @param service
	 */
	protected void callService(String action, Class service) {
		Intent intent = new Intent(this, service);
		intent.putExtra("action", action);
		this.startService(intent);
	}
	
	/**
	 * SplashScreen
	 */
	private FetchSplashScreenReceiver _fetchFetchSplashScreenReceiver = new FetchSplashScreenReceiver() {
		@Override
		protected void onReceive(Intent intent) {
			// A skip broadcast bypasses the ad; only the two actions below are acted on, and any
			// other action is ignored.
			if( intent.getAction().equals("de.renvelia.intent.FetchSplashScreenReceiver.Skip") ){
				nextView();
			}else if(intent.getAction().equals("de.renvelia.intent.FetchSplashScreenReceiver.Response")){
				// The "response" extra holds the image URL handed to showSplash.
				showSplash(intent.getStringExtra( "response" ));
			}
		}
	};

}
