/*
 * Shows one of many small dialog-style screens, chosen by the "StyleID" intent extra. PostValue
 * reads the extras first, InitView then looks up only that style's views, and Opperation shows the
 * style's container and wires its buttons, while layout-declared clicks arrive in ClickEvent.
 * Styles 10, 11, 13, 14 and 16 load a page into a WebView and expose a JavaScript bridge; the
 * bridges and the worker threads (report, diamond letter, reply, statistics) post numeric codes to
 * messageHandler, which runs on the main thread. The handler updates the loading overlay, edits
 * static lists held by other screens, and often opens a fresh Alert in style 2 to show the
 * server's message. ErrorMsg, StyleString and the static fields are shared between these threads
 * and between Alert instances.
 */
package air.zhiji.app.widget;

import air.zhiji.app.R;
import air.zhiji.app.activity.BuyDiamond;
import air.zhiji.app.activity.BuyMember;
import air.zhiji.app.activity.Column;
import air.zhiji.app.activity.DiamondRule;
import air.zhiji.app.activity.MemberCertificationQQ;
import air.zhiji.app.activity.MemberCertificationWX;
import air.zhiji.app.activity.Mood;
import air.zhiji.app.activity.Nearby;
import air.zhiji.app.activity.OneOffReply;
import air.zhiji.app.activity.ShowAd;
import air.zhiji.app.control.UpLoadHeadImageService;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Each instance makes visible only the container that matches its StyleID, so one class serves
 * every prompt, confirmation, report menu and embedded web page; follow-up messages are shown by
 * starting another instance of this same class rather than by reusing the current one.
 */
public class Alert extends Activity {

	private ErrorReporter errorReporter = new ErrorReporter();
	/**
	 * Supplies the member number, sex, diamond balance and per-letter diamond cost that the
	 * request methods read, and receives the updated balance after a letter is sent.
	 */
	private UserPreferences userPrefs = new UserPreferences(this, "UserInfo");
	private PublicFun publicHelper = new PublicFun(this);
	private UrlPara urlParams = new UrlPara();
	private HttpRequester httpRequester = new HttpRequester(this);
	private SocialDataStore messageDao = new SocialDataStore(this);
	/**
	 * Assigned in InitView, not at construction; onActivityResult and the blacklist call in
	 * messageHandler depend on InitView having run first.
	 */
	private MyApplication myApplication;
	
	/**
	 * Loading overlay, its animated image and its caption; only LoadingTip changes them.
	 */
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;
	
	/**
	 * Selects the branch in InitView and Opperation. It stays "1" when the intent has no extras,
	 * but becomes "" when extras exist without this key, and "" matches no branch, so nothing is
	 * made visible or wired.
	 */
	private String StyleID = "1";
	/**
	 * Meaning depends on the style: plain or HTML text to display, a decimal list index (report
	 * flow), a '|'-separated recipient record (diamond letter), or a reply number (style 14).
	 */
	private String StyleString = "";
	/**
	 * Meaning depends on the style: a page URL for the web styles, a button label plus URL for 18
	 * and 21, a decimal integer for 20, and a comma-separated extras list for the AlertSubmit
	 * button.
	 */
	private String Parameter = "";
	/**
	 * In styles 20 and 21 this is a selector that picks the action, not a caption; in style 18 it
	 * is forwarded as the "FromUrl" extra.
	 */
	private String Title = "";
	/**
	 * Static, so every Alert instance sees the same values set elsewhere; Report sends both, and a
	 * successful report uses FeedID to pick which list to edit and ListMemberNo as the blacklist
	 * target.
	 */
	public static String ListMemberNo = "";
	public static String FeedID = "";
	/**
	 * "1" or "2", set by ClickEvent before a report thread starts; when the report succeeds, "2"
	 * additionally removes the person from the nearby list and blacklists them.
	 */
	private String ReportStype = "1";
	private String ReportValue = "";
	/**
	 * Activity class opened by several submit actions; null when the caller did not pass one, in
	 * which case those buttons only close the dialog.
	 */
	private Class<?> StyleObject = null;
	/**
	 * Written on worker threads or the JavaScript bridge thread and read later by messageHandler,
	 * which puts it into a new style 2 alert; it holds the server's "msg" text on success as well
	 * as on failure.
	 */
	private String ErrorMsg = "";
	private String TipMsg = "";
	
	private RelativeLayout AlertLayout1;
	private LinearLayout AlertLayout2;
	private LinearLayout AlertLayout4;
	private LinearLayout AlertLayout5;
	private LinearLayout AlertLayout6;
	private LinearLayout AlertLayout7;
	private LinearLayout AlertLayout8;
	private LinearLayout AlertLayout9;
	private RelativeLayout AlertLayout10;
	private RelativeLayout AlertLayout11;
	private LinearLayout AlertLayout12;
	private RelativeLayout AlertLayout13;
	private RelativeLayout AlertLayout14;
	private FrameLayout AlertLayout15;
	private RelativeLayout AlertLayout16;
	private LinearLayout AlertLayout17;
	private LinearLayout AlertLayout18;
	private LinearLayout AlertLayout19;
	private LinearLayout AlertLayout20;
	private LinearLayout AlertLayout21;
	private LinearLayout AlertLayout22;
	
	private TextView zhenhuiyuan_tx;
	private TextView AlertSubmitContent;
	private TextView AlertTip;
	private TextView AlertTip7;
	private TextView AlertTip8;
	private TextView AlertTip9;
	private TextView AlertTip12;
	private TextView TvCopy15;
	private TextView AlertTip18;
	private TextView AlertSubmit18;
	private TextView AlertTip20;
	private TextView AlertTip21;
	private TextView AlertSubmit21;
	private TextView AlertSubmitContent22;
	
	private ImageButton zhenhuiyuan_btn;
	private ImageButton AlertSubmit;
	private ImageButton AlertLeftCancel;
	private ImageButton AlertRightSubmit;
	private ImageButton AlertLeftCancel7;
	private ImageButton AlertLeftCancel8;
	private ImageButton AlertLeftCancel9;
	private ImageButton AlertLeftCancel12;
	private ImageButton IbClose15;
	private ImageButton AlertLeftCancel20;
	private ImageButton AlertSubmit22;
	
	private ImageButton AlertRightSubmit7;
	private ImageButton AlertRightSubmit8;
    private ImageButton AlertRightSubmit9;
    private ImageButton AlertRightSubmit12;
    private ImageButton AlertRightSubmit20;
    
    /**
     * Static so outside code can reach the current page views. All Alert instances share these
     * slots, so a newer instance of the same style replaces the reference held by an older one.
     */
    public static WebView Wv;
    public static WebView DlWv;
    public static WebView DlWv13;
    public static WebView DlWv14;
    public static WebView DlWv16;
    
