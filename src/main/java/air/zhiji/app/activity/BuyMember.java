package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import zhiji.billing.Billing;

/**
 * 购买页：shows the offer page Url under Title when Url is an http(s) address, else its own offer
 * (the caption in Url, or ServerName and PayFor). Buying, from the button or from a payment link
 * of the page, goes to the store's billing; an unpaid answer changes nothing. BuyDiamond and
 * BuyXb are the same page.
 */
public class BuyMember extends Activity {

	private ErrorReporter errorReporter = new ErrorReporter();
	private String Item = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buymember);
		ActivityStack.getInstance().addActivity(this);
		try {
			String Title = "", Url = "", FromUrl = "", ServerName = "";
			int PayFor = 0;
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				Title = bundle.getString("Title", "");
				Url = bundle.getString("Url", "");
				FromUrl = bundle.getString("FromUrl", "");
				ServerName = bundle.getString("ServerName", "");
				PayFor = bundle.getInt("PayFor", 0);
			}
			Item = getClass().getSimpleName() + "|" + FromUrl + "|" + ServerName;
			((TextView) findViewById(R.id.TvTitle)).setText(Title);
			WebView Wv = (WebView) findViewById(R.id.Wv);
			TextView TvOffer = (TextView) findViewById(R.id.TvOffer);
			if (Url.startsWith("http://") || Url.startsWith("https://")) {
				TvOffer.setVisibility(View.GONE);
				Wv.getSettings().setJavaScriptEnabled(true);
				Wv.setWebViewClient(new WebViewClient() {
					// 支付链接交给商店计费
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (url.startsWith("http://") || url.startsWith("https://")) {
							return false;
						}
						Pay();
						return true;
					}
				});
				Wv.loadUrl(Url);
			} else {
				Wv.setVisibility(View.GONE);
				if (!ServerName.equals("")) {
					TvOffer.setText(ServerName + " " + PayFor);
				} else if (!Url.equals("")) {
					TvOffer.setText(Url);
				}
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	private void Pay() {
		if (!Billing.purchase(Item)) {
			Toast.makeText(this, "未支付", Toast.LENGTH_SHORT).show();
		}
	}

	public void ClickEvent(View v) {
		if (v.getId() == R.id.TvBack) {
			finish();
		} else if (v.getId() == R.id.TvBuy) {
			Pay();
		}
	}
}
