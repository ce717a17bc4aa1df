/*
 * Exercises the profile tab's film reminders: the login gate, the list grouped under status
 * badges, the view a reminded film opens depending on where it runs, setting a reminder from a
 * movie's detail, and editing a reminder's cinemas. Tests log in with logIn, open tab 4 through
 * open or openList, then read whatever screen is on top through shown(main). The value passed to
 * tap picks the action on a row's combined button: 0.2 leads to the info views and 0.7 to the
 * settings. Cinema 52 shows as Am Markt and 51 as Nordhafen, and the reminders' expectations rest
 * on the seeded account's data.
 */
package de.renvelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.host.AppTest;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.model.vo.ReminderCinemaVO;
import de.renvelia.view.InfiniteDateSelection;
import de.renvelia.view.MovieDetailView;
import de.renvelia.view.MovieReminderView;
import de.renvelia.view.ProfileLoginFormView;
import de.renvelia.view.ReminderAddCinemaView;
import de.renvelia.view.ReminderItemView;
import de.renvelia.view.ReminderListView;
import de.renvelia.view.ReminderMovieAvailableInCinemaView;
import de.renvelia.view.ReminderMovieNotAvailableInCinemaView;
import de.renvelia.view.ReminderMovieNotPlayingAnywhereView;
import de.renvelia.view.ReminderSettingsView;
import de.renvelia.view.StandardListItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The film reminders of the seeded account (stubs/backend/data/reminders.json): Sternenfall in Am
 * Markt and Nordhafen, Sneak Preview and Das Gold der Berge in Nordhafen, Küstenwind in Am Markt.
 */
public class ReminderTest extends AppTest {

	/**
	 * Assigned by open, openList or startWith before any helper reads shown(main) or
	 * currentTab(main).
	 */
	private MainActivity main;

	@Test
	public void theListAsksForALoginThenGroupsTheRemindersByStatusUnderTheirBadges() {
		open("52");
		currentTab(main).findViewById(R.id.btnReminder).performClick();
		// Without a login the list screen shows its login zone.
		assertEquals(View.VISIBLE, shown(main).findViewById(R.id.reminderLogin).getVisibility());

		shown(main).findViewById(R.id.btnReminderLogin).performClick();
		assertTrue(shown(main) instanceof ProfileLoginFormView);
		((EditText) shown(main).findViewById(R.id.inputMail)).setText("lena.kraus@example.org");
		((EditText) shown(main).findViewById(R.id.inputPass)).setText("kinoabend");
		shown(main).findViewById(R.id.btnSubmitUserInfo).performClick();
		host.idle();
		// Going back after submitting returns to the reminder list, which is now loaded and hides
		// the login zone.
		back(main);

		assertTrue(shown(main) instanceof ReminderListView);
		assertEquals(View.GONE, shown(main).findViewById(R.id.reminderLogin).getVisibility());
		// Each badge comes before its reminders, in the order short-run, current, and no longer
		// playing.
		assertEquals(Arrays.asList("Nur noch kurz im Programm", "Sneak Preview", "Aktuell im Programm", "Sternenfall",
				"Das Gold der Berge", "Nicht mehr im Programm", "Küstenwind"), listed());
		View gone = item("Küstenwind");
		// A film no longer in the program keeps its settings button, but its info button is
		// hidden.
		assertEquals(View.VISIBLE, gone.findViewById(R.id.btnReminderSettings).getVisibility());
		assertEquals(View.INVISIBLE, gone.findViewById(R.id.btnReminderInfoSettings).getVisibility());
	}

	@Test
	public void remindersNotYetFetchedFillTheListWhenTheyArrive() {
		open("52");
		// Logging in after the app has started means the reminders are fetched late; idle lets
		// them arrive and fill the list that is already open.
		logIn();
		currentTab(main).findViewById(R.id.btnReminder).performClick();
		host.idle();

		assertTrue(listed().contains("Sternenfall"));
	}

