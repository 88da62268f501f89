/*
 * Stand-in for the servers the app calls (the Scolopi API, the directory, Google Calendar, the
 * mailbox form, the news portal, the WordPress site and the image hosts), which can't be reached
 * from here. One HTTPS server on 127.0.0.1:443 answers every host name of stubs/hosts, with the
 * certificate of the keystore that the build makes. Answers are computed from each request over the
 * data files in stubs/backend/data; any other path is a file under stubs/backend/www/<host>, or 404.
 */
package com.renlefen.scolopi.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    private static final Path ROOT = Paths.get("stubs", "backend");
    private static final List<String> LANGUAGES = Arrays.asList("es", "en", "it", "fr");
    private static final int NEWS_PER_PAGE = 10;
    private static final Pattern NEWS = Pattern.compile("/api/(\\w+)/noticias\\.php");
    private static final Pattern EVENTS = Pattern.compile("/calendar/v3/calendars/[^/]+/events");
    private static final Pattern MEDIA = Pattern.compile("/wp-json/wp/v2/media/(\\d+)");

    private static HttpsServer server;

    /** An answer: its status, content type and body. */
    private static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer json(Object json) {
            return new Answer(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Answer status(int status) {
            return new Answer(status, "text/plain; charset=utf-8", ("HTTP " + status).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Starts the server once; later calls find it running. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now, before Robolectric adds Conscrypt as the first security
        // provider: their static set-up fails with Conscrypt's EC parameters.
        ssl.createSSLEngine();

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Backend::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            answer = answer(host, exchange.getRequestURI().getPath(), params);
        } catch (Exception e) {
            e.printStackTrace();
            answer = Answer.status(500);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static Answer answer(String host, String path, Map<String, String> params) throws IOException, JSONException {
        Matcher matcher;
        switch (host) {
            case "www.exampleorg.example":
                if (path.equals("/api/all.php")) {
                    return all(params.get("language"), number(params.get("page"), 1));
                }
                break;
            case "www.news-portal.example":
                if ((matcher = NEWS.matcher(path)).matches()) {
                    return news(matcher.group(1), number(params.get("page"), 1));
                }
                break;
            case "www.googleapis.com":
                if (EVENTS.matcher(path).matches()) {
                    // The real Calendar API also filters by parameters such as timeMin, timeMax
                    // and singleEvents, and needs a key or authorization. This stub ignores all of
                    // these, and the calendar id in the path too, and applies only maxResults and
                    // orderBy.
                    return events(number(params.get("maxResults"), 250), "starttime".equals(params.get("orderBy")));
                }
                break;
            case "www.escuela.example":
                if (path.equals("/api/buzon.php")) {
                    return buzon(params);
                }
                break;
            case "www.news-site.example":
                if (path.equals("/wp-json/wp/v2/posts/") || path.equals("/wp-json/wp/v2/posts")) {
                    // Unlike WordPress, no X-WP-Total or X-WP-TotalPages headers are sent and
                    // per_page is not capped at 100. A page past the last one gives an empty array
                    // here, where WordPress answers with a 400 error.
                    return posts(params.get("categories"), number(params.get("per_page"), 10), number(params.get("page"), 1));
                }
                if ((matcher = MEDIA.matcher(path)).matches()) {
                    return media(matcher.group(1));
                }
                break;
        }
        return file(host, path);
    }

    /** all.php: every section in the language asked, with that page of the news. */
    private static Answer all(String language, int page) throws IOException, JSONException {
        if (!LANGUAGES.contains(language)) {
            return Answer.status(400);
        }
        JSONObject all = (JSONObject) localize(new JSONObject(data("all.json")), language);
        all.put("noticias", newsPage(language, page));
        return Answer.json(all);
    }

    private static Answer news(String language, int page) throws IOException, JSONException {
        return LANGUAGES.contains(language) ? Answer.json(newsPage(language, page)) : Answer.status(404);
    }

    private static JSONArray newsPage(String language, int page) throws IOException, JSONException {
        JSONArray news = (JSONArray) localize(new JSONArray(data("news.json")), language);
        return slice(news, NEWS_PER_PAGE, page);
    }

    /** Google Calendar's events list: sorted by start when orderBy=starttime, at most maxResults. */
    private static Answer events(int maxResults, boolean byStart) throws IOException, JSONException {
        JSONArray items = new JSONObject(data("events.json")).getJSONArray("items");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            list.add(items.getJSONObject(i));
        }
        if (byStart) {
            list.sort((a, b) -> start(a).compareTo(start(b)));
        }
        JSONArray answer = new JSONArray();
        for (JSONObject item : list.subList(0, Math.min(maxResults, list.size()))) {
            answer.put(item);
        }
        return Answer.json(new JSONObject().put("kind", "calendar#events").put("items", answer));
    }

    private static String start(JSONObject item) {
        JSONObject start = item.optJSONObject("start");
        return start == null ? "" : start.optString("dateTime", start.optString("date"));
    }

    /** The mailbox form: a reply in the sender's language, made from what was sent. */
    private static Answer buzon(Map<String, String> form) throws IOException, JSONException {
        String name = form.get("user_name");
        String email = form.get("user_email");
        if (name == null || name.isEmpty() || email == null || email.isEmpty() || !LANGUAGES.contains(form.get("language"))) {
            return Answer.status(400);
        }
        String reply = new JSONObject(data("buzon.json")).getString(form.get("language"))
                .replace("{name}", name).replace("{email}", email)
                .replace("{subject}", form.getOrDefault("user_subject", ""));
        return new Answer(200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** WordPress posts of any of the categories asked (all without the parameter), paged. */
    private static Answer posts(String categories, int perPage, int page) throws IOException, JSONException {
        JSONArray posts = new JSONArray(data("posts.json"));
        List<String> wanted = categories == null ? null : Arrays.asList(categories.split(","));
        JSONArray matching = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONArray postCategories = posts.getJSONObject(i).getJSONArray("categories");
            for (int c = 0; c < postCategories.length(); c++) {
                if (wanted == null || wanted.contains(String.valueOf(postCategories.getInt(c)))) {
                    matching.put(posts.getJSONObject(i));
                    break;
                }
            }
        }
        return Answer.json(slice(matching, perPage, page));
    }

    private static Answer media(String id) throws IOException, JSONException {
        JSONObject media = new JSONObject(data("media.json"));
        if (!media.has(id)) {
            return Answer.status(404);
        }
        // A real WordPress media object has many more fields, such as source_url and
        // media_details; this one has only id and guid.rendered.
        return Answer.json(new JSONObject().put("id", Integer.parseInt(id))
                .put("guid", new JSONObject().put("rendered", media.getString(id))));
    }

    private static Answer file(String host, String path) throws IOException {
        Path www = ROOT.resolve("www").normalize();
        Path file = www.resolve(host + path).normalize();
        if (!file.startsWith(www.resolve(host)) || !Files.isRegularFile(file)) {
            return Answer.status(404);
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        return new Answer(200, type, Files.readAllBytes(file));
    }

    /** Page `page` (from 1) of `perPage` items; empty past the end. */
    private static JSONArray slice(JSONArray items, int perPage, int page) throws JSONException {
        JSONArray answer = new JSONArray();
        for (int i = (page - 1) * perPage; i >= 0 && i < Math.min(items.length(), page * perPage); i++) {
            answer.put(items.get(i));
        }
        return answer;
    }

    /** An object whose keys are exactly the four languages stands for its text in `language`. */
    private static Object localize(Object json, String language) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            List<String> keys = new ArrayList<>();
            object.keys().forEachRemaining(keys::add);
            Collections.sort(keys);
            if (keys.equals(Arrays.asList("en", "es", "fr", "it"))) {
                return object.get(language);
            }
            for (String key : keys) {
                object.put(key, localize(object.get(key), language));
            }
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                array.put(i, localize(array.get(i), language));
            }
        }
        return json;
    }

    private static String data(String name) throws IOException {
        return new String(Files.readAllBytes(ROOT.resolve("data").resolve(name)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static int number(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
