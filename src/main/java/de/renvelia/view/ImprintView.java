/*
 * Modal info screen that inflates the profile_faq layout into itself, sets the imprint title and
 * loads a fixed web page into the layout's WebView.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebView;

import de.renvelia.R;

public class ImprintView extends AbstractViewFlipperView {
	
	public ImprintView(Context context) {
		super(context);
				
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.profile_faq, ImprintView.this);
        
        setTitle(getResources().getString(R.string.titleInfoImprint));

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl("http://m.moviehouse.example/Mobile/Content/Impressum-Smartphone/209?type=inapp");
	}

	@Override
	public int getTitleType() {
		// Tells the flipper to show this view with the modal title style.
		return AbstractViewFlipperView.TITLE_MODAL;
	}

}
