/*
 * Trims the text, then requires all of it to match Android's Patterns.EMAIL_ADDRESS.
 */
package de.renvelia.util;

import android.util.Patterns;

/**
 * Checks the text of an e-mail field; surrounding blanks are allowed, an empty text is not.
 */
public class EMailValidator {

	public static boolean isValid(String mail) {
		return Patterns.EMAIL_ADDRESS.matcher(mail.trim()).matches();
	}
}
