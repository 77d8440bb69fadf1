/*
 * Caches seven views of one root view: a head image, plus text views for nickname, province and
 * city, birth year, height, content and time. Each is resolved by id on the first getter call and
 * reused after that. It shares the ids IvHeadImg, TvNickName, TvContent and TvTime with
 * HeadNickContentHolder, so either holder can read those four views from the same layout.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ProfileViewHolder {   
	private final View rootView;   
    private ImageView headImg;  
	private TextView nickName;
	private TextView provinceCity;
	private TextView birthYear;
	private TextView height;
	private TextView content;
	private TextView time;
    
    public ProfileViewHolder(View rootView) {    
        this.rootView = rootView;   
    }   
    
    public final ImageView getHeadImg() { 
        if (headImg == null) {   
        	// The cast to ImageView throws ClassCastException if the view under IvHeadImg has
        	// another type; a missing id returns null, and the next call looks it up again.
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
    
    public final TextView getProvinceCity() {
    	if (provinceCity == null) {   
    		provinceCity = (TextView) rootView.findViewById(R.id.TvProvinceCity);  
        } 
        return provinceCity; 
	}
    
    public final TextView getBirthYear() {
    	if (birthYear == null) {   
    		birthYear = (TextView) rootView.findViewById(R.id.TvBirthYear);  
        } 
        return birthYear; 
    }
    
    public final TextView getHeight() {
    	if (height == null) {   
    		height = (TextView) rootView.findViewById(R.id.TvHeight);  
        } 
        return height;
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
