/*
 * Each network call runs on its own thread through SendData, which posts a result code to
 * messageHandler. Codes 0 to 5 drive the loading overlay, the error alert, the 60-second resend
 * countdown and the move to FpwNew. Sending starts by itself only when the intent carries
 * MemberNo; otherwise the stored member's values are shown and the user must tap GetCode.
 * Verification is gated by a six-character check, made both in CodeListener and again in
 * ClickEvent.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Password reset, step between FpwInfo and FpwNew: sends a code to the member's mobile number
 * (FpwCode), checks the code typed (ComparaCode), then opens FpwNew with MemberNo. FpwNew comes
 * back here without extras, so the last member's values are kept in static fields.
 */
public class FpwCode extends Activity {
    /**
     * Static so that a new instance opened without extras still knows the member; PostValue
     * overwrites all three whenever MemberNo is passed.
     */
    private static String LoginName = "";
    private static String MemberNo = "";
    private static String MobileNo = "";
    private ErrorReporter errorReporter = new ErrorReporter();
    private PublicFun publicFun = new PublicFun(FpwCode.this);
    private UrlPara urlPara = new UrlPara();
    private HttpRequester requester = new HttpRequester(FpwCode.this);
    private ImageView IvLoading;
    private TextView TvText;
    private TextView TvMobile;
    private TextView GetCode;
    private RelativeLayout RlLoading;
    private EditText Code;
    private ImageButton NextStep;
    /**
     * Set on the main thread before the loading thread starts, so message 0 shows the text of the
     * current request.
     */
    private String TipMsg = "";
    /**
     * Written by the worker thread before it posts message 3, which reads it.
     */
    private String ErrorMsg = "";
    /**
     * Seconds left before another code may be requested; 0 or less allows a request.
     */
    private int SmsCounDown = 0;

