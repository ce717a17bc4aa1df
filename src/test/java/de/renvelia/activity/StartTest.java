/*
 * Checks how the app gets from its launcher to the main screen. It covers a first run through the
 * ad splash and the cinema picker, a stored cinema going straight to the program, when the ad
 * repeats, the kept program when the server is down, refresh, and the retry dialog. Backend.start
 * and Backend.stop switch the server the app loads from. host launches activities, runs their work
 * and reports the topmost one.
 */
package de.renvelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.host.AppTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

public class StartTest extends AppTest {

	@Test
	public void aFirstRunGoesThroughTheCinemaPickerToTheChosenCinemasProgram() {
		AdSplashActivity splash = host.launch(AdSplashActivity.class);
		// with no cinema stored the ad of the default cinema shows; a tap on its bar goes on
		splash.findViewById(R.id.progressBar).performClick();
		host.idle();

		CinemaPickerActivity picker = (CinemaPickerActivity) host.top();
		ListView cinemas = (ListView) picker.findViewById(R.id.cinemaListView);
		// Picking cinema 52 stores it and opens its program, which lacks a film shown at 51.
		cinemas.performItemClick(null, indexOf(cinemas.getAdapter(), "52"), 0);
		host.idle();

		MainActivity main = (MainActivity) host.top();
		assertEquals("52", appData.getCinemaID());
		assertEquals("Am Markt", ((TextView) main.findViewById(R.id.headerTitle)).getText().toString());
		List<String> titles = listedTitles(main);
		assertTrue(titles.contains("Nachtschicht"));
		assertFalse(titles.contains("Die letzte Fähre"));
	}

	@Test
	public void aStoredCinemaStartsStraightOnTheMainScreen() {
		MainActivity main = startWith("51");

		// host.opened records every activity launched, so the picker never appeared at all.
		assertFalse(host.opened.stream().anyMatch(activity -> activity instanceof CinemaPickerActivity));
		assertTrue(listedTitles(main).contains("Die letzte Fähre"));
	}

	@Test
	public void theAdShowsAgainADayAfterItWasSeen() {
		// Nordhafen's ad, its teaser 7001 seen an hour ago, then a month ago
		SharedPreferences settings = host.app.getSharedPreferences(host.app.getString(R.string.settings_file), Context.MODE_PRIVATE);
		appData.setCinemaID("51");
		// An hour ago: the ad stays hidden. The month below is 30 × 24 × 3600 × 1000 =
		// 2,592,000,000 ms, beyond the int range, so the last factor is long.
		settings.edit().putLong("last_ad_display_date_7001", System.currentTimeMillis() - 3600 * 1000L).commit();
		AdSplashActivity splash = host.launch(AdSplashActivity.class);
		assertEquals(View.GONE, splash.findViewById(R.id.adScreen).getVisibility());

		settings.edit().putLong("last_ad_display_date_7001", System.currentTimeMillis() - 30 * 24 * 3600 * 1000L).commit();
		splash = host.launch(AdSplashActivity.class);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.adScreen).getVisibility());
	}

	@Test
	public void aStartWithinTwoHoursUsesTheKeptProgramWhenTheServerIsDown() {
		// Starting once loads and keeps cinema 51's program before the server is stopped.
		startWith("51");
		Backend.stop();

		host.launch(AdSplashActivity.class);

		// the kept program of cinema 51, teaser included
		assertTrue(listedTitles((MainActivity) host.top()).contains("Die letzte Fähre"));
	}

	@Test
	public void refreshLoadsTheProgramAgain() {
		MainActivity main = startWith("52");
		Object program = appData.program;

		main.findViewById(R.id.btnRefresh).performClick();
		host.idle();

		// Refresh replaces the program object rather than updating the old one.
		assertNotSame(program, appData.program);
		assertTrue(listedTitles(main).contains("Nachtschicht"));
	}

	@Test
	public void withTheServerDownLoadingAsksAndYesTriesAgain() throws Exception {
		Backend.stop();
		AdSplashActivity splash = host.launch(AdSplashActivity.class);
		// no ad comes, so the splash shows its loader and goes on
		assertEquals(View.VISIBLE, splash.findViewById(R.id.loaderScreen).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.adScreen).getVisibility());
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failure.isShowing());
		// asked once, for the one request made
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(host.top() instanceof DataLoadingActivity);

		Backend.start();
		// With the server running again, yes repeats the load. With no cinema stored, that leads
		// to the picker.
		failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();

		assertTrue(host.top() instanceof CinemaPickerActivity);
	}
}
