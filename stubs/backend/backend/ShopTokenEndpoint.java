/*
 * Stand-in for the cinema backend: the mobile ticket shop's token for a logged-in customer
 * (POST /Extern/App/GetUserToken with email and pwd, the md5 hex of the password).
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class ShopTokenEndpoint extends Endpoint {

	private final Accounts accounts;

	public ShopTokenEndpoint(Accounts accounts) {
		this.accounts = accounts;
	}

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		JsonObject reply = new JsonObject();
		if (accounts.login(form.get("email"), form.get("pwd")) != null) {
			reply.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		} else {
			reply.addProperty("status", "error");
			reply.addProperty("message", "E-Mail-Adresse oder Passwort ist falsch.");
		}
		json(exchange, reply);
	}
}
