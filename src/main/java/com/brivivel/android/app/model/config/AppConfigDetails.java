package com.brivivel.android.app.model.config;

import com.brivivel.android.app.model.features.Feature;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfigDetails {
    public Appearance appearance;
    public List<Feature> features;
    public boolean single;

    public boolean isSingle() {
        return single;
    }

    public Feature getFeatureById(String id) {
        if (features != null) {
            for (Feature feature : features) {
                if (feature.id != null && feature.id.equals(id)) {
                    return feature;
                }
            }
        }
        return null;
    }
}
