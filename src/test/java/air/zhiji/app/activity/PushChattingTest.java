/*
 * Tests the official account's chat and the comment page of its articles. push sends, as ZJ0000003
 * through the IM, a subtype 66 message whose JSON content has an article url and mtype tw.
 * official pushes, logs in, waits until the local store records that account as a first contact,
 * and opens it from row 4 of the message box. The tests drive the web pages through ChatPage:
 * await returns what the app passed to a named page callback, and call invokes the app's bridge as
 * the page would. Comments are checked in the server's article_comments table.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** The official account's chat (PushChatting) and comments on its articles (CheckPushInfo; PushReplay). */
public class PushChattingTest extends ChatSteps {
	/**
	 * The articleid of 7 in this address is what the stored comments carry as article_id.
	 */
	private static final String ARTICLE = "http://www2.chatapp.example/app/article.asp?articleid=7";

	/** The official account pushes an article into the member's chat. */
	private static void push(Phone to) {
		Phone.post("/im/send", "uid", "ZJ0000003", "to", to.memberNo, "subtype", "66", "summary", "今日精选",
				"content", "{\"str1\":\"今日精选\",\"url\":\"" + ARTICLE + "\",\"is_money\":\"0\",\"mtype\":\"tw\"}");
	}

	private static List<Map<String, Object>> comments() {
		return Harness.server().table("article_comments");
	}

	/** Opens the official account's chat from the message box, where its article came in. */
	private static PushChatting official(Phone a) {
		push(a);
		Activity column = Harness.login(a.mobile, a.password);
		// The pushed message arrives asynchronously; opening the message box before the first
		// contact is stored would miss the account's row.
		assertTrue(Harness.until(() -> new air.zhiji.app.function.SocialDataStore(column).hasFirstContact(a.memberNo, "ZJ0000003") == 1));
		column.findViewById(R.id.tab_bt_3).performClick();
		assertEquals("知己精选", text(tap(list(page(column, MessageBoxes.class)), 4), R.id.TvNickName));
		PushChatting chat = Harness.next(column);
		page(chat).finish();
		return chat;
	}

	private static void comment(Activity article, String text) {
		((EditText) article.findViewById(R.id.EtContect)).setText(text);
		article.findViewById(R.id.IbSend).performClick();
	}

	@Test
	public void anArticleFromTheOfficialAccountIsReadAndCommentedOn() throws Exception {
		Phone a = member("阿斌", "1");
		PushChatting chat = official(a);
		ChatPage page = page(chat);
		page.await("mInfo");
		assertEquals("知己精选", text(chat, R.id.TvNickName));
		// The first entry of the mChat data is the pushed article; its txtcontent holds the url
		// that the page hands back below.
		JSONObject article = new JSONObject(page.await("mChat")).getJSONArray("data").getJSONObject(0);
		assertEquals("tw", article.getString("mtype"));
		// myjs with "18" and the article url opens CheckPushInfo, which loads the url with the
		// member's member_no appended.
		page.call("myjs", "18", article.getJSONObject("txtcontent").getString("url"));
		CheckPushInfo reading = Harness.next(chat);
		ChatPage articlePage = ChatPage.of(reading.findViewById(R.id.Wv));
		assertEquals(ARTICLE + "&member_no=" + a.memberNo, articlePage.page());
		articlePage.finish();
		// myjs "-3" shows the comment bar, which the comment helper below needs.
		articlePage.call("myjs", "-3", "", "");
		assertEquals(View.VISIBLE, reading.findViewById(R.id.LlInputChat).getVisibility());
		comment(reading, "写得真好");
		JSONObject shown = new JSONObject(articlePage.await("reply_callback"));
		assertEquals("写得真好", shown.getString("txtcontent"));
		// The newest server row must be the comment just sent: same id as the page was shown,
		// article 7, written by a.
		Map<String, Object> stored = comments().get(comments().size() - 1);
		assertEquals(shown.getString("id"), stored.get("id"));
		assertEquals("7", stored.get("article_id"));
		assertEquals(a.memberNo, stored.get("member_no"));
		// Quotes in a comment come back to the article page unchanged, unlike chat text, where
		// they are escaped.
		comment(reading, "说得\"对\"");
		assertEquals("说得\"对\"", new JSONObject(articlePage.await("reply_callback")).getString("txtcontent"));
	}

