/*
 * Builds an EventCardFragment carrying an event id argument, and copies that id back into the
 * fragment's field when Args.inject calls injectArguments.
 */
package com.brivivel.android.app.fragments;

import android.os.Bundle;

public final class EventCardFragmentBuilder {
    private static final String EVENT_ID = "eventId";

    private EventCardFragmentBuilder() {
    }

    public static EventCardFragment newEventCardFragment(String eventId) {
        Bundle args = new Bundle();
        args.putString(EVENT_ID, eventId);
        EventCardFragment fragment = new EventCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void injectArguments(EventCardFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args != null) {
            // Gives null if the key was never stored.
            fragment.eventId = args.getString(EVENT_ID);
        }
    }
}
