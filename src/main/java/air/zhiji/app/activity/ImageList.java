/*
 * Lets the user pick up to four local JPEG/PNG images, browse them by folder, preview them or take
 * a new photo, and returns the chosen paths to the caller. onCreate runs InitView, InitData and
 * PostValue in that order. InitData starts a background MediaStore scan that fills mAllImgs and
 * mGruopMap, then posts SCAN_OK to mHandler. On the main thread, mHandler then builds the folder
 * list (ListAdapter) and the image grid (GridAdapter). Both adapters read chooseItem, the selected
 * folder index, and the grid edits addedPath, the shared selection list. Results go back through
 * setResult under the "addedPath" key, either from the done button or right after a camera shot.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.album.AlbumUtils;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.model.FeedItemInfo;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.PickPhotoUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

@SuppressLint("HandlerLeak")
public class ImageList extends Activity {
	private MyApplication Mal;
	private ListView group_listview;
	private GridView gridview;
	private Button BtIssue;
	private TextView total_text, group_text;
	private DisplayImageOptions options;
	private Animation toUp, toDown;
	private RelativeLayout list_layout;
	private ImageLoader mImageLoader;
	private ErrorReporter errorHandler = new ErrorReporter();
	/**
	 * mAllImgs holds up to 1000 paths from the whole scan, newest first; nowStrs holds the paths
	 * of the folder currently shown when it is not the all-images entry.
	 */
	private ArrayList<String> mAllImgs, nowStrs = new ArrayList<String>();
	/**
	 * Keys are absolute parent-directory paths; values are the image paths found in that
	 * directory, in the scan's newest-first order.
	 */
	private HashMap<String, ArrayList<String>> mGruopMap = new HashMap<String, ArrayList<String>>();
	private ProgressDialog mProgressDialog;
	private ProgressDialog mDirDialog;
	private static final int SCAN_OK = 1;
	private static final int SCAN_FOLDER_OK = 2;
	/**
	 * Index 0 is the all-images entry and each later index is one folder, so indices line up with
	 * group_listview positions and with Folders.
	 */
	private ArrayList<FeedItemInfo> imgBeanLists = new ArrayList<FeedItemInfo>();
	/**
	 * After InitData it always holds exactly one element, and every reader uses get(0).
	 */
	private ArrayList<Integer> chooseItem = new ArrayList<Integer>();// 当前选中的文件夹位置，0 为全部图片
	private ArrayList<String> Folders = new ArrayList<String>(); // 用于记录文件夹的名称
	private static ArrayList<String> mPicList;
	/**
	 * Selected image paths; handed to CheckImage and returned to the caller.
	 */
	private ArrayList<String> addedPath = null;
	private ListAdapter listAdapter;
	/**
	 * Computed in InitData after InitView has replaced mPicList with an empty list, so it comes
	 * out as 4.
	 */
	private int limit_count;// 选择图片最大数量
	/**
	 * Set just before launching the camera and appended to addedPath when the camera result
	 * arrives.
	 */
	private String CameraPath = "";
	/**
	 * Side length of one grid cell in pixels, shared by the camera tile layout.
	 */
	private int perWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelist);
		ActivityStack.getInstance().addActivity(this);
		InitView(); // 初始化控件
		InitData(); // 初始化数据
		// PostValue must run after InitData, because InitData replaces addedPath with an empty
		// list and would otherwise discard the passed-in selection.
		PostValue(); // 传值
	}

	// 初始化控件
	private void InitView() {
		try {
			Mal = (MyApplication) getApplication();
			// Screen width minus 4 dp of spacing, split across three columns; for example, a 1080
			// px wide screen with 4 dp converting to 12 px gives (1080 - 12) / 3 = 356.
			perWidth = (((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - AlbumUtils.dipToPx(ImageList.this, 4.0F)) / 3;// 3列
			gridview = (GridView) findViewById(R.id.gridview);
			group_text = (TextView) findViewById(R.id.group_text);
			total_text = (TextView) findViewById(R.id.total_text);
			BtIssue = (Button) findViewById(R.id.BtIssue);
			group_listview = (ListView) findViewById(R.id.group_listview);
			list_layout = (RelativeLayout) findViewById(R.id.list_layout);
			// Must happen before InitData, which derives limit_count from this list's size.
			mPicList = new ArrayList<String>();
			group_text.setOnClickListener(new OnClickListener() {
				public final void onClick(View v) {
					// Toggles the folder panel with a slide animation in the matching direction.
					if (list_layout.getVisibility() == View.VISIBLE) {
						list_layout.startAnimation(toDown);
						list_layout.setVisibility(View.GONE);
					} else {
						list_layout.startAnimation(toUp);
						list_layout.setVisibility(View.VISIBLE);
					}
				}
			});
			group_listview.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping the already selected folder only hides the panel.
					if (chooseItem.get(0) == position) {
						list_layout.setVisibility(View.GONE);
						list_layout.startAnimation(toDown);
					} else {
						// Replaces the single selected index so both adapters pick up the new
						// folder.
						chooseItem.clear();
						chooseItem.add(position);
						listAdapter.notifyDataSetChanged();
						list_layout.setVisibility(View.GONE);
						list_layout.startAnimation(toDown);
						group_text.setText(Folders.get(position) + "/");
						// Shows an empty grid at once so the previous folder's images disappear
						// while the new set loads.
						GridAdapter adapter = new GridAdapter();
						adapter.setData(new ArrayList<String>());
						gridview.setAdapter(adapter);
						// Position 0 (all images) rescans the whole device. Any other position
						// copies that folder's list, looked up by the directory path kept in its
						// remark. It shows the list after a fixed 1000 ms delay through
						// SCAN_FOLDER_OK, which also dismisses mDirDialog.
						if (position == 0) {
							getImages();
						} else {
							mDirDialog = ProgressDialog.show(ImageList.this,
									null, "正在加载...");
							nowStrs.clear();
							String remark = imgBeanLists.get(position)
									.getRemark();
							nowStrs.addAll(mGruopMap.get(remark));
							mHandler.sendEmptyMessageDelayed(SCAN_FOLDER_OK,
									1000);
						}
					}
				}
			});
			gridview.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only in the all-images view is grid position 0 the camera tile; taps on real
					// images are handled by listeners set in GridAdapter.getView.
					if (chooseItem.get(0) == 0 && position == 0) {
						if (addedPath.size() >= limit_count) {
							Toast.makeText(ImageList.this,
									"最多选" + 4 + "张，请取消后再点击拍照", 0).show();
						} else {
							// Builds a unique file name from the current time in milliseconds
							// under the app's image cache path. It is kept in a field because the
							// camera result arrives later, in onActivityResult.
							CameraPath = Mal.GetRootFilePath()
									+ Mal.GetFilePath() + Mal.GetImageCache()
									+ System.currentTimeMillis() + ".jpg";
							PickPhotoUtil.getInstance();
							PickPhotoUtil.takePhoto(ImageList.this, CameraPath);
						}
					}
				}

			});
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), ImageList.this);
		}
	}

	// 传值
	private void PostValue() {
		try {
			// 获取从上一个Activity传递过来的intent对象
			Bundle bundleResult = this.getIntent().getExtras();
			if (bundleResult != null) {
				// Replaces the empty list from InitData only when the caller actually passed a
				// list.
				if (bundleResult.getStringArrayList("PostArrayImageList") != null) {
					addedPath = bundleResult.getStringArrayList("PostArrayImageList");
				}
				// The last entry of the passed list is dropped before the selection is counted and
				// shown.
				if (addedPath != null && addedPath.size() > 0) {
					addedPath.remove(addedPath.size() - 1);
				}
				// Refreshes the done-button label and, through mYhandler, the preview label to
				// match the passed selection.
				SelectAddedPath();
				mYhandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), ImageList.this);
		}
	}

	// 扫描完成后刷新列表
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// SCAN_OK rebuilds both the folder list and the all-images grid from the scan results.
			// It runs on the main thread after the background scan thread has finished writing
			// mGruopMap and mAllImgs.
			case SCAN_OK:
				// SCAN_OK is also sent after a preview result, when no scan may have created the
				// progress dialog.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				imgBeanLists = subGroupOfImage(mGruopMap);
				listAdapter = new ListAdapter();
				listAdapter.setData(imgBeanLists);
				group_listview.setAdapter(listAdapter);
				// The folder panel starts hidden after every rebuild.
				list_layout.setVisibility(View.GONE);
				GridAdapter adapter = new GridAdapter();
				adapter.setData(mAllImgs);
				gridview.setAdapter(adapter);
				break;
			// Shows nowStrs, filled by the folder click, and closes the dialog opened there.
			case SCAN_FOLDER_OK:
				mDirDialog.dismiss();
				GridAdapter adapter2 = new GridAdapter();
				adapter2.setData(nowStrs);
				gridview.setAdapter(adapter2);
				break;
			}

		}
	};

	// 初始化数据
	private void InitData() {
		try {
			chooseItem.add(0);
			// Missing or unreadable files show the placeholder drawable; RGB_565 uses two bytes
			// per pixel instead of the four of ARGB_8888.
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.friends_sends_pictures_no).showImageOnFail(R.drawable.friends_sends_pictures_no).bitmapConfig(Bitmap.Config.RGB_565).build();
			mImageLoader = ImageLoader.getInstance();
			// The initial capacity matches the 1000-path cap applied during the scan.
			mAllImgs = new ArrayList<String>(1000);
			addedPath = new ArrayList<String>();
			limit_count = 4 - mPicList.size();
			// 加载动画
			toUp = AnimationUtils.loadAnimation(ImageList.this, R.anim.slide_in);
			toDown = AnimationUtils.loadAnimation(ImageList.this, R.anim.slide_out);
			getImages();
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), ImageList.this);
		}
	}

	// 回调数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled camera or preview leaves the screen
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			// For request 501, the new photo path is appended and the whole selection is returned
			// to the caller at once, without going back to the grid.
			if (requestCode == 501) {
				File file = new File("");
				PickPhotoUtil.getInstance();
				PickPhotoUtil.onPhotoResult(this, data, file);
				addedPath.add(CameraPath);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("addedPath", addedPath);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else if (requestCode == 100) {
				addedPath = (ArrayList<String>) data.getExtras().getSerializable("PostImageList");
				SelectAddedPath();
				mYhandler.sendEmptyMessage(0);
				// Folder 0 rebuilds from mAllImgs via SCAN_OK; any other folder rebuilds from
				// nowStrs via SCAN_FOLDER_OK.
				mHandler.sendEmptyMessage(chooseItem.get(0) == 0 ? SCAN_OK : SCAN_FOLDER_OK);
			}
		}
	}

	@SuppressWarnings("unchecked")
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
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			} else if (view.getId() == R.id.total_text) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("ImageList", addedPath);
				intent.putStringArrayListExtra("SelectImageList", addedPath);
				intent.putExtra("Position", 0);
				intent.setClass(ImageList.this, CheckImage.class);
				startActivityForResult(intent, 100);
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), ImageList.this);
		}
	}

	// 更新完成按钮上的已选数量
	private void SelectAddedPath() {
		try {
			if (addedPath.size() > 0) {
				// The label shows the chosen count over the limit; for example, two picks with a
				// limit of 4 read "完成(2/4)".
				BtIssue.setText("完成" + "(" + addedPath.size() + "/" + limit_count + ")");
			} else {
				BtIssue.setText("完成");
			}
		} catch (Exception e) {
			errorHandler.report(e.toString().trim(), ImageList.this);
		}
	}

	// 利用ContentProvider扫描手机中的图片
	private void getImages() {
		// Without mounted external storage nothing is scanned and the old lists are kept.
		if (!Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// Clears all scan results before refilling, so a rescan does not duplicate paths.
		mGruopMap.clear();
		mAllImgs.clear();
		imgBeanLists.clear();
		nowStrs.clear(); // 清空图片的子文件夹的图片
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		// 显示进度条
		new Thread(new Runnable() {
			@Override
			public final void run() {
				getApplication();
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				// Selects JPEG and PNG rows only, sorted by modification time, newest first.
				Cursor mCursor = getContentResolver().query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " Desc");
				while (mCursor.moveToNext()) {
					String path = mCursor.getString( mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					File parentFile = new File(path).getParentFile();
					String parentPath = parentFile.getAbsolutePath();
					// mAllImgs stops growing at 1000 paths, but every path is still grouped by
					// folder, so folder counts can exceed what the all-images grid shows.
					if (mAllImgs.size() < 1000) {
						mAllImgs.add(path);
					}
					if (!mGruopMap.containsKey(parentPath)) {
						ArrayList<String> chileList = new ArrayList<String>();
						chileList.add(path);
						mGruopMap.put(parentPath, chileList);
					} else {
						mGruopMap.get(parentPath).add(path);
					}
				}
				mCursor.close();
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();

	}

	/**
	 * 根据mGruopMap中保存的数据生成文件夹列表，第一项为所有图片
	 */
	private ArrayList<FeedItemInfo> subGroupOfImage(HashMap<String, ArrayList<String>> mGruopMap) {
		// With no images at all it returns null, which ListAdapter.setData ignores, leaving the
		// folder list as it was.
		if (mGruopMap.size() == 0) {
			return null;
		}
		ArrayList<FeedItemInfo> list = new ArrayList<FeedItemInfo>();
		Iterator<Map.Entry<String, ArrayList<String>>> it = mGruopMap.entrySet().iterator();
		FeedItemInfo i = new FeedItemInfo();
		i.setValue("所有图片");
		i.setCount(0);
		i.setName("");
		list.add(0, i);
		while (it.hasNext()) {
			Map.Entry<String, ArrayList<String>> entry = it.next();
			FeedItemInfo mImageFloder = new FeedItemInfo();
			String dir = entry.getKey(); // 目录
			List<String> mImgs = entry.getValue(); // 图片集合
			File value = new File(dir);
			mImageFloder.setValue(value.getName()); // 目录名称
			mImageFloder.setCount(mImgs.size()); // 图片数量
			// The first path in each list is the newest image in that folder and serves as its
			// cover.
			mImageFloder.setName(mImgs.get(0)); // 封面图片
			// The remark keeps the full directory path, which is the key the folder click uses to
			// look up mGruopMap.
			mImageFloder.setRemark(dir);
			list.add(mImageFloder);
		}

		return list;

	}

	@SuppressLint("HandlerLeak")
	Handler mYhandler = new Handler() {
		public final void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (addedPath.size() == 0) {
					total_text.setText("预览");
				} else {
					total_text.setText("预览(" + addedPath.size() + ")");
				}
				break;
			}
		}
	};

	/**
	 * ListAdapter类
	 */
	class ListAdapter extends BaseAdapter {
		private ArrayList<FeedItemInfo> beans = null;
		LayoutInflater inflater;

		public ListAdapter() {
			super();
			beans = new ArrayList<FeedItemInfo>();
			inflater = LayoutInflater.from(ImageList.this);
		}

		// 设置数据源
		public void setData(ArrayList<FeedItemInfo> beans) {
			// A null list keeps the previous contents and names.
			if (beans == null) {
				return;
			}
			Folders.clear();
			this.beans.clear();
			this.beans.addAll(beans);
			for (int i = 0; i < beans.size(); i++) {
				Folders.add(beans.get(i).getValue());
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public FeedItemInfo getItem(int i) {
			return beans.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int positon, View view, ViewGroup parent) {
			FolderViewHolder holder;
			FeedItemInfo feedItem = beans.get(positon);
			if (view == null) {
				holder = new FolderViewHolder();
				view = inflater.inflate(R.layout.list_item, null);
				holder.coverView = (ImageView) view.findViewById(R.id.myimage_view);
				holder.chooseView = (ImageView) view.findViewById(R.id.choose_img);
				holder.folderText = (TextView) view.findViewById(R.id.folder_text);
				holder.countText = (TextView) view.findViewById(R.id.count_text);
				view.setTag(holder);
			} else {
				holder = (FolderViewHolder) view.getTag();
			}
			// The check mark shows only on the folder whose index is held in chooseItem.
			if (positon == chooseItem.get(0)) {
				holder.chooseView.setVisibility(View.VISIBLE);
			} else {
				holder.chooseView.setVisibility(View.GONE);
			}
			String imageUrl = null;
			// The all-images row borrows the cover of the first folder entry and hides its count.
			// That index exists because the list is only built when at least one folder was found.
			if (positon == 0) {
				imageUrl = beans.get(1).getName();
				holder.countText.setVisibility(View.GONE);
			} else {
				imageUrl = feedItem.getName();
				holder.countText.setVisibility(View.VISIBLE);
				holder.countText.setText(feedItem.getCount() + "张");
			}
			holder.folderText.setText(feedItem.getValue());
			mImageLoader.displayImage("file://" + imageUrl, holder.coverView, options);
			return view;
		}

		final class FolderViewHolder {
			ImageView coverView;
			ImageView chooseView;
			TextView folderText;
			TextView countText;
		}

	}

	/**
	 * GridAdapter类
	 */
	class GridAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private ArrayList<String> gridStrings = new ArrayList<String>();
		final int VIEW_TYPE = 2;
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;

		public GridAdapter() {
			super();
			inflater = LayoutInflater.from(ImageList.this);
		}

		// 设置数据源
		public void setData(ArrayList<String> gridStrings) {
			if (gridStrings != null) {
				this.gridStrings.clear();
				this.gridStrings.addAll(gridStrings);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return chooseItem.get(0) == 0 ? gridStrings.size() + 1 : gridStrings.size();
		}

		@Override
		public String getItem(int i) {
			// For example, in the all-images view grid position 3 maps to gridStrings.get(2); in a
			// folder view it maps to gridStrings.get(3).
			return chooseItem.get(0) == 0 ? gridStrings.get(i - 1) : gridStrings.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Only position 0 of the all-images view is TYPE_1, the camera tile; everything else
			// is an image cell.
			return chooseItem.get(0) == 0 ? ((position == 0) ? TYPE_1 : TYPE_2) : TYPE_2;
		}

		@Override
		public int getViewTypeCount() {
			return chooseItem.get(0) == 0 ? VIEW_TYPE : 1;
		}

		@SuppressWarnings("unused")
		@Override
		public View getView(final int positon, View view, ViewGroup parent) {
			final int type = getItemViewType(positon);
			GridViewHolder holder1 = null;
			EmptyHolder holder2 = null;
			if (view == null) {
				switch (type) {
				case TYPE_1:
					// The camera tile is a plain ImageView sized to the column width. It gets no
					// holder or listeners here because its tap is handled by the grid's item click
					// listener.
					ImageView images = new ImageView(ImageList.this);
					images.setBackgroundResource(R.drawable.take_pic);
					images.setLayoutParams(new AbsListView.LayoutParams( perWidth, perWidth - 5));
					view = images;
					break;
				case TYPE_2:
					view = inflater.inflate(R.layout.grid_item, null);
					holder1 = new GridViewHolder();
					holder1.imageView = (ImageView) view.findViewById(R.id.Img);
					holder1.deleteView = (ImageView) view.findViewById(R.id.DelImg);
					holder1.shadeView = (ImageView) view.findViewById(R.id.ShadeImg);
					view.setTag(holder1);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					holder2 = (EmptyHolder) view.getTag();
					break;
				case TYPE_2:
					holder1 = (GridViewHolder) view.getTag();
					break;
				}
			}
			if (type == TYPE_2) {
				mImageLoader.displayImage("file://" + getItem(positon),
						holder1.imageView, options);
				// Tapping the picture opens CheckImage on the list currently shown, with the
				// position shifted back to undo the camera tile offset.
				holder1.imageView.setOnClickListener(new OnClickListener() {
					public final void onClick(View v) {
						Intent intent = new Intent();
						intent.putStringArrayListExtra("ImageList", chooseItem.get(0) == 0 ? mAllImgs : nowStrs);
						intent.putStringArrayListExtra("SelectImageList",
								addedPath);
						intent.putExtra("Position", chooseItem.get(0) == 0 ? positon - 1 : positon);
						intent.putExtra("SelectPhoto", 4);
						intent.setClass(ImageList.this, CheckImage.class);
						startActivityForResult(intent, 100);
					}
				});
				holder1.deleteView.setOnClickListener(new OnClickListener() {
					public final void onClick(View v) {
						// The corner check toggles selection: an already selected path is removed;
						// otherwise it is added only while the count is below limit_count.
						if (addedPath.contains(getItem(positon))) {
							addedPath.remove(getItem(positon));
							((ImageView) v).setImageResource(R.drawable.check_off);
							// The child view is found by subtracting the first visible position,
							// because the grid holds children only for visible cells; for example,
							// with first visible 6 and positon 8 it uses child 2.
							int viewItem = gridview.getFirstVisiblePosition();
							RelativeLayout rl = (RelativeLayout) gridview.getChildAt(positon - viewItem);
							ImageView shadeView = (ImageView) rl.findViewById(R.id.ShadeImg);
							shadeView.setVisibility(View.GONE);
						} else {
							if (addedPath.size() < limit_count) {
								addedPath.add(getItem(positon));
								((ImageView) v).setImageResource(R.drawable.check_on);
								int viewItem = gridview.getFirstVisiblePosition();
								RelativeLayout rl = (RelativeLayout) gridview.getChildAt(positon - viewItem);
								ImageView shadeView = (ImageView) rl.findViewById(R.id.ShadeImg);
								shadeView.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(ImageList.this, "你最多只能选择" + 4 + "张照片", Toast.LENGTH_SHORT).show();
							}
						}
						// Both labels are refreshed after every toggle, including a rejected add.
						SelectAddedPath();
						mYhandler.sendEmptyMessage(0);
					}
				});
				// 判断是否已经选中图片，还原正确背景
				if (addedPath.contains(getItem(positon))) {
					holder1.deleteView.setImageResource(R.drawable.check_on);
					holder1.shadeView.setVisibility(View.VISIBLE);
				} else {
					holder1.deleteView.setImageResource(R.drawable.check_off);
					holder1.shadeView.setVisibility(View.GONE);
				}
			}
			return view;
		}

		final class GridViewHolder {
			public ImageView imageView;
			public ImageView deleteView;
			public ImageView shadeView;
		}

		final class EmptyHolder {
		}

	}
}
