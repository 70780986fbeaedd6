/*
 * A badge identified by id, with its displayed details held in attrs.
 */
package com.brivivel.android.app.model.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Badge {
    public String id;
    public BadgeAttributes attrs;
}
