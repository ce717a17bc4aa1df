/*
 * Keeps theatres in a public map keyed by ID and looks them up by that ID; an unknown ID yields
 * null.
 */
package de.renvelia.model.data;

import android.content.Context;

import com.google.inject.Singleton;

import de.renvelia.model.vo.TheatreVO;

import java.util.HashMap;

@Singleton
public class TheatreData {
	public HashMap<String, TheatreVO> theatres = new HashMap<String, TheatreVO>();
	
	public TheatreData(Context context) { 

	};
	
	public TheatreVO getTheatreVOByID(String theTheatreID) {
		return theatres.get(theTheatreID);
	};

}
