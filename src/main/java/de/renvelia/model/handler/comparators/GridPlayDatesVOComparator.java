/*
 * Orders dates ascending, places null dates after every non-null date, and treats two nulls as
 * equal.
 */
package de.renvelia.model.handler.comparators;

import java.util.Comparator;
import java.util.Date;

public class GridPlayDatesVOComparator implements Comparator<Date>
{
	@Override
	public int compare(Date m1, Date m2)
	{
		return ((m1 == null) && (m2 == null)) ? 0 : ((m1 == null) ? 1 : ((m2 == null) ? -1 : m1.compareTo(m2)));
	}
}
