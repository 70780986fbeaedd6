/*
 * Tests the personal schedule: the list of saved sessions, the reminder toggle with its alarm and
 * notification, re-syncing reminders when session times change, and filtering of saved items.
 * open() starts MainActivity for event e1, logs in, saves the given briefcase items, opens menu
 * row 2 and returns the empty-state view. Sessions come from the app config, and reminders are
 * kept as a string set of session ids in the "brivivel" shared preferences.
 */
package com.brivivel.android.app.fragments.schedule;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.brivivel.android.app.ServerTest;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.model.briefcase.*;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.providers.*;
import com.brivivel.android.app.widget.controller.*;
import com.kitapps.android.builder.retailatgoogle.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MyScheduleFragmentTest extends ServerTest {
    private MainActivity a;

    private View open(Briefcase... bs) {
        a = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("eventId", "e1")).setup().get();
        SocialProvider s = a.getObjectGraph().get(SocialProvider.class);
        s.login("demo@example.com", "secret").toBlocking().single();
        // The items are saved before the schedule is opened, so the screen has them when it first
        // loads.
        for (Briefcase b : bs) s.briefcaseSave(b).toBlocking().single();
        settle();
        a.<ListView>findViewById(R.id.left_menu).performItemClick(null, 2, 0);
        settle();
        return a.findViewById(R.id.empty);
    }

    @Test
    public void schedule() {
        open(new ScheduleBriefcase("s4"), new ScheduleBriefcase("s1"));
        ViewGroup list = a.findViewById(R.id.recycler_view);
        // The recycler is laid out by hand; only after this call do the checks below read its
        // child rows.
        list.layout(0, 0, 480, 800);
        // Two saved sessions give two rows. The first row opens the keynote, which is s1 and was
        // saved second, so rows are not in save order.
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        settle();
        assertEquals("Opening keynote", a.<TextView>findViewById(R.id.session_title_text_view).getText());
    }

    @Test
    public void reminder() {
        open(new ScheduleBriefcase("s1"));
        ViewGroup list = a.findViewById(R.id.recycler_view);
        list.layout(0, 0, 480, 800);
        View box = list.getChildAt(0).findViewById(R.id.personal_schedule_reminder);
        // The first click schedules one alarm at the session's start time. Firing it posts a
        // notification titled with the session, and a second click cancels the alarm.
        box.performClick();
        ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(java.time.Instant.parse("2030-06-10T09:00:00Z").toEpochMilli(), alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        settle();
        Notification shown = shadowOf(a.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Opening keynote", shown.extras.getString(Notification.EXTRA_TITLE));
        box.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void updateSessionsMovesAlarmsAndDropsStartedOrGoneSessions() {
        open();
        SessionReminderController reminders = a.getObjectGraph().get(SessionReminderController.class);
        Map<String, Session> sessions = new HashMap<>();
        // Both sessions get reminders through the controller; the stored id set is then
        // overwritten to add an id that matches no session.
        for (String id : new String[] {"s1", "s2"}) {
            sessions.put(id, a.getHoustonProvider().getApplicationConfig().toBlocking().first().data.getSessionById(id));
            reminders.toggleReminder(sessions.get(id));
        }
        SharedPreferences prefs = a.getSharedPreferences("brivivel", Context.MODE_PRIVATE);
        prefs.edit().putStringSet("session_reminders", new HashSet<>(Arrays.asList("s1", "s2", "gone"))).commit();
        // s1 moves a minute into the future and s2 to the epoch, in the past.
        sessions.get("s1").startTime = new Date(System.currentTimeMillis() + 60000);
        sessions.get("s2").startTime = new Date(0);
        // Afterwards only s1 keeps an alarm, at its new start time, and the stored set is cut down
        // to s1; the past session and the unknown id are dropped.
        reminders.updateSessions();
        settle();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(sessions.get("s1").startTime.getTime(), alarms.get(0).getTriggerAtMs());
        assertEquals(Collections.singleton("s1"), prefs.getStringSet("session_reminders", null));
    }

    @Test
    public void briefcaseFilter() {
        ScheduleBriefcase hidden = new ScheduleBriefcase("s1");
        hidden.hidden = true;
        // A hidden schedule item and an item of another type leave the schedule empty, so the
        // empty view is shown.
        assertTrue(open(hidden, new Briefcase("chat_read", "s2")).isShown());
    }
}
