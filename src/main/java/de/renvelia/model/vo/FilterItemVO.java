/*
 * One filter option with label, value and image, active by default until changed.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

public class FilterItemVO implements Serializable
{
	public String label;
	public String value;
	public String image;
	public boolean active = true;
}
