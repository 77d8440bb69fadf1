/*
 * Hosts the two membership tabs, DiamondVip at position 0 and Vip at position 1, in one content
 * container, switching by hiding both fragments and then showing or adding the chosen one. TabPos
 * records the visible tab. On recreation onCreate recovers both fragments by tag and derives
 * TabPos from which one is visible, so existing fragments are shown again rather than duplicated.
 * ClickEvent drives the tab buttons and keeps their backgrounds in step with the shown tab.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.AppManager;
import air.zhiji.app.function.ErrorReporter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

public class MemberOpen extends FragmentActivity {

	private ErrorReporter errorReporter = new ErrorReporter();
	private TextView TvVip,TvDiamondVip;
	// fragment相关
	public FragmentManager Fm = null;
	private Fragment Fdiamondvip,Fvip;
	public int TabPos = 0;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberopen);
		AppManager.getInstance().register(this);
		InitView();
		// After recreation the fragment manager has already restored the fragments, so they are
		// looked up by tag; adding new ones would stack copies in the container.
		if (savedInstanceState != null) {
			Fm = getSupportFragmentManager();
			Fdiamondvip = Fm.findFragmentByTag("Fdiamondvip");
			Fvip = Fm.findFragmentByTag("Fvip");
			TabPos = (Fvip != null && !Fvip.isHidden()) ? 1 : 0;
		}
		ShowFragment(TabPos);
		// Only tab 1 needs the button backgrounds swapped here; for tab 0 they stay as inflated.
		if (TabPos == 1) {
			TvDiamondVip.setBackgroundResource(R.drawable.btn_recommend_off);
			TvVip.setBackgroundResource(R.drawable.btn_recommend_on);
		}
	}

	private void InitView() {
		try {
			TvDiamondVip = (TextView) this.findViewById(R.id.TvDiamondVip);
			TvVip = (TextView) this.findViewById(R.id.TvVip);		
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),
					this);
		}
	}


	// --------------------------------------------------------------------------------------------------FRAGMENT相关
	// 显示fragment
	private void ShowFragment(int pos) {
		try {
			if (Fm == null) {
				Fm = (FragmentManager) getSupportFragmentManager();
			}
			FragmentTransaction fragmentTransaction = Fm.beginTransaction();
			// 隐藏frag，如果不隐藏，比较混乱，相互覆盖
			HideFragments(fragmentTransaction);
			switch (pos) {
			case 0:
				if (Fdiamondvip != null) {
					// 如果不为空，就先隐藏其他页面，显示需要显示的页面
					fragmentTransaction.show(Fdiamondvip);
				} else {
					// 如果为空，就先隐藏其他页面,并创建对象，添加到fragmentTransaction管理器里，先隐藏，显示其他界面,用于首次加载
					Fdiamondvip = new DiamondVip();
					// This tag must match the findFragmentByTag lookup in onCreate, or recreation
					// would lose track of the fragment.
					fragmentTransaction.add(R.id.content_container, Fdiamondvip, "Fdiamondvip");
				}
				TabPos = 0;
				break;
			case 1:
				if (Fvip != null) {
					// 如果不为空，就先隐藏其他页面，显示需要显示的页面
					fragmentTransaction.show(Fvip);
				} else {
					Fvip = new Vip();
					fragmentTransaction.add(R.id.content_container, Fvip, "Fvip");
				}
				TabPos = 1;
				break;
		
			}
			// commitAllowingStateLoss does not throw when state has already been saved, but a
			// change committed then can be lost on restore.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),
					this);
		}
		
	}

	/**
	 * The null checks let this run before either fragment exists, as on first display.
	 */
	public void HideFragments(FragmentTransaction fragmentTransaction) {
		if (Fdiamondvip != null) {
			fragmentTransaction.hide(Fdiamondvip);
		}
		if (Fvip != null) {
			fragmentTransaction.hide(Fvip);
		}
	}

	public void ClickEvent(View v) {
		try {
			if (v.getId() == R.id.TvBack) {
				this.finish();
			}else if (v.getId() == R.id.TvVip) {
				ShowFragment(1);
				TvDiamondVip.setBackgroundResource(R.drawable.btn_recommend_off);
				TvVip.setBackgroundResource(R.drawable.btn_recommend_on);
			}else if (v.getId() == R.id.TvDiamondVip) {
				ShowFragment(0);
				TvDiamondVip.setBackgroundResource(R.drawable.btn_recommend_on);
				TvVip.setBackgroundResource(R.drawable.btn_recommend_off);
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),
					this);
		}
	}
}
