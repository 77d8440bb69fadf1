/*
 * Shows the user's membership status: a level icon and label chosen from the stored VIP level and
 * sex, remaining days computed from the stored last-valid date, and an xb value fetched from the
 * server, plus the province banner and links to membership pages. onCreate builds the views and
 * binds stored data at once, then ReadDataThread posts the member number to the server off the
 * main thread. ReadData turns the reply into a message code, and messageHandler, running on the
 * main thread, writes xb into TvXb and rebinds. JsonInfoObject is the state shared between them:
 * written on the worker thread before the message is sent, read only when code 4 arrives.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.AppManager;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpHelper;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.function.UserUtils;
import air.zhiji.app.model.UserPreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MemberServer extends Activity {

	private JSONObject JsonInfoObject;
	private ErrorReporter errorReporter = new ErrorReporter();
	/**
	 * These fields are built during construction with this as the context, before onCreate runs.
	 */
	private UserUtils userUtils = new UserUtils(this);
	private UserPreferences userInfoStore = new UserPreferences(this, "UserInfo");
	private HttpHelper httpHelper = new HttpHelper(this);
	private TextView TvDay,TvLevel,TvXb;
	private ImageView LevelImg;
	private WebView Wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberserver);
		// 管理当前所有运行的Activity····最后退出的方式
		AppManager.getInstance().register(this);
		// InitView ends by calling BindingData, so the stored level and days show before the
		// network reply arrives.
		InitView();
		// 读取数据
		new ReadDataThread().start();
	}
	
	/**
	 * onResume also runs right after onCreate, so a fresh launch starts two fetches, and each
	 * return to the page starts another, refreshing the value.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 读取数据
		new ReadDataThread().start();
	}

	private void InitView() {
		try {
			//隐藏软键盘
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			TvDay = (TextView) findViewById(R.id.TvDay);
			LevelImg = (ImageView) findViewById(R.id.LevelImg);
			TvLevel = (TextView) findViewById(R.id.TvLevel);
			TvXb = (TextView) findViewById(R.id.TvXb);	
			// 加载条幅地址
			Wv = (WebView) findViewById(R.id.Wv);
			Wv.getSettings().setJavaScriptEnabled(true);
			Wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

			Wv.setWebViewClient(new WebViewClient() {
				// Returning true swallows every navigation, so the banner stays on its first page.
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
			Wv.loadUrl("http://www2.vipmatch.example/app/bottom.asp?province_name="
					+ userUtils.encodeProvince(userInfoStore.getProvince()));
			BindingData();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),
					this);
		}
	}
	//绑定数据
	private void BindingData() {
		try {
			// 日期基本计算
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			if (!userInfoStore.getLastValidTime().equals("")) {
				// Today's date is formatted and parsed back so it drops the time of day, matching
				// the date-only stored value; UserUtils.daysBetween then gives the count, which is
				// shown only when positive, and TvDay is cleared otherwise.
				if (userUtils.daysBetween(sDateFormat1.parse(userInfoStore
						.getLastValidTime()), sDateFormat.parse(sDateFormat
						.format(new Date(System.currentTimeMillis())))) > 0) {
					TvDay.setText(String.format(
							getString(R.string.SurplusDays),
							String.valueOf(userUtils.daysBetween(
									sDateFormat1.parse(userInfoStore
											.getLastValidTime()),
									sDateFormat.parse(sDateFormat
											.format(new Date(System
													.currentTimeMillis())))))));
				} else {
					TvDay.setText("");
				}
			}
			// Levels are exact strings: "0" ordinary, "01" VIP, "02" diamond VIP; any other value
			// leaves icon and labels untouched. Sex "1" picks the male icon and any other value
			// the female one, so level "02" with sex "2" shows diamonds_vip_wom with the gold
			// label.
			if (userInfoStore.getVipLevel().equals("0")) {
				if (userInfoStore.getSex().equals("1")) {
					LevelImg.setBackgroundResource(R.drawable.ordinary_vip_man);
				} else {
					LevelImg.setBackgroundResource(R.drawable.ordinary_vip_wom);
				}
				TvLevel.setText("普通会员");
				TvLevel.setTextColor(Color.parseColor("#666666"));
				TvXb.setTextColor(Color.parseColor("#999999"));
				TvXb.setTextSize(12);
			} else if (userInfoStore.getVipLevel().equals("01")) {
				if (userInfoStore.getSex().equals("1")) {
					LevelImg.setBackgroundResource(R.drawable.crown_vip_man);
				} else {
					LevelImg.setBackgroundResource(R.drawable.crown_vip_wom);
				}
				TvLevel.setTextSize(18);
				TvLevel.setText("VIP会员");
				TvLevel.setTextColor(Color.parseColor("#C9161D"));
				TvDay.setTextSize(11);
				TvDay.setTextColor(Color.parseColor("#999999"));
				TvXb.setTextSize(12);
				TvXb.setTextColor(Color.parseColor("#999999"));
			} else if (userInfoStore.getVipLevel().equals("02")) {
				if (userInfoStore.getSex().equals("1")) {
					LevelImg.setBackgroundResource(R.drawable.diamonds_vip_man);
				} else {
					LevelImg.setBackgroundResource(R.drawable.diamonds_vip_wom);
				}
				TvLevel.setTextSize(18);
				TvLevel.setText("钻石VIP会员");
				TvLevel.setTextColor(Color.parseColor("#cba439"));
				TvDay.setTextSize(11);
				TvDay.setTextColor(Color.parseColor("#999999"));
				TvXb.setTextSize(12);
				TvXb.setTextColor(Color.parseColor("#999999"));
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),
					this);
		}		
	}
	// 读取数据
	private void ReadData() {
		try {
			// 1代表返回结果为0，2代表服务器返回500，3代表没搜索到结果，4代表搜索到结果
			Message message = new Message();
			String httpUrl = new UrlPara().JNIGetXb();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no", userInfoStore
					.getMemberNo()));
			// This runs on the worker thread; the plain replies "0" and "500" are checked before
			// parsing because neither is a JSON object.
			String sResult = httpHelper.post(params, httpUrl, "UTF-8", 0);
			if (sResult.equals("0")) {
				message.what = 1;
			} else if (sResult.equals("500")) {
				message.what = 2;
			} else {
				// 解析JSON格式的数据
				JSONObject jo = new JSONObject(sResult);
				JSONObject json_state_jo = (JSONObject) jo.get("state");
				// code 0代表没搜索到结果
				String code = json_state_jo.getString("code").toString()
						.trim();
				String msg = json_state_jo.getString("msg").toString().trim();
				// A state code of "0" means no result; any other code takes the data object.
				if (code.equals("0")) {
					// 没有搜索到结果
					message.what = 3;
				} else {
					// 获取数据集
					JsonInfoObject = (JSONObject) jo.get("data");
					message.what = 4;
				}
			}
			// If any step above throws, no message is sent and the screen keeps its earlier
			// values.
			messageHandler.sendMessage(message);
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),
					this);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Only code 4 changes the screen; codes -1 to 3 are received and ignored.
				if (msg.what == -1) {
				} else if (msg.what == 0) {
				} else if (msg.what == 1) {
				} else if (msg.what == 2) {
				} else if (msg.what == 3) {
				} else if (msg.what == 4) {
					// 4代表搜索到结果
					TvXb.setText(String.format(getString(R.string.Xb),JsonInfoObject.getString("xb").toString().trim()));
					BindingData();
				}
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(),
						MemberServer.this);
			}
		}
	};

	public void ClickEvent(View v) {
		try {
			// Any of these three controls opens the MemberOpen purchase tabs.
			if (v.getId() == R.id.OpenMemberLayout
					|| v.getId() == R.id.TvServicerMember
					|| v.getId() == R.id.TvOpenMember) {
				Intent intent = new Intent(MemberServer.this, MemberOpen.class);
				startActivity(intent);
			} else {
				// Feature rows reuse HtmlWv with the same ColumnName and Url keys and asset pages
				// as DiamondVip, under different titles.
				if (v.getId() == R.id.RecommendLayout) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("ColumnName", "每天更多可联系人");
					bundle.putString("Url",
							"file:///android_asset/contact_person.html");
					intent.putExtras(bundle);
					intent.setClass(MemberServer.this, HtmlWv.class);
					startActivity(intent);
				} else if (v.getId() == R.id.VipLayout) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("ColumnName", "尊贵身份标识");
					bundle.putString("Url",
							"file:///android_asset/identity_label.html");
					intent.putExtras(bundle);
					intent.setClass(MemberServer.this, HtmlWv.class);
					startActivity(intent);
				} else if (v.getId() == R.id.HeadImgLayout) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("ColumnName", "头像优先审核特权");
					bundle.putString("Url",
							"file:///android_asset/head_portrait.html");
					intent.putExtras(bundle);
					intent.setClass(MemberServer.this, HtmlWv.class);
					startActivity(intent);
				} else if (v.getId() == R.id.VipServerLayout) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("ColumnName", "VIP客户服务特权");
					bundle.putString("Url", "file:///android_asset/vipserver.html");
					intent.putExtras(bundle);
					intent.setClass(MemberServer.this, HtmlWv.class);
					startActivity(intent);
				} else if (v.getId() == R.id.TvBack) {
					MemberServer.this.finish();
				}
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),
					MemberServer.this);
		}
	}

	/**
	 * Back finishes the page, and default handling runs only if finish throws. Every other key is
	 * passed to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的是否为返回键
			try {
				MemberServer.this.finish();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(),
						MemberServer.this);
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 读取数据线程类
	class ReadDataThread extends Thread {
		public void run() {
			try {
				// The fetch runs here, off the main thread, because Android rejects network calls
				// on the main thread.
				ReadData();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(),
						MemberServer.this);
			}
			super.run();
		}
	}
}
