package com.brivivel.android.app.fragments;

public interface SocialButtonsFragment$SocialButtonsListener {
    void onSocialButtonClicked(int socialPlatform);
}
