/*
 * Drives phone-number sign-up and sign-in. The user types an 11-character number, requests an SMS
 * code through TalkingDataSMS, enters the 6-character code and taps the next button. Each network
 * step runs on its own short worker thread and reports back by posting an integer what code to
 * MessageHandler. The handler runs on the main thread, updates the loading overlay, and either
 * starts the next thread or opens the next screen. The chain is: verify the code, check whether
 * the member exists (which returns a password), then either log in and copy the profile into
 * UserPrefs, or register and get a new member number. Fields such as PassWord, ErrorMsg, MemberNo
 * and FirstAppLogin are written by worker threads and read later by the handler.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.DownLoadHeadImageService;
import air.zhiji.app.control.LoginAliService;
import air.zhiji.app.control.MeetLastMemberNoService;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSMS;
import com.tendcloud.tenddata.TalkingDataSMSApplyCallback;
import com.tendcloud.tenddata.TalkingDataSMSVerifyCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Views are only changed on the main thread: worker threads and SMS callbacks store results in
 * fields and post a what code, and MessageHandler acts on it.
 */
public class Register extends Activity{

	// 全局变量====================================
	private MyApplication App;
	private ErrorReporter ErrorReporter = new ErrorReporter();
	/**
	 * Preference store named UserInfo. It holds the diamond-letter choice, location, member number
	 * and, after a login, the full profile that SendRegisterLogin copies from the server response.
	 */
	private UserPreferences UserPrefs = new UserPreferences(Register.this, "UserInfo");
	private PublicFun PublicHelper=new PublicFun(Register.this);
	private UrlPara UrlParams = new UrlPara();
	private HttpRequester HttpRequester = new HttpRequester(Register.this);
	private FileUtil FileUtil = new FileUtil(Register.this);
	/**
	 * Filled in InitView with GET_META_DATA so the three request builders can read the
	 * TD_CHANNEL_ID entry. If it is still null when a request is built, the exception lands in
	 * that method's catch, which posts code 1.
	 */
	private ApplicationInfo AppInfo;
	
	// 页面控件=====================================================
	private EditText UserName;
	private TextView GetCode;
	private EditText Code;
	private TextView CodeError;
	private EditText EtPassWord;
	private TextView PassWordError;
	private TextView Explain;
	private TextView TvRegister;
	private RelativeLayout RlLoading;

	private ImageView IvLoading;
	private TextView TvText;
	
	private TextView TvRegisterDiamond; //钻石信 复选框
	
	/**
	 * Set by the user-name listeners when the trimmed input is exactly 11 characters; one of the
	 * three conditions CheckRegister needs.
	 */
	private Boolean IsMobile=false;         // 手机格式是否正确 正确 值为 True
	/**
	 * Set by the code listeners when the trimmed code is exactly 6 characters.
	 */
	private Boolean IsCode=false;           // 验证码是否输入 输入了值为 True
	/**
	 * Starts true, so the next button depends only on IsMobile and IsCode unless something sets
	 * this to false.
	 */
	private Boolean IsPassWord=true;        // 密码有值且大于五位有效    
	
	/**
	 * Empty until an apply call succeeds; SmsSend then switches from applyAuthCode to
	 * reapplyAuthCode with this ID, and each success replaces it.
	 */
	private String SmsResetID="";           //短信ID 重新申请用
	/**
	 * Overwritten from the login response's fistapp_login and forwarded to MyInfo on code 8; "0"
	 * leads to code 7, anything else to code 9.
	 */
	private String FirstAppLogin="0";       //是否第一次登陆  0为第一次
	/**
	 * Seconds left before another code may be requested; the GetCode branch of ClickEvent only
	 * proceeds when this is zero or less.
	 */
	private int SmsCountDown=0;  //短信获取倒计时 
	/**
	 * Written by worker threads or SMS callbacks just before they post code 3; the handler shows
	 * it in an Alert.
	 */
	private String ErrorMsg="";  //运行中的提示
	
	/**
	 * Set only by SendRegister from the response's member_no and passed to MyInfo on code 6.
	 */
	private String MemberNo="";  //会员编号
	private String TipMsg="";
	
	/**
	 * Taken from the existence check's state.password and sent by both the login and register
	 * calls, then stored in UserPrefs or forwarded to MyInfo.
	 */
	private String PassWord="";
	
