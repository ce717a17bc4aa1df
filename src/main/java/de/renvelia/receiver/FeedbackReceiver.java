/*
 * Names the broadcast actions for sending feedback, a request plus a response and a failure
 * outcome, and builds filters for the two outcomes only. The receiver base forwards each delivered
 * intent to one abstract method, leaving the context out.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class FeedbackReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String ON_SEND_FEEDBACK_REQUEST = "de.renvelia.intent.FeedbackReceiver.Request";
    public static final String ON_SEND_FEEDBACK_RESPONSE = "de.renvelia.intent.FeedbackReceiver.Response";
    public static final String ON_SEND_FEEDBACK_FAILED = "de.renvelia.intent.FeedbackReceiver.Failed";

    /**
     * The intent filter.
     */
    public static final IntentFilter ON_SEND_FEEDBACK_RESPONSE_FILTER = new IntentFilter(ON_SEND_FEEDBACK_RESPONSE);
    /**
     * Both filters are shared static instances, so adding an action to one changes it for every
     * registration that uses it.
     */
    public static final IntentFilter ON_SEND_FEEDBACK_FAILED_FILTER = new IntentFilter(ON_SEND_FEEDBACK_FAILED);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        onReceive(intent);
    }
    
    protected abstract void onReceive(Intent intent);
}
