/*
 * Runs the last step of password recovery: it sets a new password for the member number passed in
 * the intent. The text watcher makes NextStep clickable only for a trimmed length of 6 to 12. A
 * click starts ShowLoadingTask (message 0) and SendPassWordTask, which posts member_no, password
 * and a signature, writes ErrorMsg on the worker thread and sends a result code to messageHandler.
 * On success the handler swaps TopLayout for BottomLayout, and that visibility later decides where
 * Back goes.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class FpwNew extends Activity {
    private ErrorReporter errorReporter = new ErrorReporter();
    private PublicFun publicFun = new PublicFun(FpwNew.this);
    private UserPreferences userStore = new UserPreferences(FpwNew.this, "UserInfo");// 声明实例化对象
    private UrlPara urlPara = new UrlPara();
    private HttpRequester requester = new HttpRequester(FpwNew.this);
    /**
     * MemberNo comes from the intent, ErrorMsg is written by the worker thread before code 3, and
     * TipMsg is read by the handler on code 0.
     */
    private String MemberNo = "", ErrorMsg = "", TipMsg = "";
    /**
     * Visibility toggle state: when false, the next HideBtn click masks the password.
     */
    private Boolean IsChange = false;
    private ImageView IvLoading;
    private TextView TvText;
    private TextView HideBtn;
    private RelativeLayout RlLoading;
    private RelativeLayout TopLayout;
    private LinearLayout BottomLayout;
    private EditText PassWord;
    private ImageButton NextStep;

    // 输入密码输入框
    TextWatcher PassWordCodeListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        // Enabled for trimmed lengths 6 through 12 inclusive: 5 is off, 6 and 12 are on, 13 is off
        // again.
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            try {
                String PassWordString = new String(s.toString().trim());
                if (PassWordString.length() >= 6
                        && PassWordString.length() < 13) {
                    NextStep.setClickable(true);
                    NextStep
                            .setBackgroundResource(R.drawable.btn_fpw_submit);
                } else {
                    NextStep.setClickable(false);
                    NextStep
                            .setBackgroundResource(R.drawable.btn_determine_off);
                }
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), FpwNew.this);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * PostValue loads MemberNo from the intent before the view lookups; SendPassWord relies on it
     * later.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpwnew);
        ActivityStack.getInstance().addActivity(this);
        PostValue();
        InitView();
    }

    // 初始化控件
    private void InitView() {
        try {
            // 获取文本框控件
            PassWord = (EditText) findViewById(R.id.PassWord);
            // 获取按钮控件
            HideBtn = (TextView) findViewById(R.id.HideBtn);

            // 获取布局控件
            RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
            IvLoading = (ImageView) findViewById(R.id.IvLoading);
            TvText = (TextView) findViewById(R.id.TvText);
            TopLayout = (RelativeLayout) findViewById(R.id.TopLayout);
            BottomLayout = (LinearLayout) findViewById(R.id.BottomLayout);
            NextStep = (ImageButton) findViewById(R.id.NextStep);

            // Attached after NextStep is looked up because the watcher changes it.
            PassWord.addTextChangedListener(PassWordCodeListener);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), FpwNew.this);
        }
    }

    /**
     * If there are no extras, MemberNo keeps its initial empty value; a missing key also returns
     * the "" default.
     */
    private void PostValue() { // 得到传递过来的值
        try {
            Bundle bundle = getIntent().getExtras(); // 获取上一页面传递过来的值
            if (bundle != null) {
                MemberNo = bundle.getString("MemberNo", "");
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), FpwNew.this);
        }
    }

    // 向服务器发送数据
    private void SendPassWord() {
        // Runs on SendPassWordTask's thread; like FpwInfo it reports back only through
        // messageHandler codes 1 to 4, or 2 on an exception.
        try {
            Message msg = new Message();

            String URL = urlPara.getAmendPwd();// 提交请求的路径
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("member_no", MemberNo));
            params.add(new BasicNameValuePair("password", PassWord.getText()
                    .toString().trim()));
            // The signature covers MemberNo only, not the password.
            params.add(new BasicNameValuePair("str", RequestSigner.sign((String) MemberNo)));// 签名

            String ResultData;
            ResultData = requester.httpPost(params, URL, HTTP.UTF_8);
            // "0" and "500" from the requester become codes 1 and 2, which just close the overlay.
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
                // A state code of "0" is the failure case: its msg is kept for the Alert; any
                // other code counts as success, and this response's data is not read.
                if (ErrorCode.equals("0")) { 
                    // 判断是否发生错误
                    ErrorMsg = ErrorMessage;
                    msg.what = 3;
                    
                } else { 
                    // 正常执行
                    msg.what = 4;
                }
            }
            messageHandler.sendMessage(msg);
        } catch (Exception ex) {
            // JSON, cast or network exceptions are reported and code 2 is sent so the overlay is
            // hidden.
            errorReporter.report(ex.toString().trim(), FpwNew.this);
            messageHandler.sendEmptyMessage(2);
        }
    }

    // 线程：发送服务器请求
    final class SendPassWordTask extends java.lang.Thread {
        /**
         * Wraps SendPassWord so the blocking POST stays off the main thread.
         */
        public void run() {
            try {
                SendPassWord();
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), FpwNew.this);
            }
            super.run();
        }
    }

    // Loading信息
    private void LoadingTip(Boolean TipStatus, String TipString) {
        // Shows the overlay at once; hiding is posted to messageHandler one second later.
        try {
            if (TipStatus) { // 如果显示
                RlLoading.getBackground().setAlpha(255);// 设置背景色透明度
                RlLoading.setVisibility(View.VISIBLE);// 设置刷新背景
                TvText.setText(TipString);// 显示信息

                LoadingAnimator.start(IvLoading);// 启动动画帧
            } else {
                Runnable runnable = new Runnable() {
                    public void run() {
                        // 隐藏Loading
                        RlLoading.setVisibility(View.GONE);
                        IvLoading.setVisibility(View.INVISIBLE);// 隐藏图标
                    }
                };
                // 关闭动画效果
                messageHandler.postDelayed(runnable, 1 * 1000);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), FpwNew.this);
        }
    }

    // 通过更新主线程显示数据
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        // Handles codes 0–4 on the main thread; code 4 changes the layout instead of leaving the
        // activity.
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
                } else if (msg.what == 3) {
                    // 关闭Loading
                    LoadingTip(false, "");

                    // 提示错误信息
                    Intent intent = new Intent();
                    intent.putExtra("StyleID", "2");
                    intent.putExtra("StyleString", ErrorMsg);
                    intent.setClass(FpwNew.this, Alert.class);
                    startActivity(intent);
                } else if (msg.what == 4) {
                    // 关闭Loading
                    LoadingTip(false, "");

                    // Success hides the input section and shows BottomLayout; Back checks that
                    // visibility to tell success from not yet submitted.
                    TopLayout.setVisibility(View.GONE);
                    BottomLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), FpwNew.this);
            }
        }
    };

    // 点击按钮事件
    public void ClickEvent(View view) {
        // TopBg goes to FpwCode without extras and finishes; the other ids are handled below.
        try {
            if (view.getId() == R.id.TopBg) { // 返回验证码页面
                Intent intent = new Intent();
                intent.setClass(FpwNew.this, FpwCode.class);
                startActivity(intent);
                finish();
            } else if (view.getId() == R.id.NextStep) { // 输入新的密码
                // Only emptiness is checked here; the length range is enforced by the watcher
                // through clickability.
                if (!PassWord.getText().toString().trim().equals("")) {
                    TipMsg = getString(R.string.SendInfoMation);

                    publicFun.HiddenKeyboard(NextStep);
                    
                    /* 显示Loading */
                    new ShowLoadingTask().start();

                    // 向服务器提交数据
                    new SendPassWordTask().start();
                }
            }else if (view.getId() == R.id.HideBtn) {// 显示或隐藏密码
                // Ignored while the field is empty. The first click applies
                // PasswordTransformationMethod (masked) and sets IsChange true; the next applies
                // HideReturnsTransformationMethod and sets it back to false.
                if (!PassWord.getText().toString().trim().equals("")) {
                    if (IsChange == false) {
                        HideBtn.setBackgroundResource(R.drawable.btn_fpw_display);
                        PassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        IsChange = true;
                    } else {
                        HideBtn.setBackgroundResource(R.drawable.btn_fpw_hide);
                        PassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        IsChange = false;
                    }
                }
            } else if (view.getId() == R.id.Back) { // 返回上一步
                Intent intent = new Intent();
                // BottomLayout becomes visible only after code 4, so a finished reset goes to
                // Login and an unfinished one back to FpwCode.
                if (BottomLayout.getVisibility() == View.VISIBLE) {
                    intent.setClass(FpwNew.this, Login.class);
                } else {
                    intent.setClass(FpwNew.this, FpwCode.class);
                }
                startActivity(intent);
                finish();

            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), FpwNew.this);
        }
    }

    /**
     * On the back key the activity finishes first; every key, back included, is then passed to the
     * superclass, whose result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                finish();
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), FpwNew.this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /* 线程：显示Loading */
    final class ShowLoadingTask extends java.lang.Thread {
        /**
         * Posts code 0 from a separate thread; the handler shows the overlay with TipMsg on the
         * main thread.
         */
        public void run() {
            try {
                Message msg = new Message();
                msg.what = 0;
                messageHandler.sendMessage(msg);
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), FpwNew.this);
            }
            super.run();
        }
    }
}
