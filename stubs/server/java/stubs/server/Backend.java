/*
 * Keeps all server data in one mutable JSON tree and answers JSON-RPC calls by method name in
 * call, which returns a JSON result or throws Fault carrying a code and a message. Login, signup
 * and social login map a random UUID token to an account id in mSessions. account resolves that
 * token for every method that needs a session and faults with NOT_LOGGED_IN when it is unknown or
 * null. New records take ids from the shared nextId counter plus a prefix; messages use an empty
 * prefix, so chatHistory can parse their ids as numbers for its range filter and ordering.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The stand-in server's state (a copy of the seed) and its JSON-RPC methods. */
class Backend {
    static final int NOT_LOGGED_IN = -32001;
    static final int REFUSED = -32000;
    static final int INVALID_PARAMS = -32602;

    static class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final List<String> NETWORKS = Arrays.asList("facebook", "twitter", "linkedin", "googleplus");

    private final ObjectNode mState;
    private final Map<String, String> mSessions = new HashMap<>();

    Backend(ObjectNode seed) {
        mState = seed;
    }

    JsonNode call(String method, JsonNode params, String token) {
        switch (method) {
            case "app.config": return mState.get("config");
            case "social.settings": return mState.get("socialSettings");
            case "demo.request": return demoRequest(params);
            case "auth.login": return login(params);
            case "auth.signup": return signup(params);
            case "auth.social": return socialLogin(params);
            case "auth.resetPassword": return resetPassword(params);
            case "auth.logout":
                mSessions.remove(token);
                return TextNode.valueOf("ok");
            case "profile.get": return profile(account(token));
            case "profile.settings": return saveSetting(account(token), params);
            case "events.list": return events(token == null ? null : mSessions.get(token));
            case "badges.mine": return myBadges(account(token));
            case "badge.save": return saveBadge(account(token), params.path("badge"));
            case "attendee.mine": return myAttendee(account(token), text(params, "eventId"));
            case "attendees.list": return attendees(text(params, "eventId"));
            case "event.checkin":
                return checkin(account(token), text(params, "eventId"), text(params, "badgeId"), false);
            case "eventbrite.lookup": return ticketView(ticket(params));
            case "eventbrite.checkin": return eventbriteCheckin(account(token), params);
            case "chat.send": return chatSend(account(token), params);
            case "chat.history": return chatHistory(account(token), params);
            case "briefcase.save": return saveBriefcase(account(token), params.path("briefcase"));
            case "briefcases.list": return briefcases(account(token));
            default: throw new Fault(-32601, "Method not found: " + method);
        }
    }

    private ArrayNode list(String name) {
        return (ArrayNode) mState.get(name);
    }

