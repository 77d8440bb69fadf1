/*
 * Shows the signed-in member's verification status and contact details, plus a value the member
 * can copy. onCreate first reads the QQNum, WxNum and MobileNo extras into fields and binds the
 * views to show them. It then starts three background jobs: one raises the loading overlay, one
 * runs ReadData, and DuquKF follows 500 ms later. Each job posts form data over HTTP, turns the
 * reply into a message code and sends it to messageHandler, which updates the views on the main
 * thread. The fields that a job sets just before sending carry its results to the handler.
 * LoadingTip shows the overlay at once and hides it one second after it is asked.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
 *会员认证
 */
public class MemberCertificationInfo extends Activity implements OnClickListener {
    private ErrorReporter errorReporter = new ErrorReporter();
    private ImageView IvLoading;
    private TextView TvText;
    private RelativeLayout RlLoading;
	private UrlPara urlPara = new UrlPara();
	/**
	 * Preferences named UserInfo. Both requests send the member number from here, and DuquKF also
	 * sends the sex and province. Sex "1" hides the tel and QQ rows.
	 */
	private UserPreferences userPrefs = new UserPreferences(this, "UserInfo");
	private HttpRequester httpPoster = new HttpRequester(this);
	private PublicFun publicFun = new PublicFun(this);
	
	private TextView mytv,teltv,qqtv,wxtv,chakanqq,chakanwx,Tv_21;
	private RelativeLayout telLayout,qqLayout,wxLayout;
	
