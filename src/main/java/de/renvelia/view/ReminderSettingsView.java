/*
 * Shows one movie reminder: its title and up to three cinema slots, with the app's current cinema
 * sorted first. viewDidAppear rebuilds the slots from _appData on every call. Tapping a cinema
 * asks to remove just that cinema, or the whole reminder when it is the only one. A confirmed
 * dialog sends a request through callService to ReminderService. broadcastReceived handles the two
 * matching result actions: it refreshes the slots after a cinema removal, or pops the view through
 * listener after a reminder removal.
 */
package de.renvelia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.renvelia.R;
import de.renvelia.model.ReminderService;
import de.renvelia.model.vo.FetchRemoveCinemaFromReminderRequestVO;
import de.renvelia.model.vo.FetchRemoveReminderRequestVO;
import de.renvelia.model.vo.ReminderCinemaVO;
import de.renvelia.model.vo.ReminderDetailVO;

import java.util.ArrayList;
import java.util.List;

public class ReminderSettingsView extends AbstractViewFlipperView {
	
	/**
	 * The three cinema slots in layout order; slot i shows the i-th entry of the sorted cinema
	 * list.
	 */
	private List<TextView> 		_settingsCinemas;
	private String				_movieID;
	private TextView			_reminderSettingsTitle;
	private ImageView			_reminderDeleteBtn;
	/**
	 * Confirmation text with {CINEMA} and {MOVIE} placeholders, filled in by removeCinema; the two
	 * button labels below serve both dialogs.
	 */
	private String				_dialogDelTitle;
	private String				_dialogDelBtn1;
	private String				_dialogDelBtn2;
	
	/**
	 * Must be set before the add slot is tapped or a reminder-removed broadcast arrives, because
	 * both use it without a null check.
	 */
	public Listener	listener;
	
