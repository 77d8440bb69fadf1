/*
 * Runs the Chatting screen end to end for pairs of registered members, watching the calls made
 * into the chat page (mInfo, mChat, get_send, send_success, get_reply_msg, get_ajax_data) and what
 * the server holds for the pair. Page actions go through myjs with a code: 0 loads earlier
 * messages, 4 opens a place, 9 a picture, 11 hides the input layout, 12 opens a link, 16 says hi.
 * The Microphone shadow makes a started recording write a file, so voice sending can be checked
 * down to the saved audio.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Chatting with a member (Chatting; ChattingBasic, SayHi; the IM stand-in carries the messages). */
@Config(shadows = ChattingTest.Microphone.class)
public class ChattingTest extends ChatSteps {

	/** The phone's microphone: a recording started holds a few bytes of speech in AMR. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			super.start();
			// Writes a short AMR header at the recorder's output path as recording starts, so the
			// app finds a non-empty file to send; the checked IOException is rethrown unchecked,
			// failing the test.
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes("US-ASCII"));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	public void chatWithAMemberWhoWroteFirst() throws Exception {
		Phone a = member("阿明", "1");
		Phone b = member("小红", "2");
		Activity column = loginAfter(a, b, "Hello 在吗");
		// B wrote before A logged in; the third tab's position 3 leads to the first-contact list,
		// whose position 1 opens the chat.
		column.findViewById(R.id.tab_bt_3).performClick();
		tap(list(page(column, MessageBoxes.class)), 3);
		tap(list(page(column, FirstContact.class)), 1);
		Chatting chat = Harness.next(column);
		ChatPage page = page(chat);
		page.finish();
		assertEquals("2", new JSONObject(page.await("mInfo")).getString("sex"));
		assertEquals("小红", text(chat, R.id.TvNickName));
		// The earlier message comes first in the history, and is_me 0 marks it as the peer's.
		JSONObject earlier = new JSONObject(page.await("mChat")).getJSONArray("data").getJSONObject(0);
		assertEquals("0", earlier.getString("is_me"));
		assertEquals("Hello 在吗", earlier.getJSONObject("txtcontent").getString("str1"));

		// The emoji code reaches the server as written while the bubble shows an image file;
		// send_success confirms the same mMsgId the bubble got.
		send(chat, "你好[emoji_3]");
		JSONObject mine = new JSONObject(page.await("get_send"));
		assertEquals("送达", mine.getString("status"));
		assertTrue(mine.getJSONObject("txtcontent").getString("str1").contains("emoji_3.png"));
		assertEquals(mine.getString("mMsgId"), page.await("send_success"));
		assertEquals("你好[emoji_3]", new JSONObject(last(b, a).getString("content")).getString("str1"));

		say(b, a, "Nice");
		assertEquals("Nice", new JSONObject(page.await("get_reply_msg")).getJSONObject("txtcontent").getString("str1"));
		// Polled because B's messages are marked read only some time after A's page shows the
		// reply.
		assertTrue(until(() -> read(b, a)));
	}

	@Test
	public void textWithQuotesAndMarkupIsShownAsWritten() throws Exception {
		Phone a = member("阿亮", "1");
		Phone b = member("小柔", "2");
		Chatting chat = chatting(a, b);
		ChatPage page = page(chat);
		say(b, a, "他说\"好\" <b>It's</b>");
		// Quotes, angle brackets and apostrophes reach the page as HTML entities, while the server
		// keeps the text as typed; the backslash passes through unchanged.
		assertEquals("他说&quot;好&quot; &lt;b&gt;It&#39;s&lt;/b&gt;",
				new JSONObject(page.await("get_reply_msg")).getJSONObject("txtcontent").getString("str1"));
		send(chat, "我说\"行\"\\");
		assertEquals("我说&quot;行&quot;\\", new JSONObject(page.await("get_send")).getJSONObject("txtcontent").getString("str1"));
		// Two messages: B's one and A's one.
		assertTrue(until(() -> messages(b, a).length() == 2));
		assertEquals("我说\"行\"\\", new JSONObject(last(b, a).getString("content")).getString("str1"));
	}

	/**
	 * Returns false at the first message sent by who that is not read; an empty list counts as all
	 * read.
	 */
	private static boolean read(Phone who, Phone peer) throws Exception {
		JSONArray all = messages(who, peer);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("from").equals(who.memberNo) && !all.getJSONObject(i).getBoolean("read")) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void sensitiveTextIsKeptBackByTheAppOrTheServer() throws Exception {
		Phone a = member("阿强", "1");
		Phone b = member("小兰", "2");
		Chatting chat = chatting(a, b);
		ChatPage page = page(chat);
		// The WeChat mention is stopped by the app: one bubble marked illegal. The phone number
		// passes the app and shows delivered, then a second get_send marks it illegal once the
		// server refuses. B ends with no messages.
		send(chat, "加微信聊吧");
		JSONObject held = new JSONObject(page.await("get_send"));
		assertEquals("非法", held.getString("status"));
		assertEquals("加微信聊吧", held.getJSONObject("txtcontent").getString("str1"));
		send(chat, "打我电话13912345678");
		assertEquals("送达", new JSONObject(page.await("get_send")).getString("status"));
		JSONObject refused = new JSONObject(page.await("get_send"));
		assertEquals("非法", refused.getString("status"));
		assertEquals("打我电话13912345678", refused.getJSONObject("txtcontent").getString("str1"));
		assertEquals(0, messages(b, a).length());
	}

