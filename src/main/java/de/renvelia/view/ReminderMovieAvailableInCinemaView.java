/*
 * Shows, for one movie, a message naming the selected cinema and up to three cinemas taken from
 * that movie's reminder entry. Each time the page appears, the three slots are reset and refilled.
 * Tapping the slot of the current cinema opens the movie detail through the listener, while
 * tapping another cinema opens a confirmation dialog. Confirming records the chosen cinema and
 * asks the listener to change cinema; when a movie data response broadcast arrives and the current
 * cinema equals the recorded one, the movie detail is opened.
 */
package de.renvelia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.vo.ReminderCinemaVO;
import de.renvelia.model.vo.ReminderDetailVO;

import java.util.ArrayList;
import java.util.List;

public class ReminderMovieAvailableInCinemaView extends AbstractViewFlipperView {

    public Listener listener;

    private TextView _copy;
    /**
     * Cinema chosen in the last confirmed dialog; broadcastReceived compares it with the current
     * cinema to tell that the switch has taken effect.
     */
    private String _tmpCinemaID;

    private String _movieID;
    private List<StandardListItemView> _defaultCinemas;

    public ReminderMovieAvailableInCinemaView(Context context, String movieID) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reminder_movie_available_in_cinema, this);

        setTitle(getContext().getString(R.string.titleReminder));

        _movieID = movieID;
        // Slots are filled by index, so this order fixes which reminder cinema lands in which
        // button.
        _defaultCinemas = new ArrayList<StandardListItemView>();
        _defaultCinemas.add((StandardListItemView)findViewById(R.id.btnReminderDefaultCinema1));
        _defaultCinemas.add((StandardListItemView)findViewById(R.id.btnReminderDefaultCinema2));
        _defaultCinemas.add((StandardListItemView)findViewById(R.id.btnReminderDefaultCinema3));

        _copy = (TextView) findViewById(R.id.copy);
    }

    /**
     * Looks up both ids in _appData.cinema to fill {CINEFROM} and {CINETO} in the dialog text. The
     * dialog is not cancelable, so the user has to press one of its two buttons, and the cinema
     * change itself is left to the listener.
     */
    public void switchCinema(String oldCinema, String newCinema) {
        final String nameOldCinema = _appData.cinema.getCinemaVO(oldCinema).shortname;
        final String nameNewCinema = _appData.cinema.getCinemaVO(newCinema).shortname;
        final String dialogTitle = getResources().getString(R.string.reminderDialogTitle).replace("{CINEFROM}", nameOldCinema).replace("{CINETO}", nameNewCinema);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        final String finalNewCinema = newCinema;

        builder.setMessage(dialogTitle).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.reminderDialogBtn2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        _tmpCinemaID = finalNewCinema;
                        listener.changeCinema(finalNewCinema);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.reminderDialogBtn1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void viewDidAppear() {
        super.viewDidAppear();

        String text = getResources().getString(R.string.reminderMovieAvailableInCinema).replace("{CINEMA}", _appData.cinema.getSelectedCinemaVO().shortname);
        _copy.setText(text);

        ReminderDetailVO reminderDetailVO = _appData.getReminderInfo().getDetailWithMovieID(_movieID);

        // Every slot is cleared, hidden and stripped of its click handler first, so a slot not
        // refilled below keeps no caption or action from an earlier appearance.
        for (StandardListItemView item : _defaultCinemas) {
            item.setCaption("");
            item.setVisibility(INVISIBLE);
            item.setOnClickListener(null);
        }

        // Captured once, so each click handler compares against the cinema that was current when
        // the page appeared.
        final String mainCinemaId = _appData.getCinemaID();

        // pos advances for every entry, even a null one or one unknown to _appData.cinema, so such
        // an entry leaves its slot hidden; entries past the third are ignored. Example: cinemas
        // [A, unknown, B, C] put A in slot 1, leave slot 2 hidden, put B in slot 3 and drop C.
        int pos = 0;
        for (final ReminderCinemaVO cinema : reminderDetailVO.cinemas) {
            if(pos < _defaultCinemas.size() && cinema != null && _appData.cinema.getCinemaVO(cinema.cinemaID) != null) {
                String cinemaName = _appData.cinema.getCinemaVO(cinema.cinemaID).shortname;
                StandardListItemView alternativeCinema = _defaultCinemas.get(pos);
                alternativeCinema.setCaption(cinemaName);
                alternativeCinema.setVisibility(VISIBLE);
                if(cinema.cinemaID.equals(mainCinemaId)) {
                    alternativeCinema.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.showMovieDetail(_movieID);
                        }
                    });
                } else {
                    alternativeCinema.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switchCinema(mainCinemaId, cinema.cinemaID);
                        }
                    });
                }
            }

            pos++;
        }
    }

    @Override
    public void broadcastReceived(Intent intent) {
        if(intent.getAction().equals("de.renvelia.intent.MovieDataReceiver.Response")) {
            if(_tmpCinemaID != null && _tmpCinemaID.equals(_appData.getCinemaID())) {
                listener.showMovieDetail(_movieID);
            }
        }
    }

    public interface Listener {
        public void changeCinema(String cinemaId);
        public void showMovieDetail(String movieID);
    }
}
