package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stands in for the bookmaker backend's own data: the pre-match line, the live line (with its
 * versions for the DJSON deltas), the clients with their accounts, documents, freebets and tokens,
 * the bets and payments. Seeded from a JSON file (stubs/server/seed.json unless another is given);
 * StandInServer and BetDesk compute every answer from this state. The public mutators at the end
 * let a test or a run change the line and live events.
 */
public final class StandInState {

    /** Thrown by a handler to refuse a request; the server sends status and StatusDescription. */
    public static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final JsonObject config;
    final JsonObject limits;
    final JsonObject seed;
    final JsonObject lineRoot = root();
    final JsonObject liveRoot = root();
    long liveVersion = 0;
    /** Versions rise across reloads as a server's do: a client holding one of an earlier state gets the whole document. */
    private static long lastLiveVersion;
    final TreeMap<Long, JsonObject> liveVersions = new TreeMap<>();
    final List<JsonObject> clients = new ArrayList<>();
    final Map<String, JsonObject> tokens = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    /** The deposits and withdrawals taken: each request with its PaymentID, login and Direction. */
    public final List<JsonObject> payments = new ArrayList<>();
    /** Mail the backend would send (password resets): recipient and text. */
    public final List<String[]> mails = new ArrayList<>();
    final Map<String, String> devices = new HashMap<>();
    /** Config fields set by updateConfig; they win over the served ones. */
    final JsonObject configChanges = new JsonObject();
    private long nextNumber = 1000100;

