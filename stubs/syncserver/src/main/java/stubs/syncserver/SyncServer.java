/*
 * Stand-in for the farm sync server: the HTTPS host that the app reaches through its "syncurl"
 * setting (default sync-server.example) and api.herdsync.example. It is no part of the app; it
 * serves the app in tests and in the start example on 127.0.0.1 only.
 *
 * It keeps one farm, read at start from a seed file in the wire format of its answers
 * (seed-farm.txt beside this folder), serves registration, stores what the app uploads and
 * answers every sync with all rows of the farm's tables. Protocol (the app's side is
 * com.teltetec.mobapp.db.SyncService / EventLogger):
 *
 *   request  POST /sync[?hurry=N], /sync/feed, /sync/integration, /sync/register;
 *            body plain or gzip (Content-Encoding: gzip): header lines "Key:value" up to a blank
 *            line, then one line per queued event "name:csv" and a final line "*"
 *            (feed and integration may end without "*").
 *   answer   200, gzip if the request accepts it: header lines (Teltetec, For, Timestamp, Cookie,
 *            synctime), a blank line, then per table its name, its rows ("+,csv"; "*,old,new"
 *            renames a temporary negative id; "-,id" a row that an uploaded event removed) and a
 *            blank line; a line "*" ends the answer.
 *            307/308 with Location when told that the host moved; >= 400 with a plain-text
 *            message for a malformed request, an unknown device, or when told to fail.
 *
 * Registration (the app's RegisterActivity, LoginRequest GetFarmList / GetAppId):
 *   POST /sync/register with the usual header lines and "login:<user>,<password>" (GetFarmList),
 *   answered with table "farm" rows "+,<farmId>,<farm name>"; the same plus "farm:<farmId>"
 *   (GetAppId) issues an application id, answered in "For:<applicationId> <farm name>".
 *   Syncs then carry that id as the first word of their "From:" header line.
 *
 * Started by run.sh (javac + keytool), or in-process: SyncServer.start(port, keystore, seed).
 */
