/*
 * Drives MainActivity through its left menu, the login and logout flow, the event code flow and a
 * modal launch, against ServerTest's server. launch builds and settles an activity, with an
 * optional eventId extra. menu clicks each left-menu entry in a range and records its label with
 * the fragment then shown in R.id.content, so each test compares a single compact string.
 */
package com.brivivel.android.app.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.ServerTest;
import com.brivivel.android.app.fragments.EventCodeFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.LoginFragment;
import com.kitapps.android.builder.retailatgoogle.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTest {
    private static ActivityController<MainActivity> launch(String eventId) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("eventId", eventId)).setup();
        settle();
        return c;
    }

    private static Fragment shown(BaseMainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static String menu(MainActivity a, int from, int to) {
        ListView menu = a.findViewById(R.id.left_menu);
        String s = "";
        // The range stops at the menu's real count, so asking for 0 to 9 covers whatever entries
        // exist.
        for (int p = from; p < Math.min(to, menu.getCount()); p++) {
            // The position doubles as the id; settling after each click lets the fragment
            // transaction finish before shown reads it.
            menu.performItemClick(null, p, p);
            settle();
            // For example, an entry labelled "Events" that shows EventsListFragment records
            // "Events:EventsList "; the trailing space comes from replacing "Fragment".
            s += menu.getItemAtPosition(p) + ":" + shown(a).getClass().getSimpleName().replace("Fragment", " ");
        }
        return s;
    }

    @Test
    public void leftMenuOpensEachScreen() {
        MainActivity a = launch(null).get();
        assertTrue(shown(a) instanceof EventsListFragment);
        assertEquals("Events:EventsList Event code:EventCode Log in:Login About this app:PoweredByBrivivel ", menu(a, 0, 9));
        // Launching with event e1 gives a different, event-specific set of menu entries.
        assertEquals("Timeline:TimeLine People:Attendee My schedule:MySchedule Settings:ProfileSettings ", menu(launch("e1").get(), 0, 9));
    }

    @Test
    public void loginSwapsToSettingsAndLogoutActivityUndoesIt() {
        MainActivity a = launch(null).get();
        // Clicking the entry at index 2 ("Log in") opens LoginFragment, so its input fields exist
        // for the next lines.
        menu(a, 2, 3);
        ((TextView) a.findViewById(R.id.email_edit_text)).setText("demo@example.com");
        ((TextView) a.findViewById(R.id.password_edit_text)).setText("secret");
        a.findViewById(R.id.sign_up_button).performClick();
        settle();
        // After login, the same menu slot reads Settings and opens ProfileSettingsFragment.
        assertEquals("Settings:ProfileSettings ", menu(a, 2, 3));
        LogoutActivity l = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        settle();
        // Once LogoutActivity has run, the slot reads Log in again, and LogoutActivity has started
        // MainActivity.
        assertEquals("Log in:Login ", menu(a, 2, 3));
        assertEquals(MainActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventCodeClearsBackStackThenStacksCardAcrossRecreate() {
        ActivityController<MainActivity> c = launch(null);
        MainActivity a = c.get();
        menu(a, 1, 2);
        a.switchContent(EventCodeFragment.newInstance());
        settle();
        // After Event code is opened from the menu and content is switched once more, exactly one
        // back-stack entry exists.
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        ((TextView) a.findViewById(R.id.enter_code)).setText("BACKSTAGE");
        a.findViewById(R.id.find_event).performClick();
        settle();
        // recreate() runs a configuration change; the card's title must survive it, and back must
        // return to Events with an empty back stack.
        a = c.recreate().get();
        assertEquals("About event", a.getTitle());
        a.onBackPressed();
        settle();
        assertEquals("Events", a.getTitle());
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void modalIntentCarriesFragmentAndArguments() {
        // The intent is built from an activity launched with e1, so the modal must pick up that
        // eventId along with the fragment's email argument.
        Intent i = ModalActivity.intent(launch("e1").get(), LoginFragment.newInstance("x@example.com"));
        ModalActivity m = Robolectric.buildActivity(ModalActivity.class, i).setup().get();
        assertEquals("e1", m.eventId);
        assertEquals("x@example.com", "" + ((TextView) m.findViewById(R.id.email_edit_text)).getText());
    }
}
