/*
 * Plain container for one loaded data set: chart list, program and play-date grids keyed by
 * string, theatres, the three filter option lists, config URLs, two minimums, a teaser and two
 * date lists.
 */
package de.renvelia.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MovieDataVO implements Serializable {

	public ArrayList<MovieVO> charts;

	public HashMap<String, MovieVO> program;

	public HashMap<String, GridVO> gridPlayDates;

	public HashMap<String,TheatreVO> theatres;

	public ArrayList<FilterItemVO> filterTypes;
	public ArrayList<FilterItemVO> filterLanguages;
	public ArrayList<FilterItemVO> filterTimes;

	public String configImageUrl;
	public String configTrailerUrl;

	public int minReservation;
	public int minTicketshop;

	public TeaserVO teaserVO;
	public String ticketshopmobileurl;
	
	public ArrayList<Date> gridDates;
	public ArrayList<Date> programDates;

}
