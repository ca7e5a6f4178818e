/*
 * STAND-IN SERVER. It stands in for the inspection app's backend, which can't be had here: the
 * CMDBuild-style inspection REST API (/api/v1/inspection/..., /api/v1/task/...), the account
 * logout, the refresh-session call TokenAuth makes, the device-token (notifications) endpoint and
 * the telemetry endpoint (/thingstalk/v1/{deviceToken}/telemetry). It is a small working
 * replacement written from the app's own request and response classes, not the real
 * product: every answer is worked out from the request and the in-memory
 * state, which is seeded at start from seed.json.
 *
 * Binds 127.0.0.1 only. Port: system property stub.port, else env STUB_PORT, else 8089 (0 = any
 * free port). Seed: system property stub.seed or env STUB_SEED (a file), else the classpath
 * resource /stubserver/seed.json, else the file stubs/server/stubserver/seed.json.
 * Tests: StubServer.start(0), port(), stop(), expireTokens() and the read-only accessors below.
 */
package stubserver;

import com.google.gson.*;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;

public final class StubServer {

    // ---- state, seeded from seed.json: record fields are named as the seed's (CMDBuild-style) JSON keys ----
    static final class Code { String code, description, translation; int id; }

    static final class User {
        int _id; boolean Active, OnDuty;
        String Code, Description, Email, EmployeeID, MobileNumber, Language, Photo, SignedUpDate, LastPosition = "";
    }

    static final class Zone {
        int _id; Integer TypeZone; double Latitude, Longitude;
        String Description, ZoneDescription, Notes, _TypeZone_code, _TypeZone_description, _TypeZone_description_translation;
    }

    static final class Task {
        int _id, Task, Inspector; boolean Repetitive; Boolean Violation;
        String _Task_description, Description, ScheduledDescription, _Priority_code, StartedDate, EndedDate, DueDate, RunTime, Feedback;
        @SerializedName("_StatusTask_code") String status;
        List<Integer> ZoneIds = new ArrayList<>();
        Map<String, String> jsonTime = new LinkedHashMap<>(); // startTime, resumeTime, pauseTime, closeTime, takenTime
        transient long takenSeconds;          // work time of finished run segments
        transient Instant runningSince;       // start of the current run segment (InProgress only)
        transient List<byte[]> photos = new ArrayList<>();
    }

    static final class Seed { List<Code> statuses, priorities; List<User> inspectors; List<Zone> zones; List<Task> tasks; }

    static final class Session { final int userId; boolean expired; Session(int u) { userId = u; } }

    /** One telemetry post as received. */
    public record Position(String deviceToken, int inspector, String fullName, String latitude,
                           String longitude, String inspectorStatus, String receivedAt) {}

    /** An HTTP error answered with the app's ErrorResponse shape. */
    @SuppressWarnings("serial")
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";

    private final Map<String, Code> statuses = new LinkedHashMap<>(), priorities = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Zone> zones = new LinkedHashMap<>();
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();               // phone -> outstanding OTP
    private final Map<String, Session> sessions = new HashMap<>();          // token -> session
    private final Map<Integer, Set<String>> deviceTokens = new HashMap<>(); // userId -> device tokens
    private final List<Position> positions = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile boolean verbose;

