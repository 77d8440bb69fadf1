package air.zhiji.app.function;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registry of the app's open activities. ActivityCollector and AppManager hand on to it.
 * finishAll closes every registered activity (used when the IM account logs in elsewhere).
 */
public final class ActivityStack {

	private static final ActivityStack instance = new ActivityStack();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void add(Activity activity) {
		addActivity(activity);
	}

	public void push(Activity activity) {
		addActivity(activity);
	}

	public synchronized void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
