/*
 * Stand-in for the cinema backend: ticket reservations (POST /Extern/App/Reservierung/{oid}). It
 * checks the showing, its seat area and the ticket count, and answers a new reservation number,
 * the total price and the time until which the tickets must be picked up.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

public class ReservationEndpoint extends Endpoint {

	/** Reserved tickets wait at the box office until this long before the showing. */
	private static final int PICKUP_MINUTES = 30;
	private static final DateTimeFormatter PICKUP = DateTimeFormatter.ofPattern("dd.MM.yyyy, HH:mm 'Uhr'");

	private int lastNumber = 270000;

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		Program.Showing showing = Program.showing(rest(exchange));
		JsonObject price = showing == null ? null : price(showing, form.get("oidSeatingArea"));
		int count = form.getOrDefault("intCount", "").matches("\\d") ? Integer.parseInt(form.get("intCount")) : 0;

		JsonObject result = new JsonObject();
		if (showing == null || !showing.time().isAfter(LocalDateTime.now())) {
			refuse(result, "Diese Vorstellung ist nicht mehr im Programm.");
		} else if (showing.entry.get("ac").getAsInt() > 1) {
			refuse(result, "Für diese Vorstellung können keine Karten reserviert werden.");
		} else if (price == null) {
			refuse(result, "Diese Preiskategorie gibt es für die Vorstellung nicht.");
		} else if (count < 1) {
			refuse(result, "Es können 1 bis 9 Karten reserviert werden.");
		} else {
			result.addProperty("status", "success");
			result.addProperty("number", ++lastNumber);
			result.addProperty("totalprice", Math.round(price.get("price").getAsDouble() * count * 100) / 100.0);
			result.addProperty("taketime", showing.time().minusMinutes(PICKUP_MINUTES).format(PICKUP));
			Backend.log("reservation " + lastNumber + ": " + count + " x " + price.get("name").getAsString() + " for " + form.get("txtEmail"));
		}
		JsonObject reply = new JsonObject();
		reply.add("reservierung", result);
		json(exchange, reply);
	}

	private static JsonObject price(Program.Showing showing, String osa) {
		for (JsonElement price : showing.entry.getAsJsonArray("prices")) {
			if (price.getAsJsonObject().get("osa").getAsString().equals(osa)) {
				return price.getAsJsonObject();
			}
		}
		return null;
	}

	private static void refuse(JsonObject result, String message) {
		result.addProperty("status", "error");
		result.addProperty("message", message);
	}
}
