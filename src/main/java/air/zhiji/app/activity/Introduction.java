/*
 * Edits the user's brief self-introduction, capped at 250 characters. The screen opens with the
 * saved text and a remaining-count label that the text watcher keeps current and uses to trim any
 * surplus. Send starts IssueThread, which posts the member number, the converted text and a
 * signature, then turns the reply into a message code for messageHandler on the UI thread. On
 * success the trimmed text is saved to preferences and the screen closes. A server rejection opens
 * an Alert with the server's message, and a failed request shows a toast and closes. Back with
 * unsaved text asks for confirmation first.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Introduction extends Activity
{
	private ErrorReporter errorReporter = new ErrorReporter();
	/**
	 * These preferences supply the saved introduction and the member number, and receive the new
	 * text after a successful send.
	 */
	private UserPreferences userPreferences = new UserPreferences(this,"UserInfo");
	private PublicFun publicFun = new PublicFun(this);
	private EditText EtText;
	// 计算输入的数量
	private TextView TvCalculate, TvSend, TvText;
	// Loading
	private RelativeLayout RlLoading;
	private ImageView IvLoading;

	/**
	 * Used only from IssueThread, so the blocking post never runs on the UI thread.
	 */
	HttpRequester httpPoster = new HttpRequester(this);
	/**
	 * The worker thread writes this before sending message 3, and the handler reads it when that
	 * message arrives.
	 */
	private String ErrorMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction);
		ActivityStack.getInstance().addActivity(this);
		InitView();
	}

	/** 初始化内容 */
	public void InitView()
	{
		try
		{
			// The window resizes for the keyboard, and the keyboard starts hidden.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			this.EtText = (EditText) findViewById(R.id.EtText);
			this.TvCalculate = (TextView) findViewById(R.id.TvCalculate);
			this.TvSend = (TextView) findViewById(R.id.TvSend);
			this.RlLoading = (RelativeLayout) findViewById(R.id.RlLoading);
			this.IvLoading = (ImageView) findViewById(R.id.IvLoading);
			this.TvText = (TextView) findViewById(R.id.TvText);
			// 监听文本框输入状况
			this.EtText.addTextChangedListener(TextListener);
			// The watcher is already attached, so loading the saved text runs afterTextChanged,
			// which trims it to 250 if needed.
			this.EtText.setText(userPreferences.getBriefIntroduction());
			// This sets the label from the saved preference length, so a saved text of 40
			// characters shows 210 remaining.
			this.TvCalculate.setText("可输入"
					+ String.valueOf(250 - Integer.valueOf(userPreferences.getBriefIntroduction().length()))
					+ "个字");

		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
	}

	// 监听文本框输入状况
	TextWatcher TextListener = new TextWatcher()
	{
		// Set in onTextChanged so that afterTextChanged can test the length of the text just
		// changed.
		private CharSequence lastText;
		private int selectionEnd;
		private int selectionStart;

		/** 记录当前文本 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			lastText = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			try
			{
				// This can go negative for a moment. Pasting up to 260 characters shows -10 until
				// the trim below runs again and sets it to 0.
				int number = 250 - s.length();
				TvCalculate.setText("可输入" + number + "个字");
				this.selectionStart = EtText.getSelectionStart();
				// The cursor is read before any deletion, because the trim below depends on where
				// it was.
				this.selectionEnd = EtText.getSelectionEnd();
				// Beyond 250 characters, all surplus characters are deleted at once, before the
				// cursor when possible, else at the end, and the text is set again.
				if (lastText.length() > 250)
				{
					int excess = s.length() - 250;
					// The surplus is cut just before the cursor when enough text lies there. For
					// example, 10 pasted at the start of 250 characters, with the cursor at 10,
					// removes the pasted 10. With the cursor at 3, the cut falls back to
					// characters 250 to 260.
					int delStart = selectionEnd >= excess ? selectionEnd - excess : 250;
					s.delete(delStart, delStart + excess);
					int tempSelection = delStart;
					// setText runs the watcher again. That pass finds 250 characters, shows 0
					// remaining and has no surplus, so the recursion stops.
					EtText.setText(s);
					// The min keeps the cursor inside the text after the reset.
					EtText.setSelection(Math.min(tempSelection, EtText.getText().length()));
				}
			}
			catch (Exception e)
			{
				errorReporter.report(e.toString().trim(), Introduction.this);
			}
		}
	};

	/** Handle返回值 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// 0 shows the sending tip. 1 means the request returned "0" and 2 means "500";
				// both show an error toast and close. 3 means the server rejected the edit with
				// ErrorMsg. 4 means it succeeded.
				if (msg.what == 0)
				{
					LoadingTip(true, getString(R.string.SendIngRead));
				}
				else if (msg.what == 1)
				{
					LoadingTip(false, "");
					// The error is a toast, as the closing screen takes its own tip with it.
					ToastUtil.showToast(Introduction.this, getString(R.string.SendError), 80,0,0);
					finish();
				}
				else if (msg.what == 2)
				{
					LoadingTip(false, "");
					ToastUtil.showToast(Introduction.this, getString(R.string.SendError), 80,0,0);
					finish();
				}
				else if (msg.what == 3)
				{
					LoadingTip(false, "");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("StyleID", "2");
					bundle.putString("StyleString", ErrorMsg);
					intent.putExtras(bundle);
					intent.setClass(Introduction.this,Alert.class);
					// The Alert opens over this screen, which stays open so the user can change
					// the text.
					startActivity(intent);
				}
				else if (msg.what == 4)
				{
					ToastUtil.showToast(Introduction.this, "修改成功", 80,0,0);
					// The text is saved before the field is cleared below, since the value is read
					// straight from EtText.
					userPreferences.setBriefIntroduction(EtText.getText()
							.toString().trim());
					// The hide is posted 1000 ms later while finish runs at once.
					LoadingTip(false, "");
					EtText.setText("");
					finish();
				}
			}
			catch (Exception e)
			{
				errorReporter.report(e.toString().trim(), Introduction.this);
			}
		}
	};

	/** 提交 */
	final class IssueThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				// Runs the network call off the UI thread; the result reaches the screen only
				// through messageHandler.
				IssueIntroduction();
			}
			catch (Exception e)
			{
				errorReporter.report(e.toString().trim(), Introduction.this);
			}
			super.run();
		}
	}

	/** 判断是否有内容，有内容时确认是否放弃编辑 */
	private void DropOutEdit()
	{
		try
		{
			// Only trimmed, non-empty text triggers the dialog. Cancel just dismisses it and keeps
			// editing, while Submit closes the screen without sending.
			if (!EtText.getText().toString().trim().equals(""))
			{
				ToastUtil.showDialog(this, getString(R.string.ToastTip),
						getString(R.string.DropOutEdit), getString(R.string.Cancel),
						getString(R.string.Submit), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								finish();
							}
						});
			}
			else
			{
				finish();
			}
		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/** 提交个人介绍内容 */
	private void IssueIntroduction()
	{
		try
		{
			// If any later step throws, the catch reports it and no message is sent, so the screen
			// stays as it was.
			Message tempMessage = new Message();					
			// 存放请求返回值
			String ReponseJson;

			UrlPara Para = new UrlPara();
			// The endpoint comes from UrlPara.getBrief.
			String GetUrl = Para.getBrief();

			// 获取post值
			ArrayList<NameValuePair> Parameter = new ArrayList<NameValuePair>();
			Parameter.add(new BasicNameValuePair("member_no", userPreferences.getMemberNo()));
			Parameter.add(new BasicNameValuePair("is_emojj", "1"));
			// The trimmed text is sent after passing through publicFun.HtoUunescape, together with
			// "is_emojj" set to "1".
			Parameter.add(new BasicNameValuePair("brief", publicFun.HtoUunescape(EtText.getText().toString().trim())));

			// 加密参数
			Parameter.add(new BasicNameValuePair("str", RequestSigner.sign(userPreferences.getMemberNo())));

			// 发送请求，获取返回值
			ReponseJson = httpPoster.httpPost(Parameter, GetUrl, "UTF-8");

			// 判断获取返回值,若是请求数据失败
			if (ReponseJson.equals("0"))
			{
				// The plain strings "0" and "500" are checked before any parsing. Any other reply
				// must be JSON with a "state" object holding "code" and "msg", or parsing throws
				// into the catch.
				tempMessage.what = 1;
			}
			else if (ReponseJson.equals("500"))
			{
				tempMessage.what = 2;
			}
			else
			{
				// 分析Json数据
				JSONObject jsonParser = new JSONObject(ReponseJson);
				// A state code of "0" means the server rejected the text and gave its reason in
				// msg. Any other code counts as success.
				JSONObject jObject = (JSONObject) jsonParser.get("state");
				// 标识
				String code = jObject.getString("code").toString().trim();
				// 失败原因
				String msg = jObject.getString("msg").toString().trim();

				// 如果提交发生错误，则直接提示失败原因
				if (code.equals("0"))
				{
					tempMessage.what = 3;
					// This is stored before sendMessage below, so the handler sees the new text.
					ErrorMsg = msg;
				}
				else
				{
					// 发送消息
					tempMessage.what = 4;
				}
			}
			// messageHandler was created on the UI thread with the activity, so handleMessage runs
			// there.
			messageHandler.sendMessage(tempMessage);
		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/** 控件点击事件 */
	public void ClickEvent(View v)
	{
		try
		{
			// 发送
			if (v.getId() == R.id.TvSend)
			{
				// 隐藏软键盘
				publicFun.HiddenKeyboard(this.TvSend);
				// 判断字数
				if (!EtText.getText().toString().trim().equals("")
						&& (EtText.getText().toString().trim().length() <= 250))
				{
					// Sending happens only when the trimmed text is 1 to 250 characters long. An
					// empty tap does nothing, and each valid tap starts a new thread.
					new IssueThread().start();
				}
			}
			else if (v.getId() == R.id.TvBack)
			{
				finish();
			}
		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/** 提示信息，true为显示，false为隐藏 */
	private void LoadingTip(Boolean mode, String content)
	{
		try
		{
			if (mode)
			{
				// Alpha is reset to fully opaque each time the overlay is shown.
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(content);
				LoadingAnimator.start(IvLoading);
			}
			else
			{
				// 设置延迟事件，延迟1000毫秒执行
				Runnable refreshTask = new Runnable()
				{
					@Override
					public void run()
					{
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				// Posting through messageHandler keeps the delayed hide on the UI thread.
				messageHandler.postDelayed(refreshTask, 1000);
			}
		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/** 屏蔽安卓物理按钮返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed here and routed through DropOutEdit. Only an exception from that call
		// falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			try
			{
				DropOutEdit();
			}
			catch (Exception e)
			{
				errorReporter.report(e.toString().trim(), this);
				return super.onKeyDown(keyCode, event);
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
