/*
 * Draws a divider strip below each RecyclerView item except the last, choosing between a section
 * divider and an item divider. When the adapter implements SectionIndexer and the next item falls
 * in another section, the section drawable is used; otherwise the item drawable is used.
 * getItemOffsets and onDraw both ask dividerFor, so space is reserved exactly where a strip is
 * drawn, always mDividerHeight tall whatever the drawable's own size.
 */
package com.brivivel.android.app.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SectionIndexer;

public class TwoWayDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mSectionDivider;
    private final Drawable mItemDivider;
    private final int mDividerHeight;

    public TwoWayDividerDecoration(Drawable sectionDivider, Drawable itemDivider, int dividerHeight) {
        mSectionDivider = sectionDivider;
        mItemDivider = itemDivider;
        mDividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views that get no divider (the last item, or views without an adapter position) reserve
        // zero space.
        outRect.set(0, 0, 0, dividerFor(view, parent) == null ? 0 : mDividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable divider = dividerFor(child, parent);
            if (divider == null) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the bottom margin and moves with the child's translationY
            // during animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + mDividerHeight);
            divider.draw(canvas);
        }
    }

    private Drawable dividerFor(View view, RecyclerView parent) {
        // Views that are being removed or are not yet bound report NO_POSITION, and they get no
        // divider.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || position == RecyclerView.NO_POSITION
                || position >= adapter.getItemCount() - 1) {
            return null;
        }
        if (adapter instanceof SectionIndexer) {
            SectionIndexer indexer = (SectionIndexer) adapter;
            // Each item is compared with the item after it: for sections A, A, B, position 0 gets
            // the item divider and position 1 gets the section divider.
            if (indexer.getSectionForPosition(position) != indexer.getSectionForPosition(position + 1)) {
                return mSectionDivider;
            }
        }
        return mItemDivider;
    }
}
