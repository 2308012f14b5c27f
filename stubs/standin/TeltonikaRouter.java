// Stand-in for the Teltonika router (a device): its REST API over HTTPS on 127.0.0.1, with an SMS inbox.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeltonikaRouter {
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    /** The routers' certificates that this JVM trusts, by address. */
    private static final Map<String, Certificate> TRUSTED = new ConcurrentHashMap<>();
    private final String username;
    private final String password;
    private final HttpsServer server;
    private final Certificate certificate;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<Integer, JSONObject> inbox = new ConcurrentSkipListMap<>();
    private final AtomicInteger lastId = new AtomicInteger();
    /** Each SMS sent, as {number, text}. */
    public final List<String[]> sent = new CopyOnWriteArrayList<>();

    public TeltonikaRouter(String username, String password) throws Exception {
        this.username = username;
        this.password = password;
        File store = File.createTempFile("teltonika-router", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "router", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2",
                "-keystore", store.getPath(), "-storepass", new String(STORE_PASSWORD))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the router's key");
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        KeyStore keyStore = KeyStore.getInstance(store, STORE_PASSWORD);
        keys.init(keyStore, STORE_PASSWORD);
        certificate = keyStore.getCertificate("router");
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** The router's address as a profile's ServerUrl names it. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * As an operator imports the router's certificate into the gateway's trust store: the JVM's
     * trust store (javax.net.ssl.trustStore) becomes a new file with every trusted router in it.
     */
    public void trust() throws Exception {
        TRUSTED.put(address(), certificate);
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        for (Map.Entry<String, Certificate> entry : TRUSTED.entrySet()) {
            trustStore.setCertificateEntry(entry.getKey(), entry.getValue());
        }
        File file = File.createTempFile("trusted-routers", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, STORE_PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
    }

    /** An SMS from the sender arrives in the inbox. */
    public void receive(String sender, String text) {
        int id = lastId.incrementAndGet();
        inbox.put(id, new JSONObject().put("id", String.valueOf(id)).put("message", text).put("sender", sender)
                .put("modem_id", "1-1.4").put("status", "unread").put("date", LocalDateTime.now().toString()));
    }

    public int inboxSize() {
        return inbox.size();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The request method is never checked here, so any method reaches each path, while the
     * router's API expects POST for login, send and remove, and GET for the status reads.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        JSONObject reply = new JSONObject();
        int status = 200;
        if (path.equals("/api/login")) {
            JSONObject login = new JSONObject(body);
            if (username.equals(login.optString("username")) && password.equals(login.optString("password"))) {
                // Tokens stay valid until the stub is stopped and never expire, whereas the router
                // ends a session after a period of inactivity.
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                reply.put("data", new JSONObject().put("token", token));
            } else {
                status = 401;
            }
        } else if (!tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            status = 401;
        } else if (path.equals("/api/session/status")) {
            reply.put("data", new JSONObject().put("active", true));
        } else if (path.equals("/api/messages/status")) {
            reply.put("data", new JSONArray(inbox.values()));
        } else if (path.equals("/api/messages/actions/send")) {
            JSONObject sms = new JSONObject(body).getJSONObject("data");
            if (!sms.getString("number").matches("\\+?\\d+")) {
                status = 400;
            } else {
                sent.add(new String[] {sms.getString("number"), sms.getString("message")});
                System.out.println("SMS to " + sms.getString("number") + ": " + sms.getString("message"));
            }
        } else if (path.equals("/api/messages/actions/remove_messages")) {
            for (Object id : new JSONObject(body).getJSONObject("data").getJSONArray("sms_id")) {
                inbox.remove(Integer.valueOf(id.toString()));
            }
        } else {
            status = 404;
        }
        byte[] response = reply.put("success", status == 200).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }
}
