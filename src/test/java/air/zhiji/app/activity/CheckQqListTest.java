package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zhiji.server.MiscRoutes;
import zhiji.server.StandInServer;

/** Unlocked QQ numbers (CheckQqList, CheckQqListAdapter; QqList, DeleteQqList). */
@RunWith(RobolectricTestRunner.class)
public class CheckQqListTest {

	/**
	 * Opens a row of My page (the fourth tab), once the page has read its numbers (DynamicAndFavorite), which some rows
	 * hand on, and returns the screen it leads to, once its requests are answered.
	 */
	public static <T extends Activity> T myPage(Activity column, int rowId) {
		column.findViewById(R.id.tab_bt_4).performClick();
		android.support.v4.app.Fragment page = ColumnTest.page((Column) column);
		assertTrue(Harness.until(() -> org.robolectric.util.ReflectionHelpers.getField(page, "JsonDataState") != null));
		Harness.idle(); // the page shows what it read
		column.findViewById(rowId).performClick();
		T screen = Harness.next(column);
		Harness.settle();
		return screen;
	}

	/** Logs in and opens the list from My page's QQ row. */
	static CheckQqList open(Phone me) {
		return myPage(Harness.login(me.mobile, me.password), R.id.QQLayout);
	}

	/** Registers a woman whose profile, as MyInfo saves it, gives her QQ number. */
	static Phone woman(String mobile, String nick, String qq) {
		Phone p = Phone.register(mobile, nick, "2");
		Phone.data(Phone.post("Infomation", "member_no", p.memberNo, "login_name", nick, "sex", "2", "birth_year", "1995",
				"is_open_diamond", "1", "qq", qq));
		return p;
	}

	/** Pulls up for the next page, which holds the rest, then once more: the list says all are loaded. */
	static void pageToTheEnd(Activity list, int total) {
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.LvData);
		lv.pullUp();
		Harness.settle();
		assertEquals(total, rows(list).getAdapter().getCount() - 1);
		lv.pullUp();
		Harness.settle();
		assertEquals(1, rows(list).getFooterViewsCount());
	}

	public static ListView rows(Activity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.LvData)).getRefreshableView();
	}

	/** The row on screen at a list position (1 is the first row). */
	public static View row(Activity list, int position) {
		ListView lv = rows(list);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theListPagesNewestFirstAndAConfirmedLongPressDeletesARow() {
		Phone me = Phone.register("13800001711", "阿强", "1");
		Phone[] seen = new Phone[11];
		for (int i = 0; i < seen.length; i++) {
			seen[i] = woman("138000017" + (20 + i), "女孩" + i, "9000" + i);
			MiscRoutes.recordView(StandInServer.get(), me.memberNo, seen[i].memberNo, "qq");
		}
		CheckQqList list = open(me);
		assertEquals(MiscRoutes.PAGE, rows(list).getAdapter().getCount() - 1);
		assertEquals("女孩10", text(row(list, 1), R.id.NickName));
		assertEquals("QQ：900010", text(row(list, 1), R.id.QQ));

		pageToTheEnd(list, 11);
		assertEquals(list.getString(R.string.LoadingAll), ((TextView) rows(list).getAdapter().getView(12, null, rows(list))).getText());

		row(list, 1).findViewById(R.id.LayoutClick).performLongClick();
		Intent ask = shadowOf(list).peekNextStartedActivityForResult().intent;
		Alert alert = Harness.next(list);
		assertEquals(list.getString(R.string.DeleteQQTip, 40), ((TextView) alert.findViewById(R.id.AlertTip)).getText().toString());
		alert.findViewById(R.id.AlertRightSubmit).performClick();
		shadowOf(list).receiveResult(ask, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
		Harness.settle();
		assertEquals(10, rows(list).getAdapter().getCount() - 2);
		assertEquals("女孩9", text(row(list, 1), R.id.NickName));
	}

	@Test
	public void pullDownAddsANewRowTheFooterOpensNothingAndARefusedDeleteIsSaid() {
		Phone me = Phone.register("13800001740", "阿明", "1");
		Phone a = woman("13800001741", "小A", "1111");
		Phone b = woman("13800001742", "小B", "2222");
		Phone c = woman("13800001743", "小C", "3333");
		MiscRoutes.recordView(StandInServer.get(), me.memberNo, a.memberNo, "qq");
		String bView = MiscRoutes.recordView(StandInServer.get(), me.memberNo, b.memberNo, "qq");
		CheckQqList list = open(me);
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.LvData);
		assertEquals("小B", text(row(list, 1), R.id.NickName));

		row(list, 2).findViewById(R.id.LayoutClick).performClick();
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertEquals(Archives.class.getName(), profile.getComponent().getClassName());
		assertEquals(a.memberNo, profile.getStringExtra("MemberNoTo"));
		assertEquals(3, profile.getIntExtra("TabPos", 0));

		// A QQ unlocked meanwhile: a pull-down brings it to the top.
		MiscRoutes.recordView(StandInServer.get(), me.memberNo, c.memberNo, "qq");
		lv.pullDown();
		Harness.settle();
		assertEquals(3, rows(list).getAdapter().getCount() - 1);
		assertEquals("小C", text(row(list, 1), R.id.NickName));
		// What the app keeps of the look-up holds her QQ number.
		android.database.Cursor kept = new air.zhiji.app.function.AppDatabaseHelper(list, ((air.zhiji.app.model.MyApplication) list
				.getApplication()).GetDataBaseName()).getReadableDatabase()
				.rawQuery("select QQ from QQWxRecord where MemberNoFrom = ?", new String[] { c.memberNo });
		assertTrue(kept.moveToFirst());
		assertEquals("3333", kept.getString(0));
		kept.close();

		lv.pullUp();
		Harness.settle();
		View footer = rows(list).getAdapter().getView(4, null, rows(list));
		rows(list).performItemClick(footer, 4, 0);
		assertNull(shadowOf(list).getNextStartedActivity());

		// His other phone deleted B's row already: the server refuses, and the list says so.
		Phone.post("DeleteQqList", "member_no_from", me.memberNo, "member_no_to", b.memberNo, "noid", bView);
		row(list, 2).findViewById(R.id.LayoutClick).performLongClick();
		Intent ask = shadowOf(list).peekNextStartedActivityForResult().intent;
		Alert alert = Harness.next(list);
		alert.findViewById(R.id.AlertRightSubmit).performClick();
		shadowOf(list).receiveResult(ask, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
		Harness.settle();
		assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
	}
}
