/*
 * Shows the diamond VIP membership tab as a fragment. onCreateView inflates the layout and
 * registers the host activity with AppManager. InitView then looks up eight clickable rows, wires
 * them all to the shared ClickEvent listener and loads a province-specific banner into a WebView.
 * Each click builds an Intent whose extras are the contract with the target screen: feature rows
 * open HtmlWv with ColumnName and Url, and the three purchase rows open MemberOrder with Name,
 * Price, BuyType and BuySort. Failures in setup and in clicks are caught and handed to
 * ErrorReporter with the activity context, so they never reach the caller.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.AppManager;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.UserUtils;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

@SuppressWarnings("deprecation")
public class DiamondVip extends Fragment {

	private UserPreferences userInfoStore;
	private UserUtils userUtils;
	private ErrorReporter errorReporter = new ErrorReporter();

	private Context Acontext;
	private RelativeLayout DaimondVipLayout, RecommendLayout, VisitLayout,
			PraiseLayout, PriorLayout, TvOneMonthBuy, TvThreeMonthBuy,
			TvOnYearBuy;
	private WebView Wv;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container; MemberOpen adds the returned view to its content container itself.
		View view = inflater.inflate(R.layout.diamondvip, null);
		// Acontext must be set before InitView, because UserUtils, UserPreferences, the click
		// intents and every error report use it.
		Acontext = (Context) getActivity();
		// This runs on every view creation, so a recreated view calls register again for the same
		// activity.
		AppManager.getInstance().register((Activity) Acontext);
		InitView(view);
		return view;
    }
	
	public void InitView(View view) {
		try {
			userUtils = new UserUtils(Acontext);
			userInfoStore = new UserPreferences(Acontext, "UserInfo");
			TvOneMonthBuy = (RelativeLayout) view
					.findViewById(R.id.TvOneMonthBuy);
			TvThreeMonthBuy = (RelativeLayout) view
					.findViewById(R.id.TvThreeMonthBuy);
			TvOnYearBuy = (RelativeLayout) view.findViewById(R.id.TvOnYearBuy);
			RecommendLayout = (RelativeLayout) view
					.findViewById(R.id.RecommendLayout);
			DaimondVipLayout = (RelativeLayout) view
					.findViewById(R.id.DaimondVipLayout);
			VisitLayout = (RelativeLayout) view.findViewById(R.id.VisitLayout);
			PraiseLayout = (RelativeLayout) view
					.findViewById(R.id.PraiseLayout);
			PriorLayout = (RelativeLayout) view.findViewById(R.id.PriorLayout);
			
			// ClickEvent is a field initializer, so it already exists when InitView runs; the
			// listener dispatches by view id, so a row added here also needs a branch there.
			TvOneMonthBuy.setOnClickListener(ClickEvent);
			TvThreeMonthBuy.setOnClickListener(ClickEvent);
			TvOnYearBuy.setOnClickListener(ClickEvent);
			
			DaimondVipLayout.setOnClickListener(ClickEvent);
			RecommendLayout.setOnClickListener(ClickEvent);
			VisitLayout.setOnClickListener(ClickEvent);
			PraiseLayout.setOnClickListener(ClickEvent);
			PriorLayout.setOnClickListener(ClickEvent);

			Wv = (WebView) view.findViewById(R.id.Wv);
			Wv.getSettings().setJavaScriptEnabled(true);
			Wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

			Wv.setWebViewClient(new WebViewClient() {
				// Returning true consumes every navigation the page attempts, so links in the
				// banner never leave the first page.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 拦截链接点击，不进行跳转
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
			});
			// The stored province is encoded by UserUtils before being appended as the
			// province_name query parameter, so the banner content follows the user's province.
			Wv.loadUrl("http://www2.vipmatch.example/app/bottom.asp?province_name="
					+ userUtils.encodeProvince(userInfoStore.getProvince()));
		} catch (Exception e) {
			// Any exception, such as a missing view making setOnClickListener throw, skips the
			// rest of setup, including the banner load; only the trimmed exception text is
			// reported.
			errorReporter.report(e.toString().trim(),
					Acontext);
		}
	}
	/**
	 * One listener shared by all eight rows; it branches on v.getId(), and an id with no branch
	 * does nothing.
	 */
	private View.OnClickListener ClickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				if (v.getId() == R.id.RecommendLayout) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// ColumnName becomes the title and Url the page that HtmlWv loads;
					// HtmlWv.PostValue reads them back under these exact keys.
					bundle.putString("ColumnName", "每天可免费联系100位新联系人");
					bundle.putString("Url",
							"file:///android_asset/contact_person.html");
					intent.putExtras(bundle);
					intent.setClass(Acontext, HtmlWv.class);
					startActivity(intent);
				} else if (v.getId() == R.id.DaimondVipLayout) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("ColumnName", "免费无限量送礼物");
					bundle.putString("Url",
							"file:///android_asset/free_gifts.html");
					intent.putExtras(bundle);
					intent.setClass(Acontext, HtmlWv.class);
					startActivity(intent);
				} else if (v.getId() == R.id.VisitLayout) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("ColumnName", "钻石VIP尊贵身份标识");
					bundle.putString("Url",
							"file:///android_asset/identity_label.html");
					intent.putExtras(bundle);
					intent.setClass(Acontext, HtmlWv.class);
					startActivity(intent);
				} else if (v.getId() == R.id.PraiseLayout) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("ColumnName", "头像优先审核特权");
					bundle.putString("Url",
							"file:///android_asset/head_portrait.html");
					intent.putExtras(bundle);
					intent.setClass(Acontext, HtmlWv.class);
					startActivity(intent);
				} else if (v.getId() == R.id.PriorLayout) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("ColumnName", "钻石VIP客户服务特权");
					bundle.putString("Url", "file:///android_asset/vipserver.html");
					intent.putExtras(bundle);
					intent.setClass(Acontext, HtmlWv.class);
					startActivity(intent);
				} else if (v.getId() == R.id.TvOneMonthBuy) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Purchase rows send a display name, an int price and two codes to
					// MemberOrder; for example the three-month row sends Price 299 with BuyType
					// "H2", and all three rows share BuySort "S".
					bundle.putString("Name", "钻石VIP会员（1个月）");
					bundle.putInt("Price", 199);
					bundle.putString("BuyType", "H1");
					bundle.putString("BuySort", "S");
					intent.putExtras(bundle);
					intent.setClass(Acontext, MemberOrder.class);
					startActivity(intent);
				} else if (v.getId() == R.id.TvThreeMonthBuy) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("Name", "钻石VIP会员（3个月）");
					bundle.putInt("Price", 299);
					bundle.putString("BuyType", "H2");
					bundle.putString("BuySort", "S");
					intent.putExtras(bundle);
					intent.setClass(Acontext, MemberOrder.class);
					startActivity(intent);
				} else if (v.getId() == R.id.TvOnYearBuy) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("Name", "钻石VIP会员（1年）");
					bundle.putInt("Price", 499);
					bundle.putString("BuyType", "H3");
					bundle.putString("BuySort", "S");
					intent.putExtras(bundle);
					intent.setClass(Acontext, MemberOrder.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				// Failures from startActivity, such as a target that cannot be resolved, are
				// reported here instead of crashing the click.
				errorReporter.report(e.toString().trim(),
						Acontext);
			}
		}
	};
}
