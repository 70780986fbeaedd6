/*
 * Builds a SignupFragment that carries an optional next event id in its arguments, and reads it
 * back into the fragment's nextEventId field through injectArguments.
 */
package com.brivivel.android.app.fragments.profile;

import android.os.Bundle;

public final class SignupFragmentBuilder {
    private static final String NEXT_EVENT_ID = "nextEventId";

    private final Bundle mArguments = new Bundle();

    public SignupFragmentBuilder nextEventId(String nextEventId) {
        mArguments.putString(NEXT_EVENT_ID, nextEventId);
        return this;
    }

    public SignupFragment build() {
        SignupFragment fragment = new SignupFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    /**
     * Without arguments the field is left as it is; an unset key yields null.
     */
    public static void injectArguments(SignupFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args != null) {
            fragment.nextEventId = args.getString(NEXT_EVENT_ID);
        }
    }
}
