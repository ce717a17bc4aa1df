/*
 * Sorts grid entries ascending by their playtime's time and puts entries whose time is null after
 * all others. Two null times compare equal, and playtimeVO itself must be non-null.
 */
package de.renvelia.model.handler.comparators;

import de.renvelia.model.vo.GridMovieVO;

import java.util.Comparator;

public class GridMovieVOComparator implements Comparator<GridMovieVO>
{
	@Override
	public int compare(GridMovieVO m1, GridMovieVO m2)
	{
		return ((m1.playtimeVO.time == null) && (m2.playtimeVO.time == null)) ? 0 : ((m1.playtimeVO.time == null) ? 1 : ((m2.playtimeVO.time == null) ? -1 : m1.playtimeVO.time.compareTo(m2.playtimeVO.time)));
	}
}
