/*
 * Per-cinema reminder state: a cinema ID and two availability flags.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

public class ReminderCinemaVO implements Serializable {

	public String cinemaID;
	public boolean movieinMainSchedule;
	public boolean movieAvailable;
	
}
