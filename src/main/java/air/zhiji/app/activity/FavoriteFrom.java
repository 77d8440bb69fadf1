/*
 * Shows a pull-to-refresh list of members fetched from a server, and tapping a row opens a
 * Chatting screen for that member. Creating the view starts a first load. Pulling down sends the
 * top row's NoID as min_hot_time, and pulling up sends the bottom row's NoID as max_hot_time. Each
 * load runs ReadData on a background thread, which stores any returned array in JsonInfoArray and
 * sends a code to handler. Handler then updates ListItems, the adapter, the end-of-list footer and
 * the loading tip. IsFirst records which kind of load is running, and IsRead blocks new pulls
 * until the current request has sent its result code.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.FavoriteFromAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteFrom extends Fragment{
    /**
     * Hosting activity, captured in onCreateView and used as the context for preferences,
     * requests, views and error reports.
     */
    private Context Acontext;
    private ErrorReporter errorHandler = new ErrorReporter();

    private PublicFun publicFun = null;

    private PullToRefreshListView LvData;
    private RelativeLayout RlLoading;
    private ImageView IvLoading;
    private TextView TvText;
    /**
     * Footer shown once the server reports no more rows; it stays null while no footer is
     * attached, so it is built and added at most once.
     */
    private TextView GetTv;
    /**
     * Adapter over ListItems; it is replaced after first and pull-down loads and only notified
     * after pull-up loads.
     */
    private FavoriteFromAdapter FfAdapter;
    /**
     * Rows keyed NoID, MemberNo, NickName, DefaultPhoto, Content, ScStatus, VipLevel, AddTime and
     * Sex; the same list object is handed to the adapter.
     */
    private ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();

    /**
     * Load kind: 0 is the first load, 1 is pull-down and 2 is pull-up. ReadData and handler read
     * it to choose the result code, the insertion order and whether the adapter is reused; only 0
     * shows the loading tip.
     */
    private int IsFirst = 0;

    private String TipMsg = "";
    /**
     * Cursors sent with the request; an empty string means the parameter is left out. Each pull
     * sets one cursor and clears the other.
     */
    private String MinHotTime = "";
    private String MaxHotTime = "";
    /**
     * True while a request is running; the pull listeners do nothing while it is set.
     */
    private boolean IsRead = false;
    /**
     * Written on the reading thread and read by handler for code 4, so each request overwrites the
     * previous array.
     */
    private JSONArray JsonInfoArray;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favoritefrom, null);
        Acontext = getActivity();
        // Registers the hosting activity with the shared ActivityStack.
        ActivityStack.getInstance().push((Activity) Acontext);
        InitView(view);
        // Set before the first load so that a pull during that load is ignored.
        IsRead = true;
        StartThread();
        return view;
    }
    private UserPreferences userPrefs = null;
    private void InitView(View view) {
        try {
            publicFun = new PublicFun(Acontext);
            userPrefs = new UserPreferences(Acontext,"UserInfo");

            LvData = (PullToRefreshListView) view.findViewById(R.id.LvData);
            RlLoading = (RelativeLayout) view.findViewById(R.id.RlLoading);
            IvLoading = (ImageView) view.findViewById(R.id.IvLoading);
            TvText = (TextView) view.findViewById(R.id.TvText);

            View v = LayoutInflater.from(Acontext).inflate(R.layout.favoritefromempty, null);
            // The inflated empty layout is shown whenever the adapter has no rows.
            LvData.setEmptyView(v);


            LvData.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Any scroll takes focus onto the list and hides the soft keyboard.
                    LvData.requestFocus();
                    publicFun.HiddenKeyboard(LvData);
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            LvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public final void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                    try {
                        if (IsRead == false) {
                            IsRead = true;
                            // Pull-down asks for rows past the current top row, so only the lower
                            // cursor is sent; with an empty list no cursor is sent at all.
                            IsFirst = 1;
                            MaxHotTime = "";
                            if (ListItems.size() > 0) {
                                MinHotTime = ListItems.get(0).get("NoID").toString().trim();
                            } else {
                                MinHotTime = "";
                            }
                            // The end-of-list footer is removed here so that a later code 3 or 5
                            // can attach a new one.
                            if (GetTv != null) {
                                ListView ll = LvData.getRefreshableView();
                                ll.removeFooterView(GetTv);
                                GetTv = null;
                            }
                            StartThread();
                        }
                    } catch (Exception e) {
                        errorHandler.report(e.toString().trim(), Acontext);
                    }
                }

                @Override
                public final void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                    try {
                        if (IsRead == false) {
                            IsRead = true;
                            IsFirst = 2;
                            if (ListItems.size() > 0) {
                                // This branch runs only when the list has at least one row, so the
                                // index is always the last row.
                                MaxHotTime = ListItems.get((ListItems.size() - 1 < 0) ? 0 : ListItems.size() - 1).get("NoID").toString().trim();
                            } else {
                                MaxHotTime = "";
                            }
                            MinHotTime = "";
                            StartThread();
                        }
                    } catch (Exception e) {
                        errorHandler.report(e.toString().trim(), Acontext);
                    }
                }
            });
            LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
                    // List positions are one ahead of ListItems indexes: position 1 maps to index
                    // 0. Positions past the last row, such as the footer, are ignored.
                    if (arg2 > ListItems.size()) {
                        return;
                    }
                    Intent intent = new Intent();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("MemberNoTo", ListItems.get(arg2 - 1).get("MemberNo").toString());
                    intent.putExtras(bundle1);
                    intent.setClass(Acontext, Chatting.class);
                    ((Activity) Acontext).startActivity(intent);
                }
            });
        } catch (Exception e) {
            errorHandler.report(e.toString().trim(), Acontext);
        }
    }

    private void StartThread() {
        try {
            if (IsFirst == 0) {
                new LoadingTipThread().start();
            }
            new ReadDataThread().start();

        } catch (Exception e) {
            errorHandler.report(e.toString().trim(), Acontext);
        }
    }

    private void ReadData() {
        try {
            Message msg = new Message();
            // UrlPara supplies the endpoint; the form is posted as UTF-8.
            String url = new UrlPara().JNIGetLoveMe();
            HttpRequester httpRequester = new HttpRequester(Acontext);
            UserPreferences userPrefs = new UserPreferences(Acontext, "UserInfo");
            ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("member_no", userPrefs.getMemberNo()));
            postParameters.add(new BasicNameValuePair("sex", userPrefs.getSex()));

            if (!MinHotTime.equals("")) {
                postParameters.add(new BasicNameValuePair("min_hot_time", MinHotTime));
            }
            if (!MaxHotTime.equals("")) {
                postParameters.add(new BasicNameValuePair("max_hot_time", MaxHotTime));
            }
            // The str field is RequestSigner's signature over the member number.
            postParameters.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));

            String result = httpRequester.httpPost(postParameters, url, HTTP.UTF_8);
            // A raw "0" or "500" body is treated as a failed request. The loading tip is hidden
            // and the pull ended, and the list is left unchanged.
            if (result.equals("0")) {
                msg.what = 1;
            } else if (result.equals("500")) {
                msg.what = 2;
            } else {
                // A JSON body carries state.code. A code of "0" means no rows; any other code
                // means the rows are in the data array.
                JSONObject jsonobj = new JSONObject(result);
                JSONObject jsonobjState = (JSONObject) jsonobj.get("state");
                String Code = jsonobjState.getString("code").toString().trim();
                if (Code.equals("0")) {
                    // A code "0" on a first or pull-up load reports the end of the list (3), while
                    // on pull-down it only ends the pull (6).
                    if (IsFirst == 0 || IsFirst == 2) {
                        msg.what = 3;
                    } else {
                        msg.what = 6;
                    }
                } else {
                    JsonInfoArray = jsonobj.getJSONArray("data");
                    if (JsonInfoArray.length() > 0) {
                        msg.what = 4;
                    } else {
                        // An empty array ends a pull-down quietly (6); on other loads it reports
                        // the end of the list (5).
                        msg.what = (IsFirst == 1) ? 6 : 5;
                    }
                }
            }
            handler.sendMessage(msg);
            // IsRead is cleared after the message is queued, so a new pull can start before
            // handler has applied this result.
            IsRead = false;

        } catch (Exception e) {
            errorHandler.report(e.toString().trim(), Acontext);
            IsRead = false;
            // Any parse or network exception also clears IsRead and uses the failure code 1, so
            // the pull is ended and the list can be pulled again.
            handler.sendEmptyMessage(1);
        }
    }

    // 0: show loading tip, 1/2: request failed, 3/5: nothing more to load,
    // 4: data received, 6: nothing new on pull-down
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            try {
                if (msg.what == 0) {
                    TipMsg = Acontext.getString(R.string.SendIngRead);
                    LoadingTip(true, TipMsg);

                } else if (msg.what == 1) {
                    LoadingTip(false, "");
                    LvData.onRefreshComplete();
                } else if (msg.what == 2) {
                    LoadingTip(false, "");
                    LvData.onRefreshComplete();
                } else if (msg.what == 3) {
                    LoadingTip(false, "");
                    LvData.onRefreshComplete();
                    // After this, only pull-down stays enabled, and the footer text tells the user
                    // that everything is loaded.
                    LvData.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    if (GetTv == null) {
                        ListView ll = LvData.getRefreshableView();
                        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
                        GetTv = new TextView(Acontext);
                        GetTv.setTextSize(16);
                        GetTv.setTextColor(Color.parseColor("#999999"));
                        GetTv.setText(Acontext.getString(R.string.LoadingAll));
                        GetTv.setGravity(Gravity.CENTER);
                        GetTv.setLayoutParams(lp);
                        ll.addFooterView(GetTv);
                    }
                } else if (msg.what == 4) {
                    LoadingTip(false, "");

                    for (int i = 0; i < JsonInfoArray.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // On pull-down the array is read from its end and each row is inserted at
                        // index 0, which keeps server order at the top. For example, [A,B,C] is
                        // visited as C, B, A and ends up as A, B, C above the old rows.
                        JSONObject jsonobj = (JSONObject) JsonInfoArray.opt((IsFirst == 1) ? JsonInfoArray.length() - 1 - i : i);

                        // Entries with an empty login_name are skipped and never become rows.
                        if (!jsonobj.getString("login_name").toString().trim().equals("")) {
                            map.put("NoID", jsonobj.getString("noid").toString().trim());
                            map.put("MemberNo", jsonobj.getString("member_no").toString().trim());
                            map.put("NickName", jsonobj.getString("login_name").toString().trim());
                            map.put("DefaultPhoto", jsonobj.getString("default_photo_full").toString().trim());
                            map.put("Content", jsonobj.getString("content").toString().trim());
                            map.put("ScStatus", jsonobj.getString("sc_status").toString().trim());
                            map.put("VipLevel", jsonobj.getString("vip_level").toString().trim());
                            map.put("AddTime", jsonobj.getString("addTime").toString().trim());
                            // The row's Sex is the opposite of the user's: a user sex of "1" gives
                            // "2", and anything else gives "1".
                            map.put("Sex", "1".equals(userPrefs.getSex()) ? "2" : "1");

                            if (IsFirst == 1) {
                                // The first existing row with the same MemberNo is removed, so a
                                // member who reappears moves to the top instead of appearing
                                // twice.
                                for (int k = 0; k < ListItems.size(); k++) {
                                    if (ListItems.get(k).get("MemberNo").toString().equals(jsonobj.getString("member_no").toString().trim())) {
                                        ListItems.remove(k);
                                        break;
                                    }
                                }
                                ListItems.add(0, map);
                            } else {
                                // First and pull-up loads append in server order below the
                                // existing rows.
                                ListItems.add(map);
                            }
                        }
                    }
                    // This path has no onRefreshComplete of its own; BindingListView ends the
                    // pull.
                    BindingListView();
                } else if (msg.what == 5) {
                    LoadingTip(false, "");
                    LvData.onRefreshComplete();
                    LvData.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    if (GetTv == null) {
                        ListView ll = LvData.getRefreshableView();
                        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
                        GetTv = new TextView(Acontext);
                        GetTv.setTextSize(16);
                        GetTv.setTextColor(Color.parseColor("#999999"));
                        GetTv.setText(Acontext.getString(R.string.LoadingAll));
                        GetTv.setGravity(Gravity.CENTER);
                        GetTv.setLayoutParams(lp);
                        ll.addFooterView(GetTv);
                    }
                } else if (msg.what == 6) {
                    LoadingTip(false, "");
                    LvData.onRefreshComplete();
                }
            } catch (Exception e) {
                errorHandler.report(e.toString().trim(), Acontext);
            }
        }
    };

    private void BindingListView() {
        try {
            // A pull-up only appends rows, so the current adapter is notified. First and pull-down
            // loads insert at the top or start fresh, so a new adapter is set on the same
            // ListItems.
            if (IsFirst == 2 && FfAdapter != null) {
                FfAdapter.notifyDataSetChanged();
            } else {
                FfAdapter = new FavoriteFromAdapter(Acontext, ListItems, LvData);
                LvData.setAdapter(FfAdapter);
            }
            // Ends the pull indicator for every kind of load that returned rows.
            LvData.onRefreshComplete();

        } catch (Exception e) {
            errorHandler.report(e.toString().trim(), Acontext);
        }
    }


    private void LoadingTip(final Boolean IsShow, final String Msg) {
        try {
            if (IsShow) {
                // Makes the overlay background fully opaque before it is shown.
                RlLoading.getBackground().setAlpha(255);
                RlLoading.setVisibility(View.VISIBLE);

                TvText.setText(Msg);
                LoadingAnimator.start(IvLoading);

            } else {
                Runnable r = new Runnable() {
                    @Override
                    public final void run() {
                        RlLoading.setVisibility(View.GONE);
                        IvLoading.setVisibility(View.INVISIBLE);
                    }
                };
                // Hiding is delayed by 1000 ms through handler, so the tip stays visible for a
                // moment after each response.
                handler.postDelayed(r, 1000);
            }
        } catch (Exception e) {
            errorHandler.report(e.toString().trim(), Acontext);
        }
    }

    /**
     * Only sends code 0 so that the loading tip is shown through handler instead of from this
     * thread.
     */
    final class LoadingTipThread extends Thread {
        @Override
        public final void run() {
            try {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            } catch (Exception e) {
                errorHandler.report(e.toString().trim(), Acontext);
            }
        }
    }

    /**
     * Runs the blocking HTTP request off the handler's thread.
     */
    final class ReadDataThread extends Thread {
        @Override
        public final void run() {
            try {
                ReadData();
            } catch (Exception e) {
                errorHandler.report(e.toString().trim(), Acontext);
            }
            // This thread was made without a Runnable, so Thread.run here does nothing more.
            super.run();
        }
    }
}
