/*
 * A shadow for every BroadcastReceiver that passes an intent on only while the receiver is still
 * among the application's registered receivers, checked at the moment of delivery. Otherwise the
 * broadcast is dropped without a trace.
 */
package de.renvelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * As on a device, a broadcast already on its way is dropped for a receiver that was unregistered
 * in the meantime; Robolectric would still deliver it.
 */
@Implements(BroadcastReceiver.class)
public class ShadowRegisteredReceiver extends ShadowBroadcastReceiver {

	@RealObject
	private BroadcastReceiver real;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Compared by identity with the shadowed instance, so another receiver that is merely
			// equal does not count.
			if (wrapper.broadcastReceiver == real) {
				super.onReceive(context, intent, abort);
				return;
			}
		}
	}
}
