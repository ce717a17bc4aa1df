/*
 * Names a success and a failure broadcast action for a user info fetch, each with its own filter,
 * and a receiver base that forwards intents to one abstract method.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class FetchUserInfoReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String ON_FETCH_USERINFO_RESPONSE = "de.renvelia.intent.UserInfoDataRequestReceiverSuccess";
    public static final String ON_FETCH_USERINFO_FAILED = "de.renvelia.intent.UserInfoDataRequestReceiverFailed";

    /**
     * The intent filter.
     */
    public static final IntentFilter ON_FETCH_USERINFO_RESPONSE_FILTER = new IntentFilter(ON_FETCH_USERINFO_RESPONSE);
    public static final IntentFilter ON_FETCH_USERINFO_FAILED_FILTER = new IntentFilter(ON_FETCH_USERINFO_FAILED);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every delivered intent goes to onReceiveSuccess, whichever filter matched it, so a
        // receiver registered for the failure action must check the intent's action.
        onReceiveSuccess(intent);
    }

    protected abstract void onReceiveSuccess(Intent intent);
}
