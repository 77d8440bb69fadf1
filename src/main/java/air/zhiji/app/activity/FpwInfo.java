/*
 * Runs the first step of password recovery: the user types a mobile number, the number is posted
 * to the server, and on success the screen moves on to FpwCode. The text watcher makes NextStep
 * clickable only for an 11-character trimmed number, and ClickEvent then starts two threads: one
 * posts message 0 to show the loading overlay, the other runs SendMobile. SendMobile writes
 * ErrorMsg, MemberNo and LoginName on its worker thread before it sends a result code to
 * messageHandler. The handler reads those fields on the main thread to show an Alert or to start
 * FpwCode.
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

public class FpwInfo extends Activity {
    private ErrorReporter errorReporter = new ErrorReporter();
    private PublicFun publicFun = new PublicFun(FpwInfo.this);
    private ImageView IvLoading;
    private TextView TvText;
    private RelativeLayout RlLoading;
    private EditText MobileNo;
    private ImageButton NextStep;
    /**
     * Text for the loading overlay, read by the handler on message 0, so ClickEvent must set it
     * before ShowLoadingTask starts.
     */
    private String TipMsg = "";
    /**
     * Written on the SendMobile thread before message 3 is sent, then read on the main thread to
     * fill the Alert.
     */
    private String ErrorMsg = "";
    /**
     * LoginName and MemberNo come from the server's data object and are set before message 4 is
     * sent, so the handler can forward them to FpwCode.
     */
    private String LoginName = "";
    private String MemberNo = "";

    // 修改手机号输入框
    TextWatcher MobileNoListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        // Trims the text first, so surrounding spaces are ignored; 11 characters turns the button
        // on, while 10 or 12 sets clickable false and the off image.
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            try {
                String MobileNoString = new String(s.toString().trim());
                if (MobileNoString.length() == 11) {
                    NextStep.setClickable(true);
                    NextStep
                            .setBackgroundResource(R.drawable.btn_findpwd_next);
                } else {
                    NextStep.setClickable(false);
                    NextStep.setBackgroundResource(R.drawable.next_off);
                }
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), FpwInfo.this);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Registers the activity with the ActivityStack singleton; InitView has to run after
     * setContentView because findViewById searches the inflated layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpwinfo);
        ActivityStack.getInstance().addActivity(this);
        InitView();
    }

    // 初始化控件
    private void InitView() {
        try {
            // 获取布局控件
            RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
            IvLoading = (ImageView) findViewById(R.id.IvLoading);
            TvText = (TextView) findViewById(R.id.TvText);
            MobileNo = (EditText) findViewById(R.id.MobileNo);
            NextStep = (ImageButton) findViewById(R.id.NextStep);

            // Attached last because the watcher callback uses NextStep, which must already be
            // found.
            MobileNo.addTextChangedListener(MobileNoListener);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), FpwInfo.this);
        }
    }

    // Loading信息
    private void LoadingTip(Boolean TipStatus, String TipString) {
        // Showing takes effect at once; hiding is posted to messageHandler with a 1000 ms delay,
        // so the overlay stays up one second after the result arrives.
        try {
            if (TipStatus) { // 如果显示
                RlLoading.getBackground().setAlpha(255);
                RlLoading.setVisibility(View.VISIBLE);
                TvText.setText(TipString);
                // 启动动画
                LoadingAnimator.start(IvLoading);
            } else {
                Runnable runnable = new Runnable() {
                    public void run() {
                        /* 关闭Loading */
                        RlLoading.setVisibility(View.GONE);
                        IvLoading.setVisibility(View.INVISIBLE);

                    }
                };
                // 关闭动画
                messageHandler.postDelayed(runnable, 1 * 1000);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), FpwInfo.this);
        }
    }

    // 点击按钮事件
    public void ClickEvent(View view) {
        // Dispatches on the clicked view's id; the three ids are handled, anything else does
        // nothing.
        try {
            if (view.getId() == R.id.NextStep) { // 获取验证码
                // The length is checked again here on the trimmed text, independent of the
                // watcher.
                if (MobileNo.getText().toString().trim().length() == 11) { // 手机号长度正确

                    publicFun.HiddenKeyboard(NextStep);

                    // Set before the threads start, because message 0 reads TipMsg.
                    TipMsg = getString(R.string.SendInfoMation);

                    /* 显示Loading */
                    new ShowLoadingTask().start();

                    // 向服务器提交数据
                    new SendMobileTask().start();

                } else if (MobileNo.getText().toString().trim().length() != 11
                        && !MobileNo.getText().toString().trim().equals("")) {
                    // A non-empty number of the wrong length opens Alert with style "2" and the
                    // MobileNoError text; an empty field does nothing.
                    Intent intent = new Intent();
                    intent.putExtra("StyleID", "2");
                    intent.putExtra("StyleString",
                            getString(R.string.MobileNoError));
                    intent.setClass(FpwInfo.this, Alert.class);
                    startActivity(intent);
                }
            } else if (view.getId() == R.id.TopBg) { // 返回登录页面
                // TopBg opens Login and finishes this screen, whereas Back only finishes it.
                Intent intent = new Intent();
                intent.setClass(FpwInfo.this, Login.class);
                startActivity(intent);
                finish();
            } else if (view.getId() == R.id.Back) { // 返回上一步
                finish();
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), FpwInfo.this);
        }
    }

    // 向服务器发送数据
    private void SendMobile() {
        // Runs on SendMobileTask's thread and blocks on the POST; it passes results back only
        // through messageHandler, never by touching views.
        try {
            Message msg = new Message();
            UrlPara urlpara = new UrlPara();
            HttpRequester requester = new HttpRequester(FpwInfo.this);

            String URL = urlpara.getFpwInfo();// 提交请求的路径
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            params.add(new BasicNameValuePair("mobileno", MobileNo.getText()
                    .toString().trim()));// 手机号码
            // The str signature is computed by RequestSigner over the same trimmed number sent as
            // mobileno.
            params.add(new BasicNameValuePair("str", RequestSigner.sign((String) MobileNo.getText()
                    .toString().trim())));// 签名

            String ResultData;
            ResultData = requester.httpPost(params, URL, HTTP.UTF_8);
            // The requester's "0" and "500" replies map to codes 1 and 2, which both just hide the
            // overlay.
            if (ResultData.equals("0")) {
                msg.what = 1;
            } else if (ResultData.equals("500")) {
                msg.what = 2;
            } else {
                // 将JSON数据转为实体对象
                JSONObject jsonObject = new JSONObject(ResultData);

                JSONObject stateJson = (JSONObject) jsonObject.get("state");
                String ErrorCode = stateJson.getString("code").toString()
                        .trim();// 错误代码
                String ErrorMessage = stateJson.getString("msg").toString()
                        .trim();// 错误信息
                // A state code of "0" means failure here: its msg goes to ErrorMsg and code 3
                // shows it; any other code is treated as success.
                if (ErrorCode.equals("0")) { // 判断是否发生错误
                    ErrorMsg = ErrorMessage;
                    msg.what = 3;
                } else { // 正常执行
                    JSONObject dataJson = (JSONObject) jsonObject.get("data");

                    // Stored before sendMessage so the handler sees the values when it handles
                    // code 4.
                    MemberNo = dataJson.getString("member_no").toString().trim();

                    LoginName = dataJson.getString("login_name").toString()
                            .trim();

                    msg.what = 4;
                }
            }
            messageHandler.sendMessage(msg);
        } catch (Exception ex) {
            // Any exception, such as a network error, a missing JSON key or a failed cast, is
            // reported and code 2 is sent so the overlay still closes.
            errorReporter.report(ex.toString().trim(), FpwInfo.this);
            messageHandler.sendEmptyMessage(2);
        }
    }

    // 通过更新主线程显示数据
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        // Runs on the main thread and maps codes 0–4 to UI actions; unknown codes are ignored.
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {// 显示
                    // 加载提示信息
                    LoadingTip(true, TipMsg);
                } else if (msg.what == 1) {// 请求数据为0，请求服务器失败
                    // 加载提示信息
                    LoadingTip(false, "");
                } else if (msg.what == 2) {// 请求服务器出错
                    // 加载提示信息
                    LoadingTip(false, "");
                } else if (msg.what == 3) {// 提示错误信息
                    // 关闭Loading
                    LoadingTip(false, "");

                    Intent intent = new Intent();
                    Bundle localBundle = new Bundle();
                    localBundle.putString("StyleID", "2");
                    localBundle.putString("StyleString", ErrorMsg);
                    intent.putExtras(localBundle);
                    intent.setClass(FpwInfo.this, Alert.class);
                    startActivity(intent);
                } else if (msg.what == 4) {// 执行操作
                    // 关闭Loading
                    LoadingTip(false, "");

                    // 跳转到输入验证码页面
                    Intent intent = new Intent();
                    Bundle localBundle = new Bundle();// 新建bundle对象
                    localBundle.putString("LoginName", LoginName);
                    localBundle.putString("MemberNo", MemberNo);
                    // The number is read again from the EditText instead of being stored during
                    // the request.
                    localBundle.putString("MobileNo", MobileNo.getText()
                            .toString().trim());
                    intent.putExtras(localBundle);
                    intent.setClass(FpwInfo.this, FpwCode.class);
                    startActivity(intent);
                    // Finishing means going back from FpwCode does not return to this screen.
                    finish();
                }
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), FpwInfo.this);
            }

        }

    };

    /* 线程：显示Loading */
    final class ShowLoadingTask extends java.lang.Thread {
        /**
         * Only posts code 0; the overlay itself is shown later on the main thread. super.run does
         * nothing because the thread has no target Runnable.
         */
        public void run() {
            try {
                Message msg = new Message();
                msg.what = 0;
                messageHandler.sendMessage(msg);
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), FpwInfo.this);
            }
            super.run();
        }
    }

    /* 线程：提交手机号 */
    final class SendMobileTask extends java.lang.Thread {
        /**
         * Exceptions from SendMobile are caught inside it, so this outer catch is reached only by
         * errors it does not handle.
         */
        public void run() {
            try {
                SendMobile();
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), FpwInfo.this);
            }
            super.run();
        }
    }

}
