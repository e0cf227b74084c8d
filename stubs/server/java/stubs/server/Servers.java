// Stand-in for the company's servers: starts the REST backend stand-in (HTTPS on the code's fixed
// domain-check host, port 443, and on the base URL's port) and the XMPP server stand-in.
// Settings (system properties, defaults in brackets):
//   stubs.host [127.0.0.1]   address to bind and the socket host given to the app
//   stubs.httpsPort [443]    port of the fixed host https://chat.alpha.example
//   stubs.restPort [8443]    port of the base URL given to the app (https://127.0.0.1:8443/)
//   stubs.xmppPort [5222]    XMPP port given to the app (sPort)
//   stubs.baseUrl            overrides the base URL given to the app
//   stubs.seed               path of another seed.json (default: the one beside this class)
package stubs.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

public final class Servers {
    public static final String FIXED_HOST_URL = "https://chat.alpha.example/";
    private HttpsServer fixedHost, rest;
    private XmppServer xmpp;
    private Store store;

    /** Starts both stand-ins; returns this for stop(). */
    public synchronized Servers start() throws Exception {
        String host = System.getProperty("stubs.host", "127.0.0.1");
        int httpsPort = Integer.getInteger("stubs.httpsPort", 443);
        int restPort = Integer.getInteger("stubs.restPort", 8443);
        int xmppPort = Integer.getInteger("stubs.xmppPort", 5222);
        String seed = System.getProperty("stubs.seed");
        try (InputStream in = seed != null ? new FileInputStream(seed) : Servers.class.getResourceAsStream("seed.json")) {
            store = new Store(in);
        }
        SSLContext ssl = sslContext();
        xmpp = new XmppServer(store, host, xmppPort, ssl);
        xmpp.start();
        String baseUrl = System.getProperty("stubs.baseUrl", "https://" + host + ":" + restPort + "/");
        RestServer handler = new RestServer(store, xmpp, FIXED_HOST_URL, baseUrl, host, xmpp.port());
        fixedHost = https(host, httpsPort, ssl, handler, true);
        rest = https(host, restPort, ssl, handler, false);
        System.out.println("[stubs] REST " + FIXED_HOST_URL + " (port " + fixedHost.getAddress().getPort() + ") and "
                + baseUrl + ", XMPP " + host + ":" + xmpp.port() + " domain " + store.domain());
        return this;
    }

    public synchronized void stop() {
        if (fixedHost != null) fixedHost.stop(0);
        if (rest != null) rest.stop(0);
        if (xmpp != null) xmpp.stop();
        fixedHost = rest = null;
        xmpp = null;
    }

    public int xmppPort() { return xmpp.port(); }
    /** A sign-in token for the user, as the companion app holds one (for SplashActivity's token sign-in). */
    public String tokenOf(String userName) { return store.issueToken(store.byLogin(userName)); }
    /** The FCM token the user's app last saved, as the backend keeps it. */
    public String fcmTokenOf(String userName) { return store.fcmTokens.get(store.byLogin(userName).userId); }
    /** The help-desk requests filed by "know your domain", as sent (JSON). */
    public String helpDeskRequests() { return store.helpDesk.toString(); }
    public int restPort() { return rest.getAddress().getPort(); }

    /** The password-reset OTP issued to a user (what the company would mail them), or null. */
    public String otpOf(String userName) {
        Store.User u = store.byLogin(userName);
        return u == null ? null : store.otps.get(u.userId);
    }

    /** A user's answer to the NPS survey ("action,rating,feedback" as the IQ gave them), or null. */
    public String npsReplyOf(String userName) { return store.npsReplies.get(store.byLogin(userName).userId); }

    /** The company opens an NPS survey for a user (as its admin console would): in the schedule config from now on. */
    public void survey(String userName, String title, String comment) { store.nps.put(store.byLogin(userName).userId, new String[]{title, comment}); }

    /** The company takes on a colleague (as its HR system would): listed from now on, and among the contacts changed since before. */
    public void hire(String userId, String name, String designation) { store.hire(userId, name, designation); }

    /** The language a user's app last told the server (updateLang). */
    public String languageOf(String userName) { return store.byLogin(userName).lang; }

    /** The user who invited this e-mail to join (sendInvitations), or null. */
    public String invitedBy(String email) { return store.invites.get(email); }

    /** A user's answer to the notification check (1 yes, 0 no), or null. */
    public String popupReplyOf(String userName) { return store.popupReplies.get(store.byLogin(userName).userId); }

    /** The stanza ids of the messages a user tagged. */
    public java.util.Set<String> taggedBy(String userName) { return store.tagged.getOrDefault(store.byLogin(userName).userId, java.util.Set.of()); }

    /** The company kicks a user (sessions revoked, as from its admin console). */
    public void kick(String userName) { xmpp.kick(store.byLogin(userName).userId); }

    /** A user's connection drops (network loss or a server restart): the server closes her sockets. */
    public void drop(String userName) { xmpp.drop(store.byLogin(userName).userId); }

    /** How many get/set IQs of the namespace the XMPP server has been asked for. */
    /** The messages the server keeps for the user (the history the app fetches). */
    public String archiveOf(String userName) { return store.since(store.byLogin(userName).userId, null, Integer.MAX_VALUE).toString(); }

    /** The questions of the polls the REST stand-in keeps. */
    public java.util.List<String> polls() { return store.polls.values().stream().map(p -> p.question).collect(java.util.stream.Collectors.toList()); }

    public int iqCount(String namespace) { return xmpp.iqsAsked.getOrDefault(namespace, new java.util.concurrent.atomic.AtomicInteger()).get(); }

    private static HttpsServer https(String host, int port, SSLContext ssl, RestServer handler, boolean fixed) throws Exception {
        HttpsServer s = HttpsServer.create(new InetSocketAddress(host, port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", handler.on(fixed));
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "rest"); t.setDaemon(true); return t; }));
        s.start();
        return s;
    }

    /** The self-signed certificate (chat.alpha.example, app.example, auth.company.example, localhost, 127.0.0.1, api.foursquare.com, maps.googleapis.com, invites.example, saml.alpha.example, and the XMPP domain acme.alpha.example) shipped beside this class. */
    static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = Servers.class.getResourceAsStream("stubs-server.p12")) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public static void main(String[] args) throws Exception {
        Servers s = new Servers().start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