    public static boolean Alive = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout holds the containers of every style; the steps below pick which one is shown.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alert);
		
		// Must run before InitView, because InitView and Opperation branch on the StyleID read
		// here.
		PostValue();
		InitView();
		
	}
	
	
	@Override
	protected void onDestroy() {
		// Clears a static slot only if it still holds this activity's own WebView. Another Alert
		// opened meanwhile may have stored its view there, and that reference must stay for the
		// newer screen.
		if (Wv != null && Wv.getContext() == this) Wv = null;
		if (DlWv != null && DlWv.getContext() == this) DlWv = null;
		if (DlWv13 != null && DlWv13.getContext() == this) DlWv13 = null;
		if (DlWv14 != null && DlWv14.getContext() == this) DlWv14 = null;
		if (DlWv16 != null && DlWv16.getContext() == this) DlWv16 = null;
		super.onDestroy();
	}
	
	
	/**
	 * Copies the intent extras into the fields; missing string keys become "". On any exception
	 * the error is reported and the fields keep their defaults.
	 */
	private void PostValue() {
		
		try {
			
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				
				StyleID = bundle.getString("StyleID","");
				StyleString = bundle.getString("StyleString","");
				Parameter = bundle.getString("Parameter","");
				Title = bundle.getString("Title","");
				
				// The caller passes a Class object as a Serializable extra; the result is null
				// when the extra is absent, which the submit handlers check for.
				StyleObject = (Class<?>) getIntent().getSerializableExtra("StyleObject");
				
			}
			
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Alert.this);
		}
		
	}
	
	
	/**
	 * Only the views of the selected style are looked up, so every other style's fields stay null;
	 * code that touches a style's views must run only for that style. No branch exists for "3",
	 * which then leaves the dialog empty.
	 */
	private void InitView() {
		
		try {
			
			// Looked up before the style branch so the application object is available whatever
			// style is chosen.
			myApplication = (MyApplication) getApplication();
			RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
			IvLoading = (ImageView) findViewById(R.id.IvLoading);
			TvText = (TextView) findViewById(R.id.TvText);
			
			if (StyleID.equals("1")) {
				
				AlertLayout1 = (RelativeLayout) findViewById(R.id.AlertLayout1);
				
			} else if (StyleID.equals("2")) {
				
				AlertLayout2 = (LinearLayout) findViewById(R.id.AlertLayout2);
				
				AlertSubmitContent = (TextView) findViewById(R.id.AlertSubmitContent);
				AlertSubmit = (ImageButton) findViewById(R.id.AlertSubmit);
				
			} else if (StyleID.equals("4")) {
				
				AlertLayout4 = (LinearLayout) findViewById(R.id.AlertLayout4);
				
			} else if (StyleID.equals("5")) {
				
				AlertLayout5 = (LinearLayout) findViewById(R.id.AlertLayout5);
				
				AlertTip = (TextView) findViewById(R.id.AlertTip);
				
				AlertLeftCancel = (ImageButton) findViewById(R.id.AlertLeftCancel);
				AlertRightSubmit = (ImageButton) findViewById(R.id.AlertRightSubmit);
				
			} else if (StyleID.equals("6")) {
				
				AlertLayout6 = (LinearLayout) findViewById(R.id.AlertLayout6);
				
			} else if (StyleID.equals("7")) {
				
				AlertLayout7 = (LinearLayout) findViewById(R.id.AlertLayout7);
				
				AlertTip7 = (TextView) findViewById(R.id.AlertTip7);
				
				AlertLeftCancel7 = (ImageButton) findViewById(R.id.AlertLeftCancel7);
				AlertRightSubmit7 = (ImageButton) findViewById(R.id.AlertRightSubmit7);
				
			} else if (StyleID.equals("8")) {
				
				AlertLayout8 = (LinearLayout) findViewById(R.id.AlertLayout8);
				
				AlertTip8 = (TextView) findViewById(R.id.AlertTip8);
				
				AlertLeftCancel8 = (ImageButton) findViewById(R.id.AlertLeftCancel8);
				AlertRightSubmit8 = (ImageButton) findViewById(R.id.AlertRightSubmit8);
				
			} else if (StyleID.equals("9")) {
				
				AlertLayout9 = (LinearLayout) findViewById(R.id.AlertLayout9);
				
				AlertTip9 = (TextView) findViewById(R.id.AlertTip9);
				
				AlertLeftCancel9 = (ImageButton) findViewById(R.id.AlertLeftCancel9);
				AlertRightSubmit9 = (ImageButton) findViewById(R.id.AlertRightSubmit9);
				
			} else if (StyleID.equals("10")) {
				
				AlertLayout10 = (RelativeLayout) findViewById(R.id.AlertLayout10);
				Wv = (WebView) findViewById(R.id.Wv);
				
			} else if (StyleID.equals("11")) {
				
				AlertLayout11 = (RelativeLayout) findViewById(R.id.AlertLayout11);
				DlWv = (WebView) findViewById(R.id.DlWv);
				
			} else if (StyleID.equals("12")) {
				
				AlertLayout12 = (LinearLayout) findViewById(R.id.AlertLayout12);
				
				AlertTip12 = (TextView) findViewById(R.id.AlertTip12);
				
				AlertLeftCancel12 = (ImageButton) findViewById(R.id.AlertLeftCancel12);
				AlertRightSubmit12 = (ImageButton) findViewById(R.id.AlertRightSubmit12);
				
			} else if (StyleID.equals("13")) {
				
				AlertLayout13 = (RelativeLayout) findViewById(R.id.AlertLayout13);
				DlWv13 = (WebView) findViewById(R.id.DlWv13);
				
			} else if (StyleID.equals("14")) {
				
				AlertLayout14 = (RelativeLayout) findViewById(R.id.AlertLayout14);
				DlWv14 = (WebView) findViewById(R.id.DlWv14);
				
			} else if (StyleID.equals("15")) {
				
				AlertLayout15 = (FrameLayout) findViewById(R.id.AlertLayout15);
				TvCopy15 = (TextView) findViewById(R.id.TvCopy15);
				IbClose15 = (ImageButton) findViewById(R.id.IbClose15);
				
			} else if (StyleID.equals("16")) {
				
				AlertLayout16 = (RelativeLayout) findViewById(R.id.AlertLayout16);
				DlWv16 = (WebView) findViewById(R.id.DlWv16);
				
			} else if (StyleID.equals("17")) {
				
				AlertLayout17 = (LinearLayout) findViewById(R.id.AlertLayout17);
				zhenhuiyuan_tx = (TextView) findViewById(R.id.zhenhuiyuan_tx);
				zhenhuiyuan_btn = (ImageButton) findViewById(R.id.zhenhuiyuan_btn);
				
			} else if (StyleID.equals("18")) {
				
				AlertLayout18 = (LinearLayout) findViewById(R.id.AlertLayout18);
				AlertTip18 = (TextView) findViewById(R.id.AlertTip18);
				AlertSubmit18 = (TextView) findViewById(R.id.AlertSubmit18);
				
			} else if (StyleID.equals("19")) {
				
				AlertLayout19 = (LinearLayout) findViewById(R.id.AlertLayout19);
				
			} else if (StyleID.equals("20")) {
				
				AlertLayout20 = (LinearLayout) findViewById(R.id.AlertLayout20);
				AlertTip20 = (TextView) findViewById(R.id.AlertTip20);
				AlertLeftCancel20 = (ImageButton) findViewById(R.id.AlertLeftCancel20);
				AlertRightSubmit20 = (ImageButton) findViewById(R.id.AlertRightSubmit20);
				
			} else if (StyleID.equals("21")) {
				
				AlertLayout21 = (LinearLayout) findViewById(R.id.AlertLayout21);
				AlertTip21 = (TextView) findViewById(R.id.AlertTip21);
				AlertSubmit21 = (TextView) findViewById(R.id.AlertSubmit21);
				
			} else if (StyleID.equals("22")) {
				
				AlertLayout22 = (LinearLayout) findViewById(R.id.AlertLayout22);
				AlertSubmitContent22 = (TextView) findViewById(R.id.AlertSubmitContent22);
				AlertSubmit22 = (ImageButton) findViewById(R.id.AlertSubmit22);
				
			}
			
			// Runs only after the lookups above, because Opperation dereferences the fields they
			// fill.
			Opperation(StyleID);
			
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Alert.this);
		}
		
	}
	
	
	@SuppressWarnings("deprecation")
	private void Opperation(String StyleID) {
		
		try {
			
			if (StyleID.equals("1")) {
				
				// Styles 1, 4, 6 and 19 simply close when their container is tapped anywhere.
				AlertLayout1.setVisibility(View.VISIBLE);
				
				AlertLayout1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
			} else if (StyleID.equals("2")) {
				
				// No listener is set here for style 2; its button is handled by ClickEvent under
				// the AlertSubmit id.
				AlertLayout2.setVisibility(View.VISIBLE);
				
				AlertSubmitContent.setText(StyleString);
				
			} else if (StyleID.equals("4")) {
				
				AlertLayout4.setVisibility(View.VISIBLE);
				
				AlertLayout4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
			} else if (StyleID.equals("5")) {
				
				AlertLayout5.setVisibility(View.VISIBLE);
				
				AlertTip.setText(StyleString);
				
				AlertLeftCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				// Hands RESULT_OK with an empty intent back to an activity that started this one
				// for a result; the cancel button finishes without setting a result, so the caller
				// sees RESULT_CANCELED.
				AlertRightSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
						
					}
				});
				
			} else if (StyleID.equals("6")) {
				
				AlertLayout6.setVisibility(View.VISIBLE);
				
				AlertLayout6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
			} else if (StyleID.equals("7")) {
				
				AlertLayout7.setVisibility(View.VISIBLE);
				
				// Styles 7, 8 and 9 render StyleString as HTML rather than as plain text.
				AlertTip7.setText(Html.fromHtml(StyleString));
				
				AlertLeftCancel7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				AlertRightSubmit7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
						
					}
				});
				
			} else if (StyleID.equals("8")) {
				
				AlertLayout8.setVisibility(View.VISIBLE);
				
				AlertTip8.setText(Html.fromHtml(StyleString));
				
				AlertLeftCancel8.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				// Opens BuyDiamond with Parameter as "Url" and Title as "Title", then closes this
				// dialog.
				AlertRightSubmit8.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("Url", Parameter);
						bundle.putString("Title", Title);
						intent.putExtras(bundle);
						intent.setClass(Alert.this, BuyDiamond.class);
						startActivity(intent);
						finish();
						
					}
				});
				
			} else if (StyleID.equals("9")) {
				
				AlertLayout9.setVisibility(View.VISIBLE);
				
				AlertTip9.setText(Html.fromHtml(StyleString));
				
				AlertLeftCancel9.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				AlertRightSubmit9.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(RESULT_OK, new Intent());
						finish();
					}
				});
				
			} else if (StyleID.equals("10")) {
				
				AlertLayout10.setVisibility(View.VISIBLE);
				
				// The web styles enable JavaScript and make the WebView fully transparent so the
				// page is drawn over the translucent dialog. Each style registers its own bridge
				// object under the name its page script calls.
				Wv.getSettings().setJavaScriptEnabled(true);
				Wv.setBackgroundColor(0x00000000);
				Wv.getBackground().setAlpha(0);
				Wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				Wv.loadUrl(Parameter);

				Wv.addJavascriptInterface(new RunJavaScript(), "myjs");
				
			} else if (StyleID.equals("11")) {
				
				AlertLayout11.setVisibility(View.VISIBLE);
				
				DlWv.getSettings().setJavaScriptEnabled(true);
				DlWv.setBackgroundColor(0x00000000);
				DlWv.getBackground().setAlpha(0);
				DlWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				DlWv.loadUrl(Parameter);
				
				// Styles 11 and 13 share the diamond-letter bridge; style 13 is the top-up page
				// that this bridge itself opens when the balance is too low.
				DlWv.addJavascriptInterface(new RunJavaScriptLocal(), "MyJsLocal");
				
			} else if (StyleID.equals("12")) {
				
				AlertLayout12.setVisibility(View.VISIBLE);
				
				// Style 12 always shows the fixed location-services tip and ignores StyleString.
				AlertTip12.setText(getString(R.string.GpsTips));
				
				AlertLeftCancel12.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				AlertRightSubmit12.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent();
						
						// FLAG_ACTIVITY_NEW_TASK is set before either attempt. If no activity
						// handles the location settings action, the same intent is retried with
						// the general settings action, and a second failure is swallowed.
						intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						try {
							
							startActivity(intent);
							
						} catch(ActivityNotFoundException ex) {
							
							intent.setAction(Settings.ACTION_SETTINGS);
							
							try {
								
								startActivity(intent);
								
							} catch(Exception e1) {}
							
						}

						// Closes the dialog whether or not a settings screen could be opened.
						finish();
						
					}
				});
				
			} else if (StyleID.equals("13")) {
				
				AlertLayout13.setVisibility(View.VISIBLE);
				
				DlWv13.getSettings().setJavaScriptEnabled(true);
				DlWv13.setBackgroundColor(0x00000000);
				DlWv13.getBackground().setAlpha(0);
				DlWv13.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				DlWv13.loadUrl(Parameter);
				
				DlWv13.addJavascriptInterface(new RunJavaScriptLocal(), "MyJsLocal");
				
			} else if (StyleID.equals("14")) {
				
				AlertLayout14.setVisibility(View.VISIBLE);
				
				DlWv14.getSettings().setJavaScriptEnabled(true);
				DlWv14.setBackgroundColor(0x00000000);
				DlWv14.getBackground().setAlpha(0);
				DlWv14.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				DlWv14.loadUrl(Parameter);
				
				// Style 14 posts a custom reply; its bridge uses StyleString as the reply number
				// to amend.
				DlWv14.addJavascriptInterface(new JsReplyBridge(), "MyJsReply");
				
			} else if (StyleID.equals("15")) {
				
				AlertLayout15.setVisibility(View.VISIBLE);

				TvCopy15.setText(Html.fromHtml(String.format(getString(R.string.ApproveTip))));
				
				IbClose15.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				// Tapping the tip copies a fixed literal, not the displayed tip text, then
				// confirms with a toast.
				TvCopy15.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//复制
						ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						cmb.setText("13800000000");
						
						ToastUtil.show(Alert.this, getString(R.string.CopySuccessful), Gravity.BOTTOM, 0, 0);
					}
				});
				
			} else if (StyleID.equals("16")) {
				
				AlertLayout16.setVisibility(View.VISIBLE);
				
				DlWv16.getSettings().setJavaScriptEnabled(true);
				DlWv16.setBackgroundColor(0x00000000);
				DlWv16.getBackground().setAlpha(0);
				DlWv16.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				DlWv16.loadUrl(Parameter);

				// Style 16 uses the certification bridge, which has three runOnAndroidJavaScript
				// overloads told apart by argument count.
				DlWv16.addJavascriptInterface(new RunJavaScriptRenzheng(), "MyJsRenzheng");
				
			} else if (StyleID.equals("17")) {
				
				AlertLayout17.setVisibility(View.VISIBLE);

				// Style 17 is closed through ClickEvent under the zhenhuiyuan_btn id.
				zhenhuiyuan_tx.setText(Html.fromHtml(String.format(getString(R.string.RenZhengCG))));
				
			} else if (StyleID.equals("18")) {
				
				AlertLayout18.setVisibility(View.VISIBLE);
				
				AlertTip18.setText(StyleString);
				// Parameter is both the button label and the "Url" passed on; Title travels as
				// "FromUrl" to StyleObject.
				AlertSubmit18.setText(Parameter);
				
				AlertSubmit18.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("Url", Parameter);
						intent.putExtra("FromUrl", Title);
						intent.putExtras(bundle);
						intent.setClass(Alert.this, StyleObject);
						startActivity(intent);
						finish();
						
					}
				});
				
			} else if (StyleID.equals("19")) {
				
				AlertLayout19.setVisibility(View.VISIBLE);
				
				AlertLayout19.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
			} else if (StyleID.equals("20")) {
				
				AlertLayout20.setVisibility(View.VISIBLE);
				
				AlertTip20.setText(StyleString);
				
				AlertLeftCancel20.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				AlertRightSubmit20.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Title "0" calls RequestQq and any other value calls RequestWx on Mood's
						// adapter. Parameter must be a decimal integer, such as "3", for
						// Integer.valueOf to succeed.
						if (Title.equals("0")) {
							Mood.MAdapter.RequestQq(Integer.valueOf(Parameter));
						} else {
							Mood.MAdapter.RequestWx(Integer.valueOf(Parameter));
						}
						
						finish();
						
					}
				});
				
			} else if (StyleID.equals("21")) {
				
				AlertLayout21.setVisibility(View.VISIBLE);
				
				AlertTip21.setText(StyleString);
				AlertSubmit21.setText(Parameter);
				
				AlertSubmit21.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Title picks the action: "5" launches an external chat app, "4" and "3"
						// open StyleObject with FromUrl "9" and "3" respectively, and any other
						// value is treated as an account number for a chat URI.
						if (Title.equals("5")) {

							if (publicHelper.IsWeixinAvilible()) {

								Intent intent = new Intent();
								// An explicit component aims the launch intent at one installed
								// app's launcher; the availability check before it prevents an
								// ActivityNotFoundException.
								ComponentName cmp = new ComponentName("com.tencent.mm",
										"com.tencent.mm.ui.LauncherUI");

								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setComponent(cmp);

								startActivity(intent);

							} else {

								ToastUtil.show(Alert.this, "请安装微信客户端", Gravity.BOTTOM, 30, 0);

							}

						} else if (Title.equals("4")) {

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("Url", Parameter);
							intent.putExtra("FromUrl", "9");
							intent.putExtras(bundle);
							intent.setClass(Alert.this, StyleObject);
							startActivity(intent);
							
						} else if (Title.equals("3")) {
							
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("Url", Parameter);
							intent.putExtra("FromUrl", "3");
							intent.putExtras(bundle);
							intent.setClass(Alert.this, StyleObject);
							startActivity(intent);
							
						} else {
							
							//添加之前要判断qq是否存在，不存在就提示
							if (publicHelper.isQQClientAvailable()) {
						        // Title is appended directly as the uin query value of the chat
						        // URI.
						        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + Title; //uin是发送过去的qq号码
						        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(qqUrl)));
							} else {
								ToastUtil.show(Alert.this, "请安装QQ客户端", Gravity.BOTTOM, 30, 0);
							}
							
						}
						
						// Every branch ends by closing this dialog, including those that only
						// showed a "please install" toast.
						finish();
						
					}
				});
				
			} else if (StyleID.equals("22")) {
				
				AlertLayout22.setVisibility(View.VISIBLE);

				// Style 22 is closed through ClickEvent under the AlertSubmit22 id.
				AlertSubmitContent22.setText(StyleString);
				
			}
			
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Alert.this);
		}
		
		
	}
	

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		
        @Override
        public void handleMessage(Message msg) {
			
        	try {
        		
	            if (msg.what == 0) {
	            	
	            	//开始加载
	            	TipMsg = getString(R.string.SendIngRead);
	            	LoadingTip(true, TipMsg);
	                
	            } else if (msg.what == 1) {
	            	
	            	//网络断开
	    			LoadingTip(false, "");
	                
	            } else if (msg.what == 2) {
	            	
	            	//网络异常
	    			LoadingTip(false, "");
	    			
	    			// A server error both hides the overlay and closes this dialog.
	    			Alert.this.finish();
	                
	            } else if (msg.what == 3) {
	            	
	            	//网络错误
	            	
	            	Intent intent = new Intent();  
		            Bundle bundle = new Bundle();  
		            
		            bundle.putString("StyleID", "2");
		            bundle.putString("StyleString", ErrorMsg);
		            intent.putExtras(bundle);
		            intent.setClass(Alert.this, air.zhiji.app.widget.Alert.class);
		            startActivity(intent);
	                
	            } else if (msg.what == 4) {
	            	
	            	//成功
	            	if (!FeedID.equals("")) {
	            		
	            		SocialDataStore messageDao = new SocialDataStore(Alert.this);
	            		messageDao.countFeeds(FeedID);
	            		
	            		if (Mood.ListItems != null && Mood.ListItems.size() > 0 && !StyleString.equals("")) {
	                		// StyleString holds the list position: "3" fetches the entry at index
	                		// 3 and removes it. The empty-string checks skip both the removal and
	                		// the refresh when no position was passed.
	                		Mood.ListItems.remove(Mood.ListItems.get(Integer.valueOf(StyleString)));
	                	}
	                	
	                	if (Mood.MAdapter != null && !StyleString.equals("")) {
	                		Mood.MAdapter.notifyDataSetChanged();
	                	}
	            		
	            	}
	            	
	            	// Only reports of type "2" remove the person from view and blacklist them;
	            	// type "1" just shows the result.
	            	if (ReportStype.equals("2")) {
	            		
	            		if (FeedID.equals("")) {
	                		// Entries come out of the nearby list only when the report was not
	                		// about a feed, using the same StyleString index as above.
	                		if (Nearby.DisplayListItems != null && Nearby.DisplayListItems.size() > 0 && !StyleString.equals("")) {
	                			Nearby.DisplayListItems.remove(Nearby.DisplayListItems.get(Integer.valueOf(StyleString)));
	                    	}
	                    	
	                    	if (Nearby.NbAdapter != null && !StyleString.equals("")) {
	                    		Nearby.NbAdapter.notifyDataSetChanged();
	                    	}
	                	}
	            		
	            		// Adds the reported member, lower-cased with the default locale, to the
	            		// messaging SDK's blacklist; the callbacks are empty, so success or
	            		// failure is not acted on.
	            		myApplication.Mcore.getContactService().addBlackContact(ListMemberNo.toLowerCase(Locale.getDefault()), "YOUR_APP_KEY", new IWxCallback(){
	
	        				@Override
	        				public void onSuccess(Object... arg0) {}
	        
	        				@Override
	        				public void onProgress(int arg0) {}
	
	        				@Override
	        				public void onError(int arg0, String arg1) {}
	        			});
	            	}
	            	
	            	// After any successful report the server message (kept in ErrorMsg) is shown
	            	// in a new style 2 alert.
	            	Intent intent = new Intent();  
		            Bundle bundle = new Bundle();  
		            
		            bundle.putString("StyleID", "2");
		            bundle.putString("StyleString", ErrorMsg);
		            intent.putExtras(bundle);
		            intent.setClass(Alert.this, air.zhiji.app.widget.Alert.class);
		            startActivity(intent);
		            
	            } else if (msg.what == 5) {
	            	
	            } else if (msg.what == 10) {
	            	
	            	//开始加载
	            	TipMsg = getString(R.string.SendIngRead);
	            	LoadingTip(true, TipMsg);
	                
	            } else if (msg.what == 11) {
	            	
	    			// Hides the overlay after its delay, hides whichever page view is set, then
	    			// closes; reached from the style 10 page after it sets the local
	    			// diamond-letter flag.
	    			LoadingTip(false, "");
	    			
	    			if (Wv != null) {
	    				Wv.setVisibility(View.GONE);
	    			}
	    			
	    			if (DlWv != null) {
	    				DlWv.setVisibility(View.GONE);
	    			}
	    			
	    			Alert.this.finish();
	                
	            } else if (msg.what == 12) {
	            	
	            	//网络错误
	            	LoadingTip(false, "");
	            	
	            	// Error text reported by the page (set into ErrorMsg by the bridge) is shown
	            	// in a new style 2 alert after hiding the overlay.
	            	Intent intent = new Intent();  
		            Bundle bundle = new Bundle();  
		            
		            bundle.putString("StyleID", "2");
		            bundle.putString("StyleString", ErrorMsg);
		            intent.putExtras(bundle);
		            intent.setClass(Alert.this, air.zhiji.app.widget.Alert.class);
		            startActivity(intent);
	                
	            } else if (msg.what == 13) {
	            	
	            	// Close request from a page: hides both page views if present and finishes
	            	// without touching the overlay.
	            	if (Wv != null) {
	    				Wv.setVisibility(View.GONE);
	    			}
	    			
	    			if (DlWv != null) {
	    				DlWv.setVisibility(View.GONE);
	    			}
	    			
	    			Alert.this.finish();
	                
	            } else if (msg.what == 14) {
	            	
	    			LoadingTip(false, "");
	    			
	    			if (Wv != null) {
	    				Wv.setVisibility(View.GONE);
	    			}
	    			
	    			if (DlWv != null) {
	    				DlWv.setVisibility(View.GONE);
	    			}
	    			// After a letter is sent, a background thread records the statistics request
	    			// before the dialog closes.
	    			new LeaveWordStatThread().start();
	    			
	    			Alert.this.finish();
	                
	            } else if (msg.what == 16) {
	            	
	    			LoadingTip(false, "");
	    			
	    			// Hides only the certification page, confirms with a toast and closes.
	    			if (DlWv16 != null) {
	    				DlWv16.setVisibility(View.GONE);
	    			}
	    			
	    			ToastUtil.show(Alert.this, getString(R.string.RenzhengSuccess), Gravity.BOTTOM, 0, 0);
	    			Alert.this.finish();
	                
	            } else if (msg.what == 17) {
	            	
	            	LoadingTip(false, "");
	            	
	            	// Replaces the first entry whose "IsSelf" is "1" with a map carrying the new
	            	// text, keeping its position so the list order does not change.
	            	if (OneOffReply.ListItems != null) {
	                	
	            		int Position = -1;
	                	for (int i = 0; i < OneOffReply.ListItems.size(); i++) {
	                		
	                		String IsSelf = OneOffReply.ListItems.get(i).get("IsSelf").toString();
	                		
	                		if (IsSelf.trim().equals("1")) {
	                			Position = i;
	                			break;
	                		}
	                	}
	                	
	                	if (Position >= 0) {
	                		
	                		String NoID = OneOffReply.ListItems.get(Position).get("NoID").toString();
	                		String IsSelfTemp = OneOffReply.ListItems.get(Position).get("IsSelf").toString();
	                		
	                		OneOffReply.ListItems.remove(Position);
	                		
	                		// The new entry keeps the old NoID and IsSelf, sets Mstatus to "0",
	                		// and takes its Template1 text from msg.obj, which
	                		// SendOneOffReplyThread sets to the submitted content.
	                		HashMap<String, Object> mc = new HashMap<String, Object>();
							
		    				mc.put("NoID", NoID);
		    				mc.put("IsSelf", IsSelfTemp);
		    				mc.put("Mstatus", "0");
		    				mc.put("Template1", msg.obj.toString());
		    				
		    				OneOffReply.ListItems.add(Position, mc);
		    		    	OneOffReply.Oordapter.notifyDataSetChanged();
	                		
	                	}
	                	
	                }
	            	
	            	// Closes the dialog whether or not the reply list existed or contained a
	            	// matching entry.
	            	Alert.this.finish();
	                
	            }
	            
        	} catch (Exception e) {
        		errorReporter.report(e.toString().trim(), Alert.this);
        	}
            
        }
        
    };
	
    
    /**
     * Posts code 0 from a separate thread so the loading overlay is shown by the handler on the
     * main thread.
     */
    final class LoadingStartThread extends Thread {
    	
    	@Override
    	public void run() {
    		
    		try {
    			
				Message message = new Message();
				message.what = 0;
				messageHandler.sendMessage(message);
				
				
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Alert.this);
			}
    		
    	}
    	
    }
    
    
    /**
     * Runs Report off the main thread because httpPost blocks on the network; the handler receives
     * the outcome.
     */
    final class ReportThread extends Thread {

    	private String reportType = "";
    	private String reportValue = "";
    	
    	public ReportThread(String reportType, String reportValue) {
    		this.reportType = reportType;
    		this.reportValue = reportValue;
		}
    	
		@Override
		public void run() {
			
			try {
				
				Report(reportType, reportValue);
				
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Alert.this);
			}
			
			super.run();
			
		}
		
	}
	
	
	/**
	 * Posts a report and maps the reply to a handler code: "0" means network failure (1), "500"
	 * server error (2), otherwise the body is parsed as {"state":{"code","msg"}} and code "0"
	 * gives 3, any other code 4.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void Report(String reportType, String reportValue) {
		
		try {
			
			Message message = new Message();
			String url = urlParams.getReport();
			ArrayList params = new ArrayList();
			
			params.add(new BasicNameValuePair("member_no", ListMemberNo));
			// The current user's own member number is read from preferences, while the two ids
			// before and after it come from the static fields.
			params.add(new BasicNameValuePair("reported_member_no", userPrefs.getMemberNo()));
			params.add(new BasicNameValuePair("feed_id", FeedID));
			params.add(new BasicNameValuePair("reported_status", reportValue));
			params.add(new BasicNameValuePair("reported_type", reportType));
			
			String state = httpRequester.httpPost(params, url, "UTF-8");
			
			if (state.equals("0")) { //网络错误
				message.what = 1;
			} else if (state.equals("500")) { //服务器异常
				message.what = 2;
			} else {
				
				JSONObject obj = new JSONObject(state);
				JSONObject obj_state = (JSONObject) obj.get("state");
				String code = obj_state.getString("code").toString().trim();
				// Stored before the code is checked, so both the error alert (3) and the success
				// alert (4) show this server text.
				ErrorMsg = obj_state.getString("msg").toString().trim();
				
				if (code.equals("0")) { //错误
					message.what = 3;
				} else { //成功
					message.what = 4;
				}

			}
			
			messageHandler.sendMessage(message);

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Alert.this);
		}
		
	}
	
	
	/**
	 * Handler for clicks on views identified by id; each branch either forwards to another screen,
	 * starts a report thread, or just closes.
	 */
	public void ClickEvent(View v) {
		
		try {
			
			if (v.getId() == R.id.AlertSubmit) {
				
				if (StyleObject != null) {
					
					Intent intent = new Intent();
					
					if (!Parameter.equals("")) {
						
						Bundle bundle = new Bundle();
						
						// Parameter lists extras as "Type|value|key" items separated by commas.
						// For "String|abc|Name,Int|5|Age" it puts "Name"="abc" and "Age"=5; items
						// with any other type are skipped, and an item with fewer than three
						// fields throws, which is reported and leaves the dialog open.
						String[] items = Parameter.split(",");
						for (int i = 0; i < items.length; i++) {
							
							if (items[i].split("\\|")[0].toString().equals("String")) {
								
								bundle.putString(items[i].split("\\|")[2].toString(), items[i].split("\\|")[1].toString());
								
							} else if (items[i].split("\\|")[0].toString().equals("Int")) {
								
								bundle.putInt(items[i].split("\\|")[2].toString(), Integer.valueOf(items[i].split("\\|")[1].toString()));
								
							}
							
							intent.putExtras(bundle);
							
						}
						
					}
					
					// BuyMember additionally receives "FromUrl"="1", so it can tell it was opened
					// from this dialog.
					if (StyleObject.getSimpleName().toString().equals("BuyMember")) {
						intent.putExtra("FromUrl", "1");
					}
					
					intent.setClass(Alert.this, StyleObject);
					startActivity(intent);
					
				}
				
				finish();
				
			} else if (v.getId() == R.id.AlertRightSubmit) {
				
				if (StyleObject != null) {
					
					Intent intent = new Intent();  
					intent.setClass(Alert.this, StyleObject);
					startActivity(intent);
					
				}
				
				finish();
			
			} else if (v.getId() == R.id.AlertItem7) {
				
				// A type "1" report has no reason code. The dialog finishes straight away, but the
				// thread still posts its result to this instance's handler afterwards.
				ReportStype = "1";
				ReportValue = "";
				
				new ReportThread(ReportStype, ReportValue).start();
				
				finish();
				
			} else if (v.getId() == R.id.AlertItem8) {
				
				Intent intent = new Intent();  
	            Bundle bundle = new Bundle();  

	            // Opens a second Alert in style 4 with Parameter "2", passing the same StyleString
	            // so the list index survives into the follow-up menu.
	            bundle.putString("StyleID", "4");
	            bundle.putString("Parameter", "2");
	            bundle.putString("StyleString", StyleString);
	            intent.putExtras(bundle);

	            intent.setClass(Alert.this, air.zhiji.app.widget.Alert.class);
	            startActivity(intent);
				
	            finish();
	            
			} else if (v.getId() == R.id.AlertItem0) {
				
			} else if (
					v.getId() == R.id.AlertItem1 || 
					v.getId() == R.id.AlertItem2 || 
					v.getId() == R.id.AlertItem3 || 
					v.getId() == R.id.AlertItem4 || 
					v.getId() == R.id.AlertItem5) {
				
				// Items 1 to 5 map to reason codes "01" to "05" for a type "2" report; ReportValue
				// is reset first so it never carries an earlier choice.
				ReportStype = "2";
				ReportValue = "";
				
				if (v.getId() == R.id.AlertItem1) {
					
					ReportValue = "01";
					
				} else if (v.getId() == R.id.AlertItem2) {
					
					ReportValue = "02";
					
				} else if (v.getId() == R.id.AlertItem3) {
					
					ReportValue = "03";
					
				} else if (v.getId() == R.id.AlertItem4) {
					
					ReportValue = "04";
					
				} else if (v.getId() == R.id.AlertItem5) {
					
					ReportValue = "05";
					
				}

				finish();
				
				new ReportThread(ReportStype, ReportValue).start();
				
			} else if (v.getId() == R.id.zhenhuiyuan_btn) {

				finish();
				
			} else if (v.getId() == R.id.AlertItemOne19) {
				
				// Items One19 and Two19 send type "2" reports with reason codes "06" and "07".
				ReportStype = "2";
				ReportValue = "06";
				
				new ReportThread(ReportStype, ReportValue).start();
				
				finish();
				
			} else if (v.getId() == R.id.AlertItemTwo19) {
				
				ReportStype = "2";
				ReportValue = "07";
				
				new ReportThread(ReportStype, ReportValue).start();
				
				finish();
				
			} else if (v.getId() == R.id.AlertSubmit22) {
				
				finish();
				
			}
			
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Alert.this);
		}
		
	}
	
	
	/**
	 * Bridge for the style 10 page, registered as "myjs". Each command maps to a handler code, so
	 * all UI changes happen on the main thread even though bridge calls do not arrive there.
	 */
	public class RunJavaScript {
		
		@JavascriptInterface
		public void runOnAndroidJavaScript(String command, String parameter) {

			try {
				
				Message msg = new Message();
				
				if (command.equals("0")) { //关闭按钮
					
					msg.what = 13;
	            	
				} else if (command.equals("1")) { //显示加载
					
					msg.what = 10;
					
				} else if (command.equals("2")) {
					
					// Command "2" stores the local diamond-letter flag as "1" before asking the
					// handler to hide and close.
					userPrefs.setIsLocalDiamondsLetter("1");
					msg.what = 11;
					
				} else if (command.equals("3")) {
					
					// Command "3" passes the page's error text through ErrorMsg for the alert
					// opened by code 12.
					ErrorMsg = parameter;
					msg.what = 12;
					
				}
				
				messageHandler.sendMessage(msg);
				
				
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Alert.this);
			}
			
		}

	}
	
	
	/**
	 * Bridge for the diamond-letter pages of styles 11 and 13, registered as "MyJsLocal".
	 */
	public class RunJavaScriptLocal {
		
		@JavascriptInterface
		public void runOnAndroidJavaScript(String command, String parameter) {

			try {
				
				Message msg = new Message();
				
				if (command.equals("0")) { //关闭按钮
					
					msg.what = 13;
	            	messageHandler.sendMessage(msg);
					
				} else if (command.equals("1")) { //发送私信
					
					// Balance after paying for one letter: a stored 10 with a cost of 3 gives 7,
					// so the letter is sent; 2 with a cost of 3 gives -1 and opens the top-up page
					// instead. Both values must be decimal strings for Integer.valueOf.
					int DiamondBalance = Integer.valueOf(userPrefs.getDiamond()) - Integer.valueOf(userPrefs.getNeedDiamondsLetter());
					
					if (DiamondBalance >= 0) {
					
						// Empty text, or text equal to the page's fixed prompt, is rejected with a
						// toast and nothing is sent.
						if (parameter.equals("") || parameter.equals("写出你的真心话！")) {
							
				    		ToastUtil.show(Alert.this, getString(R.string.DiamondLetterIsNull), Gravity.BOTTOM, 0, 0);
				    		
						} else {
							// One thread shows the loading overlay while the other sends the
							// letter; both report back through messageHandler.
							new LoadingStartThread().start();
							new SendLetterThread(parameter).start();
						}
	            		
					} else { //钻石不足，充值
						
						Intent intent = new Intent();  
			            Bundle bundle = new Bundle();  

			            // The top-up prompt is another Alert in style 13 that loads a bundled
			            // asset page and carries the insufficient-funds message as its
			            // StyleString.
			            bundle.putString("StyleID", "13");
			            bundle.putString("Parameter", "file:///android_asset/goumaizuanshi.html");
			            bundle.putString("StyleString", getString(R.string.NotSufficientFunds));
			            intent.putExtras(bundle);
			            intent.setClass(Alert.this, air.zhiji.app.widget.Alert.class);
			            startActivity(intent);
						
					}
					
				} else if (command.equals("2")) { //真心话规则
					
					Intent intent = new Intent();
					intent.setClass(Alert.this, DiamondRule.class);
					startActivity(intent);
					
					finish();
					
				} else if (command.equals("3")) { //跳转购买会员
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					
					// The payment URL differs only in its isWeixin flag: 1 when IsWeixinAvilible
					// returns true, 0 otherwise; it goes to BuyMember as "Url" with FromUrl "2".
					String Parameter = "";
					
					if (publicHelper.IsWeixinAvilible()) {
						
						Parameter = "https://app.example/mobile-web/webpay/appPay?member_no=" + userPrefs.getMemberNo() + "&app_type=2&isWeixin=1";
						
					} else {
						
						Parameter = "https://app.example/mobile-web/webpay/appPay?member_no=" + userPrefs.getMemberNo() + "&app_type=2&isWeixin=0";
						
					}
					
					bundle.putString("Title", getString(R.string.MemberService));
					bundle.putString("Url", Parameter);
					intent.putExtra("FromUrl","2");
					intent.putExtras(bundle);

					intent.setClass(Alert.this, BuyMember.class);
					startActivity(intent);

					finish();
					
				}
				
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Alert.this);
			}

		}

	}
	
	
	/**
	 * Bridge for the style 14 reply page, registered as "MyJsReply". parameter is final so the
	 * anonymous thread can read it; an empty StyleString creates a reply and a non-empty one
	 * amends that numbered reply.
	 */
	public final class JsReplyBridge {

		@JavascriptInterface
		public void runOnAndroidJavaScript(String command, final String parameter) {
			if (command.equals("0")) { //关闭按钮
				messageHandler.sendEmptyMessage(13);
			} else if (command.equals("1")) { //提交自定义回复，StyleString 为编号
				new LoadingStartThread().start();
				new Thread() {
					@Override
					public void run() {
						SendOneOffReplyThread(parameter, StyleString);
					}
				}.start();
			}
		}
	}
    
	
	/**
	 * Bridge for the certification page of style 16, registered as "MyJsRenzheng". The three
	 * overloads differ only in argument count, and JavaScript calls are matched to them by the
	 * number of arguments passed.
	 */
	public class RunJavaScriptRenzheng {

		@JavascriptInterface
		public void runOnAndroidJavaScript(String command, String parameter,
				int index, int size) {

			Message msg = new Message();
			
			// In this overload "0" closes, "7" opens MemberCertificationWX and "9" opens
			// MemberCertificationQQ; index and size are ignored.
			if (command.equals("0")) { // 关闭按钮

				msg.what = 13;
				messageHandler.sendMessage(msg);

			} else if (command.equals("7")) { //微信认证

				Intent intent = new Intent();
				intent.setClass(Alert.this, MemberCertificationWX.class);
				startActivity(intent);

				finish();

			} else if (command.equals("9")) { //QQ认证

				Intent intent = new Intent();
				intent.setClass(Alert.this, MemberCertificationQQ.class);
				startActivity(intent);
				finish();

			}

		}

		/**
		 * Single-argument call: copies the given text to the clipboard and confirms with a toast.
		 */
		@JavascriptInterface
		public void runOnAndroidJavaScript(String parameter) {

			try {

				// 得到剪切板管理器
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setText(parameter);

				ToastUtil.show(Alert.this, getString(R.string.CopySuccessful), Gravity.BOTTOM, 0, 0);

			} catch (Exception e) {
				errorReporter.report(e.toString(), Alert.this);
			}

		}

		/**
		 * Five-argument call whose parameters are reused: for command "2", index picks the target,
		 * clientNo is the address and headerImage is the title. Note "1" closes here, unlike "0"
		 * in the other overload.
		 */
		@JavascriptInterface
		public void runOnAndroidJavaScript(String command, String index,
				String clientNo, String headerImage, String nickname) {

			Message msg = new Message();

			if (command.equals("1")) { // 关闭按钮

				msg.what = 13;
				messageHandler.sendMessage(msg);

			} else if (command.equals("2")) { // 跳转外部地址

				// index "1" hands the address to any app that handles a VIEW intent; any other
				// value opens it inside ShowAd with headerImage as its title.
				if (index.equals("1")) {

					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(clientNo);
					intent.setData(content_url);
					startActivity(intent);

				} else {

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("Title", headerImage);
					bundle.putString("Url", clientNo);
					intent.putExtras(bundle);
					intent.setClass(Alert.this, ShowAd.class);
					startActivity(intent);

				}

				finish();

			}

		}

	}
	
	
	/**
	 * Holds the letter text and runs SendDiamondLetter off the main thread.
	 */
	final class SendLetterThread extends Thread {

		private String spContent = "";
		
    	public SendLetterThread(String spContent) {
    		this.spContent = spContent;
		}
    	
		@Override
		public void run() {
			
			try {
				
				SendDiamondLetter(spContent);
				
			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Alert.this);
			}
			
			super.run();
			
		}
		
	}
	
	
	/**
	 * Sends a paid letter. StyleString must hold at least three '|'-separated fields, recipient
	 * id, nickname and head image, for example "A|B|C"; a missing field throws, which is reported
	 * and posts nothing, so the loading overlay stays on screen.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void SendDiamondLetter(String spContent) {
		
		try {
			
			Message message = new Message();
			String url = urlParams.getSendDiamondLetter();
			ArrayList params = new ArrayList();
			
			params.add(new BasicNameValuePair("member_no", userPrefs.getMemberNo()));
			params.add(new BasicNameValuePair("member_no_to", StyleString.split("\\|")[0]));
			params.add(new BasicNameValuePair("sex_from", userPrefs.getSex()));
			// The recipient name and the message both pass through HtoUunescape before being sent.
			params.add(new BasicNameValuePair("login_name_to", publicHelper.HtoUunescape(StyleString.split("\\|")[1])));
			params.add(new BasicNameValuePair("mess", publicHelper.HtoUunescape(spContent)));
			
			//签名算法
			params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));
			
			String state = httpRequester.httpPost(params, url, "UTF-8");
			
			if (state.equals("0")) { //网络错误
				message.what = 1;
			} else if (state.equals("500")) { //服务器异常
				message.what = 2;
			} else {
				
				JSONObject obj = new JSONObject(state);
				JSONObject obj_state = (JSONObject) obj.get("state");
				String code = obj_state.getString("code").toString().trim();
				String msg = obj_state.getString("msg").toString().trim();

				if (code.equals("0")) { //错误
					
					ErrorMsg = msg;
					message.what = 3;
					
				} else { //成功

					// A result of 0 means no local first-contact row exists yet; a new row is
					// saved only when OperationFirstContact returns true, otherwise the existing
					// row gets contact flag, content, unread count and time updated.
					int HasFirstContact = messageDao.hasFirstContact(userPrefs.getMemberNo(), StyleString.split("\\|")[0]);
					
					if (HasFirstContact == 0) {

						boolean IsOperated = publicHelper.OperationFirstContact();
						if (IsOperated) {

							HashMap<String, Object> hashMap = new HashMap<String, Object>();

							hashMap.put("MemberNo", userPrefs.getMemberNo());
							hashMap.put("MemberNoTo", StyleString.split("\\|")[0]);
							hashMap.put("NickName", StyleString.split("\\|")[1]);
							hashMap.put("HeadImg", StyleString.split("\\|")[2]);
							hashMap.put("Expand", "");
							hashMap.put("IsContact", "1");
							hashMap.put("Content", spContent);
							hashMap.put("UnReadCount", "0");
							hashMap.put("Active", "0");
							hashMap.put("RecordTime", publicHelper.GetTime("yyyy-MM-dd HH:mm:ss"));

							messageDao.saveFirstContact(hashMap);

						}

					} else {

						messageDao.updateFirstContactIsContact(
								userPrefs.getMemberNo(), StyleString.split("\\|")[0],
								"1");
						
						messageDao.updateFirstContactContent(
								userPrefs.getMemberNo(), StyleString.split("\\|")[0],
								spContent);
						
						messageDao.updateFirstContactUnread(
								userPrefs.getMemberNo(), StyleString.split("\\|")[0],
								"0");
						
						messageDao.updateFirstContactRecordTime(
								userPrefs.getMemberNo(), StyleString.split("\\|")[0],
								publicHelper.GetTime("yyyy-MM-dd HH:mm:ss"));

					}
					
					// The local balance is reduced by one letter's cost only after the server
					// accepts, recomputed the same way as in the bridge: 10 minus 3 is stored as
					// "7".
					int DiamondBalance = Integer.valueOf(userPrefs.getDiamond()) - Integer.valueOf(userPrefs.getNeedDiamondsLetter());
					userPrefs.setDiamond(String.valueOf(DiamondBalance));
					
					ErrorMsg = msg;
					message.what = 14;
					
				}

			}
			
			messageHandler.sendMessage(message);

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Alert.this);
		}
		
	}
	
	
	/**
	 * Saves a custom reply; the server's answer maps to the same codes as Report, except that
	 * success posts 17 with the content in message.obj for the handler to place in the list.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void SendOneOffReplyThread(String content, String noId) {
		
		try {
			
			Message message = new Message();
			ArrayList params = new ArrayList();
			
			params.add(new BasicNameValuePair("member_no_from", userPrefs.getMemberNo()));
			params.add(new BasicNameValuePair("template_1", publicHelper.HtoUunescape(content)));
			params.add(new BasicNameValuePair("sex_from", userPrefs.getSex()));
			
			// 没有编号时新增，否则按编号更新
			String url;
			// An empty number selects the add endpoint; otherwise the amend endpoint is used and
			// the number is sent as "noid".
			if (noId.equals("")) {
				url = urlParams.getAddCustomOneOffReply();
			} else {
				url = urlParams.getAmendCustomOneOffReply();
				params.add(new BasicNameValuePair("noid", noId));
			}
			
			//签名算法
			params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));
			
			String state = httpRequester.httpPost(params, url, "UTF-8");
			
			if (state.equals("0")) { //网络错误
				message.what = 1;
			} else if (state.equals("500")) { //服务器异常
				message.what = 2;
			} else {
				
				JSONObject obj = new JSONObject(state);
				JSONObject obj_state = (JSONObject) obj.get("state");
				String code = obj_state.getString("code").toString().trim();
				String msg = obj_state.getString("msg").toString().trim();

				if (code.equals("0")) { //错误
					
					ErrorMsg = msg;
					message.what = 3;
					
				} else { //成功
					
					message.obj = content;
					message.what = 17;
					
				}

			}
			
			messageHandler.sendMessage(message);

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Alert.this);
		}
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		
		// Only request code 100 with RESULT_OK is handled; any other result is ignored and the
		// dialog stays open.
		if (resultCode == RESULT_OK && requestCode == 100) {
			
			// The expected image path is root + file path + image folder + member number +
			// "_0001.jpg"; decoding it only checks that a readable image exists before starting
			// the upload service.
			String imgPath = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + userPrefs.getMemberNo() + "_" + "0001.jpg";
			Bitmap bmp = ImageUtils.loadBitmapFromFile(imgPath);
			if (bmp != null) {

				startService(new Intent(Alert.this, UpLoadHeadImageService.class));

				// The bitmap is only a presence check, so it is recycled right after the service
				// starts.
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					System.gc();
				}

			}
			
			Intent InEntity = new Intent();  
            Bundle bundle = new Bundle();  

            // Whether or not an image was found, a style 2 alert with a fixed review notice
            // replaces this dialog.
            bundle.putString("StyleID", "2");
            bundle.putString("StyleString", "头像须审核通过才能参加约会\n如已上传，请耐心等待\n加客服微信support_wx01，加快审核");
            InEntity.putExtras(bundle);
            InEntity.setClass(Alert.this, air.zhiji.app.widget.Alert.class);
            startActivity(InEntity);
            
            finish();

		}
		
	}

	
	/**
	 * Posts a message statistic for the letter just sent; the response is not read. StyleString
	 * must have at least four '|'-separated fields, because the recipient's sex is taken from
	 * index 3.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void StatisticsLeaveWord() {

		try {

			String url = urlParams.getStatisticsLeaveWord();
			ArrayList params = new ArrayList();

			params.add(new BasicNameValuePair("member_no_from", userPrefs.getMemberNo()));
			params.add(new BasicNameValuePair("sex_from", userPrefs.getSex()));
			params.add(new BasicNameValuePair("member_no_to", StyleString.split("\\|")[0]));
			params.add(new BasicNameValuePair("sex_to", StyleString.split("\\|")[3]));
			params.add(new BasicNameValuePair("mess_type", "0"));
			params.add(new BasicNameValuePair("from_url", String.valueOf(Column.StatisticsLeaveWord)));

			// 签名算法
			params.add(new BasicNameValuePair("str", RequestSigner.sign(userPrefs
					.getMemberNo())));

			httpRequester.httpPost(params, url, "UTF-8");

		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Alert.this);
		}

	}
	
	
	/**
	 * Runs StatisticsLeaveWord off the main thread; started by handler code 14.
	 */
	final class LeaveWordStatThread extends Thread {

		@Override
		public void run() {

			try {

				StatisticsLeaveWord();

			} catch (Exception e) {
				errorReporter.report(e.toString().trim(), Alert.this);
			}

		}

	}
	
	
	/**
	 * Shows the overlay immediately, or hides it after a 1000 ms delay posted to messageHandler.
	 * Each call in this class comes from handleMessage, so the views are touched on the main
	 * thread.
	 */
	private void LoadingTip(Boolean IsStart, String MsgText) {
		
		try {
			
			if (IsStart) {
				
				RlLoading.setVisibility(View.VISIBLE);
				// Forces the overlay background to full opacity each time it is shown.
				RlLoading.getBackground().setAlpha(255);
				
				TvText.setText(MsgText);
				
				LoadingAnimator.start(IvLoading);
				
			} else {
				
				Runnable runnable = new Runnable(){
					@Override
					public void run() {
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				
				messageHandler.postDelayed(runnable, 1000);
				
			}
			
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), Alert.this);
		}
		
	}
	
	
}
