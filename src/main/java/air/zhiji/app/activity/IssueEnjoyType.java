/*
 * Shows a server page in a WebView, with the stored user's sex as a query value, and waits for the
 * page script to call back through a JavaScript bridge named "myjs". When the page calls
 * runOnAndroidJavaScript with two strings, the activity passes them to IssueEnjoy as "Seek" and
 * "Need" extras and finishes itself. The title text is chosen from the same stored sex value.
 * InitView, ClickEvent, Close and the bridge method catch exceptions and send them to
 * ErrorReporter.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityCollector;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class IssueEnjoyType extends Activity {

	private WebView Wv;

	private ErrorReporter errorReporter = new ErrorReporter();

	/**
	 * Preferences stored under "UserInfo"; getSex supplies both the page query value and the title
	 * choice.
	 */
	private UserPreferences userInfoStore = new UserPreferences(this, "UserInfo");

	private TextView TvColumnName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.issueenjoytype);

		ActivityCollector.getInstance().addActivity(this);

		InitView();

	}

	private void InitView() {

		try {

			TvColumnName = (TextView) findViewById(R.id.TvColumnName);
			Wv = (WebView) findViewById(R.id.Wv);

			Wv.getSettings().setJavaScriptEnabled(true);
			Wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			// The console and progress overrides only defer to the superclass. The quota callbacks
			// grant double the requested size, so an estimatedSize of 5 MB is granted 10 MB.
			Wv.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
					return super.onConsoleMessage(consoleMessage);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}

				@Override
				public void onExceededDatabaseQuota(String url,
						String databaseIdentifier, long currentQuota,
						long estimatedSize, long totalUsedQuota,
						WebStorage.QuotaUpdater quotaUpdater) {
					quotaUpdater.updateQuota(estimatedSize * 2);
				}

				@Override
				public void onReachedMaxAppCacheSize(
						long spaceNeeded, long totalUsedQuota,
						WebStorage.QuotaUpdater quotaUpdater) {
					quotaUpdater.updateQuota(spaceNeeded * 2);
				}
			});

			Wv.setWebViewClient(new WebViewClient() {
				// Returning true claims every link navigation without opening it anywhere else, so
				// the shown page never changes by link.
				@Override
				public boolean shouldOverrideUrlLoading(WebView webview,
						String url) {
					// 不在WebView中加载网址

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

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Any load error replaces the view's content with a page bundled in the app's
					// assets.
					view.loadUrl("file:///android_asset/jiazai.html");
				}

			});

			Wv.loadUrl("http://app-host.example/app/fabu_new.asp?sex="
					+ userInfoStore.getSex());

			// Page scripts reach runOnAndroidJavaScript as myjs.runOnAndroidJavaScript(seek,
			// need).
			Wv.addJavascriptInterface(new RunJavaScript(), "myjs");
			
			// Only the exact value "1" selects IssueUnSeek; any other value, including an empty
			// one, selects IssueSeek.
			if (userInfoStore.getSex().equals("1")) {

				TvColumnName.setText(getString(R.string.IssueUnSeek));

			} else {

				TvColumnName.setText(getString(R.string.IssueSeek));

			}

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), IssueEnjoyType.this);
		}

	}

	public void ClickEvent(View v) {

		try {

			switch (v.getId()) {

			// Only the back button is handled; clicks from any other view id fall through and do
			// nothing.
			case R.id.IbBack:

				IssueEnjoyType.this.finish();

				break;

			}

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), IssueEnjoyType.this);
		}

	}

	/**
	 * Bridge object exposed to the page; only methods annotated with JavascriptInterface are
	 * callable from script.
	 */
	public class RunJavaScript {

		@JavascriptInterface
		public void runOnAndroidJavaScript(String Seek, String Need) {

			try {
				// 接收html页面传过来的数据

				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("Seek", Seek);
				bundle.putString("Need", Need);
				it.putExtras(bundle);
				it.setClass(IssueEnjoyType.this, IssueEnjoy.class);
				startActivity(it);

				// Finishing here means that going back from IssueEnjoy skips this page.
				IssueEnjoyType.this.finish();

			} catch (Exception e) {

				errorReporter.report(e.toString(), IssueEnjoyType.this);
			}

		}
	}

	public void Close() {

		try {

			IssueEnjoyType.this.finish();

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), IssueEnjoyType.this);
		}

	}

}
