// Stand-in for androidx.percentlayout's PercentLayoutHelper: sizes children by percent of the parent's width.
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dranevo.labolsa.R;

public class PercentLayoutHelper {

    private final ViewGroup mHost;

    public PercentLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    /** Reads app:layout_widthPercent and app:layout_marginLeftPercent; unset ones stay -1 (not applied). */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = new PercentLayoutInfo();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
        info.widthPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_widthPercent, 1, 1, -1f);
        info.leftMarginPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_marginLeftPercent, 1, 1, -1f);
        a.recycle();
        return info;
    }

    /** Called from the host's onMeasure before measuring: sets each child's width and left margin from its percents. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - mHost.getPaddingLeft() - mHost.getPaddingRight();
        for (int i = 0; i < mHost.getChildCount(); i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) continue;
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info.widthPercent >= 0) params.width = Math.round(width * info.widthPercent);
            if (info.leftMarginPercent >= 0)
                ((ViewGroup.MarginLayoutParams) params).leftMargin = Math.round(width * info.leftMarginPercent);
        }
    }

    /** Fractions of the parent's width (0.5 = 50%); negative means not set. */
    public static class PercentLayoutInfo {

        public float widthPercent = -1f;

        public float leftMarginPercent = -1f;
    }

    public interface PercentLayoutParams {

        PercentLayoutInfo getPercentLayoutInfo();
    }
}
