/*
 * Program tab screen: onCreate sets a ProgramHolder as the root view and makes this activity its
 * listener. Picking a showing there either opens a movie selection dialog or refuses with a toast,
 * and picking cinema info sends a broadcast. A change-cinema broadcast from the top bar pushes a
 * cinema picker onto the view animator. The dialog opened last is kept so that a configuration
 * change can hide it.
 */
package de.renvelia.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import de.renvelia.R;
import de.renvelia.model.vo.GridMovieVO;
import de.renvelia.view.MovieSelectionDialog;
import de.renvelia.view.ProfileCinemaPickerView;
import de.renvelia.view.ProgramHolder;

import java.util.Date;

public class ProgramActivity extends AbstractActivity implements ProgramHolder.Listener, MovieSelectionDialog.Listener,
									ProfileCinemaPickerView.Listener {

	private ProgramHolder _programHolder;
	private MovieSelectionDialog _popover;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.programm);
		
		_appData.currentContext = this;
		
		_programHolder = new ProgramHolder(this);
		_programHolder.listener = this;
		addRootViewToAnimator(_programHolder);
		
    }
	
	
	@Override
	public void	onCinemaInfoSelected() { 
		sendBroadcast(new Intent("com.finekost.renvelia.intent.CinemaInfo"));
		
	}
	
	@Override
	public void showMovieSelectionDialog(GridMovieVO gridMovieVO) {
		
		Date now = new Date();
		// The cutoff is fifteen minutes before now: at 20:00 it is 19:45.
		Date date15Minutes = new Date(now.getTime() - 15*60000);
		
		// A showing that started before the cutoff (19:30 at 20:00) gets the toast only if it is
		// buyable and a non-empty shop URL exists. A showing at 19:50, or any failed condition,
		// opens the dialog instead.
		if (date15Minutes.after(gridMovieVO.playtimeVO.time) && gridMovieVO.playtimeVO.buyable == true &&
			_appData.ticketshopmobileurl != null && !_appData.ticketshopmobileurl.equals(""))	{
			// The MINTICKETSHOP token in the string resource is replaced with the configured
			// minimum value from the application data.
			Toast.makeText(this, getString(R.string.schedules15MinutesAlert).replace("MINTICKETSHOP", "" + _appData.minTicketshop), Toast.LENGTH_LONG).show();
		} else {
			_popover = new MovieSelectionDialog(this, gridMovieVO, this, _appData.ticketshopmobileurl);
			_popover.show();	
		}
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only the most recently opened dialog is tracked, and it stays null until the first
		// dialog opens.
		if (_popover != null)
			_popover.hide();	
	}
	

	@Override
	public void broadcastReceived(Intent intent) {
		super.broadcastReceived(intent);
		
		if (intent.getAction().equals("de.renvelia.intent.TopBarButtonReceiver.ChangeCinema")) {
			showCinemaPicker();
		}
	}

	public void showCinemaPicker() {
		ProfileCinemaPickerView cinemaView = new ProfileCinemaPickerView(this);
		cinemaView.listener = this;
		addViewToAnimator(cinemaView);
	}

	
}
