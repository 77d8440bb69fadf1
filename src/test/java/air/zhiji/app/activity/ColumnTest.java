package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhiji.server.StandInServer;

/** The tab host (Column): tabs, header buttons and the pages they show. */
@RunWith(RobolectricTestRunner.class)
public class ColumnTest {

	/** The page Column shows now. */
	static Fragment page(Column c) {
		Harness.idle();
		for (Fragment f : c.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	static Class<?> shown(Column c) {
		return page(c).getClass();
	}

	/** Taps a view of the page shown (or of Column's own bar) as its android:onClick does. */
	static void tap(Column c, int id) {
		View v = page(c).getView().findViewById(id);
		c.ClickEvent(v != null ? v : c.findViewById(id));
	}

	static void back(Column c) {
		c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void eachTabAndButtonShowsItsPage() {
		Phone p = Phone.register("13912000001", "阿杰", "1");
		Column c = Harness.login(p.mobile, p.password);
		assertEquals(Mood.class, shown(c));
		int[] ids = { R.id.IbFa, R.id.TvRecommend, R.id.tab_bt_2, R.id.TvFavorite, R.id.TvFavoriteFrom, R.id.TvFavoriteTo,
				R.id.tab_bt_4, R.id.FavoriteLayout, R.id.tab_bt_1, R.id.tab_bt_3 };
		Class<?>[] pages = { Nearby.class, Mood.class, Meet.class, FavoriteTo.class, FavoriteFrom.class, FavoriteTo.class,
				MySelf.class, FavoriteTo.class, Mood.class, MessageBoxes.class };
		for (int i = 0; i < ids.length; i++) {
			tap(c, ids[i]);
			assertEquals(pages[i], shown(c));
		}
		ListView boxes = (ListView) page(c).getView().findViewById(R.id.LvData);
		assertTrue(Harness.until(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() >= 4));
		Class<?>[] rows = { Visitor.class, FavoriteTo.class, MyPraise.class, FirstContact.class };
		for (int i = 0; i < rows.length; i++) {
			boxes.performItemClick(null, i, 0);
			assertEquals(rows[i], shown(c));
			back(c);
			assertEquals(MessageBoxes.class, shown(c));
		}
		boxes.performItemClick(null, 0, 0);
		tap(c, R.id.TvMyLook);
		assertEquals(MyLook.class, shown(c));
		tap(c, R.id.TvVisitor);
		assertEquals(Visitor.class, shown(c));
	}

	@Test
	public void aWordLeftOnAFeedReachesItsAuthor() throws Exception {
		Phone her = Phone.register("13912000011", "小雨", "2").profile("province_name", "辽宁", "is_open_diamond", "0").feed("周末去爬山");
		Phone me = Phone.register("13912000012", "阿龙", "1").profile("province_name", "辽宁");
		Column c = Harness.login(me.mobile, me.password);
		View row = MoodTest.row(MoodTest.feed(c), 0);
		Harness.touch(c);
		row.findViewById(R.id.BtnChat).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.LeaveWordLayout).getVisibility());
		EditText word = (EditText) c.findViewById(R.id.LeaveWord);
		word.setText("一起去吧");
		word.setSelection(word.length());
		tap(c, R.id.Emoji);
		List<GridView> pages = emojiPages(c);
		List<String> shown = new ArrayList<String>();
		for (GridView g : pages) {
			for (int i = 0; i < g.getAdapter().getCount() - 1; i++) {
				shown.add((String) g.getAdapter().getItem(i));
			}
			assertEquals("delete_emotion_btn", g.getAdapter().getItem(g.getAdapter().getCount() - 1));
		}
		for (int i = 0; i <= 373; i++) {
			assertEquals("emoji_" + i, 1, java.util.Collections.frequency(shown, "emoji_" + i));
		}
		GridView first = pages.get(0);
		first.performItemClick(first.getAdapter().getView(0, null, first), 0, 0);
		tap(c, R.id.BtnSend);
		assertEquals(View.GONE, c.findViewById(R.id.LeaveWordLayout).getVisibility());
		JSONObject content = new JSONObject(lastMessage(her, me).getString("content"));
		assertEquals("fly", content.getString("mtype"));
		assertEquals("一起去吧[emoji_85]", content.getString("str2"));
		assertEquals("周末去爬山", content.getString("str1"));
	}

	/** The emoji pager's pages, each a grid of emoji names, in order. */
	static List<GridView> emojiPages(Column c) {
		ViewPager pager = (ViewPager) c.findViewById(R.id.imagepager);
		List<GridView> pages = new ArrayList<GridView>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			View d = c.getWindow().getDecorView();
			d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			d.layout(0, 0, 480, 800);
			for (int k = 0; k < pager.getChildCount(); k++) {
				GridView g = (GridView) pager.getChildAt(k).findViewById(R.id.emoji_grid);
				if (!pages.contains(g)) {
					pages.add(g);
				}
			}
		}
		return pages;
	}

	@Test
	public void aDiamondLetterArrivesAndTheReplyRaisesCharm() throws Exception {
		Phone her = Phone.register("13912000021", "小雪", "2").profile("province_name", "吉林", "is_open_diamond", "0").feed("今晚有空吗");
		Phone me = Phone.register("13912000022", "阿飞", "1").profile("province_name", "吉林");
		Column c = Harness.login(me.mobile, me.password);
		View row = MoodTest.row(MoodTest.feed(c), 0);
		Phone.post("/im/send", "uid", her.memberNo, "to", me.memberNo, "subtype", "66", "summary", "送你一封钻石信",
				"content", "{\"mtype\":\"zs\",\"diamond_num\":\"2\",\"str1\":\"送你一封钻石信\"}");
		assertTrue(Harness.until(() -> Column.Bv.getVisibility() == View.VISIBLE));
		assertEquals("1", Column.Bv.getText().toString());
		Harness.touch(c);
		row.findViewById(R.id.BtnChat).performClick();
		EditText word = (EditText) c.findViewById(R.id.LeaveWord);
		word.setText("谢谢你");
		tap(c, R.id.BtnSend);
		JSONObject reply = new JSONObject(lastMessage(her, me).getString("content"));
		assertEquals("zs1", reply.getString("mtype"));
		assertTrue(reply.getString("str2").contains("20点"));
		long sent = System.currentTimeMillis();
		assertTrue(Harness.until(() -> !StandInServer.get().table("diamond_replies").isEmpty()));
		Map<String, Object> replied = StandInServer.get().table("diamond_replies").stream().filter(r -> r.get("member_no").equals(me.memberNo)).findFirst().get();
		assertTrue(Math.abs(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) replied.get("replytime")).getTime() - sent) < 60000);
		assertTrue(Harness.until(() -> StandInServer.get().table("leave_words").stream().anyMatch(w -> w.get("member_no_from").equals(me.memberNo)
				&& w.get("member_no_to").equals(her.memberNo) && w.get("sex_to").equals("2") && w.get("from_url").equals("0"))));
	}

	/** The last IM message from one phone to another, once there is one. */
	static JSONObject lastMessage(Phone to, Phone from) {
		JSONArray[] got = new JSONArray[1];
		assertTrue(Harness.until(() -> (got[0] = Phone.post("/im/messages", "uid", to.memberNo, "peer", from.memberNo, "count", "1")
				.optJSONArray("messages")).length() > 0 && got[0].optJSONObject(0).optString("from").equals(from.memberNo.toLowerCase())));
		return got[0].optJSONObject(0);
	}
}
