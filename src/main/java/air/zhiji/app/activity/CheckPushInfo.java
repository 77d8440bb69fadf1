/*
 * Shows a comment page in a WebView and lets the user post a top-level comment or a reply,
 * optionally with up to four images, then pushes the new entry back into the page by calling its
 * reply_callback script. Page script calls RunJavaScript, registered as "myjs", to open a profile,
 * an image viewer or a share screen, or to switch between top-level and reply mode. Those calls
 * set the shared reply fields (IsFather, ReplyID, ReplyName, ReplyNo, ComtsID) and hand all UI
 * work to messageHandler. A send runs in this order: ClickEvent on IbSend, then ShowLoadingThread
 * and CompressImgThread, then message 3, then SendContentThread, then message 4, 6 or 2. After a
 * successful send the reply fields are reset to top-level defaults.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.album.PickOrTakeImageActivity;
import air.zhiji.app.control.PushImgListAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.model.BitmapLuminanceSource;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.ScrollWebView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose UI changes all go through messageHandler codes 0 to 7, so that worker threads and
 * WebView callbacks never touch views directly.
 */
public class CheckPushInfo extends Activity {
	private ErrorReporter errorHandler = new ErrorReporter();									//错误输出
	private PublicFun publicFunctions = new PublicFun(this);									//公共函数
	private FileUtil imageCompressor = new FileUtil(this);										//图像压缩
	private UrlPara urlParams = new UrlPara();													//链接参数
	private UserPreferences userInfoStore = new UserPreferences(this,"UserInfo");				//用户资料
	private HttpRequester formPoster = new HttpRequester(this);									//表单发信
	private MyApplication Mal;
	private ScrollWebView Swv;
	/**
	 * PostUrl comes from the "Url" intent extra and also supplies the articleid query value for
	 * every post; ErrorMsg is written by the sending code just before it posts message 2.
	 */
	private String PostUrl = "",ErrorMsg = "";
	private ImageButton IbBack,IbType,IbAdd,IbShare;
	private EditText EtContect;
	private LinearLayout LlAdd,LlInputChat;
	private GridView GvImageList;
	/**
	 * AddedPath holds the source paths returned by the image picker, and every launch of the
	 * picker is guarded by a size below 4; CompressImgPath collects each compressed output path.
	 */
	private ArrayList<String> AddedPath = new ArrayList<String>(),CompressImgPath = new ArrayList<String>();
	private PushImgListAdapter Pila;
	private RelativeLayout RlLoading;
	private TextView TvText;
	private ImageView IvLoading;
	/**
	 * IsFather true means the next post is a top-level comment and false means a reply; IsImgClick
	 * records whether the image panel has been opened through IbType.
	 */
	private boolean IsFather = true,IsImgClick = false;
	/**
	 * ComtsID "0" marks a top-level post; ResultPic holds the compressed paths joined by '|';
	 * ReplyID is filled from the plain-form response before message 4 reads it.
	 */
	private String ReplyID = "",ReplyName = "",ReplyNo = "",ComtsID = "0",ResultPic = "",QrCodeImg = "";

	
	/**
	 * PostValue must run before InitView, because InitView loads PostUrl into the WebView.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkpushinfo);
		ActivityStack.getInstance().addActivity(this);
		
		PostValue();
		InitView();
	}
	
	/**
	 * If the intent has no extras, PostUrl stays "" and an empty URL is loaded.
	 */
	private void PostValue()	{
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				PostUrl = bundle.getString("Url", "");
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), CheckPushInfo.this);
		}
	}
	
	//初始化可视对象
	@SuppressWarnings("deprecation")
	private void InitView() {
		try {
			Mal = (MyApplication) getApplication();
			Swv = (ScrollWebView)findViewById(R.id.Wv);
			LlAdd = (LinearLayout)findViewById(R.id.llAdd);
			RlLoading = (RelativeLayout)findViewById(R.id.RlLoading);
			IvLoading = (ImageView)findViewById(R.id.IvLoading);
			TvText = (TextView)findViewById(R.id.TvText);
			IbBack = (ImageButton)findViewById(R.id.IbBack);
			IbType = (ImageButton)findViewById(R.id.IbType);
			IbAdd = (ImageButton)findViewById(R.id.IbAdd);
			IbShare = (ImageButton)findViewById(R.id.IbShare);
			EtContect = (EditText)findViewById(R.id.EtContect);
			GvImageList = (GridView)findViewById(R.id.GvImageList);
			LlInputChat = (LinearLayout)findViewById(R.id.LlInputChat);
			
			// JavaScript must be on for the page to call myjs and for the javascript: URLs sent
			// later (reply_callback, scrollers, back_css, send_share_to_app) to run.
			Swv.getSettings().setJavaScriptEnabled(true);//设置支持javascript
			Swv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			Swv.setWebViewClient(new WebViewClient(){
				
				// Returning true cancels every navigation inside the WebView; a URL containing
				// "http" anywhere is passed to an outside viewer through ACTION_VIEW, and any
				// other URL is simply dropped.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if(url.indexOf("http")>=0){
						Intent intent= new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}

					return true;
				}
				
				// Message 0 shows the loading overlay while a page loads; onPageFinished below
				// sends message 1 to hide it.
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					Message message = new Message();
					message.what = 0;
					messageHandler.sendMessage(message);
				}
				
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					Message message = new Message();
					message.what = 1;
					messageHandler.sendMessage(message);
				}	
				
				// On a load error, the bundled asset page replaces the failed one in the same
				// view.
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					view.loadUrl("file:///android_asset/jiazai.html");
				}
				
				
				
			  });
			
			Swv.loadUrl(PostUrl);
			// Page script reaches runOnAndroidJavaScript through the global name "myjs".
			Swv.addJavascriptInterface(new RunJavaScript(), "myjs");
			
			HiddenInput();
		}
		catch (Exception e) {
			errorHandler.report(e.toString().trim(), CheckPushInfo.this);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler(){
		public void handleMessage(Message message){
			try {
				if (message.what == 0) {
					LoadingTip(true, getString(R.string.SendIngRead));
				}
				else if (message.what == 1) {
					LoadingTip(false, "");
				}
				else if (message.what == 2) {
					// Message 2 hides the overlay and opens Alert with StyleID "2" and the
					// ErrorMsg text set by the sender.
					LoadingTip(false, "");
					Intent intent = new Intent();
	    			Bundle bundle = new Bundle();
	    			bundle.putString("StyleID", "2");
	    			bundle.putString("StyleString", ErrorMsg);
	    			intent.putExtras(bundle);
	    			intent.setClass(CheckPushInfo.this, Alert.class);
					startActivity(intent); 
				}
				else if (message.what == 3) {
					//压缩图片完毕，开始发送数据
					new SendContentThread().start();
				}
				else if (message.what == 4) {
					// Message 4 reports success of a text-only form post; ReplyID now holds the
					// new id from the server response.
					LoadingTip(false, "");

					String String_HeadImg = "";
					JSONObject data = null;
					
					// When no full head image is stored, a default avatar URL is chosen: sex "1"
					// gets one image and every other value gets the other.
					if (userInfoStore.getFullHeadImg().equals(""))
					{
						if (userInfoStore.getSex().equals("1"))
							String_HeadImg = "http://www2.site.example/app/talk/img/touxiangnan.jpg";
						else
							String_HeadImg = "http://www2.site.example/app/talk/img/touxiangnv.jpg";
					}
					else
						String_HeadImg = userInfoStore.getFullHeadImg();
					
					// Both JSON shapes share their fields; a reply adds login_name_to. Only
					// txtcontent passes through JSONObject.quote, after trimming and turning
					// newlines into <br />. Flags are mapped: IsReal "2" becomes "1" and anything
					// else "0"; VipLevel "0" stays "0" and any other level becomes "1".
					if (IsFather == true) {
						data = new JSONObject(
								"{\"is_father\":"+ IsFather + ",\"type\":\"0\",\"txtcontent\":" + JSONObject.quote(EtContect.getText().toString().trim().replace("\n", "<br />")) 
						 		+ ",\"login_name\":\"" + userInfoStore.getNickName() 
						 		+ "\",\"default_photo\":\""	+ String_HeadImg + "\",\"imglist\":\"\",\"member_no\":\"" + userInfoStore.getMemberNo() 
						 		+ "\",\"id\":\"" + ReplyID + "\",\"is_real\":\"" + (userInfoStore.getIsReal().equals("2") ? "1" : "0") +
						 		"\",\"is_vip\":\"" + (userInfoStore.getVipLevel().equals("0") ? "0" : "1") + "\",\"is_wx_qq\":\"" + userInfoStore.getIsWxQq() + "\"}");
					}
					else {
				    	data = new JSONObject(
				    		 "{\"is_father\":" + IsFather + ",\"type\":\"0\",\"txtcontent\":" + JSONObject.quote(EtContect.getText().toString().trim().replace("\n", "<br />")) 
				     		+ ",\"login_name\":\"" + userInfoStore.getNickName() + "\",\"default_photo\":\"" + String_HeadImg + "\",\"imglist\":\"\",\"member_no\":\"" + userInfoStore.getMemberNo() + "\",\"id\":\""
				     		+ ReplyID + "\",\"is_real\":\"" + (userInfoStore.getIsReal().equals("2") ? "1" : "0") + 
				     		"\",\"is_vip\":\"" + (userInfoStore.getVipLevel().equals("0") ? "0" : "1") + "\",\"is_wx_qq\":\"" + userInfoStore.getIsWxQq() + "\",\"login_name_to\":\"" + ReplyName + "\"}");
					}
					//转义后放入JS单引号字符串
					String script = data.toString().replace("\\", "\\\\").replace("'", "\\'");
			    	// Backslashes are doubled before quotes are escaped, so the added backslashes
			    	// are not doubled again; for example JSON text {"t":"it's"} becomes
			    	// {"t":"it\'s"} inside the single-quoted script argument.
			    	Swv.loadUrl("javascript:reply_callback("+"'"+script+"'"+")");
					// The input bar is hidden and the reply state is reset to top-level defaults,
					// so the next send becomes a new top-level comment.
					LlInputChat.setVisibility(View.GONE);
					EtContect.setText("");
					ReplyID = "";
					ReplyName = "";
					ReplyNo = "";
					ComtsID = "0";
					IsFather = true;
					EtContect.setHint(getString(R.string.SaySomething));
				}
				else if (message.what == 5) {
					// Message 5 enters reply mode after the JS bridge has filled ReplyName; the
					// hint shows the reply target, and focus plus keyboard are forced onto the
					// input.
					LlInputChat.setVisibility(View.VISIBLE);
					EtContect.setText("");
					EtContect.setHint("回复：" + ReplyName);
					EtContect.setFocusable(true);
					EtContect.requestFocus();
					publicFunctions.DisplayKeyboard(EtContect);
				}
				else if (message.what == 6) {
					String String_Img = "",String_HeadImg = "";
					LoadingTip(false, "");
					
					// message.obj is the server's imglist array text; each element's imgsrc is
					// copied into a new object list.
					JSONArray jsonObjs1 = new JSONArray(
							String.valueOf(message.obj));
		
					for (int x = 0; x < jsonObjs1.length(); x++) {
						JSONObject jsonObj = (JSONObject) jsonObjs1.opt(x);
						String_Img += "{\"imgsrc\":\""	+ jsonObj.getString("imgsrc").toString().trim()	+ "\"},";
					}
		
					// Removes the trailing comma; for two entries a and b the result is
					// {"imgsrc":"a"},{"imgsrc":"b"}, and an empty array leaves "" so imglist
					// becomes [].
					if (!String_Img.equals(""))
						String_Img = String_Img.substring(0, String_Img.length() - 1);
					
					if (userInfoStore.getFullHeadImg().equals(""))
					{
						if (userInfoStore.getSex().equals("1"))
							String_HeadImg = "http://www2.site.example/app/talk/img/touxiangnan.jpg";
						else
							String_HeadImg = "http://www2.site.example/app/talk/img/touxiangnv.jpg";
					}
					else
						String_HeadImg = userInfoStore.getFullHeadImg();
					
					JSONObject data = null;
					if (IsFather == true) {
						// Same field layout as in message 4, except that imglist is a JSON array
						// built from the server's returned image sources instead of "".
						data = new JSONObject(
								"{\"is_father\":"+ IsFather + ",\"type\":\"0\",\"txtcontent\":" + JSONObject.quote(EtContect.getText().toString().trim().replace("\n", "<br />")) 
						 		+ ",\"login_name\":\"" + userInfoStore.getNickName() 
						 		+ "\",\"default_photo\":\""	+ String_HeadImg + "\",\"imglist\":[" + String_Img + "],\"member_no\":\"" + userInfoStore.getMemberNo() 
						 		+ "\",\"id\":\"" + ReplyID + "\",\"is_real\":\"" + (userInfoStore.getIsReal().equals("2") ? "1" : "0") +
						 		"\",\"is_vip\":\"" + (userInfoStore.getVipLevel().equals("0") ? "0" : "1") + "\",\"is_wx_qq\":\"" + userInfoStore.getIsWxQq() + "\"}");
					}
					else {
				    	data = new JSONObject(
				    		 "{\"is_father\":" + IsFather + ",\"type\":\"0\",\"txtcontent\":" + JSONObject.quote(EtContect.getText().toString().trim().replace("\n", "<br />")) 
				     		+ ",\"login_name\":\"" + userInfoStore.getNickName() + "\",\"default_photo\":\"" + String_HeadImg + "\",\"imglist\":[" + String_Img + "],\"member_no\":\"" + userInfoStore.getMemberNo() + "\",\"id\":\""
				     		+ ReplyID + "\",\"is_real\":\"" + (userInfoStore.getIsReal().equals("2") ? "1" : "0") + 
				     		"\",\"is_vip\":\"" + (userInfoStore.getVipLevel().equals("0") ? "0" : "1") + "\",\"is_wx_qq\":\"" + userInfoStore.getIsWxQq() + "\",\"login_name_to\":\"" + ReplyName + "\"}");
					}

					//转义后放入JS单引号字符串
					String script = data.toString().replace("\\", "\\\\").replace("'", "\\'");
			    	Swv.loadUrl("javascript:reply_callback("+"'"+script+"'"+")");
					EtContect.setText("");
					ReplyID = "";
					ReplyName = "";
					ReplyNo = "";
					ComtsID = "0";
					// Besides resetting the reply state, a multipart success also clears ResultPic
					// and the picked list, refreshes the grid and hides the image panel.
					ResultPic = "";
					IsFather = true;
					EtContect.setHint(getString(R.string.SaySomething));
					AddedPath.clear();
					Pila.notifyDataSetChanged();
					LlAdd.setVisibility(View.GONE);
				}
				else if (message.what == 7) {
					// Message 7 opens the input for a top-level comment with an empty hint; the JS
					// bridge has already reset the reply fields.
					LlInputChat.setVisibility(View.VISIBLE);
					EtContect.setHint("");
					EtContect.setFocusable(true);
					EtContect.requestFocus();
					publicFunctions.DisplayKeyboard(EtContect);
				}
			}catch (Exception e){
				errorHandler.report(e.toString().trim(), CheckPushInfo.this);
			}
		}
	};
	
	//JS回调
    public class RunJavaScript{
		@JavascriptInterface  
		public void runOnAndroidJavaScript(String systemid,String user_id,String user_id_optional) {
			try {
				ArrayList<String> ImageUrlList = new ArrayList<String>();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				if (systemid.equals("0")){
					bundle.putString("MemberNoTo",user_id);
					// The profile is opened for the opposite sex: own sex "1" gives "2", and any
					// other value gives "1".
					bundle.putString("MemberSexTo", userInfoStore.getSex().equals("1") ? "2":"1");//跟自己性别相反
					intent.putExtras(bundle);
					intent.setClass(CheckPushInfo.this, Archives.class);
		 			startActivity(intent); 
				}
				else if (systemid.equals("-1")){
					// user_id_optional is a comma-separated image URL list and user_id is the
					// start index; a non-numeric index makes Integer.valueOf throw, which is
					// reported and opens no viewer.
					String[] ImgStr = user_id_optional.split(",");
					for(int i = 0;i < ImgStr.length;i++){
						ImageUrlList.add(ImgStr[i]);
					}
					
					intent.putStringArrayListExtra("ImageList", ImageUrlList);
					intent.putExtra("Position",Integer.valueOf(user_id));
		 			intent.setClass(CheckPushInfo.this, ImageListView.class);
		 			startActivity(intent);
				}
				else if(systemid.equals("-2")){
					// user_id_optional must be JSON with link, img, title and desc; a missing key
					// throws and the share screen is not opened.
					JSONObject jsonObj = new JSONObject(user_id_optional);
					
					String Link = jsonObj.getString("link").toString().trim(),
							Img = jsonObj.getString("img").toString().trim(),
							Title = jsonObj.getString("title").toString().trim(),
							Content = jsonObj.getString("desc").toString().trim();
					bundle.putString("Type", "1");
					bundle.putString("Title",Title);
					bundle.putString("Content", Content);
					bundle.putString("Img",Img);
					bundle.putString("Url", Link);
					intent.putExtras(bundle);
					intent.setClass(CheckPushInfo.this, ShareLink.class);
					startActivity(intent);
				}
				else if (systemid.equals("-3")){
					// Resets every reply field to its top-level default before message 7 shows the
					// input.
					IsFather = true;
					ReplyID = "";
					ReplyName = "";
					ReplyNo = "";
					ComtsID = "0";
					
					Message message = new Message();
					message.what = 7;
					messageHandler.sendMessage(message);
				}
				else {
					// Reply mode: for arguments ("57","nick","9001"), ComtsID becomes "57",
					// ReplyName "nick" and ReplyNo "9001"; a non-empty ReplyNo later makes
					// SendContent send the reply fields.
					IsFather = false;
					ComtsID = systemid;
					ReplyName = user_id;
					ReplyNo = user_id_optional;
					
					Message message = new Message();
					message.what = 5;
					messageHandler.sendMessage(message);
				}
			}
			catch (Exception e) {
				errorHandler.report(e.toString().trim(), CheckPushInfo.this);
			}
		}
    }
    
    //输入法隐藏相关	
    @SuppressLint("ClickableViewAccessibility")
	private void HiddenInput()
	{
    	try {
    		Swv.setOnTouchListener(new View.OnTouchListener(){ 
    			// Any drag (ACTION_MOVE) on the page hides the keyboard; returning false leaves
    			// the event to the WebView so scrolling still works.
    			public boolean onTouch(View v, MotionEvent m)  
    			{
    				v.performClick();
    				if(m.getAction()==MotionEvent.ACTION_MOVE)
    				{
    	    			publicFunctions.HiddenKeyboard(EtContect);
    	    		}
    				return false;
    			}
    		});

			// Gaining focus calls the page's scrollers() and shows the keyboard; losing it calls
			// back_css() and hides the keyboard.
			EtContect.setOnFocusChangeListener(new View.OnFocusChangeListener(){  

		        public void onFocusChange(View v, boolean hasFocus) {  
		            if (hasFocus)  
		            {  
		            	Swv.loadUrl("javascript:scrollers()");
		            	publicFunctions.DisplayKeyboard(EtContect);
		            }  
		            else  
		            {
		            	Swv.loadUrl("javascript:back_css()");
						publicFunctions.HiddenKeyboard(EtContect);
		            }  
		        }  
			});
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), CheckPushInfo.this);
		}
	}
    
    //发图
  	final class CompressImgThread extends Thread {
  		public void run() {
  			try {
  				CompressImg();
  			} catch (Exception e) {
  				errorHandler.report(e.toString().trim(), CheckPushInfo.this);
  			}
  			super.run();
  		}
  	}
  	
  	/**
  	 * For each picked path, reads the EXIF rotation, loads a scaled bitmap, rotates it and saves
  	 * it under the app image folder with the same file name. For picks a.jpg and b.jpg, ResultPic
  	 * becomes dir/a.jpg|dir/b.jpg. It then posts message 3.
  	 */
  	private void CompressImg(){
  		try {
  			// Cleared first so that paths from an earlier send are never posted again.
  			ResultPic ="";
			Message message = new Message();
			
			if (AddedPath.size() > 0)
			{
				for (int i = 0; i < AddedPath.size();i++)
				{
					String fileName = new File(AddedPath.get(i)).getName();
					String outPath = Mal.GetRootFilePath() + Mal.GetFilePath() + Mal.GetImage() + fileName;
					int degress = ImageUtils.readExifRotation(AddedPath.get(i));
					Bitmap bit = ImageUtils.loadScaledBitmap(AddedPath.get(i));
					bit = ImageUtils.rotateBitmap(bit, degress);
					
					imageCompressor.saveBitmap(bit,outPath,40,0);
					
					CompressImgPath.add(outPath);
					
					// Each bitmap is recycled right after saving to free its memory before the
					// next image is loaded.
					if (bit != null && bit.isRecycled() == false){
						bit.recycle();
						System.gc();
	  				}
					
					ResultPic += outPath + "|";
				}
				
				// Drops the trailing '|'; this runs only inside the non-empty branch, so the
				// substring never sees an empty string.
				ResultPic = ResultPic.substring(0,ResultPic.length()-1);
			}
			
			message.what = 3;
			messageHandler.sendMessage(message);
		} 
  		catch (Exception e) {
			errorHandler.report(e.toString().trim(), CheckPushInfo.this);
		}
  	}
  	
  	//发送内容
  	final class SendContentThread extends Thread {
  		public void run() {
  			try {
  				SendContent();
  			} catch (Exception e) {
  				errorHandler.report(e.toString().trim(), CheckPushInfo.this);
  			}
  			super.run();
  		}
  	}
  	
  	/**
  	 * Picks the transport: multipart through HttpUtils when the text is empty or images are
  	 * attached, otherwise a URL-encoded form through formPoster. Each path ends by posting message
  	 * 2 on failure, or message 6 or 4 on success.
  	 */
  	private void SendContent() {
		try {
			Message message = new Message();
			String UploadUrl = urlParams.getPushReplay();
	
			//有图片或无文字时用多部分表单上传
			if (EtContect.getText().toString().trim().equals("") || AddedPath.size() > 0) {						
				// 构造HttpFormParam
	            RequestParams param= new RequestParams();	
	            if (AddedPath.size() > 0) {
	            	// split takes a regex, so the pipe is escaped; files are sent as imgFile1,
	            	// imgFile2 and so on, in the order they were picked.
	            	String[] imgPath = ResultPic.split("\\|");
	            	for (int i = 0; i < imgPath.length; i++) {
	            		param.addBodyParameter("imgFile"+(i+1), new File(imgPath[i]), "image/jpeg");
	            	}
	            }

	            //父内容还是子内容
	            if (ReplyNo.equals("")) {
		            param.addBodyParameter("member_no", userInfoStore.getMemberNo());
		            param.addBodyParameter("login_name", userInfoStore.getNickName());
		            param.addBodyParameter("default_photo",userInfoStore.getFullHeadImg().equals("")?(userInfoStore.getSex().equals("1")?"http://www2.site.example/app/talk/img/touxiangnan.jpg":"http://www2.site.example/app/talk/img/touxiangnv.jpg"):userInfoStore.getFullHeadImg());
		            param.addBodyParameter("is_real", userInfoStore.getIsReal().equals("2") ? "1" : "0");
		            param.addBodyParameter("is_vip", userInfoStore.getVipLevel().equals("0") ? "0" : "1");
		            param.addBodyParameter("is_wx_qq", userInfoStore.getIsWxQq());
		            param.addBodyParameter("comts_id", "0");
		            param.addBodyParameter("article_id", Uri.parse(PostUrl).getQueryParameter("articleid"));
		            param.addBodyParameter("txtcontent", EtContect.getText().toString().trim());
	            }
	            else {
	            	param.addBodyParameter("member_no", userInfoStore.getMemberNo());
		            param.addBodyParameter("login_name", userInfoStore.getNickName());
		            param.addBodyParameter("member_no_to", ReplyNo);
		            param.addBodyParameter("login_name_to", ReplyName);
		            param.addBodyParameter("comts_id", ComtsID);
		            param.addBodyParameter("article_id", Uri.parse(PostUrl).getQueryParameter("articleid"));
		            param.addBodyParameter("txtcontent", EtContect.getText().toString().trim());
	            }
	            
	            HttpUtils http =new HttpUtils();
	            // send is asynchronous, so SendContent returns at once and the outcome arrives in
	            // the callbacks below.
	            http.send(HttpRequest.HttpMethod.POST, UploadUrl, param, new RequestCallBack<String>() {
	                public void onStart() {
	                    super.onStart();
	                }
	                
	                public void onLoading(long total, long current, boolean isUploading) {
	                    super.onLoading(total, current, isUploading);
	                }
	                
	                // The response is expected as {"state":{"code","msg"},"data":{...}}; code "0"
	                // is a rejection whose msg is shown, and any other code passes data.imglist to
	                // message 6.
	                public void onSuccess(ResponseInfo<String> responseInfo) {
	                	try {
		    				Message message = new Message();
		    				JSONObject jsonObj = new JSONObject(responseInfo.result.toString());
		    				
	    	    			JSONObject jsonObal = (JSONObject)jsonObj.get("state"); 
	    	    			String State = jsonObal.getString("code").toString().trim();
	    	    			String Msg = jsonObal.getString("msg").toString().trim();
	    	    			
	    	    			if (State.equals("0")) {
	    	    				message.what = 2;
	    	    				ErrorMsg = Msg;
	    	    			}else {
	    	    				JSONObject jsonObda = (JSONObject)jsonObj.get("data"); 
	    	    				message.what = 6;
	    	    				message.obj = jsonObda.getString("imglist").toString().trim();
	    	    			}
	    	    			
	    	    			messageHandler.sendMessage(message);
		    			} catch (Exception e) {
		    				errorHandler.report(e.toString().trim(), CheckPushInfo.this);
		    			}
	                }
	                
	                // A transport failure shows the generic error string instead of a server
	                // message.
	                public void onFailure(HttpException error, String msg) {
	                	Message message = new Message();
			    			
	    	    		message.what = 2;
	    	    		ErrorMsg = getString(R.string.Error);
	    	    		
	    	    		messageHandler.sendMessage(message);
	                }
	            });
			} 
			else {
				ArrayList<NameValuePair> formParams = new ArrayList<NameValuePair>();
				//父内容还是子内容
				if (ReplyNo.equals("")) {
					formParams.add(new BasicNameValuePair("member_no", userInfoStore.getMemberNo()));
					formParams.add(new BasicNameValuePair("login_name", userInfoStore.getNickName()));
					formParams.add(new BasicNameValuePair("default_photo",userInfoStore.getFullHeadImg().equals("")?(userInfoStore.getSex().equals("1")?"http://www2.site.example/app/talk/img/touxiangnan.jpg":"http://www2.site.example/app/talk/img/touxiangnv.jpg"):userInfoStore.getFullHeadImg()));
					formParams.add(new BasicNameValuePair("is_real", userInfoStore.getIsReal().equals("2") ? "1" : "0"));
					formParams.add(new BasicNameValuePair("is_vip", userInfoStore.getVipLevel().equals("0") ? "0" : "1"));
					formParams.add(new BasicNameValuePair("is_wx_qq", userInfoStore.getIsWxQq()));
					formParams.add(new BasicNameValuePair("comts_id", "0"));
					formParams.add(new BasicNameValuePair("article_id", Uri.parse(PostUrl).getQueryParameter("articleid")));
					formParams.add(new BasicNameValuePair("txtcontent", EtContect.getText().toString().trim()));
				}
				else {
					formParams.add(new BasicNameValuePair("member_no", userInfoStore.getMemberNo()));
					formParams.add(new BasicNameValuePair("login_name", userInfoStore.getNickName()));
					formParams.add(new BasicNameValuePair("member_no_to", ReplyNo));
					formParams.add(new BasicNameValuePair("login_name_to", ReplyName));
					formParams.add(new BasicNameValuePair("comts_id", ComtsID));
					formParams.add(new BasicNameValuePair("article_id", Uri.parse(PostUrl).getQueryParameter("articleid")));
					formParams.add(new BasicNameValuePair("txtcontent", EtContect.getText().toString().trim()));
				}
				// Blocking call; a result of "0" or "500" is treated as a failed request, and
				// anything else is parsed as the same state/data JSON.
				String angle = formPoster.httpPost(formParams, UploadUrl, "UTF-8");
	
				if (angle.equals("0") || angle.equals("500")) {
		    		message.what = 2;
		    		ErrorMsg = getString(R.string.Error);
		    	}
		    	else{
		    		JSONObject jsonObj = new JSONObject(angle);
		    		JSONObject jsonObal = (JSONObject)jsonObj.get("state"); 
	    			String State = jsonObal.getString("code").toString().trim();
	    			String Msg = jsonObal.getString("msg").toString().trim();
	    			
	    			if (State.equals("0")) {
	    				message.what = 2;
	    				ErrorMsg = Msg;
	    			}
	    			else {
	    				JSONObject jsonObda = (JSONObject)jsonObj.get("data"); 
	    				// Keeps the new comment id, which message 4 puts into the id field of the
	    				// callback JSON.
	    				ReplyID = jsonObda.getString("id").toString().trim();
	    				message.what = 4;
	    			}
		    	}
	
				// Exactly one message is posted for the plain-form path, whether it failed or
				// succeeded.
				messageHandler.sendMessage(message);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), CheckPushInfo.this);
		}
	}
    
	/**
	 * Routes clicks by view id; each of the three image-picker launches passes the current list, a
	 * limit of 4, SelectType "1" and request code 100.
	 */
	public void ClickEvent(View v) {
		try {
			if (v.getId() == R.id.IbBack) {
				publicFunctions.HiddenKeyboard(IbBack);
				finish();
			}
			else if (v.getId() == R.id.IbType) {
				publicFunctions.HiddenKeyboard(IbType);
				
				// IbType toggles the image panel. While IsImgClick is false it opens the picker
				// directly. Once true with no images, the first click shows the panel and the next
				// opens the picker and hides the panel again. With images present it only shows
				// the panel.
				if (IsImgClick == false) {
					if (AddedPath.size() < 4) {
						Intent intent = new Intent();
		    			Bundle bundle = new Bundle();
		    			bundle.putStringArrayList("PostArrayImageList", AddedPath);
		            	bundle.putInt("ImageNum", 4);
		            	bundle.putString("SelectType", "1");
		    			intent.putExtras(bundle);
		    			intent.setClass(this, PickOrTakeImageActivity.class);
		    			startActivityForResult(intent, 100);
					}
				}
				else {
					if (AddedPath.size() == 0) {
						if (LlAdd.getVisibility() == View.GONE) {
							LlAdd.setVisibility(View.VISIBLE);
							IsImgClick = true;
						}
						else {
							if (AddedPath.size() < 4) {
								Intent intent = new Intent();
				    			Bundle bundle = new Bundle();
				    			bundle.putStringArrayList("PostArrayImageList", AddedPath);
				            	bundle.putInt("ImageNum", 4);
				            	bundle.putString("SelectType", "1");
				    			intent.putExtras(bundle);
				    			intent.setClass(this, PickOrTakeImageActivity.class);
				    			startActivityForResult(intent, 100);
							}
							LlAdd.setVisibility(View.GONE);
							IsImgClick = false;
						}
					}
					else {
						LlAdd.setVisibility(View.VISIBLE);
						IsImgClick = true;
					}
				}
			}
			else if (v.getId() == R.id.IbAdd) {
				if (AddedPath.size() < 4) {
					Intent intent = new Intent();
	    			Bundle bundle = new Bundle();
	    			bundle.putStringArrayList("PostArrayImageList", AddedPath);
	            	bundle.putInt("ImageNum", 4);
	            	bundle.putString("SelectType", "1");
	    			intent.putExtras(bundle);
	    			intent.setClass(this, PickOrTakeImageActivity.class);
	    			startActivityForResult(intent, 100);
				}
			}
			else if (v.getId() == R.id.IbSend) {
				publicFunctions.HiddenKeyboard(IbAdd);
				
				// Sending needs text or at least one image; the overlay thread and the compression
				// thread start together, and the overlay is shown through message 0.
				if (!EtContect.getText().toString().trim().equals("") || (AddedPath != null && AddedPath.size() > 0))
				{
					new ShowLoadingThread().start();
					new CompressImgThread().start();
				}
			}
			else if (v.getId() == R.id.IbShare) {
				publicFunctions.HiddenKeyboard(IbShare);
				// Asks the page script to start sharing; the page reports back through the JS
				// bridge.
				Swv.loadUrl("javascript:send_share_to_app()");
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), CheckPushInfo.this);
		}
	}
	
	/**
	 * Only posts message 0, so the overlay appears while CompressImgThread works.
	 */
	final class ShowLoadingThread extends Thread {
		public void run() {
			try {
				Message message = new Message();
				message.what = 0;
				messageHandler.sendMessage(message);
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), CheckPushInfo.this);
			}
			super.run();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK) {
				if (requestCode == 100) {
					// Replaces the picked list with the picker's "addedPath" result, which
					// contains all images chosen so far.
					AddedPath = data.getExtras().getStringArrayList("addedPath");
					
					if (AddedPath.size() > 0)
					{
						IsImgClick = true;
						LlAdd.setVisibility(View.VISIBLE);
					}
					
					Runnable refreshImages= new Runnable()   {
						public void run() {
							Pila = new PushImgListAdapter(CheckPushInfo.this, AddedPath);
							GvImageList.setAdapter(Pila);
						}
					};
					
					// The adapter is rebuilt on the UI thread after a 100 ms delay through the
					// handler, with the new list.
					messageHandler.postDelayed(refreshImages, 100);  
				}
				else if (requestCode == 101) {
					// Downloads the image at QrCodeImg into the image cache under a renamed file,
					// then decodes it as a QR code with a UTF-8 character set hint.
					String HeadImgName = PublicFun.HeadImgRename(QrCodeImg);
					final String savePath = Mal.GetRootFilePath() + Mal.GetFilePath() + Mal.GetImageCache() + HeadImgName; 

					HttpUtils http = new HttpUtils();
					http.download(QrCodeImg, savePath, false,false,new RequestCallBack<File>() {
						public void onSuccess(ResponseInfo<File> responseInfo) {
							Bitmap QrCodeBp = ImageUtils.loadBitmapFromFile(savePath);
							QRCodeReader QrCodeReading = new QRCodeReader();						
							Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
							hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
							BitmapLuminanceSource source = new BitmapLuminanceSource(QrCodeBp);
							BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
							
							try {
								// decode throws NotFoundException, ChecksumException or
								// FormatException when the image has no readable code; each is
								// only printed.
								QrCodeReading.decode(bitmap,hints).getText().toString().trim();
							} catch (NotFoundException e) {
								e.printStackTrace();
							} catch (ChecksumException e) {
								e.printStackTrace();
							} catch (FormatException e) {
								e.printStackTrace();
							}
						}
				    	
						public void onFailure(HttpException error, String msg) {
							errorHandler.report("二维码下载失败", CheckPushInfo.this);
						}
					});
				}
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), CheckPushInfo.this);
		}
	}
	
	//异步读取
    private void LoadingTip(Boolean IsLoading, String Text) {
		try {
			if (IsLoading) {
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(Text);
				LoadingAnimator.start(IvLoading);
			} else {
				RlLoading.setVisibility(View.GONE);
				IvLoading.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), CheckPushInfo.this);
		}
	}
}
