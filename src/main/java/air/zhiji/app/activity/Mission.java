/*
 * Shows five reward tasks (head image upload, verify, post a dynamic, like, real-name
 * certification). Each task has a state string in UserPreferences: "0" means not done, "1" means
 * the reward was received, and anything else means it can be claimed. In state "0" a button opens
 * the screen where the task is done; in state "2" StartThread runs two workers. One posts message
 * 0 to show the loading view; the other posts the claim to the server and sends a result code to
 * messageHandler, which updates the UI on the main thread. onResume re-reads every state and, when
 * the static IsUploadHeadImg flag is set, shows the new head image and marks the upload task
 * claimable.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.UpLoadHeadImageService;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.PopMenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Mission extends Activity {

	private ErrorReporter errorHandler = new ErrorReporter(); // 错误处理
	private HttpRequester httpHelper = new HttpRequester(this); // 功能执行
	private UrlPara urlParams = new UrlPara();
	private UserPreferences userInfo = new UserPreferences(this, "UserInfo");
	private MyApplication myApplication;

	private String TipMsg = ""; // 提示文字
	private String ErrorMsg = "";// 错误信息

	/**
	 * Set in onCreate so other code can reach the live screen through a static reference.
	 */
	public static Mission Instance = null;
	/**
	 * Overlay made visible together with the dynamic popup in ClickEvent.
	 */
	public static RelativeLayout alllayout;
	private PopMenu popMenu;
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;

	private ImageButton IbUpLoadSubmit;
	private ImageButton IbVerifySubmit;
	private ImageButton IbDynamicSubmit;
	private ImageButton IbLikeSubmit;
	private ImageButton IbRealSubmit;
	/**
	 * Holds only rows whose T_photo is "1", in the same order as the popup entries, so the popup's
	 * click position indexes this list directly.
	 */
	public static ArrayList<HashMap<String, Object>> DTListItems = new ArrayList<HashMap<String, Object>>();

	/**
	 * Read and reset in onResume; while true, the next resume reloads the head image file from
	 * disk.
	 */
	public static boolean IsUploadHeadImg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mission);

		// 记录当前类
		Mission.Instance = this;
		// 窗口加入到堆中
		ActivityStack.getInstance().addActivity(this);

		// InitView must run here, before onResume, because onResume calls JudgeButton on the
		// button fields it fills.
		InitView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 是否上传了新头像
		if (IsUploadHeadImg) {
			// The path is a plain concatenation ending in member number + "_0001.jpg"; for member
			// 123 the file name is 123_0001.jpg.
			Bitmap bm = ImageUtils.loadBitmapFromFile(myApplication
					.GetRootFilePath()
					+ myApplication.GetFilePath()
					+ myApplication.GetImage()
					+ userInfo.getMemberNo() + "_0001.jpg");

			if (bm != null) {
				// A task already rewarded ("1") is left alone, so uploading again cannot reopen a
				// reward that was already claimed.
				if (!userInfo.getMissionUpload().equals("1")) {
					userInfo.setMissionUpload("2");
				}

				MySelf.HeadImg.setImageBitmap(ImageUtils
						.toRoundedCorners(bm));

				// 发送请求到服务器进行保存数据
				Intent intent = new Intent(Mission.this,
						UpLoadHeadImageService.class);
				// The service started here sends the new head image to the server; this screen
				// does not wait for it.
				startService(intent);

				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
					System.gc();
				}
			}
			// Cleared even when no bitmap loaded, so a missing file is not retried on every
			// resume.
			IsUploadHeadImg = false;
		}

		// 判断按钮是显示哪种状态
		JudgeButton(userInfo.getMissionUpload(), IbUpLoadSubmit);
		// Re-applied on every resume so that state changes made while the screen was paused, such
		// as the upload branch above, show on the buttons.
		JudgeButton(userInfo.getMissionVerify(), IbVerifySubmit);
		JudgeButton(userInfo.getMissionDynamic(), IbDynamicSubmit);
		JudgeButton(userInfo.getMissionLike(), IbLikeSubmit);
		JudgeButton(userInfo.getMissionReal(), IbRealSubmit);
	}

	/**
	 * Binds all views and sets the initial button images; any exception, such as a null state
	 * string, is passed to errorHandler instead of crashing onCreate.
	 */
	private void InitView() {
		try {
			// 读取配置项
			myApplication = (MyApplication) this.getApplicationContext();

			popMenu = new PopMenu(this);
			alllayout = (RelativeLayout) findViewById(R.id.alllayout);
			RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
			IvLoading = (ImageView) findViewById(R.id.IvLoading);
			TvText = (TextView) findViewById(R.id.TvText);
			IbUpLoadSubmit = (ImageButton) findViewById(R.id.IbUpLoadSubmit);
			IbVerifySubmit = (ImageButton) findViewById(R.id.IbVerifySubmit);
			IbDynamicSubmit = (ImageButton) findViewById(R.id.IbDynamicSubmit);
			IbLikeSubmit = (ImageButton) findViewById(R.id.IbLikeSubmit);
			IbRealSubmit = (ImageButton) findViewById(R.id.IbRealSubmit);

			// 判断按钮是显示哪种状态
			JudgeButton(userInfo.getMissionUpload(), IbUpLoadSubmit);
			JudgeButton(userInfo.getMissionVerify(), IbVerifySubmit);
			JudgeButton(userInfo.getMissionDynamic(), IbDynamicSubmit);
			JudgeButton(userInfo.getMissionLike(), IbLikeSubmit);
			JudgeButton(userInfo.getMissionReal(), IbRealSubmit);

		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}

	// 刷新当前页面
	public void refresh() {
		// Calls onCreate again on this same instance, which re-inflates the layout, adds the
		// activity to ActivityStack again and rebinds every view.
		onCreate(null);
	}

	/**
	 * rw is the task id sent to the server (1 upload, 2 verify, 3 dynamic, 4 like, 5 real) and
	 * diamonds_num is the reward amount: "2" for each task except real, which sends "30".
	 */
	private void StartThread(String rw, String diamonds_num) {
		try {
			// 开始执行发送前的提示线程
			SendStartTipThread sst = new SendStartTipThread();
			sst.start();
			ReadDataThread rdt = new ReadDataThread(rw, diamonds_num);
			rdt.start();
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}

	/**
	 * "0" shows the submit image, "1" the received image, and any other value the claim image; a
	 * null state throws inside the try and is only reported.
	 */
	private void JudgeButton(String state, ImageButton btn) {
		try {
			if (state.equals("0")) {
				btn.setBackgroundResource(R.drawable.btn_mission_submit);
			} else if (state.equals("1")) {
				btn.setBackgroundResource(R.drawable.have_receive);
			} else {
				btn.setBackgroundResource(R.drawable.btn_mission_get);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}

	// 返钻石
	private void ReadData(String rw, String diamonds_num) {
		// Runs on ReadDataThread. It posts member_no, rw, diamonds_num and a signature of the
		// member number, then turns the reply into one handler message.
		try {
			Message msg = new Message();
			// 请求路径
			String path = urlParams.JNIGetMissionDiamond();
			// 建立请求参数
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no", userInfo
					.getMemberNo()));
			params.add(new BasicNameValuePair("rw", rw));
			params.add(new BasicNameValuePair("diamonds_num", diamonds_num));
			// 设置签名
			params.add(new BasicNameValuePair("str", RequestSigner
					.sign(userInfo.getMemberNo())));
			String data = httpHelper.httpPost(params, path, "UTF-8");

			// A reply of "0" only hides the loading view (1). "500" hides it and closes the screen
			// (2). Any other reply is parsed as JSON: state.code "0" is a refusal shown with
			// state.msg (3), and any other code is success (4).
			if (data.equals("0")) {
				msg.what = 1;
			} else if (data.equals("500")) {
				msg.what = 2;
			} else {
				JSONObject jsonObject = new JSONObject(data);
				JSONObject stateobject = (JSONObject) jsonObject.get("state");

				String code = stateobject.getString("code").toString().trim();
				String error_msg = stateobject.getString("msg").toString()
						.trim();

				if (code.equals("0")) {
					msg.what = 3;
					// ErrorMsg is written on this worker thread before sendMessage, so the handler
					// reads the new text when it handles code 3.
					ErrorMsg = error_msg;
				} else {
					msg.obj = rw;
					// The count travels as an int in arg1, for example "30" becomes 30, and the
					// handler turns it back into the string "30".
					msg.arg1 = Integer.valueOf(diamonds_num);
					msg.what = 4;
				}
			}
			// 输送消息
			messageHandler.sendMessage(msg);
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
			// Sending 1 on any failure, including bad JSON, hides the loading view so the spinner
			// does not stay up.
			messageHandler.sendEmptyMessage(1);
		}
	}

	// 按钮事件
	public void ClickEvent(View v) {
		try {
			if (v.getId() == R.id.IbBack) {
				finish();
			} else if (v.getId() == R.id.IbUpLoadSubmit) {
				if (userInfo.getMissionUpload().equals("0")) {
					Intent intent = new Intent();
					intent.setClass(this, HeadImageList.class);
					startActivityForResult(intent, 100);
				} else if (userInfo.getMissionUpload().equals("2")) {
					StartThread("1", "2");
				}
			} else if (v.getId() == R.id.IbVerifySubmit) {

				if (userInfo.getMissionVerify().equals("0")) {
					Intent intent = new Intent();
					intent.setClass(this, ApproveMobile.class);
					startActivity(intent);
				} else if (userInfo.getMissionVerify().equals("2")) {
					StartThread("2", "2");
				}
			} else if (v.getId() == R.id.IbDynamicSubmit) {

				if (userInfo.getMissionDynamic().equals("0")) {
					SocialDataStore pstore = new SocialDataStore(this);
					// Cleared before refilling so that popup positions never point at rows left
					// over from an earlier click.
					DTListItems.clear();
					ArrayList<HashMap<String, Object>> listItems = pstore
							.queryDtbtList("");
					// With no rows at all, or no row whose T_photo is "1", the Issue screen opens
					// directly with TypeValue "1".
					if (listItems.size() > 0) {
						for (int i = 0; i < listItems.size(); i++) {
							if (listItems.get(i).get("T_photo").toString()
									.equals("1")) {
								DTListItems.add(listItems.get(i));
							}
						}

						if (DTListItems.size() > 0) {
							// Old entries are removed first; each label comes from the row's T_ad
							// value, in DTListItems order.
							popMenu.delItems();
							for (int i = 0; i < DTListItems.size(); i++) {
								popMenu.addItem(DTListItems.get(i).get("T_ad")
										.toString());
							}
							popMenu.setOnItemClickListener(popmenuItemClickListener);
							popMenu.showAsDropDown(v, 2);
							alllayout.setVisibility(View.VISIBLE);

						} else {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("TypeValue", "1");
							intent.putExtras(bundle);
							intent.setClass(this, Issue.class);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("TypeValue", "1");
						intent.putExtras(bundle);
						intent.setClass(this, Issue.class);
						startActivity(intent);
					}
				} else if (userInfo.getMissionDynamic().equals("2")) {
					StartThread("3", "2");
				}
			} else if (v.getId() == R.id.IbLikeSubmit) {

				if (userInfo.getMissionLike().equals("0")) {
					// Set before starting Column so that it opens on tab index 1; this screen then
					// finishes instead of staying on the stack.
					Column.TrueTabPos = 1;
					Intent intent = new Intent();
					intent.setClass(this, Column.class);
					startActivity(intent);
					finish();
				} else if (userInfo.getMissionLike().equals("2")) {
					StartThread("4", "2");
				}
			} else if (v.getId() == R.id.IbRealSubmit) {

				if (userInfo.getMissionReal().equals("0")) {
					Intent intent = new Intent();
					// IsReal "1" opens the WX certification screen; any other value opens the info
					// certification screen.
					if (userInfo.getIsReal().equals("1")) {
						intent.setClass(this, MemberCertificationWX.class);
					} else {
						intent.setClass(this, MemberCertificationInfo.class);
					}
					startActivity(intent);
				} else if (userInfo.getMissionReal().equals("2")) {
					StartThread("5", "30");
				}
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}

	/**
	 * true shows the overlay at full alpha with the text and starts the animation at once; false
	 * hides it 500 ms later through messageHandler, so even a fast reply leaves the spinner
	 * visible briefly.
	 */
	private void LoadingTip(Boolean IsTrue, String Text) {
		try {
			if (IsTrue) {
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(Text);
				LoadingAnimator.start(IvLoading);
			} else {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				messageHandler.postDelayed(runnable, 500);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}

	/***************************** 弹出选项点击事件 *****************************/
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// position is valid because the popup items were added in DTListItems order and the
			// list is not changed while the popup is shown.
			String T_id = DTListItems.get(position).get("T_id").toString();
			String T_name = DTListItems.get(position).get("T_name").toString();
			String T_describe = DTListItems.get(position).get("T_describe")
					.toString();
			String T_photo = DTListItems.get(position).get("T_photo")
					.toString();

			String TypeValue = "0";
			if (T_photo.equals("1"))
				TypeValue = "1";

			// 静态声明意图
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("TypeValue", TypeValue);
			bundle.putString("T_id", T_id);
			bundle.putString("T_name", T_name);
			bundle.putString("T_describe", T_describe);
			intent.putExtras(bundle);
			intent.setClass(Mission.this, Issue.class);
			startActivity(intent);
			popMenu.dismiss();
		}
	};

	// 发送前而先开启的线程
	final class SendStartTipThread extends Thread {
		/**
		 * Only posts message 0; the handler does the UI work, because views must not be touched
		 * from this thread.
		 */
		public void run() {
			try {
				Message msg = new Message();
				msg.what = 0;
				messageHandler.sendMessage(msg);
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), Mission.this);
			}
		}
	}

	// 读取数据的线程
	final class ReadDataThread extends Thread {
		/**
		 * Copies of the StartThread arguments, kept so that run can pass them to ReadData.
		 */
		String rw = "", diamonds_num = "";

		ReadDataThread(String rw, String diamonds_num) {
			this.rw = rw;
			this.diamonds_num = diamonds_num;
		}

		@Override
		public void run() {
			try {
				// ReadData catches and reports its own exceptions, so this catch only sees errors
				// thrown outside it.
				ReadData(rw, diamonds_num);
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), Mission.this);
			}
			super.run();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			try {
				// 发送开始提示
				if (msg.what == 0) {
					TipMsg = getString(R.string.SendIngRead);
					LoadingTip(true, TipMsg);
				}
				else if (msg.what == 1) {
					LoadingTip(false, "");
				}
				// 连接服务器异常
				else if (msg.what == 2) {
					TipMsg = getString(R.string.ReadError);
					LoadingTip(false, "");
					// A server error code ("500") hides the loading view and also closes this
					// screen.
					finish();
				}
				// win弹出错误
				else if (msg.what == 3) {
					LoadingTip(false, "");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Alert style "2" shows the server's refusal text stored in ErrorMsg by
					// ReadData.
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", ErrorMsg);
					intent.putExtras(bundle);
					intent.setClass(Mission.this, Alert.class);
					startActivity(intent);
				} else if (msg.what == 4) {
					LoadingTip(false, "");
					// rw comes back from obj and the count from arg1, as ReadData packed them for
					// code 4.
					String rw = String.valueOf(msg.obj);
					String diamonds_num = String.valueOf(msg.arg1);

					// 返钻石成功
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Alert style "22" receives the reward count, for example "2" or "30".
					bundle.putString("StyleID", "22");
					bundle.putString("StyleString", diamonds_num);
					intent.putExtras(bundle);
					intent.setClass(Mission.this, Alert.class);
					startActivity(intent);

					// 按钮无法再点击
					if (rw.equals("1")) {
						// Storing "1" makes JudgeButton show the received image on later resumes,
						// and ClickEvent ignores state "1", so the reward cannot be claimed twice.
						userInfo.setMissionUpload("1");
						IbUpLoadSubmit
								.setBackgroundResource(R.drawable.have_receive);
						IbUpLoadSubmit.setOnClickListener(null);
					} else if (rw.equals("2")) {
						userInfo.setMissionVerify("1");
						IbVerifySubmit
								.setBackgroundResource(R.drawable.have_receive);
						IbVerifySubmit.setOnClickListener(null);
					} else if (rw.equals("3")) {
						userInfo.setMissionDynamic("1");
						IbDynamicSubmit
								.setBackgroundResource(R.drawable.have_receive);
						IbDynamicSubmit.setOnClickListener(null);
					} else if (rw.equals("4")) {
						userInfo.setMissionLike("1");
						IbLikeSubmit
								.setBackgroundResource(R.drawable.have_receive);
						IbLikeSubmit.setOnClickListener(null);
					} else if (rw.equals("5")) {
						userInfo.setMissionReal("1");
						IbRealSubmit
								.setBackgroundResource(R.drawable.have_receive);
						IbRealSubmit.setOnClickListener(null);
					}

				}
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), Mission.this);
			}
		}
	};

}
