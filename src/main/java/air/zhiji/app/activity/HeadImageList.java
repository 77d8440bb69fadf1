/*
 * Lets the user pick one device photo, or take a new one, and crop it into a member head image
 * file. A background MediaStore scan fills mAllImgs and mGruopMap, then posts SCAN_OK to mHandler,
 * which builds the folder list (ListAdapter) and the picture grid (GridAdapter). Both adapters
 * read chooseItem, the index of the chosen folder, and the grid's check marks read and edit
 * addedPath, the selection shared with the preview screen. The camera, Done and crop results all
 * write to HeadImgSrc, and onActivityResult ends the screen once cropping returns.
 */
package air.zhiji.app.activity;

import air.zhiji.app.R;
import air.zhiji.app.album.AlbumUtils;
import air.zhiji.app.function.ActivityStack;
import air.zhiji.app.function.ErrorReporter;
import air.zhiji.app.model.MyApplication;
import air.zhiji.app.model.PickPhotoUtil;
import air.zhiji.app.model.FeedItemInfo;
import air.zhiji.app.model.UserPreferences;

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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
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

/*
 * 获取图片列表
 */
public class HeadImageList extends Activity {
	
    private ErrorReporter errorReporter = new ErrorReporter();
    private UserPreferences userInfo = new UserPreferences(this, "UserInfo");
    private ListAdapter listAdapter;
    private ProgressDialog mProgressDialog;
    private ProgressDialog mDirDialog;
    /**
     * What codes for mHandler: SCAN_OK follows a full scan and SCAN_FOLDER_OK follows a folder
     * switch.
     */
    private static final int SCAN_OK = 1;
    private static final int SCAN_FOLDER_OK = 2;
    /**
     * Maps each absolute parent directory path to its image paths in scan order, newest first.
     * Folder entries keep this key as their remark so a list click can find the paths again.
     */
    private HashMap<String, ArrayList<String>> mGruopMap = new HashMap<String, ArrayList<String>>();
    /**
     * Folder entries from subGroupOfImage. Index 0 is the all-images entry, so list positions line
     * up with these indexes.
     */
    private ArrayList<FeedItemInfo> imgBeanLists = new ArrayList<FeedItemInfo>();
    private Animation toUp;
    private Animation toDown;
    private ImageLoader mImageLoader;
    /**
     * Copy of one folder's paths, handed to the grid when SCAN_FOLDER_OK arrives.
     */
    private ArrayList<String> nowStrs = new ArrayList<String>();
    private DisplayImageOptions options;
    /**
     * Holds exactly one element, the chosen folder position, where 0 means all images. The
     * adapters and click handlers read element 0, so it must be filled before any adapter is used.
     */
    private ArrayList<Integer> chooseItem = new ArrayList<Integer>();
    /**
     * Folder display names in list order, rebuilt by ListAdapter.setData and used for the
     * group_text label.
     */
    private ArrayList<String> Folders = new ArrayList<String>();
    /**
     * All scanned paths, capped at 1000 by getImages.
     */
    private ArrayList<String> mAllImgs;
    private GridView gridview;
    private TextView group_text;
    private TextView total_text;
    private ListView group_listview;
    private RelativeLayout list_layout;
    private static ArrayList<String> mPicList; // 图片集(1张)
    /**
     * Set in InitData from mPicList. Because InitView has just made mPicList empty, it comes out
     * as 1.
     */
    private int limit_count; // 最多多少张
    /**
     * Paths ticked in the grid or returned by the preview. It never grows past limit_count through
     * the check marks.
     */
    private ArrayList<String> addedPath = null; // 已选路径
    private String CameraPath = ""; // 拍照路径
    /**
     * Target file for both the camera shot and the crop output: the app image folder plus the
     * member number plus "_0001.jpg".
     */
    private String HeadImgSrc = "";
    private MyApplication myApplication;
    private Button BtIssue;
    /**
     * Side length in pixels of one of the three grid columns.
     */
    private int perWidth = 0;
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagelist);
        ActivityStack.getInstance().addActivity(this);
        // InitView must run first: InitData reads mPicList, which InitView creates, and getImages
        // shows results in views that InitView looks up.
        InitView();
        InitData();
    }
    
    /**
     * 初始化页面
     */
    private void InitView() {
        try {
        	myApplication = (MyApplication) this.getApplication();
        	WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            int padding = AlbumUtils.dipToPx(this, 4.0F);
            // Screen width minus the padding, shared by three columns. For example, a 1080 px
            // display with 12 px of padding gives (1080 - 12) / 3 = 356 px per cell.
            perWidth = (wm.getDefaultDisplay().getWidth() - padding) / 3;
            HeadImgSrc = myApplication.GetRootFilePath() + myApplication.GetFilePath() + myApplication.GetImage() + userInfo.getMemberNo() + "_0001.jpg";
            
            gridview = (GridView) findViewById(R.id.gridview);
            group_text = (TextView) findViewById(R.id.group_text);
            total_text = (TextView) findViewById(R.id.total_text);
            BtIssue = (Button) findViewById(R.id.BtIssue);
            group_listview = (ListView) findViewById(R.id.group_listview);
            list_layout = (RelativeLayout) findViewById(R.id.list_layout);
            mPicList = new ArrayList<String>();
            
            group_text.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    if (list_layout.getVisibility() == View.VISIBLE) {// 收起
                        list_layout.startAnimation(toDown);
                        list_layout.setVisibility(View.GONE);
                    } else { // 弹出
                        list_layout.startAnimation(toUp);
                        list_layout.setVisibility(View.VISIBLE);
                    }
                }
            });
            
            group_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Choosing the folder already on show only closes the panel. Any other choice
                    // updates chooseItem before new adapters are built, because the grid's count
                    // and view types depend on it.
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
                        // An empty adapter clears the grid right away while the new contents load.
                        GridAdapter gridAdapter = new GridAdapter();
                        ArrayList<String> arr = new ArrayList<String>();
                        gridAdapter.setData(arr);
                        gridview.setAdapter(gridAdapter);
                        // Position 0 (all images) rescans the whole MediaStore. A folder position
                        // only copies that folder's paths from mGruopMap, using the directory path
                        // kept as the entry's remark.
                        if (position == 0) {
                            getImages();
                        } else {
                            mDirDialog = ProgressDialog.show(HeadImageList.this,
                                    null, "正在加载...");
                            nowStrs.clear();
                            String key = imgBeanLists.get(position).getRemark();
                            nowStrs.addAll(mGruopMap.get(key));
                            // The fixed delay keeps the loading dialog up for a second before
                            // SCAN_FOLDER_OK swaps in the folder's grid.
                            mHandler.sendEmptyMessageDelayed(SCAN_FOLDER_OK, 1000);
                        }
                    }
                }
            });
            
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Only the camera tile is handled here, which is cell 0 while all images is
                    // shown. Picture cells get their own listeners in GridAdapter.getView.
                    if (chooseItem.get(0) == 0 && position == 0) {
                        if (addedPath.size() >= limit_count) {
                            Toast.makeText(HeadImageList.this,
                                    "最多选" + 1 + "张，请取消后再点击拍照",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                        	// The camera writes straight to the head image file. The result for
                        	// request 501 then crops that same file in place.
                        	CameraPath = HeadImgSrc;
                        	PickPhotoUtil pickPhoto = PickPhotoUtil.getInstance();
                            pickPhoto.takePicture(HeadImageList.this, CameraPath);
                        }
                    }
                }
            });
        } catch (Exception e) {
            errorReporter.report(e.toString().trim(), HeadImageList.this);
        }
    }
    
    /**
     * 初始化数据
     */
    private void InitData() {
        try {
            // Starts on all images, index 0, before getImages causes any adapter to read
            // chooseItem.
            chooseItem.add(0);
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.preload)
                    .showImageOnFail(R.drawable.preload)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            mImageLoader = ImageLoader.getInstance();
            // The capacity matches the 1000-path cap applied during the scan.
            mAllImgs = new ArrayList<String>(1000);
            addedPath = new ArrayList<String>();
            // With mPicList empty this is 1 - 0 = 1, so at most one picture can be selected.
            limit_count = 1 - mPicList.size();
            toUp = AnimationUtils.loadAnimation(HeadImageList.this,
                    R.anim.slide_in);
            toDown = AnimationUtils.loadAnimation(HeadImageList.this,
                    R.anim.slide_out);
            // The first scan. Its SCAN_OK message fills both the folder list and the grid.
            getImages();
        } catch (Exception e) {
            errorReporter.report(e.toString().trim(), HeadImageList.this);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) { // 如果返回码是可以用的
        	// Request 501 follows the camera and request 100 follows CheckHeadImage. The cropper
        	// is started with HeadImgSrc as both its output and, for 501, its source.
        	if (requestCode == 501) {
        		new Crop(Uri.fromFile(new File(CameraPath))).setOutput(Uri.fromFile(new File(HeadImgSrc))).setMaxWidth().start(HeadImageList.this);
        	} else if (requestCode == 100) {
        		// 100 is the result from CheckHeadImage. Its returned list replaces the selection,
        		// and the current grid is refreshed so the check marks match it.
        		addedPath = (ArrayList<String>) data.getExtras().getSerializable("PostImageList");
                SelectAddedPath();
                mYhandler.sendEmptyMessage(0);
                ((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
        	}
        } else if ( resultCode == -2 ) {
        	// Result code -2 only clears the upload flag and keeps this screen open.
        	Mission.IsUploadHeadImg = false;
        } else if (resultCode == RESULT_CANCELED && requestCode == 6709){//裁剪消息处理
        	Mission.IsUploadHeadImg = true;
        	setResult(RESULT_OK);
        	finish();
        }
    }
    
    /**
     * Runs on the main thread, so callers can post to it from click handlers. Its label write
     * lands after any text set earlier in the same click.
     */
    @SuppressLint("HandlerLeak") final Handler mYhandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
            case 0:
                // Message 0 refreshes only the preview label after a check mark is toggled or a
                // preview returns.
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
     * Created on the main thread, so the scan thread can post SCAN_OK here and the views are
     * touched only on the UI thread.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SCAN_OK:
                // mProgressDialog is expected to be showing here. getImages sends SCAN_OK.
                mProgressDialog.dismiss();
                // Returns null when nothing was scanned. ListAdapter.setData ignores null, so the
                // list then stays empty.
                imgBeanLists = subGroupOfImage(mGruopMap);
                listAdapter = new ListAdapter();
                listAdapter.setData(imgBeanLists);
                group_listview.setAdapter(listAdapter);
                // The folder panel starts hidden and is opened with group_text.
                list_layout.setVisibility(View.GONE);
                GridAdapter gridAdapter = new GridAdapter();
                gridAdapter.setData(mAllImgs);
                gridview.setAdapter(gridAdapter);
                break;
            case SCAN_FOLDER_OK:
                mDirDialog.dismiss();
                GridAdapter gridAdapters = new GridAdapter();
                gridAdapters.setData(nowStrs);
                gridview.setAdapter(gridAdapters);
                break;
            default:
                break;
            }
        }
        
    };
    
    /**
     * 点击事件
     * 
     * @param v
     */
    public void ClickEvent(View v) {
        // Dispatches by view id: cancel closes the screen, BtIssue crops the chosen picture, and
        // total_text opens the preview of the selection.
        try {
            if (v.getId() == R.id.IvCancel) { // 取消
                finish();
            } else if (v.getId() == R.id.BtIssue) { 
            	if (addedPath.size()>0) {
            		// Only the first selected path is cropped, which is the single picture the
            		// limit allows. Nothing happens while the selection is empty.
            		new Crop(Uri.fromFile(new File(addedPath.get(0)))).setOutput(Uri.fromFile(new File(HeadImgSrc))).setMaxWidth().start(HeadImageList.this);
				}
            } else if (v.getId() == R.id.total_text) {// 预览
                if (addedPath.size() > 0) {
                    Intent intent = new Intent();
                    // The selection is passed as both the browsable list and the selected list, so
                    // the preview starts at index 0 of the selection.
                    intent.putStringArrayListExtra("ImageList", addedPath);
                    intent.putStringArrayListExtra("SelectImageList", addedPath);
                    intent.putExtra("Position", 0);
                    intent.setClass(HeadImageList.this, CheckHeadImage.class);
                    startActivityForResult(intent, 100);
                }
            }
        } catch (Exception e) {
            errorReporter.report(e.toString().trim(), HeadImageList.this);
        }
    }
    
    /**
     * 已选照片处理
     */
    private void SelectAddedPath() {
        // Writes the Done button count as selected/limit, for example "(1/1)", and the preview
        // label. A mYhandler message 0 sent right after replaces that label text.
        try {
            if (addedPath.size() > 0) {
                BtIssue.setText("完成" + "(" + addedPath.size() + "/" + limit_count + ")");
                total_text.setText(getString(R.string.Preview) + "(" + addedPath.size() + ")");
            } else {
                BtIssue.setText("完成");
                total_text.setText(getString(R.string.Preview));
            }
        } catch (Exception e) {
            errorReporter.report(e.toString().trim(), HeadImageList.this);
        }
    }
    
    /**
     * 扫描手机中的图片
     */
    private void getImages() {
        // Without mounted external storage no dialog is shown and no SCAN_OK is sent, so the grid
        // keeps whatever it held.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return ;
        }
        // The shared collections are emptied on the UI thread before the scan thread starts
        // filling them again.
        mGruopMap.clear();
        mAllImgs.clear();
        imgBeanLists.clear();
        nowStrs.clear();
        mProgressDialog = ProgressDialog.show(HeadImageList.this, null,
                "正在加载...");
        // The query runs off the main thread. The dialog opened above stays up until mHandler
        // handles SCAN_OK.
        new Thread(new Runnable() {
            
            public void run() {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver resolver = HeadImageList.this
                        .getContentResolver();
                // Only JPEG and PNG rows are read, newest modification first, so each folder's
                // first path is its newest picture.
                Cursor cursor = resolver.query(uri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[] { "image/jpeg", "image/png" },
                        MediaStore.Images.Media.DATE_MODIFIED + " Desc");
                
                // A null cursor skips the loop, but SCAN_OK is still sent below, so the dialog is
                // dismissed with empty results.
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        File parentFile = new File(path).getParentFile();
                        String dirPath = parentFile.getAbsolutePath();
                        // Paths past the first 1000 are left out of the all-images grid but still
                        // grouped into their folders.
                        if (mAllImgs.size() < 1000) {
                            mAllImgs.add(path);
                        }
                        if (!mGruopMap.containsKey(dirPath)) {
                            ArrayList<String> chileList = new ArrayList<String>();
                            chileList.add(path);
                            mGruopMap.put(dirPath, chileList);
                        } else {
                            mGruopMap.get(dirPath).add(path);
                        }
                    }
                    cursor.close();
                }
                
                // 通知Handler扫描图片完成
                mHandler.sendEmptyMessage(SCAN_OK);
            }
        }).start();
    }
    
    /**
     * Shows one folder's paths as a grid. While all images is chosen, cell 0 is a camera tile and
     * picture cells are shifted by one.
     */
    class GridAdapter extends BaseAdapter {
        private ArrayList<String> gridStrings = new ArrayList<String>();
        /**
         * Number of view types used with all images: the camera tile and the picture cell.
         */
        private final int VIEW_TYPE = 2; // 种类
        private final int TYPE_1 = 0;//补充的部分
        private final int TYPE_2 = 1;//图片
        private LayoutInflater inflater;
        
        public GridAdapter() {
            inflater = LayoutInflater.from(HeadImageList.this);
        }
        
        /**
         * Copies the paths rather than keeping the list. A null list leaves the current data as it
         * is.
         */
        public void setData(ArrayList<String> list) {
            if (list != null) {
                gridStrings.clear();
                gridStrings.addAll(list);
                notifyDataSetChanged();
            }
        }
        
        @Override
        public int getCount() {
            // The camera tile of "all images" comes on top of the pictures.
            return chooseItem.get(0) == 0 ? gridStrings.size() + 1 : gridStrings.size();
        }
        
        @Override
        public String getItem(int position) {
            // Maps a grid cell to a path. For example, with all images chosen, cell 3 reads
            // gridStrings index 2, while in a folder cell 3 reads index 3.
            return chooseItem.get(0) == 0 ? gridStrings.get(position - 1)
                    : gridStrings.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public int getItemViewType(int position) {
            // Cell 0 is the camera tile only while all images is chosen. Every other cell is a
            // picture.
            return chooseItem.get(0) == 0 ? position == 0 ? TYPE_1 : TYPE_2 : TYPE_2;
        }
        
        @Override
        public int getViewTypeCount() {
            // Depends on chooseItem, which is why each folder switch installs a new adapter
            // instead of reusing this one.
            return chooseItem.get(0) == 0 ? VIEW_TYPE : 1;
        }
        
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            GridPlaceholder getPlaceholder = null;
            int type = getItemViewType(position);
            // New views are built per type. Recycled picture cells reuse their ViewHolder tag,
            // while the camera tile needs no binding.
            if (convertView == null) {
                switch (type) {
                case TYPE_1:
                    convertView = new ImageView(HeadImageList.this);
                    ((ImageView) convertView)
                            .setBackgroundResource(R.drawable.take_pic);
                    // The tile is five pixels shorter than it is wide.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            perWidth, perWidth - 5));
                    break;
                case TYPE_2:
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.grid_item, null);
                    holder.image = (ImageView) convertView.findViewById(R.id.Img);
                    holder.delImage = (ImageView) convertView.findViewById(R.id.DelImg);
                    holder.shadeImage = (ImageView) convertView.findViewById(R.id.ShadeImg);
                    convertView.setTag(holder);
                    break;
                }
            } else {
                switch (type) {
                case TYPE_1:
                    getPlaceholder = (GridPlaceholder) convertView.getTag();
                    break;
                case TYPE_2:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                }
            }
            // Picture cells always get fresh click listeners, since a recycled view may now stand
            // for a different position.
            if (type == TYPE_2) {
                mImageLoader.displayImage("file://" + getItem(position),
                        holder.image, options);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The preview receives the pictures of the grid on show.
                        intent.putStringArrayListExtra("ImageList", gridStrings);
                        intent.putStringArrayListExtra("SelectImageList",
                                addedPath);
                        // The index within gridStrings, which has no camera offset, so the preview
                        // opens on the tapped picture.
                        intent.putExtra("Position", gridStrings.indexOf(getItem(position)));
                        intent.setClass(HeadImageList.this, CheckHeadImage.class);
                        startActivityForResult(intent, 100);
                    }
                });
                holder.delImage.setOnClickListener(new View.OnClickListener() {
                    
                    public void onClick(View v) {
                        // Toggles the check mark. The shade overlay is found through the visible
                        // child at position minus the first visible position, because the grid
                        // shows only on-screen children.
                        if (addedPath.contains(getItem(position))) {
                            addedPath.remove(getItem(position));
                            ((ImageView) v)
                                    .setImageResource(R.drawable.check_off);
                            ((RelativeLayout) gridview.getChildAt(position
                                    - gridview.getFirstVisiblePosition()))
                                    .findViewById(R.id.ShadeImg).setVisibility(
                                            View.GONE);
                        } else {
                            // A new pick is refused once the limit is reached, so with a limit of
                            // 1 the current pick has to be unchecked first.
                            if (addedPath.size() < limit_count) {
                                addedPath.add(getItem(position));
                                ((ImageView) v)
                                        .setImageResource(R.drawable.check_on);
                                ((RelativeLayout) gridview.getChildAt(position
                                        - gridview.getFirstVisiblePosition()))
                                        .findViewById(R.id.ShadeImg)
                                        .setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(HeadImageList.this,
                                        "你最多只能选择" + 1 + "张照片",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Both the Done button and the preview label are refreshed after every
                        // toggle, including a refused one.
                        SelectAddedPath();
                        mYhandler.sendEmptyMessage(0);
                    }
                });
                // Restores the check and shade state from addedPath each time a cell is bound, so
                // recycled cells match the selection.
                if (addedPath.contains(getItem(position))) {
                    holder.delImage.setImageResource(R.drawable.check_on);
                    holder.shadeImage.setVisibility(View.VISIBLE);
                } else {
                    holder.delImage.setImageResource(R.drawable.check_off);
                    holder.shadeImage.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
        /**
         * Marker type for the camera tile. No tag is ever set on that tile, so lookups for it
         * return null.
         */
        final class GridPlaceholder {
            // 占位
        }
        final class ViewHolder {
            public ImageView image;
            public ImageView delImage;
            public ImageView shadeImage;
        }
    }
    
    /**
     * Lists the folder entries from subGroupOfImage and marks the one whose index is in
     * chooseItem.
     */
    class ListAdapter extends BaseAdapter {
        
        private ArrayList<FeedItemInfo> beans = null;// 图片文件夹列表
        
        LayoutInflater inflater = LayoutInflater.from(HeadImageList.this);
        
        public ListAdapter() {
            beans = new ArrayList<FeedItemInfo>();
        }
        
        /**
         * Also rebuilds Folders so that its indexes match the list positions.
         */
        public void setData(ArrayList<FeedItemInfo> list) {
            if (list != null) {
                Folders.clear();
                beans.clear();
                beans.addAll(list);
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
        public FeedItemInfo getItem(int position) {
            return beans.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            FeedItemInfo bean = beans.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item, null);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.myimage_view);
                holder.chooseImage = (ImageView) convertView
                        .findViewById(R.id.choose_img);
                holder.folderText = (TextView) convertView
                        .findViewById(R.id.folder_text);
                holder.countText = (TextView) convertView
                        .findViewById(R.id.count_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the row at the chosen index shows the check mark.
            if (position == chooseItem.get(0)) {
                holder.chooseImage.setVisibility(View.VISIBLE);
            } else {
                holder.chooseImage.setVisibility(View.GONE);
            }
            String url = "";
            // The all-images row has no path or count of its own. Its thumbnail comes from entry
            // 1, the first folder, which exists whenever the list is non-empty.
            if (position == 0) {
                url = beans.get(1).getName();
                holder.countText.setVisibility(View.GONE);
            } else {
                url = bean.getName();
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(bean.getCount() + "张");
            }
            holder.folderText.setText(bean.getValue());
            // The thumbnail is loaded from the local file through the image loader with the shared
            // options, with the placeholder shown for an empty or failed load.
            mImageLoader.displayImage("file://" + url, holder.image, options);
            return convertView;
        }
        
        final class ViewHolder {
            ImageView image;
            ImageView chooseImage;
            TextView countText;
            TextView folderText;
        }
    }
    
    /**
     * 根据扫描结果，利用mGruopMap<文件夹名，图片文件夹下的图片>，进行分类
     * 
     */
    private ArrayList<FeedItemInfo> subGroupOfImage(
            HashMap<String, ArrayList<String>> mGruopMap) {
        // An empty scan gives null rather than an empty list.
        if (mGruopMap.size() == 0) {
            return null;
        }
        ArrayList<FeedItemInfo> list = new ArrayList<FeedItemInfo>();
        
        Iterator<Map.Entry<String, ArrayList<String>>> it = mGruopMap
                .entrySet().iterator();
        // The all-images entry always goes first, with count 0, an empty name and no remark, so
        // folder positions start at 1.
        FeedItemInfo bean1 = new FeedItemInfo();
        bean1.setValue("所有图片");
        bean1.setCount(0);
        bean1.setName("");
        list.add(0, bean1);
        while (it.hasNext()) {
            FeedItemInfo bean = new FeedItemInfo();
            Map.Entry<String, ArrayList<String>> entry = it.next();
            String key = entry.getKey();
            List<String> value = entry.getValue();
            // Each folder entry shows the directory's last path segment, its picture count and its
            // first (newest) path as the thumbnail. The full directory path is stored as the
            // remark for the lookup in mGruopMap. Folders follow HashMap iteration order.
            bean.setValue(new File(key).getName());
            bean.setCount(value.size());
            bean.setName(value.get(0));
            bean.setRemark(key);
            list.add(bean);
        }
        
        return list;
    }
    
}
