/*
 * Stand-in for the cinema backend: ticket alarms (POST /Extern/App/TicketAlarm) of a logged-in
 * account (userID and the md5 of its password), kept in memory per user, cinema and movie; a
 * second alarm for the same movie and cinema is refused.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TicketAlarmEndpoint extends Endpoint {

	private final Accounts accounts;
	private final Set<String> alarms = new HashSet<String>();

	public TicketAlarmEndpoint(Accounts accounts) {
		this.accounts = accounts;
	}

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		JsonObject alarm = new JsonObject();
		if (accounts.login(form.get("userID"), form.get("password")) == null) {
			alarm.addProperty("status", "error");
			alarm.addProperty("message", "Bitte melden Sie sich an.");
		} else if (Program.movie(form.getOrDefault("movieId", "")) == null) {
			alarm.addProperty("status", "error");
			alarm.addProperty("message", "Diesen Film kennen wir nicht.");
		} else if (!alarms.add(form.get("userID") + "/" + form.get("cinemaId") + "/" + form.get("movieId"))) {
			alarm.addProperty("status", "error");
			alarm.addProperty("message", "Für diesen Film haben Sie bereits einen TicketAlarm angelegt.");
		} else {
			alarm.addProperty("status", "success");
			Backend.log("ticket alarm for user " + form.get("userID") + ": movie " + form.get("movieId") + " in cinema " + form.get("cinemaId"));
		}
		JsonObject reply = new JsonObject();
		reply.add("ticketalarm", alarm);
		json(exchange, reply);
	}
}
