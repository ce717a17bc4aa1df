/*
 * Stand-in for the cinema backend: registration (POST /Extern/App/Register with salutation,
 * firstname, lastname, email). The app sends no password: the new account gets one, which the
 * stand-in prints to its log where the real service would mail it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

public class RegisterEndpoint extends Endpoint {

	private static final String LETTERS = "abcdefghkmnpqrstuvwxyz23456789";

	private final Accounts accounts;
	private final SecureRandom random = new SecureRandom();

	public RegisterEndpoint(Accounts accounts) {
		this.accounts = accounts;
	}

	@Override
	protected void serve(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		String email = form.get("email");
		JsonObject register = new JsonObject();
		if (accounts.find(email) != null) {
			register.addProperty("status", "error");
			register.addProperty("message", "Diese E-Mail-Adresse ist bereits registriert.");
		} else {
			StringBuilder password = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				password.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
			}
			accounts.add(email, md5(password.toString()), form.get("salutation"), form.get("firstname"), form.get("lastname"), new JsonArray());
			Backend.log("registered " + email + ", password " + password);
			register.addProperty("status", "success");
		}
		JsonObject reply = new JsonObject();
		reply.add("register", register);
		json(exchange, reply);
	}

	private static String md5(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
