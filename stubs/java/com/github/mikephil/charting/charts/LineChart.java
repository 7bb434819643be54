// Stand-in for MPAndroidChart's LineChart: each data set drawn as a line, optionally filled below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase {

    private final Path mPath = new Path();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (DataSet ds : mData.getDataSets()) {
            LineDataSet set = (LineDataSet) ds;
            int n = set.getEntryCount();
            if (n == 0) continue;
            mPath.reset();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) mPath.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
                else mPath.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(mPath);
                fill.lineTo(xPos(set.getEntryForIndex(n - 1).getXIndex()), mContent.bottom);
                fill.lineTo(xPos(set.getEntryForIndex(0).getXIndex()), mContent.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                // The fill alpha is fixed at 85 here; the library takes it from the set's fill
                // alpha.
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            // Only the line is drawn; the library also draws a circle at each point unless that is
            // switched off.
            canvas.drawPath(mPath, mPaint);
        }
    }
}
