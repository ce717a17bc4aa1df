/*
 * Holds one film's details and its show schedule, a tree of dates, name entries and play times,
 * and answers queries by walking that tree. The filter methods build new MovieVO copies instead of
 * trimming this one: movieVOByFilter keeps the shows that match a FilterSettingsVO and its search
 * text, movieVOByFilterDifference keeps shows matched against the unselected ApplicationData
 * filter values, and getFilteredPlayTimesForSettings flattens both into one list split by a
 * divider.
 */
package de.renvelia.model.vo;

import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.handler.comparators.SchedulePlaytimeVOComparator;
import de.renvelia.util.DateFormats;
import de.renvelia.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MovieVO implements Serializable {

	public int chartPosition;

	/**
	 * Fixed at construction; filtered copies are built with the same uid, so they still identify
	 * the source film.
	 */
	public final String uid;
	public String title;
	public Date start;
	public String posterUrl;
	public String trailerUrl;
	public String description;
	public int movieLength;
	public String longDescription;
	public String production;
	public boolean isHighlight;
	public String reminder;
	public String genre;
	public String nofreecard;
	public String original;
	public String producer;
	public int fsk = 0;
	public boolean hideFSK;

	/**
	 * Not created by the constructor, so it stays null until assigned, and the filter copies never
	 * set it.
	 */
	public ArrayList<LanguageDescriptionVO> languageDescriptions;

	/**
	 * Each date holds name entries in movies, and each name entry holds its playTimes; nearly
	 * every method walks all three levels.
	 */
	public ArrayList<ScheduleDateVO> scheduleArr;

	/**
	 * Filled only through addSearchText, which drops null and exact duplicates; hasSearchText
	 * searches the joined content.
	 */
	public ArrayList<String> searchTexts;

	public ArrayList<String> events;

	public MovieVO(String theUid) {
		uid = theUid;
		fsk = 0;
		chartPosition = 0;

		scheduleArr = new ArrayList<ScheduleDateVO>();
		searchTexts = new ArrayList<String>();
		events = new ArrayList<String>();

	}

	/**
	 * True if any name entry on any date has the given string in its movieTypes; false for an
	 * empty schedule.
	 */
	public boolean isMovieType(String theMovieType) {

		boolean res = false;
		for (ScheduleDateVO dateVO : scheduleArr) {
			for (ScheduleMovieNameVO movieNameVO : dateVO.movies) {
				if (movieNameVO.movieTypes.contains(theMovieType)) {
					res = true;
					break;
				}
			}
		}

		return res;

	}

	/**
	 * Collects every play time strictly after the current clock, sorts them ascending and returns
	 * the earliest; null when the schedule is empty or no show lies ahead, and a show starting
	 * exactly now is excluded.
	 */
	public Date getNextShowDate() {
		Date res = null;

		if (this.scheduleArr.size() > 0) {
			ArrayList<Date> allTimes = new ArrayList<Date>();

			Date now = new Date();

			for (ScheduleDateVO dateVO : scheduleArr) {
				for (ScheduleMovieNameVO movieNameVO : dateVO.movies) {
					for (SchedulePlayTimeVO playTimeVO : movieNameVO.playTimes) {
						if (now.getTime() < playTimeVO.time.getTime()) {
							allTimes.add(playTimeVO.time);
						}
					}
				}
			}

			if (allTimes.size() > 0) {
				Collections.sort(allTimes);

				res = allTimes.get(0);
			}
		}

		return res;
	}

	/**
	 * Same walk as getNextShowDate but keeps the play time objects and returns the first one after
	 * sorting with SchedulePlaytimeVOComparator, so which entry wins depends on that comparator's
	 * order.
	 */
	public SchedulePlayTimeVO getNextShowDatePlayTimeVO() {
		SchedulePlayTimeVO res = null;

		if (this.scheduleArr.size() > 0) {
			ArrayList<SchedulePlayTimeVO> allTimes = new ArrayList<SchedulePlayTimeVO>();

			Date now = new Date();

			for (ScheduleDateVO dateVO : scheduleArr) {
				for (ScheduleMovieNameVO movieNameVO : dateVO.movies) {
					for (SchedulePlayTimeVO playTimeVO : movieNameVO.playTimes) {
						if (now.getTime() < playTimeVO.time.getTime()) {
							allTimes.add(playTimeVO);
						}
					}
				}
			}

			if (allTimes.size() > 0) {
				SchedulePlaytimeVOComparator comparator = new SchedulePlaytimeVOComparator();

				Collections.sort(allTimes, comparator);

				res = allTimes.get(0);
			}
		}

		return res;
	}

	/**
	 * True as soon as any play time starts in hour 19, 20 or 21 of the default time zone, read
	 * with the deprecated Date.getHours; a show at 21:45 counts, one at 22:00 does not.
	 */
	@SuppressWarnings("deprecation")
	public boolean isInMainSchedule() {

		for (ScheduleDateVO dateVO : scheduleArr) {
			for (ScheduleMovieNameVO movieNameVO : dateVO.movies) {

				for (SchedulePlayTimeVO playTimeVO : movieNameVO.playTimes) {
					if (playTimeVO.time.getHours() >= 19 && playTimeVO.time.getHours() <= 21) {
						return true;
					}
				}
			}
		}

		return false;

	}

	/**
	 * Appends a width suffix and .jpg to posterUrl, e.g. base "img/p1" and width 300 give
	 * "img/p1_w300.jpg"; a null posterUrl yields null.
	 */
	public String getPosterPathWithWidth(int theWidth) {
		if (this.posterUrl == null) {
			return null;
		} else {
			return this.posterUrl + "_w" + theWidth + ".jpg";
		}

	}

	/**
	 * Builds one DateSelectionVO per schedule date in schedule order, labelling today with a fixed
	 * word, other dates of this year with FORMAT_EEDDMM and dates in another year with
	 * FORMAT_DDMMYY, then appends the range entries.
	 */
	public ArrayList<DateSelectionVO> getPlayDates() {
		ArrayList<DateSelectionVO> res = new ArrayList<DateSelectionVO>();

		Date now = new Date();
		boolean showWeek = false;

		for (ScheduleDateVO dateVO : scheduleArr) {
			DateSelectionVO dayVO = new DateSelectionVO();

			// Six days in milliseconds is 518,400,000, which fits in an int; any schedule date
			// before now plus six days, past dates included, turns on the week entry.
			Date weekLater = new Date(now.getTime() + (6 * 24 * 60 * 60 * 1000));

			if (dateVO.date.getTime() < weekLater.getTime()) {

				showWeek = true;
			}

			if (DateUtil.isSameDay(now, dateVO.date)) {
				dayVO.label = "Heute";
			} else if (DateUtil.isSameYear(now, dateVO.date)) {
				dayVO.label = DateFormats.FORMAT_EEDDMM.format(dateVO.date);
			} else {
				dayVO.label = DateFormats.FORMAT_DDMMYY.format(dateVO.date);
			}
			dayVO.date = dateVO.date;

			res.add(dayVO);
		}

		// The all-range entry, and the week entry when enabled, are only added when at least one
		// day exists, so an empty schedule yields an empty list.
		if (res.size() > 0) {
			DateSelectionVO dayVO = new DateSelectionVO();
			dayVO.range = "all";
			dayVO.label = "Alles";

			res.add(dayVO);

			if (showWeek) {
				DateSelectionVO dayVO2 = new DateSelectionVO();
				dayVO2.range = "week";
				dayVO2.label = "Woche";
				res.add(dayVO2);
			}

		}

		return res;

	}

	/**
	 * Returns an untyped flat list holding ScheduleDateVO items and at most one ScheduleDividerVO.
	 */
	public ArrayList<Object> getFilteredPlayTimesForSettings(FilterSettingsVO theSettings) {
		ArrayList<Object> res = new ArrayList<Object>();

		ApplicationData appData = ApplicationData.getInstance();

		// Reads the global ApplicationData filterSettings.active flag, not theSettings; when
		// active, matching dates come first, then the divider and the rest, the divider only when
		// a rest exists.
		if (appData.filterSettings.active == true) {
			// Show both, "treffer" and "rest"...
			MovieVO foundMovieVO = this.movieVOByFilter(theSettings);
			if(foundMovieVO != null){
				res.addAll(foundMovieVO.scheduleArr);
			}
			
			MovieVO foundDifferenceMovieVO = this.movieVOByFilterDifference(theSettings);
			if(foundDifferenceMovieVO != null){
				ScheduleDividerVO dividerVO = new ScheduleDividerVO();
				res.add(dividerVO);
				res.addAll(foundDifferenceMovieVO.scheduleArr);	
			}
			
		} else {
			MovieVO foundMovieVO = this.movieVOByFilter(theSettings);
			if(foundMovieVO != null){
				res.addAll(foundMovieVO.scheduleArr);
			}
		}

		return res;

	}

	/**
	 * Returns a new MovieVO holding only the dates, name entries and play times that match the
	 * date range, types, languages and times in theSettings, or null if the search text misses or
	 * nothing is left.
	 */
	public MovieVO movieVOByFilter(FilterSettingsVO theSettings) {

		// Empty or null search matches every movie, so the other filters alone then decide.
		if (this.hasSearchText(theSettings.search) == true) {

			MovieVO vo = new MovieVO(this.uid);
			vo.fsk = this.fsk;
			vo.chartPosition = this.chartPosition;
			vo.title = this.title;
			vo.start = this.start;
			vo.posterUrl = this.posterUrl;
			vo.trailerUrl = this.trailerUrl;
			vo.description = this.description;
			vo.movieLength = this.movieLength;
			vo.longDescription = this.longDescription;
			vo.production = this.production;
			vo.isHighlight = this.isHighlight;
			vo.reminder = this.reminder;
			vo.genre = this.genre;
			vo.nofreecard = this.nofreecard;
			vo.original = this.original;
			vo.producer = this.producer;
			vo.hideFSK = this.hideFSK;

			for (String currentSearchText : this.getSearchTexts()) {
				vo.addSearchText(currentSearchText);
			}

			// A date is kept only if playsFrom accepts the range, a name entry only if both type
			// and language match; entries left with no times, and dates left with no entries, are
			// dropped.
			for (ScheduleDateVO scheduleDateVO : this.scheduleArr) {
				if (scheduleDateVO.playsFrom(theSettings.dateFrom, theSettings.dateTo)) {
					ScheduleDateVO tmpDateVO = new ScheduleDateVO(scheduleDateVO.date);
					for (ScheduleMovieNameVO scheduleMovieNameVO : scheduleDateVO.movies) {
						if (scheduleMovieNameVO.isOneOfTheMovieTypes(theSettings.types)) {
							if (scheduleMovieNameVO.playsInOneOfTheLanguages(theSettings.languages)) {

								ScheduleMovieNameVO tmpMovieNameVO = new ScheduleMovieNameVO(scheduleMovieNameVO.movieVO, scheduleMovieNameVO.name, scheduleMovieNameVO.movieTypes, scheduleMovieNameVO.fsk, scheduleMovieNameVO.language);

								ArrayList<SchedulePlayTimeVO> dayPlaytimes = new ArrayList<SchedulePlayTimeVO>();

								for (SchedulePlayTimeVO playtimeVO : scheduleMovieNameVO.playTimes) {

									// The copy is built for each time but added only when the
									// original passes the times filter.
									SchedulePlayTimeVO tmpPlaytimeVO = new SchedulePlayTimeVO(playtimeVO.time, playtimeVO.theatre, playtimeVO.movieNameVO, playtimeVO.reservable, playtimeVO.buyable, playtimeVO.prices, playtimeVO.oid, playtimeVO.soldOut, playtimeVO.cardAccess, playtimeVO.minreservation,
											playtimeVO.playtimeRange);

									if (playtimeVO.playsAtOneOfTheTimes(theSettings.times)) {
										dayPlaytimes.add(tmpPlaytimeVO);
									}
								}

								tmpMovieNameVO.playTimes = dayPlaytimes;
								if (tmpMovieNameVO.playTimes.size() > 0) {
									tmpDateVO.movies.add(tmpMovieNameVO);
								}
							}
						}
					}
					if (tmpDateVO.movies.size() > 0) {
						vo.scheduleArr.add(tmpDateVO);
					}
				}
			}

			// Null rather than an empty copy, so callers can test for no match with one null
			// check.
			if (vo.scheduleArr.size() > 0) {
				return vo;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public MovieVO movieVOByFilterDifference(FilterSettingsVO theSettings) {

		// a movie matching an active search has no "rest" part
		if (theSettings.search != null && !theSettings.search.equals("")) {
			if (this.hasSearchText(theSettings.search) == true) {
				return null;
			}
		}

		// Copies the scalar fields and search texts into a fresh MovieVO whose schedule is rebuilt
		// below.
		MovieVO vo = new MovieVO(this.uid);
		vo.fsk = this.fsk;
		vo.chartPosition = this.chartPosition;
		vo.title = this.title;
		vo.start = this.start;
		vo.posterUrl = this.posterUrl;
		vo.trailerUrl = this.trailerUrl;
		vo.description = this.description;
		vo.movieLength = this.movieLength;
		vo.longDescription = this.longDescription;
		vo.production = this.production;
		vo.isHighlight = this.isHighlight;
		vo.reminder = this.reminder;
		vo.genre = this.genre;
		vo.nofreecard = this.nofreecard;
		vo.original = this.original;
		vo.producer = this.producer;
		vo.hideFSK = this.hideFSK;

		for (String currentSearchText : this.getSearchTexts()) {
			vo.addSearchText(currentSearchText);
		}

		ApplicationData appData = ApplicationData.getInstance();

		// Each of the three lists becomes the complement of the selection: every ApplicationData
		// filter value when the selection is exactly ["all"], otherwise every value not selected;
		// e.g. filter types REGULAR_2D, REGULAR_3D, IMAX_2D with selection [REGULAR_3D] give
		// REGULAR_2D and IMAX_2D.
		ArrayList<String> settingTypes = new ArrayList<String>();
		if (theSettings.types.size() == 1 && theSettings.types.get(0).equals("all")) {
			for (FilterItemVO currentFilterVO : appData.filterTypes) {
				settingTypes.add(currentFilterVO.value);
			}
		} else {
			for (FilterItemVO currentFilterVO : appData.filterTypes) {
				if (!theSettings.types.contains(currentFilterVO.value)) {
					settingTypes.add(currentFilterVO.value);
				}
			}
		}

		ArrayList<String> settingLanguages = new ArrayList<String>();
		if (theSettings.languages.size() == 1 && theSettings.languages.get(0).equals("all")) {
			for (FilterItemVO currentFilterVO : appData.filterLanguages) {
				settingLanguages.add(currentFilterVO.value);
			}
		} else {
			for (FilterItemVO currentFilterVO : appData.filterLanguages) {
				if (!theSettings.languages.contains(currentFilterVO.value)) {
					settingLanguages.add(currentFilterVO.value);
				}
			}
		}

		ArrayList<String> settingTimes = new ArrayList<String>();
		if (theSettings.times.size() == 1 && theSettings.times.get(0).equals("all")) {
			for (FilterItemVO currentFilterVO : appData.filterTimes) {
				settingTimes.add(currentFilterVO.value);
			}
		} else {
			for (FilterItemVO currentFilterVO : appData.filterTimes) {
				if (!theSettings.times.contains(currentFilterVO.value)) {
					settingTimes.add(currentFilterVO.value);
				}
			}
		}

		// When all three selections are exactly ["all"], the three complement lists are replaced
		// by empty lists before matching.
		if (theSettings.types.size() == 1 && theSettings.types.get(0).equals("all") && theSettings.languages.size() == 1 && theSettings.languages.get(0).equals("all") && theSettings.times.size() == 1 && theSettings.times.get(0).equals("all")) {
			settingTypes = new ArrayList<String>();
			settingLanguages = new ArrayList<String>();
			settingTimes = new ArrayList<String>();
		}

		// The date range still uses the selection itself; only types, languages and times are
		// matched against the complement lists.
		for (ScheduleDateVO scheduleDateVO : this.scheduleArr) {
			if (scheduleDateVO.playsFrom(theSettings.dateFrom, theSettings.dateTo)) {
				ScheduleDateVO tmpDateVO = new ScheduleDateVO(scheduleDateVO.date);
				// Every rebuilt date, name entry and play time here gets fitsFilter set to false.
				tmpDateVO.fitsFilter = false;
				for (ScheduleMovieNameVO scheduleMovieNameVO : scheduleDateVO.movies) {
					if (scheduleMovieNameVO.isOneOfTheMovieTypes(settingTypes)) {
						if (scheduleMovieNameVO.playsInOneOfTheLanguages(settingLanguages)) {

							ScheduleMovieNameVO tmpMovieNameVO = new ScheduleMovieNameVO(scheduleMovieNameVO.movieVO, scheduleMovieNameVO.name, scheduleMovieNameVO.movieTypes, scheduleMovieNameVO.fsk, scheduleMovieNameVO.language);

							tmpMovieNameVO.fitsFilter = false;

							ArrayList<SchedulePlayTimeVO> dayPlaytimes = new ArrayList<SchedulePlayTimeVO>();
							for (SchedulePlayTimeVO playtimeVO : scheduleMovieNameVO.playTimes) {

								SchedulePlayTimeVO tmpPlaytimeVO = new SchedulePlayTimeVO(playtimeVO.time, playtimeVO.theatre, playtimeVO.movieNameVO, playtimeVO.reservable, playtimeVO.buyable, playtimeVO.prices, playtimeVO.oid, playtimeVO.soldOut, playtimeVO.cardAccess, playtimeVO.minreservation,
										playtimeVO.playtimeRange);

								tmpPlaytimeVO.fitsFilter = false;

								if (playtimeVO.playsAtOneOfTheTimes(settingTimes)) {
									dayPlaytimes.add(tmpPlaytimeVO);
								}
							}

							tmpMovieNameVO.playTimes = dayPlaytimes;
							if (tmpMovieNameVO.playTimes.size() > 0) {
								tmpDateVO.movies.add(tmpMovieNameVO);
							}
						}
					}
				}
				if (tmpDateVO.movies.size() > 0) {
					vo.scheduleArr.add(tmpDateVO);
				}
			}
		}

		// Null when no date survives, which getFilteredPlayTimesForSettings uses to skip the
		// divider.
		if (vo.scheduleArr.size() > 0) {
			return vo;
		} else {
			return null;
		}

	}

	/**
	 * Returns fresh ScheduleDateVO objects, without name entries, for the dates within the
	 * settings' range.
	 */
	private ArrayList<ScheduleDateVO> getScheduleDateVOsForFilter(FilterSettingsVO theSettings) {
		ArrayList<ScheduleDateVO> res = new ArrayList<ScheduleDateVO>();

		for (ScheduleDateVO scheduleDateVO : this.scheduleArr) {
			if (scheduleDateVO.playsFrom(theSettings.dateFrom, theSettings.dateTo)) {
				ScheduleDateVO tmpDateVO = new ScheduleDateVO(scheduleDateVO.date);
				res.add(tmpDateVO);
			}
		}

		return res;
	}

	/**
	 * True if any name entry on any date matches one of theTypes; the result is a boxed Boolean.
	 */
	public Boolean isOneOfTheMovieTypes(ArrayList<String> theTypes) {
		Boolean isRightType = false;
		for (ScheduleDateVO dateVO : scheduleArr) {
			for (ScheduleMovieNameVO movieNameVO : dateVO.movies) {
				if (movieNameVO.isOneOfTheMovieTypes(theTypes)) {
					isRightType = true;
					break;
				}
			}
		}

		return isRightType;
	}

	/**
	 * Returns true at the first play time matching any of theTimes; false for an empty schedule.
	 */
	public boolean playAtOneOfTheTimes(ArrayList<String> theTimes) {
		for (ScheduleDateVO dateVO : scheduleArr) {
			for (ScheduleMovieNameVO movieNameVO : dateVO.movies) {
				for (SchedulePlayTimeVO playTimeVO : movieNameVO.playTimes) {
					if (playTimeVO.playsAtOneOfTheTimes(theTimes)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Distinct languages of all name entries in first-seen order, leaving out "de"; a schedule of
	 * only "de" entries gives an empty list.
	 */
	public ArrayList<String> getLanguages() {

		ArrayList<String> res = new ArrayList<String>();
		for (ScheduleDateVO dateVO : scheduleArr) {
			for (ScheduleMovieNameVO movieNameVO : dateVO.movies) {
				if (!movieNameVO.language.equals("de")) {
					if (!res.contains(movieNameVO.language)) {
						res.add(movieNameVO.language);
					}
				}
			}
		}
		return res;

	}

	/**
	 * Ignores null and exact, case-sensitive duplicates, so the list holds each text once.
	 */
	public void addSearchText(String theText) {
		if (theText != null && !this.searchTexts.contains(theText)) {
			this.searchTexts.add(theText);
		}
	}

	/**
	 * Package-private; joins all search texts with no separator and tests, ignoring case, whether
	 * the argument is a substring, e.g. "dune" matches a stored "Dune".
	 */
	boolean hasSearchText(String theText) {

		if (theText == null || theText.equals("")) {
			return true;
		}

		if (join(this.searchTexts, "").toLowerCase().contains(theText.toLowerCase())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the live list, not a copy, so changes made through it bypass the duplicate check in
	 * addSearchText.
	 */
	public ArrayList<String> getSearchTexts() {
		return this.searchTexts;
	}

	public void addEvent(String theEvent) {
		if (theEvent != null && !this.events.contains(theEvent)) {
			this.events.add(theEvent);
		}
	}

	/**
	 * Puts conjunction between items only, e.g. ["a","b"] with "," gives "a,b"; an empty list
	 * gives an empty string.
	 */
	public static String join(List<String> list, String conjunction) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String item : list) {
			if (first)
				first = false;
			else
				sb.append(conjunction);
			sb.append(item);
		}
		return sb.toString();
	}

	/**
	 * Starts from theDate and lowers it to any earlier play time on dates sharing its day; e.g.
	 * theDate 20:00 with shows at 17:30 and 22:00 returns 17:30, and with no earlier show returns
	 * theDate itself.
	 */
	public Date earliestPlayTimeAtDate(Date theDate) {
		Date res = theDate;

		for (ScheduleDateVO dateVO : scheduleArr) {
			if (DateUtil.isSameDay(res, dateVO.date)) {
				for (ScheduleMovieNameVO movieNameVO : dateVO.movies) {
					for (SchedulePlayTimeVO playTimeVO : movieNameVO.playTimes) {
						if (res.getTime() > playTimeVO.time.getTime()) {
							res = playTimeVO.time;
						}
					}

				}
			}
		}

		return res;
	}

	/**
	 * Mirrors earliestPlayTimeAtDate but checks each play time's own day rather than the schedule
	 * date's, raising the result to the latest show on that day or keeping theDate.
	 */
	public Date latestPlayTimeAtDate(Date theDate) {
		Date res = theDate;

		for (ScheduleDateVO dateVO : scheduleArr) {
			for (ScheduleMovieNameVO movieNameVO : dateVO.movies) {
				for (SchedulePlayTimeVO playTimeVO : movieNameVO.playTimes) {
					if (DateUtil.isSameDay(res, playTimeVO.time)) {
						if (res.getTime() < playTimeVO.time.getTime()) {
							res = playTimeVO.time;
						}
					}
				}
			}
		}

		return res;
	}

	@Override
	public String toString() {
		return "[MovieVO " + this.title + " (" + this.uid + ")" + "]";
	}

}
