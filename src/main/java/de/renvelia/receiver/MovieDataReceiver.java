/*
 * Names the broadcast actions of a movie data fetch: a plain request, a forced reload request, a
 * response and a failure. Only the last two have filters, and the receiver base forwards each
 * delivered intent to one abstract method without the context.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class MovieDataReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String ON_FETCH_MOVIE_DATA_REQUEST = "de.renvelia.intent.MovieDataReceiver.Request";
    /**
     * A separate action from the plain request, so code handling requests has to match each action
     * to get both kinds.
     */
    public static final String ON_FETCH_MOVIE_DATA_FORCE_RELOAD_REQUEST = "de.renvelia.intent.MovieDataReceiver.ForceReloadRequest";
    public static final String ON_FETCH_MOVIE_DATA_RESPONSE = "de.renvelia.intent.MovieDataReceiver.Response";
    public static final String ON_FETCH_MOVIE_DATA_FAILED = "de.renvelia.intent.MovieDataReceiver.Failed";

    /**
     * The intent filter.
     */
    public static final IntentFilter ON_FETCH_MOVIE_DATA_RESPONSE_FILTER = new IntentFilter(ON_FETCH_MOVIE_DATA_RESPONSE);
    public static final IntentFilter ON_FETCH_MOVIE_DATA_FAILED_FILTER = new IntentFilter(ON_FETCH_MOVIE_DATA_FAILED);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        onReceive(intent);
    }

    protected abstract void onReceive(Intent intent);
}
