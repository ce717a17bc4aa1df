/*
 * Runs the PosterCam tab, tab 2, which holds an InteractiveActivity, against SDK classes that can
 * be told what the camera sees and which content link is tapped. It covers loading and updating a
 * cinema's content package, the help prompt and its counter, and the views opened from a scanned
 * poster. Time is moved with host.advance and host.idle, and restart builds a new Host while
 * keeping files and the database. The package folder and the tap addresses are derived from cinema
 * 52's content address.
 */
package de.renvelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrora.sdk.ARELInterpreterAndroidJava;
import com.velrora.sdk.jni.IVelroraSDKAndroid;

import de.renvelia.R;
import de.renvelia.host.AppTest;
import de.renvelia.host.Host;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.view.ARInfoWebView;
import de.renvelia.view.AROverlayView;
import de.renvelia.view.ExternalMovieDetailView;
import de.renvelia.view.MovieDetailView;
import de.renvelia.view.MovieScheduleView;
import de.renvelia.view.SweepstakeView;
import de.solnebex.appear2media.db.DbHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.ContentEndpoint;

public class PosterCamTest extends AppTest {

	/**
	 * Base of cinema 52's content links; tap builds the tagged links from it, and the sweepstake
	 * link at 634 is built from it too.
	 */
	private static final String CONTENT = "http://content-host.example/prod/packages/52/";

	@Test
	public void theTabLoadsTheCinemasPackageAndItsHelpOpensTheFaq() throws Exception {
		InteractiveActivity ar = openPosterCam();
		// Before any idle the download has not run, so the overlay's loading part is showing.
		assertEquals(View.VISIBLE, overlayPart(ar, 0).getVisibility());

		host.idle();

		// the package's files lie under its key, which the database keeps for its address, asked for over https
		assertTrue(new File(packageDir(), "arel/scene.xml").isFile());
		assertEquals("postercam52", new DbHelper(host.app).getContentPackageKeyByUrl("https://content-host.example/prod/packages/52/"));
		// After loading, the loading part is gone and the help prompt, part 2, is shown.
		assertEquals(View.GONE, overlayPart(ar, 0).getVisibility());
		assertEquals(View.VISIBLE, overlayPart(ar, 2).getVisibility());

		// Yes opens the FAQ in an ARInfoWebView on top of the view animator.
		ar.findViewById(R.id.btnYes).performClick();
		host.idle();
		WebView faq = (WebView) ((ARInfoWebView) ar.getViewAnimator().getCurrentView()).findViewById(R.id.webview);
		assertEquals("http://m.moviehouse.example/Mobile/Content/PosterCam-FAQ/217?type=inapp", shadowOf(faq).getLastLoadedUrl());

		back(ar);
		// Leaving the FAQ returns to the camera with the overlay removed.
		assertTrue(cameraAlone(ar));
	}

	@Test
	public void laterAsksAgainUntilTheThirdTime() throws Exception {
		// Starting at 2, Later raises the count to 3. The restart at 574 then shows that at 3 the
		// prompt no longer appears.
		appData.setArInfoScreenCount(2);
		InteractiveActivity ar = openPosterCam();
		host.idle();

		ar.findViewById(R.id.btnLater).performClick();
		assertEquals(3, appData.getArInfoScreenCount());
		assertTrue(cameraAlone(ar));

		restart();
		ar = openPosterCam();
		host.idle();
		assertTrue(cameraAlone(ar));
	}

	@Test
	public void aPackageUpToDateIsKeptAndANewerVersionDownloaded() throws Exception {
		InteractiveActivity ar = openPosterCam();
		host.idle();
		// No sets the stored count to 4, so the restarts below are not held up by the prompt.
		ar.findViewById(R.id.btnNo).performClick();
		assertEquals(4, appData.getArInfoScreenCount());
		File scene = new File(packageDir(), "arel/scene.xml");
		// The scene is overwritten as a marker: if it is still there after the restart, the
		// unchanged package was kept and not fetched again.
		Files.writeString(scene.toPath(), "<arel />");

		restart();
		openPosterCam();
		host.idle();
		assertEquals("<arel />", Files.readString(scene.toPath()));

		// Publishing version 2 of package 52 makes the next start download it. The scene is
		// replaced with the new content, and ContentPackage.xml reports version 2.
		ContentEndpoint.publish("52", "2");
		restart();
		openPosterCam();
		host.idle();
		assertTrue(Files.readString(scene.toPath()).contains("<pattern cos=\"1001\" />"));
		assertTrue(Files.readString(new File(packageDir(), "ContentPackage.xml").toPath()).contains("<version>2</version>"));
	}

