package de.renvelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import de.renvelia.R;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.view.CinemaPickerView;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 
 * Choose the prefered cinema
 * 
 */
public class CinemaPickerActivity extends RoboActivity {

	/** picker view **/
	@InjectView(R.id.picker)
	private CinemaPickerView _picker;

	/** not in my list button **/
	@InjectView(R.id.btnCinemaNotListed)
	private View _btnNotListed;

	/** the applications model **/
	private ApplicationData _appData;

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cinemapicker);

		// get applications model
		this._appData = ApplicationData.getInstance();
		_appData.currentContext = this;

		// With no cinema data the picker stays uninitialised, and the user can only reload the
		// data or report a missing cinema.
		if (_appData.cinema.getAllCinemas().size() > 0) {
			_picker.init(_appData.cinema.getAllCinemas());
		} else {
			AlertDialog.Builder noDataAlert = new AlertDialog.Builder(this);
			noDataAlert.setTitle("Hinweis");
			noDataAlert.setCancelable(false);
			noDataAlert
					.setMessage("Wir haben leider keine Kinodaten gefunden. Sie müssen die Daten erneut laden, um die verfügbaren Kinos anzeigen zu können.");
			noDataAlert.setPositiveButton("Neu laden",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// Clears the stored cinema-data update date, then opens the loading
							// screen again.
							_appData.setLastCinemaDataUpdateDate(null);
							Intent intent = new Intent(getApplicationContext(), DataLoadingActivity.class);
							// in place of the loading screen below and this picker
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
			noDataAlert.show();
		}

		// Choosing a cinema is the only way out of this screen, because back is blocked; the id is
		// stored and the caller gets RESULT_OK.
		_picker.set_listener(new CinemaPickerView.Listener() {
			public void onChange(String cinemaID) {
				_appData.setCinemaID(cinemaID);
				// init app
				setResult(RESULT_OK);
				finish();
			}
		});

		// dialog not in my list
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.notListedCinemas))
				.setTitle(getString(R.string.notListedTitle))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.notListedBtnLabel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		// Built once and shown again on each tap of the not-listed button; the user must press its
		// button to close it.
		final AlertDialog alert = builder.create();

		_btnNotListed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alert.show();
			}
		});
	}

	/**
	 * Prevent the default action on back press
	 */
	@Override
	public void onBackPressed() {
		// prevent the default action
	}

	/**
	 * Use a 32-bit window format
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Sets a 32-bit RGBA window format once the window exists.
		window.setFormat(PixelFormat.RGBA_8888);
	}
}
