/*
 * Turns the "userinfo" object of a JSON reply into a UserInfoVO, which becomes the value getResult
 * returns. On status "success" it fills the user's identity fields and adds one CardVO per entry
 * of the "cards" array. Otherwise it keeps only the server's message. A missing key throws
 * JSONException before _result is assigned, so a failed parse leaves the previous result in place.
 */
package de.renvelia.model.handler;

import android.util.Log;

import de.renvelia.model.vo.CardVO;
import de.renvelia.model.vo.UserInfoVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoHandler extends AbstractHandler<UserInfoVO>
{
	@Override
	public void parse(final JSONObject value) throws JSONException
	{
		Log.e("UserInfoHandler", "Parsing Start");
		final JSONObject data = value.getJSONObject("userinfo");
		final UserInfoVO userInfo = new UserInfoVO();

		// The status is stored in both branches, so callers tell success from failure by reading
		// userInfo.status.
		userInfo.status = data.getString("status");

		if (userInfo.status.equals("success"))
		{
			userInfo.userId = data.getString("userId");
			userInfo.salutation = data.getString("salutation");
			userInfo.firstname = data.getString("firstname");
			userInfo.surname = data.getString("surname");
			// The cards list is created only on success; after a failure reply it stays unset.
			userInfo.cards = new ArrayList<CardVO>();

			final JSONArray cards = data.getJSONArray("cards");
			for (int i = 0; i < cards.length(); i++)
			{
				final JSONObject cardObj = cards.getJSONObject(i);

				final CardVO card = new CardVO();
				card.type = cardObj.getString("type");
				card.number = cardObj.getString("number");
				// The int from getInt is autoboxed into the Number-typed points field.
				card.points = cardObj.getInt("points");
				card.lastBooking = cardObj.getString("lastBooking");

				userInfo.cards.add(card);
			}

		}
		else
		{
			userInfo.message = data.getString("message");
		}

		_result = userInfo;
		Log.e("UserInfoHandler", "Parsing fertig");
	}

	@Override
	public UserInfoVO getResult()
	{
		return _result;
	}

}
