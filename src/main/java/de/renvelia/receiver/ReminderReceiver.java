/*
 * Names the broadcast actions for reminders: fetching them, adding and removing a cinema, removing
 * a reminder, and a fetch failure. Each operation has a request action and a response action, and
 * filters exist for the responses and the failure only. The receiver base forwards every delivered
 * intent to one abstract method without the context, so a receiver using several filters must
 * switch on the intent's action.
 */
package de.renvelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class ReminderReceiver extends BroadcastReceiver {

    /**
     * The intent action.
     */
    public static final String ON_FETCH_REMINDER_REQUEST = "de.renvelia.intent.ReminderFetchReceiver.Request";
    /**
     * Each response action here is its request action without the trailing request suffix; filters
     * match actions exactly, so the two never cross.
     */
    public static final String ON_FETCH_REMINDER_RESPONSE = "de.renvelia.intent.ReminderFetchReceiver";
    public static final String ON_FETCH_REMINDER_FAILED = "de.renvelia.intent.ReminderReceiver.Failed";

    public static final String ON_REMINDER_ADD_CINEMA_REQUEST = "de.renvelia.intent.ReminderAddCinemaReceiver.Request";
    public static final String ON_REMINDER_ADD_CINEMA_RESPONSE = "de.renvelia.intent.ReminderAddCinemaReceiver";

    public static final String ON_REMINDER_REMOVE_CINEMA_REQUEST = "de.renvelia.intent.ReminderRemoveCinemaReceiver.Request";
    public static final String ON_REMINDER_REMOVE_CINEMA_RESPONSE = "de.renvelia.intent.ReminderRemoveCinemaReceiver";

    public static final String ON_REMINDER_REMOVE_REQUEST = "de.renvelia.intent.ReminderRemoveReceiver.Request";
    public static final String ON_REMINDER_REMOVE_RESPONSE = "de.renvelia.intent.ReminderRemoveReceiver";


    /**
     * The intent filter.
     */
    public static final IntentFilter ON_FETCH_REMINDER_RESPONSE_FILTER = new IntentFilter(ON_FETCH_REMINDER_RESPONSE);

    public static final IntentFilter ON_REMINDER_ADD_CINEMA_RESPONSE_FILTER = new IntentFilter(ON_REMINDER_ADD_CINEMA_RESPONSE);

    public static final IntentFilter ON_REMINDER_REMOVE_CINEMA_RESPONSE_FILTER = new IntentFilter(ON_REMINDER_REMOVE_CINEMA_RESPONSE);

    public static final IntentFilter ON_REMINDER_REMOVE_RESPONSE_FILTER = new IntentFilter(ON_REMINDER_REMOVE_RESPONSE);

    /**
     * This is the only failure filter, built for the fetch failure action.
     */
    public static final IntentFilter ON_FETCH_REMINDER_FAILED_FILTER = new IntentFilter(ON_FETCH_REMINDER_FAILED);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        onReceive(intent);
    }
    
    protected abstract void onReceive(Intent intent);
}