package stubs.syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SyncServer {

    /** Password of the key store and of the trust store that run.sh makes. */
    public static final String STORE_PASSWORD = "changeit";

    private static final String PROTOCOL_VERSION = "0.1.0";

    /** The salt of the account PIN hashes (pigs.sync.entities.SecureRecord.SECRET_KEY). */
    private static final String PIN_SECRET = "SECRET_KEY_PLACEHOLDER";

    /**
     * Rows are kept by their id, the first column, except where the row layout puts it elsewhere:
     * stocktaking rows are DatedRecord (actor, date, id, ...).
     */
    private static final Map<String, Integer> ID_COLUMN = Map.of("stocktaking", 2);

    /** Column counts of the rows that uploaded events create (the app's row readers). */
    private static final Map<String, Integer> ROW_WIDTH = Map.of("sow", 35, "stocktaking", 8,
            "group_relocation", 11, "serving", 26, "servingevent", 10, "farrowevent", 15, "death", 17,
            "medicineusage", 22, "gilt", 61, "boar", 30);

    /** Sow states (pigs.sync.entities.PigStatus2 ordinals) that the events below lead to. */
    private static final String EMPTY = "2", SERVED = "3", LACTATING = "5", INACTIVE = "8";

    private static final Map<Character, Character> UNESCAPES = Map.of('t', '\t', 'b', '\b', 'n', '\n',
            'r', '\r', 'f', '\f', '\'', '\'', '"', '"', '\\', '\\');
    private static final String ESCAPED = "\t\b\n\r\f'\"\\";

    private final HttpsServer http;
    private final ExecutorService executor;

    private long farmId;
    private String farmName;
    private final Map<String, String> logins = new LinkedHashMap<>();
    private final Set<String> applications = new LinkedHashSet<>();
    /** table name -> row key -> columns; tables and rows keep the order they arrived in. */
    private final Map<String, Map<String, List<String>>> tables = new LinkedHashMap<>();
    /** "appId|table|tempId" -> id given to a record that a device created with a negative id. */
    private final Map<String, Long> tempIds = new HashMap<>();
    /** table name -> ids of the rows that uploaded events removed, answered as "-,id". */
    private final Map<String, Set<String>> removed = new LinkedHashMap<>();
    private final List<String> events = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;
    private long revision = 1;

    private String redirectBase;
    private int redirectStatus;
    private int failStatus;
    private String failMessage;

    /** A request that is answered with an error status and a plain-text message. */
    private static final class Reject extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Reject(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Header lines and the lines after them, up to the final "*". */
    private static final class Body {
        final Map<String, String> headers = new LinkedHashMap<>();
        final List<String> lines = new ArrayList<>();
        boolean ended;
    }

    private SyncServer(int port, Path keystore) throws IOException {
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "syncserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port) with the PKCS12 key store (made
     * with keytool first if it is missing, with truststore.p12 beside it) and the seed farm.
     */
    public static SyncServer start(int port, Path keystore, Path seedFile) throws IOException {
        ensureKeystore(keystore);
        SyncServer server = new SyncServer(port, keystore);
        server.loadSeed(seedFile);
        server.http.start();
        log("listening on https://127.0.0.1:" + server.port() + "/sync, farm " + server.farmId + " "
                + server.farmName);
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Answers every request with status (307 or 308) and Location baseUrl + the request path. */
    public synchronized void redirectTo(String baseUrl, int status) {
        redirectBase = baseUrl.replaceAll("/+$", "");
        redirectStatus = status;
    }

    public synchronized void clearRedirect() {
        redirectBase = null;
    }

    /** Answers every request with this error status and message until clearFailure. */
    public synchronized void failWith(int status, String message) {
        failStatus = status;
        failMessage = message;
    }

    public synchronized void clearFailure() {
        failStatus = 0;
    }

    /** The uploaded lines so far, each as "<applicationId> <line>". */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    /** The rows of a farm table as they are sent (without the "+," prefix). */
    public synchronized List<String> rows(String table) {
        List<String> result = new ArrayList<>();
        for (List<String> row : tables.getOrDefault(table, Collections.emptyMap()).values())
            result.add(joinCsv(row));
        return result;
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String text;
        boolean zip = false;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                text = respond(ex, raw);
            }
            String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
            zip = accept != null && accept.contains("gzip");
        } catch (Reject r) {
            status = r.status;
            text = r.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            text = "Internal error: " + e;
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status
                + (status == 200 ? "" : " " + text.replace('\n', ' ')));
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (zip) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (OutputStream gos = new GZIPOutputStream(bos)) {
                gos.write(bytes);
            }
            bytes = bos.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String respond(HttpExchange ex, byte[] raw) throws Reject {
        String path = ex.getRequestURI().getPath();
        if (redirectBase != null) {
            String query = ex.getRequestURI().getRawQuery();
            String location = redirectBase + path + (query == null ? "" : "?" + query);
            ex.getResponseHeaders().set("Location", location);
            throw new Reject(redirectStatus, "Moved to " + location);
        }
        if (failStatus != 0)
            throw new Reject(failStatus, failMessage);
        if (!"POST".equals(ex.getRequestMethod()))
            throw new Reject(405, "Only POST is accepted");
        boolean register = path.equals("/sync/register");
        boolean main = path.equals("/sync");
        if (!register && !main && !path.equals("/sync/feed") && !path.equals("/sync/integration"))
            throw new Reject(404, "No such endpoint: " + path);

        String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
        Body body = parseBody(decode(raw, encoding != null && encoding.contains("gzip")));
        if (!body.ended && (main || register))
            throw new Reject(400, "The body does not end with a line '*'");
        if (register)
            return register(body);

        String appId = body.headers.getOrDefault("From", "").trim().split("\\s+")[0];
        if (!applications.contains(appId))
            throw new Reject(403, "Unknown application id '" + appId + "': register this device first");

        Map<String, Map<String, Long>> renames = new LinkedHashMap<>();
        boolean changed = false;
        for (int i = 0; i < body.lines.size(); i++) {
            String line = body.lines.get(i);
            int colon = line.indexOf(':');
            if (colon <= 0 && main)
                throw new Reject(400, "Event line " + (i + 1) + " is not 'name:csv': " + line);
            events.add(appId + " " + line);
            if (colon > 0)
                changed |= applyEvent(appId, i + 1, line.substring(0, colon), line.substring(colon + 1), renames);
            else
                changed |= applyIntegrationRequest(line);
        }
        if (changed)
            revision++;
        log(appId + ": " + body.lines.size() + " line(s) uploaded, cookie was '"
                + body.headers.getOrDefault("Cookie", "") + "'");
        return answer(appId, renames);
    }

    private static String decode(byte[] raw, boolean gzip) throws Reject {
        if (!gzip)
            return new String(raw, StandardCharsets.UTF_8);
        try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(raw))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new Reject(400, "The body is not valid gzip: " + e.getMessage());
        }
    }

    private static Body parseBody(String text) throws Reject {
        Body body = new Body();
        String[] lines = text.split("\r?\n", -1);
        int i = 0;
        for (; i < lines.length && !lines[i].trim().isEmpty(); i++) {
            String[] kv = lines[i].split(":", 2);
            if (kv.length < 2)
                throw new Reject(400, "Header line " + (i + 1) + " is not 'Key:value': " + lines[i]);
            body.headers.put(kv[0].trim(), kv[1].trim());
        }
        if (!body.headers.containsKey("Teltetec"))
            throw new Reject(400, "The body does not start with the header line 'Teltetec:" + PROTOCOL_VERSION + "'");
        for (; i < lines.length; i++) {
            if (lines[i].equals("*")) {
                body.ended = true;
                break;
            }
            if (!lines[i].isEmpty())
                body.lines.add(lines[i]);
        }
        return body;
    }

    /** GetFarmList (login only) or GetAppId (login and farm). */
    private String register(Body body) throws Reject {
        List<String> login = null;
        String farm = null;
        for (String line : body.lines) {
            if (line.startsWith("login:"))
                login = splitCsv(line.substring(6));
            else if (line.startsWith("farm:"))
                farm = line.substring(5).trim();
            else
                throw new Reject(400, "Unexpected registration line: " + line);
        }
        if (login == null)
            throw new Reject(400, "Registration needs a line 'login:<user>,<password>'");
        String password = logins.get(login.get(0));
        if (password == null || login.size() < 2 || !password.equals(login.get(1)))
            throw new Reject(403, "Invalid login or password");
        StringBuilder sb = new StringBuilder("Teltetec:" + PROTOCOL_VERSION + "\n");
        if (farm != null) {
            if (!farm.equals(Long.toString(farmId)))
                throw new Reject(404, "Unknown farm: " + farm);
            String appId;
            do {
                appId = "APP" + HexFormat.of().withUpperCase().toHexDigits(random.nextInt());
            } while (applications.contains(appId));
            applications.add(appId);
            log("registered application " + appId + " for " + login.get(0));
            sb.append("For:").append(appId).append(' ').append(farmName).append('\n');
        }
        sb.append("Timestamp:").append(System.currentTimeMillis()).append("\n\n");
        sb.append("farm\n+,").append(farmId).append(',').append(escapeCsv(farmName)).append("\n\n*\n");
        return sb.toString();
    }

    private String answer(String appId, Map<String, Map<String, Long>> renames) {
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append("Teltetec:").append(PROTOCOL_VERSION).append('\n')
                .append("For:").append(appId).append(' ').append(farmName).append('\n')
                .append("Timestamp:").append(now).append('\n')
                .append("Cookie:").append(revision).append('\n')
                .append("synctime:").append(now).append("\n\n");
        for (Map.Entry<String, Map<String, List<String>>> table : tables.entrySet()) {
            String name = table.getKey();
            sb.append(name).append('\n');
            for (Map.Entry<String, Long> rename : renames.getOrDefault(name, Collections.emptyMap()).entrySet())
                sb.append("*,").append(rename.getKey()).append(',').append(rename.getValue()).append('\n');
            for (String id : removed.getOrDefault(name, Collections.emptySet()))
                sb.append("-,").append(id).append('\n');
            for (List<String> row : table.getValue().values())
                sb.append("+,").append(joinCsv(row)).append('\n');
            if (name.equals("settings")) {
                // These two are per device; SyncService checks them before every sync.
                sb.append("+,app_farm_id,").append(farmId).append('\n');
                sb.append("+,app_application_id,").append(escapeCsv("\"" + appId + "\"")).append('\n');
            }
            sb.append('\n');
        }
        return sb.append("*\n").toString();
    }

    // ---------------------------------------------------------------- uploads

    /**
     * Applies one uploaded event whose layout is known (each event starts with the eventlog id,
     * the version or actor id, and the time in ms). Returns whether a table changed; other events
     * are only recorded.
     */
    private boolean applyEvent(String appId, int lineNo, String name, String csv,
                               Map<String, Map<String, Long>> renames) throws Reject {
        List<String> f = splitCsv(csv);
        try {
            switch (name) {
                case "sow.flags": { // FlagEvent: sow id, sownumber, animalnumber, 3 flags, comment, 4 flags
                    need(f, 14);
                    List<String> sow = row("sow", resolve(appId, "sow", f.get(3), renames));
                    int[] columns = {1, 2, 3, 4, 5, 6, 9, 21, 22, 23};
                    for (int i = 0; i < columns.length; i++)
                        sow.set(columns[i], f.get(4 + i));
                    return true;
                }
                case "sowdata": { // StatusEvent: sow id, sownumber, animalnumber, teats, -, -, national id
                    need(f, 10);
                    List<String> sow = row("sow", resolve(appId, "sow", f.get(3), renames));
                    for (int i = 1; i <= 2; i++)
                        if (!f.get(3 + i).isEmpty())
                            sow.set(i, f.get(3 + i));
                    if (sow.get(7).isEmpty()) { // a sow new to the farm is empty
                        sow.set(7, EMPTY);
                        sow.set(8, f.get(2));
                        // the active gilt of her animal number (without one, of her sow number) has
                        // become her (Sow.createFromGilt): it links to her, and she has its breed,
                        // birth date and ear tag
                        int number = f.get(5).isEmpty() ? 4 : 5, giltNumber = number == 4 ? 10 : 3;
                        for (List<String> gilt : tables.getOrDefault("gilt", Collections.emptyMap()).values())
                            if (!f.get(number).isEmpty() && gilt.get(giltNumber).equals(f.get(number)) && gilt.get(11).equals("1")) {
                                gilt.set(6, sow.get(0));
                                gilt.set(11, "0");
                                int[] columns = {14, 12, 13}, giltColumns = {5, 4, 8};
                                for (int i = 0; i < columns.length; i++)
                                    sow.set(columns[i], gilt.get(giltColumns[i]));
                            }
                    }
                    if (!f.get(6).isEmpty())
                        sow.set(33, f.get(6));
                    if (!f.get(9).isEmpty())
                        sow.set(31, f.get(9).equals("-") ? "" : f.get(9));
                    return true;
                }
                case "rfid": { // CategoryCodeEvent: animal id, kind s/b/g, -, -, L/U, tag
                    need(f, 9);
                    if (!f.get(4).equals("s") || !tables.containsKey("sow"))
                        return false;
                    List<String> sow = row("sow", resolve(appId, "sow", f.get(3), renames));
                    sow.set(f.get(7).equals("L") ? 19 : 20, f.get(8));
                    return true;
                }
                case "pinchange": { // account id after the three common columns, the new PIN hash last
                    need(f, 5);
                    List<String> account = tables.getOrDefault("account", Collections.emptyMap())
                            .get(Long.toString(Long.parseLong(f.get(3))));
                    if (account == null || account.size() < 4)
                        return false;
                    account.set(3, f.get(f.size() - 1));
                    return true;
                }
                case "stocktaking": { // DetailEvent: id, day id, location id, inhabitant type, amount, weight
                    need(f, 9);
                    long id = resolve(appId, "stocktaking", f.get(3), renames);
                    List<String> row = row("stocktaking", id);
                    List<String> values = Arrays.asList(f.get(1), f.get(2), Long.toString(id),
                            f.get(4), f.get(5), f.get(6), f.get(7), f.get(8));
                    for (int i = 0; i < values.size(); i++)
                        row.set(i, values.get(i));
                    return true;
                }
                case "relocation": { // PigMoveEvent: id, from, to, amount, weight, comment, transfer name
                    need(f, 10);
                    long id = resolve(appId, "group_relocation", f.get(3), renames);
                    List<String> row = row("group_relocation", id);
                    List<String> values = Arrays.asList(Long.toString(id), f.get(4), f.get(5), f.get(6),
                            f.get(7), f.get(1), f.get(2), f.get(8), f.get(9));
                    for (int i = 0; i < values.size(); i++)
                        row.set(i, values.get(i));
                    return true;
                }
                case "serving": { // RecordEvent: servingevent id, sow id (startSeq), inseminator (startText),
                    // serving id (endId), semen batch id (refId), comment (remarks); version is the actor
                    need(f, 35);
                    long sowId = resolve(appId, "sow", f.get(6), renames);
                    List<String> serving = row("serving", resolve(appId, "serving", f.get(8), renames));
                    serving.set(1, Long.toString(sowId));
                    if (serving.get(2).isEmpty()) { // a new serving: its date, and the column read as a boolean
                        serving.set(2, f.get(2));
                        serving.set(14, "0");
                    }
                    List<String> event = row("servingevent", resolve(appId, "servingevent", f.get(3), renames));
                    List<String> values = Arrays.asList(serving.get(0), f.get(18), f.get(2), f.get(1), f.get(34),
                            "", f.get(7));
                    for (int i = 0; i < values.size(); i++)
                        event.set(1 + i, values.get(i));
                    sowState(sowId, SERVED, f.get(2));
                    return true;
                }
                case "farrow": { // DetailedEvent: farrowevent id (endTime), serving id (extraId), sow id
                    // (primaryKey); live born, stillborn, mummified (count, level, total), females
                    // (quantity), weak (severity), state (status), comment (memo); version is the actor
                    need(f, 26);
                    long id = resolve(appId, "farrowevent", f.get(3), renames);
                    List<String> serving = row("serving", resolve(appId, "serving", f.get(5), renames));
                    List<String> farrow = row("farrowevent", id);
                    List<String> values = Arrays.asList(serving.get(0), f.get(2), f.get(1), f.get(11), f.get(12),
                            f.get(13), f.get(18), f.get(15), f.get(19), "0", "", "", f.get(24));
                    for (int i = 0; i < values.size(); i++)
                        farrow.set(1 + i, values.get(i));
                    // The serving carries the litter of its farrowing (PigDetailRecord columns).
                    int[] columns = {6, 7, 8, 9, 15}, fields = {11, 12, 13, 18, 19};
                    for (int i = 0; i < columns.length; i++)
                        serving.set(columns[i], f.get(fields[i]));
                    if (serving.get(3).isEmpty())
                        serving.set(3, f.get(2));
                    serving.set(4, f.get(2));
                    sowState(resolve(appId, "sow", f.get(7), renames), LACTATING, f.get(2));
                    return true;
                }
                case "delfarrow": { // CountEvent: farrowevent id (count); undoes what "farrow" set
                    need(f, 4);
                    String id = Long.toString(resolve(appId, "farrowevent", f.get(3), renames));
                    List<String> farrow = tables.getOrDefault("farrowevent", Collections.emptyMap()).remove(id);
                    if (farrow == null)
                        return false;
                    removed.computeIfAbsent("farrowevent", k -> new LinkedHashSet<>()).add(id);
                    List<String> serving = row("serving", Long.parseLong(farrow.get(1)));
                    for (int column : new int[] {4, 6, 7, 8, 9, 15})
                        serving.set(column, "");
                    if (serving.get(3).equals(farrow.get(2))) // the start time that the farrowing gave
                        serving.set(3, "");
                    List<String> sow = tables.getOrDefault("sow", Collections.emptyMap()).get(serving.get(1));
                    if (sow != null && sow.get(8).equals(farrow.get(2))) { // her state is still the farrowing's
                        sow.set(7, SERVED);
                        sow.set(8, serving.get(2));
                    }
                    return true;
                }
                case "death": { // PigEvent2: death id, inhabitant type, animal id and name, location,
                    // death type, serving, comment, illness, -, weight, -, amount; version is the actor
                    need(f, 16);
                    List<String> death = row("death", resolve(appId, "death", f.get(3), renames));
                    List<String> values = Arrays.asList(f.get(4), "", "", "", f.get(11), f.get(15), f.get(13),
                            f.get(2), f.get(1), f.get(10), ref(appId, "serving", f.get(9), renames), f.get(6), f.get(8),
                            f.get(7));
                    for (int i = 0; i < values.size(); i++)
                        death.set(1 + i, values.get(i));
                    if (!f.get(5).isEmpty()) {
                        String kind = f.get(4).equals("GILT") ? "gilt" : f.get(4).equals("BOAR") ? "boar" : "sow";
                        long animalId = resolve(appId, kind, f.get(5), renames);
                        death.set(kind.equals("gilt") ? 4 : kind.equals("boar") ? 3 : 2, Long.toString(animalId));
                        if (f.get(4).equals("SOW"))
                            sowState(animalId, INACTIVE, f.get(2));
                    }
                    return true;
                }
                case "medicineusage": { // FullEvent: usage id, sow, boar, gilt, illness, -, location, amount
                    // used (weight), prescription (count), -, animals (generation), inhabitant type
                    // (tag), ..., weight (score), ..., actor (ownerId), serving (externalId)
                    need(f, 25);
                    List<String> usage = row("medicineusage", resolve(appId, "medicineusage", f.get(3), renames));
                    String[] kinds = {"sow", "boar", "gilt"};
                    for (int i = 0; i < kinds.length; i++)
                        usage.set(1 + i, ref(appId, kinds[i], f.get(4 + i), renames));
                    List<String> values = Arrays.asList(f.get(7), "", f.get(2), f.get(23), f.get(9), f.get(10),
                            ref(appId, "serving", f.get(24), renames), f.get(11), f.get(13), f.get(17), f.get(14));
                    for (int i = 0; i < values.size(); i++)
                        usage.set(4 + i, values.get(i));
                    if (!f.get(19).isEmpty()) { // a planned repeat (PlannedMedicineModel): its series' first
                        // usage (firstId), cure (lastId), repeat number (age), treatment group (title)
                        List<String> series = Arrays.asList(ref(appId, "medicineusage", f.get(19), renames),
                                f.get(20), f.get(12), f.get(18));
                        for (int i = 0; i < series.size(); i++)
                            usage.set(15 + i, series.get(i));
                    }
                    return true;
                }
                case "weaning": { // GroupEvent: weaned id, sow id, serving id, sownumber, amount, weight, state,
                    //              comment, sow location, piglets location; the sow's state and location follow
                    need(f, 13);
                    long id = resolve(appId, "weaned", f.get(3), renames);
                    boolean nursery = Integer.parseInt(f.get(9)) == 6; // PigStatus2.nursery
                    List<String> weaned = row("weaned", id);
                    weaned.clear(); // WeighingRecord, as WeanedRecord.applyUpdate reads it
                    weaned.addAll(Arrays.asList(Long.toString(id), Long.toString(resolve(appId, "serving", f.get(5), renames)),
                            f.get(7), f.get(8), f.get(2), f.get(1), f.get(10), nursery ? "1" : "0", "", f.get(12), f.get(11), ""));
                    List<String> sow = row("sow", resolve(appId, "sow", f.get(4), renames));
                    sowState(Long.parseLong(sow.get(0)), f.get(9), f.get(2));
                    if (!f.get(11).isEmpty())
                        sow.set(11, f.get(11));
                    return true;
                }
                case "hop": { // RelocationEvent2: hop id, sow id, gilt id, boar id (0: none), to location, weight,
                    //         illness, sow number, animal number, boar number
                    need(f, 13);
                    long id = resolve(appId, "individual_relocation", f.get(3), renames);
                    List<String> row = row("individual_relocation", id);
                    while (row.size() < 13)
                        row.add("");
                    // LactationRecord (IndividualRelocation.applyUpdate): id, sow, gilt, boar,
                    // to location, actor, date, comment, -, weight, -, servingevent, farrowing
                    row.set(4, f.get(7));
                    row.set(5, f.get(1));
                    row.set(6, f.get(2));
                    row.set(9, f.get(8));
                    // the moved animal is at its new location in the farm's own rows; one the device
                    // made (negative id) is new to the farm, with the number it was moved by
                    String[] animals = {"sow", "gilt", "boar"};
                    int[] locationColumns = {11, 2, 3}, numberColumns = {1, 3, 1};
                    for (int i = 0; i < 3; i++) {
                        String animalId = f.get(4 + i).equals("0") ? "" : ref(appId, animals[i], f.get(4 + i), renames);
                        row.set(1 + i, animalId);
                        boolean made = f.get(4 + i).startsWith("-");
                        List<String> animal = made ? row(animals[i], Long.parseLong(animalId))
                                : tables.getOrDefault(animals[i], Collections.emptyMap()).get(animalId);
                        if (made && animal.get(numberColumns[i]).isEmpty())
                            animal.set(numberColumns[i], f.get(10 + i));
                        if (animal != null && animal.size() > locationColumns[i])
                            animal.set(locationColumns[i], f.get(7));
                    }
                    return true;
                }
                case "giltactions": { // AnimalEvent: gilt id (pigId), location (motherId), sow number (earTag),
                    // animal number (breed), heat 1/2/3 set (castrated, slaughtered, sick), breed (room), birth
                    // date, sire number (sireTag), sex, observation (sold), non-breed (dead), reason (pen), own use
                    // (verified), for slaughter (alive), for sale (weaned); a heat or non-breed takes the time
                    need(f, 31);
                    List<String> gilt = row("gilt", resolve(appId, "gilt", f.get(3), renames));
                    while (gilt.size() < 61) // Gilt.applySync: the id and 60 columns
                        gilt.add("");
                    if (gilt.get(11).isEmpty())
                        gilt.set(11, "1");
                    int[] texts = {2, 10, 3, 5, 4, 37, 9, 42}, fields = {4, 5, 6, 8, 9, 12, 14, 17};
                    for (int i = 0; i < texts.length; i++)
                        if (!f.get(fields[i]).isEmpty())
                            gilt.set(texts[i], f.get(fields[i]));
                    int[] dates = {16, 51, 52, 39}, flags = {7, 22, 23, 16};
                    for (int i = 0; i < dates.length; i++)
                        if (!f.get(flags[i]).isEmpty())
                            gilt.set(dates[i], f.get(flags[i]).equals("1") ? f.get(2) : "");
                    if (f.get(16).equals("1"))
                        gilt.set(11, "0");
                    int[] booleans = {21, 56, 58, 59}, values = {15, 27, 29, 30};
                    for (int i = 0; i < booleans.length; i++)
                        gilt.set(booleans[i], f.get(values[i]));
                    gilt.set(44, f.get(1));
                    return true;
                }
                case "backfat": { // BackFatEvent: hop id, sow, gilt, boar ids, sow, animal, boar numbers, 3 layers,
                    //              location, weight, comment; a new sow is kept, a sow takes the location
                    if (f.size() >= 26) // the PenMeasurementEvent of an electronic sow feeding
                        return applyFeedingBackfat(appId, f, renames);
                    need(f, 16);
                    long hop = resolve(appId, "individual_relocation", f.get(3), renames);
                    String sowId = f.get(4).isEmpty() ? "" : Long.toString(resolve(appId, "sow", f.get(4), renames));
                    String giltId = f.get(5).isEmpty() ? "" : Long.toString(resolve(appId, "gilt", f.get(5), renames));
                    String boarId = f.get(6).isEmpty() ? "" : Long.toString(resolve(appId, "boar", f.get(6), renames));
                    List<String> move = row("individual_relocation", hop);
                    move.clear(); // LactationRecord, as IndividualRelocation.applyUpdate reads it
                    move.addAll(Arrays.asList(Long.toString(hop), sowId, giltId, boarId, f.get(13), f.get(1), f.get(2),
                            f.get(15), "", f.get(14), "", "", ""));
                    if (Long.parseLong(f.get(3)) < 0) // the backfat row shares the hop's id
                        renames.computeIfAbsent("backfat", k -> new LinkedHashMap<>()).put(f.get(3), hop);
                    List<String> fat = row("backfat", hop);
                    fat.clear(); // the backfat table's columns, as BackFatFragment.applySync reads them
                    fat.addAll(Arrays.asList(Long.toString(hop), f.get(10), f.get(11), f.get(12), f.get(15),
                            "", "", "", "", "", "", "", "", "", ""));
                    if (!sowId.isEmpty()) {
                        List<String> sow = row("sow", Long.parseLong(sowId));
                        if (sow.get(1).isEmpty())
                            sow.set(1, f.get(7));
                        sow.set(11, f.get(13));
                    }
                    return true;
                }
                case "dna_test": { // BreedIdentityEvent: sow, boar, gilt (primary, secondary, tertiary id),
                    // name, DNA test id (breed), animal number (colour); only a gilt row has the column
                    need(f, 9);
                    if (f.get(5).isEmpty())
                        return false;
                    List<String> gilt = row("gilt", resolve(appId, "gilt", f.get(5), renames));
                    while (gilt.size() < 61) // Gilt.applySync: the id and 60 columns
                        gilt.add("");
                    gilt.set(57, f.get(7));
                    return true;
                }
                case "transfer_in": { // DatedEvent: transferin id (amount), transfer name (note), comment
                    // (reference), date
                    need(f, 7);
                    List<String> transfer = row("transfer_in", resolve(appId, "transfer_in", f.get(3), renames));
                    while (transfer.size() < 4)
                        transfer.add("");
                    for (int i = 1; i <= 3; i++)
                        transfer.set(i, f.get(3 + i));
                    return true;
                }
                case "groupbuy": { // FullEvent: pigqualityin id (eventId), transferin (primaryId), location
                    // (secondaryId), type (code), weight, amount (count), comment (note), price (score)
                    need(f, 18);
                    List<String> group = row("buying_group", resolve(appId, "buying_group", f.get(3), renames));
                    while (group.size() < 10)
                        group.add("");
                    List<String> values = Arrays.asList(ref(appId, "transfer_in", f.get(4), renames), f.get(5),
                            f.get(7), f.get(11), f.get(10), f.get(17), f.get(15), f.get(2));
                    for (int i = 0; i < values.size(); i++)
                        group.set(1 + i, values.get(i));
                    return true;
                }
                case "yba_purchased": { // InspectionEvent: transferin (visitId), female (urgent), sow number
                    // (veterinarian), animal number (diagnosis), breed (treatment), birth day (date), location
                    // (score), transferindividualin line (sequence3); the gilt is kept under its line's id
                    need(f, 19);
                    long id = resolve(appId, "transfer_individual_in", f.get(18), renames);
                    List<String> line = row("transfer_individual_in", id);
                    while (line.size() < 14)
                        line.add("");
                    line.set(1, ref(appId, "transfer_in", f.get(3), renames));
                    line.set(4, Long.toString(id));
                    line.set(10, "0"); // not dead
                    line.set(11, f.get(9));
                    List<String> gilt = row("gilt", id);
                    while (gilt.size() < 61)
                        gilt.add("");
                    int[] columns = {2, 3, 4, 5, 9, 10, 11, 43, 44};
                    List<String> values = Arrays.asList(f.get(9), f.get(6), f.get(8), f.get(7),
                            f.get(4).equals("1") ? "female" : "male", f.get(5), "1", f.get(2), f.get(1));
                    for (int i = 0; i < columns.length; i++)
                        gilt.set(columns[i], values.get(i));
                    return true;
                }
                case "foster": { // MetricEvent: fostering id, amount, from and to serving, from and to sow,
                    //              comment, from and to sow number, piglet (gilt) id and number
                    need(f, 13);
                    long id = resolve(appId, "fostering", f.get(3), renames);
                    List<String> fostering = row("fostering", id);
                    fostering.clear(); // TransferRecord, as Fostering.applySync reads it (its longs are not null:
                    //                    the locations the event lacks and a missing piglet are 0)
                    fostering.addAll(Arrays.asList(Long.toString(id), f.get(2), f.get(4), f.get(1),
                            ref(appId, "serving", f.get(5), renames), ref(appId, "serving", f.get(6), renames), "0", "0",
                            f.get(9), f.get(12).isEmpty() ? "0" : ref(appId, "gilt", f.get(12), renames)));
                    return true;
                }
                case "semen_tapping": { // ProductEvent: semen batch (batchId), boar (lotId), semen (serial),
                    // batch number (label), breed (unit), raw ml (quantity), motility (grade), colour, smell,
                    // moving (flags A-C), portions (total), colorimeter (ratio), diluent (shift), tube (slot),
                    // comment (memo); version is the actor
                    need(f, 18);
                    long batchId = resolve(appId, "semenbatch", f.get(3), renames);
                    List<String> batch = row("semenbatch", batchId);
                    while (batch.size() < 9) // SemenBatch.applySyncUpdate: DetailedRecord
                        batch.add("");
                    List<String> values = Arrays.asList(f.get(6), f.get(2), f.get(7), f.get(13));
                    for (int i = 0; i < values.size(); i++)
                        batch.set(1 + i, values.get(i));
                    List<String> semen = row("semen", resolve(appId, "semen", f.get(5), renames));
                    while (semen.size() < 21) // Semen.applySync
                        semen.add("");
                    values = Arrays.asList(f.get(4), "", Long.toString(batchId), f.get(8), f.get(10), f.get(11), f.get(12),
                            f.get(9), "", "", "", f.get(14), f.get(13), f.get(15), f.get(16), f.get(17), f.get(1), f.get(2),
                            "", f.get(7));
                    for (int i = 0; i < values.size(); i++)
                        semen.set(1 + i, values.get(i));
                    return true;
                }
                case "newname": { // AnimalEvent of a piglet selected for breeding: gilt id (pigId), litter
                    // (motherId: serving), location (herdId), animal id (breed), breed (room), birth date,
                    // small number (sireTag), sex, teats left and right (lactation, litter)
                    need(f, 31);
                    List<String> gilt = row("gilt", resolve(appId, "gilt", f.get(3), renames));
                    while (gilt.size() < 61) // Gilt.applySync: the id and 60 columns
                        gilt.add("");
                    int[] columns = {2, 3, 4, 5, 9, 13, 40, 41, 44}, fields = {11, 6, 9, 8, 14, 12, 19, 20, 1};
                    for (int i = 0; i < columns.length; i++)
                        gilt.set(columns[i], f.get(fields[i]));
                    gilt.set(1, ref(appId, "serving", f.get(4), renames));
                    gilt.set(11, "1");
                    return true;
                }
                case "createselling": { // FullEvent: transferout id (eventId), buyer (primaryId), breeding
                    // order (secondaryId), comment (note), transfer name (title), shipping date (firstId),
                    // reservation (verified)
                    need(f, 27);
                    List<String> selling = row("selling", resolve(appId, "selling", f.get(3), renames));
                    while (selling.size() < 19)
                        selling.add("");
                    int[] columns = {1, 7, 10, 11, 12, 13, 14, 16};
                    List<String> values = Arrays.asList(f.get(4), f.get(18), f.get(15), f.get(19), f.get(26),
                            f.get(1), f.get(2), f.get(5));
                    for (int i = 0; i < columns.length; i++)
                        selling.set(columns[i], values.get(i));
                    return true;
                }
                case "individualsell": { // PigSlaughterEvent: transferindividualout id (killedAt), transferout
                    // (weighedAt), sow (ownerId), gilt (groupId), boar (parentId), location (buyerId); an
                    // animal sold, not reserved, is inactive
                    need(f, 19);
                    List<String> line = row("selling_individual", resolve(appId, "selling_individual", f.get(3), renames));
                    while (line.size() < 14)
                        line.add("");
                    String sellingId = ref(appId, "selling", f.get(4), renames);
                    List<String> values = Arrays.asList(sellingId, ref(appId, "sow", f.get(5), renames),
                            ref(appId, "boar", f.get(7), renames), ref(appId, "gilt", f.get(6), renames));
                    for (int i = 0; i < values.size(); i++)
                        line.set(1 + i, values.get(i));
                    line.set(10, "0");
                    line.set(11, f.get(14));
                    List<String> selling = tables.getOrDefault("selling", Collections.emptyMap()).get(sellingId);
                    if (selling == null || !"1".equals(selling.get(12))) {
                        if (!line.get(2).isEmpty())
                            sowState(Long.parseLong(line.get(2)), INACTIVE, f.get(2));
                        List<String> boar = tables.getOrDefault("boar", Collections.emptyMap()).get(line.get(3));
                        if (boar != null)
                            boar.set(2, "2"); // PigStatus.inactive
                        List<String> gilt = tables.getOrDefault("gilt", Collections.emptyMap()).get(line.get(4));
                        if (gilt != null)
                            gilt.set(11, "0");
                    }
                    return true;
                }
                case "groupsell": { // FullEvent: pigqualityout id (eventId), transferout (primaryId), location
                    // (secondaryId), type (code), live weight (weight), amount (count)
                    need(f, 12);
                    List<String> group = row("selling_group", resolve(appId, "selling_group", f.get(3), renames));
                    while (group.size() < 14)
                        group.add("");
                    group.set(1, ref(appId, "selling", f.get(4), renames));
                    group.set(2, f.get(7));
                    group.set(3, f.get(11));
                    group.set(5, f.get(10));
                    group.set(11, f.get(5));
                    return true;
                }
                case "weightgroups": { // WeightGroupEvent: id, location, amount, weight, name, comment;
                    // version is the actor. Rows are Measurement: id, location, comment, amount, weight,
                    // actor, date, name
                    need(f, 9);
                    List<String> group = row("weightgroup", resolve(appId, "weightgroup", f.get(3), renames));
                    List<String> values = Arrays.asList(f.get(4), f.get(8), f.get(5), f.get(6), f.get(1), f.get(2), f.get(7));
                    while (group.size() < 8)
                        group.add("");
                    for (int i = 0; i < values.size(); i++)
                        group.set(1 + i, values.get(i));
                    return true;
                }
                case "batch_creation": { // LitterRecordEvent: batch id (sowId), location (litterSize), name
                    // (code), -, batch_location id (stillborn), valid from (serviceDate); version is the actor
                    need(f, 9);
                    String locationId = Long.toString(resolve(appId, "location", f.get(4), renames));
                    List<String> location = tables.getOrDefault("location", Collections.emptyMap()).get(locationId);
                    List<String> batch = row("location", resolve(appId, "location", f.get(3), renames));
                    // in the location's journal, with its inhabitant type
                    List<String> values = Arrays.asList("", "BA", location == null ? "" : location.get(3), f.get(5),
                            f.get(8), "", "0", "0", "0", "0", "0", "0", "0", "0", location == null ? "0" : location.get(15), "0");
                    List<String> link = row("batch_location", resolve(appId, "batch_location", f.get(7), renames));
                    List<String> linkValues = Arrays.asList(locationId, batch.get(0), f.get(8), f.get(2), f.get(1));
                    while (batch.size() < 17 || link.size() < 6)
                        (batch.size() < 17 ? batch : link).add("");
                    for (int i = 0; i < values.size(); i++)
                        batch.set(1 + i, values.get(i));
                    for (int i = 0; i < linkValues.size(); i++)
                        link.set(1 + i, linkValues.get(i));
                    return true;
                }
                case "skioldvalve": { // FeedingRecord of a feed-station valve's changed settings: station id
                    // (sowId), feed system, -, phase, name, then the settings; the set ones become the
                    // valve's settings (phase success), kept under the station id
                    need(f, 27);
                    List<String> valve = tables.computeIfAbsent("skiold_data", k -> new LinkedHashMap<>())
                            .computeIfAbsent(f.get(3), k -> new ArrayList<>(f));
                    for (int i = 8; i < 27; i++)
                        if (!f.get(i).isEmpty())
                            valve.set(i, f.get(i));
                    valve.set(0, f.get(3));
                    valve.set(2, Long.toString(System.currentTimeMillis()));
                    valve.set(6, "1");
                    return true;
                }
                case "worktask": { // HerdEvent: task id (farmId), assignee (herdId), status (label), comment
                    //              (note); version is the actor. The row is WorktaskSync's BreedRecord.
                    need(f, 7);
                    List<String> task = row("worktask", resolve(appId, "worktask", f.get(3), renames));
                    while (task.size() < 12)
                        task.add("");
                    int[] columns = {1, 2, 3, 5, 10}, fields = {1, 4, 5, 6, 2};
                    for (int i = 0; i < columns.length; i++)
                        task.set(columns[i], f.get(fields[i]));
                    return true;
                }
                case "news": { // CategorizedEvent: title, valid from, text, recipients (count, ids), type
                    need(f, 8);
                    int type = 7 + Integer.parseInt(f.get(6));
                    need(f, type + 1);
                    // ScheduleRecord (News.applyUpdate): id, account, update date, valid from, the
                    // title and text as a draft-js document, topic, language, hashtags, type
                    String content = "{\"entityMap\":{},\"blocks\":[{\"text\":" + jsonString(f.get(3))
                            + ",\"type\":\"header-two\"},{\"text\":" + jsonString(f.get(5)) + ",\"type\":\"unstyled\"}]}";
                    List<String> row = row("news", nextId++);
                    row.addAll(Arrays.asList(f.get(1), f.get(2), f.get(4), content, "mobile", "", "", f.get(type)));
                    return true;
                }
                case "issue": { // PigEvent: event id, issue id, description, subject, status, assignee, type,
                    // location, picture, severity, roles, members, private, reason, deadline; version is the actor
                    need(f, 18);
                    long issueId = resolve(appId, "issue", f.get(4), renames);
                    long eventId = resolve(appId, "issueevent", f.get(3), renames);
                    List<String> issue = row("issue", issueId);
                    while (issue.size() < 14)
                        issue.add("");
                    // AnimalRecord (Issue.applySyncChange): id, subject, status, reporter, assignee,
                    // last user, report date, last event date, type, location, severity, private,
                    // reason, deadline; an event without subject, type or assignee keeps the issue's
                    if (issue.get(3).isEmpty()) {
                        issue.set(3, f.get(1));
                        issue.set(6, f.get(2));
                    }
                    int[] kept = {1, 4, 8}, keptFields = {6, 8, 9};
                    for (int i = 0; i < kept.length; i++)
                        if (!f.get(keptFields[i]).isEmpty())
                            issue.set(kept[i], f.get(keptFields[i]));
                    int[] columns = {2, 5, 7, 9, 10, 11, 12, 13}, fields = {7, 1, 2, 10, 12, 15, 16, 17};
                    for (int i = 0; i < columns.length; i++)
                        issue.set(columns[i], f.get(fields[i]));
                    // AttachmentRecord (IssueEvent.applySyncChange): event id, issue id, description,
                    // subject, status, assignee, type, location, picture, actor date, actor, severity,
                    // private, reason, deadline
                    List<String> event = row("issueevent", eventId);
                    event.clear();
                    event.addAll(Arrays.asList(Long.toString(eventId), Long.toString(issueId), f.get(5), f.get(6),
                            f.get(7), f.get(8), f.get(9), f.get(10), f.get(11), f.get(2), f.get(1), f.get(12),
                            f.get(15), f.get(16), f.get(17)));
                    return true;
                }
                case "testteams": { // DatedEvent: testteam id (fromId), location (toId), start, actor date
                    // (endDate), repeat (count); version is the actor. Rows are the same DatedEvent
                    // (TestTeam.applyUpdate) with an empty end (testend): the team has just started
                    need(f, 8);
                    long id = resolve(appId, "testteam", f.get(3), renames);
                    String location = ref(appId, "location", f.get(4), renames);
                    List<String> team = row("testteam", id);
                    while (team.size() < 8)
                        team.add("");
                    for (int i = 1; i < 8; i++)
                        team.set(i, f.get(i));
                    team.set(3, Long.toString(id));
                    team.set(4, location);
                    team.set(6, "");
                    // the active gilts at the location join the team in the farm's own rows
                    for (List<String> gilt : tables.getOrDefault("gilt", Collections.emptyMap()).values())
                        if (gilt.size() > 20 && gilt.get(2).equals(location) && gilt.get(11).equals("1"))
                            gilt.set(20, Long.toString(id));
                    return true;
                }
                case "picture": { // BlobEvent: the account (version) and its picture, Base64
                    need(f, 4);
                    // BinaryRecord (Account.applyPictureSync): account id, picture
                    List<String> picture = row("accountpic", Long.parseLong(f.get(1)));
                    picture.clear();
                    picture.addAll(Arrays.asList(f.get(1), f.get(3)));
                    return true;
                }
                default:
                    return false;
            }
        } catch (NumberFormatException e) {
            throw new Reject(400, "Event line " + lineNo + " ('" + name + "'): not a number: " + e.getMessage());
        } catch (Reject r) {
            throw new Reject(400, "Event line " + lineNo + " ('" + name + "'): " + r.getMessage());
        }
    }

    /**
     * A request of the integration sync (IntegrationSyncService) for a feed system:
     * "ReadSkioldESF,<id>" reads the sows' feeding from the feeding integrator, "SendFullSowsData,<id>"
     * sends the sows to it. The time of each is kept as the feed system's last download or upload
     * (last_skiold_esf_sync rows as LastSkioldIntegratorSync reads them: id, feed system, time,
     * download 1/0).
     */
    private boolean applyIntegrationRequest(String line) {
        List<String> f = splitCsv(line);
        String download = f.get(0).equals("ReadSkioldESF") ? "1" : f.get(0).equals("SendFullSowsData") ? "0" : null;
        if (download == null || f.size() < 2)
            return false;
        Map<String, List<String>> rows = tables.computeIfAbsent("last_skiold_esf_sync", k -> new LinkedHashMap<>());
        String id = null;
        for (List<String> row : rows.values())
            if (row.get(1).equals(f.get(1)) && row.get(3).equals(download))
                id = row.get(0);
        if (id == null)
            id = Long.toString(nextId++);
        rows.put(id, Arrays.asList(id, f.get(1), Long.toString(System.currentTimeMillis()), download));
        return true;
    }

    /**
     * The "backfat" PenMeasurementEvent of an electronic sow feeding: hop id, sow, gilt, boar,
     * location (weight), sow and gilt numbers, comment (reference), layers 1-3, weight, feed curve
     * (score), deviation (temperature), teats left, right, defective, body length and condition
     * (status..level), heat (active), its reason and the condition score code (comment, remark);
     * version is the actor.
     */
    private boolean applyFeedingBackfat(String appId, List<String> f, Map<String, Map<String, Long>> renames) throws Reject {
        need(f, 26);
        long id = resolve(appId, "individual_relocation", f.get(3), renames);
        if (!f.get(3).equals(Long.toString(id))) // the backfat row shares the hop's id
            renames.computeIfAbsent("backfat", k -> new LinkedHashMap<>()).put(f.get(3), id);
        List<String> hop = row("individual_relocation", id);
        while (hop.size() < 13)
            hop.add("");
        List<String> values = Arrays.asList(ref(appId, "sow", f.get(4), renames),
                ref(appId, "gilt", f.get(5), renames), f.get(6), f.get(7), f.get(1), f.get(2), f.get(11));
        for (int i = 0; i < values.size(); i++)
            hop.set(1 + i, values.get(i));
        // BackFatFragment.applySync: id, layers 1-3, comment, feed curve, deviation, teats
        // left, right, defective, body length and condition, heat, its reason, score code
        List<String> backfat = row("backfat", id);
        backfat.subList(1, backfat.size()).clear();
        backfat.addAll(f.subList(12, 15));
        backfat.add(f.get(11));
        backfat.addAll(f.subList(16, 26)); // from the feed curve on, the weight (15) has no column
        return true;
    }

    /**
     * A sow's state (column 7) and its date (column 8) after an event of that date, as the app
     * recomputes it; an event older than the sow's state leaves it.
     */
    private void sowState(long sowId, String state, String date) {
        List<String> sow = tables.getOrDefault("sow", Collections.emptyMap()).get(Long.toString(sowId));
        if (sow != null && (sow.get(8).isEmpty() || Long.parseLong(sow.get(8)) <= Long.parseLong(date))) {
            sow.set(7, state);
            sow.set(8, date);
        }
    }

    private static void need(List<String> fields, int count) throws Reject {
        if (fields.size() < count)
            throw new Reject(400, "expected at least " + count + " fields, got " + fields.size());
    }

    /**
     * A negative id is a record that the device created offline: it gets a new id (the same one
     * each time the device sends it), and the answer renames it in that table.
     */
    private long resolve(String appId, String table, String id, Map<String, Map<String, Long>> renames) {
        long value = Long.parseLong(id.trim());
        if (value >= 0)
            return value;
        long newId = tempIds.computeIfAbsent(appId + "|" + table + "|" + value, k -> nextId++);
        renames.computeIfAbsent(table, k -> new LinkedHashMap<>()).put(Long.toString(value), newId);
        return newId;
    }

    /** A reference to a row of the table, resolved as above; empty when there is none. */
    private String ref(String appId, String table, String id, Map<String, Map<String, Long>> renames) {
        return id.isEmpty() ? "" : Long.toString(resolve(appId, table, id, renames));
    }

    /** The row with this id, made (all columns empty but the id) if the table lacks it. */
    private List<String> row(String table, long id) {
        Map<String, List<String>> rows = tables.computeIfAbsent(table, k -> new LinkedHashMap<>());
        int width = ROW_WIDTH.getOrDefault(table, 1);
        int idColumn = ID_COLUMN.getOrDefault(table, 0);
        List<String> row = rows.computeIfAbsent(Long.toString(id), k -> {
            List<String> r = new ArrayList<>(Collections.nCopies(Math.max(width, idColumn + 1), ""));
            r.set(idColumn, k);
            return r;
        });
        while (row.size() < width)
            row.add("");
        return row;
    }

    // ---------------------------------------------------------------- seed

    /**
     * The seed is an answer: header lines (Farm:<id> <name>, Login:<user>,<password>, and
     * App:<applicationId> for devices that count as registered), a blank line, then tables of
     * "+," rows, each ended by a blank line, and "*". Lines starting with '#' are comments. In
     * account rows a PIN column written "pin=1234" is stored as that PIN's hash.
     */
    private void loadSeed(Path seedFile) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(seedFile, StandardCharsets.UTF_8))
            if (!line.startsWith("#"))
                lines.add(line);
        int i = 0;
        for (; i < lines.size() && !lines.get(i).trim().isEmpty(); i++) {
            String[] kv = lines.get(i).split(":", 2);
            String value = kv.length > 1 ? kv[1].trim() : "";
            if (kv[0].equals("Farm")) {
                String[] farm = value.split("\\s+", 2);
                farmId = Long.parseLong(farm[0]);
                farmName = farm.length > 1 ? farm[1] : "Farm " + farmId;
            } else if (kv[0].equals("Login")) {
                List<String> login = splitCsv(value);
                logins.put(login.get(0), login.size() > 1 ? login.get(1) : "");
            } else if (kv[0].equals("App")) {
                applications.add(value);
            } else {
                throw new IOException(seedFile + ": unknown header line " + lines.get(i));
            }
        }
        if (farmName == null)
            throw new IOException(seedFile + ": no header line 'Farm:<id> <name>'");
        String table = null;
        for (; i < lines.size() && !lines.get(i).equals("*"); i++) {
            String line = lines.get(i);
            if (line.isEmpty()) {
                table = null;
            } else if (table == null) {
                table = line.trim();
                tables.computeIfAbsent(table, k -> new LinkedHashMap<>());
            } else if (line.startsWith("+,")) {
                List<String> row = splitCsv(line.substring(2));
                int idColumn = ID_COLUMN.getOrDefault(table, 0);
                if (table.equals("account") && row.size() > 3 && row.get(3).startsWith("pin="))
                    row.set(3, pinHash(Long.parseLong(row.get(0)), row.get(3).substring(4)));
                // a right has no id of its own: it is the account and its role
                tables.get(table).put(table.equals("right") ? row.get(0) + "," + row.get(1) : row.get(idColumn), row);
                try {
                    nextId = Math.max(nextId, Long.parseLong(row.get(idColumn)) + 1);
                } catch (NumberFormatException e) {
                    // keyed by a code or name, not by an id
                }
            } else {
                throw new IOException(seedFile + ": row of " + table + " does not start with '+,': " + line);
            }
        }
    }

    /** sha1(secret + hex id + PIN), as pigs.sync.entities.SecureRecord checks it. */
    static String pinHash(long accountId, String pin) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update((PIN_SECRET + Long.toHexString(accountId) + pin).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(md.digest());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- CSV (as pigs.sync.CsvUtils)

    /** Splits a row as CsvUtils.CsvReader reads it: quoted fields take backslash escapes. */
    static List<String> splitCsv(String s) {
        List<String> fields = new ArrayList<>();
        int i = 0;
        boolean more = true;
        while (more) {
            StringBuilder field = new StringBuilder();
            boolean quoted = false, hasData = false, escaped = false;
            more = false;
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (!hasData && c == '"') {
                    quoted = true;
                } else if (quoted) {
                    hasData = true;
                    if (escaped) {
                        field.append(UNESCAPES.getOrDefault(c, c));
                        escaped = false;
                    } else if (c == '\\') {
                        escaped = true;
                    } else if (c == '"') {
                        quoted = false;
                    } else {
                        field.append(c);
                    }
                } else if (c == ',') {
                    more = true;
                    break;
                } else {
                    hasData = true;
                    field.append(c);
                }
            }
            fields.add(field.toString());
        }
        return fields;
    }

    /** Writes a field as CsvUtils.escapeCsv does. */
    static String escapeCsv(String value) {
        boolean quote = value.contains(",");
        for (int i = 0; i < ESCAPED.length() && !quote; i++)
            quote = value.indexOf(ESCAPED.charAt(i)) >= 0;
        if (!quote)
            return value;
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            int k = ESCAPED.indexOf(c);
            if (k >= 0)
                sb.append('\\').append("tbnrf'\"\\".charAt(k));
            else
                sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** A JSON string literal of the text. */
    static String jsonString(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray())
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return sb.append('"').toString();
    }

    static String joinCsv(List<String> row) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.size(); i++)
            sb.append(i == 0 ? "" : ",").append(escapeCsv(row.get(i)));
        return sb.toString();
    }

    // ---------------------------------------------------------------- TLS

    private static SSLContext sslContext(Path keystore) throws IOException {
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("Cannot use key store " + keystore + ": " + e, e);
        }
    }

    /**
     * Makes the key store (CN=localhost, SAN localhost and 127.0.0.1) and truststore.p12 beside
     * it with the JDK's keytool, as run.sh does, when the key store is missing. The trust store is
     * written without encryption or MAC, so a JVM reads it with or without trustStorePassword.
     */
    static void ensureKeystore(Path keystore) throws IOException {
        if (Files.exists(keystore))
            return;
        Path dir = keystore.toAbsolutePath().getParent();
        Files.createDirectories(dir);
        Path cert = dir.resolve("server.crt");
        Path trust = dir.resolve("truststore.p12");
        Files.deleteIfExists(trust);
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        keytool(keytool, "-genkeypair", "-alias", "syncserver", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", STORE_PASSWORD);
        keytool(keytool, "-exportcert", "-rfc", "-alias", "syncserver", "-keystore", keystore.toString(),
                "-storepass", STORE_PASSWORD, "-file", cert.toString());
        keytool(keytool, "-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE",
                "-J-Dkeystore.pkcs12.macAlgorithm=NONE", "-importcert", "-noprompt", "-alias", "syncserver",
                "-file", cert.toString(),
                "-storetype", "PKCS12", "-keystore", trust.toString(), "-storepass", STORE_PASSWORD);
    }

    private static void keytool(String... command) throws IOException {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0)
                throw new IOException("keytool failed: " + output);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    // ---------------------------------------------------------------- command line

    private static void log(String message) {
        System.out.println("[syncserver] " + message);
    }

    /**
     * Usage: SyncServer [port] [--keystore FILE] [--seed FILE] [--redirect BASE_URL]
     * [--redirect-status 307|308]. Defaults: 8443, target/server.p12 and seed-farm.txt under
     * stubs/syncserver.
     */
    public static void main(String[] args) throws Exception {
        int port = 8443;
        Path home = Paths.get("stubs", "syncserver");
        Path keystore = home.resolve("target").resolve("server.p12");
        Path seed = home.resolve("seed-farm.txt");
        String redirect = null;
        int redirectStatus = 307;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--keystore": keystore = Paths.get(args[++i]); break;
                case "--seed": seed = Paths.get(args[++i]); break;
                case "--redirect": redirect = args[++i]; break;
                case "--redirect-status": redirectStatus = Integer.parseInt(args[++i]); break;
                default: port = Integer.parseInt(args[i]);
            }
        }
        SyncServer server = start(port, keystore, seed);
        if (redirect != null)
            server.redirectTo(redirect, redirectStatus);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }
}
