/*
 * Drives the cinema parts of the app through Robolectric, starting from a chosen cinema ID. It
 * covers the cinema info tab, changing the cinema from the info tab and from the program title,
 * the distance sort of the cinema picker, and external cinemas. Most steps end with host.idle so
 * that posted work and started activities are in place before the asserts. Intents that leave the
 * app are read back through lastOutside.
 */
package de.renvelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.host.AppTest;
import de.renvelia.model.vo.CinemaVO;
import de.renvelia.view.GridMovieItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CinemaTest extends AppTest {

	@Test
	public void theCinemaInfoShowsTheCinemaDialsItsHotlineAndRoutesToIt() {
		// Tab 3 holds the cinema info; idling lets its activity load before the views are read.
		MainActivity main = startWith("51");
		main.getTabHost().setCurrentTab(3);
		host.idle();
		Activity info = currentTab(main);

		assertEquals("Lichtspielhaus Nordhafen\nKaistraße 12\n20457 Hamburg", text(info, R.id.txtAddress));
		assertTrue(text(info, R.id.txtSpecialFeatures).contains("- Dolby Atmos in Saal 1"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.imgMaxximumSound).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.imgMaxximumHFR).getVisibility());
		assertNotNull(((ImageView) info.findViewById(R.id.theImage)).getDrawable());
		// The shown hotline ends in "*", while 389 expects the dialed URI without it, because the
		// button dials its phoneNumber field and not its text.
		assertEquals("040 1234567*", text(info, R.id.btnTicketHotline));

		click(info.findViewById(R.id.btnTicketHotline));
		assertEquals(Intent.ACTION_DIAL, lastOutside().getAction());
		assertEquals("tel:040 1234567", lastOutside().getDataString());

		click(info.findViewById(R.id.btnMaps));
		// Only the prefix of the geo URI is checked, so anything after the coordinates may vary.
		assertTrue(lastOutside().getDataString().startsWith("geo:53.5436,9.9861"));

		// The holder's first child is the shop entry; its click leads to a view of the shop
		// address.
		click(((ViewGroup) info.findViewById(R.id.ticketShopHolder)).getChildAt(0));
		assertEquals("https://ticket.example", lastOutside().getDataString());
	}

	@Test
	public void aCinemaPickedInTheCinemaInfoAndThenFromTheProgramTitleIsShownEverywhere() {
		// Förde has no ticket shop: its showings open their popover without a buy button
		MainActivity main = startWith("53");
		// In landscape the program shows the grid of GridMovieItemView items in movieScroller; the
		// first one's popover is checked for a hidden buy button.
		host.turn("+land");
		views(currentTab(main).findViewById(R.id.movieScroller), GridMovieItemView.class).get(0).performClick();
		assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.btnBuy).getVisibility());
		host.turn("+port");
		main.getTabHost().setCurrentTab(3);
		host.idle();
		// Back in portrait on the info tab, the same missing shop hides the whole ticket shop
		// holder.
		assertEquals(View.GONE, currentTab(main).findViewById(R.id.ticketShopHolder).getVisibility());
		currentTab(main).findViewById(R.id.changeCinema).performClick();
		pick(currentTab(main), "52");

		// Picking 52 changes the stored cinema ID, the address shown, and the shop holder, which
		// appears because 52 has a shop.
		assertEquals("52", appData.getCinemaID());
		assertTrue(text(currentTab(main), R.id.txtAddress).startsWith("Filmpalast am Markt"));
		assertEquals(View.VISIBLE, currentTab(main).findViewById(R.id.ticketShopHolder).getVisibility());
		main.getTabHost().setCurrentTab(0);
		host.idle();
		assertTrue(listedTitles(main).contains("Nachtschicht"));

		// a second change, from the program's title
		pick(picker(main), "51");

		// The second pick through the program title must update the stored ID, the program list,
		// the header and, below, the info tab and charts.
		assertEquals("51", appData.getCinemaID());
		assertTrue(listedTitles(main).contains("Die letzte Fähre"));
		assertEquals("Nordhafen", text(main, R.id.headerTitle));
		main.getTabHost().setCurrentTab(3);
		host.idle();
		assertTrue(text(currentTab(main), R.id.txtAddress).startsWith("Lichtspielhaus Nordhafen"));
		main.getTabHost().setCurrentTab(1);
		host.idle();
		// the charts of cinema 51, with Die letzte Fähre, shown only there, third
		TableLayout charts = (TableLayout) currentTab(main).findViewById(R.id.chartsTable);
		// Row index 2 is the third row of the charts table.
		assertEquals("Die letzte Fähre", ((TextView) charts.getChildAt(2).findViewById(R.id.movieTitle)).getText().toString());
	}

	@Test
	public void theDistanceSortPutsTheNearestCinemaFirstAndWithoutAProviderTellsSo() {
		// Starts from 52 and opens the picker, whose list begins with that cinema's short name, as
		// asserted at 446.
		Activity program = picker(startWith("52"));
		LocationManager locations = (LocationManager) program.getSystemService(Context.LOCATION_SERVICE);
		Location harbour = new Location(LocationManager.GPS_PROVIDER);
		harbour.setLatitude(53.54);
		harbour.setLongitude(9.98);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The shadow location manager gets an enabled GPS provider and a last known fix, so the
		// distance sort has a position to work from.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, harbour);

		ListAdapter cinemas = ((ListView) program.findViewById(R.id.cinemaListView)).getAdapter();
		assertEquals("Am Markt", ((CinemaVO) cinemas.getItem(0)).shortname);
		// A tap on the ABC switch at 0.75 switches to the distance sort, which reorders the same
		// adapter and shows the distance switch.
		tap(program.findViewById(R.id.cinemaPickerAbc), 0.75f);

		assertEquals("Nordhafen", ((CinemaVO) cinemas.getItem(0)).shortname);
		assertEquals(View.VISIBLE, program.findViewById(R.id.cinemaPickerDistance).getVisibility());

		// Tapping the distance switch at 0.25 returns to the alphabetical order.
		tap(program.findViewById(R.id.cinemaPickerDistance), 0.25f);
		assertEquals("Am Markt", ((CinemaVO) cinemas.getItem(0)).shortname);
		// no fix comes: a second switch waits with one listener, not two
		tap(program.findViewById(R.id.cinemaPickerAbc), 0.75f);
		assertEquals(1, shadowOf(locations).getRequestLocationUpdateListeners().size());
		tap(program.findViewById(R.id.cinemaPickerDistance), 0.25f);

		// Every provider is disabled, so a switch to the distance sort can find no position.
		for (String provider : locations.getAllProviders()) {
			shadowOf(locations).setProviderEnabled(provider, false);
		}
		tap(program.findViewById(R.id.cinemaPickerAbc), 0.75f);
		// Without a provider the switch shows the position error toast and leaves the ABC switch
		// visible.
		assertEquals(program.getString(R.string.errorPosition), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, program.findViewById(R.id.cinemaPickerAbc).getVisibility());
	}

	@Test
	public void pickingAnExternalCinemaAsksThenOpensItsSite() {
		Activity program = picker(startWith("52"));
		ListView cinemas = (ListView) program.findViewById(R.id.cinemaListView);
		// The external cinema "60" is looked up by ID, so the test does not depend on its row in
		// the list.
		cinemas.performItemClick(null, indexOf(cinemas.getAdapter(), "60"), 0);

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();

		// Confirming opens the partner site and leaves the stored cinema at 52.
		assertEquals("http://www.kino-app.example/partner/kino-am-see", lastOutside().getDataString());
		assertEquals("52", appData.getCinemaID());
	}

	/** Opens the cinema picker from the program's title; it shows in the Program tab. */
	private Activity picker(MainActivity main) {
		main.findViewById(R.id.headerTitleLayout).performClick();
		// Idling lets the picker appear in the Program tab before currentTab reads it.
		host.idle();
		return currentTab(main);
	}

	private void click(View view) {
		// Each click is followed by an idle, so the intent or view it causes exists when the
		// assert runs.
		view.performClick();
		host.idle();
	}

	private static String text(Activity activity, int id) {
		// Looks the ID up from the window's decor view, so any view in the activity's layout can
		// be reached.
		return text(activity.getWindow().getDecorView(), id);
	}
}
