/*
 * Opens an activity that shows one fragment named in its intent: intent() records the fragment's
 * class name and arguments as extras, and onCreate builds a fresh instance from them.
 */
package com.brivivel.android.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivivel.android.app.activities.base.BaseAppActivity;

public class BaseMainActivity extends BaseAppActivity {
    static final String EXTRA_FRAGMENT_CLASS = "fragment_class";
    static final String EXTRA_FRAGMENT_ARGS = "fragment_args";

    public static Intent intent(Context context, Class<? extends Activity> activityClass, String appId,
                                String eventId, Fragment fragment) {
        Intent intent = new Intent(context, activityClass);
        putArgs(intent, appId, eventId);
        // Only the class name and argument bundle travel, so state held outside the arguments is
        // lost, and the class needs a public no-argument constructor for Fragment.instantiate.
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragment.getClass().getName());
        intent.putExtra(EXTRA_FRAGMENT_ARGS, fragment.getArguments());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragmentClass = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
        // Skipped on recreation, because the fragment manager already restores the previous
        // fragment and adding another would stack a duplicate.
        if (savedInstanceState == null && fragmentClass != null) {
            Bundle args = getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS);
            switchContent(Fragment.instantiate(this, fragmentClass, args), false, false);
        }
    }
}
