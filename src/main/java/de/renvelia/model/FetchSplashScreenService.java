/*
 * Asks the splash endpoint for the stored cinema, or a default ID, whether a teaser should be
 * shown. Each teaser's URL is sent at most once per 24 hours, using last display times kept in
 * ApplicationData under the teaser string. Every other case, including network and JSON errors,
 * ends in a Skip broadcast. No loader broadcasts are sent.
 */
package de.renvelia.model;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class FetchSplashScreenService extends BaseService {

	@Inject
	private Context _context;

	public FetchSplashScreenService() {
		super("FetchSplashScreenService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// The POST goes out with an empty form, but setPostData still needs a non-null map.
		_postData = new HashMap<String, String>();

		try {
			JSONObject jsonObject = new JSONObject(readResponse());
			JSONObject splashResponse = jsonObject.getJSONObject("splash");

			if (splashResponse.has("teaser")) {
				long lastDisplayDate = _appData.getLastAdDisplayDateForTeaser(splashResponse.getString("teaser"));
				long now = new Date().getTime();

				// -1 means the teaser was never shown. Otherwise it shows again only after more
				// than 86,400,000 ms, so a teaser shown 25 h ago is sent and one shown 23 h ago is
				// skipped.
				if (lastDisplayDate == -1) {
					sendBroadCast("de.renvelia.intent.FetchSplashScreenReceiver.Response", splashResponse.getString("url"));
					// The display time is recorded right after sending, so the next 24-hour window
					// starts now.
					_appData.setLastAdDisplayDateForTeaser(splashResponse.getString("teaser"));
				} else if (now - lastDisplayDate > 1000 * 60 * 60 * 24) { // 24
																			// Stunden
																			// in
																			// Millisekunden

					sendBroadCast("de.renvelia.intent.FetchSplashScreenReceiver.Response", splashResponse.getString("url"));
					_appData.setLastAdDisplayDateForTeaser(splashResponse.getString("teaser"));
				} else {
					sendBroadCast("de.renvelia.intent.FetchSplashScreenReceiver.Skip");
				}
			} else {
				sendBroadCast("de.renvelia.intent.FetchSplashScreenReceiver.Skip");
			}
		} catch (IOException e) {
			// Failures end in Skip, the same as a reply without a teaser.
			sendBroadCast("de.renvelia.intent.FetchSplashScreenReceiver.Skip");
		} catch (JSONException e) {
			sendBroadCast("de.renvelia.intent.FetchSplashScreenReceiver.Skip");
		}

	}

	@Override
	protected String getURL() {

		// When no cinema ID is stored, "51" is used instead.
		String cinemaID = "51"; // Default CinemaID
		if (_appData.getCinemaID() != null) {
			cinemaID = _appData.getCinemaID();
		}

		return "http://www.kino-app.example/Extern/App/Splash/" + cinemaID;
	}
}
