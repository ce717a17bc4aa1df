package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Listener for show and hide loader requests. Both actions reach the same method.
 */
public abstract class LoaderReceiver extends BroadcastReceiver {

    /**
     * <p>Action for showing the loader view.</p>
     **/
    public static final String ON_LOADER_SHOW_ACTION = "de.renvelia.intent.LoaderReceiverShowLoader";

    /**
     * <p>Action for hiding the loader view.</p>
     **/
    public static final String ON_LOADER_HIDE_ACTION = "de.renvelia.intent.LoaderReceiverHideLoader";
    
    /**
     * The intent filter.
     */
    public static final IntentFilter ON_LOADER_SHOW_FILTER = new IntentFilter(ON_LOADER_SHOW_ACTION);
    /**
     * The static filters are single shared instances, so adding actions to one changes it for
     * every later registration that uses it.
     */
    public static final IntentFilter ON_LOADER_HIDE_FILTER = new IntentFilter(ON_LOADER_HIDE_ACTION);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        onReceive(intent);
    }

    /**
     * @param intent the received intent.
     */
    protected abstract void onReceive(Intent intent);
}
