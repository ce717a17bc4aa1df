/*
 * Orders movies by title with case-sensitive String.compareTo, so "Zorro" precedes "alien". Null
 * titles sort last.
 */
package de.renvelia.model.handler.comparators;

import de.renvelia.model.vo.MovieVO;

import java.util.Comparator;

public class MovieVOComparator implements Comparator<MovieVO>
{
	@Override
	public int compare(MovieVO m1, MovieVO m2)
	{
		return ((m1.title == null) && (m2.title == null)) ? 0 : ((m1.title == null) ? 1 : ((m2.title == null) ? -1 : m1.title.compareTo(m2.title)));
	}
}
