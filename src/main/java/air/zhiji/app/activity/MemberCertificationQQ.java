/*
 * Lets the member submit a number for verification and copy the QQ value passed in by the
 * launching screen. onCreate reads the QQ extra, binds the views and pre-fills the input with the
 * stored mobile number. Tapping btn_2 with a non-empty input shows the loading overlay and starts
 * SubmitQqThread, which runs Renzheng off the main thread. Renzheng posts the number together with
 * the visibility choice held in yes, then sends code 0 for failure or 1 for success to
 * messageHandler. On success the handler updates the stored status values, opens Alert and closes
 * this screen.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * QQ认证
 */
public class MemberCertificationQQ extends Activity implements OnClickListener {
	private ErrorReporter errorReporter = new ErrorReporter();
	private ImageView IvLoading;
	private TextView TvText;
	private RelativeLayout RlLoading;
	private UrlPara urlPara = new UrlPara();
	private UserPreferences userPrefs = new UserPreferences(this, "UserInfo");
	private HttpRequester httpPoster = new HttpRequester(this);
	private EditText et_1;
	private ImageButton IbDelUserName;
	/**
	 * The choice sent as qq_see_type starts at 1, matching the tick_on image. Each tap on img_1
	 * flips it between 1 and 0 and swaps the image to match.
	 */
	int yes=1;
	private Button bt_1,bt_2;
	
	private ImageView img_1;
	private TextView tv_21;
	
