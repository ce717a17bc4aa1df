package de.renvelia.model.vo;

import java.io.Serializable;

public class TeaserVO implements Serializable
{
	public String imageURL; // the url of the teaser image
	/**
	 * NOT_SET (-1) marks a height that has not been given.
	 */
	public int imgHeight = NOT_SET;
	public String link;     // the url the teaser links to
	/**
	 * Defaults to empty, never null, until it is assigned.
	 */
	public String movieID = "";
	public static final int NOT_SET = -1;
	
}
