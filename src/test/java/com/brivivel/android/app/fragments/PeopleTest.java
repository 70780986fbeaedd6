/*
 * Tests the attendee list, attendee profiles, the tag filter and the chat screens for an event.
 * people() can sign up extra users and check each into e1 with a badge named after it. It then
 * logs in the demo account, checks it in with badge b1, refreshes the profile and opens menu row 1
 * of a MainActivity started for the given event. The activity and SocialProvider are kept in
 * fields for the later helpers. text() reads only shown views, so hidden rows and buttons drop out
 * of the expected strings.
 */
package com.brivivel.android.app.fragments;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.ServerTest;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.kitapps.android.builder.retailatgoogle.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dagger.ObjectGraph;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PeopleTest extends ServerTest {
    MainActivity activity;
    SocialProvider social;

    private AttendeeFragment people(String eventId, String... others) {
        ObjectGraph graph = BrivivelApplication.get(RuntimeEnvironment.getApplication()).getObjectGraph();
        social = graph.get(SocialProvider.class);
        for (String name : others) {
            // Each extra user's address is built from its name, so "a" and an empty name give two
            // distinct accounts.
            social.signup(name + "x@example.com", "secret").toBlocking().single();
            Badge badge = new Badge();
            badge.attrs = new BadgeAttributes();
            badge.attrs.name = name;
            // The badge id comes from the save reply and is checked in to e1 under the new user's
            // session.
            social.checkin("e1", social.badgeSave(badge).toBlocking().single().id).toBlocking().single();
        }
        // The demo login comes last, so the screen is seen as that user and not as the last one
        // signed up.
        social.login("demo@example.com", "secret").toBlocking().single();
        social.checkin("e1", "b1").toBlocking().single();
        graph.get(ReactiveDataFacade.class).updateProfile().toBlocking().single();
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("eventId", eventId)).setup().get();
        settle();
        ((ListView) activity.findViewById(R.id.left_menu)).performItemClick(null, 1, 1);
        settle();
        return (AttendeeFragment) content();
    }

    android.support.v4.app.Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    View find(int id) {
        return content().getView().findViewById(id);
    }

    void tap(View view) {
        view.performClick();
        settle();
    }

    void chat(int row) {
        // Opens the list for e1, taps the attendee at the given row, then taps the message button
        // on that profile.
        tap(people("e1").mRecyclerView.getChildAt(row));
        tap(find(R.id.message_text_view));
    }

    String text(View view) {
        // A view that is not shown adds no text, and neither do its children, because isShown is
        // also false below a hidden parent.
        String text = !view.isShown() ? "" : view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    @Test
    public void listsAttendeesAndSavesBookmarks() {
        AttendeeFragment people = people("e1");
        // The double bar after each title comes from a third text view in the row that is empty.
        assertEquals("Alice Moreno|Store Manager||Carol Diaz|Buyer||Dan Kim|Designer||Demo User|Buyer||", text(people.mRecyclerView));
        // findViewById returns the first bookmark in the list, so the first attendee's id becomes
        // the saved briefcase item.
        tap(people.mRecyclerView.findViewById(R.id.attendee_bookmark));
        assertEquals("a1", social.getBriefcases().toBlocking().single().get(0).itemId);
    }

    @Test
    public void keepsNamedNotBannedByNameElseOffersSignUp() {
        // Of the two extra users, the one named "a" is listed first and the one with an empty name
        // is left out.
        assertEquals("a||Alice Moreno|Store Manager||Carol Diaz|Buyer||Dan Kim|Designer||Demo User|Buyer||",
                text(people("e1", "a", "").mRecyclerView));
        // The demo user is checked in only to e1, so for e3 the list gives way to a sign-up prompt
        // that leads to badge settings.
        assertTrue(people("e3").mSignUpContainer.isShown());
        tap(find(R.id.sign_up_button));
        assertTrue(content() instanceof EventBadgeSettings);
    }

    @Test
    public void rowOpensProfileAndTagSearch() {
        tap(people("e1").mRecyclerView.getChildAt(3));
        // Row 3 is the demo user's own profile, which shows no message button.
        assertFalse(find(R.id.message_text_view).isShown());
        activity.onBackPressed();
        settle();
        tap(((AttendeeFragment) content()).mRecyclerView.getChildAt(0));
        assertEquals("Alice Moreno|Store Manager|Corner Shops|Send message|Address|Madrid|Runs twelve stores.|Analytics|Merchandising|",
                text(content().getView()));
        // Tapping the profile's first tag filters the list down to attendees that carry that tag.
        tap(((ViewGroup) ((ViewGroup) find(R.id.tags_layout)).getChildAt(0)).getChildAt(0));
        assertEquals("Alice Moreno|Store Manager||Carol Diaz|Buyer||", text(content().getView()));
    }

    @Test
    public void filterMenuListsTagsToPick() {
        people("e1");
        shadowOf(activity).clickMenuItem(R.id.menu_filter);
        settle();
        // The filter menu replaces the content with the tag list; picking the third tag sets the
        // title to it and leaves one matching attendee.
        assertEquals("Analytics|Merchandising|Store design|", text(content().getView()));
        ((ListView) find(R.id.attendee_filter_tags)).performItemClick(null, 2, 2);
        settle();
        assertEquals("Store design Dan Kim|Designer||", activity.getTitle() + " " + text(content().getView()));
    }

    @Test
    public void chatSendsMarksReadAndClears() {
        chat(0);
        tap(find(R.id.sendButton));
        // An empty message is refused with a toast.
        assertEquals("The message is empty", ShadowToast.getTextOfLatestToast());
        ((TextView) find(R.id.messageEditText)).setText("Hi");
        tap(find(R.id.sendButton));
        assertTrue(text(find(R.id.listView)).matches("Welcome.*\\|Hi\\|.*"));
        // The sent text is the second message in the thread with badge b2, after the greeting.
        assertEquals("Hi", social.getMessages("b2", null, null, -1).toBlocking().single().get(1).text);
        // Opening the chat also saved a read marker as the first briefcase item.
        assertEquals("chat_read", social.getBriefcases().toBlocking().single().get(0).type);
        shadowOf(activity).clickMenuItem(R.id.chat_clear);
        settle();
        // After the clear, the message list shows no text at all.
        assertEquals("", text(find(R.id.listView)));
    }

    @Test
    public void sendToMessagingDisabledExplains() {
        // The attendee at row 1 has messaging turned off, so sending shows a dialog that explains
        // this.
        chat(1);
        ((TextView) find(R.id.messageEditText)).setText("Hi");
        tap(find(R.id.sendButton));
        assertEquals("This person has disabled messaging.|", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
    }
}
