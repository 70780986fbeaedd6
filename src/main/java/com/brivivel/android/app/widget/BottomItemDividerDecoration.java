/*
 * Reserves a strip below every RecyclerView item and paints the given drawable into it across the
 * list's inner width. getItemOffsets and onDraw both size the strip with dividerHeight, so the
 * space reserved and the space painted always match.
 */
package com.brivivel.android.app.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomItemDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public BottomItemDividerDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every child gets the strip, the last item included.
        outRect.set(0, 0, 0, dividerHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = dividerHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY makes the divider follow its item during animations, and adding
            // bottomMargin places it in the space getItemOffsets reserved below the margin.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + height);
            mDivider.draw(canvas);
        }
    }

    private int dividerHeight() {
        // getIntrinsicHeight returns -1 for drawables with no intrinsic size, so the clamp keeps
        // at least a one-pixel line.
        return Math.max(mDivider.getIntrinsicHeight(), 1);
    }
}
