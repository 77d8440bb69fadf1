/*
 * Runs the launcher screen twice on one device. On the first start it checks that the guide pager
 * shows its enter button only on the last page and that tapping it starts Login. Reopening Index
 * then starts Login with no tap at all.
 */
package air.zhiji.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.activity.Index;
import air.zhiji.app.activity.Login;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start job: first start shows the guide, its enter button opens Login, a second start skips it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheGuideThenLoginAndTheSecondSkipsIt() {
		Activity index = Harness.start();
		assertTrue(index instanceof Index);
		ViewPager pages = (ViewPager) index.findViewById(R.id.guidePages);
		View enter = index.findViewById(R.id.BtnImg);
		// There are two guide pages, so page 1 is the last one and the only page that shows the
		// enter button.
		assertEquals(2, pages.getAdapter().getCount());
		pages.setCurrentItem(1);
		assertEquals(View.VISIBLE, enter.getVisibility());
		pages.setCurrentItem(0);
		assertEquals(View.GONE, enter.getVisibility());
		pages.setCurrentItem(1);
		enter.performClick();
		assertTrue(Harness.next(index) instanceof Login);

		// Same intent, with no tap on the guide this time. Login being started anyway shows the
		// guide is skipped on a second start.
		Activity again = Harness.open(index.getIntent());
		assertTrue(Harness.next(again) instanceof Login);
	}
}
