/*
 * Eventbrite ticket-holder data, stored as one JSON string in SharedPreferences and passed between
 * Android components as a Parcelable. The three preference methods share one key. The parcel
 * writer and CREATOR must keep the same field order, because parcels are read by position.
 */
package com.brivivel.android.app.model.eventbrite;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventbriteAttendee implements Parcelable {
    private static final String PREFS_KEY = "eventbrite_attendee";

    public String email;
    public String orderId;
    public String barcode;
    public String name;

    public EventbriteAttendee() {
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON can't be parsed, so
     * callers can't tell these two cases apart.
     */
    public static EventbriteAttendee readFromPrefs(SharedPreferences prefs, ObjectMapper mapper) {
        String json = prefs.getString(PREFS_KEY, null);
        try {
            return json == null ? null : mapper.readValue(json, EventbriteAttendee.class);
        } catch (IOException e) {
            return null;
        }
    }

    public void saveToPrefs(SharedPreferences prefs, ObjectMapper mapper) {
        try {
            // apply() writes asynchronously; a serialization failure is rethrown unchecked instead
            // of being dropped.
            prefs.edit().putString(PREFS_KEY, mapper.writeValueAsString(this)).apply();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void removeFromPrefs(SharedPreferences prefs) {
        prefs.edit().remove(PREFS_KEY).apply();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay email, orderId, barcode, name, matching createFromParcel; a mismatch
        // would silently swap field values.
        dest.writeString(email);
        dest.writeString(orderId);
        dest.writeString(barcode);
        dest.writeString(name);
    }

    public static final Creator<EventbriteAttendee> CREATOR = new Creator<EventbriteAttendee>() {
        @Override
        public EventbriteAttendee createFromParcel(Parcel in) {
            EventbriteAttendee attendee = new EventbriteAttendee();
            attendee.email = in.readString();
            attendee.orderId = in.readString();
            attendee.barcode = in.readString();
            attendee.name = in.readString();
            return attendee;
        }

        @Override
        public EventbriteAttendee[] newArray(int size) {
            return new EventbriteAttendee[size];
        }
    };
}
