/*
 * Holds the bookmarked attendee ids in a BehaviorSubject that starts empty and always holds an
 * unmodifiable snapshot. toggleBookmark changes the snapshot at once, then saves a Briefcase
 * record locally through BriefcaseHelper and remotely through SocialProvider. updateBookmarks
 * rebuilds the set from the helper's briefcase stream and replaces any earlier subscription to it.
 */
package com.brivivel.android.app.widget.controller;

import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.providers.BriefcaseHelper;
import com.brivivel.android.app.providers.SocialProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

@Singleton
public class BookmarkController {
    static final String TYPE = "bookmark";

    private final SocialProvider mSocialProvider;
    private final BriefcaseHelper mBriefcaseHelper;
    /**
     * Because it is created with an initial value, getValue never returns null, so isBookmarked
     * works before any load.
     */
    private final BehaviorSubject<Set<String>> mBookmarks =
            BehaviorSubject.create(Collections.<String>emptySet());
    private Subscription mUpdates;

    @Inject
    public BookmarkController(SocialProvider socialProvider, BriefcaseHelper briefcaseHelper) {
        mSocialProvider = socialProvider;
        mBriefcaseHelper = briefcaseHelper;
    }

    public boolean isBookmarked(String attendeeId) {
        return mBookmarks.getValue().contains(attendeeId);
    }

    public void toggleBookmark(String attendeeId) {
        boolean bookmark = !isBookmarked(attendeeId);
        // Copy-on-write: the published set is never mutated; a changed copy is published in its
        // place.
        Set<String> bookmarks = new HashSet<>(mBookmarks.getValue());
        if (bookmark) {
            bookmarks.add(attendeeId);
        } else {
            bookmarks.remove(attendeeId);
        }
        mBookmarks.onNext(Collections.unmodifiableSet(bookmarks));

        Briefcase briefcase = new Briefcase(TYPE, attendeeId);
        // Un-bookmarking saves a hidden record instead of deleting one, and bookmarkedIds reads
        // that record as removal.
        briefcase.hidden = !bookmark;
        mBriefcaseHelper.saveLocal(briefcase);
        // The remote result is ignored: a failure is only logged, and the in-memory set and the
        // local record stay toggled.
        mSocialProvider.briefcaseSave(briefcase).subscribe(
                done -> { },
                error -> Timber.e(error, "bookmark save failed"));
    }

    /**
     * Synchronized so that two concurrent calls cannot leave two live subscriptions both feeding
     * mBookmarks.
     */
    public synchronized void updateBookmarks() {
        if (mUpdates != null) {
            mUpdates.unsubscribe();
        }
        mUpdates = mBriefcaseHelper.getBriefcaseObservable()
                .map(BookmarkController::bookmarkedIds)
                .subscribe(mBookmarks::onNext,
                        error -> Timber.e(error, "bookmarks load failed"));
    }

    /**
     * Records are applied in list order, so the last record for an id wins: [shown x, hidden x]
     * yields {} and [hidden x, shown x] yields {x}. Records of other types or with a null itemId
     * are skipped.
     */
    static Set<String> bookmarkedIds(List<Briefcase> briefcases) {
        Set<String> ids = new HashSet<>();
        for (Briefcase briefcase : briefcases) {
            if (TYPE.equals(briefcase.type) && briefcase.itemId != null) {
                if (briefcase.isBriefcaseHidden()) {
                    ids.remove(briefcase.itemId);
                } else {
                    ids.add(briefcase.itemId);
                }
            }
        }
        return Collections.unmodifiableSet(ids);
    }
}
