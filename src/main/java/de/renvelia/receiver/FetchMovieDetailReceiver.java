/*
 * Names the broadcast actions of a movie detail fetch, a request with a response and a failure
 * outcome, and filters for the two outcomes. The receiver base forwards each delivered intent to
 * one abstract method without the context.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class FetchMovieDetailReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String ON_FETCH_MOVIEDETAIL_REQUEST = "de.renvelia.intent.FetchMovieDetailReceiver.Request";
    public static final String ON_FETCH_MOVIEDETAIL_RESPONSE = "de.renvelia.intent.FetchMovieDetailReceiver.Response";
    public static final String ON_FETCH_MOVIEDETAIL_FAILED = "de.renvelia.intent.FetchMovieDetailReceiver.Failed";

    /**
     * The intent filter.
     */
    public static final IntentFilter ON_FETCH_MOVIEDETAIL_RESPONSE_FILTER = new IntentFilter(ON_FETCH_MOVIEDETAIL_RESPONSE);

    /**
     * A receiver registered with both filters gets both outcomes in the same method and must read
     * the intent's action to tell them apart.
     */
    public static final IntentFilter ON_FETCH_MOVIEDETAIL_FAILED_FILTER = new IntentFilter(ON_FETCH_MOVIEDETAIL_FAILED);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        onReceive(intent);
    }

    protected abstract void onReceive(Intent intent);
}