    private ObjectNode find(String list, String field, String value) {
        for (JsonNode node : list(list)) {
            if (value != null && value.equals(text(node, field))) {
                return (ObjectNode) node;
            }
        }
        return null;
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    private static String required(JsonNode params, String field, String message) {
        String value = text(params, field);
        if (value == null || value.trim().isEmpty()) {
            throw new Fault(INVALID_PARAMS, message);
        }
        return value;
    }

    private String newId(String prefix) {
        int next = mState.get("nextId").asInt();
        mState.put("nextId", next + 1);
        return prefix + next;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private ObjectNode account(String token) {
        String id = token == null ? null : mSessions.get(token);
        if (id == null) {
            throw new Fault(NOT_LOGGED_IN, "Please log in first.");
        }
        return find("accounts", "id", id);
    }

    private ObjectNode session(ObjectNode account) {
        String token = UUID.randomUUID().toString();
        mSessions.put(token, account.get("id").asText());
        ObjectNode result = NODES.objectNode().put("token", token);
        result.set("profile", profile(account));
        return result;
    }

    private static ObjectNode profile(ObjectNode account) {
        ObjectNode profile = account.deepCopy();
        profile.remove("password");
        return profile;
    }

    private ObjectNode login(JsonNode params) {
        String email = required(params, "email", "Please enter your email.");
        for (JsonNode account : list("accounts")) {
            if (email.equalsIgnoreCase(text(account, "email"))
                    && account.path("password").asText().equals(text(params, "password"))) {
                return session((ObjectNode) account);
            }
        }
        throw new Fault(REFUSED, "Wrong email or password.");
    }

    private ObjectNode signup(JsonNode params) {
        String email = required(params, "email", "Please enter your email.");
        if (!email.contains("@")) {
            throw new Fault(INVALID_PARAMS, "Please enter a valid email.");
        }
        String password = required(params, "password", "Please enter a password.");
        for (JsonNode account : list("accounts")) {
            if (email.equalsIgnoreCase(text(account, "email"))) {
                throw new Fault(REFUSED, "An account with this email already exists.");
            }
        }
        ObjectNode account = newAccount().put("email", email).put("password", password);
        return session(account);
    }

    private ObjectNode newAccount() {
        ObjectNode account = list("accounts").addObject();
        String id = newId("u");
        account.put("id", id);
        account.putObject("settings");
        account.putObject("social").put("brivivel", id);
        return account;
    }

    private ObjectNode socialLogin(JsonNode params) {
        String network = required(params, "network", "Social network is missing.");
        if (!NETWORKS.contains(network)) {
            throw new Fault(INVALID_PARAMS, "Unknown social network: " + network);
        }
        String socialId = required(params, "socialId", "Social id is missing.");
        for (JsonNode account : list("accounts")) {
            if (socialId.equals(text(account.path("social"), network))) {
                return session((ObjectNode) account);
            }
        }
        ObjectNode account = newAccount();
        ((ObjectNode) account.get("social")).put(network, socialId);
        if (text(params, "name") != null) {
            ObjectNode badge = list("badges").addObject().put("id", newId("b"))
                    .put("ownerId", account.get("id").asText());
            badge.putObject("attrs").put("name", text(params, "name"));
        }
        return session(account);
    }

    private JsonNode resetPassword(JsonNode params) {
        String email = required(params, "email", "Please enter your email.");
        for (JsonNode account : list("accounts")) {
            if (email.equalsIgnoreCase(text(account, "email"))) {
                list("passwordResets").addObject().put("email", text(account, "email")).put("at", now());
                return NODES.booleanNode(true);
            }
        }
        throw new Fault(REFUSED, "No account with this email.");
    }

    private JsonNode saveSetting(ObjectNode account, JsonNode params) {
        String key = required(params, "key", "Setting key is missing.");
        String value = String.valueOf(params.path("value").asBoolean());
        ((ObjectNode) account.get("settings")).put(key, value);
        return TextNode.valueOf(value);
    }

    private JsonNode demoRequest(JsonNode params) {
        String name = required(params, "name", "Please enter your name.");
        String email = required(params, "email", "Please enter your email.");
        if (!email.contains("@")) {
            throw new Fault(INVALID_PARAMS, "Please enter a valid email.");
        }
        list("demoRequests").addObject().put("name", name).put("email", email)
                .put("company", text(params, "company")).put("phone", text(params, "phone")).put("at", now());
        return NODES.booleanNode(true);
    }

    private ArrayNode events(String accountId) {
        ArrayNode result = NODES.arrayNode();
        for (JsonNode event : list("events")) {
            String eventId = text(event, "id");
            ObjectNode attendee = accountId == null ? null : attendeeOf(accountId, eventId);
            ObjectNode entry = result.addObject();
            ObjectNode view = entry.putObject("event").put("id", eventId).put("attended", attendee != null);
            view.set("attendee", attendee == null ? NullNode.instance : attendeeView(attendee));
            view.set("hidden", event.has("hidden") ? event.get("hidden") : NODES.objectNode().put("status", false));
            entry.set("card", event.get("card"));
        }
        return result;
    }

    private ObjectNode event(String eventId) {
        ObjectNode event = find("events", "id", eventId);
        if (event == null) {
            throw new Fault(REFUSED, "No such event.");
        }
        return event;
    }

    private ObjectNode badgeView(String badgeId) {
        ObjectNode badge = find("badges", "id", badgeId);
        if (badge == null) {
            return null;
        }
        ObjectNode view = NODES.objectNode().put("id", badgeId);
        view.set("attrs", badge.get("attrs"));
        return view;
    }

    private ObjectNode ownBadge(ObjectNode account, String badgeId) {
        ObjectNode badge = find("badges", "id", badgeId);
        if (badge == null || !account.get("id").asText().equals(text(badge, "ownerId"))) {
            throw new Fault(REFUSED, "This badge is not yours.");
        }
        return badge;
    }

    private ArrayNode myBadges(ObjectNode account) {
        ArrayNode result = NODES.arrayNode();
        for (JsonNode badge : list("badges")) {
            if (account.get("id").asText().equals(text(badge, "ownerId"))) {
                result.add(badgeView(text(badge, "id")));
            }
        }
        return result;
    }

    private ObjectNode saveBadge(ObjectNode account, JsonNode badge) {
        if (!badge.path("attrs").isObject()) {
            throw new Fault(INVALID_PARAMS, "Badge attributes are missing.");
        }
        String id = text(badge, "id");
        ObjectNode stored;
        if (id == null) {
            id = newId("b");
            stored = list("badges").addObject().put("id", id).put("ownerId", account.get("id").asText());
        } else {
            stored = ownBadge(account, id);
        }
        stored.set("attrs", badge.get("attrs").deepCopy());
        return badgeView(id);
    }

    private ObjectNode attendeeOf(String accountId, String eventId) {
        for (JsonNode attendee : list("attendees")) {
            ObjectNode badge = find("badges", "id", text(attendee, "badgeId"));
            if (eventId.equals(text(attendee, "eventId")) && badge != null
                    && accountId.equals(text(badge, "ownerId"))) {
                return (ObjectNode) attendee;
            }
        }
        return null;
    }

    private ObjectNode attendeeView(JsonNode attendee) {
        ObjectNode view = NODES.objectNode().put("id", text(attendee, "id"))
                .put("eventId", text(attendee, "eventId"))
                .put("checkedIn", attendee.path("checkedIn").asBoolean())
                .put("banned", attendee.path("banned").asBoolean());
        view.set("badge", badgeView(text(attendee, "badgeId")));
        return view;
    }

    private ObjectNode myAttendee(ObjectNode account, String eventId) {
        ObjectNode attendee = attendeeOf(account.get("id").asText(), event(eventId).get("id").asText());
        if (attendee == null) {
            throw new Fault(REFUSED, "You have no profile in this event.");
        }
        return attendeeView(attendee);
    }

    private ArrayNode attendees(String eventId) {
        event(eventId);
        ArrayNode result = NODES.arrayNode();
        for (JsonNode attendee : list("attendees")) {
            if (eventId.equals(text(attendee, "eventId"))) {
                result.add(attendeeView(attendee));
            }
        }
        return result;
    }

    private ArrayNode checkin(ObjectNode account, String eventId, String badgeId, boolean withTicket) {
        JsonNode card = event(eventId).path("card");
        ownBadge(account, badgeId);
        Instant now = Instant.now();
        if ("date".equals(text(card, "startCheckins"))
                && now.isBefore(Instant.parse(text(card, "startCheckinsDate")))) {
            throw new Fault(REFUSED, "Check-in for this event is not open yet.");
        }
        if ("date".equals(text(card, "endCheckins"))
                && now.isAfter(Instant.parse(text(card, "endCheckinsDate")))) {
            throw new Fault(REFUSED, "Check-in for this event is closed.");
        }
        if (!withTicket && card.path("ticketing").path("settingsRequireLogin").asBoolean()) {
            throw new Fault(REFUSED, "This event needs an Eventbrite ticket.");
        }
        ObjectNode attendee = attendeeOf(account.get("id").asText(), eventId);
        if (attendee == null) {
            attendee = list("attendees").addObject().put("id", newId("a")).put("eventId", eventId)
                    .put("banned", false);
        } else if (attendee.path("banned").asBoolean()) {
            throw new Fault(REFUSED, "You are banned from this event.");
        }
        attendee.put("badgeId", badgeId).put("checkedIn", true);
        return NODES.arrayNode().add(text(attendee, "id"));
    }

    private ObjectNode ticket(JsonNode params) {
        String eventId = required(params, "eventId", "Event id is missing.");
        String email = required(params, "email", "Please enter your email.");
        String orderId = required(params, "orderId", "Please enter your order number.");
        for (JsonNode ticket : list("tickets")) {
            if (eventId.equals(text(ticket, "eventId")) && email.equalsIgnoreCase(text(ticket, "email"))
                    && orderId.equals(text(ticket, "orderId"))) {
                return (ObjectNode) ticket;
            }
        }
        throw new Fault(REFUSED, "No ticket found for this email and order number.");
    }

    private static ObjectNode ticketView(ObjectNode ticket) {
        return NODES.objectNode().put("email", text(ticket, "email")).put("orderId", text(ticket, "orderId"))
                .put("barcode", text(ticket, "barcode")).put("name", text(ticket, "name"));
    }

    private ArrayNode eventbriteCheckin(ObjectNode account, JsonNode params) {
        ObjectNode ticket = ticket(params);
        String barcode = text(params, "barcode");
        if (barcode != null && !barcode.equals(text(ticket, "barcode"))) {
            throw new Fault(REFUSED, "The barcode does not match the ticket.");
        }
        if (ticket.path("used").asBoolean()) {
            throw new Fault(REFUSED, "This ticket is already used.");
        }
        ArrayNode result = checkin(account, text(params, "eventId"), text(params, "badgeId"), true);
        ticket.put("used", true).put("usedBy", account.get("id").asText());
        return result;
    }

    private ArrayNode chatSend(ObjectNode account, JsonNode params) {
        String badgeId = text(params, "badgeId");
        ownBadge(account, badgeId);
        String toBadgeId = text(params, "toBadgeId");
        ObjectNode recipient = find("badges", "id", toBadgeId);
        if (recipient == null) {
            throw new Fault(REFUSED, "No such recipient.");
        }
        ObjectNode owner = find("accounts", "id", text(recipient, "ownerId"));
        if (recipient.path("attrs").path("messagingDisabled").asBoolean()
                || (owner != null && "true".equals(text(owner.path("settings"), "disable_messaging")))) {
            throw new Fault(REFUSED, "Recipient disabled messaging.");
        }
        String text = required(params, "text", "The message is empty.");
        String id = newId("");
        list("messages").addObject().put("id", id).put("badgeId", badgeId).put("toBadgeId", toBadgeId)
                .put("text", text).put("createdAt", now());
        return NODES.arrayNode().add(id);
    }

    private ArrayNode chatHistory(ObjectNode account, JsonNode params) {
        Set<String> mine = new HashSet<>();
        for (JsonNode badge : myBadges(account)) {
            mine.add(text(badge, "id"));
        }
        String opponent = text(params, "opponentBadgeId");
        long from = text(params, "fromId") == null ? Long.MIN_VALUE : number(text(params, "fromId"));
        long to = text(params, "toId") == null ? Long.MAX_VALUE : number(text(params, "toId"));
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode message : list("messages")) {
            String sender = text(message, "badgeId");
            String receiver = text(message, "toBadgeId");
            boolean involved = mine.contains(sender) && (opponent == null || opponent.equals(receiver))
                    || mine.contains(receiver) && (opponent == null || opponent.equals(sender));
            long id = number(text(message, "id"));
            if (involved && id >= from && id <= to) {
                found.add(message);
            }
        }
        found.sort(Comparator.comparingLong(message -> number(text(message, "id"))));
        int count = params.path("count").asInt(-1);
        if (count >= 0 && found.size() > count) {
            found = found.subList(found.size() - count, found.size());
        }
        return NODES.arrayNode().addAll(found);
    }

    private static long number(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            throw new Fault(INVALID_PARAMS, "Not a message id: " + id);
        }
    }

