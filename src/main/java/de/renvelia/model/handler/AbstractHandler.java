package de.renvelia.model.handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basisklasse für Handler, die eine Serverantwort in ein Ergebnis umwandeln.
 * 
 * @param <ResultType>
 */
public abstract class AbstractHandler<ResultType> {

	/**
	 * Null until a subclass parse sets it; the base parse does nothing, so getResult can return
	 * null.
	 */
	protected ResultType _result;

	/**
	 * Das Ergebnis vom Server parsen - bekommt ein fertig zusammengestelltes
	 * JSON Objekt
	 * 
	 * @param response
	 * @throws JSONException
	 */

	public void parse(JSONObject response) throws JSONException {
	}


	/**
	 * 
	 * @return ResultType
	 */
	public abstract ResultType getResult();

}
