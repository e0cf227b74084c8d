// Stand-in for the company's XMPP server (socket_host:socket_port, XMPP domain = domain_name, groups
// on the conference. subdomain): stream features, optional STARTTLS, SASL PLAIN, bind, session,
// stream management acks, roster, presence, chat/groupchat routing with offline storage, carbons,
// ping, vCard-temp, last activity, disco, and the app's own IQs (appreciations: jabber:iq:wfc/wfcf/wfdf; Task 1.0 to-dos:
// jabber:iq:cutodo/cctodo/ftodo/futodo; message delete, tags, thread replies: jabber:iq:delete_messages, set/get_tag_messages,
// get_thread_messages).
package stubs.server;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class XmppServer {
    private final Store store;
    private final SSLContext ssl;
    private final ServerSocket server;
    private final Map<String, List<Session>> online = new ConcurrentHashMap<>(); // userId -> sessions
    final Map<String, List<Xml.El>> offline = new ConcurrentHashMap<>(); // userId -> stanzas
    private final List<Session> all = new CopyOnWriteArrayList<>();
    private final Map<String, Xml.El> vcards = new ConcurrentHashMap<>(); // userId -> the vCard the user saved
    final Map<String, Map<String, Map<String, Long>>> receipts = new ConcurrentHashMap<>(); // stanza id -> member -> "1" delivered / "2" read -> when
    final Map<String, java.util.concurrent.atomic.AtomicInteger> iqsAsked = new ConcurrentHashMap<>(); // namespace -> get/set IQs received

    XmppServer(Store store, String bindHost, int port, SSLContext ssl) throws IOException {
        this.store = store;
        this.ssl = ssl;
        this.server = new ServerSocket(port, 50, InetAddress.getByName(bindHost));
    }

    int port() { return server.getLocalPort(); }

    void start() {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Session session = new Session(s);
                    all.add(session);
                    Thread st = new Thread(session, "xmpp-" + s.getPort());
                    st.setDaemon(true);
                    st.start();
                } catch (IOException e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        }, "xmpp-accept");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        try { server.close(); } catch (IOException ignored) {}
        for (Session s : all) s.close();
    }

    // ---- routing, also used by the REST stand-in (sendMessage over the API) ----

    /** Routes a message stanza from a user (full or bare JID). */
    void routeMessage(String fromJid, Xml.El msg, Session origin) {
        String to = msg.attr("to");
        if (to == null) return;
        String sender = Store.local(fromJid);
        msg.set("from", fromJid);
        if (to.endsWith("@" + store.conference()) || to.contains("@" + store.conference() + "/")) {
            Store.Group g = store.groups.get(String.valueOf(Store.local(to)));
            if (g == null || !g.members.contains(sender)) {
                if (origin != null) origin.send(error(msg, "cancel", "item-not-found"));
                return;
            }
            // Every member except the sender gets a copy, and the sender is not sent its own
            // message back, unlike a standard multi-user chat room, which reflects each groupchat
            // message to all occupants including the one who sent it.
            for (String m : g.members) {
                if (m.equals(sender)) continue;
                Xml.El copy = msg.copy().set("from", store.groupJid(g.id) + "/" + sender).set("to", store.jid(m));
                deliver(m, copy, true);
            }
            return;
        }
        String target = Store.local(to);
        // A message to a user that does not exist gets an item-not-found error here, where a
        // server following the XMPP instant messaging rules either drops a message to a
        // nonexistent account or answers with service-unavailable.
        if (!store.users.containsKey(target) || !Store.bare(to).equals(store.jid(target))) {
            if (origin != null) origin.send(error(msg, "cancel", "item-not-found"));
            return;
        }
        String toResource = to.contains("/") ? to.substring(to.indexOf('/') + 1) : null;
        boolean delivered = false;
        // A bare JID reaches every ready session at once, with no presence priority involved. A
        // full JID reaches only that resource. When that resource is not connected, the message
        // goes to offline storage, whereas a standard server treats a chat message to an absent
        // resource as if it were sent to the bare JID.
        for (Session s : online.getOrDefault(target, List.of())) {
            if (!s.ready || (toResource != null && !toResource.equals(s.resource))) continue;
            s.send(msg);
            delivered = true;
        }
        if (noStore(msg)) return; // a chat state (no-store hint): passed on to who is online, kept nowhere
        if (msg.attr("id") != null) store.archive(target, msg.attr("id"), msg.toXml());
        if (!delivered) offline.computeIfAbsent(target, k -> new CopyOnWriteArrayList<>()).add(msg);
        // carbons: copies of chat messages to the sender's other resources
        if ("chat".equals(msg.attr("type"))) {
            // Only sent carbons are made, for the sender's other carbons-enabled sessions. When a
            // message is addressed to one full JID, the recipient's other resources get no
            // received carbon, which the carbons extension would send them.
            for (Session s : online.getOrDefault(sender, List.of())) {
                if (s == origin || !s.carbons) continue;
                Xml.El fwd = new Xml.El("forwarded").set("xmlns", "urn:xmpp:forward:0").add(msg.copy());
                s.send(new Xml.El("message").set("from", store.jid(sender)).set("to", s.fullJid()).set("type", "chat")
                        .add(new Xml.El("sent").set("xmlns", "urn:xmpp:carbons:2").add(fwd)));
            }
        }
    }

    void deliver(String userId, Xml.El msg, boolean archive) {
        boolean delivered = false;
        for (Session s : online.getOrDefault(userId, List.of())) if (s.ready) { s.send(msg); delivered = true; }
        if (noStore(msg)) return;
        if (archive && msg.attr("id") != null) store.archive(userId, msg.attr("id"), msg.toXml());
        if (!delivered) offline.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(msg);
    }

    /** Tells a member of messages deleted for everyone (type 112, their stanza ids as the body), from the group as the deleter or from the deleter. */
    void tellDeleted(String member, String from, boolean group, String ids) {
        deliver(member, new Xml.El("message").set("type", group ? "groupchat" : "chat").set("id", store.newToken().substring(0, 12))
                .set("from", from).set("to", store.jid(member)).add(new Xml.El("body").text(ids))
                .add(new Xml.El("info").set("xmlns", "urn:xmpp:info").set("chat_type", group ? "1" : "0").set("message_type", "112")
                        .set("sent_time_millis", String.valueOf(System.currentTimeMillis()))), false);
    }

    private static boolean noStore(Xml.El msg) { for (Xml.El k : msg.kids) if ("no-store".equals(k.name)) return true; return false; }
    /** Tells a group's members (and `also`, e.g. one who just left) of a change: a groupchat info message from the group
     *  by `by`, message_type the app's MessageType value (100 created, 101 added, 102 removed, 103 exit, 104 admin,
     *  105 name/icon, 106 goals, 121/122 moderator), the new value as body and new_value. */
    void tellGroup(Store.Group g, String by, int type, String value, java.util.Collection<String> also) {
        java.util.Set<String> to = new java.util.LinkedHashSet<>(g.members);
        to.addAll(also);
        String id = store.newToken().substring(0, 12);
        for (String m : to) deliver(m, new Xml.El("message").set("type", "groupchat").set("id", id)
                .set("from", store.groupJid(g.id) + "/" + by).set("to", store.jid(m)).add(new Xml.El("body").text(value == null ? "" : value))
                .add(new Xml.El("info").set("xmlns", "urn:xmpp:info").set("sender_name", by).set("receiver_name", g.name)
                        .set("chat_type", "1").set("group_type", "0").set("message_type", String.valueOf(type)).set("new_value", value)
                        .set("sent_time_millis", String.valueOf(System.currentTimeMillis()))), true);
    }

    /** The company ends a user's sessions: the authKeys issued to them stop working and their streams close with an error. */
    void kick(String userId) {
        store.tokens.values().removeIf(userId::equals);
        for (Session s : online.getOrDefault(userId, List.of()))
            s.sendRaw("<stream:error><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
    }

    /** An appreciation ("fame") of member to by member by in a group: kept, and sent to the group as a fame message; null when refused. */
    Store.Fame appreciate(String by, String groupId, String to, String remark, String designation, String id) {
        Store.Group g = groupId == null ? null : store.groups.get(groupId);
        if (g == null || to == null || !g.members.contains(by) || !g.members.contains(to) || by.equals(to)
                || remark == null || remark.isBlank() || remark.length() > 200) return null;
        Store.Fame f = new Store.Fame();
        f.id = id == null ? store.newToken() : id; f.group = groupId; f.to = to; f.by = by; f.remark = remark;
        f.designation = designation == null ? store.users.get(to).designation : designation; f.at = System.currentTimeMillis();
        store.fames.add(f);
        Xml.El msg = new Xml.El("message").set("type", "groupchat").set("id", f.id).set("to", store.groupJid(groupId))
                .add(new Xml.El("body").text(enc(remark)))
                .add(new Xml.El("info").set("xmlns", "urn:xmpp:info").set("sender_name", store.users.get(by).name).set("receiver_name", g.name)
                        .set("chat_type", "1").set("group_type", String.valueOf(g.type)).set("message_type", "90")
                        .set("sent_time_millis", String.valueOf(f.at)).set("forward", "0"))
                .add(new Xml.El("apm").set("xmlns", "urn:xmpp:apm").set("aj", to).set("an", store.users.get(to).name)
                        .set("d", enc(f.designation)).set("ar", enc(remark)));
        routeMessage(store.jid(by), msg.copy(), null);
        f.xml = msg.set("from", store.groupJid(groupId) + "/" + by).set("to", store.jid(by)).copy().set("xmlns", "jabber:client").toXml();
        deliver(by, msg.copy(), true); // the room gives the appreciator their own copy too
        return f;
    }

    static String enc(String s) { return java.net.URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8).replace("+", "%20"); }
    static String dec(String s) { return s == null ? null : java.net.URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    /** The user's connections drop (the server closes their sockets); their authKeys stay valid. */
    void drop(String userId) { for (Session s : online.getOrDefault(userId, List.of())) s.close(); }

    boolean isOnline(String userId) { return !online.getOrDefault(userId, List.of()).isEmpty(); }

    private static Xml.El error(Xml.El stanza, String type, String condition) {
        Xml.El e = new Xml.El(stanza.name).set("type", "error").set("id", stanza.attr("id"))
                .set("to", stanza.attr("from")).set("from", stanza.attr("to"));
        e.add(new Xml.El("error").set("type", type)
                .add(new Xml.El(condition).set("xmlns", "urn:ietf:params:xml:ns:xmpp-stanzas")));
        return e;
    }

    private static Xml.El status(String ns, boolean ok) {
        return new Xml.El("query").set("xmlns", ns).add(new Xml.El("status").text(ok ? "SUCCESS" : "FAILURE"));
    }

    // ---- one connection ----

    final class Session implements Runnable {
        private Socket socket;
        private Writer out;
        private Xml.StreamReader in;
        String user, resource;
        boolean authed, ready, carbons, available, sm;
        long handled;

        Session(Socket s) { this.socket = s; }

        String fullJid() { return store.jid(user) + "/" + resource; }

        synchronized void send(Xml.El e) { sendRaw(e.toXml()); }

        synchronized void sendRaw(String s) {
            try { out.write(s); out.flush(); } catch (IOException e) { close(); }
        }

        void close() {
            try { socket.close(); } catch (IOException ignored) {}
        }

        private void open(Socket s) throws IOException {
            socket = s;
            in = new Xml.StreamReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8), true);
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try {
                open(socket);
                Xml.El e;
                while ((e = in.next()) != null) {
                    if (e.name.endsWith("stream")) { streamHeader(); continue; }
                    if (sm && (e.name.equals("message") || e.name.equals("presence") || e.name.equals("iq"))) handled++;
                    switch (e.name) {
                        case "starttls": starttls(); break;
                        case "auth": auth(e); break;
                        case "iq": iq(e); break;
                        case "message": if (authed && resource != null) { makeReady(); routeMessage(fullJid(), e, this); } break;
                        case "presence": if (authed && resource != null) presence(e); break;
                        // Stream management here counts handled stanzas and answers ack requests,
                        // but it is enabled with resume='false'. It keeps no queue of
                        // unacknowledged stanzas, never asks for acks itself and ignores the
                        // client's acks, so a broken stream cannot be resumed or replayed as the
                        // extension allows.
                        case "enable": sm = true; handled = 0;
                            sendRaw("<enabled xmlns='urn:xmpp:sm:3' id='" + store.newToken() + "' resume='false'/>"); break;
                        case "r": sendRaw("<a xmlns='urn:xmpp:sm:3' h='" + handled + "'/>"); break;
                        default: break; // <a/> and unknown top-level elements
                    }
                }
                sendRaw("</stream:stream>");
            } catch (IOException ignored) {
            } finally {
                ended();
            }
        }

        private void streamHeader() {
            StringBuilder sb = new StringBuilder("<?xml version='1.0'?><stream:stream xmlns='jabber:client' "
                    + "xmlns:stream='http://etherx.jabber.org/streams' id='" + store.newToken() + "' from='"
                    + store.domain() + "' version='1.0' xml:lang='en'><stream:features>");
            if (!authed) {
                // STARTTLS is offered only while the socket is plain and is never required, so
                // authentication may run unencrypted. PLAIN is the only SASL mechanism advertised.
                if (ssl != null && !(socket instanceof SSLSocket))
                    sb.append("<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                sb.append("<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>");
            } else {
                sb.append("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>")
                  .append("<session xmlns='urn:ietf:params:xml:ns:xmpp-session'><optional/></session>")
                  .append("<sm xmlns='urn:xmpp:sm:3'/>");
            }
            sendRaw(sb.append("</stream:features>").toString());
        }

        private void starttls() throws IOException {
            sendRaw("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
            SSLSocket s = (SSLSocket) ssl.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
            s.setUseClientMode(false);
            s.startHandshake();
            open(s);
        }

        private void auth(Xml.El e) {
            String[] parts = new String[0];
            try { parts = new String(Base64.getDecoder().decode(e.text.toString().trim()), StandardCharsets.UTF_8).split("\0", -1); }
            catch (IllegalArgumentException ignored) {}
            String id = parts.length >= 2 ? Store.local(parts[parts.length - 2]) : null;
            if ("PLAIN".equals(e.attr("mechanism")) && id != null && store.checkXmpp(id, parts[parts.length - 1])) {
                user = id;
                authed = true;
                sendRaw("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
            } else {
                sendRaw("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
            }
        }

        /** The client is working (first stanza after bind): deliver what was stored while it was away. */
        private void makeReady() {
            if (ready) return;
            ready = true;
            // Stored messages are flushed on the first message, IQ or presence after bind, not on
            // initial presence as the instant messaging rules describe. The delay stamp is the
            // time of this flush, not the time the message was stored.
            List<Xml.El> queued = offline.remove(user);
            if (queued != null) for (Xml.El m : queued) {
                m.add(new Xml.El("delay").set("xmlns", "urn:xmpp:delay").set("from", store.domain())
                        .set("stamp", java.time.Instant.now().toString()));
                send(m);
            }
        }

        private void presence(Xml.El p) {
            String to = p.attr("to");
            p.set("from", fullJid());
            if (to != null && Store.bare(to).equals(store.jid(user)) && p.attr("type") != null) return; // one is always subscribed to oneself
            if (to != null && store.users.containsKey(Store.local(to)) && !to.contains(store.conference())) {
                for (Session s : online.getOrDefault(Store.local(to), List.of())) s.send(p); // subscription etc.
                return;
            }
            // The join answer is only the user's own occupant presence. It carries no presence of
            // other occupants, no status code marking it as self-presence and no room history,
            // unlike a standard multi-user chat service.
            if (to != null) { // room join: answer with our own occupant presence
                send(new Xml.El("presence").set("from", Store.bare(to) + "/" + user).set("to", fullJid()));
                return;
            }
            boolean wasAvailable = available;
            available = !"unavailable".equals(p.attr("type"));
            makeReady();
            // Presence goes to every session of every other online user with no subscription
            // check, which matches the roster's blanket subscription of both.
            broadcast(p);
            if (available && !wasAvailable) { // tell this session who is online
                for (Map.Entry<String, List<Session>> en : online.entrySet()) {
                    if (en.getKey().equals(user)) continue;
                    for (Session s : en.getValue()) if (s.available)
                        send(new Xml.El("presence").set("from", s.fullJid()).set("to", fullJid()));
                }
            }
        }

        private void broadcast(Xml.El p) {
            for (Map.Entry<String, List<Session>> en : online.entrySet()) {
                if (en.getKey().equals(user)) continue;
                for (Session s : en.getValue()) s.send(p.copy().set("to", s.fullJid()));
            }
        }

        private void ended() {
            all.remove(this);
            if (user != null && resource != null) {
                List<Session> list = online.get(user);
                if (list != null) list.remove(this);
                store.users.get(user).lastSeen = System.currentTimeMillis();
                if (available) broadcast(new Xml.El("presence").set("from", fullJid()).set("type", "unavailable"));
            }
            close();
        }

        private void iq(Xml.El iq) {
            // Before authentication an IQ gets a stanza error and the stream stays open, whereas
            // the XMPP core rules have a server answer stanzas sent before authentication with a
            // not-authorized stream error and close the stream.
            if (!authed) { send(error(iq, "auth", "not-authorized")); return; }
            String type = iq.attr("type"), to = iq.attr("to");
            Xml.El q = iq.kids.isEmpty() ? null : iq.kids.get(0);
            String ns = q == null ? "" : q.ns();
            if (resource == null && !"urn:ietf:params:xml:ns:xmpp-bind".equals(ns)) { send(error(iq, "auth", "not-authorized")); return; }
            if (resource != null) makeReady();
            if ("result".equals(type) || "error".equals(type)) { // answers to IQs routed between users
                if (to != null && store.users.containsKey(Store.local(to))) forward(iq, to);
                return;
            }
            boolean forServer = to == null || to.equals(store.domain()) || to.contains(store.conference())
                    || "vcard-temp".equals(ns) || "jabber:iq:last".equals(ns)
                    || (Store.bare(to).equals(store.jid(user)));
            iqsAsked.computeIfAbsent(ns, k -> new java.util.concurrent.atomic.AtomicInteger()).incrementAndGet();
            if (!forServer) { forward(iq, to); return; }
            Xml.El answer = answer(iq, q, ns, type);
            if (answer == null) { send(error(iq, "cancel", "service-unavailable")); return; }
            Xml.El res = new Xml.El("iq").set("type", "result").set("id", iq.attr("id"))
                    .set("from", to == null ? store.domain() : to).set("to", resource == null ? null : fullJid());
            if (answer.name.length() > 0) res.add(answer);
            send(res);
        }

        private void forward(Xml.El iq, String to) {
            iq.set("from", fullJid());
            String resourceTo = to.contains("/") ? to.substring(to.indexOf('/') + 1) : null;
            for (Session s : online.getOrDefault(Store.local(to), List.of()))
                if (resourceTo == null || resourceTo.equals(s.resource)) { s.send(iq); return; }
            if (!"result".equals(iq.attr("type")) && !"error".equals(iq.attr("type")))
                send(error(iq, "cancel", "service-unavailable"));
        }

        /** The child of the result IQ; an element with an empty name for an empty result; null for unsupported. */
        private Xml.El answer(Xml.El iq, Xml.El q, String ns, String type) {
            Xml.El none = new Xml.El("");
            Store.User me = store.users.get(user);
            switch (ns == null ? "" : ns) {
                case "urn:ietf:params:xml:ns:xmpp-bind": {
                    String r = q.childText("resource");
                    resource = r == null || r.isBlank() ? "r" + store.newToken().substring(0, 8) : r.trim();
                    List<Session> list = online.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
                    for (Session old : list) if (resource.equals(old.resource) && old != this) old.close();
                    list.add(this);
                    return new Xml.El("bind").set("xmlns", ns).add(new Xml.El("jid").text(fullJid()));
                }
                case "urn:ietf:params:xml:ns:xmpp-session":
                case "urn:xmpp:ping":
                    return none;
                case "urn:xmpp:carbons:2":
                    carbons = q.name.equals("enable");
                    return none;
                case "jabber:iq:roster": {
                    // A roster set is acknowledged but changes nothing, and no roster push
                    // follows. A get lists every other user with subscription both, so contacts
                    // cannot be added, removed or renamed as on a standard server.
                    if ("set".equals(type)) return none;
                    Xml.El r = new Xml.El("query").set("xmlns", ns);
                    for (Store.User u : store.users.values()) if (!u.userId.equals(user))
                        r.add(new Xml.El("item").set("jid", store.jid(u.userId)).set("name", u.name).set("subscription", "both"));
                    return r;
                }
                case "vcard-temp": {
                    String to = iq.attr("to");
                    Store.User u = to == null ? me : store.users.get(Store.local(to));
                    if ("set".equals(type)) {
                        String fn = q.childText("FN");
                        if (fn != null && !fn.isBlank()) { me.name = fn; me.updated = System.currentTimeMillis(); }
                        vcards.put(user, q);
                        return none;
                    }
                    if (u == null) return null;
                    Xml.El v;
                    if (vcards.containsKey(u.userId)) v = vcards.get(u.userId).copy(); else {
                    int sp = u.name.lastIndexOf(' ');
                    v = new Xml.El("vCard").set("xmlns", ns).add(new Xml.El("FN").text(u.name))
                            .add(new Xml.El("N").add(new Xml.El("GIVEN").text(sp < 0 ? u.name : u.name.substring(0, sp)))
                                    .add(new Xml.El("FAMILY").text(sp < 0 ? "" : u.name.substring(sp + 1))))
                            .add(new Xml.El("NICKNAME").text(u.name)).add(new Xml.El("TITLE").text(u.designation))
                            .add(new Xml.El("ROLE").text(u.designation)).add(new Xml.El("UID").text(u.userId))
                            .add(new Xml.El("EMAIL").add(new Xml.El("INTERNET")).add(new Xml.El("USERID").text(u.email)));
                    }
                    Xml.El d = v.child("DESC"); // the profile fields (JSON) carry the user's count of appreciations (fc)
                    if (d == null) v.add(d = new Xml.El("DESC"));
                    if (d.text.toString().isBlank()) d.text("{}");
                    com.google.gson.JsonObject j = com.google.gson.JsonParser.parseString(d.text.toString()).getAsJsonObject();
                    j.addProperty("fc", String.valueOf(store.fames.stream().filter(f -> f.to.equals(u.userId)).count()));
                    d.text.setLength(0);
                    d.text(j.toString());
                    return v;
                }
                case "jabber:iq:last": {
                    Store.User u = iq.attr("to") == null ? null : store.users.get(Store.local(iq.attr("to")));
                    long secs = u == null || isOnline(u.userId) ? 0
                            : (System.currentTimeMillis() - (u.lastSeen > 0 ? u.lastSeen : store.startedAt)) / 1000;
                    return new Xml.El("query").set("xmlns", ns).set("seconds", String.valueOf(secs));
                }
                case "http://jabber.org/protocol/disco#info": {
                    Xml.El r = new Xml.El("query").set("xmlns", ns)
                            .add(new Xml.El("identity").set("category", "server").set("type", "im").set("name", "stand-in"));
                    for (String f : new String[]{ns, "urn:xmpp:carbons:2", "urn:xmpp:ping", "vcard-temp", "jabber:iq:last", "msgoffline", "urn:xmpp:receipts"})
                        r.add(new Xml.El("feature").set("var", f));
                    return r;
                }
                case "http://jabber.org/protocol/disco#items":
                    return new Xml.El("query").set("xmlns", ns).add(new Xml.El("item").set("jid", store.conference()));
                case "jabber:iq:get_msg_record": { // the history: the messages archived for this user, oldest first
                    StringBuilder out = new StringBuilder("<messages>");
                    for (String m : store.since(user, null, Integer.MAX_VALUE)) { // stored stanzas keep the stream's namespace
                        try { m = Xml.parse(m).set("xmlns", "jabber:client").toXml(); } catch (IOException ignored) {}
                        out.append("<message_object>").append(m).append("<message_status>0</message_status></message_object>");
                    }
                    return new Xml.El("query").set("xmlns", ns).add(new Xml.El("output").text(out.append("</messages>").toString()));
                }
                case "jabber:iq:get_thread_messages": { // a page of the replies under one message (info parent_stanza_id) archived for this user, before msg_id
                    String parent = q.childText("parent_msg_id"), before = q.childText("msg_id");
                    List<String> replies = new ArrayList<>();
                    for (String m : store.since(user, null, Integer.MAX_VALUE)) {
                        try {
                            Xml.El e = Xml.parse(m).set("xmlns", "jabber:client");
                            if (before != null && before.equals(e.attr("id"))) break;
                            if (e.kids.stream().anyMatch(k -> "info".equals(k.name) && parent != null && parent.equals(k.attr("parent_stanza_id"))))
                                replies.add("<message_object>" + e.toXml() + "<message_status>0</message_status></message_object>");
                        } catch (IOException ignored) {}
                    }
                    String page = String.join("", replies.subList(Math.max(0, replies.size() - 20), replies.size()));
                    return new Xml.El("query").set("xmlns", ns).add(new Xml.El("output").text("<messages>" + page + "</messages>"));
                }
                case "jabber:iq:get_draravo_msgs": { // the user's conversation with the bot assistant (BotServer keeps it)
                    String page = q.childText("page_size");
                    return new Xml.El("query").set("xmlns", ns).add(new Xml.El("output").text(new BotServer(store)
                            .history(user, q.childText("msg_id"), page == null ? 20 : Integer.parseInt(page.trim()))));
                }
                case "jabber:iq:get_dndinfo":
                    return new Xml.El("query").set("xmlns", ns).add(new Xml.El("set_all").text(me.dnd ? "1" : "0"));
                case "jabber:iq:set_dnd": {
                    String v = q.childText("set_all");
                    if (v != null) me.dnd = !v.trim().equals("0");
                    return status(ns, true);
                }
                case "jabber:iq:usergroupinfo": {
                    Xml.El groups = new Xml.El("groups");
                    for (Store.Group g : store.groupsOf(user))
                        groups.add(new Xml.El("group").add(new Xml.El("jid").text(store.groupJid(g.id)))
                                .add(new Xml.El("name").text(g.name)).add(new Xml.El("image_url").text(g.icon))
                                .add(new Xml.El("can_reply").text("1")).add(new Xml.El("group_type").text(String.valueOf(g.type))));
                    return new Xml.El("query").set("xmlns", ns).add(new Xml.El("detail").text(groups.toXml()));
                }
                case "jabber:iq:favorite": { // marks or unmarks one person or group favourite
                    String jid = q.childText("participants");
                    if (jid == null || jid.trim().isEmpty()) return status(ns, false);
                    if ("add".equals(q.childText("action"))) me.favorites.add(jid.trim()); else me.favorites.remove(jid.trim());
                    return status(ns, true);
                }
                case "jabber:iq:favoriteinfo":
                    return new Xml.El("query").set("xmlns", ns).add(new Xml.El("favorites").text(String.join(",", me.favorites)));
                case "jabber:iq:set_presence":
                    available = true;
                    return status(ns, true);
                case "j:i:ms":   // delivered (s=2) / read (s=3) status: passed on to the messages' senders
                    passStatus(q);
                    return status(ns, true);
                case "jabber:iq:delete_messages_all": // chats deleted up to a stanza: gone from this user's history
                    store.deleteChats(user, q.childText("jid_stanza_id_map"));
                    return status(ns, true);
                case "jabber:iq:delete_messages": { // gone from this user's archive; with to_jid (for everyone) from the others' too, who are told (type 112)
                    List<String> ids = List.of(String.valueOf(q.childText("message_ids")).split(","));
                    String to = q.childText("to_jid");
                    Store.Group g = to == null ? null : store.groups.get(Store.local(to));
                    List<String> all = new ArrayList<>(List.of(user));
                    if (to != null && !to.isBlank()) all.addAll(g != null ? g.members : List.of(Store.local(to)));
                    for (String m : new java.util.LinkedHashSet<>(all)) {
                        store.archive.getOrDefault(m, new ArrayList<>()).removeIf(s -> ids.contains(s.id));
                        if (!m.equals(user)) tellDeleted(m, g != null ? store.groupJid(g.id) + "/" + user : fullJid(), g != null, String.join(",", ids));
                    }
                    return status(ns, true);
                }
                case "jabber:iq:set_tag_messages": { // tags or untags this user's messages
                    java.util.Set<String> mine = store.tagged.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
                    for (String id : String.valueOf(q.childText("message_ids")).split(","))
                        if ("untag".equals(q.childText("action"))) mine.remove(id.trim()); else mine.add(id.trim());
                    return status(ns, true);
                }
                case "jabber:iq:get_tag_messages":
                    return new Xml.El("query").set("xmlns", ns).add(new Xml.El("outputXml").text(String.join(",", store.tagged.getOrDefault(user, java.util.Set.of()))));
                case "j:i:tr":   // thread-read status: acknowledged (not passed on)
                    return status(ns, true);
                case "jabber:iq:group":
                    return status(ns, groupAction(q));
                case "jabber:iq:nps_reply": { // an answered or closed survey is not asked again; remind-later (1) keeps it
                    String action = q.childText("action");
                    store.npsReplies.put(user, action + "," + q.childText("rating") + "," + q.childText("feedback_text"));
                    if (!"1".equals(action)) store.nps.remove(user);
                    return status(ns, true);
                }
                case "jabber:iq:notif_popup_reply": // the notification check's answer: the popup is not raised again
                    store.popupReplies.put(user, String.valueOf(q.childText("reply")));
                    return new Xml.El("query").set("xmlns", ns).add(new Xml.El("message").text("REPLY_SAVED"));
                case "jabber:iq:group_info_update": {
                    String gid = Store.local(q.childText("group_jid"));
                    Store.Group g = gid == null ? null : store.groups.get(gid);
                    boolean ok = g != null && g.admins.contains(user);
                    if (ok) {
                        String field = q.childText("field_name"), value = q.childText("field_value");
                        // display_name, m (objective) and o (goals) come URL-encoded
                        if (field != null && field.matches("(?i)display_name|m|o")) value = java.net.URLDecoder.decode(value == null ? "" : value, StandardCharsets.UTF_8);
                        if (field != null && field.toLowerCase().contains("name")) g.name = value;
                        else if (field != null && field.toLowerCase().contains("icon")) g.icon = value;
                        else if ("m".equalsIgnoreCase(field)) g.objective = value;
                        else if ("o".equalsIgnoreCase(field)) g.goals = value;
                        g.updated = System.currentTimeMillis();
                        tellGroup(g, user, "o".equalsIgnoreCase(field) || "m".equalsIgnoreCase(field) ? 106 : 105, value, List.of());
                    }
                    return status(ns, ok);
                }
                case "jabber:iq:wfc": { // appreciate a member of a group: kept, and shown in the group as a fame message
                    Store.Fame f = appreciate(user, Store.local(q.childText("gj")), Store.local(q.childText("aj")),
                            dec(q.childText("rm")), dec(q.childText("d")), null);
                    return new Xml.El("query").set("xmlns", ns).add(new Xml.El("st").text(f == null ? "FAILURE" : "SUCCESS"));
                }
                case "jabber:iq:wfcf": { // who was appreciated in a group, with how often
                    Map<String, Integer> count = new java.util.LinkedHashMap<>();
                    String gid = Store.local(q.childText("gj"));
                    for (Store.Fame f : store.fames) if (f.group.equals(gid)) count.merge(f.to, 1, Integer::sum);
                    Xml.El rs = new Xml.El("rs");
                    count.forEach((u, c) -> { Store.User a = store.users.get(u);
                        rs.add(new Xml.El("r").add(new Xml.El("aj").text(store.jid(u))).add(new Xml.El("fn").text(a.name))
                                .add(new Xml.El("d").text(a.designation)).add(new Xml.El("iu").text(a.imageUrl)).add(new Xml.El("c").text(String.valueOf(c)))); });
                    return new Xml.El("query").set("xmlns", ns).add(rs);
                }
                case "jabber:iq:wfdf": { // all appreciations of one user (in one group when gj is given)
                    String gid = Store.local(q.childText("gj")), to = Store.local(q.childText("aj"));
                    Xml.El rs = new Xml.El("rs");
                    for (Store.Fame f : store.fames) if (f.to.equals(to) && (gid == null || gid.isBlank() || f.group.equals(gid)))
                        rs.add(new Xml.El("r").add(new Xml.El("t").text(String.valueOf(f.at))).add(new Xml.El("rm").text(enc(f.remark)))
                                .add(new Xml.El("arj").text(store.jid(f.by))));
                    return new Xml.El("query").set("xmlns", ns).add(new Xml.El("aj").text(String.valueOf(to))).add(rs);
                }
                case "jabber:iq:cutodo": case "jabber:iq:cctodo": // Task 1.0: create / update (cutodo), complete / delete (cctodo)
                    return todo(q, ns);
                case "jabber:iq:ftodo": case "jabber:iq:futodo": // Task 1.0 lists: a group's (71-76) or mine (83-86), 50 a page after eti
                    return todos(q, ns);
                default:
                    return null;
            }
        }

        /** Keeps the to-dos a cutodo/cctodo IQ names (the app then tells the group itself); st SUCCESS, sti the to-do's start (the app's it). */
        private Xml.El todo(Xml.El q, String ns) {
            String gid = Store.local(q.childText("gj")), t = q.childText("t"), now = String.valueOf(System.currentTimeMillis());
            Store.Group g = gid == null ? null : store.groups.get(gid);
            List<Map<String, String>> done = new ArrayList<>();
            if (g != null && g.members.contains(user) && t != null) {
                if (ns.endsWith("cctodo")) { // 70 completed (creator or assignee), 77 deleted (creator)
                    Map<String, String> d = store.todos.get(q.childText("ti"));
                    boolean mine = d != null && store.jid(user).equals(d.get("un"));
                    if (d != null && "70".equals(t) && (mine || store.jid(user).equals(d.get("aj")))) { d.put("ia", "3"); d.put("cd", now); done.add(d); }
                    else if (d != null && "77".equals(t) && mine) done.add(store.todos.remove(d.get("ti")));
                } else if (q.child("tks") != null) for (Xml.El tk : q.child("tks").kids) {
                    Map<String, String> d = store.todos.get(tk.childText("ti"));
                    if ("68".equals(t) && (d == null || !store.jid(user).equals(d.get("un")) && !store.jid(user).equals(d.get("aj")))) continue;
                    if (d == null) { d = new java.util.HashMap<>(Map.of("ti", tk.childText("ti"), "gj", gid, "un", store.jid(user), "ia", "1", "sti", tk.childText("it"))); store.todos.put(d.get("ti"), d); }
                    d.put("cn", dec(q.childText("un"))); d.put("tx", dec(tk.childText("tx"))); d.put("aj", Store.bare(tk.childText("aj")));
                    d.put("an", tk.childText("an")); d.put("rm", dec(tk.childText("rm")));
                    d.put("et", String.valueOf(Long.parseLong(d.get("sti")) + Long.parseLong(tk.childText("et"))));
                    done.add(d);
                }
            }
            return new Xml.El("query").set("xmlns", ns).add(new Xml.El("st").text(done.isEmpty() ? "FAILURE" : "SUCCESS")).add(new Xml.El("sti").text(done.isEmpty() ? now : done.get(0).get("sti")));
        }

        /** A page of to-dos: open ones by due time, completed ones by completion, the last one's id as eti when more follow. */
        private Xml.El todos(Xml.El q, String ns) {
            int t = Integer.parseInt(q.childText("t").trim()), base = t >= 83 ? t - 10 : t;
            String gid = t >= 83 ? null : Store.local(q.childText("gj")), me = store.jid(user), who = base >= 75 ? "un" : base >= 73 ? "aj" : null;
            List<Map<String, String>> list = new ArrayList<>();
            synchronized (store.todos) { for (Map<String, String> d : store.todos.values()) {
                Store.Group g = store.groups.get(d.get("gj"));
                if ((gid == null ? g.members.contains(user) : gid.equals(d.get("gj"))) && "3".equals(d.get("ia")) == (base % 2 == 0)
                        && (who == null || me.equals(d.get(who)))) list.add(d);
            } }
            list.sort(java.util.Comparator.comparingLong(d -> base % 2 == 0 ? -Long.parseLong(d.get("cd")) : Long.parseLong(d.get("et"))));
            int from = 0;
            for (int i = 0; i < list.size(); i++) if (list.get(i).get("ti").equals(q.childText("eti"))) from = i + 1;
            Xml.El tks = new Xml.El("tks");
            for (Map<String, String> d : list.subList(from, Math.min(list.size(), from + 50))) {
                Xml.El tk = new Xml.El("tk");
                for (String k : new String[]{"ti", "un", "cn", "tx", "aj", "an", "cd", "sti", "et", "ia", "rm", "gj", "gn"}) {
                    String v = k.equals("gj") ? store.groupJid(d.get("gj")) : k.equals("gn") ? store.groups.get(d.get("gj")).name : d.get(k);
                    if (v != null) tk.add(new Xml.El(k).text(k.equals("tx") || k.equals("rm") || k.equals("gn") ? enc(v) : v));
                }
                tks.add(tk);
            }
            return new Xml.El("query").set("xmlns", ns).add(new Xml.El("ct").text(String.valueOf(System.currentTimeMillis()))).add(tks)
                    .add(new Xml.El("eti").text(from + 50 < list.size() ? list.get(from + 49).get("ti") : ""));
        }

        /** Tells each sender of the messages named in iid/gid (found in this user's archive) that they were delivered or read. */
        private void passStatus(Xml.El q) {
            String s = q.childText("s"), ids = q.childText(q.childText("iid") != null ? "iid" : "gid");
            String kind = s == null ? null : s.trim().equals("2") ? "delivered" : s.trim().equals("3") ? "read" : null;
            if (kind == null || ids == null) return;
            Map<String, List<String>> bySender = new java.util.LinkedHashMap<>();
            for (String item : ids.split(",")) { // stanzaId:senderJid
                String id = item.split(":")[0].trim(), from = store.senderOf(user, id);
                if (from == null) continue;
                Map<String, Long> times = receipts.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).computeIfAbsent(user, k -> new ConcurrentHashMap<>());
                times.putIfAbsent("1", System.currentTimeMillis());
                if (kind.equals("read")) times.putIfAbsent("2", System.currentTimeMillis());
                String sender = from.contains("@" + store.conference()) ? from.substring(from.indexOf('/') + 1) : Store.local(from);
                bySender.computeIfAbsent(sender, k -> new ArrayList<>()).add(id);
            }
            for (Map.Entry<String, List<String>> en : bySender.entrySet())
                routeMessage(fullJid(), new Xml.El("message").set("to", store.jid(en.getKey())).set("type", "chat")
                        .add(new Xml.El(kind).set("xmlns", "urn:xmpp:" + kind).set("stanza_id", String.join(",", en.getValue())).set("thread", "0")), null);
        }

        private boolean groupAction(Xml.El q) {
            String action = q.childText("action"), gjid = q.childText("group_jid");
            List<String> ids = new ArrayList<>();
            String participants = q.childText("participants");
            if (participants != null) for (String p : participants.split(",")) if (!p.isBlank()) ids.add(Store.local(p.trim()));
            if ("create".equals(action)) {
                String name = q.childText("group_name");
                try { name = java.net.URLDecoder.decode(name == null ? "" : name, StandardCharsets.UTF_8); } catch (IllegalArgumentException ignored) {}
                String type = q.childText("group_type");
                store.createGroup(gjid == null ? null : Store.local(gjid), name, user, ids, type == null ? 1 : Integer.parseInt(type.trim()));
                return true;
            }
            Store.Group g = gjid == null ? null : store.groups.get(Store.local(gjid));
            if (g == null) return false;
            boolean admin = g.admins.contains(user);
            switch (action == null ? "" : action) {
                case "sub": if (!admin) return false; g.members.addAll(ids); ids.forEach(g.exited::remove); break;
                case "unsub": if (!admin) return false; ids.forEach(g.members::remove); g.exited.addAll(ids); break;
                case "make_admin": if (!admin) return false; g.admins.addAll(ids); break;
                case "make_moderator": if (!admin) return false; g.moderators.addAll(ids); break;
                case "remove_moderator": if (!admin) return false; ids.forEach(g.moderators::remove); break;
                case "exit": g.members.remove(user); g.admins.remove(user); g.exited.add(user); break;
                default: return false;
            }
            g.updated = System.currentTimeMillis();
            int type = Map.of("sub", 101, "unsub", 102, "exit", 103, "make_admin", 104, "make_moderator", 121, "remove_moderator", 122).get(action);
            tellGroup(g, user, type, "exit".equals(action) ? user : String.join(",", ids), "exit".equals(action) ? List.of(user) : ids);
            return true;
        }
    }
}
