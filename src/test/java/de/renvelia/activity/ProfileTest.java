/*
 * Drives the profile tab, tab 4, against the backend's known account. It covers login and logout,
 * saving the e-mail address, registration with and without a connection, the policy page, stored
 * reservations, cards, and the cinema and ticket shop rows. The helpers share the profile field
 * set by open, and shown reads whichever view is on top of the profile's animator. Reservations
 * are written straight into the database through the app's injector.
 */
package de.renvelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import de.renvelia.R;
import de.renvelia.host.AppTest;
import de.renvelia.model.ReservationDBAdapter;
import de.renvelia.model.vo.CardVO;
import de.renvelia.model.vo.ReservationVO;
import de.renvelia.view.ProfileLoginFormView;
import de.renvelia.view.ProfileRegistrationSuccessView;
import de.renvelia.view.ProfileUserCardsView;
import de.renvelia.view.RegisterPolicyView;
import de.renvelia.view.StandardListItemView;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.application.RoboApplication;

import backend.Backend;

public class ProfileTest extends AppTest {

	/** The stand-in's known account (stubs/backend/data/accounts.json). */
	private static final String EMAIL = "lena.kraus@example.org";
	/**
	 * The password that belongs to the EMAIL account; other passwords are refused, as at 836.
	 */
	private static final String PASSWORD = "kinoabend";

	/**
	 * Set by open; every helper and test reads its views through it.
	 */
	private ProfileActivity profile;

