/*
 * Every test class, and Start, creates a Host as its first field, so the constructor runs before
 * fields such as main = host.home(). The constructor resets the shared server, mounts storage,
 * creates CoreService and records the event types CoreService reports. launch, follow and idle
 * then do what the system would: started activities are opened one at a time and must be of the
 * expected class. Started services get onStartCommand, and finishing activities are torn down. The
 * activity and service controllers it keeps are what after() destroys.
 */
package com.welvatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatra.stub.ComicServer;
import com.welvatra.ui.CartoonChapterList;
import com.welvatra.ui.CartoonList;
import com.welvatra.ui.CoreService;
import com.welvatra.ui.Login;
import com.welvatra.ui.Main;
import com.welvatra.ui.Welcome;

import org.robolectric.Robolectric;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Android's part that Robolectric leaves to the caller: external storage mounted, one instance of
 * each service, created when an activity binds or starts it, the activity that startActivity
 * names opened, a finishing activity destroyed, and at the end of the test every open activity
 * and every service destroyed. A rule shared by the tests and the start command; the stub comic
 * server runs in-process.
 */
public final class Host extends ExternalResource {
	/**
	 * Static, so every test in a run shares the one server; each Host's constructor resets it, so
	 * offline, payment and logins from an earlier test do not carry over.
	 */
	public static final ComicServer SERVER = ComicServer.start();

	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created eagerly, so a later bind or start of CoreService by the app reaches this same
	 * instance through service().
	 */
	public final CoreService core;
	/** What CoreService has told its listeners so far, in order. */
	public final List<Integer> events = new ArrayList<Integer>();
	/**
	 * One controller per service class; service() fills it on first use, and every later call,
	 * including those from idle(), reuses it.
	 */
	private final Map<Class<?>, ServiceController<?>> services =
			new HashMap<Class<?>, ServiceController<?>>();
	/**
	 * Kept in launch order; after() and idle() walk it from the end, so the newest activity goes
	 * first and remove(i) never skips an entry.
	 */
	private final List<ActivityController<?>> activities = new ArrayList<ActivityController<?>>();
	/**
	 * Connections that idle() has already seen; each one is counted once, so its bind's start
	 * record is dropped only the first time it appears.
	 */
	private final Set<ServiceConnection> binds = new HashSet<ServiceConnection>();
	/**
	 * Pre-incremented before each delivery, so commands delivered by idle() get start ids 1, 2, 3
	 * and so on for the life of this rule.
	 */
	private int startId;

	public Host() {
		// Reset before any component exists, so nothing can reach the server with an earlier
		// test's state.
		SERVER.reset();
		// Set before CoreService is created, so every component made afterwards sees external
		// storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		core = service(CoreService.class);
		// Only the type is kept; tests check it with contains, so the order and the message are
		// not used there.
		core.registCoreServiceListner((type, message) -> events.add(type));
	}

