/*
 * Collects a newly registered member's profile through a series of picker and input dialogs, then
 * submits it and signs the member in to the messaging service. Each dialog callback stores a
 * choice twice: as display text in a Tv* view and as a server key in a Select* field. The submit
 * path reads both back. Network work runs on short-lived Thread subclasses that report back by
 * posting numbered messages to messageHandler, with ErrorMsg as the shared slot a worker fills
 * before posting code 3 or 7. On submit the chain is: validate the fields, upload the head image,
 * post the profile and store the reply in UserPreferences, fetch a login signature, log in through
 * Mcore, then open the next screen.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.LoginAliService;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.AlertDialogNickName;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.SelectCountryCity;
import air.zhiji.app.widget.SelectEducation;
import air.zhiji.app.widget.SelectHeight;
import air.zhiji.app.widget.SelectIncome;
import air.zhiji.app.widget.SelectMarried;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 填写个人信息的界面
 */
public class MyInfo extends Activity {
    // 异常捕获处理对象
	private ErrorReporter errorHandler = new ErrorReporter();
	
	// 本机数据存储对象
    private UserPreferences userInfoStore =new UserPreferences(this,"UserInfo");
	
	// url地址处理方法类的对象
	private UrlPara  urlPara = new UrlPara();
	
	// 数据提交方法类的对象
	private HttpRequester httpPoster = new HttpRequester(this);
	
	/**
	 * Used for HtoUunescape on the nickname and place names before they go to the server, and for
	 * GetUniquePsuedoID, which is sent as device_num.
	 */
	private PublicFun publicFun  = new PublicFun(this);
	
	// 男： 0，女：1
	private int SelectSexValue = 1;
	
	// 身高
	private String SelectHeightValue = "";
	
	// 收入
	private String SelectIncomeValue = "";
	
	// 学历
	private String SelectEducationValue = "";
	
	// 工作内容
	private String SelectJobValue = "";
	
	// 婚姻
	private String SelectMarriedValue = "";

	// 兴趣
	private String SelectInterestKey = "";
	
	// 用户标签
	private String SelectLabelKey = "";
	
	// 信息错误提示
	private String ErrorMsg = "";
	
	// 头像地址
	private String HeadImgSrc = "";
	
	// 默认年、月、日
	private int Year  = 0;
	/**
	 * Month and Day are only the date picker's starting values until the user picks a date. Month
	 * is the picker's 0-based month index, so 1 opens on the second month.
	 */
	private int Month = 0;
	private int Day   = 0;

	// 用户选中Get年、月、日
	private int GetYear  = 0;
	/**
	 * GetMonth keeps the picker's 0-based month, so a picked January stores 0. This is why
	 * SelectBirthday tests GetYear, not GetMonth, to decide whether to reuse the picked values.
	 */
	private int GetMonth = 0;
	private int GetDay   = 0;

	// 会员编号
	private String MemberNo = "";
	
	// 手机号码
	private String MobileNo = "";
	
	// 密码
	private String PassWord = "";
	
	// 默认头像
	private String DefaultPhoto = "";

	// 第三方昵称
	private String ThirdPartyNickName = "";
	// 第三方性别
	private String ThirdPartySex      = "";
	// 第三方注册省份
	private String ThirdPartyProvince = "";
	// 第三方注册城市
	private String ThirdPartyCity     = "";
	
	// 是否第一次登陆APP
	private String FirstAppLogin = "";
	
	// OpenIM登录是否已重新获取签名
	private boolean TaoBaoLoginRetried = false;
	
	// 用于记录用户兴趣的选中状态
	private boolean[] DefaultInterestSelect = null;
	
	// 用于记录用户标签的选中状态
	private boolean[] DefaultLabelSelect = null;
	
	// 用于记录用户择偶信息选中状态
	private boolean[] DefaultGoalSelect = null;
	
	// 用于记录微信是否公开
	private boolean IsCbCheckWx = false;
	
	// 交友目标的选中状态
	private boolean MarryData  = false;
	/**
	 * DatingData, MarryData and SexDdata mirror rows 0, 1 and 2 of the goal dialog. SendInfomation
	 * turns them into dating_data, marry_data and sex_data.
	 */
	private boolean DatingData = false;
	private boolean SexDdata   = false;
	
	// 用于记录当前所选中的工作ID
	private int SelectJobDefault = 0;
	
	// 用于记录当前用户所选中的标签数量
	private int MaxSelectLabel = 0;
	
	// 获取APP的启动信息
	private MyApplication myApplication;
	
	// 昵称填写框
	private TextView TvNickName;
	
	// 头像
	private ImageView IvHeadImg;
	
	// 性别
	private TextView TvSex;
	
	// 出生年月日
	private TextView TvBorn;
	
	// 现居住地
	private TextView TvLive;
	
	// 身高
	private TextView TvHeight;
	
	// 收入
	private TextView TvIncome;
	
	// 学历
	private TextView TvEducation;
	
	// 工作信息
	private TextView TvJobInfo;
	
	// 婚姻状况
	private TextView TvMarried;
	
	// 兴趣爱好
	private TextView TvInterest;
	
	// 个人标签
	private TextView TvLabel;
	
	// 交友目标
	private TextView TvGoal;
	
	// QQ号码
	private TextView TvQq;
	
	// 微信号码
	private TextView TvWx;

	// 加载提示框
	private RelativeLayout RlLoading;
	/**
	 * IvLoading and TvText sit inside RlLoading. LoadingTip fills the text and animates IvLoading
	 * while the overlay is shown.
	 */
	private ImageView IvLoading;
	private TextView TvText;
	
	// 微信是否公开
	private CheckBox CbCheckWx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout inflated here must supply every view id that InitView looks up. A missing id
		// leaves that field null.
		setContentView(R.layout.myinfo);
		
		/**
		 * 将Activity添加到ActivityStack堆栈中，以便系统可以根据在堆栈中的顺序
		 * 方便关闭前面Activity
		 */
		ActivityStack.getInstance().addActivity(this);
		
		// 接收注册的信息
		PostValue();
		
