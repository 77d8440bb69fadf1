/*
 * Caches eight child views of one root view: two relative layouts, a single image view, a
 * HorizontalListView, and four text views for mood, feed time, praises and delete. Each getter
 * calls findViewById on first use, casts to the field's type and stores the result; later calls
 * return the stored view without searching. Both singleImg and imageList are kept, so calling code
 * can reach either the single image view or the horizontal list from the same holder.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;
import air.zhiji.app.widget.HorizontalListView;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class MoodFeedHolder {
	private final View rootView;

	private RelativeLayout topLayout;
	private RelativeLayout contentLayout;
	private ImageView singleImg;
	private HorizontalListView imageList;
	private TextView mood;
	private TextView feedTime;
	private TextView praises;
	private TextView deleteText;

	public MoodFeedHolder(View v) {
		this.rootView = v;
	}

	public final RelativeLayout getTopLayout() { 
        if (topLayout == null) {   
        	topLayout = (RelativeLayout) rootView.findViewById(R.id.TopLayout);  
        } 
        return topLayout;  
    }   

	public final RelativeLayout getContentLayout() {
		if (contentLayout == null) {   
			contentLayout = (RelativeLayout) rootView.findViewById(R.id.ContentLayout);  
        } 
        return contentLayout; 
	}
	
	public final ImageView getSingleImg() { 
        if (singleImg == null) {   
        	singleImg = (ImageView) rootView.findViewById(R.id.IvSingleImg);  
        } 
        return singleImg;  
    }   
	
	public final HorizontalListView getImageList() { 
        if (imageList == null) {   
        	// The cast needs the view at HlvImg to be a HorizontalListView or a subclass; any
        	// other class throws ClassCastException here.
        	imageList = (HorizontalListView) rootView.findViewById(R.id.HlvImg);  
        } 
        return imageList;  
    }   

	public final TextView getMood() { 
        if (mood == null) {   
        	mood = (TextView) rootView.findViewById(R.id.TvMood);  
        } 
        return mood;  
    }   
	
	public final TextView getFeedTime() { 
        if (feedTime == null) {   
        	feedTime = (TextView) rootView.findViewById(R.id.TvFeedTime);  
        } 
        return feedTime;  
    }   
	
	public final TextView getPraises() { 
        if (praises == null) {   
        	praises = (TextView) rootView.findViewById(R.id.TvPraises);  
        } 
        return praises;  
    }   
	
	public final TextView getDeleteText() { 
        if (deleteText == null) {   
        	deleteText = (TextView) rootView.findViewById(R.id.TvDelete);  
        } 
        return deleteText;  
    }   
}
