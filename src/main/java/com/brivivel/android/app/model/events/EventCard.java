/*
 * Descriptive event data read from JSON. The check-in window appears both as raw strings and as
 * parsed dates, alongside coordinates and ticketing settings.
 */
package com.brivivel.android.app.model.events;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventCard {
    public String id;
    public String name;
    public String venue;
    public String address;
    public String about;
    public String visibility;
    public String eventCode;
    public String startCheckins;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    public Date startCheckinsDate;
    public String endCheckins;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    public Date endCheckinsDate;
    /**
     * Primitive coordinates default to 0.0 when missing from the JSON.
     */
    public double lat;
    public double lng;
    public Ticketing ticketing;

    /**
     * True only when ticketing data exists and carries an event id; the sell and login flags alone
     * don't count.
     */
    public boolean hasEventbrite() {
        return ticketing != null && ticketing.eventId != null;
    }

    /**
     * Ticket-selling settings; both flags default to false when absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Ticketing {
        public boolean settingsSellTickets;
        public boolean settingsRequireLogin;
        public String eventId;
    }

    @Override
    public String toString() {
        return "EventCard{" + id + ", " + name + "}";
    }
}
