/*
 * Sends a seat reservation for one showing. On success it saves the reservation locally and
 * broadcasts it; on failure it broadcasts a message instead. The request extra is kept in
 * _requestVO because getURL reads its showing oid, so onHandleIntent must set it before the
 * response is read. The saved record combines the parsed server reply with the user's e-mail, the
 * cinema and the showing data from the request.
 */
package de.renvelia.model;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import de.renvelia.model.handler.ReservationHandler;
import de.renvelia.model.vo.ReservationVO;
import de.renvelia.model.vo.SendTicketReservationRequestVO;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class TicketReservationService extends BaseService {

	@Inject
	private Context _context;
	@Inject
	private ReservationDBAdapter _dbAdapter;
	@Inject
	private Provider<ReservationHandler> _handlerProvider;

    private SendTicketReservationRequestVO _requestVO;

	public TicketReservationService() {
		super("TicketReservationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String bonuscard = _appData.getBonuscardNo();
        // A missing bonus card number is sent as an empty string rather than null.
        if (bonuscard == null) bonuscard = "";
		_postData = new HashMap<String, String>();
		_requestVO = (SendTicketReservationRequestVO) intent.getSerializableExtra("request");
		_postData.put("oidSeatingArea", _requestVO.seatCategoryOSA);
		// Appending an empty string turns the count into text, so 3 tickets become the string 3.
		_postData.put("intCount", _requestVO.ticketAmount + "");
		_postData.put("txtEmail", _appData.getEMail());
		_postData.put("txtSystem", "Android");

		// if logged in: add user data
		if (_appData.isLoggedIn()) {
			_postData.put("txtSalutation", _appData.getSalutation());
			_postData.put("txtName", _appData.getSurName());
			_postData.put("lngUser", _appData.getUserId());
			_postData.put("txtCard", bonuscard);
		}
		try {
			final JSONObject jsonObject = new JSONObject(readResponse());
			final JSONObject reservationDict = jsonObject.getJSONObject("reservierung");
			if (reservationDict.getString("status").equals("success")) {
                // The handler parses the whole reply, not just the reservierung object. Its result
                // is then completed with local data from the app and the request.
                ReservationHandler handler = _handlerProvider.get();
                handler.parse(jsonObject);
                ReservationVO _reservationVO = handler.getResult();
                _reservationVO.set_mailAdress(_appData.getEMail());
                _reservationVO.set_cinemaHall(_requestVO.schedulePlaytimeVO.theatre);
                _reservationVO.set_cinemaID(_appData.getCinemaID());
                _reservationVO.set_numTickets(_requestVO.ticketAmount);
                _reservationVO.set_screeningDate(_requestVO.schedulePlaytimeVO.time);
                _reservationVO.set_movieTitle(_requestVO.schedulePlaytimeVO.movieNameVO.name);
                _reservationVO.set_type(_requestVO.seatCategory);
                _reservationVO.taketime = reservationDict.getString("taketime");
                // The adapter is opened just for this insert and closed right after, so the
                // database is not left open between intents.
                _dbAdapter.open().createReservation(_reservationVO);
                _dbAdapter.close();
	            // Only this path writes to the database. Both exceptions and a non-success status
	            // leave it untouched.
	            sendBroadCast("de.renvelia.intent.TicketReservationReceiver.Response", _reservationVO);
            }
            else {
				sendBroadCast("de.renvelia.intent.TicketReservationReceiver.Failed",
				       reservationDict.getString("message"));
			}
		}
		catch (IOException io) {
			sendBroadCast("de.renvelia.intent.TicketReservationReceiver.Failed",
					"Reservierung war nicht erfolgreich. Sind Sie m\u00f6glicherweise offline?");
		}
		catch (JSONException jl) {
			sendBroadCast("de.renvelia.intent.TicketReservationReceiver.Failed",
					"Es gab einen Fehler mit den empfangenen Daten. Bitte versuchen Sie es in ein paar Minuten noch einmal.");
		}
    }

    @Override
	protected String getURL() {
		return "https://www.kino-app.example/Extern/App/Reservierung/" + _requestVO.schedulePlaytimeVO.oid;
	}
}
