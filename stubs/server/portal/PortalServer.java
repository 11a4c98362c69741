/*
 * Stand-in for the learning portal's HTTP API, which can't be had here: a small working server on a
 * loopback port with each endpoint that the app's jobs call. It loads its records from a JSON data
 * file at start (users with passwords, courses, sections, lessons, branches, batches, quizzes and
 * their attempts, live classes, completed lessons), keeps what the app sends it (sign-ups, uploaded
 * answers, live-class and batch attendance) and answers from those records.
 *
 * Start it alone: java -cp <test classpath> portal.PortalServer [data.json] [port]
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PortalServer {
    private static final Gson GSON = new Gson();
    private final Path dataFile;
    private final Path uploadDir;
    private final HttpServer server;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private JsonObject db;

    public PortalServer(Path dataFile, int port) throws IOException {
        this.dataFile = dataFile.toAbsolutePath();
        this.uploadDir = Files.createTempDirectory("portal-uploads");
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer(Paths.get(args.length > 0 ? args[0] : "stubs/portal-data.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Portal stand-in at " + portal.url() + " (the app's -Dportal.url)");
    }

    /** The API's base URL, for the app's portal.url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the data file, dropping what the app sent and every session. */
    public synchronized void reset() throws IOException {
        db = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String kept : new String[]{"uploads", "zoom_attendance", "attendance"}) {
            if (!db.has(kept)) {
                db.add(kept, new JsonArray());
            }
        }
        sessions.clear();
    }

    /** The records of one kind, e.g. "users" or "attendance", as the server holds them now. */
    public synchronized JsonArray records(String kind) {
        return db.getAsJsonArray(kind).deepCopy();
    }

    public Path uploadDir() {
        return uploadDir;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int code = 200;
        byte[] answer;
        try {
            if (path.startsWith("/files/") || path.startsWith("/uploads/")) {
                Path root = path.startsWith("/files/") ? dataFile.getParent() : uploadDir;
                answer = Files.readAllBytes(root.resolve(path.substring(path.indexOf('/', 1) + 1)));
            } else {
                Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
                Map<String, byte[]> files = new HashMap<>();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), q, files);
                }
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                answer = GSON.toJson(answer(path.replaceFirst("^/api/", ""), q, files, base)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            code = e.code;
            answer = "{\"status\":\"fail\"}".getBytes(StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            code = e instanceof NoSuchFileException ? 404 : 400;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Object answer(String endpoint, Map<String, String> q, Map<String, byte[]> files, String base) throws IOException {
        switch (endpoint) {
            case "login":
                return login(q.get("email"), q.get("password"));
            case "signup_mobile":
                return signUp(q);
            case "system_settings": {
                JsonObject settings = new JsonObject();
                settings.addProperty("thumbnail", base + "files/" + db.getAsJsonObject("settings").get("logo").getAsString());
                return settings;
            }
            case "filter_course":
                return db.getAsJsonArray("courses");
            case "course":
                return idTitles(db.getAsJsonArray("courses"), null, 0);
            case "section_by_course_id":
                return idTitles(db.getAsJsonArray("sections"), "course_id", num(q, "course_id"));
            case "lessson_by_section":
                return idTitles(db.getAsJsonArray("lessons"), "section_id", num(q, "section_id"));
            case "quiz_by_course":
                return idTitles(db.getAsJsonArray("quizzes"), "course_id", num(q, "course_id"));
            case "branch":
            case "get_branches":
                return idTitles(db.getAsJsonArray("branches"), null, 0);
            case "batch_by_course_id": {
                JsonArray batches = new JsonArray();
                for (JsonObject batch : where("batches", "course_id", num(q, "course_id"))) {
                    batches.add(row("id", batch.get("id"), "title", batch.get("name")));
                }
                return batches;
            }
            case "get_batches": {
                JsonArray batches = new JsonArray();
                for (JsonObject batch : where("batches", "branch_id", num(q, "branch_id"))) {
                    batches.add(row("branch_id", batch.get("branch_id"), "course_id", batch.get("course_id"),
                            "title", byId("courses", i(batch, "course_id")).get("title"),
                            "batch_id", batch.get("id"), "name", batch.get("name")));
                }
                return batches;
            }
            case "get_students_by_batch_id": {
                JsonArray students = new JsonArray();
                for (JsonObject user : where("users", "batch_id", num(q, "batch_id"))) {
                    students.add(row("id", user.get("id"), "first_name", user.get("first_name"),
                            "last_name", user.get("last_name"), "roll", user.get("roll")));
                }
                return students;
            }
            case "take_att":
                return takeAttendance(q);
            case "sections":
                return subjects(user(q), num(q, "course_id"));
            case "zoom":
                return where("live_classes", "course_id", i(user(q), "course_id"));
            case "zoom_attendance": {
                db.getAsJsonArray("zoom_attendance").add(row("user_id", user(q).get("id"),
                        "live_class_id", num(q, "live_class_id"), "subject_id", num(q, "subject_id")));
                return status("success");
            }
            case "upload_answer_multiple":
                return upload(user(q), num(q, "lesson_id"), files);
            case "file_report": {
                user(q);
                JsonArray report = new JsonArray();
                for (JsonObject upload : where("uploads", "lesson_id", num(q, "lesson_id"))) {
                    report.add(row("name", fullName(byId("users", i(upload, "user_id"))),
                            "file", base + "uploads/" + upload.get("file").getAsString()));
                }
                return report;
            }
            case "quiz_report":
                user(q);
                return quizReport(num(q, "branch_id"), num(q, "course_id"), num(q, "section_id"), num(q, "quiz_id"));
            case "users_report": {
                user(q);
                JsonArray report = new JsonArray();
                for (JsonObject u : students(num(q, "branch_id"), num(q, "course_id"))) {
                    if (i(u, "batch_id") == num(q, "section_id")) {
                        report.add(row("id", u.get("id"), "first_name", u.get("first_name"), "last_name", u.get("last_name"),
                                "phone", u.get("phone"), "branch", byId("branches", i(u, "branch_id")).get("title"),
                                "school", u.get("school"), "course", byId("courses", i(u, "course_id")).get("title"),
                                "batch", byId("batches", i(u, "batch_id")).get("name"), "place", u.get("place"),
                                "district", u.get("district")));
                    }
                }
                return report;
            }
            case "progress_report_by_student":
                return studentProgress(user(q));
            case "progress_report_by_batch":
                user(q);
                return batchProgress(num(q, "batch_id"));
            default:
                throw new HttpError(404);
        }
    }

    private JsonObject login(String login, String password) {
        for (JsonObject user : all("users")) {
            if ((login.equals(s(user, "email")) || login.equals(s(user, "phone"))) && password.equals(s(user, "password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                return row("user_id", user.get("id"), "first_name", user.get("first_name"), "last_name", user.get("last_name"),
                        "validity", 1, "token", token, "course_id", user.get("course_id"));
            }
        }
        return row("validity", 0);
    }

    private JsonObject signUp(Map<String, String> q) {
        int newId = 1;
        for (JsonObject user : all("users")) {
            if (q.get("phone").equals(s(user, "phone"))) {
                return status("fail");
            }
            newId = Math.max(newId, i(user, "id") + 1);
        }
        JsonObject user = row("id", newId, "role", "student", "course_id", q.get("course").isEmpty() ? 0 : num(q, "course"));
        for (String key : new String[]{"email", "phone", "school", "district", "place", "password"}) {
            user.addProperty(key, q.get(key));
        }
        user.addProperty("first_name", q.get("f_name"));
        user.addProperty("last_name", q.get("l_name"));
        db.getAsJsonArray("users").add(user);
        return status("success");
    }

    private JsonObject takeAttendance(Map<String, String> q) {
        JsonArray attendance = db.getAsJsonArray("attendance");
        JsonObject day = row("batch_id", num(q, "batch_id"), "monthyear", q.get("monthyear"), "day", q.get("day"),
                "absent", ids(q.get("id_abs")), "all", ids(q.get("id_all")));
        for (int k = 0; k < attendance.size(); k++) {
            JsonObject taken = attendance.get(k).getAsJsonObject();
            if (taken.get("batch_id").equals(day.get("batch_id")) && taken.get("monthyear").equals(day.get("monthyear"))
                    && taken.get("day").equals(day.get("day"))) {
                attendance.remove(k);
                break;
            }
        }
        attendance.add(day);
        return status("success");
    }

    private JsonObject upload(JsonObject user, int lessonId, Map<String, byte[]> files) throws IOException {
        if (files.isEmpty()) {
            return status("fail");
        }
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String name = lessonId + "/" + i(user, "id") + "/" + file.getKey();
            Files.createDirectories(uploadDir.resolve(name).getParent());
            Files.write(uploadDir.resolve(name), file.getValue());
            db.getAsJsonArray("uploads").add(row("lesson_id", lessonId, "user_id", user.get("id"), "file", name));
        }
        return status("success");
    }

    private JsonArray subjects(JsonObject user, int courseId) {
        JsonArray subjects = new JsonArray();
        for (JsonObject section : where("sections", "course_id", courseId)) {
            int[] done = lessonsDone(user, i(section, "id"));
            subjects.add(row("id", section.get("id"), "title", section.get("title"), "thumbnail", section.get("thumbnail"),
                    "completed_lesson_number", done[0], "video_count", done[1]));
        }
        return subjects;
    }

    private JsonArray studentProgress(JsonObject user) {
        JsonArray report = new JsonArray();
        for (JsonObject section : where("sections", "course_id", i(user, "course_id"))) {
            int[] done = lessonsDone(user, i(section, "id"));
            int correct = 0, attempted = 0;
            for (JsonObject quiz : where("quizzes", "section_id", i(section, "id"))) {
                JsonObject last = lastAttempt(user, i(quiz, "id"));
                if (last != null) {
                    correct += i(last, "correct");
                    attempted += i(last, "correct") + i(last, "incorrect");
                }
            }
            report.add(row("subject", section.get("title"), "completed_video", done[0], "total_video", done[1],
                    "correct_no", correct, "attempt_no", attempted, "progress", percent(done[0], done[1])));
        }
        return report;
    }

    private JsonArray batchProgress(int batchId) {
        JsonArray report = new JsonArray();
        for (JsonObject user : where("users", "batch_id", batchId)) {
            int done = 0, total = 0, attempted = 0;
            for (JsonObject section : where("sections", "course_id", i(user, "course_id"))) {
                int[] lessons = lessonsDone(user, i(section, "id"));
                done += lessons[0];
                total += lessons[1];
            }
            List<JsonObject> quizzes = where("quizzes", "course_id", i(user, "course_id"));
            for (JsonObject quiz : quizzes) {
                attempted += lastAttempt(user, i(quiz, "id")) == null ? 0 : 1;
            }
            report.add(row("name", fullName(user), "completed_video", done, "total_video", total,
                    "quiz_attempt", attempted, "total_quiz", quizzes.size(), "progress", percent(done, total)));
        }
        return report;
    }

    private JsonArray quizReport(int branchId, int courseId, int sectionId, int quizId) {
        JsonArray report = new JsonArray();
        JsonObject quiz = byId("quizzes", quizId);
        if (quiz == null || i(quiz, "course_id") != courseId || i(quiz, "section_id") != sectionId) {
            return report;
        }
        for (JsonObject user : students(branchId, courseId)) {
            JsonObject last = lastAttempt(user, quizId);
            if (last != null) {
                int attempts = 0;
                for (JsonObject attempt : where("quiz_attempts", "quiz_id", quizId)) {
                    attempts += i(attempt, "user_id") == i(user, "id") ? 1 : 0;
                }
                report.add(row("id", user.get("id"), "name", fullName(user), "correct", last.get("correct"),
                        "incorrect", last.get("incorrect"), "attempt", attempts));
            }
        }
        return report;
    }

    /** {lessons of the section the user completed, lessons of the section} */
    private int[] lessonsDone(JsonObject user, int sectionId) {
        int[] done = {0, 0};
        for (JsonObject lesson : where("lessons", "section_id", sectionId)) {
            done[1]++;
            for (JsonObject completed : where("completed_lessons", "user_id", i(user, "id"))) {
                done[0] += i(completed, "lesson_id") == i(lesson, "id") ? 1 : 0;
            }
        }
        return done;
    }

    private JsonObject lastAttempt(JsonObject user, int quizId) {
        JsonObject last = null;
        for (JsonObject attempt : where("quiz_attempts", "quiz_id", quizId)) {
            last = i(attempt, "user_id") == i(user, "id") ? attempt : last;
        }
        return last;
    }

    private List<JsonObject> students(int branchId, int courseId) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject user : where("users", "branch_id", branchId)) {
            if ("student".equals(s(user, "role")) && i(user, "course_id") == courseId) {
                students.add(user);
            }
        }
        return students;
    }

    private JsonObject user(Map<String, String> q) {
        JsonObject user = sessions.get(q.get("auth_token"));
        if (user == null) {
            throw new HttpError(401);
        }
        return user;
    }

    private JsonArray idTitles(JsonArray records, String key, int value) {
        JsonArray list = new JsonArray();
        for (JsonElement record : records) {
            JsonObject o = record.getAsJsonObject();
            if (key == null || i(o, key) == value) {
                list.add(row("id", o.get("id"), "title", o.get("title")));
            }
        }
        return list;
    }

    private List<JsonObject> where(String kind, String key, int value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : all(kind)) {
            if (o.has(key) && i(o, key) == value) {
                found.add(o);
            }
        }
        return found;
    }

    private JsonObject byId(String kind, int id) {
        List<JsonObject> found = where(kind, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JsonObject> all(String kind) {
        JsonArray records = db.has(kind) ? db.getAsJsonArray(kind) : new JsonArray();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement record : records) {
            list.add(record.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject row(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            o.add((String) keysAndValues[k], GSON.toJsonTree(keysAndValues[k + 1]));
        }
        return o;
    }

    private static JsonObject status(String status) {
        return row("status", status);
    }

    private static String fullName(JsonObject user) {
        return s(user, "first_name") + " " + s(user, "last_name");
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : part * 100 / whole;
    }

    private static JsonArray ids(String commaSeparated) {
        JsonArray ids = new JsonArray();
        for (String id : commaSeparated.split(",")) {
            if (!id.isEmpty()) {
                ids.add(Integer.parseInt(id));
            }
        }
        return ids;
    }

    private static int i(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int num(Map<String, String> q, String key) {
        return Integer.parseInt(q.get(key));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** Text parts go into q, file parts into files by their file name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> q, Map<String, byte[]> files) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0) + delimiter.length - 2;
        while (start < body.length && body[start] != '-') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, delimiter, headersEnd);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(fileName, content);
            } else {
                q.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = end + delimiter.length;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        return at < 0 ? null : headers.substring(at + key.length() + 4, headers.indexOf('"', at + key.length() + 4));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int k = from; k <= data.length - pattern.length; k++) {
            for (int m = 0; m < pattern.length; m++) {
                if (data[k + m] != pattern[m]) {
                    continue outer;
                }
            }
            return k;
        }
        throw new IllegalStateException("bad multipart body");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code) {
            this.code = code;
        }
    }
}