	@Test
	public void voiceIsRecordedAndSentAsAudio() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Phone a = member("阿亮", "1");
		Phone b = member("小青", "2");
		Chatting chat = chatting(a, b);
		ChatPage page = page(chat);
		// IbType switches to voice input; idling lays the view out so its window location is real
		// and the touch lands 5 pixels inside it.
		chat.findViewById(R.id.IbType).performClick();
		View voice = chat.findViewById(R.id.TvVoice);
		Harness.idle();
		int[] at = new int[2];
		voice.getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		File folder = new File(audio(chat));
		// A 1100 ms hold, matched by event times down and down + 1100, is reported as 1 second in
		// both the bubble's miao and the server's play_time.
		Thread.sleep(1100);
		voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		JSONObject bubble = new JSONObject(page.await("get_send"));
		assertEquals("ly2", bubble.getString("mtype"));
		assertEquals("1", bubble.getString("miao"));
		page.await("send_success");
		JSONObject sent = last(b, a);
		assertEquals(2, sent.getInt("subtype"));
		assertEquals(1, sent.getInt("play_time"));
		// The recording is kept in the audio folder, named by the MD5 of the sent content plus
		// .amr.
		assertTrue(new File(folder, PublicFun.MD5(sent.getString("content")) + ".amr").isFile());
	}

	private static String audio(Activity a) {
		MyApplication app = (MyApplication) a.getApplication();
		// Root, file and audio paths joined in that order.
		return app.GetRootFilePath() + app.GetFilePath() + app.GetAudioFilePath();
	}

	@Test
	public void picturesAndPlacesGoAsTheirKindsAndAPlaceOpensOnTheMap() throws Exception {
		Phone a = member("阿飞", "1");
		Phone b = member("小美", "2");
		Chatting chat = chatting(a, b);
		ChatPage page = page(chat);
		chat.findViewById(R.id.IbPhoto).performClick();
		// An 80 by 60 JPEG handed back as the picker's result under addedPath goes as type ly3 and
		// is stored as subtype 1 with a file id in its content.
		File picture = new File(chat.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		answer(chat, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("addedPath", new ArrayList<String>(Arrays.asList(picture.getPath()))));
		assertEquals("ly3", new JSONObject(page.await("get_send")).getString("mtype"));
		page.await("send_success");
		JSONObject image = last(b, a);
		assertEquals(1, image.getInt("subtype"));
		assertTrue(image.getString("content").contains("fileId="));

		chat.findViewById(R.id.IbPosition).performClick();
		Activity map = Harness.next(chat);
		// The test waits for the map's send button to become visible before tapping it and
		// returning to the chat.
		assertTrue(Harness.until(() -> map.findViewById(R.id.TvSend).getVisibility() == View.VISIBLE));
		map.findViewById(R.id.TvSend).performClick();
		back(chat, map);
		JSONObject place = new JSONObject(page.await("get_send"));
		assertEquals("dlwz", place.getString("mtype"));
		page.await("send_success");
		JSONObject geo = last(b, a);
		// A place is stored as subtype 8 at 39.9042, 116.4074; myjs 4 with its mMsgId opens the
		// map with that latitude and the stored content as Position.
		assertEquals(8, geo.getInt("subtype"));
		assertEquals(39.9042, geo.getDouble("lat"), 1e-6);
		assertEquals(116.4074, geo.getDouble("lng"), 1e-6);

		page.call("myjs", "4", place.getString("mMsgId"));
		Intent shown = shadowOf(chat).getNextStartedActivity();
		assertEquals(BaiDuMapLocation.class.getName(), shown.getComponent().getClassName());
		assertEquals(39.9042, shown.getDoubleExtra("Lat", 0), 1e-6);
		assertEquals(geo.getString("content"), shown.getStringExtra("Position"));
	}

	@Test
	public void sayingHiIsRecordedAsAFirstContact() throws Exception {
		Phone a = member("阿杰", "1");
		Phone b = member("小雪", "2");
		Chatting chat = chatting(a, b);
		// Saying hi leaves a greetings row from A to B on the server and IsContact 1 for the pair
		// in the local store.
		page(chat).call("myjs", "16", "");
		assertTrue(Harness.until(() -> Harness.server().table("greetings").stream()
				.anyMatch(g -> g.get("member_no_from").equals(a.memberNo) && g.get("member_no_to").equals(b.memberNo))));
		assertEquals("1", new SocialDataStore(chat).queryContactStatus(a.memberNo, b.memberNo).get(0).get("IsContact"));
	}

	@Test
	public void aMemberWhoIsGoneIsReported() {
		Phone a = member("阿伟", "1");
		Activity column = Harness.login(a.mobile, a.password);
		// No one was registered under 99999999, so loading the peer ends in an alert with that
		// text.
		Chatting chat = Harness.open(new Intent(column, Chatting.class).putExtra("MemberNoTo", "99999999"));
		page(chat).finish();
		assertTrue(Harness.until(() -> shadowOf(chat).peekNextStartedActivity() != null));
		Intent alert = shadowOf(chat).getNextStartedActivity();
		assertEquals(Alert.class.getName(), alert.getComponent().getClassName());
		assertEquals("该会员已不存在", alert.getStringExtra("StyleString"));
	}

	@Test
	public void earlierMessagesLoadTenAtATime() throws Exception {
		Phone a = member("阿东", "1");
		Phone b = member("小芳", "2");
		// These 11 plus the one loginAfter sends make 12; the first load shows the last 10, from
		// 第3条, and myjs 0 brings the other 2, from 第1条.
		for (int i = 1; i < 12; i++) {
			say(b, a, "第" + i + "条");
		}
		Chatting chat = chat(loginAfter(a, b, "第12条"), b);
		ChatPage page = page(chat);
		JSONArray shown = new JSONObject(page.await("mChat")).getJSONArray("data");
		assertEquals(10, shown.length());
		assertEquals("第3条", shown.getJSONObject(0).getJSONObject("txtcontent").getString("str1"));
		page.call("myjs", "0", "");
		JSONArray more = new JSONObject(page.await("get_ajax_data")).getJSONArray("data");
		assertEquals(2, more.length());
		assertEquals("第1条", more.getJSONObject(0).getJSONObject("txtcontent").getString("str1"));
	}

	@Test
	public void aPlaceShownBeforeEarlierMessagesLoadStillOpensOnTheMap() throws Exception {
		Phone a = member("阿亮", "1");
		Phone b = member("小玉", "2");
		for (int i = 1; i < 12; i++) {
			say(b, a, "第" + i + "条");
		}
		// Posted between 第11条 and 第12条, the place is second from last in the first load, and its
		// mMsgId must still open the map after earlier messages load.
		Phone.post("/im/send", "uid", b.memberNo, "to", a.memberNo, "subtype", "8", "summary", "[位置]", "content", "天安门",
				"lat", "39.9042", "lng", "116.4074");
		Chatting chat = chat(loginAfter(a, b, "第12条"), b);
		ChatPage page = page(chat);
		JSONArray shown = new JSONObject(page.await("mChat")).getJSONArray("data");
		JSONObject place = shown.getJSONObject(shown.length() - 2);
		assertEquals("dlwz", place.getString("mtype"));
		page.call("myjs", "0", "");
		page.await("get_ajax_data");
		page.call("myjs", "4", place.getString("mMsgId"));
		Intent map = shadowOf(chat).getNextStartedActivity();
		assertEquals(BaiDuMapLocation.class.getName(), map.getComponent().getClassName());
		assertEquals("天安门", map.getStringExtra("Position"));
	}

	@Test
	public void aWomanNotYetCertifiedIsAskedToCertifyBeforeWritingFirst() throws Exception {
		Phone a = member("小丽", "2");
		Phone b = member("阿森", "1");
		Chatting chat = chatting(a, b);
		// A woman writing first without certification gets alert style 16, and nothing reaches B.
		send(chat, "你好");
		Intent alert = shadowOf(chat).getNextStartedActivity();
		assertEquals("16", alert.getStringExtra("StyleID"));
		assertEquals(0, messages(b, a).length());
	}

	@Test
	public void theEmojiPanelOffersEachEmojiOnceAndTheChatClosesIt() {
		Phone a = member("阿辉", "1");
		Phone b = member("小娟", "2");
		Chatting chat = chatting(a, b);
		chat.findViewById(R.id.IbEmoji).performClick();
		android.support.v4.view.ViewPager pager = chat.findViewById(R.id.imagepager);
		ArrayList<String> names = new ArrayList<String>();
		// Each pager page is built directly; its grid's last cell is the delete button, so only
		// the cells before it count as emoji.
		for (int p = 0; p < pager.getAdapter().getCount(); p++) {
			android.widget.GridView grid = ((View) pager.getAdapter().instantiateItem(pager, p)).findViewById(R.id.emoji_grid);
			for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
				names.add((String) grid.getAdapter().getItem(i));
			}
			android.widget.ImageView delete = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.emotion);
			assertNotNull(delete.getDrawable());
		}
		assertEquals(374, names.size());
		assertEquals(374, new java.util.HashSet<String>(names).size());
		assertTrue(names.contains("emoji_339"));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ChatLayout).getVisibility());
		page(chat).call("myjs", "11", "");
		assertEquals(View.GONE, chat.findViewById(R.id.ChatLayout).getVisibility());
	}

	@Test
	public void picturesOfTheChatOpenFullSizeAndTheCharmPageFromItsLink() throws Exception {
		Phone a = member("阿俊", "1");
		Phone b = member("小燕", "2");
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			// Each picture's file is the Base64 of its own name; opening the second by its mMsgId
			// shows the list at 2/2.
			Phone.post("/im/send", "uid", b.memberNo, "to", a.memberNo, "subtype", "1", "summary", "[图片]", "file_name", name,
					"file", java.util.Base64.getEncoder().encodeToString(name.getBytes("US-ASCII")));
		}
		Activity column = Harness.login(a.mobile, a.password);
		arrived(column, a, b, "[图片]");
		Chatting chat = chat(column, b);
		ChatPage page = page(chat);
		JSONArray shown = new JSONObject(page.await("mChat")).getJSONArray("data");
		page.call("myjs", "9", shown.getJSONObject(1).getString("mMsgId"));
		assertTrue(Harness.until(() -> shadowOf(chat).peekNextStartedActivity() != null));
		Activity pictures = Harness.next(chat);
		assertTrue(pictures instanceof ChattingImageList);
		assertEquals("2/2", text(pictures, R.id.tv_percent_app));

		// The charm page gets the viewer's member_no appended, and its own myjs call with a text
		// opens an alert of that text.
		page.call("myjs", "12", "http://www2.chatapp.example/app/ml/my_ml.asp");
		Activity charm = Harness.next(chat);
		assertEquals(chat.getString(R.string.MyCharmMen), text(charm, R.id.TvTitle));
		ChatPage charmPage = ChatPage.of(charm.findViewById(R.id.WvAd));
		assertEquals("http://www2.chatapp.example/app/ml/my_ml.asp?member_no=" + a.memberNo, charmPage.page());
		charmPage.call("myjs", "魅力值说明");
		assertEquals("魅力值说明", shadowOf(charm).getNextStartedActivity().getStringExtra("StyleString"));
	}
}
