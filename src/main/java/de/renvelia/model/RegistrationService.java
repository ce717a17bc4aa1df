/*
 * Sends a registration form and reports the outcome by broadcast. The request extra supplies
 * salutation, names and e-mail, and a fixed system field is added. The reply must hold a
 * "register" object whose status is "success". Otherwise that object's message, or a generic text
 * if it is absent or null, goes with the failure broadcast. Network and JSON errors get their own
 * failure texts, and the loader is shown before the request and hidden after it.
 */
package de.renvelia.model;

import android.content.Intent;

import de.renvelia.model.vo.SendRegistrationRequestVO;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationService extends BaseService {

	public RegistrationService() {
		super("RegistrationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		this.sendBroadCast("de.renvelia.intent.LoaderReceiverShowLoader");
		
		this._postData = new HashMap<String, String>();
		
		// The request extra is required; without it the first put throws a NullPointerException.
		SendRegistrationRequestVO _requestVO = (SendRegistrationRequestVO) intent.getSerializableExtra("request");
		_postData.put("salutation", _requestVO.salutation);
		_postData.put("firstname", _requestVO.firstname);
		_postData.put("lastname", _requestVO.lastname);
		_postData.put("email", _requestVO.email);
		
		//als `system` immer 'Android' mitschicken!
		_postData.put("system", "Android");
		
		try {
			JSONObject jsonObject = new JSONObject(readResponse());
			// A missing "register" object or status key throws JSONException and takes the
			// data-error branch.
			JSONObject registrationDict = jsonObject.getJSONObject("register");
			
			String status = registrationDict.getString("status");
			
			if(status.equals("success")) {
				this.sendBroadCast("de.renvelia.intent.RegistrationReceiverSuccess");
			} else {
				// isNull is true both for an absent key and for a JSON null, so either case gets
				// the generic text.
				if(!registrationDict.isNull("message")) {
					String message = registrationDict.getString("message");
					// Single quotes in the server text become double quotes before it is
					// broadcast.
					this.sendBroadCast("de.renvelia.intent.RegistrationReceiverFailed", message.replace("'", "\""));
				} else {
					this.sendBroadCast("de.renvelia.intent.RegistrationReceiverFailed", "Es ist ein unbekannter Fehler aufgetreten. Bitte versuchen Sie es später noch einmal.");
				}
			}
			
		} catch (IOException e) {
			this.sendBroadCast("de.renvelia.intent.RegistrationReceiverFailed", "Die Registrierung war nicht erfolgreich. Sind Sie möglicherweise offline?");
		} catch (JSONException e) {
			this.sendBroadCast("de.renvelia.intent.RegistrationReceiverFailed", "Es gab einen Fehler mit den empfangenen Daten. Bitte versuchen Sie es in ein paar Minuten noch einmal.");
		}
		this.sendBroadCast("de.renvelia.intent.LoaderReceiverHideLoader");
		
	}

	@Override
	protected String getURL() {
		return "http://www.movie-portal.example/Extern/App/Register";
	}
}
