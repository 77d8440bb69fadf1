/*
 * Uploads the signed-in member's head image to a photo server as a multipart POST when the service
 * is started. Each intent handled by onHandleIntent starts a CompressThread, whose run calls
 * CompressImg, and the xUtils HttpUtils send then reports back through a RequestCallBack. The
 * local file path joins MyApplication's root, file and image path parts with the member number and
 * the suffix _0001.jpg, and the member number is signed by RequestSigner. On success the callback
 * sets MySelf.IsUpLoaded, empties the stored head image path and clears the application's cache
 * service; a failure or exception goes to ErrorReporter.
 */
package air.zhiji.app.control;

import air.zhiji.app.activity.MySelf;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

// 上传个人头像图片Service服务类继承父类IntentService
public class UpLoadHeadImageService extends IntentService {

	/**
	 * Reads the "UserInfo" preferences for the member number and stores the head image path reset
	 * on success.
	 */
	private UserPreferences userStore; // 登录用户操作接口实例化对象
	private ErrorReporter errorReporter = new ErrorReporter(); // 异常信息处理类

	public UpLoadHeadImageService() {
		super("DownLoadHeadImageService");
		userStore = new UserPreferences(this, "UserInfo");
	}

	// 绑定、启动、销毁、重新分配 Service服务基本方法
	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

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

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 异步执行Service服务具体操作方法
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// The upload runs on its own thread, so onHandleIntent returns as soon as the thread
			// has started.
			new CompressThread().start();
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), this);
		}
	}

	/**
	 * 上传个人头像图片
	 */
	private void CompressImg() {
		try {
			final MyApplication app = (MyApplication) getApplication(); // 获取MyApplication类自定义常量值
			// The file name follows the member number, e.g. member 12345 uploads 12345_0001.jpg
			// from the app's image folder.
			String localUrl = app.GetRootFilePath() + app.GetFilePath() + app.GetImage() + userStore.getMemberNo() + "_0001.jpg"; // 个人头像图片本地地址
			// The host is chosen by the last character of the member number, e.g. a number ending
			// in 7 puts 7 right after "photo"; an empty member number makes substring throw, which
			// the catch below reports.
			String serviceString = "http://photo" + userStore.getMemberNo().substring(userStore.getMemberNo().length() - 1, userStore.getMemberNo().length()) + ".photohost.example/mobile-web/PhotoService"; // 服务器POST服务地址
		
			RequestParams params = new RequestParams();
			params.setContentType("multipart/form-data");
			params.addBodyParameter("imgFile1", new File(localUrl), "image/jpeg");  // 传图片本地地址
			params.addBodyParameter("member_no", userStore.getMemberNo()); // 会员编号
			// The str field carries RequestSigner's signature of the same member number sent
			// above.
			params.addBodyParameter("str", RequestSigner.sign(userStore.getMemberNo())); // 验证字符串
			
	        HttpUtils http = new HttpUtils();  
	        http.send(HttpRequest.HttpMethod.POST, serviceString, params, new RequestCallBack<String>() {  
	  
	            @Override  
	            public void onStart() {  
	                super.onStart();
	            }  
	  
	            @Override  
	            public void onLoading(long total, long current, boolean isUploading) {  
	                super.onLoading(total, current, isUploading);  
	            }  
	  
	            @Override  
	            public void onSuccess(ResponseInfo<String> responseInfo) {
					// Static flag on MySelf that other screens can read to learn the upload
					// finished.
					MySelf.IsUpLoaded = true; // 上传成功，更新状态全局变量
	            
	            	userStore.setHeadImagePath(""); // 上传成功后清空
					// Passing null to clearCache is the call used here to clear the cached
					// platform data after a new photo.
					app.Mcore.getCacheService().clearCache(null); // 清空缓存平台数据
					
					// 个人头像上传成功
					System.out.println("个人头像上传成功==========================================>");
	            }  
	  
	            @Override  
	            public void onFailure(HttpException error, String msg) {
	            	// Only the message text is reported; the HttpException object itself is not
	            	// passed on.
	            	errorReporter.report(msg, UpLoadHeadImageService.this);             
	            }   
	        });
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), this);
		}
	}

	// 上传个人头像图片 处理线程
	final class CompressThread extends Thread {
		@Override
		public final void run() {
			try {
				CompressImg();
			} catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), UpLoadHeadImageService.this);
			}
			// This thread was built without a Runnable, so Thread.run does nothing here and adds
			// no work after the upload is sent.
			super.run();
		}
	};
}
