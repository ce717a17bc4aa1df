/*
 * Loads the cinema program, either from a serialized local file or from the server, and copies it
 * into the shared _appData. onHandleIntent uses the file only if a previous load is recorded, that
 * load is under two hours old, the action is not a forced reload and the file exists. Otherwise it
 * clears the image cache and calls readExternalJSON. A server reply is mapped by Gson to a
 * MovieDataResponse, turned into a MovieDataVO by MovieDataHandler, applied by setMovieData and
 * saved by storeJSON, which also records the load time. When the server or parsing fails, the
 * local file is the fallback.
 */
package de.renvelia.model;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.handler.MovieDataHandler;
import de.renvelia.model.vo.MovieDataResponse;
import de.renvelia.model.vo.MovieDataVO;
import de.renvelia.model.vo.MovieVO;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

import roboguice.util.Ln;

/**
 * Lädt die Filmdaten für App, entweder von einem Server
 * oder aus dem (internen) Speicher
 */

@Singleton
public class MovieDataService extends BaseService {
	
	/**
	 * Name of the private app file that holds the Java-serialized MovieDataVO; readLocalJSON reads
	 * it and storeJSON writes it.
	 */
	public final static String MOVIE_DATA_FILENAME = "app.dat";
	
	public MovieDataService() {
		super("MovieDataService");
	}
	
	@Inject private Provider<MovieDataHandler> _handlerProvider;
	
	@Override
	protected void onHandleIntent(Intent intent) {
		this.sendBroadCast("de.renvelia.intent.LoaderReceiverShowLoader");
		ApplicationData appData = ApplicationData.getInstance();
		
		Boolean useLocalFile = true;
		Date now = new Date();
		// A value of -1 or lower means no load has been recorded. The window is 1000 * 2 * 3600 =
		// 7,200,000 ms, two hours: data loaded at 10:00 is reused until 12:00 and fetched again
		// after that.
		if (appData.getLastMovieDataUpdateDate() > -1) {
			if(now.getTime() > appData.getLastMovieDataUpdateDate() + 1000 * 2 * 3600)
				useLocalFile = false; //Daten zu alt. Frischer Reload!
		} else {
			useLocalFile = false; //Keine Daten gespeichert. Hole diese!
		}
		
		// Every intent must carry an "action" extra, since equals is called on it directly.
		if(intent.getStringExtra("action").equals("de.renvelia.intent.MovieDataReceiver.ForceReloadRequest"))
			useLocalFile = false; //ein komplett frischer Reload wurde gewünscht!
		
		// Even fresh data needs the file to exist. A failed local read falls back to the server
		// path, which sends its own broadcasts and hides the loader.
		if (useLocalFile && fileExists()) {
			Ln.d("Daten aktuell. Nutze vorhandene Movie Daten");
			try {
				this.readLocalJSON();
				this.sendBroadCast("de.renvelia.intent.MovieDataReceiver.Response");
				this.sendBroadCast("de.renvelia.intent.LoaderReceiverHideLoader");
			} catch (Exception e) {
				this.readExternalJSON();
			}
		} else {
			//alle ImageCache Bilder löschen
			ImageCache.getInstance(_appData.context).clear();
			Ln.d("Daten zu alt. Lade neue Movie Daten");
			this.readExternalJSON();
		}
		
	}
	
	/**
	 * Prüft ob die MovieData-Datei existiert
	 */
	protected Boolean fileExists() {
        File file = getApplicationContext().getFileStreamPath(MOVIE_DATA_FILENAME);

        return file.exists();
    }

