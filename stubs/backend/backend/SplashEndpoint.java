/*
 * Stand-in for the cinema backend: the launch ad of a cinema (POST /Extern/App/Splash/{cinemaID}),
 * from data/splash.json; a cinema without one gets {"splash":{}}.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class SplashEndpoint extends Endpoint {

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		JsonObject ads = Program.read("splash.json");
		String cinemaID = rest(exchange);
		JsonObject reply = new JsonObject();
		reply.add("splash", ads.has(cinemaID) ? ads.get(cinemaID) : new JsonObject());
		json(exchange, reply);
	}
}
