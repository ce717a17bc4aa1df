/*
 * Per-theatre configuration: spec, tech and th strings plus three boxed Integer values.
 */
package de.renvelia.model.vo;

public class MovieDataConfigTheatre
{
	public String spec;
	public String tech;
	public String th;
	public Integer handicap;
	public Integer msound;
	public Integer mmotion;
}
