/*
 * Stand-in for the cinema backend: its customer accounts (e-mail, md5 hex of the password, name,
 * bonus cards), shared by the endpoints that check a login. Empty at each start of the backend.
 */
package backend;

import com.google.gson.JsonArray;

import java.util.HashMap;
import java.util.Map;

public class Accounts {

	public static class Account {
		public final String userId;
		public final String email;
		public final String md5;
		public final String salutation;
		public final String firstName;
		public final String surname;
		/** The cards as the app reads them: [{type, number, points, lastBooking}]. */
		public final JsonArray cards;

		Account(String userId, String email, String md5, String salutation, String firstName, String surname, JsonArray cards) {
			this.userId = userId;
			this.email = email;
			this.md5 = md5;
			this.salutation = salutation;
			this.firstName = firstName;
			this.surname = surname;
			this.cards = cards;
		}
	}

	private static final Map<String, Account> byEmail = new HashMap<String, Account>();

	static synchronized void clear() {
		byEmail.clear();
	}

	/** Adds an account with the next user id; e-mail addresses are compared without case. */
	public static synchronized Account add(String email, String md5, String salutation, String firstName, String surname, JsonArray cards) {
		Account account = new Account(String.valueOf(1001 + byEmail.size()), email, md5, salutation, firstName, surname, cards);
		byEmail.put(email.toLowerCase(), account);
		return account;
	}

	/** The account with this e-mail address, or null. */
	public static synchronized Account find(String email) {
		return email == null ? null : byEmail.get(email.trim().toLowerCase());
	}
}
