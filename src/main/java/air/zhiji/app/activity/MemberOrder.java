/*
 * Reads the plan's name, price, sort and type from the extras once, and on TvBuy buys the item
 * named by joining sort and type.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.AppManager;
import air.zhiji.app.function.ErrorReporter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import zhiji.billing.Billing;

/**
 * 确认订单：shows the plan Name and Price (DiamondVip, Vip); paying goes to the store's billing
 * with BuySort and BuyType; an unpaid answer changes nothing.
 */
public class MemberOrder extends Activity {

	private ErrorReporter errorReporter = new ErrorReporter();
	/**
	 * These stay empty when no extras were passed.
	 */
	private String BuyType = "", BuySort = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberorder);
		AppManager.getInstance().register(this);
		try {
			Bundle bundle = getIntent().getExtras();
			// Price is read as an int and shown after the yuan sign, so a missing Price shows ￥0.
			if (bundle != null) {
				((TextView) findViewById(R.id.TvName)).setText(bundle.getString("Name", ""));
				((TextView) findViewById(R.id.TvPrice)).setText("￥" + bundle.getInt("Price", 0));
				BuyType = bundle.getString("BuyType", "");
				BuySort = bundle.getString("BuySort", "");
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	public void ClickEvent(View v) {
		if (v.getId() == R.id.TvBack) {
			finish();
		} else if (v.getId() == R.id.TvBuy) {
			// The item is BuySort followed by BuyType, so sort "A" and type "1" buy "A1". A failed
			// purchase only shows a toast.
			if (!Billing.purchase(BuySort + BuyType)) {
				Toast.makeText(this, "未支付", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
