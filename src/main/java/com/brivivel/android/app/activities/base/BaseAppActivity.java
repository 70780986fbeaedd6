/*
 * Reads the app and event ids from the launching intent before the base setup runs, and defines
 * the extras that carry them.
 */
package com.brivivel.android.app.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.kitapps.android.builder.retailatgoogle.R;

public class BaseAppActivity extends BaseActivity {
    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_EVENT_ID = "eventId";

    public static void putArgs(Intent intent, String appId, String eventId) {
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appId = getIntent().getStringExtra(EXTRA_APP_ID);
        // A missing or empty extra falls back to the app id string resource.
        if (TextUtils.isEmpty(appId)) {
            appId = getString(R.string.app_id);
        }
        eventId = getIntent().getStringExtra(EXTRA_EVENT_ID);
        if (eventId != null) {
            // Pushed into the shared data facade before super.onCreate, so injected objects and
            // restored fragments see the event; a null id leaves the facade unchanged.
            BrivivelApplication.get(this).getObjectGraph().get(ReactiveDataFacade.class).setEventId(eventId);
        }
        super.onCreate(savedInstanceState);
    }
}
