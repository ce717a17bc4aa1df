/*
 * Inflates the movie row layout, sets its title text to the fixed string "Ein Text" and paints the
 * AppBG colour behind it.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.renvelia.R;

public class ProgramListMovieItem extends LinearLayout {

	public ProgramListMovieItem(Context context, Object vo) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.movielist_item, this);

		((TextView) findViewById(R.id.movieTitle)).setText("Ein Text");
		setBackgroundResource(R.color.AppBG);
	}

}
