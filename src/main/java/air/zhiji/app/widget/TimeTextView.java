/*
 * Shows a countdown in the text view itself. setTimes loads days, hours, minutes and seconds, and
 * each call of run takes one second off. If time remains, run writes it and posts itself again
 * after 1000 ms. Once time is up, it hides the linked TextView, switches the linked ImageButton's
 * background and removes its click handler. Both outside views must be set with SetTvOut and
 * SetIbOut before the count ends.
 */
package air.zhiji.app.widget;

import air.zhiji.app.R;
import air.zhiji.app.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class TimeTextView extends TextView implements Runnable {
    private TextView TvOut;
    private ImageButton IbOut;
    private long mday,mhour, mmin, msecond;// 天，小时，分钟，秒

    private boolean run = false; // 是否启动了
    private long[] times;
    Paint mPaint;

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        TypedArray array = context.obtainStyledAttributes(attrs,
                ResourceIds.StyleableIds.TimeTextView);
        array.recycle();
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        TypedArray array = context.obtainStyledAttributes(attrs,
                ResourceIds.StyleableIds.TimeTextView);
        array.recycle();
    }

    public long[] getTimes() {
        return times;
    }

    /**
     * Expects at least four values, in the order days, hours, minutes, seconds. The array is kept
     * but not updated as the count runs, so getTimes returns the values last set.
     */
    public void setTimes(long[] times) {
        this.times = times;
        mday = times[0];
        mhour = times[1];
        mmin = times[2];
        msecond = times[3];
    }

    public void SetTvOut(TextView Tv){
        TvOut = Tv;
    }

    public void SetIbOut(ImageButton Ib){
        IbOut = Ib;
    }

    /**
     * 倒计时计算
     */
    private void ComputeTime() {
        // Borrows down through the units, so 1 d 0 h 0 m 0 s becomes 0 d 23 h 59 m 59 s.
        msecond--;

        if (msecond < 0) {
            mmin--;
            msecond = 59;

            if (mmin < 0) {
                mmin = 59;
                mhour--;

                if(mhour < 0) {
                    mhour = 23;
                    mday--;
                }
            }
        }
    }

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    @Override
    public void run() {
        this.run = true;

        // 重新计算倒计时
        ComputeTime();

        // The second is taken off before this check, so the first text shown is already one second
        // below the set time. A tick that lands on exactly zero, or a negative day count, ends the
        // count without posting again.
        if (mday < 0 || (mday <= 0 && mhour <= 0 && mmin <= 0 && msecond <= 0)) {
            run = false;

            TvOut.setVisibility(View.GONE);
            IbOut.setBackgroundResource(R.drawable.choose_overdue);
            IbOut.setOnClickListener(null);

            this.setText("");
        } else {
            String strTime = "";

            // Shows the largest non-zero unit and the next one, so 0 d 2 h 5 m 30 s gives "剩2时5分".
            if(mday > 0) strTime = "剩" + mday + "天" + mhour + "时";
            else if(mhour > 0) strTime = "剩" + mhour + "时" + mmin + "分";
            else if(mmin > 0) strTime = "剩" + mmin + "分" + msecond + "秒";
            else if(msecond > 0) strTime = "剩" + msecond + "秒";

            this.setText(Html.fromHtml(strTime));

            // Reposting on the view's own queue drives the next tick; the caller must start the
            // first run.
            this.postDelayed(this, 1000);
        }
    }

}
