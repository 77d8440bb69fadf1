/*
 * Forwards every activity it is given to the single ActivityStack registry; add and addActivity
 * behave the same.
 */
package air.zhiji.app.function;

import android.app.Activity;

/**
 * ActivityStack under another name.
 */
public final class ActivityCollector {

	private static final ActivityCollector instance = new ActivityCollector();

	public static ActivityCollector getInstance() {
		return instance;
	}

	public void add(Activity activity) {
		ActivityStack.getInstance().addActivity(activity);
	}

	public void addActivity(Activity activity) {
		ActivityStack.getInstance().addActivity(activity);
	}
}
