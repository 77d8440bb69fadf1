package air.zhiji.app.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small wrapper over one SharedPreferences file. Values are written as text; getInt reads such
 * a text back as a number (Mood stores the picked province with putString and reads it with getInt).
 */
public final class PrefStore {
	private final SharedPreferences prefs;

	public PrefStore(Context context, String prefsName) {
		this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public int getInt(String key, int def) {
		Object value = prefs.getAll().get(key);
		return value == null ? def : Integer.parseInt(value.toString());
	}
}
