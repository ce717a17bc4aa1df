/*
 * Builds an edit intent that opens a calendar event for a reservation, with the movie name as
 * title, cinema and reservation code in a German description, and a span from showtime to showtime
 * plus movie length.
 */
package de.renvelia.intent;

import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import de.renvelia.model.vo.CinemaVO;
import de.renvelia.model.vo.ReservationVO;
import de.renvelia.model.vo.SchedulePlayTimeVO;

public class CalendarEntryIntent extends Intent {
	
	public CalendarEntryIntent(ReservationVO reservation, SchedulePlayTimeVO schedulePlayTimeVO, CinemaVO cinema) {
		super(Intent.ACTION_EDIT);
		
		setType("vnd.android.cursor.item/event");
		putExtra(Events.TITLE, schedulePlayTimeVO.movieNameVO.name);
        putExtra(Events.DESCRIPTION, schedulePlayTimeVO.movieNameVO.name + " im " + cinema.name + "\nReservierungsnummer: " + reservation.get_reservationCode());

		putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, schedulePlayTimeVO.time.getTime());
		// The end is the start in ms plus movieLength taken as minutes, so a movie length of 120
		// gives 120 * 60 * 1000 = 7,200,000 ms after the showtime.
		putExtra(CalendarContract.EXTRA_EVENT_END_TIME, schedulePlayTimeVO.time.getTime()
				+ schedulePlayTimeVO.movieNameVO.movieVO.movieLength * 60 * 1000);
		
	}

}
