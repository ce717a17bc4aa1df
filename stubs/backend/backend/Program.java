/*
 * Stand-in for the cinema backend: its cinemas, movies and programs, read from data/ at each call.
 * Showings are stored as day offsets from today and a time; they get their dates here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Program {

	/** data/ and images/ lie here; the build runs from the project's root. */
	public static final File DIR = new File("stubs/backend");

	private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	/** The app reads a movie's start in this form. */
	private static final DateTimeFormatter START = DateTimeFormatter.ofPattern("yyyy-dd-MM");
	private static final DateTimeFormatter OID = DateTimeFormatter.ofPattern("yyMMddHHmm");

	/** One showing of a cinema's program; entry is its schedule entry (dt, oid, th, ac, prices) as in app{ID}.json. */
	public static class Showing {
		public final String cinemaID;
		public final String movieID;
		/** The version's title (movschedule.title). */
		public final String title;
		public final JsonObject entry;

		Showing(String cinemaID, String movieID, String title, JsonObject entry) {
			this.cinemaID = cinemaID;
			this.movieID = movieID;
			this.title = title;
			this.entry = entry;
		}

		public LocalDateTime time() {
			return LocalDateTime.parse(entry.get("dt").getAsString(), DT);
		}
	}

	/** A file of data/ as JSON. */
	public static JsonObject read(String name) {
		try {
			return JsonParser.parseString(Files.readString(new File(DIR, "data/" + name).toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The cinemas of cinemas.json. */
	public static List<JsonObject> cinemas() {
		List<JsonObject> cinemas = new ArrayList<JsonObject>();
		for (JsonElement cinema : read("cinemas.json").getAsJsonArray("cinemas")) {
			cinemas.add(cinema.getAsJsonObject());
		}
		return cinemas;
	}

	/** The movie with the app's fields but no schedule, its start as the app reads it; null if unknown. */
	public static JsonObject movie(String movieID) {
		for (JsonElement element : read("movies.json").getAsJsonArray("movies")) {
			JsonObject movie = element.getAsJsonObject();
			if (movie.get("id").getAsString().equals(movieID)) {
				movie.addProperty("start", LocalDate.now().plusDays(movie.get("start").getAsInt()).format(START));
				return movie;
			}
		}
		return null;
	}

	/** app{ID}.json of a selectable cinema, with its showings dated from today; null for any other id. */
	public static JsonObject app(String cinemaID) {
		if (!cinemaID.matches("\\d+") || !new File(DIR, "data/program" + cinemaID + ".json").exists()) {
			return null;
		}
		JsonObject data = read("program" + cinemaID + ".json");
		JsonObject config = read("config.json");
		for (Map.Entry<String, JsonElement> own : data.getAsJsonObject("config").entrySet()) {
			config.add(own.getKey(), own.getValue());
		}
		JsonArray prices = data.getAsJsonArray("prices");
		Map<String, JsonObject> movies = new LinkedHashMap<String, JsonObject>();
		Map<String, JsonObject> versions = new LinkedHashMap<String, JsonObject>();
		// per day the minute of its first showing and of its last showing's end (length + 30)
		TreeMap<LocalDate, int[]> days = new TreeMap<LocalDate, int[]>();
		LocalDate today = LocalDate.now();

		for (JsonElement element : data.getAsJsonArray("shows")) {
			JsonObject show = element.getAsJsonObject();
			String movieID = show.get("movie").getAsString();
			String title = show.get("title").getAsString();
			JsonObject movie = movies.get(movieID);
			if (movie == null) {
				movie = movie(movieID);
				movie.add("movschedule", new JsonArray());
				movies.put(movieID, movie);
			}
			JsonObject version = versions.get(movieID + "/" + title);
			if (version == null) {
				version = new JsonObject();
				for (String key : new String[] { "title", "type", "lang", "ev", "minreservation" }) {
					if (show.has(key)) {
						version.add(key, show.get(key));
					}
				}
				version.add("schedule", new JsonArray());
				movie.getAsJsonArray("movschedule").add(version);
				versions.put(movieID + "/" + title, version);
			}
			String th = show.get("th").getAsString();
			int length = movie.get("len").getAsInt() + 30;
			for (JsonElement day : show.getAsJsonArray("days")) {
				for (JsonElement at : show.getAsJsonArray("times")) {
					LocalDateTime time = today.plusDays(day.getAsInt()).atTime(LocalTime.parse(at.getAsString()));
					String oid = cinemaID + time.format(OID) + String.format("%02d", Integer.parseInt(th));
					JsonObject entry = new JsonObject();
					entry.addProperty("dt", time.format(DT));
					entry.addProperty("oid", oid);
					entry.addProperty("th", th);
					entry.addProperty("ac", show.has("ac") ? show.get("ac").getAsInt() : 0);
					JsonArray entryPrices = new JsonArray();
					for (int i = 0; i < prices.size(); i++) {
						JsonObject price = prices.get(i).getAsJsonObject().deepCopy();
						price.addProperty("osa", oid + (i + 1));
						entryPrices.add(price);
					}
					entry.add("prices", entryPrices);
					version.getAsJsonArray("schedule").add(entry);

					int minute = time.getHour() * 60 + time.getMinute();
					int[] span = days.computeIfAbsent(time.toLocalDate(), date -> new int[] { minute, minute });
					span[0] = Math.min(span[0], minute);
					span[1] = Math.max(span[1], minute + length);
				}
			}
		}

		JsonObject playdates = new JsonObject();
		for (Map.Entry<LocalDate, int[]> day : days.entrySet()) {
			int start = day.getValue()[0] / 60 * 60;
			JsonObject playdate = new JsonObject();
			playdate.addProperty("start", day.getKey().atTime(start / 60, 0).format(DT));
			playdate.addProperty("min", day.getValue()[1] - start);
			playdates.add(day.getKey().format(DAY), playdate);
		}
		config.add("playdates", playdates);

		JsonObject app = new JsonObject();
		app.add("config", config);
		JsonArray movieList = new JsonArray();
		for (JsonObject movie : movies.values()) {
			movieList.add(movie);
		}
		app.add("movie", movieList);
		return app;
	}

	/** The ids of the cinemas with a showing of the movie still ahead. */
	public static List<String> cinemasShowing(String movieID) {
		List<String> ids = new ArrayList<String>();
		for (JsonObject cinema : cinemas()) {
			String cinemaID = cinema.get("id").getAsString();
			for (Showing showing : showings(cinemaID)) {
				if (showing.movieID.equals(movieID) && showing.time().isAfter(LocalDateTime.now())) {
					ids.add(cinemaID);
					break;
				}
			}
		}
		return ids;
	}

	/** The showing with this oid in any cinema's program, or null. */
	public static Showing showing(String oid) {
		for (JsonObject cinema : cinemas()) {
			for (Showing showing : showings(cinema.get("id").getAsString())) {
				if (showing.entry.get("oid").getAsString().equals(oid)) {
					return showing;
				}
			}
		}
		return null;
	}

	/** All showings of a cinema's program, past ones of today included; none for a cinema without one. */
	public static List<Showing> showings(String cinemaID) {
		List<Showing> showings = new ArrayList<Showing>();
		JsonObject app = app(cinemaID);
		if (app != null) {
			for (JsonElement movie : app.getAsJsonArray("movie")) {
				String movieID = movie.getAsJsonObject().get("id").getAsString();
				for (JsonElement version : movie.getAsJsonObject().getAsJsonArray("movschedule")) {
					String title = version.getAsJsonObject().get("title").getAsString();
					for (JsonElement entry : version.getAsJsonObject().getAsJsonArray("schedule")) {
						showings.add(new Showing(cinemaID, movieID, title, entry.getAsJsonObject()));
					}
				}
			}
		}
		return showings;
	}
}
