/*
 * Names broadcast actions for sending a registration, with filters for its success and failure
 * outcomes, and a receiver base that passes every delivered intent to onReceiveSuccess.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class RegistrationReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String ON_SEND_REGISTRATION_REQUEST = "de.renvelia.intent.RegistrationReceiverSuccess.Request";
    /**
     * The request action is this string plus a suffix; filters match actions exactly, so the
     * response filter does not catch requests.
     */
    public static final String ON_SEND_REGISTRATION_RESPONSE = "de.renvelia.intent.RegistrationReceiverSuccess";
    public static final String ON_SEND_REGISTRATION_FAILED = "de.renvelia.intent.RegistrationReceiverFailed";

    /**
     * The intent filter.
     */
    public static final IntentFilter ON_SEND_REGISTRATION_RESPONSE_FILTER = new IntentFilter(ON_SEND_REGISTRATION_RESPONSE);
    public static final IntentFilter ON_SEND_REGISTRATION_FAILED_FILTER = new IntentFilter(ON_SEND_REGISTRATION_FAILED);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Failure intents also arrive here when the failure filter is registered; the action tells
        // the cases apart.
        onReceiveSuccess(intent);
    }

    protected abstract void onReceiveSuccess(Intent intent);
}