	/** The running instance of a service, created (and made bindable) on first use. */
	public <S extends Service> S service(Class<S> type) {
		ServiceController<?> controller = services.get(type);
		// On first use the service is created and its onBind result is registered for an Intent
		// naming the class. A later bindService with such an Intent then receives this instance's
		// binder, and onBind runs only once however often service() is called.
		if (controller == null) {
			controller = Robolectric.buildService(type).create();
			services.put(type, controller);
			Service s = controller.get();
			Intent bind = new Intent(app, type);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName(app, type), s.onBind(bind));
		}
		return type.cast(controller.get());
	}

	/** Opens an activity as the launcher or another app would. */
	public <A extends Activity> A launch(Class<A> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible; the idle then runs
		// what those steps queued, including any service starts and finishes they caused.
		ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
		activities.add(controller);
		idle();
		return controller.get();
	}

	/** Destroys the activities still open, then the services, as the end of the app would. */
	@Override
	protected void after() {
		// Newest first, the way a back stack would unwind, then services once no activity is left
		// to use them.
		for (int i = activities.size() - 1; i >= 0; i--) {
			activities.get(i).pause().stop().destroy();
		}
		activities.clear();
		for (ServiceController<?> controller : services.values()) {
			controller.destroy();
		}
		// Runs anything destroy() posted before the next test builds its Host.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app from its launcher activity and returns Main once Welcome has opened it. */
	public Main home() {
		// Welcome opens Main on its own once its data is in, so home first waits for a
		// started-activity record; calling follow at once would fail its no-activity assertion.
		launch(Welcome.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		waitFor("Main", () -> shadowOf(app).peekNextStartedActivity() != null);
		return follow(Main.class);
	}

	/** Opens the Login screen from Main's top-right button while logged out. */
	public Login openLogin(Main main) {
		main.findViewById(R.id.topView_main_home).findViewById(R.id.tv_topRight).performClick();
		return follow(Login.class);
	}

	/** Logs in from Main's top-right button through the Login screen; returns that screen. */
	public Login logIn(Main main, String account, String password) {
		Login login = openLogin(main);
		((EditText) login.findViewById(R.id.et_login_account)).setText(account);
		((EditText) login.findViewById(R.id.et_login_passward)).setText(password);
		login.findViewById(R.id.btn_login_submit).performClick();
		// The latest dialog is taken as the login progress dialog; once it is dismissed the answer
		// has been handled, whether or not the login succeeded.
		waitFor("login answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		return login;
	}

	/** Opens 漫画列表 from Main and taps the cartoon in the given row; returns its chapter list. */
	public CartoonChapterList openChapters(Main main, int row) {
		// Function item 0 opens the cartoon list; row counts from 0, so openChapters(main, 2) taps
		// the third cartoon.
		main.findViewById(R.id.rl_main_home_function_item0).performClick();
		shadowOf((AdapterView<?>) follow(CartoonList.class).findViewById(R.id.lv_cartoonList))
				.performItemClick(row);
		return follow(CartoonChapterList.class);
	}

	/** Opens the one activity that the app asked for, which must be of the given type. */
	public <A extends Activity> A follow(Class<A> type) {
		// Idles first so that a start queued by a click has been made. Exactly one started
		// activity is consumed: none, a second one, or one of another class fails the test. It is
		// then launched with the same Intent, extras included.
		idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertTrue("no activity was started", intent != null);
		Intent more = shadowOf(app).peekNextStartedActivity();
		assertTrue("also started " + (more == null ? null : more.getComponent()), more == null);
		assertTrue("started " + intent.getComponent(),
				type.getName().equals(intent.getComponent().getClassName()));
		return launch(type, intent);
	}

	/**
	 * Runs what the main thread has queued, delivers started services' commands and takes each
	 * finishing activity through pause, stop and destroy. Robolectric records each bindService as
	 * a started service too; those records are dropped here.
	 */
	public void idle() {
		// Order matters. The looper runs first so that clicks and posts make their startService
		// and bindService calls. Those starts are then collected, bind records dropped and
		// commands delivered, and the looper runs again for what the commands posted. Only after
		// that are finishing activities destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> started = new ArrayList<Intent>();
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			started.add(next);
		}
		for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
			// Each newly seen connection removes at most one start record, and only one naming
			// CoreService (filterEquals ignores extras). If one step both starts and binds
			// CoreService, two records arrive, the bind removes one, and one onStartCommand
			// follows.
			if (binds.add(c)) {
				for (int i = 0; i < started.size(); i++) {
					if (started.get(i).filterEquals(new Intent(app, CoreService.class))) {
						started.remove(i);
						break;
					}
				}
			}
		}
		// Each remaining start goes to the single instance from service(), which is created if
		// this is its first use; flags are always 0.
		for (Intent intent : started) {
			try {
				service(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class))
						.onStartCommand(intent, 0, ++startId);
			} catch (ClassNotFoundException e) {
				// A start naming a class that does not exist here fails the test instead of being
				// skipped.
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Walks from the end so that removing index i leaves the unvisited entries in place; the
		// looper runs after each teardown for what destroy posted.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).get().isFinishing()) {
				activities.remove(i).pause().stop().destroy();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	/** Idles until the condition holds, for up to 20 seconds. */
	public void waitFor(String what, BooleanSupplier condition) {
		// A wall-clock deadline, because the server answers on its own threads and idling alone
		// cannot make a response arrive; the loop sleeps 50 ms between rounds.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			// Checked after every idle, so a condition that already holds returns after a single
			// idle.
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A quick horizontal swipe across the activity, from one x to another. */
	public static void fling(Activity activity, float fromX, float toX) {
		// All three events share one down time. The move comes 10 ms later at the midpoint and the
		// up 10 ms after that, all at y 200. For example, fling(a, 300, 20) moves left from x 300
		// through 160 to 20 in 20 ms.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE,
				(fromX + toX) / 2, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	/** The text of the TextView with that id inside the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The words the activity's window shows on screen, top to bottom. */
	public static List<String> screen(Activity activity) {
		List<String> words = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), words);
		return words;
	}

	private static void collect(View view, List<String> words) {
		// A hidden view, or one shown but clipped to nothing, is skipped together with all its
		// children, so only visible text is collected.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Buttons and edit fields are TextViews too and count; empty texts add nothing. Children
		// are visited depth-first in index order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			words.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), words);
			}
		}
	}
}
