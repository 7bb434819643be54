/*
 * Draws the divider under every attached row of a RecyclerView except the bottom one. Each divider
 * spans the list's width inside its left and right padding.
 */
package com.dranevo.labolsa.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a divider below each row but the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Shared by every row: its bounds are reset before each draw, so one drawable serves the whole
     * pass.
     */
    private final Drawable divider;

    public DividerDecoration(Context context, Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The loop stops one short of the child count, so the last attached row gets no divider;
        // with zero or one child nothing is drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The divider starts below the row's bottom margin, so it sits in the gap between rows
            // rather than over the row.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            // For example, a row ending at y=200 with a 4 px bottom margin and a 2 px drawable
            // gets a divider from y=204 to y=206.
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
