/*
 * Reads the "reservierung" object of a JSON reply and, when its status is "success", builds a
 * ReservationVO that becomes the value getResult returns. Any other status aborts with
 * ReservationException carrying the server's message. parse must run before getResult, which only
 * hands back _result as parse last left it.
 */
package de.renvelia.model.handler;

import de.renvelia.model.vo.ReservationVO;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationHandler extends AbstractHandler<ReservationVO>
{
	@Override
	public void parse(final JSONObject object) throws JSONException
	{
		final JSONObject reservierung = object.getJSONObject("reservierung");

		// The check is exact and case-sensitive, so any status other than "success" aborts. Being
		// unchecked, ReservationException passes through parse's JSONException signature.
		if (!reservierung.getString("status").equals("success"))
		{
			throw new ReservationException(reservierung.getString("message"));
		}

		final ReservationVO res = new ReservationVO();
		res.set_cost(reservierung.getDouble("totalprice"));
		res.set_reservationCode(reservierung.getInt("number"));
		// The reservation date is the device's clock at parse time, not a value from the reply.
		res.set_reservationDate(new Date());

		_result = res;
	}

	@Override
	public ReservationVO getResult()
	{
		return _result;
	}

	public static class ReservationException extends RuntimeException
	{
		private static final long serialVersionUID = -8424645003626156427L;
		ReservationVO _result;

		private final String _message;

		public ReservationException(final String message)
		{
			super(message);
			_message = message;
		}

		/**
		 * toString returns the bare message, without the class-name prefix that
		 * RuntimeException.toString adds.
		 */
		@Override
		public String toString()
		{
			return _message;
		}
	}

}
