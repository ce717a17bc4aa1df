/*
 * Stand-in for the cinema backend: its accounts (e-mail, md5 hex of the password, profile, bonus
 * cards), the ones of data/accounts.json at each start and those registered since, in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Accounts {

	public static class Account {
		public final String userId;
		public final String email;
		/** md5 hex of the password, as the app sends it. */
		public final String md5;
		public final String salutation;
		public final String firstname;
		public final String surname;
		/** As UserInfo sends them: [{type, number, points, lastBooking}]. */
		public final JsonArray cards;

		Account(String userId, String email, String md5, String salutation, String firstname, String surname, JsonArray cards) {
			this.userId = userId;
			this.email = email;
			this.md5 = md5;
			this.salutation = salutation;
			this.firstname = firstname;
			this.surname = surname;
			this.cards = cards;
		}
	}

	private final Map<String, Account> byEmail = new HashMap<String, Account>();

	public Accounts() {
		for (JsonElement element : Program.read("accounts.json").getAsJsonArray("accounts")) {
			JsonObject account = element.getAsJsonObject();
			add(account.get("email").getAsString(), account.get("password").getAsString(), account.get("salutation").getAsString(),
					account.get("firstname").getAsString(), account.get("surname").getAsString(), account.getAsJsonArray("cards"));
		}
	}

	/** Adds an account with a new user id. */
	public Account add(String email, String md5, String salutation, String firstname, String surname, JsonArray cards) {
		Account account = new Account(String.valueOf(1001 + byEmail.size()), email, md5, salutation, firstname, surname, cards);
		byEmail.put(email.toLowerCase(Locale.ROOT), account);
		return account;
	}

	/** The account of that e-mail address, in any case, or null. */
	public Account find(String email) {
		return email == null ? null : byEmail.get(email.toLowerCase(Locale.ROOT));
	}

	/** The account of that user id or e-mail address if the md5 hex is its password's, else null. */
	public Account login(String user, String md5) {
		Account account = find(user);
		if (account == null) {
			account = findById(user);
		}
		return account != null && account.md5.equalsIgnoreCase(md5 == null ? "" : md5) ? account : null;
	}

	/** The account with that user id, or null. */
	public Account findById(String userId) {
		for (Account account : byEmail.values()) {
			if (account.userId.equals(userId)) {
				return account;
			}
		}
		return null;
	}
}
