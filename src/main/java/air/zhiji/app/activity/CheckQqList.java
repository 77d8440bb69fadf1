/*
 * Shows a pull-to-refresh list of other members' QQ and WeChat entries fetched from a server for
 * the current member, and can delete an entry. Worker threads run the HTTP calls and hand results
 * to messageHandler as message codes; the handler then changes ListItems, the adapter, the footer
 * and the loading overlay on the UI thread. IsFirst, the two cursor strings, IsRead and
 * JsonInfoArray carry state between the gesture listeners, the threads and the handler. onCreate
 * builds the views, then starts the first load. Deletion starts from onActivityResult with request
 * code 100 and the static GetPos.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.CheckQqListAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CheckQqList extends Activity {

    private ErrorReporter errorReporter = new ErrorReporter();
    /**
     * Supplies the member number that is sent with every list and delete request.
     */
    private UserPreferences userPrefs = new UserPreferences(this, "UserInfo");
    /**
     * Every row received from the server is also written here through saveQqWxRecord.
     */
    private SocialDataStore chatRecordDb = new SocialDataStore(this);

    /**
     * Each row maps the keys NoID, MemberNo, NickName, Sex, DefaultPhoto, QQ, Wx and Time to
     * trimmed strings from the server reply; the same list is passed to the adapter.
     */
    private ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
    private CheckQqListAdapter CqlAdapter;
    /**
     * Written by the reader thread just before it sends code 4, then read by the handler to build
     * rows.
     */
    private JSONArray JsonInfoArray = null;
    /**
     * The mode also sets the row order and insert point in the handler, whether the adapter is
     * rebuilt, and whether the overlay is shown.
     */
    private int IsFirst = 0;//0代表第一次刷新 1代表下拉 2代表上拉

    private String TipMsg = "", ErrorMsg = "";
    /**
     * These hold NoID values, not times: the top row's NoID for a pull-down, the bottom row's for
     * a pull-up; an empty value leaves that parameter out of the request.
     */
    private String MaxHotTime = "", MinHotTime = "";
    /**
     * Set true by a refresh listener and cleared by ReadData once its message is sent or it fails,
     * so a second gesture during a read is ignored.
     */
    private boolean IsRead = false;
    /**
     * The "all loaded" footer; it is created at most once and is dropped again on pull-down.
     */
    private TextView GetTv;

    /**
     * onActivityResult deletes the row at this index when it is 0 or more.
     */
    public static int GetPos = -1;

    private ImageView IvLoading;
    private TextView TvText;
    private RelativeLayout RlLoading;
    private PullToRefreshListView LvData;


    // 自定义Handler
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Message codes: 0 shows the loading tip, 1 and 2 hide it for the "0" and "500"
                // replies, 3 and 5 mean nothing more to load, 4 means rows arrived, 6 ends a
                // pull-down with nothing new, 7 means a row was deleted, 8 that a delete was refused.
                if (msg.what == 0) {
                    TipMsg = getString(R.string.SendIngRead);
                    LoadingTip(true, TipMsg);
                }
                else if (msg.what == 1) {
                    LoadingTip(false, "");
                    LvData.onRefreshComplete();
                }
                else if (msg.what == 2) {
                    LoadingTip(false, "");
                    LvData.onRefreshComplete();
                }
                else if (msg.what == 3) {
                    LoadingTip(false, "");
                    LvData.onRefreshComplete();
                    // After the end of the data, pull-up is turned off; only pull-down stays
                    // active.
                    LvData.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    // The null check keeps repeated code 3 or 5 messages from adding a second
                    // footer.
                    if (GetTv == null) {
                        ListView actualListView = LvData.getRefreshableView();
                        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
                        GetTv = new TextView(CheckQqList.this);
                        GetTv.setTextSize(16);
                        GetTv.setTextColor(Color.parseColor("#999999"));
                        GetTv.setText(getString(R.string.LoadingAll));
                        GetTv.setGravity(Gravity.CENTER);
                        GetTv.setLayoutParams(lp);
                        actualListView.addFooterView(GetTv);
                    }
                }
                else if (msg.what == 4) {
                    LoadingTip(false, "");
                    // A missing key makes getString throw, which ends the loop in the catch below;
                    // earlier rows stay in ListItems but the rebind is skipped.
                    for (int i = 0; i < JsonInfoArray.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // On pull-down the array is read from last to first, and each row goes in
                        // at index 0. For [a, b, c], c goes in first, then b above it, then a, so
                        // the top becomes a, b, c in server order.
                        JSONObject Obj = (JSONObject) JsonInfoArray.opt(IsFirst == 1 ? JsonInfoArray.length() - 1 - i : i);
                        map.put("NoID", Obj.getString("noid").toString().trim());
                        map.put("MemberNo", Obj.getString("member_no").toString().trim());
                        map.put("NickName", Obj.getString("login_name").toString().trim());
                        map.put("Sex", Obj.getString("sex").toString().trim());
                        map.put("DefaultPhoto", Obj.getString("default_photo_full").toString().trim());
                        map.put("QQ", Obj.getString("qq_no").toString().trim());
                        map.put("Wx", Obj.getString("wx").toString().trim());
                        map.put("Time", Obj.getString("new_date").toString().trim());
                        if (IsFirst == 1) {
                            // Only on pull-down: the first existing row with the same MemberNo is
                            // removed, so a member who reappears moves to the top instead of being
                            // listed twice. Initial load and pull-up append without this check.
                            for (int j = 0; j < ListItems.size(); j++) {
                                if (ListItems.get(j).get("MemberNo").toString().equals(Obj.getString("member_no").toString().trim())) {
                                    ListItems.remove(j);
                                    break;
                                }
                            }
                            ListItems.add(0, map);
                        }
                        else
                            ListItems.add(map);
                        //存储数据
                        chatRecordDb.saveQqWxRecord(Obj.getString("noid").toString().trim(), userPrefs.getMemberNo(), Obj.getString("member_no").toString().trim(), Obj.getString("login_name").toString().trim(), Obj.getString("qq_no").toString().trim(), Obj.getString("wx").toString().trim());
                    }
                    //绑定到界面
                    BindingListView();
                }
                else if (msg.what == 5) {
                    LoadingTip(false, "");
                    LvData.onRefreshComplete();
                    LvData.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    if (GetTv == null) {
                        ListView actualListView = LvData.getRefreshableView();
                        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
                        GetTv = new TextView(CheckQqList.this);
                        GetTv.setTextSize(16);
                        GetTv.setTextColor(Color.parseColor("#999999"));
                        GetTv.setText(getString(R.string.LoadingAll));
                        GetTv.setGravity(Gravity.CENTER);
                        GetTv.setLayoutParams(lp);
                        actualListView.addFooterView(GetTv);
                    }
                }
                else if (msg.what == 6) {
                    LoadingTip(false, "");
                    LvData.onRefreshComplete();
                }
                else if (msg.what == 7) {
                    LoadingTip(false, "");
                    // The deleted row's position comes in arg1 and is removed here on the UI
                    // thread before the redraw.
                    ListItems.remove(msg.arg1);
                    // Needed so the adapter redraws after the list it shows has been shortened.
                    CqlAdapter.notifyDataSetChanged();
                }
                else if (msg.what == 8) {
                    LoadingTip(false, "");
                    // ErrorMsg is set by the delete thread before it sends code 8.
                    ToastUtil.show(CheckQqList.this, ErrorMsg, Gravity.BOTTOM, 0, 0);
                }
            }
            catch (Exception e) {
                // Any exception in a message is reported and dropped; later messages are still
                // handled.
                errorReporter.report(e.toString().trim(), CheckQqList.this);
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkqqlist);
        ActivityStack.getInstance().addActivity(this);

        InitView();
        // IsFirst is still 0 here, so this first load also shows the overlay.
        StartThread();
    }

    private void InitView() {
        try {
            LvData = (PullToRefreshListView) findViewById(R.id.LvData);

            RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
            IvLoading = (ImageView) findViewById(R.id.IvLoading);
            TvText = (TextView) findViewById(R.id.TvText);

            //添加空页面
            View headView = LayoutInflater.from(this).inflate(R.layout.checkqqlistempty, null);

            // The inflated checkqqlistempty layout is shown in place of the list while it has no
            // rows.
            LvData.setEmptyView(headView);
            //下拉刷新(加载最新数据)
            LvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Ignored while a read is running.
                        if (!IsRead) {
                            IsRead = true;
                            IsFirst = 1;
                            // A pull-down sends only min_hot_time. With an empty list neither
                            // cursor is sent, so the request is the same as the first load.
                            MaxHotTime = "";
                            if (ListItems.size() > 0)
                                MinHotTime = ListItems.get(0).get("NoID").toString().trim();
                            else
                                MinHotTime = "";
                            // Removes the end footer, since new rows can arrive at the top.
                            if (GetTv != null) {
                                ListView actualListView = LvData.getRefreshableView();
                                actualListView.removeFooterView(GetTv);
                                GetTv = null;
                            }
                            StartThread();
                        }
                    }
                    catch (Exception e) {
                        errorReporter.report(e.toString().trim(), CheckQqList.this);
                    }
                }

                //上拉拉取（加载更多的数据）
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        if (!IsRead) {
                            IsRead = true;
                            IsFirst = 2;
                            if (ListItems.size() > 0)
                                MaxHotTime = ListItems.get((ListItems.size() - 1) < 0 ? 0 : ListItems.size() - 1).get("NoID").toString().trim();
                            else
                                MaxHotTime = "";
                            MinHotTime = "";
                            StartThread();
                        }
                    }
                    catch (Exception e) {
                        errorReporter.report(e.toString().trim(), CheckQqList.this);
                    }
                }
            });

            LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (position > ListItems.size()) // the "all loaded" footer
                        return;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The list's positions are offset by one: position 1 is ListItems index 0, and
                    // the footer sits at size plus 1, which the check above rejects.
                    bundle.putString("MemberNoTo", String.valueOf(ListItems.get(position - 1).get("MemberNo")));
                    bundle.putString("MemberSexTo", String.valueOf(ListItems.get(position - 1).get("Sex")));
                    bundle.putInt("TabPos", 3);
                    bundle.putInt("TrueTabPos", 3);
                    bundle.putString("CheckType", "0");
                    intent.putExtras(bundle);
                    intent.setClass(CheckQqList.this, Archives.class);
                    startActivity(intent);
                }
            });
        }
        catch (Exception e) {
            errorReporter.report(e.toString().trim(), this);
        }
    }

    //启动线程读取数据或者发送发送数据
    private void StartThread() {
        try {
            // Only the first load shows the overlay; the pull gestures rely on the list's own
            // refresh indicator.
            if (IsFirst == 0) {
                //启动进度条线程
                LoadingStartThread loadingStartThread = new LoadingStartThread();
                loadingStartThread.start();
            }
            //启动线程读取或发送数据
            ReadDataThread readDataThread = new ReadDataThread();
            readDataThread.start();
        }
        catch (Exception e) {
            errorReporter.report(e.toString().trim(), this);
        }
    }

    private void ReadData() {
        try {
            Message msg = new Message();
            //地址
            String urlString = new UrlPara().JNIGetQqList();
            //http
            HttpRequester request = new HttpRequester(this);
            //参数绑定
            List pairs = new ArrayList();
            pairs.add(new BasicNameValuePair("member_no", userPrefs.getMemberNo()));
            if (!MinHotTime.equals(""))
                pairs.add(new BasicNameValuePair("min_hot_time", MinHotTime));
            if (!MaxHotTime.equals(""))
                pairs.add(new BasicNameValuePair("max_hot_time", MaxHotTime));
            // The "str" parameter is RequestSigner's signature of the member number.
            pairs.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));
            //发送数据
            String BackInfo = request.httpPost(pairs, urlString, "UTF-8");
            // A raw "0" or "500" reply is mapped to codes 1 or 2, which only hide the overlay and
            // end the refresh.
            if (BackInfo.equals("0"))
                msg.what = 1;
            else if (BackInfo.equals("500"))
                msg.what = 2;
            else {
                //服务器返回东东
                JSONObject jObject = new JSONObject(BackInfo);
                JSONObject jObject1 = (JSONObject) jObject.get("state");
                String code = jObject1.getString("code").toString().trim();
                String msgStr = jObject1.getString("msg").toString().trim();
                // A state code of "0" means there are no rows. A pull-down ends quietly with 6;
                // the first load and pull-up send 3, which shows the end footer.
                if (code.equals("0")) {
                    if (IsFirst != 0 && IsFirst != 2)
                        msg.what = 6;
                    else {
                        msg.what = 3;
                        ErrorMsg = msgStr;
                    }
                }
                else {
                    // Any other code carries a data array; an empty array is treated like the end
                    // of the data (code 5).
                    JsonInfoArray = jObject.getJSONArray("data");
                    if (JsonInfoArray.length() > 0)
                        msg.what = 4;
                    else
                        msg.what = 5;
                }
            }

            //发送消息
            messageHandler.sendMessage(msg);
            // Cleared after sendMessage, so the handler may still be building rows when the next
            // gesture is accepted.
            IsRead = false;
        }
        catch (Exception e) {
            errorReporter.report(e.toString().trim(), this);
            // On any failure, code 6 hides the overlay and ends the refresh so the list does not
            // stay stuck.
            messageHandler.sendEmptyMessage(6);
            IsRead = false;
        }
    }

    //删除QQ列表
    private void DeleteQQList(int pos) {
        try {
            Message msg = new Message();
            //地址
            String urlString = new UrlPara().JNIGetDeleteQqList();
            //http
            HttpRequester request = new HttpRequester(this);
            //参数绑定
            List pairs = new ArrayList();
            pairs.add(new BasicNameValuePair("member_no_from", userPrefs.getMemberNo()));
            // ListItems is read on this worker thread; an out-of-range pos throws, and the catch
            // below turns that into code 2.
            pairs.add(new BasicNameValuePair("member_no_to", String.valueOf(ListItems.get(pos).get("MemberNo"))));
            pairs.add(new BasicNameValuePair("noid", String.valueOf(ListItems.get(pos).get("NoID"))));
            pairs.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));
            //发送数据
            String BackInfo = request.httpPost(pairs, urlString, "UTF-8");
            if (BackInfo.equals("0"))
                msg.what = 1;
            else if (BackInfo.equals("500"))
                msg.what = 2;
            else {
                //服务器返回东东
                JSONObject jObject = new JSONObject(BackInfo);
                JSONObject jObject1 = (JSONObject) jObject.get("state");
                String code = jObject1.getString("code").toString().trim();
                String msgStr = jObject1.getString("msg").toString().trim();
                if (code.equals("0")) {
                    // A refused delete: the server's reason is shown.
                    msg.what = 8;
                    ErrorMsg = msgStr;
                }
                else {
                    // The row is removed by the handler only when the server reports a non-zero
                    // code. pos must still point at the same row, so ListItems must not be
                    // reordered while the delete runs.
                    msg.arg1 = pos;
                    msg.what = 7;
                }
            }

            //发送消息
            messageHandler.sendMessage(msg);
        }
        catch (Exception e) {
            errorReporter.report(e.toString().trim(), this);
            // A failed delete only hides the overlay (code 2); the row stays.
            messageHandler.sendEmptyMessage(2);
        }
    }

    //绑定到界面
    private void BindingListView() {
        try {
            // Only pull-up reuses the adapter, because rows were only appended; the first load and
            // pull-down build a new adapter over ListItems.
            if (IsFirst == 2 && CqlAdapter != null) {
                //更新适配器数据
                CqlAdapter.notifyDataSetChanged();
            }
            else {
                //从新绑定数据
                CqlAdapter = new CheckQqListAdapter(CheckQqList.this, ListItems, LvData, 200);
                CqlAdapter.setOnRightItemClickListener(new CheckQqListAdapter.onRightItemClickListener() {
                    @Override
                    public void onRightItemClick(View v, int position) {
                        // The right-side item click only shows a 1-based notice (position 0 shows
                        // 1) and deletes nothing.
                        Toast.makeText(CheckQqList.this, "删除第  " + (position + 1) + " 对话记录", Toast.LENGTH_SHORT).show();
                    }
                });
                LvData.setAdapter(CqlAdapter);
            }
            // Ends the refresh animation in all three modes once the rows are bound.
            LvData.onRefreshComplete();
        }
        catch (Exception e) {
            errorReporter.report(e.toString().trim(), this);
        }
    }

    //提示
    private void LoadingTip(Boolean IsStart, String Text) {
        try {
            if (IsStart) {
                // Resets the overlay background to full opacity before showing it.
                RlLoading.getBackground().setAlpha(255);
                RlLoading.setVisibility(View.VISIBLE);
                TvText.setText(Text);
                LoadingAnimator.start(IvLoading);
            }
            else {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        RlLoading.setVisibility(View.GONE);
                        IvLoading.setVisibility(View.INVISIBLE);
                    }
                };
                // The overlay is hidden one second later by a runnable posted on the same handler,
                // not at once.
                messageHandler.postDelayed(r, 1000);
            }
        }
        catch (Exception e) {
            errorReporter.report(e.toString().trim(), this);
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    public void ClickEvent(View v) {
        try {
            // Only the back button is handled; any other view is ignored.
            if (v.getId() == R.id.IvBack)
                finish();
        }
        catch (Exception e) {
            errorReporter.report(e.toString().trim(), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A row is deleted only for request code 100 with RESULT_OK.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 100:
                    if (GetPos >= 0) {
                        // The overlay thread and the delete thread start together; the overlay is
                        // hidden again by whichever code the delete sends back.
                        LoadingStartThread loadingStartThread = new LoadingStartThread();
                        loadingStartThread.start();
                        //执行删除
                        DeleteThread deleteThread = new DeleteThread(GetPos);
                        deleteThread.start();
                    }
                    break;
            }
    }

    //启动更新线程
    final class ReadDataThread extends Thread {
        @Override
        public void run() {// 实现接口Runnable的方法run
            try {
                // ReadData catches its own errors, so this catch only covers failures outside it.
                ReadData();
            }
            catch (Exception e) {
                errorReporter.report(e.toString().trim(), CheckQqList.this);
            }

            // The thread was built without a Runnable, so Thread.run does nothing here.
            super.run();
        }
    }

    //删除
    final class DeleteThread extends Thread {
        /**
         * The index is fixed when the thread is built, so later changes to GetPos do not affect
         * this delete.
         */
        int position = 0;

        public DeleteThread(int pos) {
            position = pos;
        }

        @Override
        public void run() {// 实现接口Runnable的方法run
            try {
                DeleteQQList(position);
            }
            catch (Exception e) {
                errorReporter.report(e.toString().trim(), CheckQqList.this);
            }

            super.run();
        }
    }

    //进度条线程
    final class LoadingStartThread extends Thread {

        @Override
        public void run() {// 实现接口Runnable的方法run
            try {
                Message msgLoadingStar = new Message();
                // Code 0 makes the handler show the overlay with the SendIngRead text.
                msgLoadingStar.what = 0;
                messageHandler.sendMessage(msgLoadingStar);
            }
            catch (Exception e) {
                errorReporter.report(e.toString().trim(), CheckQqList.this);
            }
        }
    }
}
