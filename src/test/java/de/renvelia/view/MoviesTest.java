/*
 * End-to-end tests of the program screens with cinema 52, each starting the app through AppTest
 * and driving it by clicks and taps. Most tests begin with start, which scrolls the Program tab's
 * day selection to the week, so listed finds movies at any time of day. showtimes and week open a
 * movie's schedule, and tapShowing picks a showing more than a day ahead, which opens its popover
 * dialog. Results are read from the shown screen, toasts, the latest dialogs, host.outside and the
 * injected ReservationData.
 */
package de.renvelia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.activity.MainActivity;
import de.renvelia.host.AppTest;
import de.renvelia.model.data.ReservationData;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.model.vo.ReservationVO;
import de.renvelia.model.vo.SchedulePlayTimeVO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import roboguice.application.RoboApplication;

/** Charts, movie detail, trailer, showtimes, reservation and the ticket shop, from the main screen. */
public class MoviesTest extends AppTest {

	/**
	 * Set at the top of each test by start or startWith; every helper reads it.
	 */
	private MainActivity main;

	@Test
	public void chartsListTheChartMoviesInOrderAndTheirZonesPlayTheTrailerOrOpenTheDetail() {
		main = startWith("52");
		// setCurrentTab does not idle, hence the idle call after it.
		main.getTabHost().setCurrentTab(1);
		host.idle();

		TableLayout table = (TableLayout) currentTab(main).findViewById(R.id.chartsTable);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			rows.add(text(table.getChildAt(i), R.id.txtChartPos) + " " + text(table.getChildAt(i), R.id.movieTitle));
		}
		// Each row reads as position, a space and the title; the list's toString checks the whole
		// order at once.
		assertEquals("[1 Sternenfall, 2 Kleiner Bär, großer Wald, 3 Nachtschicht, 4 Das Gold der Berge]", rows.toString());

