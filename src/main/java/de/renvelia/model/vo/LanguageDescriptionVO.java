package de.renvelia.model.vo;

import java.io.Serializable;

/**
 * One language variant of a movie's texts, as read by ExternalMovieVO.
 */
public class LanguageDescriptionVO implements Serializable
{
	public String desc;
	public String longdesc;
	public String label;
	public String lang;
}
