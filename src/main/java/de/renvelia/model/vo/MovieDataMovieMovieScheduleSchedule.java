/*
 * One schedule entry with short string fields, an Integer ac that may be null, a ca string list
 * and its prices.
 */
package de.renvelia.model.vo;

import java.util.ArrayList;

public class MovieDataMovieMovieScheduleSchedule
{
	public String dt;
	public String oid;
	public String st;
	public Integer ac;
	public String sf;
	public String th;
	public ArrayList<String> ca;
	public ArrayList<MovieDataMovieMovieScheduleSchedulePrice> prices;
}
