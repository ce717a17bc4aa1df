/*
 * Orders play times ascending by their time field using its compareTo. Entries without a time go
 * after all timed ones, and two missing times count as equal.
 */
package de.renvelia.model.handler.comparators;

import de.renvelia.model.vo.SchedulePlayTimeVO;

import java.util.Comparator;

public class SchedulePlaytimeVOComparator implements Comparator<SchedulePlayTimeVO>
{
	@Override
	public int compare(SchedulePlayTimeVO m1, SchedulePlayTimeVO m2)
	{
		return ((m1.time == null) && (m2.time == null)) ? 0 : ((m1.time == null) ? 1 : ((m2.time == null) ? -1 : m1.time.compareTo(m2.time)));
	}
}
