/*
 * Names broadcast actions for a splash screen fetch: a request, a response, and a skip outcome in
 * place of a failure one. Filters exist for response and skip, and the receiver base forwards each
 * delivered intent to one abstract method without the context.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class FetchSplashScreenReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String ON_FETCH_SPLASHSCREEN_REQUEST = "de.renvelia.intent.FetchSplashScreenReceiver.Request";
    public static final String ON_FETCH_SPLASHSCREEN_RESPONSE = "de.renvelia.intent.FetchSplashScreenReceiver.Response";
    public static final String ON_FETCH_SPLASHSCREEN_SKIP = "de.renvelia.intent.FetchSplashScreenReceiver.Skip";

    /**
     * The intent filter.
     */
    public static final IntentFilter ON_FETCH_SPLASHSCREEN_RESPONSE_FILTER = new IntentFilter(ON_FETCH_SPLASHSCREEN_RESPONSE);

    public static final IntentFilter ON_FETCH_SPLASHSCREEN_SKIP_FILTER = new IntentFilter(ON_FETCH_SPLASHSCREEN_SKIP);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Skip and response arrive here alike; only the intent's action tells which one was
        // matched.
        onReceive(intent);
    }

    protected abstract void onReceive(Intent intent);
}
