/*
 * Configuration part of a movie data response. It holds base URLs for images, trailers, ticket
 * shop, reservation and links, two Integer minimums and string lists grouped by type name. It also
 * holds a teaser, a theatre list, play dates keyed by string and the filter options. The boxed
 * Integers stay null when unset.
 */
package de.renvelia.model.vo;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieDataConfig
{
	public String imageurl;
	public String trailerurl;
	public String ticketshopurl;
	public String ticketshopmobileurl;
	public String reservationurl;
	public String reservationmobileurl;
	public String linkurl;
	public Integer minticketshop;
	public Integer minreservation;
	public ArrayList<String> type3d;
	public ArrayList<String> typeimax3d;
	public ArrayList<String> type2d;
	public ArrayList<String> typeov;
	public ArrayList<String> typepause;
	public ArrayList<String> typeimax;
	public ArrayList<String> typehfr;
	public ArrayList<String> typemotion;
	public MovieDataConfigTeaser teaser;
	public ArrayList<MovieDataConfigTheatre> theatres;
	public HashMap<String, MovieDataConfigPlayDate> playdates;
	public MovieDataConfigFilter filter;
}