	@Test
	public void aLoginGreetsTheUserStoresProfileAndCardsAndALogoutForgetsTheUser() {
		open("52");
		logIn(PASSWORD);

		// The login shows the address and the greeting and stores the bonus card number from the
		// profile.
		TextView copy = (TextView) shown().findViewById(R.id.tvCopy);
		assertTrue(copy.getText().toString().contains(EMAIL));
		assertTrue(((TextView) shown().findViewById(R.id.tvGreeting)).getText().toString().contains("Frau Lena Kraus"));
		assertTrue(appData.isLoggedIn());
		assertEquals("BC40012345", appData.getBonuscardNo());

		shown().findViewById(R.id.btnUserDataLogout).performClick();
		host.idle();

		// Logout returns to the login form and clears the login but keeps the address for the next
		// login.
		assertTrue(shown() instanceof ProfileLoginFormView);
		assertFalse(appData.isLoggedIn());
		assertEquals(EMAIL, appData.getEMail());
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() {
		open("52");
		logIn("popcorn");

		// The toast carries the server's own message, and the form stays on top.
		assertEquals("E-Mail-Adresse oder Passwort ist nicht korrekt.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof ProfileLoginFormView);
		assertFalse(appData.isLoggedIn());
	}

	@Test
	public void saveEmailStoresAValidAddressAlertsOnAnInvalidOneAndForgetsOnAnEmptyOne() {
		open("52");
		profile.findViewById(R.id.btnUserData).performClick();
		EditText mail = (EditText) shown().findViewById(R.id.inputMail);

		// The surrounding blanks are accepted and trimmed before saving. The text "kino@" only
		// raises an alert and keeps the old address, and an empty field clears the stored address.
		mail.setText(" kino@example.org ");
		shown().findViewById(R.id.btnSaveEmail).performClick();
		assertEquals("kino@example.org", appData.getEMail());

		mail.setText("kino@");
		shown().findViewById(R.id.btnSaveEmail).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("kino@example.org", appData.getEMail());

		mail.setText("");
		shown().findViewById(R.id.btnSaveEmail).performClick();
		assertNull(appData.getEMail());
	}

	@Test
	public void registrationRefusesATakenAddressAndCreatesTheAccount() {
		open("52");
		profile.findViewById(R.id.btnUserData).performClick();
		shown().findViewById(R.id.btnRegister).performClick();

		// The taken address gives one toast and leaves the same form on top, so it can be
		// corrected and sent again.
		View form = register(EMAIL);
		assertEquals("Diese E-Mail-Adresse ist bereits registriert.", ShadowToast.getTextOfLatestToast());
		// sent once
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(shown() == form);

		((EditText) form.findViewById(R.id.regMail)).setText("jonas.weber@example.org");
		form.findViewById(R.id.btnRegisterSubmit).performClick();
		host.idle();

		assertTrue(shown() instanceof ProfileRegistrationSuccessView);
	}

	@Test
	public void offlineALoginAndARegistrationFailAndTheLoaderGoes() {
		open("52");
		// The loading overlay is taken from the top activity before the backend stops, so the same
		// view is checked after each failure.
		View loader = host.top().findViewById(R.id.loadingOverlay);
		Backend.stop();

		logIn(PASSWORD);
		assertEquals("Der Login war nicht erfolgreich. Sind Sie möglicherweise offline?", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, loader.getVisibility());

		// The failed login leaves the login form on top, which holds the register button.
		shown().findViewById(R.id.btnRegister).performClick();
		register("jonas.weber@example.org");
		assertEquals("Die Registrierung war nicht erfolgreich. Sind Sie möglicherweise offline?", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, loader.getVisibility());
	}

	@Test
	public void theRegisterFormOpensThePolicyPage() {
		open("52");
		profile.findViewById(R.id.btnUserData).performClick();
		shown().findViewById(R.id.btnRegister).performClick();
		shown().findViewById(R.id.btnOpenPolicy).performClick();

		assertTrue(shown() instanceof RegisterPolicyView);
		// The policy page opens in a RegisterPolicyView web view.
		assertEquals("http://m.kino.example/Mobile/Datenschutz?type=inapp",
				shadowOf((WebView) shown().findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void myReservationsListsTheStoredOnesAndDeletesOneAfterTheConfirm() {
		open("52");
		// Two reservations are stored directly, 1 and 2 days ahead, so the list has two rows.
		store(4711, "Nachtschicht", 1);
		store(4712, "Sternenfall", 2);

		profile.findViewById(R.id.btnReservations).performClick();
		ViewGroup rows = (ViewGroup) shown().findViewById(R.id.panelReservations);
		assertEquals(2, rows.getChildCount());
		assertEquals("Am Markt", ((TextView) rows.getChildAt(0).findViewById(R.id.txtSelectedCinema)).getText().toString());

		// The first row is deleted after the confirm; the row that remains shows 4712, so the
		// deleted one was 4711.
		rows.getChildAt(0).findViewById(R.id.btnDeleteReservation).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();

		assertEquals(1, rows.getChildCount());
		assertEquals("4712", ((TextView) rows.getChildAt(0).findViewById(R.id.txtReservationCode)).getText().toString());
	}

	@Test
	public void myCardsAskForALoginFirstThenShowTheRefreshedCard() {
		open("52");
		profile.findViewById(R.id.btnUsercards).performClick();
		// Without a login the cards button shows an alert instead of opening the cards view.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(shown() instanceof ProfileUserCardsView);

		logIn(PASSWORD);
		// back to the list, as the device hands back to the current tab
		profile.onBackPressed();
		// cards kept from an earlier login, since changed on the server
		appData.setUserCards(new ArrayList<CardVO>());
		profile.findViewById(R.id.btnUsercards).performClick();
		host.idle();

		View cards = shown();
		assertEquals(View.GONE, cards.findViewById(R.id.nocard).getVisibility());
		assertEquals(View.VISIBLE, cards.findViewById(R.id.bonuscard).getVisibility());
		// Points and date come from the server, not from the empty card list stored just before.
		assertEquals("120", ((TextView) cards.findViewById(R.id.bonus_points)).getText().toString());
		assertEquals("01.03.2015", ((TextView) cards.findViewById(R.id.bonus_date)).getText().toString());
	}

	@Test
	public void theCinemaRowChangesTheCinema() {
		open("52");
		// The row's caption is the cinema's short name, and it follows the pick.
		assertEquals("Am Markt", ((StandardListItemView) profile.findViewById(R.id.btnCinema)).getCaption());
		profile.findViewById(R.id.btnCinema).performClick();
		host.idle();
		pick(profile, "51");

		assertEquals("51", appData.getCinemaID());
		assertEquals("Nordhafen", ((StandardListItemView) profile.findViewById(R.id.btnCinema)).getCaption());
	}

	@Test
	public void theTicketShopRowOpensTheShopAfterTheConfirm() {
		open("52");
		profile.findViewById(R.id.btnTickets).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Only the confirm's positive button leads to a view of the shop address.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();

		Intent shop = lastOutside();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("https://ticket.example", shop.getDataString());
	}

	private void open(String cinemaID) {
		MainActivity main = startWith(cinemaID);
		// Tab 4 holds the ProfileActivity; idling lets it appear before currentTab reads it.
		main.getTabHost().setCurrentTab(4);
		host.idle();
		profile = (ProfileActivity) currentTab(main);
	}

	/** The view on top of the profile tab's stack. */
	private View shown() {
		return ((ViewAnimator) profile.findViewById(R.id.animator)).getCurrentView();
	}

	private void logIn(String password) {
		// The user data button opens the login form, or stays on it when it is already shown.
		profile.findViewById(R.id.btnUserData).performClick();
		((EditText) shown().findViewById(R.id.inputMail)).setText(EMAIL);
		((EditText) shown().findViewById(R.id.inputPass)).setText(password);
		View submit = shown().findViewById(R.id.btnSubmitUserInfo);
		// performClick works on hidden views too, so this assert makes sure the form really offers
		// the submit button.
		assertEquals(View.VISIBLE, submit.getVisibility());
		submit.performClick();
		host.idle();
	}

	/** Fills the register form on top for Jonas Weber with that address and sends it. */
	private View register(String email) {
		View form = shown();
		// The gender radio and the policy checkbox are set, so only the address decides the
		// outcome.
		form.findViewById(R.id.radio_male).performClick();
		((EditText) form.findViewById(R.id.regFirstName)).setText("Jonas");
		((EditText) form.findViewById(R.id.regSurName)).setText("Weber");
		((EditText) form.findViewById(R.id.regMail)).setText(email);
		form.findViewById(R.id.regCheckPolicy).performClick();
		form.findViewById(R.id.btnRegisterSubmit).performClick();
		host.idle();
		return form;
	}

	/** A reservation in cinema 52 in that many days, stored as the reservation service stores it. */
	private void store(int code, String title, int days) {
		ReservationVO reservation = new ReservationVO();
		reservation.set_reservationCode(code);
		// 86400000 is milliseconds per day; the L keeps the product a long, so days 2 gives
		// 172800000.
		reservation.set_screeningDate(new Date(System.currentTimeMillis() + days * 86400000L));
		reservation.set_cinemaID("52");
		reservation.set_cinemaHall("3");
		reservation.set_numTickets(2);
		reservation.set_cost(17.0);
		reservation.set_mailAdress(EMAIL);
		reservation.set_movieTitle(title);
		reservation.set_reservationDate(new Date());
		reservation.taketime = "19:30";
		// Taken from the application's injector, so the rows go into the database the app reads.
		ReservationDBAdapter db = ((RoboApplication) host.app).getInjector().getInstance(ReservationDBAdapter.class);
		// open returns the adapter, so the insert chains onto it; close follows each store.
		db.open().createReservation(reservation);
		db.close();
	}
}
