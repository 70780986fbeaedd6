/*
 * Shows a row of social login buttons inside a parent fragment and decides which of them appear
 * from social settings loaded through mReactiveDataFacade. Two containers hold the same four
 * buttons: one complete row and one whose buttons are shown one by one. Each container gets its
 * own ButtonsViewHolder, whose clicks go to the parent fragment as SocialButtonsListener. When the
 * settings arrive on the main thread, onSocialSettingsLoaded hides the whole root, shows the full
 * row, or shows the partial row with only the enabled buttons.
 */
package com.brivivel.android.app.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.androidsocialnetworks.lib.SocialNetwork;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.requestademo.SocialSettings;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Injectable;
import com.kitapps.android.builder.retailatgoogle.R;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class SocialButtonsFragment extends BaseAppFragment implements Injectable {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_settings_buttons;
    }

    /**
     * Filled by SocialButtonsFragment$$ViewInjector and used by both onViewCreated and
     * onSocialSettingsLoaded.
     */
    ViewGroup allButtonsContainer;
    ViewGroup someButtonsContainer;

    ViewGroup rootContainer;

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent fragment must implement SocialButtonsListener, or this
        // cast throws ClassCastException. The full-row holder is not kept, because its buttons are
        // never hidden individually.
        ButterKnife.inject(new ButtonsViewHolder((SocialButtonsListener) getParentFragment()), allButtonsContainer);

        // This holder is kept and passed into the settings callback, because its buttons are shown
        // or hidden one by one.
        ButtonsViewHolder someButtonsViewHolder = new ButtonsViewHolder((SocialButtonsListener) getParentFragment());
        ButterKnife.inject(someButtonsViewHolder, someButtonsContainer);

        // observeOn moves the callback to the main thread, since it changes view visibility.
        addViewSubscription(mReactiveDataFacade.getSocialSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> onSocialSettingsLoaded(someButtonsViewHolder, settings)));
    }

    final void onSocialSettingsLoaded(ButtonsViewHolder holder, SocialSettings settings) {
        // With every flag false the root is hidden, and the two button containers are left as they
        // are.
        if (!settings.twitterLogin && !settings.linkedinLogin && !settings.facebookLogin && !settings.googleLogin) {
            rootContainer.setVisibility(View.GONE);
        } else {
            rootContainer.setVisibility(View.VISIBLE);
            // The array order does not matter, because only the number of true entries is used;
            // for example, LinkedIn and Google+ enabled gives a count of 2.
            boolean[] networks = new boolean[]{
                    settings.linkedinLogin, settings.facebookLogin, settings.twitterLogin, settings.googleLogin
            };

            int enabledNetworkCounts = 0;
            for (boolean network : networks) {
                enabledNetworkCounts += network ? 1 : 0;
            }

            // The full row is shown only when every network is enabled
            if (enabledNetworkCounts == 4) {
                allButtonsContainer.setVisibility(View.VISIBLE);
                someButtonsContainer.setVisibility(View.GONE);
            } else {
                // With a count of 2 (LinkedIn and Google+) the partial row shows, and below only
                // those two buttons stay visible while Facebook and Twitter are gone.
                allButtonsContainer.setVisibility(View.GONE);
                someButtonsContainer.setVisibility(View.VISIBLE);

                // Each button is set explicitly both ways, so a later call with different settings
                // can bring back a button hidden earlier.
                holder.linkedinButton.setVisibility(settings.linkedinLogin ? View.VISIBLE : View.GONE);
                holder.facebookButton.setVisibility(settings.facebookLogin ? View.VISIBLE : View.GONE);
                holder.twitterButton.setVisibility(settings.twitterLogin ? View.VISIBLE : View.GONE);
                holder.googlePlusButton.setVisibility(settings.googleLogin ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Implemented by the parent fragment; each click passes a SocialNetwork platform constant such
     * as SocialNetwork.LINKEDIN.
     */
    public interface SocialButtonsListener {
        void onSocialButtonClicked(int socialPlatform);
    }

    /**
     * Holds one container's four buttons, filled by its injector, and turns each button's click
     * into a call to the listener with that button's SocialNetwork constant; the listener must be
     * non-null by the time a button is clicked.
     */
    public static class ButtonsViewHolder {
        View linkedinButton;
        View facebookButton;
        View twitterButton;
        View googlePlusButton;

        private final SocialButtonsListener mListener;

        public ButtonsViewHolder(SocialButtonsListener listener) {
            mListener = listener;
        }

        void onLinkedInClick() {
            mListener.onSocialButtonClicked(SocialNetwork.LINKEDIN);
        }

        void onFacebookClick() {
            mListener.onSocialButtonClicked(SocialNetwork.FACEBOOK);
        }

        void onTwitterClick() {
            mListener.onSocialButtonClicked(SocialNetwork.TWITTER);
        }

        void onGooglePlusClick() {
            mListener.onSocialButtonClicked(SocialNetwork.GOOGLE_PLUS);
        }
    }
}
