/*
 * Request parameters pairing a movie id with a cinema id, as plain public fields only.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class FetchRemoveCinemaFromReminderRequestVO implements Serializable
{
	public String movieID;
	public String cinemaID;
}
