/*
 * Inflates the ar_info layout into itself and passes each of its three buttons' clicks to the
 * public listener field. The click handlers call the listener without a null check, so the
 * listener must be set before any button can be clicked.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.renvelia.R;

/**
 * The PosterCam help prompt: yes opens the help, no never asks again, later asks next time.
 */
public class ARInfoView extends LinearLayout {

	public interface Listener {
		void onClickYes();
		void onClickNo();
		void onClickLater();
	}

	/**
	 * Read at click time, not at construction, so it can be assigned after the view is built.
	 */
	public Listener listener;

	public ARInfoView(Context context) {
		super(context);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views as children, so findViewById
		// below finds the buttons.
		layoutInflater.inflate(R.layout.ar_info, this);

		findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickYes();
			}
		});
		findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickNo();
			}
		});
		findViewById(R.id.btnLater).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickLater();
			}
		});
	}
}
