/*
 * Runs a mobile-number verification screen: the user enters an 11-character number, requests an
 * SMS code, types a 6-character code and submits both to the server. Text and focus listeners set
 * IsMobile and IsCode, and CheckRegister turns the submit button on only when both are true. Each
 * network call runs on its own short-lived thread, which posts an integer code to handler. On the
 * main thread, handler then shows or hides the loading overlay, opens Alert screens and, on
 * success, records the verification and closes the screen. A countdown driven by CountDown on the
 * same handler locks the request button for 60 steps.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 手机验证
 */

public class ApproveMobile extends Activity {
	private EditText UserName, Code;
	private TextView GetCode, CodeError, TvText;
	private ImageButton IbSend, IbRegisterDiamond;
	/**
	 * Holds the member number, sex and diamond-opening flag that the requests and the result
	 * handling read and write.
	 */
	private UserPreferences userInfo = new UserPreferences(this, "UserInfo");
	private ErrorReporter errorHandler = new ErrorReporter();
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private PublicFun publicFun = new PublicFun(this);
	private LinearLayout LayoutMen, LayoutWomen;
	private UrlPara urlParams = new UrlPara();
	private HttpRequester httpClient = new HttpRequester(this);
	/**
	 * Gating flags set by the listeners; the submit button is on only while both are true.
	 */
	private Boolean IsMobile = false, IsCode = false;
	/**
	 * Seconds left before another code may be requested; zero or below means a request is allowed.
	 */
	private int SmsCounDown = 0;
	/**
	 * ErrorMsg is filled by a worker thread just before it posts code 3 and is then shown in the
	 * Alert. TipMsg is set on the UI thread before a loading thread starts and is shown when code
	 * 0 arrives.
	 */
	private String ErrorMsg = "", TipMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approvemobile);

		ActivityStack.getInstance().addActivity(this);

		InitView();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending countdown tick, so CountDown stops rescheduling itself and touching
		// GetCode once the screen is gone.
		handler.removeCallbacks(CountDown);
		super.onDestroy();
	}

	/**
	 * 初始化View
	 */
	private void InitView() {
		try {
			// Resizes the layout for the keyboard and keeps the keyboard hidden when the screen
			// opens.
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			UserName = (EditText) findViewById(R.id.UserName);
			GetCode = (TextView) findViewById(R.id.GetCode);
			Code = (EditText) findViewById(R.id.Code);
			CodeError = (TextView) findViewById(R.id.CodeError);
			IbSend = (ImageButton) findViewById(R.id.IbSend);

			RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
			IvLoading = (ImageView) findViewById(R.id.IvLoading);
			TvText = (TextView) findViewById(R.id.TvText);

			IbRegisterDiamond = (ImageButton) findViewById(R.id.IbRegisterDiamond);
			LayoutMen = (LinearLayout) findViewById(R.id.LayoutMen);
			LayoutWomen = (LinearLayout) findViewById(R.id.LayoutWomen);

			// Sex "1" shows the men's layout and attaches the diamond toggle; any other value
			// shows the women's layout and leaves the toggle unattached.
			if (userInfo.getSex().equals("1")) {
				LayoutMen.setVisibility(View.VISIBLE);
				LayoutWomen.setVisibility(View.GONE);
				
				IbRegisterDiamond.setOnClickListener(TvRegisterDiamondListtener);
			} else {
				LayoutMen.setVisibility(View.GONE);
				LayoutWomen.setVisibility(View.VISIBLE);
			}

			// Each time the screen opens, the diamond flag starts at "1", whatever was stored
			// before.
			userInfo.setIsLocalDiamondsLetter("1");

			UserName.addTextChangedListener(this.UserNameListener);
			UserName.setOnFocusChangeListener(this.UserNameFocusListener);
			Code.addTextChangedListener(this.CodeListener);
			Code.setOnFocusChangeListener(this.CodeFocusListener);
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), this);
		}
	}

	/**
	 * 检查注册项
	 */
	private void CheckRegister() {
		try {
			// Called after each text change. For example, an 11-character number with a
			// 5-character code keeps the button off until the sixth character is typed.
			if (IsMobile && IsCode) {
				IbSend.setBackgroundResource(R.drawable.btn_authentication_on);

				IbSend.setClickable(true);
			} else {
				IbSend.setBackgroundResource(R.drawable.btn_authentication_off);

				IbSend.setClickable(false);
			}
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), this);
		}
	}

	/**
	 * 按钮事件
	 * 
	 * @param v
	 */
	public void ClickEvent(View v) {
		try {
			// Dispatches by view id, so several views share this method; ids not listed here do
			// nothing.
			if (v.getId() == R.id.TvBack) {
				this.finish();
			} else if (v.getId() == R.id.GetCode) {
				// Requests a code only for an 11-character number and only when no countdown is
				// running. This blocks a second request during the wait, even if GetCode looks
				// enabled.
				if (UserName.length() == 11 && SmsCounDown <= 0) {
					publicFun.HiddenKeyboard(GetCode);
					this.TipMsg = this.getString(R.string.SendIngCode);

					// 发送验证码
					new CheckMobileNoThread().start();
				}
			} else if (v.getId() == R.id.IbSend) {
				// Submits only when both fields are non-blank after trimming; the listeners'
				// length checks are not repeated here.
				if (!UserName.getText().toString().trim().equals("")
						&& !Code.getText().toString().trim().equals("")) {
					// 验证
					this.TipMsg = this.getString(R.string.SendIngRegister);
					publicFun.HiddenKeyboard(IbSend);

					// 验证并发送
					new LoadingStartThread().start();
					new SendRegisterThread().start();
				}
			} else if (v.getId() == R.id.IbRegisterDiamond) {
				// This path forces the diamond flag to "1" and submits without checking the input
				// fields.
				userInfo.setIsLocalDiamondsLetter("1");
				
				this.TipMsg = this.getString(R.string.SendIngRegister);
				publicFun.HiddenKeyboard(IbSend);

				// 验证并发送
				new LoadingStartThread().start();
				new SendRegisterThread().start();
			} else if (v.getId() == R.id.IbRegister) {
				// This path sets the diamond flag to "0" and submits the same way.
				userInfo.setIsLocalDiamondsLetter("0");
				
				this.TipMsg = this.getString(R.string.SendIngRegister);
				publicFun.HiddenKeyboard(IbSend);

				// 验证并发送
				new LoadingStartThread().start();
				new SendRegisterThread().start();
			}
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), this);
		}
	}

	/**
	 * 验证手机号
	 */
	TextWatcher UserNameListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				// Counts characters after trimming, so spaces around the number don't count toward
				// the 11.
				if (new String(s.toString().trim()).length() == 11) {
					// During a countdown the button stays off even for a valid number; CountDown
					// turns it back on when it reaches zero.
					if (SmsCounDown <= 0) {
						GetCode.setBackgroundResource(R.drawable.btn_obtain_on);

						GetCode.setClickable(true);
					}

					IsMobile = true;
				} else {
					GetCode.setBackgroundResource(R.drawable.btn_obtain_off);

					GetCode.setClickable(false);

					IsMobile = false;
				}

				CheckRegister();
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), ApproveMobile.this);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 验证短信验证码
	 */
	TextWatcher CodeListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				// Exactly 6 characters after trimming count as a complete code; anything else
				// shows CodeError, including an empty field.
				if (new String(s.toString().trim()).length() == 6) {
					CodeError.setVisibility(View.GONE);

					IsCode = true;
				} else {
					CodeError.setVisibility(View.VISIBLE);

					IsCode = false;
				}

				CheckRegister();
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), ApproveMobile.this);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 用户名输入焦点变化事件
	 */
	View.OnFocusChangeListener UserNameFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// v is the UserName field itself, so looking it up by its own id returns the same
			// view.
			EditText editText = (EditText) v.findViewById(R.id.UserName);

			// Unlike the text watcher, this check ignores SmsCounDown and does not call
			// CheckRegister, so the submit button only updates on the next text change.
			if (editText.length() == 11) {
				GetCode.setBackgroundResource(R.drawable.btn_obtain_on);

				GetCode.setClickable(true);

				IsMobile = true;
			} else {
				GetCode.setBackgroundResource(R.drawable.btn_obtain_off);

				GetCode.setClickable(false);

				IsMobile = false;
			}
		}
	};

	/**
	 * 短信验证码输入焦点变化事件
	 */
	View.OnFocusChangeListener CodeFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText = (EditText) v.findViewById(R.id.Code);

			// Same rule as CodeListener, but on the untrimmed length and without updating the
			// submit button.
			if (editText.length() == 6) {
				CodeError.setVisibility(View.GONE);

				IsCode = true;
			} else {
				CodeError.setVisibility(View.VISIBLE);

				IsCode = false;
			}
		}
	};

	/**
	 * 切换是否开通钻石
	 */
	View.OnClickListener TvRegisterDiamondListtener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles between "1" and "0"; any other stored value becomes "1".
			if (userInfo.getIsLocalDiamondsLetter().equals("1")) {
				userInfo.setIsLocalDiamondsLetter("0");
			} else {
				userInfo.setIsLocalDiamondsLetter("1");
			}
		}
	};

	/**
	 * 短信验证码倒计时
	 */
	Runnable CountDown = new Runnable() {
		@Override
		public void run() {
			// Worked run: code 4 sets the counter to 60 and posts the first tick after 100 ms,
			// which shows 59s. Each later tick runs a second apart, down to 1s. The tick that
			// reaches 0 re-enables the button and restores its label, about 59 seconds after the
			// request.
			SmsCounDown--;

			if (SmsCounDown > 0) {
				GetCode.setBackgroundResource(R.drawable.btn_obtain_off);

				GetCode.setClickable(false);
				GetCode.setText(SmsCounDown + "s");
				// Reschedules itself only while time remains, so the chain ends by itself at zero.
				handler.postDelayed(CountDown, 1000);
			} else {
				GetCode.setBackgroundResource(R.drawable.btn_obtain_on);

				GetCode.setClickable(true);
				GetCode.setText(getString(R.string.Register_CodeText));
			}
		}
	};

	/**
	 * 发送短信
	 */
	private void CheckMobileNo() {
		try {
			// Does no network work itself; it hands code 4 to handler so the countdown and the SMS
			// request start from the main thread.
			Message message = new Message();

			message.what = 4;

			handler.sendMessage(message);
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), this);
		}
	}

	/**
	 * 线程发送短信
	 */
	private final class CheckMobileNoThread extends Thread {
		public void run() {
			try {
				CheckMobileNo();
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), ApproveMobile.this);
			}
			super.run();
		}
	}

	/**
	 * 发送验证码
	 */
	private void SmsSend() {
		try {
			Message message = new Message();

			String phpUrl = urlParams.getApproveMobileCode();

			ArrayList<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("mobileno", UserName
					.getText().toString().trim()));
			requestParams
					.add(new BasicNameValuePair("member_no", userInfo.getMemberNo()));
			// str carries RequestSigner's signature of the member number.
			requestParams.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo
					.getMemberNo())));

			// Called from SmsSendThread, so the post runs off the UI thread.
			String result = httpClient.httpPost(requestParams, phpUrl, "UTF-8");

			// The raw reply "0" maps to code 1 and "500" to code 2, and both only hide the loading
			// overlay. Any other reply is parsed as JSON whose state object holds code and msg.
			if (result.equals("0")) {
				message.what = 1;
			} else if (result.equals("500")) {
				message.what = 2;
			} else {
				JSONObject jsonObj = (JSONObject) new JSONObject(result)
						.get("state");

				String state = jsonObj.getString("code").toString().trim();
				String msg = jsonObj.getString("msg").toString().trim();

				// State code "0" passes the server's msg to an Alert via code 3; any other state
				// code posts 5, which shows the SmsCodeIsSended text.
				if (state.equals("0")) {
					message.what = 3;

					ErrorMsg = msg;
				} else {
					message.what = 5;
				}
			}

			handler.sendMessage(message);
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), this);
		}
	}

	/**
	 * 线程发送验证码
	 */
	private final class SmsSendThread extends Thread {
		public void run() {
			try {
				SmsSend();
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), ApproveMobile.this);
			}
			super.run();
		}
	}

	/**
	 * 发送验证数据
	 */
	private void SendRegister() {
		try {
			Message message = new Message();

			String phpUrl = urlParams.getVerifyMobile();

			ArrayList<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			requestParams
					.add(new BasicNameValuePair("member_no", userInfo.getMemberNo()));
			requestParams.add(new BasicNameValuePair("mobileno", UserName
					.getText().toString().trim()));
			requestParams.add(new BasicNameValuePair("verifycode", Code.getText()
					.toString().trim()));
			// is_open_diamond sends the flag as toggled on this screen or as set by the register
			// buttons.
			requestParams.add(new BasicNameValuePair("is_open_diamond", userInfo.getIsLocalDiamondsLetter()));

			String result = httpClient.httpPost(requestParams, phpUrl, "UTF-8");
			if (result.equals("0")) {
				message.what = 1;
			} else if (result.equals("500")) {
				message.what = 2;
			} else {
				JSONObject jsonObj = (JSONObject) new JSONObject(result)
						.get("state");

				String state = jsonObj.getString("code").toString().trim();
				String msg = jsonObj.getString("msg").toString().trim();

				// Same mapping as SmsSend, except that a non-zero state code here posts 6, which
				// handler treats as a completed verification.
				if (state.equals("0")) {
					message.what = 3;

					ErrorMsg = msg;
				} else {
					message.what = 6;
				}
			}

			handler.sendMessage(message);
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), this);

			// Unlike SmsSend, a failure here still posts code 2, so the loading overlay gets
			// hidden.
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 线程发送验证数据
	 */
	private final class SendRegisterThread extends Thread {
		public void run() {
			try {
				SendRegister();
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), ApproveMobile.this);
			}
			super.run();
		}
	}

	/**
	 * 线程开启加载Loading
	 */
	private final class LoadingStartThread extends Thread {
		public void run() {
			Message tMessage;

			try {
				tMessage = new Message();

				// Code 0 makes handler show the overlay with the current TipMsg.
				tMessage.what = 0;

				handler.sendMessage(tMessage);
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), ApproveMobile.this);
			}
			super.run();
		}
	}

	/**
	 * 加载Loading动画提示
	 */
	private void LoadingTip(Boolean type, String msg) {
		try {
			if (type) {
				// Resets the background to fully opaque before showing; the overlay text comes
				// from msg.
				RlLoading.getBackground().setAlpha(255);

				RlLoading.setVisibility(View.VISIBLE);

				TvText.setText(msg);

				LoadingAnimator.start(IvLoading);
			} else {
				// Hiding is deferred 1000 ms on handler, and then the overlay and the spinner
				// image are hidden together.
				Runnable run = new Runnable() {
					public void run() {
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};

				handler.postDelayed(run, 1000);
			}
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), this);
		}
	}

	/**
	 * 处理线程过程
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Runs on the main thread. The what codes come from the worker threads: 0 shows
				// loading, 1 and 2 hide it, 3 shows a server message, 4 starts an SMS request, 5
				// reports a code already sent, and 6 means verified.
				if (msg.what == 0) {
					LoadingTip(true, TipMsg);
				} else if (msg.what == 1) {
					LoadingTip(false, "");
				} else if (msg.what == 2) {
					LoadingTip(false, "");
				} else if (msg.what == 3) {
					LoadingTip(false, "");

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", ErrorMsg);
					intent.putExtras(bundle);
					intent.setClass(ApproveMobile.this, Alert.class);
					startActivity(intent);
				} else if (msg.what == 4) {
					// Starts the countdown before the request is even sent, so the button locks
					// whatever the server answers.
					SmsCounDown = 60;
					handler.postDelayed(CountDown, 100);

					// 发短信
					new LoadingStartThread().start();
					new SmsSendThread().start();

					// Schedules the overlay to hide a second later, regardless of when the SMS
					// reply arrives.
					LoadingTip(false, "");
				} else if (msg.what == 5) {
					LoadingTip(false, "");

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString",
							getString(R.string.SmsCodeIsSended));
					intent.putExtras(bundle);
					intent.setClass(ApproveMobile.this, Alert.class);
					startActivity(intent);
				} else if (msg.what == 6) {
					LoadingTip(false, "");

					// Records the verification in preferences before updating MySelf, whose static
					// views are touched only when MobileLayout is not null.
					userInfo.setMemberUploaded("1000000");
					userInfo.setMissionVerify("2");
					
					if (MySelf.MobileLayout != null) {
						MySelf.MobileLayout.setClickable(false);
						
						MySelf.TvMobile.setText(getString(R.string.MobileAttestationYes));
					}
					
					// The extra Alert with StyleID "15" appears only when the diamond flag is "1"
					// and sex is "2"; the screen finishes in every case.
					if (userInfo.getIsLocalDiamondsLetter().equals("1") && userInfo.getSex().equals("2")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("StyleID", "15");
						intent.putExtras(bundle);
						intent.setClass(ApproveMobile.this, Alert.class);
						startActivity(intent);
					}

					ApproveMobile.this.finish();
				}
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), ApproveMobile.this);
			}
		}
	};
}
