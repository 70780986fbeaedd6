/*
 * Holds one attendee of an event as mapped by Jackson, which skips JSON properties that have no
 * field here.
 */
package com.brivivel.android.app.model.attendee;

import com.brivivel.android.app.model.profile.Badge;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Attendee {
    public String id;
    public String eventId;
    public Badge badge;
    public boolean checkedIn;
    public boolean banned;

    public boolean isBanned() {
        return banned;
    }

    @Override
    public String toString() {
        // Prints the id and the badge name, or null when the badge or its attributes are missing.
        return "Attendee{" + id + ", " + (badge != null && badge.attrs != null ? badge.attrs.name : null) + "}";
    }
}
