/*
 * One play date entry with start and end strings and an Integer min that may be null.
 */
package de.renvelia.model.vo;

public class MovieDataConfigPlayDate
{
	public String start;
	public String end;
	public Integer min;
}
