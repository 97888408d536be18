/*
 * Builds stream addresses from a base address held in url and sends requests through Jalriren,
 * while tying each instance to a reference number registered with Seq. Both constructors register
 * the instance through Seq.trackGoRef, and the public one draws its number from a synchronized
 * counter. setUrl must run before any build*StreamURL call, because streamURL joins url into the
 * result as it stands. Several methods are native, and the static block calls Jalriren.touch when
 * the class loads.
 */
package jalriren;

import go.Seq;

import java.util.Arrays;

public final class ApiClient implements Seq.Proxy {
   private final int refnum;
   private static int lastRefnum;
   private String url;

   public final int incRefnum() {
      Seq.incGoRef(this.refnum, this);
      return this.refnum;
   }

   public ApiClient() {
      this.refnum = __NewApiClient();
      Seq.trackGoRef(this.refnum, this);
   }

   ApiClient(int refnum) {
      this.refnum = refnum;
      Seq.trackGoRef(refnum, this);
   }

   public String buildLiveStreamURL(String first, String second, String third, String fourth) {
      return streamURL("live", first, second, third, fourth);
   }

   public String buildMovieStreamURL(String first, String second, String third, String fourth) {
      return streamURL("movie", first, second, third, fourth);
   }

   public String buildSeriesStreamURL(String first, String second, String third, String fourth) {
      return streamURL("series", first, second, third, fourth);
   }

   /**
    * The stream address of the server set with setUrl: base/kind/user/password/id.extension.
    */
   private String streamURL(String kind, String user, String password, String id, String extension) {
      return url + "/" + kind + "/" + user + "/" + password + "/" + id + "." + extension;
   }

   public native String getAppSetting(String key) throws Exception;

   public native String getUrl();

   public String m3UPlaylist(String input) throws Exception {
      return Jalriren.request(input, null);
   }

   public native String m3UXtreamApi(String first, String second) throws Exception;

   public String macPortal(String input) throws Exception {
      // Sends the input as the form field mac_address to the portal's /mac_portal path, and
      // postAddRequest sends the same field to /add_request.
      return Jalriren.request(Jalriren.portal() + "/mac_portal", Jalriren.form("mac_address", input));
   }

   public String postAddRequest(String request) throws Exception {
      return Jalriren.request(Jalriren.portal() + "/add_request", Jalriren.form("mac_address", request));
   }

   public native boolean setToken(String token);

   public boolean setUrl(String url) {
      this.url = url;
      return true;
   }

   public boolean equals(Object o) {
      if (o == null || !(o instanceof ApiClient)) {
         return false;
      } else {
         ApiClient that = (ApiClient)o;
         // Any two ApiClient instances compare equal because no field is compared, and hashCode
         // returns one constant for all, so the two stay consistent.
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

   private static synchronized int __NewApiClient() {
      // Numbers start at 1 because lastRefnum starts at 0, and synchronized stops concurrent
      // constructors from getting the same number.
      return ++lastRefnum;
   }

   static {
      Jalriren.touch();
   }
}
