/*
 * Represents one movie within a day's schedule and answers filter questions about it. The filter
 * checks share one convention: a null list accepts everything, an empty list rejects everything,
 * and a list whose first element is "all" accepts everything. getSchedulePlayTimeVOsForFilter
 * applies the time filter to each play time and returns copies of those that pass.
 */
package de.renvelia.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ScheduleMovieNameVO
        implements Serializable {

    public MovieVO movieVO;
    public String name;
    public ArrayList<SchedulePlayTimeVO> playTimes;
    /**
     * Both play-time lists start empty, and nothing in this class fills either one.
     */
    public ArrayList<SchedulePlayTimeVO> allPlayTimes;
    public ArrayList<String> movieTypes;
    public int fsk;
    public String language;
    /**
     * Boxed, so it stays null until a caller sets it.
     */
    public Boolean fitsFilter;

    public ScheduleMovieNameVO(MovieVO theMovieVO, String theName, ArrayList<String> theMovieTypes,
                               int theFSK, String theLanguage) {
        movieVO = theMovieVO;
        name = theName;
        playTimes = new ArrayList<SchedulePlayTimeVO>();
        allPlayTimes = new ArrayList<SchedulePlayTimeVO>();
        movieTypes = theMovieTypes;
        fsk = theFSK;
        language = theLanguage;
    }


    public ArrayList<SchedulePlayTimeVO> getSchedulePlayTimeVOsForFilter(FilterSettingsVO theSettings) {
        ArrayList<SchedulePlayTimeVO> res = new ArrayList<SchedulePlayTimeVO>();
        SchedulePlayTimeVO tmpPlaytimeVO;

        for (SchedulePlayTimeVO playtimeVO : playTimes) {
            // Each play time is copied before the filter test, even one that is then rejected; the
            // copy keeps the original movieNameVO reference rather than pointing at this object,
            // and its fitsFilter and startsWithinTwoHours start false.
            tmpPlaytimeVO = new SchedulePlayTimeVO(playtimeVO.time, playtimeVO.theatre, playtimeVO.movieNameVO, playtimeVO.reservable,
                            playtimeVO.buyable, playtimeVO.prices, playtimeVO.oid, playtimeVO.soldOut, playtimeVO.cardAccess, playtimeVO.minreservation,
                            playtimeVO.playtimeRange);
            if (playtimeVO.playsAtOneOfTheTimes(theSettings.times)) {
                res.add(tmpPlaytimeVO);
            }
        }

        return res;
    }

    public Boolean isOneOfTheMovieTypes(ArrayList<String> theTypes) {
        if (theTypes != null) {
            if (theTypes.size() > 0) {
                // Only the first element is checked for "all", so in ["2d", "all"] the "all" has
                // no effect and matching falls through to the type codes.
                if (theTypes.get(0).equals("all")) {
                    return true;
                } else {
                    String type;
                    for (Iterator iterator = theTypes.iterator(); iterator.hasNext(); ) {
                        type = (String) iterator.next();
                        // Filter codes map to movie types: "2d" accepts regular or IMAX 2D, "3d"
                        // regular or IMAX 3D, "ev" event, "pause" pause, "hfr" high frame rate,
                        // and unknown codes match nothing. Example: ["3d"] with movieTypes holding
                        // IMAX_3D returns true on the first code.
                        if (type.equals("2d") &&
                                (movieTypes.contains(MovieType.REGULAR_2D) || movieTypes.contains(MovieType.IMAX_2D))) {
                            return true;
                        } else if (type.equals("3d") &&
                                (movieTypes.contains(MovieType.REGULAR_3D) || movieTypes.contains(MovieType.IMAX_3D))) {
                            return true;
                        } else if (type.equals("ev") &&
                                (movieTypes.contains(MovieType.EVENT))) {
                            return true;
                        } else if (type.equals("pause") &&
                                (movieTypes.contains(MovieType.PAUSE))) {
                            return true;
                        } else if (type.equals("hfr") &&
                                (movieTypes.contains(MovieType.HIGHFRAMRERATE))) {
                            return true;
                        }
                    }
                }
            } else {
                // an empty filter list matches nothing
                return false;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Tests exact membership in movieTypes and does not go through the filter codes used above.
     */
    public Boolean isOfTheMovieType(String theType) {
        if (movieTypes.contains(theType)) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean playsInOneOfTheLanguages(ArrayList<String> theLanguages) {
        if (theLanguages != null) {
            if (theLanguages.size() > 0) {
                if (theLanguages.get(0).equals("all")) {
                    return true;
                } else {
                    for (String lang : theLanguages) {
                        // An exact, case-sensitive match of this movie's language against each
                        // entry.
                        if (language.equals(lang)) {
                            return true;
                        }
                    }
                }
            } else {
                // an empty filter list matches nothing
                return false;
            }
        } else {
            return true;
        }

        return false;
    }
}
