/*
 * Fetches detail data for one movie whose ID comes from a FetchMovieDetailRequestVO in the
 * "request" extra. The request is a POST with the movie ID and system name. The reply's "movie"
 * object is turned into an ExternalMovieVO and broadcast as the Response payload. A reply without
 * "movie", a network error or a parse error each sends Failed with its own German message.
 * Show-loader and hide-loader broadcasts surround the request.
 */
package de.renvelia.model;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import de.renvelia.model.handler.ReservationHandler;
import de.renvelia.model.vo.ExternalMovieVO;
import de.renvelia.model.vo.FetchMovieDetailRequestVO;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class FetchMovieDetailService extends BaseService {

	@Inject
	private Context _context;
	@Inject
	private Provider<ReservationHandler> _handlerProvider;
	@Inject
	private ReservationDBAdapter _dbAdapter;

	/**
	 * Set in onHandleIntent before readResponse, because getURL builds the path from it. Calling
	 * readResponse first would put "null" in the URL.
	 */
	private String movieID;

	public FetchMovieDetailService() {
		super("FetchMovieDetailService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		sendBroadCast("de.renvelia.intent.LoaderReceiverShowLoader");
		
		FetchMovieDetailRequestVO requestVO = (FetchMovieDetailRequestVO) intent.getSerializableExtra("request");
		movieID = requestVO.movieID;
		
		_postData = new HashMap<String, String>();
		// The ID travels both in the URL path and in the POST body, since getMethod stays POST.
		_postData.put("movieId", movieID);
		_postData.put("txtSystem", "Android");

		try {
			JSONObject jsonObject = new JSONObject(readResponse());

			// A reply without "movie" is reported as not found instead of raising a parse error.
			if (jsonObject.has("movie")) {
				JSONObject filmDataDict = jsonObject.getJSONObject("movie");
				// The movie object is passed to sendBroadCast as its Serializable payload, which
				// requires ExternalMovieVO to be Serializable.
				ExternalMovieVO movieVO = new ExternalMovieVO(filmDataDict);
				sendBroadCast("de.renvelia.intent.FetchMovieDetailReceiver.Response", movieVO);				
			}else{
				sendBroadCast("de.renvelia.intent.FetchMovieDetailReceiver.Failed", "Filmdaten konnten nicht gefunden werden.");
			}
		} catch (IOException e) {
			sendBroadCast("de.renvelia.intent.FetchMovieDetailReceiver.Failed", "Filmdaten konnten nicht abgerufen werden. Sind Sie m\u00f6glicherweise offline?");
		} catch (JSONException e) {
			sendBroadCast("de.renvelia.intent.FetchMovieDetailReceiver.Failed", "Es gab einen Fehler mit den empfangenen Daten. Bitte versuchen Sie es in ein paar Minuten noch einmal.");
		}

		sendBroadCast("de.renvelia.intent.LoaderReceiverHideLoader");
	
	}

	@Override
	protected String getURL() {
		return "http://www.kino-app.example/Extern/App/FilmInfo/" + movieID;
	}
}
