/*
 * Downloads a voice file named in an intent into the app's audio folder, on IntentService's worker
 * thread. onHandleIntent builds the target name from an MD5 of the URL and starts an asynchronous
 * HttpUtils download. It then blocks on a latch until one of the callbacks counts it down. The
 * lifecycle overrides only call through to IntentService.
 */
package air.zhiji.app.control;

import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.model.MyApplication;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class DownLoadAudioService extends IntentService
{
	private ErrorReporter errorHandler = new ErrorReporter();
	
	public DownLoadAudioService() {
	    super("DownLoadAudioService");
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
    		// A missing extra leaves this null, so the equals call below throws and the catch logs
    		// it; an empty string skips the download.
    		final String AudioFilePath=arg0.getStringExtra("AudioFilePath");//文件URL
  		
	  		if(!AudioFilePath.equals("")){
	  			
				// Hashing the URL gives each distinct URL its own fixed file name, so the same URL
				// always targets the same .amr path.
				String AudioFile= PublicFun.MD5(AudioFilePath);
	  			String amrPath = preferences.GetRootFilePath()+preferences.GetFilePath()+preferences.GetAudioFilePath()+AudioFile+".amr";//amr文件路径
	  			HttpUtils http = new HttpUtils();
	  			final CountDownLatch done = new CountDownLatch(1);
				/*后台下载音频*/
		    	http.download(AudioFilePath,amrPath,false,false, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						System.out.println("音频下载成功");
						// Both callbacks count down the one-count latch, so the wait below ends
						// after a failure as well as after a success.
						done.countDown();
					}
					@Override
					public void onFailure(HttpException error, String ResponseString) {
						errorHandler.addLog("音频下载失败",DownLoadAudioService.this);
						done.countDown();
					}
				});
				// Wait for the download to finish so the service stays alive until the file is written.
				done.await();
	  			
	  		}
    		
		}catch(Exception e) { 
    		// Errors, including an interrupted wait, are logged instead of thrown.
    		errorHandler.addLog(e.toString().trim(),this);//添加Log日志
        }
    }
    
    

}
