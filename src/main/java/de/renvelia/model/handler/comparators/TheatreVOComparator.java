/*
 * Orders theatres by the integer value of their th string, so "10" follows "9" instead of
 * preceding it as text. A th that is not an integer makes Integer.parseInt throw
 * NumberFormatException.
 */
package de.renvelia.model.handler.comparators;

import de.renvelia.model.vo.TheatreVO;

import java.util.Comparator;

public class TheatreVOComparator implements Comparator<TheatreVO>
{
	@Override
	public int compare(TheatreVO m1, TheatreVO m2)
	{
		final int i1 = Integer.parseInt(m1.th);
		final int i2 = Integer.parseInt(m2.th);

		int returnValue = 0;

		if (i1 != i2)
		{
			if (i1 > i2)
			{
				returnValue = 1;
			}
			else if (i1 < i2)
			{
				returnValue = -1;
			}
		}

		return returnValue;
	}
}
