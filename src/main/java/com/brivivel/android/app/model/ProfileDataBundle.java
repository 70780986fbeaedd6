/*
 * Carries name, email, company and position between screens as a Parcelable, for example inside a
 * fragment's arguments Bundle.
 */
package com.brivivel.android.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;

public class ProfileDataBundle implements Parcelable {
    public String name;
    public String email;
    public String company;
    public String position;

    /**
     * Only the name and email come from the attendee; company and position stay null.
     */
    public static ProfileDataBundle fromEventbriteAttendee(EventbriteAttendee attendee) {
        ProfileDataBundle bundle = new ProfileDataBundle();
        bundle.name = attendee.name;
        bundle.email = attendee.email;
        return bundle;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in createFromParcel, since a parcel holds
        // values by position only.
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(company);
        dest.writeString(position);
    }

    /**
     * Creator that Parcelable requires for rebuilding single instances and arrays.
     */
    public static final Creator<ProfileDataBundle> CREATOR = new Creator<ProfileDataBundle>() {
        @Override
        public ProfileDataBundle createFromParcel(Parcel in) {
            ProfileDataBundle bundle = new ProfileDataBundle();
            bundle.name = in.readString();
            bundle.email = in.readString();
            bundle.company = in.readString();
            bundle.position = in.readString();
            return bundle;
        }

        @Override
        public ProfileDataBundle[] newArray(int size) {
            return new ProfileDataBundle[size];
        }
    };
}
