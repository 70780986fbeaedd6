/*
 * Builds a SessionFragment from a required session id and an optional preloaded Session. The id
 * goes into the arguments Bundle and is read back by injectArguments. The Session is set directly
 * on the new instance, so a fragment recreated by the system gets only the id and loads the
 * session itself.
 */
package com.brivivel.android.app.fragments.schedule;

import android.os.Bundle;

import com.brivivel.android.app.model.features.items.Session;

public final class SessionFragmentBuilder {
    private static final String SESSION_ID = "sessionId";

    private final Bundle mArguments = new Bundle();
    private Session mInitialSession;

    public SessionFragmentBuilder(String sessionId) {
        mArguments.putString(SESSION_ID, sessionId);
    }

    public SessionFragmentBuilder initialSession(Session initialSession) {
        mInitialSession = initialSession;
        return this;
    }

    public SessionFragment build() {
        SessionFragment fragment = new SessionFragment();
        fragment.setArguments(mArguments);
        fragment.initialSession = mInitialSession;
        return fragment;
    }

    public static void injectArguments(SessionFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args != null) {
            fragment.sessionId = args.getString(SESSION_ID);
        }
    }
}
