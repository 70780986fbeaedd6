/*
 * Drives the app's providers through their observables and checks results and server error
 * messages for login, configuration, demo requests, check-in, settings, logout, briefcases and
 * update streams. Providers come from the application's object graph through get. Each call is
 * awaited with first, or with error where a failure is expected. Tests that need a session call
 * login, which also sets the social and facade fields that later steps use.
 */
package com.brivivel.android.app.providers;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.ServerTest;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.briefcase.ScheduleBriefcase;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.rpc.JsonRpcClient;
import com.brivivel.android.app.rpc.JsonRpcException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

import static org.junit.Assert.*;

public class ProvidersTest extends ServerTest {
    private SocialProvider social;
    private ReactiveDataFacade facade;

    private <T> T get(Class<T> type) {
        return BrivivelApplication.get(RuntimeEnvironment.getApplication()).getObjectGraph().get(type);
    }

    /**
     * Blocks for the first item; the nine-second timeout makes a stream that never emits fail the
     * test instead of hanging it.
     */
    private static <T> T first(Observable<T> o) {
        return o.timeout(9, TimeUnit.SECONDS).toBlocking().first();
    }

    /**
     * Returns the server's message when the call fails with JsonRpcException, and null when it
     * emits; any other failure, a timeout included, still fails the test.
     */
    private static String error(Observable<?> o) {
        try {
            first(o);
            return null;
        } catch (JsonRpcException e) {
            return e.mRpcError.message;
        }
    }

    private void login() {
        social = get(SocialProvider.class);
        facade = get(ReactiveDataFacade.class);
        first(social.login("demo@example.com", "secret"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        social = get(SocialProvider.class);
        assertEquals("Wrong email or password.", error(social.login("demo@example.com", "nope")));
        assertFalse(social.isLoggedIn());
    }

    @Test
    public void configAndDemoRequest() {
        HoustonProvider houston = get(HoustonProvider.class);
        AppConfigDetails config = first(houston.getApplicationConfig()).data;
        assertFalse(config.isSingle());
        assertEquals(2, ((ScheduleFeature) config.getFeatureById("schedule")).days.size());
        assertTrue(first(houston.requestADemo("Ann", "ann@example.com", "", "1")));
        // Backend.demoRequest faults on an email without an at sign, so against it this passes
        // only if requestADemo reports that failure as false.
        assertFalse(first(houston.requestADemo("Ann", "ann", "", "1")));
    }

    @Test
    public void checkinSettingsAndLogout() {
        login();
        // Both messages match checks in Backend.checkin, which first requires b1 to belong to the
        // caller; which rule each event meets comes from the seed data.
        assertEquals("Check-in for this event is not open yet.", error(social.checkin("e3", "b1")));
        assertEquals("This event needs an Eventbrite ticket.", error(social.checkin("e2", "b1")));
        first(social.checkin("e1", "b1"));
        assertTrue(first(facade.updateMyAttendee()).checkedIn);
        for (ReactiveDataFacade.EventCardTuple t : first(facade.updateEventTuplesList())) {
            assertEquals(t.first.id.equals("e1"), t.first.attended);
        }
        first(social.profileSettings("disable_push", true));
        // Backend stores the setting as the text of a boolean, so the profile holds the string
        // true.
        assertEquals("true", first(facade.updateProfile()).settings.get("disable_push"));
        // Writing the saved token back after logout leaves a token whose session Backend's logout
        // has already dropped, and updateProfile must answer that with null while isLoggedIn stays
        // false.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("brivivel", Context.MODE_PRIVATE);
        String token = prefs.getString(JsonRpcClient.SESSION_TOKEN, null);
        first(social.logout());
        prefs.edit().putString(JsonRpcClient.SESSION_TOKEN, token).commit();
        assertNull(first(facade.updateProfile()));
        assertFalse(social.isLoggedIn());
    }

    @Test
    public void briefcasesLocalAndServer() {
        login();
        first(social.briefcaseSave(new ScheduleBriefcase("s1")));
        BriefcaseHelper helper = get(BriefcaseHelper.class);
        helper.saveLocal(new Briefcase("bookmark", "a1"));
        List<String> keys = new ArrayList<>();
        for (Briefcase b : first(helper.getBriefcaseObservable())) {
            // Each key gets a flag for whether the entry is a ScheduleBriefcase, so the server's
            // schedule s1 becomes schedule/s1true and the local bookmark a1 becomes
            // bookmark/a1false.
            keys.add(b.key() + (b instanceof ScheduleBriefcase));
        }
        assertTrue(keys.contains("schedule/s1true") && keys.contains("bookmark/a1false"));
    }

    @Test
    public void streamsDeliverAfterUpdate() {
        login();
        Observable<List<Badge>> badges = facade.getMyBadgesUpdates();
        assertEquals(1, first(badges).size());
        // A badge without an id makes Backend.saveBadge create a new one for the caller after the
        // existing badge, hence index 1 on the same stream once updateMyBadges has run.
        Badge badge = new Badge();
        badge.attrs = new BadgeAttributes();
        badge.attrs.name = "Second";
        first(social.badgeSave(badge));
        first(facade.updateMyBadges());
        assertEquals("Second", first(badges).get(1).attrs.name);

        Observable<List<Message>> chat = facade.getConversationUpdates("b2");
        assertEquals("Welcome to the summit!", first(chat).get(0).text);
        assertEquals("Recipient disabled messaging.", error(social.chatSend("b1", "b4", "Hi")));
        String id = first(social.chatSend("b1", "b2", "Hi"))[0];
        first(facade.updateChat(null, id, -1));
        assertEquals("Hi", first(chat).get(1).text);
    }
}
