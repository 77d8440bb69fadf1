/*
 * Lets the user write a post of up to 150 characters with up to four pictures, then publishes it
 * together with profile and location fields read from stored preferences. Work runs on short-lived
 * threads that report back through one Handler using integer codes. Pressing send shows the
 * loading overlay (code 0) and runs a folder request that then posts code 3. Code 3 checks the
 * text and either compresses the pictures (then code 5) or publishes at once, and publishing ends
 * in code 4 on success or in code 1, with ErrorMsg set, on failure. Picked pictures arrive through
 * onActivityResult and reach the grid through code 6. mPicList holds the source paths,
 * CompressImgPath the compressed copies that are uploaded, and ImgList what the grid shows.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.album.PickOrTakeImageActivity;
import air.zhiji.app.control.IssueImgListAdapter;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.LocationHelper;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.ToastUtil;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;
import air.zhiji.app.widget.REditText;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 发表动态
 **/
public class Issue extends Activity {
	// 放置标题、中线、输入框和可输入个数
	private TextView TvTitle, TvCalculate;
	// 中线
	private ImageView IvLine;
	// 输入框
	private REditText EtText;
	// 显示选择结果布局、新增图标
	private RelativeLayout DisplayImg;
	/**
	 * Shown until pictures are picked; code 6 hides it once the grid holds a selection.
	 */
	private ImageView IvChoose;
	// 加载进度条布局、进度条、提示内容
	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	/**
	 * TvText carries the overlay's message, and TvSend is the send control handled in ClickEvent.
	 */
	private TextView TvText, TvSend;
	// 图片集合
	public static ArrayList<String> mPicList;
	// 图片展示控件
	private GridView GvImageList;
	// 展示新增图片项集合
	private ArrayList<String> ImgList;
	// 基本图片展示适配
	private IssueImgListAdapter imageAdapter;
	// 错误类
	private ErrorReporter errorReporter = new ErrorReporter();
	// 文件存储类
	private UserPreferences userPrefs = new UserPreferences(this, "UserInfo");
	// 工具类
	private PublicFun publicFun = new PublicFun(this);
	// Http请求类
	private HttpRequester httpPoster = new HttpRequester(this);
	// 文件操作类
	private FileUtil imageSaver = new FileUtil(this);
	// 返回按钮和布局
	private ImageButton IbBack;
	// 提示内容
	private String TipMsg = "";
	// 提示错误信息
	private String ErrorMsg = "";
	// 判断用户从哪里发表动态
	private String TypeValue = "0";
	// 话题编号、输入框提示文字、话题标题
	private String T_id = "", T_describe = "", T_name = "";
	// 公共变量
	private MyApplication myApplication;
	// 保存临时文件路径集合
	private ArrayList<String> AddedPath = null;
	// 压缩图片路径集合
	private ArrayList<String> CompressImgPath = new ArrayList<String>();

