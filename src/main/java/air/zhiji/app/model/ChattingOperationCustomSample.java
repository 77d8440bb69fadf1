/*
 * Customizes the chat page of an IM SDK by overriding its page hooks: reply-bar buttons and their
 * clicks, link and message clicks, long-press menus, and the views drawn for custom and geo
 * messages. The custom message view picks its layout from the message itself. A praise summary, a
 * gift marker substring, or a JSON object whose "mtype" selects one of several sections inside a
 * single inflated layout. Images come from a local file cache or are downloaded into it. Rendering
 * and click handling both read the message's extra data, which is filled from the content on first
 * use. A static in-call flag is flipped by the voice long-press menu and returned by
 * useInCallMode, and StateQueryThread runs a network query on its own thread for the "zs" action.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;
import air.zhiji.app.activity.BaiDuMap;
import air.zhiji.app.activity.BuyMember;
import air.zhiji.app.activity.EnjoyDetail;
import air.zhiji.app.activity.Gift;
import air.zhiji.app.activity.WebViewCharm;
import air.zhiji.app.function.BitmapUtil;
import air.zhiji.app.function.HttpPoster;
import air.zhiji.app.function.ImageCache;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.widget.Alert;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every hook receives the hosting Fragment and reaches the Activity through
 * fragment.getActivity(). The click listeners and download callbacks built here capture that
 * fragment and the views they later update.
 */
public class ChattingOperationCustomSample extends IMChattingPageOperateion {
    /**
     * Reply-bar ids. getReplybarItems gives 1 to 3 to the P2P buttons and 4 to the tribe button.
     * onReplyBarItemClick compares against these same fields, so a value changed here changes both
     * sides together.
     */
    private static int ITEM_ID_1 = 1;
    private static int ITEM_ID_2 = 2;
    private static int ITEM_ID_3 = 3;
    private static int ITEM_ID_4 = 4;
	/**
	 * Public counter appended to the tribe custom message text. createTribeCustomMessage
	 * post-increments it, so the first message carries 1 and the next 2. Being static, it is
	 * shared by all instances.
	 */
	public static int count=1;
    /**
     * Flipped from the voice-message long-press menu and returned by useInCallMode. Being static,
     * it is shared by every instance, outlives any single chat page, and starts false.
     */
    private static boolean mUserInCallMode = false;

