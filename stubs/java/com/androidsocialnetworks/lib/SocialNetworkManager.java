/*
 * Creates all four networks up front, and getSocialNetwork throws IllegalArgumentException for any
 * other id.
 */
package com.androidsocialnetworks.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for the social sign-in library's manager: it holds one stand-in network per
 * platform and reaches no real social platform.
 */
public class SocialNetworkManager {
    private final List<SocialNetwork> mNetworks = new ArrayList<>();

    public SocialNetworkManager() {
        mNetworks.add(new SocialNetwork(SocialNetwork.TWITTER, "twitter"));
        mNetworks.add(new SocialNetwork(SocialNetwork.LINKEDIN, "linkedin"));
        mNetworks.add(new SocialNetwork(SocialNetwork.GOOGLE_PLUS, "googleplus"));
        mNetworks.add(new SocialNetwork(SocialNetwork.FACEBOOK, "facebook"));
    }

    public List<SocialNetwork> getInitializedSocialNetworks() {
        return Collections.unmodifiableList(mNetworks);
    }

    public SocialNetwork getSocialNetwork(int id) {
        for (SocialNetwork network : mNetworks) {
            if (network.getId() == id) {
                return network;
            }
        }
        throw new IllegalArgumentException("No social network with id " + id);
    }
}
