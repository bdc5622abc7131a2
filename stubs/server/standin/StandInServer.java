// Stand-in for the app's servers (city-reports web API, OpenID Connect sign-in): needs hosts this machine lacks.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's servers: the city-reports web API (".../web/mobile/..." on the *.example hosts of the request
 * classes) and the OpenID Connect sign-in service (auth.example). One HTTPS server answers every host name, on the
 * address of system property standin.address (default 127.0.0.1), port 443 (standin.port); its state lives in memory,
 * seeded from stubs/server/standin.json. Tests read it over HTTPS: GET /standin/state, POST /standin/reset.
 * Stand-alone, from the project folder after mvn test-compile:
 * java -cp target/test-classes:gson.jar standin.StandInServer
 */
public final class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpsServer server;
    private static CityReports reports;
    private static SignIn signIn;
    private static final List<String> requestLog = new ArrayList<>();

    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] pass = System.getProperty("standin.storepass", "changeit").toCharArray();
        // JDK providers named explicitly: under Robolectric, Conscrypt becomes provider #1
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine(); // initialises SunJSSE now, before any sandbox exists

        reset();
        InetAddress address = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
        HttpsServer s = HttpsServer.create(new InetSocketAddress(address, Integer.getInteger("standin.port", 443)), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", StandInServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        System.out.println("[standin] listening on " + s.getAddress());
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** (Re)loads the seed: reports, accounts and an empty sign-in state. */
    private static synchronized void reset() throws IOException {
        JsonObject seed = GSON.fromJson(read("standin.data", "stubs/server/standin.json"), JsonObject.class);
        JsonObject client = GSON.fromJson(read("standin.authConfig", "src/main/res/raw/auth_config.json"), JsonObject.class);
        reports = new CityReports(seed);
        signIn = new SignIn(client, reports);
        reports.signIn = signIn;
        requestLog.clear();
    }

    static String read(String property, String defaultPath) throws IOException {
        return new String(Files.readAllBytes(Paths.get(System.getProperty(property, defaultPath))), StandardCharsets.UTF_8);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex);
            synchronized (StandInServer.class) {
                String query = ex.getRequestURI().getQuery();
                // Every request, the /standin ones included, goes into the log that /standin/state
                // returns under requetes. Reset clears that log along with the rest of the state;
                // it is not part of the app's servers.
                requestLog.add(call.method + " " + call.path + (query == null ? "" : "?" + query));
                if (call.path.equals("/standin/state")) {
                    JsonObject state = reports.state();
                    state.add("requetes", GSON.toJsonTree(requestLog));
                    reply = Reply.json(200, state);
                } else if (call.path.equals("/standin/reset")) {
                    reset();
                    reply = Reply.json(200, new JsonObject());
                } else {
                    // The Host header is never consulted. A path SignIn knows is answered by it on
                    // any host name, and only paths it returns null for reach CityReports, whereas
                    // the sign-in service and the city-reports API sit on different hosts.
                    reply = signIn.handle(call);
                    if (reply == null) reply = reports.handle(call);
                }
            }
        } catch (NumberFormatException e) {
            reply = Reply.message(400, "Paramètre invalide : " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.message(500, "Erreur interne : " + e);
        }
        reply.send(ex);
    }

    static String randomToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static Map<String, String> urlDecode(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** One request: method, path, query and body parameters (form or multipart), uploaded files, session cookie. */
    static final class Call {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> params;
        final Map<String, byte[]> files = new LinkedHashMap<>();
        /** Every PHPSESSID sent: the JDK cookie store also sends reports.example's cookies to city-reports.example. */
        final List<String> sessions = new ArrayList<>();
        String session;
        Matcher match;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            params = urlDecode(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(urlDecode(new String(body, StandardCharsets.UTF_8)));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                // ISO-8859-1 maps bytes to chars one to one, so file parts survive the split
                for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                    int sep = part.indexOf("\r\n\r\n");
                    Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
                    if (sep < 0 || !name.find() || name.start() > sep) continue;
                    byte[] content = part.substring(sep + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    if (part.substring(0, sep).contains("filename=")) files.put(name.group(1), content);
                    else params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            String cookies = header("Cookie");
            Matcher m = Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(cookies == null ? "" : cookies);
            while (m.find()) sessions.add(m.group(1));
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        boolean is(String method, String regex) {
            match = Pattern.compile(regex).matcher(path);
            return this.method.equals(method) && match.matches();
        }

        Double number(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : Double.valueOf(v);
        }
    }

    /** A response: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply message(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("message", message);
            return json(status, o);
        }

        static Reply html(int status, String title, String body) {
            return new Reply(status, "text/html; charset=utf-8", ("<!DOCTYPE html><html lang=\"fr\"><head><meta charset=\"utf-8\">"
                    + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void send(HttpExchange ex) throws IOException {
            headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            if (type != null) ex.getResponseHeaders().add("Content-Type", type);
            boolean empty = body == null || body.length == 0;
            ex.sendResponseHeaders(status, empty ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (!empty) os.write(body);
            }
        }
    }
}
