/*
 * Fragment offering three VIP plans, each tap starting MemberOrder with the chosen plan's name,
 * price and purchase code. When its view is created, the host activity is registered with
 * AppManager and one shared listener is attached to all three buy views.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.AppManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * VIP会员 (MemberOpen tab 1): the VIP plans, each opening MemberOrder as DiamondVip's rows do.
 * The plans and prices are not given by the program; these are placeholders.
 */
public class Vip extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vip, null);
		AppManager.getInstance().register((Activity) getActivity());
		view.findViewById(R.id.TvOneMonthBuy).setOnClickListener(ClickEvent);
		view.findViewById(R.id.TvThreeMonthBuy).setOnClickListener(ClickEvent);
		view.findViewById(R.id.TvOnYearBuy).setOnClickListener(ClickEvent);
		return view;
	}

	/**
	 * Only the one-month and three-month views are tested by id; any other view falls to the
	 * one-year branch.
	 */
	private View.OnClickListener ClickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			if (v.getId() == R.id.TvOneMonthBuy) {
				intent.putExtra("Name", "VIP会员（1个月）");
				// Prices are stored as int extras, so the receiver reads them with an int getter.
				intent.putExtra("Price", 99);
				intent.putExtra("BuyType", "H1");
			} else if (v.getId() == R.id.TvThreeMonthBuy) {
				intent.putExtra("Name", "VIP会员（3个月）");
				intent.putExtra("Price", 199);
				intent.putExtra("BuyType", "H2");
			} else {
				intent.putExtra("Name", "VIP会员（1年）");
				intent.putExtra("Price", 299);
				intent.putExtra("BuyType", "H3");
			}
			// Set after the branch, so every plan carries the same "BuySort" value.
			intent.putExtra("BuySort", "P");
			intent.setClass(getActivity(), MemberOrder.class);
			startActivity(intent);
		}
	};
}
