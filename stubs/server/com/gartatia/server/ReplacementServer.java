/*
 * A replacement of the app's backend, which can't be had: the app's calls (POST <base>mobile,
 * the operation named by the field methodName), its uploaded files (GET <base>downloadFile.do?id=)
 * and its update check (GET https://update.example:9999/version/version.do), answered from an
 * in-memory store seeded from stubs/server/data.json. Started in-process by the tests and the
 * start command.
 */
package com.gartatia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {

    /** The setting the app reads its Retrofit base URL from. */
    public static final String BASE_URL_PROPERTY = "gartatia.base.url";
    /** LanuchUpdate's fixed host name resolves here through stubs/hosts. */
    static final int UPDATE_PORT = 9999;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private HttpServer updateServer;
    private final String baseUrl;
    private final Store store;
    private final Dispatcher dispatcher = new Dispatcher();

    private ReplacementServer() throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(local, 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
        try {
            store = Store.load(baseUrl);
        } catch (IOException | RuntimeException e) {
            server.stop(0);
            throw e;
        }
        UserHandlers.register(dispatcher);
        SchoolHandlers.register(dispatcher);
        CircleHandlers.register(dispatcher);
        PostHandlers.register(dispatcher);
        SubjectHandlers.register(dispatcher);
        ActivityHandlers.register(dispatcher);
        BaseHandlers.register(dispatcher);
        AvHandlers.register(dispatcher);
        ReporterHandlers.register(dispatcher);
        PunchHandlers.register(dispatcher);
        ClockHandlers.register(dispatcher);
        MessageHandlers.register(dispatcher);
        MineHandlers.register(dispatcher);
        HomeHandlers.register(dispatcher);
        VoteHandlers.register(dispatcher);
        server.createContext("/", this::serve);
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(local, UPDATE_PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(updateTls()));
            https.createContext("/version/version.do", this::serve);
            updateServer = https;
        } catch (BindException e) {
            // another server of this machine holds the port; the update check goes there
            System.err.println("ReplacementServer: port " + UPDATE_PORT + " is taken, no update check here");
            updateServer = null;
        }
    }

    /**
     * TLS of the update check, keyed by update.example's entry in the JVM's trust store
     * (javax.net.ssl.trustStore, stubs/server/update.p12), which holds the key and trusts its certificate.
     */
    private static SSLContext updateTls() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            // An engine made now builds the JDK's TLS tables from the providers of this moment; once
            // Robolectric puts Conscrypt first, they could no longer be built from its EC parameters.
            tls.createSSLEngine();
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException("update.example's key did not load", e);
        }
    }

    /** Binds 127.0.0.1 on a free port (and 9999), seeds the store, sets gartatia.base.url. */
    public static ReplacementServer start() {
        try {
            ReplacementServer s = new ReplacementServer();
            s.server.start();
            if (s.updateServer != null) {
                s.updateServer.start();
            }
            System.setProperty(BASE_URL_PROPERTY, s.baseUrl);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    /** e.g. http://127.0.0.1:PORT/app/ */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        if (updateServer != null) {
            updateServer.stop(0);
        }
        if (baseUrl.equals(System.getProperty(BASE_URL_PROPERTY))) {
            System.clearProperty(BASE_URL_PROPERTY);
        }
    }

    /** The last verification code app_sendmobile sent to this phone, or null. */
    public String codeFor(String phone) {
        synchronized (store) {
            return UserHandlers.codeFor(store, phone);
        }
    }

    /** Whether user_idea stored this feedback text. */
    public boolean hasFeedback(String content) {
        synchronized (store) {
            return store.first("feedback", r -> content.equals(Store.str(r, "content"))) != null;
        }
    }

    /** The methodNames this server answers. */
    public Set<String> methodNames() {
        return dispatcher.methodNames();
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/app/mobile") || path.equals("/mobile")) {
                if (!ex.getRequestMethod().equals("POST")) {
                    send(ex, 405, "text/plain", new byte[0]);
                } else {
                    Echo echo = dispatcher.dispatch(readCall(ex));
                    JsonObject envelope = new JsonObject();
                    envelope.addProperty("key", echo.key);
                    envelope.addProperty("message", echo.message);
                    envelope.add("result", GSON.toJsonTree(echo.result));
                    sendJson(ex, envelope);
                }
            } else if (path.equals("/app/downloadFile.do") || path.equals("/downloadFile.do")) {
                download(ex);
            } else if (path.equals("/version/version.do")) {
                Map<String, String> fields = new HashMap<>();
                Forms.parseUrlEncoded(ex.getRequestURI().getRawQuery(), fields);
                Forms.parseUrlEncoded(new String(readBody(ex), StandardCharsets.UTF_8), fields);
                synchronized (store) {
                    sendJson(ex, VersionCheck.answer(store, fields.get("version")));
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Call readCall(HttpExchange ex) throws IOException {
        byte[] body = readBody(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new HashMap<>();
        Map<String, List<Call.Upload>> uploads = new HashMap<>();
        Forms.parseUrlEncoded(ex.getRequestURI().getRawQuery(), fields);
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Forms.parseMultipart(body, type, fields, uploads);
        } else {
            Forms.parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
        }
        return new Call(store, fields, uploads);
    }

    private void download(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        Forms.parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
        Store.StoredFile file;
        synchronized (store) {
            try {
                file = store.file(Integer.parseInt(query.getOrDefault("id", "")));
            } catch (NumberFormatException e) {
                file = null;
            }
        }
        if (file == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, file.contentType, file.bytes);
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
