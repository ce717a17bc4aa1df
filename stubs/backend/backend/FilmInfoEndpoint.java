/*
 * Stand-in for the cinema backend: a movie's details (POST /Extern/App/FilmInfo/{movieID}), for
 * any movie it knows, with the cinemas that show it (incinemas); {} for an unknown movie.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class FilmInfoEndpoint extends Endpoint {

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		JsonObject movie = Program.movie(rest(exchange));
		JsonObject reply = new JsonObject();
		if (movie != null) {
			JsonArray cinemas = new JsonArray();
			Program.cinemasShowing(movie.get("id").getAsString()).forEach(cinemas::add);
			movie.add("incinemas", cinemas);
			reply.add("movie", movie);
		}
		json(exchange, reply);
	}
}
