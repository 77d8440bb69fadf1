/*
 * Shows a message inbox list whose rows are a shared static ListItems list of string maps. Four
 * fixed rows use MemberNo "0" to "3" for visitors, favorites, praise and first contact, and chat
 * contacts follow them. onCreateView sets up the IM services and views, then ReadDataThread fills
 * ListItems from the member's cached list or rebuilds it from the local database, and posts
 * message 1 so messageHandler binds the adapter on its own looper. Tapping a fixed row switches
 * the fragment shown by Column, while tapping a contact clears its unread count, saves the list,
 * refreshes the badge and opens a chat activity. Long-pressing a contact offers one context item
 * that deletes the contact through the IM service, and on success the code also removes its local
 * data and its row.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.MessageBoxesAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MessageBoxes extends Fragment {

	/**
	 * Set from getActivity() in onCreateView and used for resources, preferences and the database
	 * helper, so nothing below may run before onCreateView.
	 */
	private Context context;
	private ErrorReporter errorReporter = new ErrorReporter();
	
	private IYWContactService contactService;
	private IYWContact contact;
	private MyApplication myApplication = null;
	private UserPreferences userInfoStore = null;
	private SocialDataStore messageDb = null;
	private IYWConversationService conversationService;
	private YWConversationCreater conversationCreater;
	private YWConversation conversation;
	
	private ListView LvData;
	/**
	 * Static, so the adapter and list outlive a single fragment instance; the adapter is rebuilt
	 * by BindingListView each time message 1 arrives.
	 */
	public static MessageBoxesAdapter MbAdapter;
	/**
	 * Each map holds String values under MemberNo, HeadImg, NickName, RecordTime, Content and
	 * UnReadCount; ReadData replaces this reference rather than filling it, so any adapter must be
	 * created after ReadData finishes.
	 */
	public static ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();
	/**
	 * Passed as the second argument of SetShowFragment for the matching fixed row; within this
	 * class the praise, visitor and favorite flags are only ever cleared after being passed, and
	 * this one is never written.
	 */
	public static boolean FirstContactStatus = false;
	public static boolean PraiseStatus = false;
	public static boolean VisitorStatus = false;
	public static boolean FavoriteStatus = false;
	
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;
	
	private RelativeLayout MiddleLayout;
	private ImageButton IbCloseAd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.messageboxes, null);
		
		context = getActivity();
		// Registers the host activity with the app-wide ActivityStack as soon as the view is
		// built.
		ActivityStack.getInstance().push((Activity) context);
		
		// InitView must run first because ReadData, started on the next line, reads userInfoStore
		// and messageDb that InitView creates.
		InitView(view);
		StartThread();

		return view;
	}
	
    private void InitView(View view) {
    	
    	try {
			userInfoStore = new UserPreferences(context, "UserInfo");
			messageDb = new SocialDataStore(context);
			myApplication = (MyApplication) context.getApplicationContext();
			
			// Logs into the IM layer with the lowercased member number; the service fields below
			// are read from Mcore and Mkit, so they depend on this call running first.
			myApplication.SetMkitMcore(userInfoStore.getMemberNo().toLowerCase(Locale.getDefault()));
			
			conversationService = myApplication.Mcore.getConversationService();
			contactService = myApplication.Mkit.getContactService();
			conversationCreater = myApplication.Mcore.getConversationService().getConversationCreater();
			
			LvData = (ListView) view.findViewById(R.id.LvData);
			RlLoading = (RelativeLayout) view.findViewById(R.id.RlLoading);
			IvLoading = (ImageView) view.findViewById(R.id.IvLoading);
			TvText = (TextView) view.findViewById(R.id.TvText);

			MiddleLayout = (RelativeLayout) view.findViewById(R.id.MiddleLayout);
			IbCloseAd = (ImageButton) view.findViewById(R.id.IbCloseAd);
			
			
			// The empty view is inflated without a parent; the ListView only switches its
			// visibility when the adapter has no rows.
			View empty_view = LayoutInflater.from(context).inflate(R.layout.favoritefromempty, null);
			LvData.setEmptyView(empty_view);
			LvData.setOnItemLongClickListener(OnItemLongClick);
			LvData.setOnItemClickListener(ItemClick);
		
			
			//关闭广告
			IbCloseAd.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					MiddleLayout.setVisibility(View.GONE);
				}
			});
			
			
		} catch (Exception e) {
			// A failure anywhere in setup is reported through ErrorReporter and swallowed, so
			// onCreateView still returns the view and starts the read thread.
			errorReporter.report(e.toString().trim(), context);
		}
    }

	/**
	 * Keeps the cache and database reads off the UI thread; results come back only through
	 * messageHandler.
	 */
	public void StartThread() {
		try {
			new ReadDataThread().start();// 开启线程读取本地数据
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), context);
		}
	}
	
    private void BindingListView(){
    	try {
			// Built with whatever ListItems points to now, which is why this runs from message 1,
			// after ReadData has assigned the list.
			MbAdapter = new MessageBoxesAdapter(context, ListItems, LvData);
			LvData.setAdapter(MbAdapter);//绑定
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), context);
		}
    }
    /** 
     * 添加上下文菜单(longclick)
     */
    AdapterView.OnItemLongClickListener OnItemLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
			// Any listener from an earlier long press is dropped first, so the four fixed rows get
			// no context menu; returning false in every case lets the ListView carry on to its own
			// context-menu handling.
			LvData.setOnCreateContextMenuListener(null);
			if (ListItems.get(position).get("MemberNo").equals("0")) {//访客来访
				return false;
			}
			if (ListItems.get(position).get("MemberNo").equals("1")) {//收藏
				return false;
			}
			if (ListItems.get(position).get("MemberNo").equals("2")) {//赞美
				return false;
			}
			if (ListItems.get(position).get("MemberNo").equals("3")) {//初次联系
				return false;
			}
			
			LvData.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					// Item id 0 is the delete action checked in onContextItemSelected, and the row
					// position is smuggled in as the item order so that method can find the row
					// again.
					menu.add(0, 0, position, "\u5220\u9664").setActionView(v);
				}
			});
			
			return false;
		}
    };
    /**
     * 打开聊天
     */
    AdapterView.OnItemClickListener ItemClick = new AdapterView.OnItemClickListener() {
		@Override
    	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    		
    		// Fixed rows only set Column's tab indices and switch its fragment; they never open a
    		// chat.
    		if (ListItems.get(position).get("MemberNo").equals("0")) {//访客来访
				Column.TabPos = 2;
				Column.TrueTabPos = 16;
				((Column) getActivity()).SetShowFragment(Column.TrueTabPos, VisitorStatus);
				// The counter is zeroed before the row is rebuilt, so the new row's UnReadCount
				// reads "0"; the row is removed and re-added at the same position to keep its
				// place in the list.
				userInfoStore.setVisitorCount(0);
				ListItems.remove(position);
				
				HashMap<String, Object> map;
				map = new HashMap<String, Object>(); 
				map.put("MemberNo", "0");
				map.put("HeadImg", "file|0");
				map.put("NickName", context.getString(R.string.MsgVisitor));
				map.put("Content", context.getString(R.string.MsgVisitorTip));
				map.put("RecordTime", "");
				map.put("UnReadCount", String.valueOf(userInfoStore.getVisitorCount()));
				ListItems.add(position, map);
				MbAdapter.notifyDataSetChanged();
				VisitorStatus = false;
				
				userInfoStore.saveMapList(ListItems, userInfoStore.getMemberNo());//保存
				
				// The badge here uses only the database sum, which equals the sum plus visitor
				// count used elsewhere because the visitor count was just set to 0.
				PublicFun.ApplyUnRead(myApplication, messageDb.sumUnreadByMember(userInfoStore.getMemberNo()), Column.Bv, context);//修改红点
				return;
			}
			if (ListItems.get(position).get("MemberNo").equals("1")) {//收藏
				Column.TabPos = 2;
				Column.TrueTabPos = 5;
				((Column) getActivity()).SetShowFragment(Column.TrueTabPos, FavoriteStatus);
				userInfoStore.setCollectCount(0);
				ListItems.remove(position);
				
				HashMap<String, Object> map;
				map = new HashMap<String, Object>(); 
				map.put("MemberNo", "1");
				map.put("HeadImg", "file|1");
				map.put("NickName", context.getString(R.string.MsgFavorite));
				map.put("Content", context.getString(R.string.MsgFavoriteTip));
				map.put("RecordTime", "");
				map.put("UnReadCount", String.valueOf(userInfoStore.getCollectCount()));
				ListItems.add(position, map);
				MbAdapter.notifyDataSetChanged();
				FavoriteStatus = false;
				
				userInfoStore.saveMapList(ListItems, userInfoStore.getMemberNo());//保存
				return;
			}
			if (ListItems.get(position).get("MemberNo").equals("2")) {//赞美
				Column.TabPos = 2;
				Column.TrueTabPos = 15;
				((Column) getActivity()).SetShowFragment(Column.TrueTabPos, PraiseStatus);
				// Praise leaves its row and counters unchanged and only clears the flag.
				PraiseStatus = false;
				return;
			}
			if (ListItems.get(position).get("MemberNo").equals("3")) {//初次联系
				Column.TabPos = 2;
				Column.TrueTabPos = 14;
				((Column) getActivity()).SetShowFragment(Column.TrueTabPos, FirstContactStatus);
				return;
			}
    		
    		// The member number is lowercased to match the lowercased id used at login.
    		contact = contactService.getContactProfileInfo(ListItems.get(position).get("MemberNo").toString().toLowerCase(Locale.getDefault()), "YOUR_IM_APP_KEY");
    		conversation = conversationCreater.createConversationIfNotExist(contact);
    		
    		conversationService.markReaded(conversation);
    		
    		//清空消息盒子first contact的UnReadCount
    		messageDb.updateFirstContactUnread(userInfoStore.getMemberNo(), ListItems.get(position).get("MemberNo").toString(), "0");
    		// Copies the row with UnReadCount "0" and puts it back at the same index; each
    		// toString call needs its key present, or a NullPointerException escapes this click
    		// handler.
    		HashMap<String, Object> map;
    		map = new HashMap<String, Object>(); 
    		map.put("MemberNo", ListItems.get(position).get("MemberNo").toString());
			map.put("HeadImg", ListItems.get(position).get("HeadImg").toString());
			map.put("NickName", ListItems.get(position).get("NickName").toString());
			map.put("RecordTime", ListItems.get(position).get("RecordTime").toString());
			map.put("Content", ListItems.get(position).get("Content").toString());
			map.put("UnReadCount", "0");
			ListItems.remove(position);
			ListItems.add(position, map);
			MbAdapter.notifyDataSetChanged();
			userInfoStore.saveMapList(ListItems, userInfoStore.getMemberNo());//保存
			// Badge total is the database unread sum plus the visitor counter, e.g. 3 unread chats
			// and 2 visitors give 5.
			PublicFun.ApplyUnRead(myApplication, messageDb.sumUnreadByMember(userInfoStore.getMemberNo()) + userInfoStore.getVisitorCount(), Column.Bv, context);//修改红点
			
			
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle();
    		// The replacement row keeps the same MemberNo, so reading position again still yields
    		// the tapped contact.
    		bundle.putString("MemberNoTo", ListItems.get(position).get("MemberNo").toString());
    		intent.putExtras(bundle);

    		//判断会员号是否在ArrayPush中
    		boolean Match = false;
    		String[] MyGroup = context.getResources().getStringArray(R.array.ArrayPush);
    		// Linear scan of the ArrayPush resource; a match opens PushChatting instead of
    		// Chatting.
    		for (int i = 0; i < MyGroup.length; i++) {
    			if (MyGroup[i].equals(ListItems.get(position).get("MemberNo").toString())) {
        			Match = true;
        			break;
    			}
    		}
    		if (Match) {
    			intent.setClass(context, PushChatting.class);
    		}else{
    			intent.setClass(context, Chatting.class);
    		}
    		startActivity(intent);
    	}
    };
    /**
     * 删除联系人
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Only id 0 is ever added, by the long-press listener; the order carries the row index
        // from that long press.
        final int menuItemId = item.getItemId();
        // Read now and captured as final because the list can change before the asynchronous
        // delete callback runs.
        final String MemberNo = ListItems.get(item.getOrder()).get("MemberNo").toString();
        if (menuItemId == 0) {
        	contactService.delContact(MemberNo.toLowerCase(Locale.getDefault()), "YOUR_IM_APP_KEY", new IWxCallback() {
        		@Override
        		public void onSuccess(Object... result) {
        			//删除消息盒子first contact
    	    		messageDb.deleteFirstContact(userInfoStore.getMemberNo(), MemberNo);
    	    		messageDb.deleteMemberBasicChat(MemberNo);
    	    		
    	    		// 根据uid在列表结构列表中查找索引——ListItems.get(i).get("MemberNo") 
    	 			int sign = -1;
    	 			// Looks the row up again by MemberNo rather than trusting the long-press
    	 			// index, since rows may have moved meanwhile.
    	 			for (int i = 0; i < ListItems.size(); i++) {     
    	 			   if (MemberNo.equals(ListItems.get(i).get("MemberNo").toString()))     {     
    	 				   sign = i;     
    	 			        break;     
    	 			    }     
    	 			} 
    	 			// The row is removed only when it is found at an index above 0; a list built
    	 			// by AddItem keeps its visitor row at index 0.
    	 			if (sign > 0) {			
    	 				conversation = myApplication.Mcore.getConversationService().getConversationByUserId(MemberNo.toLowerCase(Locale.getDefault()), "YOUR_IM_APP_KEY");
    	 				// Messages are cleared through the loader before the conversation itself
    	 				// is deleted.
    	 				conversation.getMessageLoader().deleteAllMessage();
    	 				conversationService.deleteConversation(conversation);
    	 				
        				// 在第sign项上移除数据源,更新UI
        				ListItems.remove(sign);
        				MbAdapter.notifyDataSetChanged();
        				
        				userInfoStore.saveMapList(ListItems, userInfoStore.getMemberNo());//保存
        				
        				PublicFun.ApplyUnRead(myApplication, messageDb.sumUnreadByMember(userInfoStore.getMemberNo()) + userInfoStore.getVisitorCount(), Column.Bv, context);//修改红点
        			}
        		}

        		@Override
        		public void onProgress(int progress) {
        			// Each report below 100 starts a thread that posts message 0 to show the
        			// loading overlay; 100 posts message 2 to hide it.
        			if (progress < 100) {
        				(new ShowLoadingThread()).start();
    				} else {
    					Message msg = new Message();
    					msg.what = 2;
    					messageHandler.sendMessage(msg);
    				}
        		}

        		@Override
        		public void onError(int errCode, String description) {
        			// On failure the overlay is hidden and no local data or row is touched.
        			messageHandler.sendEmptyMessage(2);
        		}
        	});
        }
        return super.onContextItemSelected(item);
    }
    /**
     * 读取缓存
     */
    public void ReadData() {
    	// Runs on ReadDataThread; either path ends by posting message 1, but an exception skips
    	// that post and the list is never bound.
    	try {
			int i = 0;
			
    		// A non-empty cached list wins over the database; the cache is read twice, once to
    		// test and once to keep.
    		if (userInfoStore.loadMapList(userInfoStore.getMemberNo()).size() != 0) {
    			ListItems = userInfoStore.loadMapList(userInfoStore.getMemberNo());
    			for (i = 0; i < ListItems.size(); i++) {
    				// After a removal i steps back so the item that shifted into slot i is checked
    				// too, e.g. [A, {}, {}, B] removes both empty maps and ends as [A, B].
    				if (ListItems.get(i).size() == 0) {
    					ListItems.remove(i);
    					i--;
					}
				}
    			// Saves the list back so the dropped empty maps stay gone.
    			userInfoStore.saveMapList(ListItems, userInfoStore.getMemberNo());//保存
			} else {
				ListItems = new ArrayList<HashMap<String, Object>>();
				// Builds contact rows from first-contact database records queried with flag "1",
				// renaming MemberNoTo to MemberNo.
				ArrayList<HashMap<String, Object>> MessageFirstContact = messageDb.queryFirstContacts(userInfoStore.getMemberNo(), "1");
				if (MessageFirstContact.size() > 0) {
					for (i = 0; i < MessageFirstContact.size(); i++) {
						HashMap<String, Object> map;
						map = new HashMap<String, Object>(); 
			    		map.put("MemberNo", MessageFirstContact.get(i).get("MemberNoTo").toString());
			    		map.put("HeadImg", MessageFirstContact.get(i).get("HeadImg").toString());
			    		map.put("NickName", MessageFirstContact.get(i).get("NickName").toString());
			    		map.put("RecordTime", MessageFirstContact.get(i).get("RecordTime").toString());
			    		map.put("Content", MessageFirstContact.get(i).get("Content").toString());
			    		map.put("UnReadCount", MessageFirstContact.get(i).get("UnReadCount").toString());
			    		ListItems.add(map);
					}
				}
			
	    		// Fixed rows are added only on this path; the cached path relies on the saved list
	    		// already containing them.
	    		AddItem();
			}		
    		
    		Message msg = new Message();
			msg.what = 1;
			messageHandler.sendMessage(msg);
			
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), context);
		}
    }
    /**
     * 向列表结构列表中插入自定义数据
     */
    private void AddItem() {
		
		// Inserts at indices 0, 1, 2 and 3 in turn, so the fixed rows sit in that order ahead of
		// any database rows.
		try {
			// 向列表结构列表中插入自定义数据
			HashMap<String, Object> map;
    		map = new HashMap<String, Object>(); 
    		map.put("MemberNo", "0");
    		map.put("HeadImg", "file|0");
    		map.put("NickName", context.getString(R.string.MsgVisitor));
    		map.put("Content", context.getString(R.string.MsgVisitorTip));
    		map.put("RecordTime", "");
    		map.put("UnReadCount", String.valueOf(userInfoStore.getVisitorCount()));
    		ListItems.add(0, map);
    		
    		map = new HashMap<String, Object>(); 
    		map.put("MemberNo", "1");
    		map.put("HeadImg", "file|1");
    		map.put("NickName", context.getString(R.string.MsgFavorite));
    		map.put("Content", context.getString(R.string.MsgFavoriteTip));
    		map.put("RecordTime", "");
    		map.put("UnReadCount", String.valueOf(userInfoStore.getCollectCount()));
    		ListItems.add(1, map);
    		
    		map = new HashMap<String, Object>(); 
    		map.put("MemberNo", "2");
    		map.put("HeadImg", "file|2");
    		map.put("NickName", context.getString(R.string.MsgPraise));
    		map.put("Content", context.getString(R.string.MsgPraiseTip));
    		map.put("RecordTime", "");
    		// Praise always starts with an unread count of "0".
    		map.put("UnReadCount", "0");
    		ListItems.add(2, map);
    		
    		map = new HashMap<String, Object>(); 
    		map.put("MemberNo", "3");
    		map.put("HeadImg", "file|3");
    		map.put("NickName", context.getString(R.string.MsgFirstContact));
    		map.put("Content", context.getString(R.string.MsgFirstContactTip));
    		map.put("RecordTime", "");
    		// The first-contact unread count is summed from the database with flag "0".
    		map.put("UnReadCount", String.valueOf(messageDb.sumUnreadCount(userInfoStore.getMemberNo(), "0")));
    		ListItems.add(3, map);

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), context);
		}
	}
	/**
     * 加载提示框
     */
    private void LoadingTip(Boolean IsShow, String Message) {

		try {
			if (IsShow) {
				// Alpha 255 makes the overlay background fully opaque before it is shown.
				RlLoading.getBackground().setAlpha(255);//0~255透明度值 
				RlLoading.setVisibility(View.VISIBLE);//设置layout
				TvText.setText(Message);
				LoadingAnimator.start(IvLoading);
			}else{
				// Hiding sets the layout to GONE and the image to INVISIBLE but does not call
				// anything on LoadingAnimator.
				RlLoading.setVisibility(View.GONE);//设置layout
				IvLoading.setVisibility(View.INVISIBLE);//设置img框
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), context);
		}
	}
    /**
     * 切换加载提示并绑定列表
     */
    @SuppressLint("HandlerLeak")
   	Handler messageHandler = new Handler(){
    	
   		@Override
   		public final void handleMessage(Message msg) {
   			// Created as a field with the no-argument constructor, so messages are handled on the
   			// looper of the thread that built the fragment; what 0 shows the overlay, 1 hides it
   			// and binds the list, 2 only hides it.
   			try {
   				if (msg.what == 0 ) {       								
   					LoadingTip(true, context.getString(R.string.SendIngRead));
					
   				}else if (msg.what == 1) {
					LoadingTip(false, "");
					BindingListView();
					
   				}else if (msg.what == 2) {
					LoadingTip(false, "");
				}
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), context);
			}
   			
   		}	
   	};
    private final class ReadDataThread extends Thread {
		@Override
		public final void run() {
			try {
				ReadData();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), context);
			}
			// Thread.run with no Runnable target does nothing, so this call adds no work.
			super.run();
		}
    }
    private final class ShowLoadingThread extends Thread {
		@Override
		public final void run() {
			try {
				// Only posts message 0, so the overlay is always changed on the handler's thread,
				// not on this one.
				Message msg = new Message();
				msg.what = 0;
				messageHandler.sendMessage(msg);
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), context);
			}
		}
    }
}
