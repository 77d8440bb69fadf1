package air.zhiji.app.function;

import android.content.Context;

import java.net.URLEncoder;
import java.util.Date;

public class UserUtils {

	public UserUtils(Context context) {
	}

	// Whole days from earlier to later; positive when later is after earlier.
	public int daysBetween(Date later, Date earlier) {
		return (int) ((later.getTime() - earlier.getTime()) / 86400000L);
	}

	// The province as a URL query value.
	public String encodeProvince(String province) {
		try {
			return URLEncoder.encode(province, "UTF-8");
		} catch (Exception e) {
			return province;
		}
	}
}
