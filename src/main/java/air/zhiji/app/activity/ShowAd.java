/*
 * Shows a title and loads a web page inside the app, both taken from the launching intent's
 * "Title" and "Url" extras, which default to empty strings when absent. The activity registers
 * itself with ActivityStack on creation and closes when the back view is tapped.
 */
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

/**
 * 广告页：shows the page Url under the title Title; links open in the same view.
 */
public class ShowAd extends Activity {

	private ErrorReporter errorReporter = new ErrorReporter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showad);
		ActivityStack.getInstance().addActivity(this);
		try {
			String Title = "", Url = "";
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				Title = bundle.getString("Title", "");
				Url = bundle.getString("Url", "");
			}
			((TextView) findViewById(R.id.TvTitle)).setText(Title);
			WebView Wv = (WebView) findViewById(R.id.Wv);
			Wv.getSettings().setJavaScriptEnabled(true);
			// A plain WebViewClient keeps followed links loading in this WebView instead of
			// passing them to an external browser.
			Wv.setWebViewClient(new WebViewClient());
			Wv.loadUrl(Url);
		} catch (Exception e) {
			// Any failure during setup, such as a missing view, is handed to ErrorReporter instead
			// of ending the activity.
			errorReporter.report(e.toString().trim(), this);
		}
	}

	public void ClickEvent(View v) {
		if (v.getId() == R.id.TvBack) {
			finish();
		}
	}
}