    private StubServer(int port, Seed seed) throws IOException {
        seed.statuses.forEach(c -> statuses.put(c.code, c));
        seed.priorities.forEach(c -> priorities.put(c.code, c));
        seed.inspectors.forEach(u -> users.put(u._id, u));
        seed.zones.forEach(z -> zones.put(z._id, z));
        for (Task t : seed.tasks) {
            if (t.jsonTime == null) t.jsonTime = new LinkedHashMap<>();
            if (t.ZoneIds == null) t.ZoneIds = new ArrayList<>();
            t.photos = new ArrayList<>();
            t.takenSeconds = parseHms(t.jsonTime.get("takenTime"));
            // The seed is a snapshot taken at start: takenTime is the work so far, and the clock of a task in progress runs from now.
            if ("InProgress".equals(t.status)) t.runningSince = Instant.now();
            tasks.put(t._id, t);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread th = new Thread(r, "stub-server"); th.setDaemon(true); return th; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---- lifecycle ----
    public static StubServer start(int port) {
        try { return new StubServer(port, loadSeed()); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The base URL to give the app (ends with a slash, so the relative logout path resolves at the root). */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static int configuredPort() {
        String p = System.getProperty("stub.port", System.getenv("STUB_PORT"));
        return p == null || p.isBlank() ? 8089 : Integer.parseInt(p.trim());
    }

    public static void main(String[] args) {
        StubServer s = start(configuredPort());
        s.verbose = true;
        System.out.println("Stand-in inspection server on " + s.baseUrl());
        synchronized (s) { s.users.values().forEach(u -> System.out.println("  inspector " + u._id + "  " + u.MobileNumber + "  " + u.Description)); }
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    static Seed loadSeed() throws IOException {
        String file = System.getProperty("stub.seed", System.getenv("STUB_SEED"));
        if (file != null && !file.isBlank()) return parseSeed(Files.readString(Path.of(file)));
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in != null) return parseSeed(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        return parseSeed(Files.readString(Path.of("stubs/server/stubserver/seed.json")));
    }

    static Seed parseSeed(String json) { return GSON.fromJson(json, Seed.class); }

    // ---- what tests can do and read ----
    /** Marks every current token expired: normal calls then get 401, refresh-session still accepts them. */
    public synchronized void expireTokens() { sessions.values().forEach(s -> s.expired = true); }
    public synchronized String otpFor(String phone) { return otps.get(phone); }
    public synchronized boolean tokenValid(String token) { Session s = sessions.get(token); return s != null && !s.expired; }
    public synchronized List<String> phoneNumbers() { return users.values().stream().map(u -> u.MobileNumber).toList(); }
    public synchronized List<Integer> taskIds(int inspector) { return tasks.values().stream().filter(t -> t.Inspector == inspector).map(t -> t._id).toList(); }
    public synchronized String taskStatus(int taskId) { return task(taskId).status; }
    public synchronized String taskFeedback(int taskId) { return task(taskId).Feedback; }
    public synchronized Boolean taskViolation(int taskId) { return task(taskId).Violation; }
    public synchronized int taskPhotoCount(int taskId) { return task(taskId).photos.size(); }
    public synchronized List<byte[]> taskPhotos(int taskId) { return task(taskId).photos.stream().map(byte[]::clone).toList(); }
    public synchronized String taskTime(int taskId, String jsonTimeKey) { JsonElement e = jsonTime(task(taskId)).get(jsonTimeKey); return e == null ? null : e.getAsString(); }
    public synchronized boolean userOnDuty(int userId) { return user(userId).OnDuty; }
    public synchronized String userEmail(int userId) { return user(userId).Email; }
    public synchronized String userPhoto(int userId) { return user(userId).Photo; }
    public synchronized String userLanguage(int userId) { return user(userId).Language; }
    public synchronized String userDescription(int userId) { return user(userId).Description; }
    public synchronized String userMobileNumber(int userId) { return user(userId).MobileNumber; }
    public synchronized Set<String> deviceTokens(int userId) { return Set.copyOf(deviceTokens.getOrDefault(userId, Set.of())); }
    public synchronized List<Position> positions() { return List.copyOf(positions); }

    // ---- HTTP plumbing ----
    private void handle(HttpExchange ex) {
        int status = 200;
        JsonElement out;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) { out = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), body); }
        } catch (Fail f) {
            status = f.status;
            out = error(f.getMessage());
        } catch (RuntimeException | IOException e) {
            boolean bad = e instanceof JsonParseException || e instanceof IllegalStateException || e instanceof UnsupportedOperationException;
            status = bad ? 400 : 500;
            out = error((bad ? "Bad request: " : "Stand-in server error: ") + e);
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        try (ex) {
            byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", JSON);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (IOException ignored) { /* client went away */ }
    }

    private JsonElement route(HttpExchange ex, String method, String path, byte[] body) {
        String call = method + " " + path;
        switch (call) {
            case "POST /api/v1/inspection/signInInspector": return signIn(json(body));
            case "POST /api/v1/inspection/verifyOtp": return verifyOtp(json(body));
            case "GET /api/v1/inspection/refresh-session":
            case "GET /api/v1/inspection/signInInspector": return refreshSession(ex);
        }
        if (method.equals("POST") && path.matches("/thingstalk/v1/[^/]+/telemetry")) return telemetry(path.split("/")[3], json(body));
        Session s = session(ex);
        if (call.equals("POST /api/v1/task/display-scheduledTasks")) return listTasks(json(body));
        if (call.equals("POST /api/v1/task/runTimeTask")) return runTimeTask(s, json(body));
        if (call.equals("POST /api/v1/task/close-task")) return closeTask(s, ex.getRequestHeaders().getFirst("Content-Type"), body);
        if (method.equals("GET") && path.startsWith("/api/v1/task/inspector-scheduledTasks/")) return profile(path.substring(path.lastIndexOf('/') + 1));
        if (call.equals("POST /api/v1/inspection/update-inspector-profile")) return updateProfile(json(body));
        if (call.equals("POST /api/v1/inspection/inspector-onOffDuty")) return onOffDuty(json(body));
        if (method.equals("POST") && path.endsWith("/api/v2/account/logout")) return logout(s);
        if (path.equals("/API/api/v1/notifications") && (method.equals("POST") || method.equals("PUT"))) return notifications(s, method, json(body));
        throw new Fail(404, "No such endpoint: " + call);
    }

    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        if (!e.isJsonObject()) throw new Fail(400, "The body must be a JSON object");
        return e.getAsJsonObject();
    }

    private static String str(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        return null;
    }

    private static Integer intOf(JsonObject o, String... keys) {
        String v = str(o, keys);
        try { return v == null ? null : Integer.valueOf(v.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (data != null) o.add("data", data);
        return o;
    }

    /** The app's ErrorResponse shape. */
    private static JsonObject error(String message) {
        JsonObject m = new JsonObject(), o = new JsonObject();
        m.addProperty("level", "error"); m.addProperty("message", message); m.addProperty("show_user", true);
        JsonArray ms = new JsonArray();
        ms.add(m);
        o.addProperty("success", false); o.add("messages", ms);
        return o;
    }

    private static String now() { return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(); }

    private User user(int id) { return Optional.ofNullable(users.get(id)).orElseThrow(() -> new Fail(404, "No inspector with id " + id)); }

    private Task task(int id) { return Optional.ofNullable(tasks.get(id)).orElseThrow(() -> new Fail(404, "No task with id " + id)); }

    // ---- login, tokens ----
    private JsonElement signIn(JsonObject b) {
        String phone = str(b, "phoneNumber");
        if (phone == null || !phone.matches("9665\\d{8}")) throw new Fail(400, "Invalid phone number");
        if (users.values().stream().noneMatch(u -> phone.equals(u.MobileNumber)))
            throw new Fail(404, "No inspector is registered with this phone number");
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(phone, otp);
        JsonObject d = new JsonObject();
        d.addProperty("phoneOtp", otp);
        return ok(d);
    }

    private JsonElement verifyOtp(JsonObject b) {
        String phone = str(b, "phoneNumber"), otp = str(b, "phoneOtp");
        if (phone == null || otp == null || otp.isEmpty()) throw new Fail(400, "Phone number and OTP are required");
        String expected = otps.get(phone);
        if (expected == null) throw new Fail(400, "No OTP was requested for this phone number");
        if (!expected.equals(otp)) throw new Fail(400, "Invalid OTP");
        otps.remove(phone);
        User u = users.values().stream().filter(x -> phone.equals(x.MobileNumber)).findFirst()
                .orElseThrow(() -> new Fail(404, "No inspector is registered with this phone number"));
        String firebase = str(b, "firebaseToken");
        if (firebase != null && !firebase.isEmpty()) deviceTokens.computeIfAbsent(u._id, k -> new LinkedHashSet<>()).add(firebase);
        String token = newToken(u._id);
        JsonObject d = userJson(u);
        both(d, "Token", token);
        JsonObject map = new JsonObject();
        statuses.values().forEach(c -> map.addProperty(c.code, c.description));
        d.add("StatusTask", map);
        d.add("Tasks", tasksJson(u._id, null, null));
        return ok(d);
    }

    private String newToken(int userId) {
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        StringBuilder sb = new StringBuilder();
        for (byte x : raw) sb.append(String.format("%02x", x));
        sessions.put(sb.toString(), new Session(userId));
        return sb.toString();
    }

    private Session session(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("CMDBuild-Authorization");
        Session s = token == null ? null : sessions.get(token.trim());
        if (s == null) throw new Fail(401, token == null ? "Missing CMDBuild-Authorization header" : "Unknown or ended session");
        if (s.expired) throw new Fail(401, "Session expired");
        return s;
    }

    /** The old token (expired or not) is traded for a new one; the old one stays expired-but-refreshable. */
    private JsonElement refreshSession(HttpExchange ex) {
        List<String> sent = ex.getRequestHeaders().getOrDefault("CMDBuild-Authorization", List.of());
        Session old = sent.stream().map(t -> sessions.get(t.trim())).filter(Objects::nonNull).findFirst()
                .orElseThrow(() -> new Fail(401, "Unknown or ended session"));
        old.expired = true;
        JsonObject o = new JsonObject();
        o.addProperty("data", newToken(old.userId));
        o.addProperty("success", true);
        return o;
    }

    private JsonElement logout(Session ended) {
        // The token ends, and so do its expired-but-refreshable predecessors.
        sessions.values().removeIf(s -> s == ended || (s.userId == ended.userId && s.expired));
        return ok(null);
    }

    private JsonElement notifications(Session s, String method, JsonObject b) {
        String token = str(b, "deviceToken");
        if (token == null || token.isEmpty()) throw new Fail(400, "deviceToken is required");
        Set<String> mine = deviceTokens.computeIfAbsent(s.userId, k -> new LinkedHashSet<>());
        boolean changed = method.equals("POST") ? mine.add(token) : mine.remove(token);
        if (method.equals("PUT") && !changed) throw new Fail(404, "This device token is not registered");
        return ok(new JsonPrimitive(method.equals("POST") ? "Device token registered" : "Device token removed"));
    }

    // ---- users ----
    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", u._id); o.addProperty("id", u._id);
        o.addProperty("_type", "Inspector"); o.addProperty("_user", "admin");
        o.addProperty("_beginDate", u.SignedUpDate); o.addProperty("SignedUpDate", u.SignedUpDate);
        o.addProperty("Code", u.Code); o.addProperty("Active", u.Active);
        o.addProperty("LoginUser", u.MobileNumber); o.addProperty("LastPosition", u.LastPosition);
        both(o, "Description", u.Description); both(o, "Email", u.Email); both(o, "EmployeeID", u.EmployeeID);
        both(o, "MobileNumber", u.MobileNumber); both(o, "Language", u.Language); both(o, "Photo", u.Photo);
        both(o, "OnDuty", u.OnDuty);
        return o;
    }

    private JsonElement profile(String id) {
        Integer userId;
        try { userId = Integer.valueOf(id); } catch (NumberFormatException e) { throw new Fail(400, "Invalid inspector id: " + id); }
        JsonObject d = userJson(user(userId));
        d.add("Tasks", tasksJson(userId, null, null));
        return ok(d);
    }

    private JsonElement updateProfile(JsonObject b) {
        Integer userId = intOf(b, "userId");
        if (userId == null) throw new Fail(400, "userId is required");
        User u = user(userId);
        String mobile = str(b, "MobileNumber");
        if (mobile != null && !mobile.equals(u.MobileNumber)) {
            if (!mobile.matches("9665\\d{8}")) throw new Fail(400, "Invalid mobile number");
            if (users.values().stream().anyMatch(x -> mobile.equals(x.MobileNumber))) throw new Fail(409, "This mobile number is already in use");
            u.MobileNumber = mobile;
        }
        String email = str(b, "Email");
        if (email != null) {
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Invalid email address");
            u.Email = email;
        }
        if (str(b, "Photo") != null) u.Photo = str(b, "Photo");
        if (str(b, "Language") != null) u.Language = str(b, "Language");
        if (str(b, "Description") != null) u.Description = str(b, "Description");
        return ok(userJson(u));
    }

    private JsonElement onOffDuty(JsonObject b) {
        Integer userId = intOf(b, "userId", "UserId");
        String onDuty = str(b, "onDuty", "OnDuty");
        if (userId == null || onDuty == null) throw new Fail(400, "userId and onDuty are required");
        User u = user(userId);
        u.OnDuty = Boolean.parseBoolean(onDuty);
        JsonObject d = new JsonObject();
        d.addProperty("userId", u._id); d.addProperty("onDuty", u.OnDuty);
        return ok(d);
    }

    private JsonElement telemetry(String deviceToken, JsonObject b) {
        Integer inspector = intOf(b, "inspector");
        if (inspector == null) throw new Fail(400, "inspector is required");
        String lat = Objects.requireNonNullElse(str(b, "latitude"), ""), lng = Objects.requireNonNullElse(str(b, "longitude"), "");
        positions.add(new Position(deviceToken, inspector, str(b, "fullName"), lat, lng, str(b, "inspectorStatus"), now()));
        User u = users.get(inspector);
        if (u != null && !lat.isEmpty() && !lng.isEmpty()) u.LastPosition = lat + "," + lng;
        return ok(null);
    }

    // ---- tasks ----
    private JsonElement listTasks(JsonObject b) {
        Integer inspector = intOf(b, "Inspector");
        Integer only = intOf(b, "Task ", "Task");
        return ok(inspector == null ? new JsonArray() : tasksJson(inspector, str(b, "StatusTask"), only));
    }

    /** status may be a code ("Paused") or its id ("4"). */
    private JsonArray tasksJson(int inspector, String status, Integer onlyId) {
        JsonArray a = new JsonArray();
        for (Task t : tasks.values()) {
            if (t.Inspector != inspector || (onlyId != null && t._id != onlyId)) continue;
            Code c = statuses.get(t.status);
            if (status != null && !status.isEmpty() && !status.equals(t.status) && !status.equals(String.valueOf(c == null ? "" : c.id))) continue;
            a.add(taskJson(t));
        }
        return a;
    }

    private JsonObject taskJson(Task t) {
        Code st = statuses.getOrDefault(t.status, new Code());
        Code pr = priorities.getOrDefault(t._Priority_code, priorities.get("low"));
        User u = users.get(t.Inspector);
        JsonObject o = new JsonObject();
        o.addProperty("_id", t._id); o.addProperty("Task", t.Task);
        o.addProperty("Description", t.Description); o.addProperty("ScheduledDescription", t.ScheduledDescription);
        o.addProperty("_Task_description", t._Task_description);
        o.addProperty("DueDate", t.DueDate); o.addProperty("StartedDate", t.StartedDate);
        o.addProperty("EndedDate", t.EndedDate); o.addProperty("RunTime", t.RunTime);
        o.addProperty("Inspector", t.Inspector);
        o.addProperty("_Inspector_description", u == null ? "" : u.Description);
        o.addProperty("Priority", pr.id); o.addProperty("_Priority_code", pr.code);
        o.addProperty("_Priority_description", pr.description); o.addProperty("_Priority_description_translation", pr.translation);
        o.addProperty("StatusTask", st.id); o.addProperty("_StatusTask_code", t.status);
        o.addProperty("_StatusTask_description", st.description); o.addProperty("_StatusTask_description_translation", st.translation);
        StringJoiner ids = new StringJoiner(",");
        JsonArray zl = new JsonArray();
        for (int zid : t.ZoneIds) {
            Zone z = zones.get(zid);
            if (z == null) continue;
            ids.add(String.valueOf(zid));
            zl.add(zoneJson(z));
        }
        o.addProperty("Zones", ids.toString()); o.add("ZoneList", zl);
        o.add("jsonTime", jsonTime(t));
        o.addProperty("Repetitive", t.Repetitive);
        o.addProperty("Feedback", t.Feedback);
        if (t.Violation != null) o.addProperty("Violation", t.Violation);
        return o;
    }

    /** Sends a key in both casings ("Description" and "description"). */
    private static void both(JsonObject o, String upper, Object value) {
        JsonElement v = GSON.toJsonTree(value);
        o.add(upper, v); o.add(Character.toLowerCase(upper.charAt(0)) + upper.substring(1), v.deepCopy());
    }

    private static JsonObject zoneJson(Zone z) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", z._id); o.addProperty("_type", "Zone"); o.addProperty("_user", "admin"); o.addProperty("_beginDate", "2023-01-01T00:00:00Z");
        both(o, "Description", z.Description); both(o, "ZoneDescription", z.ZoneDescription); both(o, "Notes", z.Notes == null ? "" : z.Notes);
        both(o, "PositionsZone", z.Latitude + "," + z.Longitude);
        both(o, "StatusZone", 1); both(o, "TypeZone", z.TypeZone);
        o.addProperty("_StatusZone_code", "Active"); o.addProperty("_StatusZone_description", "Active"); o.addProperty("_StatusZone_description_translation", "نشطة");
        o.addProperty("_TypeZone_code", z._TypeZone_code); o.addProperty("_TypeZone_description", z._TypeZone_description);
        o.addProperty("_TypeZone_description_translation", z._TypeZone_description_translation);
        JsonObject p = new JsonObject();
        both(p, "Latitude", z.Latitude); both(p, "Longitude", z.Longitude);
        JsonArray loc = new JsonArray();
        loc.add(p);
        both(o, "Location", loc);
        return o;
    }

    /** Stored times plus the computed takenTime, duration (planned) and remainingTime, as HH:mm:ss. */
    private static JsonObject jsonTime(Task t) {
        JsonObject o = new JsonObject();
        for (String k : List.of("startTime", "resumeTime", "pauseTime", "closeTime")) o.addProperty(k, t.jsonTime.getOrDefault(k, ""));
        long taken = takenSeconds(t), planned = -1;
        try { planned = Duration.between(Instant.parse(t.StartedDate), Instant.parse(t.EndedDate)).getSeconds(); } catch (RuntimeException ignored) { }
        o.addProperty("takenTime", hms(taken));
        o.addProperty("duration", planned < 0 ? "" : hms(planned));
        o.addProperty("remainingTime", planned < 0 ? "" : hms(Math.max(0, planned - taken)));
        return o;
    }

    private static long takenSeconds(Task t) {
        return t.takenSeconds + (t.runningSince == null ? 0 : Math.max(0, Duration.between(t.runningSince, Instant.now()).getSeconds()));
    }

    private static String hms(long s) { return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60); }

    private static long parseHms(String s) {
        if (s == null || !s.matches("\\d+:\\d{2}:\\d{2}")) return 0;
        String[] p = s.split(":");
        return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
    }

    private Task ownTask(Session s, String id) {
        Integer taskId;
        try { taskId = Integer.valueOf(id == null ? "" : id.trim()); } catch (NumberFormatException e) { throw new Fail(400, "ScheduledTask must be a task id"); }
        Task t = task(taskId);
        if (t.Inspector != s.userId) throw new Fail(403, "This task is assigned to another inspector");
        return t;
    }

    private static void require(Task t, String action, String... from) {
        if (!Arrays.asList(from).contains(t.status))
            throw new Fail(409, "Cannot apply '" + action + "' to a task that is " + t.status);
    }

    private void stopClock(Task t) {
        t.takenSeconds = takenSeconds(t);
        t.runningSince = null;
    }

    private JsonElement runTimeTask(Session s, JsonObject b) {
        String action = str(b, "Action");
        if (action == null || action.isEmpty()) throw new Fail(400, "No action given: expected Started, Resumed or Paused");
        Task t = ownTask(s, str(b, "ScheduledTask"));
        String now = now();
        switch (action) {
            case "Started" -> { require(t, action, "Todo", "Scheduled"); t.jsonTime.put("startTime", now); t.runningSince = Instant.parse(now); }
            case "Resumed" -> { require(t, action, "Paused"); t.jsonTime.put("resumeTime", now); t.runningSince = Instant.parse(now); }
            case "Paused" -> {
                require(t, action, "InProgress");
                stopClock(t);
                t.jsonTime.put("pauseTime", now);
                t.Feedback = Objects.requireNonNullElse(str(b, "Feedback"), "");
            }
            default -> throw new Fail(400, "Unknown action '" + action + "': expected Started, Resumed or Paused");
        }
        t.status = action.equals("Paused") ? "Paused" : "InProgress";
        String runDate = str(b, "RunDate");
        t.RunTime = runDate == null || runDate.isEmpty() ? now : runDate;
        JsonObject d = taskJson(t);
        d.addProperty("Action", action);
        d.addProperty("RunDate", t.RunTime);
        d.addProperty("runDate", t.RunTime);
        return ok(d);
    }

    record Part(String name, String filename, String contentType, byte[] content) {}

    private JsonElement closeTask(Session s, String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data"))
            throw new Fail(400, "Expected multipart/form-data");
        List<Part> parts = parseMultipart(contentType, body);
        Part data = parts.stream().filter(p -> "data".equals(p.name)).findFirst()
                .orElseThrow(() -> new Fail(400, "The 'data' part is missing"));
        JsonObject form = json(data.content);
        String action = str(form, "Action");
        if (action != null && !action.isEmpty() && !action.equals("Closed")) throw new Fail(400, "Unknown action '" + action + "': expected Closed");
        String success = str(form, "TaskSuccess");
        if (success == null) throw new Fail(400, "TaskSuccess is required");
        Task t = ownTask(s, str(form, "ScheduledTask"));
        require(t, "Closed", "InProgress", "Paused");
        stopClock(t);
        String now = now(), runDate = str(form, "RunDate");
        t.jsonTime.put("closeTime", now);
        t.RunTime = runDate == null || runDate.isEmpty() ? now : runDate;
        t.status = Boolean.parseBoolean(success) ? "Complete" : "Incomplete";
        t.Feedback = Objects.requireNonNullElse(str(form, "Feedback"), "");
        t.Violation = Boolean.parseBoolean(str(form, "Violation"));
        parts.stream().filter(p -> p != data && p.content.length > 0).forEach(p -> t.photos.add(p.content));
        return ok(taskJson(t));
    }

    /** A plain multipart/form-data reader: parts split on the boundary, headers up to the blank line. */
    static List<Part> parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null || boundary.isEmpty()) throw new Fail(400, "multipart boundary missing");
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) throw new Fail(400, "multipart body has no boundary");
        pos += first.length;
        List<Part> parts = new ArrayList<>();
        while (!(pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-')) {
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int end = indexOf(body, next, pos);
            if (end < 0) throw new Fail(400, "multipart body is not terminated");
            int headerEnd = body[pos] == '\r' ? pos : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headerEnd < 0 || headerEnd > end) throw new Fail(400, "multipart part has no header end");
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
            int contentStart = body[pos] == '\r' ? pos + 2 : headerEnd + 4;
            String name = null, filename = null, type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-type:")) type = line.substring(13).trim();
                if (lower.startsWith("content-disposition:")) {
                    for (String p : line.split(";")) {
                        String q = p.trim();
                        if (q.startsWith("name=")) name = q.substring(5).replace("\"", "");
                        if (q.startsWith("filename=")) filename = q.substring(9).replace("\"", "");
                    }
                }
            }
            parts.add(new Part(name, filename, type, Arrays.copyOfRange(body, contentStart, end)));
            pos = end + next.length;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
