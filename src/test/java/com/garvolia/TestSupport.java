package com.garvolia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvolia.apps.FirstServer;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.LoadingApp;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.WordModels;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.XtreamServer;

/**
 * Test data for the provider stand-in, loading it through LoadingApp, and waiting for work that
 * ends on the main looper.
 */
public final class TestSupport {
    public static final String USER = "alice";
    public static final String PASSWORD = "secret";

    private TestSupport() {
    }

    /** LoadingApp as the app's screens extend it, recording how the load ended. */
    public static class Loader extends LoadingApp {
        /**
         * Stays null until doNextTask runs, so waitFor can tell when a load has ended.
         */
        public Boolean result;

        @Override
        protected void doNextTask(boolean result) {
            this.result = result;
        }
    }

    /** Loads the stand-in's account as Xtream (goToLogin) or as M3U (reloadM3UData). */
    public static Loader load(XtreamServer provider, boolean m3u) throws InterruptedException {
        Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
        String url = xtreamUrl(provider.url(), PASSWORD);
        FlixApp.firstServer = FirstServer.first; // as the screens do before loading the first playlist
        new SharedPreferenceHelper(loader).setSharedPreferenceISM3U(m3u);
        if (m3u) loader.reloadM3UData(url, new WordModels());
        else loader.goToLogin(url, new WordModels());
        waitFor(() -> loader.result != null);
        return loader;
    }

    /** The app's database. */
    public static Realm realm() {
        // Must use the app's database name, or the queries would read an empty database.
        return Realm.getInstance(new RealmConfiguration.Builder().name("Flix.realm").build());
    }

    /** The rows the app stored. */
    public static <T extends RealmObject> List<T> stored(Class<T> type) {
        // Copied into a plain list, in stored order.
        return new ArrayList<>(realm().where(type).findAll());
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds;
     * fails after 20 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 20 s limit is wall time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round advances the looper 20 ms and then sleeps 20 ms of real time. The looper
            // clock keeps pace, and background threads get time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time, its clock keeping pace with real time. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Anything over 20 s fails, because waitFor times out first.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    public static String time(long offsetMinutes) {
        // Local time offset by whole minutes at 60,000 ms each, e.g. time(-60) is one hour ago.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMinutes * 60000));
    }

