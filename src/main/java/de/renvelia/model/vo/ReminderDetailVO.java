/*
 * Reminder for one movie with per-cinema states; every method reads cinemas without a null check,
 * so it must be set first.
 */
package de.renvelia.model.vo;

import java.io.Serializable;
import java.util.List;

public class ReminderDetailVO implements Serializable {

    public int status;
    public String movieID;
    public String name;

	public String statusChangeDate;

	public List<ReminderCinemaVO> cinemas;

	public void removeCinema(ReminderCinemaVO theCinema){

		if(this.cinemas.contains(theCinema)){
			this.cinemas.remove(theCinema);
		}

	}

	public Boolean cinemaWithCinemaIDExists(String theCinemaID) {
		return (this.getCinemaByCinemaID(theCinemaID) != null);
	}

	/**
	 * Linear scan returning the first entry whose cinemaID equals the argument, or null.
	 */
	public ReminderCinemaVO getCinemaByCinemaID(String theCinemaID) {
		ReminderCinemaVO res = null;

		for (int i = 0; i < this.cinemas.size(); i++) {
			if (this.cinemas.get(i).cinemaID.equals(theCinemaID)) {
				res = this.cinemas.get(i);

				break;
			}
		}

		return res;
	}

	/**
	 * False for an empty list; true once any entry is available.
	 */
	public Boolean isAvailableInOneOrMoreCinemas() {

		Boolean res = false;
		for (ReminderCinemaVO currentCinemaVO : this.cinemas) {
			if (currentCinemaVO.movieAvailable) {
				res = true;
			}
		}

		return res;

	}

}
