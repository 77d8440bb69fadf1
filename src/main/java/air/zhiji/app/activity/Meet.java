/*
 * Shows a stack of profile cards that the user swipes to like or dislike, and blurs the current
 * photo behind the stack. onCreateView starts one thread that shows the loading overlay and one
 * that, if MeetRule allows, posts the user's match criteria and receives a list of profiles. Every
 * worker result returns to messageHandler as a message code. On the first load the handler fills
 * ImagePathList, downloads the photos one at a time to local files, then adds three cards; later
 * batches go to ImagePathListCache and are swapped in once ReadPos reaches 10. Each swipe reports
 * the choice on a thread, counts likes in UserPreferences and adds the next card until the daily
 * limit shows the empty layout; Pos, ReadPos, BlurPos, JsonInfoArray and the lists are written
 * from worker threads and the main thread without locking.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.function.HttpRequester;
import air.zhiji.app.function.ImageUtils;
import air.zhiji.app.function.LoadingAnimator;
import air.zhiji.app.function.PublicFun;
import air.zhiji.app.function.RequestSigner;
import air.zhiji.app.function.SocialDataStore;
import air.zhiji.app.function.UrlPara;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.UserPreferences;
import air.zhiji.app.widget.Alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rk.lib.view.SwipeView;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Meet extends Fragment implements SwipeView.OnCardSwipedListener {
	/**
	 * Message codes for messageHandler; code 0, sent by ShowLoadingThread, opens the loading
	 * overlay, and the codes are only compared for equality.
	 */
	private static final int GET_SUCCESS = 4;
	private static final int ORDER_SUCCESS = 3;
	private static final int NO_NETWORK = 1;
	private static final int SERVICE_ERROR = 2;
	private static final int DOWNLOAD_IMAGE = 5;
	private static final int SEND_LOVE = 6;
	private static final int RESTRICTION_MSG = 7;
	private static final int RESTRICTION_MSG_OTHER = 8;
	private static final int NO_ACCOUNT = 9;

	private ErrorReporter errorHandler = new ErrorReporter();

	private PublicFun publicFun = null;
	private Context Acontext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	private SwipeView mSwipeView;
	private TextView BgView;
	private FrameLayout contentLayout;
	/**
	 * Current batch of cards, one map per profile with keys ImagePath, MemberNo, NickName,
	 * ProvinceName, Age (the birth year string), and Sex.
	 */
	private ArrayList<HashMap<String, Object>> ImagePathList;
	/**
	 * Next batch, fetched in the background after the first swipe and moved into ImagePathList by
	 * onLikes or onDisLikes once ReadPos reaches 10.
	 */
	private ArrayList<HashMap<String, Object>> ImagePathListCache;
	/**
	 * Copy of the previous batch, taken at the swap and read by AddCard for the background
	 * whenever BlurPos is above 7.
	 */
	private ArrayList<HashMap<String, Object>> ImagePathListLast;

	private RelativeLayout RlLoading;
	private ImageView IvLoading;
	private TextView TvText;
	private String TipMsg = "";
	private String ErrorMsg = "";
	/**
	 * Index into JsonInfoArray of the next photo to download; GetData resets it to 0 and
	 * UpLoadingImage wraps it at 10.
	 */
	private int Pos = 0;
	/**
	 * Index into ImagePathList of the next card AddCard builds; set back to 0 when a cached batch
	 * is swapped in.
	 */
	private int ReadPos = 0;
	/**
	 * True until the first swipe; decides whether GET_SUCCESS fills ImagePathList and adds three
	 * cards, or only fills the cache.
	 */
	private Boolean IsFirst = true;
	/**
	 * Set when the server answers with code "0"; from then on onLikes and onDisLikes do nothing.
	 */
	private Boolean IsAll = false;
	/**
	 * Allows one background fetch per batch: FetchMoreCardsThread clears it and the batch swap
	 * sets it again.
	 */
	private Boolean IsPull = true;
	public static TextView TvFavorite;
	private JSONArray JsonInfoArray;
	/**
	 * Index of the entry whose photo is blurred behind the stack; each swipe adds one and it wraps
	 * to 0 on reaching 10, so it stays within 0 to 9.
	 */
	private int BlurPos = 0;
	/**
	 * Count returned by the server in each list response and sent back as welove_count on the next
	 * request; static, so it outlives one Fragment instance.
	 */
	public static int WeloveCount = 0;
	/**
	 * Member number that a swipe reports and that a tap on the card photo opens.
	 */
	private String MemberNoTo = "";
	/**
	 * "1" for a like and "2" for a dislike; sent as s_type, and only "1" raises the counter.
	 */
	private String GetIsLoveType = "1";

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					TipMsg = getString(R.string.SendIngRead);
					LoadingTip(true, TipMsg);
				} else if (msg.what == NO_NETWORK) {
					LoadingTip(false, "");
				} else if (msg.what == SERVICE_ERROR) {
					LoadingTip(false, "");
				} else if (msg.what == ORDER_SUCCESS) {
					LoadingTip(false, "");

					Intent oIntent = new Intent();
					Bundle oBundle = new Bundle();
					oBundle.putString("StyleID", "2");
					oBundle.putString("StyleString", ErrorMsg);
					oIntent.putExtras(oBundle);
					oIntent.setClass(Acontext, Alert.class);
					startActivity(oIntent);
				} else if (msg.what == GET_SUCCESS) {
					UserPreferences userPrefs = new UserPreferences(Acontext,
							"UserInfo");

					if (IsFirst) {
						// The counter shows at most "99+": for example, 120 is shown as "99+" and
						// 42 as "42".
						if (WeloveCount > 99) {
							TvFavorite.setText("99" + "+");
						} else {
							TvFavorite.setText(String.valueOf(WeloveCount));
						}

						ImagePathList = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < JsonInfoArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();

							JSONObject OItem = (JSONObject) JsonInfoArray
									.opt(i);
							map.put("ImagePath",
									OItem.getString("default_photo_full")
											.toString().trim());
							map.put("MemberNo",
									OItem.getString("member_no").toString()
											.trim());
							map.put("NickName",
									OItem.getString("login_name").toString()
											.trim());
							map.put("ProvinceName",
									OItem.getString("province_name").toString()
											.trim());
							map.put("Age",
									OItem.getString("birth_year").toString()
											.trim());
							// Sex is the opposite of the user's: a user with "1" gets "2", and any
							// other value gives "1".
							map.put(
									"Sex",
									(userPrefs.getSex().equals("1") ? "2" : "1"));

							ImagePathList.add(map);
						}

						// Stores the member number of the batch's last profile for this user
						// through SocialDataStore.
						if (ImagePathList.size() > 0) {
							SocialDataStore oDataStore = new SocialDataStore(
									Acontext);
							oDataStore
									.saveMeetSetting(
											userPrefs.getMemberNo(),
											ImagePathList
													.get(ImagePathList.size() - 1)
													.get("MemberNo")
													.toString());
						}

					} else {
						// After the first swipe, a fetched batch waits here and is not shown until
						// the swap in onLikes or onDisLikes.
						ImagePathListCache = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < JsonInfoArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();

							JSONObject OItem = (JSONObject) JsonInfoArray
									.opt(i);
							map.put("ImagePath",
									OItem.getString("default_photo_full")
											.toString().trim());
							map.put("MemberNo",
									OItem.getString("member_no").toString()
											.trim());
							map.put("NickName",
									OItem.getString("login_name").toString()
											.trim());
							map.put("ProvinceName",
									OItem.getString("province_name").toString()
											.trim());
							map.put("Age",
									OItem.getString("birth_year").toString()
											.trim());
							map.put(
									"Sex",
									(userPrefs.getSex().equals("1") ? "2" : "1"));

							ImagePathListCache.add(map);
						}

						if (ImagePathListCache.size() > 0) {
							SocialDataStore oDataStore = new SocialDataStore(
									Acontext);
							oDataStore
									.saveMeetSetting(
											userPrefs.getMemberNo(),
											ImagePathListCache
													.get(ImagePathListCache.size() - 1)
													.get("MemberNo")
													.toString());
						}

					}

					// Starts the chain of photo downloads at the Pos that GetData reset to 0.
					DownloadImageThread oDownloadImageThread = new DownloadImageThread();
					oDownloadImageThread.start();

				} else if (msg.what == DOWNLOAD_IMAGE) {
					// Downloads run one after another. Each finished step posts here, and the next
					// starts 100 ms later until Pos reaches the length of JsonInfoArray.
					if (Pos < JsonInfoArray.length()) {
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								DownloadImageThread oDownloadImageThread = new DownloadImageThread();
								oDownloadImageThread.start();
							}
						};
						messageHandler.postDelayed(runnable, 100);
					} else {
						// Runs when the chain ends, or at once when GetData posted DOWNLOAD_IMAGE
						// for an empty list; on the first load it adds the first three cards.
						if (IsFirst) {
							UserPreferences userPrefs = new UserPreferences(
									Acontext, "UserInfo");
							// Passes VioletID 0, 1 and 2 while ReadPos moves through entries 0 to
							// 2, and counts each card in both favorites counters.
							for (int i = 0; i < 3; i++) {
								AddCard(i);

								userPrefs
										.setFavoritesCount(userPrefs
												.getFavoritesCount() + 1);
								userPrefs.setFavoritesNum(userPrefs
										.getFavoritesNum() + 1);

							}

							LoadingTip(false, "");
						}
					}
				} else if (msg.what == SEND_LOVE) {
					if (GetIsLoveType.equals("1")) {
						// Once the counter reads "99+" it stays there; otherwise the text is
						// parsed and raised by one, so "99" becomes 100 and is shown as "99+".
						if (TvFavorite.getText().toString().trim()
								.equals("99+")) {
							TvFavorite.setText("99" + "+");
						} else {
							int i = Integer.valueOf(TvFavorite.getText()
									.toString().trim()) + 1;
							TvFavorite.setText(i > 99 ? "99" + "+" : String.valueOf(i));
						}
					}
				} else if (msg.what == RESTRICTION_MSG) {
					// Posted when MeetRule refuses a fetch; the empty layout is laid over the card
					// stack.
					LoadingTip(false, "");

					LayoutInflater inflater = LayoutInflater
							.from(Acontext);
					View mView = inflater.inflate(R.layout.meetempty, null);
					contentLayout.addView(mView);
				} else if (msg.what == RESTRICTION_MSG_OTHER) {
					LoadingTip(false, "");

					LayoutInflater inflater = LayoutInflater
							.from(Acontext);
					View mView = inflater.inflate(R.layout.meetempty, null);
					contentLayout.addView(mView);

					if (WeloveCount > 99) {
						TvFavorite.setText("99" + "+");
					} else {
						TvFavorite.setText(String.valueOf(WeloveCount));
					}
				} else if (msg.what == NO_ACCOUNT) {
					LoadingTip(false, "");
				}

			} catch (Exception e) {
				// 添加错误日志，用来调试
				errorHandler.report(e.toString().trim(), Acontext);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.meet, null);

		// The hosting activity serves as the Context for every preference, request and view built
		// later.
		Acontext = this.getActivity();
		ActivityStack.getInstance().push((Activity) Acontext);

		InitView(mView);

		// Both threads start together; the overlay appears when code 0 reaches the handler, and
		// the fetch result hides it later.
		ShowLoadingThread oShowLoadingThread = new ShowLoadingThread();
		oShowLoadingThread.start();

		FetchCardsThread oFetchCardsThread = new FetchCardsThread();
		oFetchCardsThread.start();

		return mView;
	}

	private void InitView(View mView) {
		try {
			publicFun = new PublicFun(Acontext);
			// Empty or failed image URIs fall back to a bundled drawable, and RGB_565 stores two
			// bytes per pixel.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
					.showImageOnFail(R.drawable.friends_sends_pictures_no)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			mImageLoader = ImageLoader.getInstance();

			BgView = (TextView) mView.findViewById(R.id.BgView);
			contentLayout = (FrameLayout) mView.findViewById(R.id.contentLayout);
			RlLoading = (RelativeLayout) mView.findViewById(R.id.RlLoading);
			IvLoading = (ImageView) mView.findViewById(R.id.IvLoading);
			TvText = (TextView) mView.findViewById(R.id.TvText);
			TvFavorite = (TextView) mView.findViewById(R.id.TvFavorite);

			// The Fragment is passed as the listener, so swipes on the stack call onLikes and
			// onDisLikes below.
			mSwipeView = new SwipeView(Acontext, R.id.imgSwipeLike,
					R.id.imgSwipeNope, this);
			mSwipeView.setOnTouchListener(null);
			contentLayout.addView(mSwipeView);
		} catch (Exception e) {
			// 添加错误日志，用来调试
			errorHandler.report(e.toString().trim(), Acontext);
		}
	}

	/**
	 * Shows the overlay with the given message and starts the animation when IsOpen is true;
	 * otherwise it hides the overlay and the spinner image.
	 */
	private void LoadingTip(Boolean IsOpen, String Msg) {
		try {
			if (IsOpen) {
				RlLoading.getBackground().setAlpha(255);// 0~255透明度值 ，0为完全透明，255为不透明
				RlLoading.setVisibility(View.VISIBLE);
				TvText.setText(Msg);
				LoadingAnimator.start(IvLoading);
			} else {
				RlLoading.setVisibility(View.GONE);
				IvLoading.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			// 添加错误日志，用来调试
			errorHandler.report(e.toString().trim(), Acontext);
		}
	}

	/**
	 * Only posts code 0, so the overlay is set up on the handler's thread.
	 */
	class ShowLoadingThread extends Thread {
		public void run() {
			try {
				Message msg = new Message();
				msg.what = 0;
				messageHandler.sendMessage(msg);
			} catch (Exception e) {
				// 添加错误日志，用来调试
				errorHandler.report(e.toString().trim(), Acontext);
			}
			super.run();
		}
	}

	/**
	 * First fetch: runs GetData if MeetRule allows it, or posts RESTRICTION_MSG.
	 */
	class FetchCardsThread extends Thread {
		public void run() {
			try {
				if (MeetRule()) {
					GetData();
				} else {
					Message msg = new Message();
					msg.what = RESTRICTION_MSG;
					messageHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// 添加错误日志，用来调试
				errorHandler.report(e.toString().trim(), Acontext);
			}
			super.run();
		}
	};

	/**
	 * Background fetch started from a swipe; clearing IsPull before GetData keeps the later swipes
	 * of this batch from starting another fetch.
	 */
	class FetchMoreCardsThread extends Thread {
		public void run() {
			try {
				if (MeetRule()) {
					IsPull = false;
					GetData();
				} else {
					Message msg = new Message();
					msg.what = RESTRICTION_MSG;
					messageHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// 添加错误日志，用来调试
				errorHandler.report(e.toString().trim(), Acontext);
			}
			super.run();
		}
	};

	class SendLoveThread extends Thread {
		// The card swiped and how, as they are when it is swiped: AddCard moves MemberNoTo on to the next card.
		private final String to = MemberNoTo, type = GetIsLoveType;

		public void run() {
			try {
				Message msg = new Message();
				msg.what = SEND_LOVE;
				messageHandler.sendMessage(msg);
				OperationIsLove(to, type);
			} catch (Exception e) {
				// 添加错误日志，用来调试
				errorHandler.report(e.toString().trim(), Acontext);
			}
			super.run();
		}
	}

	/**
	 * Runs one step of the download chain; UpLoadingImage posts DOWNLOAD_IMAGE when the step ends.
	 */
	class DownloadImageThread extends Thread {
		public void run() {
			try {
				UpLoadingImage();
			} catch (Exception e) {
				// 添加错误日志，用来调试
				errorHandler.report(e.toString().trim(), Acontext);
			}
			super.run();
		}
	};

	/**
	 * Fetches one batch of profiles on a worker thread and posts exactly one message with the
	 * outcome, SERVICE_ERROR when anything throws.
	 */
	private void GetData() {
		try {
			// Restarts the download chain at the first entry of the new list.
			Pos = 0;

			String Year = new SimpleDateFormat("yyyy", Locale.getDefault())
					.format(new Date());
			int YearDecimal = Integer.valueOf(Year);

			Message msg = new Message();
			UrlPara oUrlPara = new UrlPara();
			HttpRequester oHttpRequester = new HttpRequester(Acontext);
			UserPreferences userPrefs = new UserPreferences(Acontext,
					"UserInfo");
			String SRC = oUrlPara
					.getMeetCountList();

			ArrayList<NameValuePair> oParamsList = new ArrayList<NameValuePair>();
			oParamsList.add(new BasicNameValuePair("member_no", userPrefs
					.getMemberNo()));
			oParamsList.add(new BasicNameValuePair("sex", userPrefs.getSex()));
			oParamsList.add(new BasicNameValuePair("welove_count", String
					.valueOf(WeloveCount)));
			oParamsList.add(new BasicNameValuePair("marry_sex", userPrefs
					.getMarrySex()));
			// The stored preference values are subtracted from the current year, so they act as
			// ages: with current year Y and ages 20 to 30, from is Y - 30 and to is Y - 20.
			oParamsList.add(new BasicNameValuePair("marry_birth_year_from",
					String.valueOf((YearDecimal - Integer.valueOf(userPrefs
							.getMarryBirthYearTo())))));
			oParamsList.add(new BasicNameValuePair("marry_birth_year_to",
					String.valueOf((YearDecimal - Integer.valueOf(userPrefs
							.getMarryBirthYearFrom())))));
			// An empty preferred area is replaced by a fixed default area name before HtoUunescape
			// is applied.
			oParamsList.add(new BasicNameValuePair("marry_area", publicFun
					.HtoUunescape(userPrefs.getMarryArea().equals("") ? "北京"
							: userPrefs.getMarryArea())));
			// The str parameter is the RequestSigner signature of the user's own member number.
			oParamsList.add(new BasicNameValuePair("str", RequestSigner
					.sign(userPrefs.getMemberNo())));
			String resultStr = oHttpRequester.httpPost(oParamsList, SRC,
					"UTF-8");

			// httpPost results "0" and "500" stand for no network and server error. Anything else
			// must be JSON with a "state" object; otherwise the parse throws and SERVICE_ERROR is
			// posted.
			if (resultStr.equals("0")) {
				msg.what = NO_NETWORK;
			} else if (resultStr.equals("500")) {
				msg.what = SERVICE_ERROR;
			} else {
				JSONObject oJSONObject = new JSONObject(resultStr);

				JSONObject oStateInfo_data = (JSONObject) oJSONObject
						.get("state");
				String CodeStr = oStateInfo_data.getString("code").toString()
						.trim();
				String MsgStr = oStateInfo_data.getString("msg").toString()
						.trim();

				// Code "0" means no list is given: the count is kept, IsAll stops further swipes,
				// and the server message is stored in ErrorMsg.
				if (CodeStr.equals("0")) {
					JSONObject oJSONObject_data = (JSONObject) oJSONObject
							.get("data");

					WeloveCount = Integer.valueOf(
							oJSONObject_data.getString("welove_count")
									.toString().trim()).intValue();
					IsAll = true;

					ErrorMsg = MsgStr;
					msg.what = RESTRICTION_MSG_OTHER;
				} else {
					JSONObject oJSONObject_data = (JSONObject) oJSONObject
							.get("data");

					WeloveCount = Integer.valueOf(
							oJSONObject_data.getString("welove_count")
									.toString().trim()).intValue();

					JsonInfoArray = oJSONObject_data.getJSONArray("mlist");

					// A non-empty list goes through parsing and downloads; an empty one posts
					// DOWNLOAD_IMAGE directly, so parsing and downloads are skipped.
					if (JsonInfoArray != null) {
						if (JsonInfoArray.length() > 0) {
							msg.what = GET_SUCCESS;
						} else {
							msg.what = DOWNLOAD_IMAGE;
						}
					} else {
						msg.what = DOWNLOAD_IMAGE;
					}
				}

			}

			messageHandler.sendMessage(msg);
		} catch (Exception e) {
			// 添加错误日志，用来调试
			errorHandler.report(e.toString().trim(), Acontext);
			// Without this message the overlay opened by ShowLoadingThread would stay visible
			// after a failure.
			messageHandler.sendEmptyMessage(SERVICE_ERROR);
		}
	}

	/**
	 * Builds one card from ImagePathList at ReadPos, gives it to SwipeView with VioletID, then
	 * blurs the photo of entry BlurPos into BgView.
	 */
	private void AddCard(int VioletID) {
		try {
			UserPreferences userPrefs = new UserPreferences(Acontext,
					"UserInfo");
			MyApplication MyApp = (MyApplication) Acontext
					.getApplicationContext();
			
			String Year = new SimpleDateFormat("yyyy", Locale.getDefault())
					.format(new Date());

			String BgImagePathStr = "";
			String BgMemberNo = "";
			// BlurPos runs up to 9 while ImagePathList is read from ReadPos, so indexes 8 and 9
			// are read from the previous batch instead.
			if (BlurPos > 7) {
				BgImagePathStr = ImagePathListLast.get(BlurPos).get("ImagePath")
						.toString().trim();
				BgMemberNo = ImagePathListLast.get(BlurPos).get("MemberNo")
						.toString().trim();
			} else {
				BgImagePathStr = ImagePathList.get(BlurPos).get("ImagePath")
						.toString().trim();
				BgMemberNo = ImagePathList.get(BlurPos).get("MemberNo")
						.toString().trim();
			}
			// MemberNoTo follows the background entry, not ReadPos, and is set before the card is built,
			// which fails past the end of a short batch. It is what the image click opens and what
			// OperationIsLove sends.
			MemberNoTo = BgMemberNo;

			String ImagePathStr = ImagePathList.get(ReadPos).get("ImagePath")
					.toString().trim();
			String NickName = ImagePathList.get(ReadPos).get("NickName")
					.toString().trim();
			String ProvinceName = ImagePathList.get(ReadPos)
					.get("ProvinceName").toString().trim();
			// The stored Age is a birth year, so the age shown is the current year minus it; with
			// current year Y and birth year Y - 25, the card shows 25.
			String AgeStr = String
					.valueOf((Integer.valueOf(Year) - (Integer
							.valueOf(ImagePathList.get(ReadPos).get("Age")
									.toString().trim()))));

			// Builds the same local path as UpLoadingImage, so the card shows the photo the chain
			// saved; if the file is missing, a bundled drawable is shown.
			String mImageName = PublicFun.HeadImgRename(ImagePathStr);
			String TrueFile = MyApp.GetRootFilePath() + MyApp.GetFilePath()
					+ MyApp.GetImage() + mImageName;

			View mView = LayoutInflater.from(Acontext).inflate(R.layout.item_swipe_view, null);
			TextView BtnNoLove = (TextView) mView.findViewById(R.id.BtnNoLove);
			TextView BtnLove = (TextView) mView.findViewById(R.id.BtnLove);
			ImageView IvContent = (ImageView) mView.findViewById(R.id.IvContent);
			TextView TvNameAge = (TextView) mView.findViewById(R.id.TvNameAge);

			BtnNoLove.setOnClickListener(MeetOnClickLove);
			BtnLove.setOnClickListener(MeetOnClickLove);
			IvContent.setOnClickListener(MeetOnClickLove);

			if (FileUtil.fileExists(TrueFile)) {
				mImageLoader.displayImage("file://" + TrueFile,
						IvContent, options);
			} else {
				IvContent.setImageBitmap(BitmapFactory.decodeResource(
						Acontext.getResources(), R.drawable.yj_img));
			}

			TvNameAge.setText(NickName + "    " + ProvinceName + "    "
					+ AgeStr + Acontext.getString(R.string.Sui));

			mSwipeView.addCard(mView, VioletID);

			String BgImageName = PublicFun.HeadImgRename(BgImagePathStr);
			String BgFile = MyApp.GetRootFilePath() + MyApp.GetFilePath()
					+ MyApp.GetImage() + BgImageName;
			Bitmap mBitmap = null;
			if (FileUtil.fileExists(BgFile)) {
				mBitmap = BitmapFactory.decodeFile(BgFile);
			} else {
				if (userPrefs.getSex().equals("1")) {
					mBitmap = BitmapFactory.decodeResource(
							Acontext.getResources(), R.drawable.defaultavatar);
				} else {
					mBitmap = BitmapFactory.decodeResource(
							Acontext.getResources(), R.drawable.defaultavatar);
				}
			}

			// Crops the background photo to a 200 by 300 thumbnail before it is blurred.
			Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(mBitmap, 200,
					300);
			Blur(ThumbImage, BgView);

			// Reached only when every step above succeeded; an exception leaves ReadPos on the
			// same entry.
			ReadPos++;
		} catch (Exception e) {
			// 添加错误日志，用来调试
			errorHandler.report(e.toString().trim(), Acontext);
		}
	}

	/**
	 * Draws the photo at one eighth of the view's size, blurs it and sets it as the view's
	 * background; until the view has been measured, nothing changes.
	 */
	private void Blur(Bitmap bkg, View view) {
		try {
			if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
				float scaleFactor = 8;

				// At scale 8 a 1080 by 1920 view gives a 135 by 240 bitmap, which makes the blur
				// cheaper and the enlarged result softer.
				Bitmap btm = Bitmap.createBitmap(
						(int) ((view.getMeasuredWidth()) / scaleFactor),
						(int) ((view.getMeasuredHeight()) / scaleFactor),
						Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(btm);
				// The translate cancels the view's left and top offsets used in the target
				// rectangle, so the photo fills the small bitmap from its corner.
				canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
						/ scaleFactor);
				Paint paint = new Paint();
				paint.setFlags(Paint.FILTER_BITMAP_FLAG);

				canvas.drawBitmap(bkg, null, new RectF(view.getLeft() / scaleFactor,
						view.getTop() / scaleFactor, view.getRight() / scaleFactor,
						view.getBottom() / scaleFactor), paint);

				btm = ImageUtils.blurBitmap(btm);
				view.setBackground(new BitmapDrawable(this.getResources(), btm));
			}
		} catch (Exception e) {
			// 添加错误日志，用来调试
			errorHandler.report(e.toString().trim(), Acontext);
		}
	}

	/**
	 * The buttons drive SwipeView the same way a swipe does; a tap on the photo opens Archives for
	 * MemberNoTo with the opposite sex.
	 */
	View.OnClickListener MeetOnClickLove = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (v.getId() == R.id.BtnNoLove) {
					mSwipeView.dislikeCard();
				} else if (v.getId() == R.id.BtnLove) {
					mSwipeView.likeCard();
				} else if (v.getId() == R.id.IvContent) {
					UserPreferences userPrefs = new UserPreferences(Acontext,
							"UserInfo");
					Intent oIntent = new Intent();
					Bundle oBundle = new Bundle();
					oBundle.putString("MemberNoTo", MemberNoTo);
					oBundle.putString("MemberSexTo", (userPrefs.getSex()
							.equals("1") ? "2" : "1"));
					oBundle.putInt("TabPos", 1);
					oBundle.putInt("TrueTabPos", 1);
					oBundle.putString("CheckType", "0");
					oIntent.putExtras(oBundle);
					oIntent.setClass(Acontext, Archives.class);
					((Activity) Acontext).startActivity(oIntent);
				}
			} catch (Exception ex) {
				// 添加错误日志，用来调试
				errorHandler.report(ex.toString().trim(), Acontext);
			}
		}
	};

	@Override
	public void onLikes() {
		try {
			// After the server has answered with code "0", swipes are ignored.
			if (!IsAll) {
				UserPreferences userPrefs = new UserPreferences(Acontext,
						"UserInfo");

				// SendLoveThread posts SEND_LOVE before the request, so the counter updates
				// without waiting for the server. The request sends the card and type it is
				// made with.
				GetIsLoveType = "1";
				SendLoveThread oSendLoveThread = new SendLoveThread();
				oSendLoveThread.start();

				// The background moves on by one entry for every swipe.
				BlurPos++;
				// From now on, GET_SUCCESS fills the cache instead of showing cards.
				IsFirst = false;
				// After the first three cards of a batch, one background fetch is started to fill
				// the cache.
				if (ReadPos > 2 && IsPull) {
					FetchMoreCardsThread oFetchMoreCardsThread = new FetchMoreCardsThread();
					oFetchMoreCardsThread.start();
				}

				// When ReadPos reaches 10 and a cached batch exists, the current batch becomes
				// ImagePathListLast, the cache becomes current, and reading restarts at 0.
				if (ReadPos + 1 > 10 && ImagePathListCache != null
						&& !ImagePathListCache.isEmpty()) {
					ImagePathListLast = new ArrayList<HashMap<String, Object>>();
					ImagePathListLast.addAll(ImagePathList);
					ImagePathList.clear();
					ImagePathList.addAll(ImagePathListCache);
					ImagePathListCache.clear();

					IsPull = true;
					ReadPos = 0;
				}

				if (BlurPos + 1 > 10) {
					BlurPos = 0;
				}

				// Each like raises both the daily like count and the run of likes.
				userPrefs.setFavoritesCount(userPrefs.getFavoritesCount() + 1);
				userPrefs
						.setContinuousLike(userPrefs.getContinuousLike() + 1);

				// At five likes in a row, a mission flag of "0" becomes "2".
				if (userPrefs.getMissionLike().equals("0")) {
					if (userPrefs.getContinuousLike() >= 5) {
						userPrefs.setMissionLike("2");
					}
				}

				// The daily limit is 50 likes for a user with sex "1" and 100 otherwise. Past it,
				// at most 20 more cards are added, counted in FavoritesNum; after that the time is
				// saved for MeetRule and the empty layout is shown.
				if (userPrefs.getFavoritesCount() >= (userPrefs.getSex()
						.equals("1") ? 50 : 100)) {
					if (userPrefs.getFavoritesNum() < 20) {
						AddCard(0);

						userPrefs.setFavoritesNum(userPrefs.getFavoritesNum() + 1);
					} else {
						userPrefs.setFavoritesInterval(String.valueOf(System.currentTimeMillis()));

						LayoutInflater inflater = LayoutInflater
								.from(Acontext);
						View mView = inflater.inflate(R.layout.meetempty, null);
						contentLayout.addView(mView);
					}
				} else {
					AddCard(0);
				}
			}
		} catch (Exception e) {
			// 添加错误日志，用来调试
			errorHandler.report(e.toString().trim(), Acontext);
		}
	}

	@Override
	public void onDisLikes() {
		try {
			if (!IsAll) {
				UserPreferences userPrefs = new UserPreferences(Acontext,
						"UserInfo");

				GetIsLoveType = "2";
				SendLoveThread oSendLoveThread = new SendLoveThread();
				oSendLoveThread.start();

				BlurPos++;
				IsFirst = false;
				if (ReadPos > 2 && IsPull) {
					FetchMoreCardsThread oFetchMoreCardsThread = new FetchMoreCardsThread();
					oFetchMoreCardsThread.start();
				}

				if (ReadPos + 1 > 10 && ImagePathListCache != null
						&& !ImagePathListCache.isEmpty()) {
					ImagePathListLast = new ArrayList<HashMap<String, Object>>();
					ImagePathListLast.addAll(ImagePathList);
					ImagePathList.clear();
					ImagePathList.addAll(ImagePathListCache);
					ImagePathListCache.clear();

					IsPull = true;
					ReadPos = 0;
				}
				
				if (BlurPos + 1 > 10) {
					BlurPos = 0;
				}

				// Unlike onLikes, this checks at most the limit and counts nothing, so at exactly
				// 50 for sex "1" a dislike still adds a card without raising FavoritesNum.
				if (userPrefs.getFavoritesCount() <= (userPrefs.getSex()
						.equals("1") ? 50 : 100)) {
					AddCard(0);
				} else {
					if (userPrefs.getFavoritesNum() < 20) {
						AddCard(0);

						userPrefs.setFavoritesNum(userPrefs.getFavoritesNum() + 1);
					} else {
						userPrefs.setFavoritesInterval(String.valueOf(System.currentTimeMillis()));

						LayoutInflater inflater = LayoutInflater
								.from(Acontext);
						View mView = inflater.inflate(R.layout.meetempty, null);
						contentLayout.addView(mView);
					}
				}
			}
		} catch (Exception e) {
			// 添加错误日志，用来调试
			errorHandler.report(e.toString().trim(), Acontext);
		}
	}

	@Override
	public void onSingleTap() {

	}

	/**
	 * Reports one choice to the server and posts ORDER_SUCCESS with the server message for code
	 * "0", NO_ACCOUNT for other codes, or a network or server error code.
	 */
	private void OperationIsLove(String MemberNoTo, String GetIsLoveType) {
		try {
			Message msg = new Message();
			UrlPara oUrlPara = new UrlPara();
			HttpRequester oHttpRequester = new HttpRequester(Acontext);
			UserPreferences userPrefs = new UserPreferences(Acontext,
					"UserInfo");
			String SRC = oUrlPara.getMeetIsLove();

			ArrayList<NameValuePair> oParamsList = new ArrayList<NameValuePair>();
			// The target is sent with a fixed sex of "1", and the signature covers the target's
			// member number, not the user's.
			oParamsList.add(new BasicNameValuePair("member_no", MemberNoTo));
			oParamsList.add(new BasicNameValuePair("sex", "1"));
			oParamsList.add(new BasicNameValuePair("member_no_from", userPrefs.getMemberNo()));
			oParamsList.add(new BasicNameValuePair("sex_from", userPrefs.getSex()));
			oParamsList.add(new BasicNameValuePair("s_type", GetIsLoveType));
			oParamsList.add(new BasicNameValuePair("str", RequestSigner.sign(MemberNoTo)));

			String resultStr = oHttpRequester.httpPost(oParamsList, SRC,
					"UTF-8");

			if (resultStr.equals("0")) {
				msg.what = NO_NETWORK;
			} else if (resultStr.equals("500")) {
				msg.what = SERVICE_ERROR;
			} else {
				JSONObject oJSONObject = new JSONObject(resultStr);

				JSONObject oStateInfo_data = (JSONObject) oJSONObject
						.get("state");
				String CodeStr = oStateInfo_data.getString("code").toString()
						.trim();
				String MsgStr = oStateInfo_data.getString("msg").toString()
						.trim();

				if (CodeStr.equals("0")) {
					ErrorMsg = MsgStr;
					msg.what = ORDER_SUCCESS;
				} else {
					msg.what = NO_ACCOUNT;
				}

			}

			messageHandler.sendMessage(msg);
		} catch (Exception e) {
			// 添加错误日志，用来调试
			errorHandler.report(e.toString().trim(), Acontext);
		}
	}

	/**
	 * Performs one step of the download chain: it saves the photo of entry Pos to the local image
	 * path unless the file is already there, then posts DOWNLOAD_IMAGE.
	 */
	private void UpLoadingImage() {
		try {
			// Pos wraps to 0 on reaching 10, so only entries 0 to 9 are ever fetched.
			if (Pos >= 10) {
				Pos = 0;

			}
			MyApplication oMyApplication = (MyApplication) Acontext
					.getApplicationContext();
			
			String ImagePathStr = ((JSONObject) JsonInfoArray.opt(Pos))
					.getString("default_photo_full").toString().trim();
			
			String mImageName = PublicFun.HeadImgRename(ImagePathStr);
			String SDFilePath = oMyApplication.GetRootFilePath()
					+ oMyApplication.GetFilePath()
					+ oMyApplication.GetImage() + mImageName;

			HttpUtils http = new HttpUtils();

			if (Pos < 10) {
				// An existing file moves Pos on at once, without a request.
				if (!FileUtil.fileExists(SDFilePath)) {
					http.download(ImagePathStr, SDFilePath, true, true,
							new RequestCallBack<File>() {
								@Override
								public void onStart() {
									super.onStart();
									System.out.println("开始下载第" + (Pos + 1)
											+ "张图片");
								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									super.onLoading(total, current, isUploading);
								}

								@Override
								public void onSuccess(ResponseInfo<File> arg0) {
									System.out.println("下载第" + (Pos + 1)
											+ "张图片成功");

									// Success and failure both advance Pos and post
									// DOWNLOAD_IMAGE, so one failed photo does not stop the chain.
									Pos = Pos + 1;

									Message msg = new Message();
									msg.what = DOWNLOAD_IMAGE;
									messageHandler.sendMessage(msg);
								}

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									Message msg = new Message();
									Pos = Pos + 1;
									msg.what = DOWNLOAD_IMAGE;
									messageHandler.sendMessage(msg);

									System.out.println("下载第" + (Pos + 1) + "张图片失败");
								}
							});
				} else {
				
					Message msg = new Message();
					Pos++;
					msg.what = DOWNLOAD_IMAGE;
					messageHandler.sendMessage(msg);
					
					System.out.println("第" + (Pos + 1)
							+ "张图片存在，不需要下载");
				}
			} else {
				Message msg = new Message();
				msg.what = DOWNLOAD_IMAGE;
				messageHandler.sendMessage(msg);

				System.out.println("超过下载限制");
			}
		} catch (Exception e) {
			// 添加错误日志，用来调试
			errorHandler.report(e.toString().trim(), Acontext);
		}
	}

	/**
	 * Decides whether a fetch may run, using the stored time FavoritesInterval and the daily
	 * counters; any exception leaves the answer false, which posts RESTRICTION_MSG.
	 */
	private Boolean MeetRule() {
		Boolean status = false;

		UserPreferences userPrefs = new UserPreferences(Acontext, "UserInfo");

		String CurrentTimestamp = String.valueOf(System.currentTimeMillis());
		try {
			// With no stored time the user has never reached the limit, so a fetch is allowed.
			if (userPrefs.getFavoritesInterval().equals("")) {
				status = true;
			} else {
				// Both timestamps are formatted to a day and parsed back, so they compare as
				// midnights and any later day gives a positive difference.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd", Locale.getDefault());

				Date DatePicker = simpleDateFormat.parse(publicFun
						.TimestampToStr(userPrefs.getFavoritesInterval(),
								"yyyy-MM-dd"));
				Date DateCurrent = simpleDateFormat.parse(publicFun
						.TimestampToStr(CurrentTimestamp, "yyyy-MM-dd"));

				if (DateCurrent.getTime() - DatePicker.getTime() > 0) {
					// On a new day the time is saved again and both counters start over from 0.
					userPrefs.setFavoritesInterval(CurrentTimestamp);
					userPrefs.setFavoritesCount(0);
					userPrefs.setFavoritesNum(0);

					status = true;
				} else {
					// Same day, under the limit of 50 for sex "1" or 100 otherwise, the fetch is
					// allowed.
					if (userPrefs.getFavoritesCount() <= (userPrefs.getSex()
							.equals("1") ? 50 : 100)) {
						status = true;
					} else {
						// Over the limit, the fetch is allowed only more than 60000 ms after the
						// stored time; either way FavoritesNum goes back to 0. Example: a time
						// stored 30 s ago with 60 likes and sex "1" gives false.
						if (Long.valueOf(CurrentTimestamp)
								- Long.valueOf(userPrefs
										.getFavoritesInterval()) > 1 * 60 * 1000) {
							status = true;
							userPrefs.setFavoritesNum(0);
						} else {
							userPrefs.setFavoritesNum(0);
							status = false;
						}
					}
				}
			}

		} catch (Exception e) {
			// 添加错误日志，用来调试
			errorHandler.report(e.toString().trim(), Acontext);
		}

		return status;
	}
}
