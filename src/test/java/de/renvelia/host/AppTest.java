/*
 * Base class for the app's end-to-end tests. Before each test it starts the backend and a new Host
 * with a freshly made ApplicationData, and after each test it stops the backend. The helpers drive
 * the UI the way a user would, always through the Host, which runs the looper, services and
 * activity stack until they are quiet. They find screens by going from MainActivity to its current
 * tab's activity and then to that tab's ViewAnimator. Subclasses call startWith first, because
 * every other helper reads the MainActivity it returns.
 */
package de.renvelia.host;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import de.renvelia.R;
import de.renvelia.activity.AdSplashActivity;
import de.renvelia.activity.MainActivity;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.CinemaVO;
import de.renvelia.model.vo.MovieVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
		// Started first, so it is already running before any test launches the app.
		Backend.start();
		host = new Host();
		// Read after new Host(), which clears and rebuilds this singleton; reading it earlier
		// would return the previous test's instance.
		appData = ApplicationData.getInstance();
	}

	@After
	public void stopBackend() {
		Backend.stop();
	}

	/** Starts the app from its launcher with the given cinema stored, up to its main screen. */
	protected MainActivity startWith(String cinemaID) {
		// Stored before launch, so the splash and the main screen find this cinema already set, as
		// after an earlier run.
		appData.setCinemaID(cinemaID);
		host.launch(AdSplashActivity.class);
		// The splash may already have moved on during launch's idle; otherwise 7000 ms of device
		// time are advanced before the top activity is taken.
		if (host.top() instanceof AdSplashActivity) {
			host.advance(7000);
		}
		// Throws ClassCastException if anything other than MainActivity ended up on top.
		return (MainActivity) host.top();
	}

	/** The activity of the main screen's current tab. */
	protected static Activity currentTab(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The screen on top of the current tab. */
	protected static View shown(MainActivity main) {
		return ((ViewAnimator) currentTab(main).findViewById(R.id.animator)).getCurrentView();
	}

	/** Presses back where a device delivers it, on the current tab's activity; the pop's animation runs out. */
	protected void back(MainActivity main) {
		currentTab(main).onBackPressed();
		host.advance(1000);
	}

	/** The seeded account (stubs/backend/data/accounts.json) logged in, as a login leaves it. */
	protected void logIn() {
		// Only stored values are set; nothing is sent to the backend here.
		appData.setEMail("lena.kraus@example.org");
		appData.setUserId("1001");
		appData.setHashedPass("efcaec6ec0d4aaff414de5beda4c9513");
	}

	/** A finger's tap at that fraction of the view's width, as a MultiButton needs it. */
	protected void tap(View view, float fractionX) {
		long now = SystemClock.uptimeMillis();
		// Coordinates are in the view's own frame, centred vertically; a 200 px wide view with
		// fractionX 0.25 gets x = 50.
		float x = view.getWidth() * fractionX, y = view.getHeight() / 2f;
		// DOWN and UP land on the same point, 50 ms apart in event time, and go straight to the
		// view, so its own touch handling sees the x position.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs what the tap posted or started, such as an intent recorded in host.outside.
		host.idle();
	}

	/** Picks the cinema in the picker on top of the tab and waits until the reload is shown. */
	protected void pick(Activity tab, String cinemaID) {
		// a user takes a moment to choose; the pop's animation then runs out
		host.advance(1000);
		ListView cinemas = (ListView) tab.findViewById(R.id.cinemaListView);
		// Clicks by adapter position; indexOf fails the test if the cinema is not in the adapter.
		cinemas.performItemClick(null, indexOf(cinemas.getAdapter(), cinemaID), 0);
		// The idle finishes the reload the pick starts, then 1000 ms let the screen change animate
		// out.
		host.idle();
		host.advance(1000);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The intent last handed to another app. */
	protected Intent lastOutside() {
		// Throws IndexOutOfBoundsException if nothing has been handed outside yet.
		return host.outside.get(host.outside.size() - 1);
	}

	protected static int indexOf(ListAdapter cinemas, String id) {
		for (int i = 0; i < cinemas.getCount(); i++) {
			// Every adapter item is cast to CinemaVO, and equals is called on its id, so a null id
			// throws.
			if (((CinemaVO) cinemas.getItem(i)).id.equals(id)) {
				return i;
			}
		}
		throw new AssertionError("cinema " + id + " not listed");
	}

	/** The titles in the Program tab's list. */
	protected static List<String> listedTitles(MainActivity main) {
		ListAdapter list = ((ListView) currentTab(main).findViewById(R.id.movieList)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// The list holds rows of other item types beside the movies; only MovieVO items are
			// counted.
			if (list.getItem(i) instanceof MovieVO) {
				titles.add(((MovieVO) list.getItem(i)).title);
			}
		}
		return titles;
	}

	/** The views of the given type under root, root included, in layout order. */
	protected static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A pre-order walk: a parent comes before its children, and the children follow in
		// child-index order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
