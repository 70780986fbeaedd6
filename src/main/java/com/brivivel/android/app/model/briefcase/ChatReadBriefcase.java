/*
 * Marks a chat message as read; unlike the clear entry, its constructor takes the message id first
 * and then the other badge id.
 */
package com.brivivel.android.app.model.briefcase;

public class ChatReadBriefcase extends ChatBriefcase {
    public static final String TYPE = "chat_read";

    public ChatReadBriefcase() {
    }

    public ChatReadBriefcase(String messageId, String opponentBadgeId, String myBadgeId) {
        super(TYPE, opponentBadgeId, messageId, myBadgeId);
    }
}
