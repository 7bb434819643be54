// Stand-in for MPAndroidChart's LineData (2.x form: x labels and line data sets).
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData {

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
