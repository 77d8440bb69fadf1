/*
 * Shows one member's basic profile and partner-preference settings, fetched from the server, and
 * lets the logged-in owner of that profile edit them. onCreate reads the target member number,
 * binds the views and starts two threads: one asks the handler to show the loading panel, the
 * other posts a signed read request and sends the handler a result code. On success the worker
 * stores the "data" object in JsonDataState, and the handler fills the form from it with
 * InitTopLayout. Click handlers open picker dialogs only when the stored member number equals the
 * loaded member_no, and each dialog's choice goes into a Select* field. Submit posts every field
 * in a background thread, and on success the handler copies the choices into UserPreferences and
 * the Archives screen, then closes.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.model.AlertDialogNickName;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.SelectCountryCity;
import air.zhiji.app.widget.SelectCountryCityMarry;
import air.zhiji.app.widget.SelectDouble;
import air.zhiji.app.widget.SelectEducation;
import air.zhiji.app.widget.SelectHeight;
import air.zhiji.app.widget.SelectIncome;
import air.zhiji.app.widget.SelectMarried;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 基本信息
 */
public class BasicInfo extends Activity {
	
	/**
	 * Loading overlay parts. LoadingTip shows and hides the panel and the animated image, and puts
	 * the tip text in TvText.
	 */
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;
	
	/**
	 * Shared helpers. ErrorReporter receives every caught exception in this class, HttpRequester
	 * performs both POSTs, and UrlPara supplies both endpoint URLs.
	 */
	private ErrorReporter errorReporter = new ErrorReporter();	
	private HttpRequester httpPoster = new HttpRequester(this);
	/**
	 * Local profile store under the name "UserInfo". Its member number decides ownership, its
	 * values fill gaps in the edit request, and it is rewritten when an edit is saved.
	 */
	private UserPreferences userInfoStore = new UserPreferences(this, "UserInfo");
	private PublicFun publicHelper = new PublicFun(this);
	private UrlPara urlParams = new UrlPara();
	
	/**
	 * Member number of the profile to show, taken from the "MemberNoTo" extra. It stays empty if
	 * the Intent has no extras, and it is sent as member_no in the read request.
	 */
	private String MemberNoTo = "";
	/**
	 * Set from string resources by handler codes 0 and 2. Only code 0 passes it on, as the
	 * loading-panel text.
	 */
	private String TipMsg = "";
	/**
	 * Server message from a response whose state code is "0". A worker thread writes it before
	 * sending code 3, so the handler reads the new value, and an empty message shows no alert.
	 */
	private String ErrorMsg = "";
	/**
	 * The "data" object of the last successful read. It stays null until a read succeeds.
	 * InitTopLayout, the owner checks in ClickEvent, SelectLabel and AmendBasicinfo all read it,
	 * and any call made while it is null throws into that method's catch.
	 */
	private JSONObject JsonDataState;
	/**
	 * Own-profile choices from the picker dialogs, held as resource keys or names. An empty string
	 * means the field was not changed here, so AmendBasicinfo and handler code 9 fall back to
	 * stored or server values.
	 */
	private String SelectHeightValue = "";
	private String SelectIncomeValue = "";
	private String SelectEducationValue = "";
	private String SelectProviceName = "";
	private String SelectCityName = "";
	private String SelectMarriedValue = "";
	private String SelectJobValue = "";
	/**
	 * Comma-terminated key lists such as "3,7,". InitTopLayout seeds them from the server, the
	 * multi-choice dialogs add and remove keys, and the trailing comma is dropped only when the
	 * list is sent or applied.
	 */
	private String SelectInterestKey = "";
	private String SelectLabelKey = "";
	/**
	 * Partner-preference choices from the search pickers. They follow the same rule as the profile
	 * choices: empty means unchanged, and a value is sent and stored only if set.
	 */
	private String SelectSearchBirthFrom = "";
	private String SelectSearchBirthTo = "";
	private String SelectSearchProviceName = "";
	private String SelectSearchCityName = "";
	private String SelectSearchHeightFrom = "";
	private String SelectSearchHeightTo = "";
	private String SelectSearchEducation = "";
	private String SelectSearchIncomeFrom = "";
	private String SelectSearchIncomeTo = "";
	private String SelectSearchMarriedValue = "";
	/**
	 * Checked state for the goal dialog, with one entry per ArrayGoal item. It is created on the
	 * first open and recomputed from TvGoal's text each time the dialog opens.
	 */
	private boolean [] DefaultGoalSelect = null;
	/**
	 * Flags for goal items 0, 1 and 2. InitTopLayout sets them from the server fields and the goal
	 * dialog toggles them; AmendBasicinfo sends them as "2", "3" and "2", or "0" when off.
	 */
	private boolean MarryData = false;
	private boolean DatingData = false;
	private boolean SexDdata = false;
	/**
	 * Checked-state arrays for the interest and label dialogs. Like DefaultGoalSelect, each is
	 * rebuilt from its TextView's slash-separated text whenever its dialog opens.
	 */
	private boolean [] DefaultInterestSelect = null;
	private boolean [] DefaultLabelSelect = null;
	/**
	 * Index in ArrayJobSelect that the job dialog preselects. InitTopLayout sets it from the
	 * server's vocation and each choice in the dialog updates it.
	 */
	private int SelectJobDefault = 0;
	/**
	 * Number of labels checked in the open label dialog. Each open resets it and recounts it, and
	 * a new check is accepted only while the count is at most 5.
	 */
	private int MaxSelectLabel = 0;
	
	/**
	 * Handler code 4 shows this button only when the loaded profile belongs to the stored member,
	 * and hides it otherwise.
	 */
	private TextView BtnSubmit;

	/**
	 * NickName and TvNickName are both filled from login_name. Only TvNickName's text is sent as
	 * the new name and saved on success.
	 */
	private TextView NickName;
	private TextView TvMemberNo;
	private TextView TvNickName;
	private TextView TvSex;
	private TextView TvAge;
	private TextView TvArea;
	private TextView TvHeight;
	private TextView TvIncome;
	private TextView TvEducation;
	private TextView TvMarried;
	private TextView TvJob;
	private TextView TvGoal;
	private TextView TvInterest;
	private TextView TvLabel;
	
	/**
	 * Partner-preference labels. InitTopLayout fills them from the store for the owner and from
	 * the server data for anyone else.
	 */
	private TextView TvMarryAge;
	private TextView TvMarryArea;
	private TextView TvMarryHeight;
	private TextView TvMarryEducation;
	private TextView TvMarryIncome;
	private TextView TvMarryMarried;
	private RelativeLayout BtnMarried;

