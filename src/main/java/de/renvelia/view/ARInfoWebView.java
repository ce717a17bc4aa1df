/*
 * Flipper page titled from a string resource that inflates the profile_faq layout and loads a
 * fixed FAQ page into its WebView.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebView;

import de.renvelia.R;

public class ARInfoWebView extends AbstractViewFlipperView {

	public ARInfoWebView(Context context) {
		super(context);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.profile_faq, this);
		
		String title = getResources().getString(R.string.titlePosterCam);
		setTitle(title);
		
		WebView infoWebView = (WebView) findViewById(R.id.webview);
		// The load starts in the constructor, before the page is ever shown.
		infoWebView.loadUrl("http://m.moviehouse.example/Mobile/Content/PosterCam-FAQ/217?type=inapp");
	}
	
	@Override
	public int getTitleType() {
		return  AbstractViewFlipperView.TITLE_STANDARD;
	}

}
