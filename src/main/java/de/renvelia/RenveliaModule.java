/*
 * Any injected HttpClient becomes a DefaultHttpClient, created fresh per injection because no
 * scope is given.
 */
package de.renvelia;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import roboguice.config.AbstractAndroidModule;

public class RenveliaModule extends AbstractAndroidModule {

	@Override
	protected void configure() {
		bind(HttpClient.class).to(DefaultHttpClient.class);
	}

}
