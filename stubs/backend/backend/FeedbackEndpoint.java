/*
 * Stand-in for the cinema backend: the app's feedback form (POST /Extern/App/SendFeedback). It
 * keeps each feedback with its sender, cinema and system, as the real service would mail it on,
 * and refuses one without text.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackEndpoint extends Endpoint {

	/** The feedback kept since this stand-in started, oldest first (form fields, text decoded). */
	public static final List<Map<String, String>> kept = new ArrayList<Map<String, String>>();

	public FeedbackEndpoint() {
		kept.clear();
	}

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		Map<String, String> fields = form(exchange);
		// the text comes as UTF-8 bytes, the other fields as ISO-8859-1
		String text = fields.getOrDefault("txtFeedback", "");
		text = new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		JsonObject feedback = new JsonObject();
		if (text.trim().isEmpty()) {
			feedback.addProperty("status", "error");
			feedback.addProperty("message", "Bitte schreiben Sie zuerst Ihr Feedback.");
		} else {
			fields.put("txtFeedback", text);
			kept.add(fields);
			Backend.log("feedback from " + fields.get("txtSenderMail") + ": " + text);
			feedback.addProperty("status", "success");
		}
		JsonObject reply = new JsonObject();
		reply.add("feedback", feedback);
		json(exchange, reply);
	}
}
