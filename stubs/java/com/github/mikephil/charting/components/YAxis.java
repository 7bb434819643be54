// Stand-in for MPAndroidChart's YAxis (2.x members): range spacing, labels and their formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT }

    private boolean mStartAtZero;
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled;
    private IAxisValueFormatter mValueFormatter;

    public void setStartAtZero(boolean enabled) { mStartAtZero = enabled; }

    public boolean isStartAtZeroEnabled() { return mStartAtZero; }

    /** Space above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) { mSpaceTop = percent; }

    public float getSpaceTop() { return mSpaceTop; }

    /** Space below the lowest value, in percent of the range. */
    public void setSpaceBottom(float percent) { mSpaceBottom = percent; }

    public float getSpaceBottom() { return mSpaceBottom; }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() { return mLabelCount; }

    public void setGranularity(float granularity) { mGranularity = granularity; }

    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }

    public void setValueFormatter(IAxisValueFormatter f) { mValueFormatter = f; }

    public IAxisValueFormatter getValueFormatter() { return mValueFormatter; }
}
