/*
 * Builds a MyScheduleFragment whose required feature id is kept in its arguments Bundle;
 * injectArguments copies it into featureId and leaves the field alone when there are no arguments.
 */
package com.brivivel.android.app.fragments.schedule;

import android.os.Bundle;

public final class MyScheduleFragmentBuilder {
    private static final String FEATURE_ID = "featureId";

    private final Bundle mArguments = new Bundle();

    public MyScheduleFragmentBuilder(String featureId) {
        mArguments.putString(FEATURE_ID, featureId);
    }

    public MyScheduleFragment build() {
        MyScheduleFragment fragment = new MyScheduleFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(MyScheduleFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args != null) {
            fragment.featureId = args.getString(FEATURE_ID);
        }
    }
}
