// Stand-in for MPAndroidChart's PieDataSet: slice spacing and the shift of a selected slice.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {

    private float mSliceSpace;
    private float mSelectionShift = 18f;

    public PieDataSet(List<? extends Entry> yVals, String label) {
        super(yVals, label);
    }

    /** Space between slices, in dp. */
    public void setSliceSpace(float space) { mSliceSpace = space; }

    public float getSliceSpace() { return mSliceSpace; }

    /** How far a selected slice moves out, in dp. */
    public void setSelectionShift(float shift) { mSelectionShift = shift; }

    public float getSelectionShift() { return mSelectionShift; }
}