	@Test
	public void aRemindedMovieOpensByWhereItRunsAndSwitchesToACinemaThatShowsIt() {
		openList("52");

		// A film that runs nowhere opens the not-playing view.
		tap(item("Das Gold der Berge").findViewById(R.id.btnReminderInfoSettings), 0.2f);
		assertTrue(shown(main) instanceof ReminderMovieNotPlayingAnywhereView);
		back(main);

		// On cinema 52, a film reminded only for Nordhafen opens the not-available view. Its text
		// names the current cinema, and the first slot offers Nordhafen.
		tap(item("Sneak Preview").findViewById(R.id.btnReminderInfoSettings), 0.2f);
		assertTrue(shown(main) instanceof ReminderMovieNotAvailableInCinemaView);
		assertTrue(((TextView) shown(main).findViewById(R.id.copy)).getText().toString().contains("Am Markt"));
		assertEquals("Nordhafen", slot(R.id.btnReminderDefaultCinema1).getCaption());
		back(main);

		// a cinema the app no longer knows gets no slot
		ReminderCinemaVO closed = new ReminderCinemaVO();
		closed.cinemaID = "59";
		// Adds a cinema entry with ID 59 to the reminder detail of movie 1001 before Sternenfall's
		// view is built.
		appData.getReminderInfo().getDetailWithMovieID("1001").cinemas.add(closed);
		tap(item("Sternenfall").findViewById(R.id.btnReminderInfoSettings), 0.2f);
		assertTrue(shown(main) instanceof ReminderMovieAvailableInCinemaView);
		// The slots follow the reminder's cinemas, and the ID-59 entry leaves the third slot
		// invisible.
		assertEquals("Am Markt", slot(R.id.btnReminderDefaultCinema1).getCaption());
		assertEquals(View.INVISIBLE, slot(R.id.btnReminderDefaultCinema3).getVisibility());
		slot(R.id.btnReminderDefaultCinema2).performClick();
		assertEquals("Möchten Sie vom Kino Am Markt zum Kino Nordhafen wechseln?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Confirming stores cinema 51 as the app's cinema and opens the film's detail there.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();

		assertEquals("51", appData.getCinemaID());
		assertTrue(shown(main) instanceof MovieDetailView);
		assertEquals("Sternenfall", text(shown(main), R.id.txtTitle));

		// back in the list, a movie reminded only for the cinema now chosen opens its detail
		back(main);
		// The first back leaves the detail and the second reaches the list. Now on 51, the same
		// film that opened the not-available view goes straight to its detail.
		back(main);
		tap(item("Sneak Preview").findViewById(R.id.btnReminderInfoSettings), 0.2f);
		assertTrue(shown(main) instanceof MovieDetailView);
		assertEquals("Sneak Preview", text(shown(main), R.id.txtTitle));
	}

	@Test
	public void theMovieDetailSetsAReminderForTheCinemaAfterItsGuards() {
		// Logged in before the start, so the detail can offer reminders without the login gate.
		logIn();
		main = startWith("52");
		((InfiniteDateSelection) currentTab(main).findViewById(R.id.listDaySelection)).scrollToLabel("Woche");
		host.advance(600);

		// Each attempt is judged by its latest toast: a film without a main schedule is refused,
		// and so is one already reminded for this cinema.
		reminderFromDetail("Kleiner Bär, großer Wald");
		assertEquals(main.getString(R.string.setReminderNoMainSchedule), ShadowToast.getTextOfLatestToast());
		reminderFromDetail("Sternenfall");
		assertEquals(main.getString(R.string.addReminderDouble), ShadowToast.getTextOfLatestToast());

		reminderFromDetail("Nachtschicht");
		View form = shown(main);
		assertTrue(form instanceof MovieReminderView);
		assertEquals("Nachtschicht", text(form, R.id.reminderFilm));
		assertEquals("Filmpalast am Markt", text(form, R.id.reminderKino));
		// After submitting, idle runs the request and advance(600) lets the delayed toast and the
		// return to the detail happen.
		form.findViewById(R.id.btnSubmitReminder).performClick();
		host.idle();
		host.advance(600);
		assertEquals(main.getString(R.string.addReminderSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(main) instanceof MovieDetailView);

		main.getTabHost().setCurrentTab(4);
		host.idle();
		currentTab(main).findViewById(R.id.btnReminder).performClick();
		host.idle();
		// The new reminder is listed under the current badge after the existing ones.
		assertEquals(Arrays.asList("Nur noch kurz im Programm", "Sneak Preview", "Aktuell im Programm", "Sternenfall",
				"Das Gold der Berge", "Nachtschicht", "Nicht mehr im Programm", "Küstenwind"), listed());
	}

	@Test
	public void theSettingsRemoveACinemaAddOneAndDeleteTheReminder() {
		openList("52");
		tap(item("Sternenfall").findViewById(R.id.btnReminderInfoSettings), 0.7f);
		assertTrue(shown(main) instanceof ReminderSettingsView);
		// Two cinema slots plus a third slot for adding one.
		assertEquals(Arrays.asList("Am Markt", "Nordhafen", "Standort hinzufügen"), settingsSlots());

		// Removing the second cinema shifts the add slot up and leaves the third slot empty.
		shown(main).findViewById(R.id.reminderSettingsCinema2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals("Kino gelöscht", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Am Markt", "Standort hinzufügen", ""), settingsSlots());

		shown(main).findViewById(R.id.reminderSettingsCinema2).performClick();
		// The freed second slot now adds a cinema; advance(1000) covers the delayed opening of the
		// picker.
		host.advance(1000);
		assertTrue(shown(main) instanceof ReminderAddCinemaView);
		ListView cinemas = (ListView) shown(main).findViewById(R.id.cinemaListView);
		// Selects cinema 51 by its adapter position, as found by indexOf.
		cinemas.performItemClick(null, indexOf(cinemas.getAdapter(), "51"), 0);
		shown(main).findViewById(R.id.btnReminderPickCinema).performClick();
		host.idle();
		host.advance(1000);
		assertEquals("Kino hinzugefügt", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(main) instanceof ReminderSettingsView);
		assertEquals(Arrays.asList("Am Markt", "Nordhafen", "Standort hinzufügen"), settingsSlots());
		// the added cinema no longer in the colour of the free slot
		assertEquals(main.getResources().getColor(R.color.textStandard), ((TextView) shown(main).findViewById(R.id.reminderSettingsCinema2)).getCurrentTextColor());

		// Deleting the whole reminder returns to the list. The current badge stays because another
		// film is still under it.
		shown(main).findViewById(R.id.btnReminderDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		host.advance(1000);
		assertEquals("Reminder gelöscht", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(main) instanceof ReminderListView);
		assertEquals(Arrays.asList("Nur noch kurz im Programm", "Sneak Preview", "Aktuell im Programm", "Das Gold der Berge",
				"Nicht mehr im Programm", "Küstenwind"), listed());
	}

	@Test
	public void aRefusedRequestShowsTheStandInsMessageOnce() {
		openList("52");
		tap(item("Sternenfall").findViewById(R.id.btnReminderInfoSettings), 0.7f);
		shown(main).findViewById(R.id.reminderSettingsCinema3).performClick();
		host.advance(1000);
		// Clears the recorded toasts so the count below covers only the pick.
		ShadowToast.reset();

		// nothing picked: the picker holds the main cinema, which the reminder has already
		shown(main).findViewById(R.id.btnReminderPickCinema).performClick();
		host.idle();

		// The server's refusal text is shown exactly once, and the picker stays open for another
		// choice.
		assertEquals("Für dieses Kino ist der Film-Reminder schon gesetzt.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(shown(main) instanceof ReminderAddCinemaView);
	}

	/** Starts the app on that cinema and opens the profile tab. */
	private void open(String cinemaID) {
		main = startWith(cinemaID);
		main.getTabHost().setCurrentTab(4);
		host.idle();
	}

	/** As open, logged in, then the reminder list. */
	private void openList(String cinemaID) {
		// Logging in before open lets the list load without passing through the login zone.
		logIn();
		open(cinemaID);
		currentTab(main).findViewById(R.id.btnReminder).performClick();
		host.idle();
	}

	/** Opens the movie's detail from the Program tab's list and taps its reminder zone. */
	private void reminderFromDetail(String title) {
		// A detail left open by a previous call would hide the Program tab's list, so it is closed
		// first.
		if (shown(main) instanceof MovieDetailView) {
			back(main);
		}
		ListView list = (ListView) currentTab(main).findViewById(R.id.movieList);
		for (int i = 0; i < list.getCount(); i++) {
			Object movie = list.getItemAtPosition(i);
			if (movie instanceof MovieVO && ((MovieVO) movie).title.equals(title)) {
				// setSelection scrolls the row into view. After idle its child index is its
				// position minus the first visible position.
				list.setSelection(i);
				host.idle();
				list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.movieTitle).performClick();
				host.idle();
				// 0.45 is the spot on the detail's group button that triggers the reminder action
				// in these tests.
				tap(shown(main).findViewById(R.id.btnGroup), 0.45f);
				return;
			}
		}
		throw new AssertionError(title + " not listed");
	}

	/** The list's badges and reminder titles, top down. */
	private List<String> listed() {
		ViewGroup list = (ViewGroup) shown(main).findViewById(R.id.reminderList);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows of type ReminderItemView contribute their title; every other row is a badge and
			// contributes its badge text.
			int id = row instanceof ReminderItemView ? R.id.reminderTitle : R.id.reminderBadgeText;
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	private View item(String title) {
		// Only reminder rows are matched, so a badge with the same text is never returned; a
		// missing title fails the test.
		ViewGroup list = (ViewGroup) shown(main).findViewById(R.id.reminderList);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row instanceof ReminderItemView && ((TextView) row.findViewById(R.id.reminderTitle)).getText().toString().equals(title)) {
				return row;
			}
		}
		throw new AssertionError(title + " not listed");
	}

	private StandardListItemView slot(int id) {
		// A cast lookup; it fails when the id is not a StandardListItemView on the current screen.
		return (StandardListItemView) shown(main).findViewById(id);
	}

	private List<String> settingsSlots() {
		List<String> slots = new ArrayList<String>();
		// Reads all three settings slots, including free ones, whose text may be empty.
		for (int id : new int[] { R.id.reminderSettingsCinema1, R.id.reminderSettingsCinema2, R.id.reminderSettingsCinema3 }) {
			slots.add(((TextView) shown(main).findViewById(id)).getText().toString());
		}
		return slots;
	}
}
