/*
 * Runs the app's main tabbed screen. A four-button bottom bar swaps a set of fragment pages inside
 * one container, and the same activity also listens to the IM SDK for incoming and outgoing peer
 * messages. It keeps the local contact and diamond-letter tables in step with that traffic, offers
 * an emoji panel for posting a leave-word reply to a feed item, and checks for an app upgrade.
 * Incoming pushes run WriteDiamondLetter, JudgeCheckHeadImgReal and JudgeFristContact in that
 * order, and the last of these ends by posting code 15 to uiHandler so the lists are refreshed on
 * the main thread. Network calls run on small Thread subclasses that report back through
 * uiHandler, nHandler and mHandler, while the public static fields such as TabPos, TrueTabPos and
 * MemberNoTo are shared between callbacks, so the order in which they are written decides what
 * later readers see.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.EmojiAdapter;
import air.zhiji.app.control.ThinkchatViewPagerAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.AppDatabaseHelper;
import air.zhiji.app.function.DatabaseUtil;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.BadgeView;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWMessageLifeCycleListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The support FragmentActivity is used so that ShowFragment can drive its pages through
 * getSupportFragmentManager.
 */
public class Column extends FragmentActivity{

	private ErrorReporter errorReporter=new ErrorReporter();
	private PublicFun publicFun = new PublicFun(this);
	private UserPreferences userInfo = new UserPreferences(this, "UserInfo");
	private HttpRequester httpClient = new HttpRequester(this);
	private UrlPara urlParams = new UrlPara();
	private DatabaseUtil databaseUtil = new DatabaseUtil(this);
	private SocialDataStore messageDao = new SocialDataStore(this);
	private FileUtil fileHelper = new FileUtil(this);
	/**
	 * TabPos picks which of the four bottom icons ChangeTabHost lights, 0 to 3 (7 also lights the
	 * fourth). TrueTabPos records which ShowFragment case is really on screen, for example 5 for
	 * the favourites page while TabPos stays 2. onRestart and onKeyDown branch on TrueTabPos.
	 */
	public static int TabPos = 0,TrueTabPos=0;
	/**
	 * The tab icons are static, so other classes can reach them; mBt3 carries the unread badge Bv
	 * built in InitView.
	 */
	public static ImageView mBt1,mBt2,mBt3,mBt4;
	private ImageView mSelBg;
	public FragmentManager Fm = null;
	/**
	 * There is one slot per page. ShowFragment creates each page lazily, and HideFragments hides
	 * every slot that is non-null before the chosen one is shown.
	 */
	private Fragment Fmood,Fmypraise,Fnearby,Fmeet,Ffavoritefrom,Ffavoriteto,Fmyself,Fmessageboxes,Fdynamic,Ffirstcontact,Fvisitor,Fmylook;
	public static EditText LeaveWord ;
	/**
	 * MemberNoTo holds the upper-case member number of the current peer. Push callbacks, send
	 * callbacks, uiHandler code 15 and several clicks all overwrite it, so a reader gets whichever
	 * of them wrote last. MemberSexTo is set when a leave word is sent and serves as the fallback
	 * sex for the statistics upload.
	 */
	public static String MemberNoTo="",MemberSexTo="";
	/**
	 * StatisticsLeaveWord is sent as the from_url parameter of every leave-word statistics upload.
	 */
	public static int SomeEnjoy=0,StatisticsLeaveWord=0;
	/**
	 * onRestart reads this flag only while TrueTabPos is 8, then clears it so the re-show happens
	 * once.
	 */
	public static boolean IsIssueEnjoy=false;
	public static RelativeLayout LeaveWordLayout;
	public static LinearLayout mTab_item_container;
	private RelativeLayout DiamondLetterLayout;
	/**
	 * Send time in ms that JudgeDiamondLetter stamps when a diamond letter is answered.
	 * ReplayDiamondLetter later formats it as the replytime parameter, so both steps report the
	 * same instant.
	 */
	private long ReplayTime=0;
	public static BadgeView Bv;  
	private LinearLayout EmojiLayout;
	private ViewPager mViewPager;
	/**
	 * mTotalEmotionList holds one list of emoji names per pager page, and each list ends with a
	 * delete entry. mViewList holds the matching GridView pages in the same order.
	 */
	private List<List<String>> mTotalEmotionList = new ArrayList<List<String>>();
	private final LinkedList<View> mViewList = new LinkedList<View>();
	/**
	 * Index of the emoji page now selected; ShowCircle draws its dot filled and all others hollow.
	 */
	public int mPageIndxe = 0;    
	protected int mWidth = 0;   
	private ThinkchatViewPagerAdapter mEmotionAdapter;
	private LinearLayout ChatLayout;
	private ImageButton Emoji,BtnSend; 
	/**
	 * Children of the tab bar used as the start and end points of the highlight slide in
	 * ClickEvent.
	 */
	private View now, last; 
	/**
	 * ErrorMsg carries a message from the server or the web page to the alert shown for uiHandler
	 * code 12. TipMsg is the text shown in the loading overlay.
	 */
	private String ErrorMsg="",TipMsg="";
	private long ExitTime=0;
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;
	private MyApplication myApplication;
	private IYWConversationService conversationService;
	private IYWP2PPushListener msgPushListener;
	/**
	 * contactService and contactManager are both taken from the same getContactService call in
	 * InitView.
	 */
	private IYWContactService contactService,contactManager;
	private YWConversation conversation;
	private YWP2PConversationBody conversationBody;
	private YWConversationCreater conversationCreater;
	private IYWContact contact;
	private RelativeLayout UpdateAppLayout;
	private TextView UpdateTip;
	private WebView webView;	
	private int LoadVersion;
	/**
	 * Upgrade state: ListItems collects the parsed offers from AutoCheckApp. Its first entry is
	 * read by the notice panel, the cancel button, the download thread and the installer, and
	 * mSavePath is set by the download thread and read by InstallApk.
	 */
	private HashMap<String, String> mHashMap;
	private ArrayList<HashMap<String, String>> ListItems;
	private String mSavePath;
	/**
	 * cancelUpdate ends the download loop when true. IsService keeps official or system senders
	 * out of new contact rows. IsReplyDiamondLetter is set before a send and consumed after it
	 * finishes.
	 */
	private boolean cancelUpdate = false,IsService=false,IsReplyDiamondLetter=false;
	/**
	 * The what code that ApkDownloadThread posts to mHandler once the file has been read to its
	 * end.
	 */
	private static final int DOWNLOAD_FINISH=2;
	/**
	 * Set in onCreate and handed out by getInstance so that other classes can reach the live
	 * screen.
	 */
	private static Column mInstance = null;
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.column);
		// Registers this activity in the shared ActivityStack before any views are bound.
		ActivityStack.getInstance().add(Column.this);
		mInstance = this;
		InitView();	
		// The message-box page (case 2) is added first, and the second call then hides it and
		// shows tab 0. The screen therefore opens on tab 0 with both pages already in the
		// container.
		ShowFragment(2,userInfo.getFragmentRefresh());
		ShowFragment(0,userInfo.getFragmentRefresh());		
		// This thread only posts code 7, so the unread badge is computed on the main thread.
		new ReadMsgCountThread().start();		
		Runnable RunAutoCheckApp = new Runnable() {
		    @Override
		    public void run() {
		    	new AutoCheckAppThread().start();
		    }
		};
		// The upgrade check starts 20,000 ms (20 s) after creation and runs on its own thread, off
		// the UI path.
		uiHandler.postDelayed(RunAutoCheckApp,20000L);
	}
	
	/**
	 * Returns the instance stored in onCreate, or null if no Column has been created yet.
	 */
	public static Column getInstance()
	{
        return mInstance;
    }
	
	@Override
	protected void onDestroy() {
		if(conversationService!=null&&msgPushListener!=null)
			conversationService.removeP2PPushListener(msgPushListener);
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		// back in the app: LoginAutoService logs in again when the last login is over 20 s old
		sendBroadcast(new Intent("Air.ZhiJi.App.Notifications.LoginAuto"));
		// Pages 0 and 4 both belong to bottom tab 0. The refresh flag is cleared after use, so the
		// next restart shows the existing page instead of rebuilding it.
		if(TrueTabPos==0||TrueTabPos==4){
			ShowFragment(TrueTabPos,userInfo.getFragmentRefresh());
			TabPos=0;
			userInfo.setFragmentRefresh(false);
		}
		else if(TrueTabPos==1){
			ShowFragment(TrueTabPos,userInfo.getFragmentRefresh());
			TabPos=1;
			userInfo.setFragmentRefresh(false);
		}
		else if(TrueTabPos==5||TrueTabPos==6){
			ShowFragment(TrueTabPos,userInfo.getFragmentRefresh());
		}
		else if(TrueTabPos==7){
			ShowFragment(TrueTabPos,userInfo.getFragmentRefresh());
			TabPos=3;
		}
		else if(TrueTabPos==8 && IsIssueEnjoy){
			ShowFragment(TabPos,userInfo.getFragmentRefresh());
			IsIssueEnjoy=false;
		}
		// An empty stamp skips the check, which also keeps Long.valueOf away from an empty string.
		if(!userInfo.getLastLoginTimeStamp().equals("")){
    		// Logs in again when the stored stamp is more than 7,200,000 ms (two hours) old. For
    		// example, a stamp of 1,000,000 with the clock at 8,300,000 gives 7,300,000 >
    		// 7,200,000, so SendLoginThread starts.
    		if(Long.valueOf(String.valueOf(System.currentTimeMillis()))-Long.valueOf(userInfo.getLastLoginTimeStamp())>7200000L){
    			new SendLoginThread().start();
    		}
    	}
		super.onRestart();
	}
 
	/**
	 * Binds every view, connects the IM services, builds the emoji pager and the badge, then
	 * registers both message listeners. An exception at any step is reported, and every later step
	 * is skipped.
	 */
	private void InitView() {
		try{	
			myApplication=(MyApplication)getApplication();
			// SetMkitMcore is given the lower-cased member number before the services are read
			// from myApplication.Mkit, so this call must stay ahead of the three getters that
			// follow.
			myApplication.SetMkitMcore(userInfo.getMemberNo().toLowerCase(Locale.getDefault()));
			contactService = myApplication.Mkit.getContactService();
			conversationService = myApplication.Mkit.getConversationService();
			contactManager = myApplication.Mkit.getContactService();
			mTab_item_container=(LinearLayout)findViewById(R.id.tab_item_container);
			mBt1 = (ImageView) findViewById(R.id.tab_bt_1);
			mBt2 = (ImageView) findViewById(R.id.tab_bt_2);
			mBt3 = (ImageView) findViewById(R.id.tab_bt_3);
			mBt4 = (ImageView) findViewById(R.id.tab_bt_4);
			mSelBg = (ImageView) findViewById(R.id.tab_bg_view);
			LeaveWord=(EditText)findViewById(R.id.LeaveWord);
			LeaveWordLayout=(RelativeLayout)findViewById(R.id.LeaveWordLayout);
			mViewPager = (ViewPager) findViewById(R.id.imagepager);
			EmojiLayout = (LinearLayout) findViewById(R.id.circlelayout);
			ChatLayout=(LinearLayout)findViewById(R.id.ChatLayout);
			Emoji=(ImageButton)findViewById(R.id.Emoji);
			BtnSend=(ImageButton)findViewById(R.id.BtnSend);
			RlLoading=(RelativeLayout)findViewById(R.id.RlLoading);
			IvLoading=(ImageView)findViewById(R.id.IvLoading);
			TvText= (TextView)findViewById(R.id.TvText);
			UpdateAppLayout=(RelativeLayout)findViewById(R.id.UpdateAppLayout);
			UpdateTip=(TextView)findViewById(R.id.UpdateTip);
			DiamondLetterLayout= (RelativeLayout)findViewById(R.id.DiamondLetterLayout);
			webView=(WebView)findViewById(R.id.Wv);
			// At onCreate the bar may not be measured yet, so its width can be 0;
			// onWindowFocusChanged repeats this quarter-width sizing once the layout is known.
			mSelBg.getLayoutParams().width = mTab_item_container.getWidth()/4;
			LeaveWord.setOnFocusChangeListener(LeaveWordFocusListener);
			mViewPager.setOnPageChangeListener(mViewPagerChangeListener);
			// Each emoji page becomes one GridView through AddView, the adapter pages through
			// mViewList, and ShowCircle draws one dot per page.
			mTotalEmotionList = getEmojiList();
			for (int i = 0; i < mTotalEmotionList.size(); i++) {
				AddView(i);
			}
			mEmotionAdapter = new ThinkchatViewPagerAdapter(mViewList);
			mViewPager.setAdapter(mEmotionAdapter);
			mViewPager.setCurrentItem(0);
			ShowCircle(mViewList.size());
			// The badge hangs on the third tab icon. ApplyUnRead, run for uiHandler code 7, fills
			// it with the stored unread total.
			Bv=new BadgeView(Column.this,mBt3);
			Bv.setTextColor(Color.WHITE);
			Bv.setTextSize(10);
			Bv.setBadgePosition(2);
			// Both listeners need conversationService, which is set above, so they must stay after
			// the service lookups.
			JudegGpsIsEmpty();
			MsgArriveListener();
			MsgSendListener();
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Runs only when the stored latitude or longitude is empty. It reads the asset gps.txt as
	 * GB2312 text, one comma-separated record per line, and compares field 2 with province plus
	 * city joined together. On the first match it stores field 0 as latitude and field 1 as
	 * longitude. For example, province "A" and city "B" match a line "x,y,AB". A line with fewer
	 * than three fields throws, which ends the search through the catch.
	 */
	private void JudegGpsIsEmpty(){
		try{
			if(userInfo.getLat().equals("")||userInfo.getLng().equals("")){
				InputStreamReader isr = new InputStreamReader(getResources().getAssets().open("gps.txt"),"GB2312");//读取文件
	            BufferedReader br = new BufferedReader(isr);
	            String Temp="";
	            Temp=userInfo.getProvince()+userInfo.getCity();
	            // The outer loop runs only once: the labelled inner loop ends on end of file or on
	            // the first match, and the break after it leaves the outer loop.
	            while (true) {
	            	In:while (true) {
	            		String readLineContent = br.readLine();
	            		if (readLineContent == null){
	            			break;
	            		}
	            		readLineContent = readLineContent.trim();
	            		if(Temp.equals(readLineContent.split(",")[2].toString())){	                          
	            			userInfo.setLat(readLineContent.split(",")[0].toString());
	                        userInfo.setLng(readLineContent.split(",")[1].toString());
	                        break In;
	            		}
	                }
	                break;
	            }
	            isr.close();
	            br.close();
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	//即时消息到来监听
	private void MsgArriveListener(){
		try{
			// The sender's id is upper-cased into MemberNoTo before the three steps, because
			// WriteDiamondLetter and JudgeFristContact both read that shared field.
			msgPushListener = new IYWP2PPushListener() {
				@Override
				public void onPushMessage(IYWContact wxContact,
					YWMessage message) {
					try{
						MemberNoTo=wxContact.getUserId().toUpperCase(Locale.getDefault());
						//写入钻石信
						WriteDiamondLetter(wxContact,message);
						//判断认证状态
						JudgeCheckHeadImgReal(message);
						//添加标签聊天联系人
						JudgeFristContact(wxContact,message);
					}catch(Exception e){
						errorReporter.report(e.toString().trim(),Column.this);
					}
				}	
			};	
			conversationService.removeP2PPushListener(msgPushListener);
			conversationService.addP2PPushListener(msgPushListener);
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	//即时消息发送监听
	private void MsgSendListener(){
		try{
			// The before-send hook reads the peer from the conversation body into MemberNoTo, then
			// lets JudgeDiamondLetter rewrite the outgoing message. A body that is not
			// peer-to-peer fails the cast, and the original message is sent unchanged.
			IYWMessageLifeCycleListener msgSendListener = new IYWMessageLifeCycleListener() {
				@Override
				public YWMessage onMessageLifeBeforeSend(
			    YWConversation conversation, YWMessage message) {
			        try{
			        	conversationBody=(YWP2PConversationBody)conversation.getConversationBody();
			        	MemberNoTo=conversationBody.getContact().getUserId().toUpperCase(Locale.getDefault());
			        	//钻石信发送控制
			        	message=JudgeDiamondLetter(message);
					}catch(Exception e){
						errorReporter.report(e.toString().trim(),Column.this);
					}
					return message;
			    }
				
			    // Runs after every send, whatever its sendState. It starts the diamond-letter
			    // reply upload only when the before-send hook set the flag, and clears the flag so
			    // the reply is reported once.
			    @Override
			    public void onMessageLifeFinishSend(YWMessage message,
			    YWMessageType.SendState sendState) {
			    	try{
			    		if(IsReplyDiamondLetter){
			    			new ReplayDiamondLetterThread().start();			    		
			    			IsReplyDiamondLetter=false;
			    		}
			    		//统计留言
						ArrayList<HashMap<String, Object>> Results=messageDao.queryMemberBasicChat(MemberNoTo);
						//未打开过聊天页（如首页留言）时用留言所在动态的性别
						String Sex=Results.isEmpty()?MemberSexTo:new JSONObject((String) Results.get(0).get("Content").toString().trim()).get("sex").toString();
						// The thread copies both values at construction, so later writes to
						// MemberNoTo do not change this upload.
						new StatisticsLeaveWordThread(MemberNoTo,Sex).start();
					}catch(Exception e){
						errorReporter.report(e.toString().trim(),Column.this);
					}
				}
			};
			conversationService.setMessageLifeCycleListener(msgSendListener);
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Stores an incoming message as a diamond letter when its text is JSON whose mtype is "zs". A
	 * text that merely contains "mtype" but is not valid JSON throws in the JSONObject
	 * constructor, and the error is reported.
	 */
	private void WriteDiamondLetter(IYWContact wxContact,YWMessage message){
		try{				
			String textMsg=message.getMessageBody().getContent().toString().trim();
			//写入钻石信
			if(textMsg.indexOf("mtype")>=0){//系统消息
			   	JSONObject json=new JSONObject(textMsg);
			   		if(json.getString("mtype").toString().trim().equals("zs")){//钻石信
			   			HashMap<String, Object> map = new HashMap<String, Object>();
			   			map.put("MemberNo", MemberNoTo);
			   			// SendTime is the message time in ms; JudgeDiamondLetter later measures
			   			// its 3-hour and 24-hour reply windows against it.
			   			map.put("SendTime", String.valueOf(message.getTimeInMillisecond()));
			   			map.put("ReplyTime", "");
			   			// A letter authored by the user's own id is stored as already read ("1");
			   			// any other author gives "0".
			   			if(userInfo.getMemberNo().equals(message.getAuthorUserId().toUpperCase(Locale.getDefault())))
			   				map.put("IsRead", "1");
			   			else
			   				map.put("IsRead", "0");
			   			map.put("Json", textMsg);
			   			// The diamond count is kept as text from diamond_num and multiplied by 10
			   			// or 5 when the reply is scored.
			   			map.put("Diamond", json.getString("diamond_num").toString().trim());
			   			messageDao.saveDiamondLetter(map);
			   		}
			}	
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Watches incoming text for the review phrases about the head image. The first phrase marks
	 * the image as checked; either of the other two wipes the stored image.
	 */
	private void JudgeCheckHeadImgReal(YWMessage message){
		try{
			String textMsg=message.getMessageBody().getContent().toString().trim();
			if(textMsg.indexOf("形象照片已通过审核")>=0)	
			{
				userInfo.setIsCheckHeadImg(true);
				// Mission is refreshed only while its instance exists.
				if(Mission.Instance!=null)
					Mission.Instance.refresh();
			}
			else if(textMsg.indexOf("形象照审核不通过")>=0||textMsg.indexOf("非真实头像")>=0)
			{
				// Clears both stored image paths and resets the upload mission flag. It then
				// deletes the local file "<memberNo>_0001.jpg" under the app's image folder and,
				// if the MySelf page is built, puts back its upload placeholder.
				userInfo.setHeadImg("");
				userInfo.setFullHeadImg("");
				userInfo.setMissionUpload("0");
				userInfo.setIsCheckHeadImg(false);
				fileHelper.deleteFile(myApplication.GetRootFilePath()+myApplication.GetFilePath()+myApplication.GetImage()+userInfo.getMemberNo() + "_0001.jpg");
				if(MySelf.HeadImg!=null){
					MySelf.HeadImg.setImageResource(R.drawable.my_data_upload_photo);
					MySelf.IsUpLoaded=false;
				}
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Keeps the contact row for the sender up to date. The conversation and profile are read
	 * synchronously here, and a profile fetch runs in the background. Both fetch outcomes post
	 * code 15 carrying the message, so the UI refresh still happens on the main thread when the
	 * fetch fails.
	 */
	private void JudgeFristContact(IYWContact wxContact,final YWMessage message){
		try{
			String IsContact="0",textMsg="";
			
			List<String> Userids = new ArrayList<String>();
			Userids.add(MemberNoTo.toLowerCase(Locale.getDefault()));
			
			conversation=conversationService.getConversationByUserId(MemberNoTo.toLowerCase(Locale.getDefault()));
			contact=contactService.getContactProfileInfo(MemberNoTo.toLowerCase(Locale.getDefault()),message.getAuthorAppkey());
			contactManager.fetchUserProfile(Userids, "YOUR_APP_KEY",new IWxCallback() { 
        	      @Override 
        	      public void onError(int errorCode, String description) { 
        	    	  Message msg = new Message();
        	    	  msg.what = 15;
        	    	  msg.obj = message;
        	    	  uiHandler.sendMessage(msg);
        	      } 

        	      @Override 
        	      public void onProgress(int progress) { 
        	      } 

        	      @Override 
        	      public void onSuccess(Object... result) { 
        	    	  // The peer is re-derived from the message's conversation id rather than read
        	    	  // from the shared field, which other callbacks may have overwritten by the
        	    	  // time this runs.
        	    	  MemberNoTo=message.getConversationId().toUpperCase(Locale.getDefault());
        	    	  // Only one user id is requested, so normally one profile comes back; each
        	    	  // returned profile writes its nick and icon into the stored row for
        	    	  // MemberNoTo.
        	    	  if(result!=null && result.length>0){
        	         	 List<YWProfileInfo> profileList = (List<YWProfileInfo>)result[0];
        	         	 if(profileList.size()>0){
        	         		 for (int i = 0; i < profileList.size(); i++) {
        		   				YWProfileInfo info = profileList.get(i);
								messageDao.updateFirstContactNickName(userInfo.getMemberNo(), MemberNoTo, info.nick);
								messageDao.updateFirstContactHeadImg(userInfo.getMemberNo(), MemberNoTo, info.icon);		   			 
        	         		 }
        	         	 }
        	    		}
        	    	  
        	    	  Message msg = new Message();
		  		   	  msg.what = 15;
		  		   	  msg.obj = message;
		  		   	  uiHandler.sendMessage(msg);
        	      } 
        	 });
			// A null conversation throws here, and the catch then skips every later step for this
			// message.
			int UnReadCount=conversation.getUnreadCount();
    	    String[] userStrs = this.getResources().getStringArray(R.array.ArrayOfficial);
		   	// The loop breaks on a match, so IsService ends true only when the sender appears in
		   	// ArrayOfficial.
		   	for (int i = 0; i < userStrs.length; i++) {
			   	if(MemberNoTo.equals(userStrs[i])){
			   		IsService=true;
			   		break;
			   	}
			   	else{
			   		IsService=false;
			   	}
		   	}
			textMsg=message.getMessageBody().getContent().toString().trim();
			// For system JSON, "zs" and "lw" mark the row as a contact (diamond letter and leave
			// word). "sc" marks the sender as a service. "dz" does so only when str2 starts with
			// the user's lower-cased nickname.
			if(textMsg.indexOf("mtype")>=0){//系统消息
			   	JSONObject json=new JSONObject(textMsg);
			   	if(json.getString("mtype").toString().trim().equals("zs")
			   			||json.getString("mtype").toString().trim().equals("lw"))//钻石信,留言
			   		IsContact="1";
			   	if(json.getString("mtype").toString().trim().equals("sc"))
			   		IsService=true;
			   	if(json.getString("mtype").toString().trim().equals("dz")){
			   		if(new JSONObject(textMsg).getString("str2").toString().trim().indexOf(userInfo.getNickName().toLowerCase(Locale.getDefault()))==0)
			   			IsService=true;
			   	}
			}	
			// Senders listed in ArrayService or ArrayPush are always stored with IsContact "1".
			String[] userStrs1 = this.getResources().getStringArray(R.array.ArrayService);
		   	for (int i = 0; i < userStrs1.length; i++) {
			   	if(MemberNoTo.equals(userStrs1[i])){
			   		IsContact="1";
			   		break;
			   	}
		   	}
		   	String[] userStrs2 = this.getResources().getStringArray(R.array.ArrayPush);
		   	for (int i = 0; i < userStrs2.length; i++) {
			   	if(MemberNoTo.equals(userStrs2[i])){
			   		IsContact="1";
			   		break;
			   	}
		   	}
			// A new row is written only when none exists for this pair and the sender is not a
			// service. In every other case the else branch updates the content, unread count and
			// time of whatever row matches.
			if(messageDao.hasFirstContact(userInfo.getMemberNo(),MemberNoTo)==0&&!IsService){			
				final HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("MemberNo", userInfo.getMemberNo());
				map.put("MemberNoTo", MemberNoTo);
				map.put("NickName", contact.getShowName());
				map.put("HeadImg",contact.getAvatarPath());
				// Expand keeps the message subtype, so the list can tell kinds of message apart.
				map.put("Expand", String.valueOf(message.getSubType()));
				map.put("IsContact", IsContact);
				map.put("Content", message.getMessageBody().getSummary().toString().trim());
				map.put("UnReadCount", String.valueOf(UnReadCount));   				
				map.put("Active", "1");
				map.put("RecordTime", publicFun.GetTime("yyyy-MM-dd HH:mm:ss"));
				messageDao.saveFirstContact(map);
			}
			else{
				messageDao.updateFirstContactContent(userInfo.getMemberNo(), MemberNoTo, message.getMessageBody().getSummary().toString().trim());
				// While the chat screen is open and not closed on this same peer, the unread count
				// is set to "0". Otherwise it becomes the conversation's count plus the stored
				// sum, for example 2 + 3 stored gives "5".
				if(Chatting.getInstance()!=null&&Chatting.getInstance().MemberNoTo!=null&&!Chatting.getInstance().IsClose&&Chatting.getInstance().MemberNoTo.equals(MemberNoTo))
					messageDao.updateFirstContactUnread(userInfo.getMemberNo(), MemberNoTo, "0");
				else
					messageDao.updateFirstContactUnread(userInfo.getMemberNo(), MemberNoTo, String.valueOf(UnReadCount+messageDao.sumUnreadByPair(userInfo.getMemberNo(), MemberNoTo)));
				messageDao.updateFirstContactRecordTime(userInfo.getMemberNo(), MemberNoTo,publicFun.GetTime("yyyy-MM-dd HH:mm:ss"));			
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * When the open chat's peer id occurs inside the upper-cased conversation id (a containment
	 * test, not equality), the chat's MsgList is replaced by this one message and code 7 is posted
	 * to the chat's handler.
	 */
	private void UpdateChatting(YWMessage message){
		try{
			if(Chatting.getInstance()!=null&&message.getConversationId().toString().toUpperCase(Locale.getDefault()).indexOf(Chatting.getInstance().MemberNoTo)>=0){
				Chatting.getInstance().MsgList.clear();
				Chatting.getInstance().MsgList.add(message);
				Message msg = new Message();
				msg.what = 7;
				Chatting.getInstance().uiHandler.sendMessage(msg);
			
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
		
	/**
	 * Looks for MemberNoTo in the list shown by FirstContact. If it is found, that entry is
	 * replaced by the first row of queryFirstContacts(memberNo, "0"), placed at the top, and the
	 * adapter is notified. Nothing changes when the list is empty or the peer is absent.
	 */
	private void UpdateFirstContact(YWMessage ywmsg){
		try{
			int k = -1;
			if(FirstContact.ListItems!=null&& FirstContact.ListItems.size()>0){				
				for (int i = 0; i < FirstContact.ListItems.size(); i++) {    			 
					if (FirstContact.ListItems.get(i).get("MemberNo").toString().equals(MemberNoTo)) {
						k = i;
						break;
					}						
				}
				if(k >= 0){					
					ArrayList<HashMap<String, Object>> Results=messageDao.queryFirstContacts(userInfo.getMemberNo(),"0");
					if(Results.size()>0){				
						FirstContact.ListItems.remove(k);
						final HashMap<String, Object> map1 = new HashMap<String, Object>();
						map1.put("MemberNo", (String)Results.get(0).get("MemberNoTo").toString());
						map1.put("HeadImg",(String)Results.get(0).get("HeadImg").toString());
						map1.put("NickName", (String)Results.get(0).get("NickName").toString());
						map1.put("RecordTime", (String)Results.get(0).get("RecordTime").toString());
						// Subtypes 2, 8 and 1 replace the stored content with fixed labels; any
						// other subtype keeps the stored text.
						int MessageType=ywmsg.getSubType();
						if(MessageType==2)
							map1.put("Content", "[语音]");
						else if(MessageType==8)
							map1.put("Content", "[位置]");
						else if(MessageType==1)
							map1.put("Content", "图片");
						else
							map1.put("Content", (String)Results.get(0).get("Content").toString());
						map1.put("UnReadCount", (String)Results.get(0).get("UnReadCount").toString());
						FirstContact.ListItems.add(0,map1);
						FirstContact.FcAdapter.notifyDataSetChanged();
					}	
				}
			}			
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
		
	/**
	 * Only subtype 66 carrying mtype "zjlf" is handled. Any existing entry for member_no is
	 * removed, the visitor is inserted at index 0 with its default photo, and code 6 is posted to
	 * the Mood handler.
	 */
	private void UpdateIndexVisitor(YWMessage ywmsg){
		try{
			int MessageType=ywmsg.getSubType();
			if(MessageType==66){
				String textMsg=ywmsg.getMessageBody().getContent().toString().trim();
				if(textMsg.indexOf("mtype")>=0){//系统消息
					JSONObject json=new JSONObject(textMsg);
					if(json.getString("mtype").toString().trim().equals("zjlf")){//最近来访					
						for (int i = 0; i < Mood.ArrayVisitor.size(); i++) {							
							if(Mood.ArrayVisitor.get(i).get("MemberNo").equals(json.getString("member_no").toString().trim()))
								Mood.ArrayVisitor.remove(i);
						}					
						final HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("MemberNo", json.getString("member_no").toString().trim());
						map.put("ImagePath",json.getString("default_photo").toString().trim());
						Mood.ArrayVisitor.add(0, map);
						Message msg = new Message();
		   		   		msg.what = 6;
		   		   		Mood.getInstance().Hl.sendMessage(msg);
					}
				}
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Called before every send. When the peer has unreplied letters (state "0"), the reply flag is
	 * set, the letters are marked replied, and the outgoing message is rebuilt with a JSON body
	 * that reports the charm points earned. On any exception the message goes out as it came in.
	 */
	private YWMessage JudgeDiamondLetter(YWMessage msg){
		try{
			ArrayList<HashMap<String, Object>> Results=messageDao.queryDiamondLetters(MemberNoTo,"0");
			if(Results.size()>0){
				IsReplyDiamondLetter=true;
				//更新回复状态
				messageDao.updateDiamondLetter(MemberNoTo,"1","",String.valueOf(System.currentTimeMillis()));
				int TotalDiamond=0;
				String json="";
				// The same instant is kept in ReplayTime so that the reply upload reports exactly
				// the time scored here.
				long ReplyTime=ReplayTime=System.currentTimeMillis();//回复时间
				// The rows are walked from last to first. TotalDiamond adds Diamond×10 within
				// 10,800,000 ms (3 h) and Diamond×5 within 86,400,000 ms (24 h), and the JSON
				// built for row 0 wins. For example, row 1 with 2 diamonds sent 10 h ago gives 10,
				// then row 0 with 3 diamonds sent 1 h ago brings the total to 40 and the 3-hour
				// text.
				for (int i = Results.size()-1; i >=0; --i) {
					if(ReplyTime-Long.valueOf(Results.get(i).get("SendTime").toString())<=10800000L){//三小时
						TotalDiamond+=Integer.valueOf(Results.get(i).get("Diamond").toString())*10;
						json="{\"str1\":"+JSONObject.quote(msg.getMessageBody().getSummary().toString().trim())+",\"str2\":\"3小时回复钻石信，魅力值急涨"+TotalDiamond+"点。\",\"str3\":\"查看我的魅力\",\"url\":\"http://www2.app.example/app/ml/my_ml.asp\",\"VIP\":\""+userInfo.getVipLevel()+"\",\"is_money\":\"0\",\"mtype\":\"zs1\"}";
					}
					else if(ReplyTime-Long.valueOf(Results.get(i).get("SendTime").toString())<=86400000L){//24小时
						TotalDiamond+=Integer.valueOf(Results.get(i).get("Diamond").toString())*5;
						json="{\"str1\":"+JSONObject.quote(msg.getMessageBody().getSummary().toString().trim())+",\"str2\":\"24小时内回复钻石信，魅力值又涨"+TotalDiamond+"点。\",\"str3\":\"查看我的魅力\",\"url\":\"http://www2.app.example/app/ml/my_ml.asp\",\"VIP\":\""+userInfo.getVipLevel()+"\",\"is_money\":\"0\",\"mtype\":\"zs1\"}";
					}
					else
						json="{\"str1\":"+JSONObject.quote(msg.getMessageBody().getSummary().toString().trim())+",\"str2\":\"回复超时，魅力值未增加，好可惜！\",\"str3\":\"需要红娘帮助，加微信：\",\"str4\":\"12345678\",\"VIP\":\""+userInfo.getVipLevel()+"\",\"is_money\":\"0\",\"mtype\":\"xs\"}";
				}
				// The summary stays the user's typed text while the content becomes the JSON. The
				// message is re-created as a custom message so the SDK sends that content.
				YWMessageBody textMsgBody = msg.getMessageBody();
				textMsgBody.setSummary(msg.getMessageBody().getSummary().toString().trim());					
				textMsgBody.setContent(json);
				msg=YWMessageChannel.createCustomMessage(textMsgBody);
			}
			// Runs on every send: it removes this peer's letters in state "1", including those
			// just marked replied, so each letter is scored only once.
			messageDao.deleteDiamondLetter(MemberNoTo, "1");
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
		return msg;
	}
	
	//留言后添加或更新首页联系人
	private void JudgeFristContact(String MemberNo,int position,String Content,String MsgType){
		try{
			if(messageDao.hasFirstContact(userInfo.getMemberNo(),MemberNo)==0){
				if(publicFun.OperationFirstContact()){
					final HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("MemberNo", userInfo.getMemberNo());
					map.put("MemberNoTo", MemberNo);
					map.put("NickName", Mood.ListItems.get(position).get("NickName").toString());
					map.put("HeadImg",Mood.ListItems.get(position).get("DefaultPhoto").toString());
					map.put("Expand", MsgType);
					map.put("IsContact", "1");
					map.put("Content", Content);
					map.put("UnReadCount", "0");
					map.put("Active", "0");
					map.put("RecordTime", publicFun.GetTime("yyyy-MM-dd HH:mm:ss"));
					messageDao.saveFirstContact(map);
				}
			}
			else{				
					messageDao.updateFirstContactIsContact(userInfo.getMemberNo(), MemberNo, "1");
					messageDao.updateFirstContactContent(userInfo.getMemberNo(), MemberNo,Content);
					messageDao.updateFirstContactRecordTime(userInfo.getMemberNo(), MemberNo,publicFun.GetTime("yyyy-MM-dd HH:mm:ss"));				
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Decides whether to show the web page panel. Mode "0" hides it. Mode "1", or mode "2" with
	 * both letter flags at "0", shows it, but only while the local count is within the server
	 * count and the frequency in minutes has passed. For example, with frequency 30 and last time
	 * 1,000,000, it shows once the clock passes 2,800,000.
	 */
	private void OpenDiamondLetter(){
		try{
			Long ShowDialogTime=System.currentTimeMillis();
			if(userInfo.getShowDialog().equals("0"))
		       DiamondLetterLayout.setVisibility(View.GONE);
		    else if(userInfo.getShowDialog().equals("1")
		    		||(userInfo.getShowDialog().equals("2")&&userInfo.getIsLocalDiamondsLetter().equals("0")&&userInfo.getIsServerDiamondsLetter().equals("0"))){
		    	if(Integer.valueOf(userInfo.getLocalShowDialogNum())<=Integer.valueOf(userInfo.getServerShowDialogNum())){
		    		if(userInfo.getLastShowDialogTime().equals("")||Long.valueOf(userInfo.getLastShowDialogTime())+Integer.valueOf(userInfo.getShowDialogFrequency())*60*1000<ShowDialogTime){
		    			// The count and time are stored before loading, so the next check measures
		    			// from this showing.
		    			userInfo.setLocalShowDialogNum(String.valueOf(Integer.valueOf(userInfo.getLocalShowDialogNum())+1));
		    			userInfo.setLastShowDialogTime(String.valueOf(ShowDialogTime));
		    			DiamondLetterLayout.setVisibility(View.VISIBLE);
		     			webView.getSettings().setJavaScriptEnabled(true);
		     			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		     			webView.setBackgroundColor(0); 
		     			webView.getBackground().setAlpha(150);
		    			webView.loadUrl(urlParams.JNIGetIndexAd()+userInfo.getMemberNo());
		    			// The page reaches RunJavaScript under the name "myjs"; its callbacks
		    			// close the panel or show alerts through uiHandler.
		    			webView.addJavascriptInterface(new RunJavaScript(),"myjs" );
		    		}
		    	}
		    }
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Reports a diamond-letter reply. Result "0" posts code 1 and "500" posts code 2, and both
	 * hide the loading overlay. A JSON reply with state.code "0" stores its msg and posts 1; any
	 * other code posts 14, which deletes the peer's replied letters.
	 */
	private void ReplayDiamondLetter(){
		try{
			Message msg = new Message();
			String url=urlParams.getReplayDiamondLetter();
			String replayTime=publicFun.TimestampToStr(String.valueOf(ReplayTime), "yyyy-MM-dd HH:mm:ss");
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no", userInfo.getMemberNo()));
			params.add(new BasicNameValuePair("member_no_to", MemberNoTo));
			params.add(new BasicNameValuePair("replytime", replayTime));
			params.add(new BasicNameValuePair("str",RequestSigner.sign(userInfo.getMemberNo())));
			String Result = httpClient.httpPost(params,url,HTTP.UTF_8);
			if(Result.equals("0")){
				msg.what = 1;
			}
			else if(Result.equals("500")){
				msg.what = 2;
			}
			else{
				JSONObject json =new JSONObject((String) Result);		    
		  		JSONObject jsonState=(JSONObject)json.get("state");    
		  		String Code=jsonState.getString("code").toString().trim();
		  		String Msg=jsonState.getString("msg").toString().trim();
		  		if(Code.equals("0")){
		  			ErrorMsg=Msg;
		  			msg.what = 1;
		  		}
		  		else{
		  			msg.what = 14;		  			
		  		}				
			}				
			uiHandler.sendMessage(msg);
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
		
	/**
	 * Statistics upload run on its own thread. mess_type is always "0", and the server result is
	 * ignored.
	 */
	private void StatisticsLeaveWord(String MemberNoTo,String Sex){
		try{
			String url=urlParams.getStatisticsLeaveWord();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no_from", userInfo.getMemberNo()));
			params.add(new BasicNameValuePair("sex_from", userInfo.getSex()));
			params.add(new BasicNameValuePair("member_no_to", MemberNoTo));
			params.add(new BasicNameValuePair("sex_to", Sex));
			params.add(new BasicNameValuePair("mess_type", "0"));
			params.add(new BasicNameValuePair("from_url", String.valueOf(StatisticsLeaveWord)));
			params.add(new BasicNameValuePair("str",RequestSigner.sign(userInfo.getMemberNo())));
			httpClient.httpPost(params, url , HTTP.UTF_8);
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try{
			super.onWindowFocusChanged(hasFocus);
			// Repeats the quarter-width sizing from InitView now that the tab bar has been
			// measured.
			mSelBg.getLayoutParams().width = mTab_item_container.getWidth()/4;
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Builds one GridView page from list position and appends it to mViewList, so pages keep the
	 * order of mTotalEmotionList.
	 */
	private void AddView(final int position){
		View view = LayoutInflater.from(this).inflate(R.layout.emotion_gridview, null, false);
		GridView gridView = (GridView) view.findViewById(R.id.emoji_grid);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id){
				try{
					ImageView imageView = (ImageView) view.findViewById(R.id.emotion);
	                // Every cell except the last inserts an emoji; the last cell, the delete entry
	                // added by getEmojiList, removes text instead.
	                if (index < mTotalEmotionList.get(position).size()-1){
	                    if (imageView != null&&imageView.getDrawable() instanceof BitmapDrawable) {
		                    BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
		                    Bitmap bitmap = bitmapDrawable.getBitmap();
		                    String key = mTotalEmotionList.get(position).get(index);
		                    // The cell's bitmap is wrapped in a new drawable sized to pl_emoji and
		                    // attached as an ImageSpan over the text "[emoji_N]". The image is
		                    // therefore shown, while the bracketed name is what the text holds.
		                    BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bitmap);
		                    int size = getResources().getDimensionPixelSize(R.dimen.pl_emoji);
		                    bmpDrawable.setBounds(0, 0, size > 0 ? size : 0,size > 0 ? size : 0);
		                    ImageSpan span = new ImageSpan(bmpDrawable);
		                    SpannableString spanStr = new SpannableString("[" + key + "]");
		                    spanStr.setSpan(span, 0, spanStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		                    LeaveWord.getEditableText().insert(LeaveWord.getSelectionStart(),spanStr);
	                    }
	                } 
	                else {
	                    int startIndex = LeaveWord.getSelectionStart();
	                    String leaveWordStr = LeaveWord.getText().toString();
	                    // When the character before the cursor is "]", everything back to the last
	                    // "[" is removed. For example, "hi[emoji_5]" with the cursor at 11 finds
	                    // "[" at 2 and deletes 2 to 11, leaving "hi". Otherwise one character is
	                    // removed, and nothing happens at position 0.
	                    if (startIndex > 0) {
	                        CharSequence s = leaveWordStr.substring(startIndex - 1, startIndex);
	                        if ("]".equals(s)) {
	                            int end = leaveWordStr.lastIndexOf("[", startIndex - 1);
	                            LeaveWord.getText().delete(end, startIndex);
	                        } else {
	                            LeaveWord.getText().delete(startIndex - 1,startIndex);
	                        }
	                    }
	                }
				}catch(Exception e){
					errorReporter.report(e.toString().trim(),Column.this);
				}
			}
		});
		gridView.setAdapter(new EmojiAdapter(Column.this,mTotalEmotionList.get(position),mWidth));
		mViewList.add(view);
	}
		
	/**
	 * Rebuilds the page-indicator dots from scratch on each call: one 5 dp dot per page, each
	 * wrapped with 5 dp side margins, filled for mPageIndxe and hollow for the rest.
	 */
	private void ShowCircle(int indxe){
		try{
			EmojiLayout.removeAllViews();
	        for (int i = 0; i < indxe; i++) {
	            ImageView imageView = new ImageView(Column.this);
	            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	            		PublicFun.Dp2Px(Column.this, 5), PublicFun.Dp2Px(Column.this, 5));
	            imageView.setLayoutParams(layoutParams);

	            LinearLayout linearLayout = new LinearLayout(this);
	            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                            LinearLayout.LayoutParams.WRAP_CONTENT);
	            int margin = PublicFun.Dp2Px(Column.this, 5);
	            params.setMargins(margin, 0, margin, 0);
	            linearLayout.setLayoutParams(params);
	            linearLayout.addView(imageView);
	            if (mPageIndxe == i) {
	            	imageView.setImageResource(R.drawable.circle_d);
	            } else {
	            	imageView.setImageResource(R.drawable.circle_n);
	            }
	            EmojiLayout.addView(linearLayout);
	        }
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
		
	/**
	 * Produces the emoji names in display order from eleven ranges that together cover emoji_0 to
	 * emoji_373, 374 names in all.
	 */
	private List<List<String>> getEmojiList() {  
        List<String> allPngNameList = new ArrayList<String>();  
        for (int i = 85; i <= 88; i++) {  
            String mItem = "emoji_" + i;  
            allPngNameList.add(mItem);  
        }  
        for (int i = 340; i <= 363; i++) {  
            String mItem = "emoji_" + i;  
            allPngNameList.add(mItem);  
        }  
        for (int i = 94; i <= 101; i++) {  
            String mItem = "emoji_" + i;  
            allPngNameList.add(mItem);  
        }  
        for (int i = 115; i <= 117; i++) {  
            String mItem = "emoji_" + i;  
            allPngNameList.add(mItem);  
        }  
        for (int i = 364; i <= 373; i++) {  
            String mItem = "emoji_" + i;  
            allPngNameList.add(mItem);  
        }  
        for (int i = 12; i <= 17; i++) {  
            String mItem = "emoji_" + i;  
            allPngNameList.add(mItem);  
        }  
        for (int i = 0; i <= 11; i++) {  
            String mItem = "emoji_" + i;  
            allPngNameList.add(mItem);  
        }  
        for (int i = 18; i <= 84; i++) {  
            String mItem = "emoji_" + i;  
            allPngNameList.add(mItem);  
        } 
        for (int i = 89; i <= 93; i++) {  
            String mItem = "emoji_" + i;  
            allPngNameList.add(mItem);  
        }  
        for (int i = 102; i <= 114; i++) {  
            String mItem = "emoji_" + i;  
            allPngNameList.add(mItem);  
        }  
        for (int i = 118; i <= 339; i++) {  
            String mItem = "emoji_" + i;  
            allPngNameList.add(mItem);  
        }  
        //每页20个表情
        int size = 0;  
        // Pages of 20 round up: 374 / 20 is 18 with 14 left over, so size is 19.
        if (allPngNameList.size() % 20 == 0) {  
            size = allPngNameList.size() / 20;  
        } else {  
            size = allPngNameList.size() / 20 + 1;  
        }  
        List<List<String>> totalList = new ArrayList<List<String>>();  
        for (int i = 0; i < size; i++) {  
            int startIndex = i * 20;  
            int endIndex = 0;  
            List<String> mList = new ArrayList<String>();  
            mList.clear();  
            // Full pages take 20 names; the last page takes the remainder, 14 here. Each page then
            // gets the delete entry, giving 21 cells per page and 15 on the last.
            if (i < size - 1) {  
                endIndex = startIndex + 20;  
                mList.addAll(allPngNameList.subList(startIndex, endIndex));  
            } else if (i == size - 1) {  
                endIndex = allPngNameList.size();  
                mList.addAll(allPngNameList.subList(startIndex, endIndex));  
            }  
            mList.add("delete_emotion_btn");  
            totalList.add(mList);  
        }  
        return totalList;  
    } 
	
	/**
	 * Dispatches every click by view id. Tab buttons act only when a different tab is selected:
	 * they slide the highlight from the old child to the new one, then show that page.
	 */
	public void ClickEvent(View view){
		try
		{
			if (view.getId() == R.id.tab_bt_1) {
				 if(TabPos!=0){
					 last = mTab_item_container.getChildAt(TabPos);
					 now = mTab_item_container.getChildAt(0);
					 startAnimation(last, now);
					 ShowFragment(0,userInfo.getFragmentRefresh());
					 }
			}
			else if (view.getId() == R.id.tab_bt_2) {
				if(TabPos!=1){
					last = mTab_item_container.getChildAt(TabPos);
					now = mTab_item_container.getChildAt(1);
					startAnimation(last, now);
					ShowFragment(1,userInfo.getFragmentRefresh());
					}
			}
			else if (view.getId() == R.id.tab_bt_3) {
				if(TabPos!=2){
					last = mTab_item_container.getChildAt(TabPos);
					now = mTab_item_container.getChildAt(2);
					startAnimation(last, now);
					ShowFragment(2,userInfo.getFragmentRefresh());
					}
			}
			else if (view.getId() == R.id.tab_bt_4) {
				if(TabPos!=3){
					last = mTab_item_container.getChildAt(TabPos);
					now = mTab_item_container.getChildAt(3);
					startAnimation(last, now);
					ShowFragment(3,userInfo.getFragmentRefresh());
					}
			}
			else if (view.getId() == R.id.IbSearch) {//搜索
				Intent intent=new Intent();
				intent.setClass(Column.this, DatingConditions.class);
				startActivity(intent);
			}
			else if (view.getId() == R.id.TvRecommend) {//推荐缘分
				ShowFragment(0,userInfo.getFragmentRefresh());
				LeaveWordLayout.setVisibility(View.GONE);
			}
			else if (view.getId() == R.id.IbFa) {
				// The nearby page is always rebuilt here, whatever the stored refresh flag says.
				ShowFragment(4,true);
				LeaveWordLayout.setVisibility(View.GONE);
			}
			else if (view.getId() == R.id.TvGps) {//更新位置
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("StyleID","12");
				intent.putExtras(bundle);
				intent.setClass(Column.this, Alert.class);
				startActivity(intent);
			}
			else if (view.getId() == R.id.TvFavorite) {//我的收藏
				ShowFragment(5,userInfo.getFragmentRefresh());
				LeaveWordLayout.setVisibility(View.GONE);
			}
			else if (view.getId() == R.id.TvFavoriteFrom) {
				ShowFragment(6,userInfo.getFragmentRefresh());
				LeaveWordLayout.setVisibility(View.GONE);
			}
			else if (view.getId() == R.id.TvFavoriteTo) {//我的最爱
				// TabPos is set before ShowFragment, so ChangeTabHost lights the third tab while
				// favourites page 5 is shown.
				TabPos=2;
				TrueTabPos=5;
				ShowFragment(5,userInfo.getFragmentRefresh());
				LeaveWordLayout.setVisibility(View.GONE);
			}
			else if (view.getId() == R.id.Emoji) {
				// The keyboard is hidden before the emoji panel is toggled, so the two do not
				// cover each other.
				publicFun.HiddenKeyboard(Emoji);
				if(ChatLayout.getVisibility()==View.VISIBLE)
					ChatLayout.setVisibility(View.GONE);
				else
					ChatLayout.setVisibility(View.VISIBLE);
			}
			else if (view.getId() == R.id.LeaveWord) {	
				ChatLayout.setVisibility(View.GONE);
				publicFun.DisplayKeyboard(LeaveWord);
			}
			else if (view.getId() == R.id.BtnSend) {
				ChatLayout.setVisibility(View.GONE);
				publicFun.HiddenKeyboard(BtnSend);
				// Empty text opens an alert instead of sending. Otherwise the target is the Mood
				// feed item at the adapter's current position, and its sex is kept in MemberSexTo
				// for the statistics upload.
				if(!LeaveWord.getText().toString().trim().equals("")){
					int position=Mood.MAdapter.GetPosition();
					String MemberNo=Mood.ListItems.get(position).get("MemberNo").toString();
					String Mood1=Mood.ListItems.get(position).get("Mood").toString();
					String VipLevel=Mood.ListItems.get(position).get("VipLevel").toString();
					String FeedID=Mood.ListItems.get(position).get("FeedID").toString();
					MemberSexTo=Mood.ListItems.get(position).get("Sex").toString();
        			String PicPath="";
        			String Json="";
        			String PicList=Mood.ListItems.get(position).get("PicList").toString().trim();
        			// The contact row is added or updated before the send, with subtype 66 stored
        			// as Expand.
        			JudgeFristContact(MemberNo,position,LeaveWord.getText().toString().trim(),String.valueOf(66));
        			// Only the first picture's pic_path goes into the message; an empty PicList
        			// leaves PicPath empty.
        			if(!PicList.equals("")){
        				JSONArray jsonArray = new JSONArray(PicList);
						if(jsonArray.length()>0&&jsonArray!=null){
        					JSONObject jsonObject=(JSONObject)jsonArray.opt(0);
        					PicPath=jsonObject.getString("pic_path").toString().trim();
						}
        			}
					// The mood text and the typed words pass through JSONObject.quote, and the
					// other fields are inserted between literal quotes. The message is marked with
					// mtype "fly".
					Json="{\"str1\":"+JSONObject.quote(Mood1)+",\"str2\":"+JSONObject.quote(LeaveWord.getText().toString().trim())+",\"str3\":\""+PicPath+"\",\"vip\":\""+VipLevel+"\",\"sc_id\":\""+FeedID+"\",\"is_money\":\"0\",\"mtype\":\"fly\"}";
					YWMessageBody textMsgBody = new YWMessageBody();
					textMsgBody.setContent(Json);
					textMsgBody.setSummary(LeaveWord.getText().toString().trim());
					YWMessage ywmsg = YWMessageChannel.createCustomMessage(textMsgBody);						
					contact=YWContactFactory.createAPPContact(MemberNo.toLowerCase(Locale.getDefault()),"YOUR_APP_KEY");
					conversationCreater=myApplication.Mcore.getConversationService().getConversationCreater();
					conversation=conversationCreater.createConversationIfNotExist(contact);
					// The send may take up to 120,000 ms. On success the message boxes are
					// refreshed with the shared MemberNoTo, whatever value it holds when the
					// callback runs.
					conversation.getMessageSender().sendMessage(ywmsg , 120000L, new IWxCallback() {
						@Override
						public void onSuccess(Object... result) {
							if(result[0]!=null)
								publicFun.UpdateMessageBoxes((YWMessage) result[0], MemberNoTo, Column.this);
						}
						@Override
						public void onProgress(int progress) {
						}
						@Override
						public void onError(int errorCode, String description) {
							ToastUtil.show(Column.this,getString(R.string.SendError), Gravity.BOTTOM,0, 0);
						}
					});
					// The input is cleared and the tab bar restored right away, without waiting
					// for the send result.
					LeaveWord.setText("");
					mTab_item_container.setVisibility(View.VISIBLE);
					LeaveWordLayout.setVisibility(View.GONE);
				}
				else{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", this.getString(R.string.ContentNotEmpty));
					intent.putExtras(bundle);
					intent.setClass(Column.this, Alert.class);
					startActivity(intent);
				}
			}
			else if (view.getId() == R.id.FavoriteLayout) {
				ShowFragment(5,userInfo.getFragmentRefresh());
				TabPos=3;
				TrueTabPos=3;
				MemberNoTo=userInfo.getMemberNo();
			}
			else if (view.getId() == R.id.MyCharmLayout) {
				MemberNoTo=userInfo.getMemberNo();
                Intent intent=new Intent();
    	    	Bundle bundle=new Bundle();
    	    	// Sex "1" opens one charm page and any other value opens the other, both keyed by
    	    	// the user's member number.
    	    	if(userInfo.getSex().equals("1")){
    	    		bundle.putString("Url", "http://www2.app.example/app/ml/my_hq.asp?member_no="+userInfo.getMemberNo());
    	    	}
    	    	else{
    	    		bundle.putString("Url", "http://www2.app.example/app/ml/my_ml.asp?member_no="+userInfo.getMemberNo());
    	    	}				
    	    	intent.putExtras(bundle);
    	    	intent.setClass(Column.this, WebViewCharm.class);
    	    	startActivity(intent);
			}
			else if (view.getId() == R.id.IvBackTo) {//关闭我的资料，返回收藏夹
				ShowFragment(5,userInfo.getFragmentRefresh());
			}
			else if (view.getId() == R.id.IvBack) {//关闭扩展Fragment
				ShowFragment(TabPos,userInfo.getFragmentRefresh());
			}
			else if (view.getId() == R.id.UpdateSubmit){
				// Writes IsDate "0" and today's date into settings row Id 1, then starts the
				// download and hides the panel.
				AppDatabaseHelper DatabaseHelper=new AppDatabaseHelper(Column.this,myApplication.GetDataBaseName());
				SQLiteDatabase db=(SQLiteDatabase) DatabaseHelper.getReadableDatabase();
				String Now=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(new Date(System.currentTimeMillis()));//软件更新日期
			    String Where = "Id = ?";
			    String[] whereValue = { "1"};
			    databaseUtil.update(db, myApplication.GetAppSetting(), new String[] { "IsDate", "UpgradeDate" }, new String[] { "0", Now }, Where, whereValue);
				db.close();
				DownLoadApk();//下载
				UpdateAppLayout.setVisibility(View.GONE);
			}
			else if (view.getId() == R.id.UpdateCancel){
				// For a non-forced upgrade, Cancel stores IsDate "1" and a date 172,800,000 ms
				// (two days) ahead. AutoCheckApp offers again only once a full day has passed
				// since midnight of that date, so from the third day after cancelling. For a
				// forced upgrade, Cancel ends the activity and kills the process.
				if(ListItems.get(0).get("IsForced").equals("0")){
					AppDatabaseHelper DatabaseHelper=new AppDatabaseHelper(Column.this,myApplication.GetDataBaseName());
					SQLiteDatabase db=(SQLiteDatabase) DatabaseHelper.getReadableDatabase();
					String TomorrowDate=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(Long.valueOf(new Date(System.currentTimeMillis()).getTime()+172800000L));//软件更新日期
				    String Where = "Id = ?";
				    String[] whereValue = { "1"};
				    databaseUtil.update(db, myApplication.GetAppSetting(), new String[] { "IsDate", "UpgradeDate" }, new String[] { "1", TomorrowDate }, Where, whereValue);
					db.close();
					UpdateAppLayout.setVisibility(View.GONE);
				}
				else{
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}
			else if (view.getId() == R.id.IbBack) {//关闭扩展Fragment																				
				ShowFragment(TabPos,userInfo.getFragmentRefresh());
			}
			else if (view.getId() == R.id.TvVisitor) {//最近来访			
				TabPos=2;
				TrueTabPos=16;
				ShowFragment(TrueTabPos,userInfo.getFragmentRefresh());
			}
			else if (view.getId() == R.id.TvMyLook) {//我来看过			
				TabPos=2;
				TrueTabPos=17;
				ShowFragment(TrueTabPos,userInfo.getFragmentRefresh());
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Public entry so other classes can switch pages; errors are reported here as well.
	 */
	public void SetShowFragment(int position,Boolean IsRefresh){
		try
		{			
			ShowFragment(position,IsRefresh);
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Only posts code 7, so the badge is updated on the main thread even when called from a
	 * worker.
	 */
	private void ReadMsgCount(){
		try
		{
			Message msg=new Message();
			msg.what=7;
			uiHandler.sendMessage(msg);
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	//启动新线程发送登陆接口
	
	final class SendLoginThread extends Thread{
		@Override
		public void run() {
			try{
				SendLogin();
			}catch(Exception e){
				errorReporter.report(e.toString().trim(),Column.this);
			}
			super.run();
		}
	}
	
	/**
	 * Posts the member number, location, device id and signature. Results "0" and "500" are
	 * ignored. When state.code is anything other than "0", the login stamp is renewed, which
	 * resets the two-hour check in onRestart, and two values from data are stored.
	 */
	private void SendLogin(){
		try{
			String url=urlParams.getLoginAuto();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no", userInfo.getMemberNo()));
			params.add(new BasicNameValuePair("lat", userInfo.getLat()));
			params.add(new BasicNameValuePair("lng", userInfo.getLng()));
			params.add(new BasicNameValuePair("device_num", publicFun.GetUniquePsuedoID()));
			params.add(new BasicNameValuePair("str",RequestSigner.sign(userInfo.getMemberNo())));
			String Result = httpClient.httpPost(params,url,HTTP.UTF_8);
			if(!Result.equals("0")&&!Result.equals("500")){
				JSONObject json =new JSONObject((String) Result);
				JSONObject jsonState=(JSONObject)json.get("state");  
				String code=jsonState.getString("code").toString().trim();
		  		jsonState.getString("msg").toString().trim();
		  		if(!code.equals("0")){
		  			userInfo.setLastLoginTimeStamp(String.valueOf(System.currentTimeMillis()));
		  			JSONObject jsonData=(JSONObject)json.get("data");  
		  			userInfo.setVerifyNumJsp(jsonData.getString("VerifyNumJsp").toString().trim());
		  			userInfo.setMemberJsp(jsonData.getString("memberJsp").toString().trim());
		  		}
			}
		}catch(Exception e){			
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	final class ReadMsgCountThread extends Thread{
		@Override
		public void run() {
			try{
				ReadMsgCount();
			}catch(Exception e){
				errorReporter.report(e.toString().trim(),Column.this);
			}
			super.run();
		}
	}
		
	/**
	 * Slides the highlight from the old child's left edge to the new one's over 300 ms, and
	 * fillAfter keeps it at the end position. A null old view, returned by getChildAt for an index
	 * outside the bar, skips the animation.
	 */
	private void startAnimation(View fromView,View toView){ 
		try{
			if(fromView!=null){
				final TranslateAnimation animation = new TranslateAnimation(fromView.getLeft(),toView.getLeft(),0,0);
				animation.setDuration(300);
				animation.setFillAfter(true);
				mSelBg.startAnimation(animation);
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	} 
	
	/**
	 * Lights one of the four icons from TabPos; 3 and 7 both light the fourth. Any other value
	 * leaves the icons unchanged.
	 */
	private void ChangeTabHost(){
		try{
			if(TabPos==0)
			{
				mBt1.setImageResource(R.drawable.tab_home_on);
				mBt2.setImageResource(R.drawable.tab_meet_off);
				mBt3.setImageResource(R.drawable.tab_news_off);
				mBt4.setImageResource(R.drawable.tab_my_off);
			}
			else if(TabPos==1)
			{
				mBt1.setImageResource(R.drawable.tab_home_off);
				mBt2.setImageResource(R.drawable.tab_meet_on);
				mBt3.setImageResource(R.drawable.tab_news_off);
				mBt4.setImageResource(R.drawable.tab_my_off);
			}
			else if(TabPos==2)
			{
				mBt1.setImageResource(R.drawable.tab_home_off);
				mBt2.setImageResource(R.drawable.tab_meet_off);
				mBt3.setImageResource(R.drawable.tab_news_on);
				mBt4.setImageResource(R.drawable.tab_my_off);
			}
			else if(TabPos==3||TabPos==7)
			{
				mBt1.setImageResource(R.drawable.tab_home_off);
				mBt2.setImageResource(R.drawable.tab_meet_off);
				mBt3.setImageResource(R.drawable.tab_news_off);
				mBt4.setImageResource(R.drawable.tab_my_on);
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Hides every page created so far inside the caller's transaction, so the show or add that
	 * follows in the same transaction swaps pages in a single commit.
	 */
	public void HideFragments(FragmentTransaction transaction){
		if(Fmood != null)transaction.hide(Fmood);
		if(Fnearby != null)transaction.hide(Fnearby);
		if(Fmeet != null)transaction.hide(Fmeet);
		if(Ffavoritefrom != null)transaction.hide(Ffavoritefrom);
		if(Ffavoriteto != null)transaction.hide(Ffavoriteto);
		if(Fmyself != null)transaction.hide(Fmyself);		
		if(Fdynamic != null)transaction.hide(Fdynamic);
		if(Fmessageboxes != null)transaction.hide(Fmessageboxes);
		if(Ffirstcontact != null)transaction.hide(Ffirstcontact);
		if(Fmypraise != null)transaction.hide(Fmypraise);
		if(Fvisitor != null)transaction.hide(Fvisitor);
		if(Fmylook != null)transaction.hide(Fmylook);
	}
	
	/**
	 * For each case, an existing page is shown when IsRefresh is false, or removed and replaced by
	 * a new instance when it is true. A missing page is created and added. An index with no case
	 * only hides all pages.
	 */
	public void ShowFragment(int i,Boolean IsRefresh) {
		try{	
			if (Fm == null) {
				Fm = getSupportFragmentManager();
			}
			FragmentTransaction transaction = Fm.beginTransaction();
			HideFragments(transaction);
			switch (i) {
				case 0:
					if (Fmood != null)
					{
						if (!IsRefresh)
							transaction.show(Fmood);
						else{
							transaction.remove(Fmood);
							Fmood = new Mood();
							transaction.add(R.id.content_container, Fmood);
						}
					} 
					else 
					{
						Fmood = new Mood();
						transaction.add(R.id.content_container, Fmood);
					}
					// Assigning TabPos here matters, because ChangeTabHost at the end of this
					// method reads it.
					TabPos = TrueTabPos=0;				
					break;
				case 4:
					if (Fnearby != null)
					{
						if (!IsRefresh)
							transaction.show(Fnearby);
						else{
							transaction.remove(Fnearby);
							Fnearby = new Nearby();
							transaction.add(R.id.content_container, Fnearby);
						}
					} 
					else 
					{
						Fnearby = new Nearby();
						transaction.add(R.id.content_container, Fnearby);
					}
					TabPos=0;
					TrueTabPos=4;
					break;	
				case 1:
					if (Fmeet != null)
					{
						if (!IsRefresh)
							transaction.show(Fmeet);
						else{
							transaction.remove(Fmeet);
							Fmeet = new Meet();
							transaction.add(R.id.content_container, Fmeet);
						}
					} 
					else 
					{
						Fmeet = new Meet();
						transaction.add(R.id.content_container, Fmeet);
					}
					TabPos = TrueTabPos=1;
					break;
				case 3:
					if (Fmyself != null)
					{
						if (!IsRefresh)
							transaction.show(Fmyself);
						else{
							transaction.remove(Fmyself);
							Fmyself = new MySelf();
							transaction.add(R.id.content_container, Fmyself);
						}
					} 
					else 
					{
						// The peer is set to the user only when the MySelf page is first created,
						// not when it is reshown or rebuilt.
						MemberNoTo=userInfo.getMemberNo();
						MemberSexTo=userInfo.getSex();
						Fmyself = new MySelf();
						transaction.add(R.id.content_container, Fmyself);
					}
					TabPos = TrueTabPos=3;
					break;		
				case 6:
					if (Ffavoritefrom != null)
					{
						if (!IsRefresh)
							transaction.show(Ffavoritefrom);
						else{
							transaction.remove(Ffavoritefrom);
							Ffavoritefrom = new FavoriteFrom();
							transaction.add(R.id.content_container, Ffavoritefrom);
						}
					} 
					else 
					{
						Ffavoritefrom = new FavoriteFrom();
						transaction.add(R.id.content_container, Ffavoritefrom);
					}
					// Cases 6 and 5 change only TrueTabPos, leaving the lit tab as the caller set
					// it.
					TrueTabPos=6;
					break;
				case 5:
					if (Ffavoriteto != null)
					{
						if (!IsRefresh)
							transaction.show(Ffavoriteto);
						else{
							transaction.remove(Ffavoriteto);
							Ffavoriteto = new FavoriteTo();
							transaction.add(R.id.content_container, Ffavoriteto);
						}
					} 
					else 
					{
						Ffavoriteto = new FavoriteTo();
						transaction.add(R.id.content_container, Ffavoriteto);
					}
					TrueTabPos=5;
					break;
				case 2:
					if (Fmessageboxes != null)
					{
						if (!IsRefresh)
							transaction.show(Fmessageboxes);
						else{
							transaction.remove(Fmessageboxes);
							Fmessageboxes = new MessageBoxes();
							transaction.add(R.id.content_container, Fmessageboxes);
						}
					} 
					else 
					{
						Fmessageboxes = new MessageBoxes();
						transaction.add(R.id.content_container, Fmessageboxes);
					}
					TabPos = TrueTabPos=2;
					break;			
				case 14:
					if (Ffirstcontact != null)
					{
						if (!IsRefresh)
							transaction.show(Ffirstcontact);
						else{
							transaction.remove(Ffirstcontact);
							Ffirstcontact = new FirstContact();
							transaction.add(R.id.content_container, Ffirstcontact);
						}
					} 
					else 
					{
						Ffirstcontact = new FirstContact();
						transaction.add(R.id.content_container, Ffirstcontact);
					}
					TabPos=2;
					TrueTabPos=14;
					break;
				case 15:
					if (Fmypraise != null)
					{
						if (!IsRefresh)
							transaction.show(Fmypraise);
						else{
							transaction.remove(Fmypraise);
							Fmypraise = new MyPraise();
							transaction.add(R.id.content_container, Fmypraise);
						}
					} 
					else 
					{
						Fmypraise = new MyPraise();
						transaction.add(R.id.content_container, Fmypraise);
					}
					TabPos=2;
					TrueTabPos=15;
					break;
				case 16:
					if (Fvisitor != null)
					{
						if (!IsRefresh)
							transaction.show(Fvisitor);
						else{
							transaction.remove(Fvisitor);
							Fvisitor = new Visitor();
							transaction.add(R.id.content_container, Fvisitor);
						}
					} 
					else 
					{
						Fvisitor = new Visitor();
						transaction.add(R.id.content_container, Fvisitor);
					}
					TabPos=2;
					TrueTabPos=16;
					break;
				case 17:
					if (Fmylook != null)
					{
						if (!IsRefresh)
							transaction.show(Fmylook);
						else{
							transaction.remove(Fmylook);
							Fmylook = new MyLook();
							transaction.add(R.id.content_container, Fmylook);
						}
					} 
					else 
					{
						Fmylook = new MyLook();
						transaction.add(R.id.content_container, Fmylook);
					}
					TabPos=2;
					TrueTabPos=15;
					break;
			}
			// commitAllowingStateLoss lets this run from onRestart and async callbacks, even after
			// the activity has saved its state, without throwing.
			transaction.commitAllowingStateLoss();
			ChangeTabHost();
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles any key, not only back. Page 7 goes back to tab 3 when TabPos is 3; otherwise it
		// opens Archives for the current peer and falls through to the default handling.
		if(TrueTabPos==7){
			if(TabPos==3){
				TabPos=3;
				ShowFragment(TabPos,userInfo.getFragmentRefresh());
				return false;
			}
			Intent intent=new Intent();
	    	Bundle bundle=new Bundle();
	    	bundle.putString("MemberNoTo", MemberNoTo);
	    	bundle.putString("MemberSexTo", MemberSexTo);
	    	bundle.putString("CheckType", "0");
	    	intent.putExtras(bundle);
	    	intent.setClass(Column.this, Archives.class);
	    	startActivity(intent);
		}
		else if(TrueTabPos==8){
			if(TabPos==8||TabPos==9||TabPos==10||TabPos==11||TabPos==12||TabPos==13)
				ShowFragment(TabPos,userInfo.getFragmentRefresh());
			else{
				TabPos=0;
				TrueTabPos=0;
				ShowFragment(TabPos,userInfo.getFragmentRefresh());
			}
			return false;
		}
		else if(TrueTabPos==5||TrueTabPos==14||TrueTabPos==15
				||TrueTabPos==16||TrueTabPos==17){
			TrueTabPos=TabPos=2;
			ShowFragment(TabPos,userInfo.getFragmentRefresh());
			return false;
		}
		else if(TrueTabPos==3){
			if(TabPos==3||TabPos==9||TabPos==13){
				ShowFragment(TabPos,userInfo.getFragmentRefresh());
				TrueTabPos=0;
				TabPos=3;
			}
			else{
				TabPos=0;
				TrueTabPos=0;
				ShowFragment(TabPos,userInfo.getFragmentRefresh());
			}
			return false;
		}
		else{
			// On tab 0, a back press sends the user to the home screen instead of finishing, so
			// this activity stays alive. Any other tab returns to tab 0.
			if(TabPos==0){
				switch (keyCode) {  
					case KeyEvent.KEYCODE_BACK:
						if (event.getAction() == KeyEvent.ACTION_DOWN) {  
							//返回键回到桌面
							if ((System.currentTimeMillis() - ExitTime) > 2000) {
								Intent home = new Intent(Intent.ACTION_MAIN);  
								home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								home.addCategory(Intent.CATEGORY_HOME); 
								startActivity(home);
								return true;
							}
							else{
								Intent home = new Intent(Intent.ACTION_MAIN);  
								home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								home.addCategory(Intent.CATEGORY_HOME); 
								startActivity(home);
								return true;
							}
						}  
				}
			}
			else{
				ShowFragment(0,userInfo.getFragmentRefresh());
				TabPos=0;
				TrueTabPos=0;
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Public wrapper that lets other classes finish this screen.
	 */
	public void Close() 
	{
		try 
		{			
			finish();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Showing makes the overlay background opaque, sets the text and starts the animation. Hiding
	 * waits 1,000 ms, so the overlay stays briefly on screen.
	 */
	private void LoadingTip(Boolean IsShow,String Message){
		try{
			 if(IsShow){
		       	RlLoading.getBackground().setAlpha(255);
		       	RlLoading.setVisibility(View.VISIBLE);
		       	TvText.setText(Message);
		       	LoadingAnimator.start(IvLoading);
			 }
		     else{     	
		       	Runnable HideLoading = new Runnable() {
		    	    @Override
		    	    public void run() {
		    	    	RlLoading.setVisibility(View.GONE);
		    	    	IvLoading.setVisibility(View.INVISIBLE);
		    	    }
		       	};
		       	uiHandler.postDelayed(HideLoading,1000L);
		     } 
		}catch(Exception e){			
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
	
	/**
	 * Focus on the leave-word box swaps the tab bar for the input bar and raises the keyboard, and
	 * losing focus reverses both. The emoji panel closes either way.
	 */
	View.OnFocusChangeListener LeaveWordFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				mTab_item_container.setVisibility(View.GONE);
				LeaveWordLayout.setVisibility(View.VISIBLE);	
				publicFun.DisplayKeyboard(LeaveWordLayout);
			}
			else{
				mTab_item_container.setVisibility(View.VISIBLE);
				LeaveWordLayout.setVisibility(View.GONE);
				publicFun.HiddenKeyboard(LeaveWordLayout);
			}
			ChatLayout.setVisibility(View.GONE);
		}
	};
	
	ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// The index is stored before redrawing, because ShowCircle reads mPageIndxe.
			mPageIndxe = position;
			ShowCircle(mViewList.size());
		}
	};
	
	/**
	 * Exposed to the page as "myjs". Its method does no UI work itself and only posts codes to
	 * uiHandler. "0" posts 13 (close the panel), "1" posts 10 (loading tip), "2" sets the local
	 * letter flag and posts 11, and "3" stores msg and posts 12. Other codes are ignored.
	 */
	public class RunJavaScript {  		  
		  @JavascriptInterface  
		  public void runOnAndroidJavaScript(final String code, String msg) { // 定义供javascript调用的方法  
		      try{
		    	  if(code.equals("0")){		    		  
		    		  Message message = new Message();  
				  	  message.what = 13;
				  	  uiHandler.sendMessage(message);
		    	  }
		    	  else if(code.equals("1")){	    		  
		    		  Message message = new Message();  
				  	  message.what = 10;
				  	  uiHandler.sendMessage(message); 
		    	  }
		    	  else if(code.equals("2")){
		    		  userInfo.setIsLocalDiamondsLetter("1");
		    		  ErrorMsg=msg;
		    		  Message message = new Message();  
				  	  message.what = 11;
				  	  uiHandler.sendMessage(message); 
		    	  }
		    	  else if(code.equals("3")){
		    		  ErrorMsg=msg;
		    		  Message message = new Message();  
				  	  message.what = 12;
				  	  uiHandler.sendMessage(message); 
		    	  }
		      }catch(Exception e){			
				errorReporter.report(e.toString().trim(),Column.this);
			  }
		  }  
	} 
	
	@SuppressLint("HandlerLeak")
	private final android.os.Handler nHandler = new android.os.Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ShowNoticeDialog();
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DOWNLOAD_FINISH:
				
				InstallApk();
				break;
			}
		}
	};
		
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				if (msg.what == 0){
					LoadingTip(true,TipMsg);
				}
				else if (msg.what == 1){
					LoadingTip(false,"");
				}
				else if (msg.what == 2){
					LoadingTip(false,"");
				}
				else if (msg.what == 7){
					// Code 7 sums the stored unread counts for the user and applies them to the
					// badge.
					PublicFun.ApplyUnRead(myApplication,messageDao.sumUnreadByMember(userInfo.getMemberNo()),Bv,Column.this);
				}
				else if (msg.what == 10) {
					TipMsg = Column.this.getString(R.string.SendIngRead);
					LoadingTip(true,TipMsg);
				    						
				}
				else if (msg.what == 11) {						
					LoadingTip(false,"");
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("StyleID","15");
					intent.putExtras(bundle);
					intent.setClass(Column.this, Alert.class);
					startActivity(intent);
				}
				else if (msg.what == 12) {						
					LoadingTip(false,"");
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("StyleID","2");
					bundle.putString("StyleString",ErrorMsg);
				    intent.putExtras(bundle);
				    intent.setClass(Column.this, Alert.class);
				    startActivity(intent);
				}
				else if (msg.what == 13) {	
					DiamondLetterLayout.setVisibility(View.GONE);//关闭广告页面								
				}
				else if (msg.what == 14) {
					// Code 14 follows a rejected reply upload and removes the peer's letters
					// already marked replied.
					messageDao.deleteDiamondLetter(MemberNoTo, "1");
				}
				else if (msg.what == 15) {//更新首页联系人消息
					YWMessage ywmsg=(YWMessage)msg.obj;
					// The peer is taken from the message rather than the shared field, and the
					// following steps read the refreshed MemberNoTo.
					MemberNoTo=ywmsg.getConversationId().toUpperCase(Locale.getDefault());
					publicFun.UpdateMessageBoxes(ywmsg, MemberNoTo, Column.this);
					UpdateChatting(ywmsg);
					UpdateFirstContact(ywmsg);
					UpdateIndexVisitor(ywmsg);
				}
			}catch(Exception e){			
				errorReporter.report(e.toString().trim(),Column.this);
			}
		   
		}
    };
      
    /**
     * Repeats the panel showing without checking the ShowDialog mode. After each showing it
     * reschedules itself while the local count is within the server count. With a server count of
     * 2 it shows at counts 0, 1 and 2, then stops at 3. A run before the interval has passed
     * neither shows nor reschedules, which ends the chain.
     */
    Runnable RunShowDialog = new Runnable() {  
        @Override
        public void run() {
        	Long ShowDialogTime=System.currentTimeMillis();
    		if(Integer.valueOf(userInfo.getLocalShowDialogNum())<=Integer.valueOf(userInfo.getServerShowDialogNum())){
    			if(userInfo.getLastShowDialogTime().equals("")||Long.valueOf(userInfo.getLastShowDialogTime())+Integer.valueOf(userInfo.getShowDialogFrequency())*60*1000<ShowDialogTime){//间隔时间
    				userInfo.setLocalShowDialogNum(String.valueOf(Integer.valueOf(userInfo.getLocalShowDialogNum())+1));
    				userInfo.setLastShowDialogTime(String.valueOf(ShowDialogTime));
    				DiamondLetterLayout.setVisibility(View.VISIBLE);
    				webView.getSettings().setJavaScriptEnabled(true);
    				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    				webView.setBackgroundColor(0); 
    				webView.getBackground().setAlpha(150);
    				webView.loadUrl(urlParams.JNIGetIndexAd()+userInfo.getMemberNo());
    				webView.addJavascriptInterface(new RunJavaScript(),"myjs" );        		   
    				if(Integer.valueOf(userInfo.getLocalShowDialogNum())<=Integer.valueOf(userInfo.getServerShowDialogNum())){
    					uiHandler.postDelayed(RunShowDialog,Integer.valueOf(userInfo.getShowDialogFrequency())*60*1000);
    				}
    			}
    		}
        }
    };
      
    /**
     * The peer and sex are copied at construction, so the upload uses the values current at send
     * time.
     */
    final class StatisticsLeaveWordThread extends Thread {   
    	String MemberNo="",Sex="";
    	public StatisticsLeaveWordThread(String MemberNoTo,String MemberSex){
    		MemberNo=MemberNoTo;
    		Sex=MemberSex;
    	}
        @Override
        public void run() {
			try{
				StatisticsLeaveWord(MemberNo,Sex);
			}catch(Exception e){
				errorReporter.report(e.toString().trim(),Column.this);
			}
			super.run();  
        }  
    }  
    
    final class ReplayDiamondLetterThread extends Thread {   
        @Override
        public void run() {
			try{
				ReplayDiamondLetter();
			}catch(Exception e){
				errorReporter.report(e.toString().trim(),Column.this);
			}
			super.run();  
        }  
    }  
    
    final class AutoCheckAppThread extends Thread {   
        @Override
        public void run() {
			try{
				AutoCheckApp();
			}catch(Exception e){
				errorReporter.report(e.toString().trim(),Column.this);
			}
			super.run();  
        }  
    } 
    
    /**
     * Runs only when external storage is mounted. It saves the file named by the first offer into
     * a "download" folder on that storage, reading 1 KB at a time. A read of zero or less posts
     * DOWNLOAD_FINISH, while setting cancelUpdate leaves the loop without posting it. The finally
     * block closes both streams and disconnects in every case.
     */
    private final class ApkDownloadThread extends Thread {       
        @Override
        public void run() 
        {  
        
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try { 
            	if (Environment.getExternalStorageState().equals(  
                        Environment.MEDIA_MOUNTED)) {  
                    String sdpath = Environment.getExternalStorageDirectory()+ "/";  
                    mSavePath = sdpath + "download";  
                    URL url = new URL(ListItems.get(0).get("Url"));
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();  
                    conn.getContentLength();  
                    is = conn.getInputStream();

                    File file = new File(mSavePath);  
                    if (!file.exists()) 
                    {  
                        // mkdir creates only the last folder level; the storage root above it is
                        // expected to exist.
                        file.mkdir();  
                    }  
                    
                    File ApkFile = new File(mSavePath, ListItems.get(0).get("Name"));  
                    fos = new FileOutputStream(ApkFile);  
      
                    byte buf[] = new byte[1024];  
      
                    do 
                    {    
                       int numread = is.read(buf);                   
                       if (numread <= 0) {
                           //下载完成
                           mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                           break;
                       }
                       fos.write(buf, 0, numread);  
                    } while (!cancelUpdate);
                    
                    fos.close();  
                    is.close();                  
                }  
            } 
            catch (MalformedURLException e) 
            {  
                e.printStackTrace();
            } 
            catch (IOException e) 
            {  
                e.printStackTrace();
            }  
            finally
            {
                try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
                try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
                if (conn != null) conn.disconnect();
            }
        }  
    }
    
    /**
     * Fetches upgrade info and cuts off everything before the first "{"; a reply with no "{"
     * throws and is reported. It goes on only when Ver is above the installed versionCode, for
     * example "57" against 56. Settings row Id 1 then decides: IsDate "0" offers at once, and
     * otherwise the stored date must be at least a full day behind now.
     */
    private void AutoCheckApp()//自动更新
	{
		try
		{						
			String Result = httpClient.httpGet(urlParams.JNIGetUpgrade(), HTTP.UTF_8);
			if(!Result.equals("0")){  
				String UrlContent = Result;
				ListItems = new ArrayList<HashMap<String, String>>();
				int i = UrlContent.indexOf("{");   
				UrlContent =  UrlContent.substring(i);   
				JSONObject json =new JSONObject((String) UrlContent);
				LoadVersion =getPackageManager().getPackageInfo(this.getPackageName(),PackageManager.GET_CONFIGURATIONS).versionCode;
			    // A non-numeric Ver throws in Integer.valueOf, and the whole check is reported and
			    // skipped.
			    if(Integer.valueOf(json.getString("Ver"))>LoadVersion){
			        AppDatabaseHelper DatabaseHelper=new AppDatabaseHelper(Column.this,myApplication.GetDataBaseName());
			        SQLiteDatabase db=(SQLiteDatabase) DatabaseHelper.getReadableDatabase();
			        Cursor cursor = databaseUtil.query(db, myApplication.GetAppSetting(),new String[] { "IsDate", "UpgradeDate" },"Id=?", new String[] { "1" }, null, null, null, null);
			        int Counter = cursor.getCount();   
			        if(Counter>0){
			        	while (cursor.moveToNext()) {
			        		String IsDate=cursor.getString(cursor.getColumnIndex("IsDate")).toString();
			        		String UpgradeDate=cursor.getString(cursor.getColumnIndex("UpgradeDate")).toString();			        		
			        		if(IsDate.equals("0")){
				        		mHashMap = new HashMap<String, String>();
				        		mHashMap.put("Url", json.getString("Url"));
				        		mHashMap.put("Name", json.getString("Name"));
				        		mHashMap.put("Explain", json.getString("Explain"));				        	     
				        		mHashMap.put("IsForced", json.getString("IsForced"));
				        		// Each offer is appended to ListItems before code 0 is posted,
				        		// because ShowNoticeDialog reads entry 0 on the main thread.
				        		ListItems.add(mHashMap);
				        		Message msg = new Message(); 
			        	   		msg.what = 0;
			        	   		nHandler.sendMessage(msg);
		        		   	    Thread.sleep(10);
			        		}
			        		else{
								SimpleDateFormat Format=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
								Date Now=new Date(System.currentTimeMillis());//今天
								Date NextDate= Format.parse(UpgradeDate);//下次更新时间
								// The date parses to local midnight, and the difference is
								// truncated to whole days, so 23 hours past it still gives 0 and
								// no offer.
								long Days=(Now.getTime()-NextDate.getTime())/(1000*60*60*24);//天
								if(Days>0){
					        		mHashMap = new HashMap<String, String>();
					        		mHashMap.put("Url", json.getString("Url"));
					        		mHashMap.put("Name", json.getString("Name"));
					        		mHashMap.put("Explain", json.getString("Explain"));
					        		mHashMap.put("IsForced", json.getString("IsForced"));
					        		ListItems.add(mHashMap);
					        		Message msg = new Message(); 
				        	   		msg.what = 0;
				        	   		nHandler.sendMessage(msg);
			        		   	    Thread.sleep(10);
								}
			        		}
			        	}
			        }
			        cursor.close(); 			        
			        db.close();
				}
			}					
		}
		catch(Exception e)
		{
			errorReporter.report(e.toString().trim(),Column.this);
		}
	}
    
    /**
     * Shows the upgrade panel with the first offer's Explain text.
     */
    private void ShowNoticeDialog()
	{
		UpdateAppLayout.setVisibility(View.VISIBLE);		
		UpdateTip.setText(ListItems.get(0).get("Explain"));
	}
	
	private void DownLoadApk()
	{
		new ApkDownloadThread().start();
	}

	private void InstallApk()
	{
        userInfo.setUseFirst("");
        userInfo.setUseInterval("");
		File apkfile = new File(mSavePath, ListItems.get(0).get("Name"));  
		if (!apkfile.exists()) {  
		    return;
		}  
		Intent i = new Intent(Intent.ACTION_VIEW);  
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");  
		startActivity(i);
	}
}
