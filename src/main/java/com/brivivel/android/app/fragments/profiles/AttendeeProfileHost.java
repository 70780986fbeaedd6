package com.brivivel.android.app.fragments.profiles;

import com.brivivel.android.app.model.attendee.Attendee;

import rx.Observable;

/**
 * Implemented by the parent of the profile pages (ProfileInformationFragment, ProfileTagsFragment).
 */
public interface AttendeeProfileHost {

    Observable<Attendee> getAttendeeObservable();

    Observable<Boolean> isMe();
}
