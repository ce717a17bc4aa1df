/*
 * Holds one broadcast action and a filter that matches only that action; onReceive stays abstract,
 * so each subclass handles the intent with the context.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class SettingsRequestReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String INTENT_ACTION = "com.finekost.renvelia.intent.LoginRequest";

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
