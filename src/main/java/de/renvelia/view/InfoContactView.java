/*
 * Modal contact screen inflated from info_contact. It wires three buttons: the website button
 * opens a web page through an ACTION_VIEW intent, the call button reads a number from its own tag
 * and offers in a dialog to copy it to the clipboard, and the feedback button hands off to the
 * Listener. listener must be set before the feedback button is tapped.
 */
package de.renvelia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;

import de.renvelia.R;

public class InfoContactView extends AbstractViewFlipperView {
    public Listener listener;

    public InfoContactView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.info_contact, InfoContactView.this);

        setTitle(getContext().getString(R.string.titleInfoContact));

        findViewById(R.id.btnLinkWebsite).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.moviehouse.example"));
                // Starts the viewer from this view's context.
                getContext().startActivity(intent);
            }
        });

        findViewById(R.id.btnContactCall).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button's tag must hold the number as a String; with no tag, trim() throws.
                String num = (String) view.getTag();
                // Final so the dialog's click handler can use it.
                final String phoneNumber = num.trim();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Not cancelable, so only the two buttons close the dialog.
                builder.setMessage("Möchten Sie die Rufnummer in die Zwischenablage kopieren?")
                        .setCancelable(false)
                        .setPositiveButton("Kopieren",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Uses the older android.text ClipboardManager, whose
                                        // setText stores plain text.
                                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                        clipboard.setText(phoneNumber);
                                    }
                                });
                builder.setNegativeButton("Abbruch", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog without copying.
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        findViewById(R.id.btnContact2FeedbackBtn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Throws if no listener has been set.
                listener.showFeedback();
            }
        });
    }

    @Override
    public int getTitleType() {
        // Same modal title style as the other info screens here.
        return AbstractViewFlipperView.TITLE_MODAL;
    }

    public interface Listener {
        void showFeedback();
    }
}
