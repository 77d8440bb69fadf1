/*
 * Walks the certification flow, with the server's member rows as the record. myPage opens the
 * certification row of My page, an Alert of style "16" hosts a page whose JavaScript bridge opens
 * QQ certification, and the tests check the UserInfo is_real preference and the row fields
 * is_real_c and cert_qq, along with the visibility flags. The first test takes an uncertified
 * member through WeChat to a QQ submission that waits for review. The second edits the row
 * directly to make a certified member, then checks that the screens show her numbers and that a
 * new QQ submission leaves the row unchanged.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zhiji.server.AccountRoutes;
import zhiji.server.StandInServer;

/** Certification centre (MemberCertificationInfo), WeChat and QQ certification; ZhenHuiYuan, KeFuQqWx, RenZheng. */
@RunWith(RobolectricTestRunner.class)
public class MemberCertificationInfoTest {

	/**
	 * Returns the text of the TextView with that id on the given screen.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aNewMemberIsSentToWeChatCertificationThenCertifiesByQqAndWaitsForReview() {
		Phone p = Phone.register("13800001701", "小红", "2");
		Activity column = Harness.login(p.mobile, p.password);

		// My page's certification row sends a member not yet certified to WeChat certification.
		Activity wx = CheckQqListTest.myPage(column, R.id.zhenLayout);
		assertTrue(wx instanceof MemberCertificationWX);
		assertEquals("zhijikf_nv", text(wx, R.id.tv_2));
		assertTrue(text(wx, R.id.TvTips).contains(p.memberNo));
		// Submitting on the WeChat page copies the account shown in tv_2 to the clipboard.
		wx.findViewById(R.id.BtnSubmit).performClick();
		ClipboardManager cb = (ClipboardManager) wx.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("zhijikf_nv", cb.getText().toString());

		// The certification dialog as a chat or profile opens it; the page asks for QQ certification.
		Intent i = new Intent(column, Alert.class).putExtra("StyleID", "16").putExtra("Parameter", "file:///android_asset/zhenhuiyuan-nv.html");
		Alert alert = Harness.open(i);
		assertEquals("file:///android_asset/zhenhuiyuan-nv.html", shadowOf(Alert.DlWv16).getLastLoadedUrl());
		((Alert.RunJavaScriptRenzheng) shadowOf(Alert.DlWv16).getJavascriptInterface("MyJsRenzheng")).runOnAndroidJavaScript("9", "", 0, 0);
		Activity qq = Harness.next(alert);
		assertTrue(qq instanceof MemberCertificationQQ);
		// The QQ field starts out filled with the member's mobile, and the test then replaces it.
		assertEquals(p.mobile, ((EditText) qq.findViewById(R.id.et_1)).getText().toString());
		((EditText) qq.findViewById(R.id.et_1)).setText("12345678");
		qq.findViewById(R.id.btn_2).performClick();
		// The test waits until the submission has started a screen, then checks that its
		// AlertLayout17 is visible.
		assertTrue(Harness.until(() -> shadowOf(qq).peekNextStartedActivity() != null));
		Activity done = Harness.next(qq);
		assertEquals(View.VISIBLE, done.findViewById(R.id.AlertLayout17).getVisibility());
		// After the QQ submission, both the stored preference and the server row read "3", and the
		// certification page then shows the ZSshz text and hides the QQ row.
		assertEquals("3", new UserPreferences(column, "UserInfo").getIsReal());
		Map<String, Object> row = AccountRoutes.find(StandInServer.get(), "member_no", p.memberNo);
		assertEquals("3", row.get("is_real_c"));
		assertEquals("12345678", row.get("cert_qq"));

		MemberCertificationInfo info = CheckQqListTest.myPage(column, R.id.zhenLayout);
		assertEquals(column.getString(R.string.ZSshz), text(info, R.id.mytv3));
		assertEquals(View.GONE, info.findViewById(R.id.qqLayout).getVisibility());
	}

	@Test
	public void aCertifiedMemberSeesHerNumbersAndCannotSubmitAgain() {
		Phone p = Phone.register("13800001702", "小兰", "2");
		Activity column = Harness.login(p.mobile, p.password);
		Map<String, Object> row = AccountRoutes.find(StandInServer.get(), "member_no", p.memberNo);
		// The service's staff certify her QQ (shown to others) and WeChat (not shown).
		row.put("is_real_c", "2");
		row.put("cert_qq", "5566");
		row.put("qq_see", "1");
		row.put("cert_wx", "wx_hong");
		row.put("wx_see", "0");

		// The row was edited in place before this page opened, so the page is expected to show the
		// new values.
		MemberCertificationInfo info = CheckQqListTest.myPage(column, R.id.zhenLayout);
		assertEquals(column.getString(R.string.ZSytg), text(info, R.id.mytv3));
		assertEquals(p.mobile, text(info, R.id.teltv2));
		assertEquals("5566", text(info, R.id.qqtv2));
		assertEquals("wx_hong", text(info, R.id.wxtv2));
		// qq_see "1" shows chakanqq and wx_see "0" hides chakanwx.
		assertEquals(View.VISIBLE, info.findViewById(R.id.chakanqq).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.chakanwx).getVisibility());
		assertEquals("zhijikf_nv", text(info, R.id.Tv_21));

		MemberCertificationQQ qq = Harness.open(new Intent(column, MemberCertificationQQ.class));
		((EditText) qq.findViewById(R.id.et_1)).setText("");
		qq.findViewById(R.id.btn_2).performClick();
		// An empty QQ field is refused on the screen with the ZSbnk toast.
		assertEquals(column.getString(R.string.ZSbnk), ShadowToast.getTextOfLatestToast());
		((EditText) qq.findViewById(R.id.et_1)).setText("7788");
		qq.findViewById(R.id.btn_2).performClick();
		assertTrue(Harness.until(() -> column.getString(R.string.ZStjsb).equals(ShadowToast.getTextOfLatestToast())));
		// The refused resubmission leaves cert_qq and is_real_c as the test set them.
		assertEquals("5566", row.get("cert_qq"));
		assertEquals("2", row.get("is_real_c"));
	}
}
