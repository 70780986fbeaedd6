/*
 * A Briefcase subtype whose two-argument constructor always passes the "schedule" type with the
 * given session id to Briefcase.
 */
package com.brivivel.android.app.model.briefcase;

public class ScheduleBriefcase extends Briefcase {
    public static final String TYPE = "schedule";

    public ScheduleBriefcase() {
    }

    public ScheduleBriefcase(String sessionId) {
        super(TYPE, sessionId);
    }
}
