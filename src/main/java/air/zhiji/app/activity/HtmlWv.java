/*
 * Generic in-app page viewer: it is started with ColumnName and Url extras, shows ColumnName as
 * the title and loads Url into a WebView with JavaScript, DOM storage and an app-private cache.
 * onCreate calls InitView, PostValue and BindingWv in that order because binding needs both the
 * views and the extras. Back, whether the key or the IbBack control, finishes the activity.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.AppManager;
import air.zhiji.app.function.ErrorReporter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class HtmlWv extends Activity {

	private ErrorReporter errorReporter = new ErrorReporter();
	private WebView Wv;
	private TextView TvColumnName;
	/**
	 * Empty defaults mean a launch without extras shows a blank title and loads an empty URL
	 * rather than passing null.
	 */
	private String ColumnName = "";
	private String Url = "";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html);
		// 管理当前所有运行的Activity····最后退出的方式
		AppManager.getInstance().register(this);
		InitView();
		PostValue();
		BindingWv();
	}

	private void InitView() {
		try {
			TvColumnName = (TextView) this.findViewById(R.id.TvColumnName);
			Wv = (WebView) this.findViewById(R.id.Wv);
			// Below KitKat images are held back while the page loads and switched on only when
			// progress reaches 100, so text appears first; KitKat and later load images at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断SDK版本号，4.4表示SDK版本号
				Wv.getSettings().setLoadsImagesAutomatically(true);
			}else{
				Wv.getSettings().setLoadsImagesAutomatically(false);
				Wv.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						if (newProgress == 100) {
							view.getSettings().setLoadsImagesAutomatically(true);
						}
					}
				});
			}
			Wv.setVerticalScrollbarOverlay(true);
			Wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			Wv.getSettings().setBuiltInZoomControls(false);
			Wv.getSettings().setSupportZoom(false);
			Wv.getSettings().setDisplayZoomControls(false);
			Wv.getSettings().setSupportZoom(true);
			Wv.getSettings().setJavaScriptEnabled(true);
			Wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			Wv.getSettings().setDatabaseEnabled(true); // 打开js数据库存储监听
			Wv.getSettings().setDomStorageEnabled(true);
			// 设置数据库和缓存路径以及开启
			Wv.getSettings().setAppCacheMaxSize(8L);
			Wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			Wv.getSettings().setAllowFileAccess(true);
			// getDir with mode 0 (MODE_PRIVATE) creates or reuses an app-private directory, which
			// then becomes the WebView's app cache path.
			String dbPath = this.getApplicationContext().getDir("cache", 0)
					.getPath();
			Wv.getSettings().setAppCachePath(dbPath);
			Wv.getSettings().setAppCacheEnabled(true);
		} catch (Exception e) {
			errorReporter.report(
					e.toString().trim(), this);
		}
	}

	private void PostValue() {
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Missing keys fall back to empty strings, so partial extras still leave both
				// fields non-null.
				ColumnName = extras.getString("ColumnName", "");
				Url = extras.getString("Url", "");
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),
					this);
		}
	}

	private void BindingWv() {
		try {
			TvColumnName.setText(ColumnName);
			Wv.loadUrl(Url);
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),
					this);
		}
	}

	/**
	 * Public with a single View parameter, the shape android:onClick handlers need; only IbBack
	 * has an effect.
	 */
	public void ClickEvent(View v) {
		try {
			if (v.getId() == R.id.IbBack) {
				this.finish();
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),
					this);
		}
	}

	/**
	 * Back finishes the page, and default handling runs only if finish throws. Every other key is
	 * passed to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的是否为返回键
			try {
				this.finish();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(),
						this);
				return super.onKeyDown(keyCode, event);
			}
		}
		// After a successful finish the back event is reported as consumed; every other key gets
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
