// Stand-in for a Mastodon server used by tests and the start command: the in-memory state
// (apps, accounts, statuses, relations, notifications, lists, media) and its JSON renderings.
package stubs.mastodon;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    record App(String id, String name, String clientId, String secret, String redirectUris, String scopes, String website) { }

    static final class Acct {
        String id, username, displayName = "", note = "", avatar, header;
        boolean locked;
        long created = System.currentTimeMillis();
    }

    static final class Status {
        String id, text = "", html = "", spoiler = "", visibility = "public", app;
        Status inReplyTo, reblog;
        Acct acct;
        boolean sensitive;
        List<Media> media = new ArrayList<>();
        List<Acct> mentions = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        long created = System.currentTimeMillis();
    }

    /** A directed relation between two ids: follow, request, block, mute (accounts) or fav (account to status). */
    record Rel(long id, String type, String from, String to) { }

    record Notif(String id, String type, Acct to, Acct from, Status status, long created) { }

    static final class Lst {
        String id, owner, title;
        Set<String> members = new LinkedHashSet<>();
    }

    record Media(String id, String owner, byte[] data, String description) { }

    record Code(String clientId, String redirectUri, String acctId, String scope) { }

    static final String DOMAIN = "localhost";
    static final String FOLLOW = "follow", REQUEST = "request", BLOCK = "block", MUTE = "mute", FAV = "fav";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern TOKENS = Pattern.compile("(?<![\\w/&])([#@])(\\w+)(?:@([\\w.-]*\\w))?|(https?://[^\\s<]*[^\\s<.,:;!?)])");

    final String base;
    final AtomicLong seq = new AtomicLong(100000);
    final Map<String, App> apps = new LinkedHashMap<>();
    final Map<String, Acct> accts = new LinkedHashMap<>();
    final Map<String, Status> statuses = new LinkedHashMap<>();
    final List<Rel> rels = new ArrayList<>();
    final List<Notif> notifs = new ArrayList<>();
    final Map<String, Lst> lists = new LinkedHashMap<>();
    final Map<String, Media> media = new LinkedHashMap<>();
    final Map<String, Code> codes = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>();
    final Map<String, String> tokenApps = new LinkedHashMap<>();
    final Map<String, String> emojis = new LinkedHashMap<>();
    final Map<String, com.google.gson.JsonObject> directory = new LinkedHashMap<>();
    final Map<String, String> directoryTags = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    /** Receives (kind, payload) for streaming: kind is "update", "delete" or "notification". */
    Consumer<Object[]> events = e -> { };

    Store(String base) {
        this.base = base;
    }

    String nextId() {
        return String.valueOf(seq.incrementAndGet());
    }

    static String iso(long ms) {
        return ISO.format(Instant.ofEpochMilli(ms));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- accounts, tokens, relations

    Acct createAccount(String username, boolean locked) {
        if (findAcct(username) != null) throw new Req.Fail(422, "Validation failed: Username has already been taken");
        Acct a = new Acct();
        a.id = nextId();
        a.username = username;
        // The display name is the username with its first letter capitalized, so "alice" becomes
        // "Alice". Mastodon leaves a new account's display_name empty.
        a.displayName = username.substring(0, 1).toUpperCase(Locale.ROOT) + username.substring(1);
        a.locked = locked;
        accts.put(a.id, a);
        return a;
    }

    Acct findAcct(String username) {
        for (Acct a : accts.values()) {
            if (a.username.equalsIgnoreCase(username)) return a;
        }
        return null;
    }

    Acct acct(String id) {
        Acct a = id == null ? null : accts.get(id);
        if (a == null) throw new Req.Fail(404, "Record not found");
        return a;
    }

    static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String issueToken(Acct a) {
        String t = random();
        tokens.put(t, a.id);
        return t;
    }

    Rel rel(String type, String from, String to) {
        for (Rel r : rels) {
            if (r.type().equals(type) && r.from().equals(from) && r.to().equals(to)) return r;
        }
        return null;
    }

    boolean has(String type, Acct from, Acct to) {
        return from != null && to != null && rel(type, from.id, to.id) != null;
    }

    void addRel(String type, String from, String to) {
        if (rel(type, from, to) == null) {
            rels.add(new Rel(seq.incrementAndGet(), type, from, to));
        }
    }

    void delRel(String type, String from, String to) {
        rels.removeIf(r -> r.type().equals(type) && r.from().equals(from) && r.to().equals(to));
    }

    /** Relations of a type pointing from (or, with incoming, to) an id, newest first. */
    List<Rel> rels(String type, String id, boolean incoming) {
        List<Rel> out = new ArrayList<>();
        for (Rel r : rels) {
            if (r.type().equals(type) && (incoming ? r.to() : r.from()).equals(id)) out.add(0, r);
        }
        return out;
    }

    int count(String type, String id, boolean incoming) {
        return rels(type, id, incoming).size();
    }

    /** Follows the target, or asks to when the target is locked. Returns the relationship. */
    Map<String, Object> follow(Acct me, Acct other) {
        if (has(BLOCK, other, me) || has(BLOCK, me, other)) throw new Req.Fail(403, "This action is not allowed");
        if (me != other && !has(FOLLOW, me, other)) {
            if (other.locked) {
                addRel(REQUEST, me.id, other.id);
            } else {
                addRel(FOLLOW, me.id, other.id);
                notify("follow", other, me, null);
            }
        }
        return relationship(me, other);
    }

    void block(Acct me, Acct other) {
        for (String t : new String[] {FOLLOW, REQUEST}) {
            delRel(t, me.id, other.id);
            delRel(t, other.id, me.id);
        }
        addRel(BLOCK, me.id, other.id);
    }

    // ---- statuses

    boolean canSee(Acct v, Status s) {
        if (s.reblog != null && !canSee(v, s.reblog)) return false;
        if (v != null && has(BLOCK, s.acct, v)) return false;
        switch (s.visibility) {
            case "private":
                return v != null && (v == s.acct || has(FOLLOW, v, s.acct) || s.mentions.contains(v));
            case "direct":
                return v != null && (v == s.acct || s.mentions.contains(v));
            default:
                return true;
        }
    }

    /** Visible to the viewer and not from someone the viewer blocks or mutes. */
    boolean shown(Acct v, Status s) {
        return canSee(v, s) && (v == null || v == s.acct || (!has(BLOCK, v, s.acct) && !has(MUTE, v, s.acct)));
    }

    Status status(String id, Acct viewer) {
        Status s = id == null ? null : statuses.get(id);
        if (s == null || !canSee(viewer, s)) throw new Req.Fail(404, "Record not found");
        return s;
    }

    Status post(Acct a, String text, String visibility, String inReplyToId, boolean sensitive, String spoiler,
                List<String> mediaIds, String appName) {
        Status s = new Status();
        s.acct = a;
        s.text = text == null ? "" : text;
        s.spoiler = spoiler == null ? "" : spoiler;
        s.sensitive = sensitive;
        s.app = appName;
        if (visibility != null && !visibility.isEmpty()) {
            Req.failIf(!visibility.matches("public|unlisted|private|direct"),
                    422, "Validation failed: Visibility is not included in the list");
            s.visibility = visibility;
        }
        for (String mid : mediaIds == null ? new ArrayList<String>() : mediaIds) {
            Media m = media.get(mid);
            if (m == null || !m.owner().equals(a.id)) throw new Req.Fail(422, "Validation failed: Media is invalid");
            s.media.add(m);
        }
        Req.failIf(s.text.trim().isEmpty() && s.media.isEmpty(), 422, "Validation failed: Text can't be blank");
        if (inReplyToId != null && !inReplyToId.isEmpty()) s.inReplyTo = status(inReplyToId, a);
        s.html = toHtml(s.text, s.mentions, s.tags);
        s.id = nextId();
        statuses.put(s.id, s);
        for (Acct m : s.mentions) notify("mention", m, a, s);
        events.accept(new Object[] {"update", s});
        return s;
    }

    /** Escapes the text, turns web addresses, #tags and @mentions of local accounts into links, paragraphs at blank lines. */
    String toHtml(String text, List<Acct> mentions, List<String> tags) {
        String esc = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        Matcher m = TOKENS.matcher(esc);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(2);
            String link = m.group(0);
            if (m.group(4) != null) {
                link = "<a href=\"" + m.group(4) + "\" target=\"_blank\" rel=\"nofollow noopener noreferrer\">" + m.group(4) + "</a>";
            } else if (m.group(1).equals("#") && m.group(3) == null) {
                if (!tags.contains(name.toLowerCase(Locale.ROOT))) tags.add(name.toLowerCase(Locale.ROOT));
                link = "<a href=\"" + base + "/tags/" + name.toLowerCase(Locale.ROOT)
                        + "\" class=\"mention hashtag\" rel=\"tag\">#<span>" + name + "</span></a>";
            } else if (m.group(1).equals("@") && (m.group(3) == null || m.group(3).equalsIgnoreCase(DOMAIN))) {
                Acct a = findAcct(name);
                if (a != null) {
                    if (!mentions.contains(a)) mentions.add(a);
                    link = "<span class=\"h-card\"><a href=\"" + profileUrl(a) + "\" class=\"u-url mention\">@<span>"
                            + a.username + "</span></a></span>";
                }
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(link));
        }
        m.appendTail(sb);
        StringBuilder html = new StringBuilder();
        for (String para : sb.toString().split("\n\\s*\n")) {
            html.append("<p>").append(para.trim().replace("\n", "<br />")).append("</p>");
        }
        return html.toString();
    }

    void delete(Status s) {
        List<Status> gone = new ArrayList<>();
        for (Status o : statuses.values()) {
            if (o == s || o.reblog == s) gone.add(o);
        }
        for (Status o : gone) {
            statuses.remove(o.id);
            rels.removeIf(r -> r.type().equals(FAV) && r.to().equals(o.id));
            notifs.removeIf(n -> n.status() == o);
            events.accept(new Object[] {"delete", o});
        }
    }

    Status reblogOf(Acct a, Status s) {
        for (Status o : statuses.values()) {
            if (o.reblog == s && o.acct == a) return o;
        }
        return null;
    }

    Status reblog(Acct a, Status s, String visibility) {
        s = s.reblog != null ? s.reblog : s;
        Req.failIf(!s.visibility.matches("public|unlisted") && s.acct != a,
                422, "Validation failed: Reblog of status is not allowed");
        Status r = reblogOf(a, s);
        if (r == null) {
            r = new Status();
            r.id = nextId();
            r.acct = a;
            r.reblog = s;
            r.visibility = visibility != null && visibility.matches("public|unlisted|private") ? visibility : "public";
            statuses.put(r.id, r);
            notify("reblog", s.acct, a, s);
            events.accept(new Object[] {"update", r});
        }
        return r;
    }

    Status favourite(Acct a, Status s) {
        Status o = s.reblog != null ? s.reblog : s;
        if (rel(FAV, a.id, o.id) == null) {
            addRel(FAV, a.id, o.id);
            notify("favourite", o.acct, a, o);
        }
        return o;
    }

    void notify(String type, Acct to, Acct from, Status s) {
        if (to == from || has(BLOCK, to, from)) return;
        Notif n = new Notif(nextId(), type, to, from, s, System.currentTimeMillis());
        notifs.add(n);
        events.accept(new Object[] {"notification", n});
    }

    /** Statuses (newest first) that pass the filter. */
    List<Status> select(java.util.function.Predicate<Status> p) {
        List<Status> out = new ArrayList<>();
        for (Status s : statuses.values()) {
            if (p.test(s)) out.add(s);
        }
        Collections.reverse(out);
        return out;
    }

    boolean inHome(Acct v, Status s) {
        return shown(v, s) && (s.acct == v || has(FOLLOW, v, s.acct)
                || (s.visibility.equals("direct") && s.mentions.contains(v)));
    }

    boolean inList(Lst l, Acct v, Status s) {
        return l.members.contains(s.acct.id) && shown(v, s);
    }

    boolean hasTag(Status s, String tag) {
        return s.reblog == null && s.visibility.equals("public") && s.tags.contains(tag.toLowerCase(Locale.ROOT));
    }

    List<Status> context(Status s, Acct v, boolean ancestors) {
        List<Status> out = new ArrayList<>();
        if (ancestors) {
            for (Status p = s.inReplyTo; p != null; p = p.inReplyTo) {
                if (statuses.containsKey(p.id) && canSee(v, p)) out.add(0, p);
            }
        } else {
            for (Status c : statuses.values()) {
                if (c.inReplyTo == s && canSee(v, c)) {
                    out.add(c);
                    out.addAll(context(c, v, false));
                }
            }
        }
        return out;
    }

    // ---- JSON renderings (field names as the app and Mastodon clients read them)

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    String profileUrl(Acct a) {
        return base + "/@" + a.username;
    }

    String mediaUrl(String id) {
        return base + "/system/media/" + id;
    }

    Map<String, Object> account(Acct a) {
        String avatar = a.avatar != null ? mediaUrl(a.avatar) : base + "/avatars/original/missing.png";
        String header = a.header != null ? mediaUrl(a.header) : base + "/headers/original/missing.png";
        // "bot" is always false and "emojis" and "fields" are always empty here. Mastodon reports
        // the account's own bot flag, custom emojis and profile fields.
        return map("id", a.id, "username", a.username, "acct", a.username, "display_name", a.displayName,
                "locked", a.locked, "bot", false, "created_at", iso(a.created),
                "note", a.note.isEmpty() ? "" : toHtml(a.note, new ArrayList<>(), new ArrayList<>()), "url", profileUrl(a),
                "avatar", avatar, "avatar_static", avatar, "header", header, "header_static", header,
                "followers_count", count(FOLLOW, a.id, true), "following_count", count(FOLLOW, a.id, false),
                "statuses_count", select(s -> s.acct == a).size(), "emojis", new ArrayList<>(), "fields", new ArrayList<>());
    }

    Map<String, Object> credentials(Acct a) {
        Map<String, Object> m = account(a);
        // "privacy" is fixed at "public" and "sensitive" at false. Mastodon returns the posting
        // defaults saved for the account.
        m.put("source", map("privacy", "public", "sensitive", false, "note", a.note, "fields", new ArrayList<>()));
        return m;
    }

    Map<String, Object> relationship(Acct me, Acct other) {
        // "muting_notifications" copies "muting" and "showing_reblogs" copies "following".
        // "domain_blocking" and "endorsed" are always false. In Mastodon these are separate
        // per-relationship settings with their own values.
        return map("id", other.id, "following", has(FOLLOW, me, other), "followed_by", has(FOLLOW, other, me),
                "blocking", has(BLOCK, me, other), "muting", has(MUTE, me, other),
                "muting_notifications", has(MUTE, me, other), "requested", has(REQUEST, me, other),
                "domain_blocking", false, "showing_reblogs", has(FOLLOW, me, other), "endorsed", false);
    }

    /** Type "image" (with its size in meta) when ImageIO can read the data, "video" for MP4, else "unknown". */
    Map<String, Object> mediaJson(Media md) {
        String type = "unknown";
        Map<String, Object> meta = new LinkedHashMap<>();
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(md.data()));
            if (img != null) {
                type = "image";
                // "small" repeats the original size. Mastodon describes a downscaled preview with
                // its own width and height.
                Map<String, Object> size = map("width", img.getWidth(), "height", img.getHeight(),
                        "size", img.getWidth() + "x" + img.getHeight());
                meta = map("original", size, "small", size);
            } else if (md.data().length > 8 && new String(md.data(), 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp")) {
                type = "video";
            }
        } catch (Exception ignored) {
            // unreadable data stays "unknown"
        }
        // "preview_url" is the same as "url" and "blurhash" is always null. Mastodon serves a
        // separate preview file and computes a blurhash for images.
        return map("id", md.id(), "type", type, "url", mediaUrl(md.id()), "preview_url", mediaUrl(md.id()), "remote_url", null,
                "text_url", base + "/media/" + md.id(), "meta", meta, "description", md.description(), "blurhash", null);
    }

    Map<String, Object> emoji(String code) {
        String url = base + "/system/emojis/" + code + ".png";
        return map("shortcode", code, "url", url, "static_url", url, "visible_in_picker", true);
    }

    Map<String, Object> statusJson(Status s, Acct v) {
        Status o = s.reblog != null ? s.reblog : s;
        List<Object> media = new ArrayList<>();
        for (Media md : s.media) media.add(mediaJson(md));
        List<Object> mentions = new ArrayList<>();
        for (Acct a : s.mentions) mentions.add(map("id", a.id, "username", a.username, "acct", a.username, "url", profileUrl(a)));
        List<Object> tags = new ArrayList<>();
        for (String t : s.tags) tags.add(map("name", t, "url", base + "/tags/" + t));
        List<Object> used = new ArrayList<>();
        for (String code : emojis.keySet()) {
            if ((s.text + " " + s.spoiler).contains(":" + code + ":")) used.add(emoji(code));
        }
        // "language" is always "en"; "muted", "bookmarked" and "pinned" are always false; "card"
        // and "poll" are always null. Mastodon reports the status's own language, which may be
        // null, the viewer's real mute, bookmark and pin state, and any preview card or poll.
        return map("id", s.id, "created_at", iso(s.created),
                "in_reply_to_id", s.inReplyTo == null ? null : s.inReplyTo.id,
                "in_reply_to_account_id", s.inReplyTo == null ? null : s.inReplyTo.acct.id,
                "sensitive", s.sensitive, "spoiler_text", s.spoiler, "visibility", s.visibility, "language", "en",
                "uri", base + "/users/" + s.acct.username + "/statuses/" + s.id,
                "url", s.reblog != null ? null : profileUrl(s.acct) + "/" + s.id,
                "replies_count", select(c -> c.inReplyTo == s).size(), "reblogs_count", select(c -> c.reblog == s).size(),
                "favourites_count", count(FAV, s.id, true), "favourited", v != null && rel(FAV, v.id, o.id) != null,
                "reblogged", v != null && reblogOf(v, o) != null, "muted", false, "bookmarked", false, "pinned", false,
                "content", s.html, "reblog", s.reblog == null ? null : statusJson(s.reblog, v),
                "application", s.app == null ? null : map("name", s.app, "website", null), "account", account(s.acct),
                "media_attachments", media, "mentions", mentions, "tags", tags, "emojis", used, "card", null, "poll", null);
    }

    Map<String, Object> notifJson(Notif n, Acct v) {
        Map<String, Object> m = map("id", n.id(), "type", n.type(), "created_at", iso(n.created()), "account", account(n.from()));
        if (n.status() != null) m.put("status", statusJson(n.status(), v));
        return m;
    }

    Map<String, Object> listJson(Lst l) {
        return map("id", l.id, "title", l.title, "replies_policy", "list");
    }

    /** Every hashtag known here: used in statuses or registered with the directory. */
    Set<String> allTags() {
        Set<String> out = new LinkedHashSet<>(directoryTags.keySet());
        for (Status s : statuses.values()) out.addAll(s.tags);
        return out;
    }
}
