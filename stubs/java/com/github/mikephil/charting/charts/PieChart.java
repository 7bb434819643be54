// Stand-in for MPAndroidChart's PieChart: a ring of slices with values, labels and centre text; a tapped slice moves out.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Sizes the pie from the whole view's width and height, less the selection shift, with no room set
 * aside for a legend or extra offsets, and draws every slice in its final place at once.
 * MPAndroidChart instead fits the pie into the chart's content area and can animate it in.
 */
public class PieChart extends Chart {

    private static final float START_ANGLE = 270f;

    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private int mHoleColor = Color.WHITE;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSize = 12f;
    private Typeface mCenterTextTypeface;
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues;
    private final Path mPath = new Path();
    private final RectF mOval = new RectF();
    private float mCenterX, mCenterY, mRadius;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Percent of the radius. */
    public void setHoleRadius(float percent) { mHoleRadius = percent; }

    /** Percent of the radius. */
    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadius = percent; }

    public void setHoleColor(int color) { mHoleColor = color; }

    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
        invalidate();
    }

    public void setCenterTextColor(int color) { mCenterTextColor = color; }

    /** Size in dp. */
    public void setCenterTextSize(float size) { mCenterTextSize = size; }

    public void setCenterTextTypeface(Typeface tf) { mCenterTextTypeface = tf; }

    /** The stand-in never rotates; the setting is only kept. */
    public void setRotationEnabled(boolean enabled) { mRotationEnabled = enabled; }

    /** Shows each slice's share of the total, in percent, instead of its value. */
    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }

    private PieDataSet dataSet() { return (PieDataSet) mData.getDataSetByIndex(0); }

    private static float total(PieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) total += Math.abs(set.getEntryForIndex(i).getVal());
        return total;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = dataSet();
        float shift = dp(set.getSelectionShift());
        mCenterX = getWidth() / 2f;
        mCenterY = getHeight() / 2f;
        mRadius = Math.min(getWidth(), getHeight()) / 2f - shift;
        if (mRadius <= 0) return;
        float hole = mRadius * mHoleRadius / 100f;
        float total = total(set);
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / mRadius);

        float angle = START_ANGLE;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = total == 0 ? 0 : 360f * Math.abs(e.getVal()) / total;
            double mid = Math.toRadians(angle + sweep / 2);
            float off = isHighlighted(0, e.getXIndex()) ? shift : 0f;
            float cx = mCenterX + off * (float) Math.cos(mid), cy = mCenterY + off * (float) Math.sin(mid);
            mPath.reset();
            if (sweep >= 360f) {
                mPath.addCircle(cx, cy, mRadius, Path.Direction.CW);
                mPath.addCircle(cx, cy, hole, Path.Direction.CCW);
            } else {
                float space = sweep > 2 * gap ? gap : 0f;
                mOval.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
                mPath.arcTo(mOval, angle + space / 2, sweep - space);
                mOval.set(cx - hole, cy - hole, cx + hole, cy + hole);
                mPath.arcTo(mOval, angle + sweep - space / 2, -(sweep - space));
                mPath.close();
            }
            mPaint.setColor(set.getColor(i));
            canvas.drawPath(mPath, mPaint);
            angle += sweep;
        }

        if (Color.alpha(mHoleColor) > 0) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(mCenterX, mCenterY, hole, mPaint);
        }
        float transparent = mRadius * mTransparentCircleRadius / 100f;
        if (transparent > hole) {
            mPath.reset();
            mPath.addCircle(mCenterX, mCenterY, transparent, Path.Direction.CW);
            mPath.addCircle(mCenterX, mCenterY, hole, Path.Direction.CCW);
            mPaint.setColor(Color.argb(105, 255, 255, 255));
            canvas.drawPath(mPath, mPaint);
        }

        if (set.isDrawValuesEnabled()) drawValues(canvas, set, total, (mRadius + transparent) / 2f);

        if (mDrawCenterText && !TextUtils.isEmpty(mCenterText)) {
            mTextPaint.setColor(mCenterTextColor);
            mTextPaint.setTextSize(dp(mCenterTextSize));
            mTextPaint.setTypeface(mCenterTextTypeface);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // The centre text is broken only at its newlines, and the lines are stacked around the
            // middle without wrapping. MPAndroidChart lays the text out so that it wraps to fit
            // inside the hole.
            String[] lines = mCenterText.toString().split("\n");
            float lineHeight = mTextPaint.getFontSpacing();
            float y = mCenterY - lineHeight * (lines.length - 1) / 2f + mTextPaint.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, mCenterX, y, mTextPaint);
                y += lineHeight;
            }
        }
    }

    /** Each slice's value (through the data's formatter) and its x label, at the middle of the slice. */
    private void drawValues(Canvas canvas, PieDataSet set, float total, float r) {
        mTextPaint.setColor(mData.getValueTextColor());
        mTextPaint.setTextSize(dp(mData.getValueTextSize()));
        mTextPaint.setTypeface(mData.getValueTypeface());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = mTextPaint.getFontSpacing();
        float angle = START_ANGLE;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = total == 0 ? 0 : 360f * Math.abs(e.getVal()) / total;
            double mid = Math.toRadians(angle + sweep / 2);
            float off = isHighlighted(0, e.getXIndex()) ? dp(set.getSelectionShift()) : 0f;
            float x = mCenterX + (r + off) * (float) Math.cos(mid), y = mCenterY + (r + off) * (float) Math.sin(mid);
            float value = mUsePercentValues && total != 0 ? Math.abs(e.getVal()) / total * 100f : e.getVal();
            String text = mData.getValueFormatter() != null
                    ? mData.getValueFormatter().getFormattedValue(value, e, 0, null) : String.valueOf(value);
            canvas.drawText(text, x, y, mTextPaint);
            String label = getXValue(e.getXIndex());
            if (label != null) canvas.drawText(label, x, y + lineHeight, mTextPaint);
            angle += sweep;
        }
    }

    /** The slice at the touched angle, or null outside the pie. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mRadius <= 0 || Math.hypot(x - mCenterX, y - mCenterY) > mRadius) return null;
        PieDataSet set = dataSet();
        float total = total(set);
        if (total == 0) return null;
        float angle = (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
        float rel = ((angle - START_ANGLE) % 360f + 360f) % 360f;
        float acc = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            acc += 360f * Math.abs(e.getVal()) / total;
            if (rel < acc) return new Highlight(e.getXIndex(), 0);
        }
        return null;
    }
}
