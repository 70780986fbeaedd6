/*
 * One attendance record for an event, holding an attended flag, the attendee and a nested hidden
 * status.
 */
package com.brivivel.android.app.model.events;

import com.brivivel.android.app.model.attendee.Attendee;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Event {
    public String id;
    public boolean attended;
    public Attendee attendee;
    public Hidden hidden;

    /**
     * Holds a single status flag, which defaults to false when absent from JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Hidden {
        public boolean status;
    }

    @Override
    public String toString() {
        // hidden is left out of this text form.
        return "Event{" + id + ", attended=" + attended + ", attendee=" + attendee + "}";
    }
}
