/*
 * Holds one briefcase entry read from JSON, where the "type" property decides which subclass
 * Jackson creates.
 */
package com.brivivel.android.app.model.briefcase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * EXISTING_PROPERTY with visible set to true also fills the type field, and a type not listed here
 * falls back to plain Briefcase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type", visible = true, defaultImpl = Briefcase.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = ScheduleBriefcase.class, name = ScheduleBriefcase.TYPE),
        @JsonSubTypes.Type(value = ChatReadBriefcase.class, name = ChatReadBriefcase.TYPE),
        @JsonSubTypes.Type(value = ChatClearBriefcase.class, name = ChatClearBriefcase.TYPE)})
public class Briefcase {
    public String id;
    public String type;
    public String itemId;
    public boolean hidden;

    public Briefcase() {
    }

    public Briefcase(String type, String itemId) {
        this.type = type;
        this.itemId = itemId;
    }

    // JsonIgnore keeps this getter from adding a second property next to hidden when JSON is
    // written.
    @JsonIgnore
    public boolean isBriefcaseHidden() {
        return hidden;
    }

    public String getItemId() {
        return itemId;
    }

    // Joins type and item id, e.g. type "chat_read" and item "b7" give "chat_read/b7"; a null part
    // prints as "null".
    public String key() {
        return type + "/" + itemId;
    }
}
