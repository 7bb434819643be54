// Stand-in for MPAndroidChart's ChartData (2.x form): x labels, data sets and the value text style.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChartData {

    private final List<String> mXVals;
    private final List<DataSet> mDataSets;
    /**
     * Here the formatter and value text style stay on the chart data, while the library's setters
     * hand them to each data set.
     */
    private IValueFormatter mValueFormatter;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 17f;
    private Typeface mValueTypeface;

    public ChartData(List<String> xVals, List<? extends DataSet> dataSets) {
        mXVals = xVals;
        mDataSets = new ArrayList<>(dataSets);
    }

    public List<String> getXVals() { return mXVals; }

    public int getXValCount() { return mXVals.size(); }

    public void addXValue(String xVal) { mXVals.add(xVal); }

    public List<DataSet> getDataSets() { return mDataSets; }

    public DataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public DataSet getDataSetByLabel(String label, boolean ignorecase) {
        for (DataSet set : mDataSets) {
            if (ignorecase ? label.equalsIgnoreCase(set.getLabel()) : label.equals(set.getLabel())) return set;
        }
        return null;
    }

    public void addEntry(Entry e, int dataSetIndex) { mDataSets.get(dataSetIndex).addEntry(e); }

    public int getEntryCount() {
        int count = 0;
        for (DataSet set : mDataSets) count += set.getEntryCount();
        return count;
    }

    /** Lowest value of all sets with entries; 0 without entries. */
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (DataSet set : mDataSets) {
            if (set.getEntryCount() > 0) min = Math.min(min, set.getYMin());
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    /** Highest value of all sets with entries; 0 without entries. */
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (DataSet set : mDataSets) {
            if (set.getEntryCount() > 0) max = Math.max(max, set.getYMax());
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public void setDrawValues(boolean enabled) {
        for (DataSet set : mDataSets) set.setDrawValues(enabled);
    }

    public void setValueFormatter(IValueFormatter f) { mValueFormatter = f; }

    public IValueFormatter getValueFormatter() { return mValueFormatter; }

    public void setValueTextColor(int color) { mValueTextColor = color; }

    public int getValueTextColor() { return mValueTextColor; }

    /** Size in dp. */
    public void setValueTextSize(float size) { mValueTextSize = size; }

    public float getValueTextSize() { return mValueTextSize; }

    public void setValueTypeface(Typeface tf) { mValueTypeface = tf; }

    public Typeface getValueTypeface() { return mValueTypeface; }
}