	public ReminderSettingsView(Context context, String movieID) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reminder_settings, this);
               
        setTitle(getContext().getString(R.string.titleReminderSettings));
        
        // Bind attributes of the inflated View to Objects
        
        _movieID = movieID;
        
        _reminderSettingsTitle = (TextView)this.findViewById(R.id.reminderSettingsTitle);
        
        // Adding order sets display order: the first slot gets the first sorted cinema, which is
        // the main cinema when the reminder contains it.
        _settingsCinemas = new ArrayList<TextView>();
		_settingsCinemas.add((TextView)this.findViewById(R.id.reminderSettingsCinema1));
		_settingsCinemas.add((TextView)this.findViewById(R.id.reminderSettingsCinema2));
		_settingsCinemas.add((TextView)this.findViewById(R.id.reminderSettingsCinema3));
		
		_reminderDeleteBtn = (ImageView)this.findViewById(R.id.btnReminderDelete);
		
		_dialogDelTitle = getResources().getString(R.string.reminderDelDialogTitle);
		_dialogDelBtn1 = getResources().getString(R.string.reminderDelDialogBtn1);
		_dialogDelBtn2 = getResources().getString(R.string.reminderDelDialogBtn2);
        
    }
	
	/* get the main cinema on first view position */
	private List<ReminderCinemaVO> getSortedReminderCinemas(List<ReminderCinemaVO> dataCinemas) {
		// Sorts in place: the entry matching the app's cinema ID moves to index 0 and the same
		// list is returned, e.g. [A, B, C] with C as main becomes [C, A, B]; if several match, the
		// last match moves; with no match the order stays as it was.
		ReminderCinemaVO mainCinema = null;
		for (ReminderCinemaVO cinema : dataCinemas) {
			if (cinema.cinemaID.equals(_appData.getCinemaID())) {
				mainCinema = cinema;
			}
		}
		if (mainCinema != null) {
			dataCinemas.remove(mainCinema);
			dataCinemas.add(0, mainCinema);
		}
		
		return dataCinemas;
	}
	
	@Override
	public void viewDidAppear() {
		super.viewDidAppear();
		
		// Reads the reminder from the shared app data on each call, so a rerun after a removal
		// shows the current cinema list.
		final ReminderDetailVO reminderDetailVO = _appData.getReminderInfo().getDetailWithMovieID(_movieID);
		
		_reminderSettingsTitle.setText(reminderDetailVO.name);
		
		List<ReminderCinemaVO> reminderCinema = getSortedReminderCinemas(reminderDetailVO.cinemas);
		
		// Clear every slot first. viewDidAppear runs again after a cinema is removed, and a
		// shorter list must not keep the old text, colour or click handlers.
		for (TextView _settingsCinema : _settingsCinemas) {
			_settingsCinema.setTextColor(getResources().getColor(R.color.textStandard));
			_settingsCinema.setText("");
			_settingsCinema.setOnClickListener(null);
		}
		
		for (int i = 0; i < reminderCinema.size(); i++) {
			// Captured for the click handler: with more than one cinema a tap removes only that
			// cinema, e.g. two cinemas lead to the removal dialog, while a single one leads to the
			// delete-reminder dialog.
			final int count = reminderCinema.size();
			final ReminderCinemaVO tmpCinema = reminderCinema.get(i);
			
			// Cinemas beyond the third, and those the app does not know, get no slot and are not shown.
			if (i < _settingsCinemas.size() && _appData.cinema.getCinemaVO(tmpCinema.cinemaID) != null) {
				String cinemaName = _appData.cinema.getCinemaVO(tmpCinema.cinemaID).shortname;
				_settingsCinemas.get(i).setText(cinemaName);
				_settingsCinemas.get(i).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (count > 1) {
							removeCinema(tmpCinema, reminderDetailVO);
						} else {
							deleteReminder();
						}
					}
				});
			}

		}
		
		// With fewer than three cinemas, the slot right after the last cinema becomes the
		// highlighted add entry, e.g. two cinemas put it in the third slot; with three there is no
		// free slot.
		if (reminderCinema.size() < 3) {
			
			int pos = reminderCinema.size();
			_settingsCinemas.get(pos).setTextColor(getResources().getColor(R.color.textHighlight));
			_settingsCinemas.get(pos).setText("Standort hinzufügen");
			_settingsCinemas.get(pos).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					listener.showAddCinemaToReminder(_movieID);
				}
			});
		}
		
		_reminderDeleteBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				deleteReminder();
			}
		});
		
	}
	
	@Override
	public void broadcastReceived(Intent intent) {
		// These two actions are the request actions used in removeCinema and deleteReminder,
		// without the .Request suffix.
		if (intent.getAction().equals("de.renvelia.intent.ReminderRemoveCinemaReceiver")) {
			Toast.makeText(getContext(), "Kino gelöscht", Toast.LENGTH_LONG).show();
			// Rebuilds the slots from the updated reminder data.
			this.viewDidAppear();
			
		} else if (intent.getAction().equals("de.renvelia.intent.ReminderRemoveReceiver")) {
			Toast.makeText(getContext(), "Reminder gelöscht", Toast.LENGTH_LONG).show();
			listener.popViewFromAnimator();
		}
	}
	
	public void removeCinema(final ReminderCinemaVO reminderCinema, final ReminderDetailVO details) {
		String cinemaName = _appData.cinema.getCinemaVO(reminderCinema.cinemaID).shortname;
		String movieName = "" + details.name;
		
		// Both placeholders are replaced by plain text substitution; a placeholder missing from
		// the text leaves it unchanged.
		String dialogTitle = _dialogDelTitle.replace("{CINEMA}", cinemaName).replace("{MOVIE}", movieName);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Not cancelable, so only the buttons close the dialog; the positive one sends the removal
        // request and the negative one only cancels.
        builder.setMessage(dialogTitle)
               .setCancelable(false)
               .setPositiveButton(_dialogDelBtn2, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   FetchRemoveCinemaFromReminderRequestVO requestVO = new FetchRemoveCinemaFromReminderRequestVO();
                	   requestVO.movieID = _movieID;
                	   requestVO.cinemaID = reminderCinema.cinemaID;
                	   callService(requestVO, "de.renvelia.intent.ReminderRemoveCinemaReceiver.Request", ReminderService.class);
                   }
               })
               .setNegativeButton(_dialogDelBtn1, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
        
	}
	
	private void deleteReminder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Removes the whole reminder for this movie, however many cinemas it has; the
        // reminder-removed action in broadcastReceived then pops this view.
        builder.setMessage("Möchten Sie den Film-Reminder wirklich löschen?")
               .setCancelable(false)
               .setPositiveButton(_dialogDelBtn2, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   FetchRemoveReminderRequestVO requestVO = new FetchRemoveReminderRequestVO();
                	   requestVO.movieID = _movieID;
                	   callService(requestVO, "de.renvelia.intent.ReminderRemoveReceiver.Request", ReminderService.class);
                   }
               })
               .setNegativeButton(_dialogDelBtn1, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * Navigation callbacks into the owner: leaving this view after a deletion, and opening the
	 * add-cinema screen for this movie.
	 */
	public interface Listener {
		public void popViewFromAnimator();
		public void showAddCinemaToReminder(String movieID);
	}
	
}
