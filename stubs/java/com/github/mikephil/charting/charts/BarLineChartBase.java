// Stand-in for MPAndroidChart's BarLineChartBase: axes, grid, labels and limit lines around x-index/value data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BarLineChartBase extends Chart {

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected boolean mPinchZoomEnabled;
    protected boolean mScaleYEnabled = true;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mDrawGridBackground = true;
    protected boolean mAutoScaleMinMaxEnabled;
    /** Area the data is drawn in, set on each draw. */
    protected final RectF mContent = new RectF();
    private float mYMin, mYMax;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mDefaultFormat = new DecimalFormat("#,##0.##");

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    /** Not drawn by the stand-in; the app switches it off. */
    public YAxis getAxisRight() { return mAxisRight; }

    // The stand-in neither zooms nor scales, so these settings are only kept.
    public void setPinchZoom(boolean enabled) { mPinchZoomEnabled = enabled; }

    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }

    /**
     * The flag is only kept: this stub never fills a grid background, while the library paints one
     * when it is enabled.
     */
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    public void setAutoScaleMinMaxEnabled(boolean enabled) { mAutoScaleMinMaxEnabled = enabled; }

    /**
     * Here this only redraws; in the library it also resets zoom and panning to show the whole
     * chart.
     */
    public void fitScreen() { invalidate(); }

    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDragEnabled = enabled; }

    protected int xCount() { return Math.max(mData.getXValCount(), 1); }

    protected float xPos(int xIndex) {
        return mContent.left + (xIndex + 0.5f) * mContent.width() / xCount();
    }

    protected float yPos(float value) {
        return mContent.bottom - (value - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void drawChart(Canvas canvas) {
        float min = mData.getYMin(), max = mData.getYMax();
        if (mAxisLeft.isStartAtZeroEnabled()) min = Math.min(min, 0f);
        if (max == min) {
            max += 1f;
            min -= 1f;
        }
        float range = max - min;
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinValue() : min - range * mAxisLeft.getSpaceBottom() / 100f;
        mYMax = max + range * mAxisLeft.getSpaceTop() / 100f;
        if (mYMax <= mYMin) mYMax = mYMin + 1f;

        float pad = dp(6f);
        int count = Math.max(2, mAxisLeft.getLabelCount());
        String[] yLabels = new String[count];
        float labelWidth = 0f;
        mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        for (int i = 0; i < count; i++) {
            // Labels divide the range into equal steps without rounding them, unlike the library,
            // which picks rounded intervals for its axis labels.
            float value = mYMin + (mYMax - mYMin) * i / (count - 1);
            yLabels[i] = mAxisLeft.getValueFormatter() != null
                    ? mAxisLeft.getValueFormatter().getFormattedValue(value, mAxisLeft) : mDefaultFormat.format(value);
            labelWidth = Math.max(labelWidth, mTextPaint.measureText(yLabels[i]));
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabelHeight = mXAxis.isEnabled() ? dp(mXAxis.getTextSize()) + pad : 0f;
        mContent.set(mAxisLeft.isEnabled() ? labelWidth + 2 * pad : pad, (bottom ? 0f : xLabelHeight) + pad + mTextPaint.getTextSize() / 2f,
                getWidth() - pad, getHeight() - (bottom ? xLabelHeight : 0f) - pad);
        if (mContent.width() <= 0 || mContent.height() <= 0) return;

        if (mAxisLeft.isEnabled()) {
            mTextPaint.setColor(mAxisLeft.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            setLine(mAxisLeft.getGridColor(), mAxisLeft.getGridLineWidth());
            for (int i = 0; i < count; i++) {
                float y = mContent.bottom - mContent.height() * i / (count - 1);
                if (mAxisLeft.isDrawGridLinesEnabled()) canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
                canvas.drawText(yLabels[i], mContent.left - pad, y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                setLine(Color.GRAY, 1f);
                canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mLinePaint);
            }
        }
        if (mXAxis.isEnabled()) drawXAxis(canvas, bottom, pad);

        canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        drawHighlights(canvas);
        canvas.restore();
        drawLimitLines(canvas, pad);
    }

    private void setLine(int color, float widthDp) {
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(dp(widthDp));
        mLinePaint.setPathEffect(null);
    }

    private void drawXAxis(Canvas canvas, boolean bottom, float pad) {
        List<String> xVals = mData.getXVals();
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float widest = 0f;
        for (String label : xVals) widest = Math.max(widest, mTextPaint.measureText(label));
        float space = widest + mTextPaint.measureText("h") * mXAxis.getSpaceBetweenLabels();
        int step = Math.max(1, (int) Math.ceil(space * xCount() / mContent.width()));
        float y = bottom ? mContent.bottom + pad + mTextPaint.getTextSize() * 0.8f : mContent.top - pad;
        setLine(mXAxis.getGridColor(), mXAxis.getGridLineWidth());
        for (int i = 0; i < xVals.size(); i += step) {
            float x = xPos(i);
            if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = mTextPaint.measureText(xVals.get(i)) / 2f;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            canvas.drawText(xVals.get(i), x, y, mTextPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            setLine(Color.GRAY, 1f);
            float ay = bottom ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, ay, mContent.right, ay, mLinePaint);
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (mIndicesToHighlight == null) return;
        for (Highlight h : mIndicesToHighlight) {
            if (h == null) continue;
            DataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = set == null ? null : set.getEntryForXIndex(h.getXIndex());
            if (e == null) continue;
            setLine(set.getHighLightColor(), set.getHighlightLineWidth());
            float x = xPos(e.getXIndex()), y = yPos(e.getVal());
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
        }
    }

    private void drawLimitLines(Canvas canvas, float pad) {
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            float y = yPos(l.getLimit());
            if (y < mContent.top || y > mContent.bottom) continue;
            setLine(l.getLineColor(), l.getLineWidth());
            mLinePaint.setPathEffect(l.getDashPathEffect());
            canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            if (l.getLabel() == null || l.getLabel().isEmpty()) continue;
            mTextPaint.setColor(l.getTextColor());
            mTextPaint.setTextSize(dp(l.getTextSize()));
            float ty = l.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_BOTTOM
                    ? y + pad / 2 + mTextPaint.getTextSize() : y - pad / 2;
            canvas.drawText(l.getLabel(), mContent.right - pad, ty, mTextPaint);
        }
    }

    /** The first set's value at the x index under the touch. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mContent.width() <= 0) return null;
        int xIndex = (int) ((x - mContent.left) / (mContent.width() / xCount()));
        xIndex = Math.max(0, Math.min(xCount() - 1, xIndex));
        for (int i = 0; i < mData.getDataSets().size(); i++) {
            // This stub takes the first set with an entry at the index, whereas the library picks
            // the set whose value is nearest the touch's y.
            if (mData.getDataSetByIndex(i).getEntryForXIndex(xIndex) != null) return new Highlight(xIndex, i);
        }
        return null;
    }
}
