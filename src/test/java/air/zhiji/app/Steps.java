package air.zhiji.app;

import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import zhiji.server.AccountRoutes;
import zhiji.server.StandInServer;

/** What a user does on the account screens, for the tests: typing, tapping, waiting for the next screen. */
public final class Steps {

	private Steps() {
	}

	/** Starts the app and returns its Login screen (through the guide on a first start). */
	public static Activity loginScreen() {
		Activity index = Harness.start();
		Activity login = Harness.next(index);
		if (login == null) {
			index.findViewById(R.id.BtnImg).performClick();
			login = Harness.next(index);
		}
		return login;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits for the screen of that class to be started from an activity (passing over others) and returns its intent. */
	public static Intent started(Activity from, Class<? extends Activity> screen) {
		Intent[] found = new Intent[1];
		boolean seen = Harness.until(() -> {
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (i.getComponent().getClassName().equals(screen.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		if (!seen) {
			throw new IllegalStateException(screen.getSimpleName() + " was not opened");
		}
		return found[0];
	}

	/** Waits for the screen of that class to be started from an activity, then opens it. */
	public static <T extends Activity> T await(Activity from, Class<T> screen) {
		return Harness.open(started(from, screen));
	}

	/** Lets background work run for a while, for checks that nothing happens. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			Harness.idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public static UserPreferences prefs() {
		return new UserPreferences(RuntimeEnvironment.getApplication(), "UserInfo");
	}

	/** The server's row of a member. */
	public static Map<String, Object> member(String memberNo) {
		return AccountRoutes.find(StandInServer.get(), "member_no", memberNo);
	}
}
