/*
 * Binds each entry of a list of string-keyed maps to a feed row inflated from
 * R.layout.indexlistview, and turns taps in the row into local updates, activity starts and
 * background server calls. getView reads the row map by position, fills a FullProfileHolder's
 * views and attaches listeners that capture that row's values. Praise, Wx and Qq taps start
 * PraiseThread, WxThread or QqThread, which POST to URLs from UrlPara and report back by posting a
 * numeric code to messageHandler. Two pieces of state are shared: the caller's HashMapData list,
 * which praise taps and worker threads edit in place and mirror into SocialDataStore, and
 * ErrorMsg, which a worker sets before posting a code that the handler then displays. Images go
 * through BindingImage, which shows a cached file with ImageLoader or downloads it with
 * ImageDownloader and finds the target view again by its tag.
 */
package air.zhiji.app.control;

import air.zhiji.app.R;
import air.zhiji.app.activity.Archives;
import air.zhiji.app.activity.BuyMember;
import air.zhiji.app.activity.Column;
import air.zhiji.app.activity.ImageListView;
import air.zhiji.app.activity.Mood;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.HttpHelper;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ImageDownloader;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.OnImageDownload;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.FullProfileHolder;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.HorizontalListView;
import air.zhiji.app.widget.XListView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoodAdapter extends BaseAdapter {
    /**
     * Every catch block in this class passes ex.toString().trim() and Acontext to this reporter
     * and goes on. Nothing is rethrown, so a failure inside a listener or a worker thread ends
     * only that action.
     */
    private final ErrorReporter errorReporter = new ErrorReporter();
    /**
     * Created lazily by the first avatar or picture download that needs it, in getView or
     * BindingImage, and then reused for all later rows.
     */
    private ImageDownloader mDownloader;
    private final LayoutInflater Linflater;
    /**
     * Many call sites cast this to Activity before startActivity, so the adapter expects to be
     * built with an Activity. With any other Context those casts throw, and the surrounding catch
     * only reports the exception.
     */
    private final Context Acontext;
    /**
     * The hosting list is used for three things: taking focus when the keyboard is hidden,
     * scrolling a row into place before contact, and findViewWithTag lookups that put downloaded
     * bitmaps back on the right view.
     */
    private final XListView LvData;
    /**
     * Held by reference, not copied, so rows read whatever the caller's list holds at bind time.
     * Praise taps and the Wx/Qq workers fetch the map at a position, edit that same object and set
     * it back at the same index.
     */
    private final ArrayList<HashMap<String, Object>> HashMapData;
    /**
     * Replaced with a new TagListAdapter on every bind that has tags, so this field holds only the
     * adapter of the row bound most recently.
     */
    private TagListAdapter TagAdapter;

    /**
     * Used only for files already cached on disk. An empty URI or a failed decode shows
     * friends_sends_pictures_no, and RGB_565 stores two bytes per pixel instead of four.
     */
    private DisplayImageOptions options;
    /**
     * The shared Universal Image Loader instance. That library requires ImageLoader.init to have
     * run before displayImage is called, so the setup has to happen before any cached picture is
     * shown.
     */
    private ImageLoader mImageLoader;
    /** 主View索引 */
    private int Position = 0;
    /** 错误信息 */
    private String ErrorMsg = "";

    /**
     * Returns the row index that the chat tap stored with SetPosition just before it scrolls the
     * list, so the scroll and any later caller refer to the same row.
     */
    public int GetPosition() {
        return Position;
    }

    public void SetPosition(int position) {
        Position = position;
    }

    /**
     * Runs on the Looper of the thread that built the adapter, because the Handler is created with
     * no Looper argument. The worker threads post codes here so the alerts start from that thread:
     * 1 and 2 only hide the loading tip, 3 shows ErrorMsg, 4 does nothing, 5, 7 and 20 show member
     * alerts, and 6 and 8 copy a contact to the clipboard.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Code 0 matches none of the branches below, so an empty or default message is
                // dropped here.
                if (msg.what != 0)
                {
                    if (msg.what == 1)
                    {
                        // Code 1 arrives when the server answers the raw text "0" or when ReadWx
                        // or ReadQq throws. Either way only the loading tip is cleared.
                        Mood.getInstance().LoadingTip(false, "");
                    }
                    else if (msg.what == 2)
                    {
                        // Code 2 comes from a raw "500" answer. No message is shown for it; the
                        // tip is just cleared.
                        Mood.getInstance().LoadingTip(false, "");
                    }
                    else if (msg.what == 3)
                    {
                        Mood.getInstance().LoadingTip(false, "");
                        // Code 3 means the JSON state code was "0". The worker has already put
                        // state.msg into ErrorMsg, and Alert shows it with StyleID "2".
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("StyleID", "2");
                        bundle.putString("StyleString", ErrorMsg);
                        intent.putExtras(bundle);
                        intent.setClass(Acontext, Alert.class);
                        ((Activity) Acontext).startActivity(intent);
                    }
                    else if (msg.what == 4)
                    {
                        // 无需处理
                    }
                    else if (msg.what == 5)
                    {
                        // Code 5 is posted only by ReadWx, when the JSON state code is "2". The
                        // alert offers BuyMember, and the title "4" and the number passed to
                        // String.format are passed through unchanged.
                        Mood.getInstance().LoadingTip(false, "");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("StyleID", "21");
                        bundle.putString("StyleString", String.format(Acontext.getString(R.string.ZsShortOfTip), 15));
                        bundle.putString("Parameter", Acontext.getString(R.string.ZsMemberDredge));
                        bundle.putString("Title", "4");
                        // A Class object is Serializable, so putExtra stores BuyMember.class as a
                        // Serializable extra that Alert can read back under "StyleObject".
                        intent.putExtra("StyleObject", BuyMember.class);
                        intent.putExtras(bundle);
                        intent.setClass(Acontext, Alert.class);
                        ((Activity) Acontext).startActivity(intent);
                    }
                    else if (msg.what == 6)
                    {
                        Mood.getInstance().LoadingTip(false, "");
                        // For code 6, msg.obj is the state.msn string from ReadWx. String.valueOf
                        // turns a missing object into the text "null" rather than failing.
                        String MsnVal = String.valueOf(msg.obj);
                        ClipboardManager cmb = (ClipboardManager) Acontext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The contact is copied to the clipboard before the alert opens, so it can
                        // be pasted while the dialog is shown.
                        cmb.setText(MsnVal);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("StyleID", "21");
                        // The alert text is WxCheck formatted with the contact, then the server's
                        // ErrorMsg, then WxCheck1, joined in that order.
                        bundle.putString("StyleString", String.format(Acontext.getString(R.string.WxCheck), MsnVal).toString() + ErrorMsg + Acontext.getString(R.string.WxCheck1));
                        bundle.putString("Parameter", Acontext.getString(R.string.OpenWx));
                        bundle.putString("Title", "5");
                        intent.putExtra("StyleObject", BuyMember.class);
                        intent.putExtras(bundle);
                        intent.setClass(Acontext, Alert.class);
                        ((Activity) Acontext).startActivity(intent);
                    }
                    else if (msg.what == 7)
                    {
                        // Code 7 is posted only by ReadQq, when the state code is "2".
                        Mood.getInstance().LoadingTip(false, "");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("StyleID", "21");
                        bundle.putString("StyleString", String.format(Acontext.getString(R.string.XbShortOfTip), 40));
                        bundle.putString("Parameter", Acontext.getString(R.string.XbMemberDredge));
                        bundle.putString("Title", "3");
                        intent.putExtra("StyleObject", BuyMember.class);
                        intent.putExtras(bundle);
                        intent.setClass(Acontext, Alert.class);
                        ((Activity) Acontext).startActivity(intent);
                    }
                    else if (msg.what == 8)
                    {
                        Mood.getInstance().LoadingTip(false, "");
                        // For code 8, msg.obj is the Bundle built in ReadQq under the keys QqNo,
                        // NoID, MemberNo, MemberNoTo and LoginName. A missing key reads back as
                        // the text "null".
                        Bundle bundle = (Bundle) msg.obj;
                        String QqNo = String.valueOf(bundle.get("QqNo"));
                        String NoId = String.valueOf(bundle.get("NoID"));
                        String MemberNo = String.valueOf(bundle.get("MemberNo"));
                        String MemberNoTo = String.valueOf(bundle.get("MemberNoTo"));
                        String LoginName = String.valueOf(bundle.get("LoginName"));
                        SocialDataStore SqliteSocial = new SocialDataStore(Acontext);
                        // The contact record is saved locally, with an empty last argument, before
                        // the number is copied and shown.
                        SqliteSocial.saveQqWxRecord(NoId, MemberNo, MemberNoTo, LoginName, QqNo, "");
                        ClipboardManager cmb = (ClipboardManager) Acontext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(QqNo);
                        Intent intent = new Intent();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("StyleID", "21");
                        bundle1.putString("StyleString", String.format(Acontext.getString(R.string.QQCheck), QqNo).toString() + ErrorMsg);
                        bundle1.putString("Parameter", Acontext.getString(R.string.OpenQq));
                        // Unlike the other alerts, which pass a fixed code as Title, this one
                        // passes the Qq number itself as Title.
                        bundle1.putString("Title", QqNo);
                        intent.putExtra("StyleObject", BuyMember.class);
                        intent.putExtras(bundle1);
                        intent.setClass(Acontext, Alert.class);
                        ((Activity) Acontext).startActivity(intent);
                    }
                    else if (msg.what == 20)
                    {
                        // Code 20 comes from ReadQq when the state code is "5". It builds the same
                        // alert as code 7, but starts it through the Context directly instead of
                        // through the Activity cast.
                        Mood.getInstance().LoadingTip(false, "");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("StyleID", "21");
                        bundle.putString("StyleString", String.format(Acontext.getString(R.string.XbShortOfTip), 40));
                        bundle.putString("Parameter", Acontext.getString(R.string.XbMemberDredge));
                        bundle.putString("Title", "3");
                        intent.putExtra("StyleObject", BuyMember.class);
                        intent.putExtras(bundle);
                        intent.setClass(Acontext, Alert.class);
                        Acontext.startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                // Any failure while handling a code, such as a cast of msg.obj to the wrong type,
                // is reported, and that message produces no alert.
                errorReporter.report(ex.toString().trim(), Acontext);
            }
        }
    };

    /**
     * Only stores references and builds the image options. The list and the XListView belong to
     * the caller, and rows are bound lazily in getView.
     */
    public MoodAdapter(Context context, XListView ActivityLv, ArrayList<HashMap<String, Object>> list) {
        Linflater = LayoutInflater.from(context);
        Acontext = context;
        HashMapData = list;
        LvData = ActivityLv;

        //初始化DisplayImage参数
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
                .showImageOnFail(R.drawable.friends_sends_pictures_no)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * The count is the live size of the caller's list, read on each call. The branch yields the
     * same value as size() itself, 0 for an empty list.
     */
    @Override
    public int getCount() {
        int size = 0;
        if (HashMapData.size() > 0) {
            size = HashMapData.size();
        }

        return size;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FullProfileHolder holder;
        try {
            MyApplication myapp = (MyApplication) Acontext.getApplicationContext();
            // The listeners below keep cfg and query it only when tapped, so they see the user's
            // preferences as they are at tap time, not at bind time.
            final UserPreferences cfg = new UserPreferences(Acontext, "UserInfo");
            final PublicFun fun = new PublicFun(Acontext);
            final SocialDataStore SqliteSocial = new SocialDataStore(Acontext);
            final ArrayList<HashMap<String, Object>> TagList = new ArrayList<HashMap<String, Object>>();

            // String.valueOf turns a missing key into the four-letter text "null" rather than
            // null. That is why DefaultPhoto is later compared with "null" as well as with "".
            final String FeedID = String.valueOf(HashMapData.get(position).get("FeedID"));
            final String MemberNo = String.valueOf(HashMapData.get(position).get("MemberNo"));
            final String NickName = String.valueOf(HashMapData.get(position).get("NickName"));
            final String VipLevel = String.valueOf(HashMapData.get(position).get("VipLevel"));
            final String DiamondLetter = String.valueOf(HashMapData.get(position).get("DiamondLetter"));
            final String IsDiamondLetter = String.valueOf(HashMapData.get(position).get("IsDiamondLetter"));

            final String Sex = String.valueOf(HashMapData.get(position).get("Sex"));
            final String Height = String.valueOf(HashMapData.get(position).get("Height"));
            final String Provinc = String.valueOf(HashMapData.get(position).get("Province"));
            final String Earning = String.valueOf(HashMapData.get(position).get("Earning"));
            final String DefaultPhoto = String.valueOf(HashMapData.get(position).get("DefaultPhoto"));
            final String BirthYear = String.valueOf(HashMapData.get(position).get("BirthYear"));

            final String Praises = String.valueOf(HashMapData.get(position).get("Praises"));
            final String IsPraises = String.valueOf(HashMapData.get(position).get("IsPraises"));
            String Ttype = String.valueOf(HashMapData.get(position).get("Ttype"));
            final String MoodText = String.valueOf(HashMapData.get(position).get("Mood"));
            final String Type = String.valueOf(HashMapData.get(position).get("Type"));
            String kind = String.valueOf(HashMapData.get(position).get("Annex"));
            String PicList = String.valueOf(HashMapData.get(position).get("PicList"));
            String TagName = String.valueOf(HashMapData.get(position).get("TagName"));
            String TagZs = String.valueOf(HashMapData.get(position).get("TagZs"));
            final String IsReadCertification = String.valueOf(HashMapData.get(position).get("IsReadCertification"));
            final String HighLight = String.valueOf(HashMapData.get(position).get("HighLight"));
            final String WxSeeType = String.valueOf(HashMapData.get(position).get("WxSeeType"));
            String QqSeeType = String.valueOf(HashMapData.get(position).get("SeeType"));
            final String Qstatus = String.valueOf(HashMapData.get(position).get("Qstatus"));
            String QqNo = String.valueOf(HashMapData.get(position).get("Qq"));
            String WxNo = String.valueOf(HashMapData.get(position).get("Wx"));

            //重用ConvertView
            if (convertView != null) {
                // A recycled row carries the holder that was set as its tag when it was inflated,
                // so its child views are not looked up again.
                holder = (FullProfileHolder) convertView.getTag();
            } else {
                // Passing parent with attachToRoot false gives the row the parent's layout params
                // without adding it, since the AdapterView adds row views itself.
                convertView = Linflater.inflate(R.layout.indexlistview, parent, false);
                holder = new FullProfileHolder(convertView);
                convertView.setTag(holder);
            }

            // Tapping the row body moves focus to the list first, so the text input loses focus,
            // and then hides the keyboard.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击空白隐藏键盘
                    LvData.requestFocus();
                    fun.HiddenKeyboard(LvData);
                }
            });

            TextView viewPraise = new TextView(Acontext);
            // IsReadCertification "0" uses the praise button of the not-true layout, and any other
            // value uses the one in the true layout.
            if (IsReadCertification.equals("0")) {
                viewPraise = holder.getPraiseButton();
            } else {
                viewPraise = holder.getTruePraiseButton();
            }
            viewPraise.setTag(Praises);
            // An already praised row shows its count in the "on" style and is made non-clickable.
            // Touch events then no longer produce a click, even though a recycled button may still
            // hold an earlier row's listener.
            if (IsPraises.equals("1")) {
                viewPraise.setText(Praises);
                viewPraise.setTextColor(Color.parseColor("#fc353a"));
                viewPraise.setBackgroundResource(R.drawable.button_praise_on);
                viewPraise.setClickable(false);
            } else {
                if (!Praises.equals("0")) {
                    viewPraise.setText(Praises);
                    viewPraise.setTextColor(Color.parseColor("#999999"));
                } else {
                    viewPraise.setText(Praises);
                }
                viewPraise.setBackgroundResource(R.drawable.button_praise_off);

                // viewPraise is assigned more than once, so it is not effectively final, and the
                // anonymous listener needs this final copy.
                final TextView viewPraise1 = viewPraise;
                viewPraise1.setOnClickListener(new View.OnClickListener() {
                    // Throttles praise with four preferences. The first like of a calendar day
                    // sets PraiseFirst and count 1, and up to 20 likes that day pass on the count.
                    // After that, the interval count allows 5 more. Once those 5 are used, a like
                    // passes only if more than an hour has gone by since PraiseLast, and passing
                    // starts a new batch of 5. For example, likes 1 to 20 pass, 21 to 25 pass, and
                    // a 26th thirty minutes after the 21st is refused.
                    public void onClick(View v) {
                        try {
                            // 赞 读取用户点赞时间
                            String TimeNew = String.valueOf(System.currentTimeMillis());
                            String PraiseFirst = cfg.getPraiseFirst();

                            // An empty PraiseFirst means no like has been recorded in these
                            // preferences yet, so the day's counters start from scratch.
                            if (PraiseFirst.equals("")) {
                                // 记录当前点赞时间
                                cfg.setPraiseFirst(TimeNew);
                                cfg.setPraiseLast(TimeNew);
                                cfg.setPraiseCount(1);
                                cfg.setPraiseIntervalCount(0);
                                // Each accepting branch repeats the same steps: show the "on"
                                // state, raise the count in the row map, mark IsPraises "1", write
                                // the map to the list and to SocialDataStore, disable the button
                                // and start PraiseThread. The server is told only after the row
                                // and the database already show the like.
                                viewPraise1.setBackgroundResource(R.drawable.button_praise_on);

                                // 数据库更新
                                HashMap<String, Object> mapUpdate = HashMapData.get(position);

                                // 移除点赞信息
                                mapUpdate.remove("Praises");
                                mapUpdate.remove("IsPraises");
                                // 更新数据库
                                if (viewPraise1.getText().toString().trim().equals("")) {
                                    viewPraise1.setText("1");
                                    mapUpdate.put("Praises", "1");
                                } else {
                                    viewPraise1.setText(String.valueOf(Integer.valueOf(viewPraise1.getText().toString().trim()) + 1));
                                    mapUpdate.put("Praises", viewPraise1.getText().toString().trim());
                                }
                                viewPraise1.setTextColor(Color.parseColor("#fc353a"));
                                mapUpdate.put("IsPraises", "1");
                                // mapUpdate is the same object that was fetched at this position,
                                // so this set keeps the list slot pointing at the edited map that
                                // updateFeed receives next.
                                HashMapData.set(position, mapUpdate);
                                SocialDataStore SqliteSocial = new SocialDataStore(Acontext);
                                SqliteSocial.updateFeed(mapUpdate);

                                // Disabling the button stops a second tap on this row from
                                // counting again while the server request runs.
                                viewPraise1.setClickable(false);

                                // The server call sends the feed id with the author's member
                                // number and sex from this row. The codes it posts only show
                                // messages and do not touch the count changed here.
                                PraiseThread LoadingThread = new PraiseThread(FeedID, MemberNo, Sex);
                                LoadingThread.start();
                            } else {
                                // 判断时间间隔
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                // Only calendar days are compared. Both timestamps are cut to
                                // yyyy-MM-dd in the default time zone and parsed again, so any tap
                                // on a later day than the day of PraiseFirst (the first like of the day) resets the
                                // counters. 23:59 and 00:01 count as different days.
                                Date TimeBefore = sdf.parse(fun.TimestampToStr(PraiseFirst, "yyyy-MM-dd"));
                                Date TimeAfter = sdf.parse(fun.TimestampToStr(TimeNew, "yyyy-MM-dd"));
                                // A positive difference means today comes after the day of
                                // PraiseFirst. If the device date is earlier than that day, the
                                // difference is negative and the tap goes down the same-day path
                                // below.
                                if (TimeAfter.getTime() - TimeBefore.getTime() > 0) {
                                    // 记录当前点赞时间
                                    cfg.setPraiseFirst(TimeNew);
                                    cfg.setPraiseLast(TimeNew);
                                    cfg.setPraiseCount(1);
                                    cfg.setPraiseIntervalCount(0);
                                    viewPraise1.setBackgroundResource(R.drawable.button_praise_on);
                                    // 数据库更新
                                    HashMap<String, Object> mapUpdate = HashMapData.get(position);
                                    // 移除点赞信息
                                    mapUpdate.remove("Praises");
                                    mapUpdate.remove("IsPraises");
                                    // 更新数据库
                                    if (viewPraise1.getText().toString().trim().equals("")) {
                                        viewPraise1.setText("1");
                                        mapUpdate.put("Praises", "1");
                                    } else {
                                        viewPraise1.setText(String.valueOf(Integer.valueOf(viewPraise1.getText().toString().trim()) + 1));
                                        mapUpdate.put("Praises", viewPraise1.getText().toString().trim());
                                    }
                                    viewPraise1.setTextColor(Color.parseColor("#fc353a"));
                                    mapUpdate.put("IsPraises", "1");
                                    HashMapData.set(position, mapUpdate);
                                    SocialDataStore SqliteSocial = new SocialDataStore(Acontext);
                                    SqliteSocial.updateFeed(mapUpdate);
                                    viewPraise1.setClickable(false);
                                    PraiseThread LoadingThread = new PraiseThread(FeedID, MemberNo, Sex);
                                    LoadingThread.start();
                                } else {
                                    // PraiseCount is 1 after the day's first like, so this branch
                                    // accepts likes 2 to 20 and leaves the count at 20. PraiseLast
                                    // follows every one of them.
                                    if (cfg.getPraiseCount() < 20) {
                                        cfg.setPraiseLast(TimeNew);
                                        cfg.setPraiseCount(cfg.getPraiseCount() + 1);
                                        viewPraise1.setBackgroundResource(R.drawable.button_praise_on);
                                        // 数据库更新
                                        HashMap<String, Object> mapUpdate = HashMapData.get(position);
                                        // 移除点赞信息
                                        mapUpdate.remove("Praises");
                                        mapUpdate.remove("IsPraises");
                                        // 更新数据库
                                        if (viewPraise1.getText().toString().trim().equals("")) {
                                            viewPraise1.setText("1");
                                            mapUpdate.put("Praises", "1");
                                        } else {
                                            viewPraise1.setText(String.valueOf(Integer.valueOf(viewPraise1.getText().toString().trim()) + 1));
                                            mapUpdate.put("Praises", viewPraise1.getText().toString().trim());
                                        }
                                        viewPraise1.setTextColor(Color.parseColor("#fc353a"));
                                        mapUpdate.put("IsPraises", "1");
                                        HashMapData.set(position, mapUpdate);
                                        SocialDataStore SqliteSocial = new SocialDataStore(Acontext);
                                        SqliteSocial.updateFeed(mapUpdate);
                                        viewPraise1.setClickable(false);
                                        PraiseThread LoadingThread = new PraiseThread(FeedID, MemberNo, Sex);
                                        LoadingThread.start();
                                    } else {
                                        // With the daily 20 used up, five more likes pass by
                                        // raising the interval count from 0 to 5. PraiseLast is
                                        // recorded only on the first of them, so the hour below is
                                        // measured from the start of the batch.
                                        if (cfg.getPraiseIntervalCount() < 5) {
                                            cfg.setPraiseIntervalCount(cfg.getPraiseIntervalCount() + 1);
                                            if (cfg.getPraiseIntervalCount() == 1) {
                                                cfg.setPraiseLast(TimeNew);
                                            }
                                            viewPraise1.setBackgroundResource(R.drawable.button_praise_on);
                                            // 数据库更新
                                            HashMap<String, Object> mapUpdate = HashMapData.get(position);
                                            // 移除点赞信息
                                            mapUpdate.remove("Praises");
                                            mapUpdate.remove("IsPraises");
                                            // 更新数据库
                                            if (viewPraise1.getText().toString().trim().equals("")) {
                                                viewPraise1.setText("1");
                                                mapUpdate.put("Praises", "1");
                                            } else {
                                                viewPraise1.setText(String.valueOf(Integer.valueOf(viewPraise1.getText().toString().trim()) + 1));
                                                mapUpdate.put("Praises", viewPraise1.getText().toString().trim());
                                            }
                                            viewPraise1.setTextColor(Color.parseColor("#fc353a"));
                                            mapUpdate.put("IsPraises", "1");
                                            HashMapData.set(position, mapUpdate);
                                            SocialDataStore SqliteSocial = new SocialDataStore(Acontext);
                                            SqliteSocial.updateFeed(mapUpdate);
                                            viewPraise1.setClickable(false);
                                            PraiseThread LoadingThread = new PraiseThread(FeedID, MemberNo, Sex);
                                            LoadingThread.start();
                                        } else {
                                            // 60 * 60 * 1000 is 3,600,000 ms, one hour. A tap 61
                                            // minutes after PraiseLast passes, sets the interval
                                            // count to 1 and opens a new batch, so four more likes
                                            // follow without waiting.
                                            if ((Long.valueOf(TimeNew) - Long.valueOf(cfg.getPraiseLast())) > 60 * 60 * 1000) {
                                                cfg.setPraiseIntervalCount(1);
                                                cfg.setPraiseLast(TimeNew);
                                                viewPraise1.setBackgroundResource(R.drawable.button_praise_on);
                                                // 数据库更新
                                                HashMap<String, Object> mapUpdate = HashMapData.get(position);
                                                // 移除点赞信息
                                                mapUpdate.remove("Praises");
                                                mapUpdate.remove("IsPraises");
                                                // 更新数据库
                                                if (viewPraise1.getText().toString().trim().equals("")) {
                                                    viewPraise1.setText("1");
                                                    mapUpdate.put("Praises", "1");
                                                } else {
                                                    viewPraise1.setText(String.valueOf(Integer.valueOf(viewPraise1.getText().toString().trim()) + 1));
                                                    mapUpdate.put("Praises", viewPraise1.getText().toString().trim());
                                                }
                                                viewPraise1.setTextColor(Color.parseColor("#fc353a"));
                                                mapUpdate.put("IsPraises", "1");
                                                HashMapData.set(position, mapUpdate);
                                                SocialDataStore SqliteSocial = new SocialDataStore(Acontext);
                                                SqliteSocial.updateFeed(mapUpdate);
                                                viewPraise1.setClickable(false);
                                                PraiseThread LoadingThread = new PraiseThread(FeedID, MemberNo, Sex);
                                                LoadingThread.start();
                                            } else {
                                                // A refused tap also moves PraiseLast to now, so
                                                // each refused tap starts the hour again. A tap at
                                                // 30 minutes and another at 70 minutes are both
                                                // refused, because the second is only 40 minutes
                                                // after the first.
                                                cfg.setPraiseLast(TimeNew);
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("StyleID", "5");
                                                bundle.putString("StyleString", Acontext.getString(R.string.PraisesOften));
                                                intent.putExtras(bundle);
                                                intent.setClass(Acontext, Alert.class);
                                                ((Activity) Acontext).startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            // Reports failures such as a ParseException from sdf.parse or a bad
                            // number in the preferences. Preference writes made before the failure
                            // stay in place.
                            errorReporter.report(ex.toString().trim(), Acontext);
                        }
                    }
                });
            }

            TextView viewMsgButton = new TextView(Acontext);
            if (IsReadCertification.equals("0")) {
                // The chat button follows the same certification split as the praise button above.
                viewMsgButton = holder.getChatButton();
            } else {
                viewMsgButton = holder.getTrueChatButton();
            }
            viewMsgButton.setTag(MemberNo);
            viewMsgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // mSex is derived from the user's own preferences. It starts at 1 and
                        // changes only when the user's own sex is "2": IsReal "1" gives 2 and
                        // IsReal "3" gives 3. 2 calls Mood.memberCertification, 3 shows the ddsh
                        // alert, and 1 goes on to the contact path.
                        int mSex = 1;
                        if (cfg.getSex().equals("2")) {
                            if (cfg.getIsReal().equals("1")) {
                                mSex = 2;
                            } else if (cfg.getIsReal().equals("3")) {
                                mSex = 3;
                            }
                        }
                        if (mSex == 2) {
                            Mood.memberCertification(2);
                        } else if (mSex == 3) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("StyleID", "2");
                            bundle.putString("StyleString", Acontext.getString(R.string.ddsh));
                            intent.putExtras(bundle);
                            intent.setClass(Acontext, Alert.class);
                            ((Activity) Acontext).startActivity(intent);
                        } else {
                            // The position is stored first so that GetPosition below, and any
                            // later caller, refers to this row.
                            SetPosition(position);
                            // Only the results 0 and 1 lead anywhere. Any other value from
                            // hasFirstContact leaves the tap with no effect.
                            int HasFirstContact = SqliteSocial.hasFirstContact(cfg.getMemberNo(), MemberNo);
                            if (HasFirstContact == 0) {
                                // 定位ListView滚动
                                int itemHeight = ((View) v.getParent()).getHeight() - LvData.getBottom();
                                LvData.setSelectionFromTop(GetPosition(), itemHeight);
                                // On the first-contact path, the diamond letter or message step
                                // runs only when fun.OperationFirstContact() returns true.
                                if (fun.OperationFirstContact()) {
                                    RunDiamondLetter(cfg, MemberNo, DiamondLetter, Sex, IsDiamondLetter, NickName, DefaultPhoto);
                                }
                            } else if (HasFirstContact == 1) {
                                RunDiamondLetter(cfg, MemberNo, DiamondLetter, Sex, IsDiamondLetter, NickName, DefaultPhoto);
                            }
                        }

                    } catch (Exception ex) {
                        errorReporter.report(ex.toString().trim(), Acontext);
                    }
                }
            });

            // 加微信
            TextView viewWxChatButton = holder.getTrueWxChatButton();
            viewWxChatButton.setTag(MemberNo);
            viewWxChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotifyThread LoadingThread = new NotifyThread();
                    LoadingThread.start();
                    WxThread LoadingThread1 = new WxThread(cfg.getMemberNo(), MemberNo, FeedID, position);
                    LoadingThread1.start();
                }
            });

            TextView viewQqChatButton = holder.getTrueQqChatButton();
            viewQqChatButton.setTag(MemberNo);
            viewQqChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotifyThread LoadingThread = new NotifyThread();
                    LoadingThread.start();
                    QqThread LoadingThread1 = new QqThread(cfg.getMemberNo(), MemberNo, NickName, FeedID, position);
                    LoadingThread1.start();
                }
            });

            // Alert reads the target row through static fields, which are set just before the
            // start, so the last row tapped overwrites them. StyleID "6" carries the row index as
            // its text.
            holder.getMoreButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Alert.ListMemberNo = MemberNo;
                    Alert.FeedID = FeedID;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "6");
                    bundle.putString("StyleString", String.valueOf(position));
                    intent.putExtras(bundle);
                    intent.setClass(Acontext, Alert.class);
                    ((Activity) Acontext).startActivity(intent);
                }
            });

            // 查看档案
            ImageView viewHeadImage = holder.getHeadImage();
            // The URL in the tag is how the download callback finds this view again. If the view
            // has been rebound to another photo, findViewWithTag no longer matches it and the late
            // bitmap lands elsewhere or nowhere.
            viewHeadImage.setTag(DefaultPhoto);
            // With no photo, Sex "1" and "2" both get defaultavatar, and any other value gets
            // default_picture.
            if (DefaultPhoto.toString().trim().equals("") || DefaultPhoto.toString().trim().equals("null")) {
                if (Sex.equals("1")) {
                    viewHeadImage.setBackgroundResource(R.drawable.defaultavatar);
                } else if (Sex.equals("2")) {
                    viewHeadImage.setBackgroundResource(R.drawable.defaultavatar);
                } else {
                    viewHeadImage.setBackgroundResource(R.drawable.default_picture);
                }
            } else {
                // The check is case-sensitive, so a path containing ".JPG" or ".Png" is not
                // downloaded and gets the sex-based default instead.
                if (DefaultPhoto.toString().trim().equals("") || DefaultPhoto.toString().trim().indexOf(".jpg") != -1 || DefaultPhoto.toString().trim().indexOf(".jpeg") != -1 ||
                        DefaultPhoto.toString().trim().indexOf(".png") != -1 || DefaultPhoto.toString().trim().indexOf(".PNG") != -1) {
                    // The placeholder covers the recycled row's old avatar until the download
                    // finishes.
                    viewHeadImage.setBackgroundResource(R.drawable.default_picture);
                    if (mDownloader == null) {
                        mDownloader = new ImageDownloader(Acontext);
                    }
                    mDownloader.downloadAvatar(DefaultPhoto,viewHeadImage,myapp.GetRootFilePath()+myapp.GetFilePath()+myapp.GetImage(), (Activity) Acontext, new OnImageDownload() {
                        @Override
                        public void onDownloadSucc(Bitmap bitmap, String tag, ImageView iv) {
                            View view = LvData.findViewWithTag(tag);
                            if (view != null) {
                                ImageView imageView = (ImageView) view;
                                // After success the avatar goes in as the background and the tag
                                // is cleared to "", so a second callback with the same URL cannot
                                // match this view.
                                imageView.setBackground(ImageUtils.toDrawable(bitmap));
                                imageView.setTag("");
                            }
                        }
                    });
                } else {
                    if (Sex.equals("1")) {
                        viewHeadImage.setBackgroundResource(R.drawable.defaultavatar);
                    } else if (Sex.equals("2")) {
                        viewHeadImage.setBackgroundResource(R.drawable.defaultavatar);
                    } else {
                        viewHeadImage.setBackgroundResource(R.drawable.default_picture);
                    }
                }

            }
            // Whichever branch ran above, bg_yuan is set as the image drawn over the background
            // avatar.
            viewHeadImage.setImageResource(R.drawable.bg_yuan);
            // Opens Archives for this row's member, passing member number, sex and position as
            // strings and both tab indexes as 0.
            viewHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    //传递用户信息
                    bundle.putString("MemberNoTo", MemberNo);
                    bundle.putString("MemberSexTo", Sex);
                    bundle.putString("Position", String.valueOf(position));
                    bundle.putInt("TabPos", 0);
                    bundle.putInt("TrueTabPos", 0);
                    bundle.putString("CheckType", "0");

                    intent.putExtras(bundle);
                    intent.setClass(Acontext, Archives.class);
                    ((Activity) Acontext).startActivity(intent);
                }
            });

            TextView viewNickName = holder.getNickName();
            viewNickName.setTag(MemberNo);
            viewNickName.setText(NickName);
            // VipLevel "01" gets the crown and "02" the diamonds badge. setCompoundDrawables uses
            // a drawable's current bounds, so setBounds gives it its minimum size first, and any
            // other level clears the badge left by a recycled row.
            if (VipLevel.equals("01")) {
                Drawable houdrawable = ContextCompat.getDrawable(Acontext, R.drawable.crown);
                houdrawable.setBounds(0, 0, houdrawable.getMinimumWidth(), houdrawable.getMinimumHeight());
                viewNickName.setCompoundDrawables(null, null, houdrawable, null);
                viewNickName.setTextColor(Color.parseColor("#fc353a"));
            } else if (VipLevel.equals("02")) {
                Drawable houdrawable = ContextCompat.getDrawable(Acontext, R.drawable.diamonds);
                houdrawable.setBounds(0, 0, houdrawable.getMinimumWidth(), houdrawable.getMinimumHeight());
                viewNickName.setCompoundDrawables(null, null, houdrawable, null);
                viewNickName.setTextColor(Color.parseColor("#f6c92e"));
            } else {
                viewNickName.setCompoundDrawables(null, null, null, null);
                viewNickName.setTextColor(Color.parseColor("#666666"));
            }

            LinearLayout viewNotTrueLayout = holder.getNotTrueLayout();
            viewNotTrueLayout.setTag(MemberNo);
            LinearLayout viewTrueLayout = holder.getTrueLayout();
            viewTrueLayout.setTag(MemberNo);
            ImageView viewDiamondLetterImage = holder.getDiamondLetterImage();
            viewDiamondLetterImage.setTag(MemberNo);
            ImageView viewWxImage = holder.getWxImage();
            viewWxImage.setTag(IsReadCertification);
            ImageView viewQqImage = holder.getQqImage();
            viewQqImage.setTag(WxSeeType);
            TextView viewArchiveTitle = holder.getArchiveTitle();
            viewArchiveTitle.setTag(Qstatus);
            TextView viewHighLight = holder.getHighLight();
            viewHighLight.setTag(Acontext.getString(R.string.HighLight) + HighLight);
            TextView viewWxChatButton1 = holder.getTrueWxChatButton();
            viewWxChatButton1.setTag(WxSeeType);
            TextView viewQqChatButton1 = holder.getTrueQqChatButton();
            viewQqChatButton1.setTag(WxSeeType);
            // Certified rows show the true layout, and WxSeeType then selects the contact control.
            // "1" shows the Qq image and the Wx button, "0" with Qstatus "1" shows the archive
            // title and the Qq button, and anything else shows none. Other rows show the not-true
            // layout, plus the diamond letter icon when DiamondLetter is "1".
            if (IsReadCertification.equals("1")) {
                viewTrueLayout.setVisibility(View.VISIBLE);
                viewNotTrueLayout.setVisibility(View.GONE);
                viewWxImage.setVisibility(View.VISIBLE);
                if (WxSeeType.equals("1")) {
                    viewQqImage.setVisibility(View.VISIBLE);
                    viewArchiveTitle.setVisibility(View.GONE);
                    viewWxChatButton1.setVisibility(View.VISIBLE);
                    viewQqChatButton1.setVisibility(View.GONE);
                } else if (WxSeeType.equals("0") && Qstatus.equals("1")) {
                    viewQqImage.setVisibility(View.GONE);
                    viewArchiveTitle.setVisibility(View.VISIBLE);
                    viewWxChatButton1.setVisibility(View.GONE);
                    viewQqChatButton1.setVisibility(View.VISIBLE);
                } else {
                    viewQqImage.setVisibility(View.GONE);
                    viewArchiveTitle.setVisibility(View.GONE);
                    viewWxChatButton1.setVisibility(View.GONE);
                    viewQqChatButton1.setVisibility(View.GONE);
                }
                viewDiamondLetterImage.setVisibility(View.GONE);
                viewHighLight.setVisibility(View.VISIBLE);
                viewHighLight.setText(Acontext.getString(R.string.HighLight) + HighLight);
            } else {
                viewTrueLayout.setVisibility(View.GONE);
                viewNotTrueLayout.setVisibility(View.VISIBLE);
                viewWxImage.setVisibility(View.GONE);
                viewQqImage.setVisibility(View.GONE);
                viewArchiveTitle.setVisibility(View.GONE);
                if (DiamondLetter.equals("1")) {
                    viewDiamondLetterImage.setVisibility(View.VISIBLE);
                } else {
                    viewDiamondLetterImage.setVisibility(View.GONE);
                }
                viewHighLight.setVisibility(View.GONE);
            }

            HorizontalListView viewTagList = holder.getTagList();
            viewTagList.setTag(MemberNo);
            // Tags arrive as parallel pipe-separated strings paired by index. "a|b" with "3|5"
            // becomes two maps, a→3 and b→5. TagZs must split into at least as many parts as
            // TagName, or the indexing throws and the outer catch ends the bind.
            if (TagName.equals("") || TagZs.equals("")) {
                viewTagList.setVisibility(View.GONE);
            } else {
                String[] TagArray = TagName.split("\\|");
                String[] TagZsArray = TagZs.split("\\|");
                for (int i = 0; i < TagArray.length; i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("TagName", TagArray[i].toString().trim());
                    map.put("TagZs", TagZsArray[i].toString().trim());
                    TagList.add(map);
                }
                viewTagList.setVisibility(View.VISIBLE);
                // A fresh adapter is built for each bind, because the recycled HorizontalListView
                // may still hold the tags of an earlier row.
                TagAdapter = new TagListAdapter(Acontext, TagList);
                viewTagList.setAdapter(TagAdapter);
            }

            TextView viewBirthYear = holder.getBirthYear();
            viewBirthYear.setTag(BirthYear);
            // Age is the current year, formatted in the default locale, minus BirthYear. A
            // BirthYear 30 below the current year shows "30" followed by the Sui string and "/".
            if (!BirthYear.equals("")) {
                SimpleDateFormat df1 = new SimpleDateFormat("yyyy", Locale.getDefault());
                Date currentTime=new Date();
                int Year = Integer.valueOf(df1.format(currentTime));
                viewBirthYear.setText(String.valueOf(Year-Integer.valueOf(BirthYear))+Acontext.getString(R.string.Sui)+"/");
            }

            TextView viewSex = holder.getSex();
            viewSex.setTag(Sex);
            // Only "1" gets the male label. Every other value, including a missing one, gets the
            // lady label.
            if (Sex.equals("1")) {
                viewSex.setText(Acontext.getString(R.string.SexMale)+"/");
            }
            else {
                viewSex.setText(Acontext.getString(R.string.SexLady)+"/");
            }

            TextView viewHeight = holder.getHeight();
            viewHeight.setTag(Height);
            // Height is hidden when it is empty or "0". "170" shows as "170" followed by the Cm
            // string and "/".
            if (!Height.equals("") && !Height.equals("0")) {
                viewHeight.setText(Height+Acontext.getString(R.string.Cm)+"/");
                viewHeight.setVisibility(View.VISIBLE);
            } else {
                viewHeight.setVisibility(View.GONE);
            }

            TextView viewProvinc = holder.getProvince();
            viewProvinc.setTag(Provinc);
            if (!Provinc.equals("")) {
                viewProvinc.setText(Provinc+"/");
                viewProvinc.setVisibility(View.VISIBLE);
            } else {
                viewProvinc.setVisibility(View.GONE);
            }

            TextView viewEarning = holder.getEarning();
            viewEarning.setTag(Earning);
            if (!Earning.equals("")) {
                // ArrayIncome entries have the form "code|label", and the first entry whose code
                // equals Earning gives the label. If none matches, the view is hidden.
                String[] IncomeArray = Acontext.getResources().getStringArray(R.array.ArrayIncome);
                viewEarning.setVisibility(View.GONE);
                for (int i = 0; i < IncomeArray.length; i++) {
                    String[] ProvinceVal = IncomeArray[i].split("\\|");
                    if (ProvinceVal[0].toString().trim().equals(Earning)) {
                        viewEarning.setText(ProvinceVal[1].toString().trim());
                        viewEarning.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                viewEarning.setVisibility(View.GONE);
            }


            TextView viewArchives = holder.getArchives();
            viewArchives.setTag(MoodText);
            TextView viewMood = holder.getMood();
            viewMood.setTag(MoodText);

            // Type "2" puts the trimmed text in the archives view. Other types put the untrimmed
            // text in the mood view, and hide it when the text is empty.
            if (Type.equals("2")) {
                viewArchives.setVisibility(View.VISIBLE);
                viewArchives.setText(MoodText.trim());
                viewMood.setVisibility(View.GONE);
            } else {
                if (!MoodText.equals("")) {
                    viewMood.setVisibility(View.VISIBLE);
                    viewMood.setText(MoodText);
                } else {
                    viewMood.setVisibility(View.GONE);
                }
                viewArchives.setVisibility(View.GONE);
            }

            LinearLayout PicOne = holder.getOneLayout();
            LinearLayout PicTwo = holder.getTwoLayout();
            LinearLayout PicThree = holder.getThreeLayout();
            LinearLayout PicFour = holder.getFourLayout();
            PicOne.setTag(MemberNo);
            PicTwo.setTag(MemberNo);
            PicThree.setTag(MemberNo);
            PicFour.setTag(MemberNo);
            // PicList is a JSON array of objects with a pic_path field. Lengths 1 to 4 show the
            // matching layout and bind slot i from element i. Each tap opens ImageListView with
            // that row's full URL list and the tapped index.
            if (!PicList.equals("")) {
                JSONArray jsonArray = new  JSONArray(PicList);
                if (jsonArray.length()==1) {
                    final ArrayList<String> imageUrls=new ArrayList<String>();
                    PicOne.setVisibility(View.VISIBLE);
                    PicTwo.setVisibility(View.GONE);
                    PicThree.setVisibility(View.GONE);
                    PicFour.setVisibility(View.GONE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        org.json.JSONObject LeaveSolidList = (org.json.JSONObject) jsonArray.opt(i);
                        String PicPath = LeaveSolidList.getString("pic_path").toString().trim();
                        // Only the single-picture case strips "_100" from the path, so
                        // ".../a_100.jpg" becomes ".../a.jpg". The two- to four-picture cases use
                        // paths exactly as sent.
                        PicPath = PicPath.replace("_100","");

                        imageUrls.add(PicPath);

                        if (i==0) {
                            ImageView viewOne1 = holder.getOneImage1();
                            viewOne1.setTag(PicPath);
                            BindingImage(PicPath,viewOne1,myapp);
                            // Each listener keeps its own final copy of i, so tapping the slot
                            // sends that slot's index.
                            final int picPosition = i;
                            viewOne1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("ImageList", imageUrls);
                                    intent.putExtra("Position",picPosition);
                                    intent.setClass(Acontext, ImageListView.class);
                                    ((Activity) Acontext).startActivity(intent);
                                }
                            });
                        }
                    }
                } else if (jsonArray.length()==2) {
                    final ArrayList<String> imageUrls=new ArrayList<String>();
                    PicOne.setVisibility(View.GONE);
                    PicTwo.setVisibility(View.VISIBLE);
                    PicThree.setVisibility(View.GONE);
                    PicFour.setVisibility(View.GONE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        org.json.JSONObject LeaveSolidList = (org.json.JSONObject) jsonArray.opt(i);
                        String PicPath = LeaveSolidList.getString("pic_path").toString().trim();
                        // Each listener holds the imageUrls object itself, which the loop keeps
                        // filling, so by the time a slot is tapped the list has every picture of
                        // the row.
                        imageUrls.add(PicPath);
                        if (i==0) {
                            ImageView viewTwo1 = holder.getTwoImage1();
                            viewTwo1.setTag(PicPath);
                            BindingImage(PicPath,viewTwo1,myapp);
                            final int picPosition = i;
                            viewTwo1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("ImageList", imageUrls);
                                    intent.putExtra("Position",picPosition);
                                    intent.setClass(Acontext, ImageListView.class);
                                    ((Activity) Acontext).startActivity(intent);
                                }
                            });
                        } else if (i==1) {
                            ImageView viewTwo2 = holder.getTwoImage2();
                            viewTwo2.setTag(PicPath);
                            BindingImage(PicPath,viewTwo2,myapp);
                            final int picPosition = i;
                            viewTwo2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("ImageList", imageUrls);
                                    intent.putExtra("Position",picPosition);
                                    intent.setClass(Acontext, ImageListView.class);
                                    ((Activity) Acontext).startActivity(intent);
                                }
                            });
                        }
                    }

                } else if (jsonArray.length()==3) {
                    // Three pictures fill the three slots of the three-picture layout in array
                    // order, and the other layouts are hidden.
                    final ArrayList<String> imageUrls=new ArrayList<String>();
                    PicOne.setVisibility(View.GONE);
                    PicTwo.setVisibility(View.GONE);
                    PicThree.setVisibility(View.VISIBLE);
                    PicFour.setVisibility(View.GONE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        org.json.JSONObject LeaveSolidList = (org.json.JSONObject) jsonArray.opt(i);
                        String PicPath = LeaveSolidList.getString("pic_path").toString().trim();
                        imageUrls.add(PicPath);
                        if (i==0) {
                            ImageView viewThree1 = holder.getThreeImage1();
                            viewThree1.setTag(PicPath);
                            BindingImage(PicPath,viewThree1,myapp);
                            final int picPosition = i;
                            viewThree1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("ImageList", imageUrls);
                                    intent.putExtra("Position",picPosition);
                                    intent.setClass(Acontext, ImageListView.class);
                                    ((Activity) Acontext).startActivity(intent);
                                }
                            });
                        } else if (i==1) {
                            ImageView viewThree2 = holder.getThreeImage2();
                            viewThree2.setTag(PicPath);
                            BindingImage(PicPath,viewThree2,myapp);
                            final int picPosition = i;
                            viewThree2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("ImageList", imageUrls);
                                    intent.putExtra("Position",picPosition);
                                    intent.setClass(Acontext, ImageListView.class);
                                    ((Activity) Acontext).startActivity(intent);
                                }
                            });
                        } else if (i==2) {
                            ImageView viewThree3 = holder.getThreeImage3();
                            viewThree3.setTag(PicPath);
                            BindingImage(PicPath,viewThree3,myapp);
                            final int picPosition = i;
                            viewThree3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("ImageList", imageUrls);
                                    intent.putExtra("Position",picPosition);
                                    intent.setClass(Acontext, ImageListView.class);
                                    ((Activity) Acontext).startActivity(intent);
                                }
                            });
                        }
                    }

                } else if(jsonArray.length()==4) {
                    // Four pictures fill the four slots of the four-picture layout in array order,
                    // and the other layouts are hidden.
                    final ArrayList<String> imageUrls=new ArrayList<String>();
                    PicOne.setVisibility(View.GONE);
                    PicTwo.setVisibility(View.GONE);
                    PicThree.setVisibility(View.GONE);
                    PicFour.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        org.json.JSONObject LeaveSolidList = (org.json.JSONObject) jsonArray.opt(i);
                        String PicPath = LeaveSolidList.getString("pic_path").toString().trim();
                        imageUrls.add(PicPath);
                        if (i==0) {
                            ImageView viewFour1 = holder.getFourImage1();
                            viewFour1.setTag(PicPath);
                            BindingImage(PicPath,viewFour1,myapp);
                            final int picPosition = i;
                            viewFour1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("ImageList", imageUrls);
                                    intent.putExtra("Position",picPosition);
                                    intent.setClass(Acontext, ImageListView.class);
                                    ((Activity) Acontext).startActivity(intent);
                                }
                            });
                        } else if (i==1) {
                            ImageView viewFour2 = holder.getFourImage2();
                            viewFour2.setTag(PicPath);
                            BindingImage(PicPath,viewFour2,myapp);
                            final int picPosition = i;
                            viewFour2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("ImageList", imageUrls);
                                    intent.putExtra("Position",picPosition);
                                    intent.setClass(Acontext, ImageListView.class);
                                    ((Activity) Acontext).startActivity(intent);
                                }
                            });
                        } else if (i==2) {
                            ImageView viewFour3 = holder.getFourImage3();
                            viewFour3.setTag(PicPath);
                            BindingImage(PicPath,viewFour3,myapp);
                            final int picPosition = i;
                            viewFour3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("ImageList", imageUrls);
                                    intent.putExtra("Position",picPosition);
                                    intent.setClass(Acontext, ImageListView.class);
                                    ((Activity) Acontext).startActivity(intent);
                                }
                            });
                        } else if (i==3) {
                            ImageView viewFour4 = holder.getFourImage4();
                            viewFour4.setTag(PicPath);
                            BindingImage(PicPath,viewFour4,myapp);
                            final int picPosition = i;
                            viewFour4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("ImageList", imageUrls);
                                    intent.putExtra("Position",picPosition);
                                    intent.setClass(Acontext, ImageListView.class);
                                    ((Activity) Acontext).startActivity(intent);
                                }
                            });
                        }
                    }
                } else {
                    // An empty array or one with more than four elements hides all four picture
                    // layouts.
                    PicOne.setVisibility(View.GONE);
                    PicTwo.setVisibility(View.GONE);
                    PicThree.setVisibility(View.GONE);
                    PicFour.setVisibility(View.GONE);
                }
            } else {
                PicOne.setVisibility(View.GONE);
                PicTwo.setVisibility(View.GONE);
                PicThree.setVisibility(View.GONE);
                PicFour.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), Acontext);
        }
        // The row is returned even when binding failed partway, so the list still gets a view for
        // this position.
        return convertView;
    }

    /**
     * 钻石信或留言
     *
     * @param cfg                UserPreferences
     * @param MemberNo           对方会员编号
     * @param DiamondLetter      是否开启钻石信
     * @param Sex                对方性别
     * @param IsDiamondLetter    为1时使用zuanshixin1页面
     */
    private void RunDiamondLetter(UserPreferences cfg, String MemberNo, String DiamondLetter, String Sex, String IsDiamondLetter, String NickName, String DefaultPhoto) {
        // If the user's own sex is "2", the message box opens directly. Otherwise the diamond
        // letter path needs DiamondLetter "1", own sex "1" and the other member's Sex "2", and
        // every other combination also opens the message box.
        try
        {
            // The static counter on Column is reset before either path runs.
            Column.StatisticsLeaveWord = 0;

            /** 判断性别 */
            if (cfg.getSex().equals("2"))
            {
                MsgSend();
            }
            else
            {
                if (DiamondLetter.toString().trim().equals("1") && cfg.getSex().equals("1") && Sex.equals("2"))
                {
                    // Compares the diamond balance with the price from the preferences. With a
                    // balance of 30 and a price of 30, the difference is 0 and the letter page
                    // opens; with 29 the purchase page opens. Non-numeric values throw, and the
                    // catch below reports them.
                    if (Integer.valueOf(cfg.getDiamond()) - Integer.valueOf(cfg.getNeedDiamondsLetter()) >= 0)
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("StyleID", "11");
                        // IsDiamondLetter "1" selects the zuanshixin1 asset page, and any other
                        // value selects zuanshixin.
                        if (IsDiamondLetter.equals("1"))
                            bundle.putString("Parameter", "file:///android_asset/zuanshixin1.html");
                        else
                            bundle.putString("Parameter", "file:///android_asset/zuanshixin.html");
                        // Alert receives the fields as one pipe-joined string: member number,
                        // nickname, photo, sex and a trailing "0".
                        bundle.putString("StyleString", MemberNo + "|" + NickName + "|" + DefaultPhoto + "|" + Sex + "|" + "0");
                        intent.putExtras(bundle);
                        intent.setClass(Acontext, Alert.class);
                        Acontext.startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The purchase alert gets a shorter string of member number, nickname and
                        // "0".
                        bundle.putString("StyleID", "13");
                        bundle.putString("Parameter", "file:///android_asset/goumaizuanshi.html");
                        bundle.putString("StyleString", MemberNo + "|" + NickName + "|" + "0");
                        intent.putExtras(bundle);
                        intent.setClass(Acontext, Alert.class);
                        Acontext.startActivity(intent);
                    }
                }
                else
                {
                    MsgSend();
                }
            }
        }
        catch(Exception ex)
        {
            errorReporter.report(ex.toString().trim(), Acontext);
        }
    }

    /**
     * 绑定图片：本地已有则直接显示，否则下载
     *
     * @param PicPath        图片地址
     * @param viewImage      绑定的图片控件
     * @param myapp          app
     */
    private void BindingImage(String PicPath, ImageView viewImage, MyApplication myapp) {
        // Callers set the view's tag to PicPath before calling, because the download callback
        // finds the view by that tag. The cached file's name is taken from the path and looked up
        // in the app's image directory.
        try {
            HttpHelper.getInstance();
            String picName = HttpHelper.getFileNameFromPath(PicPath);
            final String BackImage = myapp.GetRootFilePath() + myapp.GetFilePath() + myapp.GetImage() + picName;
            // The preload image replaces whatever the recycled view showed while the picture is
            // read or downloaded.
            viewImage.setImageResource(R.drawable.preload);
            if (!FileUtil.fileExists(BackImage)) {
                if (mDownloader == null) {
                    mDownloader = new ImageDownloader(Acontext);
                }
                // Downloads into the same directory that the existence check looks in, so the next
                // bind of this picture takes the cached branch.
                mDownloader.download(PicPath,viewImage,myapp.GetRootFilePath()+myapp.GetFilePath()+myapp.GetImage(), (Activity) Acontext, new OnImageDownload() {
                    @Override
                    public void onDownloadSucc(Bitmap bitmap, String tag, ImageView iv) {
                        View view = LvData.findViewWithTag(tag);
                        if (view != null) {
                            ImageView imageView = (ImageView) view;
                            // The bitmap is set and the tag cleared, so a later callback with the
                            // same URL cannot match this view.
                            imageView.setImageBitmap(bitmap);
                            imageView.setTag("");
                        }
                    }
                });
            } else {
                mImageLoader.displayImage("file://"+BackImage, viewImage, options);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), Acontext);
        }
    }

    /**
     * 发送消息
     */
    private void MsgSend()
    {
        // Works on static views held by Column. It hides the tab bar, shows the leave-word box and
        // focuses the input before showing the keyboard, so the keyboard targets LeaveWord.
        try
        {
            final PublicFun fun = new PublicFun(Acontext);
            Column.mTab_item_container.setVisibility(View.GONE);
            Column.LeaveWordLayout.setVisibility(View.VISIBLE);
            Column.LeaveWord.requestFocus();
            fun.DisplayKeyboard(Column.LeaveWord);
        }
        catch (Exception ex)
        {
            errorReporter.report(ex.toString().trim(), Acontext);
        }
    }

    /***
     * 请求微信号
     */
    public void RequestWx(int position) {
        // Does the same work as the Wx button for a row chosen by index, for callers outside
        // getView. The position must be valid for HashMapData.
        UserPreferences cfg = new UserPreferences(Acontext, "UserInfo");
        final String FeedID = String.valueOf(HashMapData.get(position).get("FeedID"));
        final String MemberNo = String.valueOf(HashMapData.get(position).get("MemberNo"));

        NotifyThread LoadingThread = new NotifyThread();
        LoadingThread.start();
        WxThread LoadingThread1 = new WxThread(cfg.getMemberNo(), MemberNo, FeedID, position);
        LoadingThread1.start();
    }

    public void RequestQq(int position) {
        // Does the same work as the Qq button for a row chosen by index, and reads the row's
        // NickName for the request.
        UserPreferences cfg = new UserPreferences(Acontext, "UserInfo");
        final String FeedID = String.valueOf(HashMapData.get(position).get("FeedID"));
        final String MemberNo = String.valueOf(HashMapData.get(position).get("MemberNo"));
        final String NickName = String.valueOf(HashMapData.get(position).get("NickName"));

        NotifyThread LoadingThread = new NotifyThread();
        LoadingThread.start();
        QqThread LoadingThread1 = new QqThread(cfg.getMemberNo(), MemberNo, NickName, FeedID, position);
        LoadingThread1.start();
    }

    /**
     * 向Mood页面发送消息0
     */
    final class NotifyThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                // Builds a new Message with what 0 and posts it to the handler held by the Mood
                // instance. Posting to a Handler is allowed from any thread.
                Message msg = new Message();
                msg.what = 0;
                Mood.getInstance().Hl.sendMessage(msg);
            }
            catch (Exception ex)
            {
                errorReporter.report(ex.toString().trim(), Acontext);
            }
        }
    }

    /***
     * Wx 线程
     */
    final class WxThread extends Thread
    {
        /**
         * The thread keeps the sender, the target member, the feed and the row index, so ReadWx
         * can update that row once the answer arrives.
         */
        String MemberNoFrom = "";
        String MemberNoTo = "";
        String FeedID = "";
        int position = 0;

        public WxThread(String MemberNoFrom,String MemberNoTo,String FeedID,int position)
        {
            this.MemberNoFrom = MemberNoFrom;
            this.MemberNoTo = MemberNoTo;
            this.FeedID = FeedID;
            this.position = position;
        }

        public void run()
        {
            try
            {
                ReadWx(MemberNoFrom,MemberNoTo,FeedID,position);
            }
            catch (Exception ex)
            {
                errorReporter.report(ex.toString().trim(), Acontext);
            }
            super.run();
        }
    }

    final class QqThread extends Thread
    {
        /**
         * The thread keeps the same values as WxThread, plus the target's nickname, which ReadQq
         * stores as LoginName.
         */
        String MemberNoFrom = "";
        String MemberNoTo = "";
        String NickName = "";
        String FeedID = "";
        int position = 0;

        public QqThread(String MemberNoFrom,String MemberNoTo,String NickName,String FeedID,int position)
        {
            this.MemberNoFrom = MemberNoFrom;
            this.MemberNoTo = MemberNoTo;
            this.NickName = NickName;
            this.FeedID = FeedID;
            this.position = position;
        }

        public void run()
        {
            try
            {
                ReadQq(this.MemberNoFrom,this.MemberNoTo,this.NickName,this.FeedID,this.position);
            }
            catch (Exception ex)
            {
                errorReporter.report(ex.toString().trim(), Acontext);
            }
            super.run();
        }
    }

    /**
     * Wx 微信
     * @param MemberNoFrom  发微信人 会员编号
     * @param MemberNoTo    收微信人 会员编号
     * @param FeedID        动态编号
     */
    private void ReadWx(String MemberNoFrom,String MemberNoTo,String FeedID,int position) {
        try {

            // Runs on WxThread and posts one code to messageHandler. A response of "0" posts 1 and
            // "500" posts 2. Otherwise the body is JSON with a state object: code "0" posts 3 with
            // state.msg in ErrorMsg, "2" posts 5, and any other code posts 6 with state.msn as the
            // contact and state.msg in ErrorMsg. An exception posts 1.
            Message msg = new Message();
            UrlPara mUrl = new UrlPara();
            HttpRequester httpRequester = new HttpRequester(Acontext);
            //地址
            String strURL = mUrl.JNIGetWx();
            //设置POST内容
            ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("member_no_from", MemberNoFrom));
            nvp.add(new BasicNameValuePair("member_no_to", MemberNoTo));
            nvp.add(new BasicNameValuePair("MDC_type", "3"));
            nvp.add(new BasicNameValuePair("is_vip_free", "1"));
            // The signature value sent as "str" is computed from the sender's member number alone.
            nvp.add(new BasicNameValuePair("str", RequestSigner.sign(MemberNoFrom)));
            String result = httpRequester.httpPost(nvp, strURL, "UTF-8");

            // The bare answers "0" and "500" are checked before any JSON parsing, so those two
            // never reach the JSON branch.
            if (result.equals("0")) {
                msg.what = 1;
            } else if (result.equals("500")) {
                msg.what = 2;
            } else {
                JSONObject myjsonobject = new JSONObject(result);
                JSONObject state = (JSONObject) myjsonobject.get("state");
                String code = state.getString("code").toString().trim();
                String strContact = state.getString("msg").toString().trim();

                if (code.equals("0")) {
                    msg.what = 3;
                    // ErrorMsg is written before sendMessage, and the handler reads it when it
                    // processes code 3.
                    ErrorMsg = strContact;
                } else if (code.equals("2")) {
                    msg.what = 5;
                } else {
                    msg.what = 6;
                    ErrorMsg = strContact;
                    msg.obj = state.getString("msn").toString().trim();

                    // The new Wx value is stored in the row map and in SocialDataStore by FeedID,
                    // so later binds and reloads have it.
                    HashMap<String, Object> mapUpdate = HashMapData.get(position);

                    // 移除微信信息
                    mapUpdate.remove("Wx");
                    // 更新列表数据
                    mapUpdate.put("Wx", state.getString("msn").toString().trim());

                    HashMapData.set(position, mapUpdate);

                    // 更新数据库
                    SocialDataStore SkpeDb = new SocialDataStore(Acontext);
                    SkpeDb.updateFeedWx(state.getString("msn").toString().trim(),FeedID);
                }

            }
            messageHandler.sendMessage(msg);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), Acontext);
            // After an exception the handler still receives code 1, so the loading tip is cleared.
            messageHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Qq QQ
     * @param MemberNoFrom  发起人 会员编号
     * @param MemberNoTo    对方 会员编号
     * @param LoginName     对方 名称
     * @param FeedID        动态编号
     */
    private void ReadQq(String MemberNoFrom,String MemberNoTo,String LoginName,String FeedID,int position) {
        // Posts one code to messageHandler. "0" gives 1, "500" gives 2, and in the JSON state,
        // code "0" gives 3, "2" gives 7 and "5" gives 20. Any other code gives 8 with data.qq_no
        // and data.noid, and the Qq value is saved to the row and the database. An exception gives
        // 1.
        try {

            Message msg = new Message();
            UrlPara mUrl = new UrlPara();
            HttpRequester httpRequester = new HttpRequester(Acontext);
            //地址
            String strURL = mUrl.JNIGetQq();
            //设置POST内容
            ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
            // Unlike the Wx request, the sender goes under "member_no", and no type or VIP fields
            // are sent.
            nvp.add(new BasicNameValuePair("member_no", MemberNoFrom));
            nvp.add(new BasicNameValuePair("member_no_to", MemberNoTo));
            nvp.add(new BasicNameValuePair("str", RequestSigner.sign(MemberNoFrom)));
            String result = httpRequester.httpPost(nvp, strURL, "UTF-8");

            if (result.equals("0")) {
                msg.what = 1;
            } else if (result.equals("500")) {
                msg.what = 2;
            } else {
                JSONObject myjsonobject = new JSONObject(result);
                JSONObject state = (JSONObject) myjsonobject.get("state");
                String code = state.getString("code").toString().trim();
                String strContact = state.getString("msg").toString().trim();

                if (code.equals("0")) {
                    msg.what = 3;
                    ErrorMsg = strContact;
                } else if (code.equals("2")) {
                    msg.what = 7;
                    ErrorMsg = strContact;
                } else if (code.equals("5")) {
                    msg.what = 20;
                    ErrorMsg = strContact;
                } else {
                    ErrorMsg = strContact;
                    // A success answer must carry a "data" object. If it has none, get throws, and
                    // the catch sends code 1 instead of 8.
                    JSONObject jsonobject = (JSONObject) myjsonobject.get("data");

                    Bundle bundle = new Bundle();
                    bundle.putString("QqNo", String.valueOf(jsonobject.getString("qq_no").toString().trim()));//qq
                    bundle.putString("NoID", String.valueOf(jsonobject.getString("noid").toString().trim()));//NoID
                    bundle.putString("MemberNo", MemberNoFrom);//发
                    bundle.putString("MemberNoTo", MemberNoTo);//收
                    // LoginName receives the nickname that RequestQq or the Qq button passed in.
                    bundle.putString("LoginName", LoginName);//收
                    msg.obj = bundle;
                    msg.what = 8;

                    HashMap<String, Object> mapUpdate = HashMapData.get(position);

                    // 移除QQ信息
                    mapUpdate.remove("Qq");
                    // 更新列表数据
                    mapUpdate.put("Qq", String.valueOf(jsonobject.getString("qq_no").toString().trim()));

                    // The row map gets the returned number, and updateFeedQq stores it by FeedID.
                    HashMapData.set(position, mapUpdate);

                    // 更新数据库
                    SocialDataStore SkpeDb = new SocialDataStore(Acontext);
                    SkpeDb.updateFeedQq(String.valueOf(jsonobject.getString("qq_no").toString().trim()),FeedID);
                }

            }
            messageHandler.sendMessage(msg);
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), Acontext);
            messageHandler.sendEmptyMessage(1);
        }
    }

    /***
     * 点赞线程
     */
    private final class PraiseThread extends Thread
    {
        String FeedID = "";         //动态编号
        String MemberNoTo = "";     // 被点赞会员编号
        String Sex_to = "";         // 被点赞会员性别

        private PraiseThread(String FeedID,String MemberNoTo, String Sex_to)
        {
            this.FeedID = FeedID;
            this.MemberNoTo = MemberNoTo;
            this.Sex_to = Sex_to;
        }

        public void run()
        {
            try
            {
                // The sender's member number and sex are read from the preferences at run time,
                // not at tap time, and the row's feed id and author are added to the request.
                Message msg = new Message();
                UrlPara mUrl = new UrlPara();
                String strURL = mUrl.JNIGetPraiseFeed();
                HttpRequester httpRequester = new HttpRequester(Acontext);
                UserPreferences cfg = new UserPreferences(Acontext, "UserInfo");

                //设置POST内容
                ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
                nvp.add(new BasicNameValuePair("member_no_from", cfg.getMemberNo()));//读取本地编号
                nvp.add(new BasicNameValuePair("member_no", MemberNoTo));
                nvp.add(new BasicNameValuePair("feed_id", this.FeedID));
                nvp.add(new BasicNameValuePair("sex_from", cfg.getSex()));
                nvp.add(new BasicNameValuePair("sex_to", this.Sex_to));
                nvp.add(new BasicNameValuePair("str", RequestSigner.sign(cfg.getMemberNo())));
                String result = httpRequester.httpPost(nvp, strURL, "UTF-8");

                if (result.equals("0"))
                {
                    msg.what = 1;
                }
                else if (result.equals("500"))
                {
                    msg.what = 2;
                }
                else
                {
                    JSONObject myjsonobject = new JSONObject(result);
                    JSONObject state = (JSONObject) myjsonobject.get("state");
                    String code = state.getString("code").toString().trim();
                    String strContact = state.getString("msg").toString().trim();
                    if (code.equals("0"))
                    {
                        msg.what = 3;
                        ErrorMsg = strContact;
                    }
                    else
                    {
                        // Any state code other than "0" posts 4, which the handler ignores, so
                        // only code 3 shows a message for a praise.
                        msg.what = 4;
                    }
                }
                messageHandler.sendMessage(msg);

            }
            catch (Exception ex)
            {
                // Unlike ReadWx and ReadQq, an exception here posts no code to the handler; it is
                // only reported.
                errorReporter.report(ex.toString().trim(), Acontext);
            }
            super.run();
        }
    }

}
