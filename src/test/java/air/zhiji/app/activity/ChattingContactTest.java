/*
 * Drives the chat screen's contact and diamond-letter actions against each member's server row,
 * checking which screen opens, what is copied and what is charged. Each test seeds members and
 * edits their rows, opens a Chatting screen, and calls its page's myjs or MyJsLocal handler. It
 * then reads the started intents, the clipboard, the server rows and the local preferences. opened
 * waits for a started screen and takes it, so successive calls in one test see successive screens.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** A member's QQ or WeChat asked for from the chat (Qq, Wx) and diamond letters (Alert; SendDiamondLetter, ReplayDiamondLetter). */
public class ChattingContactTest extends ChatSteps {

	/** The member fills in QQ and WeChat on the profile, as MyInfo sends them (Infomation). */
	private static void contacts(Phone p, String sex, String qq, String weixin) {
		// The WeChat id goes in the msn field, and the tests pass an empty string for whichever
		// contact a member lacks.
		Phone.data(Phone.post("Infomation", "member_no", p.memberNo, "login_name", "有联系方式", "sex", sex, "birth_year", "1996",
				"province_name", "北京", "city_name", "东城区", "qq", qq, "msn", weixin, "is_open_diamond", "1"));
	}

	private static Intent opened(Activity from) {
		// Polls until a start is queued, then takes it off the queue, so a later call waits for
		// the next screen instead of returning this one.
		assertTrue(Harness.until(() -> shadowOf(from).peekNextStartedActivity() != null));
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void aMemberAsksForQqInTheChatAndPaysInCoins() throws Exception {
		Phone a = member("阿龙", "1");
		Phone b = member("小琳", "2");
		contacts(b, "2", "123456", "");
		// A VIP level with 50 coins: the reveal below leaves 10, so the QQ costs 40 coins.
		row(a).put("vip_level", "01");
		row(a).put("xb", "50");
		Chatting chat = chatting(a, b);
		page(chat).call("myjs", "1", "");
		Intent alert = opened(chat);
		// Style 21 shows the number as its title and in its text, and the same number is put on
		// the clipboard.
		assertEquals("21", alert.getStringExtra("StyleID"));
		assertEquals("123456", alert.getStringExtra("Title"));
		assertTrue(alert.getStringExtra("StyleString").contains("123456"));
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("123456", clip.getText().toString());
		assertEquals("10", row(a).get("xb"));
	}

	@Test
	public void anUnpaidMemberIsSentToBuyFirst() throws Exception {
		Phone a = member("阿峰", "1");
		Phone withQq = member("小琪", "2");
		Phone withWx = member("小微", "2");
		contacts(withQq, "2", "654321", "");
		contacts(withWx, "2", "", "wx_xiaowei");
		row(withWx).put("is_real_c", "2");
		Activity column = Harness.login(a.mobile, a.password);

		Chatting chat = chat(column, withQq);
		// Waits for the profile to reach the page so the call acts on a loaded peer.
		page(chat).await("mInfo");
		page(chat).call("myjs", "1", "");
		Intent qq = opened(chat);
		// Without a paid level the QQ request leads to buying a membership, and myjs 2 from the
		// same chat leads to the diamond purchase page.
		assertEquals(BuyMember.class, qq.getSerializableExtra("StyleObject"));
		assertTrue(qq.getStringExtra("Parameter").contains("查看QQ"));
		page(chat).call("myjs", "2", "");
		assertEquals("file:///android_asset/goumaizuanshi.html", opened(chat).getStringExtra("Parameter"));

		chat = chat(column, withWx);
		page(chat).await("mInfo");
		page(chat).call("myjs", "1", "");
		Intent wx = opened(chat);
		// With no diamonds set, the shortage tip names 15; after setting 20 the same call shows
		// the WeChat id and leaves 5.
		assertEquals("4", wx.getStringExtra("Title"));
		assertEquals(String.format(chat.getString(R.string.ZsShortOfTip), 15), wx.getStringExtra("StyleString"));
		row(a).put("diamonds_num", "20");
		page(chat).call("myjs", "1", "");
		assertTrue(opened(chat).getStringExtra("StyleString").contains("wx_xiaowei"));
		assertEquals("5", row(a).get("diamonds_num"));
	}

	@Test
	public void aDiamondLetterIsWrittenFromTheChat() throws Exception {
		Phone a = member("阿宇", "1");
		Phone b = member("小雅", "2");
		row(a).put("diamonds_num", "25");
		Chatting chat = chatting(a, b);
		// Starting from 25, sending one letter leaves 15 both on the server and in the local
		// UserInfo preferences, so a letter costs 10.
		page(chat).call("myjs", "2", "");
		Activity letter = Harness.next(chat);
		ChatPage box = ChatPage.of(letter.findViewById(R.id.DlWv));
		assertEquals("file:///android_asset/zuanshixin1.html", box.page());
		box.call("MyJsLocal", "1", "想认识你");
		assertTrue(Harness.until(letter::isFinishing));
		JSONObject got = new JSONObject(last(b, a).getString("content"));
		assertEquals("zs", got.getString("mtype"));
		assertEquals("想认识你", got.getString("str1"));
		assertEquals("15", row(a).get("diamonds_num"));
		assertEquals("15", new UserPreferences(chat, "UserInfo").getDiamond());
	}

	@Test
	public void answeringADiamondLetterWithinThreeHoursRaisesCharm() throws Exception {
		Phone a = member("小萍", "2");
		Phone b = member("阿健", "1");
		// B needs diamonds to send the letter posted below; A then logs in and waits for it to
		// arrive with the diamond letter summary.
		row(b).put("diamonds_num", "10");
		Phone.data(Phone.post("SendDiamondLetter", "member_no", b.memberNo, "member_no_to", a.memberNo, "sex_from", "1",
				"login_name_to", "小萍", "mess", "你好，想认识你"));
		Activity column = Harness.login(a.mobile, a.password);
		arrived(column, a, b, "[钻石信]");
		Chatting chat = chat(column, b);
		ChatPage page = page(chat);
		page.await("mChat");
		// A plain reply to that letter goes out as type zs1, and its bubble mentions 100.
		send(chat, "谢谢你的信");
		JSONObject bubble = new JSONObject(page.await("get_send"));
		assertEquals("zs1", bubble.getString("mtype"));
		assertTrue(bubble.getJSONObject("txtcontent").getString("str2").contains("100"));
		page.await("send_success");
		assertEquals("zs1", new JSONObject(last(b, a).getString("content")).getString("mtype"));
		Map<String, Object> me = row(a);
		// The charm reaches A's server row some time after the send, so it is polled; the charm
		// page for A's member number then shows it too.
		assertTrue(Harness.until(() -> "100".equals(me.get("charm"))));
		java.net.URL charm = new java.net.URL("http://www2.chatapp.example/app/ml/my_ml.asp?member_no=" + a.memberNo);
		try (java.io.InputStream in = charm.openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<p id=\"charm\">100</p>"));
		}
	}
}
