package de.renvelia.model.vo;

/**
 * One price option: osa and name strings, with a primitive double price that defaults to 0.
 */
public class MovieDataMovieMovieScheduleSchedulePrice
{
	public String osa;
	public String name;
	public double price;
}
