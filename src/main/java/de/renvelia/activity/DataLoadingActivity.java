/*
 * Runs the startup sequence of data requests before opening MainActivity. A queue holds service
 * requests for cinema data, then movie data, then reminders if the user is logged in. Each request
 * is sent only after the broadcast reply to the previous one arrives, and when the queue is used
 * up MainActivity starts and this activity finishes. _currentStartupQueueIndex names the next item
 * to send, and a retry steps it back by one to resend the failed request. Receivers and their
 * filters are tracked in _receivers, which keeps registration per filter idempotent. onPause drops
 * all receivers, and onResume re-registers them and restarts the queue from index 0.
 */
package de.renvelia.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import de.renvelia.R;
import de.renvelia.RenveliaApp;
import de.renvelia.model.CinemaDataService;
import de.renvelia.model.MovieDataService;
import de.renvelia.model.ReminderService;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.StartupQueueVO;
import de.renvelia.receiver.CinemaDataReceiver;
import de.renvelia.receiver.MovieDataReceiver;
import de.renvelia.receiver.ReminderReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import roboguice.activity.RoboActivity;

public class DataLoadingActivity extends RoboActivity {

	// -------------------------------------------------------------------------
	// Properties
	// -------------------------------------------------------------------------

	/** the applications model **/
	private ApplicationData _appData;

	/** startup queue of service calls **/
	private ArrayList<StartupQueueVO> _queue;

	/** index of the next startup queue item **/
	private int _currentStartupQueueIndex;

	/** hashmap of registered receivers with its intent filters **/
	private HashMap<BroadcastReceiver, ArrayList<IntentFilter>> _receivers;

	// -------------------------------------------------------------------------
	// Android Lifecycle
	// -------------------------------------------------------------------------

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get applications model
		this._appData = ApplicationData.getInstance();
		// Records this activity as the current context in the shared model.
		_appData.currentContext = this;

		// create reciever map
		this._receivers = new HashMap<BroadcastReceiver, ArrayList<IntentFilter>>();
		setContentView(R.layout.loading);

		// register data update receiver
		this.registerDataReceiver(_cinemaDataReceiver,
				CinemaDataReceiver.ON_FETCH_CINEMA_DATA_RESPONSE_FILTER);

		// set progress
		this._currentStartupQueueIndex = 0;

		// listen for data updates
		this.registerDataReceiver(_cinemaDataReceiver,
				CinemaDataReceiver.ON_FETCH_CINEMA_DATA_RESPONSE_FILTER);
		// The response filter was already registered above; registerDataReceiver finds it in the
		// list and skips it, so only the failed filter is new here.
		this.registerDataReceiver(_cinemaDataReceiver,
				CinemaDataReceiver.ON_FETCH_CINEMA_DATA_FAILED_FILTER);
		this.registerDataReceiver(_movieDataReceiver,
				MovieDataReceiver.ON_FETCH_MOVIE_DATA_RESPONSE_FILTER);
		this.registerDataReceiver(_movieDataReceiver,
				MovieDataReceiver.ON_FETCH_MOVIE_DATA_FAILED_FILTER);
		this.registerDataReceiver(_reminderDataReceiver,
				ReminderReceiver.ON_FETCH_REMINDER_RESPONSE_FILTER);
		this.registerDataReceiver(_reminderDataReceiver,
				ReminderReceiver.ON_FETCH_REMINDER_FAILED_FILTER);

		// create startup queue
		this._queue = new ArrayList<StartupQueueVO>();
		// Cinema data comes first because its reply may open CinemaPickerActivity before anything
		// else is requested.
		this._queue.add(new StartupQueueVO(
				"de.renvelia.intent.CinemaData.Request",
				CinemaDataService.class));
		this._queue.add(new StartupQueueVO(
				"de.renvelia.intent.MovieDataReceiver.Request",
				MovieDataService.class));
		// The reminder request is queued only for a logged-in user, so the queue holds two or
		// three items.
		if (_appData.isLoggedIn()) {
			this._queue.add(new StartupQueueVO(
					"de.renvelia.intent.ReminderFetchReceiver.Request",
					ReminderService.class));
		}

		// delete old file
		if ((_appData.getLastInstalledVersion() != null)
				&& (!_appData.getLastInstalledVersion().equals(RenveliaApp.VERSION))) {
			// When the stored version differs from RenveliaApp.VERSION the cached files are
			// removed, and the finally block records the new version even if deletion throws. When
			// no version is stored, nothing is deleted and nothing is recorded here.
			try {
				deleteFile("cinemaData.dat");
				deleteFile("app.dat");
				deleteFile("reminder.json");
			} catch (Exception e) {
			} finally {
				_appData.setLastInstalledVersion(RenveliaApp.VERSION);
			}
		}

