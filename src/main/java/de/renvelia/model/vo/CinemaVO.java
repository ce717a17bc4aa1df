/*
 * Builds a cinema record from one JSON object in the constructor, then serves it as a Location,
 * address text and feature flags. The keys id, name, shortname, zipcodecity, street, text, mapsid,
 * tickethotline, ticketinfo, latitude and longitude are read without checks, so a missing one
 * throws JSONException. Optional keys leave their field's default. The usp list joins a generated
 * theatre-count line with the server's own entries.
 */
package de.renvelia.model.vo;

import android.location.Location;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CinemaVO implements Serializable
{
	public String id;
	public String imageUrl;
	public String name;
	public String shortname;
	public String zipcodeCity;
	public String street;
	public String text;
	public String externalUrl;
	public ArrayList<String> usp;
	public String mapParam;
	public String ticketHotline;
	public String ticketInfo;
	public float latitude;
	public float longitude;
	/**
	 * Starts at -1, and nothing in this class changes it.
	 */
	public int deviceDistance = -1;
	public boolean maxximum3D = false;
	public boolean maxximumSound = false;
	public boolean maxximumMotion = false;
	public boolean maxximumHFR = false;
	/**
	 * Only the externalurl check in the constructor turns this off.
	 */
	public boolean selectable = true;

	public CinemaVO(final JSONObject theDict) throws JSONException
	{
		id = theDict.getString("id");
		// isNull is true for both an absent key and a JSON null, and either case leaves imageUrl
		// null.
		if (!theDict.isNull("imgurl"))
		{
			this.imageUrl = theDict.getString("imgurl");
		}
		name = theDict.getString("name");
		shortname = theDict.getString("shortname");
		zipcodeCity = theDict.getString("zipcodecity");
		street = theDict.getString("street");
		text = theDict.getString("text");

		// cinemas with an external link cannot be selected in the app
		if (!theDict.isNull("externalurl"))
		{
			externalUrl = theDict.getString("externalurl");
			// An empty externalurl string keeps the cinema selectable; only a non-empty link
			// clears the flag.
			if (!externalUrl.equals(""))
			{
				selectable = false;
			}
		}

		usp = new ArrayList<String>();
		if (!theDict.isNull("theatre"))
		{
			final int theatres = theDict.getInt("theatre");
			// The theatre count is added first, so 7 yields "7 Kinosäle verfügbar" ahead of the
			// server's entries.
			usp.add(theatres + " Kinosäle verfügbar");
		}

		if (!theDict.isNull("usp"))
		{
			for (int i = 0; i < theDict.getJSONArray("usp").length(); i++)
			{
				final String special = theDict.getJSONArray("usp").getString(i);
				if (special != null)
				{
					usp.add(special);
				}
			}
		}
		mapParam = theDict.getString("mapsid");
		ticketHotline = theDict.getString("tickethotline");
		ticketInfo = theDict.getString("ticketinfo");

		// Coordinates arrive as strings, so a non-numeric value throws NumberFormatException
		// rather than JSONException. A float keeps only about seven significant digits.
		latitude = Float.parseFloat(theDict.getString("latitude"));
		longitude = Float.parseFloat(theDict.getString("longitude"));

		// Each flag becomes true only for a positive integer: 1 gives true, 0 gives false, and an
		// absent key keeps false. Because has() is true for an explicit JSON null, such a value
		// makes getInt throw JSONException.
		if (theDict.has("maxximum3d"))
		{
			maxximum3D = (theDict.getInt("maxximum3d") > 0) ? true : false;
		}

		if (theDict.has("maxximumsound"))
		{
			maxximumSound = (theDict.getInt("maxximumsound") > 0) ? true : false;
		}

		if (theDict.has("maxximummotion"))
		{
			maxximumMotion = (theDict.getInt("maxximummotion") > 0) ? true : false;
		}

		if (theDict.has("maxximumhfr"))
		{
			maxximumHFR = (theDict.getInt("maxximumhfr") > 0) ? true : false;
		}
	}

	/**
	 * Each call builds a fresh Location with an empty provider name, carrying only latitude and
	 * longitude.
	 */
	public Location getLocation()
	{
		final Location loc = new Location("");
		loc.setLatitude(latitude);
		loc.setLongitude(longitude);
		return loc;
	}

	public String getAddressString()
	{
		// Joins street and zipcodeCity with ", ", and a null part appears as the text "null".
		return street + ", " + zipcodeCity;
	}

	/**
	 * Sound, HFR and 3D have accessors, while motion is read only through its public field.
	 */
	public boolean hasCinemaMaxximumSound()
	{
		return maxximumSound;
	}

	public boolean hasCinemaMaxximumHFR()
	{
		return maxximumHFR;
	}

	public boolean hasCinemaMaxximum3D()
	{
		return maxximum3D;
	}

}
