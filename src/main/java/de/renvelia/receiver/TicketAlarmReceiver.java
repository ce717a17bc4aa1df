/*
 * Names the broadcast actions for sending a ticket alarm, a request with response and failure
 * outcomes, and filters for the two outcomes. The receiver base forwards each delivered intent to
 * one abstract method without the context.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class TicketAlarmReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String ON_SEND_TICKET_ALARM_REQUEST = "de.renvelia.intent.TicketAlarmReceiver.Request";
    public static final String ON_SEND_TICKET_ALARM_RESPONSE = "de.renvelia.intent.TicketAlarmReceiver.Response";
    public static final String ON_SEND_TICKET_ALARM_FAILED = "de.renvelia.intent.TicketAlarmReceiver.Failed";

    /**
     * The intent filter.
     */
    public static final IntentFilter ON_SEND_TICKET_ALARM_RESPONSE_FILTER = new IntentFilter(ON_SEND_TICKET_ALARM_RESPONSE);
    /**
     * Filters are shared static instances; any action added to one applies to every registration
     * that uses it.
     */
    public static final IntentFilter ON_SEND_TICKET_ALARM_FAILED_FILTER = new IntentFilter(ON_SEND_TICKET_ALARM_FAILED);

    @Override
    public void onReceive(Context context, Intent intent) {
        onReceive(intent);
    }
    
    protected abstract void onReceive(Intent intent);
}
