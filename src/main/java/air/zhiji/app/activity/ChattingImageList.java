/*
 * Shows a swipeable full-screen gallery of chat images passed in the launching intent, opening on
 * the tapped image and keeping an "n/total" counter current. onCreate builds the pager adapter and
 * looks up the views first, then PostValue reads the list and attaches the adapter, so pages are
 * only built after GetArrayImage and Mal are set. Each page is a PhotoPreview that shows a local
 * file directly; for a remote address it works out a cache file from the address's fileId,
 * downloads to it when absent, then loads it. Tapping an image, the back button or the back key
 * closes the screen.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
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
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ChattingImageList extends Activity implements ViewPager.OnPageChangeListener{
	
	//Error Report
	private ErrorReporter errorReporter = new ErrorReporter();
		private PagerAdapter mPagerAdapter;
		/**
		 * Paths or addresses from the "ImageList" extra; null until PostValue runs, which is why
		 * getCount checks for null.
		 */
		private ArrayList<String> GetArrayImage;
		private int Position = 0;
		protected boolean isUp;
		private TextView tvPercent;
		private ViewPager mViewPager;

		/**
		 * These three fields are overwritten each time the adapter builds a page, so they hold the
		 * values of the page built last, not necessarily the one on screen.
		 */
		private String BgImagePath = "";//原图URL
		private String BgImageName = "";//原图名称
		private String BgSaveImagePath = "";//原图本地路径
		private MyApplication Mal;//全局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelistview);
		ActivityStack.getInstance().addActivity(this);//加入堆栈
		InitView();
		PostValue();
	}
	
	private void InitView(){
		try{
			mPagerAdapter = new PagerAdapter(){

			@Override
			public int getCount() {
				return GetArrayImage == null ? 0 : GetArrayImage.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is the view itself, because instantiateItem returns the
				// view.
				return arg0==arg1;
			}
			
			// Pages the pager lets go are detached; coming back to one calls instantiateItem
			// again, repeating the cache check and any download.
			@Override  
		    public void destroyItem(ViewGroup container, int position, Object object) {  
		        //Remove View   
		        container.removeView((View) object);  
		    }
			
			@Override  
		    public View instantiateItem(ViewGroup container, int position) {  
				new FileUtil(ChattingImageList.this);
				
		        //Add View   
			    final PhotoPreview preview = new PhotoPreview(ChattingImageList.this);
		        ((ViewPager) container).addView(preview);
		        
		        BgImagePath = GetArrayImage.get(position);
		        boolean inCache = true;
		        
		        // A path that contains the app's root file path is taken as local and used as is;
		        // anything else is treated as an address whose fileId names the cache file.
		        if(BgImagePath.indexOf(Mal.GetRootFilePath()) >= 0){
		        	BgSaveImagePath = BgImagePath;
		        }else{
		        	// For example ".../img?a=1&fileId=abc" gives "abc", so the save path becomes
		        	// the cache directory followed by "abc".
		        	BgImageName = Request(BgImagePath,"fileId");
		        	String cacheDir = Mal.GetRootFilePath() + Mal.GetFilePath() + Mal.GetImageCache();
		    		BgSaveImagePath = cacheDir + BgImageName;
		    		// If the fileId holds something like "../" that resolves outside the cache
		    		// directory, inCache is false and the page neither reads nor downloads a file.
		    		inCache = isInsideFolder(cacheDir, BgSaveImagePath);
		        }
		        
		    	//图片不存在，下载原图
		    	if(inCache && FileUtil.fileExists(BgSaveImagePath)) {
		    		preview.loadImagePath(BgSaveImagePath);
		    	}else{
		    		// A download only starts when the save path lies in the cache and the address
		    		// contains "http".
		    		if(inCache && BgImagePath.indexOf("http") >= 0){
		    			// keep this page's path; the field changes when neighbouring pages are created
		    			final String savePath = BgSaveImagePath;
		    			HttpUtils http = new HttpUtils();
		                http.download(BgImagePath, BgSaveImagePath,
		                		true,
		                		true, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                    	// Success and failure both post the same load of savePath 100 ms later, so
                    	// the page tries the cached file either way.
                    	Runnable runnable = new Runnable(){
                    		@Override
                    		public void run() {
                            	preview.loadImagePath(savePath);
                    		}
                    	};
                    	new Handler().postDelayed(runnable , 100);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Runnable runnable = new Runnable(){
                    		@Override
                    		public void run() {
                            	preview.loadImagePath(savePath);
                    		}
                    	};
                    	new Handler().postDelayed(runnable , 100);
                    }
                });
		    		}
		    	}
		        
		        preview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		        return preview;  
		    }  
		};
		
		// Mal has to be set before any page is built, since instantiateItem reads the root and
		// cache paths from it; setAdapter only runs later, in PostValue.
		Mal=(MyApplication)getApplication();
		tvPercent = (TextView)this.findViewById(R.id.tv_percent_app);
		mViewPager = (ViewPager)this.findViewById(R.id.vp_base_app);
		mViewPager.setOnPageChangeListener(this);
		
		overridePendingTransition(R.anim.activity_alpha_action_in, 0);
		
		}catch(Exception e){
			// Any failure while setting up views is reported and swallowed, and later steps run
			// with whatever fields were already set.
			errorReporter.report(e.toString().trim(), this);
		}
	}
	
	private void PostValue(){
		try{
			Intent intent = this.getIntent();
			GetArrayImage = intent.getExtras().getStringArrayList("ImageList");//数据源
			Position = intent.getExtras().getInt("Position", 0);//点击位置
			// The counter is set before binding; with Position 2 and five images it reads "3/5".
			updatePercent();//照片显示
			BindingView();
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), this);
		}
	}
	private void BindingView(){
		try{
			mViewPager.setAdapter(mPagerAdapter);
			mViewPager.setCurrentItem(Position);
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), this);
		}
	}

	public void ClickEvent(View view) {
		try{
			int id = view.getId();
			
			switch(id){
			case R.id.btn_back_app:
				finish();
				break;
			default:
				break;
			}
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), this);
		}
	}
	
	/**
	 * 从URL中取出指定参数的值
	 * @param url 地址
	 * @param paramName 参数名
	 * @return 参数值；出错时返回已找到的片段或空串
	 */
	private String Request(String url,String paramName){
		String FileId = "";
		try{
			// Takes the first "&" segment that contains paramName anywhere, then the text after
			// its first "=", up to any next "=".
			String[] ArrURL = url.split("&");
			
			for(int i = 0; i<ArrURL.length; i++){
				if(ArrURL[i].indexOf(paramName) >= 0){
					FileId = ArrURL[i];
					break;
				}
			}
			String[] DataURL = FileId.split("=");
			FileId = DataURL[1].toString().trim();
			
		}catch(Exception e){
			errorReporter.report(e.toString().trim(), this);
		}
		return FileId;
	}

	private boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// A separator is added to the base so a sibling such as "cache2" beside "cache" is not
			// counted as inside; a path equal to the folder itself also gives false.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		updatePercent();
	}

	@Override
	public void onPageSelected(int position) {
		// Position changes only here, so the counter redrawn during scrolling shows the page last
		// selected.
		this.Position = position;
		updatePercent();
	}
	
	protected void updatePercent() {
		tvPercent.setText(Position + 1 + "/" + GetArrayImage.size());
	}

	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	  try{
	   // Only the key-down of back is handled; returning true consumes it after finish().
	   if ((keyCode == KeyEvent.KEYCODE_BACK)&&event.getAction()==KeyEvent.ACTION_DOWN) { 
		   finish();
		  return true;
	  }
	  
	  }catch(Exception e){
		  errorReporter.report(e.toString().trim(), this);
	  }
	  
	  return super.onKeyDown(keyCode, event);
	 
	 }
}
