/*
 * One customer card as filled by UserInfoHandler: type, number, points and last booking text.
 */
package de.renvelia.model.vo;

public class CardVO
{
	public String type;
	public String number;
	public Number points;
	public String lastBooking;
}
