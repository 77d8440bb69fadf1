/*
 * Resolves and caches seven child views of one root view: an image, three text views, a click
 * layout and two relative layouts, each found on the first call of its getter via findViewById.
 * The casts tie each id to a type: if the layout puts another view class under that id, the getter
 * throws ClassCastException on first use.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ContactItemHolder {

	private View rootView;
	private ImageView headImg;
	private TextView nickName;
	private TextView qq;
	private TextView time;
	private LinearLayout layoutClick;
	private RelativeLayout deleteLayout;
	private RelativeLayout itemRight;
	
	public ContactItemHolder(View View) {
		// The parameter named View shadows the android View class, but only inside this
		// constructor.
		this.rootView = View;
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
	
	public final TextView getQq() { 
        if (qq == null) {   
        	qq = (TextView) rootView.findViewById(R.id.QQ);  
        } 
        return qq;  
    }   
	
	public final TextView getTime() { 
        if (time == null) {   
        	time = (TextView) rootView.findViewById(R.id.Time);  
        } 
        return time;  
    }   
	
	public final LinearLayout getLayoutClick() {
		if (layoutClick == null) {   
			layoutClick = (LinearLayout) rootView.findViewById(R.id.LayoutClick);  
        } 
        return layoutClick;
	}
	
	public final RelativeLayout getDeleteLayout() {
		if (deleteLayout == null) {   
			deleteLayout = (RelativeLayout) rootView.findViewById(R.id.DeleteLayout);  
        } 
        return deleteLayout;
	}
	
	public final RelativeLayout getItemRight() {
		if (itemRight == null) {   
			// Unlike the other ids here, this one is looked up as item_right; a null result leaves
			// the field null, and the next call searches again.
			itemRight = (RelativeLayout) rootView.findViewById(R.id.item_right);  
        } 
        return itemRight;
	}

}
