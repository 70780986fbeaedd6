/*
 * Base for the app's activities: injects shared providers and preferences from an activity-scoped
 * object graph, sets up the toolbar and a drawer locked closed, and swaps fragments into the
 * content container. The action bar title follows the displayed fragment, both when switchContent
 * is called and whenever the back stack changes.
 */
package com.brivivel.android.app.activities.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.settings.ProfileSettingsFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.modules.ActivityModule;
import com.brivivel.android.app.providers.BriefcaseHelper;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.ui.Source;
import com.kitapps.android.builder.retailatgoogle.R;

import javax.inject.Inject;

import dagger.ObjectGraph;

public class BaseActivity extends AppCompatActivity {
    public static final String PREF_APP_COLOR = "app_color";

    /**
     * Set by BaseAppActivity before this onCreate runs; ModalActivity.intent reads both ids from
     * the calling activity.
     */
    public String appId;
    public String eventId;

    @Inject
    HoustonProvider mHoustonProvider;
    @Inject
    KeenHelper mKeenHelper;
    @Inject
    BriefcaseHelper mBriefcaseHelper;
    @Inject
    @ForApplication
    protected SharedPreferences mPreferences;

    private ObjectGraph mObjectGraph;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection happens before super.onCreate, which restores fragments, so restored fragments
        // already see the injected fields.
        getObjectGraph().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);
        // Called once directly so a fragment restored after recreation sets the title; the
        // listener only fires on later changes.
        onBackStackChanged();
    }

    public ObjectGraph getObjectGraph() {
        if (mObjectGraph == null) {
            // Built lazily and cached, extending the application graph with an ActivityModule for
            // this activity.
            mObjectGraph = BrivivelApplication.get(this).getObjectGraph().plus(new ActivityModule(this));
        }
        return mObjectGraph;
    }

    public void switchContent(Fragment fragment) {
        switchContent(fragment, Source.FRAGMENT, false, true);
    }

    public void switchContent(Fragment fragment, boolean clearBackStack, boolean addToBackStack) {
        switchContent(fragment, Source.FRAGMENT, clearBackStack, addToBackStack);
    }

    public void switchContent(Fragment fragment, Source source, boolean clearBackStack, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        // Popping after state is saved throws IllegalStateException, so the clear is skipped then.
        if (clearBackStack && !manager.isStateSaved()) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction().replace(R.id.content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Allows committing after state save; the change may be lost if the activity is then
        // recreated.
        transaction.commitAllowingStateLoss();
        // The commit runs later, so the title comes from the fragment instance rather than from
        // the container.
        setupTitle(fragment);
    }

    public void setupTitle(Fragment fragment) {
        String title = getFragmentTitle(fragment);
        if (title != null) {
            setTitle(title);
        }
    }

    public String getFragmentTitle(Fragment fragment) {
        String title = null;
        if (fragment instanceof BaseAppFragment) {
            title = ((BaseAppFragment) fragment).getTitle(this);
        } else if (fragment instanceof BaseFragment) {
            title = ((BaseFragment) fragment).getTitle(this);
        }
        // Fallback for settings screens whose own title is null.
        if (title == null && fragment instanceof ProfileSettingsFragment) {
            title = getString(R.string.settings);
        }
        return title;
    }

    private void onBackStackChanged() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content);
        if (current != null) {
            setupTitle(current);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts like back: it pops the back stack or finishes the activity.
        onBackPressed();
        return true;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public int getAppColor() {
        // Uses the color MainActivity stored from the app config, or a color resource when none
        // was stored.
        return mPreferences.getInt(PREF_APP_COLOR, ContextCompat.getColor(this, R.color.brivivel_blue));
    }

    public HoustonProvider getHoustonProvider() {
        return mHoustonProvider;
    }

    public KeenHelper getKeenHelper() {
        return mKeenHelper;
    }

    public BriefcaseHelper getBriefcaseHelper() {
        return mBriefcaseHelper;
    }
}
