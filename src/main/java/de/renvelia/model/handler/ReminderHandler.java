/*
 * Reads the reminder object from a JSON response and wraps it in a ReminderInfoVO, which getResult
 * returns.
 */
package de.renvelia.model.handler;

import de.renvelia.model.vo.ReminderInfoVO;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderHandler extends AbstractHandler<ReminderInfoVO>{

	
	@Override
	public void parse(JSONObject object) throws JSONException {
		JSONObject reminderObj = object.getJSONObject("reminder");
		_result = new ReminderInfoVO(reminderObj);
		
	}


	@Override
	public ReminderInfoVO getResult() {
		return _result;
	}

}
