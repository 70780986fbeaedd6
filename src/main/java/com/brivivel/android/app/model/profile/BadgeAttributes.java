/*
 * Profile details shown on a badge, including tags and a flag that turns messaging off. Unknown
 * JSON fields are ignored, and messagingDisabled defaults to false.
 */
package com.brivivel.android.app.model.profile;

import com.brivivel.android.app.model.profile.tags.BadgeTag;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BadgeAttributes {
    public String name;
    public String position;
    public String company;
    public String icon;
    public String bio;
    public String address;
    public List<BadgeTag> tags;
    public boolean messagingDisabled;
}
