/*
 * Builds an AttendeeFilteredListFragment whose tag id travels in its arguments Bundle, and copies
 * that value back into the fragment's tagId field when injectArguments is called.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.os.Bundle;

public final class AttendeeFilteredListFragmentBuilder {
    private static final String ARG_TAG_ID = "tagId";

    private final Bundle mArguments = new Bundle();

    public AttendeeFilteredListFragmentBuilder tagId(String tagId) {
        mArguments.putString(ARG_TAG_ID, tagId);
        return this;
    }

    public AttendeeFilteredListFragment build() {
        AttendeeFilteredListFragment fragment = new AttendeeFilteredListFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    /**
     * Leaves tagId untouched when the fragment has no arguments; a Bundle without the key sets it
     * to null.
     */
    public static void injectArguments(AttendeeFilteredListFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args != null) {
            fragment.tagId = args.getString(ARG_TAG_ID);
        }
    }
}
