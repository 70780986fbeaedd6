/*
 * Appearance settings (colour, title, image URL) read from JSON, with unknown fields ignored.
 */
package com.brivivel.android.app.model.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Appearance {
    public String color;
    public String title;
    public String imageUrl;

    @Override
    public String toString() {
        return "Appearance{color=" + color + ", title=" + title + ", imageUrl=" + imageUrl + "}";
    }
}
