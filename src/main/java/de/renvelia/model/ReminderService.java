/*
 * Performs one of four reminder actions against the server: fetch, add a cinema, remove a cinema,
 * or remove a reminder, chosen by the intent's "action" extra. Every request posts the user id,
 * stored password hash and main cinema id from _appData, plus movie and cinema ids from the
 * request VO where the action needs them. _url and _responseAction are set per action and read
 * later by getURL and by the success broadcast. A successful reply is parsed by ReminderHandler,
 * placed in _appData and serialized to a local file. On network or parse errors the local file, if
 * present, is loaded instead and a failure is broadcast.
 */
package de.renvelia.model;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.renvelia.model.handler.ReminderHandler;
import de.renvelia.model.vo.FetchAddCinemaToReminderRequestVO;
import de.renvelia.model.vo.FetchRemoveCinemaFromReminderRequestVO;
import de.renvelia.model.vo.FetchRemoveReminderRequestVO;
import de.renvelia.model.vo.ReminderInfoVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

public class ReminderService extends BaseService {
	
	/**
	 * Name of the private app file holding the Java-serialized ReminderInfoVO, despite the
	 * extension.
	 */
	public final static String REMINDER_DATA_FILENAME = "reminder.json";
	
	/**
	 * Initial endpoint. Each recognized action overwrites it, and an unrecognized action keeps
	 * whatever value is current.
	 */
	private String _url = "https://www.movie-portal.example/Extern/App/Reminder/";
	/**
	 * Set for each action and broadcast on success, so every caller hears its own receiver.
	 */
	private String _responseAction;
	
	@Inject private Provider<ReminderHandler> _handlerProvider;
	
	public ReminderService() {
		super("ReminderService");
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		this.sendBroadCast("de.renvelia.intent.LoaderReceiverShowLoader");
		
		this._postData = new HashMap<String, String>();
		
		//Basisdaten übergeben!
		_postData.put("userID", _appData.getUserId());
		_postData.put("password", _appData.getHashedPass());
		_postData.put("maincinemaId", _appData.getCinemaID());
		_postData.put("system", "Android");
		
		//Je nach Aktion Daten übergeben! 
		if(intent.getStringExtra("action").equals("de.renvelia.intent.ReminderFetchReceiver.Request")) {
			
			_url = "https://www.movie-portal.example/Extern/App/Reminder";
			_responseAction = "de.renvelia.intent.ReminderFetchReceiver";
			
		} else if(intent.getStringExtra("action").equals("de.renvelia.intent.ReminderAddCinemaReceiver.Request")) {
			
			FetchAddCinemaToReminderRequestVO _requestVO = (FetchAddCinemaToReminderRequestVO) intent.getSerializableExtra("request");
			_postData.put("movieID", _requestVO.movieID);
			_postData.put("cinemaID", _requestVO.cinemaID);
			
			_url = "https://www.movie-portal.example/Extern/App/Reminder/Add";
			_responseAction = "de.renvelia.intent.ReminderAddCinemaReceiver";
			
		} else if(intent.getStringExtra("action").equals("de.renvelia.intent.ReminderRemoveCinemaReceiver.Request")) {
			
			FetchRemoveCinemaFromReminderRequestVO _requestVO = (FetchRemoveCinemaFromReminderRequestVO) intent.getSerializableExtra("request");
			_postData.put("movieID", _requestVO.movieID);
			_postData.put("cinemaID", _requestVO.cinemaID);
			
			_url = "https://www.movie-portal.example/Extern/App/Reminder/RemoveCinema";
			_responseAction = "de.renvelia.intent.ReminderRemoveCinemaReceiver";
			
		} else if(intent.getStringExtra("action").equals("de.renvelia.intent.ReminderRemoveReceiver.Request")) {
			
			FetchRemoveReminderRequestVO _requestVO = (FetchRemoveReminderRequestVO) intent.getSerializableExtra("request");
			_postData.put("movieID", _requestVO.movieID);
			
			_url = "https://www.movie-portal.example/Extern/App/Reminder/Remove";
			_responseAction = "de.renvelia.intent.ReminderRemoveReceiver";
			
		}
		
		try {
			
			JSONObject jsonObject = new JSONObject(readResponse());
			ReminderHandler handler = _handlerProvider.get();
			handler.parse(jsonObject);
			ReminderInfoVO _reminderInfo = handler.getResult();
			
			// Only a status that is exactly "success" replaces _appData and the stored file, so a
			// failed call keeps the last good reminders.
			if(_reminderInfo.status.equals("success")) {
				
				_appData.setReminderInfo(_reminderInfo);
				storeJSON(_reminderInfo);
				this.sendBroadCast(_responseAction);
				
			} else {
				if(_reminderInfo.message != null) {
					this.sendBroadCast("de.renvelia.intent.ReminderReceiver.Failed", _reminderInfo.message.replace("'", "\""));
				} else {
					this.sendBroadCast("de.renvelia.intent.ReminderReceiver.Failed", "Es ist ein unbekannter Fehler aufgetreten. Bitte versuchen Sie es später noch einmal.");
				}
			}
			
			// The loader hide is sent here and again after the try, so on success receivers get it
			// twice.
			this.sendBroadCast("de.renvelia.intent.LoaderReceiverHideLoader");
			
		} catch (IOException e) {
			// Fallback: load the stored reminders so the app keeps the last saved state. Any read
			// problem is ignored, and the failure broadcast still goes out.
			try {
				if(JSONExists()) {
					_appData.setReminderInfo(readLocalJSON());
				}
			} catch (Exception e1) {};
			
			this.sendBroadCast("de.renvelia.intent.ReminderReceiver.Failed", "Reminderdaten konnten nicht geladen werden. Sind Sie möglicherweise offline?");
			
		} catch (JSONException e) {
			try {
				if(JSONExists()) {
					_appData.setReminderInfo(readLocalJSON());
				}
			} catch (Exception e1) {};
			
			this.sendBroadCast("de.renvelia.intent.ReminderReceiver.Failed", "Es gab einen Fehler mit den empfangenen Daten. Bitte versuchen Sie es in ein paar Minuten noch einmal.");
		}
		
		this.sendBroadCast("de.renvelia.intent.LoaderReceiverHideLoader");
	}
	