		// A tap at 0.2 of the width hands the trailer URL to another app; a tap at 0.8 opens the
		// detail instead.
		tap(table.getChildAt(0).findViewById(R.id.btnGroupTrailerInfo), 0.2f);
		assertEquals("http://www.kino-app.example/trailer/sternenfall.mp4", host.outside.get(0).getDataString());
		tap(table.getChildAt(2).findViewById(R.id.btnGroupTrailerInfo), 0.8f);
		assertEquals("Nachtschicht", text(shown(main), R.id.txtTitle));
		// back pops the detail off the tab's animator before the next row is clicked.
		back(main);
		table.getChildAt(1).findViewById(R.id.movieTitle).performClick();
		assertEquals("Kleiner Bär, großer Wald", text(shown(main), R.id.txtTitle));
	}

	@Test
	public void theDetailSwitchesTheDescriptionsLanguage() {
		start();
		listed("Sternenfall").findViewById(R.id.theImage).performClick();
		host.idle();

		assertTrue(text(shown(main), R.id.txtShortDesc).startsWith("Eine Raumfahrerin"));
		ViewGroup languages = (ViewGroup) shown(main).findViewById(R.id.langSelection);
		// The second child of langSelection is the English choice.
		assertEquals("ENGLISH", ((TextView) languages.getChildAt(1)).getText().toString());
		languages.getChildAt(1).performClick();
		assertTrue(text(shown(main), R.id.txtShortDesc).startsWith("An astronaut"));
		// Exactly one language is selected after the switch.
		assertTrue(languages.getChildAt(1).isSelected() && !languages.getChildAt(0).isSelected());
	}

	@Test
	public void theFirstListsPosterOpensTheDetailWhoseTrailerGoesToAPlayerOrSaysThereIsNone() throws Exception {
		main = startWith("52");
		ListView list = (ListView) currentTab(main).findViewById(R.id.movieList);
		// below the teaser, the first list after the start holds today's movies, or late at night
		// the offer to search all dates
		if (list.getChildAt(1) instanceof NoMovieFoundInRangeView) {
			list.getChildAt(1).findViewById(R.id.btnSearchAll).performClick();
			// 600 ms let the reload and its animation finish.
			host.advance(600);
		}
		MovieVO movie = (MovieVO) list.getItemAtPosition(1);
		list.getChildAt(1).findViewById(R.id.theImage).performClick();
		host.idle();
		assertEquals(movie.title, text(shown(main), R.id.txtTitle));
		// as on a device, starting an intent that no app takes fails
		shadowOf(host.app).checkActivities(true);

		tap(shown(main).findViewById(R.id.btnGroup), 0.1f);
		assertEquals(host.app.getString(R.string.trailer_error), ShadowToast.getTextOfLatestToast());
		// The failed start left nothing in outside.
		assertTrue(host.outside.isEmpty());

		// A player that accepts http video/mp4 VIEW intents is registered, so the same tap now
		// resolves and gets recorded.
		ComponentName player = new ComponentName("org.example.player", "org.example.player.PlayerActivity");
		IntentFilter videos = new IntentFilter(Intent.ACTION_VIEW);
		videos.addCategory(Intent.CATEGORY_DEFAULT);
		videos.addDataScheme("http");
		videos.addDataType("video/mp4");
		ShadowPackageManager packages = shadowOf(host.app.getPackageManager());
		packages.addActivityIfNotPresent(player);
		packages.addIntentFilterForActivity(player, videos);
		tap(shown(main).findViewById(R.id.btnGroup), 0.1f);
		// Index 0 works because the failed start left outside empty.
		assertEquals("video/mp4", host.outside.get(0).getType());
		assertEquals(movie.trailerUrl, host.outside.get(0).getDataString());
	}

	@Test
	public void theDetailsShowtimesOpenAShowingsPopoverWhoseInfoLeadsToTheDetail() {
		start();
		listed("Das Gold der Berge").findViewById(R.id.movieTitle).performClick();
		host.idle();
		tap(shown(main).findViewById(R.id.btnGroup), 0.8f);

		SchedulePlayTimeVO showing = tapShowing(week());
		Dialog popover = ShadowDialog.getLatestDialog();
		assertEquals("Das Gold der Berge", text(popover.findViewById(android.R.id.content), R.id.movieTitle));
		// The showing can be booked: no sold-out label, and both reserve and buy are offered.
		assertEquals(View.GONE, popover.findViewById(R.id.lblSoldOut).getVisibility());
		assertEquals(View.VISIBLE, popover.findViewById(R.id.btnReserve).getVisibility());
		assertEquals(View.VISIBLE, popover.findViewById(R.id.btnBuy).getVisibility());
		popover.findViewById(R.id.btnInfo).performClick();
		host.idle();
		// The popover closes itself before the detail is shown.
		assertTrue(!popover.isShowing() && shown(main) instanceof MovieDetailView);
		assertEquals(showing.movieNameVO.movieVO.title, text(shown(main), R.id.txtTitle));
	}

	@Test
	public void aReservationAsksForTheEMailFirstIsConfirmedStoredAndOffersTheCalendar() {
		start();
		// this version's showings carry minimum reservation times
		SchedulePlayTimeVO showing = tapShowing(showtimes("Nachtschicht"));
		reserve();
		View form = shown(main);
		// The form starts at 2 tickets; one increase makes it 3.
		assertEquals("2", text(form, R.id.txtTicketCount));
		form.findViewById(R.id.btnTicketIncrease).performClick();
		ViewGroup categories = (ViewGroup) form.findViewById(R.id.categoryHolder);
		// The order of the categories is not fixed, so Normal is looked for among the first two.
		View normal = text(categories.getChildAt(0), R.id.txtTitle).equals("Normal") ? categories.getChildAt(0) : categories.getChildAt(1);
		normal.performClick();
		// The price is count times category price, 3 x 8.90 = 26.70, formatted with the default
		// locale.
		assertEquals(String.format("%.2f \u20AC", 3 * 8.9), text(form, R.id.txtTicketCost));

		form.findViewById(R.id.btnSubmitReservation).performClick();
		host.idle();
		// No e-mail is stored yet, so submit leads to the e-mail form first.
		assertTrue(shown(main) instanceof MovieReservationEmailFormView);
		((EditText) shown(main).findViewById(R.id.TextPutEmail)).setText("ines.roth@");
		shown(main).findViewById(R.id.btnPutEmail).performClick();
		assertEquals(host.app.getString(R.string.invalidMail), ShadowToast.getTextOfLatestToast());
		((EditText) shown(main).findViewById(R.id.TextPutEmail)).setText("ines.roth@example.org");
		shown(main).findViewById(R.id.btnPutEmail).performClick();
		// The pop animation has to finish before shown returns the reservation form again.
		host.advance(600);
		// The same form view comes back, with its count and category kept.
		assertEquals(form, shown(main));
		form.findViewById(R.id.btnSubmitReservation).performClick();
		host.idle();

		View success = shown(main);
		assertTrue(success instanceof MovieReservationSuccessView);
		String number = text(success, R.id.reservationSuccessNumber);
		assertEquals("3 x Normal", text(success, R.id.reservationSuccessAnzahl));
		assertEquals(String.format("%.2f \u20AC", 26.7), text(success, R.id.reservationSuccessPrice));
		assertTrue(text(success, R.id.reservationSuccessTxt).contains(text(success, R.id.reservationSuccessPickUpTime)));
		List<ReservationVO> stored = ((RoboApplication) host.app).getInjector().getInstance(ReservationData.class).getReservations();
		// The number shown must equal the code of the first stored reservation.
		assertEquals(number, stored.get(0).get_reservationCode() + "");
		assertEquals("ines.roth@example.org", stored.get(0).get_mailAdress());

		// Confirming the dialog that follows the success hands over an edit intent whose beginTime
		// is the showing's start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		Intent calendar = host.outside.get(0);
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals(showing.time.getTime(), calendar.getLongExtra("beginTime", 0));
	}

	@Test
	public void aReservationTheServerRefusesShowsItsMessageAndTheFormAgain() {
		start();
		appData.setEMail("ines.roth@example.org");
		SchedulePlayTimeVO showing = tapShowing(showtimes("Sternenfall"));
		reserve();
		// the showing was cancelled since the app loaded the program
		showing.oid = "52000000000000";
		shown(main).findViewById(R.id.btnSubmitReservation).performClick();
		host.idle();

		assertEquals("Diese Vorstellung ist nicht mehr im Programm.", ShadowToast.getTextOfLatestToast());
		// After the refusal the form view is back with its fields visible, ready for another try.
		assertTrue(shown(main) instanceof MovieReservationFormView);
		assertEquals(View.VISIBLE, shown(main).findViewById(R.id.form).getVisibility());
	}

	@Test
	public void buyingOpensTheShopForTheShowingWithTheLoggedInUsersToken() {
		start();
		// Logged in only after start, so the stored account takes effect when buying.
		logIn();
		SchedulePlayTimeVO showing = tapShowing(showtimes("Kleiner Bär, großer Wald"));

		ShadowDialog.getLatestDialog().findViewById(R.id.btnBuy).performClick();
		// Confirms the dialog that comes before leaving the app for the shop.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();

		String shop = host.outside.get(0).getDataString();
		// The URL must contain cinema 52, the showing's oid and a token of word characters; the
		// URL itself is the message shown if the check fails.
		assertTrue(shop, shop.matches("https://www\\.kino-app\\.example/shop/52/" + showing.oid + "\\?token=\\w+"));

		// with the password changed elsewhere no token comes, and the shop opens for a login there
		appData.setHashedPass("00000000000000000000000000000000");
		// The schedule is still shown, so its picker is tapped again without reopening showtimes.
		tapShowing((ViewGroup) shown(main).findViewById(R.id.reservationPicker));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnBuy).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		// The same URL without any query: no token is sent with a wrong password.
		assertEquals("https://www.kino-app.example/shop/52/" + showing.oid, lastOutside().getDataString());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void onADenseScreenAMoviesChipsHaveTheirTextSizedOnce() {
		start();
		// 5 dp
		assertEquals(10f, views(listed("Nachtschicht"), MovieFilterInfoItem.class).get(0).getTextSize(), 0.01f);
	}

	/** Starts the app with cinema 52, its Program tab listing the week (today's may be over). */
	private void start() {
		main = startWith("52");
		((InfiniteDateSelection) currentTab(main).findViewById(R.id.listDaySelection)).scrollToLabel("Woche");
		host.advance(600);
	}

	/** The row of the movie in the Program tab's list. */
	private View listed(String title) {
		ListView list = (ListView) currentTab(main).findViewById(R.id.movieList);
		for (int i = 0; i < list.getChildCount(); i++) {
			// The children cover only the visible rows, so each child's adapter position is offset
			// by the first visible position.
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof MovieVO && ((MovieVO) item).title.equals(title)) {
				return list.getChildAt(i);
			}
		}
		// Fails for a movie that is not listed, and also for one listed but scrolled out of view.
		throw new AssertionError(title + " not listed");
	}

	/** Opens the movie's showtimes from its list row and shows the week's. */
	private ViewGroup showtimes(String title) {
		tap(listed(title).findViewById(R.id.btnGroupTrailerInfo), 0.8f);
		return week();
	}

	private ViewGroup week() {
		assertTrue(shown(main) instanceof MovieScheduleView);
		((InfiniteDateSelection) shown(main).findViewById(R.id.daySelection)).scrollToLabel("Woche");
		host.advance(600);
		return (ViewGroup) shown(main).findViewById(R.id.reservationPicker);
	}

	/** Taps the first showing more than a day ahead, which opens its popover. */
	private SchedulePlayTimeVO tapShowing(ViewGroup rows) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Rows without this tag give null and are skipped.
			SchedulePlayTimeVO showing = (SchedulePlayTimeVO) rows.getChildAt(i).getTag(R.id.schedulePickerItemSchedule);
			// 24 * 3600 * 1000L = 86,400,000 ms; the L keeps the product a long. The first
			// matching row in row order is taken.
			if (showing != null && showing.time.getTime() > System.currentTimeMillis() + 24 * 3600 * 1000L) {
				rows.getChildAt(i).performClick();
				host.idle();
				assertTrue(ShadowDialog.getLatestDialog().isShowing());
				return showing;
			}
		}
		throw new AssertionError("no showing a day ahead");
	}

	/** The popover's reserve, which opens the reservation form. */
	private void reserve() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnReserve).performClick();
		host.idle();
		// Fails unless the reservation form ended up on top.
		assertTrue(shown(main) instanceof MovieReservationFormView);
	}

}
