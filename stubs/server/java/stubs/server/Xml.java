// Stand-in support: a tiny XML element model and a streaming reader for XMPP streams, used by the
// XMPP server stand-in (XmppServer) and by the REST stand-in when it routes messages sent as XML.
package stubs.server;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Xml {
    private Xml() {}

    /** One element: qualified name, attributes (xmlns included), children and text. */
    static final class El {
        final String name;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<El> kids = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        El(String name) { this.name = name; }

        String attr(String k) { return attrs.get(k); }
        El set(String k, String v) { if (v != null) attrs.put(k, v); else attrs.remove(k); return this; }
        El add(El e) { kids.add(e); return this; }
        El text(String t) { text.append(t); return this; }
        String ns() { return attrs.get("xmlns"); }

        El child(String name) {
            for (El k : kids) if (k.name.equals(name)) return k;
            return null;
        }

        El childNs(String ns) {
            for (El k : kids) if (ns.equals(k.ns())) return k;
            return null;
        }

        String childText(String name) {
            El c = child(name);
            return c == null ? null : c.text.toString();
        }

        El copy() {
            El c = new El(name);
            c.attrs.putAll(attrs);
            c.text.append(text);
            for (El k : kids) c.kids.add(k.copy());
            return c;
        }

        String toXml() { StringBuilder sb = new StringBuilder(); write(sb); return sb.toString(); }

        void write(StringBuilder sb) {
            sb.append('<').append(name);
            for (Map.Entry<String, String> a : attrs.entrySet())
                sb.append(' ').append(a.getKey()).append("='").append(esc(a.getValue())).append('\'');
            if (kids.isEmpty() && text.length() == 0) { sb.append("/>"); return; }
            sb.append('>').append(esc(text.toString()));
            for (El k : kids) k.write(sb);
            sb.append("</").append(name).append('>');
        }
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    static String unesc(String s) {
        if (s.indexOf('&') < 0) return s;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi < 0) { sb.append(c); continue; }
            String ent = s.substring(i + 1, semi);
            switch (ent) {
                case "lt": sb.append('<'); break;
                case "gt": sb.append('>'); break;
                case "amp": sb.append('&'); break;
                case "quot": sb.append('"'); break;
                case "apos": sb.append('\''); break;
                // An unknown named entity is kept as written, with its ampersand and semicolon,
                // where a conforming XML parser reports an undeclared entity as an error.
                default:
                    if (ent.startsWith("#x")) sb.appendCodePoint(Integer.parseInt(ent.substring(2), 16));
                    else if (ent.startsWith("#")) sb.appendCodePoint(Integer.parseInt(ent.substring(1)));
                    else sb.append('&').append(ent).append(';');
            }
            i = semi;
        }
        return sb.toString();
    }

    /** Parses one element from a string. */
    static El parse(String xml) throws IOException {
        StreamReader r = new StreamReader(new StringReader(xml), false);
        return r.next();
    }

    /**
     * Reads an XMPP stream: returns the stream header as an element with no children (when the
     * stream flag is set), each complete top-level element, and null on the closing stream tag or
     * at the end of input.
     */
    static final class StreamReader {
        private final Reader in;
        private final boolean stream;
        private final Deque<El> stack = new ArrayDeque<>();
        private int pushback = -2;

        StreamReader(Reader in, boolean stream) { this.in = in; this.stream = stream; }

        private int read() throws IOException {
            if (pushback != -2) { int c = pushback; pushback = -2; return c; }
            return in.read();
        }

        private String readUntil(String end) throws IOException {
            StringBuilder sb = new StringBuilder();
            while (!endsWith(sb, end)) {
                int c = read();
                if (c < 0) throw new IOException("eof");
                sb.append((char) c);
            }
            return sb.substring(0, sb.length() - end.length());
        }

        private static boolean endsWith(StringBuilder sb, String end) {
            int n = sb.length(), m = end.length();
            return n >= m && sb.substring(n - m).equals(end);
        }

        El next() throws IOException {
            StringBuilder text = new StringBuilder();
            while (true) {
                int c = read();
                if (c < 0) return null;
                if (c != '<') { if (!stack.isEmpty()) text.append((char) c); continue; }
                if (!stack.isEmpty() && text.length() > 0) { stack.peek().text.append(unesc(text.toString())); text.setLength(0); }
                int d = read();
                if (d == '?') { readUntil("?>"); continue; }
                if (d == '!') {
                    String head = readUntil(">");
                    if (head.startsWith("[CDATA[")) {
                        StringBuilder cd = new StringBuilder(head);
                        while (!endsWith(cd, "]]")) { cd.append('>').append(readUntil(">")); }
                        if (!stack.isEmpty()) stack.peek().text.append(cd, 7, cd.length() - 2);
                    }
                    continue;
                }
                if (d == '/') {
                    readUntil(">");
                    if (stack.isEmpty()) return null; // </stream:stream>
                    El done = stack.pop();
                    if (stack.isEmpty()) return done;
                    continue;
                }
                pushback = d;
                String tag = readUntil(">");
                boolean empty = tag.endsWith("/");
                if (empty) tag = tag.substring(0, tag.length() - 1);
                El e = parseTag(tag.trim());
                // The header is recognised only by the element name ending in stream; no prefix or
                // namespace is resolved anywhere in this reader, unlike a namespace-aware XML
                // parser.
                if (stack.isEmpty() && stream && e.name.endsWith("stream")) return e; // stream header
                if (empty) {
                    if (stack.isEmpty()) return e;
                    stack.peek().kids.add(e);
                } else {
                    if (!stack.isEmpty()) stack.peek().kids.add(e);
                    stack.push(e);
                }
            }
        }

        private static El parseTag(String tag) {
            int i = 0, n = tag.length();
            while (i < n && !Character.isWhitespace(tag.charAt(i))) i++;
            El e = new El(tag.substring(0, i));
            while (i < n) {
                while (i < n && Character.isWhitespace(tag.charAt(i))) i++;
                int eq = tag.indexOf('=', i);
                if (eq < 0) break;
                String key = tag.substring(i, eq).trim();
                int q = eq + 1;
                while (q < n && Character.isWhitespace(tag.charAt(q))) q++;
                char quote = tag.charAt(q);
                int close = tag.indexOf(quote, q + 1);
                e.attrs.put(key, unesc(tag.substring(q + 1, close)));
                i = close + 1;
            }
            return e;
        }
    }
}
