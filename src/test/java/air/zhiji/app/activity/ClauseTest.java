/*
 * Checks that the terms page loads the bundled terms asset, both from the login screen's link and
 * from the registration screen's link, and that the asset really exists.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.R;
import air.zhiji.app.Steps;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The terms page (Clause), from Login and from Register. */
@RunWith(RobolectricTestRunner.class)
public class ClauseTest {

	/**
	 * Asserts the WebView's last URL and then opens the asset itself, so a missing file throws
	 * instead of passing on the URL alone.
	 */
	private static void showsTheTerms(Activity clause) throws Exception {
		assertEquals("file:///android_asset/zjfw.html", shadowOf((WebView) clause.findViewById(R.id.Wv)).getLastLoadedUrl());
		clause.getAssets().open("zjfw.html").close();
	}

	@Test
	public void loginAndRegisterShowTheTerms() throws Exception {
		Activity login = Steps.loginScreen();
		Steps.tap(login, R.id.TvInfo);
		showsTheTerms(Steps.await(login, Clause.class));
		Steps.tap(login, R.id.IbReg);
		Activity register = Steps.await(login, Register.class);
		Steps.tap(register, R.id.Explain);
		showsTheTerms(Steps.await(register, Clause.class));
	}
}
