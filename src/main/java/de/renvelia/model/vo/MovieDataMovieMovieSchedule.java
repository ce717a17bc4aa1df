package de.renvelia.model.vo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * fsk is a boxed Integer and may be null. minreservation maps card prefixes to minutes.
 */
public class MovieDataMovieMovieSchedule
{
	public String title;
	public String type;
	public String lang;
	public String ev;
	public Integer fsk;
	public HashMap<String,Integer> minreservation;
	public ArrayList<MovieDataMovieMovieScheduleSchedule> schedule;
}