	@Override
	protected String getURL() {
		return _url;
	}
	
	/**
	 * Prüft ob die ReminderData-Datei existiert
	 */
	protected Boolean JSONExists() {
        // Checks for the cache file in the app's private files directory without opening it.
        File file = getApplicationContext().getFileStreamPath(REMINDER_DATA_FILENAME);
        return file.exists();
    }
	
	/**
	 * Lädt die lokal gespeicherten Reminderdaten
	 * @return ReminderInfoVO
	 * @throws JSONException 
	 */
	protected ReminderInfoVO readLocalJSON() throws JSONException {
		// Any read or cast error inside is caught and replaced by a ReminderInfoVO built from
		// null, so file problems reach the caller as that object rather than as an exception.
		ReminderInfoVO result;
		
		try {
			FileInputStream fis = getApplicationContext().openFileInput(REMINDER_DATA_FILENAME);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// Read the cached object
			result = (ReminderInfoVO) ois.readObject();
			ois.close();
			Ln.d("Parsing ReminderDataCache successful!");
		} catch (Exception e) {
			result = new ReminderInfoVO(null);
		}
		
		return result;
	}
	
	/**
	 * Speichert das ReminderVO-object in eine Datei
	 * @param reminderInfo
	 */
	private void storeJSON(ReminderInfoVO reminderInfo) {
		// A failed write is ignored; _appData already holds the new data.
		try {
			FileOutputStream fos = getApplicationContext().openFileOutput(REMINDER_DATA_FILENAME, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// Write the parsed object to cache
			oos.writeObject(reminderInfo);
			oos.close();	
		} catch (Exception e) {
			// cant do shit here
		}
	}	
}
