/*
 * A tag on a badge, with id, name and the time it was added, parsed from a string.
 */
package com.brivivel.android.app.model.profile.tags;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BadgeTag {
    public String id;
    public String name;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    public Date addedAt;
}
