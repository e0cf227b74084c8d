// Stand-in for the company's user directory and message store (the backend database behind the
// REST and XMPP servers): in memory, seeded from seed.json beside this class.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Store {
    static final class User {
        String userId, userName, password, name, designation, email, employeeCode, imageUrl = "", mobile = "";
        boolean newUser; // still to complete sign-up
        String company;  // companyUrl of the user's company
        long updated;
        int tasks;   // the task version the config gives this user (1 or 2; 0: none)
        String lang = "en"; // the app's language the user chose (updateLang)
        boolean invites; // the config lets this user invite people to join (seed "invites")
        volatile long lastSeen;
        volatile boolean dnd;
        final Set<String> favorites = Collections.synchronizedSet(new LinkedHashSet<>());
    }

    static final class Group {
        String id, name, icon = "", owner, objective, goals;
        int type = 1;
        long updated;
        final Set<String> members = new LinkedHashSet<>(), admins = new LinkedHashSet<>(),
                moderators = new LinkedHashSet<>(), exited = new LinkedHashSet<>();
    }

    /** A company objective ("goal" on the wire) and one person's milestone under it (the app's Goal). */
    static final class Objective { int id; String name; java.time.LocalDate start, due; }
    static final class Milestone {
        int id, goal;
        String owner, name, type;   // type: PERCENTAGE, METRIC or BOOLEAN
        float start, target, current, progress, weightage;
        java.time.LocalDate startDate, due;
    }

    static final class Stored { final String id, xml; Stored(String id, String xml) { this.id = id; this.xml = xml; } }

    final String companyUrl, realm, orgName;
    final int orgId;
    final boolean keycloakEnabled;
    final long startedAt = System.currentTimeMillis();
    final Map<String, JsonObject> companies = new LinkedHashMap<>(); // companyUrl -> the seed's company entry
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Group> groups = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();        // authKey -> userId
    final Map<String, String> refreshTokens = new ConcurrentHashMap<>(); // refresh token -> userId
    final Map<String, String> fcmTokens = new ConcurrentHashMap<>();     // userId -> FCM token
    final Map<String, String> otps = new ConcurrentHashMap<>();          // userId -> password-reset OTP
    final Map<String, List<Stored>> archive = new ConcurrentHashMap<>(); // userId -> messages addressed to them
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, JsonObject> tasks = new ConcurrentHashMap<>();      // Task 2.0: task id -> its fields (the tdm attributes)
    final Map<Integer, Objective> objectives = new LinkedHashMap<>();
    final Map<Integer, Milestone> milestones = new ConcurrentHashMap<>();
    final Map<String, List<String>> teams = new ConcurrentHashMap<>();    // manager userId -> the team's userIds
    final Map<String, Integer> karma = new ConcurrentHashMap<>();         // userId -> karma points
    final Map<String, String[]> nps = new ConcurrentHashMap<>();          // userId -> NPS survey {title, comment} until answered
    final Map<String, String> npsReplies = new ConcurrentHashMap<>();     // userId -> "action,rating,feedback"
    final Map<String, JsonObject> prompts = new ConcurrentHashMap<>();    // userId -> the config's prompts for them (seed "prompts": update, event, popup)
    final Map<String, String> popupReplies = new ConcurrentHashMap<>();   // userId -> the notification check's reply (1 yes, 0 no)
    final Map<String, Set<String>> tagged = new ConcurrentHashMap<>();   // userId -> the stanza ids of the messages they tagged
    final Set<String> helpDeskTokens = ConcurrentHashMap.newKeySet();
    final Set<String> saml = ConcurrentHashMap.newKeySet();              // userIds the SAML page signed in, until their app sign-in
    final List<JsonObject> helpDesk = Collections.synchronizedList(new ArrayList<>()); // help-desk requests filed
    final Map<String, Map<String, Long>> mutes = new ConcurrentHashMap<>(); // userId -> chat jid -> muted until (0: not)
    // polls (the poll message's stanza id -> poll) and appreciations ("fame"), as the REST and XMPP stand-ins keep them
    static final class Poll {
        String id, group, creator, question; long expiry; final List<String> choices = new ArrayList<>();
        final Map<String, Integer> votes = new LinkedHashMap<>(); final Set<String> anonymous = new LinkedHashSet<>();
    }
    static final class Fame { String id, group, to, by, remark, designation, xml; long at; }
    final Map<String, Poll> polls = new ConcurrentHashMap<>();
    final List<Fame> fames = new java.util.concurrent.CopyOnWriteArrayList<>();
    // Task 1.0 to-dos: task id -> fields named as the to-do IQs name them (gj group id, un/cn creator, tx, aj/an assignee,
    // sti created, et due (ms), rm remark, ia status 1 open / 3 completed, cd completed at)
    final Map<String, Map<String, String>> todos = Collections.synchronizedMap(new LinkedHashMap<>());
    final List<JsonObject> venues = new ArrayList<>();                  // places for the venue search stand-ins
    // the bot assistant (BotServer): the users the config gives it, each one's conversation with it (stanzas)
    final Set<String> botUsers = new LinkedHashSet<>();
    final Map<String, List<String>> botChats = new ConcurrentHashMap<>();
    final Map<String, JsonObject> pages = new java.util.HashMap<>();    // web pages by path, that messages link to (link previews)
    private final SecureRandom random = new SecureRandom();

    Store(InputStream seed) {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject c = root.getAsJsonObject("company");
        companyUrl = c.get("companyUrl").getAsString();
        orgId = c.get("organizationId").getAsInt();
        realm = c.has("realm") ? c.get("realm").getAsString() : "";
        orgName = c.get("name").getAsString();
        keycloakEnabled = c.has("keycloakEnabled") && c.get("keycloakEnabled").getAsBoolean();
        companies.put(companyUrl, c);
        if (root.has("companies")) for (JsonElement e : root.getAsJsonArray("companies")) companies.put(e.getAsJsonObject().get("companyUrl").getAsString(), e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.userId = o.get("userId").getAsString();
            u.userName = o.get("userName").getAsString();
            u.password = o.get("password").getAsString();
            u.name = o.get("name").getAsString();
            u.designation = o.get("designation").getAsString();
            u.email = o.get("email").getAsString();
            u.employeeCode = o.get("employeeCode").getAsString();
            if (o.has("tasks")) u.tasks = o.get("tasks").getAsInt();
            u.invites = o.has("invites") && o.get("invites").getAsBoolean();
            u.newUser = o.has("newUser") && o.get("newUser").getAsBoolean();
            u.company = o.has("company") ? o.get("company").getAsString() : companyUrl;
            if (o.has("picture")) files.put(u.imageUrl = o.get("picture").getAsString(), resource(u.imageUrl)); // a profile picture: an image file beside this class
            u.updated = startedAt;
            users.put(u.userId, u);
        }
        for (JsonElement e : root.getAsJsonArray("groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.id = o.get("id").getAsString();
            g.name = o.get("name").getAsString();
            g.owner = o.get("owner").getAsString();
            g.updated = startedAt;
            strings(o.getAsJsonArray("members"), g.members);
            strings(o.getAsJsonArray("admins"), g.admins);
            groups.put(g.id, g);
        }
        goals(root);
        if (root.has("messages")) for (JsonElement e : root.getAsJsonArray("messages")) seedMessage(e.getAsJsonObject());
        if (root.has("venues")) for (JsonElement e : root.getAsJsonArray("venues")) venues.add(e.getAsJsonObject());
        if (root.has("botUsers")) strings(root.getAsJsonArray("botUsers"), botUsers);
        if (root.has("pages")) for (JsonElement e : root.getAsJsonArray("pages")) pages.put(e.getAsJsonObject().get("path").getAsString(), e.getAsJsonObject());
        if (root.has("files")) for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("files").entrySet()) files.put(e.getKey(), java.util.Base64.getDecoder().decode(e.getValue().getAsString())); // base64
    }

    private static byte[] resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream(name)) { return in.readAllBytes(); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
    }

    /** Objectives, milestones (dates as days from today), teams and karma from the seed. */
    private void goals(JsonObject root) {
        java.time.LocalDate today = java.time.LocalDate.now();
        if (root.has("objectives")) for (JsonElement e : root.getAsJsonArray("objectives")) {
            JsonObject o = e.getAsJsonObject();
            Objective ob = new Objective();
            ob.id = o.get("id").getAsInt();
            ob.name = o.get("name").getAsString();
            ob.start = today.plusDays(o.get("startInDays").getAsInt());
            ob.due = today.plusDays(o.get("dueInDays").getAsInt());
            objectives.put(ob.id, ob);
        }
        if (root.has("milestones")) for (JsonElement e : root.getAsJsonArray("milestones")) {
            JsonObject o = e.getAsJsonObject();
            Milestone m = new Milestone();
            m.id = o.get("id").getAsInt();
            m.goal = o.get("goal").getAsInt();
            m.owner = o.get("owner").getAsString();
            m.name = o.get("name").getAsString();
            m.type = o.get("type").getAsString();
            m.start = o.has("start") ? o.get("start").getAsFloat() : 0;
            m.target = o.has("target") ? o.get("target").getAsFloat() : 100;
            m.weightage = o.has("weightage") ? o.get("weightage").getAsFloat() : 100;
            m.startDate = today.plusDays(o.get("startInDays").getAsInt());
            m.due = today.plusDays(o.get("dueInDays").getAsInt());
            checkIn(m, o.get("value").getAsFloat());
            milestones.put(m.id, m);
        }
        if (root.has("teams")) for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("teams").entrySet()) {
            List<String> team = new ArrayList<>();
            for (JsonElement m : e.getValue().getAsJsonArray()) team.add(m.getAsString());
            teams.put(e.getKey(), team);
        }
        if (root.has("karma")) for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("karma").entrySet())
            karma.put(e.getKey(), e.getValue().getAsInt());
        if (root.has("nps")) for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("nps").entrySet())
            nps.put(e.getKey(), new String[]{e.getValue().getAsJsonObject().get("title").getAsString(), e.getValue().getAsJsonObject().get("comment").getAsString()});
        if (root.has("prompts")) for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("prompts").entrySet()) prompts.put(e.getKey(), e.getValue().getAsJsonObject());
    }

    /** Sets a milestone's value and recomputes its progress in percent (METRIC from start to target, BOOLEAN done or not). */
    static void checkIn(Milestone m, float value) {
        if (m.type.equals("METRIC")) {
            m.current = value;
            m.progress = m.target == m.start ? 100 : (value - m.start) * 100 / (m.target - m.start);
        } else m.progress = m.type.equals("BOOLEAN") ? (value > 0 ? 100 : 0) : value;
        m.progress = Math.max(0, Math.min(100, m.progress));
    }

    synchronized Milestone addMilestone(String owner, int goal, String name, String type, float start, float target,
                                        java.time.LocalDate startDate, java.time.LocalDate due) {
        Milestone m = new Milestone();
        m.id = 1 + milestones.keySet().stream().mapToInt(Integer::intValue).max().orElse(0);
        m.goal = goal; m.owner = owner; m.name = name; m.type = type; m.start = start; m.target = target;
        m.weightage = 100; m.startDate = startDate; m.due = due;
        checkIn(m, start);
        milestones.put(m.id, m);
        return m;
    }

    /** A seeded past message, archived as the sender's app wrote it (body + info) for sender and recipients. */
    private void seedMessage(JsonObject o) {
        String id = o.get("id").getAsString(), from = o.get("from").getAsString(), to = o.get("to").getAsString();
        Group g = groups.get(to);
        long sent = startedAt - 60_000L * o.get("minutesAgo").getAsLong();
        Xml.El info = new Xml.El("info").set("xmlns", "urn:xmpp:info")
                .set("sender_name", java.net.URLEncoder.encode(users.get(from).name, StandardCharsets.UTF_8))
                .set("receiver_name", java.net.URLEncoder.encode(g != null ? g.name : users.get(to).name, StandardCharsets.UTF_8))
                .set("chat_type", g != null ? "1" : "0").set("group_type", g != null ? "0" : null)
                .set("message_type", "0").set("sent_time_millis", String.valueOf(sent)).set("forward", "0");
        for (String member : g != null ? g.members : List.of(from, to)) {
            Xml.El m = new Xml.El("message").set("id", id).set("type", g != null ? "groupchat" : "chat")
                    .set("from", g != null ? groupJid(g.id) + "/" + from : jid(from) + "/seed").set("to", jid(g != null ? member : to))
                    .add(new Xml.El("body").text(o.get("body").getAsString())).add(info.copy());
            archive(member, id, m.toXml());
        }
    }

    private static void strings(JsonArray a, Set<String> into) {
        if (a != null) for (JsonElement e : a) into.add(e.getAsString());
    }

    /** The company a typed domain names: its companyUrl or that URL's first label; null if none. */
    JsonObject company(String typed) {
        if (typed == null) return null;
        String t = typed.trim().toLowerCase(java.util.Locale.ROOT);
        for (JsonObject c : companies.values()) {
            String url = c.get("companyUrl").getAsString();
            if (t.equals(url) || t.equals(url.split("\\.")[0])) return c;
        }
        return null;
    }

    String domain() { return companyUrl; }
    String conference() { return "conference." + companyUrl; }
    final Map<String, String> invites = new ConcurrentHashMap<>(); // e-mail invited to join -> the inviting user

    void hire(String userId, String name, String designation) {
        User u = new User();
        u.userId = u.userName = userId; u.password = ""; u.name = name; u.designation = designation;
        u.email = userId + "@acme.example"; u.employeeCode = "E" + (users.size() + 1); u.company = companyUrl;
        u.updated = System.currentTimeMillis();
        users.put(userId, u);
    }

    String jid(String userId) { return userId + "@" + companyUrl; }
    String groupJid(String id) { return id + "@" + conference(); }

    /** The local part of a JID ("bob@x/r" gives "bob"). */
    static String local(String jid) {
        if (jid == null) return null;
        int at = jid.indexOf('@');
        String s = at < 0 ? jid : jid.substring(0, at);
        int slash = s.indexOf('/');
        return slash < 0 ? s : s.substring(0, slash);
    }

    static String bare(String jid) {
        if (jid == null) return null;
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    User byLogin(String login) {
        if (login == null) return null;
        for (User u : users.values())
            if (u.userName.equalsIgnoreCase(login) || u.email.equalsIgnoreCase(login) || u.userId.equals(login)) return u;
        return null;
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    String issueToken(User u) { String t = newToken(); tokens.put(t, u.userId); return t; }

    /** XMPP password check: the authKey issued at login (or the account password). */
    boolean checkXmpp(String userId, String secret) {
        User u = users.get(userId);
        return u != null && secret != null && (userId.equals(tokens.get(secret)) || secret.equals(u.password));
    }

    synchronized void archive(String userId, String id, String xml) {
        archive.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>())).add(new Stored(id, xml));
    }

    /** The from address of the archived message id addressed to the user; null if none. */
    synchronized String senderOf(String userId, String id) {
        for (Stored m : archive.getOrDefault(userId, List.of()))
            if (id.equals(m.id)) try { return Xml.parse(m.xml).attr("from"); } catch (java.io.IOException e) { return null; }
        return null;
    }

    /** Messages addressed to the user after the one with msgId (all of them if msgId is unknown). */
    synchronized List<String> since(String userId, String msgId, int pageSize) {
        List<Stored> all = archive.getOrDefault(userId, List.of());
        int from = 0;
        for (int i = 0; i < all.size(); i++) if (all.get(i).id != null && all.get(i).id.equals(msgId)) from = i + 1;
        List<String> out = new ArrayList<>();
        for (int i = from; i < all.size() && out.size() < Math.max(pageSize, 1); i++) out.add(all.get(i).xml);
        return out;
    }

    /** Deletes the user's archived messages of each chat in "jid:stanzaId,..." up to that stanza. */
    synchronized void deleteChats(String userId, String map) {
        List<Stored> all = archive.getOrDefault(userId, new ArrayList<>());
        for (String pair : map == null ? new String[0] : map.split(",")) {
            int c = pair.lastIndexOf(':'), end = -1;
            if (c < 0) continue;
            String jid = pair.substring(0, c).trim(), upTo = pair.substring(c + 1).trim();
            for (int i = 0; i < all.size(); i++) if (upTo.equals(all.get(i).id)) end = i;
            for (int i = end; i >= 0; i--) {
                try {
                    Xml.El m = Xml.parse(all.get(i).xml);
                    if (jid.equals(bare(m.attr("from"))) || jid.equals(bare(m.attr("to")))) all.remove(i);
                } catch (java.io.IOException ignored) {}
            }
        }
    }

    Group createGroup(String id, String name, String owner, List<String> memberIds, int type) {
        Group g = new Group();
        g.id = id == null || id.isBlank() ? "g" + newToken().substring(0, 10) : id;
        g.name = name;
        g.owner = owner;
        g.type = type;
        g.updated = System.currentTimeMillis();
        g.admins.add(owner);
        g.members.add(owner);
        for (String m : memberIds) if (users.containsKey(m)) g.members.add(m);
        groups.put(g.id, g);
        return g;
    }

    List<Group> groupsOf(String userId) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups.values()) if (g.members.contains(userId)) out.add(g);
        return out;
    }
}
