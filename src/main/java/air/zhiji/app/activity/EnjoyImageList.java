/*
 * Lets the user pick up to three local JPEG or PNG images, browsed either all together or by
 * parent folder, and returns the chosen paths to the caller under "addedPath". InitData starts
 * getImages, which queries MediaStore on a background thread, fills mGruopMap and mAllImgs, then
 * posts SCAN_OK to mHandler. The handler then builds the folder list with subGroupOfImage and
 * binds both adapters on the main thread. The single element of chooseItem is the selected folder
 * row, and both adapters read it live. Row 0 means all images, with a camera cell in front of the
 * grid. addedPath is the selection shared by grid check clicks, the CheckImage preview (request
 * 100), the camera result and the finish button.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.function.ActivityCollector;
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EnjoyImageList extends Activity {
	private ErrorReporter errorReporter = new ErrorReporter();
	private TextView group_text;
	private TextView total_text;
	private DisplayImageOptions options;
	private ArrayList<String> mAllImgs;
	private ImageLoader mImageLoader;
	private ProgressDialog mProgressDialog;
	private ProgressDialog mDirDialog;
	private static final int SCAN_OK = 1;
	private static final int SCAN_FOLDER_OK = 2;
	/**
	 * Static, but InitView replaces it with an empty list before InitData reads it, so limit_count
	 * works out as 3 - 0 = 3.
	 */
	private static ArrayList<String> mPicList;
	/**
	 * Camera shots are written here under a timestamped file name built in the grid's camera-cell
	 * click handler.
	 */
	public static String CAMERA_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/zhiji/imagecache";
	private RelativeLayout list_layout;
	private Animation toUp;
	private Animation toDown;
	/**
	 * Maps a parent directory's absolute path to its image paths, in cursor order (most recently
	 * modified first); folder rows look their images up here through the row's remark.
	 */
	private HashMap<String, ArrayList<String>> mGruopMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Index 0 is the synthetic all-images row; every later index is one folder, and it lines up
	 * with Folders and with list row positions.
	 */
	private ArrayList<FeedItemInfo> imgBeanLists = new ArrayList<FeedItemInfo>();
	/**
	 * Paths of the folder currently shown in the grid; refilled on each folder click and reused
	 * when returning from the preview.
	 */
	private ArrayList<String> nowStrs = new ArrayList<String>();
	private GridView gridview;
	private Button BtIssue;
	private ListView group_listview;
	private ListAdapter listAdapter;
	/**
	 * After InitData this list always holds exactly one value, the selected folder row, so every
	 * reader uses get(0).
	 */
	private ArrayList<Integer> chooseItem = new ArrayList<Integer>();
	private ArrayList<String> Folders = new ArrayList<String>();
	private ArrayList<String> addedPath = null;
	/**
	 * Maximum number of selections; compared against addedPath.size() in the grid and camera
	 * handlers.
	 */
	private int limit_count;
	private String tempCameraPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelist);
		ActivityCollector.getInstance().addActivity(this);
		// InitView must run first because it creates mPicList, which InitData reads. PostValue
		// must run last, or InitData would replace the caller's list with an empty addedPath.
		InitView();
		InitData();
		PostValue();
	}

	/**
	 * Created during field initialisation on the main thread, so the scan thread's SCAN_OK is
	 * handled on the UI thread, where adapters may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// When the scan found no images, this returns null; listAdapter.setData ignores
				// null, so the folder list stays empty.
				imgBeanLists  = subGroupOfImage(mGruopMap);
				// 为View绑定数据
				listAdapter = new ListAdapter();
				listAdapter.setData(imgBeanLists);
				group_listview.setAdapter(listAdapter);
				// The folder panel is closed after every full rescan, so the user lands on the
				// grid.
				list_layout.setVisibility(View.GONE);
				GridAdapter adapter = new GridAdapter();
				adapter.setData(mAllImgs);
			    gridview.setAdapter(adapter);
				break;
			case SCAN_FOLDER_OK:
				// Only reached after a folder row was tapped, which created mDirDialog, or after
				// returning from the preview while a folder is selected.
				mDirDialog.dismiss();
				GridAdapter adapter1 = new GridAdapter();
				adapter1.setData(nowStrs);
			    gridview.setAdapter(adapter1);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The camera result skips the grid entirely: the path chosen before launching is
			// appended and the whole selection is returned at once.
			if (requestCode == 501) {
				File file = new File("");
				PickPhotoUtil.getInstance().handleCameraResult(this, data, file);
				addedPath.add(tempCameraPath);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("addedPath", addedPath);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Request 100 is the CheckImage preview. Its returned list replaces the selection,
				// and the grid is rebound from the data already collected, without rescanning, so
				// check marks follow edits made in the preview.
				if (requestCode == 100) {
					addedPath = (ArrayList<String>) data.getExtras()
							.getSerializable("PostImageList");
					SelectAddedPath();
					mYhandler.sendEmptyMessage(0);
					mHandler.sendEmptyMessage(chooseItem.get(0) == 0 ? SCAN_OK
							: SCAN_FOLDER_OK);
				}
			}
		}
	}

	private void InitView() {
		try {
			gridview = (GridView) findViewById(R.id.gridview);
			group_text = (TextView) findViewById(R.id.group_text);
			total_text = (TextView) findViewById(R.id.total_text);
			BtIssue = (Button) findViewById(R.id.BtIssue);
			group_listview = (ListView) findViewById(R.id.group_listview);
			list_layout = (RelativeLayout) findViewById(R.id.list_layout);
			mPicList = new ArrayList<String>();

			// Toggles the folder panel, playing the slide animation that matches the new
			// visibility.
			group_text.setOnClickListener(new View.OnClickListener() {
				@Override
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
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Tapping the folder that is already selected only closes the panel.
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
								// Clears the grid before loading so the old folder's images don't
								// show. chooseItem is already updated here, so the new adapter
								// counts the camera cell correctly.
								GridAdapter adapter = new GridAdapter();
								adapter.setData(new ArrayList<String>());
								gridview.setAdapter(adapter);
								
								// The all-images row rescans MediaStore. Any other row copies that
								// folder's list out of mGruopMap using its remark, then binds it
								// after a fixed 1000 ms delay.
								if (position == 0) {
									getImages();
								} else {
									mDirDialog = ProgressDialog.show(
											EnjoyImageList.this, null, "正在加载...");
									nowStrs.clear();
									String dirPath = imgBeanLists.get(position)
											.getRemark();
									nowStrs.addAll(mGruopMap.get(dirPath));
									mHandler.sendEmptyMessageDelayed(
											SCAN_FOLDER_OK, 1000);
								}
							}
						}
					});
			// Only the camera cell is handled here. Image cells get their own click listeners in
			// GridAdapter.getView, and position 0 is the camera only in the all-images view.
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (chooseItem.get(0) == 0) {
						if (position == 0) {
							if (addedPath.size() >= limit_count) {
								Toast.makeText(EnjoyImageList.this,
										"最多选3张，请取消后再点击拍照",
										Toast.LENGTH_SHORT).show();
							} else {
								// For example, a shot taken at 1700000000000 ms is saved as
								// CAMERA_PATH + "/1700000000000.jpg"; onActivityResult adds this
								// path.
								tempCameraPath = CAMERA_PATH + "/"
										+ System.currentTimeMillis() + ".jpg";
								PickPhotoUtil.getInstance().takePhoto(EnjoyImageList.this,
										"tempUser", tempCameraPath);
							}
						}
					}
				}
			});
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/**
	 * Refreshes the preview label with the selection count, for example "预览(2)" for two picks and
	 * plain "预览" for none.
	 */
	@SuppressLint("HandlerLeak")
	Handler mYhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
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
	 * Takes the caller's list from "PostArrayImageList" and drops its last element, so a list of
	 * three paths becomes two selections.
	 */
	private void PostValue() {
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				addedPath = extras.getStringArrayList("PostArrayImageList");
				if (addedPath != null && addedPath.size() > 0) {
					addedPath.remove(addedPath.size() - 1);
				}
				SelectAddedPath();
				mYhandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/**
	 * Shows progress against the limit on the finish button, for example "完成(2/3)" with two picks
	 * and limit_count 3.
	 */
	private void SelectAddedPath() {
		try {
			if (addedPath.size() > 0) {
				BtIssue.setText("完成" + "(" + addedPath.size() + "/" + limit_count +")");
			} else {
				BtIssue.setText("完成");
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	private void InitData() {
		try {
			chooseItem.add(0);
			// RGB_565 halves bitmap memory compared with ARGB_8888; a missing or unreadable file
			// shows the placeholder drawable.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
					.showImageOnFail(R.drawable.friends_sends_pictures_no)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					this).build();
			ImageLoader.getInstance().init(config);
			mImageLoader = ImageLoader.getInstance();
			// The capacity matches the 1000-path cap applied to the all-images list in getImages.
			mAllImgs = new ArrayList<String>(1000);
			addedPath = new ArrayList<String>();
			limit_count = 3 - mPicList.size();
			toUp = AnimationUtils.loadAnimation(this, R.anim.slide_in);
			toDown = AnimationUtils.loadAnimation(this, R.anim.slide_out);
			getImages();
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/**
	 * Dispatches by view id. Finish returns the selection only when it is non-empty. Preview opens
	 * CheckImage at index 0 with the selection as both lists, under request code 100.
	 */
	public void ClickEvent(View view) {
		try {
			if (view.getId() == R.id.IvCancel) {
				finish();
			} else if (view.getId() == R.id.BtIssue) {
				if (addedPath.size() > 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("addedPath", addedPath);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else if (view.getId() == R.id.total_text) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("ImageList", addedPath);
				intent.putStringArrayListExtra("SelectImageList", addedPath);
				intent.putExtra("Position", 0);
				intent.setClass(EnjoyImageList.this, CheckImage.class);
				startActivityForResult(intent, 100);
			}
		} catch (Exception e) {
			errorReporter.report(e.toString().trim(), this);
		}
	}

	/**
	 * Binds the folder rows. setData also rebuilds Folders, which the folder click handler uses
	 * for the title text.
	 */
	class ListAdapter extends BaseAdapter {
		private ArrayList<FeedItemInfo> beans = null;
		LayoutInflater inflater = LayoutInflater.from(EnjoyImageList.this);

		public ListAdapter() {
			super();
			this.beans = new ArrayList<FeedItemInfo>();
		}

		/**
		 * A null list is ignored, so the previous rows and Folders stay as they were.
		 */
		public void setData(ArrayList<FeedItemInfo> list) {
			if (null != list) {
				Folders.clear();
				this.beans.clear();
				this.beans.addAll(list);
				for (int i = 0; i < list.size(); i++) {
					Folders.add(list.get(i).getValue());
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public FeedItemInfo getItem(int arg0) {
			return beans.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		class FolderHolder {
			ImageView image;
			ImageView chooseIcon;
			TextView folderText;
			TextView countText;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			FolderHolder holder = null;
			FeedItemInfo bean = beans.get(arg0);

			if (arg1 == null) {
				holder = new FolderHolder();
				arg1 = inflater.inflate(R.layout.list_item, null);
				holder.image = (ImageView) arg1.findViewById(R.id.myimage_view);
				holder.chooseIcon = (ImageView) arg1
						.findViewById(R.id.choose_img);
				holder.folderText = (TextView) arg1
						.findViewById(R.id.folder_text);
				holder.countText = (TextView) arg1
						.findViewById(R.id.count_text);
				// 控件对象保存到convertView里面去
				arg1.setTag(holder);
			} else {
				holder = (FolderHolder) arg1.getTag();
			}
			String path = null;
			// Shows the tick only on the row whose index equals the selected folder.
			if (chooseItem.get(0) == arg0) {
				holder.chooseIcon.setVisibility(View.VISIBLE);
			} else {
				holder.chooseIcon.setVisibility(View.GONE);
			}
			// The all-images row has an empty name, so it borrows the cover of row 1 and hides its
			// count. subGroupOfImage only returns a non-null list when at least one folder follows
			// row 0.
			if (arg0 == 0) {
				path = beans.get(1).getName();
				holder.countText.setVisibility(View.GONE);
			} else {
				path = bean.getName();
				holder.countText.setVisibility(View.VISIBLE);
				holder.countText.setText(bean.getCount() + "张");				
			}
			holder.folderText.setText(bean.getValue());
			mImageLoader.displayImage("file://" + path, holder.image, options);
			return arg1;
		}
	}

	/**
	 * Returns with a toast when external storage is not mounted. Otherwise it clears all shared
	 * collections before the worker thread refills them, so the handler never sees stale entries
	 * mixed with new ones.
	 */
	private void getImages() {
		/**
		 * 判断是否有外部存储
		 */
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		mGruopMap.clear();
		imgBeanLists.clear();
		nowStrs.clear();
		mAllImgs.clear();
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyApplication mApplication = (MyApplication) getApplication();
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = EnjoyImageList.this
						.getContentResolver();
				// Selects JPEG and PNG entries only, newest modification first, so each folder's
				// first path is its most recent image.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED + " Desc");
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.MediaColumns.DATA));
					// 拿到图片文件上级目录
					File parentFile = new File(path).getParentFile();
					String keyDir = parentFile.getAbsolutePath();
					// 与原图存的地址进行比较，相同不加入
					if (parentFile
							.toString()
							.trim()
							.equals(mApplication.GetRootFilePath()
									+ mApplication.GetFilePath()
									+ mApplication.GetImage().replace("/", "")))
						continue;
					// Only the all-images view is capped at 1000 paths; per-folder lists in
					// mGruopMap keep every match.
					if (mAllImgs.size() < 1000) {
						mAllImgs.add(path);
					}
					if (!mGruopMap.containsKey(keyDir)) {
						ArrayList<String> childList = new ArrayList<String>();
						childList.add(path);
						mGruopMap.put(keyDir, childList);
					} else {
						mGruopMap.get(keyDir).add(path);
					}
				}
				mCursor.close();
				// Posted once, after the cursor is exhausted and closed; the handler then
				// dismisses the progress dialog.
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
	}

	/**
	 * Returns null for an empty map. Otherwise it puts the all-images row first, then one row per
	 * folder in HashMap iteration order, which is unspecified. For example, /sdcard/DCIM/Camera
	 * with 5 images gives value "Camera", count 5, name set to its newest path and remark set to
	 * the full directory path.
	 */
	private ArrayList<FeedItemInfo> subGroupOfImage(HashMap<String, ArrayList<String>> mGruopMap) {
		if (mGruopMap.size() == 0) {
			return null;
		}
		ArrayList<FeedItemInfo> list = new ArrayList<FeedItemInfo>();

		Iterator<Map.Entry<String, ArrayList<String>>> it = mGruopMap.entrySet().iterator();
		FeedItemInfo imageFolder = new FeedItemInfo();
		imageFolder.setValue("所有图片");
		imageFolder.setCount(0);
		imageFolder.setName("");
		list.add(0, imageFolder);
	
		while (it.hasNext()) {
			Map.Entry<String, ArrayList<String>> entry = it.next();
			FeedItemInfo mImageBean = new FeedItemInfo();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			mImageBean.setValue(new File(key).getName());
			mImageBean.setCount(value.size());
			mImageBean.setName(value.get(0));
            mImageBean.setRemark(key);
			list.add(mImageBean);
		}

		return list;

	}

	/**
	 * In the all-images view, grid position 0 is the camera cell (TYPE_1) and images follow,
	 * shifted by one. In a folder view every cell is an image.
	 */
	class GridAdapter extends BaseAdapter {
		final int VIEW_TYPE = 2;
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		private ArrayList<String> gridStrings = new ArrayList<String>();
		LayoutInflater inflater;

		public GridAdapter() {
			inflater = LayoutInflater.from(EnjoyImageList.this);
		}

		/**
		 * 把传上来的图片的地址放进数组里面
		 */
		public void setData(ArrayList<String> stringList) {
			if (stringList != null) {
				gridStrings.clear();
				gridStrings.addAll(stringList);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// 第一项为拍照入口时多占一格
			return chooseItem.get(0) == 0 ? gridStrings.size() + 1
					: gridStrings.size();
		}

		@Override
		public String getItem(int arg0) {
			// Position 0 in the all-images view would map to index -1; getView only calls this for
			// TYPE_2 cells, which never sit at position 0 in that view.
			return chooseItem.get(0) == 0 ? gridStrings.get(arg0 - 1)
					: gridStrings.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return chooseItem.get(0) == 0 ? ((position == 0) ? TYPE_1 : TYPE_2)
					: TYPE_2;
		}

		@Override
		public int getViewTypeCount() {
			// Depends on chooseItem at the time the adapter is set, which is why every folder
			// switch installs a new GridAdapter instead of updating this one.
			return chooseItem.get(0) == 0 ? VIEW_TYPE : 1;
		}

		class TakePhotoHolder {
		}

		class ImageHolder {
			public ImageView image;
			public ImageView checkIcon;
			public ImageView shadeImage;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageHolder imageHolder = null;
			TakePhotoHolder photoHolder = null;
			// The type selects both which layout to inflate and which holder class the recycled
			// view's tag holds.
			int type = getItemViewType(position);

			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					photoHolder = new TakePhotoHolder();
					convertView = inflater.inflate(R.layout.take_photo, null);
					convertView.setTag(photoHolder);
					break;
				case TYPE_2:
					convertView = inflater.inflate(R.layout.grid_item, null);
					imageHolder = new ImageHolder();
					imageHolder.image = (ImageView) convertView
							.findViewById(R.id.Img);
					imageHolder.checkIcon = (ImageView) convertView
							.findViewById(R.id.DelImg);
					imageHolder.shadeImage = (ImageView) convertView
							.findViewById(R.id.ShadeImg);
					convertView.setTag(imageHolder);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					photoHolder = (TakePhotoHolder) convertView.getTag();
					break;
				case TYPE_2:
					imageHolder = (ImageHolder) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case TYPE_1:
				break;
			case TYPE_2:
				mImageLoader.displayImage("file://" + getItem(position),
						imageHolder.image, options);
				imageHolder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The preview receives the whole list currently in the grid, plus the
						// selection, so it can page through this folder.
						intent.putStringArrayListExtra("ImageList", gridStrings);
						intent.putStringArrayListExtra("SelectImageList",
								addedPath);
						// In the all-images view the camera cell occupies grid position 0, so
						// position 3 opens index 2.
						intent.putExtra("Position", chooseItem.get(0) == 0 ? position - 1
								: position);
						intent.setClass(EnjoyImageList.this, CheckImage.class);
						startActivityForResult(intent, 100);
					}
				});

				imageHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles selection. Removing always succeeds; adding is refused with a
						// toast once addedPath already holds limit_count paths.
						if (addedPath.contains(getItem(position))) {
							addedPath.remove(getItem(position));
							((ImageView) v)
									.setImageResource(R.drawable.check_off);
							// Converts the adapter position to an on-screen child index; for
							// example, position 10 with first visible position 8 gives child 2.
							RelativeLayout item = (RelativeLayout) gridview
									.getChildAt(position
											- gridview.getFirstVisiblePosition());
							((ImageView) item.findViewById(R.id.ShadeImg))
									.setVisibility(View.GONE);
						} else {
							if (addedPath.size() < limit_count) {
								addedPath.add(getItem(position));
								((ImageView) v)
										.setImageResource(R.drawable.check_on);
								RelativeLayout item = (RelativeLayout) gridview
										.getChildAt(position
												- gridview
														.getFirstVisiblePosition());
								((ImageView) item.findViewById(R.id.ShadeImg))
										.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(EnjoyImageList.this,
										"你最多只能选择3张照片",
										Toast.LENGTH_SHORT).show();
							}
						}
						// Button and preview label are refreshed after every toggle, including a
						// refused one, so both always match addedPath.
						SelectAddedPath();
						mYhandler.sendEmptyMessage(0);
					}
				});
				// Recycled cells may carry another image's check state, so it is reset here from
				// addedPath on every bind.
				if (addedPath.contains(getItem(position))) {
					imageHolder.checkIcon.setImageResource(R.drawable.check_on);
					imageHolder.shadeImage.setVisibility(View.VISIBLE);
				} else {
					imageHolder.checkIcon.setImageResource(R.drawable.check_off);
					imageHolder.shadeImage.setVisibility(View.GONE);
				}
				break;
			}
			return convertView;
		}
	}
}
