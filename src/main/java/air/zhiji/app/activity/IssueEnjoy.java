/*
 * Lets the user write a post with up to 150 characters of text, a diamond value, a target gender
 * and optional images, then hands it to IssueEnjoyService and closes. onCreate reads the Seek and
 * Need extras, sets up the views, and starts worker threads that fetch hint texts from the server.
 * Worker threads report back to messageHandler through message codes: 0 shows loading, 2 closes on
 * a read error, 3 hides loading, 4 fills the hints, 6 closes after submit and 8 rebuilds the image
 * grid. Because of this, view changes happen on the main thread. Seek ("1" or "2") picks the
 * labels, hints and server entry used, and Need decides whether the diamond field is shown and how
 * its value is checked.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.EnjoyImgListAdapter;
import air.zhiji.app.control.IssueEnjoyService;
import air.zhiji.app.function.ActivityCollector;
import air.zhiji.app.function.BitmapUtil;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpPoster;
import air.zhiji.app.function.ImageCache;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class IssueEnjoy extends Activity {

	private ErrorReporter errorHandler = new ErrorReporter();
	/**
	 * Stored user data; getSex() returning "1" or "2" drives the default target gender, the
	 * content text and the Xtype sent to EnjoyContent.
	 */
	private UserPreferences userInfo = new UserPreferences(IssueEnjoy.this, "UserInfo");
	private HttpPoster netHelper = new HttpPoster(IssueEnjoy.this);//net tools
	private PublicFun Pf = new PublicFun(IssueEnjoy.this);

	private MyApplication Mal;
	//Obj
	private TextView TvSeek, TvCalculate, TvUpLoad, TvContent, TvColumnName, TvTipOne, TvTipTwo, TvText, TvDatingObject;
	private TextView IbWomen, IbMan, IbAll;
	private EditText EtDiamond, EtContent;
	private ImageView IvChoose, IvLoading;
	private ImageButton IbSend;
	private RelativeLayout DisplayImg, RlLoading;
	private LinearLayout LayoutDiamond;
	private GridView GvImageList;
	//Var
	private JSONObject JsonReadInfo;
	private JSONArray JsonDataState;
	/**
	 * Seek stays "" until PostValue reads it; an empty Seek blocks sending in ClickEvent.
	 */
	private String Seek = "";
	/**
	 * Need of "-1" hides the diamond row, 0 requires a value of at least 1, and 1 or more is an
	 * upper bound on the value.
	 */
	private String Need = "";
	/**
	 * Target gender sent to the service: "1" for IbMan, "2" for IbWomen, "3" for IbAll.
	 */
	private String SeekObject = "1";
	private String TipMsg = "";
	private String ErrorMsg = "";
	//image array list
	private ArrayList<String> ImgList;
	//image add control
	private EnjoyImgListAdapter Eila;
	//Variable for receiving additional image
	public static ArrayList<String> mPicList;
	/**
	 * Paths returned by EnjoyImageList under "addedPath"; null or empty means the text-only submit
	 * path is taken.
	 */
	private ArrayList<String> AddedPath = null;
	/**
	 * Paths of the compressed copies written by CompressImg, passed to the service as "PicList".
	 */
	private ArrayList<String> CompressImgPath = new ArrayList<String>();
	
	//Get the content from server
	private String GetTvExChange1 = "", GetEtContent1 = "", GetTvTipOne1 = "", GetTvTipTwo1 = "";
	/**
	 * Hint texts for each Seek value, filled by message 4; they are empty until the server
	 * answers, so the first DisplayWidget call shows empty hints.
	 */
	private String GetTvExChange2 = "", GetEtContent2 = "", GetTvTipOne2 = "",GetTvTipTwo2 = "";
	
	//new Activity
	protected void onCreate(Bundle savedInstanceState) {
		// The order is needed: PostValue sets Seek and Need before InitView reads them, and
		// StartThread runs last because message 4 writes into views that InitView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issueenjoy);
		
		ActivityCollector.getInstance().addActivity(this);
		
		//get the passed values from last class
		PostValue();
		//init obj
		InitView();		
		//thread for control image
		StartThread();
	}
	
	/**
	 * Looks up every view, then fills the gender buttons, hints and labels from Seek and Need. Any
	 * exception is passed to errorHandler instead of crashing onCreate.
	 */
	public void InitView() {
		try{
			Mal = (MyApplication) this.getApplication();
			
			TvSeek = (TextView) findViewById(R.id.TvSeek);
			EtDiamond = (EditText) findViewById(R.id.EtDiamond);
			LayoutDiamond = (LinearLayout) findViewById(R.id.LayoutDiamond);
			EtContent = (EditText) findViewById(R.id.EtContent);
			TvColumnName = (TextView) findViewById(R.id.TvColumnName);
			TvCalculate = (TextView) findViewById(R.id.TvCalculate);
			TvContent = (TextView) findViewById(R.id.TvContent);
			
			IbWomen = (TextView) findViewById(R.id.IbWomen);
			IbMan = (TextView) findViewById(R.id.IbMan);
			IbAll = (TextView) findViewById(R.id.IbAll);
			
			TvTipOne = (TextView) findViewById(R.id.TvTipOne);
			TvTipTwo = (TextView) findViewById(R.id.TvTipTwo);
			
			IvChoose = (ImageView) findViewById(R.id.IvChoose);
			IbSend = (ImageButton) findViewById(R.id.IbSend);
			DisplayImg = (RelativeLayout) findViewById(R.id.DisplayImg);
			
			GvImageList = (GridView) findViewById(R.id.GvImageList);
			
			RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
			IvLoading = (ImageView) findViewById(R.id.IvLoading);
			TvText = (TextView) findViewById(R.id.TvText);
			TvUpLoad = (TextView) findViewById(R.id.TvUpLoad);
			TvDatingObject = (TextView) findViewById(R.id.TvDatingObject);
			
			//init attribute
			mPicList = new ArrayList<String>();
			
			// Runs before the server data arrives, so here it only sets the default gender and the
			// Seek label, and the hints are still empty strings.
			DisplayWidget(Seek);
			
			EtContent.addTextChangedListener(TextListener);
			// Sets the counter's starting text, because the watcher only updates it after the text
			// changes.
			TvCalculate.setText("可输入150个字");
			
			// A Seek other than "1" or "2" leaves the column name, upload tip and dating-object
			// labels at their layout defaults.
			if (Seek.equals("1")) {
				TvColumnName.setText(getString(R.string.IssueSeek));
				TvUpLoad.setText(getString(R.string.IssueEnjoyTips1));
				TvDatingObject.setText(getString(R.string.SeekObjectOne));
			} else if (Seek.equals("2")) {
				TvColumnName.setText(getString(R.string.IssueUnSeek));
				TvUpLoad.setText(getString(R.string.IssueEnjoyTips2));
				TvDatingObject.setText(getString(R.string.SeekObjectTwo));
			}
			
			Column.IsIssueEnjoy = true;
			
			// With Need "-1" the field is hidden and set to "0". The send check then skips both
			// the bound check and the Need==0 check and submits "0" as SeekValue.
			if(Need.equals("-1")){
				LayoutDiamond.setVisibility(View.GONE);
				EtDiamond.setText("0");
			} else {
				LayoutDiamond.setVisibility(View.VISIBLE);
			}
		}catch (Exception e) {
			errorHandler.report(e.toString().trim(), IssueEnjoy.this);
		}
	}
	
	/**
	 * Picks the default target gender from the user's own sex. Sex "1" gives SeekObject "2" with
	 * IbWomen highlighted, sex "2" gives "1" with IbMan, and anything else gives "3" with IbAll
	 * and leaves TvContent unchanged. It then applies the hint texts stored for Type.
	 */
	private void DisplayWidget(String Type){
		try{
			//////////////////////////
			if(Need.equals("-1")){
				LayoutDiamond.setVisibility(View.GONE);
			}
			//////////////////////////
			if (Type.equals("1")) {
				TvSeek.setText(getString(R.string.Seek));
				if (userInfo.getSex().equals("1")){
					TvContent.setText(getString(R.string.SeekTipFour));
					
					IbWomen.setTextColor(Color.parseColor("#ff93b7"));
					IbMan.setTextColor(Color.parseColor("#cccccc"));
					IbAll.setTextColor(Color.parseColor("#cccccc"));
					
					SeekObject = "2";
				} else if (userInfo.getSex().equals("2")) {
					TvContent.setText(getString(R.string.SeekTipOne));
					
					IbWomen.setTextColor(Color.parseColor("#cccccc"));
					IbMan.setTextColor(Color.parseColor("#00b9ef"));
					IbAll.setTextColor(Color.parseColor("#cccccc"));
					
					SeekObject = "1";
				} else{
					IbWomen.setTextColor(Color.parseColor("#cccccc"));
					IbMan.setTextColor(Color.parseColor("#cccccc"));
					IbAll.setTextColor(Color.parseColor("#ffa53c"));
					
					SeekObject = "3";
				}
				
				EtContent.setHint(GetEtContent1);
				TvTipOne.setText(GetTvTipOne1);
				TvTipTwo.setText(GetTvTipTwo1);
				
			} else if (Type.equals("2")) {
				TvSeek.setText(getString(R.string.UnSeek));
				if (userInfo.getSex().equals("1")){
					TvContent.setText(getString(R.string.SeekTipThree));
					
					IbWomen.setTextColor(Color.parseColor("#ff93b7"));
					IbMan.setTextColor(Color.parseColor("#cccccc"));
					IbAll.setTextColor(Color.parseColor("#cccccc"));
					
					SeekObject = "2";
				}else if (userInfo.getSex().equals("2")){
					TvContent.setText(getString(R.string.SeekTipTwo));
					
					IbWomen.setTextColor(Color.parseColor("#cccccc"));
					IbMan.setTextColor(Color.parseColor("#00b9ef"));
					IbAll.setTextColor(Color.parseColor("#cccccc"));
					
					SeekObject = "1";
				}else{
					IbWomen.setTextColor(Color.parseColor("#cccccc"));
					IbMan.setTextColor(Color.parseColor("#cccccc"));
					IbAll.setTextColor(Color.parseColor("#ffa53c"));
					
					SeekObject = "3";
				}
				
				EtContent.setHint(GetEtContent2);
				TvTipOne.setText(GetTvTipOne2);
				TvTipTwo.setText(GetTvTipTwo2);
			}
		}catch (Exception e) {
			errorHandler.report(e.toString().trim(), IssueEnjoy.this);
		}
	}
	
	/**
	 * A missing "Seek" extra gives "" and a missing "Need" gives "2". With no extras at all, both
	 * fields keep their initial "" values.
	 */
	private void PostValue() {

		try {
			Bundle extras = this.getIntent().getExtras();

			if (extras != null) {
				Seek = extras.getString("Seek", "");
				Need = extras.getString("Need", "2");
			}
			
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), IssueEnjoy.this);
		}
	}
	
	/**
	 * Runs on ReadDataThread because it makes a blocking network call. The call posts the user's
	 * sex and ios "0". A reply of "0" maps to message 1, "500" to 2, a JSON state.code of "0" to 3
	 * with the server msg kept in ErrorMsg, and any other code to 4 with the data array kept. Any
	 * exception, such as a missing key, maps to 3.
	 */
	private void ReadData(){
		Message sm = new Message();
		try {
			final String Url = new UrlPara().JNIGetEnjoyBasic();
			//Parameter
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("sex", userInfo.getSex()));
			params.add(new BasicNameValuePair("ios", "0"));
			//String=
			String Get = netHelper.post(params, Url, "UTF-8", 0);
			
			if(Get.equals("0")){
				sm.what = 1;
			} else if(Get.equals("500")){
				sm.what = 2;
			} else {
				JSONObject JsonObj = new JSONObject(Get);
				JSONObject innerObj = (JSONObject) JsonObj.get("state");
				String Code = innerObj.getString("code").toString().trim();
				String Msg = innerObj.getString("msg").toString().trim();
				
				if (Code.equals("0")) {
					sm.what = 3;
					ErrorMsg = Msg;
				} else {
					JsonDataState = JsonObj.getJSONArray("data");
					sm.what = 4;
				}
			}
		} catch (Exception e) {
			sm.what = 3;
			ErrorMsg = getString(R.string.ReadError);
			errorHandler.report(e.toString().trim(), IssueEnjoy.this);
		}
		// Sent after the try/catch, so each call posts one result message whether parsing worked
		// or not.
		messageHandler.sendMessage(sm);
	}
	
	/**
	 * Text-only submit, run on SendTextThread: starts the service with IssueType "01", the form
	 * values and CompressImgPath.
	 */
	private void IssueEnjoyText(){
		try {
			//start service
			Intent intent = new Intent(IssueEnjoy.this, IssueEnjoyService.class);
			intent.putExtra("IssueType", "01");
			intent.putExtra("Seek", Seek);
			intent.putExtra("SeekObject", SeekObject);
			intent.putExtra("SeekValue", EtDiamond.getText().toString().trim());
			intent.putExtra("TextContent", EtContent.getText().toString().trim());
			intent.putStringArrayListExtra("PicList", CompressImgPath);
			startService(intent);
			
			// Message 6 hides the overlay and finishes this screen; the post itself is left to the
			// started service.
			Message mess = new Message();
			mess.what = 6;
			messageHandler.sendMessage(mess);
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), IssueEnjoy.this);
		}
	}
	//Compress img
	private void CompressImg() {

		// Runs on CompressImgThread. For each picked path it reads the rotation angle, decodes a
		// sampled bitmap bounded by 720 x 1280, rotates it and saves it under the app's image
		// folder with the original file name. Two picks named x.jpg in different folders map to
		// the same save path, and that path is added to CompressImgPath twice.
		try{
			ImageCache cacheBmp = new ImageCache(IssueEnjoy.this);
			
			for (int i = 0; i < AddedPath.size(); i++) {
				//Get img name
				File Img = new File(AddedPath.get(i));
				String PicName = Img.getName();
				
				//Create img storage path
				String PicSavePath = Mal.GetRootFilePath() + Mal.GetFilePath()
						+ Mal.GetImage() + PicName;
				
				//Depends on bitmap angle
				final int Source = BitmapUtil.getRotation(AddedPath.get(i));
				
				//Compress img
				Bitmap srcBmp = BitmapUtil.decodeSampledBitmap(AddedPath.get(i), 720.0F, 1280.0F);
				// The angle is read from the original file before decoding and then applied to the
				// decoded bitmap, so the saved copy is upright.
				Bitmap rotateBmp = BitmapUtil.rotateBitmap(srcBmp, Source);
				cacheBmp.save(rotateBmp, PicSavePath, 40, 0);
				
				//Load img path
				CompressImgPath.add(PicSavePath);
				
				//Release java memory
				if (rotateBmp != null && !rotateBmp.isRecycled()) { 
					//回收
					rotateBmp.recycle(); 
					// Recycling releases the bitmap's pixel memory after it is saved, which
					// matters when several large images are processed in one loop.
					System.gc();
				}
			}
			
			//start service
			Intent intent = new Intent(IssueEnjoy.this, IssueEnjoyService.class);
			// IssueType "02" marks the post as one with images; unlike the text path, Need is also
			// passed.
			intent.putExtra("IssueType", "02");
			intent.putExtra("Seek", Seek);//The post type
			intent.putExtra("Need", Need);
			intent.putExtra("SeekObject", SeekObject);
			intent.putExtra("SeekValue", EtDiamond.getText().toString().trim());
			intent.putExtra("TextContent", EtContent.getText().toString().trim());
			intent.putStringArrayListExtra("PicList", CompressImgPath);
			startService(intent);
			
			Message mess = new Message();
			mess.what = 6;
			messageHandler.sendMessage(mess);
			
		}catch (Exception e) {
			errorHandler.report(e.toString().trim(), IssueEnjoy.this);
		}
	}
	
	//click event
	public void ClickEvent(View v) {
		// Dispatches on the tapped view's id. Any exception, including a non-numeric diamond value
		// in Integer.valueOf, ends in errorHandler.
		try {
			//back
			if (v.getId() == R.id.IbBack) {
				DropOutEdit();
			}else if(v.getId() == R.id.TvContent) {
				// Opens EnjoyContent with an Xtype taken from Seek and sex. Seek "1" gives "4" for
				// sex "1", otherwise "2". Other Seek values give "3" for sex "1", otherwise "1".
				// The text returned under request 101 is appended in onActivityResult.
				Intent intent = new Intent();
				
				Bundle bundle = new Bundle();
				
				if(Seek.equals("1")){
					//user gender
					if (userInfo.getSex().equals("1")){
						//seek and female
						bundle.putString("Xtype", "4");
					} else {
						//seek and male
						bundle.putString("Xtype", "2");
					}
				} else {
					//user gender
					if (userInfo.getSex().equals("1")){
						//unseek and female
						bundle.putString("Xtype", "3");
					} else {
						//unseek and male
						bundle.putString("Xtype", "1");
					}
				}
				
				intent.putExtras(bundle);
				intent.setClass(IssueEnjoy.this, EnjoyContent.class);
				startActivityForResult(intent, 101);
			} else if (v.getId() == R.id.IbWomen) {
				// The three gender buttons use the same SeekObject mapping as DisplayWidget,
				// highlighting the chosen one and greying the others.
				IbWomen.setTextColor(Color.parseColor("#ff93b7"));
				IbMan.setTextColor(Color.parseColor("#cccccc"));
				IbAll.setTextColor(Color.parseColor("#cccccc"));
				
				//Set gender
				SeekObject = "2";
			} else if (v.getId() == R.id.IbMan) {
				IbMan.setTextColor(Color.parseColor("#00b9ef"));
				IbWomen.setTextColor(Color.parseColor("#cccccc"));
				IbAll.setTextColor(Color.parseColor("#cccccc"));
				
				//Set gender
				SeekObject = "1";
			} else if (v.getId() == R.id.IbAll) {
				IbAll.setTextColor(Color.parseColor("#ffa53c"));
				IbWomen.setTextColor(Color.parseColor("#cccccc"));
				IbMan.setTextColor(Color.parseColor("#cccccc"));
				
				//Set gender
				SeekObject = "3";
			}else if (v.getId() == R.id.IvChoose) {
				//Hidden keyboard
				Pf.HiddenKeyboard(IvChoose);
				
				// Starts the picker with an empty list; the chosen paths come back under
				// "addedPath" with request code 100.
				ArrayList<String> PostArrayImageList = new ArrayList<String>();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("PostArrayImageList", PostArrayImageList);
				
				intent.putExtras(bundle);
				intent.setClass(IssueEnjoy.this, EnjoyImageList.class);
				startActivityForResult(intent, 100);
			} else if (v.getId() == R.id.TvCalculate) {
				// Tapping the counter clears the content, which makes the watcher reset the
				// counter to 150.
				EtContent.setText("");
			} else if (v.getId() == R.id.IbSend) {
				if(Seek.equals("")){
					ToastUtil.showToast(IssueEnjoy.this, "请选择想要或是送出", Gravity.BOTTOM, 0, 0, 0);
				} else {
					// A Need of 1 or more is an upper bound. This branch rejects an empty
					// value or one above Need; a valid value goes on to the checks below.
					if(Integer.valueOf(Need)>=1&&(EtDiamond.getText().toString().equals("")||Integer.valueOf(EtDiamond.getText().toString().trim()) > Integer.valueOf(Need))){
						//判断用户花费是否超出了规定的最高金额
						if (EtDiamond.getText().toString().equals("")){
							// Example: Need "5" with an empty field shows the empty-value toast,
							// and with "8" it shows the "cannot exceed 5" toast instead.
							if (Seek.equals("1")){
								ToastUtil.showToast(IssueEnjoy.this, "想要的钻石不能为空", Gravity.BOTTOM, 0, 0, 0);
							} else {
								ToastUtil.showToast(IssueEnjoy.this, "送出的钻石不能为空", Gravity.BOTTOM, 0, 0, 0);
							}
							
							// Refocuses the field and opens the keyboard so the user can correct
							// the value straight away.
							EtDiamond.setFocusable(true);
							EtDiamond.setFocusableInTouchMode(true);
							EtDiamond.requestFocus();
							EtDiamond.findFocus();
							Pf.DisplayKeyboard(EtDiamond);
						} else if (Integer.valueOf(EtDiamond.getText().toString().trim()) > Integer.valueOf(Need)) {
							ToastUtil.showToast(IssueEnjoy.this, "设置的钻石数不能大于"+Need, Gravity.BOTTOM, 0, 0, 0);
							
							EtDiamond.setFocusable(true);
							EtDiamond.setFocusableInTouchMode(true);
							EtDiamond.requestFocus();
							EtDiamond.findFocus();
							
							Pf.DisplayKeyboard(EtDiamond);
						}
					} else {
						//是否免费
						if(!EtDiamond.getText().toString().trim().equals("")&&!(Integer.valueOf(userInfo.getDiamond())>=Integer.valueOf(EtDiamond.getText().toString().trim()))&&Seek.equals("2")&&Integer.valueOf(Need)==0){
							// Reached when the value passed the bound check. With Seek "2" and
							// Need 0, a value above the user's diamond balance opens an Alert with
							// a purchase link instead of posting; for example, a balance of 10
							// with a value of 20 takes this branch.
							String Url;
							// The link's isWeixin parameter is 1 or 0 depending on
							// Pf.IsWeixinAvilible().
							if(Pf.IsWeixinAvilible()){
								Url = "http://www2.appvendor.example/app/buy_zs.asp?member_no="+userInfo.getMemberNo()+"&app_type=2&isWeixin=1";
							} else {
								Url = "http://www2.appvendor.example/app/buy_zs.asp?member_no="+userInfo.getMemberNo()+"&app_type=2&isWeixin=0";
							}
							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							bundle.putString("StyleID", "8");
							bundle.putString("StyleString", getString(R.string.NotSufficientFunds));
							bundle.putString("Parameter", Url);
							
							intent.putExtras(bundle);
							intent.setClass(IssueEnjoy.this,Alert.class);
							startActivityForResult(intent, 100);
							
						} else if (EtContent.getText().toString().equals("")){
							// Empty content blocks sending and moves focus to the content field.
							ToastUtil.showToast(IssueEnjoy.this, "说明不能为空", Gravity.BOTTOM, 0, 0, 0);
							
							EtContent.setFocusable(true);
							EtContent.setFocusableInTouchMode(true);
							EtContent.requestFocus();
							EtContent.findFocus();
							
							Pf.DisplayKeyboard(EtContent);
						} else if (!userInfo.getMobileNo().equals("1000000")){
							LoadingTip(false, "");
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("StyleID", "2");
							bundle.putString("StyleString", "验证手机才可以发布约会\n您还没有验证手机，请先验证");
							
							intent.putExtra("StyleObject",ApproveMobile.class);
							intent.putExtras(bundle);
							intent.setClass(IssueEnjoy.this, Alert.class);
							
							startActivity(intent);
						} else if(Integer.valueOf(Need)==0){
							// With Need 0 a value is required and must be at least 1; for example,
							// "0" gives the "cannot be less than 1" toast.
							if (EtDiamond.getText().toString().equals("")){
								if (Seek.equals("1")){
									ToastUtil.showToast(IssueEnjoy.this, "想要的钻石不能为空", Gravity.BOTTOM, 0, 0, 0);
								}else{
									ToastUtil.showToast(IssueEnjoy.this, "送出的钻石不能为空", Gravity.BOTTOM, 0, 0, 0);
								}
								
								EtDiamond.setFocusable(true);
								EtDiamond.setFocusableInTouchMode(true);
								EtDiamond.requestFocus();
								EtDiamond.findFocus();
								Pf.DisplayKeyboard(EtDiamond);
							} else if(Integer.valueOf(EtDiamond.getText().toString().trim())<1){
								ToastUtil.showToast(IssueEnjoy.this, "设置的钻石数不能小于1", Gravity.BOTTOM, 0, 0, 0);
								
								EtDiamond.setFocusable(true);
								EtDiamond.setFocusableInTouchMode(true);
								EtDiamond.requestFocus();
								EtDiamond.findFocus();
								Pf.DisplayKeyboard(EtDiamond);										
							} else {
								Pf.HiddenKeyboard(IbSend);
								// With no images, the post goes straight to the service. With
								// images, the loading overlay and compression start on separate
								// threads, and message 6 from CompressImg closes the screen when
								// it is done.
								if (AddedPath == null || (AddedPath.size() == 0)) {
									//No images
									new SendTextThread().start();
								} else {
									//With images
									new ShowLoadingFromSendThread().start();
									new CompressImgThread().start();
								}
							}
						} else {
							// Need values other than 0 (either "-1" or a value within the bound)
							// skip the minimum check and submit directly.
							Pf.HiddenKeyboard(IbSend);
							if (AddedPath == null || (AddedPath.size() == 0)) {
								//No images
								new SendTextThread().start();
							} else {
								//With images
								new ShowLoadingFromSendThread().start();
								new CompressImgThread().start();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), IssueEnjoy.this);
		}
	}
	
	//Leave editing
	private void DropOutEdit(){
		// Leaves without asking only when the content is empty and no image is shown in mPicList.
		// Otherwise a dialog asks for confirmation: the first listener only dismisses it, and the
		// second returns to IssueEnjoyType.
		try {
			if (EtContent.getText().toString().equals("")&&mPicList.size()<=0) {
				Intent intent = new Intent();
	        	intent.setClass(IssueEnjoy.this, IssueEnjoyType.class);
	        	startActivity(intent);
				finish();
			} else{
				ToastUtil.showDialog(IssueEnjoy.this, R.style.Translucent_NoTitle, getString(R.string.ToastTip), getString(R.string.DropOutEdit), getString(R.string.Cancel), getString(R.string.Submit), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				},new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent();
						intent.setClass(IssueEnjoy.this, IssueEnjoyType.class);
						startActivity(intent);
						finish();
					}
				});
			}
		}catch (Exception e) {
			errorHandler.report(e.toString(), IssueEnjoy.this);
		}
	}
	
	/**
	 * Only RESULT_OK results are handled; a cancelled picker or content screen leaves the form
	 * unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100) {
				//Get return data
				Bundle MyIntent = data.getExtras();  
				// Keeps the picked paths. The grid rebuild is posted 100 ms later and runs through
				// ShowImageListThread and message 8.
				AddedPath = MyIntent.getStringArrayList("addedPath");
				
				Runnable ShowAdd = new Runnable() {
					public void run() {
						new ShowImageListThread().start();
					}
				};
				messageHandler.postDelayed(ShowAdd,100);
			} else if (requestCode == 101){
				// The returned text is appended only if the total stays within 150 characters. For
				// example, 140 existing plus 15 returned is 155, so nothing is added and the text
				// is not truncated either.
				if(EtContent.getText().toString().length()+data.getExtras().getString("Content").toString().length()<=150){
					EtContent.setText(EtContent.getText()+data.getExtras().getString("Content"));
				}
			}
		}
	}
	
	//Sign board information
		private void LoadingTip(Boolean Vsibility, String Msg) {
			// true shows the overlay with Msg and starts the animation. false hides the overlay
			// and stops the animation 1500 ms later, so the overlay stays up about 1.5 s after a
			// hide call.
			try {
				if (Vsibility) {
					// Sets the background drawable's alpha to its maximum, 255, before showing the
					// overlay.
					RlLoading.getBackground().setAlpha(255);
					RlLoading.setVisibility(View.VISIBLE);
					TvText.setText(Msg);
					
					LoadingAnimator.start(IvLoading);
				} else {
					
					Runnable TipOut = new Runnable() {
						public void run() {
							RlLoading.setVisibility(View.GONE);
							LoadingAnimator.stop(IvLoading);
						}
					};
					messageHandler.postDelayed(TipOut, 1500);
				}
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), IssueEnjoy.this);
			}
		}
	
	TextWatcher TextListener = new TextWatcher(){   
		  
        private CharSequence lastText;//记录改变后的字符串。   
        private int selectionStart;    
        private int selectionEnd; 
        
        // onTextChanged runs before afterTextChanged, so lastText holds the new text when the
        // length check reads it.
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {   
            lastText = s;
        }    
           
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) { 
        	
        }   
           
        public void afterTextChanged(Editable s) {   
            try {   
            	// Example: 120 characters show 30 left. A paste reaching 152 briefly shows -2,
            	// until the trim below re-enters the watcher and the counter shows 0.
            	int Left = 150 - s.length();
            	TvCalculate.setText("可输入"+Left+"个字");
	    		
                selectionStart = EtContent.getSelectionStart();//获取启始位置座标    
                selectionEnd = EtContent.getSelectionEnd();//获取结束位置座标   
                 
                // The limit is 150 characters. This deletes the characters over the limit just
                // before the cursor in one step. The delete and setText re-enter this watcher, so
                // the positions used here are kept in locals.
                if (lastText.length() > 150) {
                    // Example: 152 characters with the cursor at 100 gives end 100 and start 98,
                    // so the two characters before the cursor are removed and the cursor is set to
                    // 98.
                    int end = Math.min(selectionEnd, s.length());
                    int start = Math.max(0, end - (s.length() - 150));
                    s.delete(start, end);
                    EtContent.setText(s);
                    EtContent.setSelection(start);
                 }	                
            } catch (Exception ex) {    	            
            	errorHandler.report(ex.toString().trim(), IssueEnjoy.this);
            } 
        }
    };
	
    //获取键盘事件
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
  			try {
  				// Back goes through DropOutEdit, so a non-empty form asks for confirmation before
  				// leaving.
  				DropOutEdit();
  			} catch (Exception e) {
  				errorHandler.report(e.toString(), IssueEnjoy.this);
  				return super.onKeyDown(keyCode, event);
  			}
  			return true;
  		}
  		// Back is consumed here. Other keys get the default handling, as does Back if
  		// DropOutEdit throws.
  		return super.onKeyDown(keyCode, event);
  	}
  	
  	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					TipMsg = getString(R.string.SendIngRead);
					// Message 0 shows the overlay with the SendIngRead text; it is sent both at
					// start-up and when an image post begins.
					LoadingTip(true, TipMsg);
				}else if(msg.what == 1){
					
				}else if(msg.what == 2){
					TipMsg = getString(R.string.ReadError);
					LoadingTip(false, "");
					// Message 2 hides the overlay and closes the screen.
					finish();
				}else if(msg.what == 3){
					LoadingTip(false, "");
				}else if(msg.what == 4){
					LoadingTip(false, "");
					// data[0] holds the exchange texts and a "strs" array, and JsonDataState is
					// replaced by that inner array. Seek "2" reads its hints from strs[0], and
					// Seek "1" reads them from strs[1].
					JsonReadInfo = (JSONObject) JsonDataState.opt(0);
					JsonDataState = JsonReadInfo.getJSONArray("strs");
					
					if(Seek.equals("2")){
						GetTvExChange2 = JsonReadInfo.getString("exchange_txt1").toString().trim();
						JSONObject JsonSourceOne = (JSONObject) JsonDataState.opt(0);//就是会跳过他前面的值
						
						GetEtContent2 = JsonSourceOne.getString("txt").toString().trim();
						GetTvTipOne2 = JsonSourceOne.getString("trip1").toString().trim();
						GetTvTipTwo2 = JsonSourceOne.getString("trip2").toString().trim();
						
						EtContent.setHint(GetEtContent2);
						TvTipOne.setText(GetTvTipOne2);
						TvTipTwo.setText(GetTvTipTwo2);
					}else if(Seek.equals("1")){
						GetTvExChange1 = JsonReadInfo.getString("exchange_txt").toString().trim();
						JSONObject JsonSourceOne = (JSONObject) JsonDataState.opt(1);//就是会跳过他前面的值
						
						GetEtContent1 = JsonSourceOne.getString("txt").toString().trim();
						GetTvTipOne1 = JsonSourceOne.getString("trip1").toString().trim();
						GetTvTipTwo1 = JsonSourceOne.getString("trip2").toString().trim();
						
						EtContent.setHint(GetEtContent1);
						TvTipOne.setText(GetTvTipOne1);
						TvTipTwo.setText(GetTvTipTwo1);
					}
				}else if (msg.what == 6){
					LoadingTip(false, "");
					
					finish();
				}else if(msg.what == 8){
					//Initialize list
					if (ImgList != null) {
						ImgList.clear();
						Eila = new EnjoyImgListAdapter(IssueEnjoy.this, ImgList);
						Eila.notifyDataSetChanged();
					}
					if (!AddedPath.isEmpty()) {
						ImgList = new ArrayList<String>();
						
						mPicList.clear();
						mPicList.addAll(AddedPath);
						
						DisplayImg.setVisibility(View.VISIBLE);	
						for(int i = 0; i < mPicList.size(); i++){
							ImgList.add(mPicList.get(i));
						}
						
						if(mPicList.size()<3){
							ImgList.add("Add");
						}
						
						Eila = new EnjoyImgListAdapter(IssueEnjoy.this, ImgList);
						GvImageList.setAdapter(Eila);
						IvChoose.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				errorHandler.report(e.toString().trim(), IssueEnjoy.this);
			}
		}
	};
	//Thread While Initialize information
	class ShowLoadingThread extends Thread {

		/**
		 * Only posts message 0, so the loading overlay is shown on the main thread while
		 * ReadDataThread works.
		 */
		public void run() {
			try {
				Message mess = new Message();
				mess.what = 0;
				messageHandler.sendMessage(mess);
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), IssueEnjoy.this);
			}
		}
	}
	
	class ShowLoadingFromSendThread extends Thread {

		public void run() {
			try {
				Message mess = new Message();
				mess.what = 0;
				messageHandler.sendMessage(mess);
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), IssueEnjoy.this);
			}
			super.run();
		}
	}
		
	class ReadDataThread extends Thread {
		public void run() {
			try {
				// Moves the network read off the main thread; its result message later hides the
				// overlay or closes the screen.
				ReadData();
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), IssueEnjoy.this);
			}
			super.run();
		}
	}
	
	class SendTextThread extends Thread{
		public void run(){
			try{
				IssueEnjoyText();
			}catch(Exception ex){
				errorHandler.report(ex.toString().trim(), IssueEnjoy.this);
			}
			super.run();
		}
	}
	
	class CompressImgThread extends Thread {
		public void run() {
			try {
				// Keeps bitmap decoding and file writes off the main thread.
				CompressImg();
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), IssueEnjoy.this);
			}
			super.run();
		}
	}
	
	class ShowImageListThread extends Thread{
		public void run(){
			try {
				Message mess = new Message();
				// Sends message 8 so the grid is rebuilt on the main thread.
				mess.what = 8;
				messageHandler.sendMessage(mess);
			} catch (Exception ex) {
				errorHandler.report(ex.toString().trim(), IssueEnjoy.this);
			}
			super.run();
		}
	}
	
	private void StartThread(){
		try {
			// The overlay and the server read start together; messages 2, 3 and 4 from ReadData
			// later schedule the overlay to hide.
			new ShowLoadingThread().start();
			new ReadDataThread().start();
		}catch (Exception e) {
			errorHandler.report(e.toString().trim(), IssueEnjoy.this);
		}
	}
	
}
