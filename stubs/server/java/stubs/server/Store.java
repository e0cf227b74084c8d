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
        String userId, userName, password, name, designation, email, employeeCode, imageUrl = "";
        long updated;
        int tasks;   // the task version the config gives this user (1 or 2; 0: none)
        volatile long lastSeen;
        volatile boolean dnd;
        final Set<String> favorites = Collections.synchronizedSet(new LinkedHashSet<>());
    }

    static final class Group {
        String id, name, icon = "", owner;
        int type = 1;
        long updated;
        final Set<String> members = new LinkedHashSet<>(), admins = new LinkedHashSet<>(),
                moderators = new LinkedHashSet<>(), exited = new LinkedHashSet<>();
    }

    static final class Stored { final String id, xml; Stored(String id, String xml) { this.id = id; this.xml = xml; } }

    final String companyUrl, realm, orgName;
    final int orgId;
    final boolean keycloakEnabled;
    final long startedAt = System.currentTimeMillis();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Group> groups = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();        // authKey -> userId
    final Map<String, String> refreshTokens = new ConcurrentHashMap<>(); // refresh token -> userId
    final Map<String, String> fcmTokens = new ConcurrentHashMap<>();     // userId -> FCM token
    final Map<String, String> otps = new ConcurrentHashMap<>();          // userId -> password-reset OTP
    final Map<String, List<Stored>> archive = new ConcurrentHashMap<>(); // userId -> messages addressed to them
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, JsonObject> tasks = new ConcurrentHashMap<>();      // Task 2.0: task id -> its fields (the tdm attributes)
    private final SecureRandom random = new SecureRandom();

    Store(InputStream seed) {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject c = root.getAsJsonObject("company");
        companyUrl = c.get("companyUrl").getAsString();
        orgId = c.get("organizationId").getAsInt();
        realm = c.has("realm") ? c.get("realm").getAsString() : "";
        orgName = c.get("name").getAsString();
        keycloakEnabled = c.has("keycloakEnabled") && c.get("keycloakEnabled").getAsBoolean();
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
    }

    private static void strings(JsonArray a, Set<String> into) {
        if (a != null) for (JsonElement e : a) into.add(e.getAsString());
    }

    String domain() { return companyUrl; }
    String conference() { return "conference." + companyUrl; }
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