	@Test
	public void aScannedPostersContentOpensItsDetailShowtimesAndTrailerAndALinkTheSweepstake() throws Exception {
		InteractiveActivity ar = openPosterCam();
		host.idle();
		ar.findViewById(R.id.btnNo).performClick();

		// a two-finger gesture that a parent view takes over, then a one-finger drag
		View scene = ar.findViewById(R.id.ar_view);
		touch(scene, MotionEvent.ACTION_DOWN, 100);
		// ACTION_POINTER_DOWN with pointer index 1 shifted into the index bits marks the second
		// finger going down.
		touch(scene, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300);
		touch(scene, MotionEvent.ACTION_CANCEL, 100, 300);
		touch(scene, MotionEvent.ACTION_DOWN, 100);
		touch(scene, MotionEvent.ACTION_MOVE, 150);

		// Each scan is followed by tapped links; info opens a MovieDetailView and buy opens a
		// MovieScheduleView, both for the scanned movie.
		scan("1001");
		tap("info");
		MovieDetailView detail = (MovieDetailView) ar.getViewAnimator().getCurrentView();
		assertEquals("Sternenfall", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
		back(ar);
		assertTrue(cameraAlone(ar));

		tap("buy");
		assertEquals("Sternenfall", ((MovieScheduleView) ar.getViewAnimator().getCurrentView()).movieVO.title);
		back(ar);

		// the camera runs again and finds the next poster
		scan("1004");
		tap("trailer");
		// The trailer leaves the app as an intent carrying both the video address and the
		// video/mp4 type.
		Intent trailer = lastOutside();
		assertEquals("http://www.kino-app.example/trailer/nachtschicht.mp4", trailer.getDataString());
		assertEquals("video/mp4", trailer.getType());

		// A LinkPrint link with a title opens a SweepstakeView that loads exactly that link.
		assertTrue(ARELInterpreterAndroidJava.tapContent(CONTENT + "gewinnspiel.html?a2mtype=LinkPrint&a2mtitle=Gewinnspiel"));
		host.idle();
		WebView sweepstake = (WebView) ((SweepstakeView) ar.getViewAnimator().getCurrentView()).findViewById(R.id.webview);
		assertEquals(CONTENT + "gewinnspiel.html?a2mtype=LinkPrint&a2mtitle=Gewinnspiel", shadowOf(sweepstake).getLastLoadedUrl());
		back(ar);
		assertTrue(cameraAlone(ar));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aPosterOutsideTheProgramShowsTheFetchedMovieWithTicketAlarmAndItsCinemas() throws Exception {
		InteractiveActivity ar = openPosterCam();
		host.idle();
		ar.findViewById(R.id.btnNo).performClick();

		// Küstenwind starts in three weeks and plays nowhere yet
		scan("1006");
		// tapped twice before the first answer comes
		assertTrue(ARELInterpreterAndroidJava.tapContent(CONTENT + "info?a2mtype=TagPrint&a2mtags=info"));
		tap("info");
		ExternalMovieDetailView detail = (ExternalMovieDetailView) ar.getViewAnimator().getCurrentView();
		assertEquals("Küstenwind", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
		((ViewGroup) detail.findViewById(R.id.langSelection)).getChildAt(1).performClick();
		// The second entry of the language selection shows the English short description.
		assertEquals("Three sisters inherit a windmill on the North Sea.", text(detail, R.id.txtShortDesc));

		// its buttons' 8 dp text, sized once for the screen's density
		assertEquals(16f, ((TextView) detail.findViewById(R.id.btnTrailer)).getTextSize(), 0.01f);
		detail.findViewById(R.id.btnTrailer).performClick();
		host.idle();
		assertEquals("http://www.kino-app.example/trailer/kuestenwind.mp4", lastOutside().getDataString());

		detail.findViewById(R.id.btnTicketAlarm).performClick();
		// Without a login the ticket alarm answers with a dialog about logging in; after logIn the
		// same button succeeds.
		assertTrue(latestDialogText().contains("eingeloggt"));
		logIn();
		detail.findViewById(R.id.btnTicketAlarm).performClick();
		host.idle();
		assertTrue(latestDialogText().startsWith("Erfolg!"));

		// Die letzte Fähre runs in Nordhafen since a few days
		back(ar);
		scan("1002");
		tap("showtimes");
		detail = (ExternalMovieDetailView) ar.getViewAnimator().getCurrentView();
		detail.findViewById(R.id.btnTicketAlarm).performClick();
		// For a movie already running, the ticket alarm is refused with a dialog.
		assertTrue(latestDialogText().contains("schon angelaufen"));

		ListView cinemas = (ListView) detail.findViewById(R.id.cinemaListView);
		// Only one cinema plays the movie. Choosing it and confirming switches the stored cinema
		// to 51, and the movie becomes available in the app data.
		assertEquals(1, cinemas.getCount());
		cinemas.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals("51", appData.getCinemaID());
		assertTrue(appData.getMovieByID("1002") != null);

		// back at the camera, the new cinema's package is loaded
		back(ar);
		host.idle();
		// Returning to the camera after the switch loads cinema 51's package into its own folder.
		assertTrue(new File(host.app.getExternalFilesDir("a2m_packages"), "postercam51/arel/scene.xml").isFile());
	}

	@Test
	public void theCameraLeftBeforeTheSdkIsReadyCloses() {
		startWith("52");
		// The whole lifecycle runs with no idle in between, so the SDK is never ready; the test
		// passes if nothing throws.
		Robolectric.buildActivity(InteractiveActivity.class).create().start().resume().pause().stop().destroy();
	}

	private InteractiveActivity openPosterCam() {
		MainActivity main = startWith("52");
		// No idle here, so callers can see the overlay in its loading state before they idle.
		main.getTabHost().setCurrentTab(2);
		return (InteractiveActivity) currentTab(main);
	}

	/** Back, which goes to the tab's activity (its views have the focus), and the views' slide. */
	private void back(InteractiveActivity ar) {
		ar.onBackPressed();
		// 500 ms lets the views' slide animation finish before the next check.
		host.advance(500);
	}

	/** A touch event with a finger at (x, x) for each given x. */
	private static void touch(View view, int action, float... xs) {
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			// Pointer IDs equal the indices, so finger 1 in the event is the second x given.
			fingers[i].id = i;
			places[i] = new MotionEvent.PointerCoords();
			places[i].x = xs[i];
			places[i].y = xs[i];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. The other arguments give no meta or button state,
		// a precision of 1 and no device, edges, source or flags.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.length, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Holds the poster in front of the camera for a few frames. */
	private void scan(String movieID) {
		IVelroraSDKAndroid.pointCameraAt(movieID);
		// 200 ms of frames lets the SDK report the poster before the next step.
		host.advance(200);
	}

	/** Taps one of the scene's content links tagged for the poster in view. */
	private void tap(String tag) {
		// For the tag "info" this taps CONTENT + "info?a2mtype=TagPrint&a2mtags=info"; the assert
		// requires the interpreter to accept the link.
		assertTrue(ARELInterpreterAndroidJava.tapContent(CONTENT + tag + "?a2mtype=TagPrint&a2mtags=" + tag));
		host.idle();
	}

	/** A new process of the app, its files and database kept. */
	private void restart() {
		host = new Host();
		// appData is fetched again after the new Host, so later checks read the instance that is
		// current after the restart.
		appData = ApplicationData.getInstance();
	}

	private File packageDir() {
		// The folder name is the package key asserted at 551, under the app's external
		// a2m_packages directory.
		return new File(host.app.getExternalFilesDir("a2m_packages"), "postercam52");
	}

	private static String latestDialogText() {
		// Reads the message of the latest alert dialog through its shadow.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The overlay's loading (0), analyzing (1) or help prompt (2). */
	private static View overlayPart(InteractiveActivity ar, int index) {
		// The overlay is the animator's first child; the index picks one of its parts.
		return ((AROverlayView) ar.getViewAnimator().getChildAt(0)).getChildAt(index);
	}

	/** Whether the overlay has left the camera view (it goes 200 ms after it is told to). */
	private boolean cameraAlone(InteractiveActivity ar) throws InterruptedException {
		// Waits 250 ms of real time, 50 more than the overlay's delay, then idles so the removal
		// has run. The camera is alone when ar_linear has no children.
		Thread.sleep(250);
		host.idle();
		return ((ViewGroup) ar.findViewById(R.id.ar_linear)).getChildCount() == 0;
	}
}
