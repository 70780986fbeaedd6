/*
 * Lets child pages observe the hosted attendee and whether it is the user's own attendee.
 */
package com.brivivel.android.app.fragments.profiles;

import com.brivivel.android.app.model.attendee.Attendee;

import rx.Observable;

public interface AttendeeProfileHost {
    Observable<Attendee> getAttendeeObservable();

    Observable<Boolean> isMe();
}
