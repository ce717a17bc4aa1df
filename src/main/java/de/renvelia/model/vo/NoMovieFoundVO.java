/*
 * Carries one flag telling whether results for all are available.
 */
package de.renvelia.model.vo;

public class NoMovieFoundVO {

	public boolean resultsForAllAvailable;

}
