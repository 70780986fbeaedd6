/*
 * Typed JSON-RPC calls for auth, check-in, chat, profile, badges, attendees, events and
 * briefcases. Login-type calls store the returned token on the client, which is all isLoggedIn
 * checks. Successful check-ins record the current event id that ReactiveDataFacade reads, and
 * clearSession removes both the token and that id from preferences. Calls return the client's
 * Observable, adding side effects only through map or doOnNext.
 */
package com.brivivel.android.app.providers;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.requestademo.SocialSettings;
import com.brivivel.android.app.rpc.JsonRpcClient;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

import static com.brivivel.android.app.rpc.JsonRpcClient.params;

@Singleton
public class SocialProvider {
    /**
     * Preferences key for the event last checked into; ReactiveDataFacade reads it to scope
     * attendee data.
     */
    public static final String CURRENT_EVENT_ID = "current_event_id";

    private final JsonRpcClient mClient;
    private final SharedPreferences mPrefs;

    @Inject
    public SocialProvider(JsonRpcClient client, @ForApplication SharedPreferences prefs) {
        mClient = client;
        mPrefs = prefs;
    }

    /**
     * Checks only that the client holds a non-null token; no server call is made.
     */
    public boolean isLoggedIn() {
        return mClient.getToken() != null;
    }

    public Observable<Profile> login(String email, String password) {
        return session(mClient.call("auth.login", params("email", email, "password", password),
                LoginResult.class));
    }

    public Observable<Profile> socialLogin(String network, String socialId, String name) {
        return session(mClient.call("auth.social",
                params("network", network, "socialId", socialId, "name", name), LoginResult.class));
    }

    public Observable<Profile> signup(String email, String password) {
        return session(mClient.call("auth.signup", params("email", email, "password", password),
                LoginResult.class));
    }

    /**
     * The token is stored only when a subscriber receives a result, and the returned profile is
     * null if the result lacks one.
     */
    private Observable<Profile> session(Observable<LoginResult> call) {
        return call.map(result -> {
            mClient.setToken(result.token);
            return result.profile;
        });
    }

    public Observable<Boolean> resetPassword(String email) {
        return mClient.call("auth.resetPassword", params("email", email), Boolean.class);
    }

    /**
     * The local session is cleared only after the server answers; an error leaves the token
     * stored.
     */
    public Observable<String> logout() {
        return mClient.call("auth.logout", null, String.class).doOnNext(ok -> clearSession());
    }

    /**
     * Also drops the current event id, so attendee fetches in ReactiveDataFacade fail until the
     * next check-in.
     */
    public void clearSession() {
        mPrefs.edit().remove(JsonRpcClient.SESSION_TOKEN).remove(CURRENT_EVENT_ID).apply();
    }

    public Observable<String[]> checkin(String eventId, String badgeId) {
        return checkedIn(eventId, mClient.call("event.checkin",
                params("eventId", eventId, "badgeId", badgeId), String[].class));
    }

    /**
     * Same as checkin but also sends the order email, order id and barcode, and records the event
     * as current on success.
     */
    public Observable<String[]> eventbriteCheckin(Context context, String badgeId, String email,
                                                  String orderId, String barcode, String eventId) {
        return checkedIn(eventId, mClient.call("eventbrite.checkin", params("eventId", eventId,
                "badgeId", badgeId, "email", email, "orderId", orderId, "barcode", barcode),
                String[].class));
    }

    /**
     * Stores eventId as current on each emitted result, making it the event attendee streams load
     * next.
     */
    private Observable<String[]> checkedIn(String eventId, Observable<String[]> call) {
        return call.doOnNext(attendeeIds -> mPrefs.edit().putString(CURRENT_EVENT_ID, eventId).apply());
    }

    public Observable<EventbriteAttendee> eventbriteLookup(String eventId, String email, String orderId) {
        return mClient.call("eventbrite.lookup",
                params("eventId", eventId, "email", email, "orderId", orderId), EventbriteAttendee.class);
    }

    public Observable<String[]> chatSend(String myBadgeId, String opponentBadgeId, String text) {
        return mClient.call("chat.send",
                params("badgeId", myBadgeId, "toBadgeId", opponentBadgeId, "text", text), String[].class);
    }

    public Observable<String> profileSettings(String key, boolean value) {
        return mClient.call("profile.settings", params("key", key, "value", value), String.class);
    }

    public Observable<Void> briefcaseSave(Briefcase briefcase) {
        return mClient.call("briefcase.save", params("briefcase", briefcase), Void.class);
    }

    public Observable<Badge> badgeSave(Badge badge) {
        return mClient.call("badge.save", params("badge", badge), Badge.class);
    }

    public Observable<Profile> getProfile() {
        return mClient.call("profile.get", null, Profile.class);
    }

    /**
     * Converts each entry, in order, into an EventCardTuple; a missing event or card stays null in
     * the tuple.
     */
    public Observable<List<ReactiveDataFacade.EventCardTuple>> getEventTuples() {
        return mClient.call("events.list", null, new TypeReference<List<EventEntry>>() { })
                .map(entries -> {
                    List<ReactiveDataFacade.EventCardTuple> tuples = new ArrayList<>();
                    for (EventEntry entry : entries) {
                        tuples.add(new ReactiveDataFacade.EventCardTuple(entry.event, entry.card));
                    }
                    return tuples;
                });
    }

    public Observable<List<Badge>> getMyBadges() {
        return mClient.call("badges.mine", null, new TypeReference<List<Badge>>() { });
    }

    public Observable<Attendee> getMyAttendee(String eventId) {
        return mClient.call("attendee.mine", params("eventId", eventId), Attendee.class);
    }

    public Observable<List<Attendee>> getAttendees(String eventId) {
        return mClient.call("attendees.list", params("eventId", eventId),
                new TypeReference<List<Attendee>>() { });
    }

    /**
     * fromId and toId may be null and count may be negative, as updateChat passes them; all are
     * sent as given.
     */
    public Observable<List<Message>> getMessages(String opponentBadgeId, String fromId, String toId,
                                                 int count) {
        return mClient.call("chat.history", params("opponentBadgeId", opponentBadgeId,
                "fromId", fromId, "toId", toId, "count", count), new TypeReference<List<Message>>() { });
    }

    public Observable<SocialSettings> getSocialSettings() {
        return mClient.call("social.settings", null, SocialSettings.class);
    }

    public Observable<List<Briefcase>> getBriefcases() {
        return mClient.call("briefcases.list", null, new TypeReference<List<Briefcase>>() { });
    }

    /**
     * Result shape of auth.login, auth.social and auth.signup: a session token and the user's
     * profile.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class LoginResult {
        public String token;
        public Profile profile;
    }

    /**
     * One events.list item before it is converted to an EventCardTuple.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class EventEntry {
        public Event event;
        public EventCard card;
    }
}
