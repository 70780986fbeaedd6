package com.brivivel.android.app.model.briefcase;

public class ChatClearBriefcase extends Briefcase {
    public static final String TYPE = "chat_clear";

    public String messageId;
    public String badgeId;

    public ChatClearBriefcase() {
    }

    public ChatClearBriefcase(String opponentBadgeId, String messageId, String myBadgeId) {
        super(TYPE, opponentBadgeId);
        this.messageId = messageId;
        this.badgeId = myBadgeId;
    }

    @Override
    public String key() {
        return super.key() + "/" + badgeId;
    }
}