	@Test
	public void aReplyGoesToItsCommentPicturesGoAlongAndThePageOpensPicturesAndSharing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Phone a = member("阿哲", "1");
		Phone b = member("小敏", "2");
		// b posts a top-level comment directly (comts_id "0"); its id is what a replies to below.
		String first = Phone.data(Phone.post("PushReplay", "member_no", b.memberNo, "login_name", "小敏", "comts_id", "0",
				"article_id", "7", "txtcontent", "沙发")).getString("id");
		PushChatting chat = official(a);
		JSONObject article = new JSONObject(page(chat).await("mChat")).getJSONArray("data").getJSONObject(0);
		page(chat).call("myjs", "18", article.getJSONObject("txtcontent").getString("url"));
		CheckPushInfo reading = Harness.next(chat);
		ChatPage page = ChatPage.of(reading.findViewById(R.id.Wv));
		page.finish();

		// myjs with a comment id, a name and a member number sets the reply target, so the next
		// comment is stored with comts_id first and member_no_to b.
		page.call("myjs", first, "小敏", b.memberNo);
		comment(reading, "同意");
		assertEquals("小敏", new JSONObject(page.await("reply_callback")).getString("login_name_to"));
		Map<String, Object> reply = comments().get(comments().size() - 1);
		assertEquals(first, reply.get("comts_id"));
		assertEquals(b.memberNo, reply.get("member_no_to"));

		reading.findViewById(R.id.IbAdd).performClick();
		ArrayList<String> pictures = new ArrayList<String>();
		for (String name : new String[] { "p1.jpg", "p2.jpg" }) {
			File f = new File(reading.getCacheDir(), name);
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			pictures.add(f.getPath());
		}
		// Two JPEGs in the cache directory are returned as the picker's addedPath; the next
		// comment carries both in imglist, on the page and on the server.
		answer(reading, Activity.RESULT_OK, new Intent().putStringArrayListExtra("addedPath", pictures));
		comment(reading, "看图");
		JSONObject withPictures = new JSONObject(page.await("reply_callback"));
		assertEquals(2, withPictures.getJSONArray("imglist").length());
		assertEquals(2, ((List<?>) comments().get(comments().size() - 1).get("imglist")).size());

		// myjs "-1" with index "1" and comma-separated urls opens ImageListView with both images,
		// starting at Position 1.
		page.call("myjs", "-1", "1", "http://img.example/a.jpg,http://img.example/b.jpg");
		Intent full = org.robolectric.Shadows.shadowOf(reading).getNextStartedActivity();
		assertEquals(ImageListView.class.getName(), full.getComponent().getClassName());
		assertEquals(2, full.getStringArrayListExtra("ImageList").size());
		assertEquals(1, full.getIntExtra("Position", 0));
		// myjs "-2" with a JSON share object opens ShareLink, with the object's link as Url.
		page.call("myjs", "-2", "", "{\"link\":\"" + ARTICLE + "\",\"img\":\"\",\"title\":\"今日精选\",\"desc\":\"好文\"}");
		Intent share = org.robolectric.Shadows.shadowOf(reading).getNextStartedActivity();
		assertEquals(ShareLink.class.getName(), share.getComponent().getClassName());
		assertEquals(ARTICLE, share.getStringExtra("Url"));
	}

	@Test
	public void textsWithQuotesFromAndToTheAccountAreShown() throws Exception {
		Phone a = member("阿飞", "1");
		Phone.post("/im/send", "uid", "ZJ0000003", "to", a.memberNo, "subtype", "66", "summary", "It's \"new\"", "content",
				new JSONObject().put("str1", "It's \"new\"").put("vip", "0").put("is_money", "0").put("mtype", "ly1").toString());
		PushChatting chat = official(a);
		ChatPage page = page(chat);
		// Quotes and apostrophes in the account's text are shown HTML-escaped as &#39; and &quot;;
		// outgoing text gets &quot; in str1.
		assertTrue(page.await("mChat").contains("It&#39;s &quot;new&quot;"));
		((EditText) chat.findViewById(R.id.EtContect)).setText("我说\"好\"");
		chat.findViewById(R.id.IbSend).performClick();
		assertEquals("我说&quot;好&quot;", new JSONObject(page.await("get_send")).getJSONObject("txtcontent").getString("str1"));
	}

	@Test
	public void textTheServerRefusesShowsAsHeldBack() throws Exception {
		Phone a = member("阿凯", "1");
		PushChatting chat = official(a);
		ChatPage page = page(chat);
		page.await("mChat");
		((EditText) chat.findViewById(R.id.EtContect)).setText("电话13812345678");
		chat.findViewById(R.id.IbSend).performClick();
		// One send produces two get_send reports; the second carries status 非法 and keeps the
		// original text.
		page.await("get_send");
		JSONObject refused = new JSONObject(page.await("get_send"));
		assertEquals("非法", refused.getString("status"));
		assertEquals("电话13812345678", refused.getJSONObject("txtcontent").getString("str1"));
	}
}
