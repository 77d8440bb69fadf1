/*
 * Wraps one inflated view and hands out its head image and six text widgets on demand. Each getter
 * searches the wrapped view's hierarchy by resource id on its first call, stores the widget it
 * finds in its own field, and returns that field on later calls without searching again. The
 * getters share only the wrapped view and never call one another, so they can be called in any
 * order.
 */
package air.zhiji.app.model;

import air.zhiji.app.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ContentItemHolder {
    /**
     * Root that every getter searches. The constructor stores it without checking for null, so a
     * null view only fails when a getter first runs.
     */
    private final View view;
    public ContentItemHolder(View view) {
        this.view = view;
    }

    private ImageView headImage;
    public final ImageView getHeadImage() {
        // findViewById returns null when no descendant has this id. The field then stays null, so
        // the next call searches again instead of caching the miss.
        if (headImage==null) {
            // The type is checked only at run time. If the view under this id is not an ImageView,
            // this cast throws ClassCastException.
            headImage = (ImageView)view.findViewById(R.id.IvHeadImg);
        }
        return headImage;
    }

    private TextView nickName;
    public final TextView getNickName() {
        if (nickName==null) {
            nickName = (TextView)view.findViewById(R.id.TvNickName);
        }
        return nickName;
    }

    private TextView provinceCity;
    public final TextView getProvinceCity() {
        if (provinceCity==null) {
            provinceCity = (TextView)view.findViewById(R.id.TvProvinceCity);
        }
        return provinceCity;
    }

    private TextView birthYear;
    public final TextView getBirthYear() {
        if (birthYear==null) {
            birthYear = (TextView)view.findViewById(R.id.TvBirthYear);
        }
        return birthYear;
    }

    private TextView height;
    public final TextView getHeight() {
        if (height==null) {
            height = (TextView)view.findViewById(R.id.TvHeight);
        }
        return height;
    }

    private TextView content;
    public final TextView getContent() {
        if (content==null) {
            content = (TextView)view.findViewById(R.id.TvContent);
        }
        return content;
    }

    private TextView time;
    public final TextView getTime() {
        if (time==null) {
            time = (TextView)view.findViewById(R.id.TvTime);
        }
        return time;
    }

}