    private static String briefcaseKey(JsonNode briefcase) {
        return text(briefcase, "type") + "/" + text(briefcase, "itemId") + "/" + text(briefcase, "badgeId");
    }

    private JsonNode saveBriefcase(ObjectNode account, JsonNode briefcase) {
        if (text(briefcase, "type") == null || text(briefcase, "itemId") == null) {
            throw new Fault(INVALID_PARAMS, "A briefcase needs a type and an item id.");
        }
        ObjectNode stored = ((ObjectNode) briefcase).deepCopy().put("accountId", account.get("id").asText());
        ArrayNode all = list("briefcases");
        for (int i = 0; i < all.size(); i++) {
            if (stored.get("accountId").equals(all.get(i).get("accountId"))
                    && briefcaseKey(all.get(i)).equals(briefcaseKey(stored))) {
                stored.put("id", text(all.get(i), "id"));
                all.set(i, stored);
                return NullNode.instance;
            }
        }
        stored.put("id", newId("c"));
        all.add(stored);
        return NullNode.instance;
    }

    private ArrayNode briefcases(ObjectNode account) {
        ArrayNode result = NODES.arrayNode();
        for (JsonNode briefcase : list("briefcases")) {
            if (account.get("id").asText().equals(text(briefcase, "accountId"))) {
                ObjectNode copy = briefcase.deepCopy();
                copy.remove("accountId");
                result.add(copy);
            }
        }
        return result;
    }
}
