/*
 * Persists reminder session ids in SharedPreferences under PREFS_KEY and keeps one AlarmManager
 * alarm per id; at the session start the alarm broadcasts to AlarmReceiver, which posts a
 * notification. updateSessions loads the saved ids, so it must run before toggleReminder, which
 * otherwise starts from an empty set and overwrites the saved one. Every change goes through
 * saveReminders, which keeps the preferences and the memory copy in step.
 */
package com.brivivel.android.app.widget.controller;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.providers.HoustonProvider;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/** Keeps the ids of the sessions to be reminded of, each with an alarm at the session's start. */
@Singleton
public class SessionReminderController {
    static final String PREFS_KEY = "session_reminders";
    static final String CHANNEL_ID = "session_reminders";
    static final String EXTRA_SESSION_ID = "sessionId";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_START_TIME = "startTime";

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final HoustonProvider mHoustonProvider;
    /**
     * This set is replaced, never mutated: each change builds a new HashSet under the object lock
     * and swaps it in through saveReminders.
     */
    private Set<String> mReminders = Collections.emptySet();

    @Inject
    public SessionReminderController(Context context, @ForApplication SharedPreferences preferences,
                                     HoustonProvider houstonProvider) {
        mContext = context;
        mPreferences = preferences;
        mHoustonProvider = houstonProvider;
    }

    public synchronized boolean hasReminder(String sessionId) {
        return mReminders.contains(sessionId);
    }

    /** Returns whether the session has a reminder now. */
    public synchronized boolean toggleReminder(Session session) {
        Set<String> reminders = new HashSet<>(mReminders);
        // remove returns true when a reminder existed, so remind is its negation. With the id
        // present, the alarm is cancelled and the id stays out, so the method returns false. With
        // the id absent, the id is added only if the session has not started yet; toggling a
        // session that has already started leaves it without a reminder.
        if (setAlarm(session.id, session, !reminders.remove(session.id))) {
            reminders.add(session.id);
        }
        saveReminders(reminders);
        return reminders.contains(session.id);
    }

    /** Sets the alarms again against the config's sessions, dropping those gone or started. */
    public synchronized void updateSessions() {
        // The set from getStringSet must not be modified, so a copy is taken.
        mReminders = new HashSet<>(mPreferences.getStringSet(PREFS_KEY, Collections.<String>emptySet()));
        mHoustonProvider.getApplicationConfig()
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setAlarms, error -> Timber.e(error, "session reminders update failed"));
    }

    final synchronized void setAlarms(AppStageConfig config) {
        Set<String> reminders = new HashSet<>();
        for (String sessionId : mReminders) {
            // getSessionById may return null for a session no longer in the config; setAlarm then
            // cancels that alarm, and the id drops out along with ids whose start has passed.
            if (setAlarm(sessionId, config.data.getSessionById(sessionId), true)) {
                reminders.add(sessionId);
            }
        }
        saveReminders(reminders);
    }

    private void saveReminders(Set<String> reminders) {
        // apply() writes to disk in the background, while the memory copy changes at once.
        mPreferences.edit().putStringSet(PREFS_KEY, reminders).apply();
        mReminders = reminders;
    }

    /** Sets the alarm for a session yet to start, else cancels it. Returns whether it is set. */
    private boolean setAlarm(String sessionId, Session session, boolean remind) {
        Intent intent = new Intent(mContext, AlarmReceiver.class).putExtra(EXTRA_SESSION_ID, sessionId);
        // The cancel intent carries no title or time, but PendingIntent matching ignores extras,
        // so the id's request code alone finds the alarm that was set.
        boolean upcoming = remind && session != null && session.startTime.getTime() > System.currentTimeMillis();
        if (upcoming) {
            intent.putExtra(EXTRA_TITLE, session.title).putExtra(EXTRA_START_TIME, session.startTime.getTime());
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
        // re-armed alarm carries the current title and start time.
        PendingIntent alarm = PendingIntent.getBroadcast(mContext, sessionId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (upcoming) {
            // set() is inexact on newer platforms, so the reminder can fire somewhat after the
            // start time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, session.startTime.getTime(), alarm);
        } else {
            alarmManager.cancel(alarm);
        }
        return upcoming;
    }

    /** Posts the reminder of a session when its alarm goes off. */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O on; creating one again with the same
            // id does not duplicate it, so doing it on every receive is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.session_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Using the session id's hash as the notification id means a repeated reminder
            // replaces that session's earlier notification. The start time falls back to 0 when
            // the extra is missing.
            manager.notify(intent.getStringExtra(EXTRA_SESSION_ID).hashCode(),
                    new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_action_checkin_starts_in)
                            .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                            .setContentText(DateUtils.formatDateTime(context, intent.getLongExtra(EXTRA_START_TIME, 0),
                                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME))
                            .setAutoCancel(true)
                            .build());
        }
    }
}
