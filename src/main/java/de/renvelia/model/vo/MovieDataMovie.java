/*
 * One movie entry of a movie data response, with fields named like the keys ExternalMovieVO reads,
 * such as imgname, trailer, start, fsk and len. The boxed fsk, len and cpos may be null, while
 * hideFsk and highlight default to false. languages and movschedule nest per-language texts and
 * schedules.
 */
package de.renvelia.model.vo;

import java.util.ArrayList;

public class MovieDataMovie
{
	public String id;
	public String title;
	public String producer;
	public String original;
	public String production;
	public String genre;
	public String imgname;
	public String trailer;
	public String rentrak;
	public String start;
	public Integer fsk;
	public Integer len;
	public String nofreecard;
	public Integer cpos;
	public String reminder;
	public String desc;
	public String longdesc;
	public boolean hideFsk;
	public boolean highlight;
	public ArrayList<MovieDataMovieLanguage> languages;
	public ArrayList<MovieDataMovieMovieSchedule> movschedule;
}
