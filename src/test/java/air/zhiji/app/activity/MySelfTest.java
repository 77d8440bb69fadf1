/*
 * Drives the "my page" tab after login and checks its counters and the screen each row opens. Two
 * members are registered, one of them is given two feed posts, and each then likes the other once
 * through the MeetIsLove endpoint. After logging in and tapping the fourth tab, the test waits for
 * the post count before reading the other counters. It then clicks each row in turn and checks the
 * next started activity; the rows and screens arrays are matched by index.
 */
package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My page (MySelf; DynamicAndFavorite) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MySelfTest {

	@Test
	public void myPageCountsMyPostsAndLikesAndEachRowOpensItsScreen() {
		Phone her = Phone.register("13912000401", "佳佳", "2");
		Phone me = Phone.register("13912000402", "阿星", "1").feed("第一条").feed("第二条");
		// The two MeetIsLove posts go in opposite directions, one like each way, which is why both
		// TvFavoriteCount and TvCharmCount below read "1".
		Phone.post("MeetIsLove", "member_no", her.memberNo, "member_no_from", me.memberNo, "s_type", "1");
		Phone.post("MeetIsLove", "member_no", me.memberNo, "member_no_from", her.memberNo, "s_type", "1");
		Column c = Harness.login(me.mobile, me.password);
		ColumnTest.tap(c, R.id.tab_bt_4);
		View page = ColumnTest.page(c).getView();
		TextView posts = (TextView) page.findViewById(R.id.TvDynamicCount);
		// The counts arrive asynchronously, so this polls until the post count reads "2"; the
		// following asserts read their counters without waiting and rely on this wait.
		assertTrue(Harness.until(() -> posts.getText().toString().equals("2")));
		assertEquals("1", ((TextView) page.findViewById(R.id.TvFavoriteCount)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.TvCharmCount)).getText().toString());
		assertEquals("0", ((TextView) page.findViewById(R.id.TvDiamondCount)).getText().toString());
		// The member id line is the MyID format string filled with the member number, so a change
		// to that resource is picked up here as well.
		assertEquals(String.format(c.getString(R.string.MyID), me.memberNo), ((TextView) page.findViewById(R.id.MemberID)).getText().toString());
		// The WeChat and QQ rows lead to the ids and numbers this member unlocked.
		assertEquals("我查看过的微信", ((TextView) ((android.view.ViewGroup) page.findViewById(R.id.WxLayout)).getChildAt(0)).getText().toString());
		assertEquals("我查看过的QQ", ((TextView) ((android.view.ViewGroup) page.findViewById(R.id.QQLayout)).getChildAt(0)).getText().toString());
		// rows and screens must keep the same length and order: an extra row overruns screens, and
		// a shifted entry compares a row with the wrong screen.
		int[] rows = { R.id.SelfLayout, R.id.TvRecommend, R.id.MobileLayout, R.id.zhenLayout, R.id.WxLayout, R.id.QQLayout,
				R.id.XbLayout, R.id.DiamondLayout, R.id.ServiceLayout, R.id.SettingLayout, R.id.MyDynamicLayout,
				R.id.MyMissionLayout, R.id.HeadImg };
		Class<?>[] screens = { Archives.class, Introduction.class, ApproveMobile.class, MemberCertificationWX.class,
				CheckWxList.class, CheckQqList.class, BuyXb.class, BuyDiamond.class, BuyMember.class, Setting.class,
				Dynamic.class, Mission.class, HeadImageList.class };
		for (int i = 0; i < rows.length; i++) {
			page.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own start; a row that starts nothing yields null and fails on
			// getComponent.
			Intent opened = shadowOf(c).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
	}
}
