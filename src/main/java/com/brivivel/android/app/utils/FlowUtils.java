/*
 * Decides the login and profile-completion steps around signed-in actions. It combines the login
 * state from SocialProvider, the current attendee from ReactiveDataFacade, and the current event
 * id stored in application preferences.
 */
package com.brivivel.android.app.utils;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.activities.base.BaseActivity;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

import timber.log.Timber;

@Singleton
public class FlowUtils {
    private final SocialProvider mSocialProvider;
    private final ReactiveDataFacade mReactiveDataFacade;
    private final SharedPreferences mPreferences;

    @Inject
    public FlowUtils(SocialProvider socialProvider, ReactiveDataFacade reactiveDataFacade,
                     @ForApplication SharedPreferences preferences) {
        mSocialProvider = socialProvider;
        mReactiveDataFacade = reactiveDataFacade;
        mPreferences = preferences;
    }

    /**
     * From MainActivity the fragment opens in a separate ModalActivity, while any other activity
     * swaps it in as its own content.
     */
    public static void showCreateProfileFragment(Fragment fragment, BaseActivity activity) {
        if (activity instanceof MainActivity) {
            activity.startActivity(ModalActivity.intent(activity, fragment));
        } else {
            activity.switchContent(fragment);
        }
    }

    /**
     * Emits a LoginFragment when the user is logged out. Otherwise it emits the complete-profile
     * fragment only if the first attendee is null or loading it fails, and it completes empty when
     * an attendee exists.
     */
    public Observable<BaseAppFragment> loginOrCompleteProfileFragment() {
        if (!mSocialProvider.isLoggedIn()) {
            return Observable.just(LoginFragment.newInstance(null));
        }
        // Read when this method is called, not when the returned Observable is subscribed.
        String currentEventId = mPreferences.getString(SocialProvider.CURRENT_EVENT_ID, null);
        return mReactiveDataFacade.updateMyAttendee()
                .first()
                .map(attendee -> attendee == null)
                .onErrorReturn(error -> {
                    Timber.e(error, "no attendee in the current event");
                    return true;
                })
                .filter(noAttendee -> noAttendee)
                .map(noAttendee -> EventBadgeSettings.newInstanceCompleteProfileME(null, currentEventId));
    }

    /**
     * When the user is logged out, the login screen opens first. Either way, action runs once on
     * the main thread after the first non-null profile arrives, and never if none arrives.
     * Unsubscribing the returned Subscription drops the pending action.
     */
    public Subscription loginedAction(Action0 action, BaseActivity activity) {
        if (!mSocialProvider.isLoggedIn()) {
            activity.startActivity(ModalActivity.intent(activity, LoginFragment.newInstance(null)));
        }
        return mReactiveDataFacade.getProfileUpdates()
                .filter(profile -> profile != null)
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> action.call(), error -> Timber.e(error, "logined action failed"));
    }
}
