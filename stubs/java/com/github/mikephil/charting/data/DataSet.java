// Stand-in for MPAndroidChart's DataSet (with BaseDataSet's and the highlight setters folded in): labelled entries and their style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {

    protected final List<Entry> mValues;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private boolean mDrawValues = true;
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private float mHighlightLineWidth = 0.5f;

    public DataSet(List<? extends Entry> yVals, String label) {
        mValues = new ArrayList<>(yVals);
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public String getLabel() { return mLabel; }

    public int getEntryCount() { return mValues.size(); }

    public Entry getEntryForIndex(int index) { return mValues.get(index); }

    /**
     * Finds only an entry with exactly this x index, else null; the library's 2.x method searches
     * the entries and gives the closest one.
     */
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : mValues) {
            if (e.getXIndex() == xIndex) return e;
        }
        return null;
    }

    public void addEntry(Entry e) { mValues.add(e); }

    /** Highest value; 0 without entries. */
    public float getYMax() {
        if (mValues.isEmpty()) return 0f;
        float max = -Float.MAX_VALUE;
        for (Entry e : mValues) max = Math.max(max, e.getVal());
        return max;
    }

    /** Lowest value; 0 without entries. */
    public float getYMin() {
        if (mValues.isEmpty()) return 0f;
        float min = Float.MAX_VALUE;
        for (Entry e : mValues) min = Math.min(min, e.getVal());
        return min;
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) { mColors = colors; }

    public int getColor() { return mColors.get(0); }

    public int getColor(int index) { return mColors.get(index % mColors.size()); }

    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public boolean isDrawValuesEnabled() { return mDrawValues; }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    public int getHighLightColor() { return mHighLightColor; }

    /** Width in dp. */
    public void setHighlightLineWidth(float width) { mHighlightLineWidth = width; }

    public float getHighlightLineWidth() { return mHighlightLineWidth; }
}
