/*
 * Lets the user choose up to limit_count images from external storage, browse them by folder,
 * preview them or take a photo, and returns the chosen paths under "addedPath" as the activity
 * result. onCreate runs InitView (views and listeners), InitData (options, limit and the first
 * scan) and then PostValue (the list passed in). getImages scans the media store on a worker
 * thread into mAllImgs and mGruopMap, keyed by parent folder, and mHandler then builds the folder
 * list and the grid on the UI thread. chooseItem holds the index of the shown folder; index 0 is
 * "all images", and only in that view the grid gains a camera cell at position 0. addedPath is the
 * shared selection that the check marks, the preview result and the camera all change.
 */
package air.zhiji.app.album;

import air.zhiji.app.R;
import air.zhiji.app.activity.CheckImage;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.FileUtil;
import air.zhiji.app.model.FeedItemInfo;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.PickPhotoUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 多图选择器
 */
public class PickOrTakeImageActivity extends Activity {
	/** 已有图片列表 */
	private static ArrayList<String> mPicList;
	/** 页面公共类 */
	private MyApplication app;
	/** 错误处理类 */
	private ErrorReporter errorHandler = new ErrorReporter();
	/** 相册按钮 */
	private TextView group_text;
	/** 完成按钮 */
	private Button BtIssue;
	/** 选择图片展示数量 */
	private TextView total_text;
	/** 文件过滤类 */
	private FileUtil imageFilter = new FileUtil(this);
	/** 图片网格 */
	private GridView gridview;
	/** UIL异步加载类 */
	private ImageLoader mImageLoader;
	/** 已选图片路径 */
	private ArrayList<String> addedPath = null;
	/** 显示列表布局 */
	private RelativeLayout list_layout;
	/** 相册列表 */
	private ListView group_listview;
	/** 相册列表适配器 */
	private ListAdapter listAdapter;
	/** 相册名称列表 */
	private ArrayList<String> Folders = new ArrayList<String>();
	/** 记住点击的相册 */
	private ArrayList<Integer> chooseItem = new ArrayList<Integer>();
	/** 图片显示配置 */
	private DisplayImageOptions options;
	/** 筛选限制 */
	private int limit_count;
	/** 相册分组列表 */
	private ArrayList<FeedItemInfo> imgBeanLists = new ArrayList<FeedItemInfo>();
	/** 显示图片 */
	private ArrayList<String> nowStrs = new ArrayList<String>();
	/** 相册列表弹出/收起动画 */
	private Animation toUp;
	private Animation toDown;
	/** 相机回调路径 */
	private String CameraPath = "";
	/** 扫描完成状态 */
	private static final int SCAN_OK = 1;
	private static final int SCAN_FOLDER_OK = 2;
	private ProgressDialog mProgressDialog;
	private ProgressDialog mDirDialog;
	/** 所有图片集合 */
	private ArrayList<String> mAllImgs;
	/** 扫描图片分组 */
	private HashMap<String, ArrayList<String>> mGruopMap = new HashMap<String, ArrayList<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatimagelist);
		ActivityStack.getInstance().addActivity(this);
		// InitView must run first because the handlers and InitData's scan later fill the views it
		// looks up; InitData sets limit_count before PostValue's SelectAddedPath prints it.
		InitView();
		InitData();
		PostValue();
	}

	/**
	 * 初始化视图
	 */
	private void InitView() {
		try {
			app = (MyApplication) getApplication();
			gridview = (GridView) findViewById(R.id.gridview);
			group_text = (TextView) findViewById(R.id.group_text);
			total_text = (TextView) findViewById(R.id.total_text);
			BtIssue = (Button) findViewById(R.id.BtIssue);
			group_listview = (ListView) findViewById(R.id.group_listview);
			list_layout = (RelativeLayout) findViewById(R.id.list_layout);
			// Reset on every creation; this class never adds to it, so limit_count in InitData
			// comes out as ImageNum.
			PickOrTakeImageActivity.mPicList = new ArrayList<String>();
			// Tapping the album button slides the folder list in or out, depending on whether it
			// is currently shown.
			group_text.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (list_layout.getVisibility() == View.VISIBLE) {
						list_layout.startAnimation(toDown);
						list_layout.setVisibility(View.GONE);
					} else {
						list_layout.startAnimation(toUp);
						list_layout.setVisibility(View.VISIBLE);
					}
				}
			});
			group_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Tapping the folder that is already shown only hides the list; the
							// grid is left as it is.
							if (chooseItem.get(0) == position) {
								list_layout.setVisibility(View.GONE);
								list_layout.startAnimation(toDown);
							} else {
								chooseItem.clear();
								chooseItem.add(position);
								listAdapter.notifyDataSetChanged();
								list_layout.setVisibility(View.GONE);
								list_layout.startAnimation(toDown);
								group_text.setText(Folders.get(position) + "/");
								// An empty adapter clears the old grid while the new folder loads;
								// chooseItem has already been updated, so in the all-images view
								// the empty grid still shows its camera cell.
								GridAdapter gridAdapter = new GridAdapter();
								gridAdapter
										.setData(new ArrayList<String>());
								gridview.setAdapter(gridAdapter);
								// Row 0 is the synthetic "所有图片" entry and rescans the whole store;
								// other rows copy their paths from mGruopMap using the folder path
								// kept in the remark, then show them through SCAN_FOLDER_OK after
								// a fixed 1000 ms delay.
								if (position == 0) {
									getImages();
								} else {
									mDirDialog = ProgressDialog.show(
											PickOrTakeImageActivity.this, null,
											"正在加载...");
									nowStrs.clear();
									String name = imgBeanLists.get(position)
											.getRemark();
									nowStrs.addAll(mGruopMap.get(name));
									mHandler.sendEmptyMessageDelayed(
											SCAN_FOLDER_OK, 1000);
								}
							}
						}
					});
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only the camera cell reacts here, and it exists only at position 0 of the
					// all-images view; photo cells handle clicks through listeners on their own
					// views in GridAdapter.getView.
					if (chooseItem.get(0) == 0 && position == 0) {
						if (addedPath.size() >= limit_count) {
							Toast.makeText(PickOrTakeImageActivity.this,
									"最多选" + limit_count + "张，请取消后再点击拍照",
									Toast.LENGTH_SHORT).show();
						} else {
							// The file name comes from the current time in milliseconds, so each
							// shot gets a new file under the app's image cache folder.
							CameraPath = app.GetRootFilePath()
									+ app.GetFilePath()
									+ app.GetImageCache()
									+ System.currentTimeMillis() + ".jpg";
							PickPhotoUtil.getInstance();
							PickPhotoUtil.takePhoto(
									PickOrTakeImageActivity.this, CameraPath);
						}
					}
				}
			});
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), this);
		}
	}

	/**
	 * 启程传值
	 */
	private void PostValue() {
		try {
			Bundle bundle = this.getIntent().getExtras();// 获得参数
			if (bundle != null) {
				// The copy constructor throws if the key is missing; the error is then reported
				// and addedPath stays the empty list made in InitData.
				addedPath = new ArrayList<String>(bundle.getStringArrayList("PostArrayImageList"));
				if (addedPath != null && addedPath.size() > 0) {
					// The last entry of the passed list is dropped before use, e.g. [a, b, X]
					// becomes [a, b].
					addedPath.remove(addedPath.size() - 1);
				}
				SelectAddedPath();
				mYhandler.sendEmptyMessage(0);
			}
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), this);
		}
	}

	/**
	 * 初始化数据
	 */
	private void InitData() {
		try {
			// chooseItem always holds exactly one element, the index of the shown folder; it
			// starts at 0, the all-images view.
			chooseItem.add(0);
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
					.showImageOnFail(R.drawable.friends_sends_pictures_no)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			mImageLoader = ImageLoader.getInstance();
			// The initial capacity matches the 1000-path cap that getImages puts on mAllImgs.
			mAllImgs = new ArrayList<String>(1000);
			addedPath = new ArrayList<String>();
			limit_count = getIntent().getIntExtra("ImageNum", 9) - mPicList.size();
			toUp = AnimationUtils.loadAnimation(this, R.anim.slide_in);
			toDown = AnimationUtils.loadAnimation(this, R.anim.slide_out);
			getImages();
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The camera was only started while addedPath.size() < limit_count, so adding the new
			// photo keeps the selection within the limit; the activity then returns at once with
			// the whole selection.
			if (requestCode == 501) {
				// 拍照
				File PathFile = new File("");
				PickPhotoUtil.getInstance();
				PickPhotoUtil.handlePhotoResult(this, data, PathFile);
				addedPath.add(CameraPath);
				Intent intent = new Intent();
				Bundle bundlekey = new Bundle();
				bundlekey.putStringArrayList("addedPath", addedPath);
				intent.putExtras(bundlekey);
				setResult(RESULT_OK, intent);
				finish();
			} else if (requestCode == 100) {
				// 预览返回
				addedPath = (ArrayList<String>) data.getExtras().getSerializable(
						"PostImageList");
				SelectAddedPath();
				mYhandler.sendEmptyMessage(0);
				// The grid is rebuilt so the check marks match the new selection: SCAN_OK also
				// rebuilds the folder list and shows all images, SCAN_FOLDER_OK reuses nowStrs of
				// the current folder.
				if (chooseItem.get(0) == 0) {
					mHandler.sendEmptyMessage(SCAN_OK);
				} else {
					mHandler.sendEmptyMessage(SCAN_FOLDER_OK);
				}
			}
		}
	}

	/**
	 * 页面点击事件
	 * 
	 * @param Btn
	 *            点击按钮
	 */
	public void ClickEvent(View Btn) {
		try {
			if (Btn.getId() == R.id.IvCancel) {
				this.finish();
			} else if (Btn.getId() == R.id.BtIssue) {
				// With nothing selected the button does nothing and the activity stays open.
				if (addedPath.size() > 0) {
					Intent intent = new Intent();
					Bundle bundlekey = new Bundle();
					bundlekey.putStringArrayList("addedPath", addedPath);
					intent.putExtras(bundlekey);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else if (Btn.getId() == R.id.total_text) {
				// Previews only the selected images, starting at the first; the same list is
				// passed as both the images and the selection.
				Intent intent = new Intent();
				intent.putStringArrayListExtra("ImageList", addedPath);
				intent.putStringArrayListExtra("SelectImageList", addedPath);
				intent.putExtra("Position", 0);
				intent.putExtra("SelectPhoto", limit_count);
				intent.setClass(this, CheckImage.class);
				startActivityForResult(intent, 100);
			}
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), this);
		}
	}

	/**
	 * 重新统计图片数量
	 */
	private void SelectAddedPath() {
		try {
			// The label shows selected over allowed, e.g. 3 chosen with a limit of 9 gives
			// "完成(3/9)".
			if (addedPath.size() > 0) {
				BtIssue.setText("完成(" + addedPath.size() + "/" + limit_count
						+ ")");
			} else {
				BtIssue.setText("完成");
			}
		} catch (Exception ex) {
			errorHandler.report(ex.toString().trim(), this);
		}
	}

	/**
	 * 扫描图片
	 */
	private void getImages() {
		// Without mounted external storage nothing is scanned and no progress dialog appears; the
		// grid keeps what it had.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// Everything is cleared before the thread starts, so rescanning through row 0 does not add
		// duplicate paths.
		mGruopMap.clear();
		imgBeanLists.clear();
		nowStrs.clear();
		mAllImgs.clear();
		mProgressDialog = ProgressDialog
				.show(this, null, "正在加载...");
		new Thread(new Runnable() {
			public void run() {
				MyApplication app = (MyApplication) getApplication();
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();
				// Only JPEG and PNG rows are read, newest modified first, so mAllImgs ends up
				// holding the most recent 1000 images.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED + " Desc");
				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					// Paths the media store still lists but that no longer exist on disk are
					// skipped.
					if (FileUtil.fileExists(path)) {
						File parentFile = new File(path).getParentFile();
						String key = parentFile.getAbsolutePath();
						// 过滤选择图片文件夹
						if (!(parentFile.toString()
								.trim()
								.equals(app.GetRootFilePath()
										+ app.GetFilePath()
										+ app.GetImage().replace("/", "")))) {
							// Only the first 1000 paths go into the flat list; the folder groups
							// still receive every path.
							if (mAllImgs.size() < 1000) {
								mAllImgs.add(path);
							}
							if (!mGruopMap.containsKey(key)) {
								ArrayList<String> chileList = new ArrayList<String>();
								chileList.add(path);
								mGruopMap.put(key, chileList);
							} else {
								mGruopMap.get(key).add(path);
							}
						}
					}
				}
				mCursor.close();
				// The result is handed to the UI thread through mHandler, since the views may only
				// be touched there.
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
	}

	/**
	 * UI回调状态
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// SCAN_OK follows a full scan or a preview return: it rebuilds the folder list, hides
			// it and shows mAllImgs with the camera cell first.
			case SCAN_OK:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// subGroupOfImage returns null when no folder was found; setData ignores null, so
				// the folder list is then empty.
				imgBeanLists = subGroupOfImage(mGruopMap);
				listAdapter = new ListAdapter();
				listAdapter.setData(imgBeanLists);
				group_listview.setAdapter(listAdapter);
				list_layout.setVisibility(View.GONE);
				GridAdapter mAdapter = new GridAdapter();
				mAdapter.setData(mAllImgs);
				gridview.setAdapter(mAdapter);
				break;
			// SCAN_FOLDER_OK shows the paths of one folder that the folder-list click copied into
			// nowStrs.
			case SCAN_FOLDER_OK:
				mDirDialog.dismiss();
				GridAdapter mFolderAdapter = new GridAdapter();
				mFolderAdapter.setData(nowStrs);
				gridview.setAdapter(mFolderAdapter);
				break;
			}
		}
	};
	/**
	 * 接受图片总数量
	 */
	@SuppressLint("HandlerLeak")
	Handler mYhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The preview label carries the selection count, e.g. two chosen images give
				// "预览(2)".
				if (addedPath.size() == 0) {
					total_text.setText("预览");
				} else {
					total_text.setText("预览" + "(" + addedPath.size() + ")");
				}
				break;
			}
		}
	};

	/**
	 * 对图片进行分组
	 * 
	 * @param Gruops
	 *            分组
	 * @return 图片集合
	 */
	private ArrayList<FeedItemInfo> subGroupOfImage(
			HashMap<String, ArrayList<String>> Gruops) {
		// With no folder at all, null is returned instead of a list holding only the "所有图片" row.
		if (Gruops.size() == 0) {
			return null;
		}
		ArrayList<FeedItemInfo> list = new ArrayList<FeedItemInfo>();
		Iterator<Map.Entry<String, ArrayList<String>>> it = Gruops.entrySet()
				.iterator();
		Map.Entry<String, ArrayList<String>> entry;
		FeedItemInfo bean;
		// Row 0 is a synthetic "所有图片" entry with count 0 and no cover path; ListAdapter.getView
		// borrows the cover of row 1 for it. Folder rows follow the HashMap's iteration order, not
		// any sort.
		FeedItemInfo AllBean = new FeedItemInfo();
		AllBean.setValue("所有图片");
		AllBean.setCount(0);
		AllBean.setName("");
		list.add(0, AllBean);
		while (it.hasNext()) {
			bean = new FeedItemInfo();
			entry = it.next();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			// Value is the folder's own name; name is the first path in the group, the newest
			// image given the query order, used as cover; remark is the full folder path, the key
			// back into mGruopMap.
			bean.setValue(new File(key).getName());
			bean.setCount(value.size());
			bean.setName(value.get(0));
			bean.setRemark(key);
			list.add(bean);
		}
		return list;
	}

	/**
	 * 图片文件夹适配器
	 */
	class ListAdapter extends BaseAdapter {
		/** 适配容器 */
		private ArrayList<FeedItemInfo> beans = null;
		/** 视图容器 */
		LayoutInflater inflater = LayoutInflater.from(PickOrTakeImageActivity.this);

		/**
		 * 传递数值
		 * 
		 * @param mlist
		 *            入参
		 */
		public void setData(ArrayList<FeedItemInfo> mlist) {
			if (mlist != null) {
				// Folders is refilled in the same order as beans, so Folders.get(position) matches
				// the row the user tapped.
				Folders.clear();
				beans.clear();
				beans.addAll(mlist);
				for (int i = 0; i < mlist.size(); i++) {
					Folders.add(mlist.get(i).getValue());
				}
				notifyDataSetChanged();
			}
		}

		public ListAdapter() {
			beans = new ArrayList<FeedItemInfo>();
		}

		public int getCount() {
			return beans.size();
		}

		public FeedItemInfo getItem(int position) {
			return beans.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FeedItemInfo mBean = beans.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item, null);
				viewHolder.coverImage = (ImageView) convertView
						.findViewById(R.id.myimage_view);
				viewHolder.chooseImage = (ImageView) convertView
						.findViewById(R.id.choose_img);
				viewHolder.folderText = (TextView) convertView
						.findViewById(R.id.folder_text);
				viewHolder.countText = (TextView) convertView
						.findViewById(R.id.count_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The check mark is shown only on the row of the folder currently in the grid.
			if (position == chooseItem.get(0)) {
				viewHolder.chooseImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.chooseImage.setVisibility(View.GONE);
			}
			String imgPath;
			// Row 0 has no images of its own, so it uses the cover of the first real folder and
			// hides the count.
			if (position == 0) {
				imgPath = beans.get(1).getName();
				viewHolder.countText.setVisibility(View.GONE);
			} else {
				imgPath = mBean.getName();
				viewHolder.countText.setVisibility(View.VISIBLE);
				viewHolder.countText.setText(mBean.getCount() + "张");
			}
			viewHolder.folderText.setText(mBean.getValue());
			mImageLoader.displayImage("file://" + imgPath,
					viewHolder.coverImage, options);
			return convertView;
		}

		/**
		 * 视图结构
		 */
		final class ViewHolder {
			/** Folder图片 */
			ImageView coverImage;
			/** 选择图片 */
			ImageView chooseImage;
			/** Folder文字 */
			TextView folderText;
			/** 图片数量 */
			TextView countText;
		}
	}

	/**
	 * 图片显示视图
	 */
	class GridAdapter extends BaseAdapter {
		/** 视图容器 */
		LayoutInflater inflater;
		/** 适配容器 */
		private ArrayList<String> gridStrings = new ArrayList<String>();
		/** 图片种类 */
		final int VIEW_TYPE = 2;
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;

		public GridAdapter() {
			inflater = LayoutInflater.from(PickOrTakeImageActivity.this);
		}

		public void setData(ArrayList<String> mlist) {
			if (mlist != null) {
				gridStrings.clear();
				gridStrings.addAll(mlist);
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			// 所有图片时第一格为拍照
			if (chooseItem.get(0) == 0) {
				return gridStrings.size() + 1;
			}
			return gridStrings.size();
		}

		public String getItem(int position) {
			if (chooseItem.get(0) == 0) {
				// In the all-images view the camera cell takes position 0, so grid position 5 maps
				// to gridStrings index 4; position 0 is never passed here because the camera cell
				// is TYPE_1.
				return gridStrings.get(position - 1);
			} else {
				return gridStrings.get(position);
			}
		}

		public long getItemId(int position) {
			return 0;
		}

		public int getItemViewType(int position) {
			if (chooseItem.get(0) == 0) {
				if (position == 0) {
					return TYPE_1;
				} else {
					return TYPE_2;
				}
			} else {
				return TYPE_2;
			}
		}

		public int getViewTypeCount() {
			// Two view types exist only while the camera cell is present, so the list recycles the
			// camera cell separately from photo cells.
			if (chooseItem.get(0) == 0) {
				return VIEW_TYPE;
			} else {
				return 1;
			}
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int type = getItemViewType(position);
			GridViewHolder gridHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item, null);
				gridHolder = new GridViewHolder();
				gridHolder.image = (ImageView) convertView
						.findViewById(R.id.Img);
				gridHolder.deleteImage = (ImageView) convertView
						.findViewById(R.id.DelImg);
				gridHolder.shadeImage = (ImageView) convertView
						.findViewById(R.id.ShadeImg);
				convertView.setTag(gridHolder);
			} else {
				gridHolder = (GridViewHolder) convertView.getTag();
			}
			// The camera cell keeps the layout's default look; only photo cells load a picture,
			// get listeners and show a check mark.
			if (type == TYPE_2) {
				mImageLoader.displayImage("file://" + getItem(position),
						gridHolder.image, options);
				gridHolder.image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putStringArrayListExtra("ImageList",
								gridStrings);
						intent.putStringArrayListExtra("SelectImageList",
								addedPath);
						// Shifted by one when the camera cell exists; the preview receives the
						// grid's own list.
						intent.putExtra("Position",
								chooseItem.get(0) == 0 ? position - 1 : position);
						intent.putExtra("SelectPhoto", limit_count);
						intent.setClass(PickOrTakeImageActivity.this,
								CheckImage.class);
						startActivityForResult(intent, 100);
					}
				});
				gridHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Tapping the mark toggles the image: removal always works, adding only
						// while below limit_count, otherwise a toast appears.
						if (addedPath.contains(getItem(position))) {
							addedPath.remove(getItem(position));
							((ImageView) v)
									.setImageResource(R.drawable.check_off);
							// The shade is looked up by its on-screen child index, e.g. position
							// 14 with first visible position 12 gives child 2.
							RelativeLayout mLayout = (RelativeLayout) gridview
									.getChildAt(position
											- gridview
													.getFirstVisiblePosition());
							ImageView mShade = (ImageView) mLayout
									.findViewById(R.id.ShadeImg);
							mShade.setVisibility(View.GONE);
						} else {
							if (addedPath.size() < limit_count) {
								addedPath.add(getItem(position));
								((ImageView) v)
										.setImageResource(R.drawable.check_on);
								RelativeLayout mLayout = (RelativeLayout) gridview
										.getChildAt(position
												- gridview
														.getFirstVisiblePosition());
								ImageView mShade = (ImageView) mLayout
										.findViewById(R.id.ShadeImg);
								mShade.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(PickOrTakeImageActivity.this,
										"你最多只能选择" + limit_count + "张照片",
										Toast.LENGTH_SHORT).show();
							}
						}
						// The button label and preview count are refreshed whether or not the
						// selection changed.
						SelectAddedPath();
						mYhandler.sendEmptyMessage(0);
					}
				});
				// Views are recycled, so the mark and shade are set from addedPath on every bind
				// rather than kept in the view.
				if (addedPath.contains(getItem(position))) {
					gridHolder.deleteImage.setImageResource(R.drawable.check_on);
					gridHolder.shadeImage.setVisibility(View.VISIBLE);
				} else {
					gridHolder.deleteImage.setImageResource(R.drawable.check_off);
					gridHolder.shadeImage.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		final class EmptyType {
		}

		/**
		 * 每项图片显示资源
		 */
		final class GridViewHolder {
			/** 单图 */
			public ImageView image;
			/** 选择标记 */
			public ImageView deleteImage;
			/** 透明背景 */
			public ImageView shadeImage;
		}
	}
}
