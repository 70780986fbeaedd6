package com.brivivel.android.app.widget.controller;

import android.content.SharedPreferences;

import com.brivivel.android.app.annotations.ForApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SessionReminderController {
    static final String PREFS_KEY = "session_reminders";

    private final SharedPreferences mPreferences;
    private Set<String> mReminders;

    @Inject
    public SessionReminderController(@ForApplication SharedPreferences preferences) {
        mPreferences = preferences;
        updateSessions();
    }

    public synchronized boolean hasReminder(String sessionId) {
        return mReminders.contains(sessionId);
    }

    public synchronized void toggleReminder(String sessionId) {
        Set<String> reminders = new HashSet<>(mReminders);
        if (!reminders.remove(sessionId)) {
            reminders.add(sessionId);
        }
        mPreferences.edit().putStringSet(PREFS_KEY, reminders).apply();
        mReminders = reminders;
    }

    public synchronized void updateSessions() {
        mReminders = new HashSet<>(mPreferences.getStringSet(PREFS_KEY, Collections.<String>emptySet()));
    }
}
