package air.zhiji.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import zhiji.server.StandInServer;

/**
 * The start that tests and the README's start command share: the stand-in server once,
 * MyApplication (Robolectric creates it from the manifest), the services it started, then
 * screens, each printed as it is reached. ZHIJI_SERVER, the proxy and zhiji.location come from the
 * build (surefire's configuration).
 */
public final class Harness {

	private Harness() {
	}

	public static StandInServer server() {
		try {
			return StandInServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app on a device with its storage mounted: the server, the services MyApplication started, then the launcher screen. */
	public static Activity start() {
		server();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		runStartedServices();
		return open(new Intent(RuntimeEnvironment.getApplication(), air.zhiji.app.activity.Index.class));
	}

	/** Runs each service started so far as Android would: created, then given its start command. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			try {
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
				Robolectric.buildService(c, i).create().startCommand(0, 1);
				System.out.println("service: " + c.getSimpleName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		idle();
	}

	/** Opens the screen an intent names, as the system would, and prints it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T a = Robolectric.buildActivity(c, intent).setup().get();
			System.out.println("screen: " + c.getSimpleName());
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the next screen that an activity started, or returns null when it started none. */
	public static <T extends Activity> T next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : Harness.<T>open(i);
	}

	/**
	 * Starts the app and logs in on Login's screen as a member would (through the guide on a first start),
	 * then runs the services the login started and opens the screen it leads to (Column for a member with
	 * a profile).
	 */
	public static <T extends Activity> T login(String mobile, String password) {
		Activity index = start();
		Activity login = next(index);
		if (login == null) {
			index.findViewById(R.id.BtnImg).performClick();
			login = next(index);
		}
		((EditText) login.findViewById(R.id.TvUserName)).setText(mobile);
		((EditText) login.findViewById(R.id.TvPassWord)).setText(password);
		login.findViewById(R.id.IbSubmit).performClick();
		final Activity from = login;
		if (!until(() -> shadowOf(from).peekNextStartedActivity() != null)) {
			throw new IllegalStateException("login did not leave Login");
		}
		runStartedServices();
		return next(login);
	}

	/** Puts an activity's window in touch mode, as a finger on the screen does: focus then goes only to views focusable in touch mode. */
	public static void touch(Activity a) {
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewRootImpl(), "ensureTouchMode",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for background threads; false after 10 s. */
	public static boolean until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	/** Idles the main looper for 3 s of its clock while background threads work, so delayed steps run too. */
	public static void settle() {
		for (int i = 0; i < 12; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
		}
	}
}
