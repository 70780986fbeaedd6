/*
 * Lists the social networks as lowercase constants, such as googleplus.
 */
package com.brivivel.android.app.model;

public enum SocialNetwork {
    facebook, twitter, linkedin, googleplus
}
