/*
 * Teaser data: two ids, an Integer height that may be null, and image and link URLs.
 */
package de.renvelia.model.vo;

public class MovieDataConfigTeaser
{
	public String id;
	public String movieID;
	public Integer height;
	public String imgurl;
	public String linkurl;
}
