/*
 * Runs the whole app start as a JUnit test under Robolectric with native graphics, with the
 * backend running for its duration. Every screen reached is rendered to a numbered PNG, taking the
 * latest dialog instead of the activity while one is showing. The numbers follow capture order.
 * Activities opened by the app are captured through host.onOpen, and the test saves the top screen
 * after the ad and after the picker.
 */
package de.renvelia.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import de.renvelia.R;
import de.renvelia.activity.AdSplashActivity;
import de.renvelia.activity.CinemaPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The app's start (README): the backend stand-in, then the app from its launcher as on a first
 * run, through the ad, the data loading and the cinema picker to the main screen. Each screen it
 * reaches is saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * The screens.dir system property overrides this default folder.
	 */
	private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
	/**
	 * Incremented before each file name, so files sort in the order they were captured.
	 */
	private int count = 0;

	@Test
	public void start() throws IOException {
		dir.mkdirs();
		// Old screens are removed so the folder holds only this run's screens.
		for (File old : dir.listFiles()) {
			old.delete();
		}
		Backend.start();
		try {
			Host host = new Host();
			// Every activity the host opens is saved as it appears.
			host.onOpen = this::save;
			host.launch(AdSplashActivity.class);
			save(host.top());
			// the ad runs out
			host.advance(7000);
			// The picker only appears when no cinema is stored. It is laid out first so that its
			// list has child views for the click on row 0.
			if (host.top() instanceof CinemaPickerActivity) {
				save(host.top());
				ListView cinemas = (ListView) host.top().findViewById(R.id.cinemaListView);
				layout(host.top().getWindow().getDecorView());
				cinemas.performItemClick(cinemas.getChildAt(0), 0, 0);
				host.idle();
			}
			save(host.top());
			System.out.println("The app is on " + host.top().getClass().getSimpleName() + "; its screens are in " + dir);
		} finally {
			// The backend is stopped even when a step fails.
			Backend.stop();
		}
	}

	private void save(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		layout(view);
		// The bitmap takes the size that layout gave the view, which is the full display.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// For example, the third capture of the picker becomes 03-CinemaPickerActivity.png.
		File file = new File(dir, String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static void layout(View view) {
		// Measures the view exactly at the display size and places it at the origin, so it has a
		// size to draw at.
		int width = view.getResources().getDisplayMetrics().widthPixels;
		int height = view.getResources().getDisplayMetrics().heightPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}
}
