/*
 * Inflates a fixed reminder layout into this flipper page and sets the reminder title; the page
 * keeps no listener, stored state or broadcast handling of its own.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;

import de.renvelia.R;

public class ReminderMovieNotPlayingAnywhereView extends AbstractViewFlipperView {

    public ReminderMovieNotPlayingAnywhereView(Context context, String movieID) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reminder_movie_not_playing_anywhere, this);

        setTitle(getContext().getString(R.string.titleReminder));
    }
}
