package de.renvelia.model.vo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * fsk is a boxed Integer and may be null. minreservation maps strings to strings.
 */
public class MovieDataMovieMovieSchedule
{
	public String title;
	public String type;
	public String lang;
	public String ev;
	public Integer fsk;
	public HashMap<String,String> minreservation;
	public ArrayList<MovieDataMovieMovieScheduleSchedule> schedule;
}