	/**
	 * Runs on the thread that created the activity, so view changes requested by the worker
	 * threads go through here. Each branch is picked by msg.what, and senders must set ErrorMsg
	 * before sending code 1 because that branch reads it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// 显示提示
				if (msg.what == 0) {
					TipMsg = getString(R.string.SendInfoMation);
					LoadingTip(true, TipMsg);
				}
				// 显示提示错误信息
				else if (msg.what == 1) {
					LoadingTip(false, "");
					// Tips opens the alert screen with whatever text the sender stored in
					// ErrorMsg.
					Tips(ErrorMsg);
				}
				// 隐藏加载提示
				else if (msg.what == 2) {
					LoadingTip(false, "");
				}
				// 开始发表动态
				else if (msg.what == 3) {
					// 类型为0时只发表文字
					if (TypeValue.equals("0")) {
						// 内容为空或者超过限定字符，提示用户
						if (EtText.getText().toString().trim().equals("")
								|| EtText.getText().toString().trim().length() > 150)
							ToastUtil.show(Issue.this, getString(R.string.IssueFeedText), Gravity.BOTTOM, 0, 0);
						// 直接发表动态
						else {
							new IssueFeedThread().start();
						}
					}
					// 其他类型
					else {
						// 是否有图片
						if (mPicList.size() > 0)
							new CompressImgThread().start();
						else {
							// 空的
							if (EtText.getText().toString().trim().equals("")) {
								// With no pictures, an empty text only closes the overlay; no
								// message is shown.
								LoadingTip(false, "");
							}
							// 超过限定
							else if (EtText.getText().toString().trim().length() > 150)
								ToastUtil.show(Issue.this, getString(R.string.IssueFeedText), Gravity.BOTTOM, 0, 0);
							// 发表动态
							else {
								// Reached only for 1 to 150 trimmed characters; at 151 the branch
								// above shows the limit toast instead.
								new IssueFeedThread().start();
							}
						}
					}
				}
				// 发表成功退回首页
				else if (msg.what == 4) {
					// 发表动态计数加1
					userPrefs.setContinuousDynamic(userPrefs.getContinuousDynamic() + 1);

					// 完成每日任务
					if (userPrefs.getMissionDynamic().equals("0") && userPrefs.getContinuousDynamic() >= 3)
						userPrefs.setMissionDynamic("2");

					// Above, the post counter went up by one, and a daily mission still at "0"
					// became "2" once the counter reached 3. The profile screen's counter is a
					// static view that may be absent; when present, its text is parsed and
					// incremented, e.g. "12" becomes "13".
					if (MySelf.TvDynamicCount != null)
						MySelf.TvDynamicCount
								.setText(String.valueOf(Integer.valueOf(MySelf.TvDynamicCount.getText().toString()) + 1));
					LoadingTip(false, "");
					ToastUtil.show(Issue.this, getString(R.string.SendSuccessful), Gravity.BOTTOM, 0, 0);
					// 销毁当前页面
					Issue.this.finish();
				}
				// 开始调用发表
				else if (msg.what == 5) {
					// mPicList is non-empty here, so IssueFeed takes the multipart branch and
					// uploads the files that CompressImg listed in CompressImgPath.
					new IssueFeedThread().start();
				}
				// 刷新选择的图片列表
				else if (msg.what == 6) {
					// Resets the current grid to just the "Add" tile; ImgList is still null before
					// the first selection.
					if (ImgList != null) {
						ImgList.clear();
						// 新增图标
						ImgList.add("Add");
						imageAdapter.notifyDataSetChanged();
					}
					// 加载新选择的图片
					if (!AddedPath.isEmpty()) {
						// A non-empty selection replaces the previous one entirely rather than
						// adding to it, and the grid gets a fresh list and adapter.
						ImgList = new ArrayList<String>();
						mPicList.clear();
						mPicList.addAll(AddedPath);

						DisplayImg.setVisibility(View.VISIBLE);
						// 把选择的图片加入展示集合
						for (int i = 0; i < mPicList.size(); i++) {
							ImgList.add(mPicList.get(i));
						}

						// 选择的图片少于4个才添加新增图标
						if (mPicList.size() < 4)
							ImgList.add("Add");
						// Example: two picked paths give [p1, p2, "Add"]; four give only the four
						// paths, so no further picking tile appears.
						imageAdapter = new IssueImgListAdapter(Issue.this, ImgList);
						GvImageList.setAdapter(imageAdapter);
						IvChoose.setVisibility(View.GONE);
					}
					// 输入框开启焦点
					EtText.requestFocus();
					// Runs whether or not anything was picked, returning focus and the keyboard to
					// the text box.
					publicFun.DisplayKeyboard(EtText);
				}
			} catch (Exception ex) {
				// An exception in any branch is only reported; the overlay is left as it was.
				errorReporter.report(ex.toString().trim(), Issue.this);
			}
		}
	};

	/**
	 * PostValue must run before InitView, because InitView branches on TypeValue and uses T_name
	 * and T_describe, which PostValue fills from the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.issue);
		// 应用程序加入到管理栈
		ActivityStack.getInstance().push(this);
		// 获取从哪个页面发表动态
		PostValue();
		// 初始化界面
		InitView();
	}

	// 实例化各个控件
	public void InitView() {
		// mPicList is static, so creating it here drops any selection left from an earlier
		// instance of this screen.
		try {
			// 加载地址
			LocationHelper locationHelper = new LocationHelper(this);
			// IssueFeed later reads longitude and latitude from preferences and falls back to the
			// server-supplied values when those are empty.
			locationHelper.startLocation(1000);

			// 全局类
			myApplication = (MyApplication) Issue.this.getApplication();
			// 新建图片列表集合
			mPicList = new ArrayList<String>();

			// 放置标题、中线
			TvTitle = (TextView) this.findViewById(R.id.TvTitle);
			IvLine = (ImageView) this.findViewById(R.id.IvLine);
			// 输入框、可输入值
			EtText = (REditText) this.findViewById(R.id.EtText);
			TvCalculate = (TextView) this.findViewById(R.id.TvCalculate);
			// 显示选择的图片
			GvImageList = (GridView) this.findViewById(R.id.GvImageList);
			// 显示图片布局、新增图标
			DisplayImg = (RelativeLayout) this.findViewById(R.id.DisplayImg);
			IvChoose = (ImageView) this.findViewById(R.id.IvChoose);
			// 加载布局、进度条、提示内容
			RlLoading = (RelativeLayout) this.findViewById(R.id.RlLoading);
			IvLoading = (ImageView) this.findViewById(R.id.IvLoading);
			TvText = (TextView) this.findViewById(R.id.TvText);
			// 发表动态
			TvSend = (TextView) this.findViewById(R.id.TvSend);
			// 返回按钮
			IbBack = (ImageButton) this.findViewById(R.id.IbBack);

			// 去掉GridView的点击选中背景
			GvImageList.setSelector(new ColorDrawable(0));
			// 限制用户输入的字数，也就是150个
			TvCalculate.setText("可输入" + String.valueOf(150) + "个字");
			// 类型为0时显示添加图片布局
			if (TypeValue.equals("0")) {
				// 显示新增图标
				DisplayImg.setVisibility(View.VISIBLE);
				// 把类型改为1
				TypeValue = "1";
			}
			// 直接打开选择图片页面
			else {
				// For TypeValue "0" the branch above only shows the picture area and sets the type
				// to "1". Any other TypeValue opens the picker straight away with no preselected
				// paths and a limit of four; its result comes back through onActivityResult under
				// request code 100.
				ArrayList<String> initialPath = new ArrayList<String>();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("PostArrayImageList", initialPath);
				bundle.putInt("ImageNum", 4);
				intent.putExtras(bundle);
				intent.setClass(Issue.this, PickOrTakeImageActivity.class);
				startActivityForResult(intent, 100);
			}

			// 标题
			if (!T_name.equals("")) {
				// A topic name is shown wrapped in # marks and is also put in front of the posted
				// text, e.g. topic "A" and text "hi" send "#A#hi" before HtoUunescape.
				TvTitle.setText("#" + T_name + "#");
			} else {
				// Without a topic the title is emptied, so nothing is put in front of the posted
				// text.
				TvTitle.setText("");
				TvTitle.setVisibility(View.GONE);
				IvLine.setVisibility(View.GONE);
			}
			// 提示内容
			EtText.setHint(T_describe);

			// EditText内容改变事件
			EtText.SetCalculate(TvCalculate, 150);
			// 获取输入框焦点、开启键盘
			EtText.requestFocus();
			publicFun.DisplayKeyboard(EtText);
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Issue.this);
		}
	}

	// 获取从哪个页面发表动态
	private void PostValue() {
		// When extras exist, missing keys default to "0" for TypeValue and T_id and to "" for the
		// names. With no extras at all the field initialisers stay, so T_id remains "".
		try {
			Bundle bundlePostValue = getIntent().getExtras();
			if (bundlePostValue != null) {
				TypeValue = bundlePostValue.getString("TypeValue", "0");
				T_id = bundlePostValue.getString("T_id", "0");
				T_name = bundlePostValue.getString("T_name", "");
				T_describe = bundlePostValue.getString("T_describe", "");
			}
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Issue.this);
		}
	}

	// 放弃发表动态
	private void DropOutEdit() {
		try {
			// Leaves at once only when the trimmed text is empty and no picture is selected.
			// Otherwise it asks for confirmation: Cancel just dismisses the dialog, and Submit
			// finishes the screen.
			if (EtText.getText().toString().trim().equals("") && mPicList.size() <= 0) {
				Issue.this.finish();
			} else {
				ToastUtil.showDialog(Issue.this, getString(R.string.ToastTip), getString(R.string.DropOutEdit),
						getString(R.string.Cancel), getString(R.string.Submit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Issue.this.finish();
							}
						});
			}
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Issue.this);
		}
	}

	// 点击事件
	public void ClickEvent(View v) {
		// Dispatches on the clicked view's id; other ids do nothing. Send starts two threads: one
		// posts code 0 to show the overlay, and the other does the folder request and then posts
		// code 3, which checks and publishes.
		try {
			// 选择图片按钮(第一张)
			if (v.getId() == R.id.IvChoose) {
				// 隐藏键盘
				publicFun.HiddenKeyboard(IvChoose);

				// Same picker request as in InitView: no preselected paths, at most four pictures,
				// request code 100.
				ArrayList<String> initialPath = new ArrayList<String>();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("PostArrayImageList", initialPath);
				bundle.putInt("ImageNum", 4);
				intent.putExtras(bundle);
				intent.setClass(Issue.this, PickOrTakeImageActivity.class);
				startActivityForResult(intent, 100);
				DisplayImg.setVisibility(View.VISIBLE);
			}
			// 点击发表动态
			else if (v.getId() == R.id.TvSend) {
				// 隐藏键盘
				publicFun.HiddenKeyboard(TvSend);
				// 显示加载进度条
				new ShowLoadingThread().start();
				// 创建图片文件夹，完成后开始发表
				new CreateFolderThread().start();
			}
			// 返回
			else if (v.getId() == R.id.IbBack) {
				// 隐藏键盘
				publicFun.HiddenKeyboard(IbBack);
				// The back arrow takes the same path as the hardware back key.
				DropOutEdit();
			}
			// 清空EditText
			else if (v.getId() == R.id.TvCalculate) {
				// Tapping the counter clears the typed text.
				EtText.setText("");
			}
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Issue.this);
		}
	}

	// 发表动态
	private void IssueFeed() {
		// Runs on an IssueFeedThread. The branch depends on mPicList, not on CompressImgPath.
		// Results are handed to the handler as code 4, or as code 1 with ErrorMsg set first.
		try {
			// 没有照片
			if (mPicList.size() == 0) {
				try {
					Message msg = new Message();

					// The last character of the member number is placed in the host name. An empty
					// member number makes substring throw, which the inner catch below turns into
					// code 1.
					String PostUrl = "http://photo"
							+ userPrefs.getMemberNo().substring(userPrefs.getMemberNo().length() - 1,
									userPrefs.getMemberNo().length())
							+ ".zhiji.com/zhiji-mobile-web/feedface/publishword";
					// The fields match the multipart branch except for t_type "01" and imgcount
					// "0". Text and place names pass through HtoUunescape, and str is the member
					// number signed by RequestSigner.
					ArrayList<org.apache.http.NameValuePair> param = new ArrayList<org.apache.http.NameValuePair>();
					param.add(new org.apache.http.message.BasicNameValuePair("member_no", userPrefs.getMemberNo()));
					param.add(new org.apache.http.message.BasicNameValuePair("txtcontent", publicFun.HtoUunescape(
							TvTitle.getText().toString().trim() + EtText.getText().toString().trim())));
					param.add(new org.apache.http.message.BasicNameValuePair("t_type", "01"));
					param.add(new org.apache.http.message.BasicNameValuePair("imgcount", "0"));
					// Each coordinate uses the stored value and falls back to the server-supplied
					// one only when the stored one is empty.
					param.add(new org.apache.http.message.BasicNameValuePair("GPS_1",
							userPrefs.getLng().equals("") ? userPrefs.getServerLng() : userPrefs.getLng()));
					param.add(new org.apache.http.message.BasicNameValuePair("GPS_2",
							userPrefs.getLat().equals("") ? userPrefs.getServerLat() : userPrefs.getLat()));
					param.add(
							new org.apache.http.message.BasicNameValuePair("locat_cntry", publicFun.HtoUunescape("中国")));
					param.add(new org.apache.http.message.BasicNameValuePair("locat_prov",
							publicFun.HtoUunescape(userPrefs.getProvince())));
					param.add(new org.apache.http.message.BasicNameValuePair("locat_city",
							publicFun.HtoUunescape(userPrefs.getCity())));
					param.add(new org.apache.http.message.BasicNameValuePair("locat_cnty",
							publicFun.HtoUunescape(userPrefs.getDistrict())));
					param.add(new org.apache.http.message.BasicNameValuePair("height_new", userPrefs.getHeight()));
					param.add(new org.apache.http.message.BasicNameValuePair("earning_new", userPrefs.getIncome()));
					param.add(new org.apache.http.message.BasicNameValuePair("education", userPrefs.getEducation()));
					param.add(new org.apache.http.message.BasicNameValuePair("stat_now", userPrefs.getMarried()));
					param.add(new org.apache.http.message.BasicNameValuePair("sex", userPrefs.getSex()));
					param.add(new org.apache.http.message.BasicNameValuePair("birth_year", userPrefs.getBornYear()));
					param.add(new org.apache.http.message.BasicNameValuePair("t_id", T_id));
					param.add(new org.apache.http.message.BasicNameValuePair("str", RequestSigner.sign(userPrefs.getMemberNo())));

					// A blocking call on this worker thread.
					String result = httpPoster.httpPost(param, PostUrl, "UTF-8");
					// The requester's results "0" and "500" count as failure without parsing.
					// Otherwise state.code "0" means failure and any other code means success.
					if (result.equals("0") || result.equals("500")) {
						msg.what = 1;
						ErrorMsg = getString(R.string.SendError);
					} else {
						JSONObject jsonObj = new JSONObject(result);
						JSONObject state = (JSONObject) jsonObj.get("state");
						String code = state.getString("code").toString().trim();

						if (code.equals("0")) {
							msg.what = 1;
							ErrorMsg = getString(R.string.SendError);
						} else {
							msg.what = 4;
						}
					}
					handler.sendMessage(msg);
				} catch (Exception ex) {
					// A missing key or a non-JSON body throws before this catch, and the post
					// counts as failed.
					errorReporter.report(ex.toString().trim(), Issue.this);
					ErrorMsg = getString(R.string.SendError);
					handler.sendEmptyMessage(1);
				}
			} else {
				// Multipart upload; the host is chosen from the member number in the same way as
				// above.
				String PostUrl = "http://photo"
						+ userPrefs.getMemberNo().substring(userPrefs.getMemberNo().length() - 1,
								userPrefs.getMemberNo().length())
						+ ".zhiji.com/zhiji-mobile-web/publish";
				RequestParams params = new RequestParams();
				params.setContentType("multipart/form-data");
				if (CompressImgPath != null) {
					// Parts are named by list index, so three paths become imgFile1 to imgFile3.
					// Entries equal to "Add" are skipped but keep their number.
					for (int i = 0; i < CompressImgPath.size(); i++) {
						if (!CompressImgPath.get(i).toString().trim().equals("Add"))
							params.addBodyParameter("imgFile" + (i + 1),
									new File(CompressImgPath.get(i).toString().trim()), "image/jpeg");
					}
				}
				params.addBodyParameter("member_no", userPrefs.getMemberNo());
				params.addBodyParameter("txtcontent", publicFun
						.HtoUunescape(TvTitle.getText().toString().trim() + EtText.getText().toString().trim()));
				params.addBodyParameter("t_type", "02");
				// imgcount is the list size, or "0" when the list is null or empty.
				params.addBodyParameter("imgcount",
						CompressImgPath == null || CompressImgPath.size() == 0 ? "0"
								: String.valueOf(CompressImgPath.size()));
				params.addBodyParameter("GPS_1",
						userPrefs.getLng().equals("") ? userPrefs.getServerLng() : userPrefs.getLng());
				params.addBodyParameter("GPS_2",
						userPrefs.getLat().equals("") ? userPrefs.getServerLat() : userPrefs.getLat());
				params.addBodyParameter("locat_cntry", publicFun.HtoUunescape("中国"));
				params.addBodyParameter("locat_prov", publicFun.HtoUunescape(userPrefs.getProvince()));
				params.addBodyParameter("locat_city", publicFun.HtoUunescape(userPrefs.getCity()));
				params.addBodyParameter("locat_cnty", publicFun.HtoUunescape(userPrefs.getDistrict()));
				params.addBodyParameter("height_new", userPrefs.getHeight());
				params.addBodyParameter("earning_new", userPrefs.getIncome());
				params.addBodyParameter("education", userPrefs.getEducation());
				params.addBodyParameter("stat_now", userPrefs.getMarried());
				params.addBodyParameter("sex", userPrefs.getSex());
				params.addBodyParameter("t_id", T_id);
				params.addBodyParameter("birth_year", userPrefs.getBornYear());
				params.addBodyParameter("str", RequestSigner.sign(userPrefs.getMemberNo()));

				// send returns at once and the result arrives in the callback below, so this
				// worker thread ends before the upload does.
				HttpUtils editHttpUtils = new HttpUtils();
				editHttpUtils.send(HttpRequest.HttpMethod.POST, PostUrl, params, new RequestCallBack<String>() {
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
						// Starts as success; only a parsed state.code of "0" turns it into
						// failure. A body that fails to parse is just reported and still sent as
						// code 4.
						Message msg = new Message();
						msg.what = 4;
						ErrorMsg = getString(R.string.SendSuccessful);
						try {
							JSONObject state = (JSONObject) new JSONObject(responseInfo.result).get("state");
							if (state.getString("code").trim().equals("0")) {
								msg.what = 1;
								ErrorMsg = getString(R.string.SendError);
							}
						} catch (Exception ex) {
							errorReporter.report(ex.toString().trim(), Issue.this);
						}
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Any transport failure becomes code 1 with the generic send error.
						Message msg1 = new Message();
						msg1.what = 1;
						ErrorMsg = getString(R.string.SendError);
						handler.sendMessage(msg1);
					}
				});
			}
		} catch (Exception ex) {
			// Exceptions that reach here, including those of the multipart branch, are only
			// reported, and no handler code is sent.
			errorReporter.report(ex.toString().trim(), Issue.this);
		}
	}

	// 创建一个图片文件夹
	private void CreateaFolderServer() {
		// Runs on CreateFolderThread with its own HttpRequester. The response is not inspected:
		// code 3 follows whatever the request returns. If the request throws, only a report is
		// made and code 3 is not sent.
		try {
			// 请求完成后开始发表
			Message msg = new Message();
			HttpRequester httpPoster = new HttpRequester(this);
			String LoginUrl = "http://photo"
					+ userPrefs.getMemberNo().substring(userPrefs.getMemberNo().length() - 1,
							userPrefs.getMemberNo().length())
					+ ".zhiji.com/app/app_cretefolder.asp";
			ArrayList<org.apache.http.NameValuePair> param = new ArrayList<org.apache.http.NameValuePair>();
			param.add(new org.apache.http.message.BasicNameValuePair("domain", "zhiji"));
			httpPoster.httpPost(param, LoginUrl, "UTF-8");
			msg.what = 3;
			handler.sendMessage(msg);
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Issue.this);
		}
	}

	// 压缩发表的图片
	private void CompressImg() {
		try {
			// Each target path is the app's image directory plus the source file name, so sources
			// sharing a name write to the same target. The EXIF rotation is applied before saving,
			// and saveBitmap gets the fixed arguments 40 and 1.
			Message msg = new Message();

			// 清除集合内的数据
			CompressImgPath.clear();
			String AllImgPath = "";
			// 遍历数组保存每一个图片压缩后的地址
			for (int i = 0; i < mPicList.size(); i++) {
				// 图片名称
				String ImageName = new File(mPicList.get(i)).getName();
				// 压缩后的存储路径
				String ImgPath = myApplication.GetRootFilePath() + myApplication.GetFilePath()
						+ myApplication.GetImage() + ImageName;
				// 获取图片旋转角度
				int orientation = ImageUtils.readExifRotation(mPicList.get(i));
				// 读取并旋转图片
				Bitmap createBitmap = ImageUtils.rotateBitmap(ImageUtils.loadScaledBitmap(mPicList.get(i)),
						orientation);
				// 把压缩图片保存在本地
				imageSaver.saveBitmap(createBitmap, ImgPath, 40, 1);

				// 累计上传地址
				CompressImgPath.add(ImgPath);

				// 释放图片
				if (!(createBitmap == null || createBitmap.isRecycled())) {
					// Recycling after the save frees the decoded pixels before the next picture is
					// loaded.
					createBitmap.recycle();
					System.gc();
				}
				AllImgPath = AllImgPath + ImgPath + "|";
			}
			// Code 5 is sent only after the whole list has been saved; any exception stops the
			// loop and sends code 1 instead.
			msg.what = 5;
			// 开始发表
			handler.sendMessage(msg);
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Issue.this);
			ErrorMsg = getString(R.string.SendError);
			handler.sendEmptyMessage(1);
		}
	}

	// 页面回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 with RESULT_OK replaces AddedPath; a cancelled picker leaves the
		// previous selection as it was.
		try {
			if (resultCode == RESULT_OK && requestCode == 100) {
				// 获取选择的图片
				AddedPath = data.getExtras().getStringArrayList("addedPath");

				// 异步刷新图片展示位置
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						new ImgListRefreshThread().start();
					}
				};
				// The refresh starts after 100 ms on a separate thread, which posts code 6 back to
				// this handler.
				handler.postDelayed(runnable, 100);
			}
			// 输入框开启焦点
			EtText.requestFocus();
			publicFun.DisplayKeyboard(EtText);
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Issue.this);
		}
	}

	// 显示提示对话框
	private void LoadingTip(Boolean IsLoading, String Title) {
		// Showing happens immediately, while hiding is posted to run 500 ms later.
		try {
			if (IsLoading) {
				// Sets the background to full opacity each time the overlay is shown.
				RlLoading.getBackground().setAlpha(255);
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(Title);
				// 开启加载动画
				LoadingAnimator.start(IvLoading);
			} else {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						RlLoading.setVisibility(View.GONE);
						IvLoading.setVisibility(View.INVISIBLE);
					}
				};
				handler.postDelayed(runnable, 500);
			}
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Issue.this);
		}
	}

	// 显示错误对应的提示信息
	private void Tips(String ContentString) {
		// The alert is a separate activity, so this screen stays open beneath it.
		try {
			// 传递判断值"2" (采用对话框提示)
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("StyleID", "2");
			bundle.putString("StyleString", ContentString);
			intent.putExtras(bundle);
			intent.setClass(Issue.this, Alert.class);
			startActivity(intent);
		} catch (Exception ex) {
			errorReporter.report(ex.toString().trim(), Issue.this);
		}
	}

	// 返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to DropOutEdit, so the screen closes only through its finish
		// calls; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				DropOutEdit();
			} catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), Issue.this);
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 显示加载进度条
	final class ShowLoadingThread extends Thread {
		/**
		 * Posts code 0 from a background thread; the overlay itself is changed in the handler.
		 */
		@Override
		public void run() {
			try {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			} catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), Issue.this);
			}
			// Thread.run() with no Runnable target does nothing, so this call has no effect.
			super.run();
		}
	}

	// 图片展示
	final class ImgListRefreshThread extends Thread {
		/**
		 * Posts code 6 so the grid is rebuilt on the handler's thread.
		 */
		@Override
		public void run() {
			try {
				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);
			} catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), Issue.this);
			}
			super.run();
		}
	}

	// 发表动态
	final class IssueFeedThread extends Thread {
		/**
		 * Runs IssueFeed off the main thread, which the blocking request in the text-only branch
		 * needs.
		 */
		@Override
		public void run() {
			try {
				IssueFeed();
			} catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), Issue.this);
			}
			super.run();
		}
	}

	// 创建图片文件夹
	final class CreateFolderThread extends Thread {
		/**
		 * Wraps the folder request, which in turn posts code 3.
		 */
		@Override
		public void run() {
			try {
				CreateaFolderServer();
			} catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), Issue.this);
			}
			super.run();
		}
	}

	// 压缩图片
	final class CompressImgThread extends Thread {
		@Override
		public void run() {
			// Wraps CompressImg, which posts code 5 or code 1.
			try {
				CompressImg();
			} catch (Exception ex) {
				errorReporter.report(ex.toString().trim(), Issue.this);
			}
			super.run();
		}
	}
}
