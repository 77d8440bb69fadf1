/*
 * Runs the screen where the current member submits a new mobile number together with an SMS
 * verification code, then repeats a server step and an IM login before opening the Column screen.
 * Worker threads make the HTTP posts and report back through numbered messages to the handler,
 * which runs on the main thread and shows or hides the loading overlay, opens an Alert with
 * ErrorMsg, or starts the next thread. Pressing GetCode runs CheckMobileNo, then GetCode, then
 * SmsSend, with a 60-second countdown. Pressing IbSend runs SendRegister, then LoginServerTaobao,
 * then LoginTaoBao, and finally Column. Shared fields carry data between steps: EncryptStr passes
 * from GetCode to SmsSend, ErrorMsg goes to the alert, and TipMsg goes to the overlay.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.LoginAliService;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangeMobile extends Activity 
{
	private TextView CodeError, GetCode, TvText;
	private EditText EtMobile, EtCode;
    private ImageButton IbSend;
    private ImageView IvLoading;
    private RelativeLayout RlLoading;
	private ErrorReporter errorReporter = new ErrorReporter();
	private UserPreferences userPrefs = new UserPreferences(this, "UserInfo");
	private PublicFun publicFun = new PublicFun(this);
	private UrlPara urlPara = new UrlPara();
	private HttpRequester httpRequester = new HttpRequester(this);
	private MyApplication app;
	/**
	 * Set by the text and focus listeners. CheckRegister makes IbSend clickable only when both
	 * flags are true.
	 */
	private Boolean IsMobile = false;
	private Boolean IsCode = false;
	/**
	 * Limits the retry on login error 1 to one attempt. It is set in onError and cleared on a
	 * final failure.
	 */
	private boolean TaoBaoLoginRetried = false;
	/**
	 * Seconds left before GetCode may be used again. Message 4 sets it to 60 and CountDown lowers
	 * it; ClickEvent allows a new request only at 0 or below.
	 */
	private int SmsCounDown = 0;
	/**
	 * Written on a worker thread or login callback just before message 3 is sent; the handler
	 * reads it as the alert text.
	 */
	private String ErrorMsg = "";
	/**
	 * Set on the main thread before ShowLoadingThread starts, and read when message 0 is handled,
	 * so the overlay shows the text of the step just begun.
	 */
	private String TipMsg = "";
	/**
	 * Holds the "msg" text of an accepted GetCode reply and is sent as "vo" by SmsSend, so SmsSend
	 * must run after GetCode.
	 */
	private String EncryptStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changemobile);
		ActivityStack.getInstance().addActivity(this);
		InitView();
	}

	@Override
	protected void onDestroy()
	{
		// Stops the CountDown chain, which reposts itself every second, so it no longer updates
		// GetCode after the screen is destroyed.
		handler.removeCallbacks(CountDown);
		super.onDestroy();
	}

	private void InitView()
	{
		try
		{
			app = ((MyApplication)getApplication());
            // The member number is lowercased with the default locale. LoginTaoBao lowercases it
            // the same way for its login id, so both calls get the same value.
            app.SetMkitMcore(userPrefs.getMemberNo().toLowerCase(Locale.getDefault()));
			// Keeps the keyboard hidden when the screen opens, and resizes the layout when the
			// keyboard does appear.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            EtMobile = ((EditText)findViewById(R.id.EtMobile));
            GetCode = ((TextView)findViewById(R.id.GetCode));
            EtCode = ((EditText)findViewById(R.id.EtCode));
            CodeError = ((TextView)findViewById(R.id.CodeError));
            IbSend = ((ImageButton)findViewById(R.id.IbSend));
            RlLoading = ((RelativeLayout)findViewById(R.id.RlLoading));
            IvLoading = ((ImageView)findViewById(R.id.IvLoading));
            TvText = ((TextView)findViewById(R.id.TvText));
            
            // The text watchers update the flags and then call CheckRegister. The focus listeners
            // only recheck the flags and leave IbSend as it is.
            EtMobile.addTextChangedListener(MobileListener);
            EtMobile.setOnFocusChangeListener(MobileFocusListener);
            EtCode.addTextChangedListener(CodeListener);
            EtCode.setOnFocusChangeListener(CodeFocusListener);
		}
		catch(Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
        }
	}

    TextWatcher MobileListener = new TextWatcher()
    {
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            try
            {
                // Length is taken after trimming, so 11 characters followed by a space still count
                // as 11. Only the length is checked, not whether the characters are digits.
                String str = new String(s.toString().trim());
                if (str.length() == 11)
                {
                    GetCode.setBackgroundResource(R.drawable.btn_obtain_on);
                    GetCode.setClickable(true);
                    IsMobile = true;
                }
                else
                {
                    GetCode.setBackgroundResource(R.drawable.btn_obtain_off);
                    GetCode.setClickable(false);
                    IsMobile = false;
                }
                // Re-evaluated on every edit, so deleting one character of a complete number
                // disables IbSend at once.
                CheckRegister();
            }
            catch (Exception e)
            {
                errorReporter.report(e.toString().trim(), ChangeMobile.this);
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void afterTextChanged(Editable s) { }
    };

    View.OnFocusChangeListener MobileFocusListener = new View.OnFocusChangeListener()
    {
        public void onFocusChange(View v, boolean hasFocus)
        {
            // The view passed in is EtMobile itself, so findViewById returns that same field. Its
            // length here is untrimmed, unlike in the text watcher.
            if (((EditText)v.findViewById(R.id.EtMobile)).length() == 11)
            {
                GetCode.setBackgroundResource(R.drawable.btn_obtain_on);
                GetCode.setClickable(true);
                IsMobile = true;
            }
            else
            {
                GetCode.setBackgroundResource(R.drawable.btn_obtain_off);
                GetCode.setClickable(false);
                IsMobile = false;
            }
        }
    };

    TextWatcher CodeListener = new TextWatcher()
    {
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            try
            {
                String str = new String(s.toString().trim());
                // Exactly 6 trimmed characters hide CodeError. Any other length shows it,
                // including an empty field after clearing.
                if (str.length() == 6)
                {
                    CodeError.setVisibility(View.GONE);
                    IsCode = true;
                }
                else
                {
                    CodeError.setVisibility(View.VISIBLE);
                    IsCode = false;
                }
                CheckRegister();
            }
            catch (Exception e)
            {
                errorReporter.report(e.toString().trim(), ChangeMobile.this);
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void afterTextChanged(Editable s) { }
    };

    View.OnFocusChangeListener CodeFocusListener = new View.OnFocusChangeListener()
    {
        public void onFocusChange(View v, boolean hasFocus)
        {
            // The view passed in is EtCode itself. Its length is untrimmed, and CheckRegister is
            // not called here.
            if (((EditText)v.findViewById(R.id.EtCode)).length() == 6)
            {
                CodeError.setVisibility(View.GONE);
                IsCode = true;
            }
            else
            {
                CodeError.setVisibility(View.VISIBLE);
                IsCode = false;
            }
        }
    };

    /**
     * ClickEvent still checks that both fields are non-empty, even though this method controls
     * whether IbSend is clickable.
     */
    private void CheckRegister()
    {
        try
        {
        	if (IsMobile && IsCode)
            {
                IbSend.setBackgroundResource(R.drawable.btn_changemobile_on);
                IbSend.setClickable(true);
            }
            else
            {
                IbSend.setBackgroundResource(R.drawable.btn_changemobile_off);
                IbSend.setClickable(false);
            }
        }
        catch (Exception e)
        {
            errorReporter.report(e.toString().trim(), this);
        }
    }
    
    /**
     * The first run comes 100 ms after message 4. It lowers the count from 60 to 59 and shows
     * "59s". Each later run comes 1 s apart, and the sixtieth run reaches 0 and restores the
     * button. GetCode is therefore usable again after about 59.1 s.
     */
    Runnable CountDown = new Runnable()
    {
        public void run()
        {
            // The count is lowered before the check, so the label never shows "60s", and a count
            // already at 0 drops to -1 and takes the restore branch.
            SmsCounDown--;
            if (SmsCounDown > 0)
            {
                GetCode.setBackgroundResource(R.drawable.btn_obtain_off);
                GetCode.setClickable(false);
                GetCode.setText(SmsCounDown + "s");
                handler.postDelayed(this, 1000);
            }
            else
            {
                // Ends the chain by not reposting; the button text goes back to the normal label.
                GetCode.setBackgroundResource(R.drawable.btn_obtain_on);
                GetCode.setClickable(true);
                GetCode.setText(getString(R.string.Register_CodeText));
            }
        }
    };

	/**
	 * 按钮事件
	 */
	public void ClickEvent(View v)
	{
		// Dispatches on the id of the clicked view: TvBack, GetCode and IbSend. Any other id does
		// nothing.
		try
		{
			if (v.getId() == R.id.TvBack)
			{
				finish();
			}
            else if (v.getId() == R.id.GetCode)
            {
            	// SmsCounDown is checked again because both mobile listeners make GetCode
            	// clickable whenever the field has 11 characters, even during a countdown. The
            	// length check here is untrimmed.
            	if(EtMobile.length() == 11 && SmsCounDown <= 0)
            	{
            		publicFun.HiddenKeyboard(GetCode);
                    // TipMsg must be set before ShowLoadingThread starts, because the handler
                    // reads it when it processes message 0.
                    TipMsg = getString(R.string.SendIngCode);
                    new ShowLoadingThread().start();
                    // The overlay stays up through CheckMobileNo, GetCode and SmsSend. Only
                    // messages 1, 2, 3 or 6 hide it.
                    new CheckMobileThread().start();
            	}
            }
            else if (v.getId() == R.id.IbSend)
            {
                // Only emptiness is checked here. The 11-character and 6-character rules apply
                // only through IbSend being clickable.
                if (!EtMobile.getText().toString().trim().equals("") && !EtCode.getText().toString().trim().equals(""))
                {
                    TipMsg = getString(R.string.SendIngRegister);
                    publicFun.HiddenKeyboard(IbSend);
                    new ShowLoadingThread().start();
                    new SendRegisterThread().start();
                }
            }
		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
	}
	
    /**
     * The handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there. Worker threads and login callbacks touch views only by sending it a message.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() 
    {
		public void handleMessage(Message msg) 
        {
            try
            {
                if (msg.what == 0)
                {
            		// Message 0 shows the overlay with the current TipMsg.
            		LoadingTip(true, TipMsg);
                }
                else if (msg.what == 1)
                {
                    // Messages 1 and 2 come from a bare "0" or "500" reply, and an exception also
                    // sends 1. Both hide the overlay without an alert.
                    LoadingTip(false, "");
                }
                else if (msg.what == 2)
                {
                    LoadingTip(false, "");
                }
                else if (msg.what == 3)
                {
                    // Message 3 hides the overlay and opens Alert with style "2" and the text in
                    // ErrorMsg.
                    LoadingTip(false, "");
                    Intent intent = new Intent();  
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "2");
                    bundle.putString("StyleString", ErrorMsg);
                    intent.putExtras(bundle);
                    intent.setClass(ChangeMobile.this, Alert.class);
                    startActivity(intent);
                }
                else if (msg.what == 4)
                {
                    // Message 4 means CheckMobileNo accepted the number. It starts the 60-second
                    // wait with the first tick after 100 ms, and removeCallbacks drops any pending
                    // tick so two chains never run at once.
                    SmsCounDown = 60;
                    handler.removeCallbacks(CountDown);
                    handler.postDelayed(CountDown,100);
                    new GetCodeThread().start();
                }
                else if (msg.what == 5)
                {
                    // Message 5 means GetCode succeeded and EncryptStr is set, so the SMS send can
                    // start.
                    new SmsSendThread().start();
                }
                else if (msg.what == 6)
                {
                    // Message 6 means SmsSend succeeded; it only hides the overlay while the
                    // countdown goes on.
                    LoadingTip(false, "");
                }
                else if (msg.what == 7)
                {
                    // Message 7 means SendRegister accepted the code; it starts the server step
                    // before the IM login.
                    new LoginServerThread().start();
                }
                else if (msg.what == 8)
                {
                    // Message 8 means the server step succeeded. It also follows the single retry
                    // started from onError.
                    new LoginTaobaoThread().start();
                }
                else if (msg.what == 9)
                {
                    // Message 9 is the end of the submit chain. The hide is only posted before
                    // Column opens and this screen finishes.
                    LoadingTip(false, "");
                    Intent intent = new Intent();
                    intent.setClass(ChangeMobile.this, Column.class);
                    startActivity(intent);
                    finish();
                }
            }
            catch (Exception e)
            {
                errorReporter.report(e.toString().trim(), ChangeMobile.this);
            }
		}
	};
	
	/**
	 * Only posts message 0, so the overlay is shown on the main thread.
	 */
	private final class ShowLoadingThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
			catch(Exception e)
			{
				errorReporter.report(e.toString().trim(), ChangeMobile.this);
			}
			super.run();
		}
	}

    private final class CheckMobileThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                CheckMobileNo();
            }
            catch(Exception e)
            {
                errorReporter.report(e.toString().trim(), ChangeMobile.this);
            }
            super.run();
        }
    }

    /**
     * Posts the member number, the trimmed new number and RequestSigner's signature of the member
     * number. Message 4 starts the next step of the chain.
     */
    private void CheckMobileNo()
    {
        try
        {
            Message msg = new Message();
            String url = urlPara.getChangeMobileNo();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("member_no", userPrefs.getMemberNo()));
            params.add(new BasicNameValuePair("mobile_no", EtMobile.getText().toString().trim()));
            params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));
            String result = httpRequester.httpPost(params, url, "UTF-8");
            // The bare bodies "0" and "500" are checked before JSON parsing, and both only hide
            // the overlay without an alert. Any other body must be an object with a "state" object
            // holding "code" and "msg". Otherwise parsing throws, the error is reported and the
            // overlay is hidden.
            if (result.equals("0"))
            {
                msg.what = 1;
            }
            else if (result.equals("500"))
            {
                msg.what = 2;
            }
            else
            {
                JSONObject item = new JSONObject(result);
                JSONObject state = (JSONObject)item.get("state");

                String code = state.getString("code").toString().trim();
                String errmsg = state.getString("msg").toString().trim();

                // Codes 2, 3 and 4 reject the number with the server's message. Any other code,
                // including 0 or 1, counts as accepted.
                if (code.equals("2") || code.equals("3") || code.equals("4"))
                {
                    msg.what = 3;
                    ErrorMsg = errmsg;
                }
                else
                {
                    msg.what = 4;
                }
            }
            handler.sendMessage(msg);
        }
        catch(Exception e)
        {
            errorReporter.report(e.toString().trim(), this);
            handler.sendEmptyMessage(1);
        }
    }

    final class GetCodeThread extends Thread
    {
        public void run()
        {
            try
            {
                GetCode();
            }
            catch (Exception e)
            {
                errorReporter.report(e.toString().trim(), ChangeMobile.this);
            }
        }
    }

    /**
     * Unlike the other requests, "str" here is the member number directly followed by the trimmed
     * mobile text, and it is not passed through RequestSigner.
     */
    private void GetCode()
    {
        try
        {
            Message msg = new Message();
            String url = urlPara.getChangeMobileCode();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("str", userPrefs.getMemberNo() + EtMobile.getText().toString().trim()));
            String result = httpRequester.httpPost(params, url, "UTF-8");
            if (result.equals("0"))
            {
                msg.what = 1;
            }
            else if (result.equals("500"))
            {
                msg.what = 2;
            }
            else
            {
                JSONObject item = new JSONObject(result);
                JSONObject state = (JSONObject)item.get("state");

                String code = state.getString("code").toString().trim();
                String errmsg = state.getString("msg").toString().trim();

                // Here code "0" is the failure. The countdown started by message 4 keeps running
                // after it, so GetCode stays disabled until the countdown ends.
                if (code.equals("0"))
                {
                    msg.what = 3;
                    ErrorMsg = errmsg;
                }
                else
                {
                    // Any other code is success, and its "msg" text is kept for SmsSend rather
                    // than shown.
                    EncryptStr = errmsg;
                    msg.what = 5;
                }
            }
            handler.sendMessage(msg);
        }
        catch (Exception e)
        {
            errorReporter.report(e.toString().trim(), this);
            handler.sendEmptyMessage(1);
        }
    }

    private final class SmsSendThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                SmsSend();
            }
            catch(Exception e)
            {
                errorReporter.report(e.toString().trim(), ChangeMobile.this);
            }
            super.run();
        }
    }

    /**
     * Sends EncryptStr as "vo" along with the number and signature. If GetCode has not set it, the
     * initial empty string is sent.
     */
    private void SmsSend()
    {
        try
        {
            Message msg = new Message();
            String url = urlPara.getSendChangeMobileCode();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("member_no", userPrefs.getMemberNo()));
            params.add(new BasicNameValuePair("mobile_no", EtMobile.getText().toString().trim()));
            params.add(new BasicNameValuePair("vo", EncryptStr));
            params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));
            String result = httpRequester.httpPost(params, url, "UTF-8");
            if (result.equals("0"))
            {
                msg.what = 1;
            }
            else if (result.equals("500"))
            {
                msg.what = 2;
            }
            else
            {
                JSONObject item = new JSONObject(result);
                JSONObject state = (JSONObject)item.get("state");

                String code = state.getString("code").toString().trim();
                String errmsg = state.getString("msg").toString().trim();

                // Codes 0, 2, 3 and 4 all raise the alert. Any other code sends message 6, which
                // only hides the overlay.
                if (code.equals("0") || code.equals("2") || code.equals("3") || code.equals("4"))
                {
                    msg.what = 3;
                    ErrorMsg = errmsg;
                }
                else
                {
                    msg.what = 6;
                }
            }
            handler.sendMessage(msg);
        }
        catch(Exception e)
        {
            errorReporter.report(e.toString().trim(), this);
            handler.sendEmptyMessage(1);
        }
    }

    private final class SendRegisterThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                SendRegister();
            }
            catch(Exception e)
            {
                errorReporter.report(e.toString().trim(), ChangeMobile.this);
            }
            super.run();
        }
    }

    /**
     * "yzm" carries the trimmed text of EtCode next to the member number, the new number and the
     * signature.
     */
    private void SendRegister()
    {
        try
        {
            Message msg = new Message();
            String url = urlPara.getChangeMobile();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("member_no", userPrefs.getMemberNo()));
            params.add(new BasicNameValuePair("mobile_no", EtMobile.getText().toString().trim()));
            params.add(new BasicNameValuePair("yzm", EtCode.getText().toString().trim()));
            params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));
            String result = httpRequester.httpPost(params, url, "UTF-8");
            if (result.equals("0"))
            {
                msg.what = 1;
            }
            else if (result.equals("500"))
            {
                msg.what = 2;
            }
            else
            {
                JSONObject item = new JSONObject(result);
                JSONObject state = (JSONObject)item.get("state");

                String code = state.getString("code").toString().trim();
                String errmsg = state.getString("msg").toString().trim();

                // Codes 0 and 2 raise the alert with the server message. Any other code moves on
                // to the server step through message 7.
                if (code.equals("0") || code.equals("2"))
                {
                    msg.what = 3;
                    ErrorMsg = errmsg;
                }
                else
                {
                    msg.what = 7;
                }
            }
            handler.sendMessage(msg);
        }
        catch (Exception e)
        {
            errorReporter.report(e.toString().trim(), this);
            handler.sendEmptyMessage(1);
        }
    }

    final class LoginServerThread extends Thread
    {
        public void run()
        {
            try
            {
                LoginServerTaobao();
            }
            catch (Exception e)
            {
                errorReporter.report(e.toString().trim(), ChangeMobile.this);
            }
            super.run();
        }
    }

    /**
     * Called after a successful SendRegister and again for the single retry after login error 1.
     * Code "0" is the failure; any other code sends message 8 to start the login.
     */
    private void LoginServerTaobao()
    {
        try
        {
            Message msg = new Message();
            String url = urlPara.getServiceTaoBao();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("member_no", userPrefs.getMemberNo()));
            params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));
            String result = httpRequester.httpPost(params, url, "UTF-8");
            if (result.equals("0"))
            {
                msg.what = 1;
            }
            else if (result.equals("500"))
            {
                msg.what = 2;
            }
            else
            {
                JSONObject item = new JSONObject(result);
                JSONObject state = (JSONObject)item.get("state");

                String code = state.getString("code").toString().trim();
                String errmsg = state.getString("msg").toString().trim();

                if (code.equals("0"))
                {
                    msg.what = 3;
                    ErrorMsg = errmsg;
                }
                else
                {
                    msg.what = 8;
                }
            }
            handler.sendMessage(msg);
        }
        catch (Exception e)
        {
            errorReporter.report(e.toString().trim(), this);
            handler.sendEmptyMessage(1);
        }
    }

    final class LoginTaobaoThread extends Thread
    {
        public void run()
        {
            try
            {
                LoginTaoBao();
            }
            catch (Exception e)
            {
                errorReporter.report(e.toString().trim(), ChangeMobile.this);
            }
            super.run();
        }
    }

    /**
     * The login id is the lowercased member number and the second argument is "1". The callbacks
     * report only through the handler, and on success message 9 opens Column.
     */
    private void LoginTaoBao()
    {
        try
        {
            app.Mcore.getLoginService().login(YWLoginParam.createLoginParam(userPrefs.getMemberNo().toLowerCase(Locale.getDefault()), "1"), new IWxCallback()
            {
                public void onSuccess(Object... arg0)
                {
                    Message msg = new Message();
                    msg.what = 9;
                    handler.sendMessage(msg);
                }
                public void onProgress(int arg0) { }
                public void onError(int errorCode, String arg1)
                {
                    // A first error 1 restarts the server step, which leads back to this login
                    // once more. Error -2 starts LoginAliService and then proceeds as on success.
                    // Any other code, or a second error 1, hides the overlay and shows the error
                    // text.
                    if (errorCode == 1 && !TaoBaoLoginRetried)
                    {
                        TaoBaoLoginRetried = true;
                        new LoginServerThread().start();
                    }
                    else if (errorCode == -2)
                    {
                    	Intent startIntent = new Intent(ChangeMobile.this, LoginAliService.class);
                        startService(startIntent);
                        Message msg = new Message();
                        msg.what = 9;
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        // Clearing the flag means the next submit again gets one retry on error 1.
                        TaoBaoLoginRetried = false;
                        ErrorMsg = arg1;
                        handler.sendEmptyMessage(3);
                    }
                }
            });
        }
        catch (Exception e)
        {
            errorReporter.report(e.toString().trim(), this);
        }
    }
	
    /**
     * A show takes effect at once. A hide is posted to run 1 s later, so a screen started right
     * after a hide opens while the overlay is still visible.
     */
    private void LoadingTip(Boolean IsShow, String Info)
    {
    	try
		{
	    	if (IsShow)
			{
	    		// The background alpha is reset to fully opaque each time the overlay is shown.
	    		RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
	    		TvText.setText(Info);
	    		LoadingAnimator.start(IvLoading);
			}
	    	else
			{
	    		Runnable MyRun = new Runnable()
	    		{
					public void run() 
					{
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
	            };
	            // Each hide request posts its own Runnable, and onDestroy does not remove these.
	            handler.postDelayed(MyRun, 1000);
			}
		}
		catch(Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
    }
}
