/*
 * Holds one broadcast action and a filter matching only it; the class adds no onReceive, so
 * subclasses implement the framework method directly.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public abstract class EnterReminderReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String INTENT_ACTION = "com.finekost.renvelia.intent.EnterReminderRequest";

    /**
     * The intent filter.
     */
    public static final IntentFilter INTENT_FILTER = new IntentFilter(INTENT_ACTION);

}