	/**
	 * Filled from the QQ extra and shown in tv_21 for btn_1 to copy; it stays empty when the extra
	 * is missing.
	 */
	private String QQ="";
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.membercertifition_qq);
		ActivityStack.getInstance().addActivity(this);
		PostValue();
        InitView();
	}
	
	/**
	 *获取传递过来的值
	 */
	private void PostValue(){
		try{
			Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
            	QQ = bundle.getString("QQ", "");
            }
		} catch (Exception e) {
			this.errorReporter.report(e.toString().trim(), MemberCertificationQQ.this);
		}
	}
	
    /**加载控件*/
    private void InitView(){
        try{
        	RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
	        IvLoading = (ImageView) findViewById(R.id.IvLoading);
	        TvText = (TextView) findViewById(R.id.TvText);
	        tv_21=(TextView)findViewById(R.id.Tv_21);
	        tv_21.setText(QQ);
	        bt_1=(Button)findViewById(R.id.btn_1);
	        bt_1.setOnClickListener(this);
	        bt_2=(Button)findViewById(R.id.btn_2);
	        bt_2.setOnClickListener(this);
	        IbDelUserName = (ImageButton) findViewById(R.id.IbDelUserName);
	        IbDelUserName.setOnClickListener(this);
	        et_1 = (EditText) findViewById(R.id.et_1);
	        et_1.addTextChangedListener(UserNameListener);
	        // A stored mobile number pre-fills the input. Because the listener is already
	        // attached, this setText also runs UserNameListener, which shows the clear button as
	        // well.
	        if(!userPrefs.getMobileNo().equals("")){
	        	et_1.setText(userPrefs.getMobileNo());
	        	IbDelUserName.setVisibility(View.VISIBLE);
	        }
	        img_1 = (ImageView) findViewById(R.id.img_1);
	        img_1.setOnClickListener(this);
        } catch (Exception e) {
			this.errorReporter.report(e.toString().trim(), MemberCertificationQQ.this);
		}
    }
    
    
    public void onClick(View v){
		switch(v.getId()){
			case R.id.IbBack:
				finish();
				break;
			case R.id.IbDelUserName:
				et_1.setText("");
				break;
	        case R.id.btn_1:
	        	// Copies the text of tv_21, which holds the QQ extra, to the system clipboard.
	        	ClipboardManager cmb = (ClipboardManager) MemberCertificationQQ.this.getSystemService(Context.CLIPBOARD_SERVICE);
	        	cmb.setText(tv_21.getText());
				ToastUtil.show(this, this.getString(R.string.CopySuccessful), 80, 0, 0);
	        	break;
	        case R.id.img_1:
                if(this.yes == 0){
                	this.yes = 1;
                	img_1.setBackgroundResource(R.drawable.members_validation_tick_on);
                }else{
                	this.yes = 0;
                	img_1.setBackgroundResource(R.drawable.members_validation_tick_off);
                }
	        	break;
	        case R.id.btn_2:
	        	// The check uses the untrimmed text, so space-only input is submitted.
	        	// UserNameListener, which trims, still hides the clear button for that input.
	        	if(!et_1.getText().toString().equals("")) {
	        		LoadingTip(true, "正在提交");
	        		// The text and yes are read here on the main thread and handed to the thread,
	        		// so later edits or taps don't change this submission.
	        		new SubmitQqThread(et_1.getText().toString(), this.yes).start();
	        	}else{
	        		ToastUtil.show(this, this.getString(R.string.ZSbnk), 80, 0, 0);
	        	}
	        	break;
		}
	}
    
    /**输入内容监听，控制清除按钮显示*/
    TextWatcher UserNameListener = new TextWatcher(){
		public void beforeTextChanged(CharSequence s, int start, int count, int after){
	    }
		
	    public void onTextChanged(CharSequence s, int start, int before,
	            int count){
	    	try{
	    		// Trimming makes whitespace-only input count as empty, which hides the clear
	    		// button.
	    		String tString = new String(s.toString().trim());
	    		if(tString.length() > 0)
	    			IbDelUserName.setVisibility(View.VISIBLE);
	    		else
	    			IbDelUserName.setVisibility(View.GONE);
	    	}catch(Exception e){
	    		errorReporter.report(e.toString().trim(), MemberCertificationQQ.this);
	    	}
	    }

	    public void afterTextChanged(Editable s){
	    }
	};
    
    
    
    
    /**自定义Handler类*/
	@SuppressLint("HandlerLeak") Handler messageHandler = new Handler() {
		// Renzheng sends 0 or 1. Code 0 hides the overlay and shows the ZStjsb toast. Code 1
		// stores IsReal "3" and MissionReal "2", hides the overlay, opens Alert with StyleID "17"
		// and the ZStjcg text, then finishes this screen.
		public final void handleMessage(Message msg) {
			try{
				if(msg.what == 0){
					LoadingTip(false, "");
					ToastUtil.show(MemberCertificationQQ.this, MemberCertificationQQ.this.getString(R.string.ZStjsb), 80, 30, 0);
				}else if(msg.what == 1){
					Intent intent = new Intent();
					userPrefs.setIsReal("3");
					userPrefs.setMissionReal("2");
					LoadingTip(false, "");
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "17");
					bundle.putString("StyleString", MemberCertificationQQ.this.getString(R.string.ZStjcg));
	        	    intent.putExtras(bundle);
	        	    intent.setClass(MemberCertificationQQ.this, Alert.class);
					startActivity(intent);
	           		finish();
				}else if(msg.what == 2){
					LoadingTip(true, MemberCertificationQQ.this.getString(R.string.ZSdqz));
				}else if(msg.what == 3){
					LoadingTip(false, "");
					tv_21.setText(QQ);
				}else if(msg.what == 4){
					LoadingTip(false, "");
					tv_21.setText("0000");
				}else if(msg.what == 5){
					LoadingTip(true, MemberCertificationQQ.this.getString(R.string.ZSdqz));
				}
			}catch(Exception e){
				errorReporter.report(e.toString().trim(), MemberCertificationQQ.this);
			}
		}
	};
	
	
	/**
	 * Holds the number and visibility flag captured at click time, so the worker submits exactly
	 * those values.
	 */
	final class SubmitQqThread extends Thread{
		private String qqNumber;
		private int qqSeeType;
		public SubmitQqThread(String qq, int types){
			this.qqNumber = qq;
			this.qqSeeType = types;
		}
		public void run() {
			try{
				Renzheng(this.qqNumber, this.qqSeeType);
			}catch (Exception e) {
				errorReporter.report(e.toString().trim(), MemberCertificationQQ.this);
			}
			super.run();
	    }
	}
	
	/**
	 * Posts to urlPara.getRenZheng() a form with s_type "1", the number as lx_num and the flag as
	 * qq_see_type. It also sends empty wx_see_type and wx_num, the member number, the sex and the
	 * signature. The raw replies "0" and "500" and state.code "0" give code 0; any other
	 * state.code gives 1. Example: yes 0 with input 12345 sends qq_see_type "0" and lx_num
	 * "12345".
	 */
	private void Renzheng(String mQQ, int types) {
		try{
			Message msg = new Message();
			/************************* 调用接口 *************************/
			String url = urlPara.getRenZheng();
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("member_no", userPrefs.getMemberNo()));
		    params.add(new BasicNameValuePair("sex", userPrefs.getSex()));
		    params.add(new BasicNameValuePair("wx_see_type", ""));
		    params.add(new BasicNameValuePair("wx_num", ""));
		    params.add(new BasicNameValuePair("qq_see_type", types + ""));
		    params.add(new BasicNameValuePair("s_type", "1"));
		    params.add(new BasicNameValuePair("lx_num", mQQ));
		    params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));
		    String resultStr = httpPoster.httpPost(params, url, HTTP.UTF_8);
		    if (resultStr.equals("0")) {
		    	msg.what = 0;
		    } else if(resultStr.equals("500")) {
		    	msg.what = 0;
		    } else {
		    	JSONObject sourceContent = new JSONObject(resultStr);
		    	JSONObject jsondata = (JSONObject) sourceContent.get("state");
		    	String resultcode = jsondata.getString("code").toString().trim();
		    	if(resultcode.equals("0")){
		    		msg.what = 0;
		    	}else{
		    		msg.what = 1;
		    	}
		    
		    }
	        /************************* 发送消息 *************************/
	        messageHandler.sendMessage(msg);
		}catch (Exception e ){
			// An exception sends message 0, so the overlay is hidden and a failure is shown.
			this.errorReporter.report(e.toString().trim(), MemberCertificationQQ.this);
			messageHandler.sendEmptyMessage(0);
		}
	}
	
	
	
	
	
	/**加载转动*/
	private void LoadingTip(Boolean ShowTip, String Text){
		try{
			if(ShowTip == true){
		        // Showing makes the overlay visible with an opaque background and the given text,
		        // and starts LoadingAnimator on IvLoading.
		        RlLoading.setVisibility(View.VISIBLE);
				RlLoading.getBackground().setAlpha(255);//0~255透明度值
		        TvText.setText(Text);
		        LoadingAnimator.start(IvLoading);
			}else{
				Runnable runnable = new Runnable(){
					public void run() {
				        RlLoading.setVisibility(View.GONE);
				        IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				// Hiding waits 1000 ms on messageHandler, so after code 0 the failure toast
				// appears at once while the overlay stays up for another second.
				messageHandler.postDelayed(runnable, 1000);
			}
		}catch (Exception e) {
			this.errorReporter.report(e.toString().trim(), MemberCertificationQQ.this);
		}
	}
}
