/*
 * Checks the list of members whose WeChat ids were requested, reusing the QQ list's helpers to
 * open it from My page, read its rows and page it. Requests are recorded directly on the server
 * through MiscRoutes, before the list opens or before a pull-down, and the rows read from position
 * 1, newest first.
 */
package air.zhiji.app.activity;

import static air.zhiji.app.activity.CheckQqListTest.row;
import static air.zhiji.app.activity.CheckQqListTest.rows;
import static air.zhiji.app.activity.CheckQqListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.app.Activity;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zhiji.server.MiscRoutes;
import zhiji.server.StandInServer;

/** WeChat ids asked for (CheckWxList, CheckWxListAdapter; WxList). */
@RunWith(RobolectricTestRunner.class)
public class CheckWxListTest {

	/** Logs in and opens the list from My page's WeChat row. */
	static CheckWxList open(Phone me) {
		return CheckQqListTest.myPage(Harness.login(me.mobile, me.password), R.id.WxLayout);
	}

	/** Registers women whose WeChat ids the member asked for, oldest first. */
	static Phone[] asked(Phone me, String mobiles, int n) {
		Phone[] out = new Phone[n];
		for (int i = 0; i < n; i++) {
			// With prefix 138000018, i from 0 gives mobiles from 13800001810 and nicknames from
			// 姑娘10; the nickname ignores the prefix, so separate calls repeat names.
			out[i] = Phone.register(mobiles + (10 + i), "姑娘" + (10 + i), "2");
			MiscRoutes.recordView(StandInServer.get(), me.memberNo, out[i].memberNo, "wx");
		}
		return out;
	}

	@Test
	public void theRequestsPageNewestFirstWithTheServiceIdAndOpenProfiles() {
		Phone me = Phone.register("13800001801", "大伟", "1");
		Phone[] asked = asked(me, "138000018", 11);
		CheckWxList list = open(me);
		assertEquals(MiscRoutes.PAGE, rows(list).getAdapter().getCount() - 1);
		// Of 11 requests the first page holds MiscRoutes.PAGE rows, the adapter's extra position
		// not counted, with 姑娘20, the last asked, on top; the tips text carries the service id.
		assertEquals("姑娘20", text(row(list, 1), R.id.NickName));
		assertTrue(((android.widget.TextView) list.findViewById(R.id.TvWxTips)).getText().toString().contains("zhijikf_nan"));
		CheckQqListTest.pageToTheEnd(list, 11);

		row(list, 1).findViewById(R.id.IbArchives).performClick();
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertEquals(Archives.class.getName(), profile.getComponent().getClassName());
		assertEquals(asked[10].memberNo, profile.getStringExtra("MemberNoTo"));
		assertEquals("2", profile.getStringExtra("MemberSexTo"));
	}

	@Test
	public void aPullDownPutsNewRequestsOnTopInTheirOrderAndDropsTheAllLoadedFooter() {
		Phone me = Phone.register("13800001901", "小军", "1");
		asked(me, "138000019", 2);
		CheckWxList list = open(me);
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.LvData);
		lv.pullUp();
		Harness.settle();
		assertEquals(1, rows(list).getFooterViewsCount());
		asked(me, "138000029", 2);
		lv.pullDown();
		Harness.settle();
		// The pull-down puts the new pair on top, 姑娘11 above 姑娘10 (the earlier pair shares these
		// names), drops the all-loaded footer and leaves 4 rows.
		assertEquals("姑娘11", text(row(list, 1), R.id.NickName));
		assertEquals("姑娘10", text(row(list, 2), R.id.NickName));
		assertEquals(0, rows(list).getFooterViewsCount());
		assertEquals(4, rows(list).getAdapter().getCount() - 1);
	}
}
