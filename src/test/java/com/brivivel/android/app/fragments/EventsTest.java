/*
 * Drives the main activity's event list, event-code search, event card check-in rules and two full
 * check-in flows under Robolectric. Static helpers collect the text of a view tree as "text|"
 * pieces, click a view and return the text of the newest dialog, start activities, and fetch the
 * fragment in the content container. The tests use the application's Dagger object graph to log
 * in, refresh the profile and the event list, or edit cached events between steps. Results from
 * launched activities are fed back by hand with receiveResult, so each flow follows the launch
 * order the screens use.
 */
package com.brivivel.android.app.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.*;
import android.widget.*;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.ServerTest;
import com.brivivel.android.app.activities.*;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.providers.*;
import com.kitapps.android.builder.retailatgoogle.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.util.Date;
import dagger.ObjectGraph;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends ServerTest {
    /**
     * This is the same graph the activities use, so logins, refreshes and edited dates made
     * through it are what the screens see.
     */
    private final ObjectGraph graph = BrivivelApplication.get(RuntimeEnvironment.application).getObjectGraph();

    /**
     * Walks the tree depth first: each TextView adds its text plus "|", children follow in order,
     * and other views add nothing. A row with a title and a venue therefore yields "Title|Venue|".
     */
    static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    /**
     * Sets the field's text and then clicks the button. The return value is the newest dialog's
     * text, so some dialog must already have been shown, or getLatestDialog yields null and this
     * throws.
     */
    static String tap(View v, int field, String text, int button) {
        ((TextView) v.findViewById(field)).setText(text);
        return click(v.findViewById(button));
    }

    static String click(View b) {
        b.performClick();
        settle();
        // Reads the whole decor view, so the title, message and buttons all end up in the string
        // that callers search with contains.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static <T extends BaseMainActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * The cast is unchecked: the caller's expected type decides T, and a wrong guess fails only
     * where the result is used.
     */
    static <T extends Fragment> T top(BaseMainActivity a) {
        return (T) a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Assumes the top fragment is the event list. The position indexes the list view's rows as
     * laid out, so it counts any rows that are not events.
     */
    static <T extends Fragment> T open(MainActivity a, int position) {
        settle();
        ((EventsListFragment) top(a)).listView.performItemClick(null, position, 0);
        settle();
        return top(a);
    }

    @Test
    public void eventsList() {
        Throwable[] crash = {null};
        // Captures exceptions thrown on other threads so they are not lost; the final check
        // requires that none was thrown while searching and refreshing.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        MainActivity a = start(MainActivity.class, null);
        EventsListFragment f = top(a);
        assertTrue(texts(f.listView).matches("Retail Events.Events.Holiday.*Retail Summit.*Store.*"));
        SearchView s = (SearchView) a.getToolbar().getMenu().findItem(R.id.search).getActionView();
        // Setting the query without submitting still filters the list, and the filtered list ends
        // with the single match.
        s.setQuery("lisbon", false);
        settle();
        assertTrue(texts(f.listView).endsWith("Events|Holiday Planning Day|Harbour Hotel|"));
        s.setQuery("zzz", false);
        settle();
        // A query that matches nothing shows the empty-state container in place of rows.
        assertTrue(f.noEventsContainer.isShown());
        s.setQuery("", false);
        // The query is cleared before the refresh, so the reload runs over the full list.
        f.refreshEvents(f.swipeRefreshLayout);
        settle();
        assertNull(crash[0]);
    }

    @Test
    public void eventCode() {
        MainActivity a = start(MainActivity.class, null);
        ((ListView) a.findViewById(R.id.left_menu)).performItemClick(null, 1, 1);
        settle();
        View v = top(a).getView();
        // An empty code is rejected with a dialog before any lookup, and an unknown code produces
        // a "Nothing found" dialog.
        assertTrue(tap(v, R.id.enter_code, "", R.id.find_event).contains("Please enter a code"));
        assertTrue(tap(v, R.id.enter_code, "NOPE", R.id.find_event).contains("Nothing found"));
        // Refreshing the event list after a failed search must not open another dialog, so the
        // dialog count taken before the refresh must be unchanged.
        int shown = ShadowDialog.getShownDialogs().size();
        graph.get(ReactiveDataFacade.class).updateEventTuplesList();
        settle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        tap(v, R.id.enter_code, "BACKSTAGE", R.id.find_event);
        // A matching code switches the content to that event's card, and pressing back returns to
        // the list.
        assertEquals("e4", ((EventCardFragment) top(a)).eventId);
        a.onBackPressed();
        assertTrue(top(a) instanceof EventsListFragment);
    }

    @Test
    public void checkInButtonRules() {
        MainActivity a = start(MainActivity.class, null);
        EventCardFragment c = open(a, 2);
        // The event at row 2 has not opened check-in yet, so its card shows an opening note and
        // the check-in click explains when it opens.
        assertTrue(texts(c.getView()).contains("Lisbon|Check-in opens"));
        assertTrue(click(c.checkInButton).contains("opens for check-in on"));
        a.onBackPressed();
        // The event at row 4 offers tickets. With no login, check-in starts an activity carrying
        // the sign-up fragment class name.
        c = open(a, 4);
        assertTrue(c.buyTicketsButton.isShown());
        c.checkInButton.performClick();
        assertEquals(SignupFragment.class.getName(), shadowOf(a).getNextStartedActivity().getStringExtra("fragment_class"));
        a.onBackPressed();
        // Sets the first cached tuple's check-in end date to the epoch; the event opened at row 3
        // then refuses check-in as closed.
        graph.get(ReactiveDataFacade.class).getEventTuplesListUpdates().toBlocking().first().get(0).second.endCheckinsDate = new Date(0);
        c = open(a, 3);
        assertTrue(click(c.checkInButton).contains("no longer accepts"));
    }

    @Test
    public void passwordCheckIn() {
        // Login and profile refresh are finished by blocking before the activity starts, so the
        // card sees a logged-in user.
        graph.get(SocialProvider.class).login("demo@example.com", "secret").toBlocking().first();
        graph.get(ReactiveDataFacade.class).updateProfile().toBlocking().first();
        MainActivity a = start(MainActivity.class, null);
        EventCardFragment c = open(a, 3);
        c.checkInButton.performClick();
        // Check-in launches a modal for a result. The test starts that modal itself from the
        // captured intent and later feeds its result back.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        ModalActivity m = start(ModalActivity.class, i);
        View v = top(m).getView();
        assertTrue(tap(v, R.id.access_code, "", R.id.check_in).contains("Please enter a code"));
        // Empty and wrong codes each raise a dialog; the correct code completes the modal and sets
        // its result.
        assertTrue(tap(v, R.id.access_code, "x", R.id.check_in).contains("Invalid access code"));
        tap(v, R.id.access_code, "SUMMIT", R.id.check_in);
        // Returning the modal's result makes the main activity request a badge choice next, which
        // the test answers with badge b1.
        shadowOf(a).receiveResult(i, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        i = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(i, MainActivity.RESULT_OK, new Intent().putExtra(BadgesListFragment.PARAM_BADGE_ID, "b1"));
        settle();
        // After check-in the button offers to go to the event, and the activity it starts opens
        // the event's timeline.
        assertEquals("Go to event|", texts(c.checkInButton));
        assertTrue(texts(top(start(MainActivity.class, shadowOf(a).getNextStartedActivity())).getView()).startsWith("Retail Summit|Congress Hall|Two"));
        // Opening row 2 in a new main activity starts another activity whose eventId extra is e1.
        open(a = start(MainActivity.class, null), 2);
        assertEquals("e1", shadowOf(a).getNextStartedActivity().getStringExtra("eventId"));
    }

    @Test
    public void eventbriteCheckIn() {
        graph.get(SocialProvider.class).login("demo@example.com", "secret").toBlocking().first();
        graph.get(ReactiveDataFacade.class).updateProfile().toBlocking().first();
        MainActivity a = start(MainActivity.class, null);
        ((EventCardFragment) open(a, 4)).checkInButton.performClick();
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        // The ticket-lookup screen is started from the captured intent, filled with an email and
        // an order number, and submitted.
        DetailsActivity d = start(DetailsActivity.class, i);
        ((TextView) d.findViewById(R.id.email_edit_text)).setText("ticket@example.com");
        ((TextView) d.findViewById(R.id.order_id_edit_text)).setText("5001");
        d.findViewById(R.id.find_ticket_button).performClick();
        settle();
        // Its result goes back to the main activity, which then asks for a badge; answering with
        // b1 finishes check-in and starts an activity for event e2.
        shadowOf(a).receiveResult(i, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        i = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(i, MainActivity.RESULT_OK, new Intent().putExtra(BadgesListFragment.PARAM_BADGE_ID, "b1"));
        settle();
        assertEquals("e2", shadowOf(a).getNextStartedActivity().getStringExtra("eventId"));
    }
}
