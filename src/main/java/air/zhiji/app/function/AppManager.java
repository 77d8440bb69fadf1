/*
 * Registers activities in the single ActivityStack registry, so finishAll there closes them as
 * well.
 */
package air.zhiji.app.function;

import android.app.Activity;

/**
 * ActivityStack under another name.
 */
public final class AppManager {

	private static final AppManager instance = new AppManager();

	public static AppManager getInstance() {
		return instance;
	}

	public void register(Activity activity) {
		ActivityStack.getInstance().addActivity(activity);
	}
}
