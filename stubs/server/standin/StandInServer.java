/*
 * Stand-in for every server the app talks to (device check, app-version check, dictionary index
 * list and archives, word pages, notices, the login site, help and about pages, fonts, the update
 * library's market, Wikimedia opensearch). One HTTP server on 127.0.0.1:80; stubs/hosts maps the
 * app's host names here. Every answer is computed from the request and the seed data in stubs/data.
 * The index archives are built at start: one SQLite FTS3 table per seeded dictionary, compressed
 * with LZMA. It builds them with the Android SQLite API, so it runs inside the Robolectric host.
 */
package standin;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServer implements HttpHandler {
    private static final Pattern DELIMITER = Pattern.compile("\\p{Space}|\\p{Punct}|＃");

    private final File data;
    private final File work;
    /** The seed settings of app.properties; a test may change them. */
    public final Properties settings = new Properties();
    /** dictionary code -> word code -> {word, dispWord, description} */
    private final Map<String, Map<String, String[]>> dictionaries = new LinkedHashMap<String, Map<String, String[]>>();
    /** dictionary code -> {db file, archive file} */
    private final Map<String, File[]> archives = new LinkedHashMap<String, File[]>();
    private final List<String[]> wikiTitles = new ArrayList<String[]>();
    private final long indexDate;
    private HttpServer server;

    /** The newest app version the version check reports; a test may change it. */
    public int latestVersion;
    /** Versions below this must update; a test may change it. */
    public int minimumVersion;

    public StandInServer(File data, File work) throws IOException {
        this.data = data;
        this.work = work;
        InputStream in = new FileInputStream(new File(data, "app.properties"));
        try {
            settings.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        latestVersion = Integer.parseInt(settings.getProperty("latestVersion"));
        minimumVersion = Integer.parseInt(settings.getProperty("minimumVersion"));
        long newest = 0;
        for (File seed : new File(data, "dictionaries").listFiles()) {
            String code = seed.getName().replace(".tsv", "");
            Map<String, String[]> words = new LinkedHashMap<String, String[]>();
            for (String[] row : rows(seed)) {
                words.put(row[0], new String[] {row[1], row[2], row[3]});
            }
            dictionaries.put(code, words);
            newest = Math.max(newest, seed.lastModified());
        }
        indexDate = newest / 1000;
        wikiTitles.addAll(rows(new File(data, "wiki_titles.tsv")));
    }

    /** Starts a server on the seed data of stubs/data, with its work files under target/. */
    public static StandInServer startDefault() throws IOException {
        StandInServer s = new StandInServer(new File("stubs/data"), new File("target/stand-in"));
        s.start();
        return s;
    }

    public void start() throws IOException {
        buildArchives();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static List<String[]> rows(File file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && line.trim().length() > 0) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    // ---- index archives ----

    /** Folds katakana to hiragana and escapes spaces and punctuation as the app's search does. */
    static String fold(String text) {
        StringBuilder hira = new StringBuilder(text);
        for (int i = 0; i < hira.length(); i++) {
            char c = hira.charAt(i);
            if (c >= 0x30A1 && c <= 0x30F3) {
                hira.setCharAt(i, (char) (c - 0x60));
            }
        }
        Matcher m = DELIMITER.matcher(hira);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String token = m.group();
            m.appendReplacement(sb, token.equals("＃") ? "＃＃" : "＃" + (int) token.charAt(0));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private void buildArchives() throws IOException {
        work.mkdirs();
        for (Map.Entry<String, Map<String, String[]>> dictionary : dictionaries.entrySet()) {
            String code = dictionary.getKey();
            File db = new File(work, code + "_index.db");
            db.delete();
            SQLiteDatabase sqlite = SQLiteDatabase.openOrCreateDatabase(db, null);
            try {
                sqlite.execSQL("CREATE VIRTUAL TABLE " + code + "_index USING fts3(word_code, word, dispWord, keyword)");
                for (Map.Entry<String, String[]> word : dictionary.getValue().entrySet()) {
                    String[] w = word.getValue();
                    ContentValues values = new ContentValues();
                    values.put("word_code", Integer.parseInt(word.getKey()));
                    values.put("word", w[0]);
                    values.put("dispWord", w[1]);
                    String keyword = fold(w[0]) + " ";
                    if (!w[1].equals(w[0])) {
                        keyword += fold(w[1]) + " ";
                    }
                    values.put("keyword", keyword);
                    sqlite.insert(code + "_index", null, values);
                }
            } finally {
                sqlite.close();
            }
            new File(work, code + "_index.db-journal").delete();
            File archive = new File(work, code + "_index.db.lzma");
            OutputStream out = new LZMAOutputStream(Files.newOutputStream(archive.toPath()), new LZMA2Options(), db.length());
            try {
                Files.copy(db.toPath(), out);
            } finally {
                out.close();
            }
            archives.put(code, new File[] {db, archive});
        }
    }

    private static String md5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(Files.readAllBytes(file.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private String indexJson() throws IOException {
        StringBuilder json = new StringBuilder("{\"date\":").append(indexDate)
                .append(",\"baseUrl\":\"http://index.example/db/\",\"result\":[");
        boolean first = true;
        for (Map.Entry<String, File[]> entry : archives.entrySet()) {
            File db = entry.getValue()[0];
            File archive = entry.getValue()[1];
            json.append(first ? "" : ",").append("{\"dictionaryId\":\"").append(entry.getKey())
                    .append("\",\"version\":").append(indexDate)
                    .append(",\"md5\":\"").append(md5(db)).append("\",\"cmd5\":\"").append(md5(archive))
                    .append("\",\"size\":").append(db.length()).append(",\"csize\":").append(archive.length()).append('}');
            first = false;
        }
        return json.append("]}").toString();
    }

    // ---- requests ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (host.endsWith("wikipedia.org") || host.endsWith("wiktionary.org") || host.endsWith("wikiquote.org")) {
                openSearch(exchange, host, query);
            } else if (host.equals("app.example")) {
                app(exchange, path, query);
            } else if (host.equals("index.example")) {
                index(exchange, path);
            } else if (host.equals("dic.example")) {
                dic(exchange, path);
            } else if (host.equals("login.example")) {
                login(exchange, path);
            } else if (host.endsWith("market.example")) {
                market(exchange, path);
            } else {
                send(exchange, 404, "text/plain", "unknown host " + host);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private void app(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("/terminal.json")) {
            String agent = exchange.getRequestHeaders().getFirst("User-Agent");
            boolean unsupported = false;
            for (String model : settings.getProperty("unsupportedModels").split(",")) {
                unsupported |= agent != null && agent.contains(model.trim());
            }
            send(exchange, 200, "application/json", "{\"isAfpTerminal\":" + unsupported + "}");
        } else if (path.equals("/app.json")) {
            int asked = Integer.parseInt(query.get("version"));
            send(exchange, 200, "application/json", "{\"result\":{\"updateFlag\":" + (latestVersion > asked ? 1 : 0)
                    + ",\"latestVersion\":" + latestVersion + ",\"forceUpdateFlag\":" + (asked < minimumVersion ? 1 : 0)
                    + ",\"description\":\"" + settings.getProperty("description").replace("\"", "\\\"") + "\"}}");
        } else if (path.equals("/notices.json")) {
            send(exchange, 200, "application/json", new String(Files.readAllBytes(new File(data, "notices.json").toPath()), StandardCharsets.UTF_8));
        } else if (path.equals("/notices.html")) {
            send(exchange, 200, "text/html", page("Notices",
                    "<ul id=\"list\"></ul><button onclick=\"AndroidKicker.checkNew(true);show()\">Check</button>"
                    + "<button onclick=\"AndroidKicker.close()\">Close</button>"
                    + "<script>function show(){var s=JSON.parse(AndroidKicker.getNotificationsJsonString());var h='';"
                    + "var n=(s&&s.notifications)||[];for(var i=0;i<n.length;i++){h+='<li><a href=\"'+n[i].url+'\" onclick=\"AndroidKicker.setNotificationReadState('+n[i].id+',true)\">'"
                    + "+n[i].title+(n[i].hasRead?'':' (new)')+'</a></li>';}document.getElementById('list').innerHTML=h;}show();</script>"));
        } else if (path.matches("/notices/\\d+\\.html")) {
            send(exchange, 200, "text/html", page("Notice " + path.replaceAll("\\D", ""), "<p>Notice number " + path.replaceAll("\\D", "") + ".</p>"));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private void index(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/date.txt")) {
            send(exchange, 200, "text/plain", Long.toString(indexDate));
        } else if (path.equals("/index.json")) {
            send(exchange, 200, "application/json", indexJson());
        } else if (path.startsWith("/db/") && path.endsWith("_index.db.lzma")
                && archives.containsKey(path.substring(4, path.length() - "_index.db.lzma".length()))) {
            sendFile(exchange, archives.get(path.substring(4, path.length() - "_index.db.lzma".length()))[1], "application/octet-stream");
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private void dic(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        if (path.startsWith("/word/") && parts.length == 5) {
            Map<String, String[]> words = dictionaries.get(parts[2]);
            String[] word = words == null ? null : words.get(parts[4]);
            if (word == null) {
                send(exchange, 200, "text/html", "NOT_FOUND");
            } else {
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                boolean member = cookie != null && cookie.contains("mopita_session=");
                send(exchange, 200, "text/html", "<div class=\"word\"><script>var WordMod={refreshGridListWidth:function(){}};</script>"
                        + (member ? "<p class=\"login\">Logged in to the dictionary site.</p>"
                                : "<p class=\"login\"><a href=\"http://dic.example/mopita_login\">Log in</a> or "
                                + "<a href=\"http://dic.example/mopita_entry\">register</a> for the whole entry.</p>")
                        + "<h1>" + word[0] + (word[1].equals(word[0]) ? "" : " 【" + word[1] + "】") + "</h1>" + word[2]
                        + "<script>document.body.style.fontFamily=expertjs.generateFontFamily();"
                        + "document.body.style.fontSize=expertjs.generateFontSize();</script></div>");
            }
        } else if (path.startsWith("/contents/images/") && new File(data, "images/" + parts[parts.length - 1]).isFile()) {
            sendFile(exchange, new File(data, "images/" + parts[parts.length - 1]), "image/png");
        } else if (path.startsWith("/fonts/") && new File(data, path.substring(1)).isFile()) {
            sendFile(exchange, new File(data, path.substring(1)), "font/ttf");
        } else if (path.equals("/help/inquiry.html")) {
            send(exchange, 200, "text/html", page("Inquiry",
                    "<p><a href=\"javascript:AndroidKicker.sendContactMail('support@dic.example','Inquiry')\">Send an inquiry mail</a></p>"));
        } else if (path.matches("/(help|about)/[a-z]+\\.html")) {
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
            send(exchange, 200, "text/html", page(name, "<p>The " + name + " page of the dictionary site.</p>"));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private void login(HttpExchange exchange, String path) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        boolean loggedIn = cookie != null && cookie.contains("mopita_session=");
        if (path.equals("/login/checkAccountStatus/")) {
            // never a paying member
            send(exchange, 200, "text/plain", loggedIn ? "NOT_ENTRY_USER" : "LOGOUT");
        } else if (path.equals("/login/loginComplete/") || path.equals("/entry/entryComplete/")) {
            exchange.getResponseHeaders().add("Set-Cookie", "mopita_session=" + UUID.randomUUID() + "; Path=/");
            send(exchange, 200, "text/html", page("Done", "<p>You are logged in.</p>"));
        } else if (path.equals("/logout/logoutComplete/")) {
            exchange.getResponseHeaders().add("Set-Cookie", "mopita_session=; Path=/; Max-Age=0");
            send(exchange, 200, "text/html", page("Done", "<p>You are logged out.</p>"));
        } else if (path.equals("/cancel/cancelComplete/")) {
            send(exchange, 200, "text/html", page("Done", "<p>Cancelled.</p>"));
        } else if (path.equals("/login/") || path.equals("/entry/") || path.equals("/logout/")) {
            String step = path.replace("/", "");
            send(exchange, 200, "text/html", page(step, "<p><a href=\"/" + step + "/" + step + "Complete/\">" + step + "</a></p>"
                    + "<p><a href=\"/cancel/cancelComplete/\">cancel</a></p>"));
        } else if (path.equals("/unsupported/")) {
            send(exchange, 200, "text/html", page("Unsupported device", "<p>This device is not supported.</p>"));
        } else if (path.equals("/")) {
            send(exchange, 200, "text/html", page("Login site", loggedIn
                    ? "<p><a href=\"/logout/\">logout</a></p>" : "<p><a href=\"/login/\">login</a> <a href=\"/entry/\">entry</a></p>"));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private void market(HttpExchange exchange, String path) throws IOException {
        Matcher m = Pattern.compile("/MKT00001/(vault_versions|vault)/(.+)\\.(txt|apk)").matcher(path);
        String version = m.matches() ? settings.getProperty("market." + m.group(2)) : null;
        if (version == null) {
            send(exchange, 404, "text/plain", "not found");
        } else if (m.group(3).equals("txt")) {
            send(exchange, 200, "text/plain", version + "\n");
        } else {
            // a package archive that no one signed, so the app's own signature check refuses it
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("package.txt"));
            zip.write((m.group(2) + " " + version).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            send(exchange, 200, "application/vnd.android.package-archive", bytes.toByteArray());
        }
    }

    private void openSearch(HttpExchange exchange, String host, Map<String, String> query) throws IOException {
        String search = query.containsKey("search") ? query.get("search").toLowerCase() : "";
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 10;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<SearchSuggestion version=\"2.0\"><Query>").append(escapeXml(search)).append("</Query><Section>");
        int count = 0;
        for (String[] title : wikiTitles) {
            if (count < limit && title[0].equals(host) && title[1].toLowerCase().startsWith(search)) {
                xml.append("<Item><Text>").append(escapeXml(title[1])).append("</Text><Description>")
                        .append(escapeXml(title[2])).append("</Description></Item>");
                count++;
            }
        }
        send(exchange, 200, "text/xml", xml.append("</Section></SearchSuggestion>").toString());
    }

    // ---- responses ----

    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            exchange.getResponseBody().write(body);
        }
    }

    /** Sends a file, or the part of it that a Range header asks for. */
    private static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        Headers headers = exchange.getResponseHeaders();
        headers.set("Accept-Ranges", "bytes");
        headers.set("Content-Type", type);
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (exchange.getRequestMethod().equals("HEAD")) {
            headers.set("Content-Length", Integer.toString(bytes.length));
            exchange.sendResponseHeaders(200, -1);
        } else if (m != null && m.matches()) {
            int start = Integer.parseInt(m.group(1));
            int end = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
            if (start >= bytes.length) {
                headers.set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            headers.set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
            exchange.sendResponseHeaders(206, end - start + 1);
            exchange.getResponseBody().write(bytes, start, end - start + 1);
        } else {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }
}
