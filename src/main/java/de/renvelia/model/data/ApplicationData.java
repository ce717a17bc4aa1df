/*
 * Holds the app's shared in-memory program data and keeps user settings in a private
 * SharedPreferences file. The first call to initialize creates the single instance, which
 * getInstance then returns; later initialize calls return that same instance and ignore their
 * context. Movie lists are built from the program map, sorted with MovieVOComparator and filtered
 * through each MovieVO. Reservation checks combine a play time's card rules with the cards stored
 * as JSON in preferences, and every setter commits its preference write immediately.
 */
package de.renvelia.model.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.renvelia.R;
import de.renvelia.activity.MainActivity;
import de.renvelia.model.handler.comparators.MovieVOComparator;
import de.renvelia.model.vo.CardVO;
import de.renvelia.model.vo.DateSelectionVO;
import de.renvelia.model.vo.FilterItemVO;
import de.renvelia.model.vo.FilterSettingsVO;
import de.renvelia.model.vo.GridVO;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.model.vo.NoMovieFoundVO;
import de.renvelia.model.vo.ReminderInfoVO;
import de.renvelia.model.vo.SchedulePlayTimeVO;
import de.renvelia.model.vo.TeaserVO;
import de.renvelia.util.DateFormats;
import de.renvelia.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ApplicationData {

	/**
	 * Preference keys for update dates, the per-teaser display prefix, the last installed version
	 * and the AR info screen counter.
	 */
	private final String kLAST_CINEMA_DATA_UPDATE_DATE = "last_cinema_data_update_date";
	private final String kLAST_MOVIE_DATA_UPDATE_DAY = "last_movie_data_update_day";
	private final String kLAST_MOVIE_DATA_UPDATE_DATE = "last_movie_data_update_date";
	private final String kLAST_AD_DISPLAY_DATE = "last_ad_display_date";
	private final String kLAST_INSTALLED_VERSION = "last_installed_version";
	private final String kAR_INFO_SCREEN_COUNT = "ar_info_screen_count";
	
	
	private SharedPreferences _prefs;
	public Context context;
	public MainActivity mainActivity;
	public Context currentContext;
	
	/**
	 * Movies keyed by movie ID; getMovieByID and getFilteredProgramForSettings read it, so it must
	 * be set before they are called.
	 */
	public HashMap<String, MovieVO> program;
	public TeaserVO teaserVO;
	public String ticketshopmobileurl;
	public int minReservation;
	public int minTicketshop;
		
	public TheatreData theatres;
	public CinemaData cinema;
	public ArrayList<MovieVO> allMovies;
	
	public ArrayList<Date> programDates;
	/**
	 * Grid entries keyed by a date rendered with FORMAT_DDMMYYYY, which matches the lookup in
	 * getGridVOByDate.
	 */
	public HashMap<String,GridVO> gridPlayDates;
	public ArrayList<Date> gridDates;
	public int gridCurrentDateIndex;
	
	public FilterSettingsVO filterSettings;
	public ArrayList<FilterItemVO> filterTypes;
	public ArrayList<FilterItemVO> filterTimes;
	public ArrayList<FilterItemVO> filterLanguages;
	
	public ArrayList<MovieVO> charts;
	
	public String configImageUrl;
	public String configTrailerUrl;
	
	private static ApplicationData instance = null;
	
	public ReminderInfoVO _reminder;
	
	public ApplicationData(Context context) {
		this.context = context;
		
		_prefs = context.getSharedPreferences(context.getString(R.string.settings_file), Context.MODE_PRIVATE);
		
		cinema = new CinemaData(context);
		theatres = new TheatreData(context);
		
		// Default filters: each list holds only "all", search is empty and inactive, and the date
		// range collapses to the moment of construction.
		if (filterSettings == null) {
			filterSettings = new FilterSettingsVO();
			filterSettings.times = new ArrayList<String>();
			filterSettings.times.add("all");
			filterSettings.types = new ArrayList<String>();
			filterSettings.types.add("all");
			filterSettings.languages = new ArrayList<String>();
			filterSettings.languages.add("all");
			filterSettings.search = "";
			filterSettings.searchActive = false;
			filterSettings.dateFrom = new Date();
			filterSettings.dateTo = filterSettings.dateFrom;
		}
		

	}
	
	/**
	 * getInstance returns null until this has run at least once.
	 */
	public static ApplicationData initialize(Context context) {

		if (instance == null) {
			instance = new ApplicationData(context);
		};

		return instance;
	};
	
	public static ApplicationData getInstance() {
		return instance;
	}

	public ReminderInfoVO getReminderInfo() {
		return _reminder;
	}

	public void setReminderInfo(ReminderInfoVO reminder) {
		this._reminder = reminder;
	};	

	// private helper for saving cinema app settings
	private void putString(String key, String value) {
		// commit writes synchronously, so the value is stored by the time the setter returns.
		_prefs.edit().putString(key, value).commit();
	}

	// private helper for saving cinema app settings
	private void putInt(String key, int value) {
		_prefs.edit().putInt(key, value).commit();
	}

	// private helper for saving cinema app settings
	private void putLong(String key, long value) {
		_prefs.edit().putLong(key, value).commit();
	}

	/** gets the set email address */
	public String getEMail() {
		return _prefs.getString("email", null);
	}

	/** sets and trims the email */
	public void setEMail(String eMail) {
		if (eMail != null)
			putString("email", eMail.trim());
		else
			putString("email", null);
	}

	/** gets the set cinema */ 
	public String getCinemaID() {
		// The ID is stored as a long, with -1 meaning unset, which maps to null here.
		Long id = _prefs.getLong("cinema", -1);
		return id == -1 ? null : id.toString();
	}

	/** sets the cinema ID */
	public void setCinemaID(String val) {
		// Null removes the key; any other value must parse as a long or NumberFormatException is
		// thrown.
		if (val == null)
			_prefs.edit().remove("cinema").commit();
		else
			_prefs.edit().putLong("cinema", Long.parseLong(val)).commit();
	}

	/** gets the renvelia card number */
	public String getBonuscardNo() {
		// Returns the number of the first stored card, or an empty string when no card is stored.
		return this.hasCard() ? this.getUserCards().get(0).number
				: "";
	}

	/** deletes all application specific saved values */
	public void reset() {
		// Clears every key in this preferences file, including cards, user data and the cinema.
		_prefs.edit().clear().commit();
	}

	public String getFirstName() {
		return _prefs.getString("firstvalue", null);
	}

	public void setFirstName(String value) {
		this.putString("firstvalue", value);
	}

	public String getSurName() {
		return this._prefs.getString("survalue", null);
	}

	public void setSurName(String value) {
		this.putString("survalue", value);
	}

	public String getUserId() {
		return _prefs.getString("userid", null);
	}

	public void setUserId(String value) {
		this.putString("userid", value);
	}

	public String getSalutation() {
		return _prefs.getString("salutation", null);
	}

	public void setSalutation(String value) {
		this.putString("salutation", value);
	}

	public List<CardVO> getUserCards() {
		Gson gson = new Gson();
		// With no stored value Gson returns null, so callers get null rather than an empty list; a
		// non-null result is the fixed-size list from Arrays.asList.
		String json = _prefs.getString("usercards", null);
		CardVO[] list = gson.fromJson(json, CardVO[].class);
		return list != null ? Arrays.asList(list) : null;
	}

	public boolean hasCard() {
		List<CardVO> cards = this.getUserCards();
		return cards != null && cards.size() > 0;
	}

	public void setUserCards(List<CardVO> value) {
		Gson gson = new Gson();
		// value must be non-null; the cards are stored as a JSON array.
		String json = gson.toJson(value.toArray());
		this.putString("usercards", json);
	}

	public String getHashedPass() {
		return _prefs.getString("hashedPass", null);
	}

	public void setHashedPass(String value) {
		this.putString("hashedPass", value);
	}

	public boolean isLoggedIn() {
		boolean logged = this.getUserId() != null;
		// Logged in means a stored, non-empty user ID.
		return logged ? !this.getUserId().equals("") : false;
	};

	/**
	 * Clears only the login fields; email, cards and cinema stay stored.
	 */
	public void resetUser() {
		this.setFirstName(null);
		this.setSurName(null);
		this.setUserId(null);
		this.setSalutation(null);
		this.setHashedPass(null);
	};	

	public void setLastCinemaDataUpdateDate(Date value) {
		if (value == null)
			_prefs.edit().remove(kLAST_CINEMA_DATA_UPDATE_DATE).commit();
		else
			this.putString(kLAST_CINEMA_DATA_UPDATE_DATE, DateFormats.FORMAT_DDMMYY.format(value));
	}

	public Date getLastCinemaDataUpdateDate() {
		Date date = null;
		// Any exception while parsing is swallowed, leaving the result null.
		try {
			date = DateFormats.FORMAT_DDMMYY.parse(_prefs.getString(kLAST_CINEMA_DATA_UPDATE_DATE, null));
		} catch (Exception e) {
		}
		return date;
	}
	
	public void setLastMovieDataUpdateDate(long value) {
		this.putLong(kLAST_MOVIE_DATA_UPDATE_DATE, value);
	};

	public long getLastMovieDataUpdateDate() {
		// -1 means no update has been recorded.
		return _prefs.getLong(kLAST_MOVIE_DATA_UPDATE_DATE, -1);
	};
	
	public void setLastAdDisplayDateForTeaser(String id) {
		// Uses one key per teaser ID and stores the current time in milliseconds; the getter
		// returns -1 for a teaser never shown.
		this.putLong(kLAST_AD_DISPLAY_DATE+"_"+id, (new Date()).getTime());
	};

	public long getLastAdDisplayDateForTeaser(String id) {
		return _prefs.getLong(kLAST_AD_DISPLAY_DATE+"_"+id, -1);
	};
	
	/** will search and resolve filmVOs by movie ID */
	public MovieVO getMovieByID(String movieID) {
		return this.program.get(movieID); 
	};
	
	
	public Boolean hasTeaser() {
		// False when there is no teaser, or when movieID, imageURL and link are all null or empty;
		// a single non-empty field, such as only a link, makes it true.
		return this.teaserVO == null || 
				! ((this.teaserVO.movieID != null && ! this.teaserVO.movieID.equals(""))
			|| (this.teaserVO.imageURL != null && ! this.teaserVO.imageURL.equals(""))
			|| (this.teaserVO.link != null && ! this.teaserVO.link.equals(""))) ? 
				Boolean.valueOf(false) : Boolean.valueOf(true);
	}

	/**
	 * will return all movies but sorted using a MovieVOComparator
	 *  
	 * @return sorted sequence of movies
	 */
	public ArrayList<Object> getProgramWithTeaser() {

		// The teaser, if set, comes first, followed by all program movies in comparator order; a
		// null program gives only the teaser or an empty list.
		ArrayList<Object> entries = new ArrayList<Object>();

		if (this.teaserVO != null)
		 	entries.add(this.teaserVO);

		if (this.program != null) {
			ArrayList<MovieVO> movies = new ArrayList<MovieVO>(this.program.values());

			MovieVOComparator movieVOComparator = new MovieVOComparator();
			Collections.sort(movies, movieVOComparator);

			entries.addAll(movies);
		}

		return entries;
	}

	/**
	 * will return movies but sorted and filterd using a MovieVOComparator and a FilterSettingsVO
	 *  
	 * @return sorted sequence of movies
	 */
	public ArrayList<Object> getFilteredProgramForSettings(FilterSettingsVO theSettings, boolean withTeaser, boolean withListData) {
		ArrayList<Object> res = new ArrayList<Object>();

		if (this.hasTeaser() && withTeaser)
			res.add(this.teaserVO);

		boolean movieFound = false;
		// Unlike getProgramWithTeaser, this assumes program is set.
		ArrayList<MovieVO> movies = new ArrayList<MovieVO>(this.program.values());

		MovieVOComparator movieVOComparator = new MovieVOComparator();
		Collections.sort(movies, movieVOComparator);

		for (MovieVO movieVO : movies) {
			// A null result means the movie fails the settings; otherwise the returned movie is
			// shown.
			MovieVO newMovieVO = movieVO.movieVOByFilter(theSettings);
			if (newMovieVO != null) {
				res.add(newMovieVO);
				movieFound = true;
			};
		}

		// With no match the list is replaced, which also drops the teaser; the NoMovieFoundVO is
		// added only when withListData is true, so the result can be empty.
		if (! movieFound) {
			res = new ArrayList<Object>();

			NoMovieFoundVO notFound = new NoMovieFoundVO();

			movieFound = false;
			for (MovieVO movieVO : this.allMovies) {
				// Copies every filter except dateFrom and dateTo, so the flag records whether any
				// movie in allMovies matches regardless of date range.
				FilterSettingsVO allTimeSettings = new FilterSettingsVO();
				allTimeSettings.types = theSettings.types;
				allTimeSettings.times = theSettings.times;
				allTimeSettings.languages = theSettings.languages;
				allTimeSettings.search = theSettings.search;
				allTimeSettings.searchActive = theSettings.searchActive;
				
				MovieVO newMovieVO = movieVO.movieVOByFilter(allTimeSettings);
				if (newMovieVO != null)
					movieFound = true;
			}

			notFound.resultsForAllAvailable = movieFound;

			if (withListData)
				res.add(notFound);
		}

		return res;

	}
	
	public ArrayList<Date> getProgramDates() {
		return this.programDates != null ? this.programDates : new ArrayList<Date>();
	}
	
public Date earliestPlayTimeAtDate(Date theDate) {
		
		// Starting from theDate means the result is never later than it; each movie must return a
		// non-null play time.
		Date res = theDate;
		
		for (MovieVO movieVO : this.allMovies) {
			Date playTime = movieVO.earliestPlayTimeAtDate(theDate);
			if (res.getTime() > playTime.getTime())
				res = playTime;
		}
			
		return res;
	}
	
public Date latestPlayTimeAtDate(Date theDate) {
		
		Date res = theDate;
		
		for (MovieVO movieVO : this.allMovies) {
			Date playTime = movieVO.latestPlayTimeAtDate(theDate);
			if (res.getTime() < playTime.getTime())
				res = playTime;
		}

		// Adds one hour (3,600,000 ms); for example, a latest show at 22:00 gives 23:00.
		return new Date(res.getTime() + 1000 * 60 * 60);
	}
	
	public GridVO getGridVOByDate(Date theDate) {
		// The stored keys must use the same format for the lookup to find them.
		return this.gridPlayDates.get(DateFormats.FORMAT_DDMMYYYY.format(theDate));
	}
	
	public String getLastInstalledVersion() {
		return _prefs.getString(kLAST_INSTALLED_VERSION, null);
	};
	
	public void setLastInstalledVersion(String value) {
		this.putString(kLAST_INSTALLED_VERSION, value);
	};

	public int getArInfoScreenCount() {
		return _prefs.getInt(kAR_INFO_SCREEN_COUNT, 0);
	};
	
	public void setArInfoScreenCount(int value) {
		this.putInt(kAR_INFO_SCREEN_COUNT, value);
	};
	
	public boolean isAllowedToReserveByCard(SchedulePlayTimeVO theVO) {
		
		boolean allowed = true;
		
		// An empty cardAccess or an entry "0" lets anyone reserve; otherwise one stored card must
		// match by its first two characters.
		if (theVO.cardAccess.size() != 0 
				&& ! theVO.cardAccess.contains("0")) {
			
			allowed = false;
			
			check: {
			if (this.getUserCards() != null) {

				for (CardVO card : this.getUserCards())
					if (theVO.cardAccess.contains(card.number.substring(0, 2))) {
						allowed = true;
						break check;
					}
				}
			}
		}
		
		return allowed;
		
	}
	
	
	public int getMinReservationTime(SchedulePlayTimeVO theVO) {
		
		// 1000000 marks that no matching entry has been found.
		int minReservation = 1000000;
		if (theVO.minreservation.size() > 0) {
			// Without cards only the "0" entry applies; with cards the smallest value among the
			// card prefixes wins. For example, {0:30, 12:15} gives 15 for a card starting with 12
			// and 30 without cards. A card holder whose prefixes all miss falls back to the field
			// below, not to "0".
			if (this.getUserCards() == null || this.getUserCards().size() == 0) {
				if (theVO.minreservation.get("0") != null) {
					int noCardTime = theVO.minreservation.get("0");
					if (noCardTime < minReservation)
						minReservation = noCardTime;
				}
			} else {
				for (CardVO card : this.getUserCards()) {
					if (theVO.minreservation.get(card.number.substring(0,2)) != null) {
						int cardTime = theVO.minreservation.get(card.number.substring(0,2));
						if (cardTime < minReservation)
							minReservation = cardTime;
					}
				}
			}
		}
		
		if (minReservation == 1000000)
			minReservation = this.minReservation;
		
		return minReservation;
	}
	
	
	public boolean isAllowedToReserveByTime(SchedulePlayTimeVO theVO) {
		
		// Minutes are converted to milliseconds; with 30 minutes, a 20:00 show can be reserved
		// until just before 19:30.
		return (theVO.time.getTime() - (this.getMinReservationTime(theVO) * 60 * 1000)) > (new Date()).getTime();
	}
	
	
	public ArrayList<DateSelectionVO> getProgramDateSelectionVOs() {
		
		Date now = new Date();
		ArrayList<DateSelectionVO> res = new ArrayList<DateSelectionVO>();
		
		if (this.getProgramDates() != null)
		for (Date date : this.getProgramDates()) {
			DateSelectionVO dayVO = new DateSelectionVO();
			// Today gets "Heute", other dates in the current year use FORMAT_EEDDMM, and dates in
			// any other year use FORMAT_DDMMYY.
			if (DateUtil.isSameDay(now, date))
				dayVO.label = "Heute";
			else if (DateUtil.isSameYear(now, date))
				dayVO.label = DateFormats.FORMAT_EEDDMM.format(date);
			else
				dayVO.label = DateFormats.FORMAT_DDMMYY.format(date);
			
			dayVO.date = date;
			res.add(dayVO);
		}
		
		// The range entries "Alles" and "Woche" follow the dates only when at least one date
		// exists, so no dates gives an empty list.
		if (res.size() > 0) {
			DateSelectionVO all = new DateSelectionVO();
			all.range ="all";
			all.label = "Alles";
			res.add(all);
			DateSelectionVO week = new DateSelectionVO();
			week.range ="week";
			week.label = "Woche";
			res.add(week);
		}
		
		return res;
	}
	
	
	
}
