/*
 * Names one broadcast action per top bar button, zoom, previous, next, filter, clear filter and
 * change cinema, each with a filter matching only that action. The receiver base forwards each
 * delivered intent to one abstract method without the context, so a receiver registered for
 * several buttons reads the intent's action to know which was clicked.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class TopBarButtonReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String ON_CLICK_ZOOM = "de.renvelia.intent.TopBarButtonReceiver.Zoom";
    public static final String ON_CLICK_PREV = "de.renvelia.intent.TopBarButtonReceiver.Prev";
    public static final String ON_CLICK_NEXT = "de.renvelia.intent.TopBarButtonReceiver.Next";
    public static final String ON_CLICK_FILTER = "de.renvelia.intent.TopBarButtonReceiver.Filter";
    /**
     * A separate action from the filter button, so the filter button's filter does not match it.
     */
    public static final String ON_CLICK_FILTER_CLEAR = "de.renvelia.intent.TopBarButtonReceiver.FilterClear";
    public static final String ON_CLICK_CHANGE_CINEMA = "de.renvelia.intent.TopBarButtonReceiver.ChangeCinema";

    /**
     * The intent filter.
     */
    public static final IntentFilter ON_CLICK_ZOOM_FILTER = new IntentFilter(ON_CLICK_ZOOM);
    public static final IntentFilter ON_CLICK_PREV_FILTER = new IntentFilter(ON_CLICK_PREV);
    public static final IntentFilter ON_CLICK_NEXT_FILTER = new IntentFilter(ON_CLICK_NEXT);
    public static final IntentFilter ON_CLICK_FILTER_FILTER = new IntentFilter(ON_CLICK_FILTER);
    public static final IntentFilter ON_CLICK_FILTER_CLEAR_FILTER = new IntentFilter(ON_CLICK_FILTER_CLEAR);
    public static final IntentFilter ON_CLICK_CHANGE_CINEMA_FILTER = new IntentFilter(ON_CLICK_CHANGE_CINEMA);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every button action comes through here, so the action string is the only thing that
        // tells the clicks apart.
        onReceive(intent);
    }

    /**
     * @param intent the intent.
     */
    protected abstract void onReceive(Intent intent);
}
