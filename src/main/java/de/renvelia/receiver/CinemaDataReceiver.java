/*
 * Names the broadcast actions of a cinema data fetch, one request and two outcomes, and gives a
 * receiver base that passes each delivered intent to a single abstract method without the context.
 * Only the two outcome actions get filters, so receivers built on this class listen for results.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class CinemaDataReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String ON_FETCH_CINEMA_DATA_REQUEST = "de.renvelia.intent.CinemaData.Request";
    public static final String ON_FETCH_CINEMA_DATA_RESPONSE = "de.renvelia.intent.CinemaData.Response";
    public static final String ON_FETCH_CINEMA_DATA_FAILED = "de.renvelia.intent.CinemaData.Failed";

    /**
     * The intent filter.
     */
    public static final IntentFilter ON_FETCH_CINEMA_DATA_RESPONSE_FILTER = new IntentFilter(ON_FETCH_CINEMA_DATA_RESPONSE);
    public static final IntentFilter ON_FETCH_CINEMA_DATA_FAILED_FILTER = new IntentFilter(ON_FETCH_CINEMA_DATA_FAILED);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwarding drops the context, so an implementation that needs one must hold its own.
        onReceive(intent);
    }

    protected abstract void onReceive(Intent intent);
}
