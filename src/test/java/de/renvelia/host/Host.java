package de.renvelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part that Robolectric leaves out: it runs each service the app starts (an
 * IntentService works on its own thread until it stops itself), opens each activity the app
 * starts over the current one, and closes finished ones, resuming the one below. Intents for
 * other apps (a browser, the dialer, home) are kept in {@link #outside}.
 */
public class Host {

	private static final long TIMEOUT_MILLIS = 60000;

	public final Application app;
	public final List<Intent> outside = new ArrayList<Intent>();

	private final ShadowApplication shadowApp;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<ServiceController<? extends Service>> running = new ArrayList<ServiceController<? extends Service>>();

	public Host() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		// LocalActivityManager starts the tab activities through the ActivityThread
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", ((ContextWrapper) app).getBaseContext());
	}

	/** Starts the app's launcher activity as the launcher does, and runs until it is quiet. */
	public <T extends Activity> T launch(Class<T> launcher) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, launcher);
		ActivityController<T> controller = Robolectric.buildActivity(launcher, intent).setup();
		stack.add(controller);
		idle();
		return controller.get();
	}

	/** The activity on top, the one the user sees. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Presses back on the top activity. */
	public void back() {
		top().onBackPressed();
		idle();
	}

	/**
	 * Runs the main looper, the started services and activities until nothing is left to do: no
	 * started service runs and no broadcast or message is due.
	 */
	public void idle() {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			Intent intent;
			while ((intent = shadowApp.getNextStartedService()) != null) {
				startService(intent);
				busy = true;
			}
			while ((intent = shadowApp.getNextStartedActivity()) != null) {
				open(intent);
				busy = true;
			}
			busy |= closeFinished();
			busy |= stopServices();
			if (!busy && running.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not come to rest; services running: " + running.size());
			}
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
		service.startCommand(0, running.size());
	}

	private boolean stopServices() {
		boolean stopped = false;
		for (ServiceController<? extends Service> service : new ArrayList<ServiceController<? extends Service>>(running)) {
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
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			return;
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null && !below.get().isFinishing()) {
			below.pause();
		}
		ActivityController<? extends Activity> opened = Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup();
		stack.add(opened);
		if (below != null && !below.get().isFinishing()) {
			below.stop();
		}
	}

	private boolean closeFinished() {
		boolean closed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				if (wasTop) {
					controller.pause();
				}
				controller.stop().destroy();
				stack.remove(i);
				if (wasTop && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
				closed = true;
			}
		}
		return closed;
	}

	private Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
