/*
 * Request parameters holding a single movie id as a public field, nothing else.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class FetchMovieDetailRequestVO implements Serializable
{
	public String movieID;
}
