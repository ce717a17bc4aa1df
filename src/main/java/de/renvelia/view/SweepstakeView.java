/*
 * Inflates the sweepstake layout into this flipper view, sets its title from resources, and loads
 * the given address into the layout's web view.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebView;

import de.renvelia.R;

/**
 * Sweepstake page from a PosterCam link, shown in the view flipper's web view.
 */
public class SweepstakeView extends AbstractViewFlipperView {

	public SweepstakeView(Context context, String url) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sweepstake, this);

		setTitle(getResources().getString(R.string.titleSweepstake));

		WebView webview = (WebView) findViewById(R.id.webview);
		// The address is loaded as given; nothing here checks or changes it.
		webview.loadUrl(url);
	}
}
