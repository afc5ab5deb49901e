/*
 * Stand-in for the app's backend server, which does not exist here. A small working replacement written from what
 * the app's code sends and reads: an HTTPS server (the JDK's com.sun.net.httpserver) answering the command endpoint
 * POST https://api.service.example/exbkq/jksbfi, the image GETs under /ayofi/ and an outbox page (GET /outbox) with the
 * mail it would send. State lives in memory; every reply is computed from the request and that state. Reference data
 * (countries, cities, categories, attribute lists, reasons) comes from stubs/backend/data.json.
 * Run alone: see README ("Backend stand-in").
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    static final int PAGE = 10;

    public static class Account {
        long id;
        String key, email, password, type, socialId, name = "", about, phone, dial, token;
        boolean active;
        int countryId = 1, cityId = 101, visits;
        long avatarId, avatarVersion;
        final Set<Long> following = new LinkedHashSet<>();
        final Set<Long> blocked = new LinkedHashSet<>();
        final boolean[] settings = {true, true, true, true};
    }

    public static class Listing {
        long id, created;
        int category, country;
        JSONArray cities = new JSONArray();
        String title, text = "";
        double price;
        int currency;
        Integer unit;
        Account owner;
        JSONObject form;
        boolean active = true;
        final List<long[]> photos = new ArrayList<>();
        final Set<Long> favouredBy = new LinkedHashSet<>();
    }

    public static class Notification {
        long id, time, target;
        int type;
        boolean read;
        JSONObject payload;
    }

    public static class Message {
        long id, time;
        int type, status;
        Account sender;
        JSONObject payload;
    }

    public static class Conversation {
        long id;
        Listing listing;
        Account buyer;
        final List<Message> messages = new ArrayList<>();
    }

    public static class Mail {
        public final String to, subject, link;
        Mail(String to, String subject, String link) { this.to = to; this.subject = subject; this.link = link; }
    }

    final JSONObject data;
    final AtomicLong ids = new AtomicLong(1000);
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<Long, Listing> listings = new LinkedHashMap<>();
    final Map<Long, byte[]> images = new HashMap<>();
    final Map<Long, List<Notification>> notifications = new HashMap<>();
    final Map<String, Object[]> links = new HashMap<>(); // token -> {kind, account, used}
    final List<JSONObject> reports = new ArrayList<>();
    final Map<Long, Conversation> conversations = new LinkedHashMap<>();
    public final List<Mail> outbox = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>(); // uxkax -> qmydd
    final Map<String, String> lastKeys = new HashMap<>(); // command -> the server key (xmvoo) its last request carried
    HttpsServer server;

    public BackendServer(JSONObject data) {
        this.data = data;
    }

    public static BackendServer fromFile(String path) throws Exception {
        return new BackendServer(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
    }

    public void start(int port, String keystore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = fromFile(args.length > 0 ? args[0] : "stubs/backend/data.json");
        s.start(443, System.getProperty("backend.keystore", "target/server.p12"), "changeit");
        System.out.println("Backend stand-in listening on https://127.0.0.1:443 (api.service.example)");
    }

    void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] out;
            String type = "application/json";
            int code = 200;
            if (path.startsWith("/exbkq/jksbfi")) {
                out = command(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/ayofi/")) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String id = q.containsKey("ot") ? q.get("ot") : q.get("ci");
                out = id == null ? null : images.get(Long.parseLong(id));
                type = "image/jpeg";
                if (out == null) { out = new byte[0]; code = 404; }
            } else if (path.startsWith("/outbox")) {
                StringBuilder b = new StringBuilder();
                synchronized (this) {
                    for (Mail m : outbox) b.append(m.to).append('\t').append(m.subject).append('\t').append(m.link).append('\n');
                }
                out = b.toString().getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                out = new byte[0];
                code = 404;
            }
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            if (out.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(out); }
            ex.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Answers one command body with the reply envelope {"rvoae": {...}}. */
    public synchronized String command(String body) throws JSONException {
        JSONObject req = new JSONObject(body);
        lastKeys.put(req.optString("jdfgv"), req.optString("xmvoo", null));
        JSONObject reply;
        try {
            reply = handle(req.getString("jdfgv"), req, user(req));
        } catch (JSONException | RuntimeException e) {
            reply = null;
        }
        if (reply == null) reply = new JSONObject().put("qyjhb", "bhmvf");
        else reply.put("qyjhb", "azeof");
        return new JSONObject().put("rvoae", reply).toString();
    }

    Account user(JSONObject req) {
        String token = req.optString("uyqgd", null);
        if (token == null) return null;
        for (Account a : accounts.values()) if (token.equals(a.token)) return a;
        return null;
    }

    /** Returns the reply payload, or null for a "bhmvf" failure. */
    JSONObject handle(String cmd, JSONObject r, Account me) throws JSONException {
        JSONObject o = new JSONObject();
        switch (cmd) {
            // device and session
            case "socui":
                o.put("obaep", ids.incrementAndGet()).put("zpjna", UUID.randomUUID().toString().substring(0, 10))
                        .put("qmydd", UUID.randomUUID().toString())
                        .put("qxfzd", data.getJSONArray("countries")).put("pqsov", data.getJSONArray("categories"))
                        .put("lijyh", data.getJSONArray("photoItems"));
                return o;
            case "sxgpy": {
                String key = UUID.randomUUID().toString();
                sessions.put(r.optString("uxkax"), key);
                return o.put("qmydd", key).put("rrzjn", 0);
            }
            // accounts
            case "cfrwu": {
                String email = r.getString("nozfv");
                if (byEmail(email) != null) return o.put("wjfkg", true);
                if (!r.getString("ytuhb").equals(r.getString("pyvfz"))) return null;
                Account a = newAccount("dcqaf");
                a.email = email;
                a.password = r.getString("ytuhb");
                a.name = email.substring(0, email.indexOf('@') > 0 ? email.indexOf('@') : email.length());
                mail(a, "Activate your account", "activate");
                return o.put("wjfkg", false);
            }
            case "qohvr": {
                String type = r.getString("dhgvk");
                o.put("irabl", type);
                Account a;
                if (type.equals("dcqaf")) {
                    a = byEmail(r.getString("nozfv"));
                    if (a == null || !a.password.equals(r.getString("ytuhb"))) return o.put("wjfkg", false);
                    o.put("wjfkg", true).put("mropz", a.active);
                    if (!a.active) return o.put("gzjru", a.email);
                } else {
                    a = null;
                    for (Account x : accounts.values()) if (type.equals(x.type) && r.getString("bdqwh").equals(x.socialId)) a = x;
                    if (a == null) {
                        a = newAccount(type);
                        a.socialId = r.getString("bdqwh");
                        a.active = true;
                        a.name = (r.optString("ibaxy", "") + " " + r.optString("huuel", "")).trim();
                        if (a.name.isEmpty()) a.name = "member" + a.id;
                    }
                }
                a.token = UUID.randomUUID().toString();
                return o.put("wvpig", a.token).put("exuou", System.currentTimeMillis() + 30L * 24 * 3600 * 1000).put("vnyie", a.name).put("kponr", a.countryId)
                        .put("cwwvi", a.cityId).put("uawrt", a.token).put("xkvqc", a.key);
            }
            case "pegwq": {
                Account a = byEmail(r.getString("nozfv"));
                if (a == null) return o.put("cxfrx", new JSONObject().put("rvren", 1).put("gzjru", r.getString("nozfv")));
                mail(a, "Reset your password", "reset");
                return o.put("cxfrx", new JSONObject().put("rvren", 0).put("gzjru", a.email));
            }
            case "svwqs": {
                String t = linkToken(r.getString("piuxa"));
                Object[] l = links.get(t);
                JSONObject u = new JSONObject();
                if (l == null || !"reset".equals(l[0])) u.put("vadrb", 1);
                else if ((Boolean) l[2]) u.put("vadrb", 2);
                else u.put("vadrb", 0).put("jjsfr", t);
                return o.put("umnfc", u);
            }
            case "mxvwr": {
                Object[] l = links.get(r.optString("jjsfr"));
                if (l == null || (Boolean) l[2] || !"reset".equals(l[0]) || !r.getString("sbasa").equals(r.getString("ocjbs"))) return null;
                ((Account) l[1]).password = r.getString("sbasa");
                l[2] = true;
                return o;
            }
            case "ylvdo": {
                Object[] l = links.get(linkToken(r.getString("piuxa")));
                JSONObject u = new JSONObject();
                if (l == null || !"activate".equals(l[0])) u.put("vadrb", 1);
                else if ((Boolean) l[2]) u.put("vadrb", 2);
                else {
                    ((Account) l[1]).active = true;
                    l[2] = true;
                    u.put("vadrb", 0);
                }
                return o.put("umnfc", u);
            }
            // reference data
            case "ywobv":
                return o.put("thcxs", data.getJSONObject("cities").optJSONArray(String.valueOf(r.getInt("rzbcg"))) == null
                        ? new JSONArray() : data.getJSONObject("cities").getJSONArray(String.valueOf(r.getInt("rzbcg"))));
            case "zpkxv":
                return o.put("pfvns", data.getJSONArray("sizes"));
            case "bfpeg":
                return o.put("vootj", data.getJSONArray("colors"));
            case "mfiar": {
                String prefix = String.format("%08d", r.getInt("cyvdk")).substring(0, 4);
                JSONArray list = data.getJSONObject("brands").optJSONArray(prefix);
                return o.put("yuckw", list == null ? new JSONArray() : list).put("jvicn", prefix);
            }
            case "fgkvt":
                return o.put("raiej", data.getJSONArray("reportReasons"));
            case "cfgjd":
                return me == null ? null : o.put("raiej", data.getJSONArray("blockReasons"));
            default:
                return handleMore(cmd, r, me, o);
        }
    }

    /** Listings, members, notifications and the rest. */
    JSONObject handleMore(String cmd, JSONObject r, Account me, JSONObject o) throws JSONException {
        switch (cmd) {
            case "qpnec": {
                int page = r.getInt("cdfec");
                List<Listing> all = visible(me);
                JSONArray arr = new JSONArray();
                for (int i = page * PAGE; i < Math.min(all.size(), (page + 1) * PAGE); i++) arr.put(toJson(all.get(i), me));
                return o.put("macye", arr).put("fgqgs", all.size() > (page + 1) * PAGE).put("ivmiq", page);
            }
            case "qnzve":
                return o.put("macye", search(me, r.getString("sevli"), null));
            case "nyxna":
                return o.put("macye", search(me, null, r.getJSONObject("rxgyh")));
            case "tkaaj":
                return o.put("macye", search(me, r.getString("sevli"), r.getJSONObject("rxgyh")));
            case "ilzqp": {
                JSONArray asked = r.getJSONArray("yjows"), arr = new JSONArray();
                for (int i = 0; i < asked.length(); i++) {
                    Listing l = listings.get(asked.getJSONObject(i).getLong("wlnri"));
                    if (l == null) continue;
                    arr.put(new JSONObject().put("wlnri", l.id).put("cyvdk", l.category)
                            .put("nahms", me != null && l.favouredBy.contains(me.id)).put("jflos", l.favouredBy.size())
                            .put("dpakw", l.owner == me).put("yypxn", l.active));
                }
                return o.put("petav", arr);
            }
            case "igsqf": {
                Listing l = listings.get(r.getLong("wlnri"));
                if (me == null || l == null || l.owner == me) return null;
                if (r.getString("sflvy").equals("vgmdi")) l.favouredBy.add(me.id);
                else l.favouredBy.remove(me.id);
                return o;
            }
            case "eyywv":
                return me == null ? null : post(me, r.getInt("gkfer"), r.getJSONObject("tzdis"), o);
            case "vaoav": {
                Listing l = listings.get(r.getLong("wlnri"));
                if (l == null) return null;
                for (Account a : accounts.values()) if (a.following.contains(l.owner.id)) {
                    notify(a, 1, new JSONObject().put("cqztc", l.owner.name).put("ldxtf", new JSONObject().put("xtvwo", l.id)
                            .put("awsfw", l.category).put("lejit", l.photos.isEmpty() ? 0 : l.photos.get(0)[0])
                            .put("qxnyb", l.photos.isEmpty() ? 0 : l.photos.get(0)[1])));
                }
                return o;
            }
            case "oqmkq": {
                Listing l = listings.get(r.getLong("wlnri"));
                if (l == null) return null;
                JSONObject d = toJson(l, me);
                for (String k : l.form.keySet()) if (!d.has(k) && !k.equals("upkpf") && !k.equals("dqtgo")) d.put(k, l.form.get(k));
                JSONArray ids = new JSONArray(), versions = new JSONArray();
                for (long[] p : l.photos) { ids.put(p[0]); versions.put(p[1]); }
                d.put("mtqyf", ids).put("kffxi", versions);
                if (l.owner.phone != null) d.put("ocsza", l.owner.phone).put("btcdo", l.owner.dial);
                // each colour list goes with its label, as the search filter pairs them
                String[][] labels = {{"qfbei", "upops"}, {"animt", "pdhii"}, {"zixlr", "sfkwb"}};
                for (String[] k : labels) if (d.has(k[0])) d.put(k[1], String.join(", ", names(d.getJSONArray(k[0]), "colors", "uygcu", "ycdco")));
                JSONArray others = new JSONArray();
                for (Listing x : visible(me)) if (x.owner == l.owner) others.put(toJson(x, me));
                return o.put("tzdis", d).put("bapug", profile(l.owner).put("grnxm", others));
            }
            case "dqwxf": {
                Account a = byKey(r.getString("jwlbl"));
                if (a == null) return null;
                JSONArray arr = new JSONArray();
                for (Listing x : visible(me)) if (x.owner == a) arr.put(toJson(x, me));
                return o.put("bapug", profile(a).put("grnxm", arr).put("nahms", me != null && me.following.contains(a.id)));
            }
            case "ovjqw":
                if (!listings.containsKey(r.getLong("wlnri"))) return null;
                reports.add(new JSONObject().put("reporter", me == null ? 0 : me.id).put("reason", r.getInt("fsqjt")).put("listing", r.getLong("wlnri")));
                return o;
            // members
            case "aofdl": {
                if (me == null) return null;
                me.visits++;
                JSONArray keys = r.getJSONArray("zkitz");
                Map<String, Object> v = new HashMap<>();
                int unreadMessages = 0;
                for (Conversation c : conversations.values()) {
                    if (c.buyer == me || c.listing.owner == me) for (Message m : c.messages) if (m.sender != me && m.status < 2) unreadMessages++;
                }
                v.put("pjctw", unreadMessages);
                v.put("lfkui", followers(me).size());
                v.put("btyxz", me.following.size());
                v.put("wvgpb", me.avatarId);
                v.put("amhgb", me.avatarVersion);
                v.put("qttwf", unread(me));
                v.put("rrzjn", (long) me.visits);
                for (int i = 0; i < keys.length(); i++) if (v.containsKey(keys.getString(i))) o.put(keys.getString(i), v.get(keys.getString(i)));
                return o.put("amhgb", me.avatarVersion);
            }
            case "ieahh": {
                if (me == null) return null;
                JSONArray arr = new JSONArray();
                for (Listing l : listings.values()) if (l.owner == me) arr.put(toJson(l, me));
                return o.put("bapug", profile(me).put("grnxm", arr));
            }
            case "ljllb": {
                if (me == null || !me.key.equals(r.getString("jwlbl"))) return null;
                JSONObject c = r.getJSONObject("jhxmb");
                if (c.has("zlhdo")) me.name = c.getString("zlhdo");
                if (c.has("jrcza")) me.about = c.getString("jrcza");
                if (c.has("ocsza")) { me.phone = c.getString("ocsza"); me.dial = c.getString("btcdo"); }
                if (c.has("tegja")) me.cityId = c.getInt("tegja");
                if (c.has("fanhh")) {
                    me.avatarId = ids.incrementAndGet();
                    me.avatarVersion++;
                    images.put(me.avatarId, Base64.getMimeDecoder().decode(c.getString("fanhh")));
                }
                return o;
            }
            case "gneyp":
            case "tuocq": {
                if (me == null) return null;
                JSONArray arr = new JSONArray();
                for (Account a : cmd.equals("gneyp") ? followers(me) : members(me.following)) {
                    arr.put(new JSONObject().put("vnyie", a.name).put("nktmf", country(a.countryId)).put("wvgpb", a.avatarId)
                            .put("amhgb", a.avatarVersion).put("xkvqc", a.key));
                }
                return o.put("nfjnv", arr);
            }
            case "bqllu": {
                Account a = byKey(r.getString("jwlbl"));
                if (me == null || a == null || a == me) return null;
                if (r.getString("gdaor").equals("mxjaz")) {
                    if (me.following.add(a.id)) notify(a, 0, new JSONObject().put("cytgq", me.avatarId).put("yzldc", me.avatarVersion)
                            .put("cqztc", me.name).put("xkvqc", me.key));
                } else {
                    me.following.remove(a.id);
                }
                return o;
            }
            case "slbrr": {
                String mode = r.getString("kxttw");
                o.put("rlsww", mode);
                if (mode.equals("rvyrw")) {
                    String q = r.optString("rqyck", "").toLowerCase();
                    JSONArray arr = new JSONArray();
                    for (Account a : accounts.values()) {
                        if (!q.isEmpty() && a.name.toLowerCase().contains(q) && (me == null || !me.blocked.contains(a.id))) {
                            arr.put(new JSONObject().put("vnyie", a.name).put("xkvqc", a.key).put("wvgpb", a.avatarId).put("amhgb", a.avatarVersion));
                        }
                    }
                    return o.put("rbnvl", arr);
                }
                Account a = accounts.get(Long.parseLong(r.getString("jwlbl")));
                return a == null ? o : o.put("xkvqc", a.key);
            }
            case "yvxre": {
                Account a = byKey(r.getString("jwlbl"));
                if (me == null || a == null) return null;
                me.blocked.add(a.id);
                me.following.remove(a.id);
                return o.put("vnyie", a.name);
            }
            // chat
            case "shvmd": {
                if (me == null) return null;
                Conversation c = conversation(me, r, false);
                Listing l = c != null ? c.listing : listings.get(r.getLong("wlnri"));
                if (l == null) return null;
                Account peer = c == null || c.buyer == me ? l.owner : c.buyer;
                JSONArray msgs = new JSONArray();
                if (c != null) for (Message m : c.messages) msgs.put(message(m));
                return o.put("fhbwl", c == null ? Long.MIN_VALUE : c.id).put("zpnuy", peer.key).put("vnyie", peer.name)
                        .put("xkvqc", l.owner.key).put("wlnri", l.id).put("cyvdk", l.category).put("gvmsz", msgs);
            }
            case "ivtmf": {
                Conversation c = conversations.get(r.getLong("fhbwl"));
                if (me == null || c == null || (c.buyer != me && c.listing.owner != me)) return null;
                JSONArray msgs = new JSONArray();
                long readUpTo = 0;
                for (Message m : c.messages) {
                    if (m.time > r.getLong("ojvtn")) msgs.put(message(m));
                    if (m.sender == me && m.status == 2) readUpTo = m.time;
                }
                return o.put("gvmsz", msgs).put("wrdlt", readUpTo);
            }
            case "xwnxe": {
                Conversation c = conversations.get(r.getLong("fhbwl"));
                if (me == null || c == null) return null;
                for (Message m : c.messages) if (m.sender != me && m.time <= r.getLong("ojvtn")) m.status = 2;
                return o;
            }
            case "gjtsp": {
                if (me == null) return null;
                Conversation c = conversation(me, r, true);
                if (c == null) return null;
                Account peer = c.buyer == me ? c.listing.owner : c.buyer;
                if (peer.blocked.contains(me.id)) return null;
                Message m = new Message();
                m.id = ids.incrementAndGet();
                m.time = Math.max(System.currentTimeMillis(), c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).time + 1);
                m.type = r.getInt("arwmz");
                m.sender = me;
                m.payload = r.getJSONObject("kosua");
                if (m.payload.has("mi")) {
                    for (Message x : c.messages) {
                        if (x.id == m.payload.getLong("mi")) {
                            if (c.listing.owner != me) return null;
                            x.payload.put("ae", m.payload.getInt("ae"));
                        }
                    }
                }
                c.messages.add(m);
                return o.put("fhbwl", c.id).put("gvmsz", new JSONArray().put(message(m)));
            }
            case "baliv": {
                if (me == null) return null;
                List<Conversation> mine = new ArrayList<>();
                for (Conversation c : conversations.values()) if ((c.buyer == me || c.listing.owner == me) && !c.messages.isEmpty()) mine.add(c);
                mine.sort((a, b) -> Long.compare(last(b).time, last(a).time));
                int page = r.getInt("cdfec");
                JSONArray arr = new JSONArray();
                for (int i = page * PAGE; i < Math.min(mine.size(), (page + 1) * PAGE); i++) {
                    Conversation c = mine.get(i);
                    Account peer = c.buyer == me ? c.listing.owner : c.buyer;
                    Message m = last(c);
                    int unread = 0;
                    for (Message x : c.messages) if (x.sender != me && x.status < 2) unread++;
                    arr.put(new JSONObject().put("fhbwl", c.id).put("vnyie", peer.name).put("wvgpb", peer.avatarId).put("amhgb", peer.avatarVersion)
                            .put("cyvdk", c.listing.category).put("hhrgo", c.listing.photos.isEmpty() ? 0 : c.listing.photos.get(0)[0])
                            .put("qqcji", c.listing.photos.isEmpty() ? 0 : c.listing.photos.get(0)[1]).put("gxqnb", unread)
                            .put("arwmz", m.type).put("kosua", m.payload).put("bxtqo", m.sender.key)
                            .put("zpnuy", (m.sender == me ? peer : me).key).put("sdvrk", m.status).put("ojvtn", m.time));
                }
                return o.put("gvmsz", arr).put("fgqgs", mine.size() > (page + 1) * PAGE).put("ivmiq", page);
            }
            // notifications
            case "ljutz": {
                if (me == null) return null;
                int page = r.getInt("cdfec");
                List<Notification> all = new ArrayList<>(notifications.getOrDefault(me.id, new ArrayList<>()));
                java.util.Collections.reverse(all);
                JSONArray arr = new JSONArray();
                for (int i = page * PAGE; i < Math.min(all.size(), (page + 1) * PAGE); i++) {
                    Notification n = all.get(i);
                    JSONObject j = new JSONObject(n.payload.toString()).put("odyql", n.id).put("fiara", n.read ? 1 : 0)
                            .put("vjroa", n.type).put("iugkb", n.type).put("iqken", n.time);
                    arr.put(j);
                }
                return o.put("gvmsz", arr).put("fgqgs", all.size() > (page + 1) * PAGE).put("ivmiq", page);
            }
            case "hamut":
                if (me == null) return null;
                for (Notification n : notifications.getOrDefault(me.id, new ArrayList<>())) if (n.id == r.getLong("rdpzg")) n.read = true;
                return o;
            case "qxsqp":
                if (me == null) return null;
                return o.put("fngoz", new JSONObject().put("ebpco", me.settings[0]).put("pbfat", me.settings[1])
                        .put("pyzie", me.settings[2]).put("lfkuo", me.settings[3]));
            case "gubsz": {
                if (me == null) return null;
                String[] keys = {"flmyr", "dmggn", "krtia", "lkbyg"};
                for (int i = 0; i < 4; i++) if (r.has(keys[i])) me.settings[i] = r.getBoolean(keys[i]);
                return o;
            }
            default:
                return null;
        }
    }

    // ---- listings ----

    JSONObject post(Account me, int mode, JSONObject f, JSONObject o) throws JSONException {
        if (!f.has("etoda") || f.getString("etoda").trim().isEmpty() || !f.has("lnmnp")) return null;
        Listing l;
        if (mode == 0) {
            int own = 0;
            for (Listing x : listings.values()) if (x.owner == me && x.active) own++;
            if (own >= data.getInt("listingLimit")) return o.put("kuwlm", true).put("oaymq", data.getInt("listingLimit"));
            l = new Listing();
            l.id = ids.incrementAndGet();
            l.owner = me;
            l.created = System.currentTimeMillis();
            JSONArray photos = f.optJSONArray("upkpf");
            if (photos != null) for (int i = 0; i < photos.length(); i++) l.photos.add(photo(photos.getString(i)));
        } else {
            l = listings.get(f.getLong("wlnri"));
            if (l == null || l.owner != me) return null;
            JSONArray slots = f.optJSONArray("dqtgo");
            if (slots != null) {
                long[][] next = new long[slots.length()][];
                for (int i = 0; i < slots.length(); i++) {
                    JSONObject s = slots.getJSONObject(i);
                    int was = s.getInt("xzhdf"), at = s.getInt("mxgne");
                    if (at == Integer.MIN_VALUE || at >= next.length) continue;
                    next[at] = was == Integer.MIN_VALUE ? photo(s.getString("koqup")) : l.photos.get(was);
                }
                l.photos.clear();
                for (long[] p : next) if (p != null) l.photos.add(p);
            }
        }
        l.form = f;
        l.category = f.getInt("lnmnp");
        l.title = f.getString("etoda");
        l.text = f.optString("polmh", "");
        l.country = f.optInt("uhsjc", me.countryId);
        l.cities = f.optJSONArray("iinsf") == null ? new JSONArray() : f.getJSONArray("iinsf");
        JSONObject price = f.optJSONObject("tpsoi");
        l.price = price == null ? Double.MIN_VALUE : Double.parseDouble(price.get("tshbd").toString());
        l.currency = price == null ? 0 : price.optInt("yylst", 1);
        l.unit = price != null && price.has("bheto") ? price.getInt("bheto") : null;
        listings.put(l.id, l);
        return o.put("kuwlm", false).put("xtvwo", l.id).put("awsfw", l.category);
    }

    long[] photo(String base64) {
        long id = ids.incrementAndGet();
        images.put(id, Base64.getMimeDecoder().decode(base64));
        return new long[]{id, 1};
    }

    List<Listing> visible(Account me) {
        List<Listing> all = new ArrayList<>();
        for (Listing l : listings.values()) if (l.active && (me == null || !me.blocked.contains(l.owner.id))) all.add(0, l);
        return all;
    }

    JSONArray search(Account me, String text, JSONObject filter) throws JSONException {
        JSONArray arr = new JSONArray();
        for (Listing l : visible(me)) {
            if (text != null && !(l.title + " " + l.text).toLowerCase().contains(text.trim().toLowerCase())) continue;
            if (filter != null && !matches(l, filter)) continue;
            arr.put(toJson(l, me));
        }
        return arr;
    }

    /** A filter key constrains the listing when present: category (with its sub-categories), place, price and attributes. */
    boolean matches(Listing l, JSONObject f) throws JSONException {
        int cat = f.optInt("lnmnp", -1);
        if (cat > 0 && l.category != cat && parent(l.category) != cat) return false;
        if (f.has("uhsjc") && f.getInt("uhsjc") != l.country) return false;
        if (f.has("iinsf") && f.getJSONArray("iinsf").length() > 0 && !intersects(f.getJSONArray("iinsf"), l.cities)) return false;
        if (f.has("asliu") && l.price < f.getDouble("asliu")) return false;
        if (f.has("flgep") && l.price > f.getDouble("flgep")) return false;
        for (String k : new String[]{"fyofe", "qfbei", "zixlr", "animt", "xsitm", "jgvoj", "mvpzh", "mdkao", "vucwy", "rukwl", "scwlp"}) {
            if (!f.has(k)) continue;
            Object want = f.get(k), have = l.form.opt(k);
            if (have == null) return false;
            JSONArray w = want instanceof JSONArray ? (JSONArray) want : new JSONArray().put(want);
            JSONArray h = have instanceof JSONArray ? (JSONArray) have : new JSONArray().put(have);
            if (w.length() > 0 && !intersects(w, h)) return false;
        }
        return true;
    }

    static boolean intersects(JSONArray a, JSONArray b) {
        for (int i = 0; i < a.length(); i++) for (int j = 0; j < b.length(); j++) if (a.opt(i).toString().equals(b.opt(j).toString())) return true;
        return false;
    }

    int parent(int category) throws JSONException {
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            if (c.getInt("hsojf") == category) return c.optInt("lpsif", Integer.MIN_VALUE);
        }
        return Integer.MIN_VALUE;
    }

    JSONObject toJson(Listing l, Account me) throws JSONException {
        JSONObject j = new JSONObject().put("vwrzz", 0).put("hozdd", l.category).put("kponr", l.country).put("yugiy", l.id)
                .put("mlwgy", l.text.length() > 40 ? l.text.substring(0, 40) + "…" : l.text).put("cazho", l.created).put("yxtyk", l.active ? 0 : 1).put("cqihp", l.title)
                .put("jflos", l.favouredBy.size()).put("dpakw", l.owner == me).put("yypxn", l.active).put("xkvqc", l.owner.key)
                .put("nahms", me != null && l.favouredBy.contains(me.id)).put("ziqta", l.price).put("lpfkq", l.currency)
                .put("hhrgo", l.photos.isEmpty() ? 0 : l.photos.get(0)[0]).put("qqcji", l.photos.isEmpty() ? 0 : l.photos.get(0)[1])
                .put("vufgj", l.owner.avatarId).put("amhgb", l.owner.avatarVersion);
        if (l.unit != null) j.put("lvdwr", l.unit);
        JSONArray names = new JSONArray();
        for (int i = 0; i < l.cities.length(); i++) names.put(city(l.cities.getInt(i)));
        if (names.length() > 0) j.put("gifwn", names);
        JSONObject f = l.form;
        String code = code(l.category);
        if (code.startsWith("01") && f.has("fyofe")) j.put("gsteh", new JSONArray(names(f.getJSONArray("fyofe"), "sizes", "sjlpq", "hjmwo")));
        if (code.startsWith("05")) {
            JSONObject area = f.optJSONObject("fvkqh");
            j.put("mhylj", f.optInt("mvpzh", 0)).put("nmeas", area == null ? 0 : area.optDouble("wcmrv", 0)).put("iipid", area == null ? 0 : area.optInt("xdkqs", 0));
        } else if (code.startsWith("06")) {
            j.put("mhylj", f.optInt("mvpzh", 0));
        } else if (code.startsWith("0960")) {
            j.put("kcjjn", f.optLong("ooswh", l.created));
        }
        return j;
    }

    /** The category code the app derives from an id: the top block and, for a few blocks, the sub-range. */
    static String code(int id) {
        int top = id / 1000000;
        String c = String.format("%02d", top);
        if ((top == 2 || top == 5 || top == 8 || top == 9 || top == 10) && id != top * 1000000) return c + (id % 1000000 < 600000 ? "01" : "60");
        return c;
    }

    // ---- chat ----

    /** The conversation a request names by id, or the user's one about the listing it names; created on a first message. */
    Conversation conversation(Account me, JSONObject r, boolean create) throws JSONException {
        long id = r.getLong("fhbwl");
        if (id != Long.MIN_VALUE) {
            Conversation c = conversations.get(id);
            return c != null && (c.buyer == me || c.listing.owner == me) ? c : null;
        }
        Listing l = listings.get(r.getLong("wlnri"));
        if (l == null || l.owner == me) return null;
        for (Conversation c : conversations.values()) if (c.listing == l && c.buyer == me) return c;
        if (!create) return null;
        Conversation c = new Conversation();
        c.id = ids.incrementAndGet();
        c.listing = l;
        c.buyer = me;
        conversations.put(c.id, c);
        return c;
    }

    static Message last(Conversation c) {
        return c.messages.get(c.messages.size() - 1);
    }

    static JSONObject message(Message m) throws JSONException {
        return new JSONObject().put("mi", m.id).put("arwmz", m.type).put("bxtqo", m.sender.key).put("kosua", m.payload)
                .put("sdvrk", m.status).put("ojvtn", m.time);
    }

    // ---- members and the rest ----

    Account newAccount(String type) {
        Account a = new Account();
        a.id = ids.incrementAndGet();
        a.key = "m" + a.id;
        a.type = type;
        accounts.put(a.id, a);
        return a;
    }

    /** An activated e-mail account, as after registration and activation. */
    public synchronized Account activeAccount(String email, String password, String name) {
        Account a = newAccount("dcqaf");
        a.email = email;
        a.password = password;
        a.name = name;
        a.active = true;
        return a;
    }

    /** A message from the service to a member: a notification of type 2/2 whose page is the notandr web page. */
    public synchronized void systemMessage(Account to, String text) throws JSONException {
        notify(to, 2, new JSONObject().put("ldxtf", new JSONObject().put("zcyue", text)));
    }

    /** The server key the stand-in issued to a client session token (sxgpy), or null. */
    public synchronized String sessionKey(String clientToken) {
        return sessions.get(clientToken);
    }

    /** The server key (xmvoo) the last request of a command carried, or null. */
    public synchronized String lastKey(String command) {
        return lastKeys.get(command);
    }

    Account byEmail(String email) {
        for (Account a : accounts.values()) if (email.trim().equalsIgnoreCase(a.email)) return a;
        return null;
    }

    Account byKey(String key) {
        for (Account a : accounts.values()) if (a.key.equals(key)) return a;
        return null;
    }

    List<Account> followers(Account me) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) if (a.following.contains(me.id)) list.add(a);
        return list;
    }

    List<Account> members(Set<Long> set) {
        List<Account> list = new ArrayList<>();
        for (Long id : set) list.add(accounts.get(id));
        return list;
    }

    JSONObject profile(Account a) throws JSONException {
        JSONObject p = new JSONObject().put("wvgpb", a.avatarId).put("amhgb", a.avatarVersion).put("xkvqc", a.key).put("vnyie", a.name)
                .put("nktmf", city(a.cityId) + ", " + country(a.countryId)).put("thaew", a.dial == null ? "" : a.dial).put("lfkui", followers(a).size())
                .put("btyxz", a.following.size()).put("kponr", a.countryId).put("cwwvi", a.cityId);
        if (a.about != null) p.put("ojbzx", a.about);
        if (a.phone != null) p.put("nkbin", a.phone);
        return p;
    }

    String country(int id) throws JSONException {
        JSONArray cs = data.getJSONArray("countries");
        for (int i = 0; i < cs.length(); i++) {
            if (cs.getJSONObject(i).getInt("tklsu") == id) return cs.getJSONObject(i).getJSONArray("klsmx").getJSONObject(0).getString("szagw");
        }
        return "";
    }

    String city(int id) throws JSONException {
        JSONObject all = data.getJSONObject("cities");
        for (String k : all.keySet()) {
            JSONArray cs = all.getJSONArray(k);
            for (int i = 0; i < cs.length(); i++) if (cs.getJSONObject(i).getInt("cwwvi") == id) return cs.getJSONObject(i).getString("uawrt");
        }
        return "";
    }

    /** The names that a reference list of data.json gives the ids, in the ids' order. */
    List<String> names(JSONArray ids, String list, String idKey, String nameKey) throws JSONException {
        JSONArray all = data.getJSONArray(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            for (int j = 0; j < all.length(); j++) if (all.getJSONObject(j).getInt(idKey) == ids.getInt(i)) names.add(all.getJSONObject(j).getString(nameKey));
        }
        return names;
    }

    void notify(Account to, int type, JSONObject payload) {
        Notification n = new Notification();
        n.id = ids.incrementAndGet();
        n.time = System.currentTimeMillis();
        n.type = type;
        n.payload = payload;
        notifications.computeIfAbsent(to.id, k -> new ArrayList<>()).add(n);
    }

    int unread(Account me) {
        int n = 0;
        for (Notification x : notifications.getOrDefault(me.id, new ArrayList<>())) if (!x.read) n++;
        return n;
    }

    void mail(Account a, String subject, String kind) {
        String token = UUID.randomUUID().toString().replace("-", "");
        links.put(token, new Object[]{kind, a, false});
        outbox.add(new Mail(a.email, subject, "https://www.service.example/" + kind + "?k=" + token));
    }

    static String linkToken(String uri) {
        int i = uri.indexOf("k=");
        return i < 0 ? "" : uri.substring(i + 2).split("&")[0];
    }
}
