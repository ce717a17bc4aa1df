/*
 * Orders schedule days ascending by date. A day with a null date goes after all dated days, and
 * two null dates compare equal.
 */
package de.renvelia.model.handler.comparators;

import de.renvelia.model.vo.ScheduleDateVO;

import java.util.Comparator;

public class ScheduleDateVOComparator implements Comparator<ScheduleDateVO>
{
	@Override
	public int compare(ScheduleDateVO m1, ScheduleDateVO m2)
	{
		return ((m1.date == null) && (m2.date == null)) ? 0 : ((m1.date == null) ? 1 : ((m2.date == null) ? -1 : m1.date.compareTo(m2.date)));
	}
}
