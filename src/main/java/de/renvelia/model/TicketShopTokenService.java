/*
 * Opens the mobile ticket shop for one showing oid in an external view, adding a user token when
 * one can be fetched. Only logged-in users trigger a token request, sent with their e-mail and
 * hashed password. Guests and failed requests open the shop without a token.
 */
package de.renvelia.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class TicketShopTokenService extends BaseService {

	@Inject
	private Context _context;
	private String _oid;

	public TicketShopTokenService() {
		super("TicketShopTokenService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		_postData = new HashMap<String, String>();
		_oid = intent.getStringExtra("request");
		_postData.put("txtSystem", "Android");
		if (_appData.isLoggedIn()) {
			_postData.put("email", _appData.getEMail());
			_postData.put("pwd", _appData.getHashedPass());

			try {
				final JSONObject tokenDict = new JSONObject(readResponse());
				final String token = tokenDict.getString("token");
				openTicketShopWithToken(token, _oid);
			}
			// Without a token the shop opens as for guests, who log in there.
			catch (final IOException e) { openTicketShopWithToken("", _oid); }
			catch (final JSONException e) { openTicketShopWithToken("", _oid); }
		}
		else {
			openTicketShopWithToken("", _oid);
		}
	}

	private void openTicketShopWithToken(String theToken, String theOID) {
        // The [OID] placeholder is filled from _oid, which each caller also passes as theOID. A
        // non-empty token is appended, so shop/[OID] with oid 42 and token abc becomes
        // shop/42?token=abc.
        String url = _appData.ticketshopmobileurl.replace("[OID]", _oid);
		if (theToken!=null && !theToken.equals(""))
			url += "?token="+theToken;
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Android requires this flag when startActivity is called from a context that is not an
        // activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse(url));
        startActivity(i);
	}

	@Override
	protected String getURL() {
		return "https://www.kino-app.example/Extern/App/GetUserToken";
	}
}
