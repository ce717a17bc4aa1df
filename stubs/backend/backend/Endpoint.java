/*
 * Stand-in for the cinema backend: the base of its endpoints, with what they share (the rest of
 * the path, the form of a POST, the JSON reply).
 */
package backend;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class Endpoint implements HttpHandler {

	/** Answers one request; the exchange is closed afterwards. */
	protected abstract void serve(HttpExchange exchange) throws IOException;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Backend.log(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
		try {
			serve(exchange);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			throw e;
		} finally {
			exchange.close();
		}
	}

	/** The path below the endpoint's own, e.g. "52" for /Extern/App/Splash/52. */
	protected static String rest(HttpExchange exchange) {
		return exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
	}

	/** The fields of a POSTed form, decoded as ISO-8859-1 as the app sends them. */
	protected static Map<String, String> form(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(key, StandardCharsets.ISO_8859_1), URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
			}
		}
		return fields;
	}

	/** Replies 200 with the JSON in UTF-8. */
	protected static void json(HttpExchange exchange, JsonElement reply) throws IOException {
		send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	protected static void notFound(HttpExchange exchange) throws IOException {
		send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	protected static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
