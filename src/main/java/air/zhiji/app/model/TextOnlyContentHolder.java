/*
 * Keeps a root view and, on the first getContentText call, finds its TvContent TextView; later
 * calls return the cached view, the same lookup ContentViewHolder performs.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.TextView;

public final class TextOnlyContentHolder {   
	private final View rootView;   
    private TextView contentText;  
    
    public TextOnlyContentHolder(View rootView) {    
        this.rootView = rootView;   
    }   
    
    public final TextView getContentText() { 
        if (contentText == null) {   
            contentText = (TextView) rootView.findViewById(R.id.TvContent);  
        } 
        return contentText;  
    }   
}
