// Stand-in for the maker's portal (the licence server), which cannot be had here: a loopback HTTP
// server that refuses every request, so no MAC is ever registered and no request is ever granted.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class PortalServer {
    static final String REFUSAL = "{\"mac_registered\":false,\"is_trial\":0,\"status\":\"error\","
            + "\"msg\":\"Mac address is not registered\"}";

    private final HttpServer server;

    /** Starts on the given loopback port; 0 picks a free one. */
    public PortalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base address, e.g. "http://127.0.0.1:40123". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
