/*
 * Displays a bundled HTML page from the app's assets in a WebView, under a title taken from
 * RuleTrip. InitView configures the WebView and loads the page, and both the TvBack view and the
 * Back key close the screen. Link navigation inside the page is blocked, and a load error switches
 * the view to a second asset page.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class DiamondRule extends Activity {
    private ErrorReporter exceptionReporter = new ErrorReporter();
    private TextView Title;
    private WebView WvAd;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diamondrule);
        ActivityStack.getInstance().addActivity(this);
        InitView();
    }

    /**
     * JavaScript is enabled and allowed to open windows. The WebViewClient is set before loadUrl,
     * so its overrides already apply to the first page.
     */
    private void InitView() {
        try {
            Title = (TextView) findViewById(R.id.Title);
            Title.setText(getString(R.string.RuleTrip));

            WvAd = (WebView) findViewById(R.id.WvAd);
            WvAd.getSettings().setJavaScriptEnabled(true);
            WvAd.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            WvAd.setWebViewClient(new WebViewClient() {
                // Returning true tells the WebView that the app has handled the URL, so a clicked
                // link neither loads in the view nor goes to another app.
                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 不打开任何链接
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

                // Called when a load fails; the view then loads the local jiazai.html asset in
                // place of the failed page.
                @Override
                public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    view.loadUrl("file:///android_asset/jiazai.html");
                }
            });
            WvAd.loadUrl("file:///android_asset/guize.html");
        } catch (Exception e) {
            exceptionReporter.report(e.toString().trim(), this);
        }
    }

    /**
     * Only the TvBack id is handled, and it finishes without starting another screen.
     */
    public void ClickEvent(View view) {
        try {
            if (view.getId() == R.id.TvBack) {
                finish();
            }
        } catch (Exception e) {
            exceptionReporter.report(e.toString().trim(), this);
        }
    }

    /**
     * Back finishes the screen and is consumed. Other keys, and Back if finish() throws, get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                finish();
            } catch (Exception e) {
                exceptionReporter.report(e.toString(), this);
                return super.onKeyDown(keyCode, event);
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
