// Stand-in for MPAndroidChart's CandleStickChart: candles (or open/high/low/close bars) per x index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.DataSet;

public class CandleStickChart extends BarLineChartBase {

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        // The body always spans 80% of the x slot; the library sizes it from the set's body space
        // instead.
        float half = mContent.width() / xCount() * 0.4f;
        for (DataSet ds : mData.getDataSets()) {
            CandleDataSet set = (CandleDataSet) ds;
            for (int i = 0; i < set.getEntryCount(); i++) {
                CandleEntry e = (CandleEntry) set.getEntryForIndex(i);
                float x = xPos(e.getXIndex());
                float open = yPos(e.getOpen()), close = yPos(e.getClose());
                float high = yPos(e.getHigh()), low = yPos(e.getLow());
                boolean decreasing = e.getOpen() > e.getClose();
                int color = decreasing ? set.getDecreasingColor()
                        : e.getOpen() < e.getClose() ? set.getIncreasingColor() : set.getNeutralColor();
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(set.getShadowWidth()));
                mPaint.setColor(set.getShowCandleBar() && !set.getShadowColorSameAsCandle() ? set.getShadowColor() : color);
                canvas.drawLine(x, high, x, low, mPaint);
                mPaint.setColor(color);
                if (!set.getShowCandleBar()) {
                    canvas.drawLine(x - half, open, x, open, mPaint);
                    canvas.drawLine(x, close, x + half, close, mPaint);
                } else if (open == close) {
                    canvas.drawLine(x - half, open, x + half, open, mPaint);
                } else {
                    mPaint.setStyle(decreasing ? set.getDecreasingPaintStyle() : set.getIncreasingPaintStyle());
                    canvas.drawRect(x - half, Math.min(open, close), x + half, Math.max(open, close), mPaint);
                }
            }
        }
    }
}
