/*
 * Shows one member's feed as a pull-to-refresh list and lets the viewer reply to a feed item with
 * text and emoji, sent as a custom instant message. onCreate reads the target member from the
 * intent extras, builds the views and emoji pager, then calls StartThread, which runs ReadData on
 * a worker thread. ReadData turns the server reply into a message code for the handler, which
 * updates ListItems and the adapter on the UI thread. The fields IsFirst (load kind),
 * MinHotTime/MaxHotTime (paging cursors), IsRead (load-in-progress guard) and JsonInfoArray
 * (worker-to-handler data) tie these steps together.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.DynamicAdapter;
import air.zhiji.app.control.EmojiAdapter;
import air.zhiji.app.control.ThinkchatViewPagerAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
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

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Dynamic extends Activity {
	private MyApplication myApplication;
	private ErrorReporter errorLogger = new ErrorReporter();
	private UserPreferences userPrefs = new UserPreferences(this, "UserInfo");
	private PublicFun publicFun = new PublicFun(this);
	private HttpRequester httpHelper = new HttpRequester(this);
	private UrlPara urlPara = new UrlPara();
	private SocialDataStore contactDao = new SocialDataStore(this);
	// 表情加载
	private List<List<String>> mTotalEmotionList = new ArrayList<List<String>>();
	private final LinkedList<View> mViewList = new LinkedList<View>();
	private ThinkchatViewPagerAdapter mEmotionAdapter;
	/**
	 * Index of the emoji page now shown; onPageSelected updates it and ShowCircle uses it to pick
	 * the highlighted dot.
	 */
	public int mPageIndxe = 0;
	/**
	 * Passed to every EmojiAdapter; nothing in this class assigns it, so here it holds 0.
	 */
	protected int mWidth = 0;

	// 组件定义
	private PullToRefreshListView LvData;
	/**
	 * Static, so it is shared by every instance of this activity; onDestroy clears it only while
	 * it still points at this instance's view.
	 */
	public static EditText LeaveWord;
	public static RelativeLayout LeaveWordLayout;
	private ViewPager mViewPager;
	private LinearLayout EmojiLayout;
	private LinearLayout ChatLayout;
	private ImageButton Emoji;
	private ImageButton BtnSend;
	private DynamicAdapter DAdapter;

	// 加载提示
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;

	// 参数
	private int IsFirst = 0;
	private String TipMsg = "";
	/**
	 * Written by the worker thread in ReadData just before it sends message 4, then read by the
	 * handler on the UI thread.
	 */
	private JSONArray JsonInfoArray;
	/**
	 * Paging cursors holding FeedID values; ReadData sends only the non-empty ones, so the first
	 * load sends neither.
	 */
	private String MaxHotTime = "";
	private String MinHotTime = "";
	private JSONArray JsonContentArray;
	private boolean IsAddLocation = false;
	/**
	 * Member whose feed is shown; sent as member_no and copied, with NickName and HeadImg, into
	 * every row built from the reply.
	 */
	private String MemberNoTo = "";
	private String NickName = "";
	private String HeadImg = "";
	/**
	 * True while a load is running, so a second pull is ignored; set in the refresh callbacks and
	 * cleared by ReadData after it sends its message.
	 */
	private boolean IsRead = false;
	/**
	 * The "all loaded" footer; non-null means it is attached to the list.
	 */
	private TextView GetTv;

	// 即时通讯
	private IYWContact contact;
	private YWConversationCreater conversationCreater;
	private YWConversation conversation;
	/**
	 * Rows backing DynamicAdapter; the first row supplies the pull-down cursor and the last row
	 * the pull-up cursor.
	 */
	private ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic);
		ActivityStack.getInstance().addActivity(this);

		// 接收值
		PostValue();

		// 初始化组件
		InitView();

		// 开始加载
		StartThread();
	}

	/**
	 * 初始化组件
	 */
	private void InitView() {
		try {
			// 获取应用对象
			myApplication = (MyApplication) getApplication();

			// 附值
			LvData = (PullToRefreshListView) findViewById(R.id.LvData);
			LeaveWord = (EditText) findViewById(R.id.LeaveWord);
			LeaveWordLayout = (RelativeLayout) findViewById(R.id.LeaveWordLayout);
			mViewPager = (ViewPager) findViewById(R.id.imagepager);
			EmojiLayout = (LinearLayout) findViewById(R.id.circlelayout);
			ChatLayout = (LinearLayout) findViewById(R.id.ChatLayout);
			Emoji = (ImageButton) findViewById(R.id.Emoji);
			BtnSend = (ImageButton) findViewById(R.id.BtnSend);
			RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
			IvLoading = (ImageView) findViewById(R.id.IvLoading);
			TvText = (TextView) findViewById(R.id.TvText);

			// 无数据时的视图
			View EmptyView = LayoutInflater.from(this).inflate(R.layout.dynamicempty, null);
			LvData.setEmptyView(EmptyView);

			// 绑定滚动动作
			LvData.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					publicFun.HiddenKeyboard(LvData);
					ChatLayout.setVisibility(View.GONE);
					LeaveWordLayout.setVisibility(View.GONE);
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});

			// 绑定刷新数据组件
			LvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (!IsRead) {
							IsRead = true;
							IsFirst = 1;
							MaxHotTime = "";
							if (ListItems.size() > 0) {
								// The first row's FeedID becomes min_hot_time, so the request asks
								// for rows newer than the top one; with FeedID "120" at the top
								// the post carries min_hot_time=120.
								MinHotTime = ListItems.get(0).get("FeedID").toString().trim();
							} else {
								MinHotTime = "";
							}

							// A refresh from the top drops the "all loaded" footer that message 3
							// added and enables pull-up again, so the footer can be added again
							// after the next end-of-list.
							if (GetTv != null) {
								ListView lv = LvData.getRefreshableView();
								lv.removeFooterView(GetTv);
								GetTv = null;
								LvData.setMode(PullToRefreshBase.Mode.BOTH);
							}

							StartThread();
						}
					} catch (Exception e) {
						errorLogger.report(e.toString().trim(), Dynamic.this);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (!IsRead) {
							IsRead = true;
							IsFirst = 2;
							if (ListItems.size() > 0) {
								// The last row's FeedID becomes max_hot_time, so the request asks
								// for rows older than the bottom one.
								MaxHotTime = ListItems.get(((ListItems.size() - 1) < 0 ? 0 : (ListItems.size() - 1))).get("FeedID").toString().trim();
							} else {
								MaxHotTime = "";
							}
							MinHotTime = "";

							StartThread();
						}
					} catch (Exception e) {
						errorLogger.report(e.toString().trim(), Dynamic.this);
					}
				}
			});

			mViewPager.setOnPageChangeListener(mViewPagerChangeListener);

			// 表情设置
			mTotalEmotionList = getEmojiList();
			// One grid page is built for each page list from getEmojiList.
			for (int i = 0; i < mTotalEmotionList.size(); i++) {
				AddView(i);
			}

			mEmotionAdapter = new ThinkchatViewPagerAdapter(mViewList);
			mViewPager.setAdapter(mEmotionAdapter);
			mViewPager.setCurrentItem(0);
			// One dot is drawn for each emoji page.
			ShowCircle(mViewList.size());
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Dynamic.this);
		}
	}

	/**
	 * 接收值
	 */
	private void PostValue() {
		try {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				// Each value falls back to the empty string when the extra is missing.
				this.MemberNoTo = bundle.getString("MemberNoTo", "");
				this.NickName = bundle.getString("NickName", "");
				this.HeadImg = bundle.getString("HeadImg", "");
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Dynamic.this);
		}
	}

	/**
	 * 开始加载
	 */
	private void StartThread() {
		try {
			// Only the first load shows the loading overlay; LoadingThread merely posts message 0
			// to the handler.
			if (IsFirst == 0) {
				new LoadingThread().start();
			}

			new ReadDataThread().start();
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Dynamic.this);
		}
	}

	/**
	 * 读取数据
	 */
	private void ReadData() {
		// Runs on ReadDataThread. Reply mapping: "0" gives message 1, "500" gives 2; otherwise the
		// JSON state.code is read: "0" gives 3 on a pull-up (end of list) or 5 otherwise, and any
		// other code gives 4 when data is non-empty or 5 when it is empty. An exception sends 5.
		// IsRead is cleared after the message is sent, allowing the next pull.
		try {
			Message msg = new Message();
			String AppUrl = urlPara.JNIGetDynamic();

			List<BasicNameValuePair> postdata = new ArrayList<BasicNameValuePair>();
			postdata.add(new BasicNameValuePair("member_no", MemberNoTo));
			postdata.add(new BasicNameValuePair("member_no_from", userPrefs.getMemberNo()));
			if (!MinHotTime.equals("")) {
				postdata.add(new BasicNameValuePair("min_hot_time", MinHotTime));
			}

			if (!MaxHotTime.equals("")) {
				postdata.add(new BasicNameValuePair("max_hot_time", MaxHotTime));
			}
			// The str field carries RequestSigner's signature of the viewer's own member number.
			postdata.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));
			String result = httpHelper.post(postdata, AppUrl, "UTF-8");

			if (result.equals("0")) {
				msg.what = 1;
			} else if (result.equals("500")) {
				msg.what = 2;
			} else {
				JSONObject json = new JSONObject(result);
				JSONObject StateObject = (JSONObject) json.get("state");
				String Statecode = StateObject.getString("code").toString().trim();
				StateObject.getString("msg").toString().trim();
				if (Statecode.equals("0")) {
					if (IsFirst == 2) {
						msg.what = 3;
					} else {
						msg.what = 5;
					}
				} else {
					JsonInfoArray = json.getJSONArray("data");
					if (JsonInfoArray.length() > 0) {
						msg.what = 4;
					} else {
						msg.what = 5;
					}
				}
			}

			handler.sendMessage(msg);
			IsRead = false;
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Dynamic.this);
			handler.sendEmptyMessage(5);
			IsRead = false;
		}
	}

	/**
	 * 绑定列表
	 */
	private void BindingListView() {
		try {
			// A pull-up with an existing adapter only refreshes it; the first load and pull-downs
			// create a new adapter over the same ListItems.
			if (IsFirst == 2 && DAdapter != null) {
				DAdapter.notifyDataSetChanged();
			} else {
				DAdapter = new DynamicAdapter(Dynamic.this, ListItems, LvData);
				LvData.setAdapter(DAdapter);
			}
			// Ends the pull indicator whichever branch ran.
			LvData.onRefreshComplete();
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Dynamic.this);
		}
	}

	/**
	 * 添加表情布局
	 * 
	 * @param i
	 */
	private void AddView(final int i) {
		// Builds the grid for emoji page i. A tap on any cell but the last inserts that emoji; the
		// last cell is the "delete_emotion_btn" entry that getEmojiList appends to every page and
		// acts as backspace.
		View gridview = LayoutInflater.from(Dynamic.this).inflate(R.layout.emotion_gridview, null, false);
		GridView emogridview = (GridView) gridview.findViewById(R.id.emoji_grid);
		emogridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int poision, long id) {
				try {
					ImageView img = (ImageView) view.findViewById(R.id.emotion);
					// A full page list has 21 entries, so positions 0 to 19 are emoji and position
					// 20 is the delete entry.
					if (poision < mTotalEmotionList.get(i).size() - 1) {
						if (img != null) {
							Drawable bitmap_ = img.getDrawable();
							if (bitmap_ instanceof BitmapDrawable) {
								BitmapDrawable bd = (BitmapDrawable) bitmap_;
								Bitmap bitmap = bd.getBitmap();
								String str = mTotalEmotionList.get(i).get(poision);
								// The tapped cell's bitmap is resized to the pl_emoji dimension
								// and spans the text "[name]", so the field shows the image while
								// its text holds, e.g., "[emoji_12]".
								Drawable drawable = new BitmapDrawable(getResources(), bitmap);
								int mDynamiclen = getResources().getDimensionPixelSize(R.dimen.pl_emoji);
								drawable.setBounds(0, 0, mDynamiclen > 0 ? mDynamiclen : 0, mDynamiclen > 0 ? mDynamiclen : 0);
								ImageSpan span = new ImageSpan(drawable);
								SpannableString spanStr = new SpannableString("[" + str + "]");
								spanStr.setSpan(span, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

								// Inserts at the cursor, or replaces nothing if text follows it.
								LeaveWord.getEditableText().insert(LeaveWord.getSelectionStart(), spanStr);
							}
						}
					} else {
						int selection = LeaveWord.getSelectionStart();
						String text = LeaveWord.getText().toString();
						// With the cursor at 0 there is nothing to delete. If the character before
						// the cursor is "]" and a "[" precedes it, the whole token goes: for
						// "hi[emoji_5]" with the cursor at 11, lastIndexOf gives 2 and delete(2,
						// 11) leaves "hi". Otherwise one character is removed.
						if (selection > 0) {
							String subText = text.substring(selection - 1, selection);
							if ("]".equals(subText) && text.lastIndexOf("[", selection - 1) >= 0) {
								int start = text.lastIndexOf("[", selection - 1);
								int end = selection;
								LeaveWord.getText().delete(start, end);
							} else {
								LeaveWord.getText().delete(selection - 1, selection);
							}
						}
					}
				} catch (Exception e) {
					errorLogger.report(e.toString(), Dynamic.this);
				}
			}
		});

		emogridview.setAdapter(new EmojiAdapter(Dynamic.this, mTotalEmotionList.get(i), mWidth));
		mViewList.add(gridview);
	}

	/**
	 * 滑动点
	 */
	private void ShowCircle(int size) {
		// Rebuilds every dot on each call: each is a 5dp square in a wrapper with 5dp side
		// margins, circle_d for the page at mPageIndxe and circle_n for the others.
		try {
			// 清除已经存在的点
			EmojiLayout.removeAllViews();

			for (int i = 0; i < size; i++) {
				// 创建一个点
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(new LinearLayout.LayoutParams(PublicFun.Dp2Px(this, 5), PublicFun.Dp2Px(this, 5)));

				// 创建一个布局
				LinearLayout linearLayout = new LinearLayout(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 左右外边距各5dp
				params.setMargins(PublicFun.Dp2Px(this, 5), 0, PublicFun.Dp2Px(this, 5), 0);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(iv);

				// 设置背景
				if (mPageIndxe == i)// 设置当前被选中的点的背景
				{
					iv.setImageResource(R.drawable.circle_d);
				} else {
					iv.setImageResource(R.drawable.circle_n);
				}
				EmojiLayout.addView(linearLayout);
			}
		} catch (Exception e) {
			errorLogger.report(e.toString(), Dynamic.this);
		}
	}

	/**
	 * 表情集合
	 * 
	 * @return
	 */
	private List<List<String>> getEmojiList() {
		// Builds the emoji names in a fixed display order from the ranges below (379 entries in
		// all), then splits them into pages of 20 names, each followed by the delete marker.
		List<String> emotionNameList = new ArrayList<String>();
		for (int i = 85; i <= 88; i++) {
			emotionNameList.add("emoji_" + i);
		}
		for (int i = 340; i <= 363; i++) {
			emotionNameList.add("emoji_" + i);
		}
		for (int i = 94; i <= 101; i++) {
			emotionNameList.add("emoji_" + i);
		}
		for (int i = 115; i <= 117; i++) {
			emotionNameList.add("emoji_" + i);
		}
		for (int i = 364; i <= 373; i++) {
			emotionNameList.add("emoji_" + i);
		}
		for (int i = 12; i <= 17; i++) {
			emotionNameList.add("emoji_" + i);
		}
		for (int i = 0; i <= 11; i++) {
			emotionNameList.add("emoji_" + i);
		}
		for (int i = 18; i <= 84; i++) {
			emotionNameList.add("emoji_" + i);
		}
		for (int i = 89; i <= 93; i++) {
			emotionNameList.add("emoji_" + i);
		}
		for (int i = 101; i <= 114; i++) {
			emotionNameList.add("emoji_" + i);
		}

		for (int i = 114; i <= 339; i++) {
			emotionNameList.add("emoji_" + i);
		}

		List<List<String>> totalList = new ArrayList<List<String>>();
		int pageCount = 0;
		// Rounds the page count up: 379 entries give 379 / 20 + 1 = 19 pages.
		if (emotionNameList.size() % 20 == 0) {
			pageCount = emotionNameList.size() / 20; // 计算共有多少页
		} else {
			pageCount = emotionNameList.size() / 20 + 1;
		}
		for (int i = 0; i < pageCount; i++) {
			int offset = i * 20; // 每一页的起始位置
			List<String> pageList = new ArrayList<String>(); // 存放每一页表情名的集合
			pageList.clear();
			// Every page but the last takes 20 names; the last ends at the list size, so with 379
			// entries page 18 takes offsets 360 to 378, 19 names.
			pageList.addAll(emotionNameList.subList(offset, i < pageCount - 1 ? offset + 20 : (i == pageCount - 1 ? emotionNameList.size() : 0)));
			pageList.add("delete_emotion_btn"); // 添加删除按钮标识
			totalList.add(pageList);
		}

		return totalList;
	}

	/**
	 * 按键事件
	 * 
	 * @param v
	 */
	public void ClickEvent(View v) {
		try {
			if (v.getId() == R.id.IvBack) {// 返回
				this.finish();
			} else if (v.getId() == R.id.BtnSend) {// 发送
				ChatLayout.setVisibility(View.GONE);
				publicFun.HiddenKeyboard(BtnSend);
				if (!LeaveWord.getText().toString().trim().equals("")) {
					// The reply targets the row given by DAdapter.GetPosition; before any list has
					// loaded DAdapter is null and the exception is reported by the catch below.
					int position = DAdapter.GetPosition();
					String MemberNo = ListItems.get(position).get("MemberNo").toString();
					String mood = ListItems.get(position).get("Mood").toString();
					String VipLevel = ListItems.get(position).get("VipLevel").toString();
					String FeedID = ListItems.get(position).get("FeedID").toString();
					String PicList = ListItems.get(position).get("PicList").toString().trim();
					// Records the contact locally before sending, with Expand "66".
					JudgeFristContact(MemberNo, position, LeaveWord.getText().toString().trim(), String.valueOf(66));

					String PicPath = "";
					// PicPath is the pic_path of the first picture in the row's PicList JSON, or
					// empty when there is none.
					if (!PicList.equals("")) {
						JSONArray array = new JSONArray(PicList);
						if (array.length() > 0) {
							JSONObject object = (JSONObject) array.opt(0);
							PicPath = object.getString("pic_path").toString().trim();
						}
					}

					// The payload is assembled by hand, with JSONObject.quote escaping each value:
					// str1 is the feed's mood, str2 the reply, str3 the picture, plus vip, sc_id
					// (feed id) and the fixed is_money "0" and mtype "fly".
					String Info = "{\"str1\":" + JSONObject.quote(mood) + "," + "\"str2\":" + JSONObject.quote(LeaveWord.getText().toString().trim()) + "," + "\"str3\":" + JSONObject.quote(PicPath) + "," + "\"vip\":" + JSONObject.quote(VipLevel) + "," + "\"sc_id\":" + JSONObject.quote(FeedID) + "," + "\"is_money\":\"0\"," + "\"mtype\":\"fly\"}";

					YWMessageBody body = new YWMessageBody();
					body.setContent(Info);
					body.setSummary(LeaveWord.getText().toString().trim());
					YWMessage message = YWMessageChannel.createCustomMessage(body);
					// The IM contact id is the target member number lowercased with the default
					// locale.
					contact = YWContactFactory.createAPPContact(MemberNo.toLowerCase(Locale.getDefault()), "YOUR_APP_KEY");
					conversationCreater = myApplication.Mcore.getConversationService().getConversationCreater();
					conversation = conversationCreater.createConversationIfNotExist(contact);
					// Timeout is 2 * 60 * 1000 = 120000 ms. On success the sent message goes to
					// UpdateMessageBoxes together with MemberNoTo; on error a toast is shown.
					conversation.getMessageSender().sendMessage(message, 2 * 60 * 1000, new IWxCallback() {
						@Override
						public void onSuccess(Object... arg0) {
							if (arg0[0] != null) {
								YWMessage message = (YWMessage) arg0[0];
								publicFun.UpdateMessageBoxes(message, MemberNoTo, Dynamic.this);
							}
						}

						@Override
						public void onProgress(int arg0) {
						}

						@Override
						public void onError(int Code, String Information) {
							ToastUtil.show(Dynamic.this, getString(R.string.SendError), Gravity.BOTTOM, 0, 0);
						}
					});

					// The field is cleared as soon as the send is queued, whatever its outcome.
					LeaveWord.setText("");
					LeaveWordLayout.setVisibility(View.GONE);
				} else {
					// An empty reply opens the Alert activity with style "2" and the
					// ContentNotEmpty text.
					Intent AlertIntent = new Intent();
					Bundle AlertBundle = new Bundle();
					AlertBundle.putString("StyleID", "2");
					AlertBundle.putString("StyleString", getString(R.string.ContentNotEmpty));
					AlertIntent.putExtras(AlertBundle);
					AlertIntent.setClass(Dynamic.this, Alert.class);
					Dynamic.this.startActivity(AlertIntent);
				}
			} else if (v.getId() == R.id.Emoji) {// 表情
				publicFun.HiddenKeyboard(Emoji);
				if (ChatLayout.getVisibility() == View.VISIBLE) {
					ChatLayout.setVisibility(View.GONE);
				} else {
					ChatLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Dynamic.this);
		}
	}

	/**
	 * 是否为首次联系
	 * 
	 * @param MemberNoTo
	 * @param Position
	 * @param conent
	 * @param Expand
	 */
	private void JudgeFristContact(String MemberNoTo, int Position, String conent, String Expand) {
		try {
			if (contactDao.hasFirstContact(userPrefs.getMemberNo(), MemberNoTo) == 0) {
				if (publicFun.OperationFirstContact()) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("MemberNo", userPrefs.getMemberNo());
					map.put("MemberNoTo", MemberNoTo);
					map.put("NickName", ListItems.get(Position).get("NickName").toString());
					map.put("HeadImg", ListItems.get(Position).get("HeadImg").toString());
					map.put("Expand", Expand);
					map.put("IsContact", "1");
					map.put("Content", "");
					map.put("UnReadCount", "0");
					map.put("Active", "0");
					map.put("RecordTime", publicFun.GetTime("yyyy-MM-dd HH:mm:ss"));
					contactDao.saveFirstContact(map);
				}
			} else {
				contactDao.updateFirstContactIsContact(userPrefs.getMemberNo(), MemberNoTo, "1");
				contactDao.updateFirstContactContent(userPrefs.getMemberNo(), MemberNoTo, conent);
				contactDao.updateFirstContactRecordTime(userPrefs.getMemberNo(), MemberNoTo, publicFun.GetTime("yyyy-MM-dd HH:mm:ss"));
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Dynamic.this);
		}
	}

	/**
	 * 滑动页面监听类
	 */
	ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Stores the new page and redraws every dot so only this one is highlighted.
			mPageIndxe = arg0;
			ShowCircle(mViewList.size());
		}
	};

	/**
	 * 显示控件
	 * 
	 * @param IsShow
	 * @param LoadingMsg
	 */
	private void LoadingTip(Boolean IsShow, String LoadingMsg) {
		// Showing makes the overlay opaque, sets its text and starts the animation; hiding is
		// posted through the handler to run one second later.
		try {
			if (IsShow) {
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(LoadingMsg);
				LoadingAnimator.start(IvLoading);
			} else {
				Runnable updateThread = new Runnable() {
					public void run() {
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				handler.postDelayed(updateThread, 1000);
			}
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Dynamic.this);
		}
	}

	/**
	 * 消息处理
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Created during construction on the main thread, so messages run there. Codes: 0 shows
		// the overlay; 1, 2 and 5 hide it and end the pull; 3 marks the end of the list; 4 turns
		// JsonInfoArray into rows.
		public final void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {// 加载中
					TipMsg = getString(R.string.SendIngRead);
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
					// Pull-up is disabled at the end of the list; the pull-down callback restores
					// BOTH and removes the footer.
					LvData.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					// The footer is created and added only once, while GetTv is null.
					if (GetTv == null) {
						ListView mListView = LvData.getRefreshableView();
						AbsListView.LayoutParams lparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
						GetTv = new TextView(Dynamic.this);
						GetTv.setTextSize(16);
						GetTv.setTextColor(Color.parseColor("#999999"));
						GetTv.setText(getString(R.string.LoadingAll));
						GetTv.setGravity(Gravity.CENTER);
						GetTv.setLayoutParams(lparams);
						mListView.addFooterView(GetTv);
					}
				} else if (msg.what == 4) {
					LoadingTip(false, "");
					for (int i = 0; i < JsonInfoArray.length(); i++) {
						HashMap<String, Object> MoreItems = new HashMap<String, Object>();
						JSONObject JsonObject = (JSONObject) JsonInfoArray.opt(i);
						MoreItems.put("MemberNo", MemberNoTo);
						// Sex is set to the opposite of the viewer's: "1" gives "2", any other
						// value gives "1".
						MoreItems.put("Sex", userPrefs.getSex().equals("1") ? "2" : "1");
						MoreItems.put("FeedID", JsonObject.getString("feed_id").toString().trim());
						MoreItems.put("IsPraises", JsonObject.getString("is_praise").toString().trim());
						MoreItems.put("Praises", JsonObject.getString("cur_praises").toString().trim());
						MoreItems.put("Ttype", JsonObject.getString("t_type").toString().trim());
						MoreItems.put("AddTime", JsonObject.getString("addtime").toString().trim());
						MoreItems.put("NickName", NickName);
						MoreItems.put("HeadImg", HeadImg);
						MoreItems.put("DiamondLetter", JsonObject.getString("is_diamond_mess").toString().trim());
						MoreItems.put("IsDiamondLetter", JsonObject.getString("is_ordinary").toString().trim());
						MoreItems.put("VipLevel", JsonObject.getString("vip_level").toString().trim());

						JsonContentArray = JsonObject.getJSONArray("t_content");
						// Each t_content entry overwrites Mood, Type, Annex and PicList, so the
						// last entry wins; an empty array leaves those keys unset.
						for (int j = 0; j < JsonContentArray.length(); j++) {
							JSONObject JsonObject_1 = (JSONObject) JsonContentArray.opt(j);
							MoreItems.put("Mood", JsonObject_1.getString("mood").toString().trim());
							MoreItems.put("Type", JsonObject_1.getString("type").toString().trim());
							MoreItems.put("Annex", JsonObject_1.getString("annex").toString().trim());
							// The feed's piclist is kept only for content types "1" and "2".
							if (JsonObject_1.getString("type").toString().trim().equals("1") || JsonObject_1.getString("type").toString().trim().equals("2")) {
								MoreItems.put("PicList", JsonObject.getString("piclist").toString().trim());
							} else {
								MoreItems.put("PicList", "");
							}
						}

						// New records from a pull-down go before the existing items; all
						// other loads append them to the end of ListItems.
						if (IsFirst == 1) {
							// add(i) keeps the batch in server order above the old rows: batch [A,
							// B] on top of [C] gives [A, B, C].
							ListItems.add(i, MoreItems);
						} else {
							ListItems.add(MoreItems);
						}
					}

					IsAddLocation = true;
					BindingListView();
				} else if (msg.what == 5) {
					LoadingTip(false, "");
					LvData.onRefreshComplete();
				}
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), Dynamic.this);
			}
		}
	};

	/**
	 * 读取线程
	 */
	final class ReadDataThread extends Thread {
		/**
		 * Runs ReadData off the main thread; super.run() has no Runnable target here, so it does
		 * nothing.
		 */
		public void run() {
			try {
				ReadData();
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), Dynamic.this);
			}
			super.run();
		}
	}

	/**
	 * 处理加载线程
	 */
	final class LoadingThread extends Thread {
		public void run() {
			try {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			} catch (Exception e) {
				errorLogger.report(e.toString().trim(), Dynamic.this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clear the shared view references if they still belong to this instance.
		if (LeaveWord == findViewById(R.id.LeaveWord)) {
			LeaveWord = null;
		}
		if (LeaveWordLayout == findViewById(R.id.LeaveWordLayout)) {
			LeaveWordLayout = null;
		}
		super.onDestroy();
	}

	/**
	 * 任意按键关闭页面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			this.finish();
		} catch (Exception e) {
			errorLogger.report(e.toString().trim(), Dynamic.this);
		}
		return false;
	}
}