	// 创建=============================================
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);	
		// Adds this screen to the app-wide ActivityStack list of open activities.
		ActivityStack.getInstance().addActivity(this);
		// Views must exist before anything else uses them, which is why InitView runs right after
		// setContentView.
		InitView();	
	}
	
	protected void onDestroy(){
		// Drops any pending countdown tick so the runnable stops rescheduling itself and stops
		// touching views once the activity is gone.
		MessageHandler.removeCallbacks(CountDown);
		super.onDestroy();
	}
	
	// 1.控件===========================================
	private void InitView(){
		try{
			// The application object supplies the folder parts used to build the cached head-image
			// path in SendRegisterLogin.
			App = (MyApplication)getApplicationContext();
			UserName=(EditText)findViewById(R.id.UserName);
			GetCode=(TextView)findViewById(R.id.GetCode);
			Code=(EditText)findViewById(R.id.Code);
			CodeError=(TextView)findViewById(R.id.CodeError);
			EtPassWord=(EditText)findViewById(R.id.PassWord);
			PassWordError=(TextView)findViewById(R.id.PassWordError);
			Explain=(TextView)findViewById(R.id.Explain);
			TvRegister=(TextView)findViewById(R.id.TvRegister);
			RlLoading=(RelativeLayout)findViewById(R.id.RlLoading);
			IvLoading=(ImageView)findViewById(R.id.IvLoading);
			TvText=(TextView)findViewById(R.id.TvText);
			
			//协议复选框
			TvRegisterDiamond=(TextView)findViewById(R.id.TvRegisterDiamond);
			
			//默认选中 表示同意
			UserPrefs.setIsLocalDiamondsLetter("1");
			
			// The explanation text comes from an HTML string resource, so it is rendered through
			// Html.fromHtml rather than shown raw.
			Explain.setText(Html.fromHtml(getResources().getString(R.string.Register_Explain)));
			// Text watchers check the input as it is typed; the focus listeners check it again
			// when focus moves.
			UserName.addTextChangedListener(UserNameListener);
			UserName.setOnFocusChangeListener(UserNameFocusListener);
			Code.addTextChangedListener(CodeListener);
			Code.setOnFocusChangeListener(CodeFocusListener);
			//同意协议复选框绑定事件
			TvRegisterDiamond.setOnClickListener(TvRegisterDiamondListtener);
			// If this lookup throws, the catch below reports it and AppInfo stays null.
			AppInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			
		}catch(Exception e){
			ErrorReporter.report(e.toString().trim(), Register.this);
		}
	}
	
	//2.检查是否可点下一步
	private void CheckRegister(){
		try{
			// All three flags must hold. Otherwise the button shows the off background and is made
			// unclickable, so ClickEvent cannot start verification.
			if(IsMobile && IsCode && IsPassWord){
				TvRegister.setBackgroundResource(R.drawable.btn_register_next);
				TvRegister.setClickable(true);
			}
			else{
				TvRegister.setBackgroundResource(R.drawable.next_off);
				TvRegister.setClickable(false);
			}
		}catch(Exception e){
			ErrorReporter.report(e.toString().trim(), Register.this);
		}
	}
	
	//3.按钮点击事件
	public void ClickEvent(View v){
		try{
			// Routes by the clicked view's id; GetCode requests an SMS, TvRegister starts
			// verification, Explain opens the terms screen.
			if(v.getId()==R.id.GetCode){
				// This checks the raw field length while the listener checks the trimmed length,
				// so a request needs 11 characters either way and no running countdown.
				if(UserName.length() == 11 && SmsCountDown<=0){
					PublicHelper.HiddenKeyboard(GetCode);
					// The first countdown tick runs after 100 ms and decrements before drawing, so
					// the button shows 59s first and then counts down each second.
					this.SmsCountDown=60;
					this.MessageHandler.postDelayed(CountDown, 100);
					// 启动线程
					new StartMessageThread().start();
					// The SMS request runs off the main thread; its result comes back as code 5
					// (sent) or code 3 (failed, with ErrorMsg).
					SmsSendThread SmsSendThreads = new SmsSendThread();
					SmsSendThreads.start();
				}
			}
			else if(v.getId()==R.id.TvRegister){
				 // The code-0 branch of the handler replaces TipMsg with SendInfoMation before
				 // showing the overlay, so this value is not what gets displayed.
				 TipMsg=getString(R.string.SendIngRegister);
				// 启动线程
				PublicHelper.HiddenKeyboard(TvRegister);
				// 启动线程				
				new StartMessageThread().start();
				
				// Verification starts the chain that ends in login or registration; every later
				// step is triggered by the previous step's callback or handler code.
				VerifyCodeThread VerifyCodeThreads = new VerifyCodeThread();
				VerifyCodeThreads.start();
			}
			else if(v.getId()==R.id.Explain){
				// The terms screen is opened on top of this one without finishing it.
				Intent intent = new Intent();
				intent.setClass(Register.this, Clause.class);
				startActivity(intent);
			}
		}
		catch(Exception e){
			ErrorReporter.report(e.toString().trim(), Register.this);
		}
	}
	
	//4.申请短信验证码
	private void SmsSend(){
		try{
			try{
				// A stored ID means an earlier apply succeeded, so the resend call is used with
				// that ID instead of a fresh apply.
				if(!SmsResetID.equals("")){
					TalkingDataSMS.reapplyAuthCode("86", UserName.getText().toString().trim(),SmsResetID,new TalkingDataSMSApplyCallback(){
						public void onApplySucc(String resetID){
							Message msg = new Message();
							msg.what=5;
							// The new ID is stored before the message is posted, so the next
							// resend uses the latest ID.
							SmsResetID=resetID;
							MessageHandler.sendMessage(msg);
						}
						public void onApplyFailed(int error, String message){
							Message msg = new Message();
							msg.what=3;
							// The failure text adds the numeric error from the SMS service on a
							// new line after the resource message.
							ErrorMsg=getString(R.string.RequestCodeErrir) + "\n" + "错误码为：" + error;
							MessageHandler.sendMessage(msg);
						}
					});
				}
				else{
					TalkingDataSMS.applyAuthCode("86", UserName.getText().toString().trim(),new TalkingDataSMSApplyCallback(){
						public void onApplySucc(String resetID){
							Message msg = new Message();
							msg.what=5;
							SmsResetID=resetID;
							MessageHandler.sendMessage(msg);
						}
						public void onApplyFailed(int error, String message){
							Message msg = new Message();
							msg.what=3;
							ErrorMsg=getString(R.string.RequestCodeErrir) + "\n" + "错误码为：" + error;
							MessageHandler.sendMessage(msg);
						}
					});
				}
			}
			catch(Exception e){
				ErrorReporter.report(e.toString().trim(), Register.this);
			}
		}catch(Exception e){
			ErrorReporter.report(e.toString().trim(), Register.this);
		}
	}
	
	//5. 验证验证码是否正确
	private void VerificationCode(){
		try{
			// The phone number and code are trimmed the same way as when the code was requested.
			TalkingDataSMS.verifyAuthCode("86", UserName.getText().toString().trim(), Code.getText().toString().trim(),new TalkingDataSMSVerifyCallback(){					
				public void onVerifySucc(String code){
					//判断是否存在 然后登陆注册
					CheckExistThread CheckExistThreads = new CheckExistThread();
					// Success does not post a message; it starts the existence check directly, and
					// that thread reports the outcome.
					CheckExistThreads.start();
				}
				public void onVerifyFailed(int error, String message){
					//登陆错误
					Message msg = new Message();
					msg.what=3;
					// Any verification failure uses the fixed wrong-code message, ignoring the
					// error number and message passed in.
					ErrorMsg=getString(R.string.SmsCodeIsError);
					MessageHandler.sendMessage(msg);
				}	
			});
		}catch(Exception e){
			ErrorReporter.report(e.toString().trim(), Register.this);
		}
	}
	
	//6 .判断会员是否存在 存在则得取信息 否则注册 
	private void JudgeIsExits(){
		try{
			String ReJson="";
			String ErrCode="";
			String ErrMsg="";
			Message msg = new Message();
			String url=UrlParams.getIsRegister();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The same parameter set (number, diamond choice, channel, location, device id,
			// signature, search flag) is built by all three server calls; login sends login_name
			// instead of mobileno, and login and register also add password.
			nameValuePairs.add(new BasicNameValuePair("mobileno",UserName.getText().toString().trim()));
			
			//is_open_diamond 是否同意
			nameValuePairs.add(new BasicNameValuePair("is_open_diamond",UserPrefs.getIsLocalDiamondsLetter()));
			
			// 渠道 ad_group_id
			nameValuePairs.add(new BasicNameValuePair("ad_group_id",AppInfo.metaData.getString("TD_CHANNEL_ID")));
			nameValuePairs.add(new BasicNameValuePair("lon",UserPrefs.getLng()));
			nameValuePairs.add(new BasicNameValuePair("lat",UserPrefs.getLat()));
			nameValuePairs.add(new BasicNameValuePair("phone_type","1"));
			
			String DeviceNum=PublicHelper.GetUniquePsuedoID(); //获取手机唯一标符
			nameValuePairs.add(new BasicNameValuePair("device_num",DeviceNum));
			// str is the RequestSigner signature of the trimmed phone number.
			nameValuePairs.add(new BasicNameValuePair("str", RequestSigner.sign(UserName.getText().toString().trim())));
			
			// search_up is "0" while no local match criteria have been saved (getMarry false), and
			// "1" after SendRegisterLogin has filled them.
			if(UserPrefs.getMarry()==false){
				nameValuePairs.add(new BasicNameValuePair("search_up","0"));
			}
			else{
				nameValuePairs.add(new BasicNameValuePair("search_up","1"));
			}
			
			// The raw reply strings "0" and "500" are checked before any JSON parsing; they map to
			// codes 1 and 2, and the handler only hides the overlay for either.
			ReJson=HttpRequester.httpPost(nameValuePairs,url,"UTF-8");
			if(ReJson.equals("0")){
				msg.what=1;
			}	
			else if(ReJson.equals("500")){
				msg.what=2;
			}
			else{
				// 将json字符串转成Json对象
				JSONObject jsonObj = new JSONObject(ReJson);
				JSONObject State=(JSONObject) jsonObj.get("state");
				ErrCode= State.getString("code").toString().trim();
				ErrMsg=State.getString("msg").toString().trim();
				// A state code of "0" is treated as a server-side refusal: its msg becomes
				// ErrorMsg and code 3 shows it in an Alert.
				if(ErrCode.equals("0")){
					msg.what=3;
					ErrorMsg=ErrMsg;	
				}
				else{
					// The password is read for every non-zero code, before branching. So both
					// follow-up calls can send it, e.g. code "1" goes to 4 and then login, while
					// any other value such as "2" goes to 10 and then registration.
					PassWord=State.getString("password").toString().trim();
					if(ErrCode.equals("1")){
						//已存在 然后登陆
						msg.what=4;
					}
					else{
						//不存在 注册
						msg.what=10; 
					}
				}
			}
			// Only one message is posted per call; the handler decides whether to chain the next
			// thread.
			MessageHandler.sendMessage(msg);
		}
		catch(Exception e){
			// Any exception, such as a missing JSON key or null metadata, is reported and then
			// answered with code 1, so the overlay still closes.
			ErrorReporter.report(e.toString().trim(), Register.this);
			MessageHandler.sendEmptyMessage(1);
		}	
	}
	
	//7.由用户登陆而来 注册登陆
	private void SendRegisterLogin(){
		try{
			String ReJson="";
			String ErrCode="";
			String ErrMsg="";
			Message msg = new Message();
			String url=UrlParams.getIsRegisterLogin();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The login name goes through the project's HtoUunescape helper before sending; the
			// other calls send the trimmed number unchanged.
			nameValuePairs.add(new BasicNameValuePair("login_name",PublicHelper.HtoUunescape(UserName.getText().toString().trim())));
			
			//is_open_diamond 是否同意
			nameValuePairs.add(new BasicNameValuePair("is_open_diamond", UserPrefs.getIsLocalDiamondsLetter()));
			
			// 渠道 ad_group_id
			nameValuePairs.add(new BasicNameValuePair("ad_group_id",AppInfo.metaData.getString("TD_CHANNEL_ID")));
			nameValuePairs.add(new BasicNameValuePair("lon",UserPrefs.getLng()));
			nameValuePairs.add(new BasicNameValuePair("lat",UserPrefs.getLat()));
			nameValuePairs.add(new BasicNameValuePair("phone_type","1"));
			
			String DeviceNum=PublicHelper.GetUniquePsuedoID(); //获取手机唯一标符
			nameValuePairs.add(new BasicNameValuePair("device_num",DeviceNum));
			nameValuePairs.add(new BasicNameValuePair("str", RequestSigner.sign(UserName.getText().toString().trim())));
			
			if(UserPrefs.getMarry()==false){
				nameValuePairs.add(new BasicNameValuePair("search_up","0"));
			}
			else{
				nameValuePairs.add(new BasicNameValuePair("search_up","1"));
			}
			
			// Sends the password captured by JudgeIsExits; without that step this would be empty.
			nameValuePairs.add(new BasicNameValuePair("password",this.PassWord));
			ReJson=HttpRequester.httpPost(nameValuePairs,url,"UTF-8");
			if(ReJson.equals("0")){
				msg.what=1;
			}	
			else if(ReJson.equals("500")){
				msg.what=2;
			}
			else{
				// 将json字符串转成Json对象
				JSONObject jsonObj = new JSONObject(ReJson);
				JSONObject State=(JSONObject) jsonObj.get("state");
				ErrCode= State.getString("code").toString().trim();
				ErrMsg=State.getString("msg").toString().trim();
				// Same refusal handling as the existence check: state msg is shown through code 3.
				if(ErrCode.equals("0")){
					msg.what=3;
					ErrorMsg=ErrMsg;	
				}
				else{
					//登陆成功
					UserPrefs.setLastLoginTimeStamp(String.valueOf(System.currentTimeMillis()));
					//判断是否需要删除原本头像
					String OldHeadImage=App.GetRootFilePath() + App.GetFilePath() + App.GetImage() + UserPrefs.getMemberNo()+"_0001.jpg";
					if(FileUtil.fileExists(OldHeadImage)){
						FileUtil.deleteFile(OldHeadImage);
					}
					JSONObject data=(JSONObject) jsonObj.get("data");
					// A different stored member number means another account or a fresh install.
					// This branch also fills is_real_c, is_wx_qq, the dialog count, match criteria
					// and the head-image flag, which the same-account branch does not.
					if(!UserPrefs.getMemberNo().equals(data.getString("member_no").toString().trim())){
						//登陆账号不同 为不同人登陆 也可能是重新安装 判断是否基本资料有值，有值为用户登陆过 无值则为重装 到完善资料页面
						String BasicinfoData=data.getString("basicinfo_data").toString().trim();
						// basicinfo_data "0" means no basic profile yet: only the member number
						// and mobile are kept and code 8 opens MyInfo; anything else copies the
						// whole profile.
						if(!BasicinfoData.equals("0")){
							//登陆过
							UserPrefs.setMemberNo(data.getString("member_no").toString().trim());//原始会员号	
							
							//是否开通服务端钻石信复选框
							UserPrefs.setIsServerDiamondsLetter(data.getString("is_diamond_mess").toString().trim());
							
							//服务端钻石信文字
							UserPrefs.setNeedDiamondsLetter(data.getString("need_diamon").toString().trim());
							
							// mobileno from the server is stored separately from the user name,
							// which is the exact text typed into the field.
							UserPrefs.setMobileNo(data.getString("mobileno").toString().trim());//不含区号手机 
							UserPrefs.setUserName(UserName.getText().toString().trim());//含区号的手机号
							UserPrefs.setNickName(data.getString("login_name").toString().trim()); //昵称
							// Stores the password obtained in JudgeIsExits, not anything the user
							// typed.
							UserPrefs.setPassWord(this.PassWord); //登陆密码
							UserPrefs.setProvince(data.getString("province_name").toString().trim()); //	省份
							UserPrefs.setCity(data.getString("city_name").toString().trim());//	城市
							UserPrefs.setHeadImg(data.getString("default_photo").toString().trim());//	默认头像
							UserPrefs.setVipLevel(data.getString("vip_level").toString().trim());//	是否VIP
							UserPrefs.setFullHeadImg(data.getString("default_photo_full").toString().trim());//	大图片
							UserPrefs.setSex(data.getString("sex").toString().trim());//	1为男2为女
							UserPrefs.setBornYear(data.getString("birth_year").toString().trim());//	出生年
							UserPrefs.setBornMonth(data.getString("birth_mon").toString().trim());//	出生月
							UserPrefs.setBornDay(data.getString("birth_day").toString().trim());//	出生日
							UserPrefs.setVocation(data.getString("vocation").toString().trim());//	职业
							UserPrefs.setHeight(data.getString("height").toString().trim());//	身高
							UserPrefs.setMarried(data.getString("stat_now").toString().trim());//	婚况
							UserPrefs.setEducation(data.getString("education").toString().trim());//	学历
							UserPrefs.setIncome(data.getString("earning").toString().trim());//	收入
							UserPrefs.setBasicinfoData(data.getString("basicinfo_data").toString().trim());           //基本资料
							UserPrefs.setServerLng(data.getString("GPS_1").toString().trim());                        //服务地址坐标
							UserPrefs.setServerLat(data.getString("GPS_2").toString().trim());                        //服务地址坐标
							// The country is stored as a fixed value rather than read from the
							// response.
							UserPrefs.setCountry("中国");                                                             //国家
							UserPrefs.setWeiXin(data.getString("weixin").toString().trim());                          //微信号
							UserPrefs.setMemberUploaded(data.getString("member_uploaded").toString().trim());         //资料完整度
							UserPrefs.setMemberQQVerify(data.getString("member_QQ_verify").toString().trim());        //QQ号认证
							UserPrefs.setBriefIntroduction(data.getString("brief_introduction").toString().trim());   //自我介绍
							UserPrefs.setLastValidTime(data.getString("last_valid_time").toString().trim());                                //最后活跃时间
							UserPrefs.setVerifyNumJsp(data.getString("VerifyNumJsp").toString().trim());                  //验证方法    	
							UserPrefs.setMemberJsp(data.getString("memberJsp").toString().trim());                        //个人资质
							UserPrefs.setDiamond(data.getString("diamonds_num").toString().trim());                       //钻石数量
							UserPrefs.setIsReal(data.getString("is_real_c").toString().trim());                      //是否真实
							UserPrefs.setIsWxQq(data.getString("is_wx_qq").toString().trim());                       //是否填写微信QQ
							// An empty dailog_num becomes 0. Any other value is read with getInt,
							// which throws for non-numeric text and sends the whole call to the
							// catch and code 1.
							UserPrefs.setDailogNum(data.getString("dailog_num").equals("")?0:data.getInt("dailog_num"));
							//搜索设置
							if(UserPrefs.getSearchProvince().equals("")){
								UserPrefs.setSearchProvince(data.getString("province_name").toString().trim());//搜索 设置 省份
							}
							
							//判断是否修改了提醒方式 如果修改了，则本地显示次数清零，且修改频率，如果没修改，则本地显示次数为保存值且频率不改变
							if(UserPrefs.getChangeShowDialog().equals(data.getString("mtype").toString().trim())){
								UserPrefs.setShowDialog(data.getString("show_dialog").toString().trim());//是否显示弹框提醒
								UserPrefs.setServerShowDialogNum(data.getString("dailog_num").toString().trim());  //服务端提醒总数
								UserPrefs.setShowDialogFrequency(data.getString("frequency").toString().trim());   //提醒频率										
							}
							else{
								UserPrefs.setShowDialog(data.getString("show_dialog").toString().trim());//是否显示弹框提醒
								UserPrefs.setServerShowDialogNum(data.getString("dailog_num").toString().trim());     //服务端提醒总数
								UserPrefs.setLocalShowDialogNum("0");                             //本地显示次数初始化
								UserPrefs.setShowDialogFrequency(data.getString("frequency").toString().trim());//提醒频率										
								UserPrefs.setLastShowDialogTime("0");                             //最后显示时间初始化
							}
							// The new mtype is saved after the comparison, so the next login
							// compares against this value.
							UserPrefs.setChangeShowDialog(data.getString("mtype").toString().trim());            //当前提醒方式
							
							//择佳条件 条件为否
							if(UserPrefs.getMarry()==false){
								// The current year is read as a four-digit number from today's
								// date.
								int CurentYear = Integer.valueOf((new SimpleDateFormat("yyyy", Locale.getDefault())).format(new Date()));
								// The default match sex is the opposite of the user's: "1" becomes
								// "2", anything else becomes "1".
								UserPrefs.setMarrySex(data.getString("sex").toString().trim().equals("1")?"2":"1");//您择佳的条件为异性
								if(!data.getString("marry_birth_year_to").toString().equals("")){
									// marry_birth_year_to gives the youngest age, stored as the
									// lower age bound. If the current year minus that year is 25,
									// the bound is 25; if it is 16, it is raised to 18.
									if((CurentYear-Integer.valueOf(data.getString("marry_birth_year_to").toString().trim()))<18){
										UserPrefs.setMarryBirthYearFrom(String.valueOf(18));
									}
									else{
										UserPrefs.setMarryBirthYearFrom(String.valueOf((CurentYear-Integer.valueOf(data.getString("marry_birth_year_to").toString().trim()))));//出生年份
									}
								}
								if(!data.getString("marry_birth_year_from").toString().equals("")){
									// marry_birth_year_from gives the oldest age, stored as the
									// upper bound, with the same floor of 18.
									if((CurentYear-Integer.valueOf(data.getString("marry_birth_year_from").toString().trim()))<18){
										UserPrefs.setMarryBirthYearTo(String.valueOf(18));
									}
									else{
										UserPrefs.setMarryBirthYearTo(String.valueOf((CurentYear-Integer.valueOf(data.getString("marry_birth_year_from").toString().trim()))));//出生年份
									}									
								}
								UserPrefs.setMarryHeightFrom(data.getString("marry_height_from").toString().trim());//身高
								UserPrefs.setMarryHeightTo(data.getString("marry_height_to").toString().trim());//身高
								UserPrefs.setMarryArea(data.getString("marry_area").toString().trim());//颜值
								UserPrefs.setMarryCity(data.getString("marry_city").toString().trim());//地区
								// The server's marry_sex replaces the opposite-sex default set
								// above.
								UserPrefs.setMarrySex(data.getString("marry_sex").toString().trim());//性别
								UserPrefs.setMarryEducation(data.getString("marry_education").toString().trim());//学历
								UserPrefs.setMarryEarningFrom(data.getString("marry_earning_from").toString().trim());//收入							
								UserPrefs.setMarryEarningTo(data.getString("marry_earning_to").toString().trim());//收入
								UserPrefs.setMarryStatNow(data.getString("marry_stat_now").toString().trim());//婚况																		
								UserPrefs.setMarryFindTag(data.getString("marry_friend_md").toString().trim());//交友目的
								UserPrefs.setMarry(true);
							}		
							// The bind type is cleared for a phone login.
							UserPrefs.setBindType("");
							FirstAppLogin=data.getString("fistapp_login").toString().trim();
							// fistapp_login "0" turns on auto login and leads to code 7 (main
							// screen and services); any other value turns it off and leads to code
							// 9 (change-mobile screen).
							if(FirstAppLogin.equals("0")){
								//第一次登陆
								msg.what=7;
								UserPrefs.setAutoLogin(true);
							}
							else{
								//不是登陆
								msg.what=9;
								UserPrefs.setAutoLogin(false);									
							}
						}
						else{
							//无信息则直接注册
							UserPrefs.setMemberNo(data.getString("member_no").toString().trim());//原始会员号
							UserPrefs.setMobileNo(data.getString("mobileno").toString().trim());//不含区号手机 
							//进入完善资料页面
							msg.what=8;
						}	
						// The login time is written again after either inner branch, so it is set
						// even when only the member number was saved.
						UserPrefs.setLastLoginTimeStamp(String.valueOf(System.currentTimeMillis()));
						// The head-image check flag is true only when the response has a non-empty
						// full-size photo.
						if(data.getString("default_photo_full").toString().trim().equals("")){
							UserPrefs.setIsCheckHeadImg(false);
							}
						else{
							UserPrefs.setIsCheckHeadImg(true);
						}	
					}
					else{
						//登陆账号相同 但有没有资料 判断是否基本资料有值
						String BasicinfoData=data.getString("basicinfo_data").toString().trim();
						// Same account on this device: the same profile copy and reminder logic as
						// above, without the extra fields, match criteria or head-image flag.
						if(!BasicinfoData.equals("0")){
							//登陆过
							UserPrefs.setMemberNo(data.getString("member_no").toString().trim());//原始会员号	
							//是否开通服务端钻石信复选框
							UserPrefs.setIsServerDiamondsLetter(data.getString("is_diamond_mess").toString().trim());
							//服务端钻石信文字
							UserPrefs.setNeedDiamondsLetter(data.getString("need_diamon").toString().trim());
							UserPrefs.setMobileNo(data.getString("mobileno").toString().trim());//不含区号手机 
							UserPrefs.setUserName(UserName.getText().toString().trim());//含区号的手机号
							UserPrefs.setNickName(data.getString("login_name").toString().trim()); //昵称
							UserPrefs.setPassWord(this.PassWord); //登陆密码
							UserPrefs.setProvince(data.getString("province_name").toString().trim()); //	省份
							UserPrefs.setCity(data.getString("city_name").toString().trim());//	城市
							UserPrefs.setHeadImg(data.getString("default_photo").toString().trim());//	默认头像
							UserPrefs.setVipLevel(data.getString("vip_level").toString().trim());//	是否VIP
							UserPrefs.setFullHeadImg(data.getString("default_photo_full").toString().trim());//	大图片
							UserPrefs.setSex(data.getString("sex").toString().trim());//	1为男2为女
							UserPrefs.setBornYear(data.getString("birth_year").toString().trim());//	出生年
							UserPrefs.setBornMonth(data.getString("birth_mon").toString().trim());//	出生月
							UserPrefs.setBornDay(data.getString("birth_day").toString().trim());//	出生日
							UserPrefs.setVocation(data.getString("vocation").toString().trim());//	职业
							UserPrefs.setHeight(data.getString("height").toString().trim());//	身高
							UserPrefs.setMarried(data.getString("stat_now").toString().trim());//	婚况
							UserPrefs.setEducation(data.getString("education").toString().trim());//	学历
							UserPrefs.setIncome(data.getString("earning").toString().trim());//	收入
							UserPrefs.setBasicinfoData(data.getString("basicinfo_data").toString().trim());           //基本资料
							UserPrefs.setServerLng(data.getString("GPS_1").toString().trim());                        //服务地址坐标
							UserPrefs.setServerLat(data.getString("GPS_2").toString().trim());                        //服务地址坐标
							UserPrefs.setCountry("中国");                                                             //国家
							UserPrefs.setWeiXin(data.getString("weixin").toString().trim());                          //微信号
							UserPrefs.setMemberUploaded(data.getString("member_uploaded").toString().trim());         //资料完整度
							UserPrefs.setMemberQQVerify(data.getString("member_QQ_verify").toString().trim());        //QQ号认证
							UserPrefs.setBriefIntroduction(data.getString("brief_introduction").toString().trim());   //自我介绍
							UserPrefs.setLastValidTime(data.getString("last_valid_time").toString().trim());                                //最后活跃时间
							UserPrefs.setVerifyNumJsp(data.getString("VerifyNumJsp").toString().trim());                  //验证方法
							UserPrefs.setMemberJsp(data.getString("memberJsp").toString().trim());                        //个人资质
							UserPrefs.setDiamond(data.getString("diamonds_num").toString().trim());                       //钻石数量
							// Here FirstAppLogin is read earlier than in the other branch, but it
							// decides codes 7 and 9 the same way.
							FirstAppLogin=data.getString("fistapp_login").toString().trim();
							
							//搜索设置
							if(UserPrefs.getSearchProvince().equals("")){
								UserPrefs.setSearchProvince(data.getString("province_name").toString().trim());//搜索 设置 省份
							}
							//判断是否修改了提醒方式 如果修改了，则本地显示次数清零，且修改频率，如果没修改，则本地显示次数为保存值且频率不改变
							if(UserPrefs.getChangeShowDialog().equals(data.getString("mtype").toString().trim())){
								UserPrefs.setShowDialog(data.getString("show_dialog").toString().trim());//是否显示弹框提醒
								UserPrefs.setServerShowDialogNum(data.getString("dailog_num").toString().trim());  //服务端提醒总数
								UserPrefs.setShowDialogFrequency(data.getString("frequency").toString().trim());   //提醒频率										
							}
							else{
								UserPrefs.setShowDialog(data.getString("show_dialog").toString().trim());//是否显示弹框提醒
								UserPrefs.setServerShowDialogNum(data.getString("dailog_num").toString().trim());     //服务端提醒总数
								UserPrefs.setLocalShowDialogNum("0");                             //本地显示次数初始化
								UserPrefs.setShowDialogFrequency(data.getString("frequency").toString().trim());//提醒频率										
								UserPrefs.setLastShowDialogTime("0");                             //最后显示时间初始化
							}
							UserPrefs.setChangeShowDialog(data.getString("mtype").toString().trim());            //当前提醒方式
							UserPrefs.setBindType("");
							if(FirstAppLogin.equals("0")){
								//第一次登陆
								msg.what=7;
								UserPrefs.setAutoLogin(true);
							}
							else{
								//不是登陆
								msg.what=9;
								UserPrefs.setAutoLogin(false);									
							}
						}
						else{
							//无信息则直接注册
							UserPrefs.setMemberNo(data.getString("member_no").toString().trim());//原始会员号
							UserPrefs.setMobileNo(data.getString("mobileno").toString().trim());//不含区号手机 
							//进入完善资料页面
							msg.what=8;
						}										
					}
				}
			}
			// One message per call; codes 7, 8 and 9 lead to different screens, and 3 shows the
			// server message.
			MessageHandler.sendMessage(msg);
		}
		catch(Exception e){
			// Parsing or missing-key errors end here and post code 1 to close the overlay.
			ErrorReporter.report(e.toString().trim(), Register.this);
			MessageHandler.sendEmptyMessage(1);
		}
	}
	//8. 注册和新用户
	private void SendRegister(){
		try{
			String ReJson="";
			String ErrCode="";
			String ErrMsg="";
			Message msg = new Message();
			// Reached only after the existence check returned a code other than "0" or "1",
			// through handler code 10.
			String url=UrlParams.getRegister();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobileno",UserName.getText().toString().trim()));
			
			//is_open_diamond 是否同意
			nameValuePairs.add(new BasicNameValuePair("is_open_diamond", UserPrefs.getIsLocalDiamondsLetter()));				
			
			// 渠道 ad_group_id
			nameValuePairs.add(new BasicNameValuePair("ad_group_id",AppInfo.metaData.getString("TD_CHANNEL_ID")));
			nameValuePairs.add(new BasicNameValuePair("lon",UserPrefs.getLng()));
			nameValuePairs.add(new BasicNameValuePair("lat",UserPrefs.getLat()));
			nameValuePairs.add(new BasicNameValuePair("phone_type","1"));
			
			String DeviceNum=PublicHelper.GetUniquePsuedoID(); //获取手机唯一标符
			nameValuePairs.add(new BasicNameValuePair("device_num",DeviceNum));
			nameValuePairs.add(new BasicNameValuePair("str", RequestSigner.sign(UserName.getText().toString().trim())));
			if(UserPrefs.getMarry()==false){
				nameValuePairs.add(new BasicNameValuePair("search_up","0"));
			}
			else{
				nameValuePairs.add(new BasicNameValuePair("search_up","1"));
			}
			// The password from the existence check is sent with the new account.
			nameValuePairs.add(new BasicNameValuePair("password",this.PassWord));
			ReJson=HttpRequester.httpPost(nameValuePairs,url,"UTF-8");
			if(ReJson.equals("0")){
				msg.what=1;
			}	
			else if(ReJson.equals("500")){
				msg.what=2;
			}
			else{
				// 将json字符串转成Json对象
				JSONObject jsonObj = new JSONObject(ReJson);
				JSONObject State=(JSONObject) jsonObj.get("state");
				ErrCode= State.getString("code").toString().trim();
				ErrMsg=State.getString("msg").toString().trim();
				// A "0" code is shown to the user through code 3; any other code is treated as
				// success.
				if(ErrCode.equals("0")){
					msg.what=3;
					ErrorMsg=ErrMsg;	
				}
				else{
					//注册成功
					UserPrefs.setLastLoginTimeStamp(String.valueOf(System.currentTimeMillis()));
					
					// The new member number is kept in the field for the handler and also saved in
					// preferences.
					JSONObject data=(JSONObject) jsonObj.get("data");
					this.MemberNo=data.getString("member_no").toString().trim();
					UserPrefs.setMemberNo(MemberNo);
					// Code 6 opens MyInfo with the member number, phone and password, and finishes
					// this screen.
					msg.what=6;	
				}
			}
			MessageHandler.sendMessage(msg);
		}
		catch(Exception e){
			ErrorReporter.report(e.toString().trim(), Register.this);
			MessageHandler.sendEmptyMessage(1);
		}	
	}

	// 线程==============================================
	/**
	 * 发送message，显示加载提示
	 */
	final class StartMessageThread extends Thread{
		public void run(){
			try{
				// This thread only posts code 0, which shows the overlay; the network thread
				// started right after it does the work.
				Message msg = new Message();
				msg.what=0;
				MessageHandler.sendMessage(msg);
				
			}catch(Exception e){
			  ErrorReporter.report(e.toString().trim(), Register.this);
			}
			super.run();
		}
	}
	
	/**
	 * 申请发送短信
	 */
	final class SmsSendThread extends Thread{
		public void run(){
			try{
				// Wraps SmsSend so the SDK call never runs on the main thread.
				SmsSend();				
			}catch(Exception e){
			  ErrorReporter.report(e.toString().trim(), Register.this);
			}
			super.run();
		}
	}
	
	/**
	 * 验证码是否正确
	 */
	final class VerifyCodeThread extends Thread{
		public void run(){
			try{
				// Wraps VerificationCode; the callback it registers may start CheckExistThread.
				VerificationCode();				
			}catch(Exception e){
			  ErrorReporter.report(e.toString().trim(), Register.this);
			}
			super.run();
		}
	}
	

	/**
	 * 判断会员是否存在
	 */
	final class CheckExistThread extends Thread{
		public void run(){
			try{
				// Wraps JudgeIsExits, which ends by posting code 1, 2, 3, 4 or 10.
				JudgeIsExits();				
			}catch(Exception e){
			  ErrorReporter.report(e.toString().trim(), Register.this);
			}
			super.run();
		}
	}
	
	/**
	 * 注册
	 */
	final class RegisterThread extends Thread{
		public void run(){
			try{
				// Wraps SendRegister, started only by handler code 10.
				SendRegister();				
			}catch(Exception e){
			  ErrorReporter.report(e.toString().trim(), Register.this);
			}
			super.run();
		}
	}
	
	/**
	 * 用户登陆
	 */
	final class RegisterLoginThread extends Thread{
		public void run(){
			try{
				// Wraps SendRegisterLogin, started only by handler code 4.
				SendRegisterLogin();				
			}catch(Exception e){
			  ErrorReporter.report(e.toString().trim(), Register.this);
			}
			super.run();
		}
	}
	// 事件==============================================

	private Runnable CountDown=new Runnable(){
		public void run(){
			// Decrements before testing, so a start value of 60 gives ticks showing 59s down to
			// 1s; the tick that reaches 0 restores the button.
			SmsCountDown--;
			if(SmsCountDown>0){
				GetCode.setBackgroundResource(R.drawable.btn_obtain_off);
				GetCode.setClickable(false);
				GetCode.setText(SmsCountDown+"s");
				// Reposting itself every 1000 ms keeps the countdown going; onDestroy removes it.
				MessageHandler.postDelayed(this, 1000);
			}
			else{
				// At zero the button becomes clickable again with the resend text, and
				// SmsCountDown allows a new request.
				GetCode.setBackgroundResource(R.drawable.btn_register_code);
				GetCode.setClickable(true);
				GetCode.setText(getString(R.string.Register_RestCodeText));
			}
		}
	};
	
	// 文本框事件=============================================
	TextWatcher UserNameListener= new TextWatcher(){
		public void afterTextChanged(Editable s){}
		public void beforeTextChanged(CharSequence s, int start,int count, int after){}
		public void onTextChanged(CharSequence s, int start, int before, int count){
			try{
				String UseName=new String(s.toString().trim());
				// Exactly 11 characters after trimming enables the code button; no other format
				// check is made.
				if(UseName.length()==11){
					GetCode.setBackgroundResource(R.drawable.btn_register_code);
					GetCode.setClickable(true);
					IsMobile=true;
				}
				else{
					GetCode.setBackgroundResource(R.drawable.btn_obtain_off);
					GetCode.setClickable(false);
					IsMobile=false;
				}
				// The next button is re-evaluated after every change to the number.
				CheckRegister();
			}catch(Exception e){
				ErrorReporter.report(e.toString().trim(), Register.this);
			}
		}
	};
	
	OnFocusChangeListener UserNameFocusListener=new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			// v is the UserName field itself. This listener updates GetCode and IsMobile on both
			// gaining and losing focus, but does not call CheckRegister.
			EditText UserNames=(EditText)v.findViewById(R.id.UserName);
			if(UserNames.length()==11){
				GetCode.setBackgroundResource(R.drawable.btn_register_code);
				GetCode.setClickable(true);
				IsMobile=true;
			}
			else{
				GetCode.setBackgroundResource(R.drawable.btn_obtain_off);
				GetCode.setClickable(false);
				IsMobile=false;
			}
		}
	};
	
	TextWatcher CodeListener=new TextWatcher(){
		public void afterTextChanged(Editable s){}
		public void beforeTextChanged(CharSequence s, int start,int count, int after){}
		public void onTextChanged(CharSequence s, int start, int before, int count){
			try{
				String Codes=new String(s.toString().trim());
				// The code must be exactly 6 characters after trimming; any other length shows
				// CodeError.
				if(Codes.length()==6){
					CodeError.setVisibility(View.GONE);
					IsCode=true;
				}
				else{
					CodeError.setVisibility(View.VISIBLE);
					IsCode=false;
				}
				// The next button is re-evaluated after every change to the code.
				CheckRegister();
			}catch(Exception e){
				ErrorReporter.report(e.toString().trim(), Register.this);
			}
		}
	};
	
	OnFocusChangeListener CodeFocusListener=new OnFocusChangeListener(){
		public void onFocusChange(View v, boolean hasFocus){
			// Same length check as the text watcher, run on every focus change, without calling
			// CheckRegister.
			EditText Codes=(EditText)v.findViewById(R.id.Code);
			if(Codes.length()==6){
				CodeError.setVisibility(View.GONE);
				IsCode=true;
			}
			else{
				CodeError.setVisibility(View.VISIBLE);
				IsCode=false;
			}	
		}
	};
	
	TextWatcher PassWordListener=new TextWatcher(){
		public void afterTextChanged(Editable s){}
		public void beforeTextChanged(CharSequence s, int start,int count, int after){}
		public void onTextChanged(CharSequence s, int start, int before, int count){
			try{
				String PassWord=new String(s.toString().trim());
				if(PassWord.length()>5 && PassWord.length()<14){
					PassWordError.setVisibility(View.GONE);
					IsPassWord=true;
				}
				else{
					PassWordError.setVisibility(View.VISIBLE);
					IsPassWord=false;
				}
				CheckRegister();
			}catch(Exception e){
				ErrorReporter.report(e.toString().trim(), Register.this);
			}
		}
	};
	
	OnFocusChangeListener PassWordFocusListener=new OnFocusChangeListener(){
		public void onFocusChange(View v, boolean hasFocus){
			EditText PassWords=(EditText)v.findViewById(R.id.PassWord);	
			if(PassWords.length()>5 && PassWords.length()<14){
				PassWordError.setVisibility(View.GONE);
				IsPassWord=true;
			}
			else{
				PassWordError.setVisibility(View.VISIBLE);
				IsPassWord=false;
			}
		}
	};
	
	
	@SuppressLint("HandlerLeak")
	Handler MessageHandler=new Handler(){
		// Codes: 0 shows the overlay; 1 and 2 hide it; 3 hides it and shows ErrorMsg; 4 starts
		// login; 5 confirms the SMS; 6 and 8 open MyInfo; 7 opens the main screen; 9 opens
		// change-mobile; 10 starts registration.
		public void handleMessage(Message msg){
			try{
				if(msg.what==0){
					// The overlay text is always SendInfoMation here, whatever TipMsg held before.
					TipMsg=getString(R.string.SendInfoMation);
	                LoadingTip(true,TipMsg);
				}
				else if(msg.what==1){
					//错误 颜瑟 文字以及动画消失	
					LoadingTip(false,"");
				}
				else if(msg.what==2){
					//错误 颜瑟 文字以及动画消失	
					LoadingTip(false,"");
				}
				else if(msg.what==3){
					//错误 颜瑟 文字以及动画消失	
					LoadingTip(false,"");
					//非正常提示
					Intent intent = new Intent();
				    // The Alert screen receives style "2" and the message to show.
				    Bundle bundle=new Bundle();
				    bundle.putString("StyleID", "2");
				    bundle.putString("StyleString", ErrorMsg);
				    intent.putExtras(bundle);
				    intent.setClass(Register.this, Alert.class);
				    startActivity(intent);
				}
				else if(msg.what==4){
					//登陆 不跳转
					RegisterLoginThread RegisterLoginThreads = new RegisterLoginThread();
					// The overlay is not hidden here, so it stays up while the login request runs.
					RegisterLoginThreads.start();
				}
				else if(msg.what==5){
					//短信已发送 错误 颜瑟 文字以及动画消失	
					LoadingTip(false,"");
					//短信已发送
					Intent intent = new Intent();
				    Bundle bundle=new Bundle();
				    bundle.putString("StyleID", "2");
				    // Confirms the code was sent, using the resource text rather than anything
				    // from the SMS callback.
				    bundle.putString("StyleString", getString(R.string.SmsCodeIsSended));
				    intent.putExtras(bundle);
				    intent.setClass(Register.this, Alert.class);
				    startActivity(intent);
				}
				else if(msg.what==6){
					//注册成功 进入完善资料 错误 颜瑟 文字以及动画消失	
					LoadingTip(false,"");	
					Intent intent = new Intent();
				    Bundle bundle=new Bundle();
				    // MemberNo comes from SendRegister; the phone is read from the field again at
				    // this point.
				    bundle.putString("MemberNo", MemberNo);
				    bundle.putString("MobileNo", UserName.getText().toString().trim());
				    bundle.putString("PassWord", PassWord);	
				    intent.putExtras(bundle);
				    intent.setClass(Register.this, MyInfo.class);
				    startActivity(intent);
				    finish();
				}
				else if(msg.what==7){
					//老用户登陆
					LoadingTip(false,"");
					// Three background services are started before leaving for the main screen;
					// nothing here waits for them.
					Intent MeetLastMemberNoService=new Intent(Register.this,MeetLastMemberNoService.class);
					startService(MeetLastMemberNoService);
					
					Intent DownLoadHeadImageService=new Intent(Register.this,DownLoadHeadImageService.class);
					startService(DownLoadHeadImageService);
					
					Intent LoginAliService=new Intent(Register.this,LoginAliService.class);
					startService(LoginAliService);
										
					//正常登陆
					Intent intent = new Intent();
					intent.setClass(Register.this, Column.class);
					startActivity(intent);
					// Finishing removes this screen, so back does not return to registration.
					Register.this.finish();
				}
				else if(msg.what==8){
					//老用户登陆 但是信息没写 进入完善资料
					Intent intent = new Intent();
				    Bundle bundle=new Bundle();
				    // Member number and mobile come from preferences, which SendRegisterLogin just
				    // wrote; the third-party fields are sent empty.
				    bundle.putString("MemberNo", UserPrefs.getMemberNo());
				    bundle.putString("MobileNo", UserPrefs.getMobileNo());
				    bundle.putString("PassWord", PassWord);
				    
				    bundle.putString("ThirdPartyNickName", "");
				    bundle.putString("ThirdPartySex", "");
				    bundle.putString("ThirdPartyProvince", "");
				    bundle.putString("ThirdPartyCity", "");
				    bundle.putString("FirstAppLogin", FirstAppLogin); //是否第一次登陆 0为第一次

				    
				    intent.putExtras(bundle);
				    intent.setClass(Register.this, MyInfo.class);
				    startActivity(intent);
				    finish();
				}
				else if(msg.what==9){
					//进入修改手机页面
					Intent intent = new Intent();
					// Code 9 opens the change-mobile screen and finishes this one.
					intent.setClass(Register.this, ChangeMobile.class);
					startActivity(intent);
					Register.this.finish();
				}
				else if(msg.what==10){
					//新会员 注册
					RegisterThread RegisterThreads = new RegisterThread();
					// Registration runs on a new thread; the overlay from code 0 is still shown.
					RegisterThreads.start();
				}
			}catch(Exception e){
				ErrorReporter.report(e.toString().trim(), Register.this);
			}
		}
	};
	
	/**
	 * true shows the overlay at once with the given text and animation; false hides it after a
	 * one-second delay.
	 */
	private void LoadingTip(Boolean IsLoading,String TipText){
		try{
			if(IsLoading){
				// The overlay background is set back to full opacity each time it is shown.
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(TipText);
				LoadingAnimator.start(IvLoading);
			}
			else{
				Runnable RlSplashS=new Runnable(){
					public void run(){
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				// Hiding is posted on the same handler, so it runs on the main thread one second
				// later.
				MessageHandler.postDelayed(RlSplashS, 1000);
			}
		}catch(Exception e){
			ErrorReporter.report(e.toString().trim(), Register.this);
		}
	}
	
	//同意钻石信复选框
	OnClickListener TvRegisterDiamondListtener=new OnClickListener(){
		public void onClick(View view){
			// Toggles the stored choice between "1" and "0" and swaps the icon to match; the
			// stored value is sent as is_open_diamond.
			if(UserPrefs.getIsLocalDiamondsLetter().equals("1")){
				Drawable img_off = ContextCompat.getDrawable(Register.this, R.drawable.registered_diamond_letter_box);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to 15
				// dp square in pixels first.
				img_off.setBounds(0, 0, PublicFun.Dp2Px(Register.this, 15.0f), PublicFun.Dp2Px(Register.this, 15.0f));
				TvRegisterDiamond.setCompoundDrawables(img_off, null, null, null);
				UserPrefs.setIsLocalDiamondsLetter("0");
			}
			else{
				Drawable img_on = ContextCompat.getDrawable(Register.this, R.drawable.registered_diamond_letter_tick);
				img_on.setBounds(0, 0, PublicFun.Dp2Px(Register.this, 15.0f), PublicFun.Dp2Px(Register.this, 15.0f));
				TvRegisterDiamond.setCompoundDrawables(img_on, null, null, null); 
				UserPrefs.setIsLocalDiamondsLetter("1");
			}
		}
	};
}
