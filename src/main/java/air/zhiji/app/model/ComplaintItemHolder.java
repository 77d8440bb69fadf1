/*
 * Caches the views of one row under a root view: a head image, the nickname and time text views,
 * and two image buttons, each found by id. Each getter searches the tree once and then returns the
 * stored reference, so code that reuses the same root view can keep one holder with it and skip
 * repeated lookups.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class ComplaintItemHolder {

	private View rootView;
	private ImageView headImg;
	private TextView nickName;
	private TextView time;
	private ImageButton archivesButton;
	private ImageButton complaintButton;
	
	public ComplaintItemHolder(View view) {
		// The root view is the only state set here; every child view is resolved later, on first
		// access.
		this.rootView = view;
	}
	
	public final ImageView getHeadImg() { 
        if (headImg == null) {   
        	headImg = (ImageView) rootView.findViewById(R.id.HeadImg);  
        } 
        return headImg;  
    }   
	
	public final TextView getNickName() { 
        if (nickName == null) {   
        	nickName = (TextView) rootView.findViewById(R.id.NickName);  
        } 
        return nickName;  
    }   
	
	public final TextView getTime() { 
        if (time == null) {   
        	time = (TextView) rootView.findViewById(R.id.Time);  
        } 
        return time;  
    }   	
	
	public final ImageButton getArchivesButton() {
		if (archivesButton == null) {   
			archivesButton = (ImageButton) rootView.findViewById(R.id.IbArchives);  
        } 
        return archivesButton;
	}
	
	public final ImageButton getComplaintButton() {
		if (complaintButton == null) {   
			complaintButton = (ImageButton) rootView.findViewById(R.id.IbComplaint);  
        } 
        return complaintButton;
	}

}
