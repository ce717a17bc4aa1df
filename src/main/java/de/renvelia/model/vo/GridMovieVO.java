/*
 * One grid entry tying a movie, its name entry and its play time to realMovieLength and
 * startMinute.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

public class GridMovieVO implements Serializable
{
	public MovieVO movieVO;
	public ScheduleMovieNameVO movieNameVO;
	public SchedulePlayTimeVO playtimeVO;
	public int realMovieLength;
	public int startMinute;
}
