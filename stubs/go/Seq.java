// Stand-in for the gomobile runtime (go.Seq) that jalriren.ApiClient calls: it keeps the table of
// reference numbers that the proxies register; the client logic itself is Java in jalriren.
package go;

import java.util.HashMap;
import java.util.Map;

public final class Seq {
    private static final Map<Integer, Object> refs = new HashMap<>();

    public interface Proxy {
        int incRefnum();
    }

    private Seq() {
    }

    public static void touch() {
    }

    public static synchronized void trackGoRef(int refnum, Proxy proxy) {
        refs.put(refnum, proxy);
    }

    public static synchronized void incGoRef(int refnum, Proxy proxy) {
        refs.put(refnum, proxy);
    }
}
