/*
 * Shows a web page whose address comes from the launching intent's "Url" extra, titles it from the
 * stored sex preference, and lets the page's script open an Alert screen. onCreate registers the
 * activity with ActivityStack, then reads the extra before building the view, because InitView
 * loads whatever Url holds. Each helper and handler catches its exceptions and passes them to
 * ErrorReporter instead of letting them escape.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WebViewCharm extends Activity {
	
	private ErrorReporter errorNotifier = new ErrorReporter();
	private UserPreferences userPrefs = new UserPreferences(this, "UserInfo");
	private WebView WvAd;
	private TextView TvTitle;
	/**
	 * Stays empty when the intent has no extras or no "Url" key, and that empty value is what
	 * InitView passes to loadUrl.
	 */
	private String Url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewcharm);
		
		ActivityStack.getInstance().addActivity(this);
		
		PostValue();
		InitView();
	}
	
	private void PostValue(){
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				Url = extras.getString("Url","");
			}
		} catch (Exception e) {
			errorNotifier.report(e.toString().trim(), this);
		}
	}
	
	private void InitView() {
		try {
			
			WvAd = (WebView)findViewById(R.id.WvAd);
			TvTitle = (TextView)findViewById(R.id.TvTitle);
			
			// "1" selects the men's title, "2" the women's, and any other value leaves the title
			// blank.
			if(userPrefs.getSex().equals("1")){
				TvTitle.setText(getString(R.string.MyCharmMen));
			} else if (userPrefs.getSex().equals("2")) {
				TvTitle.setText(getString(R.string.MyCharmWomen));
			} else{
				TvTitle.setText("");
			}
			
			WvAd.getSettings().setJavaScriptEnabled(true);
			WvAd.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			WvAd.setWebViewClient(new WebViewClient() {
				
				@Override
				public final boolean shouldOverrideUrlLoading(WebView view, String url) {
	                // Returning true for every navigation stops the WebView from following links,
	                // so only the explicit loadUrl calls in this class change the page.
	                return true;
	            }
				
				@Override
				public final void onPageStarted(WebView view, String url, Bitmap favicon) {
	                super.onPageStarted(view, url, favicon);
	            }
	
				@Override
	            public final void onPageFinished(WebView view, String url) {
	                super.onPageFinished(view, url);
	            }
	
				@Override
	            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	            	// Show the bundled loading page when the remote page fails
	            	view.loadUrl("file:///android_asset/jiazai.html");
	            }
			});
			
			WvAd.loadUrl(Url);
			// Exposed to page script under the name "myjs", so the page calls
			// myjs.runOnAndroidJavaScript(text) to reach RunJavaScript.
			WvAd.addJavascriptInterface(new RunJavaScript(), "myjs");
		} catch (Exception e) {
			errorNotifier.report(e.toString().trim(), this);
		}
	}
	
	public class RunJavaScript{
		@JavascriptInterface
		public void runOnAndroidJavaScript(String styleString) {
			try{
				Intent intent1 = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putString("StyleID", "2");
				bundle1.putString("StyleString", styleString);
				intent1.putExtras(bundle1);
				intent1.setClass(WebViewCharm.this, Alert.class);
				startActivity(intent1);
			} catch (Exception e) {
				errorNotifier.report(e.toString(),WebViewCharm.this);
			}
		}
	}

	public void ClickEvent(View V){
		try {
			switch (V.getId()) {
			// Only the back button's id is handled; clicks from any other view do nothing.
			case R.id.IbBack:
				finish();
				break;
			}
		} catch (Exception e) {
			errorNotifier.report(e.toString().trim(), this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
		} catch (Exception e) {
			errorNotifier.report(e.toString(), this);
			return super.onKeyDown(keyCode, event);
		}
		// Back is reported as consumed once finish has run, while other keys fall through to
		// default handling; the catch path also defers to the default.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
