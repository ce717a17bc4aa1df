/*
 * Builds the reminder page: when the user is logged in it shows reminders grouped by status,
 * otherwise a login prompt whose button asks the listener for the login form. On each appearance
 * the list is cleared and rebuilt from the reminder info already held in _appData, and then a
 * fetch is requested through callService. When the matching fetch broadcast arrives, the list is
 * cleared and rebuilt again. Each ReminderItemView reports taps back to this view, which forwards
 * them unchanged to its own Listener, so the host only has to listen to this one object.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.ReminderService;
import de.renvelia.model.vo.ReminderDetailVO;
import de.renvelia.util.DIPPXCalculator;

import java.util.List;

public class ReminderListView extends AbstractViewFlipperView implements ReminderItemView.Listener {

    /**
     * Host callbacks; must be assigned before the login button or any reminder item is tapped,
     * because every forwarding call uses it without a check.
     */
    public Listener listener;

    private RelativeLayout _reminderListView;
    private LinearLayout _reminderNotLoggedIn;
    private LinearLayout _reminderList;

    /**
     * Header artwork for the status 1 and status 2 sections; the status 0 header sets none and
     * shows whatever the badge layout itself defines.
     */
    private Drawable _badgeImg1;
    private Drawable _badgeImg2;
    private Drawable _badgeIco1;
    private Drawable _badgeIco2;

    /**
     * Section captions, numbered after the status value of the section each one labels.
     */
    private String _badgeText0;
    private String _badgeText1;
    private String _badgeText2;

    public ReminderListView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reminder_list, this);

        setTitle(getContext().getString(R.string.titleReminder));

		_badgeText0 = getResources().getString(R.string.reminderBadge0);
		_badgeText1 = getResources().getString(R.string.reminderBadge1);
		_badgeText2 = getResources().getString(R.string.reminderBadge2);

        _badgeImg1 = getResources().getDrawable(R.drawable.reminder_short_in_program_header2x);
        _badgeImg2 = getResources().getDrawable(R.drawable.reminder_not_in_program_header2x);
        _badgeIco1 = getResources().getDrawable(R.drawable.reminder_short_in_program_icon_2x);
        _badgeIco2 = getResources().getDrawable(R.drawable.reminder_not_in_program_icon_2x);

        _reminderList = (LinearLayout)findViewById(R.id.reminderList);
        _reminderListView = (RelativeLayout) findViewById(R.id.reminderListView);
        _reminderNotLoggedIn = (LinearLayout)findViewById(R.id.reminderLogin);

        ImageView _reminderLoginBtn = (ImageView) findViewById(R.id.btnReminderLogin);
        _reminderLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.showLoginForm();
            }
        });
    }

    /**
     * Toggles between the list container and the login prompt. The clear before fillList matters
     * because fillList only appends; without it every reappearance would stack another full copy
     * of all sections. Held data is drawn first so the page is not empty while the fetch runs.
     */
    @Override
    public void viewDidAppear() {
        if(_appData.isLoggedIn()) {
            _reminderListView.setVisibility(VISIBLE);
            _reminderNotLoggedIn.setVisibility(GONE);
            _reminderList.removeAllViews();
            fillList();
            // Asks for fresh reminders; the redraw with the fetched data happens in
            // broadcastReceived when the ReminderFetchReceiver action is seen.
            callService("de.renvelia.intent.ReminderFetchReceiver.Request", ReminderService.class);
        } else {
            _reminderListView.setVisibility(GONE);
            _reminderNotLoggedIn.setVisibility(VISIBLE);
        }
    }

    @Override
    public void broadcastReceived(Intent intent) {
        // The fetched reminders replace the list built from the data held before.
        if (intent.getAction().equals("de.renvelia.intent.ReminderFetchReceiver")) {
            _reminderList.removeAllViews();
            fillList();
        }
    }

    /**
     * Appends one section per status in the fixed order 1, 0, 2 by scanning the whole list three
     * times, so items keep their list order within a section and null entries are skipped. A
     * header is added only before the first match, so a status with no reminders gets no header.
     * Example: statuses [0, 2, 1, 0] produce header 1, the status 1 item, header 0, both status 0
     * items, header 2, the status 2 item. Missing reminder info or a missing data list leaves the
     * container untouched.
     */
    private void fillList() {
        // Converts the 10 dip header spacing into pixels for the current screen density.
        DIPPXCalculator dipCalc = new DIPPXCalculator(getContext());

        if (_appData != null) {
            if (_appData.getReminderInfo() != null && _appData.getReminderInfo().data != null) {
                List<ReminderDetailVO> reminderDetails = _appData.getReminderInfo().data;

                LinearLayout.LayoutParams sectionHeaderLayoutParams;

                boolean addHeader;

                LayoutInflater inflater = LayoutInflater.from(getContext());
                ImageView iBadge, ico;
                TextView tBadge;

                // one section per status, each with its own header: 1, then 0, then 2
                addHeader = true;
                for (ReminderDetailVO details : reminderDetails) {
                    // Only status 1 entries belong to this pass; addHeader is reset to true before
                    // each pass so every section can get its own header.
                    if (details != null && details.status == 1) {
                        if (addHeader) {
                            addHeader = false;

                            // Inflated without a parent, so the header has no layout params until
                            // addView gives it the container's defaults; that is why the margin is
                            // changed only after adding.
                            View _sectionHeader = inflater.inflate(R.layout.reminder_badge, null);

                            iBadge = (ImageView) _sectionHeader.findViewById(R.id.reminderBadgeImg);
                            iBadge.setImageDrawable(_badgeImg1);
                            ico = (ImageView) _sectionHeader.findViewById(R.id.reminderBadgeIco);
                            ico.setImageDrawable(_badgeIco1);
                            tBadge = (TextView) _sectionHeader.findViewById(R.id.reminderBadgeText);
                            tBadge.setText(_badgeText1);

                            _reminderList.addView(_sectionHeader);

                            // The cast holds because _reminderList is a LinearLayout, whose
                            // addView assigned LinearLayout.LayoutParams.
                            sectionHeaderLayoutParams = (LinearLayout.LayoutParams) _sectionHeader.getLayoutParams();
                            sectionHeaderLayoutParams.topMargin = dipCalc.dipToPx(10.0F);
                            _sectionHeader.setLayoutParams(sectionHeaderLayoutParams);
                        }

                        ReminderItemView item = new ReminderItemView(getContext(), details);
                        // Routes the item's taps to showReminderInfo and showReminderSettings
                        // below.
                        item.listener = this;
                        _reminderList.addView(item);
                    }
                }

                addHeader = true;
                for (ReminderDetailVO details : reminderDetails) {
                    if (details != null && details.status == 0) {
                        if (addHeader) {
                            addHeader = false;

                            View _sectionHeader = inflater.inflate(R.layout.reminder_badge, null);

                            // This header only sets its caption; its image views keep the defaults
                            // from the badge layout.
                            tBadge = (TextView) _sectionHeader.findViewById(R.id.reminderBadgeText);
                            tBadge.setText(_badgeText0);

                            _reminderList.addView(_sectionHeader);
                            sectionHeaderLayoutParams = (LinearLayout.LayoutParams) _sectionHeader.getLayoutParams();
                            sectionHeaderLayoutParams.topMargin = dipCalc.dipToPx(10.0F);
                            _sectionHeader.setLayoutParams(sectionHeaderLayoutParams);
                        }

                        ReminderItemView item = new ReminderItemView(getContext(), details);
                        item.listener = this;
                        _reminderList.addView(item);
                    }
                }

                addHeader = true;
                for (ReminderDetailVO details : reminderDetails) {
                    if (details != null && details.status == 2) {
                        if (addHeader) {
                            addHeader = false;
                            View _sectionHeader = inflater.inflate(R.layout.reminder_badge, null);

                            iBadge = (ImageView) _sectionHeader.findViewById(R.id.reminderBadgeImg);
                            iBadge.setImageDrawable(_badgeImg2);
                            ico = (ImageView) _sectionHeader.findViewById(R.id.reminderBadgeIco);
                            ico.setImageDrawable(_badgeIco2);
                            tBadge = (TextView) _sectionHeader.findViewById(R.id.reminderBadgeText);
                            tBadge.setText(_badgeText2);

                            _reminderList.addView(_sectionHeader);

                            sectionHeaderLayoutParams = (LinearLayout.LayoutParams) _sectionHeader.getLayoutParams();
                            sectionHeaderLayoutParams.topMargin = dipCalc.dipToPx(10.0F);
                            _sectionHeader.setLayoutParams(sectionHeaderLayoutParams);
                        }

                        ReminderItemView item = new ReminderItemView(getContext(), details);
                        item.listener = this;
                        _reminderList.addView(item);
                    }
                }
            }
        }
    }

    /**
     * Relays the item tap unchanged to the host listener, as does showReminderSettings.
     */
    @Override
    public void showReminderInfo(ReminderDetailVO reminderDetailVO) {
        listener.showReminderInfo(reminderDetailVO);
    }

    @Override
    public void showReminderSettings(ReminderDetailVO reminderDetailVO) {
        listener.showReminderSettings(reminderDetailVO);
    }

    /**
     * Callbacks the host implements: the two reminder actions come from list items, showLoginForm
     * from the login button.
     */
    public interface Listener {
        void showReminderInfo(ReminderDetailVO reminderDetailVO);
        void showReminderSettings(ReminderDetailVO reminderDetailVO);
        void showLoginForm();
    }
}
