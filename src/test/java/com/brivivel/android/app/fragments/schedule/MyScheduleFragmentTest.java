package com.brivivel.android.app.fragments.schedule;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.brivivel.android.app.ServerTest;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.model.briefcase.*;
import com.brivivel.android.app.providers.*;
import com.brivivel.android.app.widget.controller.*;
import com.kitapps.android.builder.retailatgoogle.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class MyScheduleFragmentTest extends ServerTest {
    private MainActivity a;

    private View open(Briefcase... bs) {
        a = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("eventId", "e1")).setup().get();
        SocialProvider s = a.getObjectGraph().get(SocialProvider.class);
        s.login("demo@example.com", "secret").toBlocking().single();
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
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        row.findViewById(R.id.personal_schedule_reminder).performClick();
        assertTrue(a.getObjectGraph().get(SessionReminderController.class).hasReminder("s1"));
        row.performClick();
        settle();
        assertEquals("Opening keynote", a.<TextView>findViewById(R.id.session_title_text_view).getText());
    }

    @Test
    public void briefcaseFilter() {
        ScheduleBriefcase hidden = new ScheduleBriefcase("s1");
        hidden.hidden = true;
        assertTrue(open(hidden, new Briefcase("chat_read", "s2")).isShown());
    }
}
