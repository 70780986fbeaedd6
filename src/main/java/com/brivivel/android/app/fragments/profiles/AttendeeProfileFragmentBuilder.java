/*
 * Builds an AttendeeProfileFragment for one attendee id, which the constructor requires. The id is
 * kept in the arguments Bundle and copied back into attendeeId by injectArguments.
 */
package com.brivivel.android.app.fragments.profiles;

import android.os.Bundle;

public final class AttendeeProfileFragmentBuilder {
    private static final String ATTENDEE_ID = "attendeeId";

    private final Bundle mArguments = new Bundle();

    public AttendeeProfileFragmentBuilder(String attendeeId) {
        mArguments.putString(ATTENDEE_ID, attendeeId);
    }

    /**
     * Shortcut for calling the constructor and then build().
     */
    public static AttendeeProfileFragment newAttendeeProfileFragment(String attendeeId) {
        return new AttendeeProfileFragmentBuilder(attendeeId).build();
    }

    public AttendeeProfileFragment build() {
        AttendeeProfileFragment fragment = new AttendeeProfileFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(AttendeeProfileFragment fragment) {
        Bundle args = fragment.getArguments();
        // Without arguments attendeeId keeps its current value.
        if (args != null) {
            fragment.attendeeId = args.getString(ATTENDEE_ID);
        }
    }
}