		// onResume, which follows, starts the queue
	}

	/**
	 * Call the next startup item from the queue
	 */
	private void callNextStartupItem() {
		// Equivalent to index < size; with two items, calls at index 0 and 1 send requests and the
		// call at index 2 finishes startup.
		if (this._currentStartupQueueIndex <= this._queue.size() - 1) {
			StartupQueueVO queueVO = this._queue
					.get(this._currentStartupQueueIndex);
			// Incremented before the request goes out, so while it is in flight the index already
			// names the following item.
			this._currentStartupQueueIndex++;
			this.callService(queueVO.action, queueVO.service);
		} else {
			this.startupFinish();
		}
	}

	/**
	 * 
	 * @param action
	 * @param service
	 */
	protected void callService(String action, Class service) {
		// The "action" extra names the request for the started service.
		Intent intent = new Intent(this, service);
		intent.putExtra("action", action);
		this.startService(intent);
	}

	/**
	 * Called when the activity resumes
	 */
	@Override
	protected void onResume() {
		// Receivers are re-registered here because onPause unregistered them.
		super.onResume();

		// listen for data updates
		this.registerDataReceiver(_cinemaDataReceiver,
				CinemaDataReceiver.ON_FETCH_CINEMA_DATA_RESPONSE_FILTER);
		this.registerDataReceiver(_cinemaDataReceiver,
				CinemaDataReceiver.ON_FETCH_CINEMA_DATA_FAILED_FILTER);
		this.registerDataReceiver(_movieDataReceiver,
				MovieDataReceiver.ON_FETCH_MOVIE_DATA_RESPONSE_FILTER);
		this.registerDataReceiver(_movieDataReceiver,
				MovieDataReceiver.ON_FETCH_MOVIE_DATA_FAILED_FILTER);
		this.registerDataReceiver(_reminderDataReceiver,
				ReminderReceiver.ON_FETCH_REMINDER_RESPONSE_FILTER);
		this.registerDataReceiver(_reminderDataReceiver,
				ReminderReceiver.ON_FETCH_REMINDER_FAILED_FILTER);

		// reset current queue index
		this._currentStartupQueueIndex = 0;

		// set progress
		this.callNextStartupItem();
	}

	/**
	 * Called when the activity pauses
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// While paused, replies are not received; the restart in onResume sends the requests
		// again.
		this.unregisterDataReceiver(_cinemaDataReceiver);
		this.unregisterDataReceiver(_movieDataReceiver);
		this.unregisterDataReceiver(_reminderDataReceiver);
	}

	// -------------------------------------------------------------------------
	// App Behaviour
	// -------------------------------------------------------------------------

	/**
	 * Call this when all startup queue tasks are done
	 */
	private void startupFinish() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		// finish removes the loading screen from the back stack.
		finish();
	}

	// -------------------------------------------------------------------------
	// Receiver
	// -------------------------------------------------------------------------

	/** called when cinema data was updated **/
	private CinemaDataReceiver _cinemaDataReceiver = new CinemaDataReceiver() {
		protected void onReceive(Intent intent) {
			Log.d("DataLoadingActivity",
					"CinemaDataSuccessReceiver - onDataUpdate");
			// Success and failure are checked with two separate ifs; only the failure branch
			// returns early.
			if (intent.getAction().equals(
					"de.renvelia.intent.CinemaData.Response")) {
				DataLoadingActivity.this.onCinemaDataUpdate();
			}
			if (intent.getAction().equals(
					"de.renvelia.intent.CinemaData.Failed")) {
				AlertDialog.Builder retryAlert = new AlertDialog.Builder(
						DataLoadingActivity.this);
				retryAlert.setTitle("Hinweis");
				retryAlert.setMessage(intent.getStringExtra("response"));
				retryAlert.setPositiveButton("Ja",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// Stepping back by one resends the failed request: after item 0
								// was sent the index is 1, so it drops to 0 and
								// callNextStartupItem sends item 0 again.
								_currentStartupQueueIndex--;
								callNextStartupItem();
							}
						});
				retryAlert.setNegativeButton("Nein",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// Declining the retry leads to the exit alert.
								showAppExitAlertCinemaData();
							}
						});
				retryAlert.show();
				return;
			}

		}
	};

	/** called when movie data was up to date **/
	private MovieDataReceiver _movieDataReceiver = new MovieDataReceiver() {
		protected void onReceive(Intent intent) {
			Log.d("DataLoadingActivity",
					"MovieDataSuccessReceiver - onDataUpdate");
			if (intent.getAction().equals(
					"de.renvelia.intent.MovieDataReceiver.Response")) {
				DataLoadingActivity.this.onMovieDataUpdate();
			} else if (intent.getAction().equals(
					"de.renvelia.intent.MovieDataReceiver.Failed")) {
				AlertDialog.Builder retryAlert = new AlertDialog.Builder(
						DataLoadingActivity.this);
				retryAlert.setTitle("Hinweis");
				retryAlert.setMessage(intent.getStringExtra("response"));
				retryAlert.setPositiveButton("Ja",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// Same retry trace as for cinema data: the index returns to the
								// movie item and it is sent again.
								_currentStartupQueueIndex--;
								callNextStartupItem();
							}
						});
				retryAlert.setNegativeButton("Nein",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								showAppExitAlertMovieData();
							}
						});
				retryAlert.show();
				return;
			}

		}
	};

	/** called when reminder data was up to date **/
	private ReminderReceiver _reminderDataReceiver = new ReminderReceiver() {
		protected void onReceive(Intent intent) {
			Log.d("DataLoadingActivity",
					"ReminderDataSuccessReceiver - onDataUpdate");
			// Broadcasts under both the response and the failed filter reach this handler, and
			// both advance the queue the same way.
			DataLoadingActivity.this.onReminderDataUpdate();
		}
	};

	// -------------------------------------------------------------------------
	// Data Update
	// -------------------------------------------------------------------------

	/**
	 * Called when the cinema data updated
	 */
	private void onCinemaDataUpdate() {

		// cinema not set - show cinema picker
		if (_appData.getCinemaID() == null) {

			// The picker is started without finishing this activity; when the picker finishes,
			// this activity resumes and the queue restarts.
			Intent intent = new Intent(getApplicationContext(),
					CinemaPickerActivity.class);
			startActivity(intent);

			// right away show data loading
		} else {
			this.callNextStartupItem();
		}

		// Unregistered after handling; onResume registers it again.
		this.unregisterDataReceiver(_cinemaDataReceiver);
	}

	/**
	 * Called when the movie data updated
	 */
	private void onMovieDataUpdate() {

		// reset cinema id if it's not available in movie data
		if (_appData.getCinemaID() != null
				&& _appData.cinema.cinemas != null
				&& _appData.cinema.getSelectedCinemaVO() == null) {
			// The selection is cleared when cinemas are loaded but the stored ID matches none of
			// them, so a later pass through onCinemaDataUpdate opens the picker.
			_appData.setCinemaID(null);
		}

		this.callNextStartupItem();
		// Advances first, then stops listening for movie data.
		this.unregisterDataReceiver(_movieDataReceiver);
	}

	/**
	 * Called when the reminder data was updated
	 */
	private void onReminderDataUpdate() {
		this.callNextStartupItem();
		this.unregisterDataReceiver(_reminderDataReceiver);
	}

	// -------------------------------------------------------------------------
	// Helper
	// -------------------------------------------------------------------------

	/**
	 * Register for data update
	 * 
	 * @param receiver
	 * @param filter
	 */
	private void registerDataReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// The map is keyed by receiver, and each receiver gets its own filter list; passing the
		// same filter constant twice registers it only once.
		if (this._receivers.get(receiver) == null) {
			this._receivers.put(receiver, new ArrayList<IntentFilter>());
		}
		if (!this._receivers.get(receiver).contains(filter)) {
			this._receivers.get(receiver).add(filter);
			this.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Unregister listener
	 * 
	 * @param receiver
	 */
	private void unregisterDataReceiver(BroadcastReceiver receiver) {
		// Removing the whole entry lets later registrations start a fresh list, matching
		// unregisterReceiver, which drops every filter of the receiver at once.
		if (this._receivers.get(receiver) != null) {
			this._receivers.remove(receiver);
			this.unregisterReceiver(receiver);
		}
	}

	/**
	 * Detect if stored movie data file exists
	 * 
	 * @return
	 */
	protected Boolean movieDataFileExists() {
		// Looks in the app's internal files directory, where the "app.dat" deleted in onCreate
		// also lives.
		File file = getApplicationContext().getFileStreamPath(
				"app.dat");
		return file.exists();
	}

	// -------------------------------------------------------------------------
	// Alerts
	// -------------------------------------------------------------------------

	/**
	 * Show alert before exiting the app cause data could not be loaded
	 */
	private void showAppExitAlertCinemaData() {
		AlertDialog.Builder exitAlert = new AlertDialog.Builder(this);
		exitAlert.setTitle("Hinweis");
		exitAlert.setMessage("Leider konnten keine Kinodaten geladen werden. Die App wird jetzt beendet. Bitte prüfen Sie Ihre Internetverbindung und starten Sie die App noch einmal.");
		exitAlert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// OK launches the home screen as a new task, which sends the app to the
						// background; this activity is not finished.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
		exitAlert.show();
	}

	/**
	 * Show alert before exiting the app cause data could not be loaded
	 */
	private void showAppExitAlertMovieData() {
		AlertDialog.Builder exitAlert = new AlertDialog.Builder(this);
		exitAlert.setTitle("Hinweis");
		exitAlert.setMessage("Leider konnten keine Filmdaten geladen werden. Die App kann ohne diese Daten nicht genutzt werden und wird jetzt beendet. Bitte prüfen Sie Ihre Internetverbindung und starten Sie die App noch einmal.");
		exitAlert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Same home-screen launch as the cinema exit alert, shown when movie data
						// fails and the retry is declined.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
		exitAlert.show();
	}

}
