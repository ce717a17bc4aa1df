/*
 * Turns a parsed movie-program response into one MovieDataVO holding the teaser, theatres, filter
 * options, movies keyed by uid, a chart list and per-day grid layouts. parse must run first
 * because it creates the result object that setupTeaser, setupTheatres and setupMovieData then
 * write into. setupMovieData walks each movie's schedule groups and their shows. For each movie it
 * builds a tree of dates, schedule names and play times, and at the same time it fills a grid per
 * day and a per-day, per-theatre list that is used to shorten overlapping grid entries. After the
 * walk it drops dates and names that have no future shows, sorts what is left and the date lists,
 * and picks the chart movies.
 */
package de.renvelia.model.handler;

import android.util.Log;

import com.google.gson.JsonIOException;

import de.renvelia.model.handler.comparators.ChartsComparator;
import de.renvelia.model.handler.comparators.GridMovieVOComparator;
import de.renvelia.model.handler.comparators.GridPlayDatesVOComparator;
import de.renvelia.model.handler.comparators.ScheduleDateVOComparator;
import de.renvelia.model.vo.FilterItemVO;
import de.renvelia.model.vo.GridMovieVO;
import de.renvelia.model.vo.GridVO;
import de.renvelia.model.vo.LanguageDescriptionVO;
import de.renvelia.model.vo.MovieDataConfig;
import de.renvelia.model.vo.MovieDataConfigPlayDate;
import de.renvelia.model.vo.MovieDataConfigTeaser;
import de.renvelia.model.vo.MovieDataConfigTheatre;
import de.renvelia.model.vo.MovieDataMovie;
import de.renvelia.model.vo.MovieDataMovieLanguage;
import de.renvelia.model.vo.MovieDataMovieMovieSchedule;
import de.renvelia.model.vo.MovieDataMovieMovieScheduleSchedule;
import de.renvelia.model.vo.MovieDataMovieMovieScheduleSchedulePrice;
import de.renvelia.model.vo.MovieDataResponse;
import de.renvelia.model.vo.MovieDataVO;
import de.renvelia.model.vo.MovieType;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.model.vo.PriceVO;
import de.renvelia.model.vo.ScheduleDateVO;
import de.renvelia.model.vo.ScheduleMovieNameVO;
import de.renvelia.model.vo.SchedulePlayTimeVO;
import de.renvelia.model.vo.TeaserVO;
import de.renvelia.model.vo.TheatreVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class MovieDataHandler extends AbstractHandler<MovieDataVO> {

	/**
	 * Static formatter used by createMovie to read a movie's start value; because it is static,
	 * every handler instance uses the same one.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-dd-MM");

	private enum Tag {
		UNKNOWN, data, movie, movSchedule, title, titleOriginal, genre, producer, production, desc, longDesc, schedule, teaser
	}

	public void parseString(String value) throws JsonIOException {
	}

	public void parse(MovieDataResponse movieDataResponse) throws JsonIOException {
		// A fresh result replaces any earlier one, so each parse call starts empty; the setup
		// calls below all write into it and need it to exist.
		_result = new MovieDataVO();
		_result.ticketshopmobileurl = movieDataResponse.config.ticketshopmobileurl;
		
		setupTeaser(movieDataResponse.config.teaser);
		setupTheatres(movieDataResponse.config.theatres);

		setupMovieData(movieDataResponse.movie, movieDataResponse.config);
	}

	/**
	 * Indexes theatres by their th value; a later theatre with the same th replaces the earlier
	 * one, and an empty list yields an empty map.
	 */
	private void setupTheatres(ArrayList<MovieDataConfigTheatre> theTheatres) {

		HashMap<String, TheatreVO> theatreList = new HashMap<String, TheatreVO>();

		for(int i=0; i < theTheatres.size(); i++){
			MovieDataConfigTheatre theatre = theTheatres.get(i);
			TheatreVO vo = new TheatreVO(theatre);
			theatreList.put(vo.th, vo);
		}

		_result.theatres = theatreList;

	}

	/**
	 * Needs _result already created by parse. Copies config values, builds the language, type and
	 * time filter lists, turns every movie and its shows into schedule trees and day grids, then
	 * prunes, sorts and stores everything in _result.
	 */
	public void setupMovieData(ArrayList<MovieDataMovie> jsonMovies, MovieDataConfig jsonConfig)
	{
		Log.e("MovieDataHandler", "Parsing Start");

		_result.minReservation = jsonConfig.minreservation;
		_result.minTicketshop = jsonConfig.minticketshop;
		_result.configImageUrl = jsonConfig.imageurl;
		_result.configTrailerUrl = jsonConfig.trailerurl;

		ArrayList<FilterItemVO> languages = new ArrayList<FilterItemVO>();

		for(int la = 0; la < jsonConfig.filter.lang.size(); ++la)
		{
			String lang =  jsonConfig.filter.lang.get(la);
			FilterItemVO item = new FilterItemVO();
			// Language filters use the code as value and image and its upper-cased form as label,
			// so de becomes label DE.
			item.label = lang.toUpperCase();
			item.value = lang;
			item.image = lang;

			languages.add(item);
		}
		_result.filterLanguages = languages;

		ArrayList<FilterItemVO> types = new ArrayList<FilterItemVO>();

		for(int ty = 0; ty < jsonConfig.filter.type.size(); ++ty)
		{
			String type =  jsonConfig.filter.type.get(ty);
			FilterItemVO item = new FilterItemVO();
			// The ev type gets a readable label; any other code is just upper-cased, e.g. 3d
			// becomes 3D.
			if(type.equals("ev"))
				item.label = "Event";
			else
				item.label = type.toUpperCase();
			item.value = type;

			types.add(item);
		}

		_result.filterTypes = types;

		ArrayList<FilterItemVO> times = new ArrayList<FilterItemVO>();
		FilterItemVO item = new FilterItemVO();
		item.label = "Vorm.";
		item.value = "vormittag";
		// Each time filter starts active only when the config value for its key is 1.
		item.active = (jsonConfig.filter.time.get("vormittag") == 1);
		times.add(item);

		item = new FilterItemVO();
		item.label = "Nachm.";
		item.value = "nachmittag";
		item.active = (jsonConfig.filter.time.get("nachmittag") == 1);
		times.add(item);

		item = new FilterItemVO();
		item.label = "Abend";
		item.value = "abend";
		item.active = (jsonConfig.filter.time.get("abend") == 1);
		times.add(item);

		item = new FilterItemVO();
		item.label = "Spät";
		item.value = "spaet";
		item.active = (jsonConfig.filter.time.get("spaet") == 1);
		times.add(item);


		_result.filterTimes = times;

		HashMap<String, MovieVO> movies = new HashMap<String, MovieVO>();

		// Both lists get the same day start date whenever a new day is first seen, and each is
		// sorted separately at the end.
		ArrayList<Date> availableGridDates = new ArrayList<Date>();
		ArrayList<Date> availableProgramDates = new ArrayList<Date>();

		// sdf reads show and day-start timestamps, ddf builds the key into the config playdates,
		// and ddf2 builds the dd.MM.yyyy day identifier used by schedule dates and grid maps.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		final SimpleDateFormat ddf = new SimpleDateFormat("yyyy-MM-dd");
		final SimpleDateFormat ddf2 = new SimpleDateFormat("dd.MM.yyyy");
		final SimpleDateFormat tdf = new SimpleDateFormat("HH:mm");

		// Maps day identifier to grid; gridLengthCheckDates maps the same identifier to theatre to
		// that theatre's grid entries, which the overlap pass uses later.
		HashMap<String, GridVO> gridPlaydates = new HashMap<String, GridVO>();
		HashMap<String, HashMap> gridLengthCheckDates = new HashMap<String, HashMap>();

		Date tmpDate;

		ArrayList<String> type2D = jsonConfig.type2d;
		ArrayList<String> type3D = jsonConfig.type3d;
		ArrayList<String> typeIMAX = jsonConfig.typeimax;
		ArrayList<String> typeIMAX3D = jsonConfig.typeimax3d;
		ArrayList<String> typePause = jsonConfig.typepause;
		ArrayList<String> typeHFR = jsonConfig.typehfr;
		ArrayList<String> typeMotion = jsonConfig.typemotion;
		// Hour ranges for the time filter keys. Both ends are inclusive, they are checked in this
		// order and the last match wins: hour 14 ends as nachmittag, 18 as abend, 22 as spaet, and
		// 3 as spaet because the night range comes after vormittag.
		ArrayList<HashMap<String, String>> timeRanges = new ArrayList<HashMap<String, String>>();


		HashMap<String, String> range = new HashMap<String, String>();
		range.put("start", "3");
		range.put("end", "14");
		range.put("key", "vormittag");
		timeRanges.add(range);

		HashMap<String, String> nachmittagRange = new HashMap<String, String>();
		nachmittagRange.put("start", "14");
		nachmittagRange.put("end", "18");
		nachmittagRange.put("key", "nachmittag");
		timeRanges.add(nachmittagRange);

		HashMap<String, String> abendRange = new HashMap<String, String>();
		abendRange.put("start", "18");
		abendRange.put("end", "22");
		abendRange.put("key", "abend");
		timeRanges.add(abendRange);

		HashMap<String, String> spaetRange = new HashMap<String, String>();
		spaetRange.put("start", "22");
		spaetRange.put("end", "24");
		spaetRange.put("key", "spaet");
		timeRanges.add(spaetRange);

		HashMap<String, String> nightRange = new HashMap<String, String>();
		nightRange.put("start", "0");
		nightRange.put("end", "3");
		nightRange.put("key", "spaet");
		timeRanges.add(nightRange);

		// Alle Filme durchgehen
		for(int i=0; i < jsonMovies.size(); i++){

			MovieDataMovie movieObj = jsonMovies.get(i);

			// createMovie fills the movie's static fields; the schedule loop below adds dates,
			// names and play times to it.
			MovieVO movie = createMovie(movieObj, jsonConfig);

			// Wenn Spielpläne vorhanden sind
			if(movieObj.movschedule != null)
			{
				// Check alle cinema/timeslots
				for(int ms = 0; ms < movieObj.movschedule.size(); ++ms)
				{
					MovieDataMovieMovieSchedule movScheduleItem = movieObj.movschedule.get(ms);
					String movieName = movScheduleItem.title;
					String language = movScheduleItem.lang;
					// Copied once per schedule group and handed to every play time in that group,
					// so they all hold the same map.
					HashMap minreservation = new HashMap<String, String>();

					if(movScheduleItem.minreservation != null) {
						Set<String> reservationNames = movScheduleItem.minreservation.keySet();
						for (String name : reservationNames) {
							minreservation.put(name, movScheduleItem.minreservation.get(name));
						}
					}

					// Each schedule title becomes searchable next to the movie's title and
					// original title.
					movie.addSearchText(movieName);

					// FSK ermitteln
					int movFSK = movie.fsk;
					// A schedule-level FSK overrides the movie's value, which is -1 when unknown.
					if(movScheduleItem.fsk != null){
						try{
							movFSK = movScheduleItem.fsk;
						}
						catch(Exception e){
							movFSK = -1;
							Log.e("MovieDataHandler", "FSK ist falsch");
						}
					}

					// Filmtyp bestimmen
					String movType = null;

					if(movScheduleItem.type != null)
						movType = movScheduleItem.type;

					// At most one of 2D, 3D, IMAX and IMAX 3D is chosen, first match in that
					// order. Pause, motion, event and HFR are added independently, so a list can
					// hold e.g. REGULAR_3D, EVENT and HIGHFRAMRERATE.
					ArrayList<String> movieTypes = new ArrayList<String>();
					if(checkIfIsMovieType(type2D, movType))
						movieTypes.add(MovieType.REGULAR_2D);
					else if(checkIfIsMovieType(type3D, movType))
						movieTypes.add(MovieType.REGULAR_3D);
					else if(checkIfIsMovieType(typeIMAX, movType))
						movieTypes.add(MovieType.IMAX_2D);
					else if(checkIfIsMovieType(typeIMAX3D, movType))
						movieTypes.add(MovieType.IMAX_3D);

					if(checkIfIsMovieType(typePause, movType))
						movieTypes.add(MovieType.PAUSE);

					if(checkIfIsMovieType(typeMotion, movType))
						movieTypes.add(MovieType.MOTION);

					// Any event name also becomes searchable and marks the group as EVENT whatever
					// its type code.
					if(movScheduleItem.ev != null)
					{
						movie.addEvent(movScheduleItem.ev);
						movie.addSearchText(movScheduleItem.ev);
						movieTypes.add(MovieType.EVENT);
					}

					if(checkIfIsMovieType(typeHFR, movType))
						movieTypes.add(MovieType.HIGHFRAMRERATE);

					// Spieltage durchgehen
					if(movScheduleItem.schedule != null)
					{
						for(int s = 0; s < movScheduleItem.schedule.size(); ++s)
						{
							MovieDataMovieMovieScheduleSchedule scheduleItem =
									movScheduleItem.schedule.get(s);
							ArrayList<String> cardAccess = new ArrayList<String>();
							// cardAccess einlesen
							if(scheduleItem.ca != null)
								for(int ca = 0; ca < scheduleItem.ca.size(); ++ca){
									String cardAccessItem = scheduleItem.ca.get(ca);
									cardAccess.add(cardAccessItem);
								}

							tmpDate = null;
							try {
								// Show time in yyyy-MM-dd HH:mm form; its date part gives the
								// dd.MM.yyyy dayIdentifier below.
								tmpDate = sdf.parse(scheduleItem.dt);
							} catch (ParseException e1) {
							}

							String cinemaHall = scheduleItem.th;
							String oid = scheduleItem.oid;
							String dayIdentifier;

							dayIdentifier = ddf2.format(tmpDate);

							HashMap<String, PriceVO> prices = new HashMap<String, PriceVO>();
							// Prices are keyed by category name, so a repeated category keeps the
							// last entry.
							if(scheduleItem.prices != null) {
								for (int p = 0; p < scheduleItem.prices.size(); ++p) {
									MovieDataMovieMovieScheduleSchedulePrice priceObj =
											scheduleItem.prices.get(p);
									PriceVO priceVO = new PriceVO();
									priceVO.category = priceObj.name;
									priceVO.price = priceObj.price;
									priceVO.osa = priceObj.osa;
									prices.put(priceVO.category, priceVO);
								}
							}

							boolean isReservable = false;
							boolean isBuyable = false;
							boolean isSoldOut = false;

							// ac code: 0 reservable and buyable, 1 reservable only, 2 buyable
							// only, 4 sold out; 8 and any other value leave all three flags false.
							switch(scheduleItem.ac)
							{
								case(0):
								{
									isReservable = true;
									isBuyable = true;
									break;
								}
								case(1):
								{
									isReservable = true;
									break;
								}
								case(2):
								{
									isBuyable = true;
									break;
								}
								case(4):
								{
									isSoldOut = true;
									break;
								}
								case(8):
								{
									break;
								}
							}

							// Neues Datum gefunden?
							ScheduleDateVO dateVO;
							// Reuses the movie's date entry whose dateString equals dayIdentifier,
							// or appends a new one when none matches.
							ArrayList<ScheduleDateVO> dateSearchResult = findScheduleDate(movie, dayIdentifier);
							if(dateSearchResult.isEmpty())
							{
								dateVO = new ScheduleDateVO(tmpDate);
								movie.scheduleArr.add(dateVO);
							}
							else
								dateVO = dateSearchResult.get(0);

							// Neuen Filmnamen gefunden?
							ScheduleMovieNameVO movieNameVO;
							// Within a day, entries are grouped by schedule title; when a name
							// entry matches, it keeps the types, FSK and language it was created
							// with.
							ArrayList<ScheduleMovieNameVO> movieNameSearchResult = findScheduleMovieName(dateVO, movieName);
							if(movieNameSearchResult.isEmpty())
							{
								movieNameVO = new ScheduleMovieNameVO(movie, movieName, movieTypes, movFSK, language);
								dateVO.movies.add(movieNameVO);
							}
							else
								movieNameVO = movieNameSearchResult.get(0);

							String playtimeRange = "";
							for(HashMap<String, String> trange : timeRanges){

								// The show's hour is compared inclusively against each range; with
								// no match the range stays an empty string.
								if((tmpDate.getHours() >= Integer.parseInt(trange.get("start"))) &&
										(tmpDate.getHours() <= Integer.parseInt(trange.get("end")))){
									playtimeRange = trange.get("key");
								}

							}

							// Neue SchedulePlayTimeVO erzeugen
							SchedulePlayTimeVO platimeVO = new SchedulePlayTimeVO(tmpDate, cinemaHall, movieNameVO,
									isReservable, isBuyable, prices, oid, isSoldOut, cardAccess, minreservation, playtimeRange);
							// allPlayTimes keeps every show; playTimes only keeps shows later than
							// the current time at parse, and the pruning pass below relies on
							// that.
							movieNameVO.allPlayTimes.add(platimeVO);

							if (tmpDate.compareTo(new Date()) > 0) {
								movieNameVO.playTimes.add(platimeVO);
							}

							// Looks up the day's grid settings by the show's yyyy-MM-dd date; the
							// config needs an entry for every show day.
							MovieDataConfigPlayDate configSchedulePlayDates =
									jsonConfig.playdates.get(ddf.format(tmpDate));

							String startDateString =
									configSchedulePlayDates.start;
							Date startDate = null;
							try {
								startDate = sdf.parse(startDateString);
							} catch (ParseException e1) {
								e1.printStackTrace();
							}

							// Minutes from the day's grid start to the show, e.g. a start of 10:00
							// and a show at 14:30 give 270.
							int startMinute = (int) (((platimeVO.time.getTime()) - (startDate.getTime())) / 1000 / 60);

							GridMovieVO gmVO = new GridMovieVO();
							// Grid block length is running time plus 30 minutes, e.g. 90 becomes
							// 120; the overlap pass may shorten it.
							gmVO.realMovieLength = movie.movieLength + 30;
							gmVO.startMinute = startMinute;
							gmVO.movieVO = movie;
							gmVO.movieNameVO = movieNameVO;
							gmVO.playtimeVO = platimeVO;

							HashMap<String, ArrayList<GridMovieVO>> gridLengthCheckDate;
							GridVO gridVO;

							// The first show of a day creates its grid and theatre map and records
							// the day start; later shows of that day reuse them. dayMinutes comes
							// from the config entry's min value.
							if((gridPlaydates.get(dayIdentifier)) == null)
							{
								gridLengthCheckDate = new HashMap<String, ArrayList<GridMovieVO>>();
								gridLengthCheckDates.put(dayIdentifier, gridLengthCheckDate);

								availableGridDates.add(startDate);
								availableProgramDates.add(startDate);

								gridVO = new GridVO();
								gridVO.dayMinutes = configSchedulePlayDates.min;
								gridVO.startTime = startDate;
								gridPlaydates.put(dayIdentifier, gridVO);
							}
							else
							{
								gridLengthCheckDate = gridLengthCheckDates.get(dayIdentifier);
								gridVO = gridPlaydates.get(dayIdentifier);
							}

							gridVO.entries.add(gmVO);

							// Shows are also grouped by the play time's theatre for the overlap
							// check.
							if(gridLengthCheckDate.get(platimeVO.theatre) == null){
								ArrayList<GridMovieVO> theatreList = new ArrayList<GridMovieVO>();
								gridLengthCheckDate.put(platimeVO.theatre, theatreList);
							}

							ArrayList<GridMovieVO> theatreList = gridLengthCheckDate.get(platimeVO.theatre);
							theatreList.add(gmVO);

						} //Spielzeiten
					}
				}
			}
			// Movies are keyed by uid, so a later movie with the same uid replaces the earlier
			// one.
			movies.put(movie.uid, movie);
		}

		// Alle MovieVOs durchgehen
		for(MovieVO movieVO : movies.values())
		{
			ArrayList<ScheduleDateVO> dateVOs = new ArrayList<ScheduleDateVO>();

			// Alle SpieltagVOs im jeweiligen MovieVO durchgehen
			for(ScheduleDateVO dateVO : movieVO.scheduleArr){

				ArrayList<ScheduleMovieNameVO> nameVOs = new ArrayList<ScheduleMovieNameVO>();

				// Alle ScheduleMovieNameVOs im SpieltagVO durchgehen
				for(ScheduleMovieNameVO nameVO : dateVO.movies){

					if(nameVO.playTimes.size() > 0)
						nameVOs.add(nameVO);

				}

				dateVO.movies = nameVOs;

				if(dateVO.movies.size() > 0)
					dateVOs.add(dateVO);

			}

			ScheduleDateVOComparator scheduleDateVOComparator = new ScheduleDateVOComparator();
			Collections.sort(dateVOs, scheduleDateVOComparator);

			movieVO.scheduleArr = dateVOs;
		}

		// Overlap pass: within each day and theatre, entries sorted by GridMovieVOComparator are
		// compared with the next one; the last entry is never shortened.
		for(String dateKey : gridLengthCheckDates.keySet()){
			HashMap<String, ArrayList<GridMovieVO>> checkDate =
					gridLengthCheckDates.get(dateKey);

			// Alle Theater sortiert in checkDate durchgehen
			for(String theatreKey : checkDate.keySet()){
				ArrayList<GridMovieVO> list = checkDate.get(theatreKey);

				GridMovieVOComparator gridMovieVOComparator = new GridMovieVOComparator();
				Collections.sort(list, gridMovieVOComparator);

				// Alle Filme durchgehen
				for(int i=0; i < list.size(); i++) {
					if (i + 1 < list.size()) {
						GridMovieVO currentMovieVO = list.get(i);
						GridMovieVO nextMovieVO = list.get(i + 1);

						// Example: a 90 minute film at 20:00 ends its block at 22:00; the next
						// show at 21:30 overlaps by 30, so realMovieLength becomes 120 - 30 - 2 =
						// 88.
						long currentMovieEndDate = currentMovieVO.playtimeVO.time.getTime() +
								((currentMovieVO.movieVO.movieLength + 30) * 60 * 1000);
						if (currentMovieEndDate > nextMovieVO.playtimeVO.time.getTime()) {
							currentMovieVO.realMovieLength = (currentMovieVO.movieVO.movieLength + 30) -
									((int) (currentMovieEndDate - nextMovieVO.playtimeVO.time.getTime()) / 60 / 1000) - 2;
						}
					}
				}
			}
		}

		// sortiere Filme für Charts
		ArrayList<MovieVO> charts = new ArrayList<MovieVO>();

		// Only movies with a chart position above zero appear in charts; createMovie keeps
		// MovieVO's default position when cpos is absent.
		for(MovieVO movieVO : movies.values()){
			if(movieVO.chartPosition > 0)
				charts.add(movieVO);
		}

		ChartsComparator chartsComparator = new ChartsComparator();
		Collections.sort(charts, chartsComparator);

		_result.charts = charts;
		_result.program = movies;
		_result.gridPlayDates = gridPlaydates;

		GridPlayDatesVOComparator gridPlayDatesVOComparator = new GridPlayDatesVOComparator();
		// Both date lists hold one day start per grid day and are sorted with the same comparator
		// type.
		Collections.sort(availableGridDates, gridPlayDatesVOComparator);
		_result.gridDates = availableGridDates;

		GridPlayDatesVOComparator programDatesComparator = new GridPlayDatesVOComparator();
		Collections.sort(availableProgramDates, programDatesComparator);
		_result.programDates = availableProgramDates;

		Log.e("MovieDataHandler", "Parsing fertig");

	}

	/**
	 * Linear scan of the movie's dates by dateString; the caller only uses the first hit, and an
	 * empty list means the day is new.
	 */
	private ArrayList<ScheduleDateVO> findScheduleDate(MovieVO movie, String dayIdentifier) {

		ArrayList<ScheduleDateVO> res = new ArrayList<ScheduleDateVO>();

		for(ScheduleDateVO dateVO : movie.scheduleArr)
			if(dateVO.dateString.equals(dayIdentifier))
				res.add(dateVO);

		return res;

	}

	/**
	 * Works like findScheduleDate, for names within one day; matching is exact and case-sensitive.
	 */
	private ArrayList<ScheduleMovieNameVO> findScheduleMovieName(ScheduleDateVO dateVO, String movieName) {

		ArrayList<ScheduleMovieNameVO> res = new ArrayList<ScheduleMovieNameVO>();

		for(ScheduleMovieNameVO movieNameVO : dateVO.movies)
			if(movieNameVO.name.equals(movieName))
				res.add(movieNameVO);

		return res;

	}

	/**
	 * Checks by the given type identifiers if the current movie type is one of them.
	 * @param typeIDs The available type identifiers for the current movie type.
	 * @param movType The current movie type
	 * @return TRUE if the movie type is represented by one of the type identifiers.
	 */
	private boolean checkIfIsMovieType(ArrayList<String> typeIDs, String movType) {

		boolean found = false;

		for(int ms = 0; ms < typeIDs.size(); ++ms){
			String typeID = typeIDs.get(ms);

			// equals with a null movType is false, so a group without a type matches no list.
			if(typeID.equals(movType)){
				found = true;
				break;
			}

		}

		return found;

	}

	@Override
	public MovieDataVO getResult()
	{
		return _result;
	}
	
	/**
	 * Builds a MovieVO from the movie's static fields; schedules are added afterwards by
	 * setupMovieData.
	 */
	private MovieVO createMovie(MovieDataMovie movieObj, MovieDataConfig config) {

		MovieVO movie = new MovieVO(movieObj.id);

		// An unparsable start value is ignored, and start keeps its default.
		try{
			if(movieObj.start != null){
				movie.start = DATE_FORMAT.parse(movieObj.start);
			}
		} catch (ParseException e) {
		}

		// Poster and trailer URLs are the config prefix joined with the file name, set only when
		// the name is non-empty.
		if(movieObj.imgname != null && ! movieObj.imgname.equals(""))
			movie.posterUrl = config.imageurl + movieObj.imgname;

		if(movieObj.trailer != null && ! movieObj.trailer.equals(""))
			movie.trailerUrl = config.trailerurl + movieObj.trailer;

		movie.reminder = movieObj.reminder;

		// Escaped quotes, a backslash followed by a quote, are turned into plain quotes here and
		// in the long description.
		movie.description = movieObj.desc.replace("\\\"", "\"");

		movie.title = movieObj.title;

		// Without a movie-level FSK the value is -1, which schedule groups inherit unless they
		// carry their own.
		if(movieObj.fsk != null){
			movie.fsk = movieObj.fsk;
		}
		// FSK nicht bekannt.
		else
			movie.fsk = -1;

		movie.producer = movieObj.producer;
		movie.original = movieObj.original;
		movie.production = movieObj.production;
		movie.genre = movieObj.genre;
		movie.nofreecard = movieObj.nofreecard;

		if(movieObj.longdesc != null){
			movie.longDescription = movieObj.longdesc.replace("\\\"", "\"");
		}

		if(movieObj.cpos != null){
			movie.chartPosition = movieObj.cpos;
		}

		movie.isHighlight = movieObj.highlight;
		movie.movieLength = movieObj.len;
		movie.hideFSK = movieObj.hideFsk;

		movie.addSearchText(movie.title);
		movie.addSearchText(movie.original);


		// Language descriptions are copied field by field; without languages the field keeps
		// MovieVO's default.
		if(movieObj.languages != null)
		{
			ArrayList<LanguageDescriptionVO> languageDescriptionVOs = new ArrayList<LanguageDescriptionVO>();
			for(int l = 0; l < movieObj.languages.size(); ++l)
			{
				MovieDataMovieLanguage languageDescriptionObj = movieObj.languages.get(l);

				LanguageDescriptionVO languageDescriptionVO = new LanguageDescriptionVO();
				languageDescriptionVO.desc = languageDescriptionObj.desc;
				languageDescriptionVO.longdesc = languageDescriptionObj.longdesc;
				languageDescriptionVO.label = languageDescriptionObj.label;
				languageDescriptionVO.lang = languageDescriptionObj.lang;
				languageDescriptionVOs.add(languageDescriptionVO);
			}
			movie.languageDescriptions = languageDescriptionVOs;
		}

		return movie;
	}
	
	private void setupTeaser(MovieDataConfigTeaser teaserObj) {

		// Clears any earlier teaser, so a response without one leaves teaserVO null.
		_result.teaserVO = null;

		if(teaserObj != null){

			TeaserVO teaser = new TeaserVO();
			teaser.movieID = teaserObj.movieID;
			teaser.imageURL = teaserObj.imgurl;
			teaser.link = teaserObj.linkurl;
			teaser.imgHeight = teaserObj.height;

			_result.teaserVO = teaser;

		}

	}

}
