/*
 * Orders MovieVO objects by ascending chartPosition, so position 2 sorts before 5, and equal
 * positions compare as 0.
 */
package de.renvelia.model.handler.comparators;

import de.renvelia.model.vo.MovieVO;

import java.util.Comparator;

public class ChartsComparator implements Comparator<MovieVO>
{
	@Override
	public int compare(MovieVO m1, MovieVO m2)
	{
		int returnValue = 0;

		if (m1.chartPosition != m2.chartPosition)
		{
			if (m1.chartPosition > m2.chartPosition)
			{
				returnValue = 1;
			}
			else if (m1.chartPosition < m2.chartPosition)
			{
				returnValue = -1;
			}
		}

		return returnValue;
	}
}