    /**
     * A provider with live categories News and Adult XXX, movie categories Action and Adult,
     * series category Drama; three channels, three movies, one series with three seasons (the third empty) and a
     * guide from two days ago to tomorrow for
     * channel 101.
     */
    public static Path writeProvider(Path dir) throws IOException {
        // JSON is written with single quotes, which write() turns into double quotes, so no value
        // can contain an apostrophe.
        write(dir, "account.json", "{'username':'" + USER + "','password':'" + PASSWORD + "'}");
        write(dir, "live_categories.json", "[{'category_id':'1','category_name':'News'},{'category_id':'2','category_name':'Adult XXX'}]");
        write(dir, "vod_categories.json", "[{'category_id':'10','category_name':'Action'},{'category_id':'11','category_name':'Adult'}]");
        write(dir, "series_categories.json", "[{'category_id':'20','category_name':'Drama'}]");
        write(dir, "live_streams.json", "["
                + "{'num':1,'name':'Alpha News','stream_type':'live','stream_id':101,'stream_icon':'','epg_channel_id':'alpha.news','category_id':'1'},"
                + "{'num':2,'name':'Beta News','stream_type':'live','stream_id':102,'stream_icon':'','epg_channel_id':'beta.news','category_id':'1'},"
                + "{'num':3,'name':'Night Club','stream_type':'live','stream_id':103,'stream_icon':'','epg_channel_id':'','category_id':'2'}]");
        write(dir, "vod_streams.json", "["
                + "{'num':1,'name':'Cobra','stream_id':201,'stream_icon':'','rating':5.5,'added':'1600000300','category_id':'10','container_extension':'mp4',"
                + "'info':{'description':'A cop.','cast':'Sly','duration':'01:27:00','director':'George','age':'16','releasedate':'1986-05-23','rating':5.5,'youtube_trailer':'cobraKey'}},"
                + "{'num':2,'name':'avalanche','stream_id':202,'stream_icon':'','rating':7.25,'added':'1600000100','category_id':'10','container_extension':'mkv'},"
                + "{'num':3,'name':'Blade','stream_id':203,'stream_icon':'','rating':6,'added':'1600000200','category_id':'10','container_extension':'mp4'}]");
        write(dir, "series.json", "[{'num':1,'name':'Deep Water','series_id':301,'cover':'','plot':'Sea.','cast':'Ann','director':'Bo',"
                + "'releaseDate':'2020-01-01','last_modified':'1600000000','rating':8,'youtube_trailer':'deepKey','category_id':'20',"
                + "'seasons':[{'season_number':1},{'season_number':2},{'season_number':3}],"
                + "'episodes':{'1':[{'id':'401','title':'Pilot','container_extension':'mp4','info':{'movie_image':''},'season':1,'episode_num':1},"
                + "{'id':'402','title':'Storm','container_extension':'mp4','info':{'movie_image':''},'season':1,'episode_num':2}],"
                + "'2':[{'id':'403','title':'Return','container_extension':'mp4','info':{'movie_image':''},'season':2,'episode_num':1}]}}]");
        // Offsets in minutes for channel 101 only: two days ago, five hours ago, now (-60 to 60),
        // 90 to 120, and 25 hours ahead.
        write(dir, "epg.json", "["
                + "{'stream_id':'101','start':'" + time(-2880) + "','end':'" + time(-2850) + "','title':'Archive','description':'Old.'},"
                + "{'stream_id':'101','start':'" + time(-300) + "','end':'" + time(-240) + "','title':'Old Show','description':'Gone.'},"
                + "{'stream_id':'101','start':'" + time(-60) + "','end':'" + time(60) + "','title':'Morning Report','description':'Today.'},"
                + "{'stream_id':'101','start':'" + time(90) + "','end':'" + time(120) + "','title':'Weather','description':'Rain.'},"
                + "{'stream_id':'101','start':'" + time(1500) + "','end':'" + time(1800) + "','title':'Far Away','description':'Later.'}]");
        writeMp3(dir.resolve("media"), 420);
        return dir;
    }

    /**
     * An MP3 stream of the given length (MPEG-2.5 layer III, 8 kbit/s, 8 kHz, mono; empty frames),
     * served for every stream. No decoder is at hand for it here, so the player keeps time by
     * the clock instead of playing it out at once.
     */
    public static void writeMp3(Path file, int seconds) throws IOException {
        // An 8 kHz frame holds 576 samples and is 72 bytes at 8 kbit/s. So 420 s gives 3,360,000 /
        // 576 = 5833 frames, 419,976 bytes and about 419.98 s.
        int frames = seconds * 8000 / 576;
        byte[] mp3 = new byte[frames * 72];
        // Each frame starts with the same four-byte header; the rest stays zero.
        for (int i = 0; i < frames; i++) {
            mp3[i * 72] = (byte) 0xFF;
            mp3[i * 72 + 1] = (byte) 0xE3;
            mp3[i * 72 + 2] = (byte) 0x18;
            mp3[i * 72 + 3] = (byte) 0xC0;
        }
        Files.write(file, mp3);
    }

    public static void write(Path dir, String name, String json) throws IOException {
        Files.createDirectories(dir);
        Files.writeString(dir.resolve(name), json.replace('\'', '"'));
    }

    public static String xtreamUrl(String base, String password) {
        // The account goes in the query, with the m3u_plus type and ts output.
        return base + "/get.php?username=" + USER + "&password=" + password + "&type=m3u_plus&output=ts";
    }
}
