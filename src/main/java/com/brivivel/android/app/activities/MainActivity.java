/*
 * Main screen with a left navigation drawer. The drawer's entries depend on whether an event is
 * selected, whether the user is logged in and whether the loaded app config has a schedule
 * feature, and setupLeftMenu rebuilds them whenever the profile stream or the config stream emits.
 * Each entry is a fragment factory whose position matches the adapter row, and a click swaps the
 * content to a new fragment from it. The config also stores the app color in preferences.
 */
package com.brivivel.android.app.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivivel.android.app.fragments.AttendeeFragment;
import com.brivivel.android.app.fragments.EventCodeFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.fragments.PoweredByBrivivelFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.schedule.MyScheduleFragment;
import com.brivivel.android.app.fragments.settings.ProfileSettingsFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.Feature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.ui.Source;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class MainActivity extends BaseMainActivity {
    @Inject
    SocialProvider mSocialProvider;
    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Factories indexed in step with mMenuAdapter rows; onMenuEntryClick relies on both lists
     * having the same order and length.
     */
    private final List<Func0<Fragment>> mMenuEntries = new ArrayList<>();
    private ArrayAdapter<String> mMenuAdapter;
    private DrawerLayout mDrawerLayout;
    private String mScheduleFeatureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The base layout locks the drawer closed; only this screen unlocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, getToolbar(),
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        // Brings the toggle icon in line with the drawer's current open or closed state.
        toggle.syncState();

        ListView menu = findViewById(R.id.left_menu);
        mMenuAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        menu.setAdapter(mMenuAdapter);
        menu.setOnItemClickListener((parent, view, position, id) -> onMenuEntryClick(position));
        // Builds a first menu before any config arrives, so the schedule entry is absent until
        // onConfigLoaded finds a schedule feature.
        setupLeftMenu();

        // Login or logout emits a profile update, which swaps the login and settings entries.
        mSubscriptions.add(mReactiveDataFacade.getProfileUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> setupLeftMenu(), error -> Timber.e(error, "profile updates failed")));
        mSubscriptions.add(getHoustonProvider().getApplicationConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConfigLoaded, error -> Timber.e(error, "app config failed")));

        // Runs only on first creation and only when the intent names no fragment; otherwise the
        // base class has already placed it or the fragment manager restores it.
        if (savedInstanceState == null && getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS) == null) {
            Fragment first = eventId == null ? EventsListFragment.newInstance() : TimeLineFragment.newInstance();
            switchContent(first, Source.LEFT_MENU, true, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops both streams so no callback touches views of a destroyed activity.
        mSubscriptions.clear();
        super.onDestroy();
    }

    private void onConfigLoaded(AppStageConfig config) {
        // Reset first so a new config without a schedule feature drops the schedule entry.
        mScheduleFeatureId = null;
        if (config.data.features != null) {
            for (Feature feature : config.data.features) {
                if (feature instanceof ScheduleFeature) {
                    // Only the first ScheduleFeature in the list is used.
                    mScheduleFeatureId = feature.id;
                    break;
                }
            }
        }
        if (config.data.appearance != null && config.data.appearance.color != null) {
            try {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; an unparseable
                // string throws, is logged, and the previously stored color stays. getAppColor
                // reads this value.
                mPreferences.edit().putInt(PREF_APP_COLOR, Color.parseColor(config.data.appearance.color)).apply();
            } catch (IllegalArgumentException e) {
                Timber.e(e, "bad appearance color %s", config.data.appearance.color);
            }
        }
        setupLeftMenu();
    }

    private void setupLeftMenu() {
        mMenuEntries.clear();
        if (eventId == null) {
            mMenuEntries.add(EventsListFragment::newInstance);
            mMenuEntries.add(EventCodeFragment::newInstance);
            if (mSocialProvider.isLoggedIn()) {
                mMenuEntries.add(() -> ProfileSettingsFragment.newInstance(true));
            } else {
                mMenuEntries.add(() -> LoginFragment.newInstance(null));
            }
            mMenuEntries.add(PoweredByBrivivelFragment::newInstance);
        } else {
            mMenuEntries.add(TimeLineFragment::newInstance);
            mMenuEntries.add(AttendeeFragment::newInstance);
            if (mScheduleFeatureId != null) {
                // Copied to a local so the factory keeps the id current at this rebuild, even if
                // the field changes later.
                String featureId = mScheduleFeatureId;
                mMenuEntries.add(() -> MyScheduleFragment.newInstance(featureId));
            }
            mMenuEntries.add(() -> ProfileSettingsFragment.newInstance(true));
        }

        mMenuAdapter.clear();
        for (Func0<Fragment> entry : mMenuEntries) {
            // Each factory is called once here just to read the fragment's title; those instances
            // are never shown.
            mMenuAdapter.add(getFragmentTitle(entry.call()));
        }
    }

    private void onMenuEntryClick(int position) {
        // A fresh fragment is built per click and the back stack is cleared without recording this
        // change, so back leaves the screen instead of returning to the previous entry.
        switchContent(mMenuEntries.get(position).call(), Source.LEFT_MENU, true, false);
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }
}
