/*
 * Caches server data as Rx streams: profile, event list, social settings, own badges,
 * current-event attendee data and chat conversations. Each dataset sits in a Stream that fetches
 * on first demand and replays its latest value; the update methods refetch into the same subject.
 * Attendee streams depend on the event id stored in preferences and are rebuilt when that id
 * changes, which is checked on every attendee access. Conversations keep one subject per opponent
 * badge, merged by id and filtered by chat-clear briefcases from BriefcaseHelper.
 */
package com.brivivel.android.app.providers;

import android.content.SharedPreferences;
import android.util.Pair;

import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.briefcase.ChatClearBriefcase;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.requestademo.SocialSettings;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.rpc.RpcError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import timber.log.Timber;

@Singleton
public class ReactiveDataFacade {
    private final SocialProvider mSocialProvider;
    private final BriefcaseHelper mBriefcaseHelper;
    private final SharedPreferences mPrefs;

    private final Stream<Profile> mProfile;
    private final Stream<List<EventCardTuple>> mEventTuples;
    private final Stream<SocialSettings> mSocialSettings;
    /**
     * Not final because reset swaps in a new stream; read under the facade lock.
     */
    private Stream<List<Badge>> mMyBadges;
    private Stream<Attendee> mMyAttendee;
    private Stream<List<Attendee>> mAttendees;
    /**
     * Event id the attendee streams were last built for. It starts null, so the first stored id
     * triggers a rebuild.
     */
    private String mStreamsEventId;
    /**
     * One subject per opponent badge id; entries live until reset clears them.
     */
    private final Map<String, BehaviorSubject<List<Message>>> mConversations = new HashMap<>();
    /**
     * Conversation last opened by getConversationUpdates; updateChat always targets it.
     */
    private String mOpponentBadgeId;

    @Inject
    public ReactiveDataFacade(SocialProvider socialProvider, BriefcaseHelper briefcaseHelper,
                              @ForApplication SharedPreferences prefs) {
        mSocialProvider = socialProvider;
        mBriefcaseHelper = briefcaseHelper;
        mPrefs = prefs;
        mProfile = new Stream<>(this::fetchProfile);
        mEventTuples = new Stream<>(mSocialProvider::getEventTuples);
        mSocialSettings = new Stream<>(mSocialProvider::getSocialSettings);
        mMyBadges = new Stream<>(mSocialProvider::getMyBadges);
        resetEventStreams();
    }

    /**
     * Logged-out users get a null profile without a server call. A NOT_LOGGED_IN RPC error clears
     * the stored session and also yields null, while any other error propagates.
     */
    private Observable<Profile> fetchProfile() {
        if (!mSocialProvider.isLoggedIn()) {
            return Observable.just(null);
        }
        return mSocialProvider.getProfile().onErrorResumeNext(error -> {
            if (error instanceof JsonRpcException
                    && ((JsonRpcException) error).mRpcError.code == RpcError.NOT_LOGGED_IN) {
                mSocialProvider.clearSession();
                return Observable.just(null);
            }
            return Observable.error(error);
        });
    }

    /**
     * Pairs an event with its card: first is the Event, second the EventCard.
     */
    public static class EventCardTuple extends Pair<Event, EventCard> {
        public EventCardTuple(Event event, EventCard card) {
            super(event, card);
        }
    }

    public Observable<Profile> getProfileUpdates() {
        return mProfile.updates();
    }

    public Observable<Profile> updateProfile() {
        return mProfile.update();
    }

    public Observable<List<EventCardTuple>> getEventTuplesListUpdates() {
        return mEventTuples.updates();
    }

    public Observable<List<EventCardTuple>> updateEventTuplesList() {
        return mEventTuples.update();
    }

    public Observable<SocialSettings> getSocialSettings() {
        return mSocialSettings.updates();
    }

    public synchronized Observable<List<Badge>> getMyBadgesUpdates() {
        return mMyBadges.updates();
    }

    public synchronized Observable<List<Badge>> updateMyBadges() {
        return mMyBadges.update();
    }

