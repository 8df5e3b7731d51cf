// Stand-in for the app's outside servers (the API server, the domains it lists, api.myip.com):
// HTTPS on 127.0.0.1:443 with the build's key target/stub.p12. Run: java stubs/StubServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every HTTPS request with fixed replies rather than live data: hosts beginning with
 * "down." get 503, keepSession returns status 200 whatever its body, a valid version request gets
 * the fixed version 1.39 and a set domain list, api.myip.com reports the caller's address with
 * country Unknown, and other requests echo the host.
 */
public class StubServer {
    static final String DOMAINS = "[\"https://one.domain.example\",\"https://two.domain.example\",\"https://down.domain.example\"]";

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stub.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String reply;
        if (host.startsWith("down.")) {
            code = 503;
            reply = "Service Unavailable";
        } else if (path.equals("/app/api/getAppVersion")) {
            reply = version(request);
        } else if (path.equals("/app/api/keepSession")) {
            reply = "{\"status\":\"200\"}";
        } else if (host.equals("api.myip.com")) {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            reply = "{\"ip\":\"" + ip + "\",\"country\":\"Unknown\",\"cc\":\"XX\"}";
        } else {
            reply = "OK " + host;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers a version request for site "94" that names its marketing group and device type. */
    static String version(String request) {
        if (!"94".equals(field(request, "webSiteType")) || field(request, "marketingGroup") == null
                || field(request, "deviceType") == null) {
            return "{\"status\":\"400\"}";
        }
        return "{\"status\":\"200\",\"versionName\":\"1.39\",\"versionCode\":39,\"domains\":" + DOMAINS
                + ",\"ips\":[\"127.0.0.1\"]}";
    }

    /** A string field of the flat JSON object that the app posts. */
    static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }
}
