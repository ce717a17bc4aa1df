/*
 * A grid of showing entries with a start time and a minute count. getTheatreVOs derives the
 * theatres that the entries use.
 */
package de.renvelia.model.vo;

import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.handler.comparators.TheatreVOComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class GridVO implements Serializable
{
	public Date startTime;
	public int dayMinutes;
	public ArrayList<GridMovieVO> entries = new ArrayList<GridMovieVO>();

	/**
	 * Collects each distinct playtime theatre id in first-seen order with a linear contains check,
	 * resolves each id through the ApplicationData theatre lookup, then sorts by numeric th.
	 * Entries in theatres "3", "1", "3" give two theatres, ordered 1 then 3. An empty entries list
	 * returns an empty list.
	 */
	public ArrayList<TheatreVO> getTheatreVOs()
	{
		final ApplicationData appData = ApplicationData.getInstance();
		final ArrayList<String> theatres = new ArrayList<String>();

		for (final GridMovieVO gridMovieVO : entries)
		{
			if (!theatres.contains(gridMovieVO.playtimeVO.theatre))
			{
				theatres.add(gridMovieVO.playtimeVO.theatre);
			}
		}

		final ArrayList<TheatreVO> theatreVOs = new ArrayList<TheatreVO>();

		for (final String theatre : theatres)
		{
			theatreVOs.add(appData.theatres.getTheatreVOByID(theatre));
		}

		final TheatreVOComparator theatreVOComparator = new TheatreVOComparator();
		Collections.sort(theatreVOs, theatreVOComparator);

		return theatreVOs;
	}
}
