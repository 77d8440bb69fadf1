/*
 * Runs a one-to-one chat screen: the message list is an HTML page in a WebView, fed from an IM SDK
 * conversation with the member in MemberNoTo. The first onPageFinished calls StartThread, which
 * takes the peer's profile from the local store or from the server via ReadDataThread;
 * MessageHandler code 4 pushes it to the page and loads history through ReadHistoryMsg and
 * MdeleyMsg. Voice, image, location and ordinary text sends append a display entry to MsgArray,
 * call the page's get_send, then send through the SDK, which ends in send_success or
 * send_fail_notice. The page calls back through RunJavaScript, which finds entries in MsgArray by
 * mMsgId.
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
import android.text.Spannable;
import android.text.SpannableString;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State here is written from the UI thread, from worker threads such as ReadDataThread and from
 * the JavaScript bridge. The workers hand results back by setting fields like ErrorMsg,
 * JsonDataState, QQ or Wx before posting a code to MessageHandler, so the handler reads the values
 * the worker just wrote.
 */
public class PushChatting extends Activity {

    /**
     * Milliseconds between amplitude reads while recording; mPollTask reposts itself with this
     * delay, so the volume image changes a little over three times a second.
     */
    private static final int POLL_INTERVAL = 300;
    /**
     * getInstance returns whatever onCreate stored here last.
     */
    private static PushChatting mInstance = null;
    private ErrorReporter CrashReporter = new ErrorReporter();
    private HttpRequester HttpRequester = new HttpRequester(this);
    private UrlPara UrlParams = new UrlPara();
    private SocialDataStore ChatDb = new SocialDataStore(this);
    private UserPreferences UserInfoStore = new UserPreferences(this, "UserInfo");
    private PublicFun Utils = new PublicFun(this);
    private FileUtil FileUtil = new FileUtil(this);
    private Handler mHandler = new Handler();
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private ImageUtils ImageCache = new ImageUtils();
    /**
     * Holds the state.msg text of the last ReadData, ReadQQ or ReadWx reply; the worker sets it
     * before posting, and MessageHandler codes 3, 5, 8, 9 and 12 show it in an Alert.
     */
    private String ErrorMsg = "";
    /**
     * Guards StartThread so it runs on the first onPageFinished only; later page loads, such as
     * the fallback page from onReceivedError, do not start a second profile load.
     */
    private boolean IsFinished = false;
    /**
     * 0 means the text input is shown, 1 means the hold-to-talk button is shown; IbType flips it
     * together with IsRecordVoice. A local String with the same name inside ClickEvent's send
     * branch shadows it there.
     */
    private int SendType = 0;
    /**
     * JSON text of the last outgoing message body, built by string concatenation in each send path
     * and then parsed; a double quote inside a spliced-in value makes that parse throw.
     */
    private String SendJsonResult = "";
    /**
     * IsShosrt and IsLong are raised when a recording ends under 1000 ms or over 60000 ms, so the
     * 300 ms runnable posted on press does not switch the popup to the recording hint after the
     * result hint is up.
     */
    private boolean IsShosrt = false;
    private boolean IsLong = false;
    /**
     * True only in voice mode; BtnVoiceOnTouch skips all its work while it is false but still
     * returns true for the touch.
     */
    private boolean IsRecordVoice = false;
    /**
     * Becomes true after a recording is dropped in the cancel area and stays true afterwards;
     * while true, hovering the cancel area shows the press-to-talk text instead of the
     * release-to-cancel text.
     */
    private boolean IsInitVoiceName = false;
    /**
     * FileName is the press time in milliseconds plus .amr, e.g. a StartVoiceTime of 12345 gives
     * 12345.amr; LocationFilePath joins the application's root, file and audio directories with
     * that name.
     */
    private String FileName = "";
    private String LocationFilePath = "";
    /**
     * Length of the last recording in milliseconds, EndVoiceTime minus StartVoiceTime; recordings
     * below 1000 or above 60000 are not sent.
     */
    private int RecordTime = 0;

