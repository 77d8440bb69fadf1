/*
 * Renders one member's profile page and the actions on it. onCreate reads the target member from
 * the intent extras. Worker threads then post signed HTTP requests and hand each outcome to
 * messageHandler as a what-code. Code 4 triggers the Init* methods, which all read the shared
 * JsonDataState that the worker stored just before sending. Click actions (say hi, favorite,
 * reveal Qq or Wx, load the next feed page) follow the same worker-then-handler path: the worker
 * writes ErrorMsg, Qq, Wx or NoID and the handler reads them. When the returned member_no equals
 * the logged-in member, many sections switch to an own-profile variant.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.ArchivesFeedAdapter;
import air.zhiji.app.control.ArchivesGiftAdapter;
import air.zhiji.app.control.EmojiAdapter;
import air.zhiji.app.control.TagListAdapter;
import air.zhiji.app.control.ThinkchatViewPagerAdapter;
import air.zhiji.app.control.UpLoadHeadImageService;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.CustomScrollView;
import air.zhiji.app.widget.FeedHorizontalListView;
import air.zhiji.app.widget.HorizontalListView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWOnlineContact;
import com.alibaba.mobileim.ui.contact.component.ComparableContact;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State is split between fields written by worker threads (JsonDataState, ErrorMsg, Qq, Wx, NoID,
 * the feed paging flags) and views touched only on the UI thread. A worker must assign its fields
 * before it sends its message, because the handler reads them as soon as the message is processed.
 */
