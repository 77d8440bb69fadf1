/*
 * Runs the sign-in screen, where a user either types an account name and password or authorises
 * through QQ or WeChat using the social SDK. Two TextWatchers enable the submit button only when
 * the name is not blank and the trimmed password has at least six characters. SendLogin and
 * ThirdPartySendLogin run on worker threads, post a form, parse the JSON reply, copy profile,
 * reminder and partner-condition fields into the UserPreferences store, and then post one numbered
 * Message to messageHandler. The handler runs on the thread that created the Activity, shows or
 * hides the loading overlay and picks the next screen: an error Alert, the main Column screen
 * after starting three services, MyInfo, or ChangeMobile. Fields such as TipMsg, ErrorMsg and the
 * third-party profile values are written by SDK callbacks or worker threads and read later by the
 * handler.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.DownLoadHeadImageService;
import air.zhiji.app.control.LoginAliService;
import air.zhiji.app.control.MeetLastMemberNoService;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.LocationHelper;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Login extends Activity {
	private ErrorReporter errorHandler = new ErrorReporter();
	/**
	 * Created with the Activity object, before onCreate runs; every login path reads and writes
	 * the store named "UserInfo" through this instance, and InitView clears it each time the
	 * screen is built.
	 */
	private UserPreferences userStore = new UserPreferences(this,"UserInfo");
	private FileUtil fileUtil = new FileUtil(this);
	private PublicFun publicUtil = new PublicFun(this);
	private UrlPara urlPara = new UrlPara();
	private HttpRequester httpClient = new HttpRequester(this);
	private EditText TvUserName;
	private EditText TvPassWord;
	private ImageButton IbSubmit;
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;
	private ImageButton IbDelUserName;
	private ImageButton IbDelPassWord;
	private String ProvinceName = "";//省份
	private String CityName = "";//城市
	private String HeadImg = "";//头像
	/**
	 * Set by the QQ callback from the auth bundle's "uid" and by the WeChat callback from the
	 * profile's "unionid", and also saved with setAppId; ThirdPartySendLogin sends the stored
	 * copy, not this field.
	 */
	private String AppID = "";//第三方平台用户登录授权唯一标识
	/**
	 * These four values are filled only by the QQ and WeChat profile callbacks and are forwarded
	 * to MyInfo with message 5; after a password login they keep whatever an earlier authorisation
	 * left, or empty strings.
	 */
	private String ThirdPartyNickName = "";//第三方接口用户登录授权昵称
	private String ThirdPartySex = "";//第三方接口用户登录授权性别
	private String ThirdPartyProvince = "";//第三方接口用户登录授权省份
	private String ThirdPartyCity = "";//第三方接口用户登录授权城市
	/**
	 * Also written to the store with setBindType; ThirdPartySendLogin reads the stored value to
	 * choose account_type and access_token.
	 */
	private String BindType = "";//当前绑定帐号
	private UMSocialService mController;
	private MyApplication app;
	private TextView TvInfo;
	/**
	 * Holds the server's fistapp_login; "0" sends a password login to the main screen and any
	 * other value to ChangeMobile. It is also handed to MyInfo, keeping its initial "0" when no
	 * reply has set it.
	 */
	private String FirstAppLogin = "0";
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always warn rather than exit.
	 */
	private long ExitTime = 0;
	/**
	 * Each watcher updates only its own flag but reads both, so the submit button reflects both
	 * fields whichever one just changed.
	 */
	private Boolean IsUserName = false;
	private Boolean IsPassWord = false;
	private ImageButton IbWx;
	/**
	 * Text for the loading overlay, read by the handler when message 0 arrives.
	 */
	private String TipMsg = "";
	/**
	 * Written on a worker thread just before message 3 is sent; the handler passes it to the Alert
	 * screen as StyleString.
	 */
	private String ErrorMsg = "";
	/**
	 * Loaded in InitView with manifest meta-data; ThirdPartySendLogin reads TD_CHANNEL_ID from its
	 * metaData, so that read fails if InitView threw before this field was set.
	 */
	private ApplicationInfo appInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Runs after setContentView, because every findViewById in InitView needs the login layout
		// to be inflated first.
		InitView();
	}
	
	//初始化变量和视图
	private void InitView(){
		// Any exception here is reported and the remaining steps are skipped; for example, if
		// getApplicationInfo throws, the HTML text, the WeChat button visibility and the store
		// reset below never happen.
		try{
			//启动定位程序
        	new LocationHelper(this).startLocation(1000);
			
			// The application object supplies the root, file and image path parts that SendLogin
			// joins to find the cached avatar file.
			app = (MyApplication)getApplicationContext(); 
			
			/*第三方登陆 */
			mController = UMServiceFactory.getUMSocialService("com.umeng.login");
			
			// These views must exist in R.layout.login; a null here would make the watchers and
			// the handler throw later, and those throws are only reported.
			TvUserName = (EditText)findViewById(R.id.TvUserName);
			TvPassWord = (EditText)findViewById(R.id.TvPassWord);
			IbSubmit = (ImageButton)findViewById(R.id.IbSubmit);
			RlLoading = (RelativeLayout)findViewById(R.id.RlLoading);
			IvLoading = (ImageView)findViewById(R.id.IvLoading);
			TvText = (TextView)findViewById(R.id.TvText);
			IbDelUserName = (ImageButton)findViewById(R.id.IbDelUserName);
			IbDelPassWord = (ImageButton)findViewById(R.id.IbDelPassWord);
			TvInfo = (TextView)findViewById(R.id.TvInfo);
			IbWx = (ImageButton)findViewById(R.id.IbWx);
			
			// The watchers are attached after every view lookup because each one touches
			// IbDelUserName or IbDelPassWord and IbSubmit.
			TvUserName.addTextChangedListener(UserNameListener);
			TvPassWord.addTextChangedListener(PassWordListener);
			
			//获取定义在Manifest文件中的标签数据
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), 128);
			
			// RegAcount is rendered as HTML; a tap on TvInfo is routed by ClickEvent to the Clause
			// screen.
			TvInfo.setText(Html.fromHtml(getString(R.string.RegAcount)));
			
			// Only the WeChat button is hidden up front; the QQ button stays visible, and its
			// click handler checks isClientInstalled and shows a toast instead.
			if(publicUtil.IsWeixinAvilible()){
				IbWx.setVisibility(View.VISIBLE);
			}else{
				IbWx.setVisibility(View.GONE);
			}
			
			// Opening the login screen clears the stored user data and sets guide, login state and
			// auto-login to false; the login paths below refill the store, and both compare the
			// stored member number with the server's one to pick a branch.
			userStore.clearAll();
			userStore.setGuide(false);
			userStore.setLoginState(false);
			
			//设置标识，是否进入主界面
			userStore.setAutoLogin(false);
		}catch(Exception e){
			// Failures are reported as the exception's trimmed text, and the user stays on a
			// partly set-up screen.
			errorHandler.report(e.toString().trim(),Login.this);
		}
	}
	
	/**
	 * 按钮单击事件
	 * @param view
	 */
	public void ClickEvent(View view){
		// Dispatches on the clicked view's id; an id that matches none of the branches does
		// nothing, and any exception thrown by a branch is reported by the catch at the end.
		try{
			if(view.getId() == R.id.IbSubmit){
				// Both trimmed fields are checked again even though the watchers already gate the
				// button; a blank field ends the click with no message, and the six-character
				// password rule is not checked again here.
				if(!TvUserName.getText().toString().trim().equals("") && !TvPassWord.getText().toString().trim().equals("")){
					//隐藏软键盘
					publicUtil.HiddenKeyboard(IbSubmit);
					// The overlay text is set before the two threads start; SendingTipThread posts
					// message 0 to show it while SendLoginThread sends the request, and the two
					// run at the same time.
					TipMsg = getString(R.string.SendIngLogin);
					new SendingTipThread().start();
					new SendLoginThread().start();
				}
			}else if(view.getId() == R.id.IbReg){
				Intent intent = new Intent();
		    	intent.setClass(Login.this, Register.class);   
		    	//启动组件
		        startActivity(intent);
			}else if(view.getId() == R.id.IbFa){
				Intent intent = new Intent();
				intent.setClass(Login.this,FpwInfo.class);
				startActivity(intent);
			}else if(view.getId() == R.id.IbDelUserName){
				TvUserName.setText("");
			}else if(view.getId() == R.id.IbDelPassWord){
				TvPassWord.setText("");
			}else if(view.getId() == R.id.TvInfo){
				Intent intent = new Intent();
				intent.setClass(Login.this,Clause.class);
				startActivity(intent);
			}else if(view.getId() == R.id.IbQq){
				//参数1为当前Activity， 参数2为QQ互联的APP ID，参数3为QQ互联的APP KEY
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(Login.this, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
				// The QQ handler is registered with the SDK before the check below; a new handler
				// is built and added on every tap.
				qqSsoHandler.addToSocialSDK();
				
				if(qqSsoHandler.isClientInstalled()){
					// Only onComplete goes on toward a login; start, error and cancel just show a
					// toast, and the user stays on this screen with no overlay shown.
					mController.doOauthVerify(Login.this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
				        @Override
				        public void onStart(SHARE_MEDIA platform) {
				        	ToastUtil.showToast(Login.this, getString(R.string.AccreditStart),Gravity.BOTTOM,0,0);
				        }

				        @Override
				        public void onError(SocializeException e, SHARE_MEDIA platform) {
				        	ToastUtil.showToast(Login.this, getString(R.string.AccreditError),Gravity.BOTTOM,0,0);
				        }

				        @Override
				        public void onComplete(Bundle value, SHARE_MEDIA platform) {
				        	ToastUtil.showToast(Login.this, getString(R.string.AccreditSuccessful),Gravity.BOTTOM,0,0);
				        	//获取账号的唯一认证ID
				             for(String key:value.keySet()){
								if(key.equals("uid")){
									AppID = value.get(key).toString().trim();
									userStore.setAppId(AppID);
								}
							}
				             
				             //获取相关授权信息
				             mController.getPlatformInfo(Login.this, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
				                 @Override
				                 public void onStart() {
				                 }

				                 @Override
				                 public void onComplete(int status, Map<String, Object> info) {
				                     // Only status 200 with a map carries on; any other status is
				                     // printed to standard output, and no overlay is shown and no
				                     // login thread starts.
				                     if(status==200&&info!=null){
				                    	 // Keys missing from the map leave the matching fields
				                    	 // unchanged; for example, a profile with no "screen_name"
				                    	 // leaves ThirdPartyNickName at its earlier value, which
				                    	 // starts as "".
				                    	 for(String key:info.keySet()){
				                    		 if(key.equals("province")){
				                    			 // The chained assignment fills the location used by
				                    			 // this screen and the value later sent to MyInfo
				                    			 // with one read.
				                    			 ProvinceName = ThirdPartyProvince = info.get(key).toString().trim();
				                    		 }else if(key.equals("city")){
				                    			 CityName = ThirdPartyCity = info.get(key).toString().trim();
				                    		 }else if(key.equals("screen_name")){
				                    			 //昵称必须是中文、英文或数字，不允许特殊字符
				                    			 String EreginStr = "^[\u4e00-\u9fa5a-zA-Z0-9]+$";
				                    			 //正则表达式实例
			                    					 Pattern p = Pattern.compile(EreginStr);
			                    					 // The whole trimmed nickname must match the pattern,
			                    					 // so "Tom2" is kept while "Tom_2" is dropped and the
			                    					 // earlier nickname stays.
			                    					 Matcher m = p.matcher(info.get(key).toString().trim());
			                    				 if(m.matches()){
			                    					 ThirdPartyNickName = info.get(key).toString().trim();
			                    				 }
				                    		 }else if(key.equals("profile_image_url")){
				                    			 //获取头像地址
				                    			 HeadImg = info.get(key).toString().trim();
				                    		 }else if(key.equals("gender")){
				                    			 //男为1，其余为2
				                    			 ThirdPartySex = info.get(key).toString().trim().equals("男")?"1":"2";
				                    		 }else if(key.equals("province")){
				                    			 ThirdPartyProvince = info.get(key).toString().trim();
				                    		 }else if(key.equals("city")){
				                    			 ThirdPartyCity = info.get(key).toString().trim();
				                    		 }
				                    	 }
				                    	 
				                    	//QQ直接登录具备登录的资格
				                    	//将绑定的帐号类型保存到本地 : 02微信，03QQ
				                    	BindType = "03";
				                    	// The bind type is saved before the threads start, because
				                    	// ThirdPartySendLogin reads account_type from the store
				                    	// and not from this field.
				                    	userStore.setBindType(BindType);
								    	// Shows the loading overlay through the handler while
								    	// ThirdPartyLoginThread runs the request at the same time.
								    	new SendingTipThread().start();
				                    	//调用第三方登录衔接方法
				                    	new ThirdPartyLoginThread().start();
				                     } else{
				                         System.out.println(status); 
				                     }
				                 }
				             });
				         }
						
				        @Override
				        public void onCancel(SHARE_MEDIA platform) {
				        	ToastUtil.showToast(Login.this, getString(R.string.AccreditCancel),Gravity.BOTTOM,0,0);
				        }
				    });
				}else{
					ToastUtil.showToast(Login.this, getString(R.string.ShareQQNoSetup),Gravity.BOTTOM,0,0);
				}
			}else if(view.getId() == R.id.IbWx){    
			     //微信授权登录
		         UMWXHandler wxHandler = new UMWXHandler(Login.this,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
		         // Same registration step as for QQ; the WeChat client must be installed,
		         // otherwise a toast is shown and no authorisation starts.
		         wxHandler.addToSocialSDK();
		         if(wxHandler.isClientInstalled()){
		        	 mController.doOauthVerify(Login.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
					    
				        @Override
				        public void onStart(SHARE_MEDIA platform) {
				        	ToastUtil.showToast(Login.this, getString(R.string.AccreditStart),Gravity.BOTTOM,0,0);
				        }

				        @Override
				        public void onError(SocializeException e, SHARE_MEDIA platform) {
				        	ToastUtil.showToast(Login.this, getString(R.string.AccreditError),Gravity.BOTTOM,0,0);
				        }

				        @Override
				        public void onComplete(Bundle value, SHARE_MEDIA platform) {
				        	// Unlike the QQ branch, the auth bundle is not read here; the account
				        	// id comes from the profile's "unionid" key below.
				        	ToastUtil.showToast(Login.this, getString(R.string.AccreditSuccessful),Gravity.BOTTOM,0,0);
				             
				             //获取相关授权信息
				             mController.getPlatformInfo(Login.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
				                 @Override
				                 public void onStart() {
				                    // Tells the user the profile request has started; the QQ
				                    // branch shows nothing at this point.
				                    ToastUtil.showToast(Login.this, getString(R.string.RequestDataing),Gravity.BOTTOM,0,0);
				                 }

				                 @Override
				                 public void onComplete(int status, Map<String, Object> info) {
				                     if(status==200&&info!=null){
				                    	 for(String key:info.keySet()){
				                    		// WeChat uses unionid as the third-party user id,
				                    		// saved to the store so that ThirdPartySendLogin can
				                    		// send it as third_user_id.
				                    		if(key.equals("unionid")){
												AppID = info.get(key).toString().trim();
												userStore.setAppId(AppID);
				                    		}else if(key.equals("province")){
				                    			ProvinceName = ThirdPartyProvince = info.get(key).toString().trim();
				                    		}else if(key.equals("city")){
				                    			CityName = ThirdPartyCity = info.get(key).toString().trim();
				                    		}else if(key.equals("nickname")){
				                    			//昵称必须是中文、英文或数字，不允许特殊字符
				                    			 String EreginStr = "^[\u4e00-\u9fa5a-zA-Z0-9]+$";
				                    			 //正则表达式实例
			                    					 Pattern p = Pattern.compile(EreginStr);
			                    					 Matcher m = p.matcher(info.get(key).toString().trim());
			                    				 if(m.matches()){
			                    					 ThirdPartyNickName = info.get(key).toString().trim();
			                    				 }
				                    		}else if(key.equals("headimgurl")){
				                    			// The avatar address is kept in HeadImg, the same
				                    			// field the QQ branch fills from profile_image_url.
				                    			HeadImg = info.get(key).toString().trim();
				                    		}else if(key.equals("sex")){
				                    			//1为1，其余为2
				                    			ThirdPartySex = info.get(key).toString().trim().equals("1")?"1":"2";
				                    		}else if(key.equals("province")){
				                    			ThirdPartyProvince = info.get(key).toString().trim();
				                    		}else if(key.equals("city")){
				                    			ThirdPartyCity = info.get(key).toString().trim();
				                    		}
				                    	 }
				                    	//微信直接登录具备登录的资格
				                    	//02微信，03QQ 
				                    	BindType = "02";
				                    	// Saved before the threads start so ThirdPartySendLogin
				                    	// sends account_type "02" and the matching access_token.
				                    	userStore.setBindType(BindType);
								    	new SendingTipThread().start();
				                    	//调用第三方登录衔接方法
				                    	new ThirdPartyLoginThread().start();
				                     } else{
				                         System.out.println(status); 
				                     }
				                 }
				             });
				         }

				        @Override
				        public void onCancel(SHARE_MEDIA platform) {
				        	ToastUtil.showToast(Login.this, getString(R.string.AccreditCancel),Gravity.BOTTOM,0,0);
				        }
				    });
		         }else{
		        	 ToastUtil.showToast(Login.this, getString(R.string.ShareWeiXinNoSetup),Gravity.BOTTOM,0,0);
		         }
			}
		}catch(Exception e){
			errorHandler.report(e.toString().trim(),Login.this);
		}
	}
	
	//加载动画
	private void LoadingTip(Boolean IsDisplay,String Msg){
		try{
			if(IsDisplay.equals(true)){
				// The background is set fully opaque before the overlay is shown; TvText gets the
				// caller's message, which for message 0 is TipMsg.
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(Msg);
				LoadingAnimator.start(IvLoading);
			}else{
				// Hiding makes the whole overlay gone and the spinner image invisible.
				RlLoading.setVisibility(View.GONE);
				IvLoading.setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			errorHandler.report(e.toString().trim(),Login.this);
		}
	}
	
	/**
	 * Worker used by both login paths only to reach the handler; posting message 0 makes the
	 * overlay be drawn on the handler's thread and not on this one.
	 */
	final class SendingTipThread extends Thread{
		@Override
		public void run(){
			try{
				// TipMsg is reset here, so the third-party paths, which never set it themselves,
				// show the same sending text.
				TipMsg = getString(R.string.SendIngLogin);
				Message message = new Message();
				message.what = 0;
				messageHandler.sendMessage(message);
		    }catch(Exception e){
		    	errorHandler.report(e.toString().trim(),Login.this);
		    }
			// With no Runnable given to this Thread, super.run() does nothing; the real work is
			// done above.
			super.run();
		}
	}
	
	/**
	 * Runs the third-party request off the UI thread after setting the saved-conditions flag to
	 * false.
	 */
	final class ThirdPartyLoginThread extends Thread{
		@Override
		public void run(){
			try{
				// With the flag false, the request sends search_up "0", and when a different
				// member with complete basic info comes back, the partner conditions are written
				// again from the reply.
				userStore.setMarry(false);
				ThirdPartySendLogin();
		    }catch(Exception e){
		    	errorHandler.report(e.toString().trim(),Login.this);
		    }
			super.run();
		}
	}
	
	//登录线程类
	final class SendLoginThread extends Thread{
		@Override
		public void run(){
			try{
				// SendLogin catches and reports its own exceptions; this catch only covers
				// anything that still escapes.
				SendLogin();
		    }catch(Exception e){
		    	errorHandler.report(e.toString().trim(),Login.this);
		    }
			super.run();
		}
	}
	
	//定义用户名输入框监听事件
	TextWatcher UserNameListener = new TextWatcher() {  
		  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        	// Any non-blank trimmed name counts as filled; the clear button is shown only while
        	// there is text to clear.
        	try{
        		String UserName = new String(s.toString().trim());
        		if(UserName.length() > 0){
        			IbDelUserName.setVisibility(View.VISIBLE);
        			IsUserName = true;
        		}else{
        			IbDelUserName.setVisibility(View.GONE);
        			IsUserName = false;
        		}
        		// The button is clickable and shows the active image only when both flags are
        		// true; otherwise it is disabled and shows the off image.
        		if(IsUserName && IsPassWord){
        			IbSubmit.setClickable(true);
					IbSubmit.setBackgroundResource(R.drawable.btn_login);
        		}else{
        			IbSubmit.setClickable(false);
					IbSubmit.setBackgroundResource(R.drawable.btn_determine_off);
        		}
        	}catch(Exception e){
        		errorHandler.report(e.toString().trim(),Login.this);
        	}
        }  
        
        // Only onTextChanged is used; the other two TextWatcher callbacks are left empty.
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        	
        }  
          
        @Override  
        public void afterTextChanged(Editable s) {  
        	
        }  
    };

    //定义密码输入框监听事件
    TextWatcher PassWordListener = new TextWatcher() {  
		  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        	// Mirrors the name watcher but sets its own flag instead.
        	try{
        		String PassWord = new String(s.toString().trim());
        		// The password counts only at six or more characters after trimming; "  abc12 "
        		// trims to five characters and keeps the button off, while "abc123" turns it on.
        		// The clear button likewise appears only from six characters.
        		if(PassWord.length() >= 6){
        			IbDelPassWord.setVisibility(View.VISIBLE);
        			IsPassWord = true;
        		}else{
        			IbDelPassWord.setVisibility(View.GONE);
        			IsPassWord = false;
        		}
        		if(IsUserName && IsPassWord){
        			IbSubmit.setClickable(true);
					IbSubmit.setBackgroundResource(R.drawable.btn_login);
        		}else{
        			IbSubmit.setClickable(false);
					IbSubmit.setBackgroundResource(R.drawable.btn_determine_off);
        		}
        	}catch(Exception e){
        		errorHandler.report(e.toString().trim(),Login.this);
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
    
    //创建Handler对象，处理信息
    @SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler(){
    	@Override
        public void handleMessage(Message msg) {
			try{
	        	if(msg.what == 0){
	        		LoadingTip(true,TipMsg);
	        	}else if(msg.what == 1){
	            	LoadingTip(false,"");
	            }else if(msg.what == 2){
	        		LoadingTip(false,"");
	        	}else if(msg.what == 3){
	        		// The server's msg travels to the Alert screen as StyleString with StyleID
	        		// "2"; this Activity is not finished, so the user returns to the form.
	        		LoadingTip(false,"");
	        		Intent intent = new Intent();
	            	Bundle bundle = new Bundle();
	            	bundle.putString("StyleID", "2");
	            	bundle.putString("StyleString", ErrorMsg);
	            	intent.putExtras(bundle);
	            	intent.setClass(Login.this, Alert.class);
	            	//启动组件
	                startActivity(intent);
	        	}else if(msg.what == 4){
	        		LoadingTip(false,"");
	            	//启动获取上级推荐人工号服务
		    		Intent MmService = new Intent(Login.this, MeetLastMemberNoService.class);
		    		startService(MmService);
		    		//启动获取头像服务
		    		Intent GetImageService = new Intent(Login.this, DownLoadHeadImageService.class);
		    	    startService(GetImageService);
		    	    //启动阿里登录服务
		    	    Intent AliService = new Intent(Login.this, LoginAliService.class);
		    	    startService(AliService);
		    	    
		    		//跳转到主页
                	Intent intent = new Intent();
	                intent.setClass(Login.this,Column.class);  
	                //启动组件
	                startActivity(intent);
	                finish();
	        	}else if(msg.what == 5){
	        		// Codes 5 and 6 do not hide the overlay, since both close this Activity.
	        		Intent intent = new Intent();
	                Bundle bundle = new Bundle();
	                //绑定的会员工号
	                bundle.putString("MemberNo", userStore.getMemberNo());
	                //绑定的手机号
	                bundle.putString("MobileNo", userStore.getMobileNo());
	                //绑定的密码
	                bundle.putString("PassWord",TvPassWord.getText().toString().trim());
	                bundle.putString("ThirdPartyNickName",ThirdPartyNickName);
	                bundle.putString("ThirdPartySex",ThirdPartySex);
	                bundle.putString("ThirdPartyProvince",ThirdPartyProvince);
	                bundle.putString("ThirdPartyCity",ThirdPartyCity);
	                bundle.putString("FirstAppLogin",FirstAppLogin);
	                intent.putExtras(bundle);  
	                intent.setClass(Login.this, MyInfo.class);
	                //启动界面
	                startActivity(intent);
	                finish();
	        	}else if(msg.what == 6){
	        		// Only SendLogin sends code 6, when fistapp_login is not "0"; the third-party
	        		// path never chooses it.
	        		Intent intent = new Intent();
	    			intent.setClass(Login.this,ChangeMobile.class);
	    			//启动界面
	                startActivity(intent);
	        		finish();
	        	}
			} catch(Exception e){
			    errorHandler.report(e.toString().trim(),Login.this);
			}
		}
    };
    
  	//帐号密码登录
  	private void SendLogin(){
  		// Runs on SendLoginThread; builds the form, posts it, turns the reply into one message
  		// code and sends it once at the end. Any exception, such as a network failure, a missing
  		// JSON key or a non-numeric year, is reported and ends with message 2.
  		try{
  			Message message = new Message();
  			String LoginInterface = urlPara.getLogin();  
  			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
  			// The trimmed name is passed through HtoUunescape before it is sent; the password is
  			// sent trimmed, as typed.
  			params.add(new BasicNameValuePair("login_name", publicUtil.HtoUunescape(TvUserName.getText().toString().trim())));
  			params.add(new BasicNameValuePair("password", TvPassWord.getText().toString().trim()));
  			params.add(new BasicNameValuePair("lon", userStore.getLng()));
  			// Coordinates come from the store; the fields that follow add the device kind "1", a
  			// device id and is_new, the version name with its dots removed, so "2.3.1" becomes
  			// "231".
  			params.add(new BasicNameValuePair("lat", userStore.getLat()));
  			//设备种类
  	 		params.add(new BasicNameValuePair("phone_type", "1"));
  	 		//唯一设备号
  	 		params.add(new BasicNameValuePair("device_num", publicUtil.GetUniquePsuedoID()));
  	 		//版本号
  	 		params.add(new BasicNameValuePair("is_new", getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace(".", "")));
  	 		//是否已保存查询条件
  			if(!userStore.getMarry()){
  				// Tells the server whether partner conditions are already saved; the same flag
  				// decides below whether those conditions are written from the reply.
  				params.add(new BasicNameValuePair("search_up", "0"));
  			}else{
  				params.add(new BasicNameValuePair("search_up", "1"));
  			}
  			// Two exact reply strings are treated as failures before any JSON parsing; everything
  			// else must be a JSON object.
  			String Response = httpClient.httpPost(params, LoginInterface, "UTF-8");
  			if(Response.equals("0")){
  				message.what = 1;
  			}else if(Response.equals("500")){
  				message.what = 2;
  			}else{
  				// Formatting with "%s" yields the same text; the object must hold "state" with
  				// "code" and "msg", and a missing key throws, which ends in message 2.
  				JSONObject json = new JSONObject(String.format("%s",Response));
    			JSONObject jsonobject = (JSONObject)json.get("state");
    			String code = jsonobject.getString("code").toString().trim();
    			String msg = jsonobject.getString("msg").toString().trim();
    			// A code of "0" or an empty code is a failure: the server's msg is kept for the
    			// Alert and no store field is touched.
    			if(code.equals("0") || code.equals("")){
    				ErrorMsg = msg;
          			message.what = 3;
    			}else{
    				//判断用户头像是否存在，如果存在，先删除原来的头像文件
	        		if(FileUtil.fileExists(app.GetRootFilePath() + app.GetFilePath() + app.GetImage() + userStore.getMemberNo() + "_0001.jpg")){
	        			fileUtil.deleteFile(app.GetRootFilePath() + app.GetFilePath() + app.GetImage() + userStore.getMemberNo() + "_0001.jpg");
	        		}
	        		JSONObject data = (JSONObject)json.get("data");
	        		// When the server's member number differs from the stored one, this branch
	        		// also stores is_real_c, is_wx_qq and the unread count, writes the partner
	        		// conditions if they are not saved, and records a timestamp and the avatar
	        		// flag; only here is the user name stored lower-cased.
	        		if(!userStore.getMemberNo().equals(data.getString("member_no").toString().trim())){
	        			// A basicinfo_data of "0" takes the else branch, which stores only the
	        			// member number and mobile and chooses message 5, opening MyInfo.
	        			if(!data.getString("basicinfo_data").toString().trim().equals("0")){
	    					//更新用户基础信息
		        			//会员工号
		        			userStore.setMemberNo(data.getString("member_no").toString().trim());
		        			//钻石币提示
		        			userStore.setIsServerDiamondsLetter(data.getString("is_diamond_mess").toString().trim());
		        			//需要钻石币
		        			userStore.setNeedDiamondsLetter(data.getString("need_diamon").toString().trim());
		        			//手机号码
		        			userStore.setMobileNo(data.getString("mobileno").toString().trim());
		        			//用户名
		        			userStore.setUserName(TvUserName.getText().toString().trim().toLowerCase(Locale.getDefault()));
		        			//交友登录帐号
		        			userStore.setNickName(data.getString("login_name").toString().trim());
		        			//交友登录密码
		        			userStore.setPassWord(TvPassWord.getText().toString().trim());
		        			//省份
		        			userStore.setProvince(data.getString("province_name").toString().trim());
		        			//地区
		        			userStore.setCity(data.getString("city_name").toString().trim());
		        			//小头像
		        			userStore.setHeadImg(data.getString("default_photo").toString().trim());
		        			//VIP等级
		        			userStore.setVipLevel(data.getString("vip_level").toString().trim());
		        			//大头像
		        			userStore.setFullHeadImg(data.getString("default_photo_full").toString().trim());
		        			//性别
		        			userStore.setSex(data.getString("sex").toString().trim());
		        			//出生年
		        			userStore.setBornYear(data.getString("birth_year").toString().trim());
		        			//出生月
		        			userStore.setBornMonth(data.getString("birth_mon").toString().trim());
		        			//出生日
		        			userStore.setBornDay(data.getString("birth_day").toString().trim());
		        			//职业
		        			userStore.setVocation(data.getString("vocation").toString().trim());
		        			//身高
		        			userStore.setHeight(data.getString("height").toString().trim());
		        			//婚姻状况
		        			userStore.setMarried(data.getString("stat_now").toString().trim());
		        			//教育程度
		        			userStore.setEducation(data.getString("education").toString().trim());
		        			//月收入
		        			userStore.setIncome(data.getString("earning").toString().trim());
		        			//基础信息是否完善
		        			userStore.setBasicinfoData(data.getString("basicinfo_data").toString().trim());
		        			//登录时GPS1
		        			userStore.setServerLng(data.getString("GPS_1").toString().trim());
		        			//登录时GPS2
		        			userStore.setServerLat(data.getString("GPS_2").toString().trim());
		        			//国家
		        			userStore.setCountry("中国");
		        	        //微信号码
		        	        userStore.setWeiXin(data.getString("weixin").toString().trim());
		        	        //填写资料是否完善
		        	        userStore.setMemberUploaded(data.getString("member_uploaded").toString().trim());
		        	        //QQ验证
		        	        userStore.setMemberQQVerify(data.getString("member_QQ_verify").toString().trim());
		        	        //自我介绍
		        	        userStore.setBriefIntroduction(data.getString("brief_introduction").toString().trim());
		        			//入会有效时间
		        	        userStore.setLastValidTime(data.getString("last_valid_time").toString().trim());
		        			//验证次数
		        	        userStore.setVerifyNumJsp(data.getString("VerifyNumJsp").toString().trim());
		        	        userStore.setMemberJsp(data.getString("memberJsp").toString().trim());
		        	        //钻石币基数
		        	        userStore.setDiamond(data.getString("diamonds_num").toString().trim());
		        	        //是否认证
		        	        userStore.setIsReal(data.getString("is_real_c").toString().trim());
		        	        //是否绑定微信、QQ
		        	        userStore.setIsWxQq(data.getString("is_wx_qq").toString().trim());
		        	        //新提示时未读系统消息条数
		    				userStore.setDailogNum(!data.getString("dailog_num").equals("")?Integer.valueOf(data.getString("dailog_num").toString().trim()):0);
		    				// The search province is seeded from province_name only when empty, so
		    				// an earlier choice survives. Above, an empty dailog_num is stored as
		    				// 0, but non-numeric text throws and ends in message 2. Below, an
		    				// unchanged mtype keeps the local click count and last-shown time,
		    				// while a changed one resets both to "0" before the new mtype is
		    				// stored.
		    				if(userStore.getSearchProvince().equals("")){
		    	    			//所在地
		    	    			userStore.setSearchProvince(data.getString("province_name").toString().trim());
		    	    		}
		    				//检查用户会员类型是否发生变化，未变化则保留上次成功点击的时间
		    				if(userStore.getChangeShowDialog().equals(data.getString("mtype").toString().trim())){
		    					//显示提醒
			    				userStore.setShowDialog(data.getString("show_dialog").toString().trim());
			    				//实时（新）提示会员是否已读的系统消息条数 
			    				userStore.setServerShowDialogNum(data.getString("dailog_num").toString().trim());
			    				//间隔时间 
			    				userStore.setShowDialogFrequency(data.getString("frequency").toString().trim());
		    				}else{
		    					//显示提醒
			    				userStore.setShowDialog(data.getString("show_dialog").toString().trim()); 
			    				//实时（新）提示会员是否已读的系统消息条数 
			    				userStore.setServerShowDialogNum(data.getString("dailog_num").toString().trim());
			    				//上一次成功点击的时间
			    				userStore.setLocalShowDialogNum("0");
			    				//间隔时间 
			    				userStore.setShowDialogFrequency(data.getString("frequency").toString().trim());
			    				//上一次提示的时间
			    				userStore.setLastShowDialogTime("0");    				
		    				}
		    				//会员类型
		    				userStore.setChangeShowDialog(data.getString("mtype").toString().trim());
		    				// Partner conditions are filled only when they are not yet saved;
		    				// setMarry(true) at the end makes later password logins skip this
		    				// block.
		    				if(!userStore.getMarry()){
		    					//默认获取当前的年份
		    		    		SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy", Locale.getDefault());
			    				//当前的年份
			    				int YearNow = Integer.valueOf(sdfYear.format(new Date()));
			    				//意向条件性别,匹配本用户的异性
			    				userStore.setMarrySex(data.getString("sex").toString().trim().equals("1")?"2":"1");
			    				//意向条件年龄范围小
			    				if(!data.getString("marry_birth_year_to").toString().equals("")){
			    					// The lower age is the current year minus the latest allowed
			    					// birth year, raised to 18; a birth year 25 years back gives
			    					// 25, one 16 years back gives 18.
			    					if((YearNow-Integer.valueOf(data.getString("marry_birth_year_to").toString().trim()))<18){
			    						userStore.setMarryBirthYearFrom(String.valueOf(18));
			    					}else{
			    						userStore.setMarryBirthYearFrom(String.valueOf(YearNow-Integer.valueOf(data.getString("marry_birth_year_to").toString().trim())));
			    					}
			    				}
			    				//意向条件年龄范围大
			    				if(!data.getString("marry_birth_year_from").toString().equals("")){
			    					// The upper age uses the earliest allowed birth year the same
			    					// way; a birth year 40 years back gives 40.
			    					if((YearNow-Integer.valueOf(data.getString("marry_birth_year_from").toString().trim()))<18){
			    						userStore.setMarryBirthYearTo(String.valueOf(18));
			    					}else{
			    						userStore.setMarryBirthYearTo(String.valueOf(YearNow-Integer.valueOf(data.getString("marry_birth_year_from").toString().trim())));
			    					}
			    				}
			    				//意向条件身高范围小
			    				userStore.setMarryHeightFrom(data.getString("marry_height_from").toString().trim());
			    				//意向条件身高范围大
			    				userStore.setMarryHeightTo(data.getString("marry_height_to").toString().trim());
			    				//意向条件省份
			    				userStore.setMarryArea(data.getString("marry_area").toString().trim());
			    				//意向条件城市
			    				userStore.setMarryCity(data.getString("marry_city").toString().trim());
			    				//意向性别
			    				userStore.setMarrySex(data.getString("marry_sex").toString().trim());
			    				//意向学历
			    				userStore.setMarryEducation(data.getString("marry_education").toString().trim());
			    				//意向收入范围小
			    				userStore.setMarryEarningFrom(data.getString("marry_earning_from").toString().trim());
			    				//意向收入范围大
			    				userStore.setMarryEarningTo(data.getString("marry_earning_to").toString().trim());
			    				//意向婚姻范围
			    				userStore.setMarryStatNow(data.getString("marry_stat_now").toString().trim());
			    				//意向交友方式
			    				userStore.setMarryFindTag(data.getString("marry_friend_md").toString().trim());
			    				//设置状态
			    				userStore.setMarry(true);
		    				}
		    				// A password login clears the bind type, so no third-party account
		    				// type stays stored.
		    				userStore.setBindType("");
		    				//根据首次登录标识判断下一屏
		    				FirstAppLogin = data.getString("fistapp_login").toString().trim();
		    				// Only fistapp_login "0" reaches the main screen with auto-login on;
		    				// any other value, including an empty one, goes to ChangeMobile with
		    				// auto-login off.
		    				if(FirstAppLogin.equals("0")){
			        			message.what = 4;
			        			//设置标识，是否进入主界面
			        			userStore.setAutoLogin(true);
		    				}else{
		    					message.what = 6;
		    					//设置标识，是否进入主界面
			        			userStore.setAutoLogin(false);
		    				}
				       	}else{
				       		//更新会员工号
		    	    		userStore.setMemberNo(data.getString("member_no").toString().trim());
		    	    		//手机号码
		        			userStore.setMobileNo(data.getString("mobileno").toString().trim());
		        			//去完善基本资料
				       		message.what = 5;
				       	}
	    				//记录时间戳
		    			userStore.setLastLoginTimeStamp(System.currentTimeMillis() + "");
		    			//有头像与没有头像设置引用标识
		    			if(data.getString("default_photo_full").toString().trim().equals("")){
		    				// The avatar flag is true exactly when default_photo_full is not
		    				// empty; it and the timestamp just above are written only in the
		    				// differing-member branch, after either outcome.
		    				userStore.setIsCheckHeadImg(false);
		    			}else{
		    				userStore.setIsCheckHeadImg(true);
		    			}
	        		}else{
	        			// The same-member branch stores the profile as well, but keeps the user
	        			// name as typed, skips is_real_c, is_wx_qq, the unread count and the
	        			// partner conditions, and writes no timestamp or avatar flag.
	        			if(!data.getString("basicinfo_data").toString().trim().equals("0")){
	        				//说明基本资料已完善更新用户基础信息
		        			//会员工号
		        			userStore.setMemberNo(data.getString("member_no").toString().trim());
		        			//钻石币提示
		        			userStore.setIsServerDiamondsLetter(data.getString("is_diamond_mess").toString().trim());
		        			//需要钻石币
		        			userStore.setNeedDiamondsLetter(data.getString("need_diamon").toString().trim());
		        			//手机号码
		        			userStore.setMobileNo(data.getString("mobileno").toString().trim());
		        			//用户名
		        			userStore.setUserName(TvUserName.getText().toString().trim());
		        			//交友登录帐号
		        			userStore.setNickName(data.getString("login_name").toString().trim());
		        			//交友登录密码
		        			userStore.setPassWord(TvPassWord.getText().toString().trim());
		        			//省份
		        			userStore.setProvince(data.getString("province_name").toString().trim());
		        			//地区
		        			userStore.setCity(data.getString("city_name").toString().trim());
		        			//小头像
		        			userStore.setHeadImg(data.getString("default_photo").toString().trim());
		        			//VIP等级
		        			userStore.setVipLevel(data.getString("vip_level").toString().trim());
		        			//大头像
		        			userStore.setFullHeadImg(data.getString("default_photo_full").toString().trim());
		        			//性别
		        			userStore.setSex(data.getString("sex").toString().trim());
		        			//出生年
		        			userStore.setBornYear(data.getString("birth_year").toString().trim());
		        			//出生月
		        			userStore.setBornMonth(data.getString("birth_mon").toString().trim());
		        			//出生日
		        			userStore.setBornDay(data.getString("birth_day").toString().trim());
		        			//职业
		        			userStore.setVocation(data.getString("vocation").toString().trim());
		        			//身高
		        			userStore.setHeight(data.getString("height").toString().trim());
		        			//婚姻状况
		        			userStore.setMarried(data.getString("stat_now").toString().trim());
		        			//教育程度
		        			userStore.setEducation(data.getString("education").toString().trim());
		        			//月收入
		        			userStore.setIncome(data.getString("earning").toString().trim());
		        			//基础信息是否完善
		        			userStore.setBasicinfoData(data.getString("basicinfo_data").toString().trim());
		        			//登录时GPS1
		        			userStore.setServerLng(data.getString("GPS_1").toString().trim());
		        			//登录时GPS2
		        			userStore.setServerLat(data.getString("GPS_2").toString().trim());
		        			//国家
		        			userStore.setCountry("中国");
		        	        //微信号码
		        	        userStore.setWeiXin(data.getString("weixin").toString().trim());
		        	        //填写资料是否完善
		        	        userStore.setMemberUploaded(data.getString("member_uploaded").toString().trim());
		        	        //QQ验证
		        	        userStore.setMemberQQVerify(data.getString("member_QQ_verify").toString().trim());
		        	        //自我介绍
		        	        userStore.setBriefIntroduction(data.getString("brief_introduction").toString().trim());
		        			//入会有效时间
		        	        userStore.setLastValidTime(data.getString("last_valid_time").toString().trim());
		        			//验证次数
		        	        userStore.setVerifyNumJsp(data.getString("VerifyNumJsp").toString().trim());
		        	        userStore.setMemberJsp(data.getString("memberJsp").toString().trim());
		        	        //钻石币基数
		        	        userStore.setDiamond(data.getString("diamonds_num").toString().trim());
		        	        //首次登录标识
		        	        FirstAppLogin = data.getString("fistapp_login").toString().trim();
		        	        
		        	        // Same seeding rule as above: a search province already stored is
		        	        // kept.
		        	        if(userStore.getSearchProvince().equals("")){
		    	    			//所在地
		    	    			userStore.setSearchProvince(data.getString("province_name").toString().trim());
		    	    		}
		        	        
		        	        //检查用户会员类型是否发生变化，未变化则保留上次成功点击的时间
		    				if(userStore.getChangeShowDialog().equals(data.getString("mtype").toString().trim())){
		    					//显示提醒
			    				userStore.setShowDialog(data.getString("show_dialog").toString().trim());
			    				//实时（新）提示会员是否已读的系统消息条数 
			    				userStore.setServerShowDialogNum(data.getString("dailog_num").toString().trim());
			    				//间隔时间 
			    				userStore.setShowDialogFrequency(data.getString("frequency").toString().trim());
		    				}else{
		    					//显示提醒
			    				userStore.setShowDialog(data.getString("show_dialog").toString().trim()); 
			    				//实时（新）提示会员是否已读的系统消息条数 
			    				userStore.setServerShowDialogNum(data.getString("dailog_num").toString().trim());
			    				//上一次成功点击的时间
			    				userStore.setLocalShowDialogNum("0");
			    				//间隔时间 
			    				userStore.setShowDialogFrequency(data.getString("frequency").toString().trim());
			    				//上一次提示的时间
			    				userStore.setLastShowDialogTime("0");    				
		    				}
		    				//会员类型
		    				userStore.setChangeShowDialog(data.getString("mtype").toString().trim());
		    				// The bind type is cleared here too, so a password login never leaves
		    				// a third-party account type stored.
		    				userStore.setBindType("");
		    				// Here FirstAppLogin was read from the reply a few lines above, and
		    				// the same "0" rule picks message 4 or 6.
		    				if(FirstAppLogin.equals("0")){
			        			message.what = 4;
			        			//设置标识，是否进入主界面
			        			userStore.setAutoLogin(true);
		    				}else{
		    					message.what = 6;
		    					//设置标识，是否进入主界面
			        			userStore.setAutoLogin(false);
		    				}
			       		}else{
			       			//更新会员工号
		    	    	    userStore.setMemberNo(data.getString("member_no").toString().trim());
		    	    	    //手机号码
		        			userStore.setMobileNo(data.getString("mobileno").toString().trim());
		    	    		//去完善基本资料
			        		message.what = 5;
			        	}
	        		}
    			}
  			}
  			// Each branch above sets a code, so exactly one message leaves this method when no
  			// exception is thrown.
  			messageHandler.sendMessage(message);
  		}catch(Exception e){
  			errorHandler.report(e.toString().trim(),Login.this);
  			// After a failure, the message built in the try is never sent; code 2 only hides the
  			// overlay.
  			messageHandler.sendEmptyMessage(2);
  		}
  	}
  	
  	/**
  	 * Runs on ThirdPartyLoginThread; the user id and account type come from the store, where the
  	 * QQ and WeChat callbacks saved them before starting the thread, so a thread started without
  	 * those saves sends whatever the store holds.
  	 */
  	private void ThirdPartySendLogin(){
  		// Declared outside the try so that the catch can report the raw reply text, which is still
  		// empty if the failure came before the request returned.
  		String Response = "";
  		try{
  			Message message = new Message();
  			String ThirdPartyRegInterface = urlPara.getThirdPartyReg();  
  			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
  			params.add(new BasicNameValuePair("third_user_id", userStore.getAppId()));
  			params.add(new BasicNameValuePair("account_type", userStore.getBindType()));
  			params.add(new BasicNameValuePair("lon", userStore.getLng()));
  			params.add(new BasicNameValuePair("lat", userStore.getLat()));
  			// The access_token is picked by bind type; the callbacks in this class only store "02"
  			// and "03", and any value outside the three listed adds no access_token.
  			if(userStore.getBindType().equals("01")){
  				params.add(new BasicNameValuePair("access_token","YOUR_APP_KEY_01"));
	  		}else if(userStore.getBindType().equals("02")){
	  			params.add(new BasicNameValuePair("access_token","YOUR_WEIXIN_APP_SECRET"));
	  		}else if(userStore.getBindType().equals("03")){
	  			params.add(new BasicNameValuePair("access_token","YOUR_QQ_APP_KEY"));
	  		}
  			//是否已保存查询条件
			if(!userStore.getMarry()){
				// ThirdPartyLoginThread sets the flag to false before this runs, so this path
				// sends "0".
				params.add(new BasicNameValuePair("search_up","0"));
			}else{
				params.add(new BasicNameValuePair("search_up","1"));
			}
  			//设备种类
  			params.add(new BasicNameValuePair("phone_type","1"));
  			//唯一设备号
			params.add(new BasicNameValuePair("device_num",publicUtil.GetUniquePsuedoID()));
			//渠道号
			params.add(new BasicNameValuePair("ad_group_id",appInfo.metaData.getString("TD_CHANNEL_ID")));
  	 		//版本号
			params.add(new BasicNameValuePair("is_new", getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace(".", "")));
	  		// The form also carries ad_group_id from the manifest meta-data TD_CHANNEL_ID and the
	  		// dot-free version name; reply handling follows the same exact-string checks as
	  		// SendLogin.
	  		Response = httpClient.httpPost(params, ThirdPartyRegInterface, "UTF-8");
	  		if(Response.equals("0")){
	  			message.what = 1;
	  		}else if(Response.equals("500")){
	  			message.what = 2;
	  		}else{
	  			JSONObject json = new JSONObject(String.format("%s",Response));
	  			JSONObject jsonobject = (JSONObject)json.get("state");
	  			String code = jsonobject.getString("code").toString().trim();
				String msg = jsonobject.getString("msg").toString().trim();
				// Unlike SendLogin, only a code of "0" counts as failure here; an empty code goes
				// on to read "data".
				if(code.equals("0")){
					ErrorMsg = msg;
	      			message.what = 3;
				}else{
					// The member number in "data" decides the branch: if it differs from the
					// stored one, the store is cleared and rebuilt, otherwise fields are
					// overwritten in place.
					JSONObject data = (JSONObject)json.get("data");
					//根据返回的会员工号与本地保存的会员工号是否一致作为依据：
					//不一致则清除以前的关联数据
					if(!userStore.getMemberNo().equals(data.getString("member_no").toString().trim())){
						//保存之前登录的第三方帐号类型
						String Bindtype = userStore.getBindType();
						//清除本地用户数据
				    	userStore.clearAll();
				    	// clearAll runs after the bind type was copied into the local Bindtype;
				    	// that copy is written back below only when basic info is complete, so in
				    	// the incomplete case the bind type stays cleared.
				    	userStore.setGuide(false);
				    	userStore.setLoginState(false);
				    	//清空缓存数据集合
				    	Archives.FeedList.clear();
				    	//判断是无头像还是有头像
	        			if(data.getString("default_photo_full").toString().trim().equals("")){
	        				// The avatar flag follows default_photo_full: an empty value means no
	        				// avatar.
	        				userStore.setIsCheckHeadImg(false);
	        			}else{
	        				userStore.setIsCheckHeadImg(true);
	        			}
	        			//会员工号
	        			userStore.setMemberNo(data.getString("member_no").toString().trim());
	        			//钻石币提示
	        			userStore.setIsServerDiamondsLetter(data.getString("is_diamond_mess").toString().trim());
	        			//需要钻石币
	        			userStore.setNeedDiamondsLetter(data.getString("need_diamon").toString().trim());
	        			//手机号码
	        			userStore.setMobileNo(data.getString("mobileno").toString().trim());
	        			//交友登录帐号
	        			userStore.setNickName(data.getString("login_name").toString().trim());
	        			//省份
	        			userStore.setProvince(data.getString("province_name").toString().trim());
	        			//地区
	        			userStore.setCity(data.getString("city_name").toString().trim());
	        			//小头像
	        			userStore.setHeadImg(data.getString("default_photo").toString().trim());
	        			//VIP等级
	        			userStore.setVipLevel(data.getString("vip_level").toString().trim());
	        			//大头像
	        			userStore.setFullHeadImg(data.getString("default_photo_full").toString().trim());
	        			//性别
	        			userStore.setSex(data.getString("sex").toString().trim());
	        			//出生年
	        			userStore.setBornYear(data.getString("birth_year").toString().trim());
	        			//出生月
	        			userStore.setBornMonth(data.getString("birth_mon").toString().trim());
	        			//出生日
	        			userStore.setBornDay(data.getString("birth_day").toString().trim());
	        			//职业
	        			userStore.setVocation(data.getString("vocation").toString().trim());
	        			//身高
	        			userStore.setHeight(data.getString("height").toString().trim());
	        			//婚姻状况
	        			userStore.setMarried(data.getString("stat_now").toString().trim());
	        			//教育程度
	        			userStore.setEducation(data.getString("education").toString().trim());
	        			//月收入
	        			userStore.setIncome(data.getString("earning").toString().trim());
	        			//基础信息是否完善
	        			userStore.setBasicinfoData(data.getString("basicinfo_data").toString().trim());
	        			//登录时GPS1
	        			userStore.setServerLng(data.getString("GPS_1").toString().trim());
	        			//登录时GPS2
	        			userStore.setServerLat(data.getString("GPS_2").toString().trim());
	        	        //微信号码
	        	        userStore.setWeiXin(data.getString("weixin").toString().trim());
	        	        //填写资料是否完善
	        	        userStore.setMemberUploaded(data.getString("member_uploaded").toString().trim());
	        	        //QQ验证
	        	        userStore.setMemberQQVerify(data.getString("member_QQ_verify").toString().trim());
	        	        //自我介绍
	        	        userStore.setBriefIntroduction(data.getString("brief_introduction").toString().trim());
	        			//入会有效时间
	        	        userStore.setLastValidTime(data.getString("last_valid_time").toString().trim());
	        			//验证次数
	        	        userStore.setVerifyNumJsp(data.getString("VerifyNumJsp").toString().trim());
	        	        userStore.setMemberJsp(data.getString("memberJsp").toString().trim());
	        	        //钻石币基数
	        	        userStore.setDiamond(data.getString("diamonds_num").toString().trim());
	        	        //是否认证
	        	        userStore.setIsReal(data.getString("is_real_c").toString().trim());
	        	        //是否绑定微信、QQ
	        	        userStore.setIsWxQq(data.getString("is_wx_qq").toString().trim());
	        			//新提示时未读系统消息条数
	    				userStore.setDailogNum(!data.getString("dailog_num").equals("")?Integer.valueOf(data.getString("dailog_num").toString().trim()):0);
	    				//所在地
		    			if(userStore.getSearchProvince().equals("")){
		    	    		// Seeded from the reply only when empty.
		    	    		userStore.setSearchProvince(data.getString("province_name").toString().trim());
		    			}
		    			//检查用户会员类型是否发生变化，未变化则保留上次成功点击的时间
		    			if(userStore.getChangeShowDialog().equals(data.getString("mtype").toString().trim())){
		    				//显示提醒
			    		    userStore.setShowDialog(data.getString("show_dialog").toString().trim());
			    			//实时（新）提示会员是否已读的系统消息条数
			    			userStore.setServerShowDialogNum(data.getString("dailog_num").toString().trim());
			    			//间隔时间 
			    			userStore.setShowDialogFrequency(data.getString("frequency").toString().trim());
		    			}else{
		    			    //显示提醒
			    		    userStore.setShowDialog(data.getString("show_dialog").toString().trim()); 
			    			//实时（新）提示会员是否已读的系统消息条数
			    			userStore.setServerShowDialogNum(data.getString("dailog_num").toString().trim());
			    			//上一次成功点击的时间
			    			userStore.setLocalShowDialogNum("0");
			    			//间隔时间 
			    			userStore.setShowDialogFrequency(data.getString("frequency").toString().trim());
			    			//上一次提示的时间
			    			userStore.setLastShowDialogTime("0");
		    			}
		    			//会员类型
		    		    userStore.setChangeShowDialog(data.getString("mtype").toString().trim());
		    		    
			    		// With complete basic info this path goes straight to message 4 and
			    		// auto-login, without checking fistapp_login the way SendLogin does; with
			    		// "0" only the member number and mobile are stored and MyInfo opens.
			    		if(!data.getString("basicinfo_data").toString().trim().equals("0")){
			       			if(!userStore.getMarry()){
			     				//默认获取当前的年份
			    				SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy", Locale.getDefault());
			    				//当前的年份
			    				int YearNow = Integer.valueOf(sdfYear.format(new Date()));
			    				//意向条件性别,匹配本用户的异性
			    				userStore.setMarrySex(data.getString("sex").toString().trim().equals("1")?"2":"1");
			    				//意向条件年龄范围小
			    				if(!data.getString("marry_birth_year_to").toString().equals("")){
			    					// Same age rule as SendLogin: the current year minus
			    					// marry_birth_year_to, raised to at least 18.
			    					if((YearNow-Integer.valueOf(data.getString("marry_birth_year_to").toString().trim()))<18){
			    						userStore.setMarryBirthYearFrom(String.valueOf(18));
			    					}else{
			    						userStore.setMarryBirthYearFrom(String.valueOf(YearNow-Integer.valueOf(data.getString("marry_birth_year_to").toString().trim())));
			    					}
			    				}
			    				//意向条件年龄范围大
			    				if(!data.getString("marry_birth_year_from").toString().equals("")){
			    					// Upper age from marry_birth_year_from, also raised to at
			    					// least 18.
			    					if((YearNow-Integer.valueOf(data.getString("marry_birth_year_from").toString().trim()))<18){
			    						userStore.setMarryBirthYearTo(String.valueOf(18));
			    					}else{
			    						userStore.setMarryBirthYearTo(String.valueOf(YearNow-Integer.valueOf(data.getString("marry_birth_year_from").toString().trim())));
			    					}
			    				}
			    				//意向条件身高范围小
			    				userStore.setMarryHeightFrom(data.getString("marry_height_from").toString().trim());
			    				//意向条件身高范围大
			    				userStore.setMarryHeightTo(data.getString("marry_height_to").toString().trim());
			    				//意向条件省份
			    				userStore.setMarryArea(data.getString("marry_area").toString().trim());
			    				//意向条件城市
			    				userStore.setMarryCity(data.getString("marry_city").toString().trim());
			    				//意向性别
			    				userStore.setMarrySex(data.getString("marry_sex").toString().trim());
			    				//意向学历
			    				userStore.setMarryEducation(data.getString("marry_education").toString().trim());
			    				//意向收入范围小
			    				userStore.setMarryEarningFrom(data.getString("marry_earning_from").toString().trim());
			    				//意向收入范围大
			    				userStore.setMarryEarningTo(data.getString("marry_earning_to").toString().trim());
			    				//意向婚姻范围
			    				userStore.setMarryStatNow(data.getString("marry_stat_now").toString().trim());
			    				//意向交友方式
			    				userStore.setMarryFindTag(data.getString("marry_friend_md").toString().trim());
			    				//设置状态
			    				userStore.setMarry(true);
			    			}
			    			// Puts back the account type saved before clearAll, so the store again
			    			// records which third-party service signed in.
			    			userStore.setBindType(Bindtype);
				       	    //设置标识，是否进入主界面
			       	        userStore.setAutoLogin(true);
			    			message.what = 4;
			    		}else{
			    			//更新会员工号
		    	    		userStore.setMemberNo(data.getString("member_no").toString().trim());
		    	    		//手机号码
		        			userStore.setMobileNo(data.getString("mobileno").toString().trim());
		    	    		//去完善基本资料
			        		message.what = 5;
			    		}
					}else{
						// Same member: the profile is overwritten without clearing, with no
						// partner conditions, avatar flag or unread count written; with
						// basicinfo_data "0", message 5 is chosen without storing anything.
						if(!data.getString("basicinfo_data").toString().trim().equals("0")){
		    				//更新用户基础信息
			        		//会员工号
		        			userStore.setMemberNo(data.getString("member_no").toString().trim());
		        			//钻石币提示
		        			userStore.setIsServerDiamondsLetter(data.getString("is_diamond_mess").toString().trim());
		        			//需要钻石币
		        			userStore.setNeedDiamondsLetter(data.getString("need_diamon").toString().trim());
		        			//手机号码
		        			userStore.setMobileNo(data.getString("mobileno").toString().trim());
		        			//交友登录帐号
		        			userStore.setNickName(data.getString("login_name").toString().trim());
		        			//省份
		        			userStore.setProvince(data.getString("province_name").toString().trim());
		        			//地区
		        			userStore.setCity(data.getString("city_name").toString().trim());
		        			//小头像
		        			userStore.setHeadImg(data.getString("default_photo").toString().trim());
		        			//VIP等级
		        			userStore.setVipLevel(data.getString("vip_level").toString().trim());
		        			//大头像
		        			userStore.setFullHeadImg(data.getString("default_photo_full").toString().trim());
		        			//性别
		        			userStore.setSex(data.getString("sex").toString().trim());
		        			//出生年
		        			userStore.setBornYear(data.getString("birth_year").toString().trim());
		        			//出生月
		        			userStore.setBornMonth(data.getString("birth_mon").toString().trim());
		        			//出生日
		        			userStore.setBornDay(data.getString("birth_day").toString().trim());
		        			//职业
		        			userStore.setVocation(data.getString("vocation").toString().trim());
		        			//身高
		        			userStore.setHeight(data.getString("height").toString().trim());
		        			//婚姻状况
		        			userStore.setMarried(data.getString("stat_now").toString().trim());
		        			//教育程度
		        			userStore.setEducation(data.getString("education").toString().trim());
		        			//月收入
		        			userStore.setIncome(data.getString("earning").toString().trim());
		        			//基础信息是否完善
		        			userStore.setBasicinfoData(data.getString("basicinfo_data").toString().trim());
		        			//登录时GPS1
		        			userStore.setServerLng(data.getString("GPS_1").toString().trim());
		        			//登录时GPS2
		        			userStore.setServerLat(data.getString("GPS_2").toString().trim());
		        	        //微信号码
		        	        userStore.setWeiXin(data.getString("weixin").toString().trim());
		        	        //填写资料是否完善
		        	        userStore.setMemberUploaded(data.getString("member_uploaded").toString().trim());
		        	        //QQ验证
		        	        userStore.setMemberQQVerify(data.getString("member_QQ_verify").toString().trim());
		        	        //自我介绍
		        	        userStore.setBriefIntroduction(data.getString("brief_introduction").toString().trim());
		        			//入会有效时间
		        	        userStore.setLastValidTime(data.getString("last_valid_time").toString().trim());
		        			//验证次数
		        	        userStore.setVerifyNumJsp(data.getString("VerifyNumJsp").toString().trim());
		        	        userStore.setMemberJsp(data.getString("memberJsp").toString().trim());
		        	        //钻石币基数
		        	        userStore.setDiamond(data.getString("diamonds_num").toString().trim());
		    				
		    				// The search province is kept when already set.
		    				if(userStore.getSearchProvince().equals("")){
		    	    			userStore.setSearchProvince(data.getString("province_name").toString().trim());
		    	    		}
		    				//检查用户会员类型是否发生变化，未变化则保留上次成功点击的时间
		    				if(userStore.getChangeShowDialog().equals(data.getString("mtype").toString().trim())){
		    					//显示提醒
			    				userStore.setShowDialog(data.getString("show_dialog").toString().trim());
			    				//实时（新）提示会员是否已读的系统消息条数 
			    				userStore.setServerShowDialogNum(data.getString("dailog_num").toString().trim());
			    				//间隔时间 
			    				userStore.setShowDialogFrequency(data.getString("frequency").toString().trim());
		    				}else{
		    					//显示提醒
			    				userStore.setShowDialog(data.getString("show_dialog").toString().trim()); 
			    				//实时（新）提示会员是否已读的系统消息条数 
			    				userStore.setServerShowDialogNum(data.getString("dailog_num").toString().trim());
			    				//上一次成功点击的时间
			    				userStore.setLocalShowDialogNum("0");
			    				//间隔时间 
			    				userStore.setShowDialogFrequency(data.getString("frequency").toString().trim());
			    				//上一次提示的时间
			    				userStore.setLastShowDialogTime("0");    				
		    				}
		    				//会员类型
		    				userStore.setChangeShowDialog(data.getString("mtype").toString().trim());
		    				//设置标识，是否进入主界面
		    				userStore.setAutoLogin(true);
		    				// The bind type written by the callback is left in place here, since
		    				// this branch never clears the store.
		    				message.what = 4;
			       		}else{
		    	    		//去完善基本资料
			        		message.what = 5;
		        		}
					}
				}
	  		}
	  		// One message is sent for every reply that did not throw, after all store writes.
	  		messageHandler.sendMessage(message);
  		}catch(Exception e){
  			// The raw reply is reported before the exception text, so a reply that failed to parse
  			// can be seen; code 2 then hides the overlay.
  			errorHandler.report(Response,Login.this);
  			errorHandler.report(e.toString().trim(),Login.this);
  			messageHandler.sendEmptyMessage(2);
  		}
  	}
  	
  	/**
  	 * Back needs two presses within two seconds to close the app; other keys and key-up events get
  	 * the default handling.
  	 */
  	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		try{
	        // KEYCODE_BACK is a static constant reached through the event instance; only
	        // ACTION_DOWN counts, so the release of the same press does not count as a second
	        // press.
	        if (keyCode == event.KEYCODE_BACK
	                && event.getAction() == KeyEvent.ACTION_DOWN) {
	        	//判断用户是否点击了（“返回键”按钮）//2秒后退出程序
	        	if ((System.currentTimeMillis() - ExitTime) > 2000) {  
                    // A press more than 2000 ms after the stored time only warns and restarts the
                    // window; for example, presses at t and t+1500 ms exit, while presses at t and
                    // t+2500 ms warn twice.
                    ToastUtil.showToast(Login.this, getString(R.string.ExitApp),Gravity.BOTTOM,0,0);                                
                    ExitTime = System.currentTimeMillis();   
                } 
	        	else {  
                    // finish() is followed by System.exit(0), which ends the whole process rather
                    // than only this screen.
                    finish();
                	System.exit(0);
                }
	        	// Returning true consumes the back press, so the default back handling never runs
	        	// for it.
	        	return true;
	        }else{
	        	return super.onKeyDown(keyCode, event);  
	        }
		}catch(Exception e){
			errorHandler.report(e.toString().trim(),Login.this);
		}
		// Reached only after an exception in the try, so key handling falls back to the default.
		return super.onKeyDown(keyCode, event);  
    } 
}