    /**
     * Only stores the id; the attendee streams are rebuilt lazily on the next attendee call.
     */
    public synchronized void setEventId(String eventId) {
        mPrefs.edit().putString(SocialProvider.CURRENT_EVENT_ID, eventId).apply();
    }

    /**
     * Null-safe comparison with the id the streams were built for. A stored "e2" with streams
     * built for "e1" rebuilds both, and so does a cleared id after one was set.
     */
    private void resetStreamsOnEventChange() {
        String eventId = mPrefs.getString(SocialProvider.CURRENT_EVENT_ID, null);
        if (eventId == null ? mStreamsEventId != null : !eventId.equals(mStreamsEventId)) {
            resetEventStreams();
            mStreamsEventId = eventId;
        }
    }

    /**
     * New streams start empty, so the next updates() call fetches instead of replaying the
     * previous event's data.
     */
    private void resetEventStreams() {
        mMyAttendee = new Stream<>(() -> withEventId(mSocialProvider::getMyAttendee));
        mAttendees = new Stream<>(() -> withEventId(mSocialProvider::getAttendees));
    }

    /**
     * Reads the event id at fetch time, not at stream creation. With none stored the fetch fails
     * with IllegalStateException, which Stream logs.
     */
    private <T> Observable<T> withEventId(Func1<String, Observable<T>> call) {
        String eventId = mPrefs.getString(SocialProvider.CURRENT_EVENT_ID, null);
        return eventId == null
                ? Observable.<T>error(new IllegalStateException("No current event"))
                : call.call(eventId);
    }

    public synchronized Observable<Attendee> getMyAttendeeUpdates() {
        resetStreamsOnEventChange();
        return mMyAttendee.updates();
    }

    public synchronized Observable<Attendee> updateMyAttendee() {
        resetStreamsOnEventChange();
        return mMyAttendee.update();
    }

    public synchronized Observable<List<Attendee>> getAttendeeAllUpdates() {
        resetStreamsOnEventChange();
        return mAttendees.updates();
    }

    public synchronized Observable<List<Attendee>> updateAttendeeAll() {
        resetStreamsOnEventChange();
        return mAttendees.update();
    }

    /**
     * The first request for an opponent creates its subject and loads the 30 latest messages with
     * no id bounds; later requests reuse the subject. Each emitted list is filtered by the latest
     * chat-clear marker.
     */
    public synchronized Observable<List<Message>> getConversationUpdates(String opponentBadgeId) {
        mOpponentBadgeId = opponentBadgeId;
        BehaviorSubject<List<Message>> subject = mConversations.get(opponentBadgeId);
        if (subject == null) {
            subject = BehaviorSubject.create();
            mConversations.put(opponentBadgeId, subject);
            loadChat(opponentBadgeId, null, null, 30);
        }
        return subject.map(messages -> withoutCleared(opponentBadgeId, messages));
    }

    /**
     * A non-negative count loads up to count messages bounded only by maxId. For a negative count
     * the smaller id becomes fromId: minId "12" with maxId "5" compares greater and falls through,
     * giving fromId "5" and toId "12". If either id is null, fromId is maxId.
     */
    public synchronized Observable<List<Message>> updateChat(String minId, String maxId, int count) {
        if (mOpponentBadgeId == null) {
            return Observable.error(new IllegalStateException("No conversation open"));
        }
        if (count >= 0) {
            return loadChat(mOpponentBadgeId, null, maxId, count);
        }
        if (minId != null && maxId != null && Message.compareIds(minId, maxId) < 0) {
            return loadChat(mOpponentBadgeId, minId, maxId, count);
        }
        return loadChat(mOpponentBadgeId, maxId, minId, count);
    }

