/*
 * Logs a user in, or refreshes the stored user's data, as a queued intent service. It fills
 * _postData with an e-mail and a hashed password, reads the reply through the inherited
 * readResponse, parses it with a UserInfoHandler and copies the result into the shared _appData.
 * Show and hide loader broadcasts bracket the work. A successful login request also stores the
 * name, id and credentials, then starts ReminderService. Reminders are therefore fetched only
 * after the user id and hashed password they need are in _appData.
 */
package de.renvelia.model;

import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.renvelia.model.handler.UserInfoHandler;
import de.renvelia.model.vo.FetchUserInfoRequestVO;
import de.renvelia.model.vo.UserInfoVO;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lädt die Userdaten für App in das ApplicationData-Object
 */
public class FetchUserInfoService extends BaseService {

	/**
	 * One handler is taken from the Provider on each request, at parse time.
	 */
	@Inject private Provider<UserInfoHandler> _handlerProvider;
	
	/**
	 * Marks a run that carried explicit credentials. Only such a run writes name, id and
	 * credentials back to _appData and triggers the reminder fetch.
	 */
	private Boolean _isLoginRequest = false;
	
	public FetchUserInfoService() {
		super("FetchUserInfoService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		this.sendBroadCast("de.renvelia.intent.LoaderReceiverShowLoader");
		
		// A new map on each intent, so fields from an earlier request are never sent along.
		this._postData = new HashMap<String, String>();

		FetchUserInfoRequestVO _requestVO = (FetchUserInfoRequestVO) intent.getSerializableExtra("request");
		// Without a request extra, the stored e-mail and the stored hash are sent. The hash is
		// used as it is and is not hashed a second time.
		if (_requestVO == null) {
			//keine user und pass übermittelt -> nutze ggf. gespeichert daten
			this._postData.put("txtEmail", this._appData.getEMail());
			this._postData.put("txtPassword", this._appData.getHashedPass());
		} else {
			//mit user und pass -> hole userinfo!
			this._isLoginRequest = true;
			
			this._postData.put("txtEmail", _requestVO.userEmail);
			this._postData.put("txtPassword", passwordHash(_requestVO.userPassword));
		}
		
		
		try {
			// An IOException from readResponse or a JSONException from parsing ends in the
			// matching failure broadcast below.
			JSONObject jsonObject = new JSONObject(readResponse());
			UserInfoHandler handler = _handlerProvider.get();
			handler.parse(jsonObject);
			UserInfoVO _userInfoVO = handler.getResult();
			

			// status must equal "success" exactly. Any other value goes to the failure branch with
			// the server's message.
			boolean success = _userInfoVO.status.equals("success");
			if (success) {
				
				if(this._isLoginRequest == true) {
					_appData.setFirstName(_userInfoVO.firstname);
					_appData.setSurName(_userInfoVO.surname);
					_appData.setUserId(_userInfoVO.userId);
					_appData.setSalutation(_userInfoVO.salutation);
					if(_requestVO!=null) {
						// The password is hashed with the same function again, so the stored hash
						// equals the value just sent and can be re-sent on later runs that have no
						// request.
						_appData.setHashedPass(passwordHash(_requestVO.userPassword));
						_appData.setEMail(_requestVO.userEmail);
					}
					//Reminder-Daten holen!
					Intent reminderItent = new Intent(getApplicationContext(), ReminderService.class);
					reminderItent.putExtra("action", "de.renvelia.intent.ReminderFetchReceiver.Request");
					getApplicationContext().startService(reminderItent);
				}
				
				// Cards are stored on every successful reply, for a login and for a refresh alike.
				_appData.setUserCards(_userInfoVO.getCards());
				
				this.sendBroadCast("de.renvelia.intent.UserInfoDataRequestReceiverSuccess");
				
			} else {
				//Fehler
				this.sendBroadCast("de.renvelia.intent.UserInfoDataRequestReceiverFailed", _userInfoVO.message);
				
			}
			
		} catch (IOException e) {
			this.sendBroadCast("de.renvelia.intent.UserInfoDataRequestReceiverFailed", "Der Login war nicht erfolgreich. Sind Sie möglicherweise offline?");
		} catch (JSONException e) {
			this.sendBroadCast("de.renvelia.intent.UserInfoDataRequestReceiverFailed", "Es gab einen Fehler mit den empfangenen Daten. Bitte versuchen Sie es in ein paar Minuten noch einmal.");
		}
		// Sent after success and after both caught failures, so the loading indicator is closed on
		// those paths.
		this.sendBroadCast("de.renvelia.intent.LoaderReceiverHideLoader");
	
	}

	/**
	 * Erzeugt MD5-Hash für transfer
	 */
	private String passwordHash(String userPassword) {
		// Hex-encodes the MD5 digest of the password's bytes in the default charset. If MD5 is
		// unavailable, the digest stays empty and the result has no characters.
		MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }

        StringBuilder sbMD5SUM = new StringBuilder();
        byte []digest = new byte[0];
        if (md != null) {
            md.update(userPassword.getBytes());
            digest = md.digest();
        }
        for (byte d : digest) {
            // OR-ing with 0x100 forces three hex digits, so substring(1,3) keeps a leading zero.
            // Byte 0x0A gives 0x10A, "10a", then "0a". Byte -1 masks to 0xFF, gives "1ff", then
            // "ff".
            sbMD5SUM.append(Integer.toHexString(d&0xFF | 0x100).toLowerCase().substring(1,3));
        }
        
        return sbMD5SUM.toString();
	}

	@Override
	protected String getURL() {
		return "https://www.movie-portal.example/Extern/App/UserInfo/";
	}


}
