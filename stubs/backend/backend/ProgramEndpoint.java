/*
 * Stand-in for the cinema backend: the cinema list (/art/xml/cinemas.json) and each selectable
 * cinema's program (/art/xml/app{ID}.json, made by Program at each request).
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgramEndpoint extends Endpoint {

	private static final Pattern APP = Pattern.compile("app(\\d+)\\.json");

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		String name = rest(exchange);
		Matcher app = APP.matcher(name);
		JsonObject reply = name.equals("cinemas.json") ? Program.read(name) : app.matches() ? Program.app(app.group(1)) : null;
		if (reply == null) {
			notFound(exchange);
		} else {
			json(exchange, reply);
		}
	}
}
