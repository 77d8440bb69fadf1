/*
 * Shows a pull-to-refresh list of nearby members fetched from the server, plus a drop-down menu of
 * topic boards that opens an Issue screen. Network work runs on short-lived threads
 * (ReadDataThread, ReadHuaTiDataThread, RefreshSignalThread) that post numbered messages to one
 * Handler, which then changes the views. ReadData keeps the whole result in ListItems, and the
 * handler copies it ten rows at a time into the static DisplayListItems that the adapter shows;
 * pulling up past the last page reloads from the server. IsRead, IsFirst, Page and MaxPage are
 * shared flags that tie these steps together. InitView must run before StartThread because the
 * fetch reads the objects InitView creates.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.NearbyAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.LocationHelper;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.PopMenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Nearby extends Fragment {
    private PullToRefreshListView LvData;
    /**
     * Static, so this adapter and the static lists below are shared by every Nearby instance and
     * reachable from other classes. BindingListView creates a new adapter only while IsFirst is
     * true.
     */
    public static NearbyAdapter NbAdapter;
    private JSONArray JsonInfoArray;
    /**
     * Holds only the rows now on screen. It grows by up to ten rows per pull-up, and StartThread
     * and IsOpenGps clear it before each reload.
     */
    public static ArrayList<HashMap<String, Object>> DisplayListItems = new ArrayList<HashMap<String, Object>>();

    //动态信
    private JSONArray JsonDongTaiArray;
    /**
     * Topic boards in the same order as the popup menu rows. The clicked row's position indexes
     * straight into this list, so it must not change between filling the menu and the click.
     */
    public static ArrayList<HashMap<String, Object>> DTListItems = new ArrayList<HashMap<String, Object>>();
    public static RelativeLayout alllayout;
    private RelativeLayout RlLoading;
    private ImageView IvLoading;
    private TextView TvText;
    private TextView TvGps;
    private ErrorReporter errorReporter = new ErrorReporter();
    private PublicFun publicFun = null;// 公用类
    private UserPreferences userInfo;

    private UrlPara urlPara = new UrlPara();
    private HttpRequester httpClient = null;
    /**
     * Full result of the last nearby fetch, one map per member. DisplayListItems takes its pages
     * from here.
     */
    private ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
    private Context Acontext;
    private String TipMsg = "";
    /**
     * True until a bind creates the adapter. onResume rechecks GPS only once it is false, and
     * pull-down sets it true again so the reload builds a fresh adapter.
     */
    private Boolean IsFirst = true;
    private String ErrorMsg = "";
    /**
     * Page is the zero-based index of the last page copied into DisplayListItems, and MaxPage is
     * the number of pages in ListItems.
     */
    private int Page = 0, MaxPage = 0;
    /**
     * Records whether GPS was on at the last check, so a switch from off to on triggers exactly
     * one reload.
     */
    private boolean IsFirstGps = false;
    /**
     * Set when a pull starts and cleared when its work ends, so a second pull while one is still
     * running does nothing.
     */
    private boolean IsRead = false;

    public static ImageButton IbRelease;

    private PopMenu popMenu;

    /**
     * arg2 is the row position, which matches the order the menu items were added from
     * DTListItems.
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            String T_id = DTListItems.get(arg2).get("T_id").toString();
            String T_name = DTListItems.get(arg2).get("T_name").toString();
            String T_describe = DTListItems.get(arg2).get("T_describe").toString();
            // Passes "1" only when T_photo is exactly "1"; any other value becomes "0".
            String TypeValue =DTListItems.get(arg2).get("T_photo").toString().equals("1")?"1":"0";
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("TypeValue",TypeValue);
            bundle.putString("T_id",T_id);
            bundle.putString("T_name",T_name);
            bundle.putString("T_describe",T_describe);
            intent.putExtras(bundle);
            intent.setClass(Acontext, Issue.class);
            startActivity(intent);
            popMenu.dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nearby, null);
        Acontext = getActivity();
        ActivityStack.getInstance().addActivity((Activity) Acontext);
        // InitView must come before StartThread. ReadData needs the userInfo, publicFun and
        // httpClient that InitView creates, and the handler writes to the views InitView finds.
        ListItems.clear();
        InitView(view);
        StartThread();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // IsFirst stays true until the first list bind, so this GPS recheck waits until the first
        // load has bound the list.
        if (!IsFirst) {
            IsOpenGps();
        }
    }

    /**
     * Built as a field with the default constructor, so it is tied to the Looper of the thread
     * that creates the fragment. Worker threads post here so that all view changes happen on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public final void handleMessage(Message msg) {
            try {
                // Message 0 comes from RefreshSignalThread and shows the loading tip with the
                // reading text.
                if (msg.what == 0) {
                    TipMsg = Acontext.getString(R.string.SendIngRead);
                    LoadingTip(true, TipMsg);
                    LvData.onRefreshComplete();
                } else if (msg.what == 1) {
                    LoadingTip(false, "");
                    LvData.onRefreshComplete();
                } else if (msg.what == 2) {
                    LoadingTip(false, "");
                    LvData.onRefreshComplete();
                } else if (msg.what == 3) {
                    LoadingTip(false, "");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StyleID", "2");
                    bundle.putString("StyleString", ErrorMsg);
                    intent.putExtras(bundle);
                    intent.setClass(Acontext, Alert.class);
                    startActivity(intent);
                    LvData.onRefreshComplete();
                } else if (msg.what == 4) {
                    LoadingTip(false, "");
                    for (int i = 0; i < JsonInfoArray.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject back = (JSONObject) JsonInfoArray.opt(i);
                        map.put("VipLevel", back.getString("vip_level")
                                .toString().trim());
                        map.put("Sex", back.getString("sex").toString().trim());
                        map.put("CityName", back.getString("city_name")
                                .toString().trim());
                        map.put("LastLoginTime",
                                back.getString("last_login_time").toString()
                                        .trim());
                        map.put("SeeType", back.getString("see_type").toString()
                                .trim());
                        map.put("WxSeeType",
                                back.getString("wx_see_type").toString().trim());
                        map.put("BirthYear", back.getString("birth_year")
                                .toString().trim());
                        map.put("Photo", back.getString("photo").toString()
                                .trim());
                        map.put("MarryData", back.getString("marry_data")
                                .toString().trim());
                        map.put("Vocation", back.getString("vocation")
                                .toString().trim());
                        map.put("ProvinceName",
                                back.getString("province_name").toString().trim());
                        map.put("Qstatus", back.getString("q_status").toString()
                                .trim());
                        map.put("DatingData", back.getString("dating_data")
                                .toString().trim());
                        map.put("NickName", back.getString("login_name")
                                .toString().trim());
                        map.put("DefaultPhoto",
                                back.getString("default_photo").toString().trim());
                        map.put("IsRealCertification", back.getString("is_real_certification").toString().trim());
                        map.put("MemberNo", back.getString("member_no").toString().trim());
                        map.put("ArchivesTitle", back.getString("archives_title").toString().trim());
                        map.put("DiamondLetter", back.getString("is_diamond_mess").toString().trim());
                        map.put("IsDiamondLetter", back.getString("is_ordinary")
                                .toString().trim());
                        map.put("SexData", back.getString("sex_data").toString().trim());
                        // An empty taglist string means no tags. Otherwise it is read as an array,
                        // and an empty array also gives blank TagName and TagZs.
                        if (!back.getString("taglist").toString().trim()
                                .equals("")) {
                            JSONArray TagArray = back.getJSONArray("taglist");
                            if (TagArray.length() > 0) {
                                String TagNameString = "";
                                String TagZsString = "";

                                // Each tag adds its name and its value, each followed by a pipe,
                                // and the last pipe is cut off after the loop. Tags a/3 and b/5
                                // give TagName "a|b" and TagZs "3|5", so both strings keep the
                                // same order and count.
                                for (int x = 0; x < TagArray.length(); x++) {
                                    JSONObject TagBack = (JSONObject) TagArray
                                            .opt(x);

                                    TagNameString = TagNameString
                                            + TagBack.getString("tagname")
                                                    .toString().trim() + "|";
                                    TagZsString = TagZsString
                                            + TagBack.getString("tagzs")
                                                    .toString().trim() + "|";
                                }
                                TagNameString = TagNameString.substring(0,
                                        TagNameString.length() - 1);
                                TagZsString = TagZsString.substring(0,
                                        TagZsString.length() - 1);
                                map.put("TagName", TagNameString);
                                map.put("TagZs", TagZsString);
                            } else {
                                map.put("TagName", "");
                                map.put("TagZs", "");
                            }
                        } else {
                            map.put("TagName", "");
                            map.put("TagZs", "");
                        }
                        ListItems.add(map);
                    }
                    // 分页算法
                    MaxPage = ListItems.size() / 10 + (ListItems.size() % 10 > 0 ? 1 : 0);
                    // MaxPage rounds up: 23 rows give 23/10 = 2, plus 1 for the remainder, so 3
                    // pages. Only the first ten rows are shown at first; ten rows or fewer are
                    // shown in full.
                    if (ListItems.size() > 10) {
                        for (int i = 0; i < 10; i++) {
                            DisplayListItems.add(ListItems.get(i));
                        }
                    } else {
                        DisplayListItems.addAll(ListItems);
                    }
                    BindingListView();
                } else if (msg.what == 5) {
                    LoadingTip(false, "");
                } else if (msg.what == 6) {//加载下一页
                    // Trace with 23 rows and MaxPage 3. The first pull-up makes Page 1 and adds
                    // rows 10–19. The next makes Page 2 and adds rows 20–22, since the bounds
                    // check skips the rest. The third makes Page 3, which is not below MaxPage, so
                    // the list reloads from the server at page 0.
                    IsFirst = false;
                    Page = Page + 1;
                    if (MaxPage > Page) {
                        for (int i = 0; i < 10; i++) {
                            if ((Page * 10) + i < ListItems.size()) {
                                DisplayListItems.add(ListItems
                                        .get((Page * 10) + i));
                            }
                        }
                        BindingListView();
                    } else {
                        // Setting IsFirst true makes the next bind build a new adapter over the
                        // refilled list.
                        IsFirst = true;
                        Page = 0;
                        StartThread();
                    }
                    // Clears the guard set in onPullUpToRefresh. In the reload branch ReadData
                    // also clears it when it finishes.
                    IsRead = false;
                } else if (msg.what == 7) {//动态信息处理
                    // Message 7 means the topic fetch returned a data array. Each board is saved
                    // to the local store, which the release button reads on its next click.
                    SocialDataStore msgData = new SocialDataStore(Acontext);
                    msgData.countDtbtList("");
                    for (int i = 0; i < JsonDongTaiArray.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject back = (JSONObject) JsonDongTaiArray.opt(i);

                        map.put("T_id", back.getString("t_id").toString().trim());
                        map.put("T_name", back.getString("t_name").toString().trim());
                        map.put("T_ad", back.getString("t_ad").toString().trim());
                        map.put("T_describe", back.getString("t_describe").toString().trim());
                        map.put("T_photo", back.getString("t_photo").toString().trim());
                        map.put("T_status", back.getString("t_status").toString().trim());
                        map.put("T_sex", back.getString("t_sex").toString().trim());
                        String id = back.getString("t_id").toString().trim();
                        msgData.saveDtbtItem(map);
                    }
                    LoadingTip(false, "");
                }
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Acontext);
            }
        }
    };

    private void InitView(View view) {
        try {
            // ReadData and ReadHuaTiData depend on these three helpers.
            userInfo = new UserPreferences(Acontext, "UserInfo");
            publicFun = new PublicFun(Acontext);
            httpClient = new HttpRequester(Acontext);
            LocationHelper LocationHelper = new LocationHelper(Acontext);
            LocationHelper.startLocation(1000);

            LvData = (PullToRefreshListView) view.findViewById(R.id.LvData);
            RlLoading = (RelativeLayout) view.findViewById(R.id.RlLoading);
            IvLoading = (ImageView) view.findViewById(R.id.IvLoading);
            TvText = (TextView) view.findViewById(R.id.TvText);

            TvGps = (TextView) view.findViewById(R.id.TvGps);
            // On first creation IsFirstGps is false, so an open GPS hides the notice. A closed GPS
            // shows the OpenGps text rendered as HTML.
            if (publicFun.GpsIsOpen()) {
                if (!IsFirstGps) {
                    TvGps.setVisibility(View.GONE);
                }
                IsFirstGps = true;
            } else {
                TvGps.setVisibility(View.VISIBLE);
                TvGps.setText(Html
                        .fromHtml(String.format(getString(R.string.OpenGps))));
                IsFirstGps = false;
            }

            IbRelease=(ImageButton)view.findViewById(R.id.IbRelease);

            // The list shows this view in place of rows while its adapter is empty.
            View empty = LayoutInflater.from(Acontext).inflate(
                    R.layout.nearbyempty, null);
            LvData.setEmptyView(empty);

            LvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                public final void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {//加载第一页
                        // Pull-down always restarts at page 0 with a fresh adapter, unless a pull
                        // is still running.
                        if (!IsRead) {
                            IsRead = true;
                            IsFirst = true;
                            Page = 0;
                            StartThread();
                        }
                    } catch (Exception ex) {
                        errorReporter.report(ex.toString().trim(), Acontext);
                    }
                }// 往下拉
                public final void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Pull-up only pages through the already-fetched ListItems via message 6.
                        // A network call happens only once every page has been shown.
                        if (!IsRead) {
                            IsRead = true;
                            IsFirst = false;
                            Message message = new Message();
                            message.what = 6;
                            handler.sendMessage(message);
                        }
                    } catch (Exception ex) {
                        errorReporter.report(ex.toString().trim(), Acontext);
                    }
                }// 往上拉
            });
            popMenu = new PopMenu(Acontext);
            alllayout = (RelativeLayout) view.findViewById(R.id.alllayout);
            IbRelease.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Reads the boards saved by an earlier topic fetch. The returned list replaces
                    // the static DTListItems, so the menu positions match it.
                    SocialDataStore socData=new SocialDataStore(Acontext);
                    DTListItems.clear();
                    DTListItems= socData.queryDtbtList("");
                    popMenu.delItems();
                    // When boards are saved, each board's T_ad text becomes a menu row. The menu
                    // drops below the button, alllayout is shown and the button switches to the
                    // cancel image.
                    if (DTListItems.size() > 0) {
                        for (int i = 0; i < DTListItems.size(); i++) {
                            //版块列表
                            popMenu.addItem(DTListItems.get(i).get("T_ad").toString());
                        }
                        popMenu.setOnItemClickListener(popmenuItemClickListener);
                        popMenu.showAsDropDown(arg0,3);
                        alllayout.setVisibility(View.VISIBLE);
                        IbRelease.setBackgroundResource(R.drawable.btn_nav_cancel);
                    } else {
                        // When no boards are saved, this shows the loading tip and fetches them.
                        // The menu is not opened on this path; message 7 only stores the result.
                        new RefreshSignalThread().start();
                        new ReadHuaTiDataThread().start();
                    }
                }
            });
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), Acontext);
        }
    }

    private void IsOpenGps() {
        try {
            // Acts only on a change from off to on: it restarts location, empties both lists,
            // shows the loading tip, and fetches after a 2000 ms delay posted on the handler. If
            // GPS stays on, only IsFirstGps is kept true; if it is off, the notice is shown again.
            if (publicFun.GpsIsOpen()) {
                if (!IsFirstGps) {
                    TvGps.setVisibility(View.GONE);
                    LocationHelper LocationHelper = new LocationHelper(Acontext);
                    LocationHelper.startLocation(500);

                    ListItems.clear();
                    DisplayListItems.clear();
                    if (NbAdapter != null) {
                        NbAdapter.notifyDataSetChanged();
                    }
                    new RefreshSignalThread().start();
                    Runnable r = new Runnable() {
                        public final void run() {
                            new ReadDataThread().start();
                        }
                    };
                    handler.postDelayed(r, 2000);
                }
                IsFirstGps = true;
            } else {
                TvGps.setVisibility(View.VISIBLE);
                TvGps.setText(Html
                        .fromHtml(String.format(getString(R.string.OpenGps))));
                IsFirstGps = false;
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), Acontext);
        }
    }

    /**
     * Both lists are cleared and the adapter is notified before the fetch, so the old rows
     * disappear at once. An existing adapter is kept; it is replaced only if IsFirst is true at
     * bind time.
     */
    private void StartThread() {
        try {
            ListItems.clear();
            DisplayListItems.clear();
            if (NbAdapter != null) {
                NbAdapter.notifyDataSetChanged();
            }
            new RefreshSignalThread().start();
            new ReadDataThread().start();
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), Acontext);
        }
    }

    /**
     * Runs on ReadDataThread and sends the result back as one message. It sends 1 or 2 for the
     * plain "0" or "500" responses, 3 for state.code "0" with its msg in ErrorMsg, 4 for a
     * non-empty data array kept in JsonInfoArray, 5 for an empty one, and 2 for any exception.
     */
    private void ReadData() {
        try {
            Message message = new Message();
            String UrlPath = urlPara.JNIGetNearby();
            ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("member_no", userInfo
                    .getMemberNo()));
            postParameters.add(new BasicNameValuePair("sex_to",
                    userInfo.getMarrySex()));

            // Uses the stored device longitude and latitude, falling back to the server-side value
            // when the stored one is an empty string. Each coordinate falls back on its own.
            String lng=(userInfo.getLng().equals("") ? userInfo.getServerLng() : userInfo.getLng());
            postParameters.add(new BasicNameValuePair("lon", lng));
            String lat=(userInfo.getLat().equals("") ? userInfo.getServerLat() : userInfo.getLat());
            postParameters.add(new BasicNameValuePair("lat", lat));

            postParameters.add(new BasicNameValuePair("province_name", publicFun.HtoUunescape(userInfo.getProvince())));
            postParameters.add(new BasicNameValuePair("city_name", publicFun.HtoUunescape(userInfo.getCity())));

            // The str parameter is the signature of the member number; both requests in this class
            // send it.
            postParameters.add(new BasicNameValuePair("str", RequestSigner
                    .sign(userInfo.getMemberNo())));//访问验证参数
            String response = httpClient
                    .httpPost(postParameters, UrlPath, "UTF-8");
            if (response.equals("0")) {
                message.what = 1;
            } else if (response.equals("500")) {
                message.what = 2;
            } else {
                JSONObject back = new JSONObject(response);
                JSONObject codeBack = (JSONObject) back.get("state");
                String ReturnCode = codeBack.getString("code").toString()
                        .trim();
                String ReturnMsg = codeBack.getString("msg").toString().trim();
                // Here a code of "0" marks a failure, and any other code is read as success.
                if (ReturnCode.equals("0")) {
                    message.what = 3;
                    // ErrorMsg is set before the message is sent below, so the handler finds it
                    // filled in.
                    ErrorMsg = ReturnMsg;
                } else {
                    JsonInfoArray = back.getJSONArray("data");
                    if (JsonInfoArray.length() > 0) {
                        message.what = 4;
                    } else {
                        message.what = 5;
                    }
                }
            }
            handler.sendMessage(message);
            // Cleared after the message is queued, on this worker thread. The catch path clears it
            // too, so a failed fetch does not block later pulls.
            IsRead = false;
        } catch (Exception ex) {
            handler.sendEmptyMessage(2);
            IsRead = false;
            errorReporter.report(ex.toString().trim(), Acontext);
        }
    }

    /**
     * Runs on ReadHuaTiDataThread and fetches topic boards for the member's sex. message.what
     * starts at 5, so any path that finds no data array only hides the loading tip.
     */
    private void ReadHuaTiData() {
        String response = "";
        try {
            Message message = new Message();
            message.what = 5;
            String UrlPath = urlPara.getDongTaiXin();
            ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("t_sex", userInfo
                    .getSex()));
            postParameters.add(new BasicNameValuePair("str", RequestSigner
                    .sign(userInfo.getMemberNo())));//访问验证参数
            response = httpClient
                    .httpPost(postParameters, UrlPath, "UTF-8");
            if (!response.equals("0") && !response.equals("500")) {
                JSONObject back = new JSONObject(response);
                JSONObject codeBack = (JSONObject) back.get("state");
                String ReturnCode = codeBack.getString("code").toString()
                        .trim();
                String ReturnMsg = codeBack.getString("msg").toString().trim();
                message.what = 5;
                // As in ReadData, only a code other than "0" counts as success.
                if (!ReturnCode.equals("0")) {
                    JsonDongTaiArray = back.getJSONArray("data");
                    if (JsonDongTaiArray != null) {
                        message.what = 7;
                    }
                }
            }
            handler.sendMessage(message);
        } catch (Exception ex) {
            // On failure this posts 5, which only hides the loading tip.
            // It reports the raw response text instead of the exception.
            Message message = new Message();
            message.what = 5;
            handler.sendMessage(message);
            errorReporter.report(response, Acontext);
        }
    }

    /**
     * IsFirst chooses between building a new adapter over DisplayListItems and notifying the
     * existing one of rows added to that same list. Either way, the pull animation ends.
     */
    private void BindingListView() {
        try {
            if (IsFirst) {
                NbAdapter = new NearbyAdapter(Acontext, DisplayListItems, LvData);
                LvData.setAdapter(NbAdapter);
                IsFirst = false;
            } else {
                NbAdapter.notifyDataSetChanged();
            }
            LvData.onRefreshComplete();
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), Acontext);
        }
    }

    /**
     * Showing is immediate: full background alpha, the message text and the loading animation.
     * Hiding is posted to the handler with a 1000 ms delay, so a show that arrives within that
     * second is undone when the delayed hide runs.
     */
    @SuppressWarnings("deprecation")
    private void LoadingTip(Boolean IsShow, String Msg) {
        try {
            if (IsShow) {
                RlLoading.getBackground().setAlpha(255);
                RlLoading.setVisibility(View.VISIBLE);
                TvText.setText(Msg);
                LoadingAnimator.start(IvLoading);
            } else {
                Runnable r = new Runnable() {
                    public final void run() {
                        RlLoading.setVisibility(View.GONE);
                        IvLoading.setVisibility(View.INVISIBLE);
                    }
                };
                handler.postDelayed(r, 1000);
            }
        } catch (Exception ex) {
            errorReporter.report(ex.toString().trim(), Acontext);
        }
    }

    /**
     * Its only job is to post message 0, which shows the loading tip. It is started next to each
     * fetch thread.
     */
    final class RefreshSignalThread extends Thread {
        public final void run() {
            try {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Acontext);
            }
        }
    }

    /**
     * Runs ReadData, which already handles its own errors, on a new thread so the network call
     * stays off the handler's thread.
     */
    final class ReadDataThread extends Thread {
        public final void run() {
            try {
                ReadData();
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Acontext);
            }
            super.run();
        }
    }

    /**
     * Runs the topic fetch on its own thread in the same way as ReadDataThread.
     */
    final class ReadHuaTiDataThread extends Thread {
        public final void run() {
            try {
                ReadHuaTiData();
            } catch (Exception ex) {
                errorReporter.report(ex.toString().trim(), Acontext);
            }
            super.run();
        }
    }
}
