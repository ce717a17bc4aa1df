/*
 * Turns a server JSON object's "cinemas" array into a map of CinemaVO keyed by each cinema's id,
 * stores it in the inherited result field and hands it out through getResult, which returns null
 * until parse succeeds.
 */
package de.renvelia.model.handler;

import android.util.Log;

import de.renvelia.model.vo.CinemaVO;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Datenhandler für die CinemaUebersichtsliste
 * 
 * 
 */
public class CinemaDataHandler extends AbstractHandler< HashMap<String, CinemaVO>> {
	
	@Override
	public void parse(JSONObject jsonData) throws JSONException {		
			
		// Throws JSONException when "cinemas" is absent or not an array, leaving any earlier
		// result untouched.
		JSONArray jsonCinemas = jsonData.getJSONArray("cinemas");
		Log.e("CinemaDataHandler", "Parsing Start");
		
		HashMap<String, CinemaVO> cinemaList = new HashMap<String, CinemaVO>();
		
		for (int i = 0; i < jsonCinemas.length(); i++) {
			JSONObject cinemaDict = jsonCinemas.getJSONObject(i);
			CinemaVO cine = new CinemaVO(cinemaDict);
			// A repeated id makes the later cinema replace the earlier one.
			cinemaList.put(cine.id, cine);
		}
		// Set only after every entry is parsed, so a failure mid-loop keeps the previous result.
		_result = cinemaList;
		
		Log.e("CinemaDataHandler", "Parsing fertig");
	}
	
	@Override
	public HashMap<String, CinemaVO> getResult() {
		return _result;
	}



}
