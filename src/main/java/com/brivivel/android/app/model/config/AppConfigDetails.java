/*
 * Application configuration: appearance, a feature list and a single flag. The lookups scan the
 * feature list linearly, treat null lists as empty, and return null when nothing matches.
 */
package com.brivivel.android.app.model.config;

import com.brivivel.android.app.model.features.Feature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.utils.Utils;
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

    /**
     * Returns the first feature whose id equals id. Features with no id are skipped, and a null
     * feature list yields null.
     */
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

    /**
     * Walks every ScheduleFeature, its days and each day's sessions, returning the first session
     * whose id matches. id must be non-null because equals is called on it; non-schedule features
     * are ignored.
     */
    public Session getSessionById(String id) {
        for (Feature feature : Utils.emptyIfNull(features)) {
            if (feature instanceof ScheduleFeature) {
                for (Day day : Utils.emptyIfNull(((ScheduleFeature) feature).days)) {
                    for (Session session : Utils.emptyIfNull(day.sessions)) {
                        if (id.equals(session.id)) {
                            return session;
                        }
                    }
                }
            }
        }
        return null;
    }
}
