package com.brivivel.android.app.fragments;

/**
 * Implemented by the parent of a SocialButtonsFragment; receives the platform id of the social
 * network whose button was tapped (the ids of com.androidsocialnetworks.lib.SocialNetwork).
 */
public interface SocialButtonsFragment$SocialButtonsListener {

    void onSocialButtonClicked(int socialPlatform);
}