    //默认表情
    private List<List<String>> mTotalEmotionList = new ArrayList<List<String>>();
    /**
     * One inflated grid page per entry of mTotalEmotionList, in the same order; the page adapter
     * and the indicator dots both take their count from this list.
     */
    private final LinkedList<View> mViewList = new LinkedList<View>();
    /**
     * Index of the emoji page on screen; onPageSelected updates it and ShowCircle draws the dot at
     * this index as selected.
     */
    public int mPageIndxe = 0;
    private ScrollWebView webView;
    // 语音处理
    private VoiceRecorder mSensor;
    /**
     * Only one of these four hints is visible inside rcChat_popup at a time: loading right after
     * press, recording after 300 ms, too-short or too-long after release.
     */
    private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_rcding, voice_rcd_hint_tooshort, voice_rcd_hint_toolong;
    private ImageView sc_img1, volume;
    /**
     * Parent of the WebView; onDestroy detaches the WebView from it before destroying it.
     */
    private RelativeLayout ListLayout;
    private View rcChat_popup;
    private LinearLayout del_re;
    private LinearLayout add_re;
    /**
     * Recording state for BtnVoiceOnTouch: 1 idle, 2 recording. A press is only handled at 1 and a
     * release only at 2, so a press that was refused leaves the release branch untouched.
     */
    private int flag = 1;
    /**
     * No assignment in this class changes it from 0; every EmojiAdapter is created with its
     * current value.
     */
    protected int mWidth = 0;
    /**
     * StartVoiceTime and EndVoiceTime are System.currentTimeMillis() taken at press and at
     * release.
     */
    private long StartVoiceTime;
    private long EndVoiceTime;
    private ImageButton IbPhoto, IbCamera, IbPosition, IbGift;
    /**
     * File path handed to the camera as its output; onActivityResult request 104 reads, shrinks
     * and rewrites that same file.
     */
    private String CameraPath = "";
    /**
     * is_me value of the voice entry last asked to play; the completion listener reads it to
     * choose the left or right end-of-play call, so it always reflects the latest play request.
     */
    private String IsMe = "";
    /**
     * txtcontent of the entry matched by a location tap; as a field it keeps its value between
     * taps.
     */
    private String TxtContent = "";
    /**
     * Outcome of the last JudgeFristContact call; the voice, image, location, gift and unflagged
     * text paths call that method first and then send only when this is true. Starts true.
     */
    private boolean IsSend = true;
    private String QQ = "";
    private String Wx = "";
    private String NoID = "";
    /**
     * Set by the send button when the text contains an entry of the ArraySensitive resource; such
     * text is shown locally with the status 非法 and is not handed to the SDK.
     */
    private boolean IsSensitive = false;
    /**
     * A JSONObject holding the peer profile sent to the page's mInfo, filled key by key in
     * MessageHandler code 4; put overwrites keys, so a second run replaces the old values.
     */
    private JSONObject JsonArray = new JSONObject();
    /**
     * Display entries for the messages pushed to the page, each with mMsgId, is_me, mtype,
     * txtcontent and more; RunJavaScript searches it by mMsgId to play voice or open a location,
     * so entries must stay in it after they are shown.
     */
    private JSONArray MsgArray = new JSONArray();
    /**
     * Messages the next MdeleyMsg pass formats; set from the history load or from loadMoreMessage
     * before MdeleyMsg runs.
     */
    public List<YWMessage> MsgList = null;
    /**
     * Set true just before finish() on the back button, the back key and MessageHandler code 2;
     * onCreate clears it.
     */
    public boolean IsClose = false;
    private TextView TvNickName, TvText, TvVoice;
    private EditText EtContect;
    private ImageButton IbSend, IbType, IbEmoji;
    private RelativeLayout RlLoading;
    private ImageView IvLoading;
    private LinearLayout ChatLayout, EmojiLayout;
    /**
     * Peer profile object from the server data or the local cache; code 4 shows it, and
     * JudgeFristContact, MdeleyMsg and RunJavaScript read fields such as login_name, vip_level and
     * default_photo_full from it, so those paths expect it loaded first.
     */
    private JSONObject JsonDataState;
    /**
     * Peer's member number from the intent extra; used as is for the local store and the server,
     * and lowercased for IM SDK contact ids.
     */
    public String MemberNoTo;
    private ViewPager mViewPager;
    /**
     * Paths of the images to send; request 100 fills it from the picker result and request 104
     * with the single rewritten camera file.
     */
    private ArrayList<String> AddedPath;
    private ThinkchatViewPagerAdapter mEmotionAdapter;
    // IM相关
    private IYWConversationService conversationService;
    private IYWContactService contactService;
    private IYWContact contact;
    private YWConversation conversation;
    private YWConversationCreater conversationCreater;
    private MyApplication myApplication;
    /**
     * Becomes 1 once MdeleyMsg sees a message written by the peer; while it is 0, a member whose
     * sex is 2 passes the certification check before text, voice, emoji, photo, camera and
     * location actions.
     */
    private int isMY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 数据初始化
        super.onCreate(savedInstanceState);
        // The layout must be set before InitView looks up views, and PostValue must run before
        // InitView because InitView builds the IM contact from MemberNoTo.
        setContentView(R.layout.pushchatting);
        ActivityStack.getInstance().addActivity(this);
        mInstance = this;
        this.IsClose = false;
        this.PostValue();
        this.InitView();
    }

    //获取实例
    public static PushChatting getInstance() {
        // Null until some PushChatting has run onCreate.
        return mInstance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped so audio does not outlive the screen.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // The WebView is removed from its parent before destroy() so the view tree no longer holds
        // it when it is torn down.
        ListLayout.removeView(webView);
        webView.destroy();
    }

    private void PostValue() {
        // Reads MemberNoTo from the extras; an absent key gives an empty string, and with no
        // extras at all the field stays null.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.MemberNoTo = extras.getString("MemberNoTo", "");
            }
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    private void InitView() {
        try {
            Column.StatisticsLeaveWord = 2;
            //初始化IM
            this.myApplication = (MyApplication) this.getApplication();
            // Both the own and the peer id are lowercased before reaching the IM SDK, matching the
            // lowercasing used in MdeleyMsg Type 3 and in the contact delete of code 5.
            this.myApplication.SetMkitMcore(this.UserInfoStore.getMemberNo().toLowerCase(Locale.getDefault()));
            conversationCreater = myApplication.Mcore.getConversationService().getConversationCreater();
            contact = YWContactFactory.createAPPContact(this.MemberNoTo.toLowerCase(Locale.getDefault()), "YOUR_APP_KEY");
            this.conversation = conversationCreater.createConversationIfNotExist(contact);
            this.conversationService = myApplication.Mkit.getConversationService();
            // ADJUST_RESIZE shrinks the window above the keyboard and STATE_HIDDEN keeps the
            // keyboard closed on entry.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            this.contactService = myApplication.Mkit.getContactService();
            //初始化
            this.TvNickName = (TextView) this.findViewById(R.id.TvNickName);
            this.RlLoading = (RelativeLayout) this.findViewById(R.id.RlLoading);
            this.IvLoading = (ImageView) this.findViewById(R.id.IvLoading);
            this.TvText = (TextView) this.findViewById(R.id.TvText);
            this.IbType = (ImageButton) this.findViewById(R.id.IbType);
            this.ListLayout = (RelativeLayout) this.findViewById(R.id.listlayout);
            this.EtContect = (EditText) this.findViewById(R.id.EtContect);
            this.IbSend = (ImageButton) this.findViewById(R.id.IbSend);
            this.TvVoice = (TextView) this.findViewById(R.id.TvVoice);
            this.TvVoice.setOnTouchListener(BtnVoiceOnTouch);
            this.del_re = (LinearLayout) this.findViewById(R.id.del_re);
            this.add_re = (LinearLayout) this.findViewById(R.id.add_re);
            this.rcChat_popup = (View) this.findViewById(R.id.rcChat_popup);
            this.sc_img1 = (ImageView) this.findViewById(R.id.sc_img1);
            this.voice_rcd_hint_rcding = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_rcding);
            this.voice_rcd_hint_loading = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_loading);
            this.voice_rcd_hint_tooshort = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_tooshort);
            this.voice_rcd_hint_toolong = (LinearLayout) this.findViewById(R.id.voice_rcd_hint_toolong);
            this.volume = (ImageView) this.findViewById(R.id.volume);
            this.IbEmoji = (ImageButton) this.findViewById(R.id.IbEmoji);
            this.ChatLayout = (LinearLayout) this.findViewById(R.id.ChatLayout);
            this.mViewPager = (ViewPager) this.findViewById(R.id.imagepager);
            this.EmojiLayout = (LinearLayout) this.findViewById(R.id.circlelayout);
            this.IbPhoto = (ImageButton) this.findViewById(R.id.IbPhoto);
            this.IbCamera = (ImageButton) this.findViewById(R.id.IbCamera);
            this.IbPosition = (ImageButton) this.findViewById(R.id.IbPosition);
            this.IbGift = (ImageButton) this.findViewById(R.id.IbGift);
            // 默认表情初始化
            this.mViewPager.setOnPageChangeListener(mViewPagerChangeListener);
            this.mTotalEmotionList = this.getEmojiList();
            for (int i = 0; i < mTotalEmotionList.size(); i++) {
                AddView(i);
            }
            mEmotionAdapter = new ThinkchatViewPagerAdapter(mViewList);
            mViewPager.setAdapter(mEmotionAdapter);
            mViewPager.setCurrentItem(0);
            ShowCircle(mViewList.size());
            //WebView 初始化
            this.webView = (ScrollWebView) this.findViewById(R.id.Wv);
            WebSettings webSettings = this.webView.getSettings();
            // Text pushed in through loadUrl is JSON with user text in it, so the default encoding
            // is UTF-8, and JavaScript is enabled for the javascript: calls and the myjs bridge.
            webSettings.setDefaultTextEncodingName("UTF8");
            //启用JavaScript
            webSettings.setJavaScriptEnabled(true);
            // Serves a cached copy of a page when one exists and goes to the network otherwise.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView arg0, String arg1) {
                    // Returning false lets the WebView itself load every URL it navigates to.
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Starts the profile load once, after the page has loaded, because the
                    // following steps call mInfo and mChat on it.
                    if (!IsFinished) {
                        StartThread();
                        IsFinished = true;
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // On a load error the WebView shows a bundled local page instead; IsFinished
                    // still limits StartThread to one run across both pages.
                    view.loadUrl("file:///android_asset/jiazai.html");
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Alert dialogs from the page get the default handling.
                    return super.onJsAlert(view, url, message, result);
                }
            });
            //WebView加载页面
            PublicFun.LoadWithAccessLocal(this, "http://www2.chatapp.example/app/talk/content_apptalk.html", this.webView);
            //HTML与Android交互操作
            this.webView.addJavascriptInterface(new RunJavaScript(), "myjs");
            //失去焦点隐藏键盘和菜单
            this.HiddenInput();
        } catch (Exception e) {
            // A failure during setup is only reported; the activity stays open with whatever was
            // set up before the exception.
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 创建并执行线程
     */
    private void StartThread() {
        try {
            // Chooses the profile source: with a cached row for MemberNoTo it parses that row's
            // Content JSON and posts code 4 at once; with none it posts code 10, which shows the
            // loading animation and fetches from the server on a ReadDataThread.
            if (this.ChatDb.hasMemberBasicChat(this.MemberNoTo) == 0) {
                Message CheckMessage = new Message();
                CheckMessage.what = 10;
                MessageHandler.sendMessage(CheckMessage);
            } else {
                // Only the first cached row is used; its Content column holds the profile JSON
                // text saved earlier by code 4.
                ArrayList StoreData = this.ChatDb.queryMemberBasicChat(this.MemberNoTo);
                this.JsonDataState = new JSONObject(((HashMap) StoreData.get(0)).get("Content").toString());
                Message CheckMessage = new Message();
                CheckMessage.what = 4;
                MessageHandler.sendMessage(CheckMessage);
            }
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 读取用户信息
     */
    private void ReadData() {
        try {
            // Runs on a ReadDataThread. The reply maps to a MessageHandler code: "0" gives 1 (hide
            // loading), "500" gives 2 (close the screen), state.code "0" gives 3 and "-1" gives 5
            // (both show state.msg), any other code gives 4 with data stored in JsonDataState.
            Message msg = new Message();
            String Url = this.UrlParams.JNIGetChattingBasic();
            ArrayList<BasicNameValuePair> Params = new ArrayList<BasicNameValuePair>();
            Params.add(new BasicNameValuePair("member_no", this.MemberNoTo));
            // The str parameter is a signature that RequestSigner computes from the same member
            // number sent as member_no.
            Params.add(new BasicNameValuePair("str", RequestSigner.sign(this.MemberNoTo)));
            // A blocking HTTP POST, which is why this runs off the UI thread; a reply that is
            // neither "0", "500" nor JSON with a state object throws, is reported, and no code is
            // posted.
            String r = this.HttpRequester.post(Params, Url, "UTF-8");
            if (r.equals("0")) {
                msg.what = 1;
            } else if (r.equals("500")) {
                msg.what = 2;
            } else {
                JSONObject allJson = new JSONObject(r);
                JSONObject state = (JSONObject) allJson.get("state");
                String Sign = state.getString("code").toString().trim();
                String Content = state.getString("msg").toString().trim();
                if (Sign.equals("0")) {
                    this.ErrorMsg = Content;
                    msg.what = 3;
                } else if (Sign.equals("-1")) {
                    this.ErrorMsg = Content;
                    msg.what = 5;
                } else {
                    JSONObject data = (JSONObject) allJson.get("data");
                    // JsonDataState is written before sendMessage so the handler reads the new
                    // profile.
                    this.JsonDataState = data;
                    msg.what = 4;
                }
            }
            MessageHandler.sendMessage(msg);
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 读取历史消息
     */
    private void ReadHistoryMsg() {
        try {
            // MsgList receives the list that loadMessage returns for up to 10 messages; the
            // success callback formats MsgList with MdeleyMsg(0), so it relies on that assignment,
            // while a null first result calls mChat with an empty string to show the blank start
            // view.
            this.MsgList = new ArrayList<YWMessage>();
            this.MsgList = this.conversation.getMessageLoader().loadMessage(10, new IWxCallback() {
                @Override
                public void onSuccess(Object... results) {
                    if (results[0] != null) {
                        MdeleyMsg(0);
                    } else {
                        // 初始界面
                        webView.loadUrl("javascript:mChat('')");
                    }
                }

                @Override
                public void onProgress(int i) {
                }

                // Load errors leave the page without history and show nothing to the user.
                @Override
                public void onError(int code, final String info) {
                }
            });
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 点击页面
     */
    private void HiddenInput() {
        try {
            // A drag on the message page hides the keyboard and the emoji panel; returning false
            // leaves the touch to the WebView so it still scrolls.
            this.webView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.performClick();
                    if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
                        Utils.HiddenKeyboard(EtContect);
                        ChatLayout.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
            // Focus on the input calls the page's scrollers() and opens the keyboard, losing focus
            // calls back_css() and closes it; both close the emoji panel, which matters for
            // IbEmoji because it moves focus away from the input.
            this.EtContect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        webView.loadUrl("javascript:scrollers()");
                        Utils.DisplayKeyboard(EtContect);
                        ChatLayout.setVisibility(View.GONE);
                        // Registers a keyboard listener that repeats scrollers() or back_css()
                        // when the keyboard appears or disappears; it runs on every focus gain.
                        GetSoftKeyBoardHeight();
                    } else {
                        webView.loadUrl("javascript:back_css()");
                        Utils.HiddenKeyboard(EtContect);
                        ChatLayout.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 格式化消息
     */
    public void MdeleyMsg(int Type) {
        // Turns MsgList into page entries and sends them by Type: 0 full history via mChat, 1
        // older messages via get_ajax_data, 2 only a toast, 3 the newest entry via get_reply_msg
        // after marking the conversation read. Afterwards MsgArray holds this pass's entries
        // followed by those already shown.
        try {
            // For Type 0 earlier entries are dropped; for other types the current MsgArray is kept
            // aside and appended at the end, so voice and location lookups by mMsgId keep finding
            // messages already on the page.
            JSONArray Shown = Type == 0 ? new JSONArray() : this.MsgArray;
            this.MsgArray = new JSONArray();
            // Becomes "1" if any formatted message is the local user's own, and is passed as
            // is_send with Type 0.
            String Is_Send = "0";
            // This String[] shadows the field MsgArray inside the method, which is why the field
            // is always written as this.MsgArray here.
            String[] MsgArray = null;
            String mTimeVisableString = "";
            JSONObject JsonContent = null;
            IYWContact contactsdf = null;
            for (int i = 0; i < this.MsgList.size(); i++) {
                // Profile of the message author, used only for the avatar fallback at the end of
                // the loop.
                contactsdf = contactService.getContactProfileInfo(MsgList.get(i).getAuthorUserId(), "YOUR_APP_KEY");
                JsonContent = new JSONObject();
                //消息ID
                JsonContent.put("mMsgId", String.valueOf(this.MsgList.get(i).getMsgId()));
                String ForVipLevel = "0";
                // A message whose author id equals the conversation id is the peer's: it gets
                // is_me 0, the sex code opposite the local user's ("1" gives "2", anything else
                // "1") and the peer's vip_level; anything else is the local user's own with is_me
                // 1.
                if (this.MsgList.get(i).getAuthorId().toString().equals(this.MsgList.get(i).getConversationId().toString())) {
                    JsonContent.put("is_me", "0");
                    JsonContent.put("sex", this.UserInfoStore.getSex().equals("1") ? "2" : "1");
                    ForVipLevel = this.JsonDataState.getString("vip_level").toString().trim();
                    // Marks that the peer has written, which lifts the certification check in the
                    // send actions.
                    this.isMY = 1;
                } else {
                    JsonContent.put("is_me", "1");
                    JsonContent.put("sex", this.UserInfoStore.getSex());
                    ForVipLevel = this.UserInfoStore.getVipLevel();
                    Is_Send = "1";
                }
                // 处理时间
                MsgArray = this.MsgList.get(i).toString().split(",");
                for (int j = 0; j < MsgArray.length; j++) {
                    if (MsgArray[j].indexOf("mTimeVisableString") >= 0) {
                        mTimeVisableString = MsgArray[j];
                        break;
                    }
                }
                mTimeVisableString = mTimeVisableString.split("=")[1].replace("'", "");
                JsonContent.put("mTimeVisableString", (mTimeVisableString.equals("null")) ? "" : mTimeVisableString);
                // 消息的状态
                if (this.MsgList.get(i).getHasSend() == YWMessageType.SendState.received) {
                    JsonContent.put("status", "已读");
                } else {
                    JsonContent.put("status", "送达");
                }
                // 处理消息内容
                int SubType = this.MsgList.get(i).getSubType();
                // SubType picks the branch: 2 voice, 8 location, 1 image, 0 text, 66 custom body;
                // any other subtype leaves mtype and txtcontent unset on the entry.
                if (SubType == 2) {
                    // 语音
                    String str1 = this.MsgList.get(i).getContent().toString().trim();
                    String TempPlayTime = "";
                    // Voice duration comes from the mPlayTime piece of toString(), parsed like the
                    // time; the content is the voice source and becomes str1, which RunJavaScript
                    // later plays.
                    String[] TempMsgArray = this.MsgList.get(i).toString().split(",");
                    for (int j = 0; j < TempMsgArray.length; j++) {
                        if (TempMsgArray[j].indexOf("mPlayTime") >= 0) {
                            TempPlayTime = TempMsgArray[j];
                            break;
                        }
                    }
                    TempPlayTime = TempPlayTime.split("=")[1].replace("'", "");
                    // The JSON is built by concatenation, so str1 and the VIP level are inserted
                    // unescaped and must not contain a double quote.
                    String str = "{\"str1\":\"" + str1 + "\",\"vip\":\"" + ForVipLevel + "\",\"is_money\":\"0\",\"mtype\":\"ly2\"}";
                    JSONObject StrJson = new JSONObject(str);
                    JsonContent.put("mtype", "ly2");
                    JsonContent.put("txtcontent", StrJson);
                    JsonContent.put("miao", TempPlayTime);
                } else if (SubType == 8) {
                    // 位置
                    String str1 = this.MsgList.get(i).getContent().toString().trim();
                    String TempLongitude = "";
                    String TempLatitude = "";
                    // Longitude and latitude come from the mLongitude and mLatitude pieces of
                    // toString(); RunJavaScript code 4 reads them back as doubles.
                    String[] TempMsgArray = this.MsgList.get(i).toString().split(",");
                    for (int j = 0; j < TempMsgArray.length; j++) {
                        if (TempMsgArray[j].indexOf("mLongitude") >= 0) {
                            TempLongitude = TempMsgArray[j];
                            break;
                        }
                    }
                    TempLongitude = TempLongitude.split("=")[1].replace("'", "");
                    for (int j = 0; j < TempMsgArray.length; j++) {
                        if (TempMsgArray[j].indexOf("mLatitude") >= 0) {
                            TempLatitude = TempMsgArray[j];
                            break;
                        }
                    }
                    TempLatitude = TempLatitude.split("=")[1].replace("'", "");
                    String str = "{\"str1\":\"" + str1 + "\",\"longitude\":\"" + TempLongitude + "\",\"latitude\":\"" + TempLatitude + "\",\"vip\":\"" + ForVipLevel + "\",\"is_money\":\"0\",\"mtype\":\"dlwz\"}";
                    JSONObject StrJson = new JSONObject(str);
                    JsonContent.put("mtype", "dlwz");
                    JsonContent.put("txtcontent", StrJson);
                    JsonContent.put("miao", "");
                } else if (SubType == 1) {
                    // 图片
                    String ImageInfo = "";
                    String imgs1 = this.MsgList.get(i).getContent().toString().trim();
                    // Content under the application's root file path is a local file: it is
                    // decoded at a quarter of each dimension (inSampleSize 4), re-encoded as JPEG
                    // quality 50 and sent as a base64 data URI, so a 1600x1200 file becomes
                    // 400x300 pixels.
                    if (imgs1.indexOf(myApplication.GetRootFilePath()) >= 0) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = 4;
                        Bitmap bmp = BitmapFactory.decodeFile(imgs1, opts);
                        if (bmp != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                            imgs1 = "data:image/png;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        }
                    } else if (imgs1.indexOf("http") >= 0) {
                        String FileId = "";
                        // For a remote image the fileId value is taken from the &-separated query,
                        // e.g. a piece fileId=abc gives abc, and names the file in the image cache
                        // directory.
                        String[] TempStr = imgs1.split("&");
                        for (int n = 0; n < TempStr.length; n++) {
                            if (TempStr[n].indexOf("fileId") >= 0) {
                                FileId = TempStr[n];
                                break;
                            }
                        }
                        if (FileId != "") {
                            FileId = FileId.split("=")[1].toString().trim();
                            ImageInfo = this.myApplication.GetRootFilePath() + this.myApplication.GetFilePath() + this.myApplication.GetImageCache() + FileId;
                        }
                        // A cached copy is inlined the same way as a local file; without one
                        // downloadTo is asked to fetch it to that path and str1 keeps the remote
                        // address for this pass.
                        if (this.FileUtil.fileExists(ImageInfo)) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inSampleSize = 4;
                            Bitmap bmp = BitmapFactory.decodeFile(ImageInfo, opts);
                            if (bmp != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                                imgs1 = "data:image/png;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                            }
                        } else {
                            this.ImageCache.downloadTo(imgs1, ImageInfo);
                        }
                    }
                    // Base64.DEFAULT breaks lines every 76 characters, so newlines are removed
                    // before the data URI is spliced into the JSON text.
                    String str = "{\"str1\":\"" + imgs1.replace("\n", "") + "\",\"vip\":\"" + ForVipLevel + "\",\"is_money\":\"0\",\"mtype\":\"ly3\"}";
                    JSONObject StrJson = new JSONObject(str);
                    JsonContent.put("mtype", "ly3");
                    JsonContent.put("txtcontent", StrJson);
                    JsonContent.put("miao", "");
                } else if (SubType == 0) {
                    // 文字
                    String str1 = this.MsgList.get(i).getMessageBody().getContent().toString().trim();
                    // Text is HTML-escaped first, then line breaks are rewritten: the two
                    // characters /n become a newline, every newline and a literal backslash-n
                    // become <br />, carriage returns become <br>, and finally emoji codes are
                    // turned into HTML.
                    String strNew = this.Utils.ExChangeEmojiToHtml(Chatting.EscapeHtml(str1).replace("/n", "\n").replace("\n", "<br />").replace("\\n", "<br />").replace("\r", "<br>"));
                    // JSONObject.quote escapes str1 here, so text with quotes or backslashes still
                    // parses.
                    String str = "{\"str1\":" + JSONObject.quote(strNew) + ",\"vip\":\"" + ForVipLevel + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
                    JSONObject StrJson = new JSONObject(str);
                    JsonContent.put("mtype", "ly1");
                    JsonContent.put("txtcontent", StrJson);
                    JsonContent.put("miao", "");
                } else if (SubType == 66) {
                    // 自定义类型
                    String strNew = this.MsgList.get(i).getMessageBody().getContent().toString().trim().replace("/n", "\n").replace("\n", "<br />").replace("\r", "<br>").replace("\\n", "<br />");
                    // Custom bodies are classified in order: text containing mtype, a like notice
                    // recognised by its summary, a body containing the gift host, and otherwise
                    // plain text.
                    if (strNew.indexOf("mtype") >= 0) {
                        // Parsing once here throws for a body that mentions mtype but is not JSON;
                        // the catch then ends formatting for the whole list.
                        new JSONObject(strNew);
                        if (strNew.indexOf("mtype") >= 0) {
                            JSONObject ContentJson = new JSONObject(strNew);
                            JSONObject TxtJson;
                            String StrJson = "";
                            // Inner ly1 text gets the same escaping, <br> handling and emoji
                            // conversion as subtype 0 before being re-wrapped with the VIP level.
                            if (ContentJson.getString("mtype").toString().trim().equals("ly1")) {
                                strNew = ContentJson.getString("str1").toString().trim();
                                strNew = this.Utils.ExChangeEmojiToHtml(Chatting.EscapeHtml(strNew).replace("\n", "<br>").replace("\r", "<br>"));
                                StrJson = "{\"str1\":" + JSONObject.quote(strNew) + ",\"vip\":\"" + ForVipLevel + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
                                TxtJson = new JSONObject(StrJson);
                            } else if (ContentJson.getString("mtype").toString().trim().equals("zjlf")) {
                                String str1 = ContentJson.getString("str1").toString().trim();
                                String MemberNo = ContentJson.getString("member_no").toString().trim();
                                String DefaultPhoto = ContentJson.getString("default_photo").toString().trim();
                                // zjlf entries carry the member number uppercased and the photo
                                // under the key default_phot.
                                String str = "{\"str1\":\"" + str1 + "\",\"member_no\":\"" + MemberNo.toUpperCase(Locale.getDefault()) + "\",\"default_phot\":\"" + DefaultPhoto + "\",\"is_money\":\"0\",\"mtype\":\"zjlf\"}";
                                TxtJson = new JSONObject(str);
                            } else if (ContentJson.getString("mtype").toString().trim().equals("sd")) {
                                // An sd body is rewritten into a zs1-shaped txtcontent from its
                                // mess and trip fields, while the outer mtype set below stays sd.
                                StrJson = "{\"str1\":\"" + ContentJson.getString("mess").toString().trim() + "\",\"str2\":\"" + ContentJson.getString("trip").toString().trim() + "\",\"str3\":\"查看我的魅力\",\""
                                        + "url\":\"http://www2.chatapp.example/app/ml/my_ml.asp\",\"vip\":\"" + ForVipLevel + "\",\"is_money\":\"0\",\"mtype\":\"zs1\"}";
                                TxtJson = new JSONObject(StrJson);
                            } else {
                                // Other mtypes are passed on with their line breaks turned into
                                // <br>; the body must itself be valid JSON.
                                String newStrJson = strNew.replace("\n", "<br>").replace("\r", "<br>").replace("/n", "<br>");
                                TxtJson = new JSONObject(newStrJson);
                            }
                            JsonContent.put("mtype", ContentJson.getString("mtype").toString().trim());
                            JsonContent.put("txtcontent", TxtJson);
                            JsonContent.put("miao", "");
                        }
                    } else if (this.MsgList.get(i).getMessageBody().getSummary().equals("赞了一条动态")) {
                        JSONObject ContentJson = new JSONObject(strNew.replace("\\", "/"));
                        String content = ContentJson.getString("content").toString().trim();
                        String login_name = ContentJson.getString("login_name").toString().trim();
                        String login_name_to = ContentJson.getString("login_name_to").toString().trim();
                        // The title is worded from the peer's side when the peer sent it,
                        // otherwise from the local user's side.
                        String title = (this.MsgList.get(i).getAuthorId().toString().equals(this.MsgList.get(i).getConversationId().toString())) ? "赞了" + login_name_to + "的动态" : login_name + "赞了你的动态";
                        JSONArray photo = (JSONArray) ContentJson.get("photos");
                        // Only the first photo's pic_path is shown; with no photos str3 is empty.
                        String pic_path = (photo.length() > 0) ? ((JSONObject) photo.opt(0)).getString("pic_path").toString().trim() : "";
                        String str = "{\"str1\":\"" + content + "\",\"str2\":\"" + title + "\",\"str3\":\"" + pic_path + "\",\"vip\":\"" + ForVipLevel + "\",\"sc_id\":\"\",\"login_name\":\"" + login_name
                                + "\",\"login_name_to\":\"" + login_name_to + "\",\"is_money\":\"0\",\"mtype\":\"dz\"}";
                        ContentJson = new JSONObject(str);
                        JsonContent.put("mtype", "dz");
                        JsonContent.put("txtcontent", ContentJson);
                        JsonContent.put("miao", "");
                    } else if (strNew.indexOf("zhanghu.chatapp.example") > 0) {
                        String url = strNew.split("\\?")[0].toString();
                        String title = strNew.split("\\?")[1].toString();
                        String str = "{\"str1\":\"给你送" + title + "<br>希望你喜欢\",\"str2\":\"" + title + "\",\"str3\":\"" + url + "\",\"vip\":\"" + ForVipLevel + "\",\"lw_id\":\"\","
                                + "\"is_money\":\"0\",\"mtype\":\"lw\"}";
                        JSONObject StrJson = new JSONObject(str);
                        JsonContent.put("mtype", "lw");
                        JsonContent.put("txtcontent", StrJson);
                        JsonContent.put("miao", "");
                    } else {
                        // Plain custom text is unescaped by UtoHunescape before EscapeHtml, then
                        // its line breaks become <br>.
                        strNew = Chatting.EscapeHtml(this.Utils.UtoHunescape(strNew));
                        strNew = strNew.replace("\n", "<br>");
                        strNew = strNew.replace("/n", "<br>");
                        strNew = strNew.replace("\r", "<br>");
                        String str = "{\"str1\":" + JSONObject.quote(strNew) + ",\"vip\":\"" + ForVipLevel + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
                        JSONObject StrJson = new JSONObject(str);
                        JsonContent.put("mtype", "ly1");
                        JsonContent.put("txtcontent", StrJson);
                        JsonContent.put("miao", "");
                    }
                }
                //头像处理
                ArrayList StoreData = this.ChatDb.queryMemberBasicChat(this.MsgList.get(i).getAuthorUserId().toString().toUpperCase(Locale.getDefault()));
                if (StoreData != null && StoreData.size() > 0) {
                    JSONObject JsonState = new JSONObject(((HashMap) StoreData.get(0)).get("Content").toString());
                    String Person_Image = JsonState.get("default_photo_full").toString();
                    if (!Person_Image.equals("")) {
                        JsonContent.put("member_photo", Person_Image);
                    }
                } else {
                    String head_path = String.valueOf(contactsdf.getAvatarPath());
                    if (!head_path.equals("")) {
                        String head_path_full = String.valueOf(contactsdf.getAvatarPath());
                        JsonContent.put("member_photo", head_path_full);
                    }
                }
                this.MsgArray.put(JsonContent);
            }
            if (Type == 0) {
                // Type 0 sends only this pass's entries, before the earlier ones are appended
                // below; is_send tells the page whether the local user has written.
                JSONObject allJson = new JSONObject("{" + "\"data\":" + this.MsgArray.toString() + ",\"is_send\" : " + Is_Send + "}");
                this.webView.loadUrl("javascript:mChat('" + Chatting.EscapeJs(allJson.toString()) + "')");
            } else if (Type == 1) {
                JSONObject allJson = new JSONObject("{" + "\"data\":" + this.MsgArray.toString() + "}");
                this.webView.loadUrl("javascript:get_ajax_data('" + Chatting.EscapeJs(allJson.toString()) + "')");
            } else if (Type == 2) {
                // Type 2 sends nothing to the page; it shows the QQ-copied toast and parses the
                // newest entry.
                ToastUtil.show(PushChatting.this, getString(R.string.CopyQQSuccessful), Gravity.CENTER, 0, 0);
                new JSONObject(this.MsgArray.getString(this.MsgArray.length() - 1));
            } else if (Type == 3) {
                //发送消息的方法
                this.contact = contactService.getContactProfileInfo(this.MemberNoTo.toLowerCase(Locale.getDefault()), "YOUR_APP_KEY");
                this.conversation = conversationCreater.createConversationIfNotExist(contact);
                this.conversationService.markReaded(this.conversation);
                if (JsonContent != null && !JsonContent.get("mtype").equals("zjlf")) {
                    JSONObject Msg = new JSONObject(this.MsgArray.getString(this.MsgArray.length() - 1));
                    this.webView.loadUrl("javascript:get_reply_msg('" + Chatting.EscapeJs(Msg.toString()) + "')");
                }
            }
            //已显示的消息留在列表中，播放语音时仍能按编号找到
            for (int i = 0; i < Shown.length(); i++) {
                // MsgArray order ends up as this pass's entries first, then the saved ones.
                this.MsgArray.put(Shown.get(i));
            }
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 语音输入
     */
    View.OnTouchListener BtnVoiceOnTouch = new View.OnTouchListener() {
        // Hold-to-talk handler. A press at flag 1 checks storage and the certification rules,
        // shows the popup and starts recording; a release at flag 2 discards the file when it ends
        // inside del_re, otherwise measures the length and sends. Every event then updates the
        // cancel hint: above the button del_re appears, over del_re it is highlighted and
        // animated.
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (IsRecordVoice) {
                    int[] location = new int[2];

                    // Window positions of the button and of the cancel area, read on every event;
                    // the raw touch coordinates are compared with them below.
                    TvVoice.getLocationInWindow(location);
                    int btn_rc_Y = location[1];
                    int btn_rc_X = location[0];
                    int[] del_location = new int[2];
                    del_re.getLocationInWindow(del_location);
                    int del_Y = del_location[1];
                    int del_x = del_location[0];
                    if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                        // Without mounted external storage there is nowhere to write the .amr
                        // file, so the press is refused.
                        if (!FileUtil.isExternalStorageMounted()) {
                            Toast.makeText(PushChatting.this, "No SDCard", Toast.LENGTH_LONG).show();
                            return false;
                        }
                        TvVoice.setText(getString(R.string.LoosenhSay));
                        // A press is accepted only below and right of the button's top-left
                        // corner.
                        if (event.getRawY() > btn_rc_Y && event.getRawX() > btn_rc_X) {
                            int SendFor = 1;
                            // Certification check: while the peer has not written yet (isMY 0), a
                            // member with sex 2 and IsReal 1 gets the certification page and
                            // IsReal 3 gets an Alert with the ddsh text; anyone else records.
                            // ClickEvent repeats the same check.
                            if (UserInfoStore.getSex().equals("2") && isMY == 0) {
                                if (UserInfoStore.getIsReal().equals("1")) {
                                    SendFor = 2;
                                } else if (UserInfoStore.getIsReal().equals("3")) {
                                    SendFor = 3;
                                }
                            }
                            if (SendFor == 2) {
                                memberCertification(2);
                                TvVoice.setText(getString(R.string.PresshSay));
                            } else if (SendFor == 3) {
                                Intent intent = new Intent();
                                Bundle b = new Bundle();
                                b.putString("StyleID", "2");
                                b.putString("StyleString", getString(R.string.ddsh));
                                intent.putExtras(b);
                                intent.setClass(PushChatting.this, Alert.class);
                                PushChatting.this.startActivity(intent);
                            } else {
                                // add_re shows the recording state and del_re stays hidden until
                                // the finger moves above the button.
                                add_re.setVisibility(View.VISIBLE);
                                rcChat_popup.setVisibility(View.VISIBLE);
                                voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                                voice_rcd_hint_rcding.setVisibility(View.GONE);
                                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                                voice_rcd_hint_toolong.setVisibility(View.GONE);
                                // After 300 ms the loading hint becomes the recording hint, unless
                                // a too-short or too-long result has been shown by then.
                                mHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (!IsShosrt && !IsLong) {
                                            voice_rcd_hint_loading.setVisibility(View.GONE);
                                            voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }, 300);
                                del_re.setVisibility(View.GONE);
                                StartVoiceTime = System.currentTimeMillis();
                                FileName = String.valueOf(StartVoiceTime) + ".amr";
                                // LocationFilePath is the recording target, the file that is sent,
                                // and the file deleted on cancel.
                                LocationFilePath = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetAudioFilePath() + FileName;
                                StartRecording(LocationFilePath);
                                // flag 2 routes the matching release to the branch below; a
                                // further press while recording is ignored.
                                flag = 2;
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
                        v.performClick();
                        // A release inside del_re's rectangle cancels: recording stops, the file
                        // is deleted and nothing is sent.
                        if (event.getRawY() >= del_Y && event.getRawY() <= del_Y + del_re.getHeight() && event.getRawX() >= del_x && event.getRawX() <= del_x + del_re.getWidth()) {
                            rcChat_popup.setVisibility(View.GONE);
                            del_re.setVisibility(View.GONE);
                            StopRecording();
                            flag = 1;
                            File file = new File(LocationFilePath);
                            if (file.exists()) {
                                file.delete();
                            }
                            IsInitVoiceName = true;
                            TvVoice.setText(getString(R.string.PresshSay));
                        } else {
                            voice_rcd_hint_rcding.setVisibility(View.GONE);
                            StopRecording();
                            EndVoiceTime = System.currentTimeMillis();
                            flag = 1;

                            // Length check, e.g. 800 ms is too short and 61000 ms too long; both
                            // show a hint for 500 ms, return without sending and leave the file on
                            // disk.
                            RecordTime = (int) (EndVoiceTime - StartVoiceTime);
                            if (RecordTime < 1000) {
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
                            } else if (RecordTime > 60000) {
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
                            } else {

                                TvVoice.setText(getString(R.string.PresshSay));
                                rcChat_popup.setVisibility(View.GONE);
                                // Updates the first-contact store with the voice summary and
                                // expand code 2; IsSend then says whether the send may go on.
                                JudgeFristContact("[语音]", String.valueOf(2));
                                if (IsSend) {
                                    String str1 = "";
                                    // Duration in whole seconds, truncated: 4500 ms becomes 4,
                                    // which is also shown as miao.
                                    int TempRecordTime = RecordTime / 1000;
                                    int FileSize = (int) FileUtil.getFileSize(LocationFilePath);
                                    final YWMessage msg = YWMessageChannel.createAudioMessage(LocationFilePath, TempRecordTime, FileSize, "amr");
                                    msg.getMessageBody().setSummary("[语音]");
                                    // The local entry points str1 at the recorded file, so playing
                                    // it from the page finds the file directly.
                                    SendJsonResult = "{\"str1\":\"" + LocationFilePath + "\",\"vip\":\"" + UserInfoStore.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly2\"}";
                                    JSONObject StrJson = new JSONObject(SendJsonResult);
                                    JSONObject MsgObj = new JSONObject();
                                    MsgObj.put("mMsgId", String.valueOf(msg.getMsgId()));
                                    MsgObj.put("is_me", "1");
                                    String MsgTemp = msg.toString();
                                    String[] MsgArray = MsgTemp.split(",");
                                    for (int i = 0; i < MsgArray.length; i++) {
                                        if (MsgArray[i].indexOf("mTimeVisableString") >= 0) {
                                            str1 = MsgArray[i];
                                            break;
                                        }
                                    }
                                    // Same toString() time scrape as in MdeleyMsg, taken from the
                                    // freshly created message.
                                    str1 = str1.split("=")[1].replace("'", "");
                                    MsgObj.put("mTimeVisableString", str1.equals("null") ? "" : str1);
                                    MsgObj.put("status", "送达");
                                    MsgObj.put("mtype", "ly2");
                                    MsgObj.put("txtcontent", StrJson);
                                    MsgObj.put("miao", String.valueOf(TempRecordTime));
                                    MsgObj.put("member_photo", UserInfoStore.getFullHeadImg());
                                    MsgObj.put("sex", UserInfoStore.getSex());
                                    // The entry is stored before get_send so RunJavaScript can
                                    // find it by mMsgId right away.
                                    PushChatting.this.MsgArray.put(MsgObj);
                                    JSONObject Msg = new JSONObject(PushChatting.this.MsgArray.getString(PushChatting.this.MsgArray.length() - 1));
                                    webView.loadUrl("javascript:get_send('" + Chatting.EscapeJs(Msg.toString()) + "')");
                                    // Sends with a 120000 ms timeout; the page learns the outcome
                                    // by the msg id it received in get_send.
                                    conversation.getMessageSender().sendMessage(msg, 120000L, new IWxCallback() {
                                        @Override
                                        public void onSuccess(Object... results) {
                                            if (results[0] != null) {
                                                // The recording is moved within the audio directory
                                                // to the MD5 of the returned content plus .amr, the
                                                // same name RunJavaScript builds for a voice str1
                                                // holding an http address, so the history view can
                                                // play it without downloading.
                                                String ReFileName = PublicFun.MD5(((YWMessage) results[0]).getContent());
                                                //移动文件
                                                FileUtil.moveFile(myApplication.GetRootFilePath() + myApplication.GetFilePath()
                                                        + myApplication.GetAudioFilePath() + ReFileName + ".amr", LocationFilePath);
                                                //更新消息盒子
                                                UpdateFirstContactMessageBoxes(((YWMessage) results[0]), msg);
                                            }
                                        }

                                        @Override
                                        public void onProgress(final int progress) {

                                        }

                                        @Override
                                        public void onError(final int code, final String info) {
                                            //发送失败或者超时或者网络问题
                                            webView.loadUrl("javascript:send_fail_notice('" + String.valueOf(msg.getMsgId()) + "')");

                                        }
                                    });
                                }
                            }
                        }
                    }
                    // Runs for every event, moves included: a finger above the button shows the
                    // cancel area with its normal background.
                    if (event.getRawY() < btn_rc_Y) {
                        TvVoice.setText(getString(R.string.LoosenhSayIsCancel));
                        //取消效果
                        Animation mLitteAnimation = AnimationUtils.loadAnimation(PushChatting.this, R.anim.cancel_rc);
                        Animation mBigAnimation = AnimationUtils.loadAnimation(PushChatting.this, R.anim.cancel_rc2);
                        add_re.setVisibility(View.GONE);
                        del_re.setVisibility(View.VISIBLE);
                        del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
                        // Inside del_re the background switches to the focused one and both cancel
                        // animations are started on sc_img1; the second startAnimation replaces
                        // the first.
                        if (event.getRawY() >= del_Y && event.getRawY() <= del_Y + del_re.getHeight() && event.getRawX() >= del_x && event.getRawX() <= del_x + del_re.getWidth()) {

                            if (!IsInitVoiceName) {
                                TvVoice.setText(getString(R.string.LoosenhSayIsCancel));
                            } else {
                                TvVoice.setText(getString(R.string.PresshSay));
                            }
                            del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
                            sc_img1.startAnimation(mLitteAnimation);
                            sc_img1.startAnimation(mBigAnimation);
                        }
                    } else {
                        // Back at or below the button's top edge the recording view returns.
                        add_re.setVisibility(View.VISIBLE);
                        del_re.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                CrashReporter.report(e.toString(), PushChatting.this);
            }
            // Returns true for every event, so the rest of the gesture keeps coming to this
            // listener.
            return true;
        }
    };

    /**
     * Stops the recording when run; StopRecording removes it from the handler queue along with
     * mPollTask.
     */
    private final Runnable mSleepTask = new Runnable() {
        public void run() {
            StopRecording();
        }
    };

    /**
     * Reads the recorder's amplitude, updates the volume image and reposts itself every
     * POLL_INTERVAL ms until StopRecording removes it.
     */
    private final Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    private void StartRecording(String StorePath) {
        // A new VoiceRecorder is made for each recording; the first poll runs one interval after
        // the recorder starts.
        try {
            mSensor = new VoiceRecorder();
            mSensor.start(StorePath);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        } catch (Exception e) {
            CrashReporter.report(e.toString(), PushChatting.this);
        }
    }

    private void StopRecording() {
        try {
            // Callbacks are removed before the recorder stops so no queued poll runs after it, and
            // the volume image returns to its lowest level.
            mHandler.removeCallbacks(mSleepTask);
            mHandler.removeCallbacks(mPollTask);
            mSensor.stop();
            volume.setImageResource(R.drawable.amp1);
        } catch (Exception e) {
            CrashReporter.report(e.toString(), PushChatting.this);
        }
    }

    private void updateDisplay(double signalEMA) {
        // The amplitude is truncated to an int and mapped in pairs: 0-1 amp1, 2-3 amp2 and so on
        // up to 10-11 amp6; 12 and above, and any negative value, show amp7. E.g. 5.7 becomes 5,
        // which shows amp3.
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

    /**
     * 添加一页表情
     */
    private void AddView(final int index) {
        // Builds the grid page for emoji group index and appends it to mViewList, so the page
        // order follows the call order in InitView.
        View BackView = LayoutInflater.from(this).inflate(R.layout.emotion_gridview, null, false);
        GridView gridview = (GridView) BackView.findViewById(R.id.emoji_grid);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long arg3) {
                try {
                    // 获取点击的view
                    ImageView imageView = (ImageView) view.findViewById(R.id.emotion);
                    // The last cell of every page is delete_emotion_btn, so any position before it
                    // inserts an emoji and the last position acts as backspace.
                    if (position < mTotalEmotionList.get(index).size() - 1) {
                        // 获取显示图片
                        if (null != imageView) {
                            //获取图片
                            Drawable drawable = imageView.getDrawable();
                            // The cell's bitmap is reused in an ImageSpan laid over the text
                            // [name], so the input shows the picture while its text holds the
                            // bracketed name.
                            if (drawable instanceof BitmapDrawable) {
                                //该图片用于系统中显示
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                String emotionName = mTotalEmotionList.get(index).get(position);
                                Drawable emotionDrawable = new BitmapDrawable(getResources(), bitmap);
                                int emojiSize = getResources().getDimensionPixelSize(R.dimen.pl_emoji);
                                // The drawn size is the pl_emoji dimension; a zero or negative
                                // dimension gives empty bounds.
                                emotionDrawable.setBounds(0, 0, emojiSize > 0 ? emojiSize : 0, emojiSize > 0 ? emojiSize : 0);
                                //定义ImageSpan
                                ImageSpan imageSpan = new ImageSpan(emotionDrawable);
                                //将字符转成带图片的SpannableString
                                SpannableString spannableString = new SpannableString("[" + emotionName + "]");
                                spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Inserted at the cursor rather than appended.
                                PushChatting.this.EtContect.getEditableText().insert(PushChatting.this.EtContect.getSelectionStart(), spannableString);
                            }
                        }
                    } else {
                        //回退按键
                        int selectionStart = PushChatting.this.EtContect.getSelectionStart();// 获取光标所在位置
                        String body = PushChatting.this.EtContect.getText().toString();
                        // Backspace removes a whole [name] when the character before the cursor is
                        // ']', otherwise one character. With text ab[emoji_5] and the cursor at
                        // 11, ']' sits at 10, the '[' before it at 2, and 2 to 11 is deleted,
                        // leaving ab.
                        if (selectionStart > 0) {
                            String tempStr = body.substring(selectionStart - 1, selectionStart);// 获取截取的字符串
                            if ("]".equals(tempStr)) {
                                int i = body.lastIndexOf("[", selectionStart - 1);// 获取光标前最后一个表情的位置
                                PushChatting.this.EtContect.getText().delete(i, selectionStart);
                            } else {
                                PushChatting.this.EtContect.getText().delete(selectionStart - 1, selectionStart);
                            }
                        }
                    }
                } catch (Exception e) {
                    CrashReporter.report(e.toString().trim(), PushChatting.this);
                }
            }
        });
        // Each grid gets its own page's names, delete entry included, and the shared mWidth.
        gridview.setAdapter(new EmojiAdapter(this, mTotalEmotionList.get(index), mWidth));
        mViewList.add(BackView);
    }

    /**
     * 显示表情分页指示圆点
     *
     * @param flag 页数
     */
    private void ShowCircle(int flag) {
        try {
            // Rebuilds all dots on each call: flag dots of 5 dp, each in its own wrapper with 5 dp
            // side margins, the one at mPageIndxe drawn as selected.
            this.EmojiLayout.removeAllViews();
            for (int i = 0; i < flag; i++) {
                ImageView image = new ImageView(this);
                LinearLayout.LayoutParams ViewParams = new LinearLayout.LayoutParams(
                        PublicFun.Dp2Px(this, 5),
                        PublicFun.Dp2Px(this, 5));
                image.setLayoutParams(ViewParams);
                LinearLayout layout = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int px = PublicFun.Dp2Px(this, 5);
                params.setMargins(px, 0, px, 0);
                layout.setLayoutParams(params);
                layout.addView(image);
                if (this.mPageIndxe == i) {
                    image.setImageResource(R.drawable.circle_d);
                } else {
                    image.setImageResource(R.drawable.circle_n);
                }
                this.EmojiLayout.addView(layout);
            }
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * @return 按每页20个分好的表情名列表
     */
    private List<List<String>> getEmojiList() {
        // Builds the names emoji_0 to emoji_373, each exactly once, in a fixed order of ranges:
        // 85-88, 340-363, 94-101, 115-117, 364-373, 12-17, 0-11, 18-84, 89-93, 102-114, 118-339.
        List<String> list = new ArrayList<String>();
        //初始化其他表情
        for (int i = 85; i <= 88; i++) {
            list.add(new StringBuilder("emoji_").append(i).toString());
        }
        for (int i = 340; i <= 363; i++) {
            list.add(new StringBuilder("emoji_").append(i).toString());
        }
        for (int i = 94; i <= 101; i++) {
            list.add(new StringBuilder("emoji_").append(i).toString());
        }
        for (int i = 115; i <= 117; i++) {
            list.add(new StringBuilder("emoji_").append(i).toString());
        }
        for (int i = 364; i <= 373; i++) {
            list.add(new StringBuilder("emoji_").append(i).toString());
        }
        for (int i = 12; i <= 17; i++) {
            list.add(new StringBuilder("emoji_").append(i).toString());
        }
        for (int i = 0; i <= 11; i++) {
            list.add(new StringBuilder("emoji_").append(i).toString());
        }
        for (int i = 18; i <= 84; i++) {
            list.add(new StringBuilder("emoji_").append(i).toString());
        }
        for (int i = 89; i <= 93; i++) {
            list.add(new StringBuilder("emoji_").append(i).toString());
        }
        for (int i = 102; i <= 114; i++) {
            list.add(new StringBuilder("emoji_").append(i).toString());
        }
        for (int i = 118; i <= 339; i++) {
            list.add(new StringBuilder("emoji_").append(i).toString());
        }
        // 分页
        List<List<String>> totalList = new ArrayList<List<String>>();
        // 374 names at 20 per page give 18 full pages plus one of 14, so pageCount is 19.
        int pageCount = 0;
        int pageSize = 20;
        if (list.size() % pageSize == 0) {// 整除
            pageCount = list.size() / pageSize;
        } else {
            pageCount = list.size() / pageSize + 1;
        }
        for (int i = 0; i < pageCount; i++) {
            int startPos = i * pageSize;
            List<String> childList = new ArrayList<String>();
            childList.clear();
            // Every page but the last takes 20 names; the last takes the rest, here the 14 names
            // at list positions 360 to 373.
            childList.addAll(list.subList(startPos, i < pageCount - 1 ? startPos + pageSize : (i == pageCount - 1 ? list.size() : 0)));
            // Appending the delete entry makes full pages 21 cells and the last page 15.
            childList.add("delete_emotion_btn");
            totalList.add(childList);
        }
        return totalList;
    }

    ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only selection matters: the dots are redrawn for the new page, and scroll events are
            // ignored.
            mPageIndxe = position;
            ShowCircle(mViewList.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 发送图片消息
     */
    @SuppressLint("DefaultLocale")
    private void SendImageMes(ArrayList<String> ImagePath) {
        try {
            // The loop count comes from ImagePath while each path is read from AddedPath; both
            // callers pass AddedPath itself, so they are the same list.
            for (int i = 0; i < ImagePath.size(); i++) {
                // Only jpg, jpeg and png endings are normalised; other extensions pass through
                // unchanged, and an empty extension skips the file.
                String ext = ImageUtils.getExtension(AddedPath.get(i).toString().toLowerCase(Locale.getDefault()));
                if (ext.endsWith("jpg")) {
                    ext = "jpg";
                } else if (ext.endsWith("jpeg")) {
                    ext = "jpeg";
                } else if (ext.endsWith("png")) {
                    ext = "png";
                }
                if (!ext.equals("")) {
                    // Each image updates the first-contact record before sending, with expand code
                    // 1.
                    JudgeFristContact("[图片]", String.valueOf(1));
                    if (IsSend) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // The preview is decoded at a quarter of each dimension and JPEG quality
                        // 20, e.g. a 4000x3000 photo gives 1000x750, and embedded as a data URI;
                        // the SDK message is made from the original path, with the preview's
                        // width, height and width times row bytes as its size values.
                        opts.inSampleSize = 4;
                        Bitmap bmp = BitmapFactory.decodeFile(AddedPath.get(i).toString(), opts);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                        String ImageInfo = "data:image/png;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        this.SendJsonResult = "{\"str1\":\"" + ImageInfo + "\",\"vip\":\"" + UserInfoStore.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly3\"}";
                        //消息发送
                        final YWMessage msg = YWMessageChannel.createImageMessage(AddedPath.get(i).toString(), AddedPath.get(i).toString(), bmp.getWidth(), bmp.getHeight(),
                                bmp.getWidth() * bmp.getRowBytes(), ext, YWEnum.SendImageResolutionType.BIG_IMAGE);
                        msg.getMessageBody().setSummary("[图片]");
                        // Base64.DEFAULT newlines are stripped before parsing.
                        JSONObject StrJson = new JSONObject(SendJsonResult.replace("\n", ""));
                        JSONObject MsgObj = new JSONObject();
                        MsgObj.put("mMsgId", String.valueOf(msg.getMsgId()));
                        MsgObj.put("is_me", "1");
                        String MsgTemp = msg.toString();
                        String str1 = "";
                        String[] MsgArray = MsgTemp.split(",");
                        for (int j = 0; j < MsgArray.length; j++) {
                            if (MsgArray[j].indexOf("mTimeVisableString") >= 0) {
                                str1 = MsgArray[j];
                                break;
                            }
                        }
                        str1 = str1.split("=")[1].replace("'", "");
                        str1 = (str1.equals("null")) ? "" : str1;
                        MsgObj.put("mTimeVisableString", str1);
                        MsgObj.put("status", "送达");
                        MsgObj.put("mtype", "ly3");
                        MsgObj.put("txtcontent", StrJson);
                        MsgObj.put("miao", "");
                        MsgObj.put("member_photo", UserInfoStore.getFullHeadImg());
                        MsgObj.put("sex", UserInfoStore.getSex());
                        PushChatting.this.MsgArray.put(MsgObj);
                        JSONObject Msg = new JSONObject(PushChatting.this.MsgArray.getString(PushChatting.this.MsgArray.length() - 1));
                        webView.loadUrl("javascript:get_send('" + Chatting.EscapeJs(Msg.toString()) + "')");
                        // Same send pattern as voice: the page already shows the entry, and
                        // success or failure is reported by msg id.
                        conversation.getMessageSender().sendMessage(msg, 120000L, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... results) {
                                if (results[0] != null) {
                                    //更新消息盒子等信息
                                    UpdateFirstContactMessageBoxes(((YWMessage) results[0]), msg);
                                }
                            }

                            @Override
                            public void onProgress(final int progress) {
                                // Upload progress is only printed to standard output.
                                System.out.println("单聊中的图片上传进度==============================>   " + String.valueOf(progress) + "%  ");
                            }

                            @Override
                            public void onError(final int code, final String info) {
                                //发送失败或者超时或者网络问题
                                webView.loadUrl("javascript:send_fail_notice('" + String.valueOf(msg.getMsgId()) + "')");
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 更新历史列表，删除首次联系人添加联系人
     *
     * @param RespMsg 发送成功后返回的消息
     * @param ReqMsg  发送的消息
     */
    private void UpdateFirstContactMessageBoxes(YWMessage RespMsg, YWMessage ReqMsg) {
        try {
            //更新首次列表
            if (FirstContact.ListItems != null && FirstContact.ListItems.size() > 0) {
                // Removes the first FirstContact row for this peer and refreshes its adapter, then
                // updates the message boxes with the returned message and tells the page the send
                // succeeded, using the request id the page was given in get_send.
                int RepeatIndex = -1;
                for (int j = 0; j < FirstContact.ListItems.size(); j++) {
                    if (FirstContact.ListItems.get(j).get("MemberNo").toString().equals(this.MemberNoTo)) {
                        RepeatIndex = j;
                        break;
                    }
                }
                if (RepeatIndex >= 0) {
                    FirstContact.ListItems.remove(RepeatIndex);
                    FirstContact.FcAdapter.notifyDataSetChanged();
                }
            }
            //更新消息盒子
            this.Utils.UpdateMessageBoxes(RespMsg, this.MemberNoTo, PushChatting.this);
            webView.loadUrl("javascript:send_success('" + String.valueOf(ReqMsg.getMsgId()) + "')");
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 读取并显示QQ号码
     */
    private void ReadQQ() {
        try {
            final Message msg = new Message();
            // Runs on a ReadQQThread. Reply mapping: "0" gives code 1, "500" gives 2, state.code
            // "0" gives 3, "2" gives 8, "5" gives 13; any other code stores qq_no in QQ and noid
            // in NoID and posts 9. ErrorMsg is set for every JSON reply.
            String Url = this.UrlParams.JNIGetQq();
            ArrayList<BasicNameValuePair> Params = new ArrayList<BasicNameValuePair>();
            Params.add(new BasicNameValuePair("member_no", UserInfoStore.getMemberNo()));
            Params.add(new BasicNameValuePair("member_no_to", MemberNoTo));
            // Signed with the local member number, which is also sent as member_no.
            Params.add(new BasicNameValuePair("str", RequestSigner.sign(UserInfoStore.getMemberNo())));
            String r = this.HttpRequester.post(Params, Url, "UTF-8");
            if (r.equals("0")) {
                msg.what = 1;
            } else if (r.equals("500")) {
                msg.what = 2;
            } else {
                JSONObject allJson = new JSONObject(r);
                JSONObject state = (JSONObject) allJson.get("state");
                String Sign = state.getString("code").toString().trim();
                String Content = state.getString("msg").toString().trim();
                if (Sign.equals("0")) {
                    this.ErrorMsg = Content;
                    msg.what = 3;
                } else if (Sign.equals("2")) {
                    this.ErrorMsg = Content;
                    msg.what = 8;
                } else if (Sign.equals("5")) {
                    this.ErrorMsg = Content;
                    msg.what = 13;
                } else {
                    this.ErrorMsg = Content;
                    JSONObject data = (JSONObject) allJson.get("data");
                    this.QQ = String.valueOf(data.getString("qq_no").toString().trim());
                    this.NoID = String.valueOf(data.getString("noid").toString().trim());
                    msg.what = 9;
                }
            }
            MessageHandler.sendMessage(msg);
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 读取微信号
     */
    private void ReadWx() {
        try {
            Message msg = new Message();
            // Runs on a ReadWxThread. "0" gives code 1, "500" gives 2, state.code "0" gives 3, "2"
            // gives 11 without setting ErrorMsg; any other code takes the id from state.msn rather
            // than from data into Wx and posts 12.
            String Url = this.UrlParams.JNIGetWx();
            ArrayList<BasicNameValuePair> Params = new ArrayList<BasicNameValuePair>();
            Params.add(new BasicNameValuePair("member_no_from", UserInfoStore.getMemberNo()));
            Params.add(new BasicNameValuePair("member_no_to", MemberNoTo));
            Params.add(new BasicNameValuePair("MDC_type", "3"));
            Params.add(new BasicNameValuePair("is_vip_free", "1"));
            Params.add(new BasicNameValuePair("str", RequestSigner.sign(UserInfoStore.getMemberNo())));
            String r = this.HttpRequester.post(Params, Url, "UTF-8");
            if (r.equals("0")) {
                msg.what = 1;
            } else if (r.equals("500")) {
                msg.what = 2;
            } else {
                JSONObject allJson = new JSONObject(r);
                JSONObject state = (JSONObject) allJson.get("state");
                String Sign = state.getString("code").toString().trim();
                String Content = state.getString("msg").toString().trim();
                if (Sign.equals("0")) {
                    this.ErrorMsg = Content;
                    msg.what = 3;
                } else if (Sign.equals("2")) {
                    msg.what = 11;
                } else {
                    this.ErrorMsg = Content;
                    this.Wx = state.getString("msn").toString().trim();
                    msg.what = 12;
                }
            }
            MessageHandler.sendMessage(msg);
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 选择返回事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only RESULT_OK results are handled: 100 image picker, 101 location, 103 gift, 104
            // camera; a cancelled child activity changes nothing.
            if (resultCode == RESULT_OK) {
                if (requestCode == 100) {
                    // The picker returns the chosen paths under addedPath.
                    this.AddedPath = data.getExtras().getStringArrayList("addedPath");
                    this.SendImageMes(AddedPath);
                } else if (requestCode == 101) {
                    //定位信息
                    String str1 = "";
                    JudgeFristContact("[位置]", String.valueOf(8));
                    if (IsSend) {
                        String Position = data.getExtras().getString("Position");
                        String Lng = data.getExtras().getString("Lng");
                        String Lat = data.getExtras().getString("Lat");
                        // This body uses the key VIP in upper case, unlike the vip key of the
                        // voice and image paths.
                        SendJsonResult = "{\"str1\":\"" + Position + "\",\"longitude\":\"" + Lng + "\",\"latitude\":\"" + Lat + "\",\"VIP\":\"" + UserInfoStore.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"dlwz\"}";

                        // The geo message takes latitude first, then longitude, then the address
                        // text; Double.valueOf throws on a missing or non-numeric extra and the
                        // catch ends the send.
                        final YWMessage msg = YWMessageChannel.createGeoMessage(Double.valueOf(Lat), Double.valueOf(Lng), Position);
                        msg.getMessageBody().setSummary("[位置]");
                        JSONObject StrJson = new JSONObject(SendJsonResult);
                        JSONObject MsgObj = new JSONObject();
                        MsgObj.put("mMsgId", String.valueOf(msg.getMsgId()));
                        MsgObj.put("is_me", "1");
                        String MsgTemp = msg.toString();
                        String[] MsgArray = MsgTemp.split(",");
                        for (int i = 0; i < MsgArray.length; i++) {
                            if (MsgArray[i].indexOf("mTimeVisableString") >= 0) {
                                str1 = MsgArray[i];
                                break;
                            }
                        }
                        str1 = str1.split("=")[1].replace("'", "");
                        str1 = (str1.equals("null")) ? "" : str1;
                        MsgObj.put("mTimeVisableString", str1);
                        MsgObj.put("status", "送达");
                        MsgObj.put("mtype", "dlwz");
                        MsgObj.put("txtcontent", StrJson);
                        MsgObj.put("miao", "");
                        MsgObj.put("member_photo", UserInfoStore.getFullHeadImg());
                        MsgObj.put("sex", UserInfoStore.getSex());
                        PushChatting.this.MsgArray.put(MsgObj);
                        JSONObject Msg = new JSONObject(PushChatting.this.MsgArray.getString(PushChatting.this.MsgArray.length() - 1));
                        webView.loadUrl("javascript:get_send('" + Chatting.EscapeJs(Msg.toString()) + "')");
                        conversation.getMessageSender().sendMessage(msg, 120000L, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... results) {
                                if (results[0] != null) {
                                    //更新消息盒子
                                    UpdateFirstContactMessageBoxes(((YWMessage) results[0]), msg);
                                }
                            }

                            @Override
                            public void onProgress(final int progress) {
                            }

                            @Override
                            public void onError(final int code, final String info) {
                                //发送失败或者超时或者网络问题
                                webView.loadUrl("javascript:send_fail_notice('" + String.valueOf(msg.getMsgId()) + "')");
                            }
                        });
                    }
                } else if (requestCode == 103) {
                    //自定义类型
                    JudgeFristContact("[赠送礼物]", String.valueOf(66));
                    // Gift sends are custom messages whose summary is the gift content; no entry
                    // is added to MsgArray and get_send is not called, so the page only hears of
                    // it through send_success or send_fail_notice.
                    if (IsSend) {
                        String Content = data.getExtras().getString("Content");
                        String Title = data.getExtras().getString("Title");
                        String ImagePath = data.getExtras().getString("ImagePath");
                        String LwId = data.getExtras().getString("LwID");
                        SendJsonResult = "{\"str1\":\"" + Content + "\",\"str2\":\"" + Title + "\",\"str3\":\"" + ImagePath + "\",\"VIP\":\"" + UserInfoStore.getVipLevel() + "\",\"lw_id\":\""
                                + LwId + "\",\"is_money\":\"0\",\"mtype\":\"lw\"}";
                        YWMessageBody MsgBody = new YWMessageBody();
                        MsgBody.setContent(SendJsonResult);
                        MsgBody.setSummary(Content);
                        final YWMessage msg = YWMessageChannel.createCustomMessage(MsgBody);
                        conversation.getMessageSender().sendMessage(msg, 120000L, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... results) {
                                if (results[0] != null) {
                                    //更新消息盒子等信息
                                    UpdateFirstContactMessageBoxes(((YWMessage) results[0]), msg);
                                }
                            }

                            @Override
                            public void onProgress(final int progress) {
                            }

                            @Override
                            public void onError(final int code, final String info) {
                                //发送失败或者超时或者网络问题
                                webView.loadUrl("javascript:send_fail_notice('" + String.valueOf(msg.getMsgId()) + "')");
                            }
                        });
                    }
                } else if (requestCode == 104) {
                    //得到相机图片
                    this.AddedPath = new ArrayList<String>();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The photo is decoded at half size and then scaled to half of that, e.g.
                    // 4000x3000 becomes 2000x1500 and then 1000x750, before the original file is
                    // deleted and the smaller JPEG at quality 80 is written to the same path.
                    opts.inSampleSize = 2;
                    Bitmap bmp = BitmapFactory.decodeFile(this.CameraPath, opts);
                    int szWidthHeight[] = new int[2];
                    szWidthHeight[0] = bmp.getWidth() / opts.inSampleSize;//获取缩放后图片宽
                    szWidthHeight[1] = bmp.getHeight() / opts.inSampleSize;//获取缩放后图片高
                    Bitmap imageThumbnail = ImageUtils.zoomBitmap(bmp, szWidthHeight[0], szWidthHeight[1]);
                    // The original is removed first so the FileOutputStream writes a fresh file at
                    // CameraPath.
                    this.FileUtil.deleteFile(this.CameraPath);//删除原图
                    //存储压缩后的图片
                    File cameraFile = new File(this.CameraPath);
                    FileOutputStream bos = new FileOutputStream(cameraFile);
                    imageThumbnail.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    // The one rewritten file goes through the same send path as picked images.
                    this.AddedPath.add(this.CameraPath);
                    this.SendImageMes(AddedPath);
                }
            }
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 点击事件处理
     */
    public void ClickEvent(View v) {
        try {
            // Dispatches the layout's click handlers by view id. The text, emoji, photo, camera
            // and location buttons repeat BtnVoiceOnTouch's certification check before acting;
            // IbGift and IbMore skip it.
            if (v.getId() == R.id.IvBack) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                this.Utils.HiddenKeyboard(this.EtContect);
                this.IsClose = true;
                finish();
            } else if (v.getId() == R.id.IbType) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Toggles between text mode (input and send button) and voice mode (hold-to-talk
                // button); IsRecordVoice follows, so the voice listener only records in voice
                // mode.
                if (this.SendType == 0) {
                    this.IbType.setBackgroundResource(R.drawable.btn_chat_keyboard);
                    this.EtContect.setVisibility(View.GONE);
                    this.TvVoice.setVisibility(View.VISIBLE);
                    this.IbSend.setVisibility(View.GONE);
                    this.SendType = 1;
                    this.IsRecordVoice = true;
                } else {
                    this.IbType.setBackgroundResource(R.drawable.btn_chat_record);
                    this.EtContect.setVisibility(View.VISIBLE);
                    this.TvVoice.setVisibility(View.GONE);
                    this.IbSend.setVisibility(View.VISIBLE);
                    this.SendType = 0;
                    this.IsRecordVoice = false;
                }
            } else if (v.getId() == R.id.IbSend) {
                int SendFor = 1;
                if (this.UserInfoStore.getSex().equals("2") && this.isMY == 0) {
                    if (this.UserInfoStore.getIsReal().equals("1")) {
                        SendFor = 2;
                    } else if (this.UserInfoStore.getIsReal().equals("3")) {
                        SendFor = 3;
                    }
                }
                if (SendFor == 2) {
                    memberCertification(2);
                } else if (SendFor == 3) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "2");
                    b.putString("StyleString", getString(R.string.ddsh));
                    intent.putExtras(b);
                    intent.setClass(this, Alert.class);
                    this.startActivity(intent);
                } else {
                    this.IsSensitive = false;
                    // chage_hid('1') reaches the page before the text is checked, even when the
                    // text turns out empty.
                    this.webView.loadUrl("javascript:chage_hid('1')");
                    String str1 = this.EtContect.getText().toString().trim();
                    // The text is trimmed, newlines become <br> and carriage returns are dropped
                    // before the empty check, so whitespace-only input sends nothing.
                    str1 = str1.replace("\n", "<br>");
                    str1 = str1.replace("/n", "<br>");
                    str1 = str1.replace("\r", "");
                    if (!str1.equals("")) {
                        String mTimeVisableString = "";
                        String SendType = "ly1";
                        String StrJson = "";
                        // The text is lowercased and searched for each ArraySensitive entry as a
                        // substring; the first hit ends the search.
                        String[] Sensitive = this.getResources().getStringArray(R.array.ArraySensitive);
                        for (int n = 0; n < Sensitive.length; n++) {
                            if (str1.toLowerCase(Locale.getDefault()).indexOf(Sensitive[n]) >= 0) {
                                this.IsSensitive = true;
                                break;
                            }
                        }
                        if (!this.IsSensitive) {
                            // Text sends use expand code 66 because the message goes out as a
                            // custom JSON body.
                            JudgeFristContact(str1, String.valueOf(66));
                            if (IsSend) {
                                YWMessageBody MsgBody = new YWMessageBody();
                                // Diamond letters recorded for this peer with the flag 0 change
                                // only how the local copy looks; the body sent is the same ly1
                                // JSON in both branches.
                                ArrayList StoreData = this.ChatDb.queryDiamondLetters(this.MemberNoTo, "0");
                                if (StoreData.size() > 0) {
                                    String Content = "";
                                    int Intimacy = 0;
                                    long sendTime = System.currentTimeMillis(); //获取当前时间
                                    // Rows are read from last to first. A row within 3 hours
                                    // (10800000 ms) adds Diamond x 10 to Intimacy, within 24 hours
                                    // (86400000 ms) adds Diamond x 5, an older row switches to the
                                    // xs style. Text and style come from the row read last, index
                                    // 0, while Intimacy adds up: 2 diamonds 1 hour ago then 3
                                    // diamonds 5 hours ago give 20 + 15 = 35.
                                    for (int i = StoreData.size() - 1; i >= 0; i--) {
                                        if ((sendTime - Long.valueOf(((HashMap) StoreData.get(i)).get("SendTime").toString())) <= 3 * 60 * 60 * 1000) {
                                            Intimacy += (Integer.valueOf(((HashMap) StoreData.get(i)).get("Diamond").toString()) * 10);
                                            Content = "3小时回复钻石信，魅力值急涨" + Intimacy + "点。";
                                            SendType = "zs1";
                                            StrJson = "{\"str1\":" + JSONObject.quote(this.Utils.ExChangeEmojiToHtml(Chatting.EscapeHtml(str1))) + ",\"str2\":\"" + Content + "\",\"str3\":\"查看我的魅力\",\"" +
                                                    "url\":\"http://www2.chatapp.example/app/ml/my_ml.asp\",\"VIP\":\"" + this.UserInfoStore.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"zs1\"}";
                                        } else if ((sendTime - Long.valueOf(((HashMap) StoreData.get(i)).get("SendTime").toString())) <= 24 * 60 * 60 * 1000) {
                                            Intimacy += (Integer.valueOf(((HashMap) StoreData.get(i)).get("Diamond").toString()) * 5);
                                            Content = "24小时内回复钻石信，魅力值又涨" + Intimacy + "点。";
                                            SendType = "zs1";
                                            StrJson = "{\"str1\":" + JSONObject.quote(this.Utils.ExChangeEmojiToHtml(Chatting.EscapeHtml(str1))) + ",\"str2\":\"" + Content + "\",\"str3\":\"查看我的魅力\",\"" +
                                                    "url\":\"http://www2.chatapp.example/app/ml/my_ml.asp\",\"VIP\":\"" + this.UserInfoStore.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"zs1\"}";
                                        } else {
                                            Content = "回复超时，魅力值未增加，好可惜！";
                                            SendType = "xs";
                                            StrJson = "{\"str1\":" + JSONObject.quote(this.Utils.ExChangeEmojiToHtml(Chatting.EscapeHtml(str1))) + ",\"str2\":\"" + Content + "\",\"str3\":\"需要红娘帮助，加微信：\",\"str4\":\"12345678\","
                                                    + "\"VIP\":\"" + this.UserInfoStore.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"xs\"}";
                                        }
                                    }
                                    // Whatever the page shows, the body sent keeps the raw text as
                                    // str1 in an ly1 JSON, with the same text as summary.
                                    this.SendJsonResult = "{\"str1\":" + JSONObject.quote(str1) + ",\"vip\":\"" + this.UserInfoStore.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
                                    MsgBody.setContent(SendJsonResult);
                                    MsgBody.setSummary(str1);
                                } else {
                                    // The page copy is escaped and emoji-converted; the sent body
                                    // keeps the unescaped text.
                                    StrJson = "{\"str1\":" + JSONObject.quote(this.Utils.ExChangeEmojiToHtml(Chatting.EscapeHtml(str1))) + ",\"vip\":\"" + this.UserInfoStore.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
                                    this.SendJsonResult = "{\"str1\":" + JSONObject.quote(str1) + ",\"vip\":\"" + this.UserInfoStore.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
                                    MsgBody.setContent(SendJsonResult);
                                    MsgBody.setSummary(str1);
                                }
                                JSONObject StrJsonTemp = new JSONObject(StrJson);
                                // The message is created after its body is filled, and its
                                // toString supplies the time read below.
                                final YWMessage msg = YWMessageChannel.createCustomMessage(MsgBody);
                                JSONObject MsgObj = new JSONObject();
                                MsgObj.put("mMsgId", String.valueOf(msg.getMsgId()));
                                MsgObj.put("is_me", "1");
                                String MsgTemp = msg.toString();
                                String[] MsgArray = MsgTemp.split(",");
                                for (int i = 0; i < MsgArray.length; i++) {
                                    if (MsgArray[i].indexOf("mTimeVisableString") >= 0) {
                                        mTimeVisableString = MsgArray[i];
                                        break;
                                    }
                                }
                                mTimeVisableString = mTimeVisableString.split("=")[1].replace("'", "");
                                mTimeVisableString = (mTimeVisableString.equals("null")) ? "" : mTimeVisableString;
                                MsgObj.put("mTimeVisableString", mTimeVisableString);
                                MsgObj.put("status", "送达");
                                MsgObj.put("mtype", SendType);
                                MsgObj.put("txtcontent", StrJsonTemp);
                                MsgObj.put("miao", "");
                                MsgObj.put("member_photo", this.UserInfoStore.getFullHeadImg());
                                MsgObj.put("sex", this.UserInfoStore.getSex());
                                this.MsgArray.put(MsgObj);
                                JSONObject Msg = new JSONObject(this.MsgArray.getString(this.MsgArray.length() - 1));
                                this.webView.loadUrl("javascript:get_send('" + Chatting.EscapeJs(Msg.toString()) + "')");
                                // The input is cleared as soon as the entry is on the page, before
                                // the send result is known.
                                this.EtContect.setText("");
                                conversation.getMessageSender().sendMessage(msg, 120000L, new IWxCallback() {
                                    @Override
                                    public void onSuccess(Object... results) {
                                        if (results[0] != null) {
                                            //更新消息盒子等信息
                                            UpdateFirstContactMessageBoxes(((YWMessage) results[0]), msg);
                                        }
                                    }

                                    @Override
                                    public void onProgress(final int progress) {
                                    }

                                    @Override
                                    public void onError(final int code, final String info) {
                                        //发送失败或者超时或者网络问题
                                        try {
                                            // Code 21 marks sensitive text: the same text is shown
                                            // again as a new local entry with a new id and status
                                            // 非法; any other error marks the original entry failed.
                                            if (code == 21) {
                                                //敏感词
                                                String str1 = msg.getMessageBody().getSummary();
                                                str1 = str1.replace("\n", "<br>");
                                                str1 = str1.replace("/n", "<br>");
                                                str1 = str1.replace("\r", "");
                                                String TempContent = "{\"str1\":" + JSONObject.quote(str1) + ",\"vip\":\"" + UserInfoStore.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
                                                YWMessageBody MsgBody = new YWMessageBody();
                                                MsgBody.setContent(TempContent);
                                                MsgBody.setSummary(str1);
                                                final YWMessage TempMsg = YWMessageChannel.createCustomMessage(MsgBody);

                                                JSONObject StrJson = new JSONObject(TempContent.replace("\n", ""));
                                                JSONObject MsgObj = new JSONObject();
                                                MsgObj.put("mMsgId", String.valueOf(TempMsg.getMsgId()));
                                                MsgObj.put("is_me", "1");
                                                String MsgTemp = TempMsg.toString();
                                                String str2 = "";
                                                String[] MsgArray = MsgTemp.split(",");
                                                for (int i = 0; i < MsgArray.length; i++) {
                                                    if (MsgArray[i].indexOf("mTimeVisableString") >= 0) {
                                                        str2 = MsgArray[i];
                                                        break;
                                                    }
                                                }
                                                str2 = str2.split("=")[1].replace("'", "");
                                                str2 = (str2.equals("null")) ? "" : str2;
                                                MsgObj.put("mTimeVisableString", str2);
                                                MsgObj.put("status", "非法");
                                                MsgObj.put("mtype", "ly1");
                                                MsgObj.put("txtcontent", StrJson);
                                                MsgObj.put("miao", "");
                                                MsgObj.put("member_photo", UserInfoStore.getFullHeadImg());
                                                MsgObj.put("sex", UserInfoStore.getSex());
                                                PushChatting.this.MsgArray.put(MsgObj);
                                                JSONObject Msg = new JSONObject(PushChatting.this.MsgArray.getString(PushChatting.this.MsgArray.length() - 1));
                                                webView.loadUrl("javascript:get_send('" + Chatting.EscapeJs(Msg.toString()) + "')");
                                                EtContect.setText("");
                                            } else {
                                                webView.loadUrl("javascript:send_fail_notice('" + String.valueOf(msg.getMsgId()) + "')");
                                            }
                                        } catch (Exception e) {
                                            CrashReporter.report(e.toString().trim(), PushChatting.this);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Text caught by the local sensitive check builds the same kind of ly1
                            // entry with status 非法 but no sendMessage call.
                            this.SendJsonResult = "{\"str1\":" + JSONObject.quote(str1) + ",\"vip\":\"" + this.UserInfoStore.getVipLevel() + "\",\"is_money\":\"0\",\"mtype\":\"ly1\"}";
                            YWMessageBody MsgBody = new YWMessageBody();
                            MsgBody.setContent(SendJsonResult);
                            MsgBody.setSummary(str1);
                            final YWMessage msg = YWMessageChannel.createCustomMessage(MsgBody);
                            JSONObject StrJsonObj = new JSONObject(SendJsonResult.replace("\n", ""));
                            JSONObject MsgObj = new JSONObject();
                            MsgObj.put("mMsgId", String.valueOf(msg.getMsgId()));
                            MsgObj.put("is_me", "1");
                            String MsgTemp = msg.toString();
                            String[] MsgArray = MsgTemp.split(",");
                            for (int i = 0; i < MsgArray.length; i++) {
                                if (MsgArray[i].indexOf("mTimeVisableString") >= 0) {
                                    mTimeVisableString = MsgArray[i];
                                    break;
                                }
                            }
                            mTimeVisableString = mTimeVisableString.split("=")[1].replace("'", "");
                            mTimeVisableString = (mTimeVisableString.equals("null")) ? "" : mTimeVisableString;
                            MsgObj.put("mTimeVisableString", mTimeVisableString);
                            MsgObj.put("status", "非法");
                            MsgObj.put("mtype", "ly1");
                            MsgObj.put("txtcontent", StrJsonObj);
                            MsgObj.put("miao", "");
                            MsgObj.put("member_photo", this.UserInfoStore.getFullHeadImg());
                            MsgObj.put("sex", this.UserInfoStore.getSex());
                            this.MsgArray.put(MsgObj);
                            JSONObject Msg = new JSONObject(this.MsgArray.getString(this.MsgArray.length() - 1));
                            webView.loadUrl("javascript:get_send('" + Chatting.EscapeJs(Msg.toString()) + "')");
                            this.EtContect.setText("");
                        }
                    }
                }
            } else if (v.getId() == R.id.IbEmoji) {
                int SendFor = 1;
                if (this.UserInfoStore.getSex().equals("2") && this.isMY == 0) {
                    if (this.UserInfoStore.getIsReal().equals("1")) {
                        SendFor = 2;
                    } else if (this.UserInfoStore.getIsReal().equals("3")) {
                        SendFor = 3;
                    }
                }
                if (SendFor == 2) {
                    memberCertification(2);
                } else if (SendFor == 3) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "2");
                    b.putString("StyleString", getString(R.string.ddsh));
                    intent.putExtras(b);
                    intent.setClass(this, Alert.class);
                    this.startActivity(intent);
                } else {
                    // The keyboard is hidden first, then the panel toggles; opening calls
                    // scrollers() and closing calls back_css() on the page.
                    this.Utils.HiddenKeyboard(this.IbEmoji);
                    if (this.ChatLayout.getVisibility() == View.GONE) {
                        // Focus is moved to the panel before it is shown: EtContect's focus
                        // listener hides ChatLayout when the input loses focus, so showing it
                        // afterwards keeps it open.
                        this.ChatLayout.setFocusable(true);
                        this.ChatLayout.setFocusableInTouchMode(true);
                        this.ChatLayout.requestFocus();
                        this.ChatLayout.requestFocusFromTouch();
                        this.ChatLayout.setVisibility(View.VISIBLE);
                        this.webView.loadUrl("javascript:scrollers()");
                    } else {
                        this.ChatLayout.setVisibility(View.GONE);
                        this.webView.loadUrl("javascript:back_css()");
                    }
                }
            } else if (v.getId() == R.id.IbPhoto) {
                int SendFor = 1;
                if (this.UserInfoStore.getSex().equals("2") && this.isMY == 0) {
                    if (this.UserInfoStore.getIsReal().equals("1")) {
                        SendFor = 2;
                    } else if (this.UserInfoStore.getIsReal().equals("3")) {
                        SendFor = 3;
                    }
                }
                if (SendFor == 2) {
                    memberCertification(2);
                    TvVoice.setText(getString(R.string.PresshSay));
                } else if (SendFor == 3) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "2");
                    b.putString("StyleString", getString(R.string.ddsh));
                    intent.putExtras(b);
                    intent.setClass(this, Alert.class);
                    this.startActivity(intent);
                } else {
                    this.Utils.HiddenKeyboard(this.IbPhoto);
                    ArrayList<String> ImageList = new ArrayList<String>();
                    Intent tempintent = new Intent();
                    Bundle mbundle = new Bundle();
                    // The picker starts with an empty selection and a limit of 9 images; its
                    // result returns as request 100.
                    mbundle.putStringArrayList("PostArrayImageList", ImageList);
                    mbundle.putInt("ImageNum", 9);
                    tempintent.putExtras(mbundle);
                    tempintent.setClass(this, PickOrTakeImageActivity.class);
                    startActivityForResult(tempintent, 100);
                }
            } else if (v.getId() == R.id.IbCamera) {
                int SendFor = 1;
                if (this.UserInfoStore.getSex().equals("2") && this.isMY == 0) {
                    if (this.UserInfoStore.getIsReal().equals("1")) {
                        SendFor = 2;
                    } else if (this.UserInfoStore.getIsReal().equals("3")) {
                        SendFor = 3;
                    }
                }
                if (SendFor == 2) {
                    memberCertification(2);
                    TvVoice.setText(getString(R.string.PresshSay));
                } else if (SendFor == 3) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "2");
                    b.putString("StyleString", getString(R.string.ddsh));
                    intent.putExtras(b);
                    intent.setClass(this, Alert.class);
                    this.startActivity(intent);
                } else {
                    this.Utils.HiddenKeyboard(this.IbCamera);
                    // The capture target is a timestamped .jpg in the image cache directory; the
                    // extra key output is the one MediaStore defines for the capture destination.
                    this.CameraPath = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImageCache() + System.currentTimeMillis() + ".jpg";
                    File mCameraFile = new File(this.CameraPath);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("output", Uri.fromFile(mCameraFile));
                    startActivityForResult(intent, 104);
                }
            } else if (v.getId() == R.id.IbPosition) {
                int SendFor = 1;
                if (this.UserInfoStore.getSex().equals("2") && this.isMY == 0) {
                    if (this.UserInfoStore.getIsReal().equals("1")) {
                        SendFor = 2;
                    } else if (this.UserInfoStore.getIsReal().equals("3")) {
                        SendFor = 3;
                    }
                }
                if (SendFor == 2) {
                    memberCertification(2);
                    TvVoice.setText(getString(R.string.PresshSay));
                } else if (SendFor == 3) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "2");
                    b.putString("StyleString", getString(R.string.ddsh));
                    intent.putExtras(b);
                    intent.setClass(this, Alert.class);
                    this.startActivity(intent);
                } else {
                    this.Utils.HiddenKeyboard(this.IbPosition);
                    Intent intent = new Intent();
                    intent.setClass(this, BaiDuMapLocation.class);
                    startActivityForResult(intent, 101);
                }
            } else if (v.getId() == R.id.IbGift) {
                // The gift screen opens for this peer without the certification check; its result
                // returns as request 103.
                this.Utils.HiddenKeyboard(this.IbGift);
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("MemberNoTo", this.MemberNoTo);
                intent.putExtras(b);
                intent.setClass(this, Gift.class);
                startActivityForResult(intent, 103);
            } else if (v.getId() == R.id.IbMore) {
                // The peer number is handed over through a static field on Alert rather than
                // through the extras.
                Alert.ListMemberNo = this.MemberNoTo;
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("StyleID", "4");
                b.putString("Parameter", "2");
                b.putString("StyleString", "");
                intent.putExtras(b);
                intent.setClass(this, Alert.class);
                this.startActivity(intent);
            }
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 判断是否为首次联系人
     *
     * @param LastMsg
     * @param Expand
     */
    private void JudgeFristContact(String LastMsg, String Expand) {
        try {
            // Decides IsSend for the send paths. Without a first-contact row,
            // OperationFirstContact decides: on true a row is saved with the peer's name and photo
            // from JsonDataState, the summary and the expand code; on false sending is blocked.
            // With a row, sending is allowed and the row's contact flag, content, unread count and
            // time are refreshed.
            if (this.ChatDb.hasFirstContact(this.UserInfoStore.getMemberNo(), this.MemberNoTo) == 0) {
                if (this.Utils.OperationFirstContact()) {
                    this.IsSend = true;
                    HashMap<String, Object> TempHash = new HashMap<String, Object>();
                    TempHash.put("MemberNo", this.UserInfoStore.getMemberNo());
                    TempHash.put("MemberNoTo", this.MemberNoTo);
                    // Reads the peer profile, so this expects code 4 to have loaded JsonDataState.
                    TempHash.put("NickName", this.JsonDataState.getString("login_name").toString().trim());
                    TempHash.put("HeadImg", this.JsonDataState.getString("default_photo_full").toString().trim());
                    TempHash.put("Expand", Expand);
                    TempHash.put("IsContact", "1");
                    TempHash.put("Content", LastMsg);
                    TempHash.put("UnReadCount", "0");
                    TempHash.put("Active", "0");
                    TempHash.put("RecordTime", this.Utils.GetTime("yyyy-MM-dd HH:mm:ss"));
                    this.ChatDb.saveFirstContact(TempHash);
                } else {
                    this.IsSend = false;
                }
            } else {
                this.IsSend = true;
                this.ChatDb.updateFirstContactIsContact(this.UserInfoStore.getMemberNo(), this.MemberNoTo, "1");
                this.ChatDb.updateFirstContactContent(this.UserInfoStore.getMemberNo(), this.MemberNoTo, LastMsg);
                this.ChatDb.updateFirstContactUnread(this.UserInfoStore.getMemberNo(), this.MemberNoTo, "0");
                this.ChatDb.updateFirstContactRecordTime(this.UserInfoStore.getMemberNo(), this.MemberNoTo, this.Utils.GetTime("yyyy-MM-dd HH:mm:ss"));
            }
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 监听软键盘显示状态
     */
    private void GetSoftKeyBoardHeight() {
        // Repeats scrollers() when the keyboard shows and back_css() when it hides; the reported
        // height is not used.
        SoftKeyboardUtil.addKeyboardListener(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void OnSoftKeyboardChange(final int height, final boolean visible) {
                if (!visible) {
                    webView.loadUrl("javascript:back_css()");
                } else {
                    webView.loadUrl("javascript:scrollers()");
                }
            }
        });
    }

    /**
     * 显示或隐藏加载动画
     *
     * @param Loading
     * @param Msg
     */
    private void LoadingTip(Boolean Loading, String Msg) {
        try {
            // Showing is immediate; hiding is delayed 1000 ms through MessageHandler, so the
            // animation stays up at least a second after a hide request.
            if (Loading) {
                this.RlLoading.getBackground().setAlpha(255);
                this.RlLoading.setVisibility(View.VISIBLE);
                this.TvText.setText(Msg);
                LoadingAnimator.start(this.IvLoading);
            } else {
                Runnable updateThread = new Runnable() {
                    @Override
                    public void run() {
                        RlLoading.setVisibility(View.GONE);
                        IvLoading.setVisibility(View.INVISIBLE);
                    }
                };
                this.MessageHandler.postDelayed(updateThread, 1000);
            }
        } catch (Exception e) {
            this.CrashReporter.report(e.toString().trim(), PushChatting.this);
        }
    }

    /**
     * 启用会员认证提示页面
     */
    private void memberCertification(int Type) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("StyleID", "16");
        // Type 1 selects the first bundled page, any other value the second; every call in this
        // class passes 2.
        if (Type == 1) {
            b.putString("Parameter", "file:///android_asset/zhenhuiyuan.html");
        } else {
            b.putString("Parameter", "file:///android_asset/zhenhuiyuan-nv.html");
        }
        b.putString("StyleString", "123");
        intent.putExtras(b);
        intent.setClass(this, Alert.class);
        this.startActivity(intent);
    }

    /**
     * Android基础事件处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key stops playback, hides the keyboard and finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                this.Utils.HiddenKeyboard(this.EtContect);
                this.IsClose = true;
                this.finish();
            } catch (Exception e) {
                this.CrashReporter.report(e.toString().trim(), PushChatting.this);
            }
        }
        // Every key, back included, returns false.
        return false;
    }

    /**
     * JS交互
     */
    public class RunJavaScript {
        /**
         * Entry point for the page, registered as myjs; str selects the action and str2 carries
         * its argument, usually an mMsgId or a URL. Codes 5, 7, 8, 10 and 14 are explicit no-ops;
         * any code not listed falls to the last branch and loads older history.
         */
        @JavascriptInterface
        public void runOnAndroidJavaScript(String str, final String str2) {
            try {
                if (str.equals("1")) {
                    // Chooses which contact id to fetch: only a certified peer with wx_see_type 1
                    // leads to ReadWx; every other case, the q_status case included, reads QQ.
                    String IsRealVip = "2";
                    if (JsonDataState.getString("is_real_certification").toString().trim().equals("1")) {
                        if (JsonDataState.getString("wx_see_type").toString().trim().equals("1")) {
                            IsRealVip = "1";
                        } else if (JsonDataState.getString("wx_see_type").toString().trim().equals("0") && JsonDataState.getString("q_status").toString().trim().equals("1")) {
                            IsRealVip = "2";
                        }
                    }
                    if (IsRealVip.equals("1")) {
                        new ShowLoadingThread().start();
                        new ReadWxThread().start();
                    } else {
                        new ShowLoadingThread().start();
                        new ReadQQThread().start();
                    }
                } else if (str.equals("2")) {
                    // Diamonds left after paying for a letter, e.g. 30 owned and 20 needed leaves
                    // 10, so the letter page opens; a negative result opens the purchase page.
                    int RealZs = Integer.valueOf(UserInfoStore.getDiamond()) - Integer.valueOf(UserInfoStore.getNeedDiamondsLetter());
                    if (RealZs >= 0) {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putString("StyleID", "11");
                        // is_diamond_mess 1 picks the first letter page; StyleString packs member
                        // number, name, photo, sex and 0 with '|' separators.
                        if (JsonDataState.getString("is_diamond_mess").toString().trim().equals("1")) {
                            b.putString("Parameter", "file:///android_asset/zuanshixin1.html");
                        } else {
                            b.putString("Parameter", "file:///android_asset/zuanshixin.html");
                        }
                        b.putString("StyleString", MemberNoTo + "|" + JsonDataState.getString("login_name").toString().trim() + "|" + JsonDataState.getString("default_photo_full").toString().trim()
                                + "|" + JsonDataState.getString("sex").toString().trim() + "|" + "0");
                        intent.putExtras(b);
                        intent.setClass(PushChatting.this, Alert.class);
                        PushChatting.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putString("StyleID", "13");
                        b.putString("Parameter", "file:///android_asset/goumaizuanshi.html");
                        b.putString("StyleString", MemberNoTo + "|" + JsonDataState.getString("login_name").toString().trim() + "|" + "0");
                        intent.putExtras(b);
                        intent.setClass(PushChatting.this, Alert.class);
                        PushChatting.this.startActivity(intent);
                    }
                } else if (str.equals("3") || str.equals("3-1")) {
                    //判断是本地的还是网络的语音
                    String PlayPath = "";
                    // Any playback is stopped first, so only one voice plays at a time.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    // The first MsgArray entry with this mMsgId gives is_me and the voice source
                    // str1; with no match PlayPath stays empty and playback just stops.
                    for (int i = 0; i < MsgArray.length(); i++) {
                        JSONObject Msg = MsgArray.getJSONObject(i);
                        if (Msg.get("mMsgId").toString().equals(str2)) {
                            IsMe = Msg.get("is_me").toString();
                            JSONObject TempMsg = new JSONObject(Msg.get("txtcontent").toString());
                            PlayPath = TempMsg.get("str1").toString();
                            break;
                        }
                    }
                    if (!PlayPath.equals("")) {
                        String LocationFile = PlayPath;
                        // A remote source maps to the audio cache file named by the MD5 of the
                        // address plus .amr; a local path is used as is.
                        if (PlayPath.indexOf("http") >= 0) {
                            LocationFile = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetAudioFilePath() + PublicFun.MD5(PlayPath) + ".amr";
                        }
                        // A cached file plays at once; otherwise it is downloaded to that cache
                        // name first, so the next play finds it locally.
                        if (FileUtil.fileExists(LocationFile)) {
                            //存在该语音的缓存
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(LocationFile);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            //开始播放音频
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    Message UpdateMsg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("IsMe", IsMe);
                                    b.putString("mMsgId", str2);
                                    UpdateMsg.setData(b);
                                    UpdateMsg.what = 6;
                                    // Completion posts code 6 with is_me and the id, so the page's
                                    // end-of-play call runs on the UI thread.
                                    MessageHandler.sendMessage(UpdateMsg);
                                    mp.stop();
                                }
                            });
                        } else {
                            //现在下载下来
                            HttpUtils HttpDown = new HttpUtils();
                            // On a failed download only a report is made and nothing plays.
                            HttpDown.download(PlayPath, LocationFile, false, false, new RequestCallBack<File>() {
                                @Override
                                public void onFailure(HttpException e, String s) {
                                    //下载错误
                                    CrashReporter.report("音频下载失败", PushChatting.this);
                                }

                                @Override
                                public void onSuccess(final ResponseInfo<File> arg0) {
                                    try {
                                        //下载完毕
                                        mediaPlayer.reset();
                                        mediaPlayer.setDataSource(arg0.result.getPath().toString());
                                        mediaPlayer.prepare();
                                        mediaPlayer.start();
                                        //开始播放音频
                                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                Message UpdateMsg = new Message();
                                                Bundle b = new Bundle();
                                                b.putString("IsMe", IsMe);
                                                b.putString("mMsgId", str2);
                                                UpdateMsg.setData(b);
                                                UpdateMsg.what = 6;
                                                MessageHandler.sendMessage(UpdateMsg);
                                                mp.stop();
                                            }
                                        });
                                    } catch (Exception e) {
                                        CrashReporter.report(e.toString().trim(), PushChatting.this);
                                    }
                                }
                            });
                        }
                    } else {
                        mediaPlayer.stop();
                    }
                } else if (str.equals("3-2")) {
                    mediaPlayer.stop();
                } else if (str.equals("4")) {
                    //位置
                    for (int i = 0; i < MsgArray.length(); i++) {
                        // There is no break, so with duplicate ids the last matching entry wins.
                        if (MsgArray.getJSONObject(i).get("mMsgId").toString().equals(str2)) {
                            TxtContent = MsgArray.getJSONObject(i).get("txtcontent").toString();
                        }
                    }
                    if (!TxtContent.equals("")) {
                        JSONObject JsonTemp = new JSONObject(TxtContent);
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        // The longitude and latitude strings are parsed to doubles for
                        // BaiDuMapLocation, along with the address in str1.
                        b.putDouble("Lng", Double.valueOf(JsonTemp.getString("longitude").toString()));
                        b.putDouble("Lat", Double.valueOf(JsonTemp.getString("latitude").toString()));
                        b.putString("Position", JsonTemp.getString("str1").toString());
                        intent.putExtras(b);
                        intent.setClass(PushChatting.this, BaiDuMapLocation.class);
                        PushChatting.this.startActivity(intent);
                    }
                } else if (str.equals("5")) {
                    // 不处理
                } else if (str.equals("6")) {
                    // Shows str2 as the text of a plain Alert.
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "2");
                    b.putString("StyleString", str2);
                    intent.putExtras(b);
                    intent.setClass(PushChatting.this, Alert.class);
                    startActivity(intent);
                } else if (str.equals("7") || str.equals("8")) {
                    // 不处理
                } else if (str.equals("9")) {
                    // Loads all image messages of the conversation and passes their contents in
                    // order, with the index of the tapped id (-1 if absent, the last match if
                    // repeated), to ChattingImageList.
                    conversation.getMessageLoader().loadAllImageMessage(new IWxCallback() {
                        @Override
                        public void onSuccess(Object... args) {
                            ArrayList<String> list = new ArrayList<String>();
                            List<YWMessage> MsgList = (ArrayList<YWMessage>) args[0];
                            int Position = -1;
                            for (int i = 0; i < MsgList.size(); i++) {
                                YWMessage ImageMsg = (YWMessage) MsgList.get(i);
                                if (String.valueOf(ImageMsg.getMsgId()).equals(str2)) {
                                    Position = i;
                                }
                                list.add(ImageMsg.getContent().toString().trim());
                            }
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("ImageList", list);
                            intent.putExtra("Position", Position);
                            intent.setClass(PushChatting.this, ChattingImageList.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onProgress(final int i) {

                        }

                        @Override
                        public void onError(final int i, final String s) {
                        }
                    });
                } else if (str.equals("10")) {
                    // 不处理
                } else if (str.equals("11")) {
                    //页面的调用在浏览器线程上，面板在界面线程上隐藏
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.HiddenKeyboard(IbSend);
                            ChatLayout.setVisibility(View.GONE);
                        }
                    });
                } else if (str.equals("12")) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    // member_no is appended as the first query parameter; code 18 instead appends
                    // it with & to a URL that already carries a query.
                    b.putString("Url", str2 + "?member_no=" + UserInfoStore.getMemberNo());
                    intent.putExtras(b);
                    intent.setClass(PushChatting.this, WebViewCharm.class);
                    PushChatting.this.startActivity(intent);
                } else if (str.equals("13")) {
                    //复制到剪切板
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies str2 to the system clipboard and confirms with a toast.
                    cmb.setText(str2);
                    ToastUtil.show(PushChatting.this, getString(R.string.CopySuccessful), Gravity.BOTTOM, 0, 0);
                } else if (str.equals("14")) {
                    // 不处理
                } else if (str.equals("15")) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    // MemberSexTo is the opposite of the local user's sex; str2 ending in 1 opens
                    // the local user's own profile, anything else the peer's.
                    String MemberSexTo = UserInfoStore.getSex().equals("1") ? "2" : "1";
                    b.putString("MemberSexTo", MemberSexTo);
                    b.putInt("TabPos", Column.TabPos);
                    b.putInt("TrueTabPos", Column.TrueTabPos);
                    b.putString("CheckType", "0");
                    if (str2.endsWith("1")) {
                        b.putString("MemberNoTo", UserInfoStore.getMemberNo());
                    } else {
                        b.putString("MemberNoTo", MemberNoTo);
                    }
                    intent.putExtras(b);
                    intent.setClass(PushChatting.this, Archives.class);
                    PushChatting.this.startActivity(intent);
                } else if (str.equals("16")) {
                    // hasFirstContact 0: a row is created only if OperationFirstContact allows it,
                    // then the greeting is sent; 1: the row is refreshed and the greeting is sent;
                    // other values do nothing.
                    int IsContact = ChatDb.hasFirstContact(UserInfoStore.getMemberNo(), MemberNoTo);
                    if (IsContact == 0) {
                        if (Utils.OperationFirstContact()) {
                            HashMap<String, Object> TempHash = new HashMap<String, Object>();
                            TempHash.put("MemberNo", UserInfoStore.getMemberNo());
                            TempHash.put("MemberNoTo", MemberNoTo);
                            TempHash.put("NickName", JsonDataState.getString("login_name").toString().trim());
                            TempHash.put("HeadImg", JsonDataState.getString("default_photo_full").toString().trim());
                            TempHash.put("Expand", String.valueOf(66));
                            TempHash.put("IsContact", "1");
                            TempHash.put("Content", "");
                            TempHash.put("UnReadCount", "0");
                            TempHash.put("Active", "0");
                            TempHash.put("RecordTime", Utils.GetTime("yyyy-MM-dd HH:mm:ss"));
                            ChatDb.saveFirstContact(TempHash);
                            new SayHiThread().start();
                        }
                    } else if (IsContact == 1) {
                        ChatDb.updateFirstContactIsContact(UserInfoStore.getMemberNo(), MemberNoTo, "1");
                        ChatDb.updateFirstContactRecordTime(UserInfoStore.getMemberNo(), MemberNoTo, Utils.GetTime("yyyy-MM-dd HH:mm:ss"));
                        new SayHiThread().start();
                    }
                } else if (str.equals("17")) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("Url", str2);
                    intent.putExtras(b);
                    intent.setClass(PushChatting.this, WebViewCharm.class);
                    PushChatting.this.startActivity(intent);
                } else if (str.equals("18")) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("Url", str2 + "&member_no=" + UserInfoStore.getMemberNo());
                    intent.putExtras(b);
                    intent.setClass(PushChatting.this, CheckPushInfo.class);
                    PushChatting.this.startActivity(intent);
                } else {
                    //加载更多历史消息
                    conversation.getMessageLoader().loadMoreMessage(new IWxCallback() {
                        @Override
                        public void onSuccess(Object... objects) {
                            // A null or empty first result, printed as [], tells the page there is
                            // nothing older; otherwise the list replaces MsgList and is formatted
                            // as Type 1.
                            if (objects[0] != null && !objects[0].toString().equals("[]")) {
                                MsgList = (ArrayList<YWMessage>) objects[0];
                                MdeleyMsg(1);
                            } else {
                                webView.loadUrl("javascript:get_ajax_data('')");
                            }
                        }

                        @Override
                        public void onProgress(int i) {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
            } catch (Exception e) {
                CrashReporter.report(e.toString().trim(), PushChatting.this);
            }
        }
    }

    /**
     * 消息处理
     */
    @SuppressLint("HandlerLeak")
    Handler MessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Created on the activity's UI thread, so every branch may touch views. Codes: 0
                // show loading, 1 hide, 2 hide and close, 3 and 5 error Alerts, 4 show profile, 6
                // end voice play, 7 reply entry, 8, 11 and 13 purchase prompts, 9 QQ result, 10
                // start the server profile load, 12 Wx result.
                if (msg.what == 0) {
                    // 显示加载动画
                    LoadingTip(true, getString(R.string.SendIngRead));
                } else if (msg.what == 1) {
                    LoadingTip(false, "");
                } else if (msg.what == 2) {
                    LoadingTip(false, "");
                    IsClose = true;
                    finish();
                } else if (msg.what == 3) {
                    LoadingTip(false, "");
                    Intent intent1 = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "2");
                    b.putString("StyleString", ErrorMsg);
                    intent1.putExtras(b);
                    intent1.setClass(PushChatting.this, Alert.class);
                    startActivity(intent1);
                } else if (msg.what == 4) {
                    //保存数据
                    if (ChatDb.hasMemberBasicChat(MemberNoTo) == 0) {
                        // The profile is cached only when no row exists yet, so a server reply
                        // does not replace an existing cached row.
                        HashMap<String, Object> TempHash = new HashMap<String, Object>();
                        TempHash.put("MemberNo", MemberNoTo);
                        TempHash.put("Content", JsonDataState.toString());
                        TempHash.put("RecordTime", Utils.GetTime("yyyy-MM-dd HH:mm:ss"));
                        ChatDb.saveMemberBasicChat(TempHash);
                    }
                    // Age is the current year in GMT+8 minus birth_year; an empty birth_year
                    // counts as 0.
                    Time t = new Time("GMT+8");
                    t.setToNow();
                    int y = t.year;
                    int BirthYear = JsonDataState.getString("birth_year").toString().trim().equals("") ? 0 : Integer.valueOf(JsonDataState.getString("birth_year").toString().trim());
                    TvNickName.setText(JsonDataState.getString("login_name").toString().trim());
                    JsonArray.put("member_no", MemberNoTo);
                    JsonArray.put("is_vip", JsonDataState.getString("vip_level").toString().trim());
                    JsonArray.put("sex", JsonDataState.getString("sex").toString().trim());
                    JsonArray.put("age", (y - BirthYear));
                    JsonArray.put("height", JsonDataState.getString("height").toString().trim());
                    JsonArray.put("province_name", JsonDataState.getString("province_name").toString().trim());
                    // Empty or null earning_new gives an empty earning; otherwise the ArrayIncome
                    // entry whose part before '|' equals it supplies the part after '|', and with
                    // no match earning is left unset.
                    if (JsonDataState.getString("earning_new").toString().trim().equals("") || String.valueOf(JsonDataState.getString("earning_new")).equals("null")) {
                        JsonArray.put("earning", "");
                    } else {
                        String[] Income = getResources().getStringArray(R.array.ArrayIncome);
                        for (int n = 0; n < Income.length; n++) {
                            if (Income[n].split("\\|")[0].toString().trim().equals(JsonDataState.getString("earning_new").toString().trim())) {
                                JsonArray.put("earning", Income[n].split("\\|")[1].toString().trim());
                                break;
                            }
                        }
                    }
                    JsonArray.put("default_photo", JsonDataState.getString("default_photo_full").toString().trim());
                    // is_diamond_mess is passed on only when the local user's sex is 1; otherwise
                    // it is forced to 0.
                    if (UserInfoStore.getSex().equals("1")) {
                        JsonArray.put("is_diamond_mess", JsonDataState.getString("is_diamond_mess").toString().trim());
                    } else {
                        JsonArray.put("is_diamond_mess", "0");
                    }
                    // is_send is 1 only when a contact-status row exists with an IsContact other
                    // than 0.
                    ArrayList ListTemp = ChatDb.queryContactStatus(UserInfoStore.getMemberNo(), MemberNoTo);
                    if (ListTemp.size() == 0) {
                        JsonArray.put("is_send", "0");
                    } else {
                        if (((HashMap) ListTemp.get(0)).get("IsContact").toString().equals("0")) {
                            JsonArray.put("is_send", "0");
                        } else {
                            JsonArray.put("is_send", "1");
                        }
                    }
                    JsonArray.put("is_online", "0");
                    // 联系方式查看类型
                    String IsRealVip = "0";
                    // view_type: a certified peer with wx_see_type 1 gives 1, with wx_see_type 0
                    // and q_status 1 gives 2, other certified cases keep 0; an uncertified peer
                    // gives 0 with a qq_no and an empty string without one.
                    if (JsonDataState.getString("is_real_certification").toString().trim().equals("1")) {
                        if (JsonDataState.getString("wx_see_type").toString().trim().equals("1")) {
                            IsRealVip = "1";
                        } else if (JsonDataState.getString("wx_see_type").toString().trim().equals("0") && JsonDataState.getString("q_status").toString().trim().equals("1")) {
                            IsRealVip = "2";
                        }
                    } else if (!JsonDataState.getString("qq_no").toString().trim().equals("")) {
                        IsRealVip = "0";
                    } else {
                        IsRealVip = "";
                    }
                    JsonArray.put("view_type", IsRealVip);
                    // Profile first, then ReadHistoryMsg, because formatting peer messages reads
                    // vip_level from JsonDataState.
                    webView.loadUrl("javascript:mInfo('" + Chatting.EscapeJs(JsonArray.toString()) + "')");
                    LoadingTip(false, "");
                    //读取历史消息
                    ReadHistoryMsg();
                } else if (msg.what == 5) {
                    LoadingTip(false, "");
                    Intent intent1 = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "2");
                    b.putString("StyleString", ErrorMsg);
                    intent1.putExtras(b);
                    intent1.setClass(PushChatting.this, Alert.class);
                    startActivity(intent1);
                    //删除联系人
                    contactService.delContact(MemberNoTo.toLowerCase(Locale.getDefault()), "YOUR_APP_KEY", new IWxCallback() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onSuccess(Object... results) {
                            // After the IM contact is deleted, the first-contact row goes too, and
                            // the first message-box row for this peer is removed.
                            ChatDb.deleteFirstContact(UserInfoStore.getMemberNo(), MemberNoTo);
                            for (int i = 0; i < MessageBoxes.ListItems.size(); i++) {
                                if (MessageBoxes.ListItems.get(i).get("MemberNo").toString().equals(MemberNoTo)) {
                                    MessageBoxes.ListItems.remove(i);
                                    MessageBoxes.MbAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onProgress(final int i) {
                        }

                        @Override
                        public void onError(final int i, final String s) {
                        }
                    });
                } else if (msg.what == 6) {
                    //结束播放音乐 更新UI
                    Bundle data = msg.getData();
                    String TempIsMe = data.getString("IsMe");
                    String TempId = data.getString("mMsgId");
                    // is_me 1 calls the right-side end function, anything else the left-side one.
                    if (TempIsMe.equals("1")) {
                        webView.loadUrl("javascript:end_play_voice_right('" + TempId + "')");
                    } else {
                        webView.loadUrl("javascript:end_play_voice_left('" + TempId + "')");
                    }
                } else if (msg.what == 7) {
                    // Code 7 formats MsgList as Type 3.
                    MdeleyMsg(3);
                } else if (msg.what == 8) {
                    LoadingTip(false, "");
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "2");
                    b.putString("StyleString", ErrorMsg);
                    b.putString("Parameter", "String||ImagePath,String|查看QQ|ServerName,Int|40|PayFor");
                    intent.putExtra("StyleObject", BuyMember.class);
                    intent.putExtras(b);
                    intent.setClass(PushChatting.this, Alert.class);
                    startActivity(intent);
                } else if (msg.what == 9) {
                    LoadingTip(false, "");
                    //更新NO ID 查看QQ，QQ号赋值
                    ChatDb.saveQqWxRecord(PushChatting.this.NoID, UserInfoStore.getMemberNo(), MemberNoTo, JsonDataState.getString("login_name").toString().trim(), QQ, Wx);
                    // The QQ result is stored with the peer name, QQ and the current Wx, shown
                    // with ErrorMsg appended, and copied to the clipboard.
                    Intent intent1 = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "2");
                    b.putString("StyleString", String.format(getString(R.string.QQCheck), QQ).toString() + ErrorMsg);
                    intent1.putExtras(b);
                    intent1.setClass(PushChatting.this, Alert.class);
                    startActivity(intent1);
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(QQ);
                } else if (msg.what == 10) {
                    // Both threads start together; the loading one only posts code 0.
                    new ShowLoadingThread().start();
                    new ReadDataThread().start();
                } else if (msg.what == 11) {
                    //跳转购买展示
                    LoadingTip(false, "");
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "18");
                    // The number is formatted into the tip text; Title 4 and the BuyMember class
                    // are passed on to Alert.
                    b.putString("StyleString", String.format(getString(R.string.ZsShortOfTip), 15));
                    b.putString("Parameter", getString(R.string.ZsMemberDredge));
                    b.putString("Title", "4");
                    intent.putExtra("StyleObject", BuyMember.class);
                    intent.putExtras(b);
                    intent.setClass(PushChatting.this, Alert.class);
                    startActivity(intent);
                } else if (msg.what == 12) {
                    LoadingTip(false, "");
                    Intent intent1 = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "2");
                    b.putString("StyleString", String.format(getString(R.string.WxCheck), Wx).toString() + ErrorMsg);
                    intent1.putExtras(b);
                    intent1.setClass(PushChatting.this, Alert.class);
                    startActivity(intent1);
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(Wx);
                    //主动弹出Toast
                    ToastUtil.show(PushChatting.this, getString(R.string.CopyWXSuccessful), Gravity.CENTER, 30, 0);
                } else if (msg.what == 13) {
                    //跳转购买展示
                    LoadingTip(false, "");
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putString("StyleID", "18");
                    b.putString("StyleString", String.format(getString(R.string.XbShortOfTip), 40));
                    b.putString("Parameter", getString(R.string.XbMemberDredge));
                    b.putString("Title", "4");
                    intent.putExtra("StyleObject", BuyMember.class);
                    intent.putExtras(b);
                    intent.setClass(PushChatting.this, Alert.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                CrashReporter.report(e.toString().trim(), PushChatting.this);
            }
        }
    };

    /**
     * 读取数据
     */
    final class ReadDataThread extends Thread {
        @Override
        public void run() {
            try {
                ReadData();
            } catch (Exception e) {
                CrashReporter.report(e.toString().trim(), PushChatting.this);
            }
            // super.run() does nothing here because the thread was created without a Runnable.
            super.run();
        }
    }

    /**
     * 读取微信子线程
     */
    final class ReadWxThread extends Thread {
        @Override
        public void run() {
            try {
                // Runs ReadWx off the UI thread because its HTTP post blocks.
                ReadWx();
            } catch (Exception e) {
                CrashReporter.report(e.toString().trim(), PushChatting.this);
            }
            super.run();
        }
    }

    /**
     * 读取QQ子线程
     */
    final class ReadQQThread extends Thread {
        @Override
        public void run() {
            try {
                // Runs ReadQQ off the UI thread because its HTTP post blocks.
                ReadQQ();
            } catch (Exception e) {
                CrashReporter.report(e.toString().trim(), PushChatting.this);
            }
            super.run();
        }
    }

    /**
     * 显示加载动画
     */
    final class ShowLoadingThread extends Thread {
        @Override
        public void run() {
            try {
                //声明一个Message对象，以便向Message Queue发送处理
                Message msg = new Message();
                msg.what = 0;
                // Only posts code 0; the handler does the UI work, so this thread ends at once.
                MessageHandler.sendMessage(msg);
            } catch (Exception e) {
                CrashReporter.report(e.toString().trim(), PushChatting.this);
            }
        }
    }

    /**
     * 打招呼
     */
    private final class SayHiThread extends Thread {
        @Override
        public void run() {
            try {
                // Posts the greeting to the server and ignores the reply; then, on the UI thread,
                // formats MsgList as Type 3 and removes the peer from the FirstContact list.
                String Url = UrlParams.JNIGetSayHi();
                ArrayList<BasicNameValuePair> Params = new ArrayList<BasicNameValuePair>();
                Params.add(new BasicNameValuePair("member_no_from", UserInfoStore.getMemberNo()));
                Params.add(new BasicNameValuePair("member_no_to", MemberNoTo));
                Params.add(new BasicNameValuePair("sex", UserInfoStore.getSex()));
                Params.add(new BasicNameValuePair("vip_level", UserInfoStore.getVipLevel()));
                // The nickname goes through HtoUunescape before it is sent.
                Params.add(new BasicNameValuePair("name_from", Utils.HtoUunescape(UserInfoStore.getNickName())));
                Params.add(new BasicNameValuePair("str", RequestSigner.sign(UserInfoStore.getMemberNo())));
                HttpRequester.post(Params, Url, "UTF-8");
                //页面和列表只在界面线程上更新
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // MdeleyMsg and the list adapter touch views, which is why they run
                            // inside runOnUiThread.
                            MdeleyMsg(3);
                            if (FirstContact.ListItems != null && FirstContact.ListItems.size() > 0) {
                                int RepeatIndex = -1;
                                for (int j = 0; j < FirstContact.ListItems.size(); j++) {
                                    if (FirstContact.ListItems.get(j).get("MemberNo").toString().equals(MemberNoTo)) {
                                        RepeatIndex = j;
                                        break;
                                    }
                                }
                                if (RepeatIndex >= 0) {
                                    FirstContact.ListItems.remove(RepeatIndex);
                                    FirstContact.FcAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            CrashReporter.report(e.toString().trim(), PushChatting.this);
                        }
                    }
                });
            } catch (Exception e) {
                CrashReporter.report(e.toString().trim(), PushChatting.this);
            }
            super.run();
        }
    }
}
