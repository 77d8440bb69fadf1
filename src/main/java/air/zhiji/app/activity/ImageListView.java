/*
 * Shows a swipeable full-screen gallery of images whose list and start index come from the
 * launching Intent's "ImageList" and "Position" extras. onCreate finds the views, then PostValue
 * reads the extras, sets the "n/total" counter and binds the pager. Each page is built on demand.
 * It shows the large image from a local path when one exists, and otherwise downloads it into the
 * app's image cache and then loads the saved file. Position is shared by the page listener and the
 * counter. Tapping a picture, the back button or the back key closes the screen.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.AnimationUtil;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.PhotoPreview;
import air.zhiji.app.model.MyApplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图浏览
 */
public class ImageListView extends Activity implements ViewPager.OnPageChangeListener
{
	/**
	 * Every catch block in this activity hands the exception text and this activity to this
	 * reporter.
	 */
	private ErrorReporter errorReporter = new ErrorReporter();
	/**
	 * Holds the image paths or URLs from the "ImageList" extra. It stays null until PostValue
	 * runs, and getCount treats null as zero pages.
	 */
	private ArrayList<String> GetArrayImage;
	private ViewPager mViewPager;
	private RelativeLayout layoutTop;
	private TextView tvPercent;
	protected boolean isUp;
	/**
	 * Zero-based index of the page on screen. onPageSelected writes it and updatePercent shows it
	 * plus one.
	 */
	private int Position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelistview);
		ActivityStack.getInstance().addActivity(this);
		// InitView must run before PostValue, because updatePercent and BindingView use the
		// tvPercent and mViewPager views found there.
		InitView();
		PostValue();
	}

	private void InitView()
	{
		try
		{
			this.layoutTop = (RelativeLayout) findViewById(R.id.layout_top_app);
			this.tvPercent = (TextView) findViewById(R.id.tv_percent_app);
			this.mViewPager = (ViewPager) findViewById(R.id.vp_base_app);
			// This listener is what keeps Position and the counter in step with swipes.
			this.mViewPager.setOnPageChangeListener(this);
			// 设置页面切换动画
			overridePendingTransition(R.anim.activity_alpha_action_in, 0);
		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/** 接收值 */
	private void PostValue()
	{
		try
		{
			Intent intent = getIntent();
			// Intent.getExtras() returns null when no extras were sent. The exception then lands
			// in the catch below, and the pager is left without an adapter.
			GetArrayImage = intent.getExtras().getStringArrayList("ImageList");
			// With no "Position" extra the viewer opens at the first image.
			Position = intent.getExtras().getInt("Position", 0);
			// For example, Position 2 with five images shows "3/5" before any page is built.
			updatePercent();
			BindingView();
		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/** 绑定视图 */
	private void BindingView()
	{
		try
		{
			mViewPager.setAdapter(mPagerAdapter);
			// setCurrentItem comes after setAdapter so that the start index maps to a page that
			// exists.
			mViewPager.setCurrentItem(Position);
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
			// Only the back button reacts; clicks from any other view do nothing.
			if (v.getId() == R.id.btn_back_app)
			{
				finish();
			}
		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
	}

	private PagerAdapter mPagerAdapter = new PagerAdapter()
	{
		@Override
		public int getCount()
		{
			if (GetArrayImage == null)
				return 0;

			return GetArrayImage.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position)
		{
			// The application object supplies the root, file and image-cache parts that make up
			// the download target path.
			final MyApplication applicationState = (MyApplication) getApplication();
			// A new preview view is made for each page and added to the container before loading
			// starts. Its URL has "_small" and "_100" removed to reach the large image, so
			// ".../a_small.jpg" becomes ".../a.jpg".
			final PhotoPreview PhotoPrev = new PhotoPreview(
					ImageListView.this.getApplicationContext());
			((ViewPager) container).addView(PhotoPrev);
			
			//使用大图
			String ImageURL = GetArrayImage.get(position).replace("_small", "").replace("_100", "");
			
			// 获取文件名
			final String fileName = ImageUtils.getFileName(ImageURL);
			// 设置保存路径
			final String ImageFile = applicationState.GetRootFilePath()
					+ applicationState.GetFilePath()
					+ applicationState.GetImageCache() + fileName;

			// 若文件存在，则不下载，直接从本地加载
			if (FileUtil.fileExists(ImageURL))
			{
				// 由于文件是从本地加载出来，不需要延迟
				PhotoPrev.loadImagePath(ImageURL);
			}
			// 若文件不存在，则下载并加载
			else if (ImageURL.indexOf("http") >= 0)
			{
				// 下载文件
				HttpUtils mHttpUtils = new HttpUtils();
				// A download is tried only when the URL is not an existing file and contains
				// "http". It saves to the cache directory under the name taken by
				// ImageUtils.getFileName.
				mHttpUtils.download(ImageURL, ImageFile, true, true,
						new RequestCallBack<File>()
						{
							@Override
							public void onStart()
							{
								super.onStart();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading)
							{
								super.onLoading(total, current, isUploading);
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo)
							{
								// 设置延迟事件，延迟100毫秒执行
								Runnable refreshTask = new Runnable()
								{
									@Override
									public void run()
									{										
										//无论任何情况都直接从本地加载保存的图片，不从网络直接加载
										PhotoPrev.loadImagePath(ImageFile);
									}
								};
								// The saved file is loaded 100 ms after success, on the looper of
								// the thread that delivers the callback.
								new Handler().postDelayed(refreshTask, 100);
								
								System.out.println("图片加载成功==================》" + ImageURL);
							}

							// Failure takes the same route as success and loads the cached file
							// anyway, so an image saved on an earlier visit still shows.
							@Override
							public void onFailure(HttpException error,
									String msg)
							{
								// 设置延迟事件，延迟100毫秒执行
								Runnable refreshTask = new Runnable()
								{
									@Override
									public void run()
									{										
										//无论任何情况都直接从本地加载保存的图片，不从网络直接加载
										PhotoPrev.loadImagePath(ImageFile);
									}
								};
								new Handler().postDelayed(refreshTask, 100);
								
								System.out.println("图片加载失败,可能已经下载过了或者第一次下载失败==================》" + ImageURL);
							}
						});
			}else{
				// An input that is neither an existing file nor an http URL leaves the page blank
				// and only prints a console line.
				System.out.println("图片下载和加载本地图片失败==================》" + ImageURL);
			}
			
			PhotoPrev.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Tapping the image closes the whole viewer, not just the page.
					finish();
				}
			});

			// The returned view is also the page key, which isViewFromObject compares by identity.
			return PhotoPrev;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The pager drops far-off pages here, and instantiateItem rebuilds them when they come
			// back into range.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	};

	private View.OnClickListener photoItemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (!isUp)
			{
				new AnimationUtil(getApplicationContext(), R.anim.translate_up)
						.setInterpolator(new LinearInterpolator()).fillAfter()
						.playOn(layoutTop);
				isUp = true;
			}
			else
			{
				new AnimationUtil(getApplicationContext(),
						R.anim.translate_down_current)
						.setInterpolator(new LinearInterpolator()).fillAfter()
						.playOn(layoutTop);
				isUp = false;
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		// This refreshes the counter during drags, but Position changes only in onPageSelected, so
		// the number stays the same until a page settles.
		updatePercent();
	}

	@Override
	public void onPageSelected(int arg0)
	{
		Position = arg0;
		updatePercent();
	}

	protected void updatePercent()
	{
		// For example, Position 0 in a list of four gives "1/4".
		this.tvPercent.setText(new StringBuilder()
				.append(Position + 1).append("/")
				.append(GetArrayImage.size()).toString());
	}

	/** 监听安卓物理按钮返回键事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		try
		{
			// Only the key-down of Back closes the screen and consumes the event. Any other key
			// goes to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN)
			{
				finish();
				return true;
			}
		}
		catch (Exception e)
		{
			errorReporter.report(e.toString().trim(), this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
