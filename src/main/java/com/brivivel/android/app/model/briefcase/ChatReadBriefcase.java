package com.brivivel.android.app.model.briefcase;

public class ChatReadBriefcase extends Briefcase {
    public static final String TYPE = "chat_read";

    public String messageId;
    public String badgeId;

    public ChatReadBriefcase() {
    }

    public ChatReadBriefcase(String messageId, String opponentBadgeId, String myBadgeId) {
        super(TYPE, opponentBadgeId);
        this.messageId = messageId;
        this.badgeId = myBadgeId;
    }

    @Override
    public String key() {
        return super.key() + "/" + badgeId;
    }
}
