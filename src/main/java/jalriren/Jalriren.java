package jalriren;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import go.Seq;

/**
 * Entry point of the client library: creates ApiClient objects and does their HTTP work. The
 * portal's address is the "jalriren.portal" setting (a system property), which points at this
 * machine.
 */
public abstract class Jalriren {
    public static final String PORTAL_SETTING = "jalriren.portal";
    private static final String DEFAULT_PORTAL = "http://127.0.0.1:8787";

    private Jalriren() {
    }

    public static void touch() {
        Seq.touch();
    }

    public static ApiClient newApiClient() {
        return new ApiClient();
    }

    static String portal() {
        // Read on every call, so a property set after class loading, as the tests do, still takes
        // effect.
        return System.getProperty(PORTAL_SETTING, DEFAULT_PORTAL);
    }

    /**
     * Sends a GET, or a form POST when form is not null, and returns the body; a reply other than
     * 200 throws.
     */
    static String request(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 20 s to connect and 60 s to read; a timeout surfaces as an IOException.
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(60000);
        try {
            if (form != null) {
                // Turning output on makes HttpURLConnection send a POST instead of a GET.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body must be written and closed before getResponseCode, which sends the
                // request.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any other status, another 2xx included, throws without reading the reply's body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                // The body is decoded as UTF-8 whatever charset the reply declares.
                return body.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs on success and on every throw.
            connection.disconnect();
        }
    }

    static String form(String name, String value) throws IOException {
        // A null value becomes an empty field. The name is not encoded, so it must already be
        // form-safe; e.g. ("mac", "AA:BB") gives "mac=AA%3ABB".
        return name + "=" + URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8.name());
    }
}
