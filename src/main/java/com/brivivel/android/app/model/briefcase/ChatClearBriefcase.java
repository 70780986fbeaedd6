/*
 * Marks a chat as cleared; its constructor takes the other badge id, then the message id, then the
 * own badge id.
 */
package com.brivivel.android.app.model.briefcase;

public class ChatClearBriefcase extends ChatBriefcase {
    public static final String TYPE = "chat_clear";

    public ChatClearBriefcase() {
    }

    public ChatClearBriefcase(String opponentBadgeId, String messageId, String myBadgeId) {
        super(TYPE, opponentBadgeId, messageId, myBadgeId);
    }
}
