/*
 * Loads the cinema list into the shared _appData.cinema.cinemas, using a serialized file cache for
 * up to seven days and the cinemas JSON otherwise. Each intent shows the loader, picks the cache
 * or the network, and ends with a Response or Failed broadcast and a hide-loader broadcast. After
 * a successful download, storeJSON writes the cache and stamps the update date, and that date
 * drives the next cache decision. When the download or its parsing fails, the cache is used
 * whatever its age.
 */
package de.renvelia.model;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.renvelia.model.handler.CinemaDataHandler;
import de.renvelia.model.vo.CinemaVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

public class CinemaDataService extends BaseService {
	public static final String CINEMA_DATA_FILENAME = "cinemaData.dat";

	@Inject
	private Provider<CinemaDataHandler> _handlerProvider;

	public CinemaDataService() {
		super("CinemaDataService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		_postData = new HashMap<String, String>();
		_postData.put("system", "Android");

		Ln.e("Starte Datenloading: " + new Date());
		sendBroadCast("de.renvelia.intent.LoaderReceiverShowLoader");

		Boolean useLocalFile = true;
		Date now = new Date();
		Date lastUpdate = _appData.getLastCinemaDataUpdateDate();
		if (lastUpdate != null) {
			// 7 * 24 * 3600 * 1000 = 604,800,000 ms, which fits in an int. A last update 8 days
			// ago goes to the network, and one 6 days ago may use the file.
			if (now.getTime() > lastUpdate.getTime() + (7 * 24 * 3600 * 1000)) {
				useLocalFile = false;
			}	
		}else{
			// With no recorded update date, the data is always downloaded, even if a file exists.
			useLocalFile = false;
		}
		
		if (useLocalFile && fileExists()) {
			Ln.d("Daten aktuell. Nutze vorhandene Kino Daten");
			try {
				_appData.cinema.cinemas = readLocalJSON();
			} catch (Exception e) {
				// A cache file that cannot be read falls back to a download.
				readExternalJSON();
			}
			sendBroadCast("de.renvelia.intent.CinemaData.Response");
			sendBroadCast("de.renvelia.intent.LoaderReceiverHideLoader");
		} else {
			readExternalJSON();
		}
	}

	protected Boolean fileExists() {
		File file = getApplicationContext().getFileStreamPath(CINEMA_DATA_FILENAME);
		return file.exists();
	}

	/**
	 * The download comes first. On IOException, or on JSONException (which includes the empty
	 * string readResponse returns for a non-200 status), it reads the stale cache instead. Failed
	 * is sent with a German retry message only if that also fails, and the loader is hidden in
	 * every handled case.
	 */
	private void readExternalJSON() {
 		Ln.d("Daten zu alt. Lade neue Kino Daten");
		try {
			JSONObject jsonObject = new JSONObject(readResponse());
			CinemaDataHandler handler = _handlerProvider.get();
			handler.parse(jsonObject);
			HashMap<String, CinemaVO> _cinemas = handler.getResult();
			_appData.cinema.cinemas = _cinemas;
			// Memory is updated before the write, so a failed write still leaves fresh data loaded
			// for this session.
			storeJSON(_cinemas);
			sendBroadCast("de.renvelia.intent.CinemaData.Response");
		} catch (IOException e) {
			try {
				_appData.cinema.cinemas = readLocalJSON();
				sendBroadCast("de.renvelia.intent.CinemaData.Response");
			} catch (Exception e1) {
				sendBroadCast("de.renvelia.intent.CinemaData.Failed", "Kinodaten konnten nicht geladen werden. Noch einmal versuchen?");
			}
		} catch (JSONException e) {
			try {
				_appData.cinema.cinemas = readLocalJSON();
				sendBroadCast("de.renvelia.intent.CinemaData.Response");
			} catch (Exception e1) {
				sendBroadCast("de.renvelia.intent.CinemaData.Failed", "Es gab einen Fehler mit den empfangenen Daten. Noch einmal versuchen?");
			}
		}
		sendBroadCast("de.renvelia.intent.LoaderReceiverHideLoader");
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, CinemaVO> readLocalJSON() throws Exception {
		FileInputStream fis = getApplicationContext().openFileInput(CINEMA_DATA_FILENAME);
		ObjectInputStream ois = new ObjectInputStream(fis);
		HashMap<String, CinemaVO> cinemas = (HashMap<String, CinemaVO>) ois.readObject();
		ois.close();

		Ln.d("Parsing CinemaDataCache successful!");
		return cinemas;
	}

	private void storeJSON(HashMap<String, CinemaVO> cinemas) {
		Ln.e("Saving CinemaData JSON");
		try {
			FileOutputStream fos = getApplicationContext().openFileOutput(CINEMA_DATA_FILENAME, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(cinemas);
			oos.close();
			
			// The date is stamped only after a complete write. A failed write keeps the old date,
			// so the next run downloads again.
			_appData.setLastCinemaDataUpdateDate(new Date());
		} catch (Exception e) {
			// Write errors are swallowed and neither logged nor broadcast.
			return;
		}
	}

	@Override
	protected String getURL() {
		return "http://www.kino-app.example/art/xml/cinemas.json";
	}

	@Override
	protected String getMethod() {
		return METHOD_GET;
	}
	
}
