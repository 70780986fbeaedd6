/*
 * Keeps a local list of briefcases as JSON in SharedPreferences and republishes it through a
 * BehaviorSubject. When observed, that list is combined with the server's. A local save replaces
 * any entry with the same key. getBriefcaseObservable recomputes the merged list whenever either
 * source changes, and local entries win over server ones.
 */
package com.brivivel.android.app.providers;

import android.content.SharedPreferences;

import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import timber.log.Timber;

@Singleton
public class BriefcaseHelper {
    private static final String PREFS_KEY = "briefcases";

    private final SharedPreferences mPrefs;
    private final ObjectMapper mMapper;
    private final SocialProvider mSocialProvider;
    /**
     * Latest local list. It is seeded at construction, so getLocal always has a value, even an
     * empty list.
     */
    private final BehaviorSubject<List<Briefcase>> mLocal;

    @Inject
    public BriefcaseHelper(@ForApplication SharedPreferences prefs, ObjectMapper mapper,
                           SocialProvider socialProvider) {
        mPrefs = prefs;
        mMapper = mapper;
        mSocialProvider = socialProvider;
        mLocal = BehaviorSubject.create(readLocal());
    }

    /**
     * Missing or unreadable stored JSON yields a fresh empty list; a parse failure is only logged.
     */
    private List<Briefcase> readLocal() {
        String json = mPrefs.getString(PREFS_KEY, null);
        try {
            if (json != null) {
                return mMapper.readValue(json, new TypeReference<List<Briefcase>>() { });
            }
        } catch (IOException e) {
            Timber.e(e, "stored briefcases unreadable");
        }
        return new ArrayList<>();
    }

    /**
     * Synchronized so that two saves can't both read the same old list and lose one update. The
     * JSON is written before subscribers are notified.
     */
    public synchronized void saveLocal(Briefcase briefcase) {
        // Example: local [A(k1), B(k2)] plus a save of B2(k2) gives [A, B2], with B2 keeping B's
        // position.
        List<Briefcase> list = merge(getLocal(), Collections.singletonList(briefcase));
        try {
            mPrefs.edit().putString(PREFS_KEY, mMapper.writeValueAsString(list)).apply();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mLocal.onNext(list);
    }

    public List<Briefcase> getLocal() {
        return mLocal.getValue();
    }

    /**
     * When logged out, the server side is a single empty list. Server errors are logged and turned
     * into an empty list too, so local briefcases still show.
     */
    public Observable<List<Briefcase>> getBriefcaseObservable() {
        Observable<List<Briefcase>> server = mSocialProvider.isLoggedIn()
                ? mSocialProvider.getBriefcases().onErrorReturn(error -> {
                    Timber.e(error, "server briefcases load failed");
                    return Collections.emptyList();
                })
                : Observable.just(Collections.<Briefcase>emptyList());
        // combineLatest emits only after both sources have a value. mLocal always has one, so the
        // first emission waits for the server side.
        return Observable.combineLatest(server, mLocal, BriefcaseHelper::merge);
    }

    /**
     * Later entries replace earlier ones with the same key(), while LinkedHashMap keeps the first
     * position; base [a1, b1] with overlay [b2, c1] gives [a1, b2, c1].
     */
    private static List<Briefcase> merge(List<Briefcase> base, List<Briefcase> overlay) {
        Map<String, Briefcase> byKey = new LinkedHashMap<>();
        for (Briefcase briefcase : base) {
            byKey.put(briefcase.key(), briefcase);
        }
        for (Briefcase briefcase : overlay) {
            byKey.put(briefcase.key(), briefcase);
        }
        return new ArrayList<>(byKey.values());
    }
}
