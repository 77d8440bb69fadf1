/*
 * Runs at app start. It creates the app's cache, image, audio and log directories plus a no-media
 * marker under the shared file path. It then either shows a two-page guide or goes straight to
 * login. The guide flag in UserPreferences is cleared as soon as the guide is shown, so later
 * launches skip it. From the guide, the button on the last page leads to JudgeLogin. JudgeLogin
 * opens the automatic or the manual login screen, chosen from the saved account fields, and closes
 * this activity.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.GuideViewAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 启动时加载应用数据
 */
public class Index extends Activity
{
	private ErrorReporter errorReporter = new ErrorReporter();
	/**
	 * The "UserInfo" preferences hold the guide flag and the bind type, user name, password,
	 * member number and auto-login values that JudgeLogin reads.
	 */
	private UserPreferences userPreferences = new UserPreferences(this,"UserInfo");
	private ViewPager viewPager;
	/**
	 * The inflated guide layouts, in page order.
	 */
	private ArrayList<View> pageViews;
	/**
	 * Sized to the page count. onPageSelected uses its length to detect the last page, which is
	 * index 1 with the two guides here.
	 */
	private ImageView[] imageViews;
	private ImageButton BtnImg;
	private GuideViewAdapter Gva;
	private ViewGroup main;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 取得LayoutInflater实例
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();		
		// 加载布局
		pageViews.add(inflater.inflate(R.layout.guideview01, null));
		pageViews.add(inflater.inflate(R.layout.guideview02, null));
		
		imageViews = new ImageView[pageViews.size()]; 
		
		// 将主界面的布局文件填充到ViewGroup中。
		main = (ViewGroup) inflater.inflate(R.layout.index, null);
		// 从刚填充的布局文件对象中查找按钮和引导页
		this.BtnImg = (ImageButton) main.findViewById(R.id.BtnImg);
		// BtnImg and the pager are looked up in the inflated root before it becomes the content
		// view, so SetIsFirst can use them right away.
		this.viewPager = (ViewPager)main.findViewById(R.id.guidePages);
		setContentView(main);
		
		ActivityStack.getInstance().addActivity(this);
		// This runs last, because it needs pageViews, imageViews and the views found above.
		SetIsFirst();
	}

	/**
	 * 建立应用目录，并根据第一次使用的标记决定是否显示引导画面。
	 * 若已使用过,跳过引导画面，直接判断登录
	 */
	private void SetIsFirst()
	{
		try
		{
			//建立图片文件夹
			MyApplication applicationState = (MyApplication) getApplication();	
			FileUtil fileUtils = new FileUtil(this);
			// 建立缓存路径
			fileUtils.ensureDirectory(applicationState.GetRootFilePath() + applicationState.GetFilePath() + applicationState.GetImageCache());
			// 建立图片路径
			fileUtils.ensureDirectory(applicationState.GetRootFilePath() + applicationState.GetFilePath() + applicationState.GetImage());
			// 建立录音路径
			fileUtils.ensureDirectory(applicationState.GetRootFilePath() + applicationState.GetFilePath() + applicationState.GetAudioFilePath());
			// 建立错误日志路径
			fileUtils.ensureDirectory(applicationState.GetRootFilePath() + applicationState.GetFilePath() + applicationState.GetAppLog());
			// The no-media marker goes on the parent folder that holds all four directories
			// created above.
			FileUtil.createNoMediaDirectory(applicationState.GetRootFilePath() + applicationState.GetFilePath());		
			
			// A true guide flag means first use, so the pager is shown instead of routing to
			// login.
			if (userPreferences.getGuide())
			{
				// 用来使ViewPager加载不同的View添加翻页效果
				Gva = new GuideViewAdapter(imageViews, pageViews);
				viewPager.setAdapter(Gva);
				viewPager.setOnPageChangeListener(new GuidePageChangeListener());
				// The flag is cleared while the guide is still showing, so quitting midway also
				// skips the guide next time.
				viewPager.setCurrentItem(0);
				// 把用户设置成不是第一次登录
				userPreferences.setGuide(false);
			}
			else
			{
				// 启动Activity		
				JudgeLogin();
			}
		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/** 监听切换引导页 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		/**
		 * 在滑动时调用。arg0：当前页。 arg1：当前页偏移的百分比 arg2：当前页偏移的像素位置
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		/** 在滑动到下一页时，会调用。参数值arg0：页数 */
		@Override
		public void onPageSelected(int arg0)
		{
			// Only arg0 matters here. BtnImg is visible only on the last page: with two pages it
			// shows at index 1 and hides at index 0.
			for (int i = 0; i < imageViews.length; i++)
			{
				if (arg0 == imageViews.length - 1)
				{
					BtnImg.setVisibility(View.VISIBLE);
				}
				else
				{
					BtnImg.setVisibility(View.GONE);
				}
			}
		}
	}

	/** 监控按钮点击事件 */
	public void BtnClick(View v)
	{
		// This is the guide's exit. JudgeLogin starts the next screen and finishes this one.
		try
		{
			// 启动Activity
			JudgeLogin();
		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/** 判断是否登录 */
	private void JudgeLogin()
	{
		try
		{		
			// 判断是否自动登录
			Intent intent = new Intent();
			// 绑定类型为空
			if (userPreferences.getBindType().equals(""))
			{
				// 判断是否有用户信息
				if (!userPreferences.getUserName().equals("") && !userPreferences.getPassWord().equals("") && userPreferences.getAutoLogin())
				{
					// With no bind type, automatic login needs a non-empty user name and password
					// and the auto-login flag set.
					intent.setClass(this, LoginAuto.class);
				}
				else
				{
					intent.setClass(this, Login.class);
				}
			}
			// 绑定类型有值
			else
			{
				// 判断是否有用户信息
				if (!userPreferences.getMemberNo().equals("") && userPreferences.getAutoLogin())
				{
					// With a bind type, automatic login needs only a member number and the
					// auto-login flag.
					intent.setClass(this, LoginAuto.class);
				}
				else
				{
					intent.setClass(this, Login.class);
				}
			}
			startActivity(intent);
			// Finishing removes the start screen, so Back from the login screen does not return to
			// it.
			finish();
		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
	}
}
