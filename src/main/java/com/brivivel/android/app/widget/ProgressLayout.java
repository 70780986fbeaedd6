/*
 * Swaps a frame's content for a centered indeterminate spinner and back again. In PROGRESS, every
 * child except the spinner becomes INVISIBLE, so it keeps its layout space, and its earlier
 * visibility is saved in mHiddenContent. CONTENT restores each saved visibility and then empties
 * the map.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

public class ProgressLayout extends FrameLayout {
    public enum State {
        PROGRESS,
        CONTENT
    }

    private final ProgressBar mProgressBar;
    private final Map<View, Integer> mHiddenContent = new HashMap<>();

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void switchState(State state) {
        boolean progress = state == State.PROGRESS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mProgressBar) {
                continue;
            }
            if (progress) {
                // The guard makes a second PROGRESS call harmless; without it, the saved value
                // would be overwritten with INVISIBLE and could never be restored.
                if (!mHiddenContent.containsKey(child)) {
                    mHiddenContent.put(child, child.getVisibility());
                    child.setVisibility(INVISIBLE);
                }
            } else {
                Integer visibility = mHiddenContent.remove(child);
                // Children added while the spinner was showing have no saved entry, so they keep
                // whatever visibility they have.
                if (visibility != null) {
                    child.setVisibility(visibility);
                }
            }
        }
        if (!progress) {
            // Clearing also drops entries for children removed in the meantime, so the map never
            // holds stale views.
            mHiddenContent.clear();
        }
        mProgressBar.setVisibility(progress ? VISIBLE : GONE);
        if (progress) {
            // Moving the spinner to the last child position makes it draw above content added
            // after construction.
            mProgressBar.bringToFront();
        }
    }
}
