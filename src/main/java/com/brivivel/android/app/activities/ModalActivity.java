/*
 * Shows a single fragment as a modal screen, with a close icon in place of the up arrow; both
 * intent() helpers build on BaseMainActivity's fragment intent.
 */
package com.brivivel.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivivel.android.app.activities.base.BaseActivity;
import com.kitapps.android.builder.retailatgoogle.R;

public class ModalActivity extends BaseMainActivity {
    public static Intent intent(Context context, String appId, String eventId, Fragment fragment) {
        return intent(context, ModalActivity.class, appId, eventId, fragment);
    }

    public static Intent intent(BaseActivity activity, Fragment fragment) {
        // Carries over the calling activity's app and event ids.
        return intent(activity, activity.appId, activity.eventId, fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Pressing the icon goes back through onSupportNavigateUp.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_clear_mtrl_alpha);
    }
}
