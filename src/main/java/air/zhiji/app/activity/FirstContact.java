/*
 * Builds the list once per created view. ReadData copies the signed-in member's unanswered
 * first-contact rows from the local store into the static ListItems and binds a new adapter. A tap
 * clears that member's unread count in the IM conversation, in the local store and in the row,
 * then recomputes the badge. It then opens either the push chat or the normal chat page.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.FirstContactAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 初次联系：Column page 14 (message box row "3"). Lists the FirstContact rows not yet answered
 * (IsContact "0"); a row opens the chat with that member.
 */
public class FirstContact extends Fragment {

	/**
	 * Static, so the list and adapter outlive this fragment and can be reached by other code;
	 * ReadData rebuilds both.
	 */
	public static ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
	public static FirstContactAdapter FcAdapter;

	private Context Acontext;
	private ErrorReporter errorReporter = new ErrorReporter();
	private UserPreferences userInfo;
	private SocialDataStore messageDb;
	private PullToRefreshListView LvData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.firstcontact, null);
		Acontext = getActivity();
		ActivityStack.getInstance().push((Activity) Acontext);
		InitView(view);
		ReadData();
		return view;
	}

	private void InitView(View view) {
		try {
			userInfo = new UserPreferences(Acontext, "UserInfo");
			messageDb = new SocialDataStore(Acontext);
			LvData = (PullToRefreshListView) view.findViewById(R.id.LvData);
			LvData.setOnItemClickListener(ItemClick);
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}

	/**
	 * 读取初次联系记录并绑定列表
	 */
	private void ReadData() {
		try {
			// Cleared first so repeated reads do not duplicate rows. If a row lacks a field,
			// toString throws: the rest of the loop is skipped and the adapter is not rebound.
			ListItems.clear();
			ArrayList<HashMap<String, Object>> Rows = messageDb.queryFirstContacts(userInfo.getMemberNo(), "0");
			for (int i = 0; i < Rows.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The other member of each row is stored under MemberNo, which the click handler
				// reads back.
				map.put("MemberNo", Rows.get(i).get("MemberNoTo").toString());
				map.put("HeadImg", Rows.get(i).get("HeadImg").toString());
				map.put("NickName", Rows.get(i).get("NickName").toString());
				map.put("RecordTime", Rows.get(i).get("RecordTime").toString());
				map.put("Content", Rows.get(i).get("Content").toString());
				map.put("UnReadCount", Rows.get(i).get("UnReadCount").toString());
				ListItems.add(map);
			}
			FcAdapter = new FirstContactAdapter(Acontext, ListItems, LvData);
			LvData.setAdapter(FcAdapter);
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Acontext);
		}
	}

	/**
	 * 打开聊天（列表位置含一个下拉头）
	 */
	AdapterView.OnItemClickListener ItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			try {
				// With the header at position 0, tapping the first row gives position 1 and index
				// 0.
				HashMap<String, Object> item = ListItems.get(position - 1);
				String MemberNoTo = item.get("MemberNo").toString();

				// 清空未读数并更新红点
				IYWConversationService conversations = ((MyApplication) Acontext.getApplicationContext()).Mcore.getConversationService();
				// Conversations are looked up by the member number in lower case, using the
				// default locale.
				conversations.markReaded(conversations.getConversationByUserId(MemberNoTo.toLowerCase(Locale.getDefault())));
				messageDb.updateFirstContactUnread(userInfo.getMemberNo(), MemberNoTo, "0");
				item.put("UnReadCount", "0");
				FcAdapter.notifyDataSetChanged();
				// The badge total is the store's unread sum for the member plus the visitor count,
				// taken after this row was set to zero.
				PublicFun.ApplyUnRead((MyApplication) Acontext.getApplicationContext(), messageDb.sumUnreadByMember(userInfo.getMemberNo()) + userInfo.getVisitorCount(), Column.Bv, Acontext);

				Intent intent = new Intent();
				intent.putExtra("MemberNoTo", MemberNoTo);
				boolean Match = false;
				String[] MyGroup = Acontext.getResources().getStringArray(R.array.ArrayPush);
				// Members listed in R.array.ArrayPush open PushChatting; any other member opens
				// Chatting.
				for (int i = 0; i < MyGroup.length; i++) {
					if (MyGroup[i].equals(MemberNoTo)) {
						Match = true;
						break;
					}
				}
				intent.setClass(Acontext, Match ? PushChatting.class : Chatting.class);
				startActivity(intent);
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Acontext);
			}
		}
	};
}
