/*
 * Names the broadcast actions for sending a ticket reservation, a request with response and
 * failure outcomes, and filters for the two outcomes. The receiver base forwards each delivered
 * intent to one abstract method without the context.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class TicketReservationReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String ON_SEND_TICKET_RESERVATION_REQUEST = "de.renvelia.intent.TicketReservationReceiver.Request";
    public static final String ON_SEND_TICKET_RESERVATION_RESPONSE = "de.renvelia.intent.TicketReservationReceiver.Response";
    public static final String ON_SEND_TICKET_RESERVATION_FAILED = "de.renvelia.intent.TicketReservationReceiver.Failed";

    /**
     * The intent filter.
     */
    public static final IntentFilter ON_SEND_TICKET_RESERVATION_RESPONSE_FILTER = new IntentFilter(ON_SEND_TICKET_RESERVATION_RESPONSE);
    public static final IntentFilter ON_SEND_TICKET_RESERVATION_FAILED_FILTER = new IntentFilter(ON_SEND_TICKET_RESERVATION_FAILED);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Response and failure both land in this one method when both filters are registered, so
        // the action has to be read to tell them apart.
        onReceive(intent);
    }

    protected abstract void onReceive(Intent intent);
}
