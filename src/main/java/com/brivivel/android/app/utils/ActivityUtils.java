/*
 * Builds the intent that opens DetailsActivity for one event by passing the calling activity's
 * appId, the event id and the fragment to BaseMainActivity.intent.
 */
package com.brivivel.android.app.utils;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brivivel.android.app.activities.BaseMainActivity;
import com.brivivel.android.app.activities.DetailsActivity;
import com.brivivel.android.app.activities.base.BaseActivity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static Intent detailsActivityIntent(String eventId, BaseActivity activity, Fragment fragment) {
        return BaseMainActivity.intent(activity, DetailsActivity.class, activity.appId, eventId, fragment);
    }
}
