/*
 * Drives the asset pages of Alert, DiamondRule and WebViewCharm by calling their JavaScript
 * interface objects directly, as the page scripts would. The letter dialog's call must finish it
 * and open the rules screen. That screen's WebViewClient keeps links from loading in the WebView
 * and swaps in the loading page on an error. The charm page's call must open a screen showing its
 * text, and the certification dialog's call must close it.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local pages (assets) of DiamondRule, WebViewCharm and Alert, the test playing each page's part. */
@RunWith(RobolectricTestRunner.class)
public class DiamondRuleTest {

	@Test
	public void pagesOpenAndTheirCallsReachTheApp() {
		Phone me = Phone.register("13800002301", "阿龙", "1");
		Activity column = Harness.login(me.mobile, me.password);

		// The letter dialog's rule link: the rules page, whose links stay put and whose failure shows the loading page.
		Alert letter = Harness.open(new Intent(column, Alert.class).putExtra("StyleID", "11")
				.putExtra("Parameter", "file:///android_asset/zuanshixin1.html").putExtra("StyleString", "1|她||2|0"));
		((Alert.RunJavaScriptLocal) shadowOf(Alert.DlWv).getJavascriptInterface("MyJsLocal")).runOnAndroidJavaScript("2", "");
		// The letter dialog's interface was called with "2" and an empty second argument; that
		// must finish the dialog and start the rules screen.
		assertTrue(letter.isFinishing());
		Activity rule = Harness.next(letter);
		assertEquals(column.getString(R.string.RuleTrip), ((TextView) rule.findViewById(R.id.Title)).getText());
		WebView page = (WebView) rule.findViewById(R.id.WvAd);
		assertEquals("file:///android_asset/guize.html", shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();
		// true means the WebView does not load the link itself.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://www.example.com/"));
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the rules page's own URL.
		client.onReceivedError(page, -2, "offline", "file:///android_asset/guize.html");
		assertEquals("file:///android_asset/jiazai.html", shadowOf(page).getLastLoadedUrl());

		// My charm page says something through the app.
		WebViewCharm charm = CheckQqListTest.myPage(column, R.id.MyCharmLayout);
		assertEquals(column.getString(R.string.MyCharmMen), ((TextView) charm.findViewById(R.id.TvTitle)).getText());
		WebView charmPage = (WebView) charm.findViewById(R.id.WvAd);
		// The charm page's URL must end with the logged-in member's number.
		assertTrue(shadowOf(charmPage).getLastLoadedUrl().endsWith("member_no=" + me.memberNo));
		((WebViewCharm.RunJavaScript) shadowOf(charmPage).getJavascriptInterface("myjs")).runOnAndroidJavaScript("魅力值涨了10点");
		// The page's text must open a new screen that shows it in AlertSubmitContent.
		Activity said = Harness.next(charm);
		assertEquals("魅力值涨了10点", ((TextView) said.findViewById(R.id.AlertSubmitContent)).getText());

		// The certification page dialog closes from its page.
		Alert real = Harness.open(new Intent(column, Alert.class).putExtra("StyleID", "16").putExtra("Parameter", "file:///android_asset/zhenhuiyuan.html"));
		((Alert.RunJavaScriptRenzheng) shadowOf(Alert.DlWv16).getJavascriptInterface("MyJsRenzheng")).runOnAndroidJavaScript("0", "", 0, 0);
		// Idles first, so work the call posted to the main looper has run before finishing is
		// checked.
		Harness.idle();
		assertTrue(real.isFinishing());
	}
}
