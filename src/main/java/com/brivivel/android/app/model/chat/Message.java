/*
 * Chat message read from JSON. Messages are ordered by id through compareIds, which puts all-digit
 * ids of different lengths into numeric order and falls back to plain string order otherwise.
 */
package com.brivivel.android.app.model.chat;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Message implements Comparable<Message> {
    public String id;
    public String text;
    public String badgeId;
    public String toBadgeId;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    public Date createdAt;

    public Message() {
    }

    /**
     * Sets createdAt to the current device time, so locally built messages always carry a
     * timestamp.
     */
    public Message(String id, String text, String badgeId) {
        this.id = id;
        this.text = text;
        this.badgeId = badgeId;
        this.createdAt = new Date();
    }

    public String getId() {
        return id;
    }

    /**
     * Both ids must be non-null. When the lengths differ and both are all digits, the shorter id
     * sorts first, so "9" comes before "10". Otherwise String.compareTo decides, which for
     * equal-length digit strings matches numeric order.
     */
    public static int compareIds(String left, String right) {
        if (left.length() != right.length() && left.matches("\\d+") && right.matches("\\d+")) {
            // Only the sign of this length difference matters to callers.
            return left.length() - right.length();
        }
        return left.compareTo(right);
    }

    @Override
    public int compareTo(Message other) {
        return compareIds(id, other.id);
    }
}
