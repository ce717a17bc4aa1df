/*
 * Sends the user's feedback text from the "request" extra to the feedback endpoint as a POST form.
 * The form also carries the stored e-mail, the cinema ID and a device description. The reply's
 * "feedback" object decides between a Response broadcast and a Failed broadcast carrying the
 * server's message, and network and parse errors map to fixed German messages. Show-loader and
 * hide-loader broadcasts surround the request.
 */
package de.renvelia.model;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackService extends BaseService {

	public FeedbackService() {
		super("FeedbackService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		sendBroadCast("de.renvelia.intent.LoaderReceiverShowLoader");
		
		String message = (String)intent.getSerializableExtra("request");
		
		// HTML special characters in the text are escaped before sending.
		String encodedMessage = TextUtils.htmlEncode(message);
	    
		_postData = new HashMap<String, String>();
		_postData.put("txtSenderMail", _appData.getEMail());
		_postData.put("txtSubject", "AndroidApp");
		_postData.put("lngCinema", _appData.getCinemaID());
		// Has the form MODEL (RELEASE / SDK_INT), for example a model name followed by " (13 /
		// 33)".
		_postData.put("txtSystem", Build.MODEL + " (" + android.os.Build.VERSION.RELEASE + " / " + android.os.Build.VERSION.SDK_INT + ")");
		try {
			// Each UTF-8 byte becomes one char here, so "ü" (bytes 0xC3 0xBC) turns into two
			// chars, and ASCII text is unchanged.
			String latin1 = new String(encodedMessage.getBytes("UTF-8"), "ISO-8859-1");
			_postData.put("txtFeedback", latin1);
		} catch (UnsupportedEncodingException e) {
			_postData.put("txtFeedback", "Text konnte nicht encodiert werden.");
		}

		try {						
			JSONObject jsonObject = new JSONObject(readResponse());
			JSONObject feedbackDict = jsonObject.getJSONObject("feedback");
			
			// Any status other than "success" counts as failure. A missing "status" or "message"
			// key throws JSONException and gives the generic data error.
			Boolean success = feedbackDict.getString("status").equals("success");			
			if (success) {
				sendBroadCast("de.renvelia.intent.FeedbackReceiver.Response");
			}else{
				sendBroadCast("de.renvelia.intent.FeedbackReceiver.Failed", feedbackDict.getString("message"));
			}
		} catch (IOException e) {
			sendBroadCast("de.renvelia.intent.FeedbackReceiver.Failed", "Das senden des Feedbacks war nicht erfolgreich. Sind Sie m\u00f6glicherweise offline?");
		} catch (JSONException e) {
			sendBroadCast("de.renvelia.intent.FeedbackReceiver.Failed", "Es gab einen Fehler mit den empfangenen Daten. Bitte versuchen Sie es in ein paar Minuten noch einmal.");
		}

		// Runs after every handled outcome, including both catch branches.
		sendBroadCast("de.renvelia.intent.LoaderReceiverHideLoader");
	}

	@Override
	protected String getURL() {
		return "http://www.kino-app.example/Extern/App/SendFeedback";
	}
}
