/*
 * Fragment for the signed-in member's own profile page: the head photo, a nickname styled by VIP
 * level, a few counters, and links to the other screens. onCreateView binds the views from
 * UserPreferences and from a cached or downloaded head image, then starts ReadDataThread.
 * Background threads post to the server and report back to messageHandler through Message.what
 * codes. They leave their results in the shared fields JsonDataState, JsonDongTaiArray and
 * ErrorMsg, which the handler and the click listeners read later on the UI thread. The post
 * buttons build a popup from topic titles cached in SocialDataStore; if none match, they fetch
 * titles first and the user taps again. A new head image comes back through onActivityResult with
 * request code 100.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.control.UpLoadHeadImageService;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.PopMenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class MySelf extends Fragment
{
	private ImageButton TvInfo; // 资料设置
	private LinearLayout SelfLayout; // 个人资料
	private RelativeLayout MyDynamicLayout; // 我的动态
	private RelativeLayout MyMissionLayout; // 任务中心
	/**
	 * Static, so it outlives this fragment instance; InitView reassigns it each time a view is
	 * inflated.
	 */
	public static ImageView HeadImg; // 用户头像
	private TextView TvUploadPhoto; // 上传照片
	private TextView TvWriteFeeling; // 我要写心情
	private TextView TvRecommend; // 向朋友推荐
	public static RelativeLayout MobileLayout; // 手机认证
	public static RelativeLayout ZhenLayout; // 真人认证
	private RelativeLayout WxLayout; // 微信列表
	private RelativeLayout QQLayout; // qq列表
	private RelativeLayout XbLayout; // 星币商城
	private RelativeLayout DiamondLayout; // 我的钻石
	private RelativeLayout ServiceLayout; // 会员充值服务
	private RelativeLayout SettingLayout; // settingLayout
	public static TextView NickName; // 用户昵称
	private TextView MemberID; // 会员ID
	public static TextView TvDynamicCount; // 我的动态条数
	public static TextView TvMobile; // 手机认证
	public static TextView TvZhen; // 真人认证
	private TextView TvFavoriteCount; // 我喜欢的
	private TextView TvDiamondCount; // 钻石数量
	public static TextView TvCharmCount; // 魅力值
	private TextView TvCharm; // 我的魅力值非我的慷慨值
	private ImageView IvDiamondLetter; // 钻石传情的消息标识

	/**
	 * Set true only after a head bitmap has been decoded and shown. The HeadImg click uses it to
	 * choose between the picker screen and the full-size viewer.
	 */
	public static boolean IsUpLoaded = false; // 是否已经上传头像

	public static RelativeLayout alllayout;
	/**
	 * Local path of the head image file, recomputed in InitView and onActivityResult; the download
	 * callback reads it again after the download finishes.
	 */
	public static String HeadImgSrc = ""; // 头像地址
	private PopMenu popMenu; // 创建弹出菜单
	/**
	 * Topic rows currently shown in popMenu; the popup's item positions index straight into this
	 * list, so it must not change while the menu is open.
	 */
	public static ArrayList<HashMap<String, Object>> DTListItems = new ArrayList<HashMap<String, Object>>(); // 动态列表

	private Context Acontext = null; // 上下文句柄
	private ErrorReporter errorHandler = new ErrorReporter(); // 错误记录
	private PublicFun publicFun = null; // 公用函数
	private MyApplication myApplication = null; // 文件路径
	private UserPreferences userInfo = null; // 读取用户配置文件

	/**
	 * Written by ReadData on the background thread just before message 3 is sent, then shown by
	 * the handler in an Alert.
	 */
	private String ErrorMsg = ""; // 错误信息
	private String is_real_c = ""; // 是否真人
	/**
	 * Stays null until ReadData gets a state code other than "0". The ZhenLayout and
	 * MyMissionLayout clicks check for null and restart the read instead of opening their screens.
	 */
	private JSONObject JsonDataState = null; // Json数据获取
	private JSONArray JsonDongTaiArray = null; // Json动态获取
	/**
	 * Sent as t_photo by ReadHuaTiData ("1" photo topics, "0" text topics); while empty, the
	 * parameter is left out of the request.
	 */
	private String isphoto = ""; // 动态类型是同照片还是同文字

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.myself, null);		
		Acontext = getActivity();
		// Registers the hosting activity with the shared ActivityStack.
		ActivityStack.getInstance().addActivity((Activity) Acontext);
		// InitView must run before the read thread starts, because ReadData reads userInfo, which
		// is created inside InitView.
		InitView(view);
		new ReadDataThread().start();

		return view;
	}

	/**
	 * 初始化界面
	 */
	private void InitView(View view)
	{
		// Any exception while binding is only logged, and every step after the failing one is
		// skipped, so later listeners may be left unset.
		try
		{
			publicFun = new PublicFun(Acontext);
			myApplication = (MyApplication) Acontext.getApplicationContext();
			userInfo = new UserPreferences(Acontext, "UserInfo");

			TvInfo = (ImageButton) view.findViewById(R.id.TvInfo);
			SelfLayout = (LinearLayout) view.findViewById(R.id.SelfLayout);
			MyDynamicLayout = (RelativeLayout) view.findViewById(R.id.MyDynamicLayout);
			MyMissionLayout = (RelativeLayout) view.findViewById(R.id.MyMissionLayout);
			HeadImg = (ImageView) view.findViewById(R.id.HeadImg);
			NickName = (TextView) view.findViewById(R.id.NickName);
			IvDiamondLetter = (ImageView) view.findViewById(R.id.IvDiamondLetter);
			MemberID = (TextView) view.findViewById(R.id.MemberID);
			TvDynamicCount = (TextView) view.findViewById(R.id.TvDynamicCount);
			TvFavoriteCount = (TextView) view.findViewById(R.id.TvFavoriteCount);
			TvUploadPhoto = (TextView) view.findViewById(R.id.TvUploadPhoto);
			TvWriteFeeling = (TextView) view.findViewById(R.id.TvWriteFeeling);
			TvRecommend = (TextView) view.findViewById(R.id.TvRecommend);
			MobileLayout = (RelativeLayout) view.findViewById(R.id.MobileLayout);
			ZhenLayout = (RelativeLayout) view.findViewById(R.id.zhenLayout);
			WxLayout = (RelativeLayout) view.findViewById(R.id.WxLayout);
			QQLayout = (RelativeLayout) view.findViewById(R.id.QQLayout);
			XbLayout = (RelativeLayout) view.findViewById(R.id.XbLayout);
			TvMobile = (TextView) view.findViewById(R.id.TvMobile);
			TvZhen = (TextView) view.findViewById(R.id.Tvzhen);
			DiamondLayout = (RelativeLayout) view.findViewById(R.id.DiamondLayout);
			ServiceLayout = (RelativeLayout) view.findViewById(R.id.ServiceLayout);
			SettingLayout = (RelativeLayout) view.findViewById(R.id.SettingLayout);
			
			TvCharm = (TextView) view.findViewById(R.id.TvCharm);
			TvDiamondCount = (TextView) view.findViewById(R.id.TvDiamondCount);
			TvCharmCount = (TextView) view.findViewById(R.id.TvCharmCount);
			MyDynamicLayout.setOnClickListener(ClickEvent);
			MyMissionLayout.setOnClickListener(ClickEvent);

			Bitmap m_HeadPhoto = null; // 当前选中的图像
			// Default local path built from the member number; for member number 123 the file name
			// is 123_0001.jpg inside the app's image directory.
			HeadImgSrc = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + userInfo.getMemberNo() + "_0001.jpg";

			// With no remote head image URL stored, only the local file is tried; a missing or
			// undecodable file falls back to the upload placeholder and clears IsUpLoaded.
			if (userInfo.getFullHeadImg().equals("")) // 没有网络头像地址时读取本地头像
			{
				if (FileUtil.fileExists(HeadImgSrc))
				{
					m_HeadPhoto = ImageUtils.loadBitmapFromFile(HeadImgSrc);
					if (m_HeadPhoto != null)
					{
						HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(m_HeadPhoto));
						IsUpLoaded = true;
					}
					else
					{
						HeadImg.setBackgroundResource(R.drawable.my_data_upload_photo);
						IsUpLoaded = false;
					}
					
					// The decoded source is recycled only after setImageBitmap has been given the
					// result of toRoundedCorners.
					if(m_HeadPhoto!=null && !m_HeadPhoto.isRecycled())
					{
						m_HeadPhoto.recycle();
						System.gc();
					}					
				}
				else
				{
					HeadImg.setImageResource(R.drawable.my_data_upload_photo);
					IsUpLoaded = false;
				}
			}
			else
			{
				// With a remote URL, the local cache file name is derived from that URL, so each
				// distinct URL gets its own cached file.
				String FullHeadImgName = PublicFun.HeadImgRename(userInfo.getFullHeadImg());
				HeadImgSrc = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + FullHeadImgName;

				// The file already cached is shown directly; otherwise it is downloaded to
				// HeadImgSrc and decoded in the callback.
				if (FileUtil.fileExists(HeadImgSrc))
				{
					m_HeadPhoto = ImageUtils.loadBitmapFromFile(HeadImgSrc);
					if (m_HeadPhoto != null)
					{
						HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(m_HeadPhoto));
						IsUpLoaded = true;
					}
					
					if(m_HeadPhoto!=null && !m_HeadPhoto.isRecycled())
					{
						m_HeadPhoto.recycle();
						System.gc();
					}	
				}
				else
				{
					HttpUtils http = new HttpUtils();

					http.download(userInfo.getFullHeadImg(), HeadImgSrc, true, true, new RequestCallBack<File>()
					{
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo)
						{
							// Checks the target file again before decoding, since the callback
							// only proves the request finished.
							if (FileUtil.fileExists(HeadImgSrc))
							{
								Bitmap m_TempHeadPhoto = ImageUtils.loadBitmapFromFile(HeadImgSrc);
								if (m_TempHeadPhoto != null)
								{
									HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(m_TempHeadPhoto));
									IsUpLoaded = true;
								}
								
								if(m_TempHeadPhoto!=null && !m_TempHeadPhoto.isRecycled())
								{
									m_TempHeadPhoto.recycle();
									System.gc();
								}	
								
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1)
						{
							// On a failed download the rounded placeholder is shown; IsUpLoaded is
							// left as it was.
							Bitmap m_TefHeadPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.my_data_upload_photo);
							HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(m_TefHeadPhoto));
							
							if(m_TefHeadPhoto!=null && !m_TefHeadPhoto.isRecycled())
							{
								m_TefHeadPhoto.recycle();
								System.gc();
							}	
						}
					});

				}
			}

			NickName.setText(userInfo.getNickName());
			popMenu = new PopMenu(Acontext);
			alllayout = (RelativeLayout) view.findViewById(R.id.alllayout);

			// 更换不同等级的用户标志
			if (userInfo.getVipLevel().equals("01"))
			{
				Drawable drawable = ContextCompat.getDrawable(Acontext, R.drawable.crown);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				NickName.setCompoundDrawables(null, null, drawable, null);
				NickName.setTextColor(Color.parseColor("#fc353a"));
			}
			else if (userInfo.getVipLevel().equals("02"))
			{
				Drawable drawable = ContextCompat.getDrawable(Acontext, R.drawable.diamonds);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				NickName.setCompoundDrawables(null, null, drawable, null);
				NickName.setTextColor(Color.parseColor("#f6c92e"));
			}
			else
			{
				NickName.setCompoundDrawables(null, null, null, null);
				NickName.setTextColor(Color.parseColor("#666666"));
			}

			// 是不是有未读的信函，只有女性才能收到
			if (userInfo.getIsServerDiamondsLetter().equals("1") && userInfo.getSex().equals("2")) // 钻石传情
			{
				IvDiamondLetter.setVisibility(View.VISIBLE); // 显示
			}
			else
			{
				IvDiamondLetter.setVisibility(View.GONE); // 不显示
			}

			// Formats the MyID string resource with the member number.
			MemberID.setText(String.format(getString(R.string.MyID), userInfo.getMemberNo())); // 会员号

			TvInfo.setOnClickListener(ClickEvent); // 资料设置
			SelfLayout.setOnClickListener(ClickEvent); // 个人资料
			TvUploadPhoto.setOnClickListener(ClickEvent); // 上传照片
			TvWriteFeeling.setOnClickListener(ClickEvent); // 我要写心情
			TvRecommend.setOnClickListener(ClickEvent); // 向朋友推荐
			HeadImg.setOnClickListener(ClickEvent); // 选择大头帖

			// 手机认证
			if (userInfo.getMemberUploaded().equals("1000000"))
			{
				MobileLayout.setClickable(false);
				TvMobile.setText(getString(R.string.MobileAttestationYes)); // 已验证
			}
			else
			{
				MobileLayout.setClickable(true);
				MobileLayout.setOnClickListener(ClickEvent);
			}

			ZhenLayout.setOnClickListener(ClickEvent); // 认证中心
			WxLayout.setOnClickListener(ClickEvent); // 微信列表
			QQLayout.setOnClickListener(ClickEvent); // QQ列表
			XbLayout.setOnClickListener(ClickEvent); // 星币商城
			DiamondLayout.setOnClickListener(ClickEvent); // 我的钻石
			ServiceLayout.setOnClickListener(ClickEvent); // 服务
			SettingLayout.setOnClickListener(ClickEvent); // 设置

			// Sex "1" gets the generous-value label and icon; any other value, including empty,
			// gets the charm label and icon.
			if (userInfo.getSex().equals("1"))
			{

				TvCharm.setText(getString(R.string.MyCharmMen));
				Drawable drawable = ContextCompat.getDrawable(Acontext, R.drawable.me_generous_value_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				TvCharm.setCompoundDrawables(drawable, null, null, null);
			}
			else
			{
				TvCharm.setText(getString(R.string.MyCharmWomen));
				Drawable drawable = ContextCompat.getDrawable(Acontext, R.drawable.me_charm_value_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				TvCharm.setCompoundDrawables(drawable, null, null, null);
			}

		}
		catch (Exception e)
		{
			errorHandler.saveError(e.toString().trim(), Acontext);
		}
	}

	// 非UI线程，连接网络，读取数据，不能更新UI界面
	final class ReadDataThread extends Thread
	{
		public void run()
		{
			try
			{
				ReadData();
			}
			catch (Exception e)
			{
				errorHandler.saveError(e.toString().trim(), Acontext);
			}
			// The thread was built without a Runnable, so Thread.run does nothing here.
			super.run();
		}
	}

	/**
	 * 读取我的动态和喜欢数据
	 */
	private void ReadData()
	{
		try
		{
			// what defaults to 0, but every path that reaches sendMessage assigns it.
			Message message = new Message();

			UrlPara urlpara = new UrlPara();
			String url = urlpara.JNIGetDynamicAndFavorite();
			HttpRequester request = new HttpRequester(Acontext);

			// 参数赋值
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("member_no", userInfo.getMemberNo())); // 会员ID
			params.add(new BasicNameValuePair("sex", userInfo.getSex()));
			params.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo.getMemberNo())));

			String responseString = request.httpPost(params, url, HTTP.UTF_8);

			if (responseString.equals("0")) // 数据库读取失败！
			{
				message.what = 1; // 1为错误
			}
			else if (responseString.equals("500")) // 服务器维护
			{
				message.what = 2;
			}
			else
			{
				JSONObject JsonData = new JSONObject(responseString); // 新建Json对象
				// A state value that is not a JSON object throws ClassCastException here, which
				// ends in the catch block without sending a message.
				JSONObject JsonStringState = (JSONObject) JsonData.get("state");
				String jscode = JsonStringState.getString("code").toString().trim();
				String jsmsg = JsonStringState.getString("msg").toString().trim();

				if (jscode.equals("0")) // 有错误
				{
					message.what = 3; // 3有错误0没错误
					ErrorMsg = jsmsg;
				}
				else
				// 没有错误，和处理其他数据
				{
					// The data is stored before the message is sent, so by the time the handler
					// processes code 4 the field already holds this reply.
					JsonDataState = (JSONObject) JsonData.get("data");
					message.what = 4;
				}
			}
			messageHandler.sendMessage(message);
		}
		catch (Exception e)
		{
			errorHandler.saveError(e.toString().trim(), Acontext);
		}
	}

	/***
	 * 读取动态标题
	 */
	final class ReadHuaTiDataThread extends Thread
	{
		public void run()
		{
			try
			{
				ReadHuaTiData();
			}
			catch (Exception e)
			{
				errorHandler.saveError(e.toString().trim(), Acontext);
			}
			super.run();
		}			
	}

	/***
	 * 读取动态标题
	 */
	private void ReadHuaTiData()
	{
		// Declared outside the try so the catch block can log the raw response instead of the
		// exception.
		String responseString  ="";
		
		try
		{
			Message message = new Message();

			UrlPara urlpara = new UrlPara();
			String url = urlpara.getDongTaiXin();
			HttpRequester request = new HttpRequester(Acontext);

			// 参数赋值
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("t_sex", userInfo.getSex()));
			params.add(new BasicNameValuePair("str", RequestSigner.sign(userInfo.getMemberNo())));
			if (!isphoto.equals(""))
			{
				params.add(new BasicNameValuePair("t_photo", isphoto));
			}

			responseString = request.httpPost(params, url, HTTP.UTF_8);

			// 返回0或500时发送空消息，不做处理
			if (!responseString.equals("0") && !responseString.equals("500"))
			{
				JSONObject JsonData = new JSONObject(responseString); // 新建Json对象
				JSONObject JsonStringState = (JSONObject) JsonData.get("state");
				String jscode = JsonStringState.getString("code").toString().trim();
				@SuppressWarnings("unused")
				String jsmsg = JsonStringState.getString("msg").toString().trim();

				if (jscode.equals("0")) // 有错误
				{
					message.what = 6;
				}
				else
				// 没有错误，和处理其他数据
				{
					// org.json throws when "data" is missing or not an array, which falls through
					// to the catch block and still sends 6.
					JsonDongTaiArray = JsonData.getJSONArray("data");
					if (JsonDongTaiArray != null)
					{
						if (JsonDongTaiArray.length() > 0)
						{
							message.what = 7;
						}
						else
						{
							message.what = 6;
						}
					}
					else
					{
						message.what = 6;
					}
				}
			}
			messageHandler.sendMessage(message);
		}
		catch (Exception e)
		{
			Message message = new Message();
			message.what = 6;
			messageHandler.sendMessage(message);
			errorHandler.saveError(responseString, Acontext);
		}
	}

	/**
	 * A single listener serves every clickable view and dispatches on the view id.
	 */
	OnClickListener ClickEvent = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The TvInfo button and the SelfLayout row open the same Archives screen for the
			// member's own number, with CheckType "1" and tab 3 selected.
			if (v.getId() == R.id.TvInfo || v.getId() == R.id.SelfLayout) // 个人资料
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("MemberNoTo", userInfo.getMemberNo());
				bundle.putString("CheckType", "1");
				bundle.putInt("TabPos", 3); // 选中的菜单
				bundle.putInt("TrueTabPos", 3); // 真正选中的菜单
				intent.putExtras(bundle);
				intent.setClass(Acontext, Archives.class);
				startActivity(intent);
			}
			else if (v.getId() == R.id.TvUploadPhoto) // 上传照片
			{
				// Only topics whose T_photo is "1" are kept, and their T_ad strings become the
				// popup labels. With no cached rows or no photo topics, titles are fetched
				// instead; messageHandler stores them on code 7 and the user has to tap again.
				ArrayList<HashMap<String, Object>> DTBT_Items = new ArrayList<HashMap<String, Object>>();
				SocialDataStore dataStore = new SocialDataStore(Acontext);
				DTBT_Items = dataStore.queryDtbtList("");
				DTListItems.clear();

				if (DTBT_Items.size() > 0) // 数据库里面有数据
				{
					for (int i = 0; i < DTBT_Items.size(); i++)
					{
						if (DTBT_Items.get(i).get("T_photo").toString().equals("1")) // 照片类的放进列表
						{
							DTListItems.add(DTBT_Items.get(i));
						}
					}

					if (DTListItems.size() > 0)
					{
						popMenu.delItems(); // 清空子菜单内容

						// 加载数据到列表
						for (int i = 0; i < DTListItems.size(); i++)
						{
							popMenu.addItem(DTListItems.get(i).get("T_ad").toString());
						}

						popMenu.setOnItemClickListener(popmenuItemClickListener);
						popMenu.showAsDropDown(v, 1);
						// The overlay layout is shown together with the popup.
						alllayout.setVisibility(View.VISIBLE);
					}
					else
					{
						isphoto = "1";
						ToastUtil.show(Acontext,"读取动态标题中...", 80, 30, 0);	
						Thread t = new ReadHuaTiDataThread();
						t.start();				
					}
				}
				else
				{
					isphoto = "1";
					ToastUtil.show(Acontext,"读取动态标题中...", 80, 30, 0);	
					Thread t = new ReadHuaTiDataThread();
					t.start();	
				}

			}
			else if (v.getId() == R.id.TvWriteFeeling) // 我要写心情
			{
				// Same flow as the photo button, but it keeps topics whose T_photo is "0" and
				// fetches with t_photo "0".
				ArrayList<HashMap<String, Object>> DTBT_Items = new ArrayList<HashMap<String, Object>>();
				SocialDataStore dataStore = new SocialDataStore(Acontext);
				DTBT_Items = dataStore.queryDtbtList("");
				DTListItems.clear();

				if (DTBT_Items.size() > 0)
				{
					for (int i = 0; i < DTBT_Items.size(); i++)
					{
						if (DTBT_Items.get(i).get("T_photo").toString().equals("0")) // 文字类的放进列表
						{
							DTListItems.add(DTBT_Items.get(i));
						}
					}

					if (DTListItems.size() > 0)
					{
						popMenu.delItems(); // 清空子菜单内容

						// 加载数据到列表
						for (int i = 0; i < DTListItems.size(); i++)
						{
							popMenu.addItem(DTListItems.get(i).get("T_ad").toString());
						}

						popMenu.setOnItemClickListener(popmenuItemClickListener);
						popMenu.showAsDropDown(v, 1);
						alllayout.setVisibility(View.VISIBLE);
					}
					else
					{
						isphoto = "0";
						ToastUtil.show(Acontext,"读取动态标题中...", 80, 30, 0);	
						Thread t = new ReadHuaTiDataThread();
						t.start();	
					}
				}
				else
				{
					isphoto = "0";
					ToastUtil.show(Acontext,"读取动态标题中...", 80, 30, 0);	
					Thread t = new ReadHuaTiDataThread();
					t.start();	
				}

			}
			else if (v.getId() == R.id.TvRecommend) // 向朋友推荐
			{
				Intent intent = new Intent();
				intent.setClass(Acontext, Introduction.class);
				startActivity(intent);
			}
			else if (v.getId() == R.id.MobileLayout) // 手机认证
			{
				Intent intent = new Intent();
				intent.setClass(Acontext, ApproveMobile.class);
				startActivity(intent);
			}
			else if (v.getId() == R.id.zhenLayout) // 认证中心
			{
				// Needs the profile data from ReadData. If it is still missing, a read is
				// restarted and the click is dropped, so the screen opens only on a later tap.
				if (JsonDataState == null) // 数据尚未读取，重新读取
				{
					ToastUtil.show(Acontext, "读取数据中...", 80, 30, 0);
					new ReadDataThread().start();
					return;
				}
				try
				{
					Intent intent = new Intent();
					Bundle myBundle = new Bundle();
					// The WeChat, QQ and mobile values come from the ReadData reply and are passed
					// on to whichever certification screen opens.
					myBundle.putString("WxNum", JsonDataState.getString("wx_num").toString().trim());
					myBundle.putString("QQNum", JsonDataState.getString("qq_num").toString().trim());
					myBundle.putString("MobileNo", JsonDataState.getString("mobileno").toString().trim());

					// IsReal is refreshed from is_real_c on message 4; "1" opens the WeChat
					// certification screen, any other value opens the info screen.
					if (userInfo.getIsReal().equals("1"))
					{
						intent.setClass(Acontext, MemberCertificationWX.class);
					}
					else
					{
						intent.setClass(Acontext, MemberCertificationInfo.class);
					}
					intent.putExtras(myBundle);
					startActivity(intent);
				}
				catch (Exception e)
				{
					errorHandler.saveError(e.toString().trim(), Acontext);
				}

			}
			else if (v.getId() == R.id.WxLayout) // 微信列表
			{
				Intent intent = new Intent();
				intent.setClass(Acontext, CheckWxList.class);
				startActivity(intent);
			}
			else if (v.getId() == R.id.QQLayout) // qq列表
			{
				Intent intent = new Intent();
				intent.setClass(Acontext, CheckQqList.class);
				startActivity(intent);

			}
			else if (v.getId() == R.id.XbLayout) // 星币商城
			{
				String url;
				// The two shop URLs differ only in the isWeixin flag, chosen by whether WeChat is
				// installed; the member number is appended as stored.
				if (publicFun.IsWeixinAvilible()) // 如果安装微信的话
				{
					url = "http://www2.datingsite.example/app/buy_xb.asp?member_no=" + userInfo.getMemberNo() + "&app_type=2&isWeixin=1";
				}
				else
				{
					url = "http://www2.datingsite.example/app/buy_xb.asp?member_no=" + userInfo.getMemberNo() + "&app_type=2&isWeixin=0";
				}

				Intent intent = new Intent();
				Bundle myBundle = new Bundle();
				myBundle.putString("Url", url);
				myBundle.putString("Title", getString(R.string.XbShop));
				intent.putExtras(myBundle);
				intent.setClass(Acontext, BuyXb.class);
				startActivity(intent);
			}
			else if (v.getId() == R.id.DiamondLayout) // 我的钻石
			{
				String url;
				Intent intent = new Intent();
				Bundle myBundle = new Bundle();
				// Sex "2" opens the store page titled MyDiamond. Everyone else gets the diamond
				// shop with the WeChat flag. Both cases open BuyDiamond with the chosen Url and
				// Title.
				if (userInfo.getSex().equals("2")) // 女性打开商店页面
				{
					url = "http://www2.datingsite.example/app/shangdian_new.asp?member_no=" + userInfo.getMemberNo();
					myBundle.putString("Title", getString(R.string.MyDiamond));
				}
				else // 男性去钻石商城
				{
					if (publicFun.IsWeixinAvilible()) // 如果安装微信的话
					{
						url = "http://www2.datingsite.example/app/buy_zs.asp?member_no=" + userInfo.getMemberNo() + "&app_type=2&isWeixin=1";
					}
					else
					{
						url = "http://www2.datingsite.example/app/buy_zs.asp?member_no=" + userInfo.getMemberNo() + "&app_type=2&isWeixin=0";
					}
					myBundle.putString("Title", getString(R.string.DiamondShop));
				}
				myBundle.putString("Url", url);
				intent.putExtras(myBundle);
				intent.setClass(Acontext, BuyDiamond.class);
				startActivity(intent);
			}
			else if (v.getId() == R.id.ServiceLayout) // 充值服务
			{

				Intent intent = new Intent();
				intent.putExtra("FromUrl", "0");
				intent.setClass(Acontext, BuyMember.class);
				startActivity(intent);
			}
			else if (v.getId() == R.id.SettingLayout) // 设置
			{

				Intent intent = new Intent();
				intent.setClass(Acontext, Setting.class);
				startActivity(intent);
			}
			else if (v.getId() == R.id.HeadImg) // 上传头像
			{
				// Without an uploaded head image, the picker opens with request code 100, which
				// onActivityResult handles. Otherwise the viewer gets one image: the local file
				// when no URL is stored, else the URL with smallphoto replaced by bigphoto, so a
				// path ending smallphoto/a.jpg becomes bigphoto/a.jpg.
				if (!IsUpLoaded) // 如果没有上传过头像，跳转到上传头像页面
				{
					Intent intent = new Intent();
					intent.setClass(Acontext, HeadImageList.class);
					startActivityForResult(intent, 100);
				}
				else
				// 已经上传过头像
				{
					ArrayList<String> m_ImageList = new ArrayList<String>();
					if (userInfo.getFullHeadImg().equals(""))
					{
						m_ImageList.add(HeadImgSrc);
					}
					else
					{
						m_ImageList.add(userInfo.getFullHeadImg().replace("smallphoto", "bigphoto"));
					}

					Intent intent = new Intent();
					intent.putStringArrayListExtra("ImageList", m_ImageList);
					intent.putExtra("Position", 0);
					intent.setClass(Acontext, ImageListView.class);
					startActivity(intent);
				}
			}
			else if (v.getId() == R.id.MyDynamicLayout) // 我的动态
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("MemberNoTo", userInfo.getMemberNo());
				bundle.putString("NickName", userInfo.getNickName());
				intent.putExtras(bundle);
				intent.setClass(Acontext, Dynamic.class);
				startActivity(intent);
			}
			else if (v.getId() == R.id.MyMissionLayout) // 任务中心
			{
				// Like the certification row, this needs JsonDataState and restarts the read when
				// it is missing.
				if (JsonDataState == null) // 数据尚未读取，重新读取
				{
					ToastUtil.show(Acontext, "读取数据中...", 80, 30, 0);
					new ReadDataThread().start();
					return;
				}
				try
				{

					Intent intent = new Intent();

					// type = 0 未完成，1已完成，2 完成未领取钻石，未完成和完成未领取要区别开来，保存到sp
					if (JsonDataState.getString("diamond_1").toString().trim().equals("0")) // 上传头像
					{
						if (userInfo.getMissionUpload().equals("0"))
						{
							// For the head-image task, the local condition is that a recognisable
							// head image has been checked.
							if (userInfo.getIsCheckHeadImg()) // 确定是否上传了识别头像头像
							{
								userInfo.setMissionUpload("2");
							}
							else
							{
								userInfo.setMissionUpload("0");
							}
						}
						else if (userInfo.getMissionUpload().equals("2"))
						{
							userInfo.setMissionUpload("2");
						}
						else
						{
							userInfo.setMissionUpload("1");
						}
					}
					else
					// 上传头像已经完成
					{
						// 当前的任务不是不是获得钻石的话保存用户已经完成
						if (!userInfo.getMissionUpload().equals("1"))
						{
							userInfo.setMissionUpload(JsonDataState.getString("diamond_1").toString().trim());
						}
					}

					if (JsonDataState.getString("diamond_2").toString().trim().equals("0")) // 个人认证
					{
						if (userInfo.getMissionVerify().equals("0"))
						{
							// 认证标识第一位为1则已完成
							if (userInfo.getMemberUploaded().equals("") == false && userInfo.getMemberUploaded().substring(0, 1)
									.equals("1"))
							{
								userInfo.setMissionVerify("2");
							}
							else
							{
								userInfo.setMissionVerify("0");
							}
						}
						else if (userInfo.getMissionVerify().equals("2"))
						{
							userInfo.setMissionVerify("2");
						}
						else
						{
							userInfo.setMissionVerify("1");
						}
					}
					else
					// 个人认证已经完成
					{
						// 当前的任务不是不是获得钻石的话保存用户已经完成
						if (!userInfo.getMissionVerify().equals("1"))
						{
							userInfo.setMissionVerify(JsonDataState.getString("diamond_2").toString().trim());
						}
					}

					if (JsonDataState.getString("diamond_3").toString().trim().equals("0")) // 坚持发动态
					{
						if (userInfo.getMissionDynamic().equals("0"))
						{
							// ContinuousDynamic is set from total_feeds on message 4; for example,
							// a server flag of "0", a local "0" and 4 feeds give "2".
							if (userInfo.getContinuousDynamic() >= 3)
							{
								userInfo.setMissionDynamic("2");
							}
							else
							{
								userInfo.setMissionDynamic("0");
							}
						}
						else if (userInfo.getMissionDynamic().equals("2"))
						{
							userInfo.setMissionDynamic("2");
						}
						else
						{
							userInfo.setMissionDynamic("1");
						}
					}
					else
					// 坚持发动态已经完成
					{
						// 当前的任务不是不是获得钻石的话保存用户已经完成
						if (!userInfo.getMissionDynamic().equals("1"))
						{
							userInfo.setMissionDynamic(JsonDataState.getString("diamond_3").toString().trim());
						}
					}

					if (JsonDataState.getString("diamond_4").toString().trim().equals("0")) // 坚持喜欢
					{
						if (userInfo.getMissionLike().equals("0"))
						{
							// ContinuousLike comes from welove_count; this task needs at least 5
							// likes, where the dynamic task needs 3 posts.
							if (userInfo.getContinuousLike() >= 5)
							{
								userInfo.setMissionLike("2");
							}
							else
							{
								userInfo.setMissionLike("0");
							}
						}
						else if (userInfo.getMissionLike().equals("2"))
						{
							userInfo.setMissionLike("2");
						}
						else
						{
							userInfo.setMissionLike("1");
						}
					}
					else
					// 坚持喜欢已经完成
					{
						// 当前的任务不是不是获得钻石的话保存用户已经完成
						if (!userInfo.getMissionLike().equals("1"))
						{
							userInfo.setMissionLike(JsonDataState.getString("diamond_4").toString().trim());
						}
					}
					
					if (JsonDataState.getString("diamond_5").toString().trim().equals("0")) // 真人认证
					{
						if (userInfo.getMissionReal().equals("0"))
						{
							// Real-person status counts as met only when IsReal is "2", which is a
							// different value from the "1" that chooses the certification screen.
							if (userInfo.getIsReal().equals("2"))
							{
								userInfo.setMissionReal("2");
							}
							else
							{
								userInfo.setMissionReal("0");
							}
						}
						else if (userInfo.getMissionReal().equals("2"))
						{
							userInfo.setMissionReal("2");
						}
						else
						{
							userInfo.setMissionReal("1");
						}
					}
					else
					// 真人认证已经完成
					{
						// 当前的任务不是不是获得钻石的话保存用户已经完成
						if (!userInfo.getMissionReal().equals("1"))
						{
							userInfo.setMissionReal(JsonDataState.getString("diamond_5").toString().trim());
						}
					}

					intent.setClass(Acontext, Mission.class);
					startActivity(intent);
				}
				catch (Exception e)
				{
					errorHandler.saveError(e.toString().trim(), Acontext);
				}
			}
		}
	};

	/**
	 * Reads the row at the tapped position in DTListItems, which the post buttons filled just
	 * before showing the menu. It passes the topic id, name and description to Issue, with
	 * TypeValue "1" for photo topics and "0" for all others, then dismisses the popup.
	 */
	OnItemClickListener popmenuItemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			String t_id = DTListItems.get(position).get("T_id").toString();
			String t_name = DTListItems.get(position).get("T_name").toString();
			String t_describe = DTListItems.get(position).get("T_describe").toString();
			String TypeValue;
			if (DTListItems.get(position).get("T_photo").toString().equals("1"))
			{
				TypeValue = "1"; // 照片
			}
			else
			{
				TypeValue = "0"; // 文字
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("TypeValue", TypeValue);
			bundle.putString("T_id", t_id);
			bundle.putString("T_name", t_name);
			bundle.putString("T_describe", t_describe);
			intent.putExtras(bundle);
			intent.setClass(Acontext, Issue.class);
			startActivity(intent);
			popMenu.dismiss();

		}
	};

	// UI线程不能连接网络，此线程用来刷新界面
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				if (msg.what == 0)
				{

				}
				else if (msg.what == 1) // 1为错误
				{

				}
				else if (msg.what == 2) // 服务器维护
				{

				}
				else if (msg.what == 3) // 3错误信息
				{
					Intent IntentError = new Intent();
					Bundle myBundleError = new Bundle();
					// Error text from the server is shown in the Alert activity using StyleID "2".
					myBundleError.putString("StyleID", "2");
					myBundleError.putString("StyleString", ErrorMsg);
					IntentError.putExtras(myBundleError);
					IntentError.setClass(Acontext, Alert.class);
					startActivity(IntentError);
				}
				else if (msg.what == 4) // 获取成功，展示数据内容
				{
					// Integer.valueOf throws on a non-numeric count, for example an empty string.
					// The catch then skips every field after this one, so the likes and charm
					// values are not shown.
					TvDynamicCount.setText(JsonDataState.getString("total_feeds").toString().trim());
					userInfo.setContinuousDynamic(Integer.valueOf(JsonDataState.getString("total_feeds").toString().trim()));

					TvFavoriteCount.setText(JsonDataState.getString("welove_count").toString().trim());
					userInfo.setContinuousLike(Integer.valueOf(JsonDataState.getString("welove_count").toString().trim()));

					is_real_c = JsonDataState.getString("is_real_c").toString().trim();
					userInfo.setIsReal(is_real_c);

					// The diamond count is filled only when the sex is not "2"; for women the view
					// keeps its layout text.
					if (!userInfo.getSex().equals("2"))
					{
						TvDiamondCount.setText(JsonDataState.getString("diamondstr").toString().trim());
					}

					TvCharmCount.setText(JsonDataState.getString("mlcount").toString().trim());

				}
				else if (msg.what == 5)
				{

				}
				else if (msg.what == 6) // 没读到数据
				{
					ToastUtil.show(Acontext,"没有数据，请选择别的发布", 80, 30, 0);	
				}
				else if (msg.what == 7) // 读取到动态标题
				{
					SocialDataStore dataStore = new SocialDataStore(Acontext);
					dataStore.countDtbtList("");
					
					// Each topic is stored with the T_ keys that the post buttons and the popup
					// listener read back from SocialDataStore; the popup itself is not shown here.
					int num = JsonDongTaiArray.length();
					for (int i = 0; i < num; i++)
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject dtbt = (JSONObject) JsonDongTaiArray.opt(i);
						map.put("T_id", dtbt.getString("t_id").toString().trim());
						map.put("T_name", dtbt.getString("t_name").toString().trim());
						map.put("T_ad", dtbt.getString("t_ad").toString().trim());
						map.put("T_describe", dtbt.getString("t_describe").toString().trim());
						map.put("T_photo", dtbt.getString("t_photo").toString().trim());
						map.put("T_status", dtbt.getString("t_status").toString().trim());
						map.put("T_sex", dtbt.getString("t_sex").toString().trim());
						dtbt.getString("t_id").toString().trim();
						dataStore.saveDtbtItem(map);
					}	
					
					ToastUtil.show(Acontext,"读取成功，请继续选择发布！", 80, 30, 0);	
				}
			}
			catch (Exception e)
			{
				errorHandler.saveError(e.toString().trim(), Acontext);
			}
		}
	};

	/***
	 * 设置窗口背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * 从头像选择页面返回的时候刷新用户的头像
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful result for request code 100 is handled. The head image is reloaded
		// from the member-number file path even when a remote URL is stored. If the file cannot be
		// decoded, nothing else happens.
		if (resultCode == Activity.RESULT_OK && requestCode == 100)
		{
			Bitmap bm = null;
			HeadImgSrc = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + userInfo.getMemberNo() + "_0001.jpg";
			bm = ImageUtils.loadBitmapFromFile(HeadImgSrc);

			if (bm != null)
			{
				// A local "1" is kept; any other mission-upload value becomes "2" now that a head
				// image exists.
				if (!userInfo.getMissionUpload().equals("1")) // 当前的任务不是不是获得钻石的话保存用户已经完成
				{
					userInfo.setMissionUpload("2");
				}

				HeadImg.setImageBitmap(ImageUtils.toRoundedCorners(bm));

				// Starts UpLoadHeadImageService after the new image is shown; the bitmap is
				// recycled afterwards.
				Intent service = new Intent(Acontext, UpLoadHeadImageService.class);
				Acontext.startService(service);
				
				if(bm!=null && !bm.isRecycled())
				{
					bm.recycle();
					System.gc();
				}
			}

		}
	}

}
