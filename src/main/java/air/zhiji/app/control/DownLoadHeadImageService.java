/*
 * Downloads the signed-in user's avatar into the app's image folder, on IntentService's worker
 * thread. The URL comes from the "UserInfo" preferences rather than from the intent, so every
 * start intent triggers the same download. onHandleIntent names the file through
 * PublicFun.HeadImgRename, starts an asynchronous HttpUtils download and waits on a latch until a
 * callback fires. The lifecycle overrides only call through to IntentService.
 */
package air.zhiji.app.control;

import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class DownLoadHeadImageService extends IntentService{
	
	private ErrorReporter errorHandler = new ErrorReporter();
	/**
	 * Built with the service as its context when the instance is created, and read again for each
	 * intent.
	 */
	private UserPreferences userInfo = new UserPreferences(this,"UserInfo");//用户配置类


	public DownLoadHeadImageService() {
	    super("DownLoadHeadImageService");
	}

	@Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
	
	//系统在第一次创建Service时将会调用本方法，在其中完成Service初始化的功能
	@Override
    public void onCreate() {
		super.onCreate();
    }

	@Override
	public void onStart(Intent intent, int startId) {
	    super.onStart(intent, startId);
	}	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
	}

    //系统会在退出Service前执行本方法做最后一次清理
	@Override
    public void onDestroy() {
       	super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(Intent arg0)
    {
    	try {
    		
    		MyApplication preferences = (MyApplication) getApplication();

	  		// An empty stored avatar URL means there is nothing to fetch, so the intent ends
	  		// without a download.
	  		if(!userInfo.getFullHeadImg().equals("")){
	  			
    	  		String FileTo= PublicFun.HeadImgRename(userInfo.getFullHeadImg());
    			// The target is HeadImgRename's result placed under the root, file and image
    			// folders read from MyApplication.
    			String amrPath = preferences.GetRootFilePath()+preferences.GetFilePath()+preferences.GetImage()+FileTo;//头像文件路径
    			HttpUtils http = new HttpUtils();
    			final CountDownLatch downloadDone = new CountDownLatch(1);
				/*后台下载头像*/
		    	http.download(userInfo.getFullHeadImg(),amrPath,false,false, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						System.out.println("个人头像下载成功");
						// Success and failure both release the one-count latch, so the wait ends
						// either way.
						downloadDone.countDown();
					}
					@Override
					public void onFailure(HttpException error, String ResponseString) {
						errorHandler.addLog("个人头像下载失败",DownLoadHeadImageService.this);
						downloadDone.countDown();
					}
				});
				// Keep the worker thread alive until the download has finished.
				downloadDone.await();
				
	  		}
    		
		}catch(Exception e) { 
    		// Any exception, including an interrupted wait, is logged instead of thrown.
    		errorHandler.addLog(e.toString().trim(),this);//添加Log日志
        }
    }
    
}
