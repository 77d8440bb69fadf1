/*
 * Loads Title, Content and Url from the extras once. The WeChat and QQ buttons each register a
 * share handler, check that the client app is installed, then hand a plain-text send intent to
 * that package. The copy button puts Url on the clipboard.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.ToastUtil;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 分享链接：shows Title, Content and Url and passes them to WeChat or QQ when the client is
 * installed, or copies Url.
 */
public class ShareLink extends Activity {

	private ErrorReporter errorReporter = new ErrorReporter();
	/**
	 * These stay empty when the extras are missing, so the shared text still has its two line
	 * breaks.
	 */
	private String Title = "", Content = "", Url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharelink);
		ActivityStack.getInstance().addActivity(this);
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				Title = bundle.getString("Title", "");
				Content = bundle.getString("Content", "");
				Url = bundle.getString("Url", "");
			}
			((TextView) findViewById(R.id.TvTitle)).setText(Title);
			((TextView) findViewById(R.id.TvContent)).setText(Content);
			((TextView) findViewById(R.id.TvUrl)).setText(Url);
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	// 发送到已安装的客户端
	private void Send(String Package) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// All three values go into one text, one per line: Title "A", Content "B" and Url "C" give
		// A, B and C on three lines.
		intent.putExtra(Intent.EXTRA_TEXT, Title + "\n" + Content + "\n" + Url);
		// Setting the package targets that one app without a chooser. startActivity throws if
		// nothing matches, which ClickEvent reports, and the page then stays open.
		intent.setPackage(Package);
		startActivity(intent);
		finish();
	}

	public void ClickEvent(View v) {
		try {
			if (v.getId() == R.id.TvWeixin) {
				UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
				wxHandler.addToSocialSDK();
				// Sending is tried only when the handler reports the client as installed;
				// otherwise a toast is shown and the page stays open.
				if (wxHandler.isClientInstalled()) {
					Send("com.tencent.mm");
				} else {
					ToastUtil.show(this, getString(R.string.ShareWeiXinNoSetup), Gravity.BOTTOM, 0, 0);
				}
			} else if (v.getId() == R.id.TvQq) {
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
				qqSsoHandler.addToSocialSDK();
				if (qqSsoHandler.isClientInstalled()) {
					Send("com.tencent.mobileqq");
				} else {
					ToastUtil.show(this, getString(R.string.ShareQQNoSetup), Gravity.BOTTOM, 0, 0);
				}
			} else if (v.getId() == R.id.TvCopy) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Only Url is copied, not Title or Content.
				cmb.setPrimaryClip(ClipData.newPlainText("Url", Url));
				ToastUtil.show(this, getString(R.string.CopySuccessful), Gravity.BOTTOM, 0, 0);
				finish();
			} else if (v.getId() == R.id.TvCancel) {
				finish();
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}
}
