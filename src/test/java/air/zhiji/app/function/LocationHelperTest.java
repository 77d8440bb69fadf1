package air.zhiji.app.function;

import static org.junit.Assert.assertEquals;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.Steps;
import air.zhiji.app.activity.Column;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Location (LocationHelper through the location stand-in), as Login starts it. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

	@Test
	public void theDevicePlaceIsStoredAndSentWithTheLogin() {
		Phone p = Phone.register("13800010001", "小深", "1");
		// The previous value is kept so the finally block can put it back for other tests.
		String home = System.getProperty("zhiji.location");
		// The property reads latitude, longitude, province, city, district; province "广东省" is
		// expected back as "广东" and city "深圳市" as "深圳", while the district keeps its suffix.
		System.setProperty("zhiji.location", "22.5431,114.0579,广东省,深圳市,南山区");
		try {
			Activity login = Steps.loginScreen();
			Harness.idle();
			UserPreferences prefs = Steps.prefs();
			assertEquals("广东", prefs.getProvince());
			assertEquals("深圳", prefs.getCity());
			assertEquals("南山区", prefs.getDistrict());
			assertEquals("114.0579", prefs.getLng());
			assertEquals("22.5431", prefs.getLat());
			Steps.type(login, R.id.TvUserName, p.mobile);
			Steps.type(login, R.id.TvPassWord, p.password);
			Steps.tap(login, R.id.IbSubmit);
			Steps.await(login, Column.class);
			Map<String, Object> m = Steps.member(p.memberNo);
			// GPS_1 carries the longitude and GPS_2 the latitude, the reverse of the property's
			// order.
			assertEquals("114.0579", m.get("GPS_1"));
			assertEquals("22.5431", m.get("GPS_2"));
		} finally {
			System.setProperty("zhiji.location", home);
		}
	}
}
