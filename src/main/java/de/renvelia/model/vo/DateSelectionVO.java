/*
 * One selectable date entry: range and label text, the date, and the DateSelectionLabel view
 * showing it.
 */
package de.renvelia.model.vo;

import de.renvelia.view.DateSelectionLabel;

import java.util.Date;

public class DateSelectionVO
{
	public String range;
	public String label;
	public Date date;
	public DateSelectionLabel view;
}
