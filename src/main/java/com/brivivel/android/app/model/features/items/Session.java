/*
 * A schedule session with title, description, and start and end times parsed from strings. It is
 * Serializable so it can travel through Java serialization, and AppConfigDetails finds one by id.
 */
package com.brivivel.android.app.model.features.items;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Session implements Serializable {
    public String id;
    public String title;
    public String description;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    public Date startTime;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    public Date endTime;
}
