/*
 * Base feature model. Jackson picks the concrete class from the existing "type" property:
 * ScheduleFeature for "schedule", and plain Feature for any other or missing value. Because
 * visible is true, type stays readable on the built object.
 */
package com.brivivel.android.app.model.features;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type", visible = true, defaultImpl = Feature.class)
@JsonSubTypes(@JsonSubTypes.Type(value = ScheduleFeature.class, name = "schedule"))
public class Feature {
    public String id;
    public String type;
    public String title;
}
