/*
 * Provides a singleton, injectable reporter whose methods each turn their arguments into one
 * info-level log line; it keeps no state and returns nothing, so the calls need no particular
 * order.
 */
package com.brivivel.android.app.keen;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/** Stand-in for the analytics service: each report is written to the log through Timber. */
@Singleton
public class KeenHelper {
    @Inject
    public KeenHelper() {
    }

    public void reportCheckin(String eventId, boolean isNeedDialog) {
        Timber.i("analytics: checkin event=%s dialog=%b", eventId, isNeedDialog);
    }

    public void reportChatSend(String messageId) {
        Timber.i("analytics: chat send message=%s", messageId);
    }

    public void reportTagSearch(String tagId) {
        Timber.i("analytics: tag search tag=%s", tagId);
    }

    public void reportProfileCreated() {
        Timber.i("analytics: profile created");
    }
}
