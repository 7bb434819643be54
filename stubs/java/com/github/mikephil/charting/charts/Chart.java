// Stand-in for MPAndroidChart's Chart: a plain View holding its data, highlight and listener, drawn simply in onDraw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart extends View {

    /** getPaint key of the paint that draws the no-data text. */
    public static final int PAINT_INFO = 7;

    protected ChartData mData;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    /**
     * This stub never draws the legend, whereas the library draws it from the data sets' labels
     * and colors.
     */
    protected final Legend mLegend = new Legend();
    /**
     * The description is only stored; this stub never draws it, while the library draws it in a
     * corner of the chart.
     */
    protected String mDescription = "";
    protected String mNoDataText = "No chart data available.";
    protected String mNoDataTextDescription;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerDragEnabled;
    protected final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX, mDownY;
    private boolean mDragged;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setDescription(String desc) { mDescription = desc; }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setNoDataTextDescription(String text) { mNoDataTextDescription = text; }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    public void setData(ChartData data) {
        mData = data;
        invalidate();
    }

    public ChartData getData() { return mData; }

    public Legend getLegend() { return mLegend; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }

    // The stand-in does not animate: the chart is drawn at once.
    public void animateX(int durationMillis) { invalidate(); }

    public void animateX(int durationMillis, Easing.EasingOption option) { invalidate(); }

    public void animateY(int durationMillis, Easing.EasingOption option) { invalidate(); }

    public Paint getPaint(int which) {
        // Any key but PAINT_INFO gives null here, while the library returns a paint for each of
        // its defined keys.
        return which == PAINT_INFO ? mInfoPaint : null;
    }

    public String getXValue(int index) {
        if (mData == null || index < 0 || index >= mData.getXValCount()) return null;
        return mData.getXVals().get(index);
    }

    /** Sets the highlights without calling the listener; null clears them. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    /** Highlights one value (null or a value not in the data clears), telling the listener if asked. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null || mData == null ? null : getEntryForHighlight(high);
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        invalidate();
        if (callListener && mSelectionListener != null) {
            if (e == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(e, high.getDataSetIndex(), high);
        }
    }

    public void notifyDataSetChanged() { invalidate(); }

    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    protected Entry getEntryForHighlight(Highlight h) {
        DataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForXIndex(h.getXIndex());
    }

    protected boolean isHighlighted(int dataSetIndex, int xIndex) {
        if (mIndicesToHighlight == null) return false;
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getDataSetIndex() == dataSetIndex && h.getXIndex() == xIndex) return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            float y = getHeight() / 2f;
            canvas.drawText(mNoDataText, getWidth() / 2f, y, mInfoPaint);
            if (!TextUtils.isEmpty(mNoDataTextDescription))
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, y + mInfoPaint.getTextSize() * 1.5f, mInfoPaint);
            return;
        }
        drawChart(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    /** The value under a touch, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** A tap selects the value under it (tapping it again, or nothing, deselects); a drag selects as it moves if enabled. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - mDownX, y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    mDragged = true;
                if (mDragged && mHighlightPerDragEnabled) {
                    Highlight h = getHighlightByTouchPoint(x, y);
                    if (h != null && !isHighlighted(h.getDataSetIndex(), h.getXIndex())) highlightValue(h, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragged) {
                    Highlight h = getHighlightByTouchPoint(x, y);
                    if (h == null || isHighlighted(h.getDataSetIndex(), h.getXIndex())) highlightValue(null, true);
                    else highlightValue(h, true);
                }
                break;
        }
        return true;
    }
}
