/*
 * Connection is only a flag: requestLogin sets it and succeeds at once, requestCurrentPerson fails
 * while it is unset, and logout clears it.
 */
package com.androidsocialnetworks.lib;

/**
 * Plain stand-in for the social sign-in library's network: no real social platform is reached.
 * Login always succeeds, and the current person is made from the platform's name
 * (id "facebook-user", name "Facebook user", an avatar URL on the loopback address).
 */
public class SocialNetwork {
    public static final int TWITTER = 1;
    public static final int LINKEDIN = 2;
    public static final int GOOGLE_PLUS = 3;
    public static final int FACEBOOK = 4;

    public interface OnLoginCompleteListener {
        void onLoginSuccess(int socialNetworkId);

        void onError(int socialNetworkId, String errorMessage);
    }

    public interface OnRequestSocialPersonCompleteListener {
        void onRequestSocialPersonSuccess(int socialNetworkId, SocialPerson socialPerson);

        void onError(int socialNetworkId, String errorMessage);
    }

    private final int mId;
    private final String mPlatform;
    private boolean mConnected;

    public SocialNetwork(int id, String platform) {
        mId = id;
        mPlatform = platform;
    }

    public int getId() {
        return mId;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void requestLogin(OnLoginCompleteListener listener) {
        mConnected = true;
        listener.onLoginSuccess(mId);
    }

    public void requestCurrentPerson(OnRequestSocialPersonCompleteListener listener) {
        if (!mConnected) {
            listener.onError(mId, "Not logged in to " + mPlatform);
            return;
        }
        SocialPerson person = new SocialPerson();
        person.id = mPlatform + "-user";
        person.name = Character.toUpperCase(mPlatform.charAt(0)) + mPlatform.substring(1) + " user";
        person.avatarURL = "http://127.0.0.1/avatars/" + person.id + ".png";
        listener.onRequestSocialPersonSuccess(mId, person);
    }

    public void logout() {
        mConnected = false;
    }
}