		// 初始化界面控件
		InitView();
	}

	/**
	 * 初始化界面控件 
	 */
	private void InitView(){
		// InitView depends on PostValue having run first, because MemberNo feeds both the
		// messaging core set-up and the head image path. With the calls swapped in onCreate, both
		// would be built from an empty string.
		try {
			// 获取APP的启动信息
			myApplication = (MyApplication) getApplication();
			
			/**
			 * 初始化OpenIM
			 */
			myApplication.SetMkitMcore(MemberNo.toLowerCase(Locale.getDefault()));
			/**
			 * 初始化OpenIM结束
			 */
			
			// 昵称填写框
		    TvNickName = (TextView) findViewById(R.id.TvNickName);
		    
		    // 头像
		    IvHeadImg = (ImageView) findViewById(R.id.IvHeadImg);
		    
		    // 性别
		    TvSex = (TextView) findViewById(R.id.TvSex);
		    
		    // 出生年月日
		    TvBorn = (TextView) findViewById(R.id.TvBorn);
		    
		    // 现居住地
		    TvLive = (TextView) findViewById(R.id.TvLive);
		    
		    // 身高
		    TvHeight = (TextView) findViewById(R.id.TvHeight);
		    
		    // 收入
		    TvIncome = (TextView) findViewById(R.id.TvIncome);
		    
		    // 学历
		    TvEducation = (TextView) findViewById(R.id.TvEducation);
		    
		    // 工作信息
		    TvJobInfo = (TextView) findViewById(R.id.TvJobInfo);
		    
		    // 婚姻状况
		    TvMarried = (TextView) findViewById(R.id.TvMarried);
		    
		    // 兴趣爱好
		    TvInterest = (TextView) findViewById(R.id.TvInterest);

		    // 个人标签
		    TvLabel = (TextView) findViewById(R.id.TvLabel);
		    
		    // 交友目标
		    TvGoal = (TextView) findViewById(R.id.TvGoal);
		    
		    // QQ号码
		    TvQq = (TextView) findViewById(R.id.TvQq);
		    
		    // 微信号码
		    TvWx = (TextView) findViewById(R.id.TvWx);
		    
		    // 加载提示框
		    RlLoading = (RelativeLayout)findViewById(R.id.RlLoading);
		    IvLoading = (ImageView)findViewById(R.id.IvLoading);
		    TvText    = (TextView)findViewById(R.id.TvText);
		    
		    // 微信是否公开
		    CbCheckWx = (CheckBox) findViewById(R.id.CbCheckWx);
		    
		    // 默认出生年份
			Year  = Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR) - 25;
			// The default picker date is 25 years before the current year, month index 1, day 1.
			// This lies inside the 18-to-70-year window that SelectBirthday enforces.
			Month = 1;
			Day   = 1;
			
			// 头像本地路径
			HeadImgSrc = myApplication.GetRootFilePath()  +myApplication.GetFilePath()+myApplication.GetImage()+MemberNo+"_0001.jpg";
			
			// 设置性别
			if(SelectSexValue == 0){
				// TvSex starts out showing the sex given by SelectSexValue (1 by default). So it
				// is never empty, and SelectLabel's non-empty test passes before any sex is
				// picked.
				TvSex.setText(getString(R.string.SexMale));
			}else{
				TvSex.setText(getString(R.string.SexLady));
			}
			
			// 微信是否公开
			CbCheckWx.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				// IsCbCheckWx only mirrors the box; SendInfomation turns it into wx_see_type "1"
				// or "0".
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1){
						IsCbCheckWx=true;
					}else{
						IsCbCheckWx=false;
					}
				}
			});
		} catch (Exception e) {
			// An exception during set-up is reported through ErrorReporter. Every lookup after the
			// failing line is skipped, and those fields stay null.
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 接收回传的值 
	 */
	private void PostValue(){
		try {
			// Extras come from the screen that started this one. With no extras, every field keeps
			// its empty default and FirstAppLogin stays "", so handler code 5 takes the login
			// branch rather than ChangeMobile. The same happens when extras exist but lack the
			// key, since the default is "0".
			Bundle Bundle = this.getIntent().getExtras();
			
			if(Bundle!=null){
				// 会员编号
				MemberNo    = Bundle.getString("MemberNo","");
				// 手机号码
				MobileNo    = Bundle.getString("MobileNo","");
				// 密码
				PassWord    = Bundle.getString("PassWord","");
				// 第三方昵称
				ThirdPartyNickName = Bundle.getString("ThirdPartyNickName","");
				// 第三方性别
				ThirdPartySex = Bundle.getString("ThirdPartySex","");
				// 第三方注册省份
				ThirdPartyProvince = Bundle.getString("ThirdPartyProvince","");
				// 第三方注册城市
				ThirdPartyCity = Bundle.getString("ThirdPartyCity","");
				// 是否第一次登陆APP
				FirstAppLogin = Bundle.getString("FirstAppLogin","0");
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}

	/**
	 * 昵称填写框 
	 */
	private void SelectNickName(String Msg){
		// Msg is empty when opened from ClickEvent and holds the server's duplicate-name text when
		// reopened by handler code 3. A non-empty Msg is shown under the input.
		try {
			// 创建警示框用于选择昵称
	    	Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
	    	
	    	// 警示框标题
	        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogNickName)));
	        
	        // 警示框内容布局文件设置
	        LayoutInflater DialogInflater = LayoutInflater.from(MyInfo.this);
	        // Inflated with a null parent because the dialog, not this screen, hosts the view.
	        final View DialogLayoutView = DialogInflater.inflate(R.layout.alertdialognicknameinput, null);
	        
	        // 设置警示框布局文件
	        MyDialog.setView(DialogLayoutView);
	        
	        // 昵称输入框
	        final EditText NickName = (EditText) DialogLayoutView.findViewById(R.id.NickName);
	        
	        // 昵称重复提示框
	        final TextView CheckNickName = (TextView) DialogLayoutView.findViewById(R.id.CheckNickName);
	        
	        // 判断用户输入框初始值
	        if(!TvNickName.getText().toString().trim().equals("")){
	        	// TvNickName only changes on handler code 4. After a rejection it still holds the
	        	// earlier accepted name, not the rejected one, so that is what is pre-filled.
	        	NickName.setText(TvNickName.getText().toString().trim());
	        }
	        
	        if(!Msg.equals("")){
	        	CheckNickName.setVisibility(View.VISIBLE);
	        	CheckNickName.setText(Msg);
	        }
	        
	        // 昵称输入框监听事件
	        NickName.addTextChangedListener(new TextWatcher(){  
				// Any edit hides the duplicate-name notice, so the notice only ever describes text
				// that was actually checked.
				public void onTextChanged(CharSequence s,int arg1,int arg2, int arg3){
					// 隐藏已存在框
					CheckNickName.setVisibility(View.GONE);
				}
				public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {}
				public void afterTextChanged(Editable s) {}
			});

	        // 设置警示框肯定按钮
	        MyDialog.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener(){
				public void onClick(final DialogInterface dialog, int which) {
					// The dialog closes on every Submit. A blank entry starts no check and leaves
					// TvNickName unchanged. Otherwise the name goes to a worker thread, because
					// CheckNickName makes a blocking HTTP call, which Android does not allow on
					// the UI thread.
					if(!NickName.getText().toString().trim().equals("")){
						// The input, the notice view and the dialog are passed along so the reply
						// can carry them back to the handler inside an AlertDialogNickName.
						NickNameCheckThread NickNameCheckThread = new NickNameCheckThread(NickName, CheckNickName, dialog);
						NickNameCheckThread.start();
					}
				}
			});
	        MyDialog.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
	            }
	        });
	        // Not cancelable, so the back key and outside taps do not close it; only its two
	        // buttons do.
	        MyDialog.setCancelable(false);
	        
	        AlertDialog Dialog = MyDialog.create();
	        // Builder.show() creates and shows a second dialog, so the one from create() is never
	        // displayed. Dialog ends up referring to the shown one, which is the dialog whose
	        // divider gets recoloured.
	        Dialog = MyDialog.show();
	        
	        // The title divider's id is resolved by name at run time. When the current theme has
	        // no such view, divider is null and no recolouring happens.
	        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
	        View divider = Dialog.findViewById(dividerID);  
	        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 性别选择
	 */
	private void SelectSex(){
		try {
			// 遍历性别
			final String[] mSex = new String[getResources().getStringArray(R.array.ArraySex).length];
			// Each ArraySex entry has the form "key|label". The dialog lists the labels (index 1),
			// while SendInfomation sends the key (index 0) of the entry at SelectSexValue, so the
			// order of the array fixes what 0 and 1 mean.
			for(int i=0;i<mSex.length;i++){
				mSex[i] = getResources().getStringArray(R.array.ArraySex)[i].split("\\|")[1].toString().trim();
			}
			
			// 创建警示框用于选择性别
			Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
        	
			// 警示框标题设置
	        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogSex)));

	        // 设置警示框内容
	        MyDialog.setSingleChoiceItems(mSex, !TvSex.getText().equals(getString(R.string.SexMale))?1:0, new DialogInterface.OnClickListener(){
	            // The choice takes effect as soon as a row is tapped; Submit only closes the
	            // dialog.
	            public void onClick(DialogInterface dialog, int which){
	            	// Labels are read from ArrayMaleLabel or ArrayLadyLabel depending on sex, and
	            	// DefaultLabelSelect was sized for the old list. Clearing every piece of label
	            	// state lets the next SelectLabel rebuild it for the new sex.
	            	if(SelectSexValue != which){
	            		// 如果选中的性别与之前的性别不同，用户标签信息清空
	            		TvLabel.setText("");
	            		DefaultLabelSelect = null;
	            		SelectLabelKey = "";
	            		MaxSelectLabel = 0;
	            	}
	            	
	            	// 设置性别
	            	SelectSexValue = which;
	            	
	            	// 显示到界面
	            	if(SelectSexValue == 0){
	            		TvSex.setText(getString(R.string.SexMale));
	            	}else{
	            		TvSex.setText(getString(R.string.SexLady));
	            	}
	            }
	        });
	        
	        MyDialog.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
	            	dialog.dismiss();
	            }
	        });
	        
	        AlertDialog Dialog = MyDialog.create();
	        Dialog = MyDialog.show();
	        
	        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
	        View divider = Dialog.findViewById(dividerID);  
	        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
	        
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 出生年月日选择
	 */
	private void SelectBirthday(){
		try {
			DatePickerDialog datedialog;
			// Once a date has been picked, GetYear is non-zero and GetMonth is reused even when it
			// is 0 for January. Days start at 1, so GetDay is never 0 after a pick. Before any
			// pick, the Year/Month/Day defaults are used.
			datedialog = new DatePickerDialog(MyInfo.this,R.style.Translucent_NoTitle,DateSetListener,GetYear==0?Year:GetYear,GetYear==0?Month:GetMonth,GetDay==0?Day:GetDay);
			DatePicker datePicker = datedialog.getDatePicker();

			// The selectable range runs from 70 years ago to 18 years ago, counted from the
			// current moment. The latest allowed birthday is today's date 18 years back.
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.add(Calendar.YEAR, -70);
			datePicker.setMinDate(c.getTime().getTime());
			
			c = Calendar.getInstance();
			c.setTime(new Date());
			c.add(Calendar.YEAR, -18);
			datePicker.setMaxDate(c.getTime().getTime());
			
			// The title is left empty because the heading view built below takes its place.
			datedialog.setTitle("");
			
	        // This reaches into the picker's internal layout by position: its first child is a
	        // LinearLayout whose own first child holds the NumberPicker spinners. A different
	        // layout throws a cast or null exception, which the outer catch reports, and the
	        // dialog is not shown.
	        LinearLayout ll = (LinearLayout)datePicker.getChildAt(0);  
	        // DatePicker is a FrameLayout, so the heading added at the end overlaps its top. These
	        // 100 px of top padding push the spinners down below it.
	        ll.setPadding(0,100, 0, 0);
	        LinearLayout ll2 = (LinearLayout)ll.getChildAt(0);  
	        int count = ll2.getChildCount();
	        for(int i = 0; i < count; i++){  
	            NumberPicker numberPicker = (NumberPicker)ll2.getChildAt(i);

	            // 通过反射修改分割线颜色
	            Field[] numberPickerFields= NumberPicker.class.getDeclaredFields();
                // Reflection looks for NumberPicker's private mSelectionDivider field. If no field
                // has that name, the loop ends and the divider keeps its default look.
                for(Field field:numberPickerFields){
                    if(field.getName().equals("mSelectionDivider")){
                        field.setAccessible(true);
                        try {
                        	field.set(numberPicker, new ColorDrawable(Color.parseColor("#fc353a")));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (NotFoundException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
                        // Stops after the single matching field. Exceptions from set() are only
                        // printed, so a failure leaves the default divider and the dialog still
                        // opens.
                        break;
                    }
                }
	        }
	        
	        // The heading is a vertical LinearLayout 186 px high. It holds a 180 px title and a 6
	        // px line, which together (180 + 6) fill it exactly.
	        LinearLayout LinearLayoutAD=new LinearLayout(MyInfo.this);
	        LinearLayoutAD.setOrientation(LinearLayout.VERTICAL);
	        android.view.ViewGroup.LayoutParams LayoutParamsLLAD = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,186);
	        LinearLayoutAD.setLayoutParams(LayoutParamsLLAD); 

	        TextView TextView = new TextView(MyInfo.this);
	        android.view.ViewGroup.LayoutParams LayoutParamsTV = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,180);
	        TextView.setLayoutParams(LayoutParamsTV);
	        TextView.setText(Html.fromHtml(getString(R.string.DialogBornStr)));
	        TextView.setGravity(Gravity.CENTER_VERTICAL);
	        TextView.setTextSize(22);
	        TextView.setPadding(50, 50, 0, 50);
	        LinearLayoutAD.addView(TextView);
	        
	        View Vline = new View(MyInfo.this);
	        android.view.ViewGroup.LayoutParams LayoutParamsView = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,6);
	        Vline.setLayoutParams(LayoutParamsView);
	        Vline.setBackgroundColor(Color.parseColor("#fc353a"));
	        LinearLayoutAD.addView(Vline);
	        
	        // addView appends the heading after the spinner layout, and in the FrameLayout it
	        // draws at the top, over the padded area.
	        datePicker.addView(LinearLayoutAD);
	        
	        // The chosen date comes back through DateSetListener. Cancelling leaves TvBorn and the
	        // Get* fields as they were.
	        datedialog.show();

		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 现居住地选择
	 */
	private void SelectLive(){
		try {
			// 创建警示框用于选择现居住地
			final SelectCountryCity countryCity = new SelectCountryCity(MyInfo.this,0,0);
			Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
			
			// 警示框标题设置
	        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogLive)));
	        
	        // 设置布局内容
	        MyDialog.setView(countryCity);

	        // 设置警示框肯定按钮
	        MyDialog.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
            		// 显示省份和城市
            		TvLive.setText(countryCity.GetProvince()+ "-"+countryCity.GetCity());
            		dialog.dismiss();
	            }
	        });
	        MyDialog.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
	            	dialog.dismiss();
	            }
	        });
	        
	        AlertDialog Dialog = MyDialog.create();
	        Dialog = MyDialog.show();
	        
	        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
	        View divider = Dialog.findViewById(dividerID);  
	        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 身高选择
	 */
	private void SelectStature(){
		try {
			// 创建警示框用于选择身高
			final SelectHeight heightPicker = new SelectHeight(this,getResources().getStringArray(R.array.ArrayHeight));

			Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
        	
			// 警示框标题设置
	        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogHeight)));

	        // 设置布局内容
	        MyDialog.setView(heightPicker);
	        
	        // 警示框肯定按钮记录选中身高
	        MyDialog.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener(){
	            // Only Submit updates the height; Cancel leaves both the key and the shown text
	            // unchanged.
	            public void onClick(DialogInterface dialog, int which){
            		// 设置身高
            		SelectHeightValue = heightPicker.GetKey();
            		
            		// 显示到界面
            		TvHeight.setText(heightPicker.GetValue());
            		dialog.dismiss();
	            }
	        });
	        MyDialog.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
	            	dialog.dismiss();
	            }
	        });
	        
	        AlertDialog Dialog = MyDialog.create();
	        Dialog = MyDialog.show();
	        
	        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
	        View divider = Dialog.findViewById(dividerID);  
	        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
	        
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 收入选择
	 */
	private void SelectMoney(){
		try {
			// 创建警示框用于选择收入
			final SelectIncome incomePicker = new SelectIncome(this,getResources().getStringArray(R.array.ArrayIncome));
			Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
        	
			// 警示框标题设置
	        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogIncome)));
	        
	        // 设置布局内容
	        MyDialog.setView(incomePicker);

	        // 警示框肯定按钮记录选中收入
	        MyDialog.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener(){
	            // Same key/label split as the height dialog: the key becomes earning and the label
	            // goes to TvIncome.
	            public void onClick(DialogInterface dialog, int which){
            		// 设置收入
            		SelectIncomeValue = incomePicker.GetKey();
            		
            		// 收入显示
            		TvIncome.setText(incomePicker.GetValue());
            		dialog.dismiss();
	            }
	        });
	        MyDialog.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
	            	dialog.dismiss();
	            }
	        });
	        
	        AlertDialog Dialog = MyDialog.create();
	        Dialog = MyDialog.show();
	        
	        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
	        View divider = Dialog.findViewById(dividerID);  
	        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
	        
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 学历选择
	 */
	private void SelectStudy(){
		try {
			// 创建警示框用于选择学历
			final SelectEducation educationPicker = new SelectEducation(this,getResources().getStringArray(R.array.ArrayEducation));
			
			Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
        	
			// 警示框标题设置
	        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogEducation)));
	        
	        // 设置布局内容
	        MyDialog.setView(educationPicker);

	        // 警示框肯定按钮记录选中学历
	        MyDialog.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener(){
	            // The key becomes education in SendInfomation and is also stored as the member's
	            // education.
	            public void onClick(DialogInterface dialog, int which){
            		// 设置学历
            		SelectEducationValue = educationPicker.GetKey();
            		
            		// 学历显示
            		TvEducation.setText(educationPicker.GetValue());
            		dialog.dismiss();
	            }
	        });
	        MyDialog.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
	            	dialog.dismiss();
	            }
	        });
	        
	        AlertDialog Dialog = MyDialog.create();
	        Dialog = MyDialog.show();
	        
	        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
	        View divider = Dialog.findViewById(dividerID);  
	        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
	        
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 工作信息选择
	 */
	private void SelectJob(){
		try {
			// 遍历工作选择
			final String[] mJobKey  = new String[getResources().getStringArray(R.array.ArrayJobSelect).length];
			final String[] mJobName = new String[getResources().getStringArray(R.array.ArrayJobSelect).length];
			// Each ArrayJobSelect entry has the form "key|name". Both arrays are filled in one
			// pass, so a row index points to the same job in each.
			for(int i=0;i<mJobName.length;i++){
				mJobKey[i]  = getResources().getStringArray(R.array.ArrayJobSelect)[i].split("\\|")[0].toString().trim();
				mJobName[i] = getResources().getStringArray(R.array.ArrayJobSelect)[i].split("\\|")[1].toString().trim();
			}

			Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
        	
			// 警示框标题设置
	        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogJobInfo)));
	        
	        // SelectJobDefault makes a reopened dialog pre-check the last row chosen. It starts at
	        // 0, so row 0 appears checked before any tap, yet TvJobInfo stays empty and
	        // CheckInfomation keeps asking for a job until a row is tapped.
	        MyDialog.setSingleChoiceItems(mJobName, SelectJobDefault, new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
	            	// The pick is saved at once; the dialog only has a Close button and no confirm
	            	// step.
	            	SelectJobDefault = which;
	            	TvJobInfo.setText(mJobName[which]);
		    		SelectJobValue = mJobKey[which];
	            }
	        });
	        
	        MyDialog.setNegativeButton(getString(R.string.Close),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
            		dialog.dismiss();
	            }
	        });
	        
	        AlertDialog Dialog = MyDialog.create();
	        Dialog = MyDialog.show();
	        
	        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
	        View divider = Dialog.findViewById(dividerID);  
	        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 婚姻状况选择
	 */
	private void SelectLove(){
		try {
			// 创建警示框用于选择婚姻状况
			final SelectMarried marriedPicker = new SelectMarried(this,getResources().getStringArray(R.array.ArrayMaritalStatus));
			
			Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
        	
			// 警示框标题设置
	        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogMarried)));
	        
	        // 设置布局内容
	        MyDialog.setView(marriedPicker);

	        // 警示框肯定按钮记录选中婚姻状况
	        MyDialog.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener(){
	            // The key becomes stat_now in SendInfomation and is also stored as the member's
	            // marital status.
	            public void onClick(DialogInterface dialog, int which){
            		// 设置婚姻状况
            		SelectMarriedValue = marriedPicker.GetKey();
            		
            		// 婚姻状况显示
            		TvMarried.setText(marriedPicker.GetValue());
            		dialog.dismiss();
	            }
	        });
	        MyDialog.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
	            	dialog.dismiss();
	            }
	        });
	        
	        AlertDialog Dialog = MyDialog.create();
	        Dialog = MyDialog.show();
	        
	        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
	        View divider = Dialog.findViewById(dividerID);  
	        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
	        
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}

	/**
	 * 兴趣爱好选择
	 */
	private void SelectInterest(){
		try {
			// 遍历兴趣爱好
			final String[] mInterestKey  = new String[getResources().getStringArray(R.array.ArrayInterest).length];
			final String[] mInterestName = new String[getResources().getStringArray(R.array.ArrayInterest).length];

			// 绑定显示数据到默认多选
			if(DefaultInterestSelect==null){
				DefaultInterestSelect = new boolean[getResources().getStringArray(R.array.ArrayInterest).length];
			}
			
			// 遍历
			for(int i=0;i<mInterestName.length;i++){
				mInterestKey[i]  = getResources().getStringArray(R.array.ArrayInterest)[i].split("\\|")[0].toString().trim();
				mInterestName[i] = getResources().getStringArray(R.array.ArrayInterest)[i].split("\\|")[1].toString().trim();
				if(!DefaultInterestSelect[i]){
					DefaultInterestSelect[i]=false;
				}
			}

			Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
        	
			// 警示框标题设置
	        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogInterest)));
	        
	        // The listener keeps three things in step: DefaultInterestSelect, the text in
	        // TvInterest and the key list in SelectInterestKey.
	        MyDialog.setMultiChoiceItems(mInterestName, DefaultInterestSelect,new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                     //如果选中,添加New 选项 否则取消 移出该 选项
                     if (isChecked) {
                    	 DefaultInterestSelect[which]=true;
                    	 // Appends "name/" to the shown text, producing for example "A/B/".
                    	 // Unticking removes that same "name/" by text replacement.
                    	 TvInterest.setText(TvInterest.getText().toString()+mInterestName[which]+"/");
                    	 
                    	 // 记录选择兴趣爱好的代码
                    	 SelectInterestKey += mInterestKey[which]+",";
                     } else {
                    	 // Keys are kept as "k1,k2," with a trailing comma, and removal first
                    	 // prefixes a comma so every key is bounded by commas. Example: "3,7,"
                    	 // becomes ",3,7,"; replacing ",3," with "," gives ",7,"; substring(1)
                    	 // leaves "7,". The prefix also stops "3" from matching inside "13":
                    	 // removing 3 from "13,3," gives "13,".
                    	 DefaultInterestSelect[which]=false;
                    	 TvInterest.setText(TvInterest.getText().toString().replace(mInterestName[which]+"/", ""));
                    	 
                    	 // 剔除没有选中的代码
                    	 SelectInterestKey = (","+SelectInterestKey).replace(","+mInterestKey[which]+",", ",").substring(1);
                    }
                }
	        });
	        
	        MyDialog.setNegativeButton(getString(R.string.Close),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
            		dialog.dismiss();
	            }
	        });
	        
	        AlertDialog Dialog = MyDialog.create();
	        Dialog = MyDialog.show();
	        
	        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
	        View divider = Dialog.findViewById(dividerID);  
	        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
	        
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 用户个人标签选择 
	 */
	private void SelectLabel(){
		try {
			// The label list depends on sex: SelectSexValue 0 reads ArrayMaleLabel, and any other
			// value reads ArrayLadyLabel.
			if(!TvSex.getText().equals("")){
				final String[] mLabelKey  = new String[getResources().getStringArray(SelectSexValue == 0?R.array.ArrayMaleLabel:R.array.ArrayLadyLabel).length];
				final String[] mLabelName = new String[getResources().getStringArray(SelectSexValue == 0?R.array.ArrayMaleLabel:R.array.ArrayLadyLabel).length];
	
				// Created once per sex. SelectSex clears it on a change, so its length always
				// matches the current list.
				if(DefaultLabelSelect==null){
					DefaultLabelSelect = new boolean[getResources().getStringArray(SelectSexValue == 0?R.array.ArrayMaleLabel:R.array.ArrayLadyLabel).length];
				}
	
				// 绑定标签数据
				for(int i=0;i<mLabelName.length;i++){
					mLabelKey[i]  = getResources().getStringArray(SelectSexValue == 0?R.array.ArrayMaleLabel:R.array.ArrayLadyLabel)[i].split("\\|")[0].toString().trim();
					mLabelName[i] = getResources().getStringArray(SelectSexValue == 0?R.array.ArrayMaleLabel:R.array.ArrayLadyLabel)[i].split("\\|")[1].toString().trim();
					if(!DefaultLabelSelect[i]){
						DefaultLabelSelect[i]=false;
					}
				}
	
				Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
	        	
				// 警示框标题设置
		        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogLable)));
		        
		        MyDialog.setMultiChoiceItems(mLabelName, DefaultLabelSelect,new DialogInterface.OnMultiChoiceClickListener() {
	                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	                     //如果选中,添加New 选项 否则取消 移出该 选项
	                     if (isChecked) {
	                    	 // MaxSelectLabel counts ticked labels and caps them at 5. A tick is
	                    	 // counted first; a sixth one (count 6) is marked unchecked, the count
	                    	 // drops back to 5, a toast appears and the dialog is cancelled. The
	                    	 // next opening then shows the box unchecked from DefaultLabelSelect.
	                    	 MaxSelectLabel++;
	                    	 
	                    	 if(MaxSelectLabel<=5){
	                    		 DefaultLabelSelect[which]=true;
		                    	 TvLabel.setText(TvLabel.getText().toString()+mLabelName[which]+"/");
		                    	 // 记录选择标签的代码
		                    	 SelectLabelKey += mLabelKey[which]+",";
	                    	 }else{
	                    		 DefaultLabelSelect[which]=false;
	                    		 // 超出上限的选择不计数
	                    		 MaxSelectLabel--;
	                    		 ToastUtil.show(MyInfo.this, getString(R.string.MaxSelectLabel), Gravity.BOTTOM, 0, 0);
	                    		 dialog.cancel();
	                    	 }
	                     } else {
	                    	 // Unticking removes the key the same comma-bounded way as interests,
	                    	 // and the count never goes below 0.
	                    	 DefaultLabelSelect[which]=false;
	                    	 TvLabel.setText(TvLabel.getText().toString().replace(mLabelName[which]+"/", ""));
	                    	 
	                    	 // 剔除没有选中的代码
	                    	 SelectLabelKey = (","+SelectLabelKey).replace(","+mLabelKey[which]+",", ",").substring(1);
	                    	 
	                    	 // 最大选项标识自减一
	                    	 if(MaxSelectLabel<=0){
	                    		 MaxSelectLabel = 0;
	                    	 }else{
	                    		 MaxSelectLabel--;
	                    	 }
	                    }
	                }
		        });
		        
		        MyDialog.setNegativeButton(getString(R.string.Close),new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog, int which){
	            		dialog.dismiss();
		            }
		        });
		        
		        AlertDialog Dialog = MyDialog.create();
		        Dialog = MyDialog.show();
		        
		        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
		        View divider = Dialog.findViewById(dividerID);  
		        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
			}else{
				// When TvSex is empty, a toast asks for the sex first and the sex dialog opens in
				// place of the label list.
				ToastUtil.show(this, getString(R.string.SelectSex), Gravity.BOTTOM, 0, 0);
				// 选择性别
				SelectSex();
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 择偶目标选择
	 */
	private void SelectGoal(){
		try {
			// 遍历择偶目标
			final String[] mGoalName = new String[getResources().getStringArray(R.array.ArrayGoal).length];
			
			// 绑定显示数据到默认多选
			if(DefaultGoalSelect==null){
				DefaultGoalSelect = new boolean[getResources().getStringArray(R.array.ArrayGoal).length];
			}
			
			// 遍历
			for(int i=0;i<mGoalName.length;i++){
				// Only the name half of each ArrayGoal entry is used. Each row's meaning comes
				// from its position, which the flag assignments below depend on.
				mGoalName[i] = getResources().getStringArray(R.array.ArrayGoal)[i].split("\\|")[1].toString().trim();
				if(!DefaultGoalSelect[i]){
					DefaultGoalSelect[i]=false;
				}
			}

			Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
        	
			// 警示框标题设置
	        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogGoal)));
	        
	        MyDialog.setMultiChoiceItems(mGoalName, DefaultGoalSelect,new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                     //如果选中,添加New 选项 否则取消 移出该 选项
                     if (isChecked) {
                    	 DefaultGoalSelect[which]=true;
                    	 TvGoal.setText(TvGoal.getText().toString()+mGoalName[which]+"/");
                    	 // Row 0 sets DatingData, row 1 MarryData and row 2 SexDdata. Any further
                    	 // row only changes the shown text.
                    	 if(which==0){
                    		 DatingData = true;
                    	 }else if(which==1){
                    		 MarryData  = true;
                    	 }else if(which==2){
                    		 SexDdata   = true;
                    	 }
                     } else {
                    	 DefaultGoalSelect[which]=false;
                    	 TvGoal.setText(TvGoal.getText().toString().replace(mGoalName[which]+"/", ""));
                    	 if(which==0){
                    		 DatingData = false;
                    	 }else if(which==1){
                    		 MarryData  = false;
                    	 }else if(which==2){
                    		 SexDdata   = false;
                    	 }
                    }
                }
	        });
	        
	        MyDialog.setNegativeButton(getString(R.string.Close),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
            		dialog.dismiss();
	            }
	        });
	        
	        AlertDialog Dialog = MyDialog.create();
	        Dialog = MyDialog.show();
	        
	        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
	        View divider = Dialog.findViewById(dividerID);  
	        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * QQ选择
	 */
	private void SelectQQ(){
		try {
			// 创建警示框用于选择QQ
			final Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
        	
			// 警示框标题设置
	        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogQQ)));
	        
	        // 警示框内容布局文件设置
	        LayoutInflater DialogInflater = LayoutInflater.from(MyInfo.this);
	        final View DialogLayoutView = DialogInflater.inflate(R.layout.alertdialogqqinput, null);
	        
	        // 设置警示框布局文件
	        MyDialog.setView(DialogLayoutView);
	        
	        // QQ输入框
	        final EditText QQ = (EditText) DialogLayoutView.findViewById(R.id.QQ);
	        // CheckQQ stays hidden until a Submit fails, and any edit hides it again.
	        final TextView CheckQQ = (TextView) DialogLayoutView.findViewById(R.id.CheckQQ);
	        
	        QQ.addTextChangedListener(new TextWatcher(){  
				public void onTextChanged(CharSequence s,int arg1,int arg2, int arg3){
					// 隐藏QQ输入不合法框
					CheckQQ.setVisibility(View.GONE);
				}
				public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {}
				public void afterTextChanged(Editable s) {}
			});

	        // 判断用户输入框初始值
	        if(!TvQq.getText().toString().trim().equals("")){
	        	QQ.setText(TvQq.getText().toString().trim());
	        }
	        
	        // 设置警示框肯定按钮
	        MyDialog.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener(){
	        	// Accepts 4 to 11 characters after trimming: "123" (3) fails, "1234" passes, and
	        	// 12 characters fail. The button always tries to close the dialog afterwards.
	        	// Dialog's dismissal checks its private mShowing flag, so setting it to false
	        	// keeps an invalid entry's dialog open with the notice, while true lets a valid
	        	// entry close normally.
	        	public void onClick(DialogInterface dialog, int which){
            		// qq长度校验，通过mShowing控制警示框是否关闭
            		if(QQ.getText().toString().trim().length()>3 && QQ.getText().toString().trim().length()<12){
            			// 正确回显到界面
            			TvQq.setText(QQ.getText().toString().trim());
            			// mShowing is looked up on the superclass of the dialog's runtime class. A
            			// failed lookup is only reported, and the dialog then closes as usual.
            			try {
	            			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
	        				field.setAccessible(true);
	        				field.set(dialog, true);
            			} catch (Exception e) {
	    					errorHandler.report(e.toString().trim(), MyInfo.this);
	    				}
            		}else{
            			try {
	            			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
	        				field.setAccessible(true);
	        				field.set(dialog, false);
            			} catch (Exception e) {
	    					errorHandler.report(e.toString().trim(), MyInfo.this);
	    				}
            			
            			// qq填写不合法
            			CheckQQ.setVisibility(View.VISIBLE);
            			CheckQQ.setText(getString(R.string.QQFormatError));
            		}
	            }
	        });
	        MyDialog.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
	            	// Cancel sets mShowing back to true, so a dialog kept open by a failed Submit
	            	// can still be closed.
	            	try {
            			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
        				field.setAccessible(true);
        				field.set(dialog, true);
        			} catch (Exception e) {
    					errorHandler.report(e.toString().trim(), MyInfo.this);
    				}
	            }
	        });
	        
	        AlertDialog Dialog = MyDialog.create();
	        Dialog = MyDialog.show();
	        
	        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
	        View divider = Dialog.findViewById(dividerID);  
	        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 微信选择
	 */
	private void SelectWx(){
		try {
			// 创建警示框用于选择微信
			final Builder MyDialog = new AlertDialog.Builder(new ContextThemeWrapper(MyInfo.this,R.style.Translucent_NoTitle));
        	
			// 警示框标题设置
	        MyDialog.setTitle(Html.fromHtml(getString(R.string.DialogWx)));
	        
	        // 警示框内容布局文件设置
	        LayoutInflater DialogInflater = LayoutInflater.from(MyInfo.this);
	        final View DialogLayoutView = DialogInflater.inflate(R.layout.alertdialogwxinput, null);
	        
	        // 设置警示框布局文件
	        MyDialog.setView(DialogLayoutView);
	        
	        // 微信输入框
	        final EditText Wx = (EditText) DialogLayoutView.findViewById(R.id.Wx);
	        final TextView CheckWx = (TextView) DialogLayoutView.findViewById(R.id.CheckWx);
	        
	        Wx.addTextChangedListener(new TextWatcher(){  
				public void onTextChanged(CharSequence s,int arg1,int arg2, int arg3){
					// 隐藏微信输入不合法框
					CheckWx.setVisibility(View.GONE);
				}
				public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {}
				public void afterTextChanged(Editable s) {}
			});

	        // 判断用户输入框初始值
	        if(!TvWx.getText().toString().trim().equals("")){
	        	Wx.setText(TvWx.getText().toString().trim());
	        }
	        
	        // 设置警示框肯定按钮
	        MyDialog.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener(){
	        	// At least 5 trimmed characters are required: "abcd" (4) keeps the dialog open and
	        	// "abcde" closes it. The same mShowing switch as in the QQ dialog decides whether
	        	// it closes.
	        	public void onClick(DialogInterface dialog, int which){
            		// 微信长度校验，通过mShowing控制警示框是否关闭
            		if(Wx.getText().toString().trim().length()>=5){
            			// 正确回显到界面
            			TvWx.setText(Wx.getText().toString().trim());
            			try {
	            			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
	        				field.setAccessible(true);
	        				field.set(dialog, true);
            			} catch (Exception e) {
	    					errorHandler.report(e.toString().trim(), MyInfo.this);
	    				}
            		}else{
            			try {
	            			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
	        				field.setAccessible(true);
	        				field.set(dialog, false);
            			} catch (Exception e) {
	    					errorHandler.report(e.toString().trim(), MyInfo.this);
	    				}
            			
            			// 微信填写不合法
            			CheckWx.setVisibility(View.VISIBLE);
            			CheckWx.setText(getString(R.string.QQFormatError));
            		}
	            }
	        });
	        MyDialog.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
	            	try {
            			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
        				field.setAccessible(true);
        				field.set(dialog, true);
        			} catch (Exception e) {
    					errorHandler.report(e.toString().trim(), MyInfo.this);
    				}
	            }
	        });
	        
	        AlertDialog Dialog = MyDialog.create();
	        Dialog = MyDialog.show();
	        
	        int dividerID = Dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null); 
	        View divider = Dialog.findViewById(dividerID);  
	        if(divider != null) divider.setBackgroundColor(Color.parseColor("#fc353a")); 
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}

	// 出生年月日控件变更事件
	private DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener(){
		// The month arrives 0-based and is shown plus one, so year Y, month index 4, day 9 shows
		// "Y-5-9". SendInfomation splits that text on "-" into birth_year, birth_mon and
		// birth_day, with no zero padding.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int d) {
			// 获取用户选中值
			GetYear = year;GetMonth = monthOfYear;GetDay = d;
			TvBorn.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(d));
		}
	};

	// 消息处理器对象
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler(){
		// The handler is created with the activity, so it runs on the UI thread, and workers post
		// codes instead of touching views. Codes: 0 show overlay; 1 network failure; 2 server
		// failure; 3 nickname taken; 4 nickname accepted; 5 profile saved; 6 post profile; 7 show
		// ErrorMsg; 8 open Column; 9 start messaging login.
		public void handleMessage(Message msg){
			try {
				// 开始加载动画
				if(msg.what==0){
					LoadingTip(true);
				}else if(msg.what==1){
					// 网络异常
					LoadingTip(false);
				}else if(msg.what==2){
					// 服务器异常
					LoadingTip(false);
				}else if(msg.what==3){
					// 昵称重复
					LoadingTip(false);
					// ErrorMsg was written by the worker before it posted, so the server's text is
					// in place when the dialog reopens.
					SelectNickName(ErrorMsg);
				}else if(msg.what==4){
					// 隐藏加载提示框
					LoadingTip(false);
					
					// The dialog closed on Submit, so its EditText still holds the exact name that
					// passed the check.
					AlertDialogNickName  alertDialog = (AlertDialogNickName) msg.getData().getSerializable("AlertDialogNickName");
					TvNickName.setText(alertDialog.GetAlertNickName().getText().toString().trim());
				}else if(msg.what==5){
					// Code 5 means the profile was saved locally. FirstAppLogin "1" sends the
					// member to ChangeMobile and ends this screen; any other value goes on to the
					// signature request.
					if(FirstAppLogin.equals("1")){
						// 跳转到绑定手机号码界面
						Intent intent = new Intent();
						intent.setClass(MyInfo.this,ChangeMobile.class);
						startActivity(intent);
						finish();
					}else{
						LoginServerThread LoginServerThread = new LoginServerThread();
						LoginServerThread.start();
					}
				}else if(msg.what==6){
					SendInfoThread SendInfoThread = new SendInfoThread();
					SendInfoThread.start();
				}else if(msg.what==7){
					// 隐藏加载提示框
					LoadingTip(false);
					Tips(ErrorMsg);
				}else if(msg.what==8){
					// 跳转到Column界面
					Intent intent = new Intent();
					intent.setClass(MyInfo.this,Column.class);
					startActivity(intent);
					finish();
				}else if(msg.what==9){
					// 登录OpenIM
					TaoBaoLoginThread TaoBaoLoginThread = new TaoBaoLoginThread();
					TaoBaoLoginThread.start();
				}
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), MyInfo.this);
			}
		};
	};

	/**
	 * 显示或者隐藏加载提示框 
	 */
	private void LoadingTip(Boolean StyleID){
		try {
			// true shows the overlay at once. false hides it only after a 1000 ms delay posted on
			// messageHandler, so even a quick failure leaves it visible for about a second.
			if(StyleID){
				// Alpha is reset to 255 each time, so the overlay background is always fully
				// opaque when shown.
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				// 加载文字
				TvText.setText(getString(R.string.SendInfoMation));
				// 加载动画
				LoadingAnimator.start(IvLoading);
			}else{
				Runnable MyRunnable = new Runnable() { 
					public void run() { 
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					} 
				};
				messageHandler.postDelayed(MyRunnable,1000);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), MyInfo.this);
		}
	}

	/**
	 * 昵称重复检测
	 * @param NickName 昵称
	 * @param CheckNickName 昵称提示框
	 * @param dialog 装载此方法的警示框句柄
	 */
	private void CheckNickName(EditText NickName,TextView CheckNickName,DialogInterface dialog){
		// Runs on NickNameCheckThread and blocks on httpPost. The reply is read as follows: "0" is
		// a network failure (code 1); "500" is a server failure (code 2); anything else is JSON
		// whose state.code "0" means the name is taken (code 3), while any other code means it is
		// free (code 4).
		try {
			// 请求结果处理对象
			Message msg = new Message();

			String Url = urlPara.getCheckNickName();

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("login_name",publicFun.HtoUunescape(NickName.getText().toString().trim())));

			// 获取返回值
			String Result = httpPoster.httpPost(params, Url, "UTF-8");

			if (Result.equals("0")) {
				/****************网络异常***************/
				msg.what = 1;
			} else if (Result.equals("500")) {
				/****************服务器异常***************/
				msg.what = 2;
			} else {
				JSONObject  jsonObjectResult = new JSONObject(Result);
				JSONObject  jsonObjectState = (JSONObject) jsonObjectResult.get("state");
				String Code = jsonObjectState.getString("code").toString().trim();
				String Error  = jsonObjectState.getString("msg").toString().trim();
				
				// 绑定到序列化对象
				AlertDialogNickName  alertDialog = new AlertDialogNickName();
				// The widgets are wrapped so they can travel in the message Bundle. Only code 4
				// reads them back.
				alertDialog.SetAlertNickName(NickName);
				alertDialog.SetCheckNickName(CheckNickName);
				alertDialog.SetDialog(dialog);
				
				// 绑定昵称到线程处理对象
				Bundle bundle = new Bundle();
				bundle.putSerializable("AlertDialogNickName", alertDialog);
				
				// 绑定昵称到消息处理器
				msg.setData(bundle);

				if(Code.equals("0")){
					// 昵称重复
					msg.what = 3;
					// ErrorMsg is set before sendMessage, so the UI thread sees the new text when
					// it handles code 3.
					ErrorMsg = Error;
				}else{
					// 昵称可以用
					msg.what = 4;
				}
			}
			messageHandler.sendMessage(msg);
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), MyInfo.this);
		}
	}
	
	/**
	 * 上传缩略图片
	 */
	private void UploadHeadImg(){
		// The photo host is chosen by the last character of MemberNo; for example, "M1027" selects
		// host "photo7". An empty MemberNo makes substring throw, the catch reports it, and no
		// request is sent.
		try {
			// 目标网址
			String url = "http://photo"+MemberNo.substring(MemberNo.length()-1,MemberNo.length())+".photo-host.example/mobile-web/PhotoService";
		    
			// 上传文件对象
	    	RequestParams params = new RequestParams();
	    	
	    	// 上传文件的格式类型
	    	params.setContentType("multipart/form-data");
	    	
	    	// 上传缩略图片
	    	params.addBodyParameter("imgFile1", new File(HeadImgSrc), "image/jpeg");

	    	// 上传参数
	    	params.addBodyParameter("member_no", MemberNo);
			// str is RequestSigner.sign(MemberNo), the same value that LoginServerTaobao sends.
			params.addBodyParameter("str", RequestSigner.sign(MemberNo));
	    	
	    	// 提交上传请求
		    new HttpUtils().send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {
		    	// HttpUtils.send returns at once and these callbacks fire later. Only onSuccess
		    	// continues the chain, so the profile is posted only after the image upload
		    	// succeeds.
		    	public void onStart() {
		    		super.onStart();
		        }
		        public void onLoading(long total, long current, boolean isUploading) {
		        	super.onLoading(total, current, isUploading);
		        }
		        // The response body is not read; reaching onSuccess is enough to mark the upload
		        // done and start the profile post.
		        public void onSuccess(ResponseInfo<String> responseInfo) {
					// 缩略图片上传成功
					userInfoStore.setMissionUpload("2");
					SendInfoThread SendInfoThread = new SendInfoThread();
					SendInfoThread.start();
		        }
		        // A failed upload reports the message and posts code 1, which only hides the
		        // overlay; the profile is not sent.
		        public void onFailure(HttpException error, String msg) { 
		        	errorHandler.report(msg, MyInfo.this);
		        	// 隐藏加载提示框
		        	messageHandler.sendEmptyMessage(1);
				}
		    });
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), MyInfo.this);
		}
	}
	
	/**
	 * 个人信息注册提交  
	 */
	private void SendInfomation(){
		// Runs on SendInfoThread. It reads the Tv* texts and Select* keys filled by the dialogs
		// and posts exactly one message, unless an exception stops it first.
		try {
			// 请求结果处理对象
			Message msg = new Message();

			String Url = urlPara.getInfomation();

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no",MemberNo));
			params.add(new BasicNameValuePair("mobileno",MobileNo));
			params.add(new BasicNameValuePair("login_name",publicFun.HtoUunescape(TvNickName.getText().toString().trim())));
			params.add(new BasicNameValuePair("default_photo",DefaultPhoto));
			// sex is the key half of the ArraySex entry at SelectSexValue.
			params.add(new BasicNameValuePair("sex",getResources().getStringArray(R.array.ArraySex)[SelectSexValue].split("\\|")[0]));
			// These three splits assume TvBorn holds "year-month-day" as written by
			// DateSetListener.
			params.add(new BasicNameValuePair("birth_year",TvBorn.getText().toString().trim().split("-")[0]));
			params.add(new BasicNameValuePair("birth_mon",TvBorn.getText().toString().trim().split("-")[1]));
			params.add(new BasicNameValuePair("birth_day",TvBorn.getText().toString().trim().split("-")[2]));
			// Province and city come from the two halves of TvLive's "province-city" text.
			params.add(new BasicNameValuePair("province_name",publicFun.HtoUunescape(TvLive.getText().toString().trim().split("-")[0])));
			params.add(new BasicNameValuePair("city_name",publicFun.HtoUunescape(TvLive.getText().toString().trim().split("-")[1])));
			params.add(new BasicNameValuePair("height",SelectHeightValue));
			params.add(new BasicNameValuePair("earning",SelectIncomeValue));
			params.add(new BasicNameValuePair("education",SelectEducationValue));
			params.add(new BasicNameValuePair("stat_now",SelectMarriedValue));
			params.add(new BasicNameValuePair("qq",TvQq.getText().toString().trim()));
			// GPS_1 is filled from the stored longitude and GPS_2 from the stored latitude.
			params.add(new BasicNameValuePair("GPS_1",userInfoStore.getLng()));
			params.add(new BasicNameValuePair("GPS_2",userInfoStore.getLat()));
			params.add(new BasicNameValuePair("phone_type","1"));
			params.add(new BasicNameValuePair("device_num",publicFun.GetUniquePsuedoID()));
			params.add(new BasicNameValuePair("is_open_diamond",userInfoStore.getIsLocalDiamondsLetter()));
			params.add(new BasicNameValuePair("vocation",SelectJobValue));
			// The trailing comma is stripped, so "3,7," is sent as "3,7". The length>1 test passes
			// an empty string through unchanged.
			params.add(new BasicNameValuePair("like_interested",(SelectInterestKey.length()>1?SelectInterestKey.substring(0, SelectInterestKey.length()-1):SelectInterestKey)));
			params.add(new BasicNameValuePair("wx_see_type",IsCbCheckWx?"1":"0"));
			// msn carries the text of TvWx, which may be empty because CheckInfomation does not
			// require it.
			params.add(new BasicNameValuePair("msn",TvWx.getText()+""));
			params.add(new BasicNameValuePair("qq_see_type","0"));
			// Goal flags are sent as fixed codes: dating_data "2" or "0", marry_data "3" or "0",
			// sex_data "2" or "0".
			params.add(new BasicNameValuePair("dating_data",DatingData?"2":"0"));
			params.add(new BasicNameValuePair("marry_data",MarryData?"3":"0"));
			params.add(new BasicNameValuePair("sex_data",SexDdata?"2":"0"));
			// Labels go through the same trailing-comma stripping as interests.
			params.add(new BasicNameValuePair("member_tag",(SelectLabelKey.length()>1?SelectLabelKey.substring(0, SelectLabelKey.length()-1):SelectLabelKey)));

			// 获取返回值
			String Result = httpPoster.httpPost(params, Url, "UTF-8");

			if (Result.equals("0")) {
				/****************网络异常***************/
				msg.what = 1;
			} else if (Result.equals("500")) {
				/****************服务器异常***************/
				msg.what = 2;
			} else {
				JSONObject  jsonObjectResult = new JSONObject(Result);
				JSONObject  jsonObjectState = (JSONObject) jsonObjectResult.get("state");
				String Code = jsonObjectState.getString("code").toString().trim();
				String Error  = jsonObjectState.getString("msg").toString().trim();
				
				// A state.code of "0" is a rejection: the server's msg goes to ErrorMsg and code 7
				// shows it.
				if(Code.equals("0")){
					// 提交失败
					msg.what = 7;
					ErrorMsg = Error;
				}else{
					// Age holds the current year, not an age. The server's marry_birth_year_to and
					// _from are subtracted from it, with the two swapped so From stays at or below
					// To. With current year Y, to=35 and from=20 store From=Y-35 and To=Y-20.
					int Age = Integer.valueOf(new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date()));
					
					// Every key read below must be present in data. A missing key or a non-numeric
					// year throws, the outer catch reports it, and code 5 is not posted.
					JSONObject  jsonObjectData = (JSONObject) jsonObjectResult.get("data");
					// 保存验证码
					userInfoStore.setVerifyNumJsp(jsonObjectData.getString("verifyNumJsp").toString().trim());
					// 保存jsp
					userInfoStore.setMemberJsp(jsonObjectData.getString("memberJsp").toString().trim());
					// 保存钻石数
					userInfoStore.setDiamond(jsonObjectData.getString("diamonds_num").toString().trim());
					
					userInfoStore.setMarryBirthYearFrom(String.valueOf(Age - Integer.valueOf(jsonObjectData.getString("marry_birth_year_to").toString().trim())));
					userInfoStore.setMarryBirthYearTo(String.valueOf(Age - Integer.valueOf(jsonObjectData.getString("marry_birth_year_from").toString().trim())));
					
					userInfoStore.setMarryHeightFrom(jsonObjectData.getString("marry_height_from").toString().trim());
					userInfoStore.setMarryHeightTo(jsonObjectData.getString("marry_height_to").toString().trim());
					
					// The marry area and city reuse the member's own province and city from
					// TvLive.
					userInfoStore.setMarryArea(TvLive.getText().toString().trim().split("-")[0]);
					userInfoStore.setMarryCity(TvLive.getText().toString().trim().split("-")[1]);
					
					userInfoStore.setMarrySex(jsonObjectData.getString("marry_sex").toString().trim());
					userInfoStore.setMarryEducation(jsonObjectData.getString("marry_education").toString().trim());
					userInfoStore.setMarryEarningFrom(jsonObjectData.getString("marry_earning_from").toString().trim());
					userInfoStore.setMarryEarningTo(jsonObjectData.getString("marry_earning_to").toString().trim());
					
					userInfoStore.setMemberNo(MemberNo);
					userInfoStore.setMobileNo(MobileNo);
					// The user name is stored as the mobile number too.
					userInfoStore.setUserName(MobileNo);
					userInfoStore.setPassWord(PassWord);
					userInfoStore.setNickName(TvNickName.getText().toString().trim());
					userInfoStore.setHeight(SelectHeightValue);
					userInfoStore.setIncome(SelectIncomeValue);
					userInfoStore.setEducation(SelectEducationValue);
					userInfoStore.setMarried(SelectMarriedValue);
					userInfoStore.setSex(getResources().getStringArray(R.array.ArraySex)[SelectSexValue].split("\\|")[0]);
					userInfoStore.setBornYear(TvBorn.getText().toString().trim().split("-")[0]);
					// Set to "1" alongside the rest of the profile, after the server has accepted
					// it.
					userInfoStore.setBasicinfoData("1");
					// The search province is filled only when none is stored, so an existing
					// choice is kept.
					if(userInfoStore.getSearchProvince().equals("")){
						// 初始化搜索省份
						userInfoStore.setSearchProvince(TvLive.getText().toString().trim().split("-")[0]);
					}
					
					// 开启自动登录功能
					userInfoStore.setAutoLogin(true);
					
					// Posted last, after every preference has been written, so code 5 always sees
					// the saved profile.
					msg.what = 5;
				}
			}
			messageHandler.sendMessage(msg);
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), MyInfo.this);
		}
	}
	
	/**
	 * 淘宝OpenIM登录请求验证串 
	 */
	private void LoginServerTaobao(){
		// Requests a signature with member_no and the signed str before the messaging login. A
		// success posts 9, which starts TaoBaoLoginThread; state.code "0" posts 7 with the
		// server's text.
		try {
			// 请求结果处理对象
			Message msg = new Message();
			
			String Url = urlPara.getServiceTaoBao();

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no",MemberNo));
			params.add(new BasicNameValuePair("str",RequestSigner.sign(MemberNo)));

			// 获取返回值
			String Result = httpPoster.httpPost(params, Url, "UTF-8");

			if (Result.equals("0")) {
				/****************网络异常***************/
				msg.what = 1;
			} else if (Result.equals("500")) {
				/****************服务器异常***************/
				msg.what = 2;
			} else {
				JSONObject  jsonObjectResult = new JSONObject(Result);
				JSONObject  jsonObjectState = (JSONObject) jsonObjectResult.get("state");
				String Code = jsonObjectState.getString("code").toString().trim();
				String Error  = jsonObjectState.getString("msg").toString().trim();
				
				if(Code.equals("0")){
					// 请求失败
					msg.what = 7;
					ErrorMsg = Error;
				}else{
					msg.what = 9;
				}
			}
			messageHandler.sendMessage(msg);
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 淘宝OpenIM登录 
	 */
	private void LoginTaoBao(){
		try {
			// Logs in with the lower-cased MemberNo, the same id given to SetMkitMcore in
			// InitView, with "1" as the second argument.
			myApplication.Mcore.getLoginService().login(YWLoginParam.createLoginParam(MemberNo.toLowerCase(Locale.getDefault()),"1"), new IWxCallback(){
				// A successful login posts code 8, which opens Column and ends this screen.
				public void onSuccess(Object... arg0) {
					Message msg = new Message();
					msg.what = 8;
					messageHandler.sendMessage(msg);
				}
	
				public void onError(int arg0, String arg1) {
					// Error code 1 triggers one fresh signature request, which leads to another
					// login attempt. TaoBaoLoginRetried blocks a second retry, so a repeated code
					// 1 falls to the last branch, which clears the flag and shows the error.
					if(arg0 == 1 && !TaoBaoLoginRetried){
						TaoBaoLoginRetried = true;
						// 登录服务器获取请求签名
						LoginServerThread LoginServerThread = new LoginServerThread();
						LoginServerThread.start();
					}else if(arg0==-2){
						Intent startAliService = new Intent(MyInfo.this, LoginAliService.class);
						startService(startAliService);
						
						Message msg = new Message();
						msg.what = 8;
						messageHandler.sendMessage(msg);
					}else{
						TaoBaoLoginRetried = false;
						// 登录失败，隐藏加载提示框并提示
						ErrorMsg = arg1;
						messageHandler.sendEmptyMessage(7);
					}
				}
	
				public void onProgress(int arg) {}
			});
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 信息检测
	 */
	private void CheckInfomation(){
		try {
			// Fields are checked in screen order, and only the first gap gets a tip. The head
			// image counts as chosen once onActivityResult has set a drawable. Wx is not required.
			if(IvHeadImg.getDrawable()==null){
				Tips(getString(R.string.NoSelectHeadImg));
			}else if(TvNickName.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputNickName));
			}else if(TvSex.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputSex));
			}else if(TvBorn.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputBorn));
			}else if(TvLive.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputLive));
			}else if(TvHeight.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputHeight));
			}else if(TvIncome.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputIncome));
			}else if(TvEducation.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputEducation));
			}else if(TvJobInfo.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputJobInfo));
			}else if(TvMarried.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputMarray));
			}else if(TvInterest.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputInterest));
			}else if(TvLabel.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputLable));
			}else if(TvGoal.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputGoal));
			}else if(TvQq.getText().toString().trim().equals("")){
				Tips(getString(R.string.NoInputQq));
			}else{
				// 进入加载环节
				LoadingStartThread LoadingStartThread = new LoadingStartThread();
				// The overlay post and the upload run on separate threads. Each only posts a
				// message or starts asynchronous work, so both return quickly.
				LoadingStartThread.start();
				
				// 上传缩略图片
				UploadHeadImgThread UploadHeadImgThread = new UploadHeadImgThread();
				UploadHeadImgThread.start();
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), MyInfo.this);
		}
	}
	
	/**
	 * 提示信息
	 * @param StyleString 提示文章
	 */
	private void Tips(String StyleString){
		// Tips opens the Alert activity with StyleID "2" and the text, so each tip appears as a
		// new screen on top of this one.
		try {
			Intent  Intent = new Intent();
			Bundle  bundle = new Bundle();
			bundle.putString("StyleID","2");
			bundle.putString("StyleString",StyleString);
			Intent.putExtras(bundle);
			Intent.setClass(MyInfo.this,Alert.class);
			startActivity(Intent);
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), MyInfo.this);
		}
	}
	
	/**
	 * 按钮点击实现
	 * @param v 当前控件 
	 */
	public void ClickEvent(View v){
		// Dispatches on the clicked view's id. Any id not matched, as well as RegisterComplate,
		// runs CheckInfomation.
		try {
			if(v.getId() == R.id.HeadImg || v.getId() == R.id.HeadImgCamera){
				// 头像选择
				Intent intent = new Intent();
				intent.setClass(this,HeadImageList.class);
				// Request code 100 is what onActivityResult matches to reload the head image.
				startActivityForResult(intent,100);
			}else if(v.getId() == R.id.NickNameLayout){
				// 昵称填写框
				SelectNickName("");
			}else if(v.getId() == R.id.SexLayout){
				// 性别选择
				SelectSex();
			}else if(v.getId() == R.id.BornLayout){
				// 出生年月选择
				SelectBirthday();
			}else if(v.getId() == R.id.LiveLayout){
				// 现居住地选择
				SelectLive();
			}else if(v.getId() == R.id.HeightLayout){
				// 身高选择
				SelectStature();
			}else if(v.getId() == R.id.IncomeLayout){
				// 收入选择
				SelectMoney();
			}else if(v.getId() == R.id.EducationLayout){
				// 学历选择
				SelectStudy();
			}else if(v.getId() == R.id.JobInfoLayout){
				// 工作信息选择
				SelectJob();
			}else if (v.getId() == R.id.MarriedLayout){
				// 婚姻状况选择
				SelectLove();
			}else if(v.getId() == R.id.InterestLayout){
				// 兴趣爱好选择
				SelectInterest();
			}else if(v.getId() == R.id.LabelLayout){
				// 个人标签选择
				SelectLabel();
			}else if(v.getId() == R.id.GoalLayout){
				// 择偶目标选择
				SelectGoal();
			}else if(v.getId() == R.id.QQLayout){
				// QQ号码输入
				SelectQQ();
			}else if(v.getId() == R.id.WxLayout){
				// Wx号码输入
				SelectWx();
			}else if(v.getId() == R.id.Back){
				// 返回
				Intent intent = new Intent();
				intent.setClass(MyInfo.this,Index.class);
				startActivity(intent);
				// finish() removes this screen, so going back from Index does not return to the
				// half-filled form.
				finish();
			}else if(v.getId() == R.id.RegisterComplate){
				CheckInfomation();
			}else{
				CheckInfomation();
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), MyInfo.this);
		}
	}
	
	
	/**
	 * 跳转回传 
	 */
	protected void onActivityResult(int requestCode,int resultCode, Intent data){
		// Only RESULT_OK with request code 100 reloads the image from HeadImgSrc; any other result
		// leaves the current image and the head-image check unchanged.
		if(resultCode==RESULT_OK){
			// 头像界面传递回来的信息
			if(requestCode==100){
				// 重新绑定当前缓存图片
				IvHeadImg.setImageBitmap(null);
				
				// 获取本地图片文件
				Bitmap bmp = ImageUtils.loadBitmapFromFile(HeadImgSrc);

				// 设置图片显示
				IvHeadImg.setImageBitmap(bmp);
			}
		}
	}
	
	/*********************************************************线程处理－开始*********************************************************************/
	/**
	 * 昵称重复检测
	 */
	final class NickNameCheckThread extends Thread{
		/**
		 * Holds the dialog widgets so that run() can hand them to CheckNickName on this thread.
		 */
		private EditText NickName;
		private TextView CheckNickName;
		private DialogInterface dialog;
		
		public NickNameCheckThread(EditText NickName,TextView CheckNickName,DialogInterface dialog){
			this.NickName  = NickName;
			this.CheckNickName  = CheckNickName;
			this.dialog = dialog; 
		}
		
		public void run(){
			try {
				CheckNickName(NickName,CheckNickName,dialog);
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), MyInfo.this);
			}
			// No Runnable was given to the constructor, so Thread.run() here does nothing further.
			super.run();
		}
	}
	
	/**
	 * 登录服务器获取请求签名
	 */
	final class LoginServerThread extends Thread{
		/**
		 * Started by handler code 5 and, once, by the error-1 retry in LoginTaoBao.
		 */
		public void run(){
			try {
				LoginServerTaobao();
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), MyInfo.this);
			}
			super.run();
		}
	}
	
	/**
	 * 登陆OpenIM
	 */
	final class TaoBaoLoginThread extends Thread{
		public void run(){
			try {
				LoginTaoBao();
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), MyInfo.this);
			}
			super.run();
		}
	}
	
	/**
	 * 转场加载动画
	 */
	final class LoadingStartThread extends Thread{
		/**
		 * Only posts code 0; the handler shows the overlay on the UI thread.
		 */
		public void run(){
			try {
				Message msg = new Message();
				msg.what = 0;
				messageHandler.sendMessage(msg);
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), MyInfo.this);
			}
			super.run();
		}
	}
	
	/**
	 * 上传信息
	 */
	final class SendInfoThread extends Thread{
		/**
		 * Started when the image upload succeeds and by handler code 6.
		 */
		public void run(){
			try {
				SendInfomation();
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), MyInfo.this);
			}
			super.run();
		}
	}
	
	/**
	 * 上传缩略图片
	 */
	final class UploadHeadImgThread extends Thread{
		/**
		 * Started by CheckInfomation after every required field is filled.
		 */
		public void run(){
			try {
				UploadHeadImg();
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), MyInfo.this);
			}
			super.run();
		}
	}
	/*********************************************************线程处理－结束*********************************************************************/
}