    /**
     * cache() shares one server call between the subscription here, which starts the load and logs
     * errors, and the caller's. The merge happens inside map, so it runs even if the caller never
     * subscribes.
     */
    private Observable<List<Message>> loadChat(String opponentBadgeId, String fromId, String toId,
                                               int count) {
        Observable<List<Message>> load = mSocialProvider
                .getMessages(opponentBadgeId, fromId, toId, count)
                .map(messages -> mergeChat(opponentBadgeId, messages))
                .cache();
        load.subscribe(messages -> { }, error -> Timber.e(error, "chat load failed"));
        return load;
    }

    /**
     * Synchronized so that a merge can't interleave with other facade methods touching
     * mConversations. Ids are keyed in compareIds order, so loaded messages replace cached ones
     * and the result is sorted: cached [8, 9] plus loaded [9, 10] gives [8, 9 loaded, 10]. If the
     * subject is gone, the list is returned unpublished.
     */
    private synchronized List<Message> mergeChat(String opponentBadgeId, List<Message> loaded) {
        BehaviorSubject<List<Message>> subject = mConversations.get(opponentBadgeId);
        TreeMap<String, Message> byId = new TreeMap<>(Message::compareIds);
        if (subject != null && subject.hasValue()) {
            for (Message message : subject.getValue()) {
                byId.put(message.id, message);
            }
        }
        for (Message message : loaded) {
            byId.put(message.id, message);
        }
        List<Message> merged = new ArrayList<>(byId.values());
        if (subject != null) {
            subject.onNext(merged);
        }
        return merged;
    }

    /**
     * Uses the highest messageId among this opponent's chat-clear briefcases and keeps only
     * strictly greater ids, so markers "7" and "12" hide everything up to "12". The local
     * briefcase list is read on each emission, so a new marker applies only when the subject emits
     * again.
     */
    private List<Message> withoutCleared(String opponentBadgeId, List<Message> messages) {
        String clearedId = null;
        for (Briefcase briefcase : mBriefcaseHelper.getLocal()) {
            if (briefcase instanceof ChatClearBriefcase && opponentBadgeId.equals(briefcase.itemId)) {
                String id = ((ChatClearBriefcase) briefcase).messageId;
                if (clearedId == null || Message.compareIds(id, clearedId) > 0) {
                    clearedId = id;
                }
            }
        }
        if (clearedId == null) {
            return messages;
        }
        List<Message> shown = new ArrayList<>();
        for (Message message : messages) {
            if (Message.compareIds(message.id, clearedId) > 0) {
                shown.add(message);
            }
        }
        return shown;
    }

    /**
     * Pushes null to existing profile subscribers. Badge and attendee streams are replaced, so
     * holders of the old ones stop getting updates. Conversations and the open opponent are
     * dropped, and the event list is refetched.
     */
    public synchronized void reset() {
        mProfile.subject.onNext(null);
        mMyBadges = new Stream<>(mSocialProvider::getMyBadges);
        resetEventStreams();
        mConversations.clear();
        mOpponentBadgeId = null;
        mEventTuples.update();
    }

    /**
     * A lazily fetched, replayed value. loading stops updates() from starting a second fetch while
     * one is running.
     */
    static class Stream<T> {
        final BehaviorSubject<T> subject = BehaviorSubject.create();
        final Func0<Observable<T>> fetch;
        volatile boolean loading;

        Stream(Func0<Observable<T>> fetch) {
            this.fetch = fetch;
        }

        /**
         * Starts the fetch at once through the internal subscription, and the cached result is
         * shared with the caller. Values reach the subject in doOnNext, and loading clears on
         * completion or error. Errors are only logged and never reach the subject.
         */
        Observable<T> update() {
            loading = true;
            Observable<T> result = fetch.call()
                    .doOnNext(subject::onNext)
                    .finallyDo(() -> loading = false)
                    .cache();
            result.subscribe(value -> { }, error -> Timber.e(error, "update failed"));
            return result;
        }

        /**
         * Fetches only when nothing has arrived yet and no fetch is running. After a failed first
         * fetch, the next call tries again.
         */
        Observable<T> updates() {
            if (!subject.hasValue() && !loading) {
                update();
            }
            return subject.asObservable();
        }
    }
}
