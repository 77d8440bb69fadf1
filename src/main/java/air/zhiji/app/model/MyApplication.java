/*
 * Sets up app-wide libraries when the process starts, and holds shared objects and fixed names.
 * onCreate stores the instance in two static fields and starts map, crash-report and login-service
 * setup. Outside the TCMS service process it also sets up IM, notifications, the image loader,
 * analytics and a 3-thread pool. The Mkit and Mcore fields stay null until SetMkitMcore runs. The
 * remaining getters return constant folder fragments and database table names.
 */
package air.zhiji.app.model;

import air.zhiji.app.control.LoginAutoService;
import air.zhiji.app.widget.NotificationInitSampleHelper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.wxlib.util.SysUtil;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TalkingDataSMS;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {

	public static Context sContext;
	/**
	 * Both static references are set to the same object in onCreate and are null before it runs.
	 */
	private static MyApplication mInstance = null;

	private static MyApplication application = null;

	// 文件线程池
	public ExecutorService FiexedThreadPool = null;

	//第三方IM信息
	public YWIMKit Mkit;
	public YWIMCore Mcore;
	
	//定义文件存储路径
	public final String FilePath = "/ZhiJi/";
	//文件缓存路径
	public final String AppLog = "Log/";
	public final String ImageCache = "ImageCache/";
	public final String Image = "Image/";
	private final String AudioFilePath = "AudioCache/";
	//日志文件
	public final String LogName = "Error.txt";
	//数据库名称
	public final String DataBaseName="ZhiJi";
	//动态记录表
	public final String DynamicCache = "DynamicCache";
	//盯别人列表记录表
	public final String DtbtList = "DtbtList";
	//约会设置
	public final String MeetSetting= "MeetSetting";
	//动态发布失败状态表
	public final String IssueFeedFail= "IssueFeedFail";
	//赞动态发布失败状态表
	public final String IssueEnjoyFail= "IssueEnjoyFail";
	//QQ，微信记录表
	public final String QQWxRecord= "QQWxRecord";
	//APP配置表
	public final String AppSetting= "AppSetting";
	//钻石来信表
	public final String DiamondLetter= "DiamondLetter";	
	//首次聊天提示编号
	public final String FirstContact = "FirstContact";	
	//会员基本陪聊表
	public final String MemberBasicChat = "MemberBasicChat";	
	//临时图片缓存路径
	public final String TemporaryImgFilePath = "temporary";

	//获取Context
	public static Context getContext() {
		return sContext;
	}

	@Override
	public void onCreate() {
		mInstance = this;
		application = this;

		SDKInitializer.initialize(getApplicationContext());
		/***初始化BUGLY***/
	    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppReportDelay(20000);  //改为20s
		// The third argument, false, turns off Bugly's debug mode.
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
		
		// 开启服务自动登陆第三方IM
		Intent intent = new Intent(this, LoginAutoService.class);
		// This runs before the process checks, so every process that creates the Application
		// starts the service.
		startService(intent);
		
		/***初始化阿里第三方IM**/
		SysUtil.setApplication(this); 
		// Android builds the Application in each process, so onCreate also runs in the TCMS
		// service process; there the whole block is skipped, and FiexedThreadPool stays null.
		if (!SysUtil.isTCMSServiceProcess(this)) {
			if (SysUtil.isMainProcess()) {
				// Only the main process initializes YWAPI; other non-TCMS processes still run the
				// rest of the block.
				YWAPI.init(this,"YOUR_IM_APP_KEY"); 
			}
			// 设置通知样式
			AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT,
					NotificationInitSampleHelper.class);
			NotificationInitSampleHelper.init(this);

			InitImageLoader(); //初始化图片加载工具

			//初始化Talking Data工具
			TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", "TalkingData");
			TalkingDataSMS.init(this, "YOUR_TALKINGDATA_APP_ID", "YOUR_TALKINGDATA_SMS_SECRET");

			//创建固定大小的线程池
			FiexedThreadPool=Executors.newFixedThreadPool(3);
		}

	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	public static MyApplication getApplication() {
		return application;
	}
	
	//初始化图片加载工具
	private void InitImageLoader(){
		  ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
		  // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3.
		  config.threadPriority(Thread.NORM_PRIORITY - 2);  
		  config.denyCacheImageMultipleSizesInMemory();   
		  config.diskCacheFileNameGenerator(new Md5FileNameGenerator()); 
		  config.memoryCacheSize(2*1024 * 1024);//内存缓存的最大值
		  // 50*2*1024*1024 = 104,857,600 bytes, which is 100 MB on disk, against 2 MB (2,097,152
		  // bytes) in memory.
		  config.diskCacheSize(50*2 * 1024 * 1024);  //缓存到sd卡上的最大值
		  config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());//显示图片的参数 默认
		  config.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000));// connectTimeout (5 s), readTimeout (30 s)超时时间  
		  // LIFO makes the most recently queued image load first.
		  config.tasksProcessingOrder(QueueProcessingType.LIFO); 
		  config.threadPoolSize(3);
		  // The ImageLoader singleton fails if used before this init, so it runs inside onCreate.
		  ImageLoader.getInstance().init(config.build());  //初始化单例
		  
	}  
	
	public String RootFilePath;
	
	//获取本地根路径
	public String GetRootFilePath(){
		// Reads the external storage directory on every call and overwrites RootFilePath with it;
		// the returned copy is trimmed.
		RootFilePath = Environment.getExternalStorageDirectory().toString();
		return RootFilePath.toString().trim();
	}
	
	//获取线程池
	public ExecutorService GetFiexedThreadPool(){
		return this.FiexedThreadPool;
	}
	
	//获取文件储存路径
	public String GetFilePath() {
		// FilePath begins and ends with a slash, and the folder names end with one, so root +
		// "/ZhiJi/" + "ImageCache/" gives "<root>/ZhiJi/ImageCache/".
		return FilePath;
	}
	public String GetImageCache() {
		return ImageCache;
	}
	public String GetImage() {
		return Image;
	}
	//获取临时图片缓存路径
	public String GetTemporaryImgFilePath(){
		return TemporaryImgFilePath;
	}
	// 获取音频缓存路径
	public String GetAudioFilePath() {
		return AudioFilePath;
	}
	//获取App中的log储存路径
	public String GetAppLog() {
		return AppLog;
	}
	//获取IM处理工具
	public void SetMkitMcore(String Param){
		// Param is passed as the first argument of getIMKitInstance; Mcore is read from the new
		// kit, so both fields change together on each call.
		Mkit=(YWIMKit) YWAPI.getIMKitInstance(Param, "YOUR_IM_APP_KEY");
		Mcore =(YWIMCore) Mkit.getIMCore();
	}
	//获取日志文件名
	public String GetLogName(){
		return this.LogName;
	}
	//获取数据库名
	public String GetDataBaseName(){
		// These getters return fixed table names; none of them touches a database.
		return DataBaseName;
	}
	//获取数据库-动态缓存表名
	public String GetDynamicCache(){
		return DynamicCache;
	}
	//获取数据库-约会设置表名
	public String GetMeetSetting(){
		return MeetSetting;
	}
	//获取数据库-盯别人列表缓存表名
	public String GetDtbtList(){
		return DtbtList;
	}
	//获取数据库-动态发布失败表名
	public String GetIssueFeedFail(){
		return IssueFeedFail;
	}
	//获取数据库-赞动态发布失败表名
	public String GetIssueEnjoyFail(){
		return IssueEnjoyFail;
	}
	//获取数据库-QQ，微信号缓存表
	public String GetQQWxRecord(){
		return QQWxRecord;
	}
	//获取数据库-APP配置信息缓存表
	public String GetAppSetting(){
		return AppSetting;
	}	
	//获取数据库-钻石来信表
	public String GetDiamondLetter(){
		return DiamondLetter;
	}	
	//获取数据库-首次聊天提示编号
	public String GetFirstContact(){
		return FirstContact;
	}
	//获取数据库-会员基本陪聊
	public String GetMemberBasicChat(){
		return MemberBasicChat;
	}	

}