    public ChattingOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
        // 构造方法，pointcut
    }
    
    /**
     * Only P2P and shop conversations open the link, through an ACTION_VIEW intent on the parsed
     * URL started from the fragment; tribe and other types do nothing. The method returns false in
     * every case, whether or not it started an activity.
     */
    @Override
	public boolean onUrlClick(Fragment fragment, YWMessage msg, String url, YWConversation ywConversation) {
		// 点击会话界面url
    	if( isP2PChat(ywConversation) || isShopChat(ywConversation)) {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            fragment.startActivity(intent);
    	}
		return false;
	}

	/**
	 * Builds a fresh list on each call. A P2P conversation gets three buttons, ITEM_ID_1 to
	 * ITEM_ID_3 in that order, and a tribe gets one button with ITEM_ID_4. Any other conversation
	 * type gets an empty list.
	 */
	@Override
    public List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation) {
    	// 设置回复栏按钮
        List<ReplyBarItem> items = new ArrayList<ReplyBarItem>();
        if (conversation.getConversationType()==YWConversationType.P2P) {
			ReplyBarItem item = new ReplyBarItem();
			item.setItemId(ITEM_ID_1);
			item.setItemImageRes(R.drawable.btn_chat_gift);
			item.setItemLabel("礼物");
            items.add(item);
            
            item = new ReplyBarItem();
            item.setItemId(ITEM_ID_2);
            item.setItemImageRes(R.drawable.demo_reply_bar_location_nor);
            item.setItemLabel("位置");
            items.add(item);
            
            
            item = new ReplyBarItem();
            item.setItemId(ITEM_ID_3);
            item.setItemImageRes(R.drawable.demo_input_plug_ico_hi_nor);
            item.setItemLabel("Hi");
            items.add(item);
		}else if (conversation.getConversationType()==YWConversationType.Tribe) {
			ReplyBarItem item = new ReplyBarItem();
			item.setItemId(ITEM_ID_4);
			item.setItemImageRes(R.drawable.ic_launcher);
			item.setItemLabel("Say-Hi");
            items.add(item);
			
		}
        
        return items;
    }

    /**
     * Dispatches first on conversation type and then on button id, matching the items made by
     * getReplybarItems. An id that does not belong to its type's buttons is ignored. The P2P
     * branches cast the body to YWP2PConversationBody, which the type check makes valid.
     */
    @Override
	public void onReplyBarItemClick(Fragment fragment, ReplyBarItem item, YWConversation conversation) {
		// 回复栏点击
    	if (conversation.getConversationType()==YWConversationType.P2P) {
            if (item.getItemId() == ITEM_ID_1) {
            	PublicFun objPublicFun = new PublicFun(fragment.getActivity());
            	UserInfoStore mUserInfoStore = new UserInfoStore(fragment.getActivity(), "UserInfo");
            	//**首次联系检查
        		int result=objPublicFun.OperationFirstContact(mUserInfoStore.getMemberNo(), mUserInfoStore.getMemberType());
        		// OperationFirstContact judges from the stored member number and type whether
        		// contact may proceed. A result of -1 routes to an Alert offering BuyMember; any
        		// other result goes straight to the Gift screen.
        		if ( result==-1)
        		{
        			Intent intent = new Intent();
        			Bundle mBundle = new Bundle();  
        			mBundle.putString("StyleID", "2");
        			// NormalTip is a format string. Its first argument is 10 when the member type
        			// is "0" and 50 otherwise, followed by 10 and 50. StyleObject carries the
        			// BuyMember class so that Alert can use it.
        			mBundle.putString("StyleString", String.format(fragment.getString(R.string.NormalTip), (mUserInfoStore.getMemberType().equals("0")) ? 10 : 50, 10, 50));
        			intent.putExtra("StyleObject", BuyMember.class);
        			intent.putExtras(mBundle);
        			intent.setClass(fragment.getActivity(), Alert.class);
        			fragment.getActivity().startActivity(intent);
        		}
        		else
        		{
        			YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
        			Intent intent = new Intent();
        			Bundle mBundle = new Bundle();  
        			// The recipient id is upper-cased with the default locale before it goes to
        			// Gift. The location branch passes the id unchanged.
        			mBundle.putString("MemberNoTo",conversationBody.getContact().getUserId().toUpperCase(Locale.getDefault()));  
        			intent.putExtras(mBundle);
        			intent.setClass(fragment.getActivity(), Gift.class);
        			fragment.getActivity().startActivity(intent);
        		}
        		
        		
            } else if (item.getItemId() == ITEM_ID_2) {
            	YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
                Intent intent = new Intent();
    			Bundle mBundle = new Bundle();
    			// Lat and Lng are both 0.0, so BaiDuMap receives only the peer id from this button
    			// and no position.
    			mBundle.putDouble("Lat",0.0);  
    			mBundle.putDouble("Lng",0.0);  
    			mBundle.putString("MemberNoTo",conversationBody.getContact().getUserId());  
    			intent.putExtras(mBundle);
    			intent.setClass(fragment.getActivity(), BaiDuMap.class);
    			fragment.getActivity().startActivity(intent);
			} else if (item.getItemId() == ITEM_ID_3) {
                // The Hi button sends the custom message at once, without leaving the chat.
                sendP2PCustomMessage(conversation);
			}
		}else if (conversation.getConversationType()==YWConversationType.Tribe) {
			if (item.getItemId() == ITEM_ID_4) {
				ChattingOperationCustomSample.sendTribeCustomMessage(conversation);
			}
		}
    }
    

    /**
     * Supplies the drawable for the reply bar's fast-reply slot. The click hook below does nothing
     * and returns false.
     */
    @Override
    public int getFastReplyResId(YWConversation conversation) {
        return R.drawable.aliwx_reply_bar_face_bg;
    }

    @Override
    public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    @Override
    public int getRecordResId(YWConversation conversation) {
        // Returns 0 instead of a drawable id, and the matching click hook returns false without
        // acting.
        return 0;
    }

    @Override
    public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /**
     * These two type tests are used only by onUrlClick; the other methods compare conversation
     * types directly.
     */
    private boolean isP2PChat(YWConversation conversation) {
        return conversation.getConversationType() == YWConversationType.P2P;

    }

    private boolean isShopChat(YWConversation conversation) {
        return conversation.getConversationType() == YWConversationType.SHOP;
    }

    /**
     * Builds a tribe custom message. Its content is the JSON text of myData1 and type, with
     * myData1 numbered by the static count, and its summary is fixed. A JSONException is
     * swallowed, and the content then holds whatever keys were already added.
     */
    public static YWMessage createTribeCustomMessage() {
        JSONObject object = new JSONObject();
        int type = 1;
        YWMessageBody messageBody = new YWMessageBody();
        try {
            object.put("myData1", "自定义数据" + count++);
            object.put("type", type);
        } catch (JSONException e) {
        }

        messageBody.setContent(object.toString());
        messageBody.setSummary("群消息摘要");
        return YWMessageChannel.createTribeCustomMessage(messageBody);
    }

    public static void sendTribeCustomMessage(YWConversation conversation) {
    }

    /**
     * The content is the plain text "Hi", not JSON. The summary does not contain the praise phrase
     * and the content has neither marker, so getCustomMessageView renders it through its final
     * plain-text branch. It goes out through the conversation's own message sender.
     */
    public void sendP2PCustomMessage(YWConversation conversation) {
        // 发送自定义聊天消息
    	YWMessageBody body = new YWMessageBody();
        body.setSummary("您收到一个招呼");
        body.setContent("Hi");
        YWMessage message = YWMessageChannel.createCustomMessage(body);
        conversation.getMessageSender().sendMessage(message, 120, null);
        
    }

    /**
     * Sends a geo message with fixed coordinates and a fixed place label. The label becomes the
     * geo body's address, which getCustomGeoMessageView later displays.
     */
    public static void sendGeoMessage(YWConversation conversation) {
    	// 发送地理位置消息
		double lat = 30.274379;
		double lon = 120.142253;
		String geo = "浙江省杭州市西湖区";
		YWMessage message = YWMessageChannel.createGeoMessage(lat, lon, geo);
		conversation.getMessageSender().sendMessage(message, 120, null);
	}

    @Override
    public View getCustomGeoMessageView(Fragment fragment,YWMessage ywMessage) {
        // 自定义地理位置消息展示UI
        YWGeoMessageBody geoMessageBody = (YWGeoMessageBody) ywMessage.getMessageBody();
        // The cast above assumes a geo message body. The inflated layout shows only the address
        // text, not the coordinates.
        LinearLayout llCustomGeo = (LinearLayout) View.inflate(fragment.getActivity(),
                R.layout.demo_geo_message_layout, null);
        TextView tvContent = (TextView) llCustomGeo.findViewById(R.id.msg_content);
        tvContent.setText(geoMessageBody.getAddress());
        return llCustomGeo;
    }
    
	@Override
	public View getCustomMessageView(Fragment fragment, YWMessage ywMessage) {
		// A new UserInfoStore and ImageCache are made on every call. The stored member number is
		// compared with the author id upper-cased in the default locale to tell own messages
		// (white text) from others (black text).
		MyApplication objApplication=(MyApplication)fragment.getActivity().getApplication();
		UserInfoStore mUserInfoStore = new UserInfoStore(fragment.getActivity(), "UserInfo");
		ImageCache imageCache = new ImageCache(fragment.getActivity());
		// One layout holds every section, and at most one of them is switched to visible here. The
		// order of tests is the praise summary, the gift marker found after the first character,
		// "mtype" found after the first character, and otherwise plain text. An unknown mtype
		// leaves no section shown.
		LinearLayout llCustom = (LinearLayout) View.inflate(fragment.getActivity(), R.layout.demo_custom_tribe_msg_layout, null);
		try {
			String messageContent="";
			// Extra data acts as a cache of the trimmed content. The first call fills it from
			// getContent, and later calls, including onCustomMessageClick, read it back instead.
			if (ywMessage.getMessageBody().getExtraData()!=null)
			{
				messageContent=ywMessage.getMessageBody().getExtraData().toString().trim();
			}
			else
			{
				messageContent=ywMessage.getMessageBody().getContent().toString().trim();
				ywMessage.getMessageBody().setExtraData(messageContent);
			}
			// Praise messages are recognised by their summary rather than their content, so this
			// branch wins even when the content would match a later test.
			if (ywMessage.getMessageBody().getSummary().toString().trim().indexOf("赞了一条动态")>-1)
			{
				LinearLayout PraiseLayout = (LinearLayout) llCustom.findViewById(R.id.PraiseLayout);
	            TextView tvMsgTitle = (TextView) llCustom.findViewById(R.id.MsgTitle);
	            TextView tvMsgPraise = (TextView) llCustom.findViewById(R.id.MsgPraise);
	            PraiseLayout.setVisibility(View.VISIBLE);
	            // Every backslash is doubled before parsing, so escape sequences in the stored
	            // text reach Msgcontent as literal backslash text instead of being decoded by the
	            // JSON parser. The no-photo branch below halves them again before unescaping.
	            JSONObject json=new JSONObject(messageContent.replace("\\", "\\\\"));
	            String Msgcontent=json.getString("content").toString().trim();
	            String LoginName=json.getString("login_name").toString().trim();
	            String LoginNameTo=json.getString("login_name_to").toString().trim();
	            // "photos" must be a JSON array, or the cast throws. Only the pic_path of its
	            // first entry is used.
	            JSONArray JArray=(JSONArray) json.get("photos");
	            // The text depends on who wrote the message. Your own praise reads "liked
	            // <login_name_to>'s post" in white. Praise from someone else reads "<login_name>
	            // liked your post" in black.
	            if (ywMessage.getAuthorUserId().toUpperCase(Locale.getDefault()).equals(mUserInfoStore.getMemberNo()))
	        	{
	            	tvMsgTitle.setText("赞了"+LoginNameTo+"的动态");
	    			tvMsgPraise.setTextColor(Color.WHITE);
	        	}
	        	else
	        	{
	        		tvMsgTitle.setText(LoginName+"赞了你的动态");
	        		tvMsgPraise.setTextColor(Color.BLACK);
	        	}
	            // With at least one photo, the text sits beside an 80dp square thumbnail. Without
	            // photos it is shown after unescaping, with no image.
	            if (JArray.length()>0)
	            {
	            	// Backslashes in the path become forward slashes. The result serves both as
	            	// the download URL and as the source of the cache file name.
	            	String ImageUrl=((JSONObject) JArray.opt(0)).getString("pic_path").toString().trim().replace("\\", "/");
	            	String ImageName=BitmapUtil.getFileName(ImageUrl);
	    			// The cache path joins the application's root, file and image directories with
	    			// the file name. The same path is checked, written by the download and read
	    			// back, so all three uses must agree.
	    			String ImagePath=objApplication.GetRootFilePath()+objApplication.GetFilePath()+objApplication.GetImage()+ImageName;
	    			// A cached file is decoded synchronously. If decoding yields null, neither the
	    			// image nor the text is set in this branch.
	    			if (imageCache.fileExists(ImagePath))
	    			{
	    				Bitmap objBitmap=BitmapUtil.loadBitmap(ImagePath);
	    				if (objBitmap !=null)
	    				{
	    					Drawable dwImage=BitmapUtil.toDrawable(objBitmap);
	    		    		dwImage.setBounds(0, 0, PublicFun.Dip2Px(fragment.getActivity(), 80), PublicFun.Dip2Px(fragment.getActivity(), 80));
	    		    		tvMsgPraise.setCompoundDrawables(dwImage, null, null, null);
	    		    		tvMsgPraise.setText(Msgcontent);
	    				}
	    			}
	    			else
	    			{
	    				HttpUtils http = new HttpUtils();  
	    				// A missing file is downloaded by xUtils to ImagePath. On success the file
	    				// is checked and decoded again exactly as in the cached branch, and the
	    				// TextView is filled later on the callback.
	    				http.download(ImageUrl, ImagePath, true,true, new RequestCallBack<File>() {
	    				    @Override  
	    				    public void onSuccess(ResponseInfo<File> responseInfos) {
	    				    	if (imageCache.fileExists(ImagePath))
	    		    			{
	    		    				Bitmap objBitmap=BitmapUtil.loadBitmap(ImagePath);
	    		    				if (objBitmap !=null)
	    		    				{
	    		    					Drawable dwImage=BitmapUtil.toDrawable(objBitmap);
	    		    					dwImage.setBounds(0, 0, PublicFun.Dip2Px(fragment.getActivity(), 80), PublicFun.Dip2Px(fragment.getActivity(), 80));
	    		    		    		tvMsgPraise.setCompoundDrawables(dwImage, null, null, null);
	    		    		    		tvMsgPraise.setText(Msgcontent);
	    		    				}
	    		    			}
	    				    }
	    				    @Override  
	    				    public void onFailure(HttpException e, String s) {
	    				    	// A failed download shows the preload drawable with the same 80dp
	    				    	// bounds, so the praise text still appears.
	    				    	Drawable dwImage = fragment.getActivity().getResources().getDrawable(R.drawable.preload);
	    			            dwImage.setBounds(0, 0, PublicFun.Dip2Px(fragment.getActivity(), 80), PublicFun.Dip2Px(fragment.getActivity(), 80));
	    			            tvMsgPraise.setCompoundDrawables(dwImage, null, null, null);
	    			            tvMsgPraise.setText(Msgcontent);
	    				    }
	    				});
	    			}
	            }
	            else
	            {
	            	// Collapses the doubled backslashes back to single ones, then passes the text
	            	// to UtoHunescape for display.
	            	tvMsgPraise.setText(new PublicFun(fragment.getActivity()).UtoHunescape(Msgcontent.replace("\\\\", "\\")));
	            }
			}
			else if(messageContent.indexOf("zhanghu.dating.example")>0)
			{
				LinearLayout NormalLayout = (LinearLayout) llCustom.findViewById(R.id.NormalLayout);
		        NormalLayout.setVisibility(View.VISIBLE);
		        TextView tvMsgContent = (TextView) llCustom.findViewById(R.id.MsgContent);
		        // The content is split on every '?'. The part before the first '?' is the picture
		        // URL, and the part after it, up to any second '?', is the gift name. For
		        // "a/b.png?Rose" that gives URL "a/b.png" and name "Rose". Content with no '?'
		        // makes index 1 throw, and the outer catch leaves only the bare section visible.
		        String GiftPicUrl=messageContent.split("\\?")[0].toString();
		        String GiftName=messageContent.split("\\?")[1].toString();
		        if (ywMessage.getAuthorUserId().toUpperCase(Locale.getDefault()).equals(mUserInfoStore.getMemberNo()))
	        	{
	        		tvMsgContent.setTextColor(Color.WHITE);
	        	}
	        	else
	        	{
	        		tvMsgContent.setTextColor(Color.BLACK);
	        	}
		        String ImageName=BitmapUtil.getFileName(GiftPicUrl);
				String ImagePath=objApplication.GetRootFilePath()+objApplication.GetFilePath()+objApplication.GetImage()+ImageName;
				if (imageCache.fileExists(ImagePath))
    			{
    				Bitmap objBitmap=BitmapUtil.loadBitmap(ImagePath);
    				if (objBitmap !=null)
    				{
    					Drawable dwImage=BitmapUtil.toDrawable(objBitmap);
    		    		// The gift image is drawn 69dp wide by 73dp high to the left of the text,
    		    		// either from the cache or after a download. A failed download uses the
    		    		// default avatar at the same size.
    		    		dwImage.setBounds(0, 0, PublicFun.Dip2Px(fragment.getActivity(), 69),  PublicFun.Dip2Px(fragment.getActivity(), 73));
    		    		tvMsgContent.setCompoundDrawables(dwImage, null, null, null);
    				}
    			}
    			else
    			{
    				HttpUtils http = new HttpUtils();  
    				http.download(GiftPicUrl, ImagePath, true,true, new RequestCallBack<File>() {
    				    @Override  
    				    public void onSuccess(ResponseInfo<File> responseInfos) {
    				    	if (imageCache.fileExists(ImagePath))
    		    			{
    		    				Bitmap objBitmap=BitmapUtil.loadBitmap(ImagePath);
    		    				if (objBitmap !=null)
    		    				{
    		    					Drawable dwImage=BitmapUtil.toDrawable(objBitmap);
    		    					dwImage.setBounds(0, 0, PublicFun.Dip2Px(fragment.getActivity(), 69),  PublicFun.Dip2Px(fragment.getActivity(), 73));
    		    		    		tvMsgContent.setCompoundDrawables(dwImage, null, null, null);
    		    				}
    		    			}
    				    }
    				    @Override  
    				    public void onFailure(HttpException e, String s) {
    				    	Drawable dwImage = fragment.getActivity().getResources().getDrawable(R.drawable.defaultavatar);
                            dwImage.setBounds(0, 0, PublicFun.Dip2Px(fragment.getActivity(), 69),  PublicFun.Dip2Px(fragment.getActivity(), 73));
                            tvMsgContent.setCompoundDrawables(dwImage, null, null, null);
    				    }
    				});
    			}
		        // The text is set synchronously, before any download finishes, so it shows while
		        // the image is still pending.
		        tvMsgContent.setText("给你送"+GiftName+"\n希望你喜欢。");
			}
			else if(messageContent.indexOf("mtype")>0)
			{
				// The whole content is parsed as JSON, and each sub-branch reads its keys with
				// getString. A missing key therefore throws and ends rendering, with only the
				// section already made visible.
				JSONObject json=new JSONObject(messageContent);
				String MsgType=json.getString("mtype").toString().trim();
				// "sy" fills four text fields from str1 to str4. In str2, each two-character "/n"
				// becomes a real newline. Tapping such a message is handled by
				// onCustomMessageClick.
				if (MsgType.equals("sy"))
				{
	                LinearLayout EnjoyLayout = (LinearLayout) llCustom.findViewById(R.id.EnjoyLayout);
	                TextView tvEnjoyTitle = (TextView) llCustom.findViewById(R.id.EnjoyTitle);
	                TextView tvEnjoyContent = (TextView) llCustom.findViewById(R.id.EnjoyContent);
	                TextView tvEnjoyValue = (TextView) llCustom.findViewById(R.id.EnjoyValue);
	                TextView tvEnjoyInfo = (TextView) llCustom.findViewById(R.id.EnjoyInfo);
	                EnjoyLayout.setVisibility(View.VISIBLE);
					String title=json.getString("str1").toString().trim();
					String Content=json.getString("str2").toString().trim().replace("/n", "\n");
					String Value=json.getString("str3").toString().trim();
					String Info=json.getString("str4").toString().trim();
					tvEnjoyTitle.setText(title);
					tvEnjoyContent.setText(Content);
					tvEnjoyValue.setText(Value);
					tvEnjoyInfo.setText(Info);
				}
				else if(MsgType.equals("sy_sh"))
				{
					// Styled like the plain-text fallback, including the colour by author, but the
					// text is str1 from the JSON rather than the raw content.
					LinearLayout NormalLayout = (LinearLayout) llCustom.findViewById(R.id.NormalLayout);
			        NormalLayout.setVisibility(View.VISIBLE);
			        TextView tvMsgContent = (TextView) llCustom.findViewById(R.id.MsgContent);
			        if (ywMessage.getAuthorUserId().toUpperCase(Locale.getDefault()).equals(mUserInfoStore.getMemberNo()))
		        	{
		        		tvMsgContent.setTextColor(Color.WHITE);
		        	}
		        	else
		        	{
		        		tvMsgContent.setTextColor(Color.BLACK);
		        	}
		        	tvMsgContent.setText(json.getString("str1").toString().trim());
				}
				else if(MsgType.equals("zs"))
				{
					LinearLayout ZsLayout = (LinearLayout) llCustom.findViewById(R.id.ZsLayout);
					TextView tvZsStr1 = (TextView) llCustom.findViewById(R.id.TvZsStr1);
					TextView tvZsStr2 = (TextView) llCustom.findViewById(R.id.TvZsStr2);
					TextView tvZsStr3 = (TextView) llCustom.findViewById(R.id.TvZsStr3);
					TextView tvZsStr4 = (TextView) llCustom.findViewById(R.id.TvZsStr4);
					ImageView IvZs = (ImageView) llCustom.findViewById(R.id.IvZs);
					ZsLayout.setVisibility(View.VISIBLE);
					// str1 and str2 are shown as HTML in the first two views. tvZsStr3 shows str4
					// as the tappable action. str3 is kept as a template whose "XX" becomes the
					// remaining time.
					final String str1=json.getString("str1").toString().trim();
					final String str2=json.getString("str2").toString().trim().replace("/n", "\n");
					final String str3=json.getString("str3").toString().trim();
					final String str4=json.getString("str4").toString().trim();
					final String utype=json.getString("utype").toString().trim();
					final String url=json.getString("url").toString().trim();
					tvZsStr1.setText(Html.fromHtml(str1));
					tvZsStr2.setText(Html.fromHtml(str2));
					tvZsStr3.setText(Html.fromHtml(str4));
					tvZsStr3.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	// A utype of "0" starts StateQueryThread, keeping the network call off
		                	// the UI thread. Any other value opens Alert style 10 with the
		                	// message's url as its parameter.
		                	if (utype.equals("0"))
		                	{
		                		new StateQueryThread(fragment.getActivity()).start();
		                	}
		                	else
		                	{
		            			Intent intent = new Intent();
		            			Bundle mBundle = new Bundle();  
		            			mBundle.putString("StyleID", "10");
		            			mBundle.putString("Parameter", url);
		            			intent.putExtras(mBundle);
		            			intent.setClass(fragment.getActivity(), Alert.class);
		            			fragment.getActivity().startActivity(intent);
		                	}
		                }
		            });
			        // Only messages from others get the countdown. On your own messages the image
			        // and the second, third and fourth texts are hidden, leaving only str1.
			        if (!ywMessage.getAuthorUserId().toUpperCase(Locale.getDefault()).equals(mUserInfoStore.getMemberNo()))
		        	{
						// 剩余时间：消息发出后24小时
						long CurrentTime=System.currentTimeMillis();
						// The deadline is 24 hours after the send time, reading getTime()
						// multiplied by 1000 as milliseconds.
						long EndTime=TimeUnit.HOURS.toMillis(24)+(long)Math.ceil(ywMessage.getTime()*1000L);
						long mHour=0;
						long mMinutes=0;
						if (EndTime-CurrentTime>0)
						{
							// Hours and minutes come from long division, so each is a whole number
							// of units. With 5 h 30 min 20 s left, mHour is 5 and the remaining 30
							// min 20 s gives mMinutes 30. Under one hour only the minutes are
							// computed, with mHour still 0.
							if (Math.ceil((EndTime-CurrentTime)/TimeUnit.HOURS.toMillis(1))>0)
							{
								mHour=(long)Math.ceil((EndTime-CurrentTime)/TimeUnit.HOURS.toMillis(1));
								if (Math.ceil((EndTime-CurrentTime-mHour*TimeUnit.HOURS.toMillis(1))/TimeUnit.MINUTES.toMillis(1))>0)
								{
									mMinutes=(long)Math.ceil((EndTime-CurrentTime-mHour*TimeUnit.HOURS.toMillis(1))/TimeUnit.MINUTES.toMillis(1));
								}
							}
							else
							{
								if (Math.ceil((EndTime-CurrentTime-mHour*TimeUnit.HOURS.toMillis(1))/TimeUnit.MINUTES.toMillis(1))>0)
								{
									mMinutes=(long)Math.ceil((EndTime-CurrentTime-mHour*TimeUnit.HOURS.toMillis(1))/TimeUnit.MINUTES.toMillis(1));
								}
							}
						}
						// Both parts are shown when both are nonzero; otherwise hours alone or
						// minutes alone. With less than a minute left, or past the deadline, the
						// countdown line is hidden.
						if (mHour>0 || mMinutes>0)
						{
							if (mHour>0)
							{
								// Hours replace "XX" in str3. Minutes are then appended to the end
								// of that text, not inserted at "XX". For str3 "XX left" and 5 h
								// 30 min, the line reads 5, the Hour string, " left", 30, the
								// Minutes string.
								tvZsStr4.setText(str3.replace("XX", mHour+fragment.getString(R.string.Hour)));
								if (mMinutes>0)
								{
									tvZsStr4.setText(tvZsStr4.getText()+String.valueOf(mMinutes)+fragment.getString(R.string.Minutes));
								}
							}
							else
							{
								if (mMinutes>0)
								{
									tvZsStr4.setText(str3.replace("XX", mMinutes+fragment.getString(R.string.Minutes)));
								}
								else
								{
									tvZsStr4.setVisibility(View.GONE);
								}
							}
						}
						else
						{
							tvZsStr4.setVisibility(View.GONE);
						}
		        	}
		        	else
		        	{
		        		IvZs.setVisibility(View.GONE);
		        		tvZsStr2.setVisibility(View.GONE);
		        		tvZsStr3.setVisibility(View.GONE);
		        		tvZsStr4.setVisibility(View.GONE);
		        	}
				}
				else if(MsgType.equals("zs1"))
				{
					LinearLayout Zs1Layout = (LinearLayout) llCustom.findViewById(R.id.Zs1Layout);
					TextView tvZs1Str1 = (TextView) llCustom.findViewById(R.id.TvZs1Str1);
					TextView tvZs1Str2 = (TextView) llCustom.findViewById(R.id.TvZs1Str2);
					TextView tvZs1Str3 = (TextView) llCustom.findViewById(R.id.TvZs1Str3);
					Zs1Layout.setVisibility(View.VISIBLE);
					// Three HTML fields are shown. Tapping the third opens WebViewCharm with the
					// JSON url under the key "Url".
					final String str1=json.getString("str1").toString().trim();
					final String str2=json.getString("str2").toString().trim();
					final String str3=json.getString("str3").toString().trim();
					final String url=json.getString("url").toString().trim();
					tvZs1Str1.setText(Html.fromHtml(str1));
					tvZs1Str2.setText(Html.fromHtml(str2));
					tvZs1Str3.setText(Html.fromHtml(str3));
					tvZs1Str3.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		    				Intent intent = new Intent();
		        			Bundle mBundle = new Bundle();  
		        			mBundle.putString("Url", url);  
		        			intent.putExtras(mBundle);
		        			intent.setClass(fragment.getActivity(), WebViewCharm.class);
		        			fragment.getActivity().startActivity(intent);
		                }
		            });
				}
				else if(MsgType.equals("xs"))
				{
					LinearLayout XsLayout = (LinearLayout) llCustom.findViewById(R.id.XsLayout);
					TextView tvZsStr1 = (TextView) llCustom.findViewById(R.id.TvXsStr1);
					TextView tvZsStr2 = (TextView) llCustom.findViewById(R.id.TvXsStr2);
					TextView tvZsStr3 = (TextView) llCustom.findViewById(R.id.TvXsStr3);
					TextView tvZsStr4 = (TextView) llCustom.findViewById(R.id.TvXsStr4);
					XsLayout.setVisibility(View.VISIBLE);
					String str1=json.getString("str1").toString().trim();
					String str2=json.getString("str2").toString().trim();
					String str3=json.getString("str3").toString().trim();
					// Four HTML fields are shown. Tapping the fourth copies the raw str4, markup
					// included, through android.text.ClipboardManager and shows a short toast at
					// the bottom.
					final String str4=json.getString("str4").toString().trim();
					tvZsStr1.setText(Html.fromHtml(str1));
					tvZsStr2.setText(Html.fromHtml(str2));
					tvZsStr3.setText(Html.fromHtml(str3));
					tvZsStr4.setText(Html.fromHtml(str4));
					tvZsStr4.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                    ClipboardManager objClipboardManager = (ClipboardManager) fragment.getActivity().getSystemService(fragment.getActivity().CLIPBOARD_SERVICE);
		                    objClipboardManager.setText(str4);
		                    ToastUtil.show(fragment.getActivity(), fragment.getString(R.string.CopySuccessful), Gravity.BOTTOM, 0, 0, Toast.LENGTH_SHORT);
		                }
		            });
				}
				else if(MsgType.equals("xs1"))
				{
					LinearLayout Xs1Layout = (LinearLayout) llCustom.findViewById(R.id.Xs1Layout);
					TextView tvZsStr1 = (TextView) llCustom.findViewById(R.id.TvXs1Str1);
					TextView tvZsStr2 = (TextView) llCustom.findViewById(R.id.TvXs1Str2);
					ImageView IvProduct = (ImageView) llCustom.findViewById(R.id.IvProduct);
					TextView tvZsStr3 = (TextView) llCustom.findViewById(R.id.TvXs1Str3);
					TextView tvZsStr4 = (TextView) llCustom.findViewById(R.id.TvXs1Str4);
					final TextView tvZsStr5 = (TextView) llCustom.findViewById(R.id.TvXs1Str5);
					LinearLayout ProductLayout = (LinearLayout) llCustom.findViewById(R.id.ProductLayout);
					Xs1Layout.setVisibility(View.VISIBLE);
					// All eight keys, str1 to str6 plus utype and url, are read before any view is
					// filled. One missing key aborts the whole section, even a key whose view
					// later ends up hidden.
					String str1=json.getString("str1").toString().trim();
					String str2=json.getString("str2").toString().trim();
					String str3=json.getString("str3").toString().trim();
					final String str4=json.getString("str4").toString().trim();
					final String str5=json.getString("str5").toString().trim();
					final String str6=json.getString("str6").toString().trim();
					final String utype=json.getString("utype").toString().trim();
					final String url=json.getString("url").toString().trim();
					tvZsStr1.setText(Html.fromHtml(str1));
					tvZsStr3.setText(Html.fromHtml(str4));
					tvZsStr4.setText(Html.fromHtml(str5));
					// Only a utype of "0" makes tvZsStr5 tappable. The tap opens Alert style 10 on
					// a fixed page with the member number appended as a query parameter.
					if (utype.equals("0"))
                	{
						tvZsStr5.setOnClickListener(new View.OnClickListener() {
			                @Override
			                public void onClick(View v) {
			    				Intent intent = new Intent();
			        			Bundle mBundle = new Bundle();  
			        			mBundle.putString("StyleID", "10");
			        			mBundle.putString("Parameter", "http://www2.dating.example/app/app_diamond_open.asp?member_no="+mUserInfoStore.getMemberNo());
			        			intent.putExtras(mBundle);
			        			intent.setClass(fragment.getActivity(), Alert.class);
			        			fragment.getActivity().startActivity(intent);
			                }
			            });
                	}
					// An empty url leaves the product row without a click handler.
					if (!url.equals(""))
					{
						ProductLayout.setOnClickListener(new View.OnClickListener() {
			                @Override
			                public void onClick(View v) {
			    				Intent intent = new Intent();
			        			Bundle mBundle = new Bundle();  
			        			mBundle.putString("Url", url);  
			        			intent.putExtras(mBundle);
			        			intent.setClass(fragment.getActivity(), WebViewCharm.class);
			        			fragment.getActivity().startActivity(intent);
			                }
			            });
					}
					// str6 and str2 are alternatives. A non-empty str6 goes into tvZsStr5 and
					// str2's view is hidden. Otherwise str2 is shown and tvZsStr5, together with
					// its click target, is hidden.
					if (!str6.equals(""))
					{
						tvZsStr5.setText(Html.fromHtml(str6));
						tvZsStr2.setVisibility(View.GONE);
					}
					else
					{
						tvZsStr2.setText(Html.fromHtml(str2));
						tvZsStr5.setVisibility(View.GONE);
					}
					// str3 is the product image URL. The image is set as the ImageView background,
					// from the cache or after a download, or the default avatar on failure. An
					// empty str3 hides the whole product row.
					if (!str3.equals(""))
					{
						String ImageName=BitmapUtil.getFileName(str3);
						String ImagePath=objApplication.GetRootFilePath()+objApplication.GetFilePath()+objApplication.GetImage()+ImageName;
						if (imageCache.fileExists(ImagePath))
		    			{
		    				Bitmap objBitmap=BitmapUtil.loadBitmap(ImagePath);
		    				if (objBitmap !=null)
		    				{
		    					Drawable dwImage=BitmapUtil.toDrawable(objBitmap);
		    					IvProduct.setBackground(dwImage);
		    				}
		    			}
		    			else
		    			{
		    				HttpUtils http = new HttpUtils();  
		    				http.download(str3, ImagePath, true,true, new RequestCallBack<File>() {
		    				    @Override  
		    				    public void onSuccess(ResponseInfo<File> responseInfos) {
		    				    	if (imageCache.fileExists(ImagePath))
		    		    			{
		    		    				Bitmap objBitmap=BitmapUtil.loadBitmap(ImagePath);
		    		    				if (objBitmap !=null)
		    		    				{
		    		    					Drawable dwImage=BitmapUtil.toDrawable(objBitmap);
		    		    					IvProduct.setBackground(dwImage);
		    		    				}
		    		    			}
		    				    }
		    				    @Override  
		    				    public void onFailure(HttpException e, String s) {
		    				    	Drawable dwImage = fragment.getActivity().getResources().getDrawable(R.drawable.defaultavatar);
		    				    	IvProduct.setBackground(dwImage);
		    				    }
		    				});
		    			}
					}
					else
					{
						ProductLayout.setVisibility(View.GONE);
					}
				}
				else if(MsgType.equals("sd"))
				{
					LinearLayout ReplyLayout = (LinearLayout) llCustom.findViewById(R.id.ReplyLayout);
					TextView tvZsStr1 = (TextView) llCustom.findViewById(R.id.MsgContent1);
					TextView tvZsStr2 = (TextView) llCustom.findViewById(R.id.MsgContent2);
					ReplyLayout.setVisibility(View.VISIBLE);
					// The reply section shows the "mess" and "trip" values as plain text, not
					// HTML.
					String str1=json.getString("mess").toString().trim();
					String str2=json.getString("trip").toString().trim();
					tvZsStr1.setText(str1);
					tvZsStr2.setText(str2);
				}
			}
			else
			{
				// Fallback for content that matched none of the markers. The content itself is
				// shown as plain text, coloured by author like the other branches.
				LinearLayout NormalLayout = (LinearLayout) llCustom.findViewById(R.id.NormalLayout);
		        NormalLayout.setVisibility(View.VISIBLE);
		        TextView tvMsgContent = (TextView) llCustom.findViewById(R.id.MsgContent);
		        if (ywMessage.getAuthorUserId().toUpperCase(Locale.getDefault()).equals(mUserInfoStore.getMemberNo()))
	        	{
	        		tvMsgContent.setTextColor(Color.WHITE);
	        	}
	        	else
	        	{
	        		tvMsgContent.setTextColor(Color.BLACK);
	        	}
	        	tvMsgContent.setText(messageContent);
			}
		} catch (Exception e) {
			// Errors are logged, and the layout is still returned with whatever had been filled
			// before the failure.
			Log.e("ChattingOperationCustomSample", "getCustomMessageView failed", e);
		}
		return llCustom;
	}

	@Override
    public void onCustomMessageClick(Fragment fragment, YWMessage message) {
        // 自定义消息点击
		try {
			// Reads and fills the same extra-data cache as getCustomMessageView, so tapping a
			// message that was never rendered still stores its content.
			String messageContent="";
			if (message.getMessageBody().getExtraData()!=null)
			{
				messageContent=message.getMessageBody().getExtraData().toString().trim();
			}
			else
			{
				messageContent=message.getMessageBody().getContent().toString().trim();
				message.getMessageBody().setExtraData(messageContent);
			}
			// Only an mtype of "sy" acts, opening EnjoyDetail with sy_id. Content that is not
			// JSON, such as gift or plain-text messages, or JSON without mtype, such as praise,
			// throws here. The empty catch swallows it, so those taps do nothing.
			JSONObject json=new JSONObject(messageContent);
			String MsgType=json.getString("mtype").toString().trim();
			if (MsgType.equals("sy"))
			{
				String SyID=json.getString("sy_id").toString().trim();
				Intent intent = new Intent();
    			Bundle mBundle = new Bundle();  
    			mBundle.putString("SyID", SyID);  
    			intent.putExtras(mBundle);
    			intent.setClass(fragment.getActivity(), EnjoyDetail.class);
    			fragment.getActivity().startActivity(intent);
			}
		} catch (Exception e) {
			
		}
    }

    @Override
    public void onCustomMessageLongClick(Fragment fragment, YWMessage message) {
    }

    @Override
    public void onGeoMessageClick(Fragment fragment, YWMessage message) {
        // 地理位置消息点击
    	YWGeoMessageBody body = (YWGeoMessageBody) message.getMessageBody();
    	// Opens BaiDuMap at the message's stored coordinates. The author id is passed as
    	// MemberNoTo without upper-casing.
    	Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putDouble("Lat",body.getLatitude());  
		mBundle.putDouble("Lng",body.getLongitude());  
		mBundle.putString("MemberNoTo", message.getAuthorUserId());  
		intent.putExtras(mBundle);
		intent.setClass(fragment.getActivity(), BaiDuMap.class);
		fragment.getActivity().startActivity(intent);
    }

    @Override
    public void onGeoMessageLongClick(Fragment fragment, YWMessage message) {
    }

    @Override
	public boolean onMessageClick(Fragment fragment, YWMessage message) {
		// 消息点击
        return false;
    }

    @Override
    public boolean onMessageLongClick(Fragment fragment, YWMessage message) {
        // 消息长按：子类型1和4可删除，子类型2切换听筒/扬声器模式
        if (message.getSubType() == 1
                || message.getSubType() == 4) {
            // The title is the display name from getShowName, for the conversation looked up by
            // the message's conversation id. A conversation that is not found gives an empty
            // title.
            new WxAlertDialog.Builder(fragment.getActivity())
            .setTitle(getShowName(WXAPI.getInstance().getConversationManager()
                    .getConversationByConversationId(message.getConversationId())))
            .setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                 // The conversation is looked up again by id when the item is tapped, and the
                 // message is removed through its message loader.
                 WXAPI.getInstance().getConversationManager().
                 getConversationByConversationId(message.getConversationId()).getMessageLoader().deleteMessage(message);
            }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
                })
            .create().show();
            
            return true;
        } else if(message.getSubType() == 2){
            // The single item names the mode a tap switches to: earpiece mode while the flag is
            // off, speaker mode while it is on.
            String[] array = new String[] { "使用听筒模式" };
            if (mUserInCallMode) {
                array[0] = "使用扬声器模式";
            }
            new WxAlertDialog.Builder(fragment.getActivity())
            .setTitle(getShowName(WXAPI.getInstance().getConversationManager()
                    .getConversationByConversationId(message.getConversationId())))
            .setItems(array, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap on the item flips the shared static flag. useInCallMode returns the new
                // value from then on, for every fragment.
                if (mUserInCallMode) {
                    mUserInCallMode = false;
                } else {
                    mUserInCallMode = true;
                }
            }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
                })
            .create().show();
            return true;
        } else {
            // 其他消息不做处理
            return false;
        }
    }
    
    /**
     * Returns an empty string for a null conversation, and the tribe name for tribe conversations.
     * Otherwise it starts from the user id and tries the cross-app profile callback if one is
     * registered, else the plain contact callback, then the SDK's own contact. The first non-empty
     * show name wins; if none is found, the user id stays.
     */
    public String getShowName(YWConversation conversation) {
        String str = "";
        if (conversation == null) {
            return str;
        }
        String userId = "";
        String appKey = "";
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            str = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe()
            .getTribeName();
        } else {
            userId = ((YWP2PConversationBody) conversation.getConversationBody()).getContact()
                    .getUserId();
            str = userId;
            appKey = ((YWP2PConversationBody) conversation.getConversationBody()).getContact()
                    .getAppKey();
            IYWCrossContactProfileCallback crossContactProfileCallback = WXAPI.getInstance()
                    .getCrossContactProfileCallback();
            if (crossContactProfileCallback != null) {
                IYWContact crossContact = crossContactProfileCallback.onFetchContactInfo(userId,
                        appKey);
                if (crossContact != null && !TextUtils.isEmpty(crossContact.getShowName())) {
                    str = crossContact.getShowName();
                    return str;
                }
            } else {
                IYWContactProfileCallback contactCallback = WXAPI.getInstance()
                        .getContactProfileCallback();
                if (contactCallback != null) {
                    IYWContact contact = contactCallback.onFetchContactInfo(userId);
                    if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                        str = contact.getShowName();
                        return str;
                    }
                }
            }
            // Reached when no callback produced a name. While a cross-app callback is registered,
            // the plain contact callback is never consulted, even if the cross-app lookup found
            // nothing.
            IYWContact contact = WXAPI.getInstance().getWXIMContact(userId);
            if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                str = contact.getShowName();
                return str;
            }
        }
        return str;
    }

    @Override
    public boolean useInCallMode(Fragment fragment, YWMessage msg) {
        // 是否使用听筒模式
        return mUserInCallMode;
    }

    @Override
    public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        return null;
    }
    
    @Override
    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment,
            YWConversation conversation, boolean isOpen) {
    	return null;
    }

    @Override
    public GoodsInfo getGoodsInfoFromUrl(Fragment fragment, YWMessage message, String url,
            YWConversation conversation) {
        return null;
    }

    @Override
    public View getCustomUrlView(Fragment fragment, YWMessage message, String url,
            YWConversation conversation) {
        return null;
    }

    @Override
    public View getCustomMessageViewWithoutHead(Fragment fragment, YWMessage msg,
            YWConversation conversation) {
        return null;
    }
    
	/**
	 * Posts the single parameter domain=dating to UrlPara's URL on its own thread. Responses "0"
	 * and "500" are treated as no result. Otherwise the "state" object is read, and a non-zero
	 * code shows its msg in Alert style 2.
	 */
	class StateQueryThread extends Thread {
        /**
         * The Activity passed in by the "zs" click. It serves both as the HttpPoster context and
         * as the starting point for the Alert intent.
         */
        Activity activity;
        private StateQueryThread(Activity activ) {
        	activity=activ;
        }

        @Override
        public void run() {
            try {
            	UrlPara mUrlPara = new UrlPara();
            	HttpPoster objHttpPoster = new HttpPoster(activity);
                String url = mUrlPara.getUrl();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("domain", "dating"));
                String PostString=objHttpPoster.post(params,url,HTTP.UTF_8,0);
                // A null response makes equals throw. That exception, like bad JSON or a missing
                // state key, falls into the empty catch, and the thread ends without showing
                // anything.
                if (PostString.equals("0")==false && PostString.equals("500")==false)
                {
                    	JSONObject json=new JSONObject(PostString);
            			JSONObject jsonState=(JSONObject) json.get("state");
            			String mCodeString=jsonState.getString("code").toString().trim();
            			String mMsgString=jsonState.getString("msg").toString().trim();
            			if (mCodeString.equals("0")==false)
            			{
            				Intent intentObj = new Intent();
            				Bundle mBundle = new Bundle();  
        	     		    mBundle.putString("StyleID", "2");
        	     		    mBundle.putString("StyleString", mMsgString);
        	     		    intentObj.putExtras(mBundle);  
        	     		    intentObj.setClass(activity, Alert.class);
        	     		    activity.startActivity(intentObj);
            			}
                	
                }
            } catch (Exception e) {
                
            }
            // Called after the work is done. This Thread was created without a Runnable, so
            // Thread.run has no target to call.
            super.run();
        }
    }

}
