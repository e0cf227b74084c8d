// Stand-in for the company's REST backend (/XmppDraravo/*, /service/organise/*, the invitations on invites.example) and for its Keycloak
// token/logout endpoints, for the venue searches the code sends to Foursquare and Google Places, and for the seeded web pages
// that messages link to (link previews): answers in the ApiResponse{message{code,...}, responseData} envelope the
// app's Retrofit models read, from the in-memory Store.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

final class RestServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Store store;
    private final XmppServer xmpp;
    private final java.util.concurrent.ScheduledExecutorService timers = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "poll-expiry"); t.setDaemon(true); return t; }); // each poll's end, at its expiry
    private final String fixedHostUrl;   // the code's fixed domain-check host
    private final String baseUrl;        // where the rest of the API lives (ends with '/')
    private final String socketHost;
    private final int socketPort;
    private final BotServer bot;

    RestServer(Store store, XmppServer xmpp, String fixedHostUrl, String baseUrl, String socketHost, int socketPort) {
        this.store = store;
        this.xmpp = xmpp;
        this.fixedHostUrl = fixedHostUrl;
        this.baseUrl = baseUrl;
        this.socketHost = socketHost;
        this.socketPort = socketPort;
        this.bot = new BotServer(store);
        bot.files = baseUrl + "XmppDraravo/files/"; // where the bot's files are fetched (download)
        for (Store.User u : store.users.values()) if (!u.imageUrl.isEmpty()) u.imageUrl = bot.files + u.imageUrl; // the seeded profile pictures, downloaded from there too
    }

    /** The same handler answers on the fixed host (443) and on the base URL's port; fixed says which. */
    HttpHandler on(boolean fixed) {
        return ex -> {
            try {
                handle(ex, fixed);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, envelope("EC500", e.toString(), null));
            } finally {
                ex.close();
            }
        };
    }

    @Override
    public void handle(HttpExchange ex) throws IOException { on(false).handle(ex); }

    private void handle(HttpExchange ex, boolean fixed) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] raw = ex.getRequestBody().readAllBytes();
        String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        System.out.println("[rest] " + ex.getRequestMethod() + " " + path + (fixed ? " (fixed host)" : ""));
        if (path.startsWith("/auth/realms/")) { keycloak(ex, path, new String(raw, StandardCharsets.UTF_8)); return; }
        if (path.startsWith("/XmppDraravo/files/")) { download(ex, path); return; }
        if (path.equals("/samlLogin.jsp")) { samlPage(ex, ex.getRequestURI().getQuery(), new String(raw, StandardCharsets.UTF_8)); return; }
        if (path.endsWith("/secureSloginMobile.jsf")) { oktaPage(ex, ex.getRequestURI().getQuery(), new String(raw, StandardCharsets.UTF_8)); return; }
        boolean signUp = path.startsWith("/service/createUser/"); // on the code's fixed host messenger.example
        if (store.pages.containsKey(path)) { page(ex, store.pages.get(path)); return; } // a web page on any stand-in host
        if (path.equals("/v2/venues/search") || path.equals("/maps/api/place/textsearch/json")) { venues(ex, path.startsWith("/maps")); return; }
        JsonObject body = new JsonObject();
        if (ctype.contains("json") && raw.length > 0) {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (e.isJsonObject()) body = e.getAsJsonObject();
        }
        if (path.startsWith("/DIYZippi/sendInvitations/")) { invites(ex, body); return; } // on the code's fixed host invites.example
        String[] seg = path.replaceFirst("^/+", "").split("/");
        String op = seg.length > 1 && seg[0].equals("XmppDraravo") ? seg[1] : path;
        if (op.equals("service") && seg.length > 3) op = seg[3];   // /XmppDraravo/service/organise/<op>
        if (signUp) op = "createUser";
        boolean kyd = seg.length > 2 && seg[0].equals("service") && seg[1].equals("organise"); // know your domain
        if (kyd) op = seg[2];
        JsonObject botReply = bot.answer(op, body, new String(raw, StandardCharsets.UTF_8)); // the bot assistant (BotServer)
        if (botReply != null) { send(ex, 200, botReply); return; }
        switch (op) {
            case "checkCompanyUrl": checkCompanyUrl(ex, body, fixed); break;
            case "login": login(ex, body); break;
            case "tokenLogin": tokenLogin(ex, body); break;
            case "logout": logout(ex, body); break;
            case "resetPasswordUsingOTP": issueOtp(ex, body); break;
            case "authenticateOTP": checkOtp(ex, body, null); break;
            case "resetForgotPassword": checkOtp(ex, body, str(body, "newPassword")); break;
            case "changePassword": changePassword(ex, body); break;
            case "createUser": completeSignUp(ex, body); break;
            case "getDomain": case "getToken": case "checkToken": knowYourDomain(ex, op, body); break;
            case "configLite": configLite(ex, body); break;
            case "configSch": ok(ex, configSch(body)); break;
            case "config": ok(ex, config(body)); break;
            case "getContacts": contacts(ex, body, false); break;
            case "getDeltaContacts": contacts(ex, body, true); break;
            case "getContactsOnId": contactsOnId(ex, body); break;
            case "xmppFCMRegistrationRequest": fcm(ex, body); break;
            case "create_user_group": createGroup(ex, body); break;
            case "getGroupHash": groupHash(ex, body); break;
            case "getInfoSyncData": groupInfo(ex, body); break;
            case "getMemberSyncData": groupMembers(ex, body); break;
            case "sendMessage": sendMessage(ex, body); break;
            case "lost_message": lostMessages(ex, body); break;
            case "mark_mute": mute(ex, body); break;
            case "xmppFileUpload": upload(ex, raw, ctype); break;
            case "taskCreate": case "createTask": createTask(ex, body, op.equals("taskCreate")); break;
            case "updateTask": updateTask(ex, body); break;
            case "dashboard": case "myGoals": case "myTeamGoals": case "goalsCheckIn": case "fetchObjectives": case "createGoal":
                goals(ex, op, body); break;
            case "createPoll": createPoll(ex, body); break;
            case "submitPoll": submitPoll(ex, body); break;
            case "getPollResult": pollResult(ex, body); break;
            case "getPollContactList": pollVoters(ex, body); break;
            case "deletePoll": deletePoll(ex, body); break;
            case "createFame": createFame(ex, body); break;
            case "getGroupDetailCounts": { String g = Store.local(str(body, "groupId")); // the group's wall of fame
                ok(ex, obj("fc", store.fames.stream().filter(f -> f.group.equals(g)).count())); break; }
            case "updateLang": { Store.User u = userOf(body, "userId"); if (u == null) fail(ex, "EC401", "Unknown user"); else { u.lang = str(body, "lang"); ok(ex, true); } break; }
            case "getMessageInfo": messageInfo(ex, body); break;
            case "markAbuse": markAbuse(ex, body); break;
            default: send(ex, 404, envelope("EC404", "not served by the stand-in: " + path, null));
        }
    }

    // ---- venue search: Foursquare's /v2/venues/search (ll, radius) and Google Places' text search (location,
    // keyword, radius) on their fixed hosts: the seeded venues within the radius, nearest first ----

    private void venues(HttpExchange ex, boolean places) throws IOException {
        // Foursquare's v2 endpoints require the client_id, client_secret and v parameters, and
        // Google Places requires a key parameter. This stub reads none of them and answers every
        // request.
        java.util.Map<String, String> q = new java.util.HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        String[] at = q.getOrDefault(places ? "location" : "ll", "0,0").split(",");
        double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
        double radius = Double.parseDouble(q.getOrDefault("radius", "500"));
        // The services run their own relevance search. Here the keyword is only a case-free
        // substring of the seeded venue's name. With no keyword, every seeded venue inside the
        // radius matches.
        String keyword = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject v : store.venues) {
            double d = metres(lat, lng, v.get("lat").getAsDouble(), v.get("lng").getAsDouble());
            if (d <= radius && v.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) near.add(v);
        }
        // Google's text search returns at most 20 results per page and gives a next_page_token for
        // more. This stub returns every match in one answer, nearest first, and never sends a page
        // token.
        near.sort(java.util.Comparator.comparingDouble(v -> metres(lat, lng, v.get("lat").getAsDouble(), v.get("lng").getAsDouble())));
        JsonArray out = new JsonArray();
        for (JsonObject v : near) {
            JsonObject loc = new JsonObject();
            loc.add("lat", v.get("lat"));
            loc.add("lng", v.get("lng"));
            // Each item has only the name, position and address. It has none of the id, place_id,
            // categories or other fields that Foursquare and Google return for a venue.
            JsonObject item = new JsonObject();
            item.add("name", v.get("name"));
            if (places) {
                // Google's text search gives a result's address as formatted_address. This stub
                // puts it in vicinity, the field that Google's nearby search uses.
                item.add("vicinity", v.get("address"));
                JsonObject geometry = new JsonObject();
                geometry.add("location", loc);
                item.add("geometry", geometry);
            } else {
                loc.add("address", v.get("address"));
                item.add("location", loc);
            }
            out.add(item);
        }
        JsonObject o = new JsonObject();
        // Google can answer with other statuses, such as REQUEST_DENIED or INVALID_REQUEST. This
        // stub only ever sends OK or ZERO_RESULTS.
        if (places) { o.addProperty("status", out.size() > 0 ? "OK" : "ZERO_RESULTS"); o.add("results", out); }
        else { JsonObject r = new JsonObject(); r.add("venues", out); o.add("response", r); }
        send(ex, 200, o);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- envelope ----

    static JsonObject envelope(String code, String message, Object data) {
        JsonObject msg = new JsonObject();
        msg.addProperty("code", code);
        msg.addProperty("show", !"EC200".equals(code));
        msg.addProperty("message", message);
        msg.addProperty("rc", code);
        msg.addProperty("description", message);
        JsonObject o = new JsonObject();
        o.add("message", msg);
        o.add("responseData", data == null ? null : GSON.toJsonTree(data));
        return o;
    }

    private void ok(HttpExchange ex, Object data) throws IOException { send(ex, 200, envelope("EC200", "Success", data)); }
    private void fail(HttpExchange ex, String code, String message) throws IOException { send(ex, 200, envelope(code, message, null)); }

    static void send(HttpExchange ex, int status, Object json) throws IOException {
        byte[] b = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private boolean knownCompany(String companyUrl) {
        return store.company(companyUrl) != null;
    }

    private Store.User userOf(JsonObject body, String... keys) {
        for (String k : keys) {
            Store.User u = store.users.get(Store.local(str(body, k)));
            if (u != null) return u;
        }
        return null;
    }

    // ---- sign-in ----

    private void checkCompanyUrl(HttpExchange ex, JsonObject body, boolean fixed) throws IOException {
        JsonObject input = body.getAsJsonObject("input");
        String companyUrl = input == null ? null : str(input, "companyURL");
        if (!knownCompany(companyUrl)) { fail(ex, "EC404", "Invalid domain name"); return; }
        if (fixed && !baseUrl.equals(fixedHostUrl)) { // the company lives on another server: redirect there
            send(ex, 200, envelope("EC302", "Redirect", obj("redirectionUrl", baseUrl)));
            return;
        }
        JsonObject baseUrls = obj("MESSENGER", baseUrl, "HRIS", baseUrl.replaceAll("/$", "")); // the code appends "/secureSloginMobile.jsf" to the HRIS one
        JsonObject c = store.company(companyUrl);
        boolean keycloak = c.has("keycloakEnabled") && c.get("keycloakEnabled").getAsBoolean();
        JsonArray idps = new JsonArray();
        if (keycloak) idps.add(c.has("idp") ? obj("name", c.get("idp").getAsString(), "label", "Sign in with Okta", "defaultIdp", false) // an Okta company's button
                : obj("name", "password", "label", "Password", "defaultIdp", false));
        boolean saml = c.has("saml"); // a SAML company: LDAP/SP, its sign-in page on its own host
        ok(ex, obj("ldapActive", saml, "loginServerList", new JsonArray(), "baseUrl", baseUrls,
                "companyURL", c.get("companyUrl"), "realm", c.has("realm") ? c.get("realm") : "", "redirectionUrl", baseUrl,
                "keycloakUrl", baseUrl, "keycloakEnabled", keycloak, "entityID", 1,
                "defaultServer", saml ? "SP" : "None", "organizationId", c.get("organizationId"), "messengerEnabled", true,
                "identityProviders", idps, "mobileSessionTimeout", 0));
    }

    /** A SAML company's sign-in page (https://COMPANY/samlLogin.jsp, LoginSAMLActivity's WebView): a form; the
     *  user's name and password sent back redirect to the page with userName=base64(e-mail), which the activity's client reads. */
    private void samlPage(HttpExchange ex, String query, String form) throws IOException {
        java.util.Map<String, String> f = form(form);
        Store.User u = store.byLogin(f.get("username"));
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        if (u != null && (!u.password.equals(f.get("password")) || !u.company.equals(host))) u = null;
        if (u != null) {
            store.saml.add(u.userId);
            ex.getResponseHeaders().set("Location", "/samlLogin.jsp?userName=" + Base64.getEncoder().encodeToString(u.email.getBytes(StandardCharsets.UTF_8)));
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        html(ex, query != null && query.contains("userName=") ? "<p>Signed in</p>" : "<form method=\"post\"><input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form>");
    }

    private static java.util.Map<String, String> form(String form) {
        java.util.Map<String, String> f = new java.util.HashMap<>();
        for (String kv : form.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) f.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        byte[] b = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    /** The company's Okta sign-in page (LoginOktaActivity's WebView): a form; the user's name and password
     *  sent back end it with the page's alert that hands the app its tokens (OktaChromeClient reads it). */
    private void oktaPage(HttpExchange ex, String query, String form) throws IOException {
        java.util.Map<String, String> f = form(query + "&" + form);
        Store.User u = store.byLogin(f.get("username"));
        JsonElement idp = u == null ? null : store.company(u.company).get("idp"); // the user's company signs in through this page
        if (u != null && (!u.password.equals(f.get("password")) || idp == null || !idp.getAsString().equals(f.get("idp")))) u = null;
        String html = "<form method=\"post\"><input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form>";
        if (u != null) {
            String refresh = store.newToken();
            store.refreshTokens.put(refresh, u.userId);
            html = "<script>alert('" + GSON.toJson(obj("accessToken", store.issueToken(u), "refreshToken", refresh)) + "')</script>";
        } else if (f.containsKey("username")) html = "<p>Wrong user name or password</p>" + html;
        html(ex, html);
    }

    private static String unb64(String s) {
        if (s == null || s.isEmpty()) return null;
        try { return new String(Base64.getUrlDecoder().decode(s.trim().replace('+', '-').replace('/', '_')), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return null; }
    }

    private void login(HttpExchange ex, JsonObject body) throws IOException {
        if (!knownCompany(str(body, "companyURL"))) { fail(ex, "EC404", "Invalid domain name"); return; }
        Store.User u;
        String kc = str(body, "authToken");
        if (kc != null && !kc.isEmpty()) {          // after the Keycloak grant: the access token names the user
            u = store.users.get(store.tokens.get(kc));
        } else if ("SAML".equals(str(body, "SAMLLogin"))) { // after the SAML page: the user it signed in, once
            u = store.byLogin(unb64(str(body, "userNameHash")));
            if (u != null && !store.saml.remove(u.userId)) u = null;
        } else {
            u = store.byLogin(unb64(str(body, "userNameHash")));
            if (u != null && !u.password.equals(unb64(str(body, "passwordHash")))) u = null;
        }
        if (u != null && store.company(str(body, "companyURL")) != store.company(u.company)) u = null; // not of this company
        if (u == null) { fail(ex, "EC401", "Invalid username or password"); return; }
        ok(ex, loginResponse(u));
    }

    private void tokenLogin(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject in = body.has("input") ? body.getAsJsonObject("input") : body; // ReqTokenLogin{input{companyURL, authToken}}
        String t = str(in, "authToken");
        Store.User u = t == null || !knownCompany(str(in, "companyURL")) ? null : store.users.get(store.tokens.get(t));
        if (u == null) { fail(ex, "EC401", "Invalid token"); return; }
        ok(ex, loginResponse(u));
    }

    private JsonObject loginResponse(Store.User u) {
        JsonObject userConfig = obj("is_draravo_enabled", false, "is_thread_enabled", true, "is_dnd_enabled", true,
                "group_size", 256, "file_size", 100, "options", "", "bottomNavigation", new JsonArray());
        return obj("isNewUser", u.newUser, "authToken", store.issueToken(u), "organisation_Name", store.company(u.company).get("name").getAsString(),
                "entity_id", 1, "employeeCode", u.employeeCode, "email", u.email, "fileSize", 100, "groupSize", 256,
                "grade", "", "joiningDate", "", "organizationId", store.company(u.company).get("organizationId").getAsString(), "profileImage", u.imageUrl,
                "profileName", u.name, "roleList", List.of("EMPLOYEE"), "userId", u.userId, "userName", u.userName,
                "sHost", socketHost, "domain", store.domain(), "port", socketPort, "sPort", String.valueOf(socketPort),
                "userConfig", userConfig, "draravoEnabled", false, "extensionFilter", new JsonArray());
    }

    /** Know your domain: getDomain finds a user by e-mail or mobile (as if mailing them the domain); else getToken
     *  gives a one-time token and checkToken files the help-desk request that carries it (EC201, the code's "submitted"). */
    private void knowYourDomain(HttpExchange ex, String op, JsonObject body) throws IOException {
        JsonObject in = body.has("input") ? body.getAsJsonObject("input") : new JsonObject();
        if (op.equals("getDomain")) {
            boolean known = false;
            for (Store.User u : store.users.values())
                known |= u.email.equalsIgnoreCase(String.valueOf(str(in, "userEmail"))) || !u.mobile.isEmpty() && u.mobile.equals(str(in, "userMobile"));
            organise(ex, known ? "EC200" : "EC404", known ? "Your domain was sent to you" : "No user with these details");
        } else if (op.equals("getToken")) {
            String t = store.newToken();
            store.helpDeskTokens.add(t);
            send(ex, 200, obj("messageCode", obj("code", "EC200", "message", "Success", "description", "Success"), "responseData", List.of(obj("authToken", t))));
        } else if (store.helpDeskTokens.remove(String.valueOf(str(in, "authToken")))) {
            store.helpDesk.add(in);
            organise(ex, "EC201", "EC201");
        } else organise(ex, "EC401", "Invalid token");
    }

    /** Complete sign-up of a user still marked new (found by e-mail): the details and password given become theirs. */
    private void completeSignUp(HttpExchange ex, JsonObject body) throws IOException {
        Store.User u = store.byLogin(str(body, "email"));
        if (u == null || !u.newUser) { fail(ex, "EC404", "No sign-up pending for this user"); return; }
        String pw = str(body, "password");
        if (pw == null || pw.isBlank()) { fail(ex, "EC400", "Invalid password"); return; }
        u.name = str(body, "username"); u.designation = str(body, "designation"); u.mobile = str(body, "mobile");
        u.employeeCode = str(body, "empCode"); u.password = pw; u.newUser = false; u.updated = System.currentTimeMillis();
        ok(ex, true);
    }

    private void logout(HttpExchange ex, JsonObject body) throws IOException {
        String token = str(body, "token");
        Store.User u = userOf(body, "jID");
        if (u == null) { fail(ex, "EC401", "Unknown user"); return; }
        if (token != null) store.tokens.remove(token);
        store.fcmTokens.remove(u.userId);
        ok(ex, true);
    }

    // ---- forgotten password: an OTP per user (as if mailed), checked, then the new password ----

    /** The /service/organise/* replies: {messageCode{code,message,description}, responseData[], response}. */
    private void organise(HttpExchange ex, String code, String message) throws IOException {
        send(ex, 200, obj("messageCode", obj("code", code, "message", message, "description", message),
                "responseData", new JsonArray(), "response", message));
    }

    private void issueOtp(HttpExchange ex, JsonObject body) throws IOException {
        Store.User u = knownCompany(str(body, "companyURL")) ? store.byLogin(str(body, "employeeName")) : null;
        if (u == null) { organise(ex, "EC404", "Invalid username"); return; }
        store.otps.put(u.userId, String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000)));
        organise(ex, "EC200", "OTP sent to your registered email");
    }

    /** authenticateOTP (newPassword null) and resetForgotPassword: the OTP must be the one issued to the user. */
    private void checkOtp(HttpExchange ex, JsonObject body, String newPassword) throws IOException {
        Store.User u = knownCompany(str(body, "companyURL")) ? store.byLogin(str(body, "employeeName")) : null;
        String otp = str(body, "otp");
        if (u == null || otp == null || !otp.equals(store.otps.get(u.userId))) { organise(ex, "EC401", "Invalid OTP"); return; }
        if (newPassword != null) {
            if (newPassword.isBlank()) { organise(ex, "EC400", "Invalid password"); return; }
            u.password = newPassword;
            store.otps.remove(u.userId);
        }
        organise(ex, "EC200", "Success");
    }

    /** A password the app sent RSA-encrypted with its embedded public key (AppUtils.encryptRsa), read with the matching private key; null if unreadable. */
    static String rsa(String b64) {
        try (java.io.InputStream in = RestServer.class.getResourceAsStream("app-rsa.pk8")) {
            java.security.PrivateKey k = java.security.KeyFactory.getInstance("RSA").generatePrivate(
                    new java.security.spec.PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(in.readAllBytes())));
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, k);
            return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) { return null; }
    }

    /** changePassword (from Settings): the old password must be the user's; the new one replaces it. */
    private void changePassword(HttpExchange ex, JsonObject body) throws IOException {
        Store.User u = userOf(body, "userId", "loginId");
        String old = rsa(str(body, "oldPassword")), pw = rsa(str(body, "newPassword"));
        if (u == null || !u.password.equals(old)) { organise(ex, "EC401", "Old password is incorrect"); return; }
        if (pw == null || pw.isBlank()) { organise(ex, "EC400", "Invalid password"); return; }
        u.password = pw;
        organise(ex, "EC200", "Password changed");
    }

    /** Keycloak: password grant (the password RSA-encrypted as above) and logout. */
    private void keycloak(HttpExchange ex, String path, String form) throws IOException {
        // Keycloak answers 404 for a realm that does not exist. This stub never reads the realm
        // named in the /auth/realms/ path, so any realm reaches the same users.
        java.util.Map<String, String> f = new java.util.HashMap<>();
        for (String kv : form.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        // Keycloak's logout takes the client's id with the refresh token and answers 204 with no
        // body. This stub needs only the refresh token, passes silently over an unknown one, and
        // always answers 200 with an empty JSON object.
        if (path.endsWith("/logout")) { store.refreshTokens.remove(f.getOrDefault("refresh_token", "")); send(ex, 200, new JsonObject()); return; }
        // Keycloak answers unsupported_grant_type with status 400 for a grant it does not know.
        // Here any grant other than password or refresh_token leaves no user and falls through to
        // the 401 invalid_grant answer.
        Store.User u = "password".equals(f.get("grant_type")) ? store.byLogin(f.get("username")) : null;
        if (u != null && !u.password.equals(rsa(f.get("password")))) u = null;
        if ("refresh_token".equals(f.get("grant_type"))) u = store.users.get(store.refreshTokens.get(f.getOrDefault("refresh_token", "")));
        // Keycloak checks client_id against the clients registered in the realm and answers
        // invalid_client for an unknown one. Here client_id must equal the organizationId of the
        // user's company. A mismatch gets the same invalid_grant answer as a wrong password.
        if (u == null || !store.company(u.company).get("organizationId").getAsString().equals(f.get("client_id"))) {
            send(ex, 401, obj("error", "invalid_grant", "error_description", "Invalid user credentials"));
            return;
        }
        String refresh = store.newToken();
        store.refreshTokens.put(refresh, u.userId);
        send(ex, 200, obj("access_token", store.issueToken(u), "expires_in", 300, "refresh_expires_in", 1800,
                "refresh_token", refresh, "token_type", "bearer", "not-before-policy", 0, "session_state", store.newToken()));
    }

    // ---- configuration ----

    private static long hash(Object o) { return Math.abs((long) GSON.toJson(o).hashCode()); }

    private void configLite(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject domainConfig = bot.config(tasks(domainConfig(), userOf(body, "userId")), userOf(body, "userId"));
        // cert_md5 stays null: this stand-in has no certificate for the XMPP socket
        send(ex, 200, obj("code", userOf(body, "userId") == null ? "EC401" : "EC200", "server_time", System.currentTimeMillis(),
                "gdpr_url", null, "xmpp_config", 0, "domain_config", hash(domainConfig), "update", prompt(body, "update") == null ? 0 : hash(update(body)), "mute", 0,
                "zippi_intelligence", 0, "event_notification", prompt(body, "event") == null ? 0 : hash(prompt(body, "event")), "cert_md5", null, "user_config", 0));
    }

    private JsonObject domainConfig() {
        return obj("doc_size", "100", "video_size", "100", "bot_enabled", "0", "bot_voice_enabled", "0",
                "external_sharing", "1", "delete_for_everyone", "1800000", "anonymous_poll", "1", "messenger_enabled", "1",
                "thread_enabled", "1", "share_audio", "1", "lang_change", "1", "goal_create", "1",
                "bot_notif_mngr_enabled", "0", "dashboard_frequency", "0", "task_reopen_interval", "0",
                "bottomNavigation", tabs("Home", "Home", "Chat", "Chats", "Goals", "Goals", "Favourite", "Favourites", "Contact", "Contacts", "Profile", "Profile"), "mute_enabled", "1",
                "options", "POLL,APPRECIATION"); // the attachment options the company allows
    }

    private static JsonArray tabs(String... idName) {   // identifier, display name; positions in order
        JsonArray a = new JsonArray();
        for (int i = 0; i < idName.length; i += 2) a.add(obj("identifier", idName[i], "position", String.valueOf(i / 2 + 1), "display_name", idName[i + 1]));
        return a;
    }

    /** The NPS survey while the user has one unanswered (seed "nps"). */
    private JsonObject configSch(JsonObject body) {
        Store.User u = userOf(body, "userId");
        String[] nps = u == null ? null : store.nps.get(u.userId);
        JsonObject popup = prompt(body, "popup");
        return obj("nps_enabled", nps == null ? "0" : "1", "nps_title", nps == null ? "" : nps[0], "nps_comment", nps == null ? "" : nps[1],
                "display_popup", popup == null || store.popupReplies.containsKey(u.userId) ? "0" : "1",
                "notif_popup_text", popup == null ? "" : popup.get("text").getAsString(), "popup_url", popup == null ? "" : popup.get("url").getAsString());
    }

    private JsonObject config(JsonObject body) {
        JsonObject c = obj("domain_config", bot.config(tasks(domainConfig(), userOf(body, "userId")), userOf(body, "userId")));
        String options = str(body, "options");
        if (prompt(body, "update") != null && options != null && options.contains("app_update")) c.add("app_update", update(body));
        if (prompt(body, "event") != null && options != null && options.contains("event_notification")) c.add("event_notification", prompt(body, "event"));
        return c;
    }

    /** One of the user's prompts (seed "prompts": update, event, popup), or null. */
    private JsonObject prompt(JsonObject body, String kind) {
        Store.User u = userOf(body, "userId");
        JsonObject p = u == null ? null : store.prompts.get(u.userId);
        return p == null || !p.has(kind) ? null : p.getAsJsonObject(kind);
    }

    /** The update the user's versions call for against the app's version: forced (2) below the minimum, passive (1) below the latest, else none (0). */
    private JsonObject update(JsonObject body) {
        JsonObject up = prompt(body, "update");
        String v = str(body, "app_version") != null ? str(body, "app_version") : str(body, "appVersion");
        int app = v == null || !v.matches("\\d+") ? 0 : Integer.parseInt(v);
        return obj("update_code", app < up.get("minimum").getAsInt() ? "2" : app < up.get("latest").getAsInt() ? "1" : "0",
                "update_title", up.get("title").getAsString(), "update_message", up.get("message").getAsString(), "update_interval", "24");
    }

    /** A user seeded with "tasks" (1 or 2) gets the to-do option, that task version and a Task tab. */
    private static JsonObject tasks(JsonObject dc, Store.User u) {
        if (u != null && u.invites) dc.addProperty("invite_user", "1"); // invitations: a user the seed lets invite colleagues
        if (u == null || u.tasks == 0) return dc;
        dc.addProperty("options", "TODO,POLL,APPRECIATION");
        dc.addProperty("task_version", String.valueOf(u.tasks));
        JsonArray tabs = dc.getAsJsonArray("bottomNavigation");
        if (!tabs.toString().contains("\"Task\"")) tabs.add(obj("identifier", "Task", "position", String.valueOf(tabs.size() + 1), "display_name", "To-dos"));
        return dc;
    }

    // ---- contacts ----

    private JsonObject contact(Store.User u) {
        return obj("designation", u.designation, "entityType", "ONE_TO_ONE", "domain", store.domain(),
                "jabberId", store.jid(u.userId), "imageUrl", u.imageUrl, "employeeCode", u.employeeCode,
                "chatEntityName", u.name, "officialEmail", u.email, "active", true, "timestamp", u.updated,
                "fameCount", store.fames.stream().filter(f -> f.to.equals(u.userId)).count()); // how often the user was appreciated
    }

    private void contacts(HttpExchange ex, JsonObject body, boolean delta) throws IOException {
        Store.User me = userOf(body, "userId");
        if (me == null) { fail(ex, "EC401", "Unknown user"); return; }
        String search = str(body, "searchString");
        long since = body.has("timestamp") ? body.get("timestamp").getAsLong() : 0;
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.userId.equals(me.userId) || !u.company.equals(me.company)) continue;
            if (search != null && !search.isBlank() && !(u.name + " " + u.email + " " + u.designation).toLowerCase().contains(search.toLowerCase())) continue;
            if (delta && u.updated <= since) continue;
            found.add(u);
        }
        int size = body.has("pageSize") && body.get("pageSize").getAsInt() > 0 ? body.get("pageSize").getAsInt() : 20;
        int page = body.has("pageNo") ? Math.max(body.get("pageNo").getAsInt(), 0) : 0;
        int pages = (found.size() + size - 1) / size;
        // pageNo may start at 0 or 1: page 1 is the first page when 0 is never asked for
        int start = Math.max(page - (page > 0 ? 1 : 0), 0) * size;
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(found.size(), start + size); i++) list.add(contact(found.get(i)));
        ok(ex, obj("countPerPage", size, "employeeList", list, "totalCount", found.size(), "totalPages", pages));
    }

    private void contactsOnId(HttpExchange ex, JsonObject body) throws IOException {
        JsonArray list = new JsonArray();
        String ids = str(body, "userIds");
        if (ids != null) for (String id : ids.split(",")) {
            Store.User u = store.users.get(Store.local(id.trim()));
            if (u != null) list.add(contact(u));
        }
        ok(ex, obj("countPerPage", list.size(), "employeeList", list, "totalCount", list.size(), "totalPages", 1));
    }

    private void fcm(HttpExchange ex, JsonObject body) throws IOException {
        Store.User u = userOf(body, "jid", "userName");
        String token = str(body, "token");
        if (u == null || token == null || token.isBlank()) { fail(ex, "EC400", "Invalid request"); return; }
        store.fcmTokens.put(u.userId, token);
        ok(ex, true);
    }

    // ---- groups ----

    private void createGroup(HttpExchange ex, JsonObject body) throws IOException {
        Store.User me = userOf(body, "from_jid");
        if (me == null) { fail(ex, "EC401", "Unknown user"); return; }
        List<String> ids = new ArrayList<>();
        String p = str(body, "participants");
        if (p != null) for (String s : p.split(",")) if (!s.isBlank()) ids.add(Store.local(s.trim()));
        String gj = str(body, "group_jid");
        Store.Group g = store.createGroup(gj == null ? null : Store.local(gj), str(body, "group_name"), me.userId, ids,
                body.has("group_type") ? body.get("group_type").getAsInt() : 1);
        if (str(body, "group_icon_url") != null) g.icon = str(body, "group_icon_url").trim();
        g.objective = str(body, "m"); g.goals = str(body, "o"); // the request's m/o: objective and goals
        xmpp.tellGroup(g, me.userId, 100, g.name, List.of());
        ok(ex, obj("success", true, "group_jid", store.groupJid(g.id)));
    }

    private Store.Group group(JsonObject body) {
        String id = Store.local(str(body, "groupId"));
        return id == null ? null : store.groups.get(id);
    }

    private JsonObject groupInfo(Store.Group g, String userId) {
        return obj("canReply", true, "isMember", g.members.contains(userId), "groupIconUrl", g.icon, "groupType", g.type,
                "isAdmin", g.admins.contains(userId), "displayName", g.name, "objectives", g.objective == null ? "" : g.objective, "goals", g.goals == null ? "" : g.goals,
                "isModerator", g.moderators.contains(userId));
    }

    private JsonObject groupMembers(Store.Group g) {
        List<String> subs = new ArrayList<>();
        for (String m : g.members) if (!g.admins.contains(m) && !g.moderators.contains(m)) subs.add(store.jid(m));
        List<String> admins = new ArrayList<>(), mods = new ArrayList<>(), exit = new ArrayList<>();
        g.admins.forEach(a -> admins.add(store.jid(a)));
        g.moderators.forEach(a -> mods.add(store.jid(a)));
        g.exited.forEach(a -> exit.add(store.jid(a)));
        return obj("admin", admins, "moderators", mods, "publishers", List.of(), "subscribers", subs, "exit", exit, "totalPages", 1);
    }

    private void groupHash(HttpExchange ex, JsonObject body) throws IOException {
        Store.Group g = group(body);
        Store.User u = userOf(body, "jabberId");
        if (g == null || u == null) { fail(ex, "EC404", "Group not found"); return; }
        // the app fetches only when a hash is higher than the one it keeps: the time of the group's last change
        ok(ex, obj("infoSyncHash", String.valueOf(g.updated), "memberSyncHash", String.valueOf(g.updated)));
    }

    private void groupInfo(HttpExchange ex, JsonObject body) throws IOException {
        Store.Group g = group(body);
        Store.User u = userOf(body, "jabberId");
        if (g == null || u == null) { fail(ex, "EC404", "Group not found"); return; }
        ok(ex, groupInfo(g, u.userId));
    }

    private void groupMembers(HttpExchange ex, JsonObject body) throws IOException {
        Store.Group g = group(body);
        if (g == null) { fail(ex, "EC404", "Group not found"); return; }
        ok(ex, groupMembers(g));
    }

    // ---- goals: objectives, each person's milestones under them, check-ins and karma ----

    private static final java.time.format.DateTimeFormatter DAY = java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    private JsonObject milestone(Store.Milestone m) {
        Store.Objective o = store.objectives.get(m.goal);
        Store.User u = store.users.get(m.owner);
        java.time.LocalDate today = java.time.LocalDate.now();
        // behind when progress lags the share of the milestone's time gone by
        long days = Math.max(1, m.due.toEpochDay() - m.startDate.toEpochDay());
        float expected = Math.min(100, 100f * (today.toEpochDay() - m.startDate.toEpochDay()) / days);
        String color = m.progress >= expected ? "GREEN" : m.progress >= expected - 25 ? "ORANGE" : "RED";
        return obj("published_as_goal", String.valueOf(m.id), "milestone_name", m.name, "goal_name", o == null ? "" : o.name,
                "milestone_owner_name", u == null ? m.owner : u.name, "milestone_color_status", color,
                "milestone_due_date", DAY.format(m.due), "milestone_progress_per", m.progress, "milestone_progress_type", m.type,
                "milestone_weightage", m.weightage, "milestone_id", m.id, "goal_id", m.goal, "metric_start_value", m.start,
                "metric_target_value", m.target, "metric_curr_value", m.current);
    }

    /** The milestones of the given owners, soonest due first; open ones only when asked. */
    private JsonArray milestones(List<String> owners, boolean openOnly) {
        List<Store.Milestone> ms = new ArrayList<>();
        for (Store.Milestone m : store.milestones.values()) if (owners.contains(m.owner) && !(openOnly && m.progress >= 100)) ms.add(m);
        ms.sort(java.util.Comparator.comparing((Store.Milestone m) -> m.due).thenComparingInt(m -> m.id));
        JsonArray a = new JsonArray();
        ms.forEach(m -> a.add(milestone(m)));
        return a;
    }

    private static JsonObject firstOf(JsonArray all, int n) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < Math.min(n, all.size()); i++) a.add(all.get(i));
        return obj("showMore", all.size() > n, "list", a);
    }

    private void goals(HttpExchange ex, String op, JsonObject body) throws IOException {
        Store.User me = userOf(body, "userId");
        if (me == null) { fail(ex, "EC401", "Unknown user"); return; }
        List<String> team = store.teams.getOrDefault(me.userId, List.of());
        switch (op) {
            case "dashboard": {
                int karma = store.karma.getOrDefault(me.userId, 0);
                ok(ex, obj("karma_point", karma, "karma_title", karma >= 200 ? "Star" : karma >= 100 ? "Achiever" : "Newbie",
                        "goalsNeedAttention", firstOf(milestones(List.of(me.userId), true), 3), "myTeamGoals", firstOf(milestones(team, true), 3)));
                break;
            }
            case "myGoals": ok(ex, obj("list", milestones(List.of(me.userId), false))); break;
            case "myTeamGoals": ok(ex, obj("list", milestones(team, false))); break;
            case "goalsCheckIn": {
                Store.Milestone m = body.has("milestone_id") ? store.milestones.get(body.get("milestone_id").getAsInt()) : null;
                if (m == null || !m.owner.equals(me.userId) || !body.has("new_value")) { fail(ex, "EC404", "Goal not found"); return; }
                Store.checkIn(m, body.get("new_value").getAsFloat());
                store.karma.merge(me.userId, 10, Integer::sum);
                ok(ex, true);
                break;
            }
            case "fetchObjectives": {
                JsonArray a = new JsonArray();
                for (Store.Objective o : store.objectives.values())
                    a.add(obj("goal_id", o.id, "goal_name", o.name, "goal_start_date", o.start + "T00:00:00.000Z", "goal_due_date", o.due + "T00:00:00.000Z"));
                ok(ex, obj("list", a));
                break;
            }
            default: { // createGoal: every milestone of the list, or none when one is malformed
                JsonArray list = body.has("goalList") ? body.getAsJsonArray("goalList") : new JsonArray();
                List<Object[]> valid = new ArrayList<>();
                for (JsonElement e : list) {
                    JsonObject g = e.getAsJsonObject();
                    java.time.LocalDate start, due;
                    try { start = java.time.LocalDate.parse(str(g, "milestone_start_date")); due = java.time.LocalDate.parse(str(g, "milestone_due_date")); }
                    catch (RuntimeException bad) { fail(ex, "EC400", "Invalid dates"); return; }
                    String name = str(g, "milestone_name");
                    if (name == null || name.isBlank() || !store.objectives.containsKey(g.get("goal_id").getAsInt()) || due.isBefore(start)) {
                        fail(ex, "EC400", "Invalid milestone"); return;
                    }
                    valid.add(new Object[]{g, start, due});
                }
                if (valid.isEmpty()) { fail(ex, "EC400", "No milestones"); return; }
                for (Object[] v : valid) {
                    JsonObject g = (JsonObject) v[0];
                    store.addMilestone(me.userId, g.get("goal_id").getAsInt(), str(g, "milestone_name"), str(g, "milestone_progress_type"),
                            g.get("metric_start_value").getAsFloat(), g.get("metric_target_value").getAsFloat(),
                            (java.time.LocalDate) v[1], (java.time.LocalDate) v[2]);
                }
                ok(ex, true);
            }
        }
    }

    // ---- messages and files ----

    private void sendMessage(HttpExchange ex, JsonObject body) throws IOException {
        Store.User u = userOf(body, "fromJid");
        String stanzaId = str(body, "stanzaId");
        if (u == null || str(body, "xml") == null) { send(ex, 200, obj("success", false, "stanzaId", stanzaId)); return; }
        Xml.El msg = Xml.parse(str(body, "xml"));
        if (msg == null || !msg.name.equals("message")) { send(ex, 200, obj("success", false, "stanzaId", stanzaId)); return; }
        if (msg.attr("id") == null) msg.set("id", stanzaId);
        xmpp.routeMessage(str(body, "fromJid").contains("/") ? str(body, "fromJid") : store.jid(u.userId), msg, null);
        send(ex, 200, obj("success", true, "stanzaId", stanzaId));
    }

    // ---- Task 2.0: a task is kept and goes out as a TASK2 chat message (info + tdm) from its creator ----

    private static String enc(String s) { return s == null ? "" : java.net.URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }

    private void createTask(HttpExchange ex, JsonObject body, boolean v2) throws IOException {
        Store.User me = userOf(body, "fid"), to = userOf(body, "tai");
        String title = str(body, "tn"), id = str(body, "ti"), gj = str(body, "gj");
        boolean group = "1".equals(str(body, "ct"));
        if (me == null || (to == null && !group) || title == null || title.isBlank() || id == null) { fail(ex, "EC400", "Invalid task"); return; }
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now();
        long st = now.toInstant().toEpochMilli(), days = body.has("expiryTime") ? Long.parseLong(str(body, "expiryTime")) : 0;
        long due = now.toLocalDate().plusDays(days + 1).atStartOfDay(now.getZone()).toInstant().toEpochMilli() - 1;
        JsonObject t = obj("ti", id, "tn", enc(title), "ta", enc(str(body, "ta")), "tai", to == null ? str(body, "tai") : to.userId,
                "cn", enc(str(body, "cn")), "ci", me.userId, "st", String.valueOf(st), "et", String.valueOf(due - st),
                "rm", enc(str(body, "rm")), "pst", "1", "hash", String.valueOf(st));
        store.tasks.put(id, t);
        Xml.El tdm = new Xml.El("tdm").set("xmlns", "urn:xmpp:tdmV2");
        for (String k : t.keySet()) tdm.set(k, t.get(k).getAsString());
        Xml.El info = new Xml.El("info").set("xmlns", "urn:xmpp:info").set("sender_name", enc(me.name))
                .set("receiver_name", enc(group ? str(body, "gn") == null ? "" : URLDecoder.decode(str(body, "gn"), StandardCharsets.UTF_8) : to.name))
                .set("chat_type", group ? "1" : "0").set("group_type", group ? "0" : null).set("message_type", "114")
                .set("sent_time_millis", String.valueOf(st)).set("forward", "0");
        Xml.El msg = new Xml.El("message").set("xmlns", "jabber:client").set("type", group ? "groupchat" : "chat")
                .set("id", id).set("from", store.jid(me.userId))   // the message is known by its task id (the app looks its task up by the stanza id)
                .set("to", group ? gj : store.jid(to.userId)).add(new Xml.El("body").text(enc(title))).add(info).add(tdm);
        String xml = msg.toXml();
        xmpp.routeMessage(store.jid(me.userId), msg, null);
        if (group) xmpp.deliver(me.userId, msg.copy().set("from", gj + "/" + me.userId).set("to", store.jid(me.userId)), true); // the room's copy to its sender
        ok(ex, v2 ? obj("msgXml", xml) : obj("hash", st));
    }

    private void updateTask(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject t = store.tasks.get(String.valueOf(str(body, "ti")));
        if (t == null) { fail(ex, "EC404", "Task not found"); return; }
        String[][] fields = {{"tn", "tn"}, {"rm", "rm"}, {"ta", "ta"}, {"tai", "tai"}, {"ps", "pst"}, {"dts", "et"}};
        for (String[] f : fields) if (str(body, f[0]) != null)
            t.addProperty(f[1], "tn rm ta".contains(f[0]) ? enc(str(body, f[0])) : str(body, f[0]));
        long hash = t.get("hash").getAsLong() + 1;
        t.addProperty("hash", String.valueOf(hash));
        if ("5".equals(str(body, "ps"))) store.tasks.remove(str(body, "ti")); // status Deleted: the task is gone
        ok(ex, obj("hash", hash));
    }

    /** Mutes (mute 1: for a day, a week or for good, by duration_id) or unmutes the user's chats iid/gid; answers until when. */
    private void mute(HttpExchange ex, JsonObject body) throws IOException {
        Store.User u = userOf(body, "from_jid");
        if (u == null) { fail(ex, "EC401", "Unknown user"); return; }
        long day = 86_400_000L, now = System.currentTimeMillis(), d = body.has("duration_id") ? body.get("duration_id").getAsInt() : 0;
        long until = !"1".equals(str(body, "mute")) ? 0 : d == 0 ? now + day : d == 1 ? now + 7 * day : Long.MAX_VALUE;
        for (String jid : (str(body, "iid") + "," + str(body, "gid")).split(","))
            if (!jid.isBlank() && !"null".equals(jid)) store.mutes.computeIfAbsent(u.userId, k -> new java.util.concurrent.ConcurrentHashMap<>()).put(jid.trim(), until);
        ok(ex, obj("unmuteTime", until));
    }

    /** Invitations to join (sendInvitations): each e-mail not yet a colleague's or invited is kept as invited by the sender; one answer each. */
    private void invites(HttpExchange ex, JsonObject body) throws IOException {
        Store.User me = userOf(body, "jabberId");
        if (me == null) { fail(ex, "EC401", "Unknown user"); return; }
        JsonArray out = new JsonArray();
        for (JsonElement e : body.has("set") ? body.getAsJsonArray("set") : new JsonArray()) {
            String email = str(e.getAsJsonObject(), "email").trim().toLowerCase();
            boolean known = store.invites.containsKey(email) || store.users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(email));
            if (!known) store.invites.put(email, me.userId);
            out.add(obj("success", !known, "email", email, "description", known ? "Already invited" : "Invited", "rc", known ? "USER_ALREADY_INVITED" : "INVITED"));
        }
        ok(ex, out);
    }

    private void lostMessages(HttpExchange ex, JsonObject body) throws IOException {
        Store.User u = userOf(body, "userId");
        if (u == null) { send(ex, 200, obj("message_list", null)); return; }
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
        java.util.List<String> out = new java.util.ArrayList<>(); // each as get_msg_record gives it: a message_object, the stanza in its stream's namespace
        for (String m : store.since(u.userId, str(body, "msgId"), size)) {
            try { m = Xml.parse(m).set("xmlns", "jabber:client").toXml(); } catch (IOException ignored) {}
            out.add("<message_object>" + m + "<message_status>0</message_status></message_object>");
        }
        send(ex, 200, obj("message_list", out));
    }

    private void upload(HttpExchange ex, byte[] raw, String ctype) throws IOException {
        int b = ctype.indexOf("boundary=");
        if (b < 0) { fail(ex, "EC400", "multipart expected"); return; }
        byte[] boundary = ("--" + ctype.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        String fileName = null;
        byte[] file = null;
        int pos = indexOf(raw, boundary, 0);
        while (pos >= 0) {
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = indexOf(raw, boundary, pos + boundary.length);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, pos, headEnd - pos, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                fileName = head.substring(fn + 10, head.indexOf('"', fn + 10));
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                bo.write(raw, headEnd + 4, next - 2 - (headEnd + 4));
                file = bo.toByteArray();
            }
            pos = next;
        }
        if (file == null) { fail(ex, "EC400", "no file part"); return; }
        String id = store.newToken().substring(0, 12) + "/" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        store.files.put(id, file);
        String url = baseUrl + "XmppDraravo/files/" + id;
        ok(ex, obj("url", url, "fileUrl", url, "fileThumbnailUrl", url, "text", fileName));
    }

    private static int indexOf(byte[] a, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (a[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A seeded web page as HTML: its title, text and image also as the og: meta tags a link preview reads. */
    private void page(HttpExchange ex, JsonObject p) throws IOException {
        String title = str(p, "title"), text = str(p, "text"), image = str(p, "image");
        byte[] b = ("<html><head><title>" + title + "</title>\n<meta property=\"og:title\" content=\"" + title + "\">\n<meta property=\"og:description\" content=\""
                + text + "\">\n<meta property=\"og:image\" content=\"" + image + "\">\n</head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private void download(HttpExchange ex, String path) throws IOException {
        byte[] f = store.files.get(path.substring("/XmppDraravo/files/".length()));
        if (f == null) { send(ex, 404, envelope("EC404", "file not found", null)); return; }
        int start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            try { start = Math.min(Integer.parseInt(range.substring(6).split("-")[0]), f.length); } catch (NumberFormatException ignored) {}
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(start > 0 ? 206 : 200, f.length - start);
        try (OutputStream os = ex.getResponseBody()) { os.write(f, start, f.length - start); }
    }

    // ---- polls: created as a poll message in the group, voted on, counted, their end told at the expiry, deleted by their creator ----

    private static String dec(String s) { return s == null ? "" : URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    private void createPoll(HttpExchange ex, JsonObject body) throws IOException {
        Store.User me = userOf(body, "fjid");
        Store.Group g = store.groups.get(String.valueOf(Store.local(str(body, "group_jid"))));
        JsonArray choices = body.has("choices") ? body.getAsJsonArray("choices") : new JsonArray();
        long expiry = body.has("expiry_time_in_millis") ? body.get("expiry_time_in_millis").getAsLong() : 0;
        if (me == null || g == null || !g.members.contains(me.userId)) { fail(ex, "EC401", "Not a member of the group"); return; }
        if (choices.size() < 2 || choices.size() > 6 || expiry <= System.currentTimeMillis()) { fail(ex, "EC400", "Invalid poll"); return; }
        Store.Poll p = new Store.Poll();
        p.id = str(body, "poll_id") == null ? store.newToken() : str(body, "poll_id");
        p.group = g.id; p.creator = me.userId; p.question = dec(str(body, "question")); p.expiry = expiry;
        for (JsonElement c : choices) p.choices.add(dec(str(c.getAsJsonObject(), "choice_text")));
        store.polls.put(p.id, p);
        timers.schedule(() -> pollFinished(p), expiry - System.currentTimeMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        Xml.El msg = pollMessage(p, p.id, "51", false).set("to", store.groupJid(g.id));
        xmpp.routeMessage(store.jid(me.userId), msg.copy(), null);
        xmpp.deliver(me.userId, msg.set("from", store.groupJid(g.id) + "/" + me.userId).set("to", store.jid(me.userId)).copy(), true); // the room gives the creator their own copy too
        ok(ex, obj("msgXml", msg.set("xmlns", "jabber:client").toXml())); // parsed on its own, outside the stream
    }

    /** At its expiry the poll's end is told to the group, from its creator: a finished-poll message (53) with the question, each choice's count and the poll's id. */
    private void pollFinished(Store.Poll p) {
        if (!store.polls.containsKey(p.id)) return; // deleted by its creator before its end
        Xml.El msg = pollMessage(p, store.newToken(), "53", true).set("from", store.groupJid(p.group) + "/" + p.creator);
        for (String m : store.groups.get(p.group).members) xmpp.deliver(m, msg.copy().set("to", store.jid(m)), true); // kept for who is offline, as other group messages
    }

    /** The poll as a group message of this type from its creator, in the form PollExtension reads; counted: each choice's votes too. */
    private Xml.El pollMessage(Store.Poll p, String id, String type, boolean counted) {
        Store.Group g = store.groups.get(p.group);
        Xml.El list = new Xml.El("poll_choices").set("xmlns", "urn:xmpp:poll_choices");
        for (int i = 0; i < p.choices.size(); i++) {
            final int c = i;
            Xml.El choice = new Xml.El("poll_choice").add(new Xml.El("choice_id").text(String.valueOf(i))).add(new Xml.El("choice_text").text(XmppServer.enc(p.choices.get(i))));
            list.add(counted ? choice.add(new Xml.El("choice_vote_count").text(String.valueOf(p.votes.values().stream().filter(v -> v == c).count()))) : choice);
        }
        return new Xml.El("message").set("type", "groupchat").set("id", id)
                .add(new Xml.El("body").text(p.question))
                .add(new Xml.El("info").set("xmlns", "urn:xmpp:info").set("sender_name", store.users.get(p.creator).name).set("receiver_name", g.name)
                        .set("chat_type", "1").set("group_type", String.valueOf(g.type)).set("message_type", type)
                        .set("sent_time_millis", String.valueOf(System.currentTimeMillis())).set("forward", "0"))
                .add(new Xml.El("poll_message").set("xmlns", "urn:xmpp:poll_message").set("expiry_time", String.valueOf(p.expiry)).set("limit", "1")
                        .set("poll_id", p.id).set("total_vote_count", String.valueOf(p.votes.size())).set("creator_jid", store.jid(p.creator)).add(list));
    }

    /** An appreciation sent over REST: as the XMPP stand-in's jabber:iq:wfc, answered with the fame message. */
    private void createFame(HttpExchange ex, JsonObject body) throws IOException {
        Store.User me = userOf(body, "appreciatorId");
        Store.Fame f = me == null ? null : xmpp.appreciate(me.userId, Store.local(str(body, "gj")), Store.local(str(body, "appreciateeId")),
                str(body, "remark"), str(body, "designation"), str(body, "appreciationId"));
        if (f == null) { fail(ex, "EC400", "Invalid appreciation"); return; }
        ok(ex, obj("msgXml", f.xml));
    }

    private Store.Poll poll(JsonObject body) { return str(body, "poll_id") == null ? null : store.polls.get(str(body, "poll_id")); }

    private void submitPoll(HttpExchange ex, JsonObject body) throws IOException {
        Store.Poll p = poll(body);
        Store.User me = userOf(body, "fjid");
        int choice = str(body, "choice_id") == null ? -1 : Integer.parseInt(str(body, "choice_id").trim());
        if (p == null || me == null || !store.groups.get(p.group).members.contains(me.userId)) { fail(ex, "EC404", "Poll not found"); return; }
        if (p.expiry <= System.currentTimeMillis()) { fail(ex, "EC400", "The poll has expired"); return; }
        if (choice < 0 || choice >= p.choices.size() || p.votes.containsKey(me.userId)) { fail(ex, "EC400", "Invalid vote"); return; }
        p.votes.put(me.userId, choice);
        if ("1".equals(str(body, "is_anonymous"))) p.anonymous.add(me.userId);
        ok(ex, true);
    }

    /** Its creator deletes the poll: gone from the polls kept and, its message, from the members' history and offline store; the others
     *  are told as of a message deleted for everyone (type 112, as the XMPP stand-in's jabber:iq:delete_messages tells them). */
    private void deletePoll(HttpExchange ex, JsonObject body) throws IOException {
        Store.Poll p = poll(body);
        Store.User me = userOf(body, "fjid");
        if (p == null || me == null || !p.creator.equals(me.userId)) { fail(ex, "EC404", "Poll not found"); return; }
        store.polls.remove(p.id);
        for (String m : store.groups.get(p.group).members) {
            store.archive.getOrDefault(m, new ArrayList<>()).removeIf(s -> p.id.equals(s.id));
            xmpp.offline.getOrDefault(m, new ArrayList<>()).removeIf(s -> p.id.equals(s.attr("id")));
            if (!m.equals(me.userId)) xmpp.tellDeleted(m, store.groupJid(p.group) + "/" + me.userId, true, p.id);
        }
        ok(ex, true);
    }

    private void pollResult(HttpExchange ex, JsonObject body) throws IOException {
        Store.Poll p = poll(body);
        Store.User me = userOf(body, "fjid");
        if (p == null || me == null) { fail(ex, "EC404", "Poll not found"); return; }
        JsonArray data = new JsonArray();
        for (int i = 0; i < p.choices.size(); i++) {
            final int c = i;
            data.add(obj("choice_id", i, "choice_text", p.choices.get(i), "choice_count", p.votes.values().stream().filter(v -> v == c).count()));
        }
        ok(ex, obj("poll_status", p.expiry <= System.currentTimeMillis() ? "EXPIRED" : "OPEN", "expiry_time", String.valueOf(p.expiry),
                "poll_id", p.id, "selected_choice_id", p.votes.getOrDefault(me.userId, -1), "total_vote_count", p.votes.size(), "data", data));
    }

    /** The voters of one choice, a page at a time: timestamp is where the page starts, timestampNew where the next one does. */
    private void pollVoters(HttpExchange ex, JsonObject body) throws IOException {
        Store.Poll p = poll(body);
        if (p == null) { fail(ex, "EC404", "Poll not found"); return; }
        int choice = Integer.parseInt(str(body, "choice_id").trim()), from = Integer.parseInt(String.valueOf(str(body, "timestamp")).trim());
        int size = str(body, "page_size") == null ? 50 : Integer.parseInt(str(body, "page_size").trim());
        List<JsonObject> voters = new ArrayList<>();
        p.votes.forEach((u, c) -> {
            Store.User v = store.users.get(u);
            if (c == choice && !p.anonymous.contains(u)) voters.add(obj("full_name", v.name, "role", v.designation, "jid", store.jid(u), "image_url", v.imageUrl));
        });
        List<JsonObject> page = voters.subList(Math.min(from, voters.size()), Math.min(from + size, voters.size()));
        ok(ex, obj("poll_id", p.id, "timestampNew", String.valueOf(from + page.size()), "contacts", page));
    }

    // ---- message info (the delivered / read times the members' apps sent over XMPP) and spam reports ----

    private void messageInfo(HttpExchange ex, JsonObject body) throws IOException {
        List<JsonObject> read = new ArrayList<>(), delivered = new ArrayList<>();
        xmpp.receipts.getOrDefault(str(body, "msgId"), java.util.Map.of()).forEach((u, times) -> {
            Store.User m = store.users.get(u);
            JsonObject status = new JsonObject();
            times.forEach(status::addProperty);
            (times.containsKey("2") ? read : delivered).add(obj("imageUrl", m.imageUrl, "senderId", u, "name", m.name, "status", status, "timeInMillis", times.get("1")));
        });
        ok(ex, obj("totalReadCount", read.size(), "totalDeliveredCount", delivered.size() + read.size(), "readInfoArray", read, "deliveryInfoArray", delivered));
    }

    private void markAbuse(HttpExchange ex, JsonObject body) throws IOException { // the chat's others get an abuse event (124) naming the messages
        Store.User u = userOf(body, "userId");
        String to = str(body, "to_jid"), ids = str(body, "message_ids");
        if (u == null || to == null || ids == null || ids.isBlank()) { fail(ex, "EC400", "Nothing to mark"); return; }
        Store.Group g = store.groups.get(Store.local(to));
        for (String m : g != null ? g.members : List.of(Store.local(to))) if (!m.equals(u.userId))
            xmpp.deliver(m, new Xml.El("message").set("type", g != null ? "groupchat" : "chat").set("id", store.newToken().substring(0, 12))
                    .set("from", g != null ? store.groupJid(g.id) + "/" + u.userId : store.jid(u.userId)).set("to", store.jid(m)).add(new Xml.El("body").text(ids))
                    .add(new Xml.El("info").set("xmlns", "urn:xmpp:info").set("sender_name", u.name).set("chat_type", g != null ? "1" : "0")
                            .set("message_type", "124").set("sent_time_millis", String.valueOf(System.currentTimeMillis()))), false);
        ok(ex, new JsonObject());
    }
}
