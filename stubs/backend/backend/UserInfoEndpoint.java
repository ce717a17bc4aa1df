/*
 * Stand-in for the cinema backend: a user's profile and bonus cards (POST /Extern/App/UserInfo/
 * with txtEmail and txtPassword, the md5 hex of the password), for a login and for a refresh.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class UserInfoEndpoint extends Endpoint {

	private final Accounts accounts;

	public UserInfoEndpoint(Accounts accounts) {
		this.accounts = accounts;
	}

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		Accounts.Account account = accounts.login(form.get("txtEmail"), form.get("txtPassword"));
		JsonObject info = new JsonObject();
		if (account == null) {
			info.addProperty("status", "error");
			info.addProperty("message", "E-Mail-Adresse oder Passwort ist nicht korrekt.");
		} else {
			info.addProperty("status", "success");
			info.addProperty("userId", account.userId);
			info.addProperty("salutation", account.salutation);
			info.addProperty("firstname", account.firstname);
			info.addProperty("surname", account.surname);
			info.add("cards", account.cards);
		}
		JsonObject reply = new JsonObject();
		reply.add("userinfo", info);
		json(exchange, reply);
	}
}
