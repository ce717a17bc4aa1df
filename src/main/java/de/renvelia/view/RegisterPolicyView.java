/*
 * Shows a privacy page inside a modal screen. The constructor inflates a layout holding a WebView,
 * sets the title and loads the page, and getTitleType marks the screen as modal.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebView;

import de.renvelia.R;

public class RegisterPolicyView extends AbstractViewFlipperView {
    public RegisterPolicyView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.profile_faq, this);

        setTitle("Datenschutz");

        WebView helpWebView = (WebView) findViewById(R.id.webview);

        helpWebView.loadUrl("http://m.kino.example/Mobile/Datenschutz?type=inapp");
    }

    public int getTitleType() {
        return AbstractViewFlipperView.TITLE_MODAL;
    }
}
