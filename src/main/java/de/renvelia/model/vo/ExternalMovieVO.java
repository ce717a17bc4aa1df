/*
 * Builds a movie record from one JSON object and reads most keys only when present and non-null,
 * so all others keep their defaults. Image and trailer names are prefixed with base URLs from the
 * ApplicationData singleton, so those fields must be set before construction. Descriptions lose
 * the backslash before quotes, languages become LanguageDescriptionVO entries, and incinemas
 * becomes a list of cinema id strings. getPosterPathWithWidth later derives sized poster names
 * from posterUrl.
 */
package de.renvelia.model.vo;

import de.renvelia.model.data.ApplicationData;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class ExternalMovieVO implements Serializable
{
	public String uid;
	public Date start;
	public String posterUrl;
	public int fsk = 0;
	public String trailerUrl;
	public String reminder;
	public String description;
	public String title;
	public String producer;
	public String original;
	public String production;
	public String genre;
	public String nofreecard;
	public String longDescription;
	public int movieLength;
	public boolean hideFSK;
	public ArrayList<Object> languageDescriptions;
	public ArrayList<String> cinemaIDs;

	public ExternalMovieVO(final JSONObject movieObj) throws JSONException
	{
		final ApplicationData _appData = ApplicationData.getInstance();

		// id is the only top-level key read without a null check, so a missing id throws
		// JSONException.
		uid = movieObj.getString("id");

		try
		{
			if (!(movieObj.isNull("start")))
			{
				final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-dd-MM");
				// A start value that fails to parse is swallowed by the catch, leaving start null
				// while construction continues.
				start = dateFormat.parse(movieObj.getString("start"));
			}
		}
		catch (final ParseException e)
		{
			// tue nichts..
		}

		// An empty imgname counts like a missing one and leaves posterUrl null, which
		// getPosterPathWithWidth then reports as null.
		if (!(movieObj.isNull("imgname")) && !((movieObj.getString("imgname").equals(""))))
		{
			posterUrl = _appData.configImageUrl + movieObj.getString("imgname");
		}

		if (!(movieObj.isNull("trailer")) && !(movieObj.getString("trailer").equals("")))
		{
			trailerUrl = _appData.configTrailerUrl + movieObj.getString("trailer");
		}

		if (!(movieObj.isNull("reminder")))
		{
			reminder = movieObj.getString("reminder");
		}

		if (!(movieObj.isNull("desc")))
		{
			// Each backslash-quote pair becomes a plain quote, so \"Hi\" turns into "Hi". longdesc
			// gets the same treatment.
			description = movieObj.getString("desc").replace("\\\"", "\"");
		}

		if (!(movieObj.isNull("title")))
		{
			title = movieObj.getString("title");
		}

		// Because one branch always runs, the field initializer 0 is always overwritten, and -1
		// marks a missing fsk value.
		if (!(movieObj.isNull("fsk")))
		{
			fsk = movieObj.getInt("fsk");
		}
		else
		{
			fsk = -1;
		}

		if (!(movieObj.isNull("producer")))
		{
			producer = movieObj.getString("producer");
		}

		if (!(movieObj.isNull("original")))
		{
			original = movieObj.getString("original");
		}

		if (!(movieObj.isNull("production")))
		{
			production = movieObj.getString("production");
		}

		if (!(movieObj.isNull("genre")))
		{
			genre = movieObj.getString("genre");
		}

		if (!(movieObj.isNull("nofreecard")))
		{
			nofreecard = movieObj.getString("nofreecard");
		}

		if (!(movieObj.isNull("longdesc")))
		{
			longDescription = movieObj.getString("longdesc").replace("\\\"", "\"");
		}

		// movieLength stays 0 when len is absent or null.
		if (!(movieObj.isNull("len")))
		{
			movieLength = movieObj.getInt("len");
		}

		// Only the presence of a non-null hideFsk value counts, not its content, so even false or
		// 0 sets the flag true.
		if (!(movieObj.isNull("hideFsk")))
		{
			hideFSK = true;
		}
		else
		{
			hideFSK = false;
		}

		if (!(movieObj.isNull("languages")))
		{
			ArrayList<LanguageDescriptionVO> languageDescriptionVOs = new ArrayList<LanguageDescriptionVO>();

			for (int l = 0; l < movieObj.getJSONArray("languages").length(); l++)
			{
				// Every language entry must carry desc, longdesc, label and lang, or the
				// constructor throws JSONException.
				final JSONObject languageDescriptionObj = movieObj.getJSONArray("languages").getJSONObject(l);
				final LanguageDescriptionVO languageDescriptionVO = new LanguageDescriptionVO();
				languageDescriptionVO.desc = languageDescriptionObj.getString("desc");
				languageDescriptionVO.longdesc = languageDescriptionObj.getString("longdesc");
				languageDescriptionVO.label = languageDescriptionObj.getString("label");
				languageDescriptionVO.lang = languageDescriptionObj.getString("lang");

				languageDescriptionVOs.add(languageDescriptionVO);
			}
			// The typed list is copied into an ArrayList<Object>, so readers must cast entries
			// back to LanguageDescriptionVO.
			languageDescriptions = new ArrayList<Object>(languageDescriptionVOs);
		}

		if (!(movieObj.isNull("incinemas")))
		{
			// cinemaIDs stays null when incinemas is missing and becomes an empty list for an
			// empty array.
			cinemaIDs = new ArrayList<String>();
			final JSONArray jsonArray = movieObj.getJSONArray("incinemas");

			if (jsonArray != null)
			{
				final int len = jsonArray.length();
				for (int i = 0; i < len; i++)
				{
					// Elements are converted with toString, so a numeric id 12 becomes "12".
					cinemaIDs.add(jsonArray.get(i).toString());
				}
			}

		}
	}

	public String getPosterPathWithWidth(final int theWidth)
	{
		// A posterUrl ending in "abc" with width 300 gives "abc_w300.jpg" at the end; with no
		// poster the result is null.
		return (posterUrl == null) ? null : posterUrl + "_w" + theWidth + ".jpg";
	}

	@Override
	public String toString()
	{
		// A title "X" with uid "42" prints as "[ExternalMovieVO X (42)]".
		return "[ExternalMovieVO " + title + " (" + uid + ")]";
	}

}
