/*
 * Modal FAQ page: inflates a layout holding a WebView, loads a fixed remote FAQ page into it and
 * reports the modal title style to the flipper framework.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebView;

import de.renvelia.R;

public class ProfileFAQView extends AbstractViewFlipperView {
		
	
	
	public ProfileFAQView(Context context) {
		super(context);
		
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.profile_faq, this); 
        
        setTitle(getResources().getString(R.string.titleSettingsFAQ));	

        WebView _txtContent = (WebView)findViewById(R.id.webview);
        // Loaded once in the constructor, so the page is not reloaded when the view reappears.
        _txtContent.loadUrl("http://m.moviehouse.example/Mobile/Content/App-FAQ/180?type=inapp");
        
        
	}
	
    @Override
	public int getTitleType() {
		return AbstractViewFlipperView.TITLE_MODAL;
	}

}
