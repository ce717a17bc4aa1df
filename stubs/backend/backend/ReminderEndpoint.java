/*
 * Stand-in for the cinema backend: the users' film reminders (POST /Extern/App/Reminder to list
 * them, /Reminder/Add, /Reminder/RemoveCinema and /Reminder/Remove with movieID and cinemaID; each
 * with userID and password, the md5 hex of the password). It keeps them per user in memory, those
 * of data/reminders.json at each start. Every reply carries the user's whole list: a cinema's
 * movieAvailable and a reminder's status come from the programs at the time of the request.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReminderEndpoint extends Endpoint {

	/** At most this many cinemas per reminder, as the app offers. */
	private static final int MAX_CINEMAS = 3;
	/** Status of a movie whose last showing is within this many days: only shortly in the program. */
	private static final int SHORT_DAYS = 3;

	/** One user's reminder of a movie. */
	private static class Reminder {
		final List<String> cinemas = new ArrayList<String>();
		final LocalDate since;

		Reminder(LocalDate since) {
			this.since = since;
		}
	}

	private final Accounts accounts;
	/** Per user id, the reminders by movie id in the order set. */
	private final Map<String, Map<String, Reminder>> reminders = new HashMap<String, Map<String, Reminder>>();

	public ReminderEndpoint(Accounts accounts) {
		this.accounts = accounts;
		for (Map.Entry<String, JsonElement> user : Program.read("reminders.json").getAsJsonObject("reminders").entrySet()) {
			Map<String, Reminder> own = of(accounts.find(user.getKey()).userId);
			for (JsonElement element : user.getValue().getAsJsonArray()) {
				JsonObject seeded = element.getAsJsonObject();
				Reminder reminder = new Reminder(LocalDate.now().plusDays(seeded.get("since").getAsInt()));
				for (JsonElement cinema : seeded.getAsJsonArray("cinemas")) {
					reminder.cinemas.add(cinema.getAsString());
				}
				own.put(seeded.get("movie").getAsString(), reminder);
			}
		}
	}

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		Accounts.Account account = accounts.login(form.get("userID"), form.get("password"));
		String movieID = form.get("movieID");
		String cinemaID = form.get("cinemaID");
		String error = null;
		if (account == null) {
			error = "Ihre Anmeldung ist nicht mehr gültig. Bitte melden Sie sich erneut an.";
		} else {
			Map<String, Reminder> own = of(account.userId);
			Reminder reminder = own.get(movieID);
			switch (rest(exchange)) {
			case "":
				break;
			case "/Add":
				if (Program.movie(movieID) == null || Program.app(cinemaID) == null) {
					error = "Film oder Kino ist nicht bekannt.";
				} else if (reminder != null && reminder.cinemas.contains(cinemaID)) {
					error = "Für dieses Kino ist der Film-Reminder schon gesetzt.";
				} else if (reminder != null && reminder.cinemas.size() >= MAX_CINEMAS) {
					error = "Ein Film-Reminder gilt für höchstens " + MAX_CINEMAS + " Kinos.";
				} else {
					if (reminder == null) {
						reminder = new Reminder(LocalDate.now());
						own.put(movieID, reminder);
					}
					reminder.cinemas.add(cinemaID);
				}
				break;
			case "/RemoveCinema":
				if (reminder == null || !reminder.cinemas.remove(cinemaID)) {
					error = "Dieses Kino gehört nicht zum Film-Reminder.";
				}
				break;
			case "/Remove":
				if (own.remove(movieID) == null) {
					error = "Zu diesem Film gibt es keinen Film-Reminder.";
				}
				break;
			default:
				notFound(exchange);
				return;
			}
		}

		JsonObject reply = new JsonObject();
		if (error == null) {
			reply.addProperty("status", "success");
			reply.add("data", list(of(account.userId)));
		} else {
			reply.addProperty("status", "error");
			reply.addProperty("message", error);
			reply.add("data", new JsonArray());
		}
		JsonObject answer = new JsonObject();
		answer.add("reminder", reply);
		json(exchange, answer);
	}

	private Map<String, Reminder> of(String userId) {
		return reminders.computeIfAbsent(userId, id -> new LinkedHashMap<String, Reminder>());
	}

	/**
	 * The reminders as the app reads them. Status: 2 when no cinema shows the movie any more, 1 when
	 * its last showing is within SHORT_DAYS, else 0. A cinema's movieinMainSchedule: it shows the
	 * movie in the evening (from 19 to 22 o'clock), as the app's own check.
	 */
	private static JsonArray list(Map<String, Reminder> own) {
		JsonArray data = new JsonArray();
		for (Map.Entry<String, Reminder> entry : own.entrySet()) {
			String movieID = entry.getKey();
			// per cinema with showings of the movie still ahead, their times
			Map<String, List<LocalDateTime>> ahead = new HashMap<String, List<LocalDateTime>>();
			LocalDateTime last = null;
			for (JsonObject cinema : Program.cinemas()) {
				for (Program.Showing show : Program.showings(cinema.get("id").getAsString())) {
					if (show.movieID.equals(movieID) && show.time().isAfter(LocalDateTime.now())) {
						ahead.computeIfAbsent(show.cinemaID, id -> new ArrayList<LocalDateTime>()).add(show.time());
						last = last == null || show.time().isAfter(last) ? show.time() : last;
					}
				}
			}
			JsonArray cinemas = new JsonArray();
			for (String cinemaID : entry.getValue().cinemas) {
				boolean evening = false;
				for (LocalDateTime time : ahead.getOrDefault(cinemaID, new ArrayList<LocalDateTime>())) {
					evening |= time.getHour() >= 19 && time.getHour() <= 21;
				}
				JsonObject cinema = new JsonObject();
				cinema.addProperty("cinemaID", cinemaID);
				cinema.addProperty("movieAvailable", ahead.containsKey(cinemaID));
				cinema.addProperty("movieinMainSchedule", evening);
				cinemas.add(cinema);
			}
			JsonObject reminder = new JsonObject();
			reminder.addProperty("movieID", movieID);
			reminder.addProperty("name", Program.movie(movieID).get("title").getAsString());
			reminder.addProperty("status", last == null ? 2 : last.toLocalDate().isBefore(LocalDate.now().plusDays(SHORT_DAYS)) ? 1 : 0);
			reminder.addProperty("statusChangeDate", entry.getValue().since.toString());
			reminder.add("cinemas", cinemas);
			data.add(reminder);
		}
		return data;
	}
}
