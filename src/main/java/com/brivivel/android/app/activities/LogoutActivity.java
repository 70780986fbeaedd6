/*
 * Has no screen of its own: it ends the social session, resets the shared data facade, then
 * restarts the main screen and finishes itself.
 */
package com.brivivel.android.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;

import dagger.ObjectGraph;

public class LogoutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObjectGraph graph = BrivivelApplication.get(this).getObjectGraph();
        graph.get(SocialProvider.class).clearSession();
        graph.get(ReactiveDataFacade.class).reset();

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity; the app id is kept but the
        // event id is passed as null, so the main screen starts in its no-event mode.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        BaseAppActivity.putArgs(intent, getIntent().getStringExtra(BaseAppActivity.EXTRA_APP_ID), null);
        startActivity(intent);
        finish();
    }
}
