/*
 * User profile read from JSON: id, email, and string maps of settings and social entries.
 */
package com.brivivel.android.app.model.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Profile {
    public String id;
    public String email;
    public Map<String, String> settings;
    public Map<String, String> social;
}
