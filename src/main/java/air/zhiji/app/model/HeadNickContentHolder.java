/*
 * Finds and keeps four views of one root view (head image, nickname, content and time), looking
 * each up by id the first time its getter runs. The ids carry Iv/Tv prefixes, unlike
 * ComplaintItemHolder's HeadImg, NickName and Time, so this holder finds nothing in a layout that
 * uses only those unprefixed ids.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class HeadNickContentHolder {   
	private final View rootView;   
    private ImageView headImg;  
	private TextView nickName;
	private TextView content;
	private TextView time;
    
    public HeadNickContentHolder(View rootView) {    
        this.rootView = rootView;   
    }   
    
    public final ImageView getHeadImg() { 
        if (headImg == null) {   
        	headImg = (ImageView) rootView.findViewById(R.id.IvHeadImg);  
        } 
        return headImg;  
    }   
    
    public final TextView getNickName() {
    	if (nickName == null) {   
    		nickName = (TextView) rootView.findViewById(R.id.TvNickName);  
        } 
        return nickName; 
	}
    
    public final TextView getContent() {
    	if (content == null) {   
    		content = (TextView) rootView.findViewById(R.id.TvContent);  
        } 
        return content;
	}
    
    public final TextView getTime() {
    	if (time == null) {   
    		time = (TextView) rootView.findViewById(R.id.TvTime);  
        } 
        return time;
	} 
}
