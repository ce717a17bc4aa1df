/*
 * Top level of a movie data response: one config object and the list of movie entries.
 */
package de.renvelia.model.vo;

import java.util.ArrayList;

public class MovieDataResponse
{
	public MovieDataConfig config;
	public ArrayList<MovieDataMovie> movie;
}
