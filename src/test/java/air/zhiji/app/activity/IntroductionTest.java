package air.zhiji.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.zhiji.app.Harness;
import air.zhiji.app.Phone;
import air.zhiji.app.R;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The self-introduction (Introduction; Brief). */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

	@Test
	public void writeOwnIntroduction() {
		Phone me = Phone.register("13800001330", "阿明", "1");
		Archives own = ArchivesTest.ownProfile(me);
		own.findViewById(R.id.BtnRecommend).performClick();
		Introduction in = Harness.next(own);
		((EditText) in.findViewById(R.id.EtText)).setText("喜欢旅行和电影");
		in.findViewById(R.id.TvSend).performClick();
		assertTrue(Harness.until(in::isFinishing));
		assertEquals("喜欢旅行和电影", ArchivesTest.member(me.memberNo).get("brief_introduction"));
		own.onRestart();
		assertEquals("喜欢旅行和电影", ArchivesTest.text(own, R.id.TvRecommend));
	}
}
