/*
 * Plays the Android system around the app under Robolectric. Its constructor resets the app's
 * static singletons and presents a device with mounted storage that is online; launch puts the
 * first activity on a stack of ActivityControllers. idle is the loop everything else relies on. It
 * drains the main looper, builds and starts each service the app started, opens each started
 * activity on top of the stack, closes finished activities and destroys services that stopped
 * themselves. It repeats this until nothing has moved for QUIET_MILLIS. advance moves the looper
 * clock in 10 ms steps and then calls idle.
 */
package de.renvelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.velrora.sdk.ARELInterpreterAndroidJava;
import com.velrora.sdk.jni.IVelroraSDKAndroid;

import de.renvelia.model.data.ApplicationData;
import de.solnebex.appear2media.PluginConstants;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part that Robolectric leaves out: it runs each service the app starts (an
 * IntentService works on its own thread until it stops itself), opens each activity the app
 * starts over the current one, and closes finished ones, resuming the one below. Intents for
 * other apps (a browser, the dialer, home) are kept in {@link #outside}.
 */
public class Host {

	/**
	 * A wall-clock limit on one idle call; once it passes, idle fails the test instead of looping
	 * forever.
	 */
	private static final long TIMEOUT_MILLIS = 60000;
	/** Work the app hands to its own threads (image loads, delayed scrolls) posts back within this. */
	private static final long QUIET_MILLIS = 200;

	public final Application app;
	/**
	 * Intents whose component is missing or belongs to another package, kept in the order the app
	 * started them.
	 */
	public final List<Intent> outside = new ArrayList<Intent>();
	/** Every activity opened, in order. */
	public final List<Activity> opened = new ArrayList<Activity>();
	/** Told of each activity right after it opened. */
	public Consumer<Activity> onOpen = activity -> { };

	private final ShadowApplication shadowApp;
	/**
	 * Activity controllers from bottom to top; the last element is the activity on screen.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Services that were created and started but have not stopped themselves; while any entry
	 * remains, idle cannot return.
	 */
	private final List<ServiceController<? extends Service>> running = new ArrayList<ServiceController<? extends Service>>();

	/**
	 * A new process of the app: Robolectric keeps static fields from one test to the next, so the
	 * app's singletons are made again for this test's application.
	 */
	public Host() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		// The instance field is cleared before initialize so that the singleton is built for this
		// test's application context.
		ReflectionHelpers.setStaticField(ApplicationData.class, "instance", null);
		ApplicationData.initialize(app.getApplicationContext());
		ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
		ReflectionHelpers.setStaticField(PluginConstants.class, "_instance", null);
		ReflectionHelpers.setStaticField(ARELInterpreterAndroidJava.class, "sceneShown", null);
		IVelroraSDKAndroid.pointCameraAt(null);
		// the device's external storage is mounted and it is online
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A connected Wi-Fi network is set as the active network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// LocalActivityManager starts the tab activities through the ActivityThread
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
	}

	/** Starts the app's launcher activity as the launcher does, and runs until it is quiet. */
	public <T extends Activity> T launch(Class<T> launcher) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, launcher);
		// setup takes the activity through create, start, post-create and resume, so it is already
		// resumed before idle runs.
		ActivityController<T> controller = Robolectric.buildActivity(launcher, intent).setup();
		stack.add(controller);
		// The activity goes into opened and onOpen runs before idle, so onOpen sees the activity
		// before any queued work runs.
		opened(controller.get());
		idle();
		return controller.get();
	}

	/** The activity on top, the one the user sees. */
	public Activity top() {
		// Returns null before launch, and again once every activity has finished and been closed.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Turns the device: the given qualifiers (e.g. "+land") reach the top activity as a configuration change. */
	public void turn(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		// Only the top controller receives configurationChange; activities below it are not told.
		// Throws if the stack is empty.
		stack.get(stack.size() - 1).configurationChange();
		idle();
	}

	/** Lets the given time pass on the device's clock, running what falls due, then idles. */
	public void advance(long millis) {
		// in steps, so that what a task posts again while the time passes runs too
		for (long step = 0; step < millis; step += 10) {
			// Each 10 ms step runs the tasks due within it. advance(25) takes the steps 0, 10 and
			// 20, so the clock moves 30 ms: time is rounded up to the next multiple of 10.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		idle();
	}

	/**
	 * Runs the main looper, the started services and activities until nothing is left to do: no
	 * started service or AsyncTask runs and no broadcast or message has come due for a while.
	 */
	public void idle() {
		// The deadline is in real time, because the looper clock does not move inside idle.
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		long quietSince = System.currentTimeMillis();
		while (true) {
			// idle runs only what is already due on the looper's current clock; it never moves the
			// clock.
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			Intent intent;
			// Services and activities the app started since the last pass; handling any of them
			// counts as progress.
			while ((intent = shadowApp.getNextStartedService()) != null) {
				startService(intent);
				busy = true;
			}
			while ((intent = shadowApp.getNextStartedActivity()) != null) {
				open(intent);
				busy = true;
			}
			// The |= keeps busy true once any step in this pass has made progress.
			busy |= closeFinished();
			busy |= stopServices();
			// The cast relies on AsyncTask's executor being a ThreadPoolExecutor, as it is in the
			// Android framework.
			ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// Work on other threads counts even when this pass made no progress, because that work
			// may still post back to the looper.
			boolean working = !running.isEmpty() || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty();
			// Any activity resets the quiet clock. idle returns only after more than QUIET_MILLIS
			// (200 ms) in a row with no progress, no background work and an idle looper.
			if (busy || working || !shadowOf(Looper.getMainLooper()).isIdle()) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > QUIET_MILLIS) {
				return;
			}
			// Checked on every pass, busy or not, so a service that never stops itself fails the
			// test after TIMEOUT_MILLIS.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not come to rest; services running: " + running.size());
			}
			// Sleeps only when nothing moved, which gives background threads time to post back
			// without a busy spin.
			if (!busy) {
				sleep(5);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		Class<? extends Service> cls = (Class<? extends Service>) classOf(intent);
		ServiceController<? extends Service> service = Robolectric.buildService(cls, intent).create();
		running.add(service);
		// Flags are 0, and startId is the running count after adding: 1 when this is the only
		// running service, higher with each one running alongside it.
		service.startCommand(0, running.size());
	}

	private boolean stopServices() {
		boolean stopped = false;
		// Iterates over a copy, because entries are removed from running inside the loop.
		for (ServiceController<? extends Service> service : new ArrayList<ServiceController<? extends Service>>(running)) {
			// Only a service that stopped itself is destroyed and removed here.
			if (shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				running.remove(service);
				stopped = true;
			}
		}
		return stopped;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) {
		// An intent with no component, such as an implicit chooser or view intent, or one naming
		// another package's component, is recorded rather than opened, and the stack stays
		// unchanged.
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			return;
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// a finishing one is paused too, as on a device; it is stopped when it is closed
		if (below != null) {
			below.pause();
		}
		// classOf loads the class named by the intent's component; a name that cannot be loaded
		// fails the test.
		ActivityController<? extends Activity> opened = Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup();
		stack.add(opened);
		// A finishing activity below is not stopped here; closeFinished stops and destroys it
		// later in the same idle pass.
		if (below != null && !below.get().isFinishing()) {
			below.stop();
		}
		opened(opened.get());
	}

	private void opened(Activity activity) {
		opened.add(activity);
		onOpen.accept(activity);
	}

	private boolean closeFinished() {
		boolean closed = false;
		// Walks from the top down, so removing index i does not shift the entries still to be
		// visited.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				// Only the top activity is still resumed; any activity below it was already paused
				// by open.
				boolean wasTop = i == stack.size() - 1;
				if (wasTop) {
					controller.pause();
				}
				controller.stop().destroy();
				stack.remove(i);
				if (wasTop && !stack.isEmpty()) {
					// The activity that is now on top comes back through restart and then resume,
					// as when returning from an activity above it.
					stack.get(stack.size() - 1).restart().resume();
				}
				closed = true;
			}
		}
		return closed;
	}

	private Class<?> classOf(Intent intent) {
		try {
			// Loaded by name with the test's class loader; a failure becomes an AssertionError, so
			// it fails the test.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of losing it; the idle loop then carries on.
			Thread.currentThread().interrupt();
		}
	}
}
