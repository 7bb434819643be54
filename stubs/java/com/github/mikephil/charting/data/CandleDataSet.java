// Stand-in for MPAndroidChart's CandleDataSet: candle colours, styles and shadows.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet {

    private boolean mShowCandleBar = true;
    private int mShadowColor = Color.DKGRAY;
    private float mShadowWidth = 3f;
    private boolean mShadowColorSameAsCandle;
    private int mIncreasingColor = Color.GREEN;
    private int mDecreasingColor = Color.RED;
    private int mNeutralColor = Color.GRAY;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;

    public CandleDataSet(List<? extends Entry> yVals, String label) {
        super(yVals, label);
    }

    /** Highest high; 0 without entries. */
    @Override
    public float getYMax() {
        if (mValues.isEmpty()) return 0f;
        float max = -Float.MAX_VALUE;
        for (Entry e : mValues) max = Math.max(max, ((CandleEntry) e).getHigh());
        return max;
    }

    /** Lowest low; 0 without entries. */
    @Override
    public float getYMin() {
        if (mValues.isEmpty()) return 0f;
        float min = Float.MAX_VALUE;
        for (Entry e : mValues) min = Math.min(min, ((CandleEntry) e).getLow());
        return min;
    }

    /** False draws open/high/low/close bars instead of candle bodies. */
    public void setShowCandleBar(boolean show) { mShowCandleBar = show; }

    public boolean getShowCandleBar() { return mShowCandleBar; }

    public void setShadowColor(int color) { mShadowColor = color; }

    public int getShadowColor() { return mShadowColor; }

    /** Width in dp. */
    public void setShadowWidth(float width) { mShadowWidth = width; }

    /**
     * Gives the width in dp as set, unlike the library, whose setShadowWidth converts it to
     * pixels.
     */
    public float getShadowWidth() { return mShadowWidth; }

    public void setShadowColorSameAsCandle(boolean same) { mShadowColorSameAsCandle = same; }

    public boolean getShadowColorSameAsCandle() { return mShadowColorSameAsCandle; }

    public void setIncreasingColor(int color) { mIncreasingColor = color; }

    public int getIncreasingColor() { return mIncreasingColor; }

    public void setDecreasingColor(int color) { mDecreasingColor = color; }

    public int getDecreasingColor() { return mDecreasingColor; }

    public void setNeutralColor(int color) { mNeutralColor = color; }

    public int getNeutralColor() { return mNeutralColor; }

    public void setIncreasingPaintStyle(Paint.Style style) { mIncreasingPaintStyle = style; }

    public Paint.Style getIncreasingPaintStyle() { return mIncreasingPaintStyle; }

    public void setDecreasingPaintStyle(Paint.Style style) { mDecreasingPaintStyle = style; }

    public Paint.Style getDecreasingPaintStyle() { return mDecreasingPaintStyle; }
}
