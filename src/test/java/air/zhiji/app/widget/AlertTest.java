package air.zhiji.app.widget;

import static air.zhiji.app.activity.CheckQqListTest.myPage;
import static air.zhiji.app.activity.CheckQqListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.activity.CheckWxList;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhiji.server.AccountRoutes;
import zhiji.server.MiscRoutes;
import zhiji.server.StandInServer;

/** The dialogs of Alert: reports (Report) and diamond letters (SendDiamondLetter, StatisticsLeaveWord). */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {

	/** The next dialog an activity opened, once it has been opened. */
	static Alert next(Activity from) {
		// peekNextStartedActivity leaves the intent in place, so Harness.next can still take it;
		// the wait covers dialogs opened only after a server answer.
		assertTrue(Harness.until(() -> shadowOf(from).peekNextStartedActivity() != null));
		return Harness.next(from);
	}

	static String text(Activity a, int id) {
		// The view under id must be a TextView, or the cast fails the test.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The reports the server holds against a member. */
	static List<Map<String, Object>> reports(String memberNo) {
		// The server's reports table is read directly, so no app call is needed to see what was
		// stored.
		List<Map<String, Object>> all = StandInServer.get().table("reports");
		// member_no is the reported member; the reporter is in reported_member_no, as the first
		// test asserts.
		return all.stream().filter(r -> r.get("member_no").equals(memberNo)).collect(java.util.stream.Collectors.toList());
	}

	@Test
	public void aWomanReportedFromTheWeChatListIsStoredAndCanNoLongerWriteToHim() throws Exception {
		Phone me = Phone.register("13800002001", "老王", "1");
		Phone her = Phone.register("13800002002", "小芳", "2");
		// Recording that he viewed her WeChat puts her on his WeChat list, which
		// complainFromTheWeChatList opens.
		MiscRoutes.recordView(StandInServer.get(), me.memberNo, her.memberNo, "wx");
		Alert said = complainFromTheWeChatList(Harness.login(me.mobile, me.password));
		assertEquals("举报成功，我们会尽快处理", text(said, R.id.AlertSubmitContent));
		List<Map<String, Object>> reports = reports(her.memberNo);
		assertEquals(1, reports.size());
		assertEquals(me.memberNo, reports.get(0).get("reported_member_no"));
		// A member report has type "2" and an empty feed_id; a post report has type "1" and
		// carries the post's id, as the third test shows.
		assertEquals("2", reports.get(0).get("reported_type"));
		assertEquals("06", reports.get(0).get("reported_status"));
		assertEquals("", reports.get(0).get("feed_id"));
		// Lets the report's follow-up work finish before she tries to write to him.
		Harness.settle();
		// A message that goes through answers code 0, so code 2 shows the IM server refused hers.
		assertEquals(2, Phone.post("/im/send", "uid", her.memberNo, "to", me.memberNo, "content", "在吗").getInt("code"));
	}

	@Test
	public void aDiamondLetterCostsHisDiamondsAndReachesHer() throws Exception {
		Phone me = Phone.register("13800002011", "老李", "1");
		Phone her = Phone.register("13800002012", "小丽", "2");
		// Thirty diamonds, as a finished task gives them.
		Map<String, Object> row = AccountRoutes.find(StandInServer.get(), "member_no", me.memberNo);
		// The server keeps the count as a string; setting it before login lets the app read 30
		// diamonds at login.
		row.put("diamonds_num", "30");
		Activity column = Harness.login(me.mobile, me.password);

		// The letter dialog as a chat with her opens it; the page sends what he wrote.
		Intent i = new Intent(column, Alert.class).putExtra("StyleID", "11").putExtra("Parameter", "file:///android_asset/zuanshixin.html")
				.putExtra("StyleString", her.memberNo + "|小丽||2|0");
		Alert alert = Harness.open(i);
		// The letter page is loaded into the static WebView Alert.DlWv, which the test reaches
		// through its shadow.
		assertEquals("file:///android_asset/zuanshixin.html", shadowOf(Alert.DlWv).getLastLoadedUrl());
		((Alert.RunJavaScriptLocal) shadowOf(Alert.DlWv).getJavascriptInterface("MyJsLocal")).runOnAndroidJavaScript("1", "你好，想认识你");
		assertTrue(Harness.until(alert::isFinishing));
		Harness.settle();

		// 30 went down to 20, so one letter costs ten diamonds, taken on the server and in the
		// local preferences alike.
		assertEquals("20", row.get("diamonds_num"));
		assertEquals("20", new UserPreferences(column, "UserInfo").getDiamond());
		JSONArray got = Phone.post("/im/messages", "uid", her.memberNo, "peer", me.memberNo).getJSONArray("messages");
		assertEquals(1, got.length());
		// The message content is itself a JSON text, with mtype "zs" for a diamond letter and the
		// words in str1.
		JSONObject letter = new JSONObject(got.getJSONObject(0).getString("content"));
		assertEquals("zs", letter.getString("mtype"));
		assertEquals("你好，想认识你", letter.getString("str1"));
		// The leave-word record may land after the dialog has closed, so it is polled.
		assertTrue(Harness.until(() -> StandInServer.get().table("leave_words").stream()
				.anyMatch(w -> w.get("member_no_from").equals(me.memberNo) && w.get("member_no_to").equals(her.memberNo))));
	}

	/** Opens My page's WeChat list and complains about its first row (Alert style 19, first reason): the answer. */
	static Alert complainFromTheWeChatList(Activity column) {
		// myPage and row come from CheckQqListTest; row 1 is the first member on the list.
		CheckWxList list = myPage(column, R.id.WxLayout);
		row(list, 1).findViewById(R.id.IbComplaint).performClick();
		Alert alert = Harness.next(list);
		alert.findViewById(R.id.AlertItemOne19).performClick();
		return next(alert);
	}

	@Test
	public void aPostReportCarriesItsPostARepeatIsRefusedAndAMemberReportLeavesOtherListsAlone() throws Exception {
		Phone me = Phone.register("13800002021", "老赵", "1");
		Phone her = Phone.register("13800002022", "小燕", "2");
		MiscRoutes.recordView(StandInServer.get(), me.memberNo, her.memberNo, "wx");
		Activity column = Harness.login(me.mobile, me.password);

		// Her post's menu, as the feed opens it: report the post.
		for (String said : new String[] { "举报成功，我们会尽快处理", "您已经举报过了" }) {
			// The menu works on the static ListMemberNo and FeedID, so both are set again before
			// each round.
			Alert.ListMemberNo = her.memberNo;
			Alert.FeedID = "77";
			Alert menu = Harness.open(new Intent(column, Alert.class).putExtra("StyleID", "6").putExtra("StyleString", "0"));
			menu.findViewById(R.id.AlertItem7).performClick();
			assertEquals(said, text(next(menu), R.id.AlertSubmitContent));
		}
		// Two attempts, yet only one report is stored.
		assertEquals(1, reports(her.memberNo).size());
		assertEquals("77", reports(her.memberNo).get(0).get("feed_id"));
		assertEquals("1", reports(her.memberNo).get(0).get("reported_type"));

		// A row of the nearby page, shown before.
		java.util.HashMap<String, Object> nearby = new java.util.HashMap<String, Object>();
		// A nearby row with another member number; the member report must leave it on the list,
		// and remove returning true at the end proves that and restores the shared static list.
		nearby.put("MemberNo", "1");
		air.zhiji.app.activity.Nearby.DisplayListItems.add(nearby);
		complainFromTheWeChatList(column);
		assertEquals(2, reports(her.memberNo).size());
		// The member report made after the post reports has an empty feed_id, so FeedID "77" did
		// not carry over.
		assertEquals("", reports(her.memberNo).get(1).get("feed_id"));
		assertTrue(air.zhiji.app.activity.Nearby.DisplayListItems.remove(nearby));
	}

	/** The letter dialog for a member, with the page's sending of a text played. */
	static Alert write(Activity from, Phone to, String words) {
		Alert alert = Harness.open(new Intent(from, Alert.class).putExtra("StyleID", "11")
				.putExtra("Parameter", "file:///android_asset/zuanshixin.html").putExtra("StyleString", to.memberNo + "|她||2|0"));
		((Alert.RunJavaScriptLocal) shadowOf(Alert.DlWv).getJavascriptInterface("MyJsLocal")).runOnAndroidJavaScript("1", words);
		return alert;
	}

	@Test
	public void aLetterNeedsWordsAndDiamondsAndTheBuyPageOffersMembership() {
		Phone me = Phone.register("13800002031", "老孙", "1");
		Phone her = Phone.register("13800002032", "小雪", "2");
		Map<String, Object> row = AccountRoutes.find(StandInServer.get(), "member_no", me.memberNo);
		row.put("diamonds_num", "30");
		Activity column = Harness.login(me.mobile, me.password);

		// Empty words give a toast instead of a letter.
		write(column, her, "");
		assertEquals(column.getString(R.string.DiamondLetterIsNull), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// His other phone spent them: the server refuses and says why.
		row.put("diamonds_num", "5");
		assertEquals("钻石不足，请先充值", text(next(write(column, her, "在吗")), R.id.AlertSubmitContent));
		// The refused letter leaves the local count at 30.
		assertEquals("30", new UserPreferences(column, "UserInfo").getDiamond());
		// Short here too: the buy page opens, and from it membership.
		new UserPreferences(column, "UserInfo").setDiamond("5");
		Alert buy = next(write(column, her, "在吗"));
		assertEquals("file:///android_asset/goumaizuanshi.html", shadowOf(Alert.DlWv13).getLastLoadedUrl());
		((Alert.RunJavaScriptLocal) shadowOf(Alert.DlWv13).getJavascriptInterface("MyJsLocal")).runOnAndroidJavaScript("3", "");
		Intent member = shadowOf(buy).getNextStartedActivity();
		assertEquals(air.zhiji.app.activity.BuyMember.class.getName(), member.getComponent().getClassName());
		assertEquals("2", member.getStringExtra("FromUrl"));
		assertTrue(member.getStringExtra("Url").contains("member_no=" + me.memberNo));
		// None of the attempts in this test delivered a letter.
		assertEquals(0, Phone.post("/im/messages", "uid", her.memberNo, "peer", me.memberNo).optJSONArray("messages").length());
	}

	@Test
	public void tipsAndConfirmationsAnswerTheirCallers() {
		Activity index = Harness.start();
		// Each pair is a StyleID and the suffix of its confirm button's id; style 5's button has
		// no suffix.
		for (String[] style : new String[][] { { "5", "" }, { "7", "7" }, { "9", "9" } }) {
			Alert ask = Harness.open(new Intent(index, Alert.class).putExtra("StyleID", style[0]).putExtra("StyleString", "确定吗？"));
			ask.findViewById(id("AlertRightSubmit" + style[1])).performClick();
			assertTrue(style[0], ask.isFinishing());
			assertEquals(style[0], Activity.RESULT_OK, shadowOf(ask).getResultCode());
		}
		// Style 5's cancel button answers RESULT_CANCELED.
		Alert cancel = Harness.open(new Intent(index, Alert.class).putExtra("StyleID", "5").putExtra("StyleString", "确定吗？"));
		cancel.findViewById(R.id.AlertLeftCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());

		// Style 8's confirm opens BuyDiamond with the Parameter as its Url.
		Alert diamonds = Harness.open(new Intent(index, Alert.class).putExtra("StyleID", "8").putExtra("StyleString", "钻石不够")
				.putExtra("Parameter", "http://www2.datingsite.example/app/buy_zs.asp").putExtra("Title", "钻石商城"));
		diamonds.findViewById(R.id.AlertRightSubmit8).performClick();
		Intent buy = shadowOf(diamonds).getNextStartedActivity();
		assertEquals(air.zhiji.app.activity.BuyDiamond.class.getName(), buy.getComponent().getClassName());
		assertEquals("http://www2.datingsite.example/app/buy_zs.asp", buy.getStringExtra("Url"));

		// Style 18 opens the StyleObject class, passing Parameter as Url and Title as FromUrl.
		Alert vip = Harness.open(new Intent(index, Alert.class).putExtra("StyleID", "18").putExtra("StyleString", "会员才能看")
				.putExtra("Parameter", "开通会员").putExtra("Title", "8").putExtra("StyleObject", air.zhiji.app.activity.BuyMember.class));
		vip.findViewById(R.id.AlertSubmit18).performClick();
		buy = shadowOf(vip).getNextStartedActivity();
		assertEquals("开通会员", buy.getStringExtra("Url"));
		assertEquals("8", buy.getStringExtra("FromUrl"));

		// The Parameter lists comma-separated extras, each written as type|value|name; the offer
		// screen shows two of them as "查看QQ 40", and FromUrl "1" comes from style 2.
		Alert notice = Harness.open(new Intent(index, Alert.class).putExtra("StyleID", "2").putExtra("StyleString", "喜币不足")
				.putExtra("Parameter", "String|查看QQ|ServerName,Int|40|PayFor").putExtra("StyleObject", air.zhiji.app.activity.BuyMember.class));
		assertEquals("喜币不足", text(notice, R.id.AlertSubmitContent));
		notice.findViewById(R.id.AlertSubmit).performClick();
		Activity offer = Harness.next(notice);
		assertEquals("查看QQ 40", text(offer, R.id.TvOffer));
		assertEquals("1", offer.getIntent().getStringExtra("FromUrl"));
	}

	static int id(String name) {
		try {
			// Reflection on R.id lets the test build ids from names; an unknown name becomes an
			// IllegalStateException that fails the test.
			return R.id.class.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
