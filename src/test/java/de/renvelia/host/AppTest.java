package de.renvelia.host;

import android.app.Activity;

import de.renvelia.activity.AdSplashActivity;
import de.renvelia.activity.MainActivity;
import de.renvelia.model.data.ApplicationData;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** A test of the app as its users run it: a new process with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Host host;
	protected ApplicationData appData;

	@Before
	public void startBackend() throws IOException {
		Backend.start();
		host = new Host();
		appData = ApplicationData.getInstance();
	}

	@After
	public void stopBackend() {
		Backend.stop();
	}

	/** Starts the app from its launcher with the given cinema stored, up to its main screen. */
	protected MainActivity startWith(String cinemaID) {
		appData.setCinemaID(cinemaID);
		host.launch(AdSplashActivity.class);
		if (host.top() instanceof AdSplashActivity) {
			host.advance(7000);
		}
		return (MainActivity) host.top();
	}

	/** The activity of the main screen's current tab. */
	protected static Activity currentTab(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}
}
