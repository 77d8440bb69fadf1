/*
 * Runs a one-to-one chat screen: a WebView page draws the conversation, and native code feeds it
 * through javascript: calls, while the page calls back through the RunJavaScript bridge registered
 * as "myjs". onCreate reads the partner id, and InitView binds the IM SDK conversation, the views,
 * the emoji pager and the page. The first finished page load starts StartThread, which takes the
 * partner profile from the local cache or from ReadData on a background thread; uiHandler case 4
 * then renders it and loads history, which MdeleyMsg turns into page JSON. Background threads only
 * set fields such as ErrorMsg, QQ and Wx and post "what" codes, and uiHandler does the UI work on
 * the main thread. Each send path first calls JudgeFristContact, which sets the IsSend gate, then
 * appends its page JSON to MsgArray, where later bridge calls look messages up by mMsgId.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.album.PickOrTakeImageActivity;
import air.zhiji.app.control.EmojiAdapter;
import air.zhiji.app.control.ThinkchatViewPagerAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.SoftKeyboardUtil;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.function.VoiceRecorder;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.ScrollWebView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Chatting extends Activity{
	/**
	 * Milliseconds between amplitude polls while recording; StartRecording also uses it as the
	 * delay before the first poll.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * Set in onCreate to the most recently created instance so other classes can reach the open
	 * chat through getInstance.
	 */
	private static Chatting mInstance = null;
	private TextView TvNickName;
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;
	private ImageButton IbType;
	private RelativeLayout ListLayout;
	private EditText EtContect;
	private ImageButton IbSend;
	private TextView TvVoice;
	
	private LinearLayout del_re;
	private LinearLayout add_re;
	private View rcChat_popup;
	private ImageView sc_img1;
	private LinearLayout voice_rcd_hint_rcding;
	private LinearLayout voice_rcd_hint_loading;
	private LinearLayout voice_rcd_hint_tooshort;
	private LinearLayout voice_rcd_hint_toolong;
	private ImageView volume;
	private ImageButton IbEmoji;
	private LinearLayout ChatLayout;
	private ViewPager mViewPager;
	private LinearLayout EmojiLayout;
	private ImageButton IbPhoto;
	private ImageButton IbCamera;
	private ImageButton IbPosition;
	private ImageButton IbGift;
	private ScrollWebView webView;
	/**
	 * These helpers are built by field initialisers, so any that take this as a Context receive
	 * the activity before onCreate has run.
	 */
	private ErrorReporter errorLogger = new ErrorReporter();
	private HttpRequester httpClient = new HttpRequester(this);
	private UrlPara urlParams = new UrlPara();
	private SocialDataStore contactDb = new SocialDataStore(this);
	private UserPreferences userInfo = new UserPreferences(this,"UserInfo");
	private PublicFun publicHelper = new PublicFun(this);
	private FileUtil audioFiles = new FileUtil(this);
	private Handler mHandler = new Handler();
	/**
	 * One player serves every voice clip; each playback path stops or resets it first, so only one
	 * clip plays at a time.
	 */
	private MediaPlayer Mplayer = new MediaPlayer();
	private ImageUtils imageFiles = new ImageUtils();
	/**
	 * Replaced by a new recorder on every StartRecording; StopRecording and mPollTask read it, so
	 * they depend on a recording having been started.
	 */
	private VoiceRecorder mSensor;
	
	private MyApplication application;
	private YWConversationCreater conversationCreater;
	private IYWContact contact;
	private YWConversation conversation;
	private IYWConversationService conversationService;
	private IYWContactService contactService;
	/**
	 * Partner member number from the "MemberNoTo" extra. It is lower-cased for IM SDK ids and used
	 * as is for the local database, HTTP parameters and list lookups.
	 */
	public String MemberNoTo;
	/**
	 * Server message text that the background threads store before posting codes such as 3, 5, 8,
	 * 9 and 13; uiHandler reads it into the Alert screen.
	 */
	private String ErrorMsg = "";
	/**
	 * Makes StartThread run only on the first onPageFinished, so later loads such as the asset
	 * error page do not start a second profile load.
	 */
	private boolean IsFinished = false;
	/**
	 * 0 while the text box is shown and 1 while the hold-to-talk button is shown; IbType toggles
	 * it together with IsRecordVoice.
	 */
	private int SendType = 0;
	/**
	 * Scratch JSON text that each send path rebuilds before parsing it or putting it into a
	 * message body.
	 */
	private String SendJsonResult = "";
	/**
	 * Set when a recording is rejected as under one second. The 300 ms hint task checks it so that
	 * it does not switch to the recording hint, and the 500 ms hide task clears it.
	 */
	private boolean IsShosrt = false;
	/**
	 * Set when a recording is rejected as over 60 seconds; the 300 ms hint task also checks it.
	 */
	private boolean IsLong = false;
	/**
	 * The voice touch listener does anything only while this is true, that is, while voice mode is
	 * selected.
	 */
	private boolean IsRecordVoice = false;
	/**
	 * Set after a recording is discarded by releasing over the delete area; it decides which
	 * prompt shows when the finger is over that area again.
	 */
	private boolean IsInitVoiceName = false;
	/**
	 * Recording file name, made from the start time in milliseconds plus ".amr", for example 5000
	 * becomes "5000.amr".
	 */
	private String FileName = "";
	/**
	 * Full path of the current recording. The recorder writes to it, a cancel deletes it, and the
	 * audio message is created from it.
	 */
	private String LocationFilePath = "";
	private long StartVoiceTime;
	private long EndVoiceTime;
	/**
	 * Recording length in milliseconds, truncated to int; values from 1000 to 60000 are sent.
	 */
	private int RecordTime = 0;
	
	private ThinkchatViewPagerAdapter mEmotionAdapter;
	/**
	 * Emoji pages from getEmojiList; each page holds up to 20 emoji names followed by a final
	 * "delete_emotion_btn" entry.
	 */
	private List<List<String>> mTotalEmotionList = new ArrayList<List<String>>();
	/**
	 * One inflated grid per emoji page, in page order; the pager adapter and ShowCircle both rely
	 * on its size.
	 */
	private final LinkedList<View> mViewList = new LinkedList<View>();
	/**
	 * Index of the visible emoji page, which ShowCircle uses to pick the highlighted dot.
	 */
	public int mPageIndxe = 0;
	/**
	 * 1 when idle and 2 once a press has started a recording. DOWN acts only at 1 and UP only at
	 * 2, so a release without a started recording is ignored.
	 */
	private int flag = 1;
	/**
	 * Width passed to every EmojiAdapter; it starts at 0.
	 */
	protected int mWidth = 0;
	/**
	 * File the camera is told to write to; onActivityResult code 104 reads, shrinks and overwrites
	 * the same path.
	 */
	private String CameraPath = "";
	/**
	 * Image paths to send. SendImageMes indexes this field rather than its argument, so callers
	 * set it to the same list before the call.
	 */
	private ArrayList<String> AddedPath;
	/**
	 * is_me value of the voice message being played, stored so the completion listener can choose
	 * the right-side or left-side end animation.
	 */
	private String IsMe = "";
	/**
	 * txtcontent JSON of the location entry matched in bridge action "4".
	 */
	private String TxtContent = "";
	/**
	 * Result of the last JudgeFristContact call; every send path checks it right after calling and
	 * sends nothing when it is false.
	 */
	private boolean IsSend = true;
	private String QQ = "";
	private String Wx = "";
	/**
	 * QQ, Wx and NoID are filled by ReadQQ or ReadWx on a background thread and shown by uiHandler
	 * cases 9 and 12.
	 */
	private String NoID = "";
	/**
	 * Reset on each text send and set when the lower-cased text contains any entry of
	 * ArraySensitive.
	 */
	private boolean IsSensitive = false;
	/**
	 * Partner profile object from the cache or the server. uiHandler, the bridge and
	 * JudgeFristContact read its fields, and it stays null until StartThread or ReadData sets it.
	 */
	private JSONObject JsonDataState;
	/**
	 * Profile summary object passed to the page's mInfo function; uiHandler case 4 fills it.
	 */
	private JSONObject JsonArray = new JSONObject();
	/**
	 * Page JSON for every message shown so far. Bridge actions "3" and "4" search it by mMsgId,
	 * each send path appends to it, and MdeleyMsg rebuilds it.
	 */
	private JSONArray MsgArray = new JSONArray();
	/**
	 * Last batch from the IM SDK message loader, which MdeleyMsg converts.
	 */
	public List<YWMessage> MsgList = null;
	/**
	 * Set true just before the activity finishes through the back button, the back key or a server
	 * "500" result.
	 */
	public boolean IsClose = false;
	
	/**
	 * 是否收到过对方的消息：0、否；1、是；
	 */
	private int isMY = 0;
	
    //================================================================================================================================================
    /**
     * 语音按钮监听事件
     */
	View.OnTouchListener BtnVoiceOnTouch = new View.OnTouchListener() {
    	// Hold-to-talk handler. A press inside the button starts recording, dragging above the
    	// button shows the delete area, releasing over that area discards the file, and any other
    	// release checks the length and sends an audio message. It returns true for most events so
    	// the button keeps receiving the gesture.
    	public boolean onTouch(View v, MotionEvent event) {
    		try{
	        	if(IsRecordVoice){
		    		// Window positions of the button and the delete area; they are compared below
		    		// with the raw screen coordinates of the event.
		    		int[] location1 = new int[2];
		    		TvVoice.getLocationInWindow(location1);
		    		int y1 = location1[1];
		    		int x1 = location1[0];
		    		
		    		int[] location2 = new int[2];
		    		del_re.getLocationInWindow(location2);
		    		int y2 = location2[1];
		    		int x2 = location2[0];
		    		
		    		if(event.getAction()==MotionEvent.ACTION_DOWN && flag ==1 ){//手指按下
		    			// Leaves before any state changes, so flag stays 1 and the next press can
		    			// try again.
		    			if (!FileUtil.isExternalStorageMounted()) {
		    				Toast.makeText(Chatting.this, "No SDCard", Toast.LENGTH_LONG).show();
		    				return false;
		    			}
		    			TvVoice.setText(getString(R.string.LoosenhSay));
			    		// Recording starts only if the press lies below and to the right of the
			    		// button's top-left corner.
			    		if(event.getRawY()>y1 && event.getRawX()>x1){
			    			// Gate repeated in ClickEvent: 1 allows the action; 2 or 3 apply only
			    			// when the user's sex value is "2" and no partner message has been
			    			// seen (isMY 0), with IsReal "1" giving 2 and IsReal "3" giving 3.
			    			int IsCertification = 1;
			    			if(userInfo.getSex().equals("2") && isMY==0){
		    		    		if(userInfo.getIsReal().equals("1")){
		    		    			IsCertification = 2;
		    		    		}else if(userInfo.getIsReal().equals("3")){
		    		    			IsCertification = 3;
		    		    		}
			    			}
			    			// Case 2 opens the certification prompt and puts the idle prompt back,
			    			// since nothing was recorded.
			    			if(IsCertification==2){
	    		    			memberCertification(2);
			    				TvVoice.setText(getString(R.string.PresshSay));
	    		    		}else if(IsCertification==3){
			    				// Case 3 shows the R.string.ddsh text in an Alert screen of style
			    				// 2.
			    				Intent intent = new Intent();
			    				Bundle bundle = new Bundle();
			    				bundle.putString("StyleID", "2");
			    				bundle.putString("StyleString", getString(R.string.ddsh));
			    				intent.putExtras(bundle);
			    				intent.setClass(Chatting.this, Alert.class);
			    				startActivity(intent);
	    		    		}else{
				    			// Shows the recording popup with the loading hint first; the task
				    			// below swaps in the recording hint after 300 ms.
				    			add_re.setVisibility(View.VISIBLE);
				    			rcChat_popup.setVisibility(View.VISIBLE);
				          		voice_rcd_hint_loading.setVisibility(View.VISIBLE);
				          		voice_rcd_hint_rcding.setVisibility(View.GONE);
				          		voice_rcd_hint_tooshort.setVisibility(View.GONE);
				          		voice_rcd_hint_toolong.setVisibility(View.GONE);
				          		// Runs 300 ms later and skips the swap if the recording has
				          		// meanwhile been rejected as too short or too long.
				          		mHandler.postDelayed(new Runnable() {
									public void run() {
										if (!IsShosrt&&!IsLong) {
											voice_rcd_hint_loading.setVisibility(View.GONE);
											voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
										}
									}
								}, 300);
				          		del_re.setVisibility(View.GONE);
				          		// The start time gives both the file name and the base of the
				          		// duration measured on release.
				          		StartVoiceTime = System.currentTimeMillis();
				          		FileName = StartVoiceTime+".amr";
								
				          		// Recording path: application root, file and audio folders, then
				          		// the timestamp file name.
				          		LocationFilePath = application.GetRootFilePath() + application.GetFilePath() + application.GetAudioFilePath() + FileName;
			    				StartRecording(LocationFilePath);
				        		// Marks the recording as started so the matching ACTION_UP is
				        		// processed.
				        		flag=2;
			          		}
			    		}
			    	}else{
			    		if(event.getAction()==MotionEvent.ACTION_UP && flag ==2 ){
			    			// Keeps click semantics, such as accessibility events, for a view that
			    			// handles raw touches.
			    			v.performClick();
				    		//在删除区域内
				    		if(event.getRawY()>=y2 && event.getRawY()<=y2+del_re.getHeight() && event.getRawX()>=x2 && event.getRawX()<=x2+del_re.getWidth()){
				    			// Release inside the delete area's rectangle: the popup is hidden,
				    			// recording stops and the file is deleted, so nothing is sent.
				    			rcChat_popup.setVisibility(View.GONE);
				    			del_re.setVisibility(View.GONE);
				    			
				    			StopRecording();
				    			flag = 1;
				    			File file = new File(LocationFilePath);
				    			if (file.exists()) {
				    				file.delete();
				    			}
				    			// Makes the delete-area prompt read as the idle prompt the next
				    			// time the finger is over it.
				    			IsInitVoiceName =true;
				    			TvVoice.setText(getString(R.string.PresshSay));
				    		}else{
				    			voice_rcd_hint_rcding.setVisibility(View.GONE);
				    			
				    			// Recording is stopped before the duration is measured, so the end
				    			// time includes the stop call.
				    			StopRecording();
				    			EndVoiceTime = System.currentTimeMillis();
				    			flag = 1;
				    			
				    			// For example a 2500 ms hold passes both limits and is sent with
				    			// times = 2.
				    			RecordTime = (int) (EndVoiceTime - StartVoiceTime);
				    			// Under one second: the too-short hint shows for 500 ms, and
				    			// returning false leaves the button's prompt reset.
				    			if(RecordTime<1000){
				    				IsShosrt = true;
					        		voice_rcd_hint_loading.setVisibility(View.GONE);
					        		voice_rcd_hint_rcding.setVisibility(View.GONE);
					        		voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
					        		voice_rcd_hint_toolong.setVisibility(View.GONE);
					        		mHandler.postDelayed(new Runnable() {
										public void run() {
											voice_rcd_hint_tooshort.setVisibility(View.GONE);
											voice_rcd_hint_toolong.setVisibility(View.GONE);
											rcChat_popup.setVisibility(View.GONE);
											IsShosrt = false;
										}
									}, 500);
					        		TvVoice.setText(getString(R.string.PresshSay));
				    				return false;
				    			}else if (RecordTime>60000) {
				    				// Over 60 seconds: the too-long hint shows for 500 ms and
				    				// nothing is sent.
				    				IsLong = true;
				    				voice_rcd_hint_loading.setVisibility(View.GONE);
					        		voice_rcd_hint_rcding.setVisibility(View.GONE);
					        		voice_rcd_hint_tooshort.setVisibility(View.GONE);
					        		voice_rcd_hint_toolong.setVisibility(View.VISIBLE);
					        		mHandler.postDelayed(new Runnable() {
										public void run() {
											voice_rcd_hint_tooshort.setVisibility(View.GONE);
											voice_rcd_hint_toolong.setVisibility(View.GONE);
											rcChat_popup.setVisibility(View.GONE);
											IsShosrt = false;
										}
									}, 500);
					        		TvVoice.setText(getString(R.string.PresshSay));
				    				return false;
								}else {
									TvVoice.setText(getString(R.string.PresshSay));
						    		rcChat_popup.setVisibility(View.GONE);
						    		
						    		// Records "[语音]" with expand value "2" on the first-contact
						    		// row and decides IsSend.
						    		JudgeFristContact("[语音]", String.valueOf(2));
						    		if(IsSend){
										String mMsgId = "";
										
										// Whole seconds by integer division, so 2500 ms gives 2
										// and 999 ms would give 0.
										int times = RecordTime / 1000;
										// File size in bytes, narrowed to int for the SDK's length
										// argument.
										int len = (int) FileUtil.getFileSize(LocationFilePath);
										YWMessage message = YWMessageChannel.createAudioMessage(LocationFilePath, times, len, "amr");	
										message.getMessageBody().setSummary("[语音]");
										
										// Page copy of the voice message; str1 holds the local
										// path so bridge action "3" can play it straight from
										// disk.
										SendJsonResult = "{\"str1\":\"" + LocationFilePath + "\",\"vip\":\"" + userInfo.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly2\"}";
										JSONObject JsonContent = new JSONObject(SendJsonResult);
										
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("mMsgId", String.valueOf(message.getMsgId()));
										jsonObject.put("is_me", "1");
										
										// The display time is taken from the message's toString:
										// split on commas, keep the piece containing
										// mTimeVisableString, then take the text after "=" without
										// quotes; for example " mTimeVisableString='12:30'" gives
										// "12:30".
										String[] Msg = message.toString().split(",");
										for (int j = 0; j < Msg.length; j++) {
											if(Msg[j].indexOf("mTimeVisableString")>=0){
												mMsgId = Msg[j];
												break;
											}
										}
										// If no piece holds the key, indexing [1] throws and the
										// outer catch reports it before anything is shown or sent.
										mMsgId = mMsgId.split("=")[1].replace("'", "");
										// The text "null" is shown as an empty time.
										jsonObject.put("mTimeVisableString", mMsgId.equals("null") ? "" : mMsgId);
										jsonObject.put("status", "送达");
										jsonObject.put("mtype", "ly2");
										jsonObject.put("txtcontent", JsonContent);
										jsonObject.put("miao", String.valueOf(times));
										jsonObject.put("member_photo", userInfo.getFullHeadImg());
										jsonObject.put("sex", userInfo.getSex());
										
										// The entry is appended first so playback can find it by
										// id, then re-read as the last element and handed to
										// get_send.
										MsgArray.put(jsonObject);
										JsonContent = new JSONObject(MsgArray.getString(MsgArray.length()-1));
										// EscapeJs lets the JSON sit inside the single-quoted
										// JavaScript argument of a javascript: URL.
										webView.loadUrl("javascript:get_send('"+EscapeJs(JsonContent.toString())+"')");
										
										
										// Final copies let the anonymous callback refer to the
										// locally created message, whose id the page knows.
										final YWMessage mesage = message;
										final YWMessage message2 = message;
										//发送音频消息
										conversation.getMessageSender().sendMessage(message2, 2 * 60 * 1000, new IWxCallback() {
											
											@Override
											public void onSuccess(Object... arg0) {
												// The success callback's first argument is the sent
												// message; it is used only when present.
												if (arg0[0] != null) {
													// Builds the same MD5-of-content ".amr" name that
													// bridge action "3" uses for a remote audio URL, and
													// pairs the local recording with it so that later
													// playback can find a local file.
													String filename = PublicFun.MD5(((YWMessage)arg0[0]).getContent());
													String SuccessFilePath = application.GetRootFilePath() + application.GetFilePath() + application.GetAudioFilePath() + filename + ".amr";
													FileUtil.copyFile(SuccessFilePath, LocationFilePath);
													 
													// Refreshes the contact lists and marks the page
													// entry sent, using the local message's id.
													UpdateFirstContactMessageBoxes((YWMessage)arg0[0], mesage);
												}
											}
											
											@Override
											public void onProgress(int arg0) {	
											}
											
											@Override
											public void onError(int arg0, String arg1) {
												// On any send error the page flags the bubble whose
												// id matches the locally created message.
												webView.loadUrl("javascript:send_fail_notice('"+String.valueOf(message2.getMsgId())+"')");
											}
										});
							    	}
								}
				    		}
			    		}
			    	}
		    		
		    		// Finger above the button's top edge: the delete area replaces the recording
		    		// area, and returning true skips the reset in the else branch.
		    		if(event.getRawY()<y1){
		    			TvVoice.setText(getString(R.string.LoosenhSayIsCancel));
		        		Animation animation_red_in = AnimationUtils.loadAnimation(Chatting.this, R.anim.cancel_rc);
		        		Animation animation_red_out = AnimationUtils.loadAnimation(Chatting.this, R.anim.cancel_rc2);
		
		        		add_re.setVisibility(View.GONE);
		          		del_re.setVisibility(View.VISIBLE);
		          		del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
		          		// Over the delete area the focused background and cancel animations show;
		          		// the second animation started on the same view replaces the first.
		          		if(event.getRawY()>=y2 && event.getRawY()<=y2+del_re.getHeight() && event.getRawX()>=x2 && event.getRawX()<=x2+del_re.getWidth()){
		          			// Before any cancel the prompt says release to cancel; after a cancel
		          			// it shows the idle prompt.
		          			if(!IsInitVoiceName){
		        				TvVoice.setText(getString(R.string.LoosenhSayIsCancel));
		        			}else{
		        				TvVoice.setText(getString(R.string.PresshSay));
		        			}
		        			
		            		del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
		            		sc_img1.startAnimation(animation_red_in);
		            		sc_img1.startAnimation(animation_red_out);
		          		}
		          		return true;
		          	}else {
		        		// Back below the top edge: the recording area shows again and the delete
		        		// area hides.
		        		add_re.setVisibility(View.VISIBLE);
		          		del_re.setVisibility(View.GONE);
		        	}
	        	}
        	}catch (Exception e) {
        		// Failures are reported, and the event is still consumed by the return below.
        		errorLogger.report(e.toString(), Chatting.this);
        	}
    		return true;
    	}
    };
    
    /**
     * 停止录音
     */
    private final Runnable mSleepTask = new Runnable() {
		// Stops recording when run; StopRecording removes any pending post of it.
		public void run() {
			StopRecording();
		}
	};
	
	private final Runnable mPollTask = new Runnable() {
		// Reads the recorder's amplitude, updates the volume image and posts itself again every
		// POLL_INTERVAL ms until StopRecording removes it.
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};
    //================================================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatting);
        //注册当前activity到list中
        ActivityStack.getInstance().addActivity(this);
        
        // Published for getInstance before setup, so it is visible even if InitView fails part
        // way.
        mInstance = this;
        IsClose = false;
        
        // Must run before InitView, which lower-cases MemberNoTo; a missing extra would make
        // InitView throw and stop at its catch.
        PostValue();
        InitView();
    }
    
    public static Chatting getInstance(){
    	return mInstance;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Stops any voice clip, then detaches the WebView from its parent before destroying it.
    	if (Mplayer.isPlaying()) {
			Mplayer.stop();
		}
    	
    	ListLayout.removeView(webView);
		webView.destroy();
    }
    
    private void PostValue(){
		try {
			Bundle extras = getIntent().getExtras();
			if(extras!=null){
				// Defaults to an empty string when the extra is absent; MemberNoTo stays null when
				// there are no extras at all.
				MemberNoTo = extras.getString("MemberNoTo","");
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
    }
    
    private void InitView(){
		try {
			
			Column.StatisticsLeaveWord = 2;
			
			application = (MyApplication)getApplication();
			// Signs the application's IM core and kit in with the lower-cased own member number;
			// Mcore and Mkit are read only after this call.
			application.SetMkitMcore(userInfo.getMemberNo().toLowerCase(Locale.getDefault()));
			conversationCreater = application.Mcore.getConversationService().getConversationCreater();
			// The partner contact uses the lower-cased member number, and the conversation is
			// created only if it does not already exist.
			contact = YWContactFactory.createAPPContact(MemberNoTo.toLowerCase(Locale.getDefault()), "YOUR_APP_KEY");
			conversation = conversationCreater.createConversationIfNotExist(contact);	
			// Conversation service and contact service come from the kit, while the creator comes
			// from the core; MdeleyMsg uses all three.
			conversationService = application.Mkit.getConversationService();
			
			// Keeps the keyboard hidden on entry and resizes the layout when it opens, so the
			// input bar stays above it.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			contactService = application.Mkit.getContactService();
			
			TvNickName = (TextView) findViewById(R.id.TvNickName);
			RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
			IvLoading = (ImageView) findViewById(R.id.IvLoading);
			TvText = (TextView) findViewById(R.id.TvText);
			IbType = (ImageButton) findViewById(R.id.IbType);
			ListLayout = (RelativeLayout) findViewById(R.id.listlayout);
			EtContect = (EditText) findViewById(R.id.EtContect);
			IbSend = (ImageButton) findViewById(R.id.IbSend);
			TvVoice = (TextView) findViewById(R.id.TvVoice);
			// The voice button is wired before the popup views below are looked up, yet only
			// touches after InitView reach it.
			TvVoice.setOnTouchListener(BtnVoiceOnTouch);
			
			//按下编辑框中的语音说话按钮时，弹出的布局
			del_re = (LinearLayout) this.findViewById(R.id.del_re);
			// Views of the recording popup: the recording area, the delete area, and the loading,
			// recording, too-short and too-long hints.
			add_re = (LinearLayout) this.findViewById(R.id.add_re);
			rcChat_popup = this.findViewById(R.id.rcChat_popup);
			sc_img1 = (ImageView) this.findViewById(R.id.sc_img1);
			voice_rcd_hint_rcding = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_rcding);
			voice_rcd_hint_loading = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_loading);
			voice_rcd_hint_tooshort = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_tooshort);
			voice_rcd_hint_toolong = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_toolong);
			volume = (ImageView) this.findViewById(R.id.volume);
			IbEmoji = (ImageButton) findViewById(R.id.IbEmoji);
			ChatLayout = (LinearLayout) findViewById(R.id.ChatLayout);
			mViewPager = (ViewPager) findViewById(R.id.imagepager);
			EmojiLayout= (LinearLayout) findViewById(R.id.circlelayout);
			IbPhoto = (ImageButton) findViewById(R.id.IbPhoto);
			IbCamera = (ImageButton) findViewById(R.id.IbCamera);
			IbPosition = (ImageButton) findViewById(R.id.IbPosition);
			IbGift = (ImageButton) findViewById(R.id.IbGift);
			// Builds one grid page per emoji group, gives the pages to the adapter, opens page 0
			// and draws one dot per page.
			mViewPager.setOnPageChangeListener(mViewPagerChangeListener);
			mTotalEmotionList = getEmojiList();
			for (int i = 0; i < mTotalEmotionList.size(); i++) {
				AddView(i);
			}
			mEmotionAdapter = new ThinkchatViewPagerAdapter(mViewList);
			mViewPager.setAdapter(mEmotionAdapter);
			mViewPager.setCurrentItem(0);
			ShowCircle(mViewList.size());
			
			webView = (ScrollWebView)findViewById(R.id.Wv);
			// JavaScript is required because all rendering happens through javascript: URLs and
			// the page calls back through myjs.
			webView.getSettings().setDefaultTextEncodingName("UTF8"); 
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false lets the WebView load every link itself.
					return false;
		        }
				
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
				    super.onPageStarted(view, url, favicon);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					// The first finished load starts the profile and history chain; IsFinished
					// keeps later loads from starting it again.
					if (!IsFinished) {
						StartThread();
						IsFinished = true;
					}
					super.onPageFinished(view, url);
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
				{  
				 // Replaces a failed load with the bundled asset page.
				 view.loadUrl("file:///android_asset/jiazai.html");
				 super.onReceivedError(view, errorCode, description, failingUrl);
				}
	        });
			
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					
			        return super.onJsAlert(view, url, message, result);
			    }
			});
			
			// Every scroll, top or end event asks the page to restore its layout through back_css.
			webView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
				@Override
				public void onScrollChanged(int l, int t, int oldl, int oldt) {
					webView.loadUrl("javascript:back_css()");
				}

				@Override
				public void onPageTop(int l, int t, int oldl, int oldt) {
					webView.loadUrl("javascript:back_css()");
				}

				@Override
				public void onPageEnd(int l, int t, int oldl, int oldt) {
					webView.loadUrl("javascript:back_css()");
				}
			});
			
			// Uses cached resources when present and goes to the network otherwise.
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			
			// Loads the chat page through the helper, then registers the bridge whose
			// runOnAndroidJavaScript the page calls with an action code and an id.
			PublicFun.LoadWithAccessLocal(this, "http://www2.chatapp.example/app/talk/apptalk.html", webView);
			webView.addJavascriptInterface(new RunJavaScript(), "myjs" );
			
			// Attaches the touch and focus listeners that hide the keyboard and the emoji panel.
			HiddenInput();
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
    }
    
    private void StartThread(){
		try {
			// Runs on the UI thread from onPageFinished. Without a cached profile it posts 10,
			// which starts the loading animation and the network thread; with one it posts 4
			// straight away.
			if(contactDb.hasMemberBasicChat(MemberNoTo)==0){
				Message msg = new Message(); 
				msg.what = 10;
				uiHandler.sendMessage(msg);
			}else{
				ArrayList<HashMap<String,Object>> Jsonlist = contactDb.queryMemberBasicChat(MemberNoTo);
				// Takes the first cached row, whose "Content" holds the profile JSON saved by
				// uiHandler case 4.
				JsonDataState = new JSONObject(Jsonlist.get(0).get("Content").toString());
				
				Message msg = new Message(); 
				msg.what = 4;
				uiHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
    }
    
    /**
     * Runs on ReadDataThread. A "0" result posts 1 and "500" posts 2; otherwise state.code "0"
     * posts 3, "-1" posts 5, and any other code stores data as JsonDataState and posts 4. If the
     * request or parsing throws, the catch reports it and nothing is posted.
     */
    private void ReadData(){
		try {
			Message msg = new Message();
			
			String url = urlParams.JNIGetChattingBasic();
			ArrayList<NameValuePair> NameValue = new ArrayList<NameValuePair>();
			NameValue.add(new BasicNameValuePair("member_no", MemberNoTo));
			// "str" carries RequestSigner's signature of the partner's member number.
			NameValue.add(new BasicNameValuePair("str",RequestSigner.sign(MemberNoTo)));
			String Result = httpClient.request(NameValue,url, "UTF-8");
			if(Result.equals("0")){
				msg.what = 1;
			}else if(Result.equals("500")){
				msg.what = 2;
			}else{
				JSONObject json = new JSONObject(Result);
				JSONObject state = (JSONObject) json.get("state");
				String code = state.getString("code").toString().trim();
				String msgtext = state.getString("msg").toString().trim();
				
				if(code.equals("0")){
					ErrorMsg = msgtext;
					msg.what = 3;
				}else if(code.equals("-1")){
					// Code "-1" shows the message, then uiHandler case 5 deletes the partner
					// contact.
					ErrorMsg = msgtext;
					msg.what = 5;
				}else{
					JSONObject data = (JSONObject) json.get("data");
					JsonDataState = data;
					msg.what = 4;
				}
			}
			uiHandler.sendMessage(msg);
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
    }
    
    @SuppressWarnings("deprecation")
	private void ReadHistoryMsg(){
		try {
			// Replaced at once by the loader's return value on the next line.
			MsgList = new ArrayList<YWMessage>();
			MsgList = conversation.getMessageLoader().loadMessage(10,new IWxCallback(){
				public void onSuccess(Object... arg0) {	
					if (arg0[0] != null) {
						MdeleyMsg(0);
					}else{
						webView.loadUrl("javascript:mChat('')");
					}
		    	}
	    		
	    		public void onProgress(int arg0) {
		    	}
	    		
	    		public void onError(int arg0, String arg1) {
				}
			});
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
    }
    
    @SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {public void handleMessage(Message msg) {
    	try {
    		// Code 0 shows the loading overlay and code 1 hides it.
    		if (msg.what==0) {//打开Loading
    			LoadingTip(true,getString(R.string.SendIngRead));
    		}else if (msg.what==1) {
    			LoadingTip(false,"");
    		}else if (msg.what==2) {
    			// Code 2, the request helper's "500" result, closes the overlay and the chat.
    			LoadingTip(false,"");
    			IsClose = true;
    			finish();
    		}else if (msg.what==3) {
    			LoadingTip(false,"");
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putString("StyleID", "2");
    			bundle.putString("StyleString", ErrorMsg);
    			intent.putExtras(bundle);
    			intent.setClass(Chatting.this, Alert.class);
    			startActivity(intent);
    		}else if (msg.what==4) {
    			// The profile is written to the local cache only when no row exists, so later
    			// visits take StartThread's cached branch.
    			if(contactDb.hasMemberBasicChat(MemberNoTo)==0){
    				HashMap<String, Object> item = new HashMap<String,Object>();
    				item.put("MemberNo", MemberNoTo);
    				item.put("Content", JsonDataState.toString());
    				item.put("RecordTime", publicHelper.GetTime("yyyy-MM-dd HH:mm:ss"));
    				
    				contactDb.saveMemberBasicChat(item);
    			}
    			
    			// Age is the current year in GMT+8 minus birth_year; a birth_year 30 years before
    			// the current year gives 30, and an empty birth_year leaves Year2 at 0.
    			Time t = new Time("GMT+8");
				t.setToNow();
				int Year = t.year;
				
				int Year2 = 0;
				if (!JsonDataState.getString("birth_year").toString().trim().equals("")) {
					Year2 = Integer.valueOf(JsonDataState.getString("birth_year").toString().trim());
				}
				
				// getString on a missing key throws, which stops rendering at the catch with the
				// overlay still shown.
				TvNickName.setText(JsonDataState.getString("login_name").toString().trim());
				JsonArray.put("member_no", MemberNoTo);
				JsonArray.put("is_vip", JsonDataState.getString("vip_level").toString().trim());
				JsonArray.put("sex", JsonDataState.getString("sex").toString().trim());
				JsonArray.put("age", Year - Year2);
				JsonArray.put("height", JsonDataState.getString("height").toString().trim());
				JsonArray.put("province_name", JsonDataState.getString("province_name").toString().trim());
				
				String EarningName = "";
				// An empty or "null" earning_new gives an empty earning. Otherwise ArrayIncome
				// entries of the form "code|name" are scanned and the name of the first matching
				// code is used; with no match the key is left unset.
				if (JsonDataState.getString("earning_new").toString().trim().equals("")||String.valueOf(JsonDataState.getString("earning_new")).equals("null")) {
					JsonArray.put("earning", "");
				}else{
					String[] EarningItems = getResources().getStringArray(R.array.ArrayIncome);
					for (int j = 0; j < EarningItems.length; j++) {
						if(EarningItems[j].split("\\|")[0].toString().trim().equals(JsonDataState.getString("earning_new").toString().trim())){
							EarningName = EarningItems[j].split("\\|")[1].toString().trim();
							JsonArray.put("earning", EarningName);
							break;
						}
					}
				}
				
				JsonArray.put("default_photo", JsonDataState.getString("default_photo_full").toString().trim());
				
				// The partner's is_diamond_mess reaches the page only when the own sex value is
				// "1"; otherwise "0" is sent.
				if(userInfo.getSex().equals("1")){
					JsonArray.put("is_diamond_mess", JsonDataState.getString("is_diamond_mess").toString().trim());
					
				}else{
					JsonArray.put("is_diamond_mess", "0");
				}
				
				// is_send is "1" only when a contact-status row exists and its IsContact is not
				// "0".
				ArrayList<HashMap<String,Object>> IsSendlist = contactDb.queryContactStatus(userInfo.getMemberNo(),MemberNoTo);
				if(IsSendlist.size()==0){
					JsonArray.put("is_send", "0");
				}else{
					if(IsSendlist.get(0).get("IsContact").toString().equals("0")){
						JsonArray.put("is_send", "0");
					}else{
						JsonArray.put("is_send", "1");
					}
				}
				JsonArray.put("is_online", "0");
				
				
				// view_type follows the same rule as bridge action "1". For a certified partner it
				// is "1" when wx_see_type is "1", "2" when wx_see_type is "0" and q_status is "1",
				// and "0" otherwise; for others it is "0" with a qq_no and empty without one.
				if (JsonDataState.getString("is_real_certification").toString().trim().equals("1")) {
					if (JsonDataState.getString("wx_see_type").toString().trim().equals("1")) {
						JsonArray.put("view_type", "1");
					} else if (JsonDataState.getString("wx_see_type").toString().trim().equals("0")
							&& JsonDataState.getString("q_status").toString().trim().equals("1")) {
						JsonArray.put("view_type", "2");
					} else {
						JsonArray.put("view_type", "0");
					}
				} else {
					if (!JsonDataState.getString("qq_no").toString().trim().equals("")) {
						JsonArray.put("view_type", "0");
					} else {
						JsonArray.put("view_type", "");
					}
				}
				
				// The profile goes to the page before history loads, so JsonDataState is already
				// set when MdeleyMsg reads vip_level.
				webView.loadUrl("javascript:mInfo('"+EscapeJs(JsonArray.toString())+"')");
				//关闭Loading窗口
				LoadingTip(false,"");
    			
    			ReadHistoryMsg();
    		}else if (msg.what==5) {
    			//关闭Loading窗口
    			LoadingTip(false,"");
    			
    			// Code 5 shows the server's message, then removes the partner from the SDK
    			// contacts.
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putString("StyleID", "2");
    			bundle.putString("StyleString", ErrorMsg);
    			intent.putExtras(bundle);
    			intent.setClass(Chatting.this, Alert.class);
    			startActivity(intent);
    			
    			contactService.delContact(MemberNoTo.toLowerCase(Locale.getDefault()), "YOUR_APP_KEY", new IWxCallback() {
					public void onSuccess(Object... arg0) {
						// After the SDK removal the local first-contact row goes, and then only
						// the first matching entry in each of the two shared lists is removed,
						// with its adapter notified.
						contactDb.deleteFirstContact(userInfo.getMemberNo(), MemberNoTo);
						
		    			for (int i = 0; i < MessageBoxes.ListItems.size(); i++) {
		    				if(MessageBoxes.ListItems.get(i).get("MemberNo").toString().equals(MemberNoTo)){
		    					MessageBoxes.ListItems.remove(i);
		    					MessageBoxes.MbAdapter.notifyDataSetChanged();
		    					break;
		    				}
		    			}
		    			
		    			for (int i = 0; i < FirstContact.ListItems.size(); i++) {
		    				if(FirstContact.ListItems.get(i).get("MemberNo").toString().equals(MemberNoTo)){
		    					FirstContact.ListItems.remove(i);
		    					FirstContact.FcAdapter.notifyDataSetChanged();
		    					break;
		    				}
		    			}
					}
    		    	
		    		public void onProgress(int arg0) {
		    		}
		    		
		    		public void onError(int arg0, String arg1) {
		    		}
				});
    		}else if (msg.what==6) {//语音播放结束
    			// Code 6 comes from a playback completion listener and carries the message's is_me
    			// value and id.
    			Bundle bundle = msg.getData();
    			String IsMe = bundle.getString("IsMe");
    			String MsgID = bundle.getString("mMsgId");
    			// is_me "1" ends the animation on the right-side bubble; any other value ends it
    			// on the left.
    			if(IsMe.equals("1")){
					webView.loadUrl("javascript:end_play_voice_right('"+MsgID+"')");
				}else{
					webView.loadUrl("javascript:end_play_voice_left('"+MsgID+"')");
				}
    		}else if (msg.what==7) {
    			// Code 7 re-renders MsgList in mode 3, which marks the conversation read and shows
    			// the reply.
    			MdeleyMsg(3);
    		}else if (msg.what==8) {
    			// Code 8 (ReadQQ state "2") opens Alert with BuyMember attached and the server
    			// text.
    			LoadingTip(false,"");
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putString("StyleID", "2");
    			bundle.putString("StyleString", ErrorMsg);
    			bundle.putString("Parameter","String||ImagePath,String|查看QQ|ServerName,Int|40|PayFor");
    			intent.putExtra("StyleObject",BuyMember.class);
    			intent.putExtras(bundle);
    			intent.setClass(Chatting.this, Alert.class);
    			startActivity(intent);
    		}else if (msg.what==9) {
    			LoadingTip(false,"");
    			
    			// Code 9 saves a QQ record for the pair, shows the number and copies it to the
    			// clipboard.
    			contactDb.saveQqWxRecord(NoID, userInfo.getMemberNo(), MemberNoTo, JsonDataState.getString("login_name").toString().trim(), QQ ,Wx);
    			
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putString("StyleID", "21");
    			bundle.putString("StyleString", String.format(getString(R.string.QQCheck),QQ).toString()+ErrorMsg);
    			bundle.putString("Parameter", getString(R.string.OpenQq));
    			bundle.putString("Title", QQ);
    			intent.putExtras(bundle);
    			intent.setClass(Chatting.this, Alert.class);
    			startActivity(intent);
    			
    			ClipboardManager clipboard =(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
    			clipboard.setText(QQ);
    		}else if (msg.what==10) {
    			// Code 10, posted by StartThread on a cache miss, starts the loading animation and
    			// the profile request.
    			new LoadingTipThread().start();
    			new ReadDataThread().start();
    		}else if (msg.what==11) {
    			// Codes 11 and 13 show shortage prompts linked to BuyMember; 11 comes from ReadWx
    			// state "2" and 13 from ReadQQ state "5".
    			LoadingTip(false,"");
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putString("StyleID", "21");
    			bundle.putString("StyleString", String.format(getString(R.string.ZsShortOfTip),15));
    			bundle.putString("Parameter", getString(R.string.ZsMemberDredge));
    			bundle.putString("Title", "4");
    			intent.putExtra("StyleObject",BuyMember.class);
    			intent.putExtras(bundle);
    			intent.setClass(Chatting.this, Alert.class);
    			startActivity(intent);
    		}else if (msg.what==12) {
    			LoadingTip(false,"");
    			
    			// Code 12 copies Wx to the clipboard and shows it with the server text.
    			ClipboardManager clipboard =(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
    			clipboard.setText(Wx);
    			
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putString("StyleID", "21");
    			bundle.putString("StyleString", String.format(getString(R.string.WxCheck),Wx).toString()+ErrorMsg+getString(R.string.WxCheck1));
    			bundle.putString("Parameter", getString(R.string.OpenWx));
    			bundle.putString("Title", "5");
    			intent.putExtra("StyleObject",BuyMember.class);
    			intent.putExtras(bundle);
    			intent.setClass(Chatting.this, Alert.class);
    			startActivity(intent);
    		}else if (msg.what==13) {
    			LoadingTip(false,"");
    			Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putString("StyleID", "21");
    			bundle.putString("StyleString", String.format(getString(R.string.XbShortOfTip),40));
    			bundle.putString("Parameter", getString(R.string.XbMemberDredge));
    			bundle.putString("Title", "3");
    			intent.putExtra("StyleObject",BuyMember.class);
    			intent.putExtras(bundle);
    			intent.setClass(Chatting.this, Alert.class);
    			startActivity(intent);
    		}
    	}catch(Exception ex){
    		errorLogger.report(ex.toString().trim(), Chatting.this);
    	}
 }};
    
    /**
 	 * Loading动画线程
 	 */
    final class LoadingTipThread extends Thread {
		/**
		 * Posts code 0 from a new thread; the overlay is then shown on the UI thread by uiHandler.
		 */
		public void run() {
			try {
				Message msg = new Message();
				msg.what = 0;
				uiHandler.sendMessage(msg);// 执行动画
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(),Chatting.this);
			}
		}
    }
    
	/**
 	 * 读取QQ线程
 	 */
	final class ReadQqThread extends Thread {
		/**
		 * Runs the QQ request off the UI thread; ReadQQ posts its own result code.
		 */
		public void run() {
			try {
				ReadQQ();
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(),Chatting.this);
			}
			super.run();
		}
	}
	
	private void HiddenInput(){
		try {
			// A drag on the page hides the keyboard and the emoji panel; returning false lets the
			// WebView still scroll.
			webView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					v.performClick();
			        if(event.getAction()==MotionEvent.ACTION_MOVE){
			        	publicHelper.HiddenKeyboard(EtContect);
			        	ChatLayout.setVisibility(View.GONE);
			        }
					return false;
				}
			});
			
			// Focus on the input shows the keyboard and asks the page to scroll, and losing focus
			// restores the page; the emoji panel is hidden in both cases. Focus gain also
			// registers a keyboard listener through GetSoftKeyBoardHeight.
			EtContect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						webView.loadUrl("javascript:scrollers()");
						publicHelper.DisplayKeyboard(EtContect);
						ChatLayout.setVisibility(View.GONE);
						GetSoftKeyBoardHeight();
					}else{
						webView.loadUrl("javascript:back_css()");
						publicHelper.HiddenKeyboard(EtContect);
						ChatLayout.setVisibility(View.GONE);
					}
				}
			});
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
	}
    
	/**
     * 
     * @param n
     *            0、打开窗口加载消息；1、刷新消息；2、复制QQ；3、标记已读并显示回复消息
     */
	public void MdeleyMsg(int n){
		try {
			// Mode 0 starts empty; other modes keep the previous entries and append them again
			// after the new ones, so earlier bubbles stay findable by id.
			JSONArray Shown = n==0 ? new JSONArray() : MsgArray;
			MsgArray = new JSONArray();
			// Becomes "1" only if the batch holds at least one own message; mode 0 passes it to
			// the page as is_send.
			String IsMe = "0";
			String member_photo = "";
			String sex = "";
			JSONObject JsonContent = null;
			JSONObject JsonObj = null;
			
			for (int i = 0; i < MsgList.size(); i++) {
				// SDK profile of the author, used below when no cached profile supplies an avatar.
				IYWContact contact = contactService.getContactProfileInfo(MsgList.get(i).getAuthorUserId(), "YOUR_APP_KEY");
				
				JsonObj = new JSONObject();
				JsonObj.put("mMsgId", String.valueOf(MsgList.get(i).getMsgId()));
				
				String IsVip = "";
				// An author id equal to the conversation id marks a partner message: is_me "0",
				// the opposite sex value, the partner's VIP level, and isMY set to 1, which lifts
				// the send gate.
				if (MsgList.get(i).getAuthorId().toString().equals(MsgList.get(i).getConversationId().toString())) {
					JsonObj.put("is_me", "0");
					JsonObj.put("sex",userInfo.getSex().equals("1")?"2":"1");
					IsVip = JsonDataState.getString("vip_level").toString().trim();
					isMY = 1;
				}else {
					JsonObj.put("is_me", "1");
					JsonObj.put("sex",userInfo.getSex());
					IsVip = userInfo.getVipLevel();
					IsMe = "1";
				}
				
				// Display time, scraped from toString as in the send paths; member_photo is reused
				// here as the scratch variable.
				String[] Msg = MsgList.get(i).toString().split(",");
				for (int j = 0; j < Msg.length; j++) {
					if(Msg[j].indexOf("mTimeVisableString")>=0){
						member_photo = Msg[j];
						break;
					}
				}
				member_photo = member_photo.split("=")[1].replace("'", "");
				JsonObj.put("mTimeVisableString", member_photo.equals("null") ? "" : member_photo);
				
				// "已读" when the send state is received, otherwise "送达".
				if(MsgList.get(i).getHasSend()==YWMessageType.SendState.received){
					JsonObj.put("status", "已读");
				}else{
					JsonObj.put("status", "送达");
				}
				
				// Subtypes: 2 is audio (ly2), 8 is location (dlwz), 1 is image (ly3), 0 is text
				// (ly1) and 66 is custom JSON or text.
				int SubType = MsgList.get(i).getSubType();
				if(SubType==2){
					// Audio content becomes str1, which bridge action "3" later plays or
					// downloads.
					String MC = MsgList.get(i).getContent().toString().trim();
					String[] Msg2 = MsgList.get(i).toString().split(",");
					for (int j = 0; j < Msg2.length; j++) {
						if(Msg2[j].indexOf("mPlayTime")>=0){
							sex = Msg2[j];
							break;
						}
					}
					// Play length scraped from toString into the reused sex variable; for example
					// " mPlayTime=5" gives "5", shown as miao.
					sex = sex.split("=")[1].replace("'", "");
					
					String SendJson = "{\"str1\":\"" + MC + "\",\"vip\":\"" + IsVip + "\",\"is_money\":\"0\",\"mtype\":\"ly2\"}";
					JSONObject Json = new JSONObject(SendJson);
					JsonObj.put("mtype", "ly2");
					JsonObj.put("txtcontent", Json);
					JsonObj.put("miao", sex);
					
				}else if(SubType==8){
					String MC = MsgList.get(i).getContent().toString().trim();
					
					String Longitude = "";
					String Latitude = "";
					// Longitude and latitude are scraped from toString the same way and stored so
					// bridge action "4" can open the map.
					String[] Msg2 = MsgList.get(i).toString().split(",");
					for (int j = 0; j < Msg2.length; j++) {
						if(Msg2[j].indexOf("mLongitude")>=0){
							Longitude = Msg2[j];
							break;
						}
					}
					Longitude = Longitude.split("=")[1].replace("'", "");
					
					for (int j = 0; j < Msg2.length; j++) {
						if(Msg2[j].indexOf("mLatitude")>=0){
							Latitude = Msg2[j];
							break;
						}
					}
					Latitude = Latitude.split("=")[1].replace("'", "");
					
					String SendJson = "{\"str1\":\"" + MC + "\",\"longitude\":\"" + Longitude + "\",\"latitude\":\"" + Latitude + "\",\"vip\":\"" + IsVip + "\",\"is_money\":\"0\",\"mtype\":\"dlwz\"}";
					JSONObject Json = new JSONObject(SendJson);
					JsonObj.put("mtype", "dlwz");
					JsonObj.put("txtcontent", Json);
					JsonObj.put("miao", "");
					
				}else if(SubType==1){
					String LocalPath = "";
					String MC = MsgList.get(i).getContent().toString().trim();
					// Content under the application's root folder is a local image: it is decoded
					// at quarter size, re-encoded as JPEG at quality 50 and inlined as a data URI.
					if(MC.indexOf(application.GetRootFilePath())>=0){
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 4;
						Bitmap bitmap = BitmapFactory.decodeFile(MC, opts);
						if (bitmap != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos); 
							MC = "data:image/png;base64," + Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
						}
					}else if(MC.indexOf("http")>=0){
						// For a remote URL the "fileId=..." query part names the cache file; for
						// example "...&fileId=abc" gives the image cache folder plus "abc".
						String[] Msg2 = MC.split("&");
						String FileID = "";
						for (int j = 0; j < Msg2.length; j++) {
							if(Msg2[j].indexOf("fileId")>=0){
								FileID = Msg2[j];
								break;
							}
						}
						if(FileID!=""){
							FileID = FileID.split("=")[1].toString().trim();
							LocalPath = application.GetRootFilePath() + application.GetFilePath() + application.GetImageCache() + FileID;
						}
						
						// A cached copy is inlined; otherwise a download to that path starts and
						// this render keeps the URL.
						if(FileUtil.fileExists(LocalPath)){
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inSampleSize = 4;
							Bitmap bitmap = BitmapFactory.decodeFile(LocalPath, opts);
							if (bitmap != null) {
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos); 
								MC = "data:image/png;base64," + Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
							}
						}else{
							imageFiles.downloadImage(MC, LocalPath);
						}
					}
					// Base64.DEFAULT inserts line breaks, which would end the JSON string built
					// next, so they are removed.
					MC = MC.replace("\n", "");
					
					String SendJson2 = "{\"str1\":\"" + MC + "\",\"vip\":\"" + IsVip + "\",\"is_money\":\"0\",\"mtype\":\"ly3\"}";
					JSONObject Json2 = new JSONObject(SendJson2);
					JsonObj.put("mtype", "ly3");
					JsonObj.put("txtcontent", Json2);
					JsonObj.put("miao", "");
					
				}else if(SubType==0){
					String MC = MsgList.get(i).getMessageBody().getContent().toString().trim();
					// Text is HTML-escaped first, then every newline form becomes a break tag,
					// then emoji codes become HTML; JSONObject.quote escapes the result for the
					// JSON string.
					MC = EscapeHtml(MC).replace("/n", "\n").replace("\n", "<br />").replace("\\n", "<br />").replace("\r", "<br>");
					MC = publicHelper.ExChangeEmojiToHtml(MC);
					
					String SendJson2 = "{\"str1\":" + JSONObject.quote(MC) + ",\"vip\":\"" + IsVip + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
					JSONObject Json2 = new JSONObject(SendJson2);
					JsonObj.put("mtype", "ly1");
					JsonObj.put("txtcontent", Json2);
					JsonObj.put("miao", "");
					
				}else if(SubType==66){//自定义消息
					String MC = MsgList.get(i).getMessageBody().getContent().toString().trim();
					MC = MC.replace("/n", "\n").replace("\n", "<br />").replace("\r", "<br>").replace("\\n", "<br />");
					// Custom content holding "mtype" is parsed as JSON and rendered according to
					// that type.
					if(MC.indexOf("mtype")>=0){
						JSONObject JsonTxt = new JSONObject(MC);
						// ly1 text is rebuilt from str1 with escaping and emoji HTML, the same way
						// as plain text.
						if(JsonTxt.getString("mtype").toString().trim().equals("ly1")){
							MC = JsonTxt.getString("str1").toString().trim();
							MC = EscapeHtml(MC).replace("\n", "<br>").replace("\r", "<br>");
							MC = publicHelper.ExChangeEmojiToHtml(MC);
							
							String SendJson = "{\"str1\":" + JSONObject.quote(MC) + ",\"vip\":\"" + IsVip + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
							JsonContent = new JSONObject(SendJson);
						}else if(JsonTxt.getString("mtype").toString().trim().equals("zjlf")){
							MC = JsonTxt.getString("str1").toString().trim();
							
							String MemberNo = JsonTxt.getString("member_no").toString().trim();
							String Default_phot = JsonTxt.getString("default_photo").toString().trim();
							// zjlf keeps str1 and default_photo and upper-cases member_no.
							String SendJson = "{\"str1\":\"" + MC + "\",\"member_no\":\"" + MemberNo.toUpperCase(Locale.getDefault()) + "\",\"default_phot\":\"" + Default_phot + "\",\"is_money\":\"0\",\"mtype\":\"zjlf\"}";
							JsonContent = new JSONObject(SendJson);
						}else if(JsonTxt.getString("mtype").toString().trim().equals("sd")){
							// sd is rebuilt as a zs1 charm card from mess and trip, while the
							// entry's own mtype below stays "sd".
							String IsVip2 = IsVip;
							String STR1 = JsonTxt.getString("mess").toString().trim();
							String STR2 = JsonTxt.getString("trip").toString().trim();
							String SendJson = "{\"str1\":\"" + STR1 + "\",\"str2\":\"" + STR2 + "\",\"str3\":\"查看我的魅力\",\"url\":\"http://www2.chatapp.example/app/ml/my_ml.asp\",\"vip\":\"" + IsVip2 + "\",\"is_money\":\"0\",\"mtype\":\"zs1\"}";
							JsonContent = new JSONObject(SendJson);
						}else{
							// Any other type is shown as parsed, after its newlines become break
							// tags.
							MC = MC.replace("\n", "<br>").replace("\r", "<br>").replace("/n", "<br>");
							JsonContent = new JSONObject(MC);
						}
						
						// The entry's mtype always comes from the parsed content.
						JsonObj.put("mtype", JsonTxt.getString("mtype").toString().trim());
						JsonObj.put("txtcontent", JsonContent);
						JsonObj.put("miao", "");
					}else if(MsgList.get(i).getMessageBody().getSummary().equals("赞了一条动态")){
						// A like notice: backslashes become "/" before parsing, and the card text
						// depends on who wrote it.
						JSONObject JsonTxt = new JSONObject(MC.replace("\\", "/"));
						MC = JsonTxt.getString("content").toString().trim();
						
						String LoginName = JsonTxt.getString("login_name").toString().trim();
						String LoginName2 = JsonTxt.getString("login_name_to").toString().trim();
						// A partner-authored notice reads as liking login_name_to's post;
						// otherwise it reads as login_name liking yours.
						String content = MsgList.get(i).getAuthorId().toString().equals(MsgList.get(i).getConversationId().toString())?("赞了"+LoginName2+"的动态"):(LoginName+"赞了你的动态");
						String STR3 = "";
						// str3 is the first photo's pic_path, or empty when photos is empty.
						JSONArray JsonArray = (JSONArray) JsonTxt.get("photos");
						if(JsonArray.length()>0){
							JSONObject Json = (JSONObject) JsonArray.opt(0);
							STR3 = Json.getString("pic_path").toString().trim();
						}
						String SendJson = "{\"str1\":\"" + MC + "\",\"str2\":\"" + content + "\",\"str3\":\"" + STR3 + "\",\"vip\":\"" + IsVip + "\",\"sc_id\":\"" + "" + "\",\"login_name\":\"" + LoginName + "\",\"login_name_to\":\"" + LoginName2 + "\",\"is_money\":\"0\",\"mtype\":\"dz\"}";
						JsonContent = new JSONObject(SendJson);
						JsonObj.put("mtype", "dz");
						JsonObj.put("txtcontent", JsonContent);
						JsonObj.put("miao", "");
					}else{
						// Content holding the gift host name is a gift: the text after "?" is the
						// gift text and the part before it is the image.
						if(MC.indexOf("zhanghu.chatapp.example")>0){
							String Url = MC.split("\\?")[1].toString();
							MC = MC.split("\\?")[0].toString();
							
							String STR1 = "给你送"+Url+"<br>希望你喜欢";
							String SendJson = "{\"str1\":\"" + STR1 + "\",\"str2\":\"" + Url + "\",\"str3\":\"" + MC + "\",\"vip\":\"" + IsVip + "\",\"lw_id\":\"" + "" + "\",\"is_money\":\"0\",\"mtype\":\"lw\"}";
							JsonContent = new JSONObject(SendJson);
							JsonObj.put("mtype", "lw");
							JsonObj.put("txtcontent", JsonContent);
							JsonObj.put("miao", "");
						}else{
							// Other plain custom text is unescaped by the helper, HTML-escaped,
							// and its newlines become break tags.
							MC = EscapeHtml(publicHelper.UtoHunescape(MC));
							MC = MC.replace("\n", "<br>").replace("/n", "<br>").replace("\r", "<br>");
							
							String SendJson2 = "{\"str1\":" + JSONObject.quote(MC) + ",\"vip\":\"" + IsVip + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
							JsonContent = new JSONObject(SendJson2);
							JsonObj.put("mtype", JsonContent.getString("mtype").toString().trim());
							JsonObj.put("txtcontent", JsonContent);
							JsonObj.put("miao", "");
						}
					}
				}
				
				// Avatar: the author's cached profile is tried first, using the upper-cased id;
				// without a cached row the SDK avatar path is used. A cached row with an empty
				// photo leaves member_photo unset.
				ArrayList<HashMap<String, Object>> Jsonlist = contactDb.queryMemberBasicChat(MsgList.get(i).getAuthorUserId().toString().toUpperCase(Locale.getDefault()));
				if (Jsonlist!=null&&Jsonlist.size()>0) {
					JSONObject JsonState = new JSONObject(Jsonlist.get(0).get("Content").toString());
					if (!JsonState.get("default_photo_full").toString().equals("")) {
						JsonObj.put("member_photo", JsonState.get("default_photo_full").toString());
					}
				}else {
					if(!String.valueOf(contact.getAvatarPath()).equals("")){
						JsonObj.put("member_photo", String.valueOf(contact.getAvatarPath()));
					}
				}
				
				MsgArray.put(JsonObj);
			}
			
			// Mode 0 sends the whole list with is_send, so the page knows whether the user has
			// written in this chat.
			if(n==0){
				JSONObject Json = new JSONObject("{\"data\":" + MsgArray.toString() + ",\"is_send\" : "+IsMe+"}");
				webView.loadUrl("javascript:mChat('" + EscapeJs(Json.toString()) + "')");
			}else if(n==1){
				// Mode 1 sends only this batch, which the page adds as older history.
				JSONObject Json = new JSONObject("{\"data\":" + MsgArray.toString() + "}");
				webView.loadUrl("javascript:get_ajax_data('" + EscapeJs(Json.toString()) + "')");
			}else if(n==2){
				ToastUtil.show(this, getString(R.string.CopyQQSuccessful), Gravity.CENTER, 0, 0);
				
				new JSONObject(MsgArray.getString(MsgArray.length()-1));
			}else if(n==3){
				// Mode 3 rebuilds the contact and conversation from the partner id before marking
				// them read.
				contact = contactService.getContactProfileInfo(MemberNoTo.toLowerCase(Locale.getDefault()), "YOUR_APP_KEY");
				conversation = conversationCreater.createConversationIfNotExist(contact);	
				conversationService.markReaded(conversation);
				// Only the batch's last built entry is checked for zjlf, which suppresses the
				// reply bubble.
				if(JsonObj!=null&&!JsonObj.get("mtype").equals("zjlf")){
					// Shown has not been appended yet, so the last element here is the newest
					// entry of this batch.
					JSONObject Json = new JSONObject(MsgArray.getString(MsgArray.length()-1));
					webView.loadUrl("javascript:get_reply_msg('" + EscapeJs(Json.toString()) + "')");
				}
			}
			// 已显示的消息留在列表中，播放语音、打开位置时仍能按编号找到
			for (int i = 0; i < Shown.length(); i++) {
				// Appended after the page call, so these entries are not sent to the page again.
				MsgArray.put(Shown.get(i));
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
	}
	
	/**
     * 开始录音
     */
    private void StartRecording(String AbsolutePath) {
    	try {
    		// Each recording gets a new recorder writing to the given path, and amplitude polling
    		// starts POLL_INTERVAL ms later.
    		mSensor = new VoiceRecorder();
    		mSensor.start(AbsolutePath);
    		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}catch (Exception e) {
			errorLogger.report(e.toString(), this);
		}
    }
    
    /**
     * 停止录音
     */
    private void StopRecording() {
    	try {
    		// Pending tasks are removed first so no poll touches the recorder after it stops.
    		mHandler.removeCallbacks(mSleepTask);
    		mHandler.removeCallbacks(mPollTask);
    		// With no recording ever started mSensor is null; the call then throws and the catch
    		// reports it.
    		mSensor.stop();
    		
    		// Puts the volume image back to its lowest level for the next recording.
    		volume.setImageResource(R.drawable.amp1);
		}catch (Exception e) {
			errorLogger.report(e.toString(), this);
		}
    }
    
    private void updateDisplay(double signalEMA) {
    	// The amplitude is truncated to int, and each pair of values picks one image; for example
    	// 5.7 gives 5 and amp3, and 12 or more gives amp7.
    	switch ((int) signalEMA) {
    	case 0:
    	case 1:
    		volume.setImageResource(R.drawable.amp1);
    		break;
    	case 2:
    	case 3:
    		volume.setImageResource(R.drawable.amp2);
    		
    		break;
    	case 4:
    	case 5:
    		volume.setImageResource(R.drawable.amp3);
    		break;
    	case 6:
    	case 7:
    		volume.setImageResource(R.drawable.amp4);
    		break;
    	case 8:
    	case 9:
    		volume.setImageResource(R.drawable.amp5);
    		break;
    	case 10:
    	case 11:
    		volume.setImageResource(R.drawable.amp6);
    		break;
    	default:
    		volume.setImageResource(R.drawable.amp7);
    		break;
    	}
    }
    
    ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			// Records the page and redraws every dot so the new page's dot is highlighted.
			mPageIndxe = position;
			ShowCircle(mViewList.size());
		}
		
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		public void onPageScrollStateChanged(int arg0) {
		}
	};
    
	/**
	 * 初始化表情列表数据
	 * 
	 * @param position
	 */
	private void AddView(final int position) {
		// Inflates the grid for one page; a tap on an emoji cell inserts it, and a tap on the
		// final cell deletes backwards.
		View gridview = LayoutInflater.from(this).inflate(R.layout.emotion_gridview, null, false);
		GridView emojiGrid = (GridView) gridview.findViewById(R.id.emoji_grid);
		emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int arg2, long arg3) {
				try {
					ImageView iv = (ImageView) view.findViewById(R.id.emotion);
					// Every index below size-1 is an emoji; index size-1 is the
					// "delete_emotion_btn" entry.
					if (arg2 < mTotalEmotionList.get(position).size() - 1) {
						if (iv != null) {
							Drawable drawable = iv.getDrawable();
							if (drawable instanceof BitmapDrawable) {
								Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
								String emotionName = (String) mTotalEmotionList.get(position).get(arg2);
								
								BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bitmap);
								// Sizes the inline image to the pl_emoji dimension; with a zero
								// size the bounds are left unset.
								int resHeight = getResources().getDimensionPixelSize(R.dimen.pl_emoji);
								if(resHeight > 0) {
									bmpDraw.setBounds(0, 0, resHeight, resHeight);
								}

								ImageSpan span = new ImageSpan(bmpDraw);
								// The text stores "[name]" under the image span, so the sent text
								// carries the bracketed name that ExChangeEmojiToHtml processes
								// when rendering.
								SpannableString spannableString = new SpannableString("[" + emotionName + "]");
								spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								
								// Inserts at the cursor, replacing nothing.
								Editable editable = EtContect.getEditableText();
								editable.insert(EtContect.getSelectionStart(), spannableString);
							}
						}
					} else {
						// Deleting right after "]" removes back to the last "[" before it,
						// otherwise one character; for "hi[emoji_3]" with the cursor at 11, "[" is
						// found at 2 and "hi" remains.
						int selection = EtContect.getSelectionStart();
						String text = EtContect.getText().toString();
						// At position 0 there is nothing to delete.
						if (selection > 0) {
							String text2 = text.substring(selection - 1, selection);
							if ("]".equals(text2)) {
								int start = text.lastIndexOf("[", selection - 1);
								EtContect.getText().delete(start, selection);
							} else {
								EtContect.getText().delete(selection - 1, selection);
							}
						}
					}
				} catch (Exception e) {
					errorLogger.report(e.toString().trim(), Chatting.this);
				}
			}
		});
		emojiGrid.setAdapter(new EmojiAdapter(this, mTotalEmotionList.get(position), mWidth));
		mViewList.add(gridview);
	}
	
	/**
	 * 页面切换显示的小圆点
	 * 
	 * @param count
	 */
	private void ShowCircle(int count) {
		try {
			// Redraws every dot: 5 dp squares with 5 dp side margins, highlighted only at
			// mPageIndxe.
			EmojiLayout.removeAllViews();
			
			for (int i = 0; i < count; i++) {
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(new LinearLayout.LayoutParams(PublicFun.Dp2Px(this, 5), PublicFun.Dp2Px(this, 5)));
				LinearLayout linear = new LinearLayout(this);
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		        int px = PublicFun.Dp2Px(this, 5);       
		        linearParams.setMargins(px,0,px,0);    
				linear.setLayoutParams(linearParams);
				
		        linear.addView(iv);
		        if (mPageIndxe == i) {
					iv.setImageResource(R.drawable.circle_d);
				} else {
					iv.setImageResource(R.drawable.circle_n);
				}
		        EmojiLayout.addView(linear);
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
	}
	
	private List<List<String>> getEmojiList() {
        List<String> emojiList = new ArrayList<String>();
        // The ranges below list 0 to 373 exactly once each in a fixed display order, giving 374
        // names.
        for (int i = 85; i <= 88; i++) {
			emojiList.add("emoji_" + i);
		}
        
        for (int i = 340; i <= 363; i++) {
			emojiList.add("emoji_" + i);
		}
        
        for (int i = 94; i <= 101; i++) {
			emojiList.add("emoji_" + i);
		}
        
        for (int i = 115; i <= 117; i++) {
			emojiList.add("emoji_" + i);
		}
        
        for (int i = 364; i <= 373; i++) {
			emojiList.add("emoji_" + i);
		}
        
        for (int i = 12; i <= 17; i++) {
			emojiList.add("emoji_" + i);
		}
        
        for (int i = 0; i <= 11; i++) {
			emojiList.add("emoji_" + i);
		}
        
        for (int i = 18; i <= 84; i++) {
			emojiList.add("emoji_" + i);
		}
        
        for (int i = 89; i <= 93; i++) {
			emojiList.add("emoji_" + i);
		}
        
        for (int i = 102; i <= 114; i++) {
			emojiList.add("emoji_" + i);
		}
        
        for (int i = 118; i <= 339; i++) {
			emojiList.add("emoji_" + i);
		}
        
        List<List<String>> lists = new ArrayList<List<String>>();
        int FaceSum = 0;
        // Page count rounds up: 374 names give 18 full pages plus one of 14, so 19 pages.
        if(emojiList.size() % 20 == 0){
        	FaceSum = emojiList.size() / 20;
        }else{
        	FaceSum = emojiList.size() / 20 + 1;
        }
        for (int i = 0; i < FaceSum; i++) {
        	int tempCount = i * 20;
        	List<String> itemList = new ArrayList<String>();
        	itemList.clear();
        	// Pages before the last take 20 names; the last takes the rest up to the end of the
        	// list.
        	itemList.addAll(emojiList.subList(tempCount, i < FaceSum - 1 ? tempCount + 20 : i == FaceSum - 1 ? emojiList.size() : 0));
        	// Every page ends with the delete entry, so a full page has 21 cells.
        	itemList.add("delete_emotion_btn");
        	lists.add(itemList);
		}
        return lists;
    }
	
	/**
	 * 发送图片信息
	 * @param AddedPath
	 */
	private void SendImageMes(ArrayList<String> AddedPath){
		try {
			// Loops over the argument's size but reads this.AddedPath; both callers pass that same
			// field.
			for (int i = 0; i < AddedPath.size(); i++) {
				// The type is normalised by its ending to jpg, jpeg or png; other non-empty types
				// pass unchanged and empty ones are skipped.
				String ImageType = ImageUtils.getImageType(this.AddedPath.get(i).toString().toLowerCase(Locale.getDefault()));
				if(ImageType.endsWith("jpg")){
					ImageType = "jpg";
				}else if(ImageType.endsWith("jpeg")){
					ImageType = "jpeg";
				}else if(ImageType.endsWith("png")){
					ImageType = "png";
				}
				
				if(ImageType.equals("")){
					continue;
				}
	    		
	    		// Each image updates the first-contact row with "[图片]" and expand value "1" and
	    		// re-decides IsSend.
	    		JudgeFristContact("[图片]", String.valueOf(1));
	    		if(IsSend){
	    			// A quarter-size decode at JPEG quality 20 gives a light data URI for the page
	    			// bubble; the SDK message uses the original file.
	    			BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 4;
					Bitmap bitmap = BitmapFactory.decodeFile(this.AddedPath.get(i).toString(), opts);
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos); 
					// The data URI's line breaks are removed later, before parsing.
					String MC = "data:image/png;base64," + Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
					SendJsonResult = "{\"str1\":\"" + MC + "\",\"vip\":\"" + userInfo.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly3\"}";
					
					String path = this.AddedPath.get(i).toString();
					String localImageOriginalPath = this.AddedPath.get(i).toString();
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					int imageOrigalSize = bitmap.getRowBytes()*bitmap.getWidth();
					
					// The original path serves as both the send path and the local original, with
					// BIG_IMAGE resolution.
					final YWMessage message = YWMessageChannel.createImageMessage(path,
							  localImageOriginalPath, width, height, imageOrigalSize, ImageType, YWEnum.SendImageResolutionType.BIG_IMAGE);
					message.getMessageBody().setSummary("[图片]");
					
					SendJsonResult = SendJsonResult.replace("\n", "");
					JSONObject JsonContent = new JSONObject(SendJsonResult);
					JSONObject JsonObj = new JSONObject();
					JsonObj.put("mMsgId", String.valueOf(message.getMsgId()));
					JsonObj.put("is_me", "1");
					
					String MsgTime = "";
					String[] Msg = message.toString().split(",");
					for (int j = 0; j < Msg.length; j++) {
						if(Msg[j].indexOf("mTimeVisableString")>=0){
							MsgTime = Msg[j];
							break;
						}
					}
					// Display time scraped from toString as in the other send paths.
					MsgTime = MsgTime.split("=")[1].replace("'", "");
					JsonObj.put("mTimeVisableString", MsgTime.equals("null")?"":MsgTime);
					JsonObj.put("status", "送达");
					JsonObj.put("mtype", "ly3");
					JsonObj.put("txtcontent", JsonContent);
					JsonObj.put("miao", "");
					JsonObj.put("member_photo", userInfo.getFullHeadImg());
					JsonObj.put("sex", userInfo.getSex());
					
					// Shown through get_send before sending; failure or success is flagged later
					// by the same local id.
					MsgArray.put(JsonObj);
					JsonContent = new JSONObject(MsgArray.getString(MsgArray.length()-1));
					webView.loadUrl("javascript:get_send('"+EscapeJs(JsonContent.toString())+"')");
					
					//发送图片消息
					conversation.getMessageSender().sendMessage(message, 2 * 60 * 1000, new IWxCallback() {
						public void onSuccess(Object... arg0) {
							if (arg0[0] != null) {
								UpdateFirstContactMessageBoxes((YWMessage)arg0[0], message);
							}
						}

						public void onProgress(int arg0) {
							// Prints upload progress as a percentage to standard output.
							System.out.println("单聊中的图片上传进度==============================>   "+String.valueOf(arg0)+"%  ");
						}
						
						public void onError(int arg0, String arg1) {
							// Any send error flags this image bubble by its local id.
							webView.loadUrl("javascript:send_fail_notice('"+String.valueOf(message.getMsgId())+"')");
						}
					});
	    		}
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 刷新首页消息框操作
	 */
	private void UpdateFirstContactMessageBoxes(YWMessage arg0, YWMessage mesage){
		try {
			// Removes the first entry for this partner from the shared FirstContact list and
			// notifies its adapter.
			if(FirstContact.ListItems!=null&&FirstContact.ListItems.size()>0){
				int j = -1;
				for (int i = 0; i < FirstContact.ListItems.size(); i++) {
					if(!FirstContact.ListItems.get(i).get("MemberNo").toString().equals(MemberNoTo)){
						continue;
					}
					
					j = i;
					break;
				}
				if(j>=0){
					FirstContact.ListItems.remove(j);
					FirstContact.FcAdapter.notifyDataSetChanged();
				}
			}
			
			// Hands the message returned by the SDK to the helper that updates the message list.
			publicHelper.UpdateMessageBoxes(arg0, MemberNoTo, Chatting.this);
			// The page is told with the locally created message's id, which is the id it received
			// through get_send.
			webView.loadUrl("javascript:send_success('"+String.valueOf(mesage.getMsgId())+"')");
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
	}
	
    //================================================================================================================================================
    
    /**
 	 * 查看验证QQ
 	 */
    private void ReadQQ(){
		try {
			Message msg = new Message();
			
			// Runs on ReadQqThread. "0" posts 1 and "500" posts 2; state "0" posts 3, "2" posts 8,
			// "5" posts 13, and any other code stores qq_no and noid and posts 9.
			String url = urlParams.JNIGetQq();
			ArrayList<NameValuePair> QqVlaue = new ArrayList<NameValuePair>();
			QqVlaue.add(new BasicNameValuePair("member_no", userInfo.getMemberNo()));
			QqVlaue.add(new BasicNameValuePair("member_no_to", MemberNoTo));
			// Signed with the own member number, unlike ReadData, which signs the partner's.
			QqVlaue.add(new BasicNameValuePair("str",RequestSigner.sign(userInfo.getMemberNo())));
			String QqResult = httpClient.request(QqVlaue,url, "UTF-8");
			if(QqResult.equals("0")){
				msg.what = 1;
			}else if(QqResult.equals("500")){
				msg.what = 2;
			}else{
				JSONObject json = new JSONObject(QqResult);
				JSONObject state = (JSONObject) json.get("state");
				String StateCode = state.getString("code").toString().trim();
				String StateMsg = state.getString("msg").toString().trim();
				
				if(StateCode.equals("0")){
					ErrorMsg = StateMsg;
					msg.what = 3;
				}else if (StateCode.equals("2")) {
					ErrorMsg = StateMsg;
					msg.what = 8;
				}else if (StateCode.equals("5")) {
					ErrorMsg = StateMsg;
					msg.what = 13;
				} else {
					ErrorMsg = StateMsg;
					JSONObject data = (JSONObject) json.get("data");
					// QQ and NoID are written on this thread and read by uiHandler case 9 after
					// the post.
					QQ = String.valueOf(data.getString("qq_no").toString().trim());
					NoID = String.valueOf(data.getString("noid").toString().trim());
					
					msg.what = 9;
				}
			}
			uiHandler.sendMessage(msg);
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
    }
    
    /**
	 * 查看微信
	 */
	final class ReadWxThread extends Thread {
		/**
		 * Runs the Wx request off the UI thread; ReadWx posts its own result code.
		 */
		public void run() {
			try {
				ReadWx();
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(),Chatting.this);
			}
			super.run();
		}
	}
	
    /**
     * Same status mapping as ReadQQ except that state "2" posts 11 without setting ErrorMsg, and
     * any other code reads Wx from the state's "msn" and posts 12.
     */
    private void ReadWx(){
		try {
			Message msg = new Message();
			
			String url = urlParams.JNIGetWx();
			ArrayList<NameValuePair> QqVlaue = new ArrayList<NameValuePair>();
			QqVlaue.add(new BasicNameValuePair("member_no_from", userInfo.getMemberNo()));
			QqVlaue.add(new BasicNameValuePair("member_no_to", MemberNoTo));
			// MDC_type and is_vip_free are fixed values sent with every request.
			QqVlaue.add(new BasicNameValuePair("MDC_type", "3"));
			QqVlaue.add(new BasicNameValuePair("is_vip_free", "1"));
			QqVlaue.add(new BasicNameValuePair("str",RequestSigner.sign(userInfo.getMemberNo())));
			String QqResult = httpClient.request(QqVlaue,url, "UTF-8");
			if(QqResult.equals("0")){
				msg.what = 1;
			}else if(QqResult.equals("500")){
				msg.what = 2;
			}else{
				JSONObject json = new JSONObject(QqResult);
				JSONObject state = (JSONObject) json.get("state");
				String StateCode = state.getString("code").toString().trim();
				String StateMsg = state.getString("msg").toString().trim();
				if(StateCode.equals("0")){
					ErrorMsg = StateMsg;
					msg.what = 3;
				} else if (StateCode.equals("2")) {
					msg.what = 11;
				} else {
					ErrorMsg = StateMsg;
					Wx = state.getString("msn").toString().trim();
					msg.what = 12;
				}
			}
			uiHandler.sendMessage(msg);
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
    }
    //================================================================================================================================================
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	try {
    		// Only successful results are handled: 100 is the album pick, 101 a location, 103 a
    		// gift and 104 a camera shot.
    		if (resultCode == RESULT_OK) {
    			//相册多选图片

				//添加图片的列表数据
    			if (requestCode == 100) {
	    			// Set on the field first because SendImageMes reads this.AddedPath by index.
	    			AddedPath = data.getExtras().getStringArrayList("addedPath");
	    			
	    			SendImageMes(AddedPath);
	    			
	    		}else if (requestCode == 101) {//地理位置信息
	    			// Records "[位置]" with expand value "8" and decides IsSend before anything is
	    			// built.
	    			JudgeFristContact("[位置]", String.valueOf(8));
		    		if(IsSend){
		    			String Position = data.getExtras().getString("Position");
						String Lng = data.getExtras().getString("Lng");
						String Lat = data.getExtras().getString("Lat");
						
						// Page copy for the location bubble; longitude and latitude are kept so
						// bridge action "4" can reopen the map.
						SendJsonResult = "{\"str1\":\"" + Position + "\",\"longitude\":\"" + Lng + "\",\"latitude\":\"" + Lat + "\",\"VIP\":\"" + userInfo.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"dlwz\"}";
	    				// Lat and Lng must parse as numbers; a missing extra makes Double.valueOf
	    				// throw into the catch.
	    				final YWMessage message = YWMessageChannel.createGeoMessage(Double.valueOf(Lat), Double.valueOf(Lng), Position);
	    				message.getMessageBody().setSummary("[位置]");
	    				
	    				JSONObject JsonContent = new JSONObject(SendJsonResult);
						JSONObject JsonObj = new JSONObject();
						JsonObj.put("mMsgId", String.valueOf(message.getMsgId()));
						JsonObj.put("is_me", "1");
	    				
						String MsgTime = "";
						String[] Msg = message.toString().split(",");
						for (int j = 0; j < Msg.length; j++) {
							if(Msg[j].indexOf("mTimeVisableString")>=0){
								MsgTime = Msg[j];
								break;
							}
						}
						MsgTime = MsgTime.split("=")[1].replace("'", "");
						JsonObj.put("mTimeVisableString", MsgTime.equals("null") ? "" : MsgTime);
						JsonObj.put("status", "送达");
						JsonObj.put("mtype", "dlwz");
						JsonObj.put("txtcontent", JsonContent);
						JsonObj.put("miao", "");
						JsonObj.put("member_photo", userInfo.getFullHeadImg());
						JsonObj.put("sex", userInfo.getSex());
						
						// Shown through get_send before sending, like the other send paths.
						MsgArray.put(JsonObj);
						JsonContent = new JSONObject(MsgArray.getString(MsgArray.length()-1));
						webView.loadUrl("javascript:get_send('"+EscapeJs(JsonContent.toString())+"')");
						
						//发送位置消息
						conversation.getMessageSender().sendMessage(message, 2 * 60 * 1000, new IWxCallback() {
							public void onSuccess(Object... arg0) {	
								if (arg0[0] != null) {
									UpdateFirstContactMessageBoxes((YWMessage)arg0[0], message);
								}
							}

							public void onProgress(int arg0) {
							}
			    			
							public void onError(int arg0, String arg1) {
								webView.loadUrl("javascript:send_fail_notice('"+String.valueOf(message.getMsgId())+"')");
							}
						});
		    		}
	    		}else if (requestCode == 103) {//赠送礼物 
	    			// Records "[赠送礼物]" with expand value "66" and decides IsSend.
	    			JudgeFristContact("[赠送礼物]", String.valueOf(66));
	    			if(IsSend){
						// The gift JSON becomes the custom message body; this path sends no
						// get_send call, so the bubble is not shown before the send.
						SendJsonResult = "{\"str1\":\"" + data.getExtras().getString("Content") + "\",\"str2\":\"" + data.getExtras().getString("Title") + "\",\"str3\":\"" + data.getExtras().getString("ImagePath") + "\",\"VIP\":\"" + userInfo.getVipLevel() + "\",\"lw_id\":\"" + data.getExtras().getString("LwID") + "\",\"is_money\":\"0\",\"mtype\":\"lw\"}";
						
						final YWMessageBody body = new YWMessageBody();
						body.setContent(SendJsonResult);
						body.setSummary(data.getExtras().getString("Content"));
						
						final YWMessage message = YWMessageChannel.createCustomMessage(body);
						//发送礼物消息
						conversation.getMessageSender().sendMessage(message, 2 * 60 * 1000, new IWxCallback() {
							public void onSuccess(Object... arg0) {
								if (arg0[0] != null) {
									UpdateFirstContactMessageBoxes((YWMessage)arg0[0], message);
								}
							}

							public void onProgress(int arg0) {
							}
							
							public void onError(int arg0, String arg1) {
								webView.loadUrl("javascript:send_fail_notice('"+String.valueOf(message.getMsgId())+"')");
							}
						});
	    			}
	    		}else if (requestCode == 104) {//拍照
	    			// Camera results are sent as a one-image list through the same SendImageMes
	    			// path.
	    			AddedPath = new ArrayList<String>();
	    			
	    			// A half-size decode followed by a scale to half of the decoded size; for
	    			// example a 4000×3000 shot decodes to 2000×1500 and is scaled to 1000×750.
	    			BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;
					Bitmap tmp = BitmapFactory.decodeFile(CameraPath, opts);
					Bitmap sbitmap = ImageUtils.scaleBitmap(tmp, tmp.getWidth()/opts.inSampleSize, tmp.getHeight()/opts.inSampleSize);
					
					String SavePath = CameraPath;
					FileUtil.prepareFile(SavePath);
					File saveFile = new File(SavePath);
					// The reduced JPEG at quality 80 overwrites the captured file at CameraPath.
					FileOutputStream fos = new FileOutputStream(saveFile);
					sbitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					
					CameraPath = SavePath;
					AddedPath.add(CameraPath);
					
					SendImageMes(AddedPath);
				}
	    	}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
    }
    
    final class SayHiThread extends Thread {
		public void run() {
			// Sends the greeting request off the UI thread and ignores its result.
			try {
				String url = urlParams.JNIGetSayHi();
				ArrayList<NameValuePair> SayHiVlaue = new ArrayList<NameValuePair>();
				SayHiVlaue.add(new BasicNameValuePair("member_no_from", userInfo.getMemberNo()));
				SayHiVlaue.add(new BasicNameValuePair("member_no_to", MemberNoTo));
				SayHiVlaue.add(new BasicNameValuePair("sex", userInfo.getSex()));
				SayHiVlaue.add(new BasicNameValuePair("vip_level", userInfo.getVipLevel()));
				SayHiVlaue.add(new BasicNameValuePair("name_from", publicHelper.HtoUunescape(userInfo.getNickName())));
				SayHiVlaue.add(new BasicNameValuePair("str",RequestSigner.sign(userInfo.getMemberNo())));
				httpClient.request(SayHiVlaue,url, "UTF-8");
				
				// 页面和列表只在界面线程上更新
				runOnUiThread(new Runnable() {
					// Re-renders the current MsgList in mode 3 and removes the partner's entry
					// from the shared FirstContact list.
					public void run() {
						try {
							MdeleyMsg(3);
				
							if(FirstContact.ListItems!=null&&FirstContact.ListItems.size()>0){
								int j = -1;
								for (int i = 0; i < FirstContact.ListItems.size(); i++) {
									if(!FirstContact.ListItems.get(i).get("MemberNo").toString().equals(MemberNoTo)){
										continue;
									}
						
									j = i;
									break;
								}
								if(j>=0){
									FirstContact.ListItems.remove(j);
									FirstContact.FcAdapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							errorLogger.report(e.toString().trim(),Chatting.this);
						}
					}
				});
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(),Chatting.this);
			}
			super.run();
		}
	}
    //================================================================================================================================================

	/**
 	 * 开启读取数据线程
 	 */
    final class ReadDataThread extends Thread {
		/**
		 * Runs the profile request off the UI thread; ReadData posts its own result code.
		 */
		public void run() {
			try {
				ReadData();
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(),Chatting.this);
			}
			super.run();
		}
    }
    
    /**
     * Bridge object the page calls as myjs.runOnAndroidJavaScript(n, id); n picks the action and
     * id carries a message id or a payload string. Calls arrive on the WebView's JavaScript
     * thread, so UI work is either routed through uiHandler or runOnUiThread or done by starting
     * activities.
     */
    public class RunJavaScript{
		@SuppressLint("UseValueOf")
		@JavascriptInterface
        public void runOnAndroidJavaScript(final String n, final String id){
			try {
				// Action "1" chooses Wx only for a certified partner whose wx_see_type is "1",
				// matching view_type "1"; every other case reads QQ.
				if(n.equals("1")){
					int n2 = 2;
					if (JsonDataState.getString("is_real_certification").toString().trim().equals("1")) {
						if (JsonDataState.getString("wx_see_type").toString().trim().equals("1")) {//查看微信
							n2 = 1;
						} else if (JsonDataState.getString("wx_see_type").toString().trim().equals("0") && JsonDataState.getString("q_status").toString().trim().equals("1")) {//查看QQ
							n2 = 2;
						} else {//都不满足
							n2 = 2;
						}
					} else {//未认证
						n2 = 2;
					}
					
					if(n2==1){
						new LoadingTipThread().start();
    	    			new ReadWxThread().start();
					}else{
						new LoadingTipThread().start();
		    			new ReadQqThread().start();
					}
				}else if(n.equals("2")){
					// Action "2" opens a diamond letter when balance minus cost is not negative;
					// for example 10 diamonds and a cost of 3 leave 7. Otherwise it opens the
					// purchase page. Non-numeric values throw into the catch.
					int surplus = Integer.valueOf(userInfo.getDiamond()) - Integer.valueOf(userInfo.getNeedDiamondsLetter());
					if(surplus>=0){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("StyleID", "11");
						if(JsonDataState.getString("is_diamond_mess").toString().trim().equals("1")){
							bundle.putString("Parameter", "file:///android_asset/zuanshixin1.html");
						}else{
							bundle.putString("Parameter", "file:///android_asset/zuanshixin.html");
						}
						// Alert receives member number, login name, photo, sex and "0", joined
						// with "|".
						bundle.putString("StyleString", MemberNoTo+"|"+JsonDataState.getString("login_name").toString().trim()+"|"+JsonDataState.getString("default_photo_full").toString().trim()+"|"+JsonDataState.getString("sex").toString().trim()+"|"+"0");
						intent.putExtras(bundle);
						intent.setClass(Chatting.this, Alert.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("StyleID", "13");
						bundle.putString("Parameter", "file:///android_asset/goumaizuanshi.html");
						bundle.putString("StyleString", MemberNoTo+"|"+JsonDataState.getString("login_name").toString().trim()+"|"+"0");
						intent.putExtras(bundle);
						intent.setClass(Chatting.this, Alert.class);
						startActivity(intent);
					}
				}else if(n.equals("3")||n.equals("3-1")){
					String filePath = "";
					// Actions "3" and "3-1" play a voice message: the current clip stops first,
					// then the bubble is found by id in MsgArray.
					if (Mplayer.isPlaying()) {
						Mplayer.stop();
					}
					
					for (int i = 0; i < MsgArray.length(); i++) {
						JSONObject Json = (JSONObject) MsgArray.getJSONObject(i);
						if (Json.get("mMsgId").toString().equals(id)) {
							// Stored in the field because the completion listener reads it after
							// this call has returned.
							IsMe = Json.get("is_me").toString();
							
							JSONObject JJson = new JSONObject(Json.get("txtcontent").toString());
							filePath = JJson.get("str1").toString();
							break;
						}
					}
					
					if(!filePath.equals("")){
						String httpUrl = filePath;
						// A remote str1 is mapped to the audio folder plus MD5 of the URL plus
						// ".amr", the same name the voice send path pairs with the local
						// recording.
						if(filePath!=null&&filePath.indexOf("http")>=0){
							filePath = application.GetRootFilePath() + application.GetFilePath() + application.GetAudioFilePath() + PublicFun.MD5(filePath) + ".amr";
						}
						
						// A local copy plays at once; otherwise the URL is downloaded to that path
						// and played when the download succeeds.
						if(FileUtil.fileExists(filePath)){
							Mplayer.reset();
							Mplayer.setDataSource(filePath);
							Mplayer.prepare();
							Mplayer.start();
							// On completion code 6 goes to uiHandler with is_me and the id, so the
							// page can end the bubble's animation.
							Mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			    				public void onCompletion(MediaPlayer mp) {
			    					Message msg = new Message();
			    					Bundle bundle = new Bundle();
			    	                bundle.putString("IsMe", IsMe);
			    	                bundle.putString("mMsgId", id);
			    	                msg.setData(bundle);
									msg.what = 6;
									uiHandler.sendMessage(msg);
									mp.stop();
			    				}
			    			});
						}else{
							HttpUtils http = new HttpUtils();
							http.download(httpUrl, filePath, false, false, new RequestCallBack<File>() {
								public void onSuccess(ResponseInfo<File> responseInfo) {
									try {
										Mplayer.reset();
										Mplayer.setDataSource(responseInfo.result.getPath().toString());
										Mplayer.prepare();
										Mplayer.start();
										Mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						    				public void onCompletion(MediaPlayer mp) {
						    					Message msg = new Message();
						    					Bundle bundle = new Bundle();
						    	                bundle.putString("IsMe", IsMe);
						    	                bundle.putString("mMsgId", id);
						    	                msg.setData(bundle);
												msg.what = 6;
												uiHandler.sendMessage(msg);
												mp.stop();
						    				}
						    			});
									} catch (Exception e) {
										errorLogger.report(e.toString().trim(),Chatting.this);
									}
								}
								
								public void onFailure(HttpException error, String msg) {
									errorLogger.report("音频下载失败", Chatting.this);
								}
							});
						}
					}else{
						// An id with no matching entry, or an empty str1, only stops playback.
						Mplayer.stop();
					}
				}else if(n.equals("3-2")){
					// Action "3-2" stops playback.
					Mplayer.stop();
				}else if(n.equals("4")){
					// Action "4" opens a location bubble; there is no break, so the last entry
					// with that id wins.
					for (int i = 0; i < MsgArray.length(); i++) {
						if (MsgArray.getJSONObject(i).get("mMsgId").toString().equals(id)) {
							TxtContent = MsgArray.getJSONObject(i).get("txtcontent").toString();
						}
					}
					if(!TxtContent.equals("")){
						JSONObject JsonObj = new JSONObject(TxtContent);
						
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Longitude and latitude are stored as strings in the page copy and parsed
						// back for the map screen.
						bundle.putDouble("Lng",Double.valueOf(JsonObj.getString("longitude").toString()));
						bundle.putDouble("Lat",Double.valueOf(JsonObj.getString("latitude").toString()));
						bundle.putString("Position",JsonObj.getString("str1").toString());
						intent.putExtras(bundle);
						intent.setClass(Chatting.this, BaiDuMapLocation.class);
						startActivity(intent);
					}
				}else if(n.equals("5")){
					// 不做处理
				}else if(n.equals("6")){
					// Action "6" shows the id text in an Alert screen of style 2.
					Intent intent = new Intent();
	    			Bundle bundle = new Bundle();
	    			bundle.putString("StyleID", "2");
	    			bundle.putString("StyleString", id);
	    			intent.putExtras(bundle);
	    			intent.setClass(Chatting.this, Alert.class);
	    			startActivity(intent);
				}else if(n.equals("7")){
					// 不做处理
				}else if(n.equals("8")){
					// 不做处理
				}else if(n.equals("9")){
					// Action "9" loads every image message, builds the list of their contents, and
					// opens the viewer at the tapped one's index, or -1 if it is not found.
					conversation.getMessageLoader().loadAllImageMessage(new IWxCallback() {
						public void onSuccess(Object... arg0) {	
							ArrayList<String> ImageList = new ArrayList<String>();
							int IsPosition = -1;
							ArrayList<YWMessage> msg1 = (ArrayList<YWMessage>) arg0[0];
							for (int i = 0; i < msg1.size(); i++) {
				    			YWMessage msg1Item = msg1.get(i);
				    			if (String.valueOf(msg1Item.getMsgId()).equals(id)) {
				    				IsPosition = i;
								}
				    			ImageList.add(msg1Item.getContent().toString().trim());
				    		}
							
							Intent intent = new Intent();
							intent.putStringArrayListExtra("ImageList", ImageList);
							intent.putExtra("Position", IsPosition);
				    		intent.setClass(Chatting.this, ChattingImageList.class);
				    		startActivity(intent);
				    	}
			    		
			    		public void onProgress(int arg0) {
				    	}
			    		
			    		public void onError(int arg0, String arg1) {
						}
					});
				}else if(n.equals("10")){
					// 不做处理
				}else if(n.equals("11")){
					// 页面的调用在浏览器线程上，面板在界面线程上隐藏
					runOnUiThread(new Runnable() {
						public void run() {
							// Action "11" hides the keyboard and the emoji panel on the UI thread.
							publicHelper.HiddenKeyboard(IbSend);
							ChatLayout.setVisibility(View.GONE);
						}
					});
				}else if(n.equals("12")){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Action "12" opens id as a URL with the own member_no appended.
					bundle.putString("Url", id+"?member_no="+userInfo.getMemberNo() );
					intent.putExtras(bundle);
					intent.setClass(Chatting.this, WebViewCharm.class);
					startActivity(intent);
				}else if(n.equals("13")){
					// Action "13" copies id to the clipboard and shows a toast.
					ClipboardManager clipboard =(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(id);
					ToastUtil.show(Chatting.this, getString(R.string.CopySuccessful), Gravity.BOTTOM, 0, 0);
				}else if(n.equals("14")){
					// 不做处理
				}else if(n.equals("15")){
					String MemberNo = "";
					// Action "15" opens the own profile when id is "1" and the partner's
					// otherwise, unless IsService says to stop.
					if(id.equals("1")){
						MemberNo = userInfo.getMemberNo();
					}else{
						MemberNo = MemberNoTo;
					}
					
					if(PublicFun.IsService(MemberNo, Chatting.this)){
						return;
					}
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("MemberSexTo", userInfo.getSex().equals("1")?"2":"1");
		    		bundle.putInt("TabPos", Column.TabPos);
		    		bundle.putInt("TrueTabPos", Column.TrueTabPos);
		    		bundle.putString("CheckType", "0");
		    		bundle.putString("MemberNoTo", MemberNo);
		    		intent.putExtras(bundle);
		    		intent.setClass(Chatting.this, Archives.class);
		    		startActivity(intent);
				}else if(n.equals("16")){
					// Action "16": with no first-contact row, a row is saved and a greeting sent
					// only if OperationFirstContact allows it; with state 1 the row is updated and
					// the greeting sent; other states do nothing.
					int IsState = contactDb.hasFirstContact(userInfo.getMemberNo(),MemberNoTo);
					if(IsState==0){
						if(publicHelper.OperationFirstContact()){
							HashMap<String, Object> item = new HashMap<String,Object>();
							item.put("MemberNo", userInfo.getMemberNo());
							item.put("MemberNoTo", MemberNoTo);
							item.put("NickName", JsonDataState.getString("login_name").toString().trim());
							item.put("HeadImg", JsonDataState.getString("default_photo_full").toString().trim());
							item.put("Expand", String.valueOf(66));
							item.put("IsContact", "1");
							item.put("Content", "");
							item.put("UnReadCount", "0");
							item.put("Active", "0");
							item.put("RecordTime", publicHelper.GetTime("yyyy-MM-dd HH:mm:ss"));
							contactDb.saveFirstContact(item);
							
							new SayHiThread().start();
						}
					}else if(IsState==1){
						contactDb.updateFirstContactIsContact(userInfo.getMemberNo(), MemberNoTo, "1");
						contactDb.updateFirstContactRecordTime(userInfo.getMemberNo(), MemberNoTo, publicHelper.GetTime("yyyy-MM-dd HH:mm:ss"));
						new SayHiThread().start();
					}
				}else{
					// Any other action loads older messages: a non-empty batch replaces MsgList
					// and renders in mode 1, and an empty one gets get_ajax_data('') so the page
					// can stop waiting.
					conversation.getMessageLoader().loadMoreMessage(new IWxCallback(){
						public void onSuccess(Object... arg0) {
							// An empty batch is recognised by its toString being "[]".
							if (arg0[0] != null&&!arg0[0].toString().equals("[]")) {
								MsgList = (ArrayList<YWMessage>)arg0[0];
								MdeleyMsg(1);
							}else{
								webView.loadUrl("javascript:get_ajax_data('')");
							}
				    	}
			    		
			    		public void onProgress(int arg0) {
				    	}
			    		
			    		public void onError(int arg0, String arg1) {
						}
					});
				}
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), Chatting.this);
			}
        }
	}
    
    //================================================================================================================================================
    
    /**
     * 事件
     * @param v
     */
    public void ClickEvent(View v) {
    	try {
			if(v.getId()==R.id.IvBack){//返回
				// Back: stops any clip, hides the keyboard, marks IsClose and finishes.
				if (Mplayer.isPlaying()) {
					Mplayer.stop();
				}
				publicHelper.HiddenKeyboard(EtContect);
				IsClose = true;
				finish();
			}else if(v.getId()==R.id.IbType){//切换语音/文字
	    		// Switching input mode stops playback and swaps the text box and send button for
	    		// the hold-to-talk button, or back.
	    		if (Mplayer.isPlaying()) {
					Mplayer.stop();
				}
	    		
	    		if(SendType==0){
	    			IbType.setBackgroundResource(R.drawable.btn_chat_keyboard);
	    			EtContect.setVisibility(View.GONE);
	    			TvVoice.setVisibility(View.VISIBLE);
	    			IbSend.setVisibility(View.GONE);
	    			SendType = 1;
	    			IsRecordVoice = true;
	    		}else{
	    			IbType.setBackgroundResource(R.drawable.btn_chat_record);
	    			EtContect.setVisibility(View.VISIBLE);
	    			TvVoice.setVisibility(View.GONE);
	    			IbSend.setVisibility(View.VISIBLE);
	    			SendType = 0;
	    			IsRecordVoice = false;
	    		}
			}else if(v.getId()==R.id.IbSend){//发送文本信息
				// Same send gate as the voice button: only a user with sex value "2", IsReal "1"
				// or "3", and no partner message seen yet is stopped.
				int IsCertification = 1;
				
				if(userInfo.getSex().equals("2") && isMY == 0){
	    			if(userInfo.getIsReal().equals("1")){
	    				IsCertification = 2;
	    			}else if(userInfo.getIsReal().equals("3")){
	    				IsCertification = 3;
	    			}
				}
				
				if(IsCertification==2){
	    			memberCertification(2);
	    		}else if(IsCertification==3){
    				Intent intent = new Intent();
    				Bundle bundle = new Bundle();
    				bundle.putString("StyleID", "2");
    				bundle.putString("StyleString", getString(R.string.ddsh));
    				intent.putExtras(bundle);
    				intent.setClass(Chatting.this, Alert.class);
    				startActivity(intent);
	    		}else{
	    			IsSensitive = false;
		    		
		    		// The page is told to hide its panel before the text is checked, so this call
		    		// also happens for empty text.
		    		webView.loadUrl("javascript:chage_hid('1')");
					
					String MC = EtContect.getText().toString().trim();
					// Newlines become "<br>" before sending; TxtContent keeps this form for the
					// body and the fallback paths.
					MC = MC.replace("\n", "<br>").replace("/n", "<br>").replace("\r", "");
					final String TxtContent = MC;
					
					// Whitespace-only input sends nothing.
					if(MC.equals("")){
						return;
					}
					
					// A text is sensitive if its lower-cased form contains any entry of
					// ArraySensitive.
					String[] SensitiveItems = getResources().getStringArray(R.array.ArraySensitive);
					for (int i = 0; i < SensitiveItems.length; i++) {
						if(MC.toLowerCase(Locale.getDefault()).indexOf(SensitiveItems[i])>=0){
							IsSensitive = true;
							break;
						}
					}
					
					// Sensitive text is shown locally with status "非法" and cleared from the box
					// but never sent to the IM SDK.
					if(IsSensitive){
						SendJsonResult = "{\"str1\":" + JSONObject.quote(TxtContent) + ",\"vip\":\"" + userInfo.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
						
						final YWMessageBody body = new YWMessageBody();
						body.setContent(SendJsonResult);
						body.setSummary(TxtContent);
						
						final YWMessage message = YWMessageChannel.createCustomMessage(body);
						
						SendJsonResult = SendJsonResult.replace("\n", "");
						JSONObject JsonContent = new JSONObject(SendJsonResult);
						JSONObject JsonObj = new JSONObject();
						JsonObj.put("mMsgId", String.valueOf(message.getMsgId()));
						JsonObj.put("is_me", "1");
						
						String MsgTime = "";
						String[] Msg = message.toString().split(",");
						for (int j = 0; j < Msg.length; j++) {
							if(Msg[j].indexOf("mTimeVisableString")>=0){
								MsgTime = Msg[j];
								break;
							}
						}
						MsgTime = MsgTime.split("=")[1].replace("'", "");
						JsonObj.put("mTimeVisableString", MsgTime.equals("null") ? "" : MsgTime);
						JsonObj.put("status", "非法");
						JsonObj.put("mtype", "ly1");
						JsonObj.put("txtcontent", JsonContent);
						JsonObj.put("miao", "");
						JsonObj.put("member_photo", userInfo.getFullHeadImg());
						JsonObj.put("sex", userInfo.getSex());
						
						MsgArray.put(JsonObj);
						JsonContent = new JSONObject(MsgArray.getString(MsgArray.length()-1));
						webView.loadUrl("javascript:get_send('"+EscapeJs(JsonContent.toString())+"')");
						
						EtContect.setText("");
						return;
					}
					
		    		// Records the text on the first-contact row with expand value "66" and decides
		    		// IsSend.
		    		JudgeFristContact(MC, String.valueOf(66));
		    		if(IsSend){
		    			final YWMessageBody body = new YWMessageBody();
		    			String SendJson3;
		    			String MsgType;
		    			
						// Unanswered diamond letters from the partner decide the bubble that the
						// user sees for this reply.
						ArrayList<HashMap<String,Object>> list = contactDb.queryDiamondLetters(MemberNoTo,"0");
						if(list.size()>0){
							long SendTime = System.currentTimeMillis();
							int Diamond = 0;
							SendJson3 = "";
							MsgType = "";
							
							// Rows are walked from last to first. Each letter within 3 hours
							// (10800000 ms) adds its Diamond × 10 and each within 24 hours adds
							// Diamond × 5, while the card text and MsgType come from the final
							// row, index 0. For example two 2-diamond letters, both an hour old,
							// give 20 and then 40.
							for(int i=list.size()-1;i>=0;i--){
								long MsgTime = Long.valueOf(list.get(i).get("SendTime").toString());
								
								if((SendTime-MsgTime)<=10800000L){//3小时内回复钻石信
									Diamond += (Integer.valueOf(list.get(i).get("Diamond").toString())*10);
									
									SendJson3 = "{\"str1\":" + JSONObject.quote(publicHelper.ExChangeEmojiToHtml(EscapeHtml(MC))) + ",\"str2\":\"3小时回复钻石信，魅力值急涨" + Diamond + "点。\",\"str3\":\"查看我的魅力\",\"url\":\"http://www2.chatapp.example/app/ml/my_ml.asp\",\"VIP\":\"" + userInfo.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"zs1\"}";
									MsgType = "zs1";
								}else if((SendTime-MsgTime)<=86400000L){//24小时内回复钻石信
									Diamond += (Integer.valueOf(list.get(i).get("Diamond").toString())*5);
									
									SendJson3 = "{\"str1\":" + JSONObject.quote(publicHelper.ExChangeEmojiToHtml(EscapeHtml(MC))) + ",\"str2\":\"24小时内回复钻石信，魅力值又涨" + Diamond + "点。\",\"str3\":\"查看我的魅力\",\"url\":\"http://www2.chatapp.example/app/ml/my_ml.asp\",\"VIP\":\"" + userInfo.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"zs1\"}";
									MsgType = "zs1";
								}else{//回复超时
									// When row 0 is older than 24 hours the local bubble becomes
									// the "xs" timeout card, whatever was added earlier.
									SendJson3 = "{\"str1\":" + JSONObject.quote(publicHelper.ExChangeEmojiToHtml(EscapeHtml(MC))) + ",\"str2\":\"回复超时，魅力值未增加，好可惜！\",\"str3\":\"需要红娘帮助，加微信：\",\"str4\":\"12345678\",\"VIP\":\"" + userInfo.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"xs\"}";
									MsgType = "xs";
								}
							}
							
							// The partner receives plain ly1 text; the zs1 or xs card exists only
							// in the local page copy.
							SendJsonResult = "{\"str1\":" + JSONObject.quote(MC) + ",\"vip\":\"" + userInfo.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
							body.setContent(SendJsonResult);
							body.setSummary(MC);
						}else{//发送普通文字
							// Ordinary text: the page copy is HTML-escaped and has emoji HTML,
							// while the body carries the text as typed.
							SendJson3 = "{\"str1\":" + JSONObject.quote(publicHelper.ExChangeEmojiToHtml(EscapeHtml(MC))) + ",\"vip\":\"" + userInfo.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
							SendJsonResult = "{\"str1\":" + JSONObject.quote(TxtContent) + ",\"vip\":\"" + userInfo.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
							
							body.setContent(SendJsonResult);
							body.setSummary(TxtContent);
							MsgType = "ly1";
						}
						
						// Parsed from the page copy, not from the body that is sent.
						JSONObject JsonContent = new JSONObject(SendJson3);
						
						final YWMessage message = YWMessageChannel.createCustomMessage(body);
						
						JSONObject JsonObj = new JSONObject();
						JsonObj.put("mMsgId", String.valueOf(message.getMsgId()));
						JsonObj.put("is_me", "1");
						
						String MsgTime = "";
						String[] Msg = message.toString().split(",");
						for (int i = 0; i < Msg.length; i++) {
							if(Msg[i].indexOf("mTimeVisableString")>=0){
								MsgTime = Msg[i];
								break;
							}
						}
						MsgTime = MsgTime.split("=")[1].replace("'", "");
						JsonObj.put("mTimeVisableString", MsgTime.equals("null")?"":MsgTime);
						// Shown through get_send and cleared from the box before the send result
						// arrives.
						JsonObj.put("status", "送达");
						JsonObj.put("mtype", MsgType);
						JsonObj.put("txtcontent", JsonContent);
						JsonObj.put("miao", "");
						JsonObj.put("member_photo", userInfo.getFullHeadImg());
						JsonObj.put("sex", userInfo.getSex());
						
						MsgArray.put(JsonObj);
						
						JsonContent = new JSONObject(MsgArray.getString(MsgArray.length()-1));
						webView.loadUrl("javascript:get_send('"+EscapeJs(JsonContent.toString())+"')");
						EtContect.setText("");
						
						//发送文本消息
						conversation.getMessageSender().sendMessage(message, 2 * 60 * 1000, new IWxCallback() {
							public void onSuccess(Object... arg0) {
								if (arg0[0] != null) {
									UpdateFirstContactMessageBoxes((YWMessage)arg0[0], message);
								}
							}

							public void onProgress(int arg0) {}
							
							public void onError(int arg0, String arg1) {
								try {
									// Error code 21 is handled like sensitive text: a new local
									// entry with status "非法" is shown and never sent; any other
									// code flags the original bubble as failed.
									if(arg0==21){
										String FailJson = "{\"str1\":" + JSONObject.quote(TxtContent) + ",\"vip\":\"" + userInfo.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
		    							
										final YWMessageBody body = new YWMessageBody();
										body.setContent(FailJson);
										body.setSummary(TxtContent);
										
										final YWMessage message = YWMessageChannel.createCustomMessage(body);
		    							
										JSONObject JsonContent = new JSONObject(FailJson.replace("\n", ""));
										JSONObject JsonObj = new JSONObject();
										JsonObj.put("mMsgId", String.valueOf(message.getMsgId()));
										JsonObj.put("is_me", "1");
										
										String MsgTime = "";
										String[] Msg = message.toString().split(",");
										for (int j = 0; j < Msg.length; j++) {
											if(Msg[j].indexOf("mTimeVisableString")>=0){
												MsgTime = Msg[j];
												break;
											}
										}
										MsgTime = MsgTime.split("=")[1].replace("'", "");
										JsonObj.put("mTimeVisableString", MsgTime.equals("null") ? "" : MsgTime);
										JsonObj.put("status", "非法");
										JsonObj.put("mtype", "ly1");
										JsonObj.put("txtcontent", JsonContent);
										JsonObj.put("miao", "");
										JsonObj.put("member_photo", userInfo.getFullHeadImg());
										JsonObj.put("sex", userInfo.getSex());
										
										MsgArray.put(JsonObj);
										JsonContent = new JSONObject(MsgArray.getString(MsgArray.length()-1));
										webView.loadUrl("javascript:get_send('"+EscapeJs(JsonContent.toString())+"')");
										
										EtContect.setText("");
									}else{
										webView.loadUrl("javascript:send_fail_notice('"+String.valueOf(message.getMsgId())+"')");
									}
								}catch(Exception ex){
									errorLogger.report(ex.toString().trim(), Chatting.this);
								}
							}
						});
		    		}
	    		}
			}else if(v.getId()==R.id.IbEmoji){//切换表情
				// Same gate as sending text, then the emoji panel is toggled.
				int IsCertification = 1;
				
				if(userInfo.getSex().equals("2") && isMY == 0){
	    			if(userInfo.getIsReal().equals("1")){
	    				IsCertification = 2;
	    			}else if(userInfo.getIsReal().equals("3")){
	    				IsCertification = 3;
	    			}
				}
				
	    		if(IsCertification==2){
	    			memberCertification(2);
	    		}else if(IsCertification==3){
    				Intent intent = new Intent();
    				Bundle bundle = new Bundle();
    				bundle.putString("StyleID", "2");
    				bundle.putString("StyleString", getString(R.string.ddsh));
    				intent.putExtras(bundle);
    				intent.setClass(Chatting.this, Alert.class);
    				startActivity(intent);
	    		}else{
					publicHelper.HiddenKeyboard(IbEmoji);
					
					// The panel takes focus before it is made visible, because the input's focus
					// listener hides the panel when the input loses focus.
					if(ChatLayout.getVisibility()==View.GONE){
						ChatLayout.setFocusable(true);
						ChatLayout.setFocusableInTouchMode(true);
						ChatLayout.requestFocus();
						ChatLayout.requestFocusFromTouch();
						ChatLayout.setVisibility(View.VISIBLE);
						
						webView.loadUrl("javascript:scrollers()");
					}else{
						// Closing the panel asks the page to restore its layout.
						ChatLayout.setVisibility(View.GONE);
						webView.loadUrl("javascript:back_css()");
					}
	    		}
			}else if(v.getId()==R.id.IbPhoto){//相册
				int IsCertification = 1;
				
				if(userInfo.getSex().equals("2") && isMY == 0){
	    			if(userInfo.getIsReal().equals("1")){
	    				IsCertification = 2;
	    			}else if(userInfo.getIsReal().equals("3")){
	    				IsCertification = 3;
	    			}
				}
				
				if(IsCertification==2){
	    			memberCertification(2);
	    			TvVoice.setText(getString(R.string.PresshSay));
	    		}else if(IsCertification==3){
    				Intent intent = new Intent();
    				Bundle bundle = new Bundle();
    				bundle.putString("StyleID", "2");
    				bundle.putString("StyleString", getString(R.string.ddsh));
    				intent.putExtras(bundle);
    				intent.setClass(Chatting.this, Alert.class);
    				startActivity(intent);
	    		}else{
					publicHelper.HiddenKeyboard(IbPhoto);
					
					// Opens the album picker with no preselected images and a limit of 9; the
					// result returns as code 100.
					ArrayList<String> PostArrayImageList = new ArrayList<String>();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("PostArrayImageList", PostArrayImageList);
					bundle.putInt("ImageNum", 9);
					intent.putExtras(bundle);
					intent.setClass(this, PickOrTakeImageActivity.class);
					startActivityForResult(intent, 100);
	    		}
			}else if(v.getId()==R.id.IbCamera){//拍一张
				int IsCertification = 1;
				
				if(userInfo.getSex().equals("2") && isMY == 0){
	    			if(userInfo.getIsReal().equals("1")){
	    				IsCertification = 2;
	    			}else if(userInfo.getIsReal().equals("3")){
	    				IsCertification = 3;
	    			}
				}
				
				if(IsCertification==2){
	    			memberCertification(2);
	    			TvVoice.setText(getString(R.string.PresshSay));
	    		}else if(IsCertification==3){
    				Intent intent = new Intent();
    				Bundle bundle = new Bundle();
    				bundle.putString("StyleID", "2");
    				bundle.putString("StyleString", getString(R.string.ddsh));
    				intent.putExtras(bundle);
    				intent.setClass(Chatting.this, Alert.class);
    				startActivity(intent);
	    		}else{
					publicHelper.HiddenKeyboard(IbCamera);
					
					// Camera output path: the image cache folder plus the current time in
					// milliseconds plus ".jpg"; onActivityResult code 104 reads it back.
					CameraPath = application.GetRootFilePath() + application.GetFilePath() + application.GetImageCache() + System.currentTimeMillis() + ".jpg";
					
					File CAMERA_FILE = new File(CameraPath);
					Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
					// EXTRA_OUTPUT makes the camera write a full-size file to that path.
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CAMERA_FILE));
					startActivityForResult(intent1, 104);
	    		}
			}else if(v.getId()==R.id.IbPosition){//位置
				int IsCertification = 1;
				
				if(userInfo.getSex().equals("2") && isMY == 0){
	    			if(userInfo.getIsReal().equals("1")){
	    				IsCertification = 2;
	    			}else if(userInfo.getIsReal().equals("3")){
	    				IsCertification = 3;
	    			}
				}
				
				if(IsCertification==2){
	    			memberCertification(2);
	    			TvVoice.setText(getString(R.string.PresshSay));
	    		}else if(IsCertification==3){
    				Intent intent = new Intent();
    				Bundle bundle = new Bundle();
    				bundle.putString("StyleID", "2");
    				bundle.putString("StyleString", getString(R.string.ddsh));
    				intent.putExtras(bundle);
    				intent.setClass(Chatting.this, Alert.class);
    				startActivity(intent);
	    		}else{
					publicHelper.HiddenKeyboard(IbPosition);
					
					Intent intent = new Intent();
					intent.setClass(this, BaiDuMapLocation.class);
					startActivityForResult(intent, 101);
	    		}
			}else if(v.getId()==R.id.IbGift){//礼物
				// Gifts skip the certification gate; the gift screen returns code 103.
				publicHelper.HiddenKeyboard(IbGift);
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("MemberNoTo", MemberNoTo);
				intent.putExtras(bundle);
				intent.setClass(this, Gift.class);
				startActivityForResult(intent, 103);
			}else if(v.getId()==R.id.IbMore){//更多
				// Alert reads the partner id from its static ListMemberNo for the style 4 menu.
				Alert.ListMemberNo = MemberNoTo;
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("StyleID", "4");
				bundle.putString("Parameter", "2");
				bundle.putString("StyleString", "");
				intent.putExtras(bundle);
				intent.setClass(Chatting.this, Alert.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
    }
    
    private void JudgeFristContact(String content,String ext){
    	try {
    		// Without a first-contact row, OperationFirstContact decides: if allowed, a row with
    		// this content and expand value is saved and IsSend becomes true, otherwise IsSend
    		// becomes false. If this throws, IsSend keeps its previous value.
    		if(contactDb.hasFirstContact(userInfo.getMemberNo(), MemberNoTo)==0){
				if(publicHelper.OperationFirstContact()){
					IsSend = true;
					HashMap<String, Object> item = new HashMap<String,Object>();
		    		item.put("MemberNo", userInfo.getMemberNo());
		    		item.put("MemberNoTo", MemberNoTo);
		    		item.put("NickName", JsonDataState.getString("login_name").toString().trim());
		    		item.put("HeadImg", JsonDataState.getString("default_photo_full").toString().trim());
		    		item.put("Expand", ext);
		    		item.put("IsContact", "1");
		    		item.put("Content", content);
		    		item.put("UnReadCount", "0");
		    		item.put("Active", "0");
		    		item.put("RecordTime", publicHelper.GetTime("yyyy-MM-dd HH:mm:ss"));
		    		
		    		contactDb.saveFirstContact(item);
				}else{
					IsSend = false;
				}
			}else{
				// An existing row always allows sending; its contact flag, content, unread count
				// and time are refreshed.
				IsSend = true;
				contactDb.updateFirstContactIsContact(userInfo.getMemberNo(), MemberNoTo, "1");
				contactDb.updateFirstContactContent(userInfo.getMemberNo(), MemberNoTo, content);
				contactDb.updateFirstContactUnread(userInfo.getMemberNo(), MemberNoTo, "0");
				contactDb.updateFirstContactRecordTime(userInfo.getMemberNo(), MemberNoTo, publicHelper.GetTime("yyyy-MM-dd HH:mm:ss"));
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
    }
    
    private void GetSoftKeyBoardHeight(){
		// Registers a listener that restores the page layout when the keyboard hides and scrolls
		// it when the keyboard shows.
		SoftKeyboardUtil.addKeyboardListener(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
			public void OnSoftKeyboardChange(int softKeybardHeight, boolean visible) {
				if(!visible){
					webView.loadUrl("javascript:back_css()");
				}else{
					webView.loadUrl("javascript:scrollers()");
				}
			}
		});
    }
    
    private void LoadingTip(Boolean IsLoading,String Msg){
		try {
			// Opening shows the overlay at full background alpha and starts the spinner at once.
			if(IsLoading){//打开Loading
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(Msg);
				
				LoadingAnimator.start(IvLoading);
			}else{//关闭Loading
				// Closing waits 1000 ms, so very fast results still show the overlay briefly.
				Runnable r = new Runnable() {
					public void run() {
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				uiHandler.postDelayed(r, 1000);
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
    }
    
    /**
     * 转义反斜杠、引号、换行及百分号等字符，使内容可放入JS单引号字符串中
     */
    static String EscapeJs(String text){
    	// Escapes text for a single-quoted JavaScript string inside a javascript: URL, for example
    	// "50% it's" becomes "50\x25 it\'s".
    	StringBuilder sb = new StringBuilder(text.length());
    	for (int i = 0; i < text.length(); i++) {
    		char c = text.charAt(i);
    		switch (c) {
    		case '\\': sb.append("\\\\"); break;
    		case '\'': sb.append("\\'"); break;
    		case '"': sb.append("\\\""); break;
    		case '\n': sb.append("\\n"); break;
    		case '\r': sb.append("\\r"); break;
    		// Percent signs are hex-escaped so loadUrl does not read them as URL escapes.
    		case '%': sb.append("\\x25"); break;
    		// Angle brackets are hex-escaped so no literal "<" or ">" reaches the URL.
    		case '<': sb.append("\\x3c"); break;
    		case '>': sb.append("\\x3e"); break;
    		// U+2028 and U+2029 end lines in JavaScript string literals, so they are escaped too.
    		case '\u2028': sb.append("\\u2028"); break;
    		case '\u2029': sb.append("\\u2029"); break;
    		default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * 转义对方可写入的文字中的HTML标记，只留下换行用的<br>，使文字按原样显示
     */
    static String EscapeHtml(String text){
    	// HTML-encodes the text, then turns encoded "<br>" and "<br />" back into tags; for
    	// example "<b>x</b><br>" becomes "&lt;b&gt;x&lt;/b&gt;<br>".
    	return TextUtils.htmlEncode(text).replace("&lt;br&gt;", "<br>").replace("&lt;br /&gt;", "<br />");
    }
    
    /**
	 * 会员认证提示
	 */
	private void memberCertification(int SexID){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("StyleID", "16");
		// SexID 1 opens one asset page and any other value opens the other; the callers shown pass
		// 2.
		if(SexID==1){
			bundle.putString("Parameter", "file:///android_asset/zhenhuiyuan.html");
		}else{
			bundle.putString("Parameter", "file:///android_asset/zhenhuiyuan-nv.html");
		}
		bundle.putString("StyleString", "123");
		intent.putExtras(bundle);
		intent.setClass(this, Alert.class);
		startActivity(intent);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	try {
			// The back key does what the back button does: stops playback, hides the keyboard,
			// marks IsClose and finishes.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (Mplayer.isPlaying()) {
					Mplayer.stop();
				}
				publicHelper.HiddenKeyboard(EtContect);
				IsClose = true;
				finish();
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), this);
		}
    	// Returns false for every key, the back key included.
    	return false;
    }
}