	/**
	 * 线程消息处理者
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {

		// Runs on the main thread and does all view updates; worker threads only set fields and
		// send a code. 0 shows the loading panel, 1 hides it, 2 closes the screen, 3
		// shows the server message, 4 fills the form, 8 takes a nickname from a dialog, 9 applies
		// a saved edit and closes.
		@Override
		public final void handleMessage(Message getmessage) {
			try {
				// Code 0 comes from LoadingStartThread. Posting it through the handler keeps the
				// view changes on the main thread.
				if (getmessage.what == 0) {
					TipMsg = getString(R.string.SendIngRead);
					LoadingTip(true, TipMsg);
				} else if (getmessage.what == 1) {
					
					LoadingTip(false, "");

				} else if (getmessage.what == 2) {
					
					// A 500 result or a failed read. The screen closes, and the hide posted by
					// LoadingTip still runs on the handler's queue.
					TipMsg = getString(R.string.ReadError);
					LoadingTip(false, "");
					finish();

				} else if (getmessage.what == 3) {
					
					LoadingTip(false, "");
					
					// An empty message skips the alert, so code 3 then only hides the loading
					// panel. The Alert screen receives the text and a style id of "2".
					if (!ErrorMsg.equals("")) {
						Intent intent = new Intent();  
				        Bundle bundle = new Bundle();  
				        bundle.putString("StyleID", "2");  
				        bundle.putString("StyleString", ErrorMsg);    
				        intent.putExtras(bundle);  
				        intent.setClass(BasicInfo.this, Alert.class);  
				        startActivity(intent);
					}

				} else if (getmessage.what == 4) {
					
					// The form is filled before the owner check. If InitTopLayout fails partway,
					// the catch inside it reports the error and the check below still runs.
					LoadingTip(false, "");
					InitTopLayout();
					
					// Ownership is a string comparison of trimmed member numbers. A stored "1001"
					// against a loaded "1001" shows the submit button; viewing "1002" hides it.
					if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
						BtnSubmit.setVisibility(View.VISIBLE);
					} else {
						BtnSubmit.setVisibility(View.GONE);
					}
				} else if (getmessage.what == 8) {
					
					LoadingTip(false, "");
					// Reads the nickname dialog serialized into the message's data bundle under
					// "AlertDialogNickName", and copies its trimmed text into the nickname field.
					AlertDialogNickName alertDialog = (AlertDialogNickName) getmessage.getData().getSerializable("AlertDialogNickName");
					TvNickName.setText(alertDialog.GetAlertNickName().getText().toString().trim());

				} else if (getmessage.what == 9) {
					
					LoadingTip(false, "");
					// Applies a saved edit. Each value is written only if it was chosen on this
					// screen, so untouched fields keep what the store already held. The static
					// Archives views are updated so the screen underneath shows the new values.
					userInfoStore.setNickName(TvNickName.getText().toString().trim());
					
					if (!SelectProviceName.equals("")) {
						userInfoStore.setProvince(SelectProviceName);
					}
					
					if (!SelectCityName.equals("")) {
						userInfoStore.setCity(SelectCityName);
					}
					
					if (!SelectHeightValue.equals("")) {
						userInfoStore.setHeight(SelectHeightValue);
						// Archives fields are made visible before their text is set, because they
						// may have been hidden while empty.
						Archives.TvHeight.setVisibility(View.VISIBLE);
						Archives.TvHeight.setText(SelectHeightValue + getString(R.string.Cm));
					}
					
					if (!SelectMarriedValue.equals("")) {
						userInfoStore.setMarried(SelectMarriedValue);
						Archives.TvMarried.setVisibility(View.VISIBLE);
						// Marital status keys are used as array indexes. The key "2" picks entry
						// 2, and the text after "|" is shown. A non-numeric key or an index out of
						// range throws into the catch, which reports it and skips the finish() at
						// the end.
						Archives.TvMarried.setText(getResources().getStringArray(R.array.ArrayMaritalStatus)[Integer.valueOf(SelectMarriedValue)].split("\\|")[1]);
					}
					
					// Education is matched by key, not by index. The loop stops at the first entry
					// whose key before "|" equals the chosen value, and appends the AndAbove
					// suffix to that entry's label.
					if (!SelectEducationValue.equals("")) {
						userInfoStore.setEducation(SelectEducationValue);
						Archives.TvEducation.setVisibility(View.VISIBLE);
						String[] NewEducation = getResources().getStringArray(R.array.ArrayEducation);
						for (int i = 0; i < NewEducation.length; i++) {
							String KeyValue = NewEducation[i].split("\\|")[0].toString().trim();
							String EducationString = NewEducation[i].split("\\|")[1].toString().trim();
							if (KeyValue.equals(SelectEducationValue)){
								Archives.TvEducation.setText(EducationString + getString(R.string.AndAbove));
								break;
							}
						}
					}
					
					// Income is shown by index, like marital status: the key is the position of
					// its entry in ArrayIncome.
					if (!SelectIncomeValue.equals("")) {
						userInfoStore.setIncome(SelectIncomeValue);
						Archives.TvIncome.setVisibility(View.VISIBLE);
						Archives.TvIncome.setText(getResources().getStringArray(R.array.ArrayIncome)[Integer.valueOf(SelectIncomeValue)].split("\\|")[1]);
					}
					
					// The Archives interest text is cleared first so it is rebuilt rather than
					// appended. Labels are separated by spaces here, while this screen uses
					// slashes.
					if (!SelectInterestKey.equals("")) {
						
						Archives.TvInterest.setText("");
						Archives.TvInterest.setVisibility(View.VISIBLE);
						
						String NewInterestKey = "";
						// Drops the trailing comma before splitting, so "3,7," becomes "3,7" and
						// then ["3","7"]. A one-character value is kept as it is.
						if (SelectInterestKey.length() > 1) {
							NewInterestKey = SelectInterestKey.substring(0, SelectInterestKey.length() - 1);
						} else {
							NewInterestKey = SelectInterestKey;
						}
						
						String [] NewInterestKeyArray = NewInterestKey.split(",");
						String [] NewXiHuan = getResources().getStringArray(R.array.ArrayInterest);
						
						// For each chosen key, every ArrayInterest entry is checked, and each
						// entry whose key matches adds its label. The labels therefore come out in
						// the order the keys were chosen.
						for (int i = 0; i < NewInterestKeyArray.length; i++) {
							for (int j = 0; j < NewXiHuan.length; j++) {
								
								String [] NewRepInterest = NewXiHuan[j].split("\\|");
								String KeyString = NewInterestKeyArray[i];
								String ValueString = NewRepInterest[1].toString();
								
								if (KeyString.equals(NewRepInterest[0].toString())) {
									Archives.TvInterest.setText(Archives.TvInterest.getText().toString() + ValueString + " ");
								}
								
							}
						}
						
					}
					
					// Preference values go only to the store. Archives shows them through the
					// condition line built below.
					if (!SelectSearchProviceName.equals("")) {
						userInfoStore.setMarryArea(SelectSearchProviceName);
					}
					
					if (!SelectSearchCityName.equals("")) {
						userInfoStore.setMarryCity(SelectSearchCityName);
					}
					
					if (!SelectSearchBirthFrom.equals("")) {
						userInfoStore.setMarryBirthYearFrom(SelectSearchBirthFrom);
					}
					
					if (!SelectSearchBirthTo.equals("")) {
						userInfoStore.setMarryBirthYearTo(SelectSearchBirthTo);
					}
					
					if (!SelectSearchEducation.equals("")) {
						userInfoStore.setMarryEducation(SelectSearchEducation);
					}
					
					if (!SelectSearchHeightFrom.equals("")) {
						userInfoStore.setMarryHeightFrom(SelectSearchHeightFrom);
					}
					
					if (!SelectSearchHeightTo.equals("")) {
						userInfoStore.setMarryHeightTo(SelectSearchHeightTo);
					}
					
					if (!SelectSearchIncomeFrom.equals("")) {
						userInfoStore.setMarryEarningFrom(SelectSearchIncomeFrom);
					}
					
					if (!SelectSearchIncomeTo.equals("")) {
						userInfoStore.setMarryEarningTo(SelectSearchIncomeTo);
					}
					
					if (!SelectSearchMarriedValue.equals("")) {
						userInfoStore.setMarryStatNow(SelectSearchMarriedValue);
					}
					
					// Area and condition are rebuilt from the store, which by now holds any new
					// province, city and preference values written above or by AmendBasicinfo.
					Archives.NickName.setText(TvNickName.getText().toString().trim());
					Archives.TvArea.setVisibility(View.VISIBLE);
					Archives.TvArea.setText(userInfoStore.getProvince() + userInfoStore.getCity());
					// ConditionString receives three arguments: area plus city with any "不限" text
					// removed from the city, then the birth-year from and to values. Html.fromHtml
					// renders any markup in the resource.
					Archives.TvCondition.setText(Html.fromHtml(String.format(getString(R.string.ConditionString), 
							userInfoStore.getMarryArea() + userInfoStore.getMarryCity().replace("不限", ""), 
							userInfoStore.getMarryBirthYearFrom(), 
							userInfoStore.getMarryBirthYearTo())));
					
					// Closes the screen only after every update above has run. An exception
					// earlier in this branch leaves the screen open.
					finish();
					
				}
			} catch (Exception e) {
				// Any failure in any branch is reported here. A panel hide already posted by
				// LoadingTip still runs later.
				errorReporter.report(e.toString().trim(), BasicInfo.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basicinfo);
		// Registers this screen in the shared activity stack before anything else runs.
		ActivityStack.getInstance().add(this);
		// The order matters: the read thread uses MemberNoTo from PostValue, and the handler uses
		// the views bound by InitView.
		PostValue();
		InitView();
		StartThread();
	}
	
	/**
	 * 接收值
	 */
	private void PostValue() {
		try {
			// With no extras, MemberNoTo stays empty and the read request is sent with an empty
			// member_no.
			Bundle NewBasicinfo = this.getIntent().getExtras();
			if (NewBasicinfo != null) {
				MemberNoTo = NewBasicinfo.getString("MemberNoTo", "");
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void InitView() {
		
		try {
			
			// findViewById returns null for an id that is missing from the basicinfo layout. That
			// does not throw here; it fails later when the view is used and is reported by that
			// method's catch.
			RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
			IvLoading = (ImageView) findViewById(R.id.IvLoading);
			TvText = (TextView) findViewById(R.id.TvText);
			
			NickName = (TextView)findViewById(R.id.NickName);
			TvMemberNo = (TextView)findViewById(R.id.TvMemberNo);
			TvNickName = (TextView)findViewById(R.id.TvNickName);
			TvSex = (TextView)findViewById(R.id.TvSex);
			TvAge = (TextView)findViewById(R.id.TvAge);
			TvArea = (TextView)findViewById(R.id.TvArea);
			TvHeight = (TextView)findViewById(R.id.TvHeight);
			TvIncome = (TextView)findViewById(R.id.TvIncome);
			TvEducation = (TextView)findViewById(R.id.TvEducation);
			TvMarried = (TextView)findViewById(R.id.TvMarried);
			TvJob = (TextView)findViewById(R.id.TvJob);
			TvGoal = (TextView)findViewById(R.id.TvGoal);
			TvInterest = (TextView)findViewById(R.id.TvInterest);
			TvLabel = (TextView)findViewById(R.id.TvLabel);
			
			TvMarryAge = (TextView)findViewById(R.id.TvMarryAge);
			TvMarryArea = (TextView)findViewById(R.id.TvMarryArea);
			TvMarryHeight = (TextView)findViewById(R.id.TvMarryHeight);
			TvMarryEducation = (TextView)findViewById(R.id.TvMarryEducation);
			TvMarryIncome = (TextView)findViewById(R.id.TvMarryIncome);
			TvMarryMarried = (TextView)findViewById(R.id.TvMarryMarried);
			BtnMarried = (RelativeLayout)findViewById(R.id.BtnMarried);
		
			BtnSubmit = (TextView)findViewById(R.id.BtnSubmit);
			
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
		
	}
	
	/**
	 * 开始线程
	 */
	private void StartThread() {
		try {
			// The two threads are not ordered. Because a hide is delayed by one second, a code 0
			// that arrives just after the result code is still followed by the hide.
			new LoadingStartThread().start();
			new ReadDataThread().start();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 读取资料线程
	 */
	final class ReadDataThread extends Thread {
		@Override
		public final void run() {
			try {
				// Exceptions from ReadBasicData are handled inside it, so this catch only sees
				// failures outside that method's try.
				ReadBasicData();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), BasicInfo.this);
			}
			super.run();
		}
	}
	
	/**
	 * 读取资料
	 */
	private void ReadBasicData() {
		
		try {
			
			// A single Message carries the result code. It is sent once, after the response has
			// been classified.
			Message msg = new Message();
			String URI = urlParams.JNIGetBasicInfo();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(); 
	        params.add(new BasicNameValuePair("member_no", MemberNoTo)); 
	        // The "str" parameter is RequestSigner's signature of the same member number sent as
	        // member_no.
	        params.add(new BasicNameValuePair("str", RequestSigner.sign(MemberNoTo)));
			String ResultString = httpPoster.httpPost(params, URI, "UTF-8");
			
			// The raw response is checked for the bare strings "0" and "500" before any JSON
			// parsing. "0" only hides the loading panel, and "500" closes the screen.
			if (ResultString.equals("0")) {
				
				msg.what = 1;
				
			} else if (ResultString.equals("500")) {
				
				msg.what = 2;
				
			} else {
				
				// Any other response must be JSON with a "state" object holding "code" and "msg".
				// A missing key throws and ends up as code 2.
				JSONObject JsonData = new JSONObject(ResultString);
				JSONObject JsonState = (JSONObject) JsonData.get("state");
				String JsonCode = JsonState.getString("code").toString().trim();
				String JsonMsg = JsonState.getString("msg").toString().trim();

				// A state code of "0" marks a failure whose msg is shown to the user. Every other
				// code counts as success, and "data" is then required.
				if (JsonCode.equals("0")) {

					msg.what = 3;
					ErrorMsg = JsonMsg;

				} else {

					// Set on the worker thread and read by the handler after sendMessage, so the
					// form is filled only after this assignment.
					JsonDataState = (JSONObject) JsonData.get("data");
					msg.what = 4;

				}	
			}

			// A parse failure or a missing key throws before this line; the catch then sends code
			// 2, which hides the loading panel and closes the screen.
			messageHandler.sendMessage(msg);
			
		} catch (Exception e) {
			// Unlike the edit path, a failed read also sends code 2, so the screen closes instead
			// of showing an empty form.
			errorReporter.report(e.toString().trim(), BasicInfo.this);
			messageHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * 执行动画
	 * @param s 动画状态，true开启动画
	 * @param str 动画提示文字
	 */
	private void LoadingTip(Boolean s, String str) {
		try {
			// Showing makes the panel background fully opaque (alpha 255) before the panel appears
			// and the animation starts.
			if (s) {
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(str);
				LoadingAnimator.start(IvLoading);
			} else {
				// Hiding is posted with a 1000 ms delay on messageHandler, so it runs on the main
				// thread one second after the request.
				Runnable mUpdate = new Runnable() {
					public void run() {
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				messageHandler.postDelayed(mUpdate, 1000);
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	/**
	 * 执行动画线程
	 */
	final class LoadingStartThread extends Thread {
		@Override
		public final void run() {
			try {
				// Sends code 0 so that showing the loading panel goes through the handler queue on
				// the main thread.
				Message m = new Message();
				m.what = 0;
				messageHandler.sendMessage(m);
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), BasicInfo.this);
			}
		}
	}
	
	/**
	 * 点击
	 */
	public void ClickEvent(View v) {
		try {
			// Dispatches on the clicked view's id. Every edit branch opens its dialog only when
			// the stored member number equals the loaded member_no. Before a successful read
			// JsonDataState is null, so those branches throw into the catch below and nothing
			// opens.
			if (v.getId() == R.id.Back) {
				finish();
			} else if (v.getId() == R.id.LayoutArea) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectLive();
				}
			} else if (v.getId() == R.id.LayoutHeight) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectStature();
				}
			} else if (v.getId() == R.id.LayoutIncome) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectMoney();
				}
			} else if (v.getId() == R.id.LayoutEducation) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectStudy();
				}
			} else if (v.getId() == R.id.LayoutMarried) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectLove();
				}
			} else if (v.getId() == R.id.LayoutJob) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectJob();
				}
			} else if (v.getId() == R.id.LayoutGoal) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectGoal();
				}
			} else if (v.getId() == R.id.LayoutInterest) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectInterest();
				}
			} else if (v.getId() == R.id.LayoutLabel) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectLabel();
				}
			} else if (v.getId() == R.id.BtnAge) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectSearchAge();
				}
			} else if (v.getId() == R.id.BtnArea) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectSearchArea();
				}
			} else if (v.getId() == R.id.BtnHeight) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectSearchHeight();
				}
			} else if (v.getId() == R.id.BtnIncome) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectSearchMoney();
				}
			} else if (v.getId() == R.id.BtnEducation) {
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					SelectSearchStudy();
				}
			} else if (v.getId() == R.id.BtnMarried) {
				// The partner marital-status picker also requires a VIP level other than "0".
				if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
					if (!userInfoStore.getVipLevel().equals("0")) {
						SelectSearchLove();
					}
				}
			} else if (v.getId() == R.id.BtnSubmit) {
				// Submit has no owner check here and relies on the button's visibility. It shows
				// the loading panel and posts the edit in parallel.
				new LoadingStartThread().start();
				new AmendThread().start();
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择居住地
	 */
	private void SelectLive() {
		try {
			// The area picker is built with the arguments 0 and 0 and starts from those, not from
			// the current area.
			final SelectCountryCity b = new SelectCountryCity(BasicInfo.this, 0, 0);
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
					BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(Html.fromHtml(getString(R.string.DialogLive)));
			builder.setView(b);
			builder.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Province and city are kept separately for the request and the store;
							// the label shows them joined with no separator.
							SelectProviceName = b.GetProvince();
							SelectCityName = b.GetCity();
							TvArea.setText(b.GetProvince() + b.GetCity());
							
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.Cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// The divider id is looked up by name at run time. It is tinted after show(), and only
			// if the view is found.
			int dividerId = builder.getContext().getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			// The divider id is resolved by name, and it is looked for only after show(), because
			// the dialog's views exist only then.
			builder.create();
			AlertDialog LiveDialog = builder.show();
			View divider = LiveDialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择身高
	 */
	private void SelectStature() {
		try {
			// The height picker is given the whole ArrayHeight resource. Its key is what gets
			// sent, and its value is only displayed.
			final SelectHeight b = new SelectHeight(BasicInfo.this, getResources().getStringArray(R.array.ArrayHeight));
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
					BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(Html.fromHtml(getString(R.string.DialogHeight)));
			builder.setView(b);
			builder.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Cancel leaves SelectHeightValue as it was, so dismissing without
							// Submit changes nothing.
							SelectHeightValue = b.GetKey();
							TvHeight.setText(b.GetValue());
							
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.Cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			int dividerId = builder.getContext().getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			builder.create();
			AlertDialog HeightDialog = builder.show();
			View divider = HeightDialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择收入
	 */
	private void SelectMoney() {
		try {
			// Same pattern as the height picker. The income key chosen here becomes the index that
			// handler code 9 uses in ArrayIncome.
			final SelectIncome b = new SelectIncome(BasicInfo.this, getResources().getStringArray(R.array.ArrayIncome));
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
					BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(Html.fromHtml(getString(R.string.DialogIncome)));
			builder.setView(b);
			builder.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// The key goes to the request and the store; the label is shown in the
							// form.
							SelectIncomeValue = b.GetKey();
							TvIncome.setText(b.GetValue());
							
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.Cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			int dividerId = builder.getContext().getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			builder.create();
			AlertDialog IncomeDialog = builder.show();
			View divider = IncomeDialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择学历
	 */
	private void SelectStudy() {
		try {
			// The education picker reads the same ArrayEducation resource that InitTopLayout and
			// handler code 9 match keys against.
			final SelectEducation b = new SelectEducation(BasicInfo.this, getResources().getStringArray(R.array.ArrayEducation));
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
					BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(Html.fromHtml(getString(R.string.DialogEducation)));
			builder.setView(b);
			builder.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Only the key is kept for sending. The label in TvEducation is
							// replaced right away, without the AndAbove suffix used for
							// preferences.
							SelectEducationValue = b.GetKey();
							TvEducation.setText(b.GetValue());
							
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.Cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			int dividerId = builder.getContext().getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			builder.create();
			AlertDialog EducationDialog = builder.show();
			View divider = EducationDialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择婚姻状态
	 */
	private void SelectLove() {
		try {
			// The marital-status picker's key is later used as an index into ArrayMaritalStatus by
			// handler code 9.
			final SelectMarried b = new SelectMarried(BasicInfo.this, getResources().getStringArray(R.array.ArrayMaritalStatus));
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
					BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(Html.fromHtml(getString(R.string.DialogMarried)));
			builder.setView(b);
			builder.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Applied only on Submit; Cancel keeps the previous value and label.
							SelectMarriedValue = b.GetKey();
							TvMarried.setText(b.GetValue());
							
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.Cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			int dividerId = builder.getContext().getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			builder.create();
			AlertDialog MarriedDialog = builder.show();
			View divider = MarriedDialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择工作
	 */
	private void SelectJob() {
		try {
			
			// Each "key|label" entry is split into parallel arrays, so the index a user picks maps
			// to both its label and its key.
			final String [] NewJob = new String [getResources().getStringArray(R.array.ArrayJobSelect).length];
			final String [] ShowJob = new String [getResources().getStringArray(R.array.ArrayJobSelect).length];
			
			for (int i = 0; i < ShowJob.length; i++) {
				NewJob[i] = getResources().getStringArray(R.array.ArrayJobSelect)[i].split("\\|")[0].toString().trim();
				ShowJob[i] = getResources().getStringArray(R.array.ArrayJobSelect)[i].split("\\|")[1].toString().trim();
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(Html.fromHtml(getString(R.string.DialogJobInfo)));

			// In a single-choice list, tapping a row takes effect at once. There is no Submit
			// button, and Close keeps the last tap.
			builder.setSingleChoiceItems(ShowJob, SelectJobDefault, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					SelectJobDefault = which;
					TvJob.setText(ShowJob[which]);
					SelectJobValue = NewJob[which];
					
				}
			});
			// Close only dismisses the dialog. The job fields were already set by the item
			// listener.
			builder.setNegativeButton(getString(R.string.Close), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					
				}
			});
			int dividerId = builder.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			builder.create();
			AlertDialog d = builder.show();
			View divider = d.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择目的
	 */
	private void SelectGoal() {
		try {
			// Only the labels are needed here, because goal items map to the three flags by
			// position rather than by key.
			final String [] arr = new String [getResources().getStringArray(R.array.ArrayGoal).length];
			if (DefaultGoalSelect == null) {
				DefaultGoalSelect = new boolean [getResources().getStringArray(R.array.ArrayGoal).length];
			}
			// Each label is checked against TvGoal's text split on "/". The text "A/B/" gives
			// ["A","B"], since split drops trailing empty parts. An item is checked only if some
			// part equals its label, and the inner loop leaves it false otherwise.
			for (int i = 0; i < arr.length; i++) {
				arr[i] = getResources().getStringArray(R.array.ArrayGoal)[i].split("\\|")[1].toString().trim();
				String[] DefaultGoal = TvGoal.getText().toString().split("\\/");
				for (int j = 0; j < DefaultGoal.length; j++) {
					if (arr[i].equals(DefaultGoal[j])) {
						DefaultGoalSelect[i] = true;
						break;
					} else {
						DefaultGoalSelect[i] = false;
					}
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(Html.fromHtml(getString(R.string.DialogGoal)));

			// The listener keeps three things in step: the checked array, TvGoal's
			// slash-terminated text and the flag for items 0 to 2. Items beyond index 2 change
			// only the text.
			builder.setMultiChoiceItems(arr, DefaultGoalSelect, new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					if (isChecked) {
						DefaultGoalSelect[which] = true;
						TvGoal.setText(TvGoal.getText().toString() + arr[which] + "/");
						// Position is what counts: item 0 is DatingData, item 1 MarryData and item
						// 2 SexDdata, matching the order InitTopLayout appends them in.
						if (which == 0) {
							DatingData = true;
						} else if (which == 1) {
							MarryData = true;
						} else if (which == 2) {
							SexDdata = true;
						}
					} else {
						DefaultGoalSelect[which] = false;
						TvGoal.setText(TvGoal.getText().toString().replace(arr[which] + "/", ""));
						if (which == 0) {
							DatingData = false;
						} else if (which == 1) {
							MarryData = false;
						} else if (which == 2) {
							SexDdata = false;
						}
					}
				}
			});

			builder.setNegativeButton(getString(R.string.Close), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					
				}
			});
			int dividerId = builder.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			builder.create();
			AlertDialog d = builder.show();
			View divider = d.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择兴趣
	 */
	private void SelectInterest() {
		try {
			
			// Parallel arrays of keys and labels. Checked state is recomputed from TvInterest's
			// text as in the goal dialog.
			final String [] NewInterest = new String [getResources().getStringArray(R.array.ArrayInterest).length];
			final String [] ShowInterest = new String [getResources().getStringArray(R.array.ArrayInterest).length];
			
			if (DefaultInterestSelect == null) {
				DefaultInterestSelect = new boolean [getResources().getStringArray(R.array.ArrayInterest).length];
			}
			
			// Labels already in TvInterest are shown as checked. An empty TextView splits to [""],
			// which matches no label.
			for (int i = 0; i < ShowInterest.length; i++) {
				NewInterest[i] = getResources().getStringArray(R.array.ArrayInterest)[i].split("\\|")[0].toString().trim();
				ShowInterest[i] = getResources().getStringArray(R.array.ArrayInterest)[i].split("\\|")[1].toString().trim();
				
				String[] DefaultInterest = TvInterest.getText().toString().split("\\/");
				for (int j = 0; j < DefaultInterest.length; j++) {
					if (ShowInterest[i].equals(DefaultInterest[j])) {
						DefaultInterestSelect[i] = true;
						break;
					} else {
						DefaultInterestSelect[i] = false;
					}
				}
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(
					new ContextThemeWrapper(BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(Html.fromHtml(getString(R.string.DialogInterest)));

			// Checking appends "label/" to the text and "key," to SelectInterestKey; unchecking
			// removes both.
			builder.setMultiChoiceItems(ShowInterest, DefaultInterestSelect, new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					if (isChecked) {
						
						DefaultInterestSelect[which] = true;
						TvInterest.setText(TvInterest.getText().toString() + ShowInterest[which] + "/");
						SelectInterestKey += (NewInterest[which] + ",");

					} else {
						
						DefaultInterestSelect[which] = false;
						TvInterest.setText(TvInterest.getText().toString().replace(ShowInterest[which] + "/", ""));
						// The list is wrapped in commas so only whole keys match, and the leading
						// comma is then dropped. Removing 3 from "3,7," gives ",3,7," then ",7,"
						// then "7,". Removing 3 from "13," leaves it untouched because ",3," does
						// not occur.
						SelectInterestKey = ("," + SelectInterestKey).replace(("," + NewInterest[which] + ","), ",").substring(1);
						
					}
				}
			});

			builder.setNegativeButton(getString(R.string.Close), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					
				}
			});
			int dividerId = builder.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			builder.create();
			AlertDialog d = builder.show();
			View divider = d.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择标签
	 */
	private void SelectLabel() {
		try {
			
			// Reset before the recount below, so a rejected sixth check in an earlier session does
			// not carry over.
			MaxSelectLabel = 0;
			
			// Labels depend on sex. While the sex field is empty, a toast is shown instead of the
			// dialog.
			if (!TvSex.getText().equals("")) {
				
				// Sex "1" selects the male label array; any other value selects the female one.
				// The same choice is repeated for each lookup below.
				final String [] NewLabel = new String [getResources().getStringArray(JsonDataState.getString("sex").toString().trim().equals("1") ? R.array.ArrayMaleLabel : R.array.ArrayLadyLabel).length];
				final String [] ShowLabel = new String [getResources().getStringArray(JsonDataState.getString("sex").toString().trim().equals("1") ? R.array.ArrayMaleLabel : R.array.ArrayLadyLabel).length];
				
				if (DefaultLabelSelect == null) {
					DefaultLabelSelect = new boolean [getResources().getStringArray(JsonDataState.getString("sex").toString().trim().equals("1") ? R.array.ArrayMaleLabel : R.array.ArrayLadyLabel).length];
				}
				
				for (int i = 0; i < ShowLabel.length; i++) {
					NewLabel[i] = getResources().getStringArray(JsonDataState.getString("sex").toString().trim().equals("1") ? R.array.ArrayMaleLabel : R.array.ArrayLadyLabel)[i].split("\\|")[0].toString().trim();
					ShowLabel[i] = getResources().getStringArray(JsonDataState.getString("sex").toString().trim().equals("1") ? R.array.ArrayMaleLabel : R.array.ArrayLadyLabel)[i].split("\\|")[1].toString().trim();
					
					// As with interests, a label is checked when it appears in TvLabel's
					// slash-separated text, and each match adds to MaxSelectLabel.
					String[] DefaultLabel = TvLabel.getText().toString().split("\\/");
					for (int j = 0; j < DefaultLabel.length; j++) {
						if (ShowLabel[i].equals(DefaultLabel[j])) {
							DefaultLabelSelect[i] = true;
							MaxSelectLabel++;
							break;
						} else {
							DefaultLabelSelect[i] = false;
						}
					}
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(BasicInfo.this, R.style.Translucent_NoTitle));
				builder.setTitle(Html.fromHtml(getString(R.string.DialogLable)));

				builder.setMultiChoiceItems(ShowLabel, DefaultLabelSelect, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						if (isChecked) {
							
							// The count goes up before the limit test. With 5 already checked, a
							// sixth check makes it 6, the check is reversed in the array, a toast
							// is shown and the dialog is cancelled without changing the text or
							// keys.
							MaxSelectLabel++;
							if (MaxSelectLabel <= 5) {
								
								DefaultLabelSelect[which] = true;
								TvLabel.setText(TvLabel.getText().toString() + ShowLabel[which] + "/");
								SelectLabelKey += (NewLabel[which] + ",");
								
							} else {
								
								DefaultLabelSelect[which] = false;
								ToastUtil.show(BasicInfo.this, getString(R.string.MaxSelectLabel), Gravity.BOTTOM, 0, 0);
								dialog.cancel();
								
							}

						} else {
							
							DefaultLabelSelect[which] = false;
							TvLabel.setText(TvLabel.getText().toString().replace(ShowLabel[which] + "/", ""));
							// Same comma-wrapping removal as for interests: ",2,5," without 5
							// becomes ",2," and then "2,".
							SelectLabelKey = ("," + SelectLabelKey).replace(("," + NewLabel[which] + ","), ",").substring(1);
							
							// The decrement stops at 0, so extra unchecks cannot push the count
							// below zero.
							if (MaxSelectLabel <= 0) {
								MaxSelectLabel = 0;
							} else {
								MaxSelectLabel--;
							}
							
						}
					}
				});

				builder.setNegativeButton(getString(R.string.Close), new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						
					}
				});
				int dividerId = builder.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
				builder.create();
				AlertDialog d = builder.show();
				View divider = d.findViewById(dividerId);
				if (divider != null) {
					divider.setBackgroundColor(Color.parseColor("#fc353a"));
				}

			} else {
				
				ToastUtil.show(BasicInfo.this, getString(R.string.SelectSex), Gravity.BOTTOM, 0, 0);
				
			}

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择年龄
	 */
	private void SelectSearchAge() {
		try {
			
			// Both columns use the same ArrayAge entries. They start at index 0 and 1 unless a
			// stored bound matches an entry's key.
			String [] ArrayMinAge = getResources().getStringArray(R.array.ArrayAge);
			String [] ArrayMaxAge = getResources().getStringArray(R.array.ArrayAge);
			int MinAgeValue = 0;
			// 未找到已保存的上限时默认选第二项
			int MaxAgeValue = 1;
			
			// Stored bounds are located by comparing each entry's key before "|". With no match,
			// the default index is kept.
			if (!userInfoStore.getMarryBirthYearFrom().equals("")) {
				for (int i = 0; i < ArrayMinAge.length; i++) {
					if (ArrayMinAge[i].split("\\|")[0].equals(userInfoStore.getMarryBirthYearFrom())) {
						MinAgeValue = i;
						break;
					}
				}
			}
			
			if (!userInfoStore.getMarryBirthYearTo().equals("")) {
				for (int i = 0; i < ArrayMaxAge.length; i++) {
					if (ArrayMinAge[i].split("\\|")[0].equals(userInfoStore.getMarryBirthYearTo())) {
						MaxAgeValue = i;
						break;
					}
				}
			}
			
			// The two-column picker is given the two arrays and the starting index of each column.
			final SelectDouble b = new SelectDouble(BasicInfo.this, ArrayMinAge, ArrayMaxAge, MinAgeValue, MaxAgeValue);
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
					BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(getString(R.string.Age));
			builder.setView(b);
			builder.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// A lower key of "0" shows only the first label. An upper key of "0"
							// shows "lower + Sui – upper label". Otherwise the range label is
							// updated only when the lower key is at most the upper key.
							if (b.GetKey1().equals("0")) {
								TvMarryAge.setText(b.GetValue1());
							} else {
								if (b.GetKey2().equals("0")) {
									TvMarryAge.setText(b.GetValue1() + getString(R.string.Sui) + "–" + b.GetValue2());
								} else {
									if (Integer.valueOf(b.GetKey1()) <= Integer.valueOf(b.GetKey2())) {
										TvMarryAge.setText(b.GetValue1() + "–" + b.GetValue2() + getString(R.string.Sui));
									}
								}
							}
							// When the lower key is "0" the upper key is stored as "0" too, so an
							// open lower bound also clears the upper one.
							SelectSearchBirthFrom = b.GetKey1();
							
							if (b.GetKey1().equals("0")) {
								SelectSearchBirthTo = b.GetKey1();
							} else {
								SelectSearchBirthTo = b.GetKey2();
							}
							
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.Cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			int dividerId = builder.getContext().getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			builder.create();
			AlertDialog Dialog = builder.show();
			View divider = Dialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}
			
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择地区
	 */
	private void SelectSearchArea() {
		try {
			// The partner area picker is also built with 0 and 0. Its choice is shown joined and
			// kept as two separate values.
			final SelectCountryCityMarry b = new SelectCountryCityMarry(BasicInfo.this, 0, 0);
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
					BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(getString(R.string.Area));
			builder.setView(b);
			builder.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// These values are sent only after Submit; until then the stored
							// partner area and city are used.
							TvMarryArea.setText(b.GetProvince() + b.GetCity());
							SelectSearchProviceName = b.GetProvince();
							SelectSearchCityName = b.GetCity();
							
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.Cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			int dividerId = builder.getContext().getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			builder.create();
			AlertDialog AreaDialog = builder.show();
			View divider = AreaDialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择身高
	 */
	private void SelectSearchHeight() {
		try {
			
			// Same setup as the age range, using ArrayHeight for both columns with defaults 0 and
			// 1.
			String [] ArrayMinHeight = getResources().getStringArray(R.array.ArrayHeight);
			String [] ArrayMaxHeight = getResources().getStringArray(R.array.ArrayHeight);
			int MinHeightValue = 0;
			// 未找到已保存的上限时默认选第二项
			int MaxHeightValue = 1;
			
			if (!userInfoStore.getMarryHeightFrom().equals("")) {
				for (int i = 0; i < ArrayMinHeight.length; i++) {
					if (ArrayMinHeight[i].split("\\|")[0].equals(userInfoStore.getMarryHeightFrom())) {
						MinHeightValue = i;
						break;
					}
				}
			}
			
			if (!userInfoStore.getMarryHeightTo().equals("")) {
				for (int i = 0; i < ArrayMaxHeight.length; i++) {
					if (ArrayMinHeight[i].split("\\|")[0].equals(userInfoStore.getMarryHeightTo())) {
						MaxHeightValue = i;
						break;
					}
				}
			}
			
			final SelectDouble b = new SelectDouble(BasicInfo.this, ArrayMinHeight, ArrayMaxHeight, MinHeightValue, MaxHeightValue);
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
					BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(getString(R.string.Height));
			builder.setView(b);
			builder.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Same display rules as for age, with the Cm suffix. A key of "0" on
							// either side stands for an open bound.
							if (b.GetKey1().equals("0")) {
								TvMarryHeight.setText(b.GetValue1());
							} else {
								if (b.GetKey2().equals("0")) {
									TvMarryHeight.setText(b.GetValue1() + getString(R.string.Cm) + "–" + b.GetValue2());
								} else {
									if (Integer.valueOf(b.GetKey1()) <= Integer.valueOf(b.GetKey2())) {
										TvMarryHeight.setText(b.GetValue1() + "–" + b.GetValue2() + getString(R.string.Cm));
									}
								}
							}
							// As with age, a lower key of "0" stores "0" for both bounds.
							SelectSearchHeightFrom = b.GetKey1();
							
							if (b.GetKey1().equals("0")) {
								SelectSearchHeightTo = b.GetKey1();
							} else {
								SelectSearchHeightTo = b.GetKey2();
							}
							
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.Cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			int dividerId = builder.getContext().getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			builder.create();
			AlertDialog Dialog = builder.show();
			View divider = Dialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择学历
	 */
	private void SelectSearchStudy() {
		try {
			// Uses the same education list as the own-profile picker; here the label is shown with
			// the AndAbove suffix.
			final SelectEducation b = new SelectEducation(BasicInfo.this, getResources().getStringArray(R.array.ArrayEducation));
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
					BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(getString(R.string.Education));
			builder.setView(b);
			builder.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// The suffix is added only to the label; the stored and sent key is
							// the bare education key.
							TvMarryEducation.setText(b.GetValue() + getString(R.string.AndAbove));
							SelectSearchEducation = b.GetKey();
							
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.Cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			int dividerId = builder.getContext().getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			builder.create();
			AlertDialog EducationDialog = builder.show();
			View divider = EducationDialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择收入
	 */
	private void SelectSearchMoney() {
		try {
			
			// Income uses separate minimum and maximum arrays, and both columns start at index 0
			// unless a stored key matches.
			String [] ArraykeyMinIncome = getResources().getStringArray(R.array.ArraySearchMinIncome);
			String [] ArraykeyMaxIncome = getResources().getStringArray(R.array.ArraySearchMaxIncome);
			int MinIncomeValue = 0;
			int MaxIncomeValue = 0;
			
			if (!userInfoStore.getMarryEarningFrom().equals("")) {
				for (int i = 0; i < ArraykeyMinIncome.length; i++) {
					if (ArraykeyMinIncome[i].split("\\|")[0].equals(userInfoStore.getMarryEarningFrom())) {
						MinIncomeValue = i;
						break;
					}
				}
			}
			
			if (!userInfoStore.getMarryEarningTo().equals("")) {
				for (int i = 0; i < ArraykeyMaxIncome.length; i++) {
					if (ArraykeyMaxIncome[i].split("\\|")[0].equals(userInfoStore.getMarryEarningTo())) {
						MaxIncomeValue = i;
						break;
					}
				}
			}
			
			// The picker receives the two arrays and their starting indexes, found by key match
			// above.
			final SelectDouble b = new SelectDouble(BasicInfo.this, ArraykeyMinIncome, ArraykeyMaxIncome, MinIncomeValue, MaxIncomeValue);
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
					BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(getString(R.string.Income));
			builder.setView(b);
			builder.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Display rules: lower key "0" shows "不限", upper key "0" shows
							// "lower–不限", and otherwise "lower-upper" is shown only when the lower
							// key is at most the upper key.
							if (b.GetKey1().equals("0")) {
								TvMarryIncome.setText("不限");
							} else {
								if (b.GetKey2().equals("0")) {
									TvMarryIncome.setText(b.GetValue1() + "–不限");
								} else {
									if (Integer.valueOf(b.GetKey1()) <= Integer.valueOf(b.GetKey2())) {
										TvMarryIncome.setText(b.GetValue1() + "-" + b.GetValue2());
									}
								}
							}
							
							// As with age and height, an open lower bound stores "0" for both
							// bounds.
							SelectSearchIncomeFrom = b.GetKey1();
							if (b.GetKey1().equals("0")) {
								SelectSearchIncomeTo = b.GetKey1();
							} else {
								SelectSearchIncomeTo = b.GetKey2();
							}
							
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.Cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			int dividerId = builder.getContext().getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			builder.create();
			AlertDialog IncomeDialog = builder.show();
			View divider = IncomeDialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 选择婚姻状态
	 */
	private void SelectSearchLove() {
		try {
			// Same marital-status list as the own-profile picker; the VIP check happens in
			// ClickEvent before this runs.
			final SelectMarried b = new SelectMarried(BasicInfo.this, getResources().getStringArray(R.array.ArrayMaritalStatus));
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
					BasicInfo.this, R.style.Translucent_NoTitle));
			builder.setTitle(getString(R.string.FindTag));
			builder.setView(b);
			builder.setPositiveButton(getString(R.string.Submit),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The choice is written straight into the store rather than into
							// SelectSearchMarriedValue. AmendBasicinfo then sends it through its
							// stored-value fallback.
							userInfoStore.setMarryStatNow(b.GetKey());
							TvMarryMarried.setText(b.GetValue());
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.Cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			int dividerId = builder.getContext().getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			builder.create();
			AlertDialog MarriedDialog = builder.show();
			View divider = MarriedDialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.parseColor("#fc353a"));
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 初始化选择
	 */
	private void InitTopLayout() {
		try {
			
			// The current year, formatted as "yyyy", is the base for every age shown below.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy", Locale.getDefault());
			String date = formatter.format(new Date());
			
			// JSONObject.getString throws for a missing key, so one absent field stops filling at
			// that point and the rest of the form keeps its layout defaults.
			NickName.setText(JsonDataState.getString("login_name").toString().trim());
			TvMemberNo.setText(JsonDataState.getString("member_no").toString().trim());
			TvNickName.setText(JsonDataState.getString("login_name").toString().trim());
			// Sex "1" is shown as 男 and any other value as 女.
			TvSex.setText(JsonDataState.getString("sex").toString().trim().equals("1") ? "男" : "女");
			
			// Age is the current year minus birth_year: a birth year 30 below the current year
			// shows 30 with the Sui suffix. An empty birth_year leaves the age blank.
			if (!JsonDataState.getString("birth_year").toString().trim().equals("")) {
				int mAge = Integer.valueOf(date).intValue() - Integer.valueOf(JsonDataState.getString("birth_year").toString().trim());
				TvAge.setText(String.valueOf(mAge) + getString(R.string.Sui));
			}
			
			// Province and city names are joined with no separator; the height is shown with the
			// Cm suffix.
			TvArea.setText(JsonDataState.getString("province_name").toString().trim() + JsonDataState.getString("city_name").toString().trim());
			TvHeight.setText(JsonDataState.getString("height").toString().trim() + getString(R.string.Cm));
			
			// Income is matched by key here. Handler code 9 instead uses the key as an index into
			// the same array.
			if (!JsonDataState.getString("earning").toString().trim().equals("")) {
				String[] NewEarning = getResources().getStringArray(R.array.ArrayIncome);
				for (int i = 0; i < NewEarning.length; i++) {
					String KeyValue = NewEarning[i].split("\\|")[0].toString().trim();
					if (KeyValue.equals(JsonDataState.getString("earning").toString().trim())){
						String EarningString = NewEarning[i].split("\\|")[1].toString().trim();
						TvIncome.setText(EarningString);
						break;
					}
				}
			}
			
			if (!JsonDataState.getString("education").toString().trim().equals("")) {
				String[] NewEducation = getResources().getStringArray(R.array.ArrayEducation);
				for (int i = 0; i < NewEducation.length; i++) {
					String KeyValue = NewEducation[i].split("\\|")[0].toString().trim();
					String EducationString = NewEducation[i].split("\\|")[1].toString().trim();
					if (KeyValue.equals(JsonDataState.getString("education").toString().trim())){
						TvEducation.setText(EducationString);
						break;
					}
				}
			}
			
			// Marital status is read by index, so stat_now must be a valid position in
			// ArrayMaritalStatus.
			if (!JsonDataState.getString("stat_now").toString().trim().equals("")) {
				TvMarried.setText(getResources().getStringArray(R.array.ArrayMaritalStatus)[Integer.valueOf(JsonDataState.getString("stat_now").toString().trim())].split("\\|")[1].toString().trim());
			}

			// The label comes from ArrayJobDisplay. SelectJobValue is also set, so a later submit
			// without a new job choice sends the same key.
			if (!JsonDataState.getString("vocation").toString().trim().equals("")) {
				
				String[] NewVocation = getResources().getStringArray(R.array.ArrayJobDisplay);
				for (int i = 0; i < NewVocation.length; i++) {
					String KeyValue = NewVocation[i].split("\\|")[0].toString().trim();
					String VocationString = NewVocation[i].split("\\|")[1].toString().trim();
					if (KeyValue.equals(JsonDataState.getString("vocation").toString().trim())){
						
						TvJob.setText(VocationString);
						SelectJobValue = KeyValue;
						break;
						
					}
				}
				
				/**默认选中*/
				String [] NewVocation2 = getResources().getStringArray(R.array.ArrayJobSelect);
				// A second lookup in ArrayJobSelect gives the index the job dialog preselects. If
				// no key matches, the default stays at 0.
				for (int i = 0; i < NewVocation2.length; i++) {
					String KeyValue = NewVocation2[i].split("\\|")[0].toString().trim();
					if (KeyValue.equals(JsonDataState.getString("vocation").toString().trim())){
						SelectJobDefault = i;
						break;
					}
				}
				
			}
			
			// Goals are shown only when all three server fields are present. The values "2", "3"
			// and "2" mean set, matching what AmendBasicinfo sends.
			if (!JsonDataState.getString("dating_data").toString().trim().equals("") &&
				!JsonDataState.getString("marry_data").toString().trim().equals("") &&
				!JsonDataState.getString("sex_data").toString().trim().equals("")) {
				
				// Each set goal appends its ArrayGoal label with a trailing "/", which is the
				// format the goal dialog later splits on.
				if (JsonDataState.getString("dating_data").toString().trim().equals("2")) {
					TvGoal.setText(TvGoal.getText() + getResources().getStringArray(R.array.ArrayGoal)[0].split("\\|")[1].toString().trim() + "/");
					DatingData = true;
				}
				
				if (JsonDataState.getString("marry_data").toString().trim().equals("3")) {
					TvGoal.setText(TvGoal.getText() + getResources().getStringArray(R.array.ArrayGoal)[1].split("\\|")[1].toString().trim() + "/");
					MarryData = true;
				}
				
				if (JsonDataState.getString("sex_data").toString().trim().equals("2")) {
					TvGoal.setText(TvGoal.getText() + getResources().getStringArray(R.array.ArrayGoal)[2].split("\\|")[1].toString().trim() + "/");
					SexDdata = true;
				}
				
			}
			
			// Interests are appended in ArrayInterest order, not server order. SelectInterestKey
			// is seeded with the same keys, so an unchanged submit sends them back.
			if (!JsonDataState.getString("like_interested").toString().trim().equals("")) {
				
				String[] NewInterest = getResources().getStringArray(R.array.ArrayInterest);
				for (int i = 0; i < NewInterest.length; i++) {
					String KeyValue = NewInterest[i].split("\\|")[0].toString().trim();
					String InterestString = NewInterest[i].split("\\|")[1].toString().trim();
					
					// For each array entry the server list is split on commas and each key is
					// trimmed before comparing, so "3, 7" matches keys 3 and 7.
					String[] OhNo = JsonDataState.getString("like_interested").toString().trim().split(",");
					for (int j = 0; j < OhNo.length; j++) {

						if (KeyValue.equals(OhNo[j].toString().trim())){
							
							TvInterest.setText(TvInterest.getText().toString() + InterestString + "/");
							SelectInterestKey += (KeyValue + ",");
							
						}
						
					}
					
				}
				
			}
			
			// Labels are seeded the same way from member_tag, using the label array chosen by sex.
			if (!JsonDataState.getString("member_tag").toString().trim().equals("")) {
				
				String[] NewLabel = getResources().getStringArray(JsonDataState.getString("sex").toString().trim().equals("1") ? R.array.ArrayMaleLabel : R.array.ArrayLadyLabel);
				for (int i = 0; i < NewLabel.length; i++) {
					String KeyValue = NewLabel[i].split("\\|")[0].toString().trim();
					String LabelString = NewLabel[i].split("\\|")[1].toString().trim();
					
					String[] OhNo = JsonDataState.getString("member_tag").toString().trim().split(",");
					for (int j = 0; j < OhNo.length; j++) {

						if (KeyValue.equals(OhNo[j].toString().trim())){
							
							TvLabel.setText(TvLabel.getText().toString() + LabelString + "/");
							SelectLabelKey += (KeyValue + ",");
							
						}
						
					}
					
				}
				
			}
			
			// For the owner, partner preferences come from the local store. For anyone else they
			// come from the server data.
			if (userInfoStore.getMemberNo().equals(JsonDataState.getString("member_no").toString().trim())) {
				
				// The stored from and to values are shown as they are, joined with "-" and
				// followed by the Sui suffix.
				TvMarryAge.setText(userInfoStore.getMarryBirthYearFrom() + "-" + userInfoStore.getMarryBirthYearTo() + getString(R.string.Sui));
				TvMarryArea.setText(publicHelper.UtoHunescape(userInfoStore.getMarryArea()) + publicHelper.UtoHunescape(userInfoStore.getMarryCity()));
				TvMarryHeight.setText(userInfoStore.getMarryHeightFrom() + "–" + userInfoStore.getMarryHeightTo() + getString(R.string.Cm));
				
				if (!userInfoStore.getMarryEducation().equals("")) {
					String[] NewEducation = getResources().getStringArray(R.array.ArrayEducation);
					for (int i = 0; i < NewEducation.length; i++) {
						
						String KeyValue = NewEducation[i].split("\\|")[0].toString().trim();
						if (KeyValue.equals(userInfoStore.getMarryEducation())){
							
							String EducationString = NewEducation[i].split("\\|")[1].toString().trim();
							TvMarryEducation.setText(EducationString + getString(R.string.AndAbove));
							break;
							
						}
						
					}
				}
				
				// Shown only when both stored bounds exist; the "0" handling is the same as in the
				// income picker.
				if (!userInfoStore.getMarryEarningFrom().equals("") && !userInfoStore.getMarryEarningTo().equals("")) {
					
					if (userInfoStore.getMarryEarningFrom().equals("0")) {
						TvMarryIncome.setText("不限");
					} else {
						if (userInfoStore.getMarryEarningTo().equals("0")) {
							
							for (int i = 0; i < getResources().getStringArray(R.array.ArraySearchMinIncome).length; i++) {
								
								if (userInfoStore.getMarryEarningFrom().equals(getResources().getStringArray(R.array.ArraySearchMinIncome)[i].split("\\|")[0])) {
									
									TvMarryIncome.setText(getResources().getStringArray(R.array.ArraySearchMinIncome)[i].split("\\|")[1] + "–不限");
									break;
									
								}
								
							}
							
						} else {
							// The lower label is set first and the upper label appended after "-".
							// With from "2" and to "4", the entry keyed "2" in the minimum array
							// and the entry keyed "4" in the maximum array are combined.
							if (Integer.valueOf(userInfoStore.getMarryEarningFrom()) <= Integer.valueOf(userInfoStore.getMarryEarningTo())) {
								
								for (int i = 0; i < getResources().getStringArray(R.array.ArraySearchMinIncome).length; i++) {
									
									if (userInfoStore.getMarryEarningFrom().equals(getResources().getStringArray(R.array.ArraySearchMinIncome)[i].split("\\|")[0])) {
										
										TvMarryIncome.setText(getResources().getStringArray(R.array.ArraySearchMinIncome)[i].split("\\|")[1]);
										break;
										
									}
									
								}
								
								for (int i = 0; i < getResources().getStringArray(R.array.ArraySearchMaxIncome).length; i++) {
									
									if (userInfoStore.getMarryEarningTo().equals(getResources().getStringArray(R.array.ArraySearchMaxIncome)[i].split("\\|")[0])) {
										
										TvMarryIncome.setText(TvMarryIncome.getText() + "-" + getResources().getStringArray(R.array.ArraySearchMaxIncome)[i].split("\\|")[1]);
										break;
										
									}
									
								}
								
							}
						}
					}
					
				}
				
				// The stored partner marital status is also used as an index into
				// ArrayMaritalStatus.
				if (!userInfoStore.getMarryStatNow().equals("")) {
					TvMarryMarried.setText(getResources().getStringArray(R.array.ArrayMaritalStatus)[Integer.valueOf(userInfoStore.getMarryStatNow())].split("\\|")[1].toString().trim());
				}
				
			} else {
				
				// Server birth years are turned into ages by subtracting them from the current
				// year. An empty bound falls back to the store below.
				if (!JsonDataState.getString("marry_birth_year_from").toString().trim().equals("") && 
					!JsonDataState.getString("marry_birth_year_to").toString().trim().equals("")) {
					
					if (JsonDataState.getString("marry_birth_year_from").toString().trim().equals("0")) {
						
						TvMarryAge.setText("不限");
						
					} else {
						
						if (JsonDataState.getString("marry_birth_year_to").toString().trim().equals("0")) {
							
							int MinAgeNow = Integer.valueOf(date).intValue() - Integer.valueOf(JsonDataState.getString("marry_birth_year_from").toString().trim());
							TvMarryAge.setText(String.valueOf(MinAgeNow) + getString(R.string.Sui) + "–" + "不限");
							
						} else {
							
							// The earlier birth year gives the higher age, so the branch picks
							// which bound comes first. For years 25 and 35 below the current year,
							// either order shows "25–35" with the Sui suffix. Equal years take
							// this first branch.
							if (Integer.valueOf(JsonDataState.getString("marry_birth_year_from").toString().trim()) >= Integer.valueOf(JsonDataState.getString("marry_birth_year_to").toString().trim())) {
								
								int MinAgeNow1 = Integer.valueOf(date).intValue() - Integer.valueOf(JsonDataState.getString("marry_birth_year_from").toString().trim());
								int MinAgeNow2 = Integer.valueOf(date).intValue() - Integer.valueOf(JsonDataState.getString("marry_birth_year_to").toString().trim());
								TvMarryAge.setText(String.valueOf(MinAgeNow1) + "–" + String.valueOf(MinAgeNow2 + getString(R.string.Sui)));
								
							} else if (Integer.valueOf(JsonDataState.getString("marry_birth_year_from").toString().trim()) <= 
									   Integer.valueOf(JsonDataState.getString("marry_birth_year_to").toString().trim())) {
								
								// The mirror case: here the later birth year is the "to" bound, so
								// it supplies the lower age.
								int MinAgeNow1 = Integer.valueOf(date).intValue() - Integer.valueOf(JsonDataState.getString("marry_birth_year_to").toString().trim());
								int MinAgeNow2 = Integer.valueOf(date).intValue() - Integer.valueOf(JsonDataState.getString("marry_birth_year_from").toString().trim());
								TvMarryAge.setText(String.valueOf(MinAgeNow1) + "–" + String.valueOf(MinAgeNow2 + getString(R.string.Sui)));
								
							}
							
						}
						
					}
					
				} else {
					
					// The store fallback handles only the "0" cases. Any other stored range leaves
					// the layout's default text.
					if (userInfoStore.getMarryBirthYearFrom().equals("0")) {
						
						TvMarryAge.setText("不限");
						
					} else {
						
						if (userInfoStore.getMarryBirthYearTo().equals("0")) {
							
							TvMarryAge.setText(userInfoStore.getMarryBirthYearFrom() + getString(R.string.Sui) + "–" + "不限");
							
						}
						
					}
					
				}
				
				// The partner area is shown only when both province and city are present.
				if (!JsonDataState.getString("marry_area").toString().trim().equals("")) {
					if (!JsonDataState.getString("marry_city").toString().trim().equals("")) {
						TvMarryArea.setText(JsonDataState.getString("marry_area").toString().trim() + JsonDataState.getString("marry_city").toString().trim());
					}
				}
				
				// Same open-bound rules as the height picker: "0" as the lower bound shows "不限",
				// and "0" as the upper bound shows "lower–不限".
				if (!JsonDataState.getString("marry_height_from").toString().trim().equals("")) {
					if (!JsonDataState.getString("marry_height_to").toString().trim().equals("")) {
						if (JsonDataState.getString("marry_height_from").toString().trim().equals("0")) {
							TvMarryHeight.setText("不限");
						} else {
							if (JsonDataState.getString("marry_height_to").toString().trim().equals("0")) {
								TvMarryHeight.setText(JsonDataState.getString("marry_height_from").toString().trim() + getString(R.string.Cm) + "–" + "不限");
							} else {
								if (Integer.valueOf(JsonDataState.getString("marry_height_from").toString().trim()) <= 
									    Integer.valueOf(JsonDataState.getString("marry_height_to").toString().trim())) {
									TvMarryHeight.setText(JsonDataState.getString("marry_height_from").toString().trim() + "–" + 
														  JsonDataState.getString("marry_height_to").toString().trim() + getString(R.string.Cm));
								}
							}
						}
					}
				}
				
				// Education is matched by key and shown with the AndAbove suffix, as in the search
				// picker.
				if (!JsonDataState.getString("marry_education").toString().trim().equals("")) {
					String[] NewEducation = getResources().getStringArray(R.array.ArrayEducation);
					for (int i = 0; i < NewEducation.length; i++) {
						
						String KeyValue = NewEducation[i].split("\\|")[0].toString().trim();
						if (KeyValue.equals(JsonDataState.getString("marry_education").toString().trim())){
						
							String EducationString = NewEducation[i].split("\\|")[1].toString().trim();
							TvMarryEducation.setText(EducationString + getString(R.string.AndAbove));
							break;
							
						}
						
					}
				}
				
				// Same income display rules as the owner branch, using the server's marry_earning
				// values instead of the store.
				if (!JsonDataState.getString("marry_earning_from").toString().trim().equals("")) {
					
					if (!JsonDataState.getString("marry_earning_to").toString().trim().equals("")) {
						
						if (JsonDataState.getString("marry_earning_from").toString().trim().equals("0")) {
							
							TvMarryIncome.setText("不限");
							
						} else {
							
							if (JsonDataState.getString("marry_earning_to").toString().trim().equals("0")) {
								
								for (int i = 0; i < getResources().getStringArray(R.array.ArraySearchMinIncome).length; i++) {
									
									if (JsonDataState.getString("marry_earning_from").toString().trim().equals(getResources().getStringArray(R.array.ArraySearchMinIncome)[i].split("\\|")[0])) {
										
										TvMarryIncome.setText(getResources().getStringArray(R.array.ArraySearchMinIncome)[i].split("\\|")[1] + "–不限");
										break;
										
									}
									
								}
								
								
							} else {
								
								if (Integer.valueOf(JsonDataState.getString("marry_earning_from").toString().trim()) <= Integer.valueOf(JsonDataState.getString("marry_earning_to").toString().trim())) {
									
									for (int i = 0; i < getResources().getStringArray(R.array.ArraySearchMinIncome).length; i++) {
										
										if (JsonDataState.getString("marry_earning_from").toString().trim().equals(getResources().getStringArray(R.array.ArraySearchMinIncome)[i].split("\\|")[0])) {
											
											TvMarryIncome.setText(getResources().getStringArray(R.array.ArraySearchMinIncome)[i].split("\\|")[1]);
											break;
											
										}
										
									}
									
									for (int i = 0; i < getResources().getStringArray(R.array.ArraySearchMaxIncome).length; i++) {
										
										if (JsonDataState.getString("marry_earning_to").toString().trim().equals(getResources().getStringArray(R.array.ArraySearchMaxIncome)[i].split("\\|")[0])) {
											
											TvMarryIncome.setText(TvMarryIncome.getText() + "-" + getResources().getStringArray(R.array.ArraySearchMaxIncome)[i].split("\\|")[1]);
											break;
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
		
		} catch (Exception e) {
			// Any failure leaves the rest of the form unfilled. Handler code 4 still runs its
			// owner check afterwards.
			errorReporter.report(e.toString().trim(), BasicInfo.this);
		}
	}
	
	/**
	 * 执行修改线程
	 */
	final class AmendThread extends Thread {
		@Override
		public final void run() {
			try {
				// Exceptions from AmendBasicinfo are handled inside it, so this catch only sees
				// failures outside that method's try.
				AmendBasicinfo();
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), BasicInfo.this);
			}
			super.run();
		}
	}
	
	/**
	 * 修改信息
	 */
	private void AmendBasicinfo() {
		
		try {
			
			Message msg = new Message();
			String URI = urlParams.getAmendBasicInfo();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(); 
			
	        // The edit is sent for the stored member, not for MemberNoTo; only the owner sees the
	        // submit button.
	        params.add(new BasicNameValuePair("member_no", userInfoStore.getMemberNo()));
	        params.add(new BasicNameValuePair("login_name", publicHelper.HtoUunescape(TvNickName.getText().toString().trim())));
	        // A new province or city is encoded with HtoUunescape before sending. Without a new
	        // choice, the server's loaded value is sent and stored. The store is written here,
	        // before the response arrives.
	        if (!SelectProviceName.equals("")) {
	        	params.add(new BasicNameValuePair("province_name", publicHelper.HtoUunescape(SelectProviceName)));
	        	userInfoStore.setProvince(SelectProviceName);
	        } else {
	        	params.add(new BasicNameValuePair("province_name", publicHelper.HtoUunescape(JsonDataState.getString("province_name").toString().trim())));
	        	userInfoStore.setProvince(JsonDataState.getString("province_name").toString().trim());
	        }
	        if (!SelectCityName.equals("")) {
	        	params.add(new BasicNameValuePair("city_name", publicHelper.HtoUunescape(SelectCityName)));
	        	userInfoStore.setCity(SelectCityName);
	        } else {
	        	params.add(new BasicNameValuePair("city_name", publicHelper.HtoUunescape(JsonDataState.getString("city_name").toString().trim())));
	        	userInfoStore.setCity(JsonDataState.getString("city_name").toString().trim());
	        }
	        // For height, marital status, education, income and job, a new choice is sent and
	        // stored, and otherwise the stored value is sent as it is.
	        if (!SelectHeightValue.equals("")) {
	        	params.add(new BasicNameValuePair("height", SelectHeightValue));
	        	userInfoStore.setHeight(SelectHeightValue);
	        } else {
	        	params.add(new BasicNameValuePair("height", userInfoStore.getHeight()));
	        }
	        if (!SelectMarriedValue.equals("")) {
	        	params.add(new BasicNameValuePair("stat_now", SelectMarriedValue));
	        	userInfoStore.setMarried(SelectMarriedValue);
	        } else {
	        	params.add(new BasicNameValuePair("stat_now", userInfoStore.getMarried()));
	        }
	        if (!SelectEducationValue.equals("")) {
	        	params.add(new BasicNameValuePair("education", SelectEducationValue));
	        	userInfoStore.setEducation(SelectEducationValue);
	        } else {
	        	params.add(new BasicNameValuePair("education", userInfoStore.getEducation()));
	        }
	        if (!SelectIncomeValue.equals("")) {
	        	params.add(new BasicNameValuePair("earning", SelectIncomeValue));
	        	userInfoStore.setIncome(SelectIncomeValue);
	        } else {
	        	params.add(new BasicNameValuePair("earning", userInfoStore.getIncome()));
	        }
	        if (!SelectJobValue.equals("")) {
	        	params.add(new BasicNameValuePair("vocation", SelectJobValue));
	        	userInfoStore.setVocation(SelectJobValue);
	        } else {
	        	params.add(new BasicNameValuePair("vocation", userInfoStore.getVocation()));
	        }
	        
	        // The goal flags are sent in the same encoding that InitTopLayout reads: "2", "3" and
	        // "2" when set, and "0" when not.
	        params.add(new BasicNameValuePair("dating_data", DatingData ? "2" : "0"));
	        params.add(new BasicNameValuePair("marry_data", MarryData ? "3" : "0"));
	        params.add(new BasicNameValuePair("sex_data", SexDdata ? "2" : "0"));
	        
	        // Drops the trailing comma: "3,7," is sent as "3,7", and an empty list is sent empty.
	        params.add(new BasicNameValuePair("like_interested", SelectInterestKey.length() > 1 ? SelectInterestKey.substring(0, SelectInterestKey.length() - 1) : SelectInterestKey));
	        
	        params.add(new BasicNameValuePair("member_tag", SelectLabelKey.length() > 1 ? SelectLabelKey.substring(0, SelectLabelKey.length() - 1) : SelectLabelKey));
	        
	        // Birth date parts come only from the store; this screen cannot change them.
	        params.add(new BasicNameValuePair("birth_year", userInfoStore.getBornYear()));
	        params.add(new BasicNameValuePair("birth_mon", userInfoStore.getBornMonth()));
	        params.add(new BasicNameValuePair("birth_day", userInfoStore.getBornDay()));
	        
	        // Partner preferences follow the same rule. A new choice is encoded, sent and stored,
	        // and otherwise the stored value is sent as it is.
	        if (!SelectSearchProviceName.equals("")) {
	        	params.add(new BasicNameValuePair("marry_area", publicHelper.HtoUunescape(SelectSearchProviceName)));
	        	userInfoStore.setMarryArea(SelectSearchProviceName);
	        } else {
	        	params.add(new BasicNameValuePair("marry_area", userInfoStore.getMarryArea()));
	        }
	        
	        if (!SelectSearchCityName.equals("")) {
	        	params.add(new BasicNameValuePair("marry_city", publicHelper.HtoUunescape(SelectSearchCityName)));
	        	userInfoStore.setMarryCity(SelectSearchCityName);
	        } else {
	        	params.add(new BasicNameValuePair("marry_city", userInfoStore.getMarryCity()));
	        }
	        
	        if (!SelectSearchBirthFrom.equals("")) {
	        	params.add(new BasicNameValuePair("marry_birth_year_from", SelectSearchBirthFrom));
	        	userInfoStore.setMarryBirthYearFrom(SelectSearchBirthFrom);
	        } else {
	        	params.add(new BasicNameValuePair("marry_birth_year_from", userInfoStore.getMarryBirthYearFrom()));
	        }
	        
	        if (!SelectSearchBirthTo.equals("")) {
	        	params.add(new BasicNameValuePair("marry_birth_year_to", SelectSearchBirthTo));
	        	userInfoStore.setMarryBirthYearTo(SelectSearchBirthTo);
	        } else {
	        	params.add(new BasicNameValuePair("marry_birth_year_to", userInfoStore.getMarryBirthYearTo()));
	        }
	        
	        if (!SelectSearchEducation.equals("")) {
	        	params.add(new BasicNameValuePair("marry_education", SelectSearchEducation));
	        	userInfoStore.setMarryEducation(SelectSearchEducation);
	        } else {
	        	params.add(new BasicNameValuePair("marry_education", userInfoStore.getMarryEducation()));
	        }
	        
	        if (!SelectSearchHeightFrom.equals("")) {
	        	params.add(new BasicNameValuePair("marry_height_from", SelectSearchHeightFrom));
	        	userInfoStore.setMarryHeightFrom(SelectSearchHeightFrom);
	        } else {
	        	params.add(new BasicNameValuePair("marry_height_from", userInfoStore.getMarryHeightFrom()));
	        }
	        
	        if (!SelectSearchHeightTo.equals("")) {
	        	params.add(new BasicNameValuePair("marry_height_to", SelectSearchHeightTo));
	        	userInfoStore.setMarryHeightTo(SelectSearchHeightTo);
	        } else {
	        	params.add(new BasicNameValuePair("marry_height_to", userInfoStore.getMarryHeightTo()));
	        }
	        
	        if (!SelectSearchIncomeFrom.equals("")) {
	        	params.add(new BasicNameValuePair("marry_earning_from", SelectSearchIncomeFrom));
	        	userInfoStore.setMarryEarningFrom(SelectSearchIncomeFrom);
	        } else {
	        	params.add(new BasicNameValuePair("marry_earning_from", userInfoStore.getMarryEarningFrom()));
	        }
	        
	        if (!SelectSearchIncomeTo.equals("")) {
	        	params.add(new BasicNameValuePair("marry_earning_to", SelectSearchIncomeTo));
	        	userInfoStore.setMarryEarningTo(SelectSearchIncomeTo);
	        } else {
	        	params.add(new BasicNameValuePair("marry_earning_to", userInfoStore.getMarryEarningTo()));
	        }
	        
	        // Partner marital status is sent as marry_stat_now_1. SelectSearchLove saves its
	        // choice in the store, so that choice goes out through this fallback.
	        if (!SelectSearchMarriedValue.equals("")) {
	        	params.add(new BasicNameValuePair("marry_stat_now_1", SelectSearchMarriedValue));
	        	userInfoStore.setMarryStatNow(SelectSearchMarriedValue);
	        } else {
	        	params.add(new BasicNameValuePair("marry_stat_now_1", userInfoStore.getMarryStatNow()));
	        }
	        
	        // The stored boolean from getMarry is sent as "1" or "0".
	        params.add(new BasicNameValuePair("friends_add", userInfoStore.getMarry() == true ? "1" : "0"));
			
			// Signed like the read request, but over the stored member number.
			params.add(new BasicNameValuePair("str", RequestSigner.sign(userInfoStore.getMemberNo())));
			String ResultString = httpPoster.httpPost(params, URI, "UTF-8");

			// Results are classified like the read: "0" only hides the panel, "500" closes the
			// screen, state code "0" shows msg, and anything else is success.
			if (ResultString.equals("0")) {

				msg.what = 1;

			} else if (ResultString.equals("500")) {

				msg.what = 2;

			} else {

				JSONObject JsonData = new JSONObject(ResultString);
				JSONObject JsonState = (JSONObject) JsonData.get("state");
				String JsonCode = JsonState.getString("code").toString().trim();
				String JsonMsg = JsonState.getString("msg").toString().trim();

				if (JsonCode.equals("0")) {

					msg.what = 3;
					ErrorMsg = JsonMsg;

				} else {

					// Code 9 makes the handler copy the choices into the store and the Archives
					// views, then close the screen.
					msg.what = 9;

				}

			}
			
			messageHandler.sendMessage(msg);
			
		} catch (Exception e) {
			
			// A failure here is only reported; no handler code is sent.
			errorReporter.report(e.toString().trim(), BasicInfo.this);
			
		}
		
	}

}
