/*
 * Holds one broadcast action and a filter matching only that action; onReceive stays abstract, so
 * subclasses get the context as well as the intent.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class EnterCinemaInfoReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String INTENT_ACTION = "com.finekost.renvelia.intent.CinemaInfo";

    /**
     * The intent filter.
     */
    public static final IntentFilter INTENT_FILTER = new IntentFilter(INTENT_ACTION);

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void onReceive(Context context, Intent intent);
}
