/*
 * Represents one screening of a movie and decides whether it should still be listed.
 * playsAtOneOfTheTimes first drops screenings that started more than the configured ticket-shop
 * minutes ago, read from the shared ApplicationData instance. It then applies the same null, empty
 * and "all" filter convention as the movie filters, matching on playtimeRange.
 */
package de.renvelia.model.vo;

import de.renvelia.model.data.ApplicationData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SchedulePlayTimeVO
        implements Serializable {
    public Date time;
    public String theatre;
    public ScheduleMovieNameVO movieNameVO;
    public boolean reservable;
    public boolean buyable;
    public HashMap<String, PriceVO> prices;
    public String oid;
    public boolean soldOut;
    public ArrayList<String> cardAccess;
    public HashMap<String, Integer> minreservation;
    public String playtimeRange;
    public boolean fitsFilter;
    /**
     * The constructor sets this to false, and nothing in this class ever sets it to true.
     */
    public boolean startsWithinTwoHours;

    public SchedulePlayTimeVO(Date theTime, String theTheatre, ScheduleMovieNameVO theMovieNameVO, boolean theReservable, boolean theBuyable,
                              HashMap<String, PriceVO> thePrices, String theOID, boolean theSoldOut, ArrayList<String> theCardAccess, HashMap theMinreservation, String thePlaytimeRange) {
        time = theTime;
        theatre = theTheatre;
        movieNameVO = theMovieNameVO;
        reservable = theReservable;
        buyable = theBuyable;

        startsWithinTwoHours = false;
        prices = thePrices;
        oid = theOID;
        soldOut = theSoldOut;
        cardAccess = theCardAccess;
        minreservation = theMinreservation;
        playtimeRange = thePlaytimeRange;
    }

    public boolean startedMoreThanMinTicketshopMinutesAgo() {
        ApplicationData appData;
        appData = ApplicationData.getInstance();

        Date now = new Date();
        // Example: with minTicketshop 15 and a 20:00 start the cutoff is 20:15, so at 20:16 the
        // method returns true and the screening is hidden.
        Date startTime = new Date(time.getTime() + 1000 * 60 * appData.minTicketshop);
        if(now.after(startTime)) {
            return true;
        }

        return false;
    }

    public Boolean playsAtOneOfTheTimes(ArrayList<String> theTimes) {
        // This check runs before the filter list, so an expired screening is rejected even when
        // the time filter is null or starts with "all".
        if(startedMoreThanMinTicketshopMinutesAgo()) {
            return false;
        }

        if (theTimes != null) {
            if (theTimes.size() > 0) {
                if (theTimes.get(0).equals("all")) {
                    return true;
                } else {
                    for (String time : theTimes) {
                        // The loop variable shadows the time field; each entry is compared exactly
                        // against playtimeRange.
                        if (playtimeRange.equals(time)) {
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
     * Reads the parent movie's types, so movieNameVO must be set for this to work.
     */
    public Boolean hasMaxximumMotion() {
        return movieNameVO.movieTypes.contains(MovieType.MOTION);
    }
}
