/*
 * Shows a grid of gifts loaded from a server, together with the user's Xb balance. onCreate reads
 * the target member from the intent and starts two worker threads: one asks UiHandler to show the
 * loading overlay, the other requests the gift list. Worker threads report results to UiHandler as
 * message codes. Code 4 copies the shared JsonInfoArray into ListItems and starts a second request
 * for Xb, and code 6 then builds the GiftAdapter from the list, the target member and Xb. The
 * balance is requested again on each onRestart.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.GiftAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class Gift extends Activity {
	private ErrorReporter ErrorReporter = new ErrorReporter();
	/**
	 * Supplies the member number that ReadXb sends and signs.
	 */
	private UserPreferences UserPrefs = new UserPreferences(Gift.this, "UserInfo");
	private HttpRequester RequestSender = new HttpRequester(Gift.this);
	
	/**
	 * One map per gift with keys GiftID, GiftPath, GiftName and GiftXb; it is filled on the UI
	 * thread by message 4 and passed to every adapter built later.
	 */
	private ArrayList<HashMap<String, Object>> ListItems = new ArrayList<HashMap<String, Object>>();

	/**
	 * Written by the list-reading thread before message 4 is sent and read only by the handler
	 * afterwards.
	 */
	private JSONArray JsonInfoArray;

	private PullToRefreshGridView LvData;
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;
	private GiftAdapter GAdapter;
	
	/**
	 * Public static, so these refer to the current Gift instance's dialog views until its
	 * onDestroy clears them.
	 */
	public static RelativeLayout GiftLoading;
	public static TextView GiftName, GiftTip;
	public static ImageButton BtnGiftCancel, BtnGiftSubmit;
	
	/**
	 * Stays empty when the intent carries no extras or no "MemberNoTo" key.
	 */
	private String MemberNoTo = "";
	/**
	 * Stays 0 until a Xb read succeeds; the adapter receives the value current at the time it is
	 * built.
	 */
	private int Xb = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift);
		
		ActivityStack.getInstance().push(Gift.this);
		
		InitView();
		
		PostValue();
		
		StartThread();
	}
	
	@Override  
	protected void onRestart() {
		// A successful read sends message 6, which builds a new adapter from the kept ListItems
		// and the fresh balance.
		new ReadXbThread().start();
		
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		// The context check keeps an older instance's destruction from clearing views that a newer
		// Gift instance has already stored in the static fields.
		if (GiftName != null && GiftName.getContext() == Gift.this) {
			GiftLoading = null;
			GiftName = null;
			GiftTip = null;
			BtnGiftCancel = null;
			BtnGiftSubmit = null;
		}
		super.onDestroy();
	}
	
	private void InitView() {
		try {
			LvData = (PullToRefreshGridView)findViewById(R.id.LvData);
			RlLoading = (RelativeLayout)findViewById(R.id.RlLoading);
			IvLoading = (ImageView)findViewById(R.id.IvLoading);
			TvText = (TextView)findViewById(R.id.TvText);
			GiftLoading = (RelativeLayout)findViewById(R.id.GiftLoading);
			GiftName = (TextView)findViewById(R.id.GiftName);
			GiftTip = (TextView)findViewById(R.id.GiftTip);
			BtnGiftCancel = (ImageButton)findViewById(R.id.BtnGiftCancel);
			BtnGiftSubmit = (ImageButton)findViewById(R.id.BtnGiftSubmit);
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Gift.this);
		}
	}
	
	private void PostValue() {
		try {
			Bundle Param = Gift.this.getIntent().getExtras();
			if (Param != null) {
				MemberNoTo = Param.getString("MemberNoTo", "");
			}
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Gift.this);
		}
	}
	
	private void StartThread() {
		// The two threads run independently, so message 0 and the result message may reach the
		// handler in either order.
		try {
			new LoadingThread().start();
			new ReadDataThread().start();
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Gift.this);
		}
	}
	
	private void ReadData() {
		try {
			Message Msg = new Message();
			String URL = new UrlPara().JNIGetGiftList();
			ArrayList<NameValuePair> Value = new ArrayList<NameValuePair>();
			
			Value.add(new BasicNameValuePair("domain", "zhiji"));
			
			String Result = RequestSender.httpPost(Value, URL,HTTP.UTF_8);
			// A raw result of "0" maps to code 1 and "500" to code 2, and both only hide the
			// loading tip.
			if (Result.equals("0")) {
				Msg.what = 1;
			} else if (Result.equals("500")) {
				Msg.what = 2;
			} else {
				JSONObject JsonInfo = new JSONObject(Result);
				
				JSONObject JsonState = (JSONObject) JsonInfo.get("state");
				String Code = JsonState.getString("code").toString().trim();
				JsonState.getString("msg").toString().trim();
				
				// Here a state code of "0" leads to the error alert; any other code reads "data",
				// for example three items give message 4 and an empty array gives message 5.
				if (Code.equals("0")) {
					Msg.what = 3;
				} else {
					JsonInfoArray = JsonInfo.getJSONArray("data");
					if (JsonInfoArray.length() > 0) {
						Msg.what = 4;
					} else {
						Msg.what = 5;
					}
				}
			}
			// On any exception above, the error alert is shown instead.
			UiHandler.sendMessage(Msg);
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Gift.this);
			UiHandler.sendEmptyMessage(3);
		}
	}
	
	private void ReadXb() {
		try {
			Message Msg = new Message();
			String URL = new UrlPara().JNIGetXb();
			ArrayList<NameValuePair> Value = new ArrayList<NameValuePair>();
			
			Value.add(new BasicNameValuePair("member_no", UserPrefs.getMemberNo()));
			// The "str" value is RequestSigner's signature over the same member number.
			Value.add(new BasicNameValuePair("str", RequestSigner.sign(UserPrefs.getMemberNo())));
			
			String Result = RequestSender.httpPost(Value, URL,HTTP.UTF_8);
			if (Result.equals("0")) {
				Msg.what = 1;
			} else if (Result.equals("500")) {
				Msg.what = 2;
			} else {
				JSONObject JsonInfo = new JSONObject(Result);
				
				JSONObject JsonState = (JSONObject) JsonInfo.get("state");
				String Code = JsonState.getString("code").toString().trim();
				JsonState.getString("msg").toString().trim();
				
				if (Code.equals("0")) {
					Msg.what = 3;
				} else {
					JSONObject JsonData = (JSONObject) JsonInfo.get("data");
					// A non-numeric "xb" throws here; the exception is reported and the error alert
					// is shown.
					Xb = Integer.valueOf(JsonData.getString("xb").toString().trim());
					
					Msg.what = 6;
				}
			}
			UiHandler.sendMessage(Msg);
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Gift.this);
			UiHandler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Message codes: 0 shows the loading tip; 1, 2 and 5 (empty gift list) hide it; 3 opens the
	 * error alert; 4 fills the list and then fetches Xb; 6 binds the grid.
	 */
	@SuppressLint("HandlerLeak")
	Handler UiHandler = new Handler() {   
		public void handleMessage(Message Msg) {
			try {
				if (Msg.what == 0) {
					LoadingTip(true, getString(R.string.SendIngRead));
				} else if (Msg.what == 1) {
					LoadingTip(false, "");
				} else if (Msg.what == 2 || Msg.what == 5) {
					LoadingTip(false, "");
				} else if (Msg.what == 3) {
					LoadingTip(false, "");
					
					Intent Intent = new Intent();
					Bundle Param = new Bundle();
					Param.putString("StyleID", "2");
					Param.putString("StyleString", getString(R.string.ReadError));
					Intent.putExtras(Param);
					Intent.setClass(Gift.this, Alert.class);
					Gift.this.startActivity(Intent);
				} else if (Msg.what == 4) {
					LoadingTip(false, "");
					
					// The catch lies outside this loop, so a missing key in one item keeps the
					// items added before it but skips the Xb request and the binding.
					for (int i = 0; i < JsonInfoArray.length(); i++) {
						HashMap<String, Object> Item = new HashMap<String, Object>();
						JSONObject JsonItem = (JSONObject) JsonInfoArray.opt(i);
						
						Item.put("GiftID", JsonItem.getString("gl_gift_id").toString().trim());
						Item.put("GiftPath", JsonItem.getString("gL_gift_big_photo").toString().trim());
						Item.put("GiftName", JsonItem.getString("gL_gift_name").toString().trim());
						Item.put("GiftXb", JsonItem.getString("gL_gift_xb").toString().trim());
						
						ListItems.add(Item);
					}
					
					// Xb is requested only after the list is filled, so the binding that message 6
					// triggers from this path sees every copied gift.
					new ReadXbThread().start();
				} else if (Msg.what == 6) {
					BindingListView();
				}
			} catch (Exception e) {
				ErrorReporter.report(e.toString().trim(), Gift.this);
			}
		}
	};
	
	private void BindingListView() {
		try {
			// Each message 6 builds a new adapter; onRefreshComplete clears the pull-to-refresh
			// state of the grid.
			GAdapter = new GiftAdapter(Gift.this, ListItems, LvData, MemberNoTo, Xb);
			LvData.setAdapter(GAdapter);
			LvData.onRefreshComplete();
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Gift.this);
		}
	}
	
	private void LoadingTip(Boolean Show, String Text) {
		try {
			if (Show == true) {
				// The overlay background is reset to fully opaque on each show.
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(RelativeLayout.VISIBLE);
				TvText.setText(Text);
				
				LoadingAnimator.start(IvLoading);
			} else {
				// Hiding runs through UiHandler one second later, so both views are changed on the
				// main thread.
				Runnable Clean = new Runnable() {
					public void run() {
						RlLoading.setVisibility(RelativeLayout.GONE);
						IvLoading.setVisibility(ImageView.INVISIBLE);
					}
				};
				
				UiHandler.postDelayed(Clean, 1000);
			}
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Gift.this);
		}
	}
	
	public void ClickEvent(View V) {
		try {
			// Only the IbBack view is handled; clicks on any other view do nothing.
			if (V.getId() == R.id.IbBack) {
				Gift.this.finish();
			}
		} catch (Exception e) {
			ErrorReporter.report(e.toString().trim(), Gift.this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Gift.this.finish();
			} catch (Exception e) {
				ErrorReporter.report(e.toString().trim(), Gift.this);
			}
		}
		
		// Returns false for every key without calling super.
		return false;
	}
	
	/**
	 * Only posts message 0, which shows the loading overlay with the reading text.
	 */
	final class LoadingThread extends Thread {
		public void run() {
			try {
				Message Msg = new Message();
				Msg.what = 0;
				UiHandler.sendMessage(Msg);
			} catch (Exception e) {
				ErrorReporter.report(e.toString().trim(), Gift.this);
			}
		}
	}
	
	final class ReadDataThread extends Thread {
		public void run() {
			try {
				ReadData();
			} catch (Exception e) {
				ErrorReporter.report(e.toString().trim(), Gift.this);
			}
			// Thread.run with no Runnable target does nothing, so this call adds no work.
			super.run();
		}
	}
	
	final class ReadXbThread extends Thread {
		public void run() {
			try {
				ReadXb();
			} catch (Exception e) {
				ErrorReporter.report(e.toString().trim(), Gift.this);
			}
			super.run();
		}
	}
}
