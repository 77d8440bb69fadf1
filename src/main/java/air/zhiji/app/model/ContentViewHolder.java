/*
 * Caches the single TextView with id TvContent under a root view, looking it up on the first
 * getContentText call and returning the stored reference after that; TextOnlyContentHolder does
 * the same lookup.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.TextView;

public final class ContentViewHolder {   
	private final View rootView;   
    private TextView contentText;  
    
    public ContentViewHolder(View rootView) {    
        this.rootView = rootView;   
    }   
    
    public final TextView getContentText() { 
        if (contentText == null) {   
            contentText = (TextView) rootView.findViewById(R.id.TvContent);  
        } 
        return contentText;  
    }   
}
