// Stand-in for the company's bot assistant "Draravo" (REST /XmppDraravo/botMessageApi, botMessageJson,
// uploadFile, botVoiceMessageApi, getNotificationPreference, updatePreference): it reads each question the app
// posts and answers it with the designs the app's BotMessageParser reads, built from the question and the Store.
// Each user's conversation is kept as stanzas for the history IQ jabber:iq:get_draravo_msgs (XmppServer).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

final class BotServer {
    private static final Gson GSON = new Gson();
    // what the bot can do: its story line (label, intent)
    private static final String[][] TOPICS = {{"My tasks", "tasks"}, {"Apply leave", "leave"}, {"Places near me", "near"}};
    private final Store store;
    String files; // the URL the files of the store are fetched under (RestServer's /XmppDraravo/files/)
    private final java.util.Map<String, List<JsonObject>> leaves = new java.util.concurrent.ConcurrentHashMap<>(); // user -> leave applied
    private final java.util.Map<String, JsonObject> prefs = new java.util.concurrent.ConcurrentHashMap<>(); // user -> notification settings

    /** A user's bot notification settings (all on until changed): the durations to mute for, the categories. */
    private JsonObject prefs(String user) {
        return prefs.computeIfAbsent(user, u -> obj("ntfStat", 1, "act", arr(obj("id", 1, "lbl", "For 8 hours"), obj("id", 2, "lbl", "Always")),
                "cat", arr(obj("id", 1, "lbl", "Birthdays", "stat", 1, "items", new JsonArray()), obj("id", 2, "lbl", "Pending tasks", "stat", 1, "items", new JsonArray()))));
    }

    BotServer(Store store) { this.store = store; }

    String jid() { return "-501@" + store.domain(); }

    /** The domain config a user gets: the bot, its voice and its notification settings on for the users the seed names. */
    JsonObject config(JsonObject dc, Store.User u) {
        if (u != null && store.botUsers.contains(u.userId))
            for (String k : new String[]{"bot_enabled", "bot_voice_enabled", "bot_notif_mngr_enabled"}) dc.addProperty(k, "1");
        return dc;
    }