	/**
	 * Es wird versucht die Filmdaten von dem Server zu laden
	 */
	private void readExternalJSON() {
		try {
			Gson gson = new Gson();
			// Gson signals malformed input with an unchecked exception, which lands in the generic
			// catch below.
			MovieDataResponse response = gson.fromJson(readResponse(), MovieDataResponse.class);
			
			//parse data
			MovieDataHandler handler = _handlerProvider.get();
			handler.parse(response);
			MovieDataVO movieDataVO = handler.getResult();
			
			// The data is applied to _appData before it is stored, so a failed write still leaves
			// the app working with the fresh data.
			setMovieData(movieDataVO);
			storeJSON(movieDataVO);
			sendBroadCast("de.renvelia.intent.MovieDataReceiver.Response");
		} catch (IOException e) {
			// On a network failure the last stored file is tried. Only if that also fails is
			// Failed broadcast, with an offline hint.
			try {
				readLocalJSON();
				this.sendBroadCast("de.renvelia.intent.MovieDataReceiver.Response");
			} catch (Exception e1) {
				this.sendBroadCast("de.renvelia.intent.MovieDataReceiver.Failed", "Filmdaten konnten nicht geladen werden. Noch einmal versuchen?");
			}
			
		} catch (Exception e) {
			// Any other failure, such as bad JSON or a handler error, gets the same file fallback
			// but a data-error message.
			try {
				readLocalJSON();
				this.sendBroadCast("de.renvelia.intent.MovieDataReceiver.Response");
			} catch (Exception e1) {
				this.sendBroadCast("de.renvelia.intent.MovieDataReceiver.Failed", "Es gab einen Fehler mit den empfangenen Daten. Bitte versuchen Sie es in ein paar Minuten noch einmal.");
			}
		}
		// Hides the loader on every path through this method. The local-file path in
		// onHandleIntent hides it itself.
		this.sendBroadCast("de.renvelia.intent.LoaderReceiverHideLoader");
	}

	/**
	 * Lädt die lokal gespeicherten Filmdaten
	 * @throws Exception 
	 */
	private void readLocalJSON() throws Exception {
		// Throws if the file is absent, or if the stored class no longer matches the current
		// MovieDataVO. Callers treat any of these as a failed local read.
		FileInputStream fis = getApplicationContext().openFileInput(MOVIE_DATA_FILENAME);
		ObjectInputStream ois = new ObjectInputStream(fis);
		// Read the cached object
		MovieDataVO dataVO = (MovieDataVO) ois.readObject();
		ois.close();
		setMovieData(dataVO);
	}
	
	/**
	 * Setzt empfangene Daten in das ApplicationData-Objekt
	 * @param movieDataVO
	 */
	private void setMovieData(MovieDataVO movieDataVO) {
		_appData.program = movieDataVO.program;
		// allMovies holds the program map's values in that map's iteration order.
		ArrayList<MovieVO> allMovies = new ArrayList<MovieVO>();
		for (String key : movieDataVO.program.keySet()) {
			allMovies.add(movieDataVO.program.get(key));
		}	
		_appData.allMovies = allMovies;
		_appData.charts = movieDataVO.charts;
		_appData.ticketshopmobileurl = movieDataVO.ticketshopmobileurl;
		_appData.minTicketshop = movieDataVO.minTicketshop;
		_appData.minReservation = movieDataVO.minReservation;
		_appData.configImageUrl = movieDataVO.configImageUrl;
		_appData.configTrailerUrl = movieDataVO.configTrailerUrl;
		_appData.teaserVO = movieDataVO.teaserVO;
		
		_appData.gridDates = movieDataVO.gridDates;
		_appData.gridPlayDates = movieDataVO.gridPlayDates;
		// The theatre list is written into the existing container object rather than replacing
		// _appData.theatres.
		_appData.theatres.theatres = movieDataVO.theatres;
		
		_appData.filterLanguages = movieDataVO.filterLanguages;
		_appData.filterTimes = movieDataVO.filterTimes;
		_appData.filterTypes = movieDataVO.filterTypes;
		
		_appData.programDates = movieDataVO.programDates;
	}

	/**
	 * Speichert die Filmdaten in eine Datei
	 * @param movieDataVO
	 */
	private void storeJSON(MovieDataVO movieDataVO) {
		try {
			FileOutputStream fos = getApplicationContext().openFileOutput(MOVIE_DATA_FILENAME, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// Write the parsed object to cache
			oos.writeObject(movieDataVO);
			oos.close();	
		} catch (Exception e) {
			// cant do shit here
		}
		// Filter zurücksetzen
		_appData.filterSettings.clear();

		//Datum und Uhrzeit des Ladens speichern
		Date now = new Date();
		_appData.setLastMovieDataUpdateDate(now.getTime());
	}		

	protected String getURL() {
		String url = "http://movie-portal.example/art/xml/app{ID}.json"; // {ID} = CinemaID
		// {ID} is replaced by the cinema id from _appData, so each cinema loads its own data file.
		return url.replace("{ID}", _appData.getCinemaID());
	}
	
	/**
	 * Versendet mittels GET Request
	 */
	protected String getMethod() {
		return METHOD_GET;
	}


}
