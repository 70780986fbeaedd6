/*
 * Dagger module bound to one activity and added on top of AppModule. It supplies the activity's
 * app id and event id, plus whether the app config is single. The injects list names the
 * activities and fragments that can be injected from this graph. complete = false lets it rely on
 * bindings declared elsewhere, such as HoustonProvider. The ids are read from the activity's
 * fields each time they are provided, so they reflect those fields at injection time.
 */
package com.brivivel.android.app.modules;

import com.brivivel.android.app.activities.DetailsActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.activities.base.BaseActivity;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.annotations.IsSingle;
import com.brivivel.android.app.fragments.AttendeeFragment;
import com.brivivel.android.app.fragments.BadgesListFragment;
import com.brivivel.android.app.fragments.ChatFragment;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.EventCodeFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.fragments.RequestADemoFragment;
import com.brivivel.android.app.fragments.SocialButtonsFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilteredListFragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep1Fragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.fragments.profiles.ProfileInformationFragment;
import com.brivivel.android.app.fragments.profiles.ProfileTagsFragment;
import com.brivivel.android.app.fragments.schedule.MyScheduleFragment;
import com.brivivel.android.app.fragments.settings.BadgePanelFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.fragments.settings.ProfileSettingsFragment;
import com.brivivel.android.app.providers.HoustonProvider;

import java.util.concurrent.TimeUnit;

import dagger.Module;
import dagger.Provides;

import timber.log.Timber;

@Module(
        addsTo = AppModule.class,
        library = true,
        complete = false,
        injects = {
                MainActivity.class,
                DetailsActivity.class,
                ModalActivity.class,
                AttendeeFragment.class,
                BadgesListFragment.class,
                ChatFragment.class,
                EventCardFragment.class,
                EventCodeFragment.class,
                EventsListFragment.class,
                RequestADemoFragment.class,
                SocialButtonsFragment.class,
                ProfileInformationFragment.class,
                ProfileTagsFragment.class,
                MyScheduleFragment.class,
                ProfileSettingsFragment.class,
                EventBadgeSettings.class,
                LoginFragment.class,
                TimeLineFragment.class,
                AttendeeFilteredListFragment.class,
                EventbriteLoginFragment.class,
                ResetPasswordStep1Fragment.class,
                SignupFragment.class,
                AttendeeProfileFragment.class,
                BadgePanelFragment.class
        }
)
public class ActivityModule {
    // The activity whose ids are exposed; held for as long as this module lives.
    private final BaseActivity mActivity;

    public ActivityModule(BaseActivity activity) {
        mActivity = activity;
    }

    @Provides
    @AppId
    String provideAppId() {
        return mActivity.appId;
    }

    @Provides
    @EventId
    String provideEventId() {
        return mActivity.eventId;
    }

    // Blocks the injecting thread for up to five seconds on the first config emission. A timeout,
    // a failed call, an empty stream or a null data field all surface as RuntimeException and give
    // false.
    @Provides
    @IsSingle
    boolean provideIsSingle(HoustonProvider houstonProvider) {
        try {
            return houstonProvider.getApplicationConfig()
                    .first()
                    .timeout(5, TimeUnit.SECONDS)
                    .toBlocking()
                    .single()
                    .data
                    .isSingle();
        } catch (RuntimeException e) {
            // Falls back to false so that injection never fails because of the config.
            Timber.e(e, "app config not available, isSingle = false");
            return false;
        }
    }
}
