/*
 * Packs a profile bundle and a selection-mode flag into a Bundle for a new BadgesListFragment, and
 * later reads them back into the fragment's fields. The two halves share the key constants, so
 * they must stay in step.
 */
package com.brivivel.android.app.fragments;

import android.os.Bundle;

import com.brivivel.android.app.model.ProfileDataBundle;

public final class BadgesListFragmentBuilder {
    private static final String PROFILE_DATA_BUNDLE = "profileDataBundle";
    private static final String SELECTION_MODE = "selectionMode";

    private BadgesListFragmentBuilder() {
    }

    public static BadgesListFragment newBadgesListFragment(ProfileDataBundle profileDataBundle, boolean selectionMode) {
        Bundle args = new Bundle();
        args.putParcelable(PROFILE_DATA_BUNDLE, profileDataBundle);
        args.putBoolean(SELECTION_MODE, selectionMode);
        BadgesListFragment fragment = new BadgesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Args.inject finds this method by name and by its exact parameter type during the fragment's
     * onCreate. When no arguments are set, the fields keep their defaults.
     */
    public static void injectArguments(BadgesListFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args != null) {
            fragment.profileDataBundle = args.getParcelable(PROFILE_DATA_BUNDLE);
            fragment.selectionMode = args.getBoolean(SELECTION_MODE);
        }
    }
}
