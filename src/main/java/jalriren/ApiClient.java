package jalriren;

import go.Seq;

import java.util.Arrays;

/**
 * Java proxy for a Go-side object, addressed only by refnum; each instance registers that number
 * with Seq so the Go object stays alive while this proxy is reachable.
 */
public final class ApiClient implements Seq.Proxy {
   private final int refnum;

   public final int incRefnum() {
      // Adds a Go reference before the number is handed out, so the Go side can hold it past this
      // proxy's lifetime.
      Seq.incGoRef(this.refnum, this);
      return this.refnum;
   }

   public ApiClient() {
      this.refnum = __NewApiClient();
      Seq.trackGoRef(this.refnum, this);
   }

   /**
    * Wraps an existing Go object instead of creating one; the refnum must already be valid.
    */
   ApiClient(int refnum) {
      this.refnum = refnum;
      Seq.trackGoRef(refnum, this);
   }

   public native String buildLiveStreamURL(String first, String second, String third, String fourth);

   public native String buildMovieStreamURL(String first, String second, String third, String fourth);

   public native String buildSeriesStreamURL(String first, String second, String third, String fourth);

   public native String getAppSetting(String key) throws Exception;

   public native String getUrl();

   public native String m3UPlaylist(String input) throws Exception;

   public native String m3UXtreamApi(String first, String second) throws Exception;

   public native String macPortal(String input) throws Exception;

   public native String postAddRequest(String request) throws Exception;

   public native boolean setToken(String token);

   public native boolean setUrl(String url);

   public boolean equals(Object o) {
      if (o == null || !(o instanceof ApiClient)) {
         return false;
      } else {
         ApiClient that = (ApiClient)o;
         // Every ApiClient equals every other, since no fields are compared; hashCode matches by
         // hashing an empty array.
         return true;
      }
   }

   public int hashCode() {
      return Arrays.hashCode(new Object[0]);
   }

   public String toString() {
      StringBuilder b = new StringBuilder();
      b.append("ApiClient").append("{");
      return b.append("}").toString();
   }

   private static native int __NewApiClient();

   static {
      // Loads the native library before any native method here can be called.
      Jalriren.touch();
   }
}
