/*
 * Sends a ticket alarm request for one movie and reports the outcome by broadcast. The request is
 * built from the stored user, hashed password and cinema, plus the movie id from the request
 * extra. It shows a loader first, then broadcasts either a response or a failure with a message,
 * and then hides the loader.
 */
package de.renvelia.model;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import de.renvelia.model.handler.ReservationHandler;
import de.renvelia.model.vo.SendTicketAlarmRequestVO;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class TicketAlarmService extends BaseService {
	@Inject
	private Context _context;
	@Inject
	private ReservationDBAdapter _dbAdapter;
	@Inject
	private Provider<ReservationHandler> _handlerProvider;

	public TicketAlarmService() {
		super("TicketAlarmService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		sendBroadCast("de.renvelia.intent.LoaderReceiverShowLoader");
		SendTicketAlarmRequestVO requestVO = (SendTicketAlarmRequestVO) intent.getSerializableExtra("request");
		// A new map on each call keeps fields from an earlier request out of this one.
		_postData = new HashMap<String, String>();
		_postData.put("userID", _appData.getUserId());
		_postData.put("password", _appData.getHashedPass());
		_postData.put("cinemaId", _appData.getCinemaID());
		_postData.put("movieId", requestVO.movieID);
		_postData.put("txtSystem", "Android");
		try {
			final JSONObject ticketAlarmDict = new JSONObject(readResponse()).getJSONObject("ticketalarm");
			// Only a status of exactly success counts. Any other status is reported as a failure
			// carrying the server's message.
			if (ticketAlarmDict.getString("status").equals("success")) {
				sendBroadCast("de.renvelia.intent.TicketAlarmReceiver.Response");
			}
			else {
				sendBroadCast("de.renvelia.intent.TicketAlarmReceiver.Failed", ticketAlarmDict.getString("message"));
			}
		}
		catch (IOException io) {
			sendBroadCast("de.renvelia.intent.TicketAlarmReceiver.Failed",
					"TicketAlarm konnte nicht gespeichert werden. Sind Sie m\u00f6glicherweise offline?");
		}
		catch (JSONException jl) {
			sendBroadCast("de.renvelia.intent.TicketAlarmReceiver.Failed",
					"Es gab einen Fehler mit den empfangenen Daten. Bitte versuchen Sie es in ein paar Minuten noch einmal.");
		}
		// Sent after the success path and after both caught exceptions, so the loader is hidden in
		// each of those cases.
		sendBroadCast("de.renvelia.intent.LoaderReceiverHideLoader");
	}

	@Override
	protected String getURL() {
		return "https://www.kino-app.example/Extern/App/TicketAlarm";
	}
}
