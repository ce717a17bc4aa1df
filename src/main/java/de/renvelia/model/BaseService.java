/*
 * Base for the app's background request services, each running one intent at a time on the worker
 * thread of RoboIntentService. A subclass overrides onHandleIntent, getURL and, for a GET request,
 * getMethod. For POST it fills _postData before calling readResponse. readResponse does a blocking
 * HTTP call and returns the body text, and the subclass parses it and reports the outcome through
 * sendBroadCast. _appData holds the shared application state and is set in onCreate, before any
 * intent is handled.
 */
package de.renvelia.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.renvelia.model.data.ApplicationData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import roboguice.service.RoboIntentService;
import roboguice.util.Ln;

public class BaseService extends RoboIntentService {

	protected static final String METHOD_POST = "POST";
	protected static final String METHOD_GET = "GET";

	@Inject
	protected Provider<Context> _contextProvider;

	protected ApplicationData _appData;
	/**
	 * Form fields for POST requests. setPostData iterates this map, so it must be non-null before
	 * readResponse runs with the POST method, and subclasses replace it for each intent.
	 */
	protected HashMap<String, String> _postData;

	public BaseService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		_appData = ApplicationData.getInstance();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The default only logs. A subclass that does not override this ignores every intent it
		// gets.
		Ln.e("onHandleIntent has to be overridden!");
	}

	/**
	 * Receivers read the payload from the "response" extra, so it must be Serializable. The
	 * broadcast goes out through the application context.
	 */
	protected void sendBroadCast(String action, Serializable response) {
		Intent sendIntent = new Intent(action);
		sendIntent.putExtra("response", response);
		getApplicationContext().sendBroadcast(sendIntent);
	}

	protected void sendBroadCast(String action) {
		Intent sendIntent = new Intent(action);
		getApplicationContext().sendBroadcast(sendIntent);
	}

	/**
	 * Has no URL by default, and readResponse builds its request from this value, so every
	 * subclass that sends requests overrides it.
	 */
	protected String getURL() {
		return null;
	}

	/**
	 * Anything other than METHOD_POST makes readResponse send a GET.
	 */
	protected String getMethod() {
		return METHOD_POST;
	}

	/**
	 * Returns the whole body only for status 200. For any other status, or a
	 * ClientProtocolException, it logs and returns an empty string, which makes callers' JSON
	 * parsing throw JSONException. Other IOExceptions reach the caller.
	 */
	protected String readResponse() throws IOException {
		StringBuilder sb = new StringBuilder();
		HttpParams httpParams = new BasicHttpParams();
		// Both the connect and read timeouts are 100000 ms, which is 100 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 100000);
		HttpConnectionParams.setSoTimeout(httpParams, 100000);

		HttpProtocolParams.setContentCharset(httpParams, "iso-8859-1");
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpUriRequest httpRequest = null;

		Log.e("Called URL: ",getURL());

		if (getMethod().equals(METHOD_POST)) {

			httpRequest = new HttpPost(getURL());
			setPostData((HttpPost) httpRequest);
		} else {
			httpRequest = new HttpGet(getURL());
		}

		try {
			HttpResponse response = httpClient.execute(httpRequest);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				String line = null;

				// readLine drops the line breaks, so a body of "{" and "}" on two lines becomes
				// "{}". JSON still parses fine this way.
				while ((line = bufferedReader.readLine()) != null) {
					sb.append(line);
				}
				bufferedReader.close();
			} else {
				Log.e(BaseService.class.toString(), "Failed to download file");
			}
		} catch (ClientProtocolException e) {

			Log.e(BaseService.class.toString(), "Failed to download file");
		}
		// A new client is built for every call, and this releases its connections afterwards.
		httpClient.getConnectionManager().shutdown();

		return sb.toString();
	}

	/**
	 * HashMap order decides the field order, so it is unspecified.
	 */
	protected void setPostData(HttpPost httpPost) throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		for (String key : _postData.keySet()) {
			nameValuePairs.add(new BasicNameValuePair(key, _postData.get(key)));
		}

		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	}
	  
}
