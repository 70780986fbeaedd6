/*
 * Shared sign-in flow for login screens. An email/password or social-network login yields a
 * Profile. The profile is then refreshed from the facade, an event list refresh is started, and
 * the screen navigates away or reports the error. Subclasses override showProgress and showContent
 * to switch their own views. The subscription lives until onDestroy.
 */
package com.brivivel.android.app.fragments.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.androidsocialnetworks.lib.SocialNetwork;
import com.androidsocialnetworks.lib.SocialNetworkManager;
import com.brivivel.android.app.activities.DetailsActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.kitapps.android.builder.retailatgoogle.R;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BaseLoginFragment extends BaseAppFragment implements Injectable {
    @Inject
    SocialProvider mSocialProvider;
    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    protected void login(String email, String password) {
        signIn(mSocialProvider.login(email, password));
    }

    protected void loginWithSocialNetwork(int socialPlatform) {
        SocialNetworkManager manager = SocialManagerUtils.initializeSocialManager(this);
        SocialNetwork network = manager.getSocialNetwork(socialPlatform);
        // Resolved before any network call, so an unmapped network throws at once, before progress
        // is shown.
        String networkName = networkName(manager, network);
        signIn(SocialManagerUtils.loginObservable(network)
                .flatMap(id -> SocialManagerUtils.requestPersonObservable(network))
                .flatMap(person -> mSocialProvider.socialLogin(networkName, person.id, person.name)));
    }

    /**
     * Maps the library's network back to the app's enum by instance identity and returns the enum
     * constant's name. This name is the network name sent to socialLogin.
     */
    private static String networkName(SocialNetworkManager manager, SocialNetwork network) {
        for (com.brivivel.android.app.model.SocialNetwork candidate
                : com.brivivel.android.app.model.SocialNetwork.values()) {
            if (Utils.getSocialNetworkByBrivivelSn(manager, candidate) == network) {
                return candidate.name();
            }
        }
        throw new IllegalArgumentException("Unknown social network " + network.getId());
    }

    private void signIn(Observable<Profile> login) {
        showProgress();
        addSubscription(login
                .flatMap(profile -> mReactiveDataFacade.updateProfile())
                .doOnNext(profile -> mReactiveDataFacade.updateEventTuplesList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> onLoggedIn(), this::onLoginError));
    }

    /**
     * No-op hook; subclasses show their loading state here.
     */
    protected void showProgress() {
    }

    protected void showContent() {
    }

    private void onLoggedIn() {
        showContent();
        FragmentActivity activity = getActivity();
        FragmentManager manager = getFragmentManager();
        // A modal or details host simply closes. Otherwise the screen goes back one entry, and
        // with an empty back stack it switches to the events list.
        if (activity instanceof ModalActivity || activity instanceof DetailsActivity) {
            activity.finish();
        } else if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            getBaseActivity().switchContent(EventsListFragment.newInstance(), Source.LEFT_MENU, true, false);
        }
    }

    private void onLoginError(Throwable error) {
        // Restores the content before showing the error, so the form can be tried again.
        showContent();
        Utils.serverError(getActivity(), error, getString(R.string.error), "login failed");
    }
}