	/**
	 * The contact values start empty and are first filled from the launching intent. ReadData
	 * overwrites them when state.code is "1". The handler makes chakanqq and chakanwx visible when
	 * seeqq and seewx are "1".
	 */
	private String qq="",wx="",tel="",seeqq="",seewx="",kfwx="";
	private Button bt_1;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.membercertifition_info);
		ActivityStack.getInstance().addActivity(this);
		// PostValue must run before InitView, because InitView copies tel, qq and wx into the text
		// views. StartThread runs last, so the views the handler touches are already bound.
		PostValue();
        InitView();
        StartThread();
	}
    
	/**
	 *获取传递过来的值
	 */
	private void PostValue(){
		try{
			Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
            	qq = bundle.getString("QQNum", "");
            	wx = bundle.getString("WxNum", "");
            	tel = bundle.getString("MobileNo", "");
            }
		} catch (Exception e) {
			this.errorReporter.report(e.toString().trim(), MemberCertificationInfo.this);
		}
	}
	
    /**
     * 加载控件
     */
    private void InitView(){
        try{
        	RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
	        IvLoading = (ImageView) findViewById(R.id.IvLoading);
	        TvText = (TextView) findViewById(R.id.TvText);
	        teltv=(TextView)findViewById(R.id.teltv2);
	        qqtv=(TextView)findViewById(R.id.qqtv2);
	        wxtv=(TextView)findViewById(R.id.wxtv2);
	        mytv=(TextView)findViewById(R.id.mytv3);
	        chakanqq=(TextView)findViewById(R.id.chakanqq);
	        chakanwx=(TextView)findViewById(R.id.chakanwx);
	        Tv_21=(TextView)findViewById(R.id.Tv_21);
	        telLayout=(RelativeLayout)findViewById(R.id.telLayout);
	        qqLayout=(RelativeLayout)findViewById(R.id.qqLayout);
	        wxLayout=(RelativeLayout)findViewById(R.id.wxLayout);
	        // For sex "1", only the wx row stays visible from the start.
	        if(userPrefs.getSex().equals("1"))
	        {
	        	telLayout.setVisibility(View.GONE);
	        	qqLayout.setVisibility(View.GONE);
	        }
	        bt_1=(Button)findViewById(R.id.btn_1);
	        bt_1.setOnClickListener(this);
	        teltv.setText(tel);
			qqtv.setText(qq);
			wxtv.setText(wx);
        } catch (Exception e) {
			this.errorReporter.report(e.toString().trim(), MemberCertificationInfo.this);
		}
    }
    
    
    /**自定义Handler类*/
	@SuppressLint("HandlerLeak") Handler messageHandler = new Handler() {
		// Message codes: 5 shows the overlay. 0 opens MemberCertificationWX and closes this
		// screen. 1 shows the server's contact values and reveals the chakan views flagged "1". 2
		// sets the ZSshz text and hides all three rows. 4 and 6 show the ZSkfsb toast. 7 puts kfwx
		// in Tv_21. Every code except 1 and 5 asks LoadingTip to hide the overlay.
		public final void handleMessage(Message msg) {
			try{
				if(msg.what == 0){
					LoadingTip(false, "");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(MemberCertificationInfo.this, MemberCertificationWX.class);
	        	    intent.putExtras(bundle);
					startActivity(intent);
	           		finish();
				}else if(msg.what == 1){
					// Code 1 leaves the overlay up; the code 6 or 7 that DuquKF sends takes it
					// down.
					mytv.setText(MemberCertificationInfo.this.getString(R.string.ZSytg));
					teltv.setText(tel);
					qqtv.setText(qq);
					wxtv.setText(wx);
					if(seeqq.equals("1"))
					{chakanqq.setVisibility(View.VISIBLE);}
					if(seewx.equals("1"))
					{chakanwx.setVisibility(View.VISIBLE);}
				}else if(msg.what == 2){
					LoadingTip(false, "");
					mytv.setText(MemberCertificationInfo.this.getString(R.string.ZSshz));
					telLayout.setVisibility(View.GONE);
					qqLayout.setVisibility(View.GONE);
					wxLayout.setVisibility(View.GONE);
				}else if(msg.what == 3){
					LoadingTip(false, "");
				}else if(msg.what == 4){
					LoadingTip(false, "");
					ToastUtil.show(MemberCertificationInfo.this, MemberCertificationInfo.this.getString(R.string.ZSkfsb), 80, 30, 0);
				}else if(msg.what == 5){
					LoadingTip(true, MemberCertificationInfo.this.getString(R.string.ZSdqz));
				}else if(msg.what == 6){
					LoadingTip(false, "");
					ToastUtil.show(MemberCertificationInfo.this, MemberCertificationInfo.this.getString(R.string.ZSkfsb), 80, 30, 0);
				}else if(msg.what == 7){
					Tv_21.setText(kfwx);
					LoadingTip(false, "");
				}
			}catch(Exception e){
				errorReporter.report(e.toString().trim(), MemberCertificationInfo.this);
			}
		}
	};
    
	/**
	 * 开始读取进度条
	 */
	private void StartThread(){
		try{
			//开始读取进度条
			new LoadingStartThread().start();
			//读取信息
			new ReadDataThread().start();
			//读取客服微信信息
			Runnable runnable = new Runnable(){
				public void run() {
					new CustomerServiceThread().start();
				}
			};
			// The delayed runnable runs on the main thread but only starts a thread, so the
			// network call stays off the main thread.
			messageHandler.postDelayed(runnable, 500);
		}catch (Exception e) {
			this.errorReporter.report(e.toString().trim(), MemberCertificationInfo.this);
		}
	}
	
	/**
	 * Only sends code 5; the handler shows the overlay, because views may be changed only on the
	 * main thread.
	 */
	final class LoadingStartThread extends Thread{
		public void run() {
			try{
				Message msg = new Message();
				msg.what = 5;
				messageHandler.sendMessage(msg);
			}catch (Exception e) {
				errorReporter.report(e.toString().trim(), MemberCertificationInfo.this);
			}
	    }
	}
	
	/**
	 * 读取信息
	 */
	final class ReadDataThread extends Thread {
	    public void run() {
	        try {
	        	ReadData();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), MemberCertificationInfo.this);
			}
	        super.run();
	    }
	}
	
	/**
	 * 获取客服微信号
	 */
	final class CustomerServiceThread extends Thread {
	    public void run() {
	        try {
	        	DuquKF();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), MemberCertificationInfo.this);
			}
	        super.run();
	    }
	}
	
	/**
	 * Posts the member number and its RequestSigner signature to urlPara.getZhenHuiYuan() and maps
	 * the reply to a handler code. The raw replies "0" and "500", and any exception, become 4.
	 * Otherwise state.code "0" gives 0, "1" gives 1 after the contact fields are copied, and "2"
	 * gives 2. Any other state.code leaves msg.what at Message's default 0, so the handler treats
	 * it like "0".
	 */
	private void ReadData() {
		try{
			Message msg = new Message();
			/************************* 调用接口 *************************/
			String url = urlPara.getZhenHuiYuan();
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("member_no", userPrefs.getMemberNo()));
		    params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));
		    String resultStr = httpPoster.httpPost(params, url, HTTP.UTF_8);
		    if (resultStr.equals("0")) {
		    	msg.what = 4;
		    } else if(resultStr.equals("500")) {
		    	msg.what = 4;
		    } else {
		    	JSONObject sourceContent = new JSONObject(resultStr);
		    	JSONObject jsondata = (JSONObject) sourceContent.get("state");
		    	String resultcode = jsondata.getString("code").toString().trim();
		    	if(resultcode.equals("0")){
		    		msg.what = 0;
		    	}else if(resultcode.equals("1")){
		    		String wxstatus=jsondata.getString("wxstatus").toString().trim();
		    		String qqstatus=jsondata.getString("qqstatus").toString().trim();
		    		String telstatus=jsondata.getString("telstatus").toString().trim();
		    		seeqq=jsondata.getString("qq_see").toString().trim();
		    		seewx=jsondata.getString("wx_see").toString().trim();
		    		// Each contact takes the server value only when its status is "1"; any other
		    		// status shows the ZSwtx string. Example: wxstatus "1" and qqstatus "0" set wx
		    		// to wx_num and qq to ZSwtx.
		    		if(wxstatus.equals("1")){wx=jsondata.getString("wx_num").toString().trim();}else{wx=MemberCertificationInfo.this.getString(R.string.ZSwtx);}
		    		if(qqstatus.equals("1")){qq=jsondata.getString("qq_num").toString().trim();}else{qq=MemberCertificationInfo.this.getString(R.string.ZSwtx);}
		    		if(telstatus.equals("1")){tel=jsondata.getString("mobileno").toString().trim();}else{tel=MemberCertificationInfo.this.getString(R.string.ZSwtx);}
		    		msg.what = 1;
		    	}else if(resultcode.equals("2")){
		    		msg.what = 2;
		    	}
		    }
	        /************************* 发送消息 *************************/
	        messageHandler.sendMessage(msg);
		}catch (Exception e ){
			Message msg = new Message();
    		msg.what = 4;
    		messageHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Posts the member number, the sex, type "2", the province converted by HtoUunescape and the
	 * signature to urlPara.getKeFuQqWx(). The raw replies "0" and "500", state.code "0" and any
	 * exception give code 6. Any other code reads data.weixin into kfwx and gives 7, which puts
	 * kfwx in Tv_21 for btn_1 to copy.
	 */
	private void DuquKF() {
		try{
			Message msg = new Message();
			/************************* 调用接口 *************************/
			String url = urlPara.getKeFuQqWx();
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("member_no", userPrefs.getMemberNo()));
		    params.add(new BasicNameValuePair("sex", userPrefs.getSex()));
		    params.add(new BasicNameValuePair("type", "2"));
		    params.add(new BasicNameValuePair("province", publicFun.HtoUunescape(userPrefs.getProvince())));
		    params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));
		    String resultStr = httpPoster.httpPost(params, url, HTTP.UTF_8);
		    if (resultStr.equals("0")) {
		    	msg.what = 6;
		    } else if(resultStr.equals("500")) {
		    	msg.what = 6;
		    } else {
		    	JSONObject sourceContent = new JSONObject(resultStr);
		    	JSONObject jsondata = (JSONObject) sourceContent.get("state");
		    	String resultcode = jsondata.getString("code").toString().trim();
		    	if(resultcode.equals("0")){
		    		msg.what = 6;
		    	}else{
		    		// The reply is parsed again to reach the top-level data object. A missing data
		    		// or weixin key makes JSONObject throw, and the catch turns that into code 6.
		    		JSONObject sourceContent1 = new JSONObject(resultStr);
		        	JSONObject jsondata1 = (JSONObject) sourceContent1.get("data");
		        	kfwx=jsondata1.getString("weixin").toString().trim();
		        	msg.what = 7;
		    	}
		    }
	        /************************* 发送消息 *************************/
	        messageHandler.sendMessage(msg);
		}catch (Exception e ){
			Message msg = new Message();
    		msg.what = 6;
    		messageHandler.sendMessage(msg);
		}
	}
	
	public void onClick(View v){
		switch(v.getId()){
			case R.id.IbBack:
				finish();
				break;
	        case R.id.btn_1:
	        	ClipboardManager cmb = (ClipboardManager) MemberCertificationInfo.this.getSystemService(Context.CLIPBOARD_SERVICE);
	        	// Copies whatever Tv_21 currently shows: kfwx after code 7, or the layout's own
	        	// text before it.
	        	cmb.setText(Tv_21.getText().toString());
				ToastUtil.show(this, this.getString(R.string.CopySuccessful), 80, 30, 0);
	        	break;
		}
	}
	
	
	/**加载转动*/
	private void LoadingTip(Boolean ShowTip, String Text){
		try{
			if(ShowTip == true){
		        RlLoading.setVisibility(View.VISIBLE);
				// Alpha 255 draws the overlay background fully opaque.
				RlLoading.getBackground().setAlpha(255);//0~255透明度值
		        TvText.setText(Text);
		        LoadingAnimator.start(IvLoading);
			}else{
				// Hiding waits 1000 ms on the handler, so a show requested within that second is
				// undone when this runnable fires.
				Runnable runnable = new Runnable(){
					public void run() {
				        RlLoading.setVisibility(View.GONE);
				        IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				messageHandler.postDelayed(runnable, 1000);
			}
		}catch (Exception e) {
			this.errorReporter.report(e.toString().trim(), MemberCertificationInfo.this);
		}
	}
}
