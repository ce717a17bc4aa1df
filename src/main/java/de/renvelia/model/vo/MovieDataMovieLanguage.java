/*
 * Per-language texts of a movie: short and long description, label and lang.
 */
package de.renvelia.model.vo;

public class MovieDataMovieLanguage
{
	public String desc;
	public String longdesc;
	public String label;
	public String lang;
}
