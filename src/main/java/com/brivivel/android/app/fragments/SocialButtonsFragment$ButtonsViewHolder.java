package com.brivivel.android.app.fragments;

import android.view.View;

import com.androidsocialnetworks.lib.SocialNetwork;

public class SocialButtonsFragment$ButtonsViewHolder {
    View linkedinButton;
    View facebookButton;
    View twitterButton;
    View googlePlusButton;

    private final SocialButtonsFragment$SocialButtonsListener mListener;

    public SocialButtonsFragment$ButtonsViewHolder(SocialButtonsFragment$SocialButtonsListener listener) {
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
