/*
 * Shows one reminder as a row with its name and one of two split buttons, chosen by the reminder's
 * status. Taps are forwarded, together with the row's reminder, to the Listener, which must be set
 * before the user taps.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.vo.ReminderDetailVO;

public class ReminderItemView extends RelativeLayout {
	public interface Listener {
        void showReminderInfo(ReminderDetailVO reminderDetailVO);
        void showReminderSettings(ReminderDetailVO reminderDetailVO);
    }
    public Listener listener;

	private ReminderDetailVO _reminderDetailVO;
	
	public ReminderItemView(Context context, ReminderDetailVO reminderDetailVO) {
		super(context, null);
	
		_reminderDetailVO = reminderDetailVO;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.reminder_item, this);
	
		TextView reminderTitle = (TextView)findViewById(R.id.reminderTitle);
		MultiButton btnReminderInfoSettings = (MultiButton)findViewById(R.id.btnReminderInfoSettings);
		MultiButton btnReminderSettings = (MultiButton)findViewById(R.id.btnReminderSettings);

		// initially set both buttons hidden
		btnReminderInfoSettings.setVisibility(View.INVISIBLE);
		btnReminderSettings.setVisibility(View.INVISIBLE);

		reminderTitle.setText(_reminderDetailVO.name);
		
		// status 2 shows only the settings button
		if (_reminderDetailVO.status == 2) {
			btnReminderInfoSettings.setVisibility(View.INVISIBLE);
			btnReminderSettings.setVisibility(View.VISIBLE);
		} else {
			// Every other status value shows the combined info and settings button.
			btnReminderInfoSettings.setVisibility(View.VISIBLE);
			btnReminderSettings.setVisibility(View.INVISIBLE);
		}
		
		btnReminderInfoSettings.setOnRatioClickListener(new MultiButton.OnRatioClickListener() {
			public void onClick(MultiButton mb, float ratioX) {
				// The button is split at 40 % of its width: a tap at 0.3 shows the info, and a tap
				// at 0.5 opens the settings.
				if(ratioX < 0.4) {
					// show info
					listener.showReminderInfo(_reminderDetailVO);
				} else {
					// show edit settings
					listener.showReminderSettings(_reminderDetailVO);
				}
			}
		});
		btnReminderSettings.setOnRatioClickListener(new MultiButton.OnRatioClickListener() {
			public void onClick(MultiButton mb, float ratioX) {
				// This button ignores the tap position; any tap opens the settings.
				listener.showReminderSettings(_reminderDetailVO);
			}
		});
	}
}