    /** The whole answer to the REST ops this stand-in serves; null for any other op. */
    JsonObject answer(String op, JsonObject body, String raw) throws IOException {
        switch (op) {
            case "botMessageApi": return RestServer.envelope("EC200", "Success", ask(Xml.parse(raw)));
            case "botMessageJson": { // a submitted form: the app's message, base64; the leave application is kept and acknowledged
                Xml.El m = Xml.parse(new String(java.util.Base64.getMimeDecoder().decode(body.get("body").getAsString()), java.nio.charset.StandardCharsets.UTF_8));
                JsonObject in = JsonParser.parseString(m.childText("body")).getAsJsonObject().getAsJsonObject("paramMap").getAsJsonObject("payload").getAsJsonObject("input");
                leaves.computeIfAbsent(Store.local(m.attr("from")), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(in);
                return obj("id", "bot" + store.newToken().substring(0, 12), "code", "EC200", "form_status_code", 0, "sent_time_millis", System.currentTimeMillis(),
                        "msg", in.get("leaveType").getAsString() + " applied from " + in.get("startDate").getAsString() + " to " + in.get("endDate").getAsString());
            }
            case "uploadFile": { // a document for a form, base64: kept as a file; the form's content comes back to be sent with it
                String name = body.get("userId").getAsString() + "-" + store.newToken().substring(0, 8) + body.get("fileExtension").getAsString();
                store.files.put(name, java.util.Base64.getMimeDecoder().decode(body.get("fileContent").getAsString()));
                return RestServer.envelope("EC200", "Success", obj("content", name)); // where it is kept, for the message that follows
            }
            case "botVoiceMessageApi": { // a spoken question (a WAV, base64): no speech recognition here, so the bot says what it got and plays it back
                String audio = body.get("audioData").getAsString();
                byte[] wav = java.util.Base64.getMimeDecoder().decode(audio);
                String heard = wav.length > 44 && new String(wav, 0, 4, java.nio.charset.StandardCharsets.US_ASCII).equals("RIFF")
                        ? String.format(Locale.ROOT, "%.1f s of audio", (wav.length - 44) / (double) java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt(28))
                        : wav.length + " bytes that are no WAV recording";
                JsonObject r = reply(Store.local(body.get("jabberId").getAsString()), obj("genericRequest", obj("text",
                        arr(design("TEXT", "I heard " + heard + " but can't make out spoken words yet; here it is played back. Please type your question.")))));
                r.addProperty("audioStream", audio);
                return RestServer.envelope("EC200", "Success", r);
            }
            case "getNotificationPreference": return prefs(Store.local(body.get("userId").getAsString()));
            case "updatePreference": { // the overall switch (ntfStat, with the chosen duration actId) or one category (catId, stat)
                JsonObject p = prefs(Store.local(body.get("userId").getAsString()));
                if (body.has("ntfStat")) p.addProperty("ntfStat", body.get("ntfStat").getAsInt());
                if (body.has("actId")) p.addProperty("mutedFor", body.get("actId").getAsInt());
                for (JsonElement c : p.getAsJsonArray("cat"))
                    if (body.has("catId") && body.has("stat") && c.getAsJsonObject().get("id").equals(body.get("catId"))) c.getAsJsonObject().add("stat", body.get("stat"));
                return p;
            }
            default: return null;
        }
    }

    /** A question (the app's XMPP message, posted over HTTP): kept, answered, the answer kept; returns the answer. */
    private JsonObject ask(Xml.El q) {
        String user = Store.local(q.attr("from"));
        JsonObject req = JsonParser.parseString(q.childText("body")).getAsJsonObject();
        if (q.child("no-store") == null) keep(user, q); // the app's own opening "help" asks not to be stored
        String text = req.has("text") ? req.get("text").getAsString().trim() : "";
        JsonObject pm = req.has("paramMap") && req.get("paramMap").isJsonObject() ? req.getAsJsonObject("paramMap") : null;
        String intent = pm != null && pm.has("intent") ? pm.get("intent").getAsString() : text.toLowerCase(Locale.ROOT);
        JsonArray items = new JsonArray();
        String file = named(text, store.files.keySet()), page = named(text, store.pages.keySet()); // a file or a page of the company's the question names
        if (req.has("fileType") && req.has("content")) { // a document sent for a request: the file uploadFile kept
            byte[] f = store.files.get(req.get("content").getAsString());
            items.add(design("TEXT", f == null ? "I can't find the document " + text + "." : "Got " + text + " (" + f.length + " bytes); it is on file with your request."));
        } else if (intent.equals("help")) {
            JsonArray opts = new JsonArray();
            for (String[] t : TOPICS) opts.add(obj("lbl", t[0], "val", t[0], "intent", t[1]));
            items.add(design("SL", "Hi " + store.users.get(user).name + ", what can I do for you?", "subType", "SL_HELP", "slObject", obj("slOpts", opts)));
        } else if (intent.contains("leave")) { // the leave form: the company's leave types, each with its reasons and durations
            JsonArray reasons = arr(obj("id", "1", "label", "Personal"), obj("id", "2", "label", "Unwell")), durations = arr(obj("id", "1", "label", "Full day", "count", "1"));
            items.add(design("FORM", "Apply leave", "subType", "apply_leave", "genericArray", arr(obj("leaveTypes", arr(
                    obj("label", "Annual leave", "val", "Annual leave", "id", "1", "reasons", reasons, "durations", durations),
                    obj("label", "Sick leave", "val", "Sick leave", "id", "2", "reasons", reasons, "durations", durations))))));
        } else if (intent.contains("task")) { // a card per task given to or by the user, with buttons to the app's task pages
            JsonArray cards = new JsonArray();
            for (JsonObject t : store.tasks.values())
                if (user.equals(t.get("tai").getAsString()) || user.equals(t.get("ci").getAsString()))
                    cards.add(obj("title", java.net.URLDecoder.decode(t.get("tn").getAsString(), java.nio.charset.StandardCharsets.UTF_8), "buttons", new JsonArray()));
            if (cards.size() == 0) cards.add(obj("title", "You have no open tasks", "buttons", new JsonArray()));
            JsonArray pages = arr(obj("label", "Open my tasks", "action", 6, "actionZippiPage", 0), obj("label", "Create a task", "action", 6, "actionZippiPage", 1));
            cards.get(cards.size() - 1).getAsJsonObject().add("buttons", pages); // action 6: OPEN_ZIPPI_PAGE, an app page
            items.add(design("HORIZONTAL_CARDS", "Your tasks", "displaySeq", "title", "genericArray", cards));
        } else if (intent.contains("near")) { // places near the user: the app searches them itself around the device's location, from this question
            items.add(design("NEARPLACES", "Places near you", "genericArray", arr(obj("userText", text, "displayText", "Places near you"))));
        } else if (intent.matches(".*\\b(file|document|image|photo)s?\\b.*") && file != null) { // a file the server holds, named in the question: to download
            items.add(design("MEDIA", "Here is " + file.substring(file.lastIndexOf('/') + 1), "genericArray", arr(obj("thumbUrl", files + file, "url", files + file, "size", "SMALL"))));
        } else if (page != null) { // a page of the company's site the question names: a web card that opens it (action 4: OPEN_IN_WEB_VIEW)
            JsonObject p = store.pages.get(page);
            items.add(design("HORIZONTAL_CARDS", p.get("title").getAsString(), "displaySeq", "title", "genericArray", arr(obj("title", p.get("title").getAsString(), "entity1", p.get("text").getAsString(),
                    "buttons", arr(obj("label", "Open the page", "action", 4, "url", "https://app.example" + p.get("path").getAsString()))))));
        } else if (intent.contains("document")) { // a document for the user's request: a button (action 8, UPLOAD_FILE) to pick and send it
            items.add(design("HORIZONTAL_CARDS", "Documents", "displaySeq", "title", "genericArray", arr(obj("title", "Send me the document (PDF, DOC or TXT)",
                    "buttons", arr(obj("label", "Upload a document", "action", 8, "content", "doc-" + store.newToken().substring(0, 8)))))));
        } else {
            items.add(design("TEXT", "You asked: " + text + ". I can't answer that yet."));
            StringBuilder s = new StringBuilder();
            for (String[] t : TOPICS) s.append(s.length() == 0 ? "" : ",").append(t[0]);
            items.add(design("SUGGESTIONS", "Try one of these", "genericArray", arr(obj("suggestions", s.toString()))));
        }
        return reply(user, obj("genericRequest", obj("text", items)));
    }

    /** The first of the names that a word of the question (4 letters or more) is part of, else null. */
    private static String named(String question, java.util.Collection<String> names) {
        for (String n : names) for (String w : question.toLowerCase(Locale.ROOT).split("\\W+")) if (w.length() > 3 && n.toLowerCase(Locale.ROOT).contains(w)) return n;
        return null;
    }

    /** The answer in the ResponseDraravoMessage form; kept in the user's history as the bot's message. */
    private JsonObject reply(String user, JsonObject data) {
        String id = "bot" + store.newToken().substring(0, 12);
        long at = System.currentTimeMillis();
        keep(user, new Xml.El("message").set("from", jid()).set("to", store.jid(user)).set("id", id).set("type", "chat")
                .add(new Xml.El("body").text(GSON.toJson(data)))
                .add(new Xml.El("info").set("xmlns", "urn:xmpp:info").set("sender_name", "Draravo")
                        .set("receiver_name", store.users.get(user).name).set("message_type", "0").set("sent_time_millis", String.valueOf(at))));
        return obj("id", id, "code", "EC200", "sent_time_millis", at, "data", data);
    }

    private void keep(String user, Xml.El m) {
        store.botChats.computeIfAbsent(user, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(m.set("xmlns", "jabber:client").toXml());
    }

    /** The history IQ's output: the user's last page_size messages before msg_id (all when none), oldest first. */
    String history(String user, String msgId, int pageSize) {
        List<String> all = store.botChats.getOrDefault(user, List.of());
        int end = all.size();
        for (int i = 0; msgId != null && !msgId.isEmpty() && i < all.size(); i++) if (all.get(i).contains("id='" + msgId + "'")) end = i;
        StringBuilder out = new StringBuilder("<messages>");
        for (String m : all.subList(Math.max(0, end - pageSize), end)) out.append(m);
        return out.append("</messages>").toString();
    }

    private static JsonObject design(String type, String label, Object... more) {
        Object[] kv = new Object[more.length + 4];
        kv[0] = "type"; kv[1] = type; kv[2] = "label"; kv[3] = label;
        System.arraycopy(more, 0, kv, 4, more.length);
        return obj("design", obj(kv));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(JsonElement... es) {
        JsonArray a = new JsonArray();
        for (JsonElement e : es) a.add(e);
        return a;
    }
}
