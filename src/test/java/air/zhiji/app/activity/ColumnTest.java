package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