@SuppressWarnings({"deprecation", "DuplicateCondition", "unused"})
public class Archives extends Activity {
    // Feed album items shown in HlvFeed. Each map holds "ImagePath" as "pic_path|pic_id", or a
    // single placeholder "0" (viewing someone else) or "1" (own profile) when there are no
    // pictures. Being static, it is one list shared by every instance of this activity, and
    // InitFeedLayout clears it before refilling it.
    public static ArrayList<HashMap<String, Object>> FeedList = new ArrayList<HashMap<String, Object>>();
    // Static view references assigned in InitView. As statics they point at the views of whichever
    // instance ran InitView last.
    public static TextView TvBirthYear, TvHeight, TvEducation, TvIncome, TvMarried, TvVocation, TvConstellation, TvArea;
    public static TextView TvInterest, TvDynamicNum, TvDynamicContent, TvCondition, NickName;
    public static EditText LeaveWord;
    // Also filled by handler code 12 and by InitDynamicLayout with the newest feed picture.
    @SuppressLint("StaticFieldLeak")
    public static ImageView IvDynamicImg;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout LeaveLayout;
    public static RelativeLayout LeaveWordLayout;
    // feed_id of the newest feed shown in the dynamic section, set by InitDynamicLayout and by
    // handler code 12.
    public static String FeedID = "";
    //实例化全局变量
    private final ErrorReporter errorReporter = new ErrorReporter();
    // Stored preferences of the logged-in member under the name "UserInfo". The local member's
    // number, sex, nickname and diamond counts are read from here; the viewed member's data comes
    // from JsonDataState.
    private final UserPreferences userInfo = new UserPreferences(this, "UserInfo");
    // Performs the POSTs. Its result string is "0" or "500" for the two failure cases, which the
    // callers that read the result check first; otherwise it is JSON text with a "state" object
    // holding "code" and "msg".
    private final HttpRequester httpPoster = new HttpRequester(this);
    private final PublicFun publicFunctions = new PublicFun(this);
    private final UrlPara urlParams = new UrlPara();
    // Local store for first-contact rows (hasFirstContact, saveFirstContact and the two update
    // calls) and for records of revealed Qq and Wx values (saveQqWxRecord).
    private final SocialDataStore messageDatabase = new SocialDataStore(this);
    // Emoji names split into pages by getEmojiList: 20 names per page followed by the
    // "delete_emotion_btn" entry, so a page's last index is always its delete key.
    private List<List<String>> mTotalEmotionList = new ArrayList<List<String>>();
    // One inflated grid per emoji page. AddView adds them in page order, so index i here matches
    // page i of mTotalEmotionList.
    private final LinkedList<View> mViewList = new LinkedList<View>();
    // Currently selected emoji page. The pager listener updates it and ShowCircle reads it to pick
    // the highlighted dot.
    public int mPageIndxe = 0;
    // Passed to every EmojiAdapter; no code in this class assigns it after its initial 0.
    protected int mWidth = 0;
    private CustomScrollView SvData;
    private RelativeLayout ScrollLayout;
    private TextView TvBack, TvInfo, TvWx, TvQq, TvWxCheck, TvQqCheck, TvGift, TvGiftNum, TvCharm, TvHighLight, TvText;
    private TextView Online, Range, TvRecommend;
    private ImageView TopBg, IsMobile, IsWeiXin, IsQQ, Dateing, Seeking, Nexus;
    private ImageView IvUpload, HeadImg, IvDiamondLetter, IvRecommend, IvTrueMember, IvContactLine;
    private ImageView IvLoading, IvEdit;
    private ImageButton ArchivesMore, IbSendDiamond, IbHi, IbLeave, IbTrueHi, IbTrueLeave, IbFavorite, IbTrueWxChat, IbTrueQqChat;
    private ImageButton Emoji;
    private ViewPager mViewPager;
    private HorizontalListView HlvTag, HlvGift;
    private FeedHorizontalListView HlvFeed;
    // Page of extra feed pictures fetched by FeedImgListThread and consumed by handler code 16.
    private JSONArray JsonFeedImgListDataState;
    // The "data" object of the profile response, assigned by ReadData just before it sends code 4.
    // The Init* methods, most click listeners, ReadQQ, ReadWx and OperationIsLove read it, so they
    // must only run after code 4 has been handled.
    private JSONObject JsonDataState;
    private LinearLayout Nomore, LlContactType, LlNotTrue, LlTrue, ChatLayout, BtnRecommend, DynamicLayout, EmojiLayout;
    private RelativeLayout RlQq, RlWx, CharmLayout, RlLoading;
    private View InterestLayout, ConditionLayout;
    private ThinkchatViewPagerAdapter mEmotionAdapter;
    private MyApplication myApplication;
    // The target member values come from the intent extras in PostValue. ErrorMsg carries the
    // server's state msg from a worker thread to the handler branch that shows it.
    private String MemberNoTo = "", MemberSexTo = "", GetNoID = "", Position = "", TipMsg = "", ErrorMsg = "";
    // Favorite state for the viewed member. "1" means not yet favorited, so the next request adds
    // a favorite; "2" means favorited, so the next request removes it. Handler code 7 flips it
    // after each successful request. Qq and Wx start from the profile's oicq and msn fields and
    // are replaced by the revealed values.
    private String GetIsLoveType = "1", HeadImgSrc = "", Qq = "", Wx = "", NoID = "";
    private TagListAdapter TagAdapter;
    private ArchivesFeedAdapter FeedAdapter;
    private ArchivesGiftAdapter GiftAdapter;
    // Feed object read by handler code 12 for its feed_id, t_content.mood and pic_path.
    private JSONObject JsonNewFeedDataState;
    // Holds the single contact entry for the viewed member, built in PostValue. IsOnline passes it
    // to the contact service's online-status sync.
    private final List<ComparableContact> mComparableContacts = new ArrayList<ComparableContact>();
    // Written from the contact-service callback and read by handler code 15. It is true when the
    // returned online status is 0.
    boolean IsOnlineResult = false;
    // Feed paging state. A value of 0 arrives in the broadcast as a request for more, 1 marks a
    // load started by the receiver, and 2 means idle. Handler code 16 and an empty server answer
    // set it back to 2.
    private int IsReadFeedImgList = 2;
    // IsRead turns false once the server returns fewer pictures than its topnum_max, which stops
    // further page loads. IsNewRead is true while a FeedImgListThread is running, so repeated
    // broadcasts do not start a second one.
    private boolean IsRead = true, IsNewRead = false;
    // Set to 2 when the first extra page arrives. From then on BindingFeedView updates the
    // existing FeedAdapter and scrolls, instead of creating a new adapter.
    private int IsFirst = 0;
    // Gift items for HlvGift, each with the gift's big photo URL under "ImagePath" and its s_num
    // under "ImageTitle".
    private final ArrayList<HashMap<String, Object>> GiftList = new ArrayList<HashMap<String, Object>>();
    // Receives the feed-picture broadcast while the activity is resumed (registered in onResume,
    // unregistered in onPause) and starts loading the next page of album pictures.
    BroadcastReceiver feedImgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // The extra defaults to 2 (idle) when absent, and it overwrites the field before
                // the action is even checked.
                IsReadFeedImgList = intent.getIntExtra("IsReadFeedImgList", 2);
                if (action.equals("Air.ZhiJi.App.Notifications.FeedImgList")) {
                    // A page is requested only when the sender asks for more (0), the previous
                    // page was full (IsRead) and no load is in flight (!IsNewRead). For example,
                    // two broadcasts in quick succession start only one thread, because the first
                    // sets IsNewRead before the second is handled.
                    if (IsReadFeedImgList == 0 && IsRead && !IsNewRead) {
                        IsNewRead = true;
                        IsReadFeedImgList = 1;
                        new FeedImgListThread().start();
                    }
                }
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Archives.this);
            }
        }
    };
    // Keeps the dot indicator under the emoji pager in step with the visible page.
    ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            //设置当前加亮的点
            mPageIndxe = arg0;
            // Redraws all the dots so that only the new page's dot uses the selected image.
            ShowCircle(mViewList.size());
        }

    };
    // Created on the UI thread with the no-argument constructor, so it runs on that thread's
    // Looper. Every worker thread reports through it with a what-code, and each branch below is
    // the UI side of one worker result. Exceptions in any branch are reported, not rethrown.
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            try {
                // Code 0 comes from ShowLoadingThread and shows the loading overlay with the
                // reading text.
                if (message.what == 0) {
                    TipMsg = getString(R.string.SendIngRead);
                    LoadingTip(true, TipMsg);
                } else if (message.what == 1) {//服务器异常
                    // Codes 1 and 2 correspond to the "0" and "500" results of httpPost. Code 2
                    // also closes the page, whichever worker sent it.
                    LoadingTip(false, "");
                } else if (message.what == 2) {//服务器异常
                    TipMsg = getString(R.string.ReadError);
                    LoadingTip(false, "");
                    finish();
                } else if (message.what == 3) {//服务器返回错误信息
                    // Code 3: the server's state code was "0". Its msg, copied into ErrorMsg by
                    // the worker, is shown in Alert with StyleID "2".
                    LoadingTip(false, "");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "2");
                    bundle.putString("StyleString", ErrorMsg);
                    intent.putExtras(bundle);
                    intent.setClass(Archives.this, Alert.class);
                    startActivity(intent);
                } else if (message.what == 4) {//读取数据，成功
                    // Code 4: the profile was read. Qq and Wx are taken from the response first
                    // because InitContactLayout tests Qq for the masking "*". The Init* methods
                    // then fill the sections in page order.
                    Qq = JsonDataState.getString("oicq").toString().trim();
                    Wx = JsonDataState.getString("msn").toString().trim();
                    InitTopLayout();
                    InitFeedLayout();
                    InitKmlayout();
                    InitInfoLayout();
                    InitInterestLayout();
                    InitDynamicLayout();
                    InitConditionLayout();
                    InitRecommendLayout();
                    InitContactLayout();
                    InitGiftLayout();
                    InitBottomLayout();
                    LoadingTip(false, "");
                    // CancelTipsThread starts only after a successful read; codes 3 and 17 never
                    // reach it.
                    new CancelTipsThread().start();
                } else if (message.what == 5) {//发送招呼，成功
                    // Code 5: the hi was sent. The button disabled here matches the one
                    // InitBottomLayout wired (IbTrueHi for certified profiles, IbHi otherwise), so
                    // a second tap cannot send another.
                    LoadingTip(false, "");
                    if (JsonDataState.getString("is_real_certification").toString().trim().equals("1")) {
                        IbTrueHi.setImageResource(R.drawable.have_say_hi);
                        IbTrueHi.setFocusable(false);
                        IbTrueHi.setClickable(false);
                    } else {
                        IbHi.setBackgroundResource(R.drawable.archives_hi_on);
                        IbHi.setFocusable(false);
                        IbHi.setClickable(false);
                    }
                } else if (message.what == 6) {//发送招呼，失败
                    // Code 6 is sent only by SayHiThread, when httpPost returns "500".
                    LoadingTip(false, "");
                    TipMsg = getString(R.string.SendError);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "2");
                    bundle.putString("StyleString", TipMsg);
                    intent.putExtras(bundle);
                    intent.setClass(Archives.this, Alert.class);
                    startActivity(intent);
                } else if (message.what == 7) {//收藏状态切换
                    // Code 7: the favorite request succeeded. Toggling GetIsLoveType here is what
                    // makes the next tap of IbFavorite send the opposite request, since both of
                    // its listeners start OperationIsLoveThread without checking the state.
                    LoadingTip(false, "");
                    if (GetIsLoveType.equals("1")) {
                        GetIsLoveType = "2";
                        IbFavorite.setBackgroundResource(R.drawable.archives_love_on);
                    } else {
                        GetIsLoveType = "1";
                        IbFavorite.setBackgroundResource(R.drawable.archives_love_off);
                    }
                } else if (message.what == 8) {//留言成功
                    // Code 8 shows the SendSuccessful string in Alert.
                    LoadingTip(false, "");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "2");
                    bundle.putString("StyleString", getString(R.string.SendSuccessful));
                    intent.putExtras(bundle);
                    intent.setClass(Archives.this, Alert.class);
                    startActivity(intent);
                } else if (message.what == 12) {//读取并显示动态返回数据
                    // Code 12 shows a feed object. Its text goes into TvDynamicContent, and its
                    // picture is loaded from the local image cache or downloaded into it.
                    FeedID = JsonNewFeedDataState.getString("feed_id").toString();
                    JSONObject jsonArray = (JSONObject) JsonNewFeedDataState.get("t_content");
                    TvDynamicContent.setText(jsonArray.getString("mood").toString().trim());
                    String HeadImgUrl = JsonNewFeedDataState.getString("pic_path").toString().trim();
                    // An empty pic_path hides the picture view instead.
                    if (!HeadImgUrl.equals("")) {
                        String HeadImgName = ImageUtils.getFileName(HeadImgUrl);
                        // The cache path is the application's root, file and image directories
                        // plus the file name taken from the URL. The same picture is therefore
                        // downloaded once and then read from disk.
                        final String HeadImgPath = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + HeadImgName;
                        if (FileUtil.fileExists(HeadImgPath)) {
                            Bitmap bmpObj = ImageUtils.loadBitmapFromFile(HeadImgPath);
                            IvDynamicImg.setImageBitmap(bmpObj);
                        } else {
                            HttpUtils httpUtils = new HttpUtils();
                            // Downloads straight to the cache path; the failure callback leaves
                            // the image view unchanged.
                            httpUtils.download(HeadImgUrl, HeadImgPath, true, true, new RequestCallBack<File>() {
                                @Override
                                public final void onSuccess(ResponseInfo<File> arg0) {
                                    Bitmap bmpObj = ImageUtils.loadBitmapFromFile(HeadImgPath);
                                    IvDynamicImg.setImageBitmap(bmpObj);
                                }

                                @Override
                                public final void onFailure(HttpException arg0, String arg1) {

                                }
                            });
                        }
                    } else {
                        IvDynamicImg.setVisibility(View.GONE);
                    }
                } else if (message.what == 13) {//读取返回数据QQ,成功
                    // Code 13: ReadQQ revealed the Qq number. The reveal is saved locally with the
                    // server's noid and shown in Alert, whose text ends with the server msg. The
                    // value is also copied to the clipboard, and the check button is removed so
                    // the number cannot be requested again.
                    LoadingTip(false, "");
                    messageDatabase.saveQqWxRecord(NoID, userInfo.getMemberNo(), JsonDataState.getString("member_no").toString().trim(), JsonDataState.getString("login_name").toString().trim(), Qq, Wx);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "21");
                    bundle.putString("StyleString", String.format(getString(R.string.QQCheck), Qq).toString() + ErrorMsg);
                    bundle.putString("Parameter", getString(R.string.OpenQq));
                    bundle.putString("Title", Qq);
                    intent.putExtras(bundle);
                    intent.setClass(Archives.this, Alert.class);
                    startActivity(intent);
                    // android.content.ClipboardManager.setText replaces the primary clip with
                    // plain text.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(Qq);
                    // The status word follows q_status: "1" gives 已验证, anything else gives 未验证.
                    TvQq.setText(Html.fromHtml(String.format(getString(R.string.QQContent1), Qq, JsonDataState.getString("q_status").toString().trim().equals("1") ? "已验证" : "未验证")));
                    TvQqCheck.setOnClickListener(null);
                    TvQqCheck.setVisibility(View.GONE);
                } else if (message.what == 14) {//查看QQ，点数不足
                    // Code 14: ReadQQ got state code "2" or "5". The Alert offers BuyMember
                    // through the StyleObject extra, with Title "3" and the formatted string
                    // filled with 40.
                    LoadingTip(false, "");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "21");
                    bundle.putString("StyleString", String.format(getString(R.string.XbShortOfTip), 40));
                    bundle.putString("Parameter", getString(R.string.XbMemberDredge));
                    bundle.putString("Title", "3");
                    intent.putExtra("StyleObject", BuyMember.class);
                    intent.putExtras(bundle);
                    intent.setClass(Archives.this, Alert.class);
                    startActivity(intent);
                } else if (message.what == 15) {

                    // Code 15 is sent from both the success and error callbacks of IsOnline. After
                    // an error IsOnlineResult keeps its earlier value, which is false unless a
                    // success has set it.
                    if (!IsOnlineResult) {
                        Online.setText(getString(R.string.Offline));
                        Drawable Iphone_Off = ContextCompat.getDrawable(Archives.this, R.drawable.archives_iphone_off);
                        Iphone_Off.setBounds(0, 0, Iphone_Off.getMinimumWidth(), Iphone_Off.getMinimumHeight());
                        Online.setCompoundDrawables(Iphone_Off, null, null, null);
                    } else {
                        if (IsOnlineResult) {
                            Online.setText(getString(R.string.Online));
                            Drawable Iphone_On = ContextCompat.getDrawable(Archives.this, R.drawable.archives_iphone_on);
                            Iphone_On.setBounds(0, 0, Iphone_On.getMinimumWidth(), Iphone_On.getMinimumHeight());
                            Online.setCompoundDrawables(Iphone_On, null, null, null);
                        }
                    }
                } else if (message.what == 16) {//读取返回数据FeedList,成功
                    // Code 16: appends a new page of album pictures. The old size is taken before
                    // appending so BindingFeedView can scroll to the first new item. For example,
                    // 12 items plus 8 new ones gives selection 12, the first of the new ones.
                    if (JsonFeedImgListDataState.length() > 0) {
                        // Set before BindingFeedView so that it takes the refresh-and-scroll path
                        // instead of building a new adapter.
                        IsFirst = 2;
                        String feedListCount = String.valueOf(FeedList.size());
                        for (int index = 0; index < JsonFeedImgListDataState.length(); index++) {
                            final JSONObject jsonObject = (JSONObject) JsonFeedImgListDataState.opt(index);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            // Uses the same "pic_path|pic_id" form as InitFeedLayout, so the new
                            // last item provides the cursor for the following page.
                            map.put("ImagePath", jsonObject.getString("pic_path").toString().trim() + "|" + jsonObject.getString("pic_id").toString().trim());
                            FeedList.add(map);
                        }
                        BindingFeedView(feedListCount);
                    }
                    // Back to idle so the next broadcast can request another page. An empty page
                    // skips the rebind but still resets this.
                    IsReadFeedImgList = 2;
                    LoadingTip(false, "");
                } else if (message.what == 17) { //完善资料
                    //从首次联系人里移除
                    int position = -1;
                    // Code 17: the server answered "-1" to the profile read. The viewed member is
                    // removed from MessageBoxes.ListItems (the loop keeps the last matching
                    // index), the list is saved under the local member number, the server msg is
                    // shown, and the page closes.
                    for (int i = 0; i < MessageBoxes.ListItems.size(); i++) {
                        if (MessageBoxes.ListItems.get(i).get("MemberNo").equals(MemberNoTo)) {
                            position = i;
                        }
                    }
                    // When the member is not in the list, nothing is removed or saved.
                    if (position >= 0) {
                        MessageBoxes.ListItems.remove(position);
                        userInfo.saveMapList(MessageBoxes.ListItems, userInfo.getMemberNo());
                        MessageBoxes.MbAdapter.notifyDataSetChanged();
                    }
                    LoadingTip(false, "");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "2");
                    bundle.putString("StyleString", ErrorMsg);
                    intent.putExtras(bundle);
                    intent.setClass(Archives.this, Alert.class);
                    startActivity(intent);
                    finish();
                } else if (message.what == 18) {//查看微信，点数不足
                    // Code 18: ReadWx got state code "2". It uses the same Alert pattern as code
                    // 14, with Title "4" and the value 15.
                    LoadingTip(false, "");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "21");
                    bundle.putString("StyleString", String.format(getString(R.string.ZsShortOfTip), 15));
                    bundle.putString("Parameter", getString(R.string.ZsMemberDredge));
                    bundle.putString("Title", "4");
                    intent.putExtra("StyleObject", BuyMember.class);
                    intent.putExtras(bundle);
                    intent.setClass(Archives.this, Alert.class);
                    startActivity(intent);
                } else if (message.what == 19) {//查看微信资料
                    // Code 19: the Wx value is copied to the clipboard before the Alert opens. The
                    // Alert text is the formatted Wx string, then the server msg, then a second
                    // fixed string.
                    LoadingTip(false, "");
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(Wx);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "21");
                    bundle.putString("StyleString", String.format(getString(R.string.WxCheck), Wx).toString() + ErrorMsg + getString(R.string.WxCheck1));
                    bundle.putString("Parameter", getString(R.string.OpenWx));
                    bundle.putString("Title", "5");
                    intent.putExtra("StyleObject", BuyMember.class);
                    intent.putExtras(bundle);
                    intent.setClass(Archives.this, Alert.class);
                    startActivity(intent);
                }
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Archives.this);
            }
        }
    };

    // Order matters here. InitView binds the views and myApplication that the later steps use, and
    // PostValue fills MemberNoTo before StartThread's ReadData posts it. The OnlineStatusThread
    // started by PostValue also needs the IM kit that InitView set up.
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.archives);
        ActivityStack.getInstance().addActivity(this);
        InitView();
        PostValue();
        StartThread();
    }

    // On return from another screen, the feed row is redrawn from FeedList. On the own profile the
    // introduction is reread from preferences, so the stored text is shown.
    @Override
    protected void onRestart() {
        try {
            if (FeedAdapter != null) {
                FeedAdapter.notifyDataSetChanged();
            }
            if (userInfo.getMemberNo().equals(MemberNoTo)) {
                TvRecommend.setText(userInfo.getBriefIntroduction());
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
        super.onRestart();
    }

    // Registering here and unregistering in onPause limits feed-page broadcasts to the time the
    // page is in the foreground. A registerReceiver failure is reported, not thrown.
    @Override
    protected void onResume() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Air.ZhiJi.App.Notifications.FeedImgList");
            registerReceiver(feedImgReceiver, intentFilter);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            unregisterReceiver(feedImgReceiver);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
        super.onPause();
    }

    // Binds the views and sets up the header fade and the emoji pager. It must run before anything
    // that touches a view field.
    private void InitView() {
        try {
            myApplication = (MyApplication) getApplication();
            // Sets the IM kit up for the lowercased local member number; IsOnline later reads
            // myApplication.Mkit.
            myApplication.SetMkitMcore(userInfo.getMemberNo().toLowerCase(Locale.getDefault()));
            SvData = (CustomScrollView) findViewById(R.id.SvData);
            ScrollLayout = (RelativeLayout) findViewById(R.id.ScrollLayout);
            TvBack = (TextView) findViewById(R.id.TvBack);
            TopBg = (ImageView) findViewById(R.id.TopBg);
            Dateing = (ImageView) findViewById(R.id.Dateing);
            Seeking = (ImageView) findViewById(R.id.Seeking);
            Nexus = (ImageView) findViewById(R.id.Nexus);
            HeadImg = (ImageView) findViewById(R.id.HeadImg);
            IvEdit = (ImageView) findViewById(R.id.IvEdit);
            NickName = (TextView) findViewById(R.id.NickName);
            IvTrueMember = (ImageView) findViewById(R.id.IvTrueMember);
            IvDiamondLetter = (ImageView) findViewById(R.id.IvDiamondLetter);
            HlvTag = (HorizontalListView) findViewById(R.id.HlvTag);
            IsMobile = (ImageView) findViewById(R.id.IsMobile);
            IsWeiXin = (ImageView) findViewById(R.id.IsWeiXin);
            IsQQ = (ImageView) findViewById(R.id.IsQQ);
            Online = (TextView) findViewById(R.id.Online);
            Range = (TextView) findViewById(R.id.Range);
            TvCharm = (TextView) findViewById(R.id.TvCharm);
            CharmLayout = (RelativeLayout) findViewById(R.id.CharmLayout);
            IbSendDiamond = (ImageButton) findViewById(R.id.IbSendDiamond);
            IvUpload = (ImageView) findViewById(R.id.IvUpload);
            Nomore = (LinearLayout) findViewById(R.id.Nomore);
            TvBirthYear = (TextView) findViewById(R.id.TvBirthYear);
            TvHeight = (TextView) findViewById(R.id.TvHeight);
            TvEducation = (TextView) findViewById(R.id.TvEducation);
            TvIncome = (TextView) findViewById(R.id.TvIncome);
            TvArea = (TextView) findViewById(R.id.TvArea);
            TvMarried = (TextView) findViewById(R.id.TvMarried);
            TvVocation = (TextView) findViewById(R.id.TvVocation);
            TvConstellation = (TextView) findViewById(R.id.TvConstellation);
            TvInfo = (TextView) findViewById(R.id.TvInfo);
            InterestLayout = findViewById(R.id.InterestLayout);
            TvInterest = (TextView) findViewById(R.id.TvInterest);
            TvDynamicNum = (TextView) findViewById(R.id.TvDynamicNum);
            IvDynamicImg = (ImageView) findViewById(R.id.IvDynamicImg);
            TvDynamicContent = (TextView) findViewById(R.id.TvDynamicContent);
            DynamicLayout = (LinearLayout) findViewById(R.id.DynamicLayout);
            TvCondition = (TextView) findViewById(R.id.TvCondition);
            BtnRecommend = (LinearLayout) findViewById(R.id.BtnRecommend);
            IvRecommend = (ImageView) findViewById(R.id.IvRecommend);
            TvRecommend = (TextView) findViewById(R.id.TvRecommend);
            LlContactType = (LinearLayout) findViewById(R.id.LlContactType);
            RlWx = (RelativeLayout) findViewById(R.id.RlWx);
            RlQq = (RelativeLayout) findViewById(R.id.RlQq);
            TvWx = (TextView) findViewById(R.id.TvWx);
            TvWxCheck = (TextView) findViewById(R.id.TvWxCheck);
            TvQq = (TextView) findViewById(R.id.TvQq);
            TvQqCheck = (TextView) findViewById(R.id.TvQqCheck);
            IvContactLine = (ImageView) findViewById(R.id.IvContactLine);
            TvGift = (TextView) findViewById(R.id.TvGift);
            TvGiftNum = (TextView) findViewById(R.id.TvGiftNum);
            IbHi = (ImageButton) findViewById(R.id.IbHi);
            IbLeave = (ImageButton) findViewById(R.id.IbLeave);
            IbFavorite = (ImageButton) findViewById(R.id.IbFavorite);
            LlNotTrue = (LinearLayout) findViewById(R.id.LlNotTrue);
            LlTrue = (LinearLayout) findViewById(R.id.LlTrue);
            TvHighLight = (TextView) findViewById(R.id.TvHighLight);
            IbTrueHi = (ImageButton) findViewById(R.id.IbTrueHi);
            IbTrueLeave = (ImageButton) findViewById(R.id.IbTrueLeave);
            IbTrueWxChat = (ImageButton) findViewById(R.id.IbTrueWxChat);
            IbTrueQqChat = (ImageButton) findViewById(R.id.IbTrueQqChat);
            LeaveLayout = (LinearLayout) findViewById(R.id.LeaveLayout);
            LeaveWord = (EditText) findViewById(R.id.LeaveWord);
            LeaveWordLayout = (RelativeLayout) findViewById(R.id.LeaveWordLayout);
            mViewPager = (ViewPager) findViewById(R.id.imagepager);
            EmojiLayout = (LinearLayout) findViewById(R.id.circlelayout);
            ChatLayout = (LinearLayout) findViewById(R.id.ChatLayout);
            Emoji = (ImageButton) findViewById(R.id.Emoji);
            RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
            IvLoading = (ImageView) findViewById(R.id.IvLoading);
            TvText = (TextView) findViewById(R.id.TvText);
            ArchivesMore = (ImageButton) findViewById(R.id.ArchivesMore);
            ConditionLayout = findViewById(R.id.ConditionLayout);

            // The header starts fully transparent and fades in as the page scrolls. Alpha is
            // scrollY / 2 while scrollY is at most 510, so 300 gives 150 and 510 gives 255. Beyond
            // 510 the last value stays, and reaching the top resets it to 0.
            ScrollLayout.getBackground().setAlpha(0);
            SvData.setOnBorderListener(new CustomScrollView.OnBorderListener() {
                @Override
                public final void onTop() {
                    ScrollLayout.getBackground().setAlpha(0);
                }

                @Override
                public final void onBottom() {

                }

                @Override
                public final void onSlide(int scrollY) {
                    if (scrollY <= 510) {
                        ScrollLayout.getBackground().setAlpha(scrollY / 2);
                    }
                }
            });
            mViewPager.setOnPageChangeListener(mViewPagerChangeListener);
            // Builds one grid per emoji page, then the adapter over those views, then the dots.
            // AddView has to run for every page before the adapter is created, because the adapter
            // receives the finished view list.
            mTotalEmotionList = getEmojiList();
            //增加分页
            for (int i = 0; i < mTotalEmotionList.size(); i++) {
                AddView(i);
            }
            mEmotionAdapter = new ThinkchatViewPagerAdapter(mViewList);
            mViewPager.setAdapter(mEmotionAdapter);
            mViewPager.setCurrentItem(0);
            ShowCircle(mViewList.size());
            // Defaults the head image path to the local member's own avatar file, named from the
            // member number plus "_0001.jpg". InitTopLayout replaces it when a server photo is
            // cached.
            HeadImgSrc = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + userInfo.getMemberNo() + "_0001.jpg";
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    private void PostValue() {
        try {
            // Reads the target member from the extras. Without extras nothing is set, MemberNoTo
            // stays "" and no online check is started.
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                MemberNoTo = bundle.getString("MemberNoTo", "");
                MemberSexTo = bundle.getString("MemberSexTo", "");
                Position = bundle.getString("Position", "");
                GetNoID = bundle.getString("NoID", "");

                // A missing sex defaults to the opposite of the local member's: own sex "1" gives
                // "2", anything else gives "1". On the own profile, InitTopLayout overrides it
                // again.
                if (MemberSexTo.equals("")) {
                    MemberSexTo = userInfo.getSex().equals("1") ? "2" : "1";
                }

                List<ComparableContact> comparableContacts = new ArrayList<ComparableContact>();
                // The contact id is the lowercased member number, matching the lowercasing used
                // for the local member in InitView.
                comparableContacts.add(new ComparableContact("", "" + MemberNoTo.toLowerCase(Locale.getDefault()) + "", "", "YOUR_APP_KEY"));
                mComparableContacts.addAll(comparableContacts);

                // The online status is checked alongside the profile read; its result arrives as
                // code 15 independently of code 4.
                new OnlineStatusThread().start();
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Posts code 0 from one thread and starts the profile read on another. Both results are
    // handled on the UI thread in the order they arrive.
    private void StartThread() {
        try {
            new ShowLoadingThread().start();
            new ReadDataThread().start();
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Posts the viewed member_no, the local member's number and sex, and a signed str, then
    // converts the answer into one handler message. JsonDataState and ErrorMsg are set before
    // sendMessage so the handler sees them. If parsing throws, no message is sent and the loading
    // overlay stays up.
    private void ReadData() {
        try {
            Message message = new Message();
            String urlString = urlParams.JNIGetArchives();
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("member_no", MemberNoTo));
            parameters.add(new BasicNameValuePair("member_no_from", userInfo.getMemberNo()));
            parameters.add(new BasicNameValuePair("sex_from", userInfo.getSex()));
            parameters.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo.getMemberNo())));
            String httpResponse = httpPoster.httpPost(parameters, urlString, "UTF-8");
            // "0" maps to code 1 and "500" maps to code 2, which closes the page. Anything else
            // must be JSON with a "state" object.
            if (httpResponse.equals("0")) {//服务器异常
                message.what = 1;
            } else if (httpResponse.equals("500")) {//服务器异常
                message.what = 2;
            } else {
                JSONObject jsonObject = new JSONObject(httpResponse);
                JSONObject jsonState = (JSONObject) ((JSONObject) jsonObject.get("state"));
                String GetStateCodeString = jsonState.getString("code").toString().trim();
                String GetStateMsgString = jsonState.getString("msg").toString().trim();
                // State "0" gives code 3 with the msg, "-1" gives code 17 with the msg, and any
                // other code gives code 4 with the "data" object.
                if (GetStateCodeString.equals("0")) {//如果没有匹配的帐号给出提示
                    message.what = 3;
                    ErrorMsg = GetStateMsgString;
                } else if (GetStateCodeString.equals("-1")) {//需要完善个人资料
                    message.what = 17;
                    ErrorMsg = GetStateMsgString;
                } else {
                    // Only this branch stores JsonDataState, so codes 3 and 17 leave it as it was:
                    // null on a first read.
                    JsonDataState = (JSONObject) jsonObject.get("data");
                    message.what = 4;
                }
            }
            messageHandler.sendMessage(message);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Asks for the viewed member's Qq. member_no_to comes from JsonDataState, so this only works
    // after code 4. State "0" gives code 3 and "2" or "5" gives code 14. Anything else gives code
    // 13, with qq_no and noid taken from "data" and the msg kept in ErrorMsg for the Alert text.
    private void ReadQQ() {
        try {
            Message message = new Message();
            String urlString = urlParams.JNIGetQq();
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("member_no", userInfo.getMemberNo()));
            parameters.add(new BasicNameValuePair("member_no_to", JsonDataState.getString("member_no").toString().trim()));
            parameters.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo.getMemberNo())));
            String httpResponse = httpPoster.httpPost(parameters, urlString, "UTF-8");
            if (httpResponse.equals("0")) {//服务器异常
                message.what = 1;
            } else if (httpResponse.equals("500")) {//服务器异常
                message.what = 2;
            } else {
                JSONObject jsonObject = new JSONObject(httpResponse);
                JSONObject jsonState = (JSONObject) ((JSONObject) jsonObject.get("state"));
                String GetStateCodeString = jsonState.getString("code").toString().trim();
                String GetStateMsgString = jsonState.getString("msg").toString().trim();
                if (GetStateCodeString.equals("0")) {
                    message.what = 3;
                    ErrorMsg = GetStateMsgString;
                } else if (GetStateCodeString.equals("2") || GetStateCodeString.equals("5")) {//用户点数不足
                    message.what = 14;
                    ErrorMsg = GetStateMsgString;
                } else {
                    ErrorMsg = GetStateMsgString;
                    Qq = String.valueOf(((JSONObject) jsonObject.get("data")).getString("qq_no").toString().trim());
                    NoID = String.valueOf(((JSONObject) jsonObject.get("data")).getString("noid").toString().trim());
                    message.what = 13;//成功
                }
            }
            messageHandler.sendMessage(message);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Asks for the viewed member's Wx, with fixed MDC_type "3" and is_vip_free "1". State "0"
    // gives code 3, and "2" gives code 18 without touching ErrorMsg.
    private void ReadWx() {
        try {
            Message message = new Message();
            String urlString = urlParams.JNIGetWx();
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("member_no_from", userInfo.getMemberNo()));
            parameters.add(new BasicNameValuePair("member_no_to", JsonDataState.getString("member_no").toString().trim()));
            parameters.add(new BasicNameValuePair("MDC_type", "3"));
            parameters.add(new BasicNameValuePair("is_vip_free", "1"));
            parameters.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo.getMemberNo())));
            String httpResponse = httpPoster.httpPost(parameters, urlString, "UTF-8");
            if (httpResponse.equals("0")) {//服务器异常
                message.what = 1;
            } else if (httpResponse.equals("500")) {//服务器异常
                message.what = 2;
            } else {
                JSONObject jsonObject = new JSONObject(httpResponse);
                JSONObject jsonState = (JSONObject) ((JSONObject) jsonObject.get("state"));
                String GetStateCodeString = jsonState.getString("code").toString().trim();
                String GetStateMsgString = jsonState.getString("msg").toString().trim();
                if (GetStateCodeString.equals("0")) {
                    message.what = 3;
                    ErrorMsg = GetStateMsgString;
                } else if (GetStateCodeString.equals("2")) {//点数不足
                    message.what = 18;
                } else {
                    ErrorMsg = GetStateMsgString;
                    // On success the value is read from the "msn" field of the state object, not
                    // of "data", and code 19 follows.
                    Wx = jsonState.getString("msn").toString().trim();
                    message.what = 19;
                }
            }
            messageHandler.sendMessage(message);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Posts the NoID received in the extras to the JNIGetCancelVisitor URL. The response is
    // ignored and no handler message is sent.
    private void CancelTips() {
        try {
            String urlString = urlParams.JNIGetCancelVisitor();
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("member_no", userInfo.getMemberNo()));
            parameters.add(new BasicNameValuePair("sex", userInfo.getSex()));
            parameters.add(new BasicNameValuePair("noid", GetNoID));
            parameters.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo.getMemberNo())));
            httpPoster.httpPost(parameters, urlString, "UTF-8");
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Starts an asynchronous online-status sync for mComparableContacts and returns at once. The
    // success and error callbacks each send the same Message as code 15. A status map with several
    // entries would leave the last entry's result, though only one contact is passed here.
    private void IsOnline() {
        try {
            final Message message = new Message();
            myApplication.Mkit.getContactService().syncContactsOnlineStatus((List) mComparableContacts, new IWxCallback() {

                @Override
                public void onSuccess(Object... arg0) {
                    Map<String, IYWOnlineContact> status = (Map<String, IYWOnlineContact>) arg0[0];
                    if (status != null) {
                        for (Map.Entry<String, IYWOnlineContact> entry : status.entrySet()) {
                            IYWOnlineContact onlineContact = entry.getValue();
                            // An online status of 0 counts as online. The field is written on the
                            // callback's thread and read on the UI thread in code 15.
                            IsOnlineResult = onlineContact.getOnlineStatus() == 0;
                        }
                    }
                    message.what = 15;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onProgress(int arg0) {

                }

                @Override
                public void onError(int arg0, String arg1) {
                    message.what = 15;
                    messageHandler.sendMessage(message);
                }

            });
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Draws the photo into a bitmap 25 times smaller than the target view, blurs it with
    // ImageUtils.blurBitmap and sets it as the view's background. For example, a 1080×600 view
    // gives 43.2 and 24, so the overlay is 43×24. Nothing happens before the view has been
    // measured, while its width or height is still 0.
    private void Blur(Bitmap bmobj, ImageView imageView) {
        try {
            if (imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
                float scaleFactor = 25;
                Bitmap overlay = Bitmap.createBitmap((int) (imageView.getMeasuredWidth() / scaleFactor), (int) (imageView.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(overlay);
                // Shifts the drawing by the view's left and top divided by 25, so the overlay
                // starts at that offset into the photo.
                canvas.translate(-imageView.getLeft() / scaleFactor, -imageView.getTop() / scaleFactor);
                Paint paint = new Paint();
                // Bitmap filtering smooths the photo as it is drawn into the small overlay.
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(bmobj, 0, 0, paint);

                Bitmap bitmap = ImageUtils.blurBitmap(overlay);
                BitmapDrawable bm = new BitmapDrawable(getResources(), bitmap);
                imageView.setBackground(bm);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }

    }

    // Fills the header. For another member, the server's default photo is read from the cache or
    // downloaded, blurred into TopBg and shown rounded in HeadImg. For the own profile, the edit
    // icon shows, the local "_0001.jpg" avatar wins over the server photo, and the upload
    // placeholder is used when neither exists. The flag icons, name colour, badges, tags and
    // verification icons follow.
    private void InitTopLayout() {
        try {
            if (!userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
                IvEdit.setVisibility(View.GONE);
                //加载相册默认图片
                if (!JsonDataState.getString("default_photo_full").toString().trim().equals("")) {
                    String HeadImgUrl = JsonDataState.getString("default_photo_full").toString().trim();
                    // The cache file name comes from PublicFun.HeadImgRename applied to the URL.
                    // HeadImgSrc is kept in the field so the download callback reads the same
                    // path.
                    String HeadImgName = PublicFun.HeadImgRename(HeadImgUrl);
                    HeadImgSrc = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + HeadImgName;
                    if (FileUtil.fileExists(HeadImgSrc)) {
                        Bitmap bmpObj = ImageUtils.loadBitmapFromFile(HeadImgSrc);
                        if (bmpObj != null) {
                            Blur(bmpObj, TopBg);
                            HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(bmpObj));
                        }
                        // The decoded photo is recycled once Blur and toRoundedCorners have used
                        // it, and a garbage collection is requested.
                        if (bmpObj != null && !bmpObj.isRecycled()) {
                            bmpObj.recycle();
                            System.gc();
                        }
                    } else {
                        HttpUtils httpUtils = new HttpUtils();
                        httpUtils.download(HeadImgUrl, HeadImgSrc, true, true, new RequestCallBack<File>() {
                            @Override
                            public final void onSuccess(ResponseInfo<File> arg0) {
                                if (FileUtil.fileExists(HeadImgSrc)) {
                                    Bitmap bmpObj = ImageUtils.loadBitmapFromFile(HeadImgSrc);
                                    if (bmpObj != null) {
                                        Blur(bmpObj, TopBg);
                                        HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(bmpObj));
                                    }
                                    if (bmpObj != null && !bmpObj.isRecycled()) {
                                        bmpObj.recycle();
                                        System.gc();
                                    }
                                }
                            }

                            @Override
                            public final void onFailure(HttpException arg0, String arg1) {
                                // A failed download falls back to the bundled default avatar.
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar);
                                HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(bitmap));
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                    System.gc();
                                }
                            }
                        });
                    }
                } else {
                    HeadImg.setImageResource(R.drawable.defaultavatar);
                }
            } else {
                // Own profile: the edit icon shows, the back label becomes EditMySelf, and the
                // more-menu button is hidden.
                IvEdit.setVisibility(View.VISIBLE);
                TvBack.setText(getString(R.string.EditMySelf));
                ArchivesMore.setVisibility(View.GONE);
                // MemberSexTo becomes the local sex, so the age line in InitInfoLayout shows the
                // matching gender icon.
                MemberSexTo = userInfo.getSex();
                //加载相册默认图片
                if (FileUtil.fileExists(myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + userInfo.getMemberNo() + "_0001.jpg")) {
                    // The locally stored avatar is tried before the server photo, so a freshly
                    // picked picture shows even before it is uploaded.
                    Bitmap bmpObj = ImageUtils.loadBitmapFromFile(myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + userInfo.getMemberNo() + "_0001.jpg");
                    if (bmpObj != null) {
                        Blur(bmpObj, TopBg);
                        HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(bmpObj));
                    }
                } else if (!JsonDataState.getString("default_photo_full").toString().trim().equals("")) {
                    String HeadImgUrl = JsonDataState.getString("default_photo_full").toString().trim();
                    String HeadImgName = PublicFun.HeadImgRename(HeadImgUrl);
                    HeadImgSrc = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + HeadImgName;
                    if (FileUtil.fileExists(HeadImgSrc)) {
                        Bitmap bmpObj = ImageUtils.loadBitmapFromFile(HeadImgSrc);
                        if (bmpObj != null) {
                            Blur(bmpObj, TopBg);
                            HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(bmpObj));
                        }
                        if (bmpObj != null && !bmpObj.isRecycled()) {
                            bmpObj.recycle();
                            System.gc();
                        }
                    } else {
                        HttpUtils httpUtils = new HttpUtils();
                        httpUtils.download(HeadImgUrl, HeadImgSrc, true, true, new RequestCallBack<File>() {
                            @Override
                            public final void onSuccess(ResponseInfo<File> arg0) {
                                if (FileUtil.fileExists(HeadImgSrc)) {
                                    Bitmap bmpObj = ImageUtils.loadBitmapFromFile(HeadImgSrc);
                                    if (bmpObj != null) {
                                        Blur(bmpObj, TopBg);
                                        HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(bmpObj));
                                    }
                                    if (bmpObj != null && !bmpObj.isRecycled()) {
                                        bmpObj.recycle();
                                        System.gc();
                                    }
                                }
                            }

                            @Override
                            public final void onFailure(HttpException arg0, String arg1) {
                                // On the own profile, a failed download shows the upload-photo
                                // placeholder instead of the default avatar.
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.my_data_upload_photo);
                                HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(bitmap));
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                    System.gc();
                                }
                            }
                        });
                    }
                } else {
                    HeadImg.setImageResource(R.drawable.my_data_upload_photo);
                }
            }
            // Each of the three icons shows only for its single matching value ("2", "3", "2") and
            // is hidden otherwise.
            if (JsonDataState.getString("dating_data").toString().trim().equals("2")) {
                Dateing.setVisibility(View.VISIBLE);
            } else {
                Dateing.setVisibility(View.GONE);
            }
            if (JsonDataState.getString("marry_data").toString().trim().equals("3")) {
                Seeking.setVisibility(View.VISIBLE);
            } else {
                Seeking.setVisibility(View.GONE);
            }
            if (JsonDataState.getString("sex_data").toString().trim().equals("2")) {
                Nexus.setVisibility(View.VISIBLE);
            } else {
                Nexus.setVisibility(View.GONE);
            }

            // The own profile shows the locally stored nickname, so a local change appears without
            // a new profile read.
            if (userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
                NickName.setText(userInfo.getNickName());
            } else {
                NickName.setText(JsonDataState.getString("login_name").toString().trim());
            }
            // vip_level "01" adds the crown drawable and red name text, and "02" adds the diamonds
            // drawable and gold text. Other values remove the right drawable and leave the colour
            // unchanged.
            if (JsonDataState.getString("vip_level").toString().trim().equals("01")) {
                Drawable Crown = ContextCompat.getDrawable(this, R.drawable.crown);
                Crown.setBounds(0, 0, Crown.getMinimumWidth(), Crown.getMinimumHeight());
                NickName.setCompoundDrawables(null, null, Crown, null);
                NickName.setTextColor(Color.parseColor("#fc353a"));
            } else if (JsonDataState.getString("vip_level").toString().trim().equals("02")) {
                Drawable Diamonds = ContextCompat.getDrawable(this, R.drawable.diamonds);
                Diamonds.setBounds(0, 0, Diamonds.getMinimumWidth(), Diamonds.getMinimumHeight());
                NickName.setCompoundDrawables(null, null, Diamonds, null);
                NickName.setTextColor(Color.parseColor("#f6c92e"));
            } else {
                NickName.setCompoundDrawables(null, null, null, null);
            }
            // A certified profile shows only IvTrueMember. Otherwise IvDiamondLetter appears only
            // when is_diamond_mess is "1" and sex is "2".
            if (JsonDataState.getString("is_real_certification").toString().trim().equals("1")) {
                IvTrueMember.setVisibility(View.VISIBLE);
                IvDiamondLetter.setVisibility(View.GONE);
            } else {
                if (JsonDataState.getString("is_diamond_mess").toString().trim().equals("1") && JsonDataState.getString("sex").toString().trim().equals("2")) {
                    IvDiamondLetter.setVisibility(View.VISIBLE);
                } else {
                    IvDiamondLetter.setVisibility(View.GONE);
                }
                IvTrueMember.setVisibility(View.GONE);
            }
            //填充标签
            if (!JsonDataState.getString("taglist").toString().trim().equals("")) {
                // getString on an array value returns its JSON text, so an empty tag array reads
                // as "[]" and passes the check above. The length test below then hides HlvTag.
                // When taglist is "", the view keeps its layout visibility.
                final JSONArray JsonTagListDataState = JsonDataState.getJSONArray("taglist");
                ArrayList<HashMap<String, Object>> TagList = new ArrayList<HashMap<String, Object>>();
                if (JsonTagListDataState.length() > 0) {
                    for (int i = 0; i < JsonTagListDataState.length(); i++) {
                        final JSONObject jsonObject = (JSONObject) JsonTagListDataState.opt(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("TagName", jsonObject.getString("tagname").toString().trim());
                        map.put("TagZs", jsonObject.getString("tagzs").toString().trim());
                        TagList.add(map);
                    }
                    TagAdapter = new TagListAdapter(this, TagList);
                    HlvTag.setAdapter(TagAdapter);
                    HlvTag.setVisibility(View.VISIBLE);
                } else {
                    HlvTag.setVisibility(View.GONE);
                }
            }
            //显示头像右上角手机,微信,QQ认证图标信息
            if (!JsonDataState.getString("weixin").toString().trim().equals("")) {
                // Each badge only switches to its on image; the off image is whatever the layout
                // set. The phone badge turns on only when member_uploaded is exactly "1000000".
                IsWeiXin.setBackgroundResource(R.drawable.archives_wx_on);
            }
            if (JsonDataState.getString("member_uploaded").toString().trim().equals("1000000")) {
                IsMobile.setBackgroundResource(R.drawable.archives_ph_on);
            }
            if (JsonDataState.getString("member_QQ_verify").toString().trim().equals("1")) {
                IsQQ.setBackgroundResource(R.drawable.archives_qq_on);
            }

            // Tapping the diamond-letter badge shows the profile's diamond_str text.
            IvDiamondLetter.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("StyleID", "2");
                        bundle.putString("StyleString", JsonDataState.getString("diamond_str").toString().trim());
                        intent.putExtras(bundle);
                        intent.setClass(Archives.this, Alert.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        errorReporter.report(ex.toString().trim(), Archives.this);
                    }
                }
            });
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Rebuilds FeedList from the piclist of the first entry in "feed". Each item is
    // "pic_path|pic_id", and the pic_id of the last item later serves as the max_hot_time cursor
    // for the next page.
    private void InitFeedLayout() {
        try {
            //展示动态相册
            FeedList.clear();
            // "feed" must be an array. Its first element carries piclist here and, in
            // InitDynamicLayout, the total count and the feed list.
            JSONArray JsonFeedListDataState = (JSONArray) (JsonDataState.get("feed"));
            if (JsonFeedListDataState.length() > 0) {
                JSONArray JsonPicDataState = (JSONArray) (((JSONObject) JsonFeedListDataState.opt(0)).get("piclist"));
                if (JsonPicDataState.length() > 0) {
                    for (int i = 0; i < JsonPicDataState.length(); i++) {
                        final JSONObject jsonObject = (JSONObject) JsonPicDataState.opt(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("ImagePath", jsonObject.getString("pic_path").toString().trim() + "|" + jsonObject.getString("pic_id").toString().trim());
                        FeedList.add(map);
                    }
                }
            }
            // On the own profile with at least one feed entry, IvUpload opens Issue with TypeValue
            // "1".
            if (userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
                if (JsonFeedListDataState.length() > 0) {
                    IvUpload.setVisibility(View.VISIBLE);
                    IvUpload.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("TypeValue", "1");
                            intent.putExtras(bundle);
                            intent.setClass(Archives.this, Issue.class);
                            startActivity(intent);
                        }
                    });
                }
            }

            // The count is empty because IsFirst is not yet 2 here, so a new adapter is built and
            // the count is never parsed.
            BindingFeedView("");
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    private void InitKmlayout() {
        try {
            if (!userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
                Range.setVisibility(View.VISIBLE);
                // Distance from the local member's stored lng and lat to the profile's GPS_1 and
                // GPS_2, formatted by CalcDistance with the Km suffix. It is hidden on the own
                // profile.
                Range.setText(publicFunctions.CalcDistance(userInfo.getLng(), userInfo.getLat(), JsonDataState.getString("GPS_1").toString().trim(), JsonDataState.getString("GPS_2").toString().trim(), getString(R.string.Km)));
            } else {
                Range.setVisibility(View.GONE);
            }

            //魅力值
            if (JsonDataState.getString("mlcount").toString().equals("0")) {
                // mlcount "0", compared without trimming, hides the charm row. Otherwise the label
                // is the men's text for sex "1" and the women's text for anything else, and
                // tapping the row shows the ml text.
                CharmLayout.setVisibility(View.GONE);
            } else {
                CharmLayout.setVisibility(View.VISIBLE);
                if (JsonDataState.getString("sex").toString().trim().equals("1")) {
                    TvCharm.setText(getString(R.string.CharmMen) + " " + JsonDataState.getString("mlcount").toString().trim());
                } else {
                    TvCharm.setText(getString(R.string.CharmWomen) + " " + JsonDataState.getString("mlcount").toString().trim());
                }
                Drawable GenerousValue = ContextCompat.getDrawable(this, R.drawable.generous_value_icon);
                Drawable DiamondLetterAsk = ContextCompat.getDrawable(this, R.drawable.diamond_letter_ask);
                GenerousValue.setBounds(0, 0, GenerousValue.getMinimumWidth(), GenerousValue.getMinimumHeight());
                DiamondLetterAsk.setBounds(0, 0, DiamondLetterAsk.getMinimumWidth(), DiamondLetterAsk.getMinimumHeight());
                TvCharm.setCompoundDrawables(GenerousValue, null, DiamondLetterAsk, null);
                // Captured into a final local so the listener shows the value read now.
                final String b = JsonDataState.getString("ml").toString().trim();
                TvCharm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("StyleID", "2");
                        bundle.putString("StyleString", b);
                        intent.putExtras(bundle);
                        intent.setClass(Archives.this, Alert.class);
                        startActivity(intent);
                    }
                });
            }

            // The send-diamond button appears only on another member's profile with
            // is_diamond_mess "1" and sex "2".
            if (JsonDataState.getString("is_diamond_mess").toString().trim().equals("1") && JsonDataState.getString("sex").toString().trim().equals("2")) {
                if (!userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
                    IbSendDiamond.setVisibility(View.VISIBLE);
                    IbSendDiamond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            try {
                                RunDiamonLetter();
                            } catch (Exception ex) {
                                errorReporter.report(ex.toString().trim(), Archives.this);
                            }
                        }
                    });
                } else {
                    IbSendDiamond.setVisibility(View.GONE);
                }
            } else {
                IbSendDiamond.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Decides what the send-diamond button does. A local member of sex "2" gets a certification
    // prompt when IsReal is "1", the ddsh notice when it is "3", and otherwise the chat screen.
    // Everyone else gets chat unless this is a diamond-letter case. In that case a confirm Alert
    // opens when Diamond minus NeedDiamondsLetter is at least 0 (e.g. 30 − 20 = 10); otherwise the
    // diamond shop opens.
    private void RunDiamonLetter() {
        try {

            if (userInfo.getSex().equals("2")) {
                if (userInfo.getIsReal().equals("1")) {
                    memberCertification(2);
                } else if (userInfo.getIsReal().equals("3")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "2");
                    bundle.putString("StyleString", getString(R.string.ddsh));
                    intent.putExtras(bundle);
                    intent.setClass(this, Alert.class);
                    startActivity(intent);
                } else {
                    MsgSend();
                }
            } else {
                // The negated test opens chat whenever any one of the three diamond-letter
                // conditions (profile flag "1", local sex "1", profile sex "2") fails.
                if (!JsonDataState.getString("is_diamond_mess").toString().trim().equals("1") || !userInfo.getSex().equals("1") || !JsonDataState.getString("sex").toString().trim().equals("2")) {
                    MsgSend();
                } else if (Integer.valueOf(userInfo.getDiamond()) - Integer.valueOf(userInfo.getNeedDiamondsLetter()) >= 0) {
                    //提示确认，需要钻石是否确认发送
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "11");
                    if (JsonDataState.getString("is_ordinary").toString().trim().equals("1")) {
                        bundle.putString("Parameter", "file:///android_asset/zuanshixin.html");
                    } else {
                        bundle.putString("Parameter", "file:///android_asset/zuanshixin.html");
                    }
                    // StyleString packs the target's member number, login name, default photo and
                    // sex with a trailing "1", separated by "|". RunDiamondLetter sends the same
                    // layout with a trailing "0".
                    bundle.putString("StyleString", MemberNoTo + "|" + JsonDataState.getString("login_name").toString().trim() + "|" + JsonDataState.getString("default_photo").toString().trim() + "|" + JsonDataState.getString("sex").toString().trim() + "|1");
                    intent.putExtras(bundle);
                    intent.setClass(this, Alert.class);
                    startActivity(intent);
                } else {//No money
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The shop URL's isWeixin parameter is 1 or 0, according to IsWeixinAvilible.
                    if (publicFunctions.IsWeixinAvilible()) {
                        bundle.putString("Parameter", "http://www2.matchsite.example/app/buy_zs.asp?member_no=" + userInfo.getMemberNo() + "&app_type=2&isWeixin=1");
                    } else {
                        bundle.putString("Parameter", "http://www2.matchsite.example/app/buy_zs.asp?member_no=" + userInfo.getMemberNo() + "&app_type=2&isWeixin=0");
                    }
                    bundle.putString("StyleID", "8");
                    bundle.putString("Title", getString(R.string.DiamondShop));
                    bundle.putString("StyleString", String.format(getString(R.string.NoDiamondSend), userInfo.getNeedDiamondsLetter()));
                    intent.putExtras(bundle);
                    intent.setClass(this, Alert.class);
                    startActivity(intent);
                }
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Opens Chatting with MemberNoTo as its only extra.
    private void MsgSend() {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("MemberNoTo", MemberNoTo);
            intent.putExtras(bundle);
            intent.setClass(this, Chatting.class);
            startActivity(intent);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Fills the basic info row. Each coded field is looked up in a resource array of "code|label"
    // strings and hidden when the code is empty or unmatched.
    private void InitInfoLayout() {
        try {
            SimpleDateFormat formatter;
            //获得当前年份
            int SDate;
            formatter = new SimpleDateFormat("yyyy", Locale.getDefault());
            // Age is the device's current year minus birth_year, so it can be one higher than the
            // exact age before the birthday. A non-numeric birth_year makes Integer.valueOf throw,
            // which ends the method in its catch and leaves the later fields as laid out.
            SDate = Integer.valueOf(formatter.format(new Date()));

            //出生年份，年龄
            if (!JsonDataState.getString("birth_year").toString().trim().equals("")) {
                TvBirthYear.setText(String.valueOf(SDate - Integer.valueOf(JsonDataState.getString("birth_year").toString().trim())) + getString(R.string.Sui));
                // The gender icon follows MemberSexTo: "1" gives the man icon, anything else the
                // woman icon.
                if (MemberSexTo.equals("1")) {
                    Drawable Man = ContextCompat.getDrawable(Archives.this, R.drawable.archives_sex_man);
                    Man.setBounds(0, 0, Man.getMinimumWidth(), Man.getMinimumHeight());
                    TvBirthYear.setCompoundDrawables(Man, null, null, null);
                } else {
                    Drawable Woman = ContextCompat.getDrawable(Archives.this, R.drawable.archives_sex_woman);
                    Woman.setBounds(0, 0, Woman.getMinimumWidth(), Woman.getMinimumHeight());
                    TvBirthYear.setCompoundDrawables(Woman, null, null, null);
                }
            } else {
                TvBirthYear.setVisibility(View.GONE);
            }

            //身高
            if (!JsonDataState.getString("height").toString().trim().equals("") && !JsonDataState.getString("height").toString().trim().equals("0")) {
                // A height of "" or "0" hides the view; otherwise the centimetre suffix is
                // appended.
                TvHeight.setText(JsonDataState.getString("height").toString().trim() + getString(R.string.Cm));
            } else {
                TvHeight.setVisibility(View.GONE);
            }
            //学历
            if (!JsonDataState.getString("education").toString().trim().equals("")) {
                for (int i = 0; i < getResources().getStringArray(R.array.ArrayEducation).length; i++) {
                    // Each element is split on an escaped "|" into code and label. Each miss hides
                    // the view, and a match shows it and stops, so with no match the view ends up
                    // hidden.
                    String GetEducationCode = getResources().getStringArray(R.array.ArrayEducation)[i].split("\\|")[0].toString();
                    String GetEducationValue = getResources().getStringArray(R.array.ArrayEducation)[i].split("\\|")[1].toString();
                    if (GetEducationCode.equals(JsonDataState.getString("education").toString().trim())) {
                        TvEducation.setVisibility(View.VISIBLE);
                        TvEducation.setText(GetEducationValue);
                        break;
                    } else {
                        TvEducation.setVisibility(View.GONE);
                    }
                }
            } else {
                TvEducation.setVisibility(View.GONE);
            }
            //收入
            if (!JsonDataState.getString("earning").toString().trim().equals("")) {
                String[] ArrayIncome = getResources().getStringArray(R.array.ArrayIncome);
                for (int i = 0; i < ArrayIncome.length; i++) {
                    // The income lookup reads the array once and trims both parts, but otherwise
                    // follows the same show-on-match, hide-on-miss rule.
                    if (ArrayIncome[i].split("\\|")[0].toString().trim().equals(JsonDataState.getString("earning").toString().trim())) {
                        TvIncome.setVisibility(View.VISIBLE);
                        TvIncome.setText(ArrayIncome[i].split("\\|")[1].toString().trim());
                        break;
                    } else {
                        TvIncome.setVisibility(View.GONE);
                    }
                }
            } else {
                TvIncome.setVisibility(View.GONE);
            }
            //感情状况
            if (!JsonDataState.getString("stat_now").toString().trim().equals("")) {
                for (int i = 0; i < getResources().getStringArray(R.array.ArrayMaritalStatus).length; i++) {
                    String GetMaritalCode = getResources().getStringArray(R.array.ArrayMaritalStatus)[i].split("\\|")[0].toString();
                    String GetMaritalValue = getResources().getStringArray(R.array.ArrayMaritalStatus)[i].split("\\|")[1].toString();
                    if (GetMaritalCode.equals(JsonDataState.getString("stat_now").toString().trim())) {
                        TvMarried.setVisibility(View.VISIBLE);
                        TvMarried.setText(GetMaritalValue);
                        break;
                    } else {
                        TvMarried.setVisibility(View.GONE);
                    }
                }
            } else {
                TvMarried.setVisibility(View.GONE);
            }
            //职业
            if (!JsonDataState.getString("vocation").toString().trim().equals("")) {
                for (int i = 0; i < getResources().getStringArray(R.array.ArrayJobDisplay).length; i++) {
                    String GetJobCode = getResources().getStringArray(R.array.ArrayJobDisplay)[i].split("\\|")[0].toString();
                    String GetJobValue = getResources().getStringArray(R.array.ArrayJobDisplay)[i].split("\\|")[1].toString();
                    if (GetJobCode.equals(JsonDataState.getString("vocation").toString().trim())) {
                        TvVocation.setVisibility(View.VISIBLE);
                        TvVocation.setText(GetJobValue);
                        break;
                    } else {
                        TvVocation.setVisibility(View.GONE);
                    }
                }
            } else {
                TvVocation.setVisibility(View.GONE);
            }
            //星座
            if (!JsonDataState.getString("birth_mon").toString().trim().equals("") && !JsonDataState.getString("birth_mon").toString().trim().equals("0") && !JsonDataState.getString("birth_mon").toString().trim().equals("1") && !JsonDataState.getString("birth_day").toString().trim().equals("") && !JsonDataState.getString("birth_day").toString().trim().equals("0") && !JsonDataState.getString("birth_day").toString().trim().equals("1")) {
                // The constellation is shown only when neither birth_mon nor birth_day is "", "0"
                // or "1".
                TvConstellation.setText(publicFunctions.GetConstellation(Integer.valueOf(JsonDataState.getString("birth_mon").toString().trim()), Integer.valueOf(JsonDataState.getString("birth_day").toString().trim())));
            } else {//默认显示隐藏
                TvConstellation.setVisibility(View.GONE);
            }
            //地区
            if (JsonDataState.getString("province_name").toString().trim().equals("") && JsonDataState.getString("city_name").toString().trim().equals("")) {
                // The area hides only when both province and city names are empty; otherwise they
                // are joined with no separator.
                TvArea.setVisibility(View.GONE);
            } else {
                TvArea.setText(JsonDataState.getString("province_name").toString().trim() + JsonDataState.getString("city_name").toString().trim());
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Shows the interest text. The second test also hides the section whenever the view ends up
    // with blank text.
    private void InitInterestLayout() {
        try {
            if (!JsonDataState.getString("like_interested").toString().trim().equals("")) {
                TvInterest.setText(JsonDataState.getString("like_interested").toString().trim());
            } else {
                InterestLayout.setVisibility(View.GONE);
            }

            if (TvInterest.getText().toString().trim().equals("")) {
                InterestLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Sets the section title for the owner or by sex, then shows the first feed summary from the
    // first "feed" entry.
    private void InitDynamicLayout() {
        try {
            if (userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
                TvInfo.setText("我的动态");
            } else {
                if (JsonDataState.getString("sex").toString().trim().equals("1")) {
                    TvInfo.setText(getString(R.string.MenDynamic));
                } else {
                    TvInfo.setText(getString(R.string.WomenDynamic));
                }
            }

            //动态区域
            JSONArray JsonFeedInfoDataState = (JSONArray) (JsonDataState.get("feed"));
            if (JsonFeedInfoDataState.length() > 0) {
                JSONObject jsonArray = (JSONObject) JsonFeedInfoDataState.opt(0);
                // total_feeds must parse as an integer above 0 for the section to show; otherwise
                // the section is hidden and made unclickable.
                if (Integer.valueOf(jsonArray.getString("total_feeds").toString().trim()) > 0) {//查询结果判断，是否有动态，不满足不展现动态
                    TvDynamicNum.setText(jsonArray.getString("total_feeds").toString().trim());
                    JSONArray JsonInfoListDataState = (JSONArray) jsonArray.get("feedlist");
                    if (JsonInfoListDataState.length() > 0) {
                        JSONObject JsonInfoDataState = (JSONObject) JsonInfoListDataState.opt(0);
                        //有图片时文字最多显示8个字宽
                        FeedID = JsonInfoDataState.getString("feed_id").toString().trim();
                        JSONArray jsonArray1 = (JSONArray) JsonInfoDataState.get("t_content");
                        JSONObject JsonObjectDataState = (JSONObject) jsonArray1.opt(0);
                        // With a picture the text is limited to 8 ems so both fit; without a
                        // picture it gets 12.
                        TvDynamicContent.setMaxEms(8);
                        TvDynamicContent.setText(JsonObjectDataState.getString("mood").toString().trim());
                        JSONArray JsonImgDataState = (JSONArray) JsonInfoDataState.get("piclist");
                        if (JsonImgDataState.length() > 0) {
                            IvDynamicImg.setVisibility(View.VISIBLE);
                            String HeadImgUrl = ((JSONObject) JsonImgDataState.opt(0)).getString("pic_path").toString().trim();
                            String FileName = ImageUtils.getFileName(HeadImgUrl);
                            final String HeadImgPath = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + FileName;
                            if (FileUtil.fileExists(HeadImgPath)) {
                                // The cached picture is decoded from a stream that is closed right
                                // after. decodeStream returns null for an undecodable file.
                                FileInputStream fileinputstream = new FileInputStream(HeadImgPath);
                                Bitmap bmpObj = BitmapFactory.decodeStream(fileinputstream);
                                fileinputstream.close();
                                IvDynamicImg.setImageBitmap(bmpObj);
                            } else {
                                HttpUtils httpUtils = new HttpUtils();
                                httpUtils.download(HeadImgUrl, HeadImgPath, true, true, new RequestCallBack<File>() {
                                    @Override
                                    public final void onSuccess(ResponseInfo<File> arg0) {
                                        try {
                                            FileInputStream fileinputstream = new FileInputStream(HeadImgPath);
                                            Bitmap bmpObj = BitmapFactory.decodeStream(fileinputstream);
                                            fileinputstream.close();
                                            IvDynamicImg.setImageBitmap(bmpObj);
                                        } catch (Exception ex) {
                                            // Any read error after the download clears the image.
                                            IvDynamicImg.setImageBitmap(null);
                                        }
                                    }

                                    @Override
                                    public final void onFailure(HttpException arg0, String arg1) {

                                    }
                                });
                            }
                        } else {//无图片
                            TvDynamicContent.setMaxEms(12);
                            IvDynamicImg.setVisibility(View.GONE);
                        }
                    }
                } else {
                    DynamicLayout.setClickable(false);
                    DynamicLayout.setVisibility(View.GONE);
                }
            } else {
                DynamicLayout.setClickable(false);
                DynamicLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Builds the partner-condition line from the first "zy" entry. Area "不限" shows only the
    // birth-year range. City "不限", or a city equal to the area, shows the area. Otherwise area and
    // city are shown together, both passed through UtoHunescape.
    private void InitConditionLayout() {
        try {
            JSONArray JsonFeedInfoDataState = (JSONArray) (JsonDataState.get("zy"));
            if (JsonFeedInfoDataState.length() > 0) {
                ConditionLayout.setVisibility(View.VISIBLE);
                JSONObject jsonArray = (JSONObject) JsonFeedInfoDataState.opt(0);
                final String GetAre = jsonArray.getString("marry_area").toString().trim();
                final String GetCity = jsonArray.getString("marry_city").toString().trim();
                final String GetBirthYearFrom = jsonArray.getString("marry_birth_year_from").toString().trim();
                final String GetBirthYearTo = jsonArray.getString("marry_birth_year_to").toString().trim();
                if (GetAre.equals("不限")) {//只显示年龄
                    TvCondition.setText(Html.fromHtml(String.format(getString(R.string.ConditionString2), GetBirthYearFrom, GetBirthYearTo)));
                } else if (GetCity.equals("不限") || GetAre.equals(GetCity)) {
                    TvCondition.setText(Html.fromHtml(String.format(getString(R.string.ConditionString), publicFunctions.UtoHunescape(GetAre), GetBirthYearFrom, GetBirthYearTo)));
                } else {
                    TvCondition.setText(Html.fromHtml(String.format(getString(R.string.ConditionString), publicFunctions.UtoHunescape(GetAre) + publicFunctions.UtoHunescape(GetCity), GetBirthYearFrom, GetBirthYearTo)));
                }
            } else {
                ConditionLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    //个人介绍
    private void InitRecommendLayout() {
        // On the own profile the introduction is editable through Introduction, and the text comes
        // from preferences. For others it is brief_introduction, or the Lazy string when that is
        // empty.
        try {
            if (userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
                IvRecommend.setVisibility(View.VISIBLE);
                BtnRecommend.setClickable(true);
                BtnRecommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(Archives.this, Introduction.class);
                        startActivity(intent);
                    }
                });

                TvRecommend.setText(userInfo.getBriefIntroduction());
            } else {
                IvRecommend.setVisibility(View.GONE);
                if (!JsonDataState.getString("brief_introduction").toString().trim().equals("")) {
                    if (JsonDataState.getString("brief_introduction").toString().trim().indexOf("\\u") >= 0) {
                        TvRecommend.setText(publicFunctions.UtoHunescape(JsonDataState.getString("brief_introduction").toString().trim()));
                    } else {
                        TvRecommend.setText(JsonDataState.getString("brief_introduction").toString().trim());
                    }
                } else {
                    TvRecommend.setText(getString(R.string.Lazy));
                }
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    //联系方式
    private void InitContactLayout() {
        // The contact rows appear only on another member's profile; the own profile hides the
        // whole block.
        try {
            if (!userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
                if (!JsonDataState.getString("oicq").toString().trim().equals("")) {//显示QQ
                    // A "*" in Qq means the number is still masked, so the check button starts the
                    // loading overlay and ReadQqThread. An unmasked Qq is shown directly and its
                    // check button is removed.
                    if (Qq.indexOf("*") >= 0) {
                        TvQq.setText(Html.fromHtml(String.format(getString(R.string.QQContent1), Qq, JsonDataState.getString("q_status").toString().trim().equals("1") ? "已验证" : "未验证")));
                        TvQqCheck.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                new ShowLoadingThread().start();
                                new ReadQqThread().start();
                            }
                        });
                    } else {
                        TvQq.setText(Html.fromHtml(String.format(getString(R.string.QQContent1), Qq, JsonDataState.getString("q_status").toString().trim().equals("1") ? "已验证" : "未验证")));
                        TvQqCheck.setOnClickListener(null);
                        TvQqCheck.setVisibility(View.GONE);
                    }
                } else {
                    RlQq.setVisibility(View.GONE);
                }
                // The Wx row shows only when wx_see_type is "1" and the profile is certified; its
                // button reveals the value through ReadWxThread.
                if (JsonDataState.getString("wx_see_type").toString().trim().equals("1") && JsonDataState.getString("is_real_certification").toString().trim().equals("1")) {//正式会员
                    TvWx.setText(Html.fromHtml(getString(R.string.WxContent1)));
                    TvWxCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            new ShowLoadingThread().start();
                            new ReadWxThread().start();
                        }
                    });
                } else {
                    IvContactLine.setVisibility(View.GONE);
                    RlWx.setVisibility(View.GONE);
                }

                // The whole contact block hides once both rows are gone.
                if (RlWx.getVisibility() == View.GONE && RlQq.getVisibility() == View.GONE) {
                    LlContactType.setVisibility(View.GONE);
                }
            } else {
                LlContactType.setVisibility(View.GONE);
            }

            // The divider shows only when both rows can be present: oicq is non-empty, wx_see_type
            // is "1" and certification is "1".
            if (JsonDataState.getString("oicq").toString().trim().equals("") || !JsonDataState.getString("wx_see_type").toString().trim().equals("1") || !JsonDataState.getString("is_real_certification").toString().trim().equals("1")) {
                IvContactLine.setVisibility(View.GONE);
            } else {
                IvContactLine.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Sets the title for the owner or by sex. The gift count comes from the first "gift" entry,
    // and the list is built only when that count parses above 0.
    private void InitGiftLayout() {
        try {
            if (userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
                TvGift.setText("我的礼物");
            } else {
                if (JsonDataState.getString("sex").toString().trim().equals("1")) {
                    TvGift.setText(getString(R.string.MenGift));
                } else {
                    TvGift.setText(getString(R.string.WomenGift));
                }
            }

            JSONArray JsonDynamicDataState = (JSONArray) JsonDataState.get("gift");
            if (JsonDynamicDataState.length() > 0) {
                JSONObject jsonArray = (JSONObject) JsonDynamicDataState.opt(0);
                TvGiftNum.setText(jsonArray.getString("giftcount").toString().trim());
                if (Integer.valueOf(jsonArray.getString("giftcount").toString().trim()) > 0) {
                    JSONArray JsonGiftListDataState = (JSONArray) jsonArray.get("gift_list");
                    for (int i = 0; i < JsonGiftListDataState.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        final JSONObject jsonObject = (JSONObject) JsonGiftListDataState.opt(i);
                        // Each gift keeps its big photo URL and s_num, the keys
                        // ArchivesGiftAdapter is given.
                        map.put("ImagePath", jsonObject.getString("GRMG_Gift_big_photo").toString().trim());
                        map.put("ImageTitle", jsonObject.getString("s_num").toString().trim());
                        GiftList.add(map);
                    }
                    BindingGiftView();
                }
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    //底部菜单
    private void InitBottomLayout() {
        // Builds the bottom bar on another member's profile. Certification decides which pair of
        // hi and leave buttons is visible and wired; the favorite button and the certified-only Qq
        // and Wx chat buttons follow.
        try {
            if (!userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {//自己不能给自己发消息
                ImageButton IbTempHiImg = new ImageButton(this);
                ImageButton IbTempLeaveImg = new ImageButton(this);
                LeaveLayout.setVisibility(View.VISIBLE);
                if (JsonDataState.getString("is_real_certification").toString().trim().equals("1")) {
                    LlNotTrue.setVisibility(View.GONE);
                    LlTrue.setVisibility(View.VISIBLE);
                    // The profile's archives_title is appended to the text already in TvHighLight.
                    TvHighLight.setText(TvHighLight.getText() + JsonDataState.getString("archives_title").toString().trim());
                    IbTempHiImg = IbTrueHi;
                    IbTempLeaveImg = IbTrueLeave;
                } else {
                    LlNotTrue.setVisibility(View.VISIBLE);
                    LlTrue.setVisibility(View.GONE);
                    IbTempHiImg = IbHi;
                    IbTempLeaveImg = IbLeave;
                }
                //判断是否打过招呼
                if (JsonDataState.getString("is_praise").toString().trim().equals("0")) {//没发送过，打招呼请留言
                    // is_praise "0" means no hi has been sent yet, so the hi button is wired. Any
                    // other value shows the sent image instead.
                    IbTempHiImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            try {
                                // hasFirstContact 0 means there is no first-contact row yet: the
                                // row is created only if OperationFirstContact allows it, and then
                                // the hi request starts. 1 means a row exists: it is marked
                                // contacted and its time refreshed before the request. Any other
                                // value does nothing.
                                int IsContact = messageDatabase.hasFirstContact(userInfo.getMemberNo(), MemberNoTo);
                                if (IsContact == 0) {//未发送过招呼,切勿频繁操作，需要核心判断操作
                                    if (publicFunctions.OperationFirstContact()) {
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        map.put("MemberNo", userInfo.getMemberNo());
                                        map.put("MemberNoTo", MemberNoTo);
                                        map.put("NickName", JsonDataState.getString("login_name").toString().trim());
                                        map.put("HeadImg", JsonDataState.getString("default_photo_full").toString().trim());
                                        // The row records the profile's name and photo, the text
                                        // currently in LeaveWord, zero unread messages, and the
                                        // current time as yyyy-MM-dd HH:mm:ss.
                                        map.put("Expand", String.valueOf(66));
                                        map.put("IsContact", "1");
                                        map.put("Content", LeaveWord.getText().toString().trim());
                                        map.put("UnReadCount", "0");
                                        map.put("Active", "0");
                                        map.put("RecordTime", publicFunctions.GetTime("yyyy-MM-dd HH:mm:ss"));
                                        messageDatabase.saveFirstContact(map);
                                        new ShowLoadingThread().start();
                                        new SayHiThread().start();
                                    }
                                } else if (IsContact == 1) {
                                    //更新联系人状态、记录时间，数据库更新
                                    messageDatabase.updateFirstContactIsContact(userInfo.getMemberNo(), MemberNoTo, "1");
                                    messageDatabase.updateFirstContactRecordTime(userInfo.getMemberNo(), MemberNoTo, publicFunctions.GetTime("yyyy-MM-dd HH:mm:ss"));
                                    new ShowLoadingThread().start();
                                    new SayHiThread().start();
                                }
                            } catch (Exception ex) {
                                errorReporter.report(ex.toString().trim(), Archives.this);
                            }
                        }
                    });
                } else {//已发送过招呼
                    if (JsonDataState.getString("is_real_certification").toString().trim().equals("1")) {
                        IbTempHiImg.setImageResource(R.drawable.have_say_hi);
                    } else {
                        IbTempHiImg.setBackgroundResource(R.drawable.archives_hi_on);
                    }
                }
                //留言
                IbTempLeaveImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Leave-word uses the same first-contact gate but makes no database
                        // writes; it hands the profile fields to RunDiamondLetter.
                        int IsContact = messageDatabase.hasFirstContact(userInfo.getMemberNo(), MemberNoTo);
                        if (IsContact == 0) {//未发送过招呼,切勿频繁操作
                            if (publicFunctions.OperationFirstContact()) {
                                try {
                                    RunDiamondLetter(MemberNoTo, JsonDataState.getString("is_diamond_mess").toString().trim(), JsonDataState.getString("sex").toString().trim(), JsonDataState.getString("is_ordinary").toString().trim(), JsonDataState.getString("login_name").toString().trim(), JsonDataState.getString("default_photo").toString().trim());
                                } catch (Exception ex) {
                                    errorReporter.report(ex.toString().trim(), Archives.this);
                                }
                            }
                        } else if (IsContact == 1) {
                            try {
                                RunDiamondLetter(MemberNoTo, JsonDataState.getString("is_diamond_mess").toString().trim(), JsonDataState.getString("sex").toString().trim(), JsonDataState.getString("is_ordinary").toString().trim(), JsonDataState.getString("login_name").toString().trim(), JsonDataState.getString("default_photo").toString().trim());
                            } catch (Exception ex) {
                                errorReporter.report(ex.toString().trim(), Archives.this);
                            }
                        }
                    }
                });
                //收藏
                if (JsonDataState.getString("sc_status").toString().trim().equals("0")) {//未收藏
                    // sc_status "0" starts in the unfavorited state. The listener is the same in
                    // both branches, and OperationIsLove reads GetIsLoveType to choose between
                    // favorite and unfavorite.
                    GetIsLoveType = "1";
                    IbFavorite.setBackgroundResource(R.drawable.archives_love_off);
                    IbFavorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            try {
                                int IsContact = messageDatabase.hasFirstContact(userInfo.getMemberNo(), MemberNoTo);
                                if (IsContact == 0) {//未发送过招呼,切勿频繁操作,需要核心判断操作
                                    if (publicFunctions.OperationFirstContact()) {
                                        //联系人数据库保存
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        map.put("MemberNo", userInfo.getMemberNo());
                                        map.put("MemberNoTo", MemberNoTo);
                                        map.put("NickName", JsonDataState.getString("login_name").toString().trim());
                                        map.put("HeadImg", JsonDataState.getString("default_photo_full").toString().trim());
                                        map.put("Expand", String.valueOf(66));
                                        map.put("IsContact", "1");
                                        map.put("Content", LeaveWord.getText().toString().trim());
                                        map.put("UnReadCount", "0");
                                        map.put("Active", "0");
                                        map.put("RecordTime", publicFunctions.GetTime("yyyy-MM-dd HH:mm:ss"));
                                        messageDatabase.saveFirstContact(map);
                                        new ShowLoadingThread().start();
                                        new OperationIsLoveThread().start();
                                    }
                                } else if (IsContact == 1) {
                                    //更新联系人状态、记录时间，数据库更新
                                    messageDatabase.updateFirstContactIsContact(userInfo.getMemberNo(), MemberNoTo, "1");
                                    messageDatabase.updateFirstContactRecordTime(userInfo.getMemberNo(), MemberNoTo, publicFunctions.GetTime("yyyy-MM-dd HH:mm:ss"));
                                    new ShowLoadingThread().start();
                                    new OperationIsLoveThread().start();
                                }
                            } catch (Exception ex) {
                                errorReporter.report(ex.toString().trim(), Archives.this);
                            }
                        }
                    });
                } else {//已收藏
                    GetIsLoveType = "2";
                    IbFavorite.setBackgroundResource(R.drawable.archives_love_on);
                    IbFavorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            try {
                                int IsContact = messageDatabase.hasFirstContact(userInfo.getMemberNo(), MemberNoTo);
                                if (IsContact == 0) {//未发送过招呼,切勿频繁操作,需要核心判断操作
                                    if (publicFunctions.OperationFirstContact()) {
                                        //联系人数据库保存
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        map.put("MemberNo", userInfo.getMemberNo());
                                        map.put("MemberNoTo", MemberNoTo);
                                        map.put("NickName", JsonDataState.getString("login_name").toString().trim());
                                        map.put("HeadImg", JsonDataState.getString("default_photo_full").toString().trim());
                                        map.put("Expand", String.valueOf(66));
                                        map.put("IsContact", "1");
                                        map.put("Content", LeaveWord.getText().toString().trim());
                                        map.put("UnReadCount", "0");
                                        map.put("Active", "0");
                                        map.put("RecordTime", publicFunctions.GetTime("yyyy-MM-dd HH:mm:ss"));
                                        messageDatabase.saveFirstContact(map);
                                        new ShowLoadingThread().start();
                                        new OperationIsLoveThread().start();
                                    }
                                } else if (IsContact == 1) {
                                    //更新联系人状态、记录时间，数据库更新
                                    messageDatabase.updateFirstContactIsContact(userInfo.getMemberNo(), MemberNoTo, "1");
                                    messageDatabase.updateFirstContactRecordTime(userInfo.getMemberNo(), MemberNoTo, publicFunctions.GetTime("yyyy-MM-dd HH:mm:ss"));
                                    new ShowLoadingThread().start();
                                    new OperationIsLoveThread().start();
                                }
                            } catch (Exception ex) {
                                errorReporter.report(ex.toString().trim(), Archives.this);
                            }
                        }
                    });
                }
                //QQ Chat
                if (JsonDataState.getString("is_real_certification").toString().trim().equals("1") && JsonDataState.getString("wx_see_type").toString().trim().equals("0") && JsonDataState.getString("q_status").toString().trim().equals("1")) {//显示QQ聊天
                    // The Qq chat button appears for certified profiles with wx_see_type "0" and
                    // q_status "1". It uses the same ReadQqThread as the contact row.
                    IbTrueQqChat.setVisibility(View.VISIBLE);
                    IbTrueQqChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            new ShowLoadingThread().start();
                            new ReadQqThread().start();
                        }
                    });
                }
                //Wx Chat
                if (JsonDataState.getString("is_real_certification").toString().trim().equals("1") && JsonDataState.getString("wx_see_type").toString().trim().equals("1")) {//显示微信聊天
                    // The Wx chat button appears for certified profiles with wx_see_type "1" and
                    // reveals the value through ReadWxThread.
                    IbTrueWxChat.setVisibility(View.VISIBLE);
                    IbTrueWxChat.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new ShowLoadingThread().start();
                            new ReadWxThread().start();
                        }
                    });
                }
            } else {
                LeaveLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Binds GiftList to HlvGift, looking the view up on each call.
    private void BindingGiftView() {
        try {
            HlvGift = (HorizontalListView) findViewById(R.id.HlvGift);
            GiftAdapter = new ArchivesGiftAdapter(this, GiftList, HlvGift);
            HlvGift.setAdapter(GiftAdapter);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Binds FeedList to HlvFeed. An empty list gets one placeholder item, "0" for another member
    // or "1" for the own profile, so the adapter never sees an empty list. After the first extra
    // page (IsFirst 2) the existing adapter is refreshed and the row scrolls to feedListCount,
    // which must then be a number. Otherwise a new adapter is created.
    private void BindingFeedView(String feedListCount) {
        try {
            HlvFeed = (FeedHorizontalListView) findViewById(R.id.HlvFeed);
            if (FeedList.size() == 0) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                if (!JsonDataState.getString("member_no").toString().trim().equals(userInfo.getMemberNo())) {
                    map.put("ImagePath", "0");//别人查看，动态相册为空。
                } else {
                    map.put("ImagePath", "1");//查看自己，动态相册为空。
                }
                FeedList.add(map);
            }

            if (IsFirst == 2) {
                FeedAdapter.notifyDataSetChanged();
                // Selects the first newly added item, e.g. position 12 when 12 items existed
                // before the page.
                HlvFeed.setSelection(Integer.valueOf(feedListCount));
            } else {
                FeedAdapter = new ArchivesFeedAdapter(this, FeedList, MemberNoTo);
                HlvFeed.setAdapter(FeedAdapter);
            }

            //自己未上传头像且查看他人时，显示未上传提示
            if ((!userInfo.getFullHeadImg().equals("")) || userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
                // Pictures open in ImageListView only when the local member has a full head image
                // or this is the own profile, and only when the first item is a real URL
                // containing "http".
                if (FeedList.get(0).get("ImagePath").toString().trim().indexOf("http") >= 0) {
                    HlvFeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                            List<String> ImageList = new ArrayList<String>();
                            for (int i = 0; i < FeedList.size(); i++) {
                                // Builds full-size URLs: the "|pic_id" part is dropped and
                                // "_small_100" is removed from the path.
                                ImageList.add(FeedList.get(i).get("ImagePath").toString().trim().split("\\|")[0].replace("_small_100", ""));
                            }
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("ImageList", (ArrayList<String>) ImageList);
                            intent.putExtra("Position", position);
                            intent.setClass(Archives.this, ImageListView.class);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                // For a local member without a head image viewing someone else, Nomore shows
                // whenever the first item is not the "0" placeholder, that is, when the viewed
                // member has pictures.
                if (!FeedList.get(0).get("ImagePath").toString().trim().equals("0")) {
                    Nomore.setVisibility(View.VISIBLE);
                } else {
                    Nomore.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Sends a favorite or unfavorite request, chosen by GetIsLoveType. Only the favorite call also
    // sends both names through HtoUunescape and the local vip level. State "0" gives code 3; any
    // other state gives code 7, which flips the stored state.
    private void OperationIsLove() {
        try {
            String UrlString;
            Message msg = new Message();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("member_no_from", userInfo.getMemberNo()));
            params.add(new BasicNameValuePair("sex_from", userInfo.getSex()));
            params.add(new BasicNameValuePair("member_no_to", MemberNoTo));
            params.add(new BasicNameValuePair("sex_to", JsonDataState.getString("sex").toString().trim()));

            if (GetIsLoveType.equals("1")) {
                UrlString = urlParams.getFavorite();
                params.add(new BasicNameValuePair("name_from", publicFunctions.HtoUunescape(userInfo.getNickName())));
                params.add(new BasicNameValuePair("name_to", publicFunctions.HtoUunescape(JsonDataState.getString("login_name").toString().trim())));
                params.add(new BasicNameValuePair("vip_level", userInfo.getVipLevel()));
            } else {
                UrlString = urlParams.getUnFavorite();
            }
            params.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo.getMemberNo())));
            String result = httpPoster.httpPost(params, UrlString, "UTF-8");
            if (result.equals("0")) {
                msg.what = 1;//元数据为空
            } else if (result.equals("500")) {
                msg.what = 2;//系统异常
            } else {
                JSONObject Josnobje = new JSONObject(result);
                JSONObject jsonState = (JSONObject) ((JSONObject) Josnobje.get("state"));
                String GetStateCodeString = jsonState.getString("code").toString().trim();
                String GetStateMsgString = jsonState.getString("msg").toString().trim();
                if (GetStateCodeString.equals("0")) {
                    ErrorMsg = GetStateMsgString;
                    msg.what = 3;
                } else {
                    msg.what = 7;
                }
            }
            messageHandler.sendMessage(msg);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Dispatches clicks by view id. The actions that read the profile data need code 4 to have run
    // first.
    public void ClickEvent(View v) {
        try {
            if (v.getId() == R.id.TvBack) {
                finish();
            } else if (v.getId() == R.id.ArchivesMore) {
                // Alert reads the member number from its static ListMemberNo. The Position extra
                // travels as StyleString with StyleID "6".
                Alert.ListMemberNo = MemberNoTo;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("StyleID", "6");
                bundle.putString("StyleString", Position);
                intent.putExtras(bundle);
                intent.setClass(this, Alert.class);
                startActivity(intent);
            } else if (v.getId() == R.id.BtnBasic || v.getId() == R.id.TvCondition || v.getId() == R.id.BtnInterest || v.getId() == R.id.BtnCondition) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("MemberNoTo", JsonDataState.getString("member_no").toString().trim());
                intent.putExtras(bundle);
                intent.setClass(this, BasicInfo.class);
                startActivity(intent);
            } else if (v.getId() == R.id.DynamicLayout) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("MemberNoTo", JsonDataState.getString("member_no").toString().trim());
                bundle.putString("NickName", JsonDataState.getString("login_name").toString().trim());
                bundle.putString("HeadImg", JsonDataState.getString("default_photo_full").toString().trim());
                intent.putExtras(bundle);
                intent.setClass(this, Dynamic.class);
                startActivity(intent);
            } else if (v.getId() == R.id.HeadImg || v.getId() == R.id.IvEdit) {
                if (!userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {//预览别人的头像，提示高清显示
                    if (!JsonDataState.getString("default_photo_full").toString().trim().equals("")) {//预览别人的头像
                        List<String> ImageList = new ArrayList<String>();
                        // Another member's avatar opens full size by swapping "smallphoto" for
                        // "bigphoto" in the URL. With no photo nothing opens.
                        ImageList.add(JsonDataState.getString("default_photo_full").toString().trim().replace("smallphoto", "bigphoto"));
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("ImageList", (ArrayList<String>) ImageList);
                        intent.putExtra("Position", 0);
                        intent.setClass(this, ImageListView.class);
                        startActivity(intent);
                    }
                } else {//自己的资料，进入我的相册
                    Intent intent = new Intent();
                    intent.setClass(this, HeadImageList.class);
                    // Request code 100 is the one onActivityResult handles.
                    startActivityForResult(intent, 100);
                }
            } else if (v.getId() == R.id.IbUpload) {
                Intent intent = new Intent();
                intent.setClass(this, HeadImageList.class);
                startActivityForResult(intent, 100);
            } else if (v.getId() == R.id.Emoji) {

                // The keyboard is hidden before the emoji panel is toggled.
                publicFunctions.HiddenKeyboard(Emoji);
                if (ChatLayout.getVisibility() == View.VISIBLE) {
                    ChatLayout.setVisibility(View.GONE);
                } else {
                    ChatLayout.setVisibility(View.VISIBLE);
                }

            } else if (v.getId() == R.id.IbGift) {//不是自己才显示送礼物效果
                // The gift screen opens only on another member's profile.
                if (!userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("MemberNoTo", MemberNoTo);
                    intent.putExtras(bundle);
                    intent.setClass(this, Gift.class);
                    startActivity(intent);
                }
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    //首次发送钻石信
    private void RunDiamondLetter(String MemberNo, String DiamondLetter, String Sex, String IsOrdinary, String LoginName, String HeadImg) {
        // The leave-word action, parallel to RunDiamonLetter; it first sets
        // Column.StatisticsLeaveWord to 1. A local sex of "2" takes the certification path. When a
        // local "1" writes to a profile of sex "2" with DiamondLetter "1", enough diamonds open
        // the confirm Alert and too few open the buy page with StyleID "13". Every other case
        // opens chat.
        try {
            Column.StatisticsLeaveWord = 1;
            if (userInfo.getSex().equals("2")) {
                if (userInfo.getIsReal().equals("1")) {
                    memberCertification(2);
                } else if (userInfo.getIsReal().equals("3")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "2");
                    bundle.putString("StyleString", getString(R.string.ddsh));
                    intent.putExtras(bundle);
                    intent.setClass(this, Alert.class);
                    startActivity(intent);
                } else {
                    MsgSend();
                }
            } else {
                if (DiamondLetter.toString().trim().equals("1") && userInfo.getSex().equals("1") && Sex.equals("2")) {//发送钻石信
                    //判断用户钻石点数
                    if (Integer.valueOf(userInfo.getDiamond()) - Integer.valueOf(userInfo.getNeedDiamondsLetter()) >= 0) {
                        // Integer.valueOf throws on a non-numeric stored value, and the catch
                        // reports it. For example, Diamond "5" and need "20" gives −15, so the buy
                        // page opens.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("StyleID", "11");
                        // IsOrdinary "1" selects zuanshixin1.html; any other value selects
                        // zuanshixin.html.
                        if (IsOrdinary.equals("1")) {
                            bundle.putString("Parameter", "file:///android_asset/zuanshixin1.html");
                        } else {
                            bundle.putString("Parameter", "file:///android_asset/zuanshixin.html");
                        }
                        bundle.putString("StyleString", MemberNo + "|" + LoginName + "|" + HeadImg + "|" + Sex + "|0");
                        intent.putExtras(bundle);
                        intent.setClass(this, Alert.class);
                        startActivity(intent);
                    } else {//No money
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("StyleID", "13");
                        bundle.putString("Parameter", "file:///android_asset/goumaizuanshi.html");
                        bundle.putString("StyleString", MemberNo + "|" + LoginName + "|0");
                        intent.putExtras(bundle);
                        intent.setClass(this, Alert.class);
                        startActivity(intent);
                    }
                } else {
                    MsgSend();
                }
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    //增加新的页面gridview
    private void AddView(final int pageIndex) {
        // Inflates one emoji grid for a page and wires its clicks to LeaveWord. The last position
        // is the delete key; the others insert the tapped emoji at the cursor as "[name]" with an
        // ImageSpan.
        final View view = LayoutInflater.from(this).inflate(R.layout.emotion_gridview, null, false);
        GridView gridView = (GridView) view.findViewById(R.id.emoji_grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemview,
                                    int position, long arg3) {
                try {
                    ImageView imageview = (ImageView) itemview.findViewById(R.id.emotion);
                    // Positions before the last are emoji; the last position, from the
                    // "delete_emotion_btn" entry, deletes.
                    if (position < mTotalEmotionList.get(pageIndex).size() - 1) {
                        if (imageview != null) {
                            Drawable drawable = imageview.getDrawable();
                            if (drawable instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) drawable)
                                        .getBitmap();
                                String emotionName = mTotalEmotionList.get(pageIndex).get(position);
                                drawable = new BitmapDrawable(getResources(), bitmap);
                                int size = getResources().getDimensionPixelSize(R.dimen.pl_emoji);
                                // The size comes from the pl_emoji dimension; a non-positive value
                                // becomes 0.
                                drawable.setBounds(0, 0, size > 0 ? size : 0,
                                        size > 0 ? size : 0);
                                ImageSpan span = new ImageSpan(drawable);
                                // The bracketed name stays in the text, and the span displays the
                                // picture in place of those characters.
                                SpannableString spannableString = new SpannableString("[" + emotionName + "]");
                                spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                LeaveWord.getEditableText().insert(LeaveWord.getSelectionStart(), spannableString);
                            }
                        }
                    } else {//删除
                        // Delete removes a whole emoji token when the character before the cursor
                        // is "]". For example, in "hi[emoji_5]" with the cursor at 11, "[" is
                        // found at 2 and the range 2 to 11 is deleted, leaving "hi". Otherwise one
                        // character goes. At position 0 nothing happens.
                        int selection = LeaveWord.getSelectionStart();
                        String text = LeaveWord.getText().toString();
                        if (selection > 0) {
                            String text2 = text.substring(selection - 1, selection);
                            if ("]".equals(text2)) {
                                int start = text.lastIndexOf("[", selection - 1);
                                int end = selection;
                                LeaveWord.getText().delete(start, end);
                            } else {
                                LeaveWord.getText().delete(selection - 1, selection);
                            }
                        }
                    }
                } catch (Exception ex) {
                    errorReporter.report(ex.toString(), Archives.this);
                }
            }
        });

        // The adapter receives the page's names, including the delete entry.
        gridView.setAdapter(new EmojiAdapter(this, mTotalEmotionList.get(pageIndex), mWidth));
        // 数据加载完之后添加到相应的页面中
        mViewList.add(view);
    }

    // Rebuilds the dot row. Each page gets one 5 dp dot inside a wrapper with 5 dp side margins;
    // the mPageIndxe dot uses circle_d and the rest use circle_n.
    private void ShowCircle(int pagercount) {
        try {
            EmojiLayout.removeAllViews();
            for (int i = 0; i < pagercount; i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(PublicFun.Dp2Px(this, 5), PublicFun.Dp2Px(this, 5));
                imageView.setLayoutParams(mParams);
                LinearLayout layout = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(PublicFun.Dp2Px(this, 5), 0, PublicFun.Dp2Px(this, 5), 0);
                layout.setLayoutParams(layoutParams);
                layout.addView(imageView);
                if (mPageIndxe == i) {
                    imageView.setImageResource(R.drawable.circle_d);
                } else {
                    imageView.setImageResource(R.drawable.circle_n);
                }
                EmojiLayout.addView(layout);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString(), Archives.this);
        }

    }

    // Lists emoji_0 to emoji_373 once each (374 names) in a fixed display order, then cuts them
    // into pages of 20. 374 / 20 leaves 14, so there are 19 pages: 18 with 20 emoji and a last one
    // with 14, each followed by the delete entry.
    private List<List<String>> getEmojiList() {
        int i2;
        List<String> emotionlisto = new ArrayList<String>();
        List<List<String>> list = new ArrayList<List<String>>();
        for (int i = 85; i <= 88; i++) {
            emotionlisto.add("emoji_" + i);
        }
        for (int i = 340; i <= 363; i++) {
            emotionlisto.add("emoji_" + i);
        }
        for (int i = 94; i <= 101; i++) {
            emotionlisto.add("emoji_" + i);
        }
        for (int i = 115; i <= 117; i++) {
            emotionlisto.add("emoji_" + i);
        }
        for (int i = 364; i <= 373; i++) {
            emotionlisto.add("emoji_" + i);
        }
        for (int i = 12; i <= 17; i++) {
            emotionlisto.add("emoji_" + i);
        }

        for (int i = 0; i <= 11; i++) {
            emotionlisto.add("emoji_" + i);
        }
        for (int i = 18; i <= 84; i++) {
            emotionlisto.add("emoji_" + i);
        }
        for (int i = 89; i <= 93; i++) {
            emotionlisto.add("emoji_" + i);
        }
        for (int i = 102; i <= 114; i++) {
            emotionlisto.add("emoji_" + i);
        }
        for (int i = 118; i <= 339; i++) {
            emotionlisto.add("emoji_" + i);
        }


        // The page count j below is a ceiling division: 374 % 20 is 14, not 0, so j = 18 + 1 = 19.
        int i = 0;
        //每页20个表情
        int j = (emotionlisto.size() % 20 == 0) ? (emotionlisto.size() / 20) : (emotionlisto.size() / 20) + 1;
        List<String> gifView;
        while (i < j) {
            i2 = i * 20;
            gifView = new ArrayList<String>();
            gifView.clear();
            // Full pages take exactly 20 names; the last page takes whatever remains.
            if (i < j - 1) {
                gifView.addAll(emotionlisto.subList(i2, i2 + 20));
            } else if (i == j - 1) {
                gifView.addAll(emotionlisto.subList(i2, emotionlisto.size()));
            } else {
                gifView.addAll(emotionlisto.subList(i2, 0));
            }
            // Every page, including the last, ends with the delete entry, which AddView treats as
            // the last position.
            gifView.add("delete_emotion_btn");//删除按钮
            list.add(gifView);
            i++;
        }
        return list;
    }

    // After HeadImageList returns OK for request 100, the own avatar file is reloaded. The header
    // is updated on the own profile and MySelf's avatar when it exists, then
    // UpLoadHeadImageService is started and the bitmap is recycled. A missing or undecodable file
    // (null bitmap) skips all of it.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            //选择头像返回
            if (requestCode == 100) {
                try {
                    HeadImgSrc = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + userInfo.getMemberNo() + "_0001.jpg";
                    Bitmap bmpObj = ImageUtils.loadBitmapFromFile(HeadImgSrc);
                    if (bmpObj != null) {
                        // A mission value of "1" is kept as it is; any other value becomes "2".
                        if (!userInfo.getMissionUpload().equals("1")) {//未上传
                            userInfo.setMissionUpload("2");//修改为待上传
                        }
                        if (userInfo.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
                            HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(bmpObj));
                        }
                        if (MySelf.HeadImg != null) {
                            MySelf.HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(bmpObj));
                            MySelf.HeadImgSrc = HeadImgSrc;
                        }
                        // The service starts whenever the file decoded, even while another
                        // member's profile is shown.
                        Intent service = new Intent(this, UpLoadHeadImageService.class);
                        this.startService(service);
                        if (bmpObj != null && !bmpObj.isRecycled()) {
                            bmpObj.recycle();
                            System.gc();
                        }
                    }
                } catch (Exception ex) {
                    errorReporter.report(ex.toString().trim(), this);
                }
            }
        }
    }

    // Showing makes the overlay opaque and visible with TipMsg, and starts the spinner animation.
    // Hiding posts a runnable that hides the overlay 500 ms later, so even a quick result leaves
    // it up for half a second.
    private void LoadingTip(Boolean IsShow, String TipMsg) {
        try {
            if (IsShow) {
                RlLoading.getBackground().setAlpha(255);//设置透明度
                RlLoading.setVisibility(View.VISIBLE);
                TvText.setText(TipMsg);
                LoadingAnimator.start(IvLoading);
            } else {
                Runnable LoadingTipsTimer = new Runnable() {
                    @Override
                    public final void run() {
                        RlLoading.setVisibility(View.GONE);
                        IvLoading.setVisibility(View.INVISIBLE);
                    }
                };
                // Posted through messageHandler, so the hide runs on the UI thread.
                messageHandler.postDelayed(LoadingTipsTimer, 500);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
    }

    // Opens the certification Alert with StyleID "16". Position 1 selects zhenhuiyuan.html and any
    // other value selects the -nv page; the callers here pass 2.
    private void memberCertification(int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("StyleID", "16");
        if (position == 1) {
            bundle.putString("Parameter", "file:///android_asset/zhenhuiyuan.html");
        } else {
            bundle.putString("Parameter", "file:///android_asset/zhenhuiyuan-nv.html");
        }

        bundle.putString("StyleString", "123");
        intent.putExtras(bundle);
        intent.setClass(this, Alert.class);
        startActivity(intent);
    }

    // Back finishes the page and consumes the key; other keys go to the default handling.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), this);
        }
        return super.onKeyDown(keyCode, event);
    }

    // Exists only to post code 0 from a background thread; the handler shows the overlay on the UI
    // thread.
    final class ShowLoadingThread extends Thread {
        @Override
        public final void run() {
            try {
                Message msg = new Message();
                msg.what = 0;
                messageHandler.sendMessage(msg);
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Archives.this);
            }
        }
    }

    /**
     * 检测用户在线状态
     */
    final class OnlineStatusThread extends Thread {
        @Override
        public final void run() {
            try {
                // IsOnline returns once the sync has started; the result comes later as code 15.
                // super.run() does nothing, since the thread was created without a Runnable.
                IsOnline();
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Archives.this);
            }
            super.run();
        }
    }

    // Runs ReadData off the UI thread, because httpPost returns only after the response arrives.
    final class ReadDataThread extends Thread {
        @Override
        public final void run() {
            try {
                ReadData();
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Archives.this);
            }
            super.run();
        }
    }

    // Loads the next page of album pictures. The cursor is the pic_id of the last FeedList item.
    // The placeholder items "0" and "1" contain no "|", so the split gives one element and no
    // request is made.
    final class FeedImgListThread extends Thread {
        @Override
        public final void run() {
            try {
                Message msg = new Message();
                String[] HeadImgName = FeedList.get(FeedList.size() - 1).get("ImagePath").toString().split("\\|");
                if (HeadImgName.length > 1) {
                    String UrlString = urlParams.JNIGetFeedImgList();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("member_no", MemberNoTo));
                    // max_hot_time is that pic_id and min_hot_time is fixed at "0". str is signed
                    // with the viewed member's number, not the local one.
                    params.add(new BasicNameValuePair("max_hot_time", HeadImgName[1]));
                    params.add(new BasicNameValuePair("min_hot_time", "0"));
                    params.add(new BasicNameValuePair("str", RequestSigner.sign(MemberNoTo)));
                    String result = httpPoster.httpPost(params, UrlString, "UTF-8");
                    if (result.equals("0")) {
                        msg.what = 1;//元数据为空
                    } else if (result.equals("500")) {
                        msg.what = 2;//系统异常
                    } else {
                        JSONObject Josnobje = new JSONObject(result);
                        JSONObject jsonState = (JSONObject) ((JSONObject) Josnobje.get("state"));
                        String GetStateCodeString = jsonState.getString("code").toString().trim();
                        String GetStateMsgString = jsonState.getString("msg").toString().trim();
                        // State "0" means there are no feed pictures to return: code 1 hides the
                        // overlay and paging goes back to idle.
                        if (GetStateCodeString.equals("0")) {
                            msg.what = 1;//当前用户是否有动态列表，如果动态列表为空直接返回
                            IsReadFeedImgList = 2;
                        } else {
                            // Stored for handler code 16, which appends each element to FeedList.
                            JsonFeedImgListDataState = (JSONArray) Josnobje.get("data");
                            // A short page ends paging. For example, topnum_max 20 with 8 pictures
                            // returned sets IsRead false, so later broadcasts are ignored.
                            if (JsonFeedImgListDataState.length() < Integer.valueOf(jsonState.getString("topnum_max"))) {
                                IsRead = false;
                            }
                            msg.what = 16;
                        }
                    }
                    messageHandler.sendMessage(msg);
                    // Cleared after the message is queued, which allows the next broadcast to
                    // start a new load.
                    IsNewRead = false;
                }
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Archives.this);
            }
            super.run();
        }
    }

    // Calls CancelTips without waiting for any answer; code 4 starts it.
    final class CancelTipsThread extends Thread {
        @Override
        public final void run() {
            try {
                CancelTips();
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Archives.this);
            }
            super.run();
        }
    }

    // Runs OperationIsLove; both favorite listeners start it after the loading overlay.
    final class OperationIsLoveThread extends Thread {
        @Override
        public final void run() {
            try {
                OperationIsLove();
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Archives.this);
            }
            super.run();
        }
    }

    // Runs ReadQQ off the UI thread; the contact-row check button and the Qq chat button both
    // start it.
    final class ReadQqThread extends Thread {
        @Override
        public final void run() {
            try {
                ReadQQ();
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Archives.this);
            }
            super.run();
        }
    }

    // Runs ReadWx off the UI thread; the contact-row check button and the Wx chat button both
    // start it.
    final class ReadWxThread extends Thread {
        @Override
        public final void run() {
            try {
                ReadWx();
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Archives.this);
            }
            super.run();
        }
    }

    // Sends a hi to MemberNoTo with the local number, sex, vip level and nickname (through
    // HtoUunescape). "500" maps to code 6 instead of 2, so a failed hi shows an error without
    // closing the page. "0" gives code 1, state "0" gives code 3, and any other state gives code
    // 5.
    final class SayHiThread extends Thread {
        @Override
        public final void run() {
            try {
                Message msg = new Message();
                String UrlString = urlParams.JNIGetSayHi();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("member_no_from", userInfo.getMemberNo()));
                params.add(new BasicNameValuePair("member_no_to", MemberNoTo));
                params.add(new BasicNameValuePair("sex", userInfo.getSex()));
                params.add(new BasicNameValuePair("vip_level", userInfo.getVipLevel()));
                params.add(new BasicNameValuePair("name_from", publicFunctions.HtoUunescape(userInfo.getNickName())));
                params.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo.getMemberNo())));
                String result = httpPoster.httpPost(params, UrlString, "UTF-8");
                if (result.equals("0")) {
                    msg.what = 1;//元数据为空
                } else if (result.equals("500")) {
                    msg.what = 6;//系统异常
                } else {
                    JSONObject Josnobje = new JSONObject(result);
                    JSONObject jsonState = (JSONObject) ((JSONObject) Josnobje.get("state"));
                    String GetStateCodeString = jsonState.getString("code").toString().trim();
                    String GetStateMsgString = jsonState.getString("msg").toString().trim();
                    if (GetStateCodeString.equals("0")) {
                        msg.what = 3;
                        ErrorMsg = GetStateMsgString;
                    } else {//发送成功
                        msg.what = 5;
                    }
                }
                messageHandler.sendMessage(msg);
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Archives.this);
            }
            super.run();
        }
    }

}
