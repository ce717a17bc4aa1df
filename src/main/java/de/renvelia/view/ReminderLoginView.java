/*
 * Shows a page titled with the reminder title and a single login button; tapping it calls
 * showLoginForm on the public listener, which the host must assign first, as the click handler
 * uses it directly.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import de.renvelia.R;

public class ReminderLoginView extends AbstractViewFlipperView {

    public Listener listener;

    public ReminderLoginView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reminder_login, this);

        setTitle(getContext().getString(R.string.titleReminder));

        ImageView _reminderLoginBtn = (ImageView) findViewById(R.id.btnReminderLogin);
        _reminderLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.showLoginForm();
            }
        });
    }

    public interface Listener {
        void showLoginForm();
    }
}
