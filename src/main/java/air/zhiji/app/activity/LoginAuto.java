/*
 * Signs a stored member in automatically when the screen opens, then moves on to the next screen
 * based on the outcome. onCreate shows the layout, registers with the ActivityStack singleton,
 * binds the views and starts a LoginThread. That thread calls SendLogin or ThirdPartySendLogin
 * depending on the stored bind type. Each of those posts the member number, location, device id
 * and app version to the login URL, copies the returned data into UserPreferences and sends a
 * result code to messageHandler. The handler runs on the main thread, hides the loading view and
 * opens Login, Alert, Column or MyInfo. Besides the message code, only ErrorMsg passes between the
 * two threads.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.DownLoadHeadImageService;
import air.zhiji.app.control.LoginAliService;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginAuto extends Activity {
	private MyApplication appInstance;// 当前应用的 application引用实例
	private ErrorReporter errorHandler= new ErrorReporter();// 捕捉异常记录
	private UserPreferences userPreferences=new UserPreferences(this,"UserInfo");// 用户公用配置信息
	private HttpRequester httpHelper = new HttpRequester(this);// 网络助手
	private PublicFun publicFun = new PublicFun(this);// 公用方法类
	private FileUtil fileHelper = new FileUtil(this);// 文件读写类
	private UrlPara urlPara=new UrlPara();// 链接参数
    /**
     * Written by the worker just before it sends code 3, and read by the handler when it builds
     * the alert for that code; the write comes before sendMessage, so the handler sees the new
     * text.
     */
    private String ErrorMsg="";//错误信息

	private RelativeLayout RlLoading;
	private TextView TvText;
	private ImageView IvLoading;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
        setContentView(R.layout.loginauto);  
        ActivityStack.getInstance().addActivity(this);
        // InitView must run before the thread starts, because SendLogin reads appInstance to build
        // the cached head-image path.
        InitView();
        LoginThread Login=new LoginThread();
        // httpPost blocks until the server replies, so the request runs on this worker and the
        // results come back through messageHandler.
        Login.start();
	}
	
    private void InitView(){
    	try{
        	// If any lookup throws, the error is reported and later fields stay null; LoadingTip
        	// then fails inside its own catch instead of crashing.
        	appInstance = (MyApplication) getApplication();
            RlLoading=(RelativeLayout)findViewById(R.id.RlLoading);
            IvLoading=(ImageView)findViewById(R.id.IvLoading);            
            TvText=(TextView)findViewById(R.id.TvText);
        }
        catch(Exception err){
 		    errorHandler.report(err.toString().trim(),this);
       }
    }
     
    /**
     * With Statue true, shows the overlay at full opacity with Text and starts the spinner
     * animation. With false, removes the overlay from layout (GONE) and hides the spinner image
     * (INVISIBLE). Errors are reported, not thrown, so the handler branch that called it carries
     * on.
     */
    private void LoadingTip(Boolean Statue,String Text){
    	try{
         if(Statue){
        		RlLoading.getBackground().setAlpha(255);
        	    RlLoading.setVisibility(View.VISIBLE);  
        	    TvText.setText(Text);
	        	LoadingAnimator.startAnimation(IvLoading);  
         }else{       	
        	 RlLoading.setVisibility(View.GONE); 
       	 IvLoading.setVisibility(View.INVISIBLE);      	
        }
    	}catch(Exception err){
 		   errorHandler.report(err.toString().trim(),this);
    	}
    }

    @SuppressLint("HandlerLeak")
     Handler messageHandler=new Handler(){
         @Override
         public void handleMessage(Message msg) {
           try{ 
        	   if(msg.what==0)//开始登陆
        	   {
        		   LoadingTip(true,getString(R.string.SendIngLogin));
        	   }else
               if(msg.what==1)//登录发生错误
        	   {
        		   // Code 1 only hides the loader; the user stays on this screen.
        		   LoadingTip(false,"");
           	   }else
        	   if(msg.what==2)//账号在其他机器登陆
           	   {
    		       LoadingTip(false,"");
    		       // clearAll wipes the stored user info first; the guide and auto-login flags are
    		       // then written back as false.
    		       userPreferences.clearAll();//清空配置文件
    		       
    	           userPreferences.setGuide(false);
    	           //feed
    	           if(Archives.FeedList!=null){Archives.FeedList.clear();}
    	           if(FirstContact.ListItems!=null){FirstContact.ListItems.clear();}
    	           if(MessageBoxes.ListItems!=null){MessageBoxes.ListItems.clear();}
    	           if(Mood.ListItems!=null){Mood.ListItems.clear();}
    			   if(Mood.ArrayVisitor!=null){Mood.ArrayVisitor.clear();}
    	  		   if(Nearby.DisplayListItems!=null){Nearby.DisplayListItems.clear();}
    	  		   if(OneOffReply.ListItems!=null){OneOffReply.ListItems.clear();}
    	  		   //看过我
    	           if(Visitor.ListItems!=null){Visitor.ListItems.clear();}

    		       userPreferences.setAutoLogin(false);//清空自动登录
    		       Intent intent=new Intent();
    		       intent.setClass(LoginAuto.this,Login.class);
    		       startActivity(intent);
    		       // finish removes this screen, so pressing back from Login does not return here.
    		       finish();
        	   }else
        	   if(msg.what==3)//登录错错误
        	   {
        		 LoadingTip(false,"");
        		 Intent intent=new Intent();
        		 Bundle b=new Bundle();
        		 userPreferences.setAutoLogin(false);//清空自动登录
        		 // Alert receives style id "2", the server's message, and Login.class under
        		 // StyleObject as its extras.
        		 b.putString("StyleID", "2");
        		 b.putString("StyleString", ErrorMsg);
        		 intent.putExtra("StyleObject", Login.class);
    			 intent.putExtras(b);
    			 intent.setClass(LoginAuto.this,Alert.class);
    			 startActivity(intent);
    			 finish();
     	   }else
        	   if(msg.what==4)//登录成功,基本信息有填写
        	   {
        	 	   LoadingTip(false,"");
        	 	   // On success with basic info filled, both services are started before Column
        	 	   // opens.
        	 	   Intent intent=new Intent(LoginAuto.this,DownLoadHeadImageService.class);//获取用户所有头像
        	 	   startService(intent);
        	 	   Intent intent1=new Intent(LoginAuto.this,LoginAliService.class);
        	 	   startService(intent1);
        	 	   Intent intent2=new Intent();
        	 	   intent2.setClass(LoginAuto.this, Column.class);
      	 		   startActivity(intent2);
      	 		   finish();
        	   }else
        	   if(msg.what==5)//登录成功,基本信息还未填写
        	   {
        		 // Code 5 forwards the stored member and mobile numbers to MyInfo and closes this
        		 // screen.
        		 Intent intent=new Intent();  
           	     Bundle b=new Bundle();
           	     b.putString("MemberNo",userPreferences.getMemberNo());
           	     b.putString("MobileNo",userPreferences.getMobileNo());
           	     intent.putExtras(b);  
            	 intent.setClass(LoginAuto.this, MyInfo.class);
        	     startActivity(intent); 
        	     finish();
        	   }
           }
           catch(Exception err){
              errorHandler.report(err.toString().trim(),LoginAuto.this);
           }
         }
     };
     
     final class LoginThread extends Thread{
        @Override
        public void run(){
       	   try{
       		   // An empty bind type selects SendLogin and any other value selects
       		   // ThirdPartySendLogin; both post the same parameters to the same URL.
       		   if(userPreferences.getBindType().equals(""))
       		   {
       			SendLogin();
       		   }else{
       		    ThirdPartySendLogin();
       		   }
  	          }
              catch(Exception err)
              {
              	errorHandler.report(err.toString().trim(),LoginAuto.this);
              }
            super.run();
        } 
      }
     
     /** 发送登陆 */
     private void SendLogin(){
        try{
      	   Message msg=new Message();
      	   String url=urlPara.getLoginAuto(),result,ResultStr="";
      	   List<NameValuePair> params = new ArrayList<NameValuePair>();
		   params.add(new BasicNameValuePair("member_no",userPreferences.getMemberNo()));
		   params.add(new BasicNameValuePair("lat",userPreferences.getLat()));
		   params.add(new BasicNameValuePair("lng",userPreferences.getLng()));
		   params.add(new BasicNameValuePair("phone_type","1"));
		   params.add(new BasicNameValuePair("device_num",publicFun.GetUniquePsuedoID()));
		   // The version name loses its dots, so "2.3.1" is sent as "231".
		   params.add(new BasicNameValuePair("is_new",getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace(".", "")));//当前版本号
		   result=httpHelper.httpPost(params, url,"UTF-8"); 
		   // The raw replies "0" and "500" are checked before any JSON parsing: "0" maps to code 1
		   // and "500" to code 2. Any other reply must be JSON with a state object, or parsing
		   // throws and the catch sends code 1.
		   if(result.equals("0"))
           {
        	  msg.what=1;
           }
           else
           if(result.equals("500"))
           {
        	  msg.what=2;
           }
		   else
		   {
			  JSONObject jsonObject = new JSONObject(result); 
		      JSONObject MainArray= (JSONObject)jsonObject.get("state"); 
		      // A state code of "0" is a rejection, so its msg is kept in ErrorMsg for the alert;
		      // every other code counts as success.
		      ResultStr=MainArray.getString("code").toString().trim();	
		      String MsgStr=MainArray.getString("msg").toString().trim();
		      if(ResultStr.equals("0"))
		      {
		       ErrorMsg=MsgStr;//登录错误	
		       msg.what=3;
		      }
		      else
		      {
		       // The timestamp is in milliseconds since the epoch; only this path records it.
		       userPreferences.setLastLoginTimeStamp(String.valueOf(System.currentTimeMillis()));//设置最后一次登陆时间戳
		       // The data object is copied into preferences field by field. For dailog_num, an
		       // empty value gives 0; otherwise getInt reads it, so "3" gives 3 and a non-numeric
		       // value throws. A missing key or such a throw stops the copy with earlier fields
		       // already saved, and the handler gets code 1.
		       MainArray= (JSONObject)jsonObject.get("data"); 
		       //用户验证码
		       userPreferences.setVerifyNumJsp(MainArray.getString("VerifyNumJsp").toString().trim()); 
		       userPreferences.setMemberJsp(MainArray.getString("memberJsp").toString().trim());
		       userPreferences.setHeadImg(MainArray.getString("default_photo").toString().trim());
		       userPreferences.setFullHeadImg(MainArray.getString("default_photo_full").toString().trim());
		       userPreferences.setDiamond(MainArray.getString("diamonds_num").toString().trim());
		       userPreferences.setVipLevel(MainArray.getString("vip_level").toString().trim());
		       //设置是否服务器钻石小秘提示
		       userPreferences.setIsServerDiamondsLetter(MainArray.getString("is_diamond_mess").toString().trim());
		       //设置服务器钻石小秘提示内容
		       userPreferences.setNeedDiamondsLetter(MainArray.getString("need_diamon").toString().trim());
		       
		       //设置是否真人认证用户
		       userPreferences.setIsReal(MainArray.getString("is_real_c").toString().trim());
		       
		       
		       //设置推荐弹窗显示个数
		       userPreferences.setDailogNum((!MainArray.getString("dailog_num").equals(""))?MainArray.getInt("dailog_num"):0);

		       //设置个人资料搜索城市为默认地址
		       if(userPreferences.getSearchProvince().equals(""))
		       {
		    	   // The search province falls back to the profile province only when none is
		    	   // stored, so an existing choice is kept.
		    	   userPreferences.setSearchProvince(userPreferences.getProvince());
		       }
		       //是否存在大头像 
		       if(MainArray.getString("default_photo_full").toString().trim().equals(""))
		       {
		    	   // An empty default_photo_full turns the head-image check flag off.
		    	   userPreferences.setIsCheckHeadImg(false);   
		       }
		       else
		       {
		    	   // The path is root + file path + image folder + member number + "_0001.jpg", so
		    	   // member 123 maps to a file ending "123_0001.jpg". If the server lists a full
		    	   // photo, any existing copy of that file is deleted before the flag is set.
		    	   if(FileUtil.fileExists(appInstance.GetRootFilePath() + appInstance.GetFilePath() + appInstance.GetImage()+userPreferences.getMemberNo()+"_0001.jpg"))
		    	   {
		    		   FileUtil.deleteFile(appInstance.GetRootFilePath() + appInstance.GetFilePath() + appInstance.GetImage()+userPreferences.getMemberNo()+"_0001.jpg");
		    	   }
		    	   userPreferences.setIsCheckHeadImg(true);   
		       }
		       //根据登录用户类型判断是否需要重新加载显示弹窗配置
		       if(userPreferences.getChangeShowDialog().equals(MainArray.getString("mtype").toString().trim()))
		       {
		    	 //是否显示弹窗 
		    	 userPreferences.setShowDialog(MainArray.getString("show_dialog").toString().trim());//调用show_dialog;
		    	 //总的弹窗显示个数 
		    	 userPreferences.setServerShowDialogNum(MainArray.getString("dailog_num").toString().trim());//由接口获得参数dailog_num;
		    	 //发送登录后推荐接口访问波率 
		    	 userPreferences.setShowDialogFrequency(MainArray.getString("frequency").toString().trim());//由接口获得参数frequency;
		       }else
		       {
		         //是否显示弹窗 
		   	     userPreferences.setShowDialog(MainArray.getString("show_dialog").toString().trim());//调用show_dialog;
		   	     //总的弹窗显示个数 
		   	     userPreferences.setServerShowDialogNum(MainArray.getString("dailog_num").toString().trim());//由接口获得参数dailog_num;
		         //本地已显示个数
		         userPreferences.setLocalShowDialogNum("0");
		   	     //发送登录后推荐接口访问波率 
		   	     userPreferences.setShowDialogFrequency(MainArray.getString("frequency").toString().trim());//由接口获得参数frequency;
		         //记录最后一次弹窗记录时间
		         userPreferences.setLastShowDialogTime("0");   
		       }
		       //用户身份切换，记录当前用户类型
		       userPreferences.setChangeShowDialog(MainArray.getString("mtype").toString().trim());
		       
	           // The dialog settings above are already refreshed at this point. When the stored
	           // mtype matches the returned one, the local shown count and the last show time are
	           // kept; otherwise both are reset to "0". The new mtype is saved either way. The
	           // code choice below reads basic info from preferences, not from this response: "0"
	           // gives code 5, anything else code 4.
	           if(!userPreferences.getBasicinfoData().toString().trim().equals("0"))
	           {
	        	   msg.what=4;//已填写基本信息
	           }else
	           {
	        	   msg.what=5;//未填写基本信息
	           }   
		      }
		   }
  	       // If anything above throws, the catch reports it and the handler gets code 1, as for a
  	       // failed request.
  	       messageHandler.sendMessage(msg);
           }catch(Exception err){
    	     errorHandler.report(err.toString().trim(),this);
    	     messageHandler.sendEmptyMessage(1);
        }
      }
     
     
     /**
      * Sends the same request and handles the reply the same way as SendLogin, with two
      * differences: it records no last-login timestamp, and it leaves the cached head-image file
      * alone.
      */
     private void ThirdPartySendLogin(){
         try{
       	   Message msg=new Message();
       	   String url=urlPara.getLoginAuto(),result,ResultStr="";
       	   List<NameValuePair> params = new ArrayList<NameValuePair>();
	   	   params.add(new BasicNameValuePair("member_no",userPreferences.getMemberNo()));
	   	   params.add(new BasicNameValuePair("lat",userPreferences.getLat()));
	   	   params.add(new BasicNameValuePair("lng",userPreferences.getLng()));
	   	   params.add(new BasicNameValuePair("phone_type","1"));
	   	   params.add(new BasicNameValuePair("device_num",publicFun.GetUniquePsuedoID()));
	   	   params.add(new BasicNameValuePair("is_new",getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace(".", "")));//当前版本号
	   	   result=httpHelper.httpPost(params, url,"UTF-8"); 
	   	   // The same mapping as SendLogin: "0" gives code 1, "500" gives code 2, and anything
	   	   // else is parsed as JSON.
	   	   if(result.equals("0"))
           {
        	  msg.what=1;
           }
           else
           if(result.equals("500"))
           {
        	  msg.what=2;
           }
     	   else
     	   {
		      JSONObject jsonObject = new JSONObject(result); 
		      JSONObject MainArray= (JSONObject)jsonObject.get("state"); 
		      ResultStr=MainArray.getString("code").toString().trim();	
		      String MsgStr=MainArray.getString("msg").toString().trim();
		      if(ResultStr.equals("0"))
		      {
		       // Kept for the Alert screen that code 3 opens.
		       ErrorMsg=MsgStr;//登录错误
		       msg.what=3;
		      }
		      else
		      {
		        // A missing key or a non-numeric dailog_num throws here just as in SendLogin,
		        // leaving earlier fields saved and ending in code 1.
		        MainArray= (JSONObject)jsonObject.get("data"); 
		        //用户验证码
		        userPreferences.setVerifyNumJsp(MainArray.getString("VerifyNumJsp").toString().trim()); 
		        userPreferences.setMemberJsp(MainArray.getString("memberJsp").toString().trim());
		        userPreferences.setHeadImg(MainArray.getString("default_photo").toString().trim());
		        userPreferences.setFullHeadImg(MainArray.getString("default_photo_full").toString().trim());
		        userPreferences.setDiamond(MainArray.getString("diamonds_num").toString().trim());
		        userPreferences.setVipLevel(MainArray.getString("vip_level").toString().trim());
		        //设置是否服务器钻石小秘提示
			    userPreferences.setIsServerDiamondsLetter(MainArray.getString("is_diamond_mess").toString().trim());
			    //设置服务器钻石小秘提示内容
			    userPreferences.setNeedDiamondsLetter(MainArray.getString("need_diamon").toString().trim());
			    
			    //设置是否真人认证用户
			    userPreferences.setIsReal(MainArray.getString("is_real_c").toString().trim());
			    
			    //设置推荐弹窗显示个数
			    userPreferences.setDailogNum((!MainArray.getString("dailog_num").equals(""))?MainArray.getInt("dailog_num"):0);
			    
		        //设置个人资料搜索城市为默认地址
			    if(userPreferences.getSearchProvince().equals(""))
			    {
			      userPreferences.setSearchProvince(userPreferences.getProvince());
			    }
			    //是否存在大头像 
			    if(MainArray.getString("default_photo_full").toString().trim().equals(""))
			    {
		    	   userPreferences.setIsCheckHeadImg(false);   
			    }
			    else
			    {
		           // Only the flag is set; no cached file is checked or deleted on this path.
		           userPreferences.setIsCheckHeadImg(true);   
			    }
			    //根据登录用户类型判断是否需要重新加载显示弹窗配置
			    if(userPreferences.getChangeShowDialog().equals(MainArray.getString("mtype").toString().trim()))
			    {
			       //是否显示弹窗 
			       userPreferences.setShowDialog(MainArray.getString("show_dialog").toString().trim());//调用show_dialog;
			       //总的弹窗显示个数 
			       userPreferences.setServerShowDialogNum(MainArray.getString("dailog_num").toString().trim());//由接口获得参数dailog_num;
			      //发送登录后推荐接口访问波率 
			       userPreferences.setShowDialogFrequency(MainArray.getString("frequency").toString().trim());//由接口获得参数frequency;
			    }else
			    {
		          //是否显示弹窗 
			      userPreferences.setShowDialog(MainArray.getString("show_dialog").toString().trim());//调用show_dialog;
			      //总的弹窗显示个数 
			      userPreferences.setServerShowDialogNum(MainArray.getString("dailog_num").toString().trim());//由接口获得参数dailog_num;
		          //本地已显示个数
			      userPreferences.setLocalShowDialogNum("0");
			      //发送登录后推荐接口访问波率 
			      userPreferences.setShowDialogFrequency(MainArray.getString("frequency").toString().trim());//由接口获得参数frequency;
			      //记录最后一次弹窗记录时间
			      userPreferences.setLastShowDialogTime("0");   
			    }
			    //用户身份切换，记录当前用户类型
			    userPreferences.setChangeShowDialog(MainArray.getString("mtype").toString().trim());
			   
		        // The dialog settings follow the same mtype rule as SendLogin, and basic info "0"
		        // again selects code 5.
		        if(!userPreferences.getBasicinfoData().toString().trim().equals("0"))
		        {
		         msg.what=4;//已填写基本信息
		        }else{
		         msg.what=5;//未填写基本信息
		        }
		      }
     	   }
  	       // Error and success branches alike reach the handler through this single send.
  	       messageHandler.sendMessage(msg);
           }catch(Exception err){
    	     errorHandler.report(err.toString().trim(),this);
    	     messageHandler.sendEmptyMessage(1);
        }
      }
}
