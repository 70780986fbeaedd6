/*
 * Drives a vertical fast scroller from raw touch events and shows or hides it together with its
 * section indicator. For every event, the finger position is turned into a scroll progress that
 * moves both the list and the handle. The AttendeeFragment that owns the scroller is looked up
 * fresh on each touch, through the activity's fragments, rather than stored.
 */
package com.brivivel.android.app.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator;
import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class FastScrollerTouchListener implements View.OnTouchListener {
    private final VerticalRecyclerViewFastScroller mFastScroller;
    private final FragmentActivity mActivity;

    public FastScrollerTouchListener(VerticalRecyclerViewFastScroller fastScroller, FragmentActivity activity) {
        mFastScroller = fastScroller;
        mActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Can be null if no attached AttendeeFragment holds this scroller; the scrolling below
        // still happens then.
        AttendeeFragment owner = findOwner();
        SectionIndicator indicator = mFastScroller.getSectionIndicator();
        switch (event.getActionMasked()) {
            // The press marks the owner's scroller as active and fades the indicator in. Lift or
            // cancel reverses both.
            case MotionEvent.ACTION_DOWN:
                if (owner != null) {
                    owner.isScrollerActive = true;
                    owner.showScroller();
                }
                if (indicator != null) {
                    indicator.animateAlpha(1F);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (owner != null) {
                    owner.isScrollerActive = false;
                    owner.hideScroller();
                }
                if (indicator != null) {
                    indicator.animateAlpha(0F);
                }
                break;
            default:
                break;
        }
        float progress = mFastScroller.getScrollProgress(event);
        mFastScroller.scrollTo(progress, true);
        mFastScroller.moveHandleToPosition(progress);
        // Returning true consumes every touch, including moves, so the view's own touch handling
        // does not run.
        return true;
    }

    private AttendeeFragment findOwner() {
        // Matches by reference to the scroller instance, so the right fragment is found even when
        // several AttendeeFragments are present.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AttendeeFragment
                    && ((AttendeeFragment) fragment).mFastScroller == mFastScroller) {
                return (AttendeeFragment) fragment;
            }
        }
        return null;
    }
}
