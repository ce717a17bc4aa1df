/*
 * Drives the Program tab of the main screen and checks what its movie list, date strip, search,
 * filter panel and landscape grid show after each user action. Each test starts the app on a
 * cinema with startWith and keeps the resulting MainActivity in main. The private helpers all read
 * their views through the tab activity currently shown in it, so they only work after that start.
 * Expected day labels are built from the current clock with DateFormats.FORMAT_EEDDMM, so they
 * follow the real date. host.idle runs queued work and host.advance moves the clock past delayed
 * work such as the strip's pause.
 */
package de.renvelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import de.renvelia.R;
import de.renvelia.host.AppTest;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.model.vo.ScheduleDateVO;
import de.renvelia.util.DateFormats;
import de.renvelia.view.FilterImageButton;
import de.renvelia.view.FilterSubmitButton;
import de.renvelia.view.GridMovieItemView;
import de.renvelia.view.InfiniteDateSelection;
import de.renvelia.view.MovieDetailView;
import de.renvelia.view.MovieSelectionDialog;
import de.renvelia.view.ProgramGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProgramTest extends AppTest {

	/**
	 * Set at the start of every test; the helpers dereference it, so calling one before startWith
	 * throws a NullPointerException.
	 */
	private MainActivity main;

	@Test
	public void aDayHeuteWocheAndAllesChangeTheList() {
		main = startWith("51");

		// the sneak preview plays in two days only
		pick(inDays(2));
		assertTrue(titles().contains("Sneak Preview"));
		// Heute drops the film and Alles brings it back, so the list's content depends on the
		// strip's current selection, not on what was loaded.
		pick("Heute");
		assertFalse(titles().contains("Sneak Preview"));
		pick("Alles");
		assertTrue(titles().contains("Sneak Preview"));
		// up to the last day's evening
		List<ScheduleDateVO> days = movies().get(titles().indexOf("Sternenfall")).scheduleArr;
		assertEquals(inDays(7), DateFormats.FORMAT_EEDDMM.format(days.get(days.size() - 1).date));
		pick("Heute");
		assertFalse(titles().contains("Sneak Preview"));
		// Woche shows the film again, so the week range reaches at least day 2.
		pick("Woche");
		assertTrue(titles().contains("Sneak Preview"));
	}

	@Test
	public void aSearchWithNothingInRangeSearchesAllDatesAndCancelEndsIt() {
		main = startWith("51");
		EditText search = (EditText) tab().findViewById(R.id.txtSearch);

		// A text with no match among the current day's films leaves a first row carrying a
		// search-all button. Its click switches the strip to Alles, and advance(600) lets that
		// delayed pick settle before the strip is read.
		search.setText("Sneak");
		host.idle();
		row(0).findViewById(R.id.btnSearchAll).performClick();
		host.advance(600);
		assertEquals("Alles", ((TextView) strip().getSelectedView()).getText().toString());
		assertEquals(Arrays.asList("Sneak Preview"), titles());

		// With no match on any date the list holds no movies, yet row 0 still exists; it only
		// lacks the search-all button.
		search.setText("Kein solcher Film");
		host.idle();
		assertTrue(titles().isEmpty());
		assertNull(row(0).findViewById(R.id.btnSearchAll));

		// Cancel empties the search field and restores the unsearched list for the strip's range.
		tab().findViewById(R.id.btnCancel).performClick();
		host.idle();
		assertEquals("", search.getText().toString());
		assertTrue(titles().containsAll(Arrays.asList("Sternenfall", "Die letzte Fähre", "Sneak Preview")));
	}

	@Test
	public void aLinkTeaserOpensItsLink() {
		main = startWith("52");
		// For cinema 52 the next day's first row is a link teaser. Its click hands an ACTION_VIEW
		// intent to the outside, read back with lastOutside.
		pick(inDays(1));

		row(0).performClick();
		host.idle();

		Intent link = lastOutside();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.kino-app.example/aktion", link.getDataString());
	}

	@Test
	public void aMovieTeaserOpensTheMoviesDetail() {
		main = startWith("51");
		// For cinema 51 the next day's first row is a movie teaser, and its click flips the tab's
		// animator to the movie's detail.
		pick(inDays(1));
		row(0).performClick();
		host.idle();

		assertTrue(((ViewAnimator) tab().findViewById(R.id.animator)).getCurrentView() instanceof MovieDetailView);
	}

	@Test
	public void theFilterNarrowsTheListWithALiveCountAndClearEndsIt() {
		main = startWith("51");
		// tomorrow Sternenfall also plays in English
		pick(inDays(1));

		// Opening the panel counts all three films of the day before any value is chosen.
		main.findViewById(R.id.btnFilter).performClick();
		host.idle();
		// the panel lies over the list
		assertEquals(View.VISIBLE, tab().findViewById(R.id.filterView).getVisibility());
		assertEquals(tab().findViewById(R.id.movieList).getTop(), tab().findViewById(R.id.filterView).getTop());
		assertEquals("Es wurden 3 Filme gefunden", textStartingWith(tab().findViewById(R.id.filterView), "Es wurden"));
		// The count drops to 1 on the click itself, before submitting, so the panel recounts live
		// on every selection.
		filterButton("en").performClick();
		assertEquals("Es wurden 1 Filme gefunden", textStartingWith(tab().findViewById(R.id.filterView), "Es wurden"));
		// Submitting hides the panel, narrows the list and switches the filter button to its
		// active drawable.
		views(tab().findViewById(R.id.filterView), FilterSubmitButton.class).get(0).performClick();
		host.idle();

		assertEquals(View.GONE, tab().findViewById(R.id.filterView).getVisibility());
		assertEquals(Arrays.asList("Sternenfall"), titles());
		assertEquals(R.drawable.btn_filter, imageOf(R.id.btnFilter));
		// its times, and its types without the event it is not
		assertEquals(Arrays.asList("Vorm.", "Nachm.", "Abend", "Spät", "2D", "3D"), texts(row(1).findViewById(R.id.movieFilterInfo)));

		// Clearing brings back all three films, the inactive drawable, and hides the clear button
		// itself.
		main.findViewById(R.id.btnFilterClear).performClick();
		host.idle();
		assertEquals(3, titles().size());
		assertEquals(R.drawable.btn_filter_inactive, imageOf(R.id.btnFilter));
		assertEquals(View.GONE, main.findViewById(R.id.btnFilterClear).getVisibility());
	}

	@Test
	public void inLandscapeTheGridPagesThroughTheDaysAndZooms() {
		main = startWith("51");

		// Turning the device to landscape swaps the list for the grid, and the header reads cinema
		// and day separated by " | ".
		host.turn("+land");
		assertEquals(View.GONE, tab().findViewById(R.id.programList).getVisibility());
		assertEquals(View.VISIBLE, tab().findViewById(R.id.gridView).getVisibility());
		assertEquals("Nordhafen | Heute", title());
		// today's page has the current-time line at the present minute
		float minutes = (new Date().getTime() - appData.gridDates.get(0).getTime()) / 60000f;
		assertEquals(minutes * ProgramGridView.MINUTE_TO_PIXEL_FACTOR + ProgramGridView.GRID_MARGIN_LEFT - 3, timeLine(), 2 * ProgramGridView.MINUTE_TO_PIXEL_FACTOR);
		// The English original-version showing belongs to tomorrow only, so it is absent from
		// today's page.
		assertFalse(showings().contains("Sternenfall (OV)"));
		// one label for each of the four theatres
		assertEquals(4, ((ViewGroup) ((ViewGroup) tab().findViewById(R.id.theatreScroller)).getChildAt(0)).getChildCount());

		// On tomorrow's page the present lies before the day's start, which gives the line a
		// negative margin.
		main.findViewById(R.id.btnGridNext).performClick();
		host.idle();
		assertEquals("Nordhafen | " + inDays(1), title());
		assertTrue(showings().contains("Sternenfall (OV)"));
		assertTrue(timeLine() < 0);
		// it opens at the start of the day
		assertEquals(0, tab().findViewById(R.id.movieScroller).getScrollX());
		// back from another tab it stays on that day
		main.getTabHost().setCurrentTab(1);
		main.getTabHost().setCurrentTab(0);
		host.idle();
		assertEquals("Nordhafen | " + inDays(1), title());
		// new data brings the grid back to today, from where next goes on
		main.findViewById(R.id.btnRefresh).performClick();
		host.idle();
		assertEquals("Nordhafen | Heute", title());
		main.findViewById(R.id.btnGridNext).performClick();
		host.idle();
		assertEquals("Nordhafen | " + inDays(1), title());
		// Two presses of prev from day 1 go to today and then wrap to day 7, the last page.
		main.findViewById(R.id.btnGridPrev).performClick();
		main.findViewById(R.id.btnGridPrev).performClick();
		host.idle();
		assertEquals("Nordhafen | " + inDays(7), title());

		// The zoom button shows the zoom-out image before the first click and the zoom-in image
		// after it. In that zoomed state each showing is 25 high.
		assertEquals(R.drawable.btn_grid_zoom_out_2x, imageOf(R.id.btnGridZoom));
		main.findViewById(R.id.btnGridZoom).performClick();
		host.idle();
		assertEquals(R.drawable.btn_grid_zoom_in_2x, imageOf(R.id.btnGridZoom));
		assertEquals(25, views(tab().findViewById(R.id.movieScroller), GridMovieItemView.class).get(0).getLayoutParams().height);

		// a showing of day 7, still ahead, opens its popover
		views(tab().findViewById(R.id.movieScroller), GridMovieItemView.class).get(0).performClick();
		host.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MovieSelectionDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The activity hosted in the main screen's selected tab; the tab's views live there, not in
	 * main.
	 */
	private Activity tab() {
		return currentTab(main);
	}

	private InfiniteDateSelection strip() {
		return (InfiniteDateSelection) tab().findViewById(R.id.listDaySelection);
	}

	/** Swipes the date strip to the label; the strip takes it after its 500 ms pause. */
	private void pick(String label) {
		// The label must be one the strip can scroll to: a day label as built by inDays, or Heute,
		// Woche or Alles.
		strip().scrollToLabel(label);
		host.advance(600);
	}

	/**
	 * Adds whole days in milliseconds to the current time and formats the result; inDays(1) gives
	 * tomorrow's label. Multiplying by a long literal keeps the product in long.
	 */
	private static String inDays(int days) {
		return DateFormats.FORMAT_EEDDMM.format(new Date(new Date().getTime() + days * 86400000L));
	}

	/**
	 * getChildAt counts the rows currently laid out, so the index starts at the first visible row,
	 * not at adapter position 0.
	 */
	private View row(int index) {
		return ((ListView) tab().findViewById(R.id.movieList)).getChildAt(index);
	}

	/**
	 * Built from movies(), so teasers and other non-movie rows never appear among the titles.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (MovieVO movie : movies()) {
			titles.add(movie.title);
		}
		return titles;
	}

	/**
	 * Walks every adapter position, visible or not, and keeps only MovieVO items in list order.
	 */
	private List<MovieVO> movies() {
		ListAdapter list = ((ListView) tab().findViewById(R.id.movieList)).getAdapter();
		List<MovieVO> movies = new ArrayList<MovieVO>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItem(i) instanceof MovieVO) {
				movies.add((MovieVO) list.getItem(i));
			}
		}
		return movies;
	}

	private View filterButton(String value) {
		for (FilterImageButton button : views(tab().findViewById(R.id.filterView), FilterImageButton.class)) {
			// Matched by the value of the button's VO, not by its label; an unknown value fails
			// the test with an AssertionError naming it.
			if (button.getVO().value.equals(value)) {
				return button;
			}
		}
		throw new AssertionError("no filter button " + value);
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.headerTitle)).getText().toString();
	}

	private int imageOf(int id) {
		// The drawable's resource id as recorded by Robolectric's shadow, so tests can compare
		// images against R.drawable constants.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private List<String> showings() {
		List<String> names = new ArrayList<String>();
		// Names of all showings on the grid's current page, in the order views finds them.
		for (GridMovieItemView showing : views(tab().findViewById(R.id.movieScroller), GridMovieItemView.class)) {
			names.add(((TextView) showing.findViewById(R.id.movieName)).getText().toString());
		}
		return names;
	}

	/** The left edge of the grid's current-time line, its first view. */
	private int timeLine() {
		// The scroller's first child holds the grid content, and the time line must be that
		// content's first child for this read to be valid.
		ViewGroup grid = (ViewGroup) ((ViewGroup) tab().findViewById(R.id.movieScroller)).getChildAt(0);
		return ((ViewGroup.MarginLayoutParams) grid.getChildAt(0).getLayoutParams()).leftMargin;
	}

	private static String textStartingWith(View root, String start) {
		// Returns the first match in the order views yields TextViews and fails when none starts
		// with the prefix.
		for (TextView text : views(root, TextView.class)) {
			if (text.getText().toString().startsWith(start)) {
				return text.getText().toString();
			}
		}
		throw new AssertionError("no text " + start);
	}

	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView text : views(root, TextView.class)) {
			texts.add(text.getText().toString());
		}
		return texts;
	}
}
