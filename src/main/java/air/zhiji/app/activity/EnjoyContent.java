/*
 * Fetches a list of topics for a type passed in the intent extras and hands the chosen topic back
 * to the calling activity. onCreate reads Xtype, finds the views and starts two threads. One posts
 * message 0 to show the overlay. The other runs ReadData, which posts xtype and sends a result
 * code to messageHandler. On success the handler builds rows with NoID, SortID and Content and
 * binds them. A row tap returns those three strings with RESULT_OK and finishes.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.EnjoyContentAdapter;
import air.zhiji.app.function.ActivityCollector;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpPoster;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.UrlPara;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/******************************************************
 * 放松专题列表
 ******************************************************/
@SuppressWarnings("deprecation")
public class EnjoyContent extends Activity {
	private ErrorReporter errorLogger = new ErrorReporter();
	/**
	 * Built in a field initializer with this activity as its context, before onCreate runs.
	 */
	private HttpPoster httpPoster = new HttpPoster(this);
	/**
	 * Per-instance rows, unlike the static list in Enjoy. Each map holds NoID, SortID and Content
	 * strings.
	 */
	private ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
	private ListView LvTopics;
	private JSONArray JsonInfoArray;
	private EnjoyContentAdapter EcAdapter;
	private String TipMsg = "";
	private String ErrorMsg = "";
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;
	/**
	 * Stays "1" when there are no extras or no Xtype key.
	 */
	private String Xtype = "1";

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enjoycontent);
		ActivityCollector.getInstance().add(this);

		// 得到传过来的参数
		PostValue();

		// 初始化控件
		InitView();

		// 启动线程
		StartThread();
	}

	// 得到传过来的参数
	private void PostValue() {
		try {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				Xtype = bundle.getString("Xtype", "1");
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
	}

	// 初始化用户控件
	public void InitView() {
		try {
			LvTopics = (ListView) findViewById(R.id.LvTopics);
			RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
			IvLoading = (ImageView) findViewById(R.id.IvLoading);
			TvText = (TextView) findViewById(R.id.TvText);

			// 列表点击事件
			LvTopics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View vw,
						int pos, long id) {
					// pos indexes ListItems directly, because this list adds no header views. The
					// three values come back to the caller through onActivityResult.
					Intent myIntent = new Intent();
					Bundle bl = new Bundle();
					bl.putString("NoID",
							ListItems.get(pos).get("NoID").toString());
					bl.putString("SortID",
							ListItems.get(pos).get("SortID").toString());
					bl.putString("Content",
							ListItems.get(pos).get("Content").toString());
					myIntent.putExtras(bl);
					setResult(RESULT_OK, myIntent);
					finish();
				}
			});
		} catch (Exception e) {
			errorLogger.report(e.toString(), this);
		}
	}

	// 绑定列表数据
	private void BindingListView() {
		try {
			// 绑定列表
			EcAdapter = new EnjoyContentAdapter(this, ListItems, LvTopics);
			LvTopics.setAdapter(EcAdapter);
		} catch (Exception e) {
			errorLogger.report(e.toString(), this);
		}
	}

	// 启动线程
	private void StartThread() {
		try {
			// 显示读取提示
			SendLoadingThread mSendLoadingThread = new SendLoadingThread();
			mSendLoadingThread.start();

			// 读取主题
			ReadDataThread mReadDataThread = new ReadDataThread();
			mReadDataThread.start();
		} catch (Exception e) {
			errorLogger.report(e.toString(), this);
		}
	}

	// 读取主题
	private void ReadData() {
		// Created outside the try so that the catch can still send it. Any exception turns into
		// code 3 with ErrorMsg set to the ReadError string.
		Message m = new Message();
		try {
			UrlPara urlPara = new UrlPara();
			String url = urlPara.JNIGetEnjoyContent();

			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("xtype", Xtype));
			// The reply "0" means no network and "500" a read error. Other replies are parsed as
			// JSON with a state object.
			String ret = httpPoster.post(param, url, "UTF-8", 0);

			if (ret.equals("0")) {
				m.what = 1; // 无网络提醒
			} else if (ret.equals("500")) {
				m.what = 2; // 读取错误提醒
			} else {
				// 开始解析JSon
				JSONObject jsonObject = new JSONObject(ret);
				JSONObject sObject = (JSONObject) jsonObject.get("state");
				String code = sObject.getString("code").toString().trim();
				String msg = sObject.getString("msg").toString().trim();

				// Code "0" means the request was refused. Any other code leads to reading the data
				// array.
				if (code.equals("0")) {
					m.what = 3; // 参数不全
					ErrorMsg = msg;
				} else {
					JsonInfoArray = jsonObject.getJSONArray("data");

					if (JsonInfoArray.length() > 0)
						m.what = 4; // 读取成功
					else
						m.what = 5; // 无数据
				}
			}
		} catch (Exception e) {
			m.what = 3; // 参数不全
			ErrorMsg = getString(R.string.ReadError);
			errorLogger.report(e.toString().trim(), this);
		}

		// 数据读取的结果
		messageHandler.sendMessage(m);
	}

	// 默认的点击事件
	public void ClickEvent(View src) {
		// Only the IbBack view is handled. Other ids do nothing.
		try {
			// 返回键
			if (src.getId() == R.id.IbBack) {
				finish();
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
	}

	// 载入提示
	private void LoadingTip(Boolean IsShowPro, String Msg) {
		try {
			// 显示等待窗口
			if (IsShowPro) {
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(Msg);
				LoadingAnimator.show(IvLoading);
			} else {
				// 隐藏等待窗口
				Runnable r = new Runnable() {
					@Override
					public void run() {
						RlLoading.setVisibility(View.GONE);
						LoadingAnimator.hide(IvLoading);
					}
				};

				messageHandler.postDelayed(r, 1500);
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
	}

	/******************************************************
	 * 线程
	 ******************************************************/
	// 显示读取提示
	class SendLoadingThread extends Thread {
		@Override
		public void run() {
			try {
				Message m = new Message();
				m.what = 0;
				messageHandler.sendMessage(m);
			} catch (Exception e) {
				errorLogger.report(e.toString(), EnjoyContent.this);
			}
		}
	}

	// 读取主题线程
	class ReadDataThread extends Thread {
		@Override
		public void run() {
			try {
				ReadData();
			} catch (Exception e) {
				errorLogger.report(e.toString(), EnjoyContent.this);
			}
		}
	}

	/******************************************************
	 * 异常处理事件
	 ******************************************************/
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			try {
				// 显示读取提示
				if (m.what == 0) {
					TipMsg = getString(R.string.SendIngRead);
					LoadingTip(true, TipMsg);
				}
				// 读取乐美 无网络提醒
				else if (m.what == 1) {
					// 无网络时保持等待提示
				}
				// 读取乐美 读取错误提醒
				else if (m.what == 2) {
					TipMsg = getString(R.string.ReadError);
					LoadingTip(false, "");
					// Finishes without calling setResult, so the caller receives RESULT_CANCELED.
					finish();
				}
				// 读取乐美 参数不全
				else if (m.what == 3) {
					LoadingTip(false, "");
				}
				// 读取乐美 读取成功
				else if (m.what == 4) {
					LoadingTip(false, "");

					// A row with a missing key stops the loop here. Rows parsed before it are
					// still bound by BindingListView.
					try {
						for (int i = 0; i < JsonInfoArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jsonInfo = (JSONObject) JsonInfoArray
									.opt(i);
							map.put("NoID", jsonInfo.getString("noid")
									.toString());
							map.put("SortID", jsonInfo.getString("sortid")
									.toString());
							map.put("Content", jsonInfo.getString("txtcontent")
									.toString());

							ListItems.add(map);
						}
					} catch (Exception e) {
						errorLogger.report(e.toString(), EnjoyContent.this);
					}

					// 绑定数据
					BindingListView();
				}
				// 读取乐美 无数据
				else if (m.what == 5) {
					LoadingTip(false, "");
				}
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), EnjoyContent.this);
			}
		}
	};
}
