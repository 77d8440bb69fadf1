/*
 * Shows a list of reply templates fetched from a server and sends the chosen template as a custom
 * IM message to every member passed in through the intent. onCreate reads the "ArrayMember" extra,
 * binds the views, then starts one thread that raises the loading overlay and another that posts
 * the request. ReadData turns the reply into a message code that the handler acts on in the main
 * thread; code 4 fills the static ListItems, appends an editing row and binds the adapter. Tapping
 * a row either sends its text (SendThread, then message 6, then SendData) or opens an alert
 * screen, and message 7 closes the screen once the sends are queued.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.OneOffReplyAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OneOffReply extends Activity {

	private com.handmark.pulltorefresh.library.PullToRefreshListView LvData;
	private android.widget.RelativeLayout RlLoading;
	private android.widget.ImageView  IvLoading;
	private android.widget.TextView TvText;

	private air.zhiji.app.function.ErrorReporter errorReporter = new air.zhiji.app.function.ErrorReporter();
	private air.zhiji.app.model.UserPreferences userPreference = new air.zhiji.app.model.UserPreferences(this,"UserInfo");
	private air.zhiji.app.function.HttpRequester httpHelper = new air.zhiji.app.function.HttpRequester(this);
	private air.zhiji.app.function.UrlPara urlPara = new air.zhiji.app.function.UrlPara();
	private air.zhiji.app.function.SocialDataStore dbHelper = new air.zhiji.app.function.SocialDataStore(this);
	private air.zhiji.app.function.PublicFun publicFun = new air.zhiji.app.function.PublicFun(this);

	/**
	 * Static, so it outlives this activity. Message 4 appends to it and ClickEvent, onKeyDown and
	 * message 7 clear it, so every exit path must clear it or the next visit shows repeated rows.
	 */
	public static  ArrayList<HashMap<String,Object>> ListItems = new ArrayList<HashMap<String,Object>>();
	/**
	 * Static like ListItems; BindingListView replaces it with a new adapter over the same list
	 * each time data arrives.
	 */
	public static OneOffReplyAdapter Oordapter;

	private String TipMsg = "";
	private JSONArray JsonInfoArray;
	/**
	 * Recipients read from the "ArrayMember" extra; SendData sends one message to each. Stays null
	 * when the intent carries no extras.
	 */
	private String[] ArrayMember = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oneioffreply);
		air.zhiji.app.function.ActivityStack.getInstance().addActivity(this);
		PostValue();
		InitView();
		StartThread();
	}
	
	/**
	 * Must run before any send, because SendData walks ArrayMember.
	 */
	private void PostValue(){
		try{
			Bundle bn = this.getIntent().getExtras();
			if (bn != null) {
				this.ArrayMember = bn.getStringArray("ArrayMember");
			}
		}catch(Exception e){
			this.errorReporter.report(e.toString().trim(),this);
		}
	}
	
	private void InitView(){
		try{
			this.LvData = (com.handmark.pulltorefresh.library.PullToRefreshListView) this.findViewById(R.id.LvData);
			this.RlLoading = (android.widget.RelativeLayout)this.findViewById(R.id.RlLoading);
			this.IvLoading = (android.widget.ImageView)this.findViewById(R.id.IvLoading);
			this.TvText = (android.widget.TextView) this.findViewById(R.id.TvText);
			
			// Shown by the list whenever its adapter has no rows.
			View DynamicEmpty = LayoutInflater.from(this).inflate(R.layout.dynamicempty, null);
			this.LvData.setEmptyView(DynamicEmpty);
			
			this.LvData.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Click positions are one ahead of ListItems indexes, so position 1 maps to
					// row 0.
					String IsSelf = ListItems.get(position - 1).get("IsSelf").toString();
					String Mstatus = ListItems.get(position - 1).get("Mstatus").toString();
					String Template1 = ListItems.get(position - 1).get("Template1").toString();
					// NoID comes from the first row whose IsSelf is "1"; it stays "" when no such
					// row exists and is handed to OperationContent either way.
					String NoID = "";
					for(int i = 0;i < ListItems.size();i++){
						if(ListItems.get(i).get("IsSelf").toString().equals("1")){
							NoID = ListItems.get(i).get("NoID").toString();
							break;
						}
					}

					// IsSelf "0" rows are sent at once and "-1" is the editing row added by
					// message 4. Any other value, such as "1", is sent only when Mstatus is "2",
					// so a "1" row with Mstatus "0" does nothing on tap.
					if(IsSelf.equals("0")){
						AllReply(Template1);
					}else if(IsSelf.equals("-1")){
						OperationContent(NoID);
					}else{
						if(Mstatus.equals("2")){
							AllReply(Template1);
						}
					}
				}
			});
		}catch(Exception e){
			this.errorReporter.report(e.toString().trim(),this);
		}
	}
	
	/**
	 * Both threads only post to handler, so all view work runs on the main thread.
	 */
	private void StartThread() {
		try{
			new LoadingThread().start();
			new ReadDataThread().start();
		}catch(Exception e){ 
			this.errorReporter.report(e.toString().trim(),this);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				if (msg.what == 0) {
					TipMsg = OneOffReply.this.getString(R.string.SendInfoMation);
					LoadingTip(true,TipMsg);
				}else if (msg.what == 1) {
					LoadingTip(false,"");
				}else if (msg.what == 2) {
					LoadingTip(false,"");
				}else if (msg.what == 3) {
					LoadingTip(false,"");
				}else if (msg.what == 4) {
					LoadingTip(false,"");

					// JsonInfoArray was set by ReadData in the worker thread before it sent
					// message 4, so it is complete here.
					for(int i = 0;i < JsonInfoArray.length();i++){
						HashMap<String,Object> map = new HashMap<String,Object>();

						JSONObject jsonObj = (JSONObject)JsonInfoArray.opt(i);
						map.put("NoID", jsonObj.getString("noid").toString().trim());
						map.put("IsSelf", jsonObj.getString("is_self").toString().trim());
						map.put("Mstatus", jsonObj.getString("m_status").toString().trim());
						map.put("Template1", jsonObj.getString("template_1").toString().trim());
						ListItems.add(map);
					}
					// Editing row, always last. IsSelf "-1" routes its tap to OperationContent,
					// and Mstatus "2" is fixed.
					HashMap<String,Object> map = new HashMap<String,Object>();
					map.put("NoID", "");
					map.put("IsSelf", "-1");
					map.put("Mstatus", "2");
					// Starts with the "add" label and switches to the "modify" label as soon as a
					// row with IsSelf "1" is found. For rows with IsSelf "0","1" the label ends as
					// "modify"; for "0","0" it stays "add".
					for(int i = 0;i < ListItems.size();i++){
						if(ListItems.get(i).get("IsSelf").toString().equals("1")){
							map.put("Template1","VIP会员，自定义修改一键回复内容");
							break;
						}else{
							map.put("Template1","VIP会员，自定义添加一键回复内容");
						}
					}
					ListItems.add(map);
					BindingListView();
				}else if (msg.what == 5) {
					LoadingTip(false,"");
					LvData.onRefreshComplete();
				}else if (msg.what == 6) {
					SendData(msg.obj.toString());
				}else if (msg.what == 7) {
					LoadingTip(false,"");
					air.zhiji.app.function.ToastUtil.show(OneOffReply.this,"一键回复成功", android.view.Gravity.BOTTOM,0,0);
					// Cleared before finishing because the static list would otherwise carry these
					// rows into the next visit.
					ListItems.clear();
					finish();
				}
			}catch(Exception e){
				errorReporter.report(e.toString().trim(),OneOffReply.this);
			}
		};
	};
	
	/**
	 * Only posts message 0, so the overlay is raised on the main thread.
	 */
	final class LoadingThread extends Thread {
		public void run() {
			try{
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}catch(Exception e){
				errorReporter.report(e.toString().trim(),OneOffReply.this);
			}
		}
	}

	private final class ReadDataThread extends Thread {
		@Override
		public void run() {
			try{
				ReadData();
			}catch(Exception e){
				errorReporter.report(e.toString().trim(),OneOffReply.this);
			}
			super.run();
		}
	}

	/**
	 * Posts member number, VIP level, sex and a signature over the member number. A body of "0"
	 * gives code 1 and "500" gives code 2. Otherwise state.code "0" gives 3; any other code gives
	 * 4 when the data array has rows and 5 when it is empty. If anything throws, no message is
	 * sent.
	 */
	private void ReadData() {
		try{
			Message msg = new Message();
			String GetDataString = "";
			String isApi = urlPara.JNIGetOneOffReply();

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("member_no_from",userPreference.getMemberNo()));
			list.add(new BasicNameValuePair("vip_level",userPreference.getVipLevel()));
			list.add(new BasicNameValuePair("sex",userPreference.getSex()));
			list.add(new BasicNameValuePair("str",air.zhiji.app.function.RequestSigner.sign(userPreference.getMemberNo())));

			GetDataString = httpHelper.httpPost(list,isApi,"UTF-8");
			if (GetDataString.equals("0")) {
				msg.what = 1;
			}else if(GetDataString.equals("500")){
				msg.what = 2;
			}else{
				JSONObject jsonObj = new JSONObject(GetDataString);
				JSONObject jsonState = (JSONObject)jsonObj.get("state");
				String HttpState = jsonState.getString("code").toString().trim();
				jsonState.getString("msg").toString().trim();

				if (HttpState.equals("0")) {
					msg.what = 3;
				}else{
					// Field written here and read by the handler; sendMessage comes after this
					// write.
					this.JsonInfoArray = jsonObj.getJSONArray("data");
					if (this.JsonInfoArray.length() > 0) {
						msg.what = 4;
					}else{
						msg.what = 5;
					}
				}
			}
			handler.sendMessage(msg);
		}catch(Exception e){
			errorReporter.report(e.toString().trim(),OneOffReply.this);
		}
	}

	private void BindingListView() {
		try{
			// The adapter gets the list view as well as the shared rows.
			Oordapter = new OneOffReplyAdapter(this, ListItems,LvData);
			this.LvData.setAdapter(Oordapter);
			this.LvData.onRefreshComplete();
		}catch(Exception e){
			this.errorReporter.report(e.toString().trim(),this);
		}
	}

	/**
	 * Raises the overlay, then hands the text to SendThread, which passes it back to the main
	 * thread as message 6.
	 */
	private void AllReply(String content){
		try{
			new LoadingThread().start();
			new SendThread(content).start();
		}catch(Exception e){
			this.errorReporter.report(e.toString().trim(),this);
		}
	}
	
	/**
	 * Carries one template text to the handler as msg.obj.
	 */
	final class SendThread extends Thread {
		String content = "";
		public SendThread(String content){
			this.content = content;
		}
	 	public void run() {
		 	try{
		 		Message msg = new Message();
		 		msg.what = 6;
		 		msg.obj = content.toString();
		 		handler.sendMessage(msg);
	    	}catch(Exception e){
	    		errorReporter.report(e.toString().trim(),OneOffReply.this);
	       	}
	       	super.run();
	    }
	}
	
	/**
	 * For each member, builds a custom message whose body and summary are both the text, creates
	 * the conversation if it is missing, and sends with a 120000 ms timeout. Message 7 is posted
	 * right after the loop, without waiting for the callbacks, so the screen can close before any
	 * send finishes.
	 */
	private void SendData(String content){
		try{
			final air.zhiji.app.model.MyApplication mApplication = (air.zhiji.app.model.MyApplication) getApplication();
			for(int i = 0;i < this.ArrayMember.length;i++){
				final String member = this.ArrayMember[i];
				
				//开始一对一发消息
				YWMessageBody body = new YWMessageBody();
				body.setContent(content);
				body.setSummary(content);
				final YWMessage customMessage = YWMessageChannel.createCustomMessage(body);

				// The member number is lowercased with the default locale before the contact is
				// built.
				IYWContact contact = YWContactFactory.createAPPContact(member.toLowerCase(java.util.Locale.getDefault()), "23256738");

				mApplication.Mcore.getConversationService().getConversationCreater()
						.createConversationIfNotExist(contact).getMessageSender()
						.sendMessage(customMessage, 120000L, new IWxCallback() {
					@Override
					public void onSuccess(Object... arg0) {
						dbHelper.updateFirstContactIsContact(userPreference.getMemberNo(),member,"1");
						dbHelper.updateFirstContactUnread(userPreference.getMemberNo(),member,"0");
						
						int Position = -1;
						for (int j = 0; j < FirstContact.ListItems.size(); j++) {
							if(FirstContact.ListItems.get(j).get("MemberNo").toString().equals(member)){
								Position = j;
								break;
							}
						}
						if (Position >= 0) {
							FirstContact.ListItems.remove(Position);
							FirstContact.FcAdapter.notifyDataSetChanged();
						}
						publicFun.UpdateMessageBoxes(customMessage,member,OneOffReply.this);
					}
					
					@Override
					public void onProgress(int arg0) {
					}
					
					@Override
					public void onError(int arg0, String arg1) {
						air.zhiji.app.function.ToastUtil.show(OneOffReply.this, getString(R.string.SendError), android.view.Gravity.BOTTOM,0,0);
					}
				});
			}
			Message msg = new Message();
	 		msg.what = 7;
	 		handler.sendMessage(msg);
		}catch(Exception e){
			this.errorReporter.report(e.toString().trim(),this);
		}
	}
	
	/**
	 * VIP level "0" opens the alert with StyleID "18", passing BuyMember as StyleObject. Any other
	 * level opens StyleID "14" with the bundled huifu.html page and the NoID as StyleString.
	 */
	private void OperationContent(String NoID){
		try{
			if(this.userPreference.getVipLevel().equals("0")){
				android.content.Intent intent = new android.content.Intent();
		    	android.os.Bundle bn = new android.os.Bundle();
		    	bn.putString("StyleID", "18");
		    	bn.putString("StyleString",this.getString(R.string.OneOffReplyTip));
		    	bn.putString("Parameter", this.getString(R.string.MemberDredge));
				bn.putString("Title", "8");
				
				intent.putExtra("StyleObject", air.zhiji.app.activity.BuyMember.class);
				intent.putExtras(bn);
				intent.setClass(this, air.zhiji.app.widget.Alert.class);
				startActivity(intent);
			}else{
				//进入HTML编辑
				android.content.Intent intent = new android.content.Intent();
		    	android.os.Bundle bn = new android.os.Bundle();
		    	bn.putString("StyleID", "14");
		    	bn.putString("Parameter", "file:///android_asset/huifu.html");
		    	bn.putString("StyleString", NoID);
		    	intent.putExtras(bn);
				intent.setClass(this, air.zhiji.app.widget.Alert.class);
				startActivity(intent);
			}
		}catch(Exception e){
			this.errorReporter.report(e.toString().trim(),this);
		}
	}
	
	/**
	 * Only IvBack is handled; it clears the static rows before finishing, like onKeyDown.
	 */
	public void ClickEvent(View view){
		try{
			int RID = view.getId();
			
			if (RID == R.id.IvBack) {
				ListItems.clear();
				this.finish();
			}
		}catch(Exception e){
			this.errorReporter.report(e.toString().trim(),this);
		}
	}
	
	/**
	 * Showing resets the background alpha to 255, sets the text and starts the animation. Hiding
	 * is posted through handler with a one-second delay, so the overlay stays up for a second
	 * after each reply.
	 */
	private void LoadingTip(Boolean Flag,String Message){
		try{
			if (Flag) {
				this.RlLoading.getBackground().setAlpha(255);
				this.RlLoading.setVisibility(android.view.View.VISIBLE);
				this.TvText.setText(Message);
				air.zhiji.app.function.LoadingAnimator.start(this.IvLoading);
			}else{
				Runnable updateThread = new Runnable(){
					public void run(){
						RlLoading.setVisibility(android.view.View.GONE);
						IvLoading.setVisibility(android.view.View.INVISIBLE);
					}
				};
				handler.postDelayed(updateThread,1000);
			}
		}catch(Exception e){
			this.errorReporter.report(e.toString().trim(),this);
		}
	}
	
	/**
	 * Every key, not only back, clears the rows and closes the screen; returning false leaves the
	 * event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try{
			ListItems.clear();
			this.finish();
		}catch(Exception e){
			this.errorReporter.report(e.toString().trim(),this);
		}
		return false;
	}
}
