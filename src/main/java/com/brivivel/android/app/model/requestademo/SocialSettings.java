/*
 * Flags for which social login options are enabled; each defaults to false when absent from JSON.
 */
package com.brivivel.android.app.model.requestademo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocialSettings {
    public boolean twitterLogin;
    public boolean linkedinLogin;
    public boolean facebookLogin;
    public boolean googleLogin;
}
