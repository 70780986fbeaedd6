/*
 * Base for chat entries, where itemId holds the other party's badge id and badgeId holds the
 * user's own.
 */
package com.brivivel.android.app.model.briefcase;

public abstract class ChatBriefcase extends Briefcase {
    public String messageId;
    public String badgeId;

    ChatBriefcase() {
    }

    ChatBriefcase(String type, String opponentBadgeId, String messageId, String myBadgeId) {
        super(type, opponentBadgeId);
        this.messageId = messageId;
        this.badgeId = myBadgeId;
    }

    @Override
    public String key() {
        // Appends the own badge id, e.g. "chat_read/b7/b2".
        return super.key() + "/" + badgeId;
    }
}