    StandInState(JsonObject seed) {
        this.seed = seed;
        config = seed.getAsJsonObject("config");
        limits = seed.getAsJsonObject("limits");
        for (JsonElement e : seed.getAsJsonArray("line")) lineRoot.getAsJsonArray("nsub").add(expand(e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("live")) liveRoot.getAsJsonArray("nsub").add(expand(e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("clients")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            for (JsonElement f : arr(c, "freebets")) f.getAsJsonObject().addProperty("created", System.currentTimeMillis());
            clients.add(c);
        }
        snapshotLive();
    }

    public static StandInState load(Path file) throws IOException {
        return new StandInState(JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    // ---- helpers -----------------------------------------------------------------------------

    static String str(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static double num(JsonObject o, String key, double def) {
        String s = str(o, key, null);
        return s == null || s.isEmpty() ? def : Double.parseDouble(s);
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    /** UTC time in the form the app's parsers read ("yyyy-MM-dd'T'HH:mm:ss." and a fraction). */
    static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String money(double amount, String currency) {
        DecimalFormatSymbols s = new DecimalFormatSymbols(Locale.US);
        s.setGroupingSeparator(' ');
        s.setDecimalSeparator(',');
        return new DecimalFormat("#,##0.##", s).format(amount) + " " + currency;
    }

    synchronized String nextNumber() {
        return Long.toString(nextNumber++);
    }

    // ---- line trees --------------------------------------------------------------------------

    private static JsonObject root() {
        return obj("ttl", "Line", "Id", 0, "nid", "0", "Title", "Line", "nsub", new JsonArray());
    }

    /**
     * Gives each node its nid and turns an event's "markets" shorthand into Block/Group/Outcome
     * nodes; markets naming the same Block are groups of one block (Part "FULLTIME" unless given).
     */
    static JsonObject expand(JsonObject seedNode) {
        JsonObject n = seedNode.deepCopy();
        long id = n.get("Id").getAsLong();
        if (!n.has("nid")) n.addProperty("nid", Long.toString(id));
        JsonArray kids = new JsonArray();
        for (JsonElement k : arr(n, "nsub")) kids.add(expand(k.getAsJsonObject()));
        JsonElement markets = n.remove("markets");
        if (markets != null) {
            long next = id * 100;
            Map<String, JsonObject> blocks = new HashMap<>();
            for (JsonElement me : markets.getAsJsonArray()) {
                JsonObject m = me.getAsJsonObject();
                JsonArray outcomes = new JsonArray();
                for (JsonElement oe : m.getAsJsonArray("Outcomes")) {
                    JsonArray o = oe.getAsJsonArray();
                    outcomes.add(obj("ttl", "Outcome", "Id", ++next, "nid", Long.toString(next), "Title", o.get(0).getAsString(),
                            "Value", o.get(1).getAsString(), "AdValue", o.size() > 2 ? o.get(2).getAsString() : "", "FacId", Long.toString(next)));
                }
                JsonObject group = obj("ttl", "Group", "Id", ++next, "nid", Long.toString(next), "Title", str(m, "Group", ""), "Type", str(m, "Type", ""), "nsub", outcomes);
                JsonObject block = blocks.get(str(m, "Block", ""));
                if (block == null) {
                    block = obj("ttl", "Block", "Id", ++next, "nid", Long.toString(next), "Title", str(m, "Block", ""),
                            "Part", str(m, "Part", "FULLTIME"), "nsub", new JsonArray());
                    blocks.put(str(m, "Block", ""), block);
                    kids.add(block);
                }
                block.getAsJsonArray("nsub").add(group);
            }
        }
        n.add("nsub", kids);
        return n;
    }

    /** Path from root to the node with this nid (or Id), or null. */
    static List<JsonObject> path(JsonObject node, String nid) {
        if (nid.equals(str(node, "nid", null))) {
            List<JsonObject> p = new ArrayList<>();
            p.add(node);
            return p;
        }
        for (JsonElement k : arr(node, "nsub")) {
            List<JsonObject> p = path(k.getAsJsonObject(), nid);
            if (p != null) {
                p.add(0, node);
                return p;
            }
        }
        return null;
    }

    /** Path root..outcome in the line or the live tree, or null when the outcome is not offered. */
    synchronized List<JsonObject> outcomePath(long outcomeId) {
        List<JsonObject> p = path(lineRoot, Long.toString(outcomeId));
        if (p == null) p = path(liveRoot, Long.toString(outcomeId));
        return p != null && "Outcome".equals(str(p.get(p.size() - 1), "ttl", "")) ? p : null;
    }

    static JsonObject own(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.remove("nsub");
        return o;
    }

    /**
     * The pre-match line for the app's filters "nid_depth" and "nid": each filter brings the path
     * from the root to its node and "depth" levels below it, or, for a bare nid (LineFilterUtils'
     * groups, the cart's events), all of it. A topic always lists its events; an event carries its
     * markets when it is named itself or one more level was asked for (topic_2), else only the
     * named nodes below it.
     */
    synchronized JsonObject lineDoc(List<String> filters) {
        Map<String, Integer> want = new HashMap<>();
        Set<String> onPath = new java.util.HashSet<>();
        for (String f : filters) {
            int cut = f.lastIndexOf('_');
            if (cut == 0 || f.isEmpty()) throw new Refusal(400, "Неверный фильтр: " + f);
            String nid = cut < 0 ? f : f.substring(0, cut);
            want.merge(nid, cut < 0 ? 99 : Integer.parseInt(f.substring(cut + 1)), Math::max);
            List<JsonObject> p = path(lineRoot, nid);
            if (p != null) for (JsonObject n : p) onPath.add(str(n, "nid", ""));
        }
        return render(lineRoot, -1, want, onPath);
    }

    private static JsonObject render(JsonObject node, int depth, Map<String, Integer> want, Set<String> onPath) {
        Integer w = want.get(str(node, "nid", ""));
        int d = w == null ? depth : Math.max(depth, w);
        JsonObject out = own(node);
        JsonArray kids = arr(node, "nsub");
        boolean isEvent = "SEvent".equals(str(node, "ttl", ""));
        if (isEvent) {
            out.addProperty("fsub", countOutcomes(node));
            if (w != null || d >= 1) {
                out.add("nsub", kids.deepCopy());
                return out;
            }
        } else {
            out.addProperty("fsub", kids.size());
        }
        JsonArray sub = new JsonArray();
        for (JsonElement ke : kids) {
            JsonObject k = ke.getAsJsonObject();
            boolean event = "SEvent".equals(str(k, "ttl", ""));
            if (d >= 1 || (event && d >= 0) || onPath.contains(str(k, "nid", ""))) sub.add(render(k, d - 1, want, onPath));
        }
        if (!isEvent || sub.size() > 0) out.add("nsub", sub);
        return out;
    }

    private static int countOutcomes(JsonObject n) {
        int c = "Outcome".equals(str(n, "ttl", "")) ? 1 : 0;
        for (JsonElement k : arr(n, "nsub")) c += countOutcomes(k.getAsJsonObject());
        return c;
    }

    /** The whole live document of the current version. */
    synchronized JsonObject liveDoc() {
        return liveVersions.get(liveVersion).deepCopy();
    }

    /**
     * The DJSON answer for a client holding version "from": what was deleted, created and updated
     * since. An unknown version gets the whole document, which the app takes as a fresh start.
     */
    synchronized JsonObject liveDelta(long from) {
        JsonObject old = liveVersions.get(from);
        if (old == null) return liveDoc();
        JsonObject delta = obj("dver", liveVersion, "docid", liveVersion);
        JsonArray update = new JsonArray();
        JsonObject rootChanges = childDiff(old, liveVersions.get(liveVersion), update);
        if (rootChanges != null) delta.add("nsub", rootChanges);
        delta.add("update", update);
        return delta;
    }

    private static JsonObject childDiff(JsonObject o, JsonObject n, JsonArray update) {
        Map<String, JsonObject> om = kids(o), nm = kids(n);
        JsonArray deleted = new JsonArray(), created = new JsonArray();
        for (String nid : om.keySet()) if (!nm.containsKey(nid)) deleted.add(nid);
        for (Map.Entry<String, JsonObject> e : nm.entrySet()) {
            JsonObject was = om.get(e.getKey());
            if (was == null) created.add(e.getValue().deepCopy());
            else {
                JsonObject changes = childDiff(was, e.getValue(), update);
                if (changes != null || !own(was).equals(own(e.getValue()))) {
                    JsonObject entry = own(e.getValue());
                    if (changes != null) entry.add("nsub", changes);
                    update.add(entry);
                }
            }
        }
        if (deleted.size() == 0 && created.size() == 0) return null;
        JsonObject r = new JsonObject();
        if (deleted.size() > 0) r.add("deleted", deleted);
        if (created.size() > 0) r.add("created", created);
        return r;
    }

    private static Map<String, JsonObject> kids(JsonObject n) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonElement k : arr(n, "nsub")) m.put(str(k.getAsJsonObject(), "nid", ""), k.getAsJsonObject());
        return m;
    }

    private void snapshotLive() {
        liveVersion = ++lastLiveVersion;
        JsonObject doc = liveRoot.deepCopy();
        doc.addProperty("dver", liveVersion);
        doc.addProperty("docid", liveVersion);
        liveVersions.put(liveVersion, doc);
        while (liveVersions.size() > 100) liveVersions.pollFirstEntry();
    }

    // ---- clients and tokens ------------------------------------------------------------------

    synchronized JsonObject clientByLogin(String login) {
        for (JsonObject c : clients) {
            for (String key : new String[]{"login", "EMail", "MobilePhone"}) {
                if (login != null && login.equalsIgnoreCase(str(c, key, null))) return c;
            }
        }
        return null;
    }

    /** The client the access token belongs to; an unknown or expired token is refused. */
    synchronized JsonObject clientByToken(String token) {
        JsonObject t = token == null ? null : tokens.get(token);
        if (t == null || t.get("expires").getAsLong() < System.currentTimeMillis() || !"access".equals(str(t, "kind", ""))) {
            throw new Refusal(401, "Сессия истекла, войдите снова");
        }
        return clientByLogin(str(t, "login", null));
    }

    /** Password grant: the tokens for a known login and its password. */
    synchronized JsonObject signIn(String login, String password) {
        JsonObject c = clientByLogin(login);
        if (c == null || password == null || !password.equals(str(c, "password", null))) {
            throw new Refusal(400, "Неверный логин или пароль");
        }
        long lifetime = (long) num(limits, "tokenLifetime", 3600);
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + lifetime * 1000;
        tokens.put(access, obj("login", str(c, "login", ""), "kind", "access", "expires", expires));
        tokens.put(refresh, obj("login", str(c, "login", ""), "kind", "refresh", "expires", expires * 2));
        return obj("access_token", access, "refresh_token", refresh, "expires_in", lifetime, "token_type", "bearer");
    }

    static JsonObject account(JsonObject client, String type) {
        for (JsonElement a : arr(client, "accounts")) if (type.equals(str(a.getAsJsonObject(), "Type", ""))) return a.getAsJsonObject();
        throw new Refusal(400, "Нет счёта " + type);
    }

    /** Adds a client from the registration form; the login is its e-mail (or login, or phone). */
    synchronized void register(JsonObject form) {
        String login = str(form, "EMail", str(form, "Login", str(form, "MobilePhone", str(form, "Phone", null))));
        String password = str(form, "Password", null);
        if (login == null || login.isEmpty() || password == null || password.isEmpty()) throw new Refusal(400, "Укажите e-mail и пароль");
        if (clientByLogin(login) != null) throw new Refusal(400, "Клиент с таким логином уже зарегистрирован");
        JsonObject c = form.deepCopy();
        c.addProperty("login", login);
        c.addProperty("password", password);
        c.remove("Password");
        JsonElement cur = form.get("Currency");
        c.addProperty("currency", cur == null ? "RUB" : cur.isJsonObject() ? str(cur.getAsJsonObject(), "Alpha3EngName", "RUB") : cur.getAsString());
        c.addProperty("EmailConfirmed", false);
        c.addProperty("MobileConfirmed", false);
        c.addProperty("ConfirmStatus", 0);
        JsonArray accounts = new JsonArray();
        long id = clients.size() * 10L + 100;
        accounts.add(obj("ID", id, "Number", nextNumber(), "Type", "Bookmaker", "Balance", 0));
        accounts.add(obj("ID", id + 1, "Number", nextNumber(), "Type", "Bonus", "Balance", 0));
        c.add("accounts", accounts);
        clients.add(c);
    }

    /** Password reset by e-mail: a new password is set and mailed to the client. */
    synchronized void resetPassword(String email) {
        JsonObject c = clientByLogin(email);
        if (c == null) throw new Refusal(400, "Клиент с таким e-mail не найден");
        String password = UUID.randomUUID().toString().substring(0, 8);
        c.addProperty("password", password);
        mails.add(new String[]{email, "Новый пароль: " + password});
    }

    // ---- mutators for tests and runs ---------------------------------------------------------

    /** Sets one field (e.g. an outcome's "Value", a score's "ScoreTeam1") of the node with this id. */
    public synchronized void updateNode(long id, String key, String value) {
        JsonObject n = node(id);
        n.addProperty(key, value);
        touched(id);
    }

    /** Adds a node (seed form, "markets" allowed) under the node with parentId. */
    public synchronized void addNode(long parentId, String json) {
        node(parentId).getAsJsonArray("nsub").add(expand(JsonParser.parseString(json).getAsJsonObject()));
        touched(parentId);
    }

    /** Removes the node with this id (an event, a market, an outcome: no longer offered). */
    public synchronized void removeNode(long id) {
        boolean live = path(liveRoot, Long.toString(id)) != null;
        List<JsonObject> p = path(live ? liveRoot : lineRoot, Long.toString(id));
        if (p == null) throw new IllegalArgumentException("no node " + id);
        arr(p.get(p.size() - 2), "nsub").remove(p.get(p.size() - 1));
        if (live) snapshotLive();
    }

    /** Sets one config field (e.g. "currentVersion", "allowedVersions") to a JSON value. */
    public synchronized void updateConfig(String key, String json) {
        configChanges.add(key, JsonParser.parseString(json));
    }

    public synchronized long liveVersion() {
        return liveVersion;
    }

    /** The login a push device token is registered for, or null. */
    public synchronized String deviceLogin(String deviceToken) {
        return devices.get(deviceToken);
    }

    private JsonObject node(long id) {
        List<JsonObject> p = path(liveRoot, Long.toString(id));
        if (p == null) p = path(lineRoot, Long.toString(id));
        if (p == null) throw new IllegalArgumentException("no node " + id);
        return p.get(p.size() - 1);
    }

    private void touched(long id) {
        if (path(liveRoot, Long.toString(id)) != null) snapshotLive();
    }
}