    // 验证码输入框：6位可提交
    TextWatcher CodeListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            try {
                // Length is counted after trimming, so " 123456 " enables the button but "12345 "
                // does not.
                if (s.toString().trim().length() == 6) {
                    NextStep.setClickable(true);
                    NextStep.setBackgroundResource(R.drawable.btn_findpwd_next);
                } else {
                    NextStep.setClickable(false);
                    NextStep.setBackgroundResource(R.drawable.next_off);
                }
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), FpwCode.this);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpwcode);
        ActivityStack.getInstance().addActivity(this);
        // PostValue must run before InitView, because InitView writes the static LoginName and
        // MobileNo into TvMobile.
        boolean IsNew = PostValue();
        InitView();
        if (IsNew) { // 从FpwInfo进入时立即发送验证码
            SendCodeStart();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending countdown tick from touching the views after the activity is gone.
        messageHandler.removeCallbacks(CountDown);
        super.onDestroy();
    }

    // 得到传递过来的值；没有时沿用上次的值
    private boolean PostValue() {
        try {
            Bundle bundle = getIntent().getExtras();
            // Extras without MemberNo count as absent: the previous static values stay in place
            // and the method returns false.
            if (bundle != null && bundle.containsKey("MemberNo")) {
                LoginName = bundle.getString("LoginName", "");
                MemberNo = bundle.getString("MemberNo", "");
                MobileNo = bundle.getString("MobileNo", "");
                return true;
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), FpwCode.this);
        }
        return false;
    }

    // 初始化控件
    private void InitView() {
        try {
            RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
            IvLoading = (ImageView) findViewById(R.id.IvLoading);
            TvText = (TextView) findViewById(R.id.TvText);
            TvMobile = (TextView) findViewById(R.id.TvMobile);
            GetCode = (TextView) findViewById(R.id.GetCode);
            Code = (EditText) findViewById(R.id.Code);
            NextStep = (ImageButton) findViewById(R.id.NextStep);

            TvMobile.setText(LoginName + " " + MobileNo);
            // Starts disabled; CodeListener turns it on once six characters are typed.
            NextStep.setClickable(false);
            Code.addTextChangedListener(CodeListener);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), FpwCode.this);
        }
    }

    // 倒计时：结束后可重新获取验证码
    Runnable CountDown = new Runnable() {
        public void run() {
            // Decremented before use. Message 4 sets it to 60 and schedules the first tick after
            // 100 ms, which shows "59s"; each later tick is one second less, until 0 restores the
            // button.
            SmsCounDown--;
            if (SmsCounDown > 0) {
                GetCode.setBackgroundResource(R.drawable.btn_obtain_off);
                GetCode.setClickable(false);
                GetCode.setText(SmsCounDown + "s");
                messageHandler.postDelayed(this, 1000);
            } else {
                GetCode.setBackgroundResource(R.drawable.btn_obtain_on);
                GetCode.setClickable(true);
                GetCode.setText(getString(R.string.Register_CodeText));
            }
        }
    };

    private void SendCodeStart() {
        TipMsg = getString(R.string.SendIngCode);
        // The loading message and the request run on separate threads, and each posts to
        // messageHandler.
        new ShowLoadingTask().start();
        new SendCodeTask().start();
    }

    // 点击按钮事件
    public void ClickEvent(View view) {
        try {
            if (view.getId() == R.id.GetCode) { // 重新获取验证码
                // Ignored while the countdown runs, including the 100 ms before the first tick
                // disables the button.
                if (SmsCounDown <= 0) {
                    publicFun.HiddenKeyboard(GetCode);
                    SendCodeStart();
                }
            } else if (view.getId() == R.id.NextStep) { // 校验验证码
                // Checked again here so that a tap without exactly six characters sends nothing.
                if (Code.getText().toString().trim().length() == 6) {
                    publicFun.HiddenKeyboard(NextStep);
                    TipMsg = getString(R.string.SendInfoMation);
                    new ShowLoadingTask().start();
                    new CheckCodeTask().start();
                }
            } else if (view.getId() == R.id.Back) { // 返回上一步
                // Goes back by starting FpwInfo anew and closing this page.
                Intent intent = new Intent();
                intent.setClass(FpwCode.this, FpwInfo.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), FpwCode.this);
        }
    }

    // 向服务器发送数据：IsCheck为false时发送验证码(FpwCode)，为true时校验验证码(ComparaCode)
    private void SendData(boolean IsCheck) {
        try {
            Message msg = new Message();

            // Both calls post member_no and mobileno; only the check adds the typed code.
            String URL = IsCheck ? urlPara.getComparaCode() : urlPara.getFpwCode();// 提交请求的路径
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("member_no", MemberNo));
            params.add(new BasicNameValuePair("mobileno", MobileNo));
            if (IsCheck) {
                params.add(new BasicNameValuePair("code", Code.getText().toString().trim()));
            }
            // The signature is computed from MemberNo alone, in both calls.
            params.add(new BasicNameValuePair("str", RequestSigner.sign((String) MemberNo)));// 签名

            String ResultData;
            // Runs on the calling worker thread; the response decides which message code is posted
            // below.
            ResultData = requester.httpPost(params, URL, HTTP.UTF_8);
            // A raw "0" answer maps to message 1 and "500" to message 2; both only hide the
            // loading overlay.
            if (ResultData.equals("0")) {
                msg.what = 1;
            } else if (ResultData.equals("500")) {
                msg.what = 2;
            } else {
                // 将JSON数据转为实体对象
                JSONObject jsonObject = new JSONObject(ResultData);

                // Any other answer must be JSON with a state object holding code and msg; a parse
                // failure falls into the catch and posts message 2.
                JSONObject stateJson = (JSONObject) jsonObject.get("state");
                String ErrorCode = stateJson.getString("code").toString()
                        .trim();// 错误代码
                String ErrorMessage = stateJson.getString("msg").toString()
                        .trim();// 错误信息
                // A state code of "0" is treated as an error, and its msg is shown in the alert.
                // Any other code is success: message 5 for a check and 4 for a send.
                if (ErrorCode.equals("0")) { // 判断是否发生错误
                    ErrorMsg = ErrorMessage;
                    msg.what = 3;
                } else { // 正常执行
                    msg.what = IsCheck ? 5 : 4;
                }
            }
            messageHandler.sendMessage(msg);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), FpwCode.this);
            // Makes sure the overlay is hidden even when the request or the parsing throws.
            messageHandler.sendEmptyMessage(2);
        }
    }

    // Loading信息
    private void LoadingTip(Boolean TipStatus, String TipString) {
        try {
            if (TipStatus) { // 如果显示
                // Alpha is reset to fully opaque each time the overlay is shown.
                RlLoading.getBackground().setAlpha(255);
                RlLoading.setVisibility(View.VISIBLE);
                TvText.setText(TipString);
                LoadingAnimator.start(IvLoading);
            } else {
                RlLoading.setVisibility(View.GONE);
                IvLoading.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), FpwCode.this);
        }
    }

    // 通过更新主线程显示数据
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Code 0 only shows the overlay, with the text placed in TipMsg before the thread
                // started.
                if (msg.what == 0) {// 显示
                    LoadingTip(true, TipMsg);
                } else if (msg.what == 1 || msg.what == 2) {// 请求服务器失败或出错
                    LoadingTip(false, "");
                } else if (msg.what == 3) {// 提示错误信息
                    LoadingTip(false, "");

                    Intent intent = new Intent();
                    intent.putExtra("StyleID", "2");
                    intent.putExtra("StyleString", ErrorMsg);
                    intent.setClass(FpwCode.this, Alert.class);
                    startActivity(intent);
                } else if (msg.what == 4) {// 验证码已发送，开始倒计时
                    LoadingTip(false, "");
                    SmsCounDown = 60;
                    // The countdown starts only once the server confirms that the code was sent.
                    messageHandler.postDelayed(CountDown, 100);
                } else if (msg.what == 5) {// 验证码正确，跳转到输入新密码页面
                    LoadingTip(false, "");

                    Intent intent = new Intent();
                    Bundle localBundle = new Bundle();
                    // Only MemberNo is passed on to FpwNew.
                    localBundle.putString("MemberNo", MemberNo);
                    intent.putExtras(localBundle);
                    intent.setClass(FpwCode.this, FpwNew.class);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), FpwCode.this);
            }
        }
    };

    /* 线程：显示Loading */
    final class ShowLoadingTask extends java.lang.Thread {
        /**
         * Only posts message 0, so the overlay is shown by the handler rather than from this
         * thread.
         */
        public void run() {
            try {
                Message msg = new Message();
                msg.what = 0;
                messageHandler.sendMessage(msg);
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), FpwCode.this);
            }
            super.run();
        }
    }

    /* 线程：发送验证码 */
    final class SendCodeTask extends java.lang.Thread {
        public void run() {
            SendData(false);
            super.run();
        }
    }

    /* 线程：校验验证码 */
    final class CheckCodeTask extends java.lang.Thread {
        public void run() {
            SendData(true);
            super.run();
        }
    }
}
