/*
 * Groups the movies shown on one calendar day and prepares them for list display. The constructor
 * stores the date and its dd.MM.yyyy text, and callers fill movies afterwards.
 * getReservationListData flattens the movies and their play times into one mixed list. The filter
 * method returns fresh movie copies, and playsFrom tests the date against a range.
 */
package de.renvelia.model.vo;

import de.renvelia.util.DateUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScheduleDateVO
    implements Serializable {

    public Date date;
    public String dateString;
    public ArrayList<ScheduleMovieNameVO> movies;
    public boolean fitsFilter;

    public ScheduleDateVO(Date theDate) {
        // A new format per instance formats in the default time zone, so dateString follows the
        // device's zone.
        SimpleDateFormat dateFormatDay = new SimpleDateFormat("dd.MM.yyyy");
        date = theDate;
        dateString = dateFormatDay.format(theDate);
        movies = new ArrayList<ScheduleMovieNameVO>();
        fitsFilter = true;
    }

    /**
     * Example: movie A with play times 18:00 and 20:00 and movie B with 21:00 give [A, 18:00,
     * 20:00, B, 21:00]; the raw list mixes ScheduleMovieNameVO and SchedulePlayTimeVO, so readers
     * must check each element's type.
     */
    public ArrayList getReservationListData() {
        ArrayList res = new ArrayList();

        for(ScheduleMovieNameVO movieNameVO : movies) {
            res.add(movieNameVO);

            for (SchedulePlayTimeVO playtimeVO : movieNameVO.playTimes) {
                res.add(playtimeVO);
            }
        }

        return res;
    }

    public ArrayList<ScheduleMovieNameVO> getScheduleMovieNameVOsForFilter(FilterSettingsVO theSettings) {
        ArrayList<ScheduleMovieNameVO> res = new ArrayList<ScheduleMovieNameVO>();
        ScheduleMovieNameVO tmpMovieNameVO;

        for(ScheduleMovieNameVO movieNameVO : movies) {
            // A movie must pass both the type check and the language check.
            if (movieNameVO.isOneOfTheMovieTypes(theSettings.types)
             && movieNameVO.playsInOneOfTheLanguages(theSettings.languages)) {
                // The copy keeps movie, name, types, FSK and language but starts with empty
                // play-time lists, so play times are not carried over.
                tmpMovieNameVO = new ScheduleMovieNameVO(movieNameVO.movieVO, movieNameVO.name, movieNameVO.movieTypes, movieNameVO.fsk, movieNameVO.language);
                res.add(tmpMovieNameVO);
            }
        }

        return res;
    }

    /**
     * Both null matches any day. Equal bounds compare only the calendar day. Otherwise the range
     * is inclusive to the millisecond, and a null bound leaves its side open.
     */
    boolean playsFrom(Date from, Date to) {
        if (from == null && to == null) {
            return true;
        } else if (from == null || !from.equals(to)) {
            if((from == null || date.getTime() >= from.getTime()) && (to == null || date.getTime() <= to.getTime())) {
                return true;
            }
        } else {
            if (DateUtil.isSameDay(from, date)) {
                return true;
            }
        }
        return false;
    }
}
