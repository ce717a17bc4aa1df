/*
 * Shows, for one movie, a message naming the selected cinema together with up to three cinemas
 * from the movie's reminder entry, each captioned with its short name. Only cinemas whose entry
 * marks the movie as available get a tap action. The current cinema opens the movie detail, while
 * any other cinema first asks for confirmation in a dialog before the listener is told to change
 * cinema. After a confirmed change, a movie data response broadcast opens the detail once the
 * current cinema equals the chosen one.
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
import de.renvelia.model.vo.CinemaVO;
import de.renvelia.model.vo.ReminderCinemaVO;
import de.renvelia.model.vo.ReminderDetailVO;

import java.util.ArrayList;
import java.util.List;

public class ReminderMovieNotAvailableInCinemaView extends AbstractViewFlipperView {

    public Listener listener;

    private TextView _copy;
    /**
     * Set only when the user confirms the switch dialog; broadcastReceived needs it to match the
     * new current cinema before opening the detail.
     */
    private String _tmpCinemaID;

    private String _movieID;
    private List<StandardListItemView> _defaultCinemas;

    public ReminderMovieNotAvailableInCinemaView(Context context, String movieID) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reminder_movie_not_available_in_cinema, this);

        setTitle(getContext().getString(R.string.titleReminder));

        _movieID = movieID;
        // The three slots are addressed by position, so this order decides which reminder cinema
        // each button shows.
        _defaultCinemas = new ArrayList<StandardListItemView>();
        _defaultCinemas.add((StandardListItemView)findViewById(R.id.btnReminderDefaultCinema1));
        _defaultCinemas.add((StandardListItemView)findViewById(R.id.btnReminderDefaultCinema2));
        _defaultCinemas.add((StandardListItemView)findViewById(R.id.btnReminderDefaultCinema3));

        _copy = (TextView) findViewById(R.id.copy);
    }

    /**
     * Both ids must resolve in _appData.cinema, because their short names replace {CINEFROM} and
     * {CINETO} in the message. Only the positive button records the target and calls changeCinema;
     * the negative one just closes the dialog.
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

    public void update() {

    }

    @Override
    public void viewDidAppear() {
        super.viewDidAppear();

        String text = getResources().getString(R.string.reminderMovieNotAvailableInCinema).replace("{CINEMA}", _appData.cinema.getSelectedCinemaVO().shortname);
        _copy.setText(text);

        ReminderDetailVO reminderDetailVO = _appData.getReminderInfo().getDetailWithMovieID(_movieID);

        // Resetting caption, visibility and click handler up front means a slot left unfilled
        // below stays blank and inert.
        for (StandardListItemView item : _defaultCinemas) {
            item.setCaption("");
            item.setVisibility(INVISIBLE);
            item.setOnClickListener(null);
        }

        final String mainCinemaId = _appData.getCinemaID();

        // The slot index counts every entry, including null or unknown cinemas, which leave their
        // slot hidden; more than three entries are cut off. Example: [A with the movie, B without
        // it, unknown, C] shows A clickable, B as a plain caption, slot 3 hidden, and drops C.
        int pos = 0;
        for (final ReminderCinemaVO cinema : reminderDetailVO.cinemas) {
            if(pos < _defaultCinemas.size() && cinema != null) {
                CinemaVO cinemaVO = _appData.cinema.getCinemaVO(cinema.cinemaID);

                if(cinemaVO != null) {
                    String cinemaName = cinemaVO.shortname;
                    StandardListItemView alternativeCinema = _defaultCinemas.get(pos);
                    alternativeCinema.setCaption(cinemaName);
                    alternativeCinema.setVisibility(VISIBLE);

                    // Entries without the movie stay visible but do nothing when tapped, because
                    // the reset above removed their click handler.
                    if(cinema.movieAvailable) {
                        if (cinema.cinemaID.equals(mainCinemaId)) {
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
