/*
 * Loads the three switches from the stored user preferences and writes each change straight back,
 * with one listener serving all three by view id. The one-off reply collects the other member of
 * every unanswered first contact into a string array for OneOffReply.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置（MySelf SettingLayout）：message, praise and visit notification switches, feedback, and the
 * one-off reply to the members of the first-contact list.
 */
public class Setting extends Activity {

	private ErrorReporter errorReporter = new ErrorReporter();
	private UserPreferences userInfo = new UserPreferences(this, "UserInfo");
	private CheckBox CbMsgTip, CbPraiseTip, CbVisitTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		ActivityStack.getInstance().addActivity(this);
		try {
			CbMsgTip = (CheckBox) findViewById(R.id.CbMsgTip);
			CbPraiseTip = (CheckBox) findViewById(R.id.CbPraiseTip);
			CbVisitTip = (CheckBox) findViewById(R.id.CbVisitTip);
			CbMsgTip.setChecked(userInfo.getIsMsgTip());
			CbPraiseTip.setChecked(userInfo.getIsPraiseTip());
			CbVisitTip.setChecked(userInfo.getIsVisitTip());
			// Listeners are attached after the initial setChecked calls, so loading the stored
			// values does not write them back.
			CbMsgTip.setOnCheckedChangeListener(TipChange);
			CbPraiseTip.setOnCheckedChangeListener(TipChange);
			CbVisitTip.setOnCheckedChangeListener(TipChange);
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	// 提醒开关
	CompoundButton.OnCheckedChangeListener TipChange = new CompoundButton.OnCheckedChangeListener() {
		// Each switch saves its own flag as soon as it changes.
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			if (v.getId() == R.id.CbMsgTip) {
				userInfo.setIsMsgTip(isChecked);
			} else if (v.getId() == R.id.CbPraiseTip) {
				userInfo.setIsPraiseTip(isChecked);
			} else if (v.getId() == R.id.CbVisitTip) {
				userInfo.setIsVisitTip(isChecked);
			}
		}
	};

	public void ClickEvent(View v) {
		try {
			if (v.getId() == R.id.TvBack) {
				finish();
			} else if (v.getId() == R.id.TvFeedBack) { // 意见反馈
				Intent intent = new Intent();
				intent.setClass(this, FeedBack.class);
				startActivity(intent);
			} else if (v.getId() == R.id.TvOneOffReply) { // 一键回复初次联系人
				// Uses the same "0" filter as the FirstContact list, so the reply goes to exactly
				// the members listed there.
				ArrayList<HashMap<String, Object>> Rows = new SocialDataStore(this).queryFirstContacts(userInfo.getMemberNo(), "0");
				// With no such rows, an empty array is still passed to OneOffReply.
				String[] ArrayMember = new String[Rows.size()];
				for (int i = 0; i < Rows.size(); i++) {
					ArrayMember[i] = Rows.get(i).get("MemberNoTo").toString();
				}
				Intent intent = new Intent();
				intent.putExtra("ArrayMember", ArrayMember);
				intent.setClass(this, OneOffReply.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}
}
