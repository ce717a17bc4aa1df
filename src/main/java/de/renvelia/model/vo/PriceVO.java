/*
 * One price entry: an amount as double, a category and osa.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

public class PriceVO implements Serializable {

	public double price;
	public String category;
	public String osa;
}
