/*
 * Downloads a programme guide XML from the stored server URL and replaces every stored guide entry
 * in a Realm database with the parsed result. onHandleIntent opens the Realm, sets the static
 * status to downloading and starts a handler loop that rebroadcasts that status each second. It
 * then calls backgroundTask, which posts the stored credentials and hands the reply stream to
 * parseEpgXml. parseEpgXml keeps programmes inside a window around now, fills gaps between
 * consecutive programmes of one channel with placeholders, and writes everything in one
 * transaction. onDestroy resets the status to downloaded, broadcasts it once and stops the loop.
 */
package com.garvolia.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.garvolia.apps.Constants;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.EPGModel;
import com.garvolia.utils.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EpgDownloadService extends IntentService {

    public static final String BROADCAST_EPG_DOWNLOADING = "com.garvolia.epg_downloading";
    public static final String BROADCAST_EPG_DOWNLOADED = "com.garvolia.epg_downloaded";
    /**
     * Static so other components can read it; it is downloaded by default, downloading while a
     * download runs, and downloaded again once onDestroy runs.
     */
    public static String currentDownload_status = BROADCAST_EPG_DOWNLOADED;
    /**
     * Created with the no-argument constructor while the service is built on the main thread, so
     * the broadcast loop runs there while onHandleIntent runs on the worker thread.
     */
    private Handler broadCastHandler = new Handler();

    Runnable broadCastRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setAction(currentDownload_status);
            sendBroadcast(intent);
            // Reposting itself makes the broadcast repeat every 1000 ms until onDestroy removes
            // the callback.
            broadCastHandler.postDelayed(broadCastRunnable, 1000);
        }
    };

    private SharedPreferenceHelper sharedPreferenceHelper;
    private Realm realm;
    private EpgDownloadService mContext = this;

    public EpgDownloadService() {
        super("EpgDownloadService");
    }

    @Override
    public void onDestroy() {
        // Resetting first means listeners get a final downloaded broadcast even when the download
        // returned early.
        currentDownload_status = BROADCAST_EPG_DOWNLOADED;
        Intent intent = new Intent();
        intent.setAction(currentDownload_status);
        sendBroadcast(intent);
        // Without this the runnable would keep rescheduling itself after the service is gone.
        broadCastHandler.removeCallbacks(broadCastRunnable);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        // deleteRealmIfMigrationNeeded drops the stored data instead of migrating when the schema
        // version no longer matches.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("Flix.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
        // Makes later default-instance lookups elsewhere open this same Flix.realm file.
        Realm.setDefaultConfiguration(config);
        realm = Realm.getInstance(config);
        String epgUrl = sharedPreferenceHelper.getSharedPreferenceServerUrl() + Constants.XSTREAM_EPG_CONST_PART;
        Log.e("xml_url", epgUrl);
        currentDownload_status = BROADCAST_EPG_DOWNLOADING;
        sendBroadCastFromEPGService();
        // Blocks this worker thread until parsing and the write finish, which is why the realm
        // field is closed only afterwards.
        backgroundTask(epgUrl, Constants.POST);
        realm.close();
    }

    private void sendBroadCastFromEPGService() {
        broadCastHandler.postDelayed(broadCastRunnable, 1000);
    }

    private void backgroundTask(String url, int method_type) {
        try {

            // A null URL, or one without "http" such as an unset preference, ends the task
            // quietly, and the stored guide stays as it was.
            if (url == null || !url.contains("http")) {
                return;
            }
            Request.Builder request_builder;
            request_builder = new Request.Builder();
            request_builder.url(url);
            // With POST the stored username and password travel as multipart form fields, while
            // any other method sends a bare GET.
            if (method_type == Constants.POST) {
                RequestBody request_body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("username", sharedPreferenceHelper.getSharedPreferenceUsername())
                        .addFormDataPart("password", sharedPreferenceHelper.getSharedPreferencePassword())
                        .build();
                request_builder.post(request_body);
            } else {
                request_builder.get();
            }

            Request request = request_builder.build();
            // Each timeout is three minutes because the guide file can be large.
            Response response = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build()
                    .newCall(request).execute();
            // A reply with no network leg or no body is dropped without parsing.
            if (response.networkResponse() == null || response.body() == null) {
                return;
            }
            int networkResponseCode = response.networkResponse().code();

            // Only codes 200 and 401 go on to parsing; every other code leaves the stored data
            // untouched.
            if (networkResponseCode != 200 && networkResponseCode != 401) {
                return;
            }
            // Runtime failures during parsing are swallowed here, and if one occurs before the
            // transaction the old entries remain.
            try {
                parseEpgXml(response.body().byteStream());
            } catch (Exception e) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the pull-parser events once, building an in-memory list, then swaps it into Realm and
     * records today's date. The date is stored only if no exception came first.
     */
    private void parseEpgXml(InputStream epg_response) {
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(epg_response, null);
            int eventType = parser.getEventType();
            EPGModel currentEpgItem = null;
            List<EPGModel> epgModelList = new ArrayList<>();
            // Holds the latest TEXT event, so a title or desc end tag picks up the text that came
            // just before it.
            String text = "";
            // Advances only for programmes that are kept, so kept programmes receive 0, 1, 2 and
            // so on; placeholders are not given a uid here.
            long uid = 0;
            while(eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for TEXT events, which is why it is used only in the tag
                // branches.
                String tagname = parser.getName();
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        if(tagname.equalsIgnoreCase("programme")){
                            currentEpgItem = new EPGModel();
                            currentEpgItem.setUid(uid);
                            currentEpgItem.setConnection_id(sharedPreferenceHelper.getSharedPreferenceUsername());
                            long start_time = Utils.getTimeInLocalMilli(parser.getAttributeValue(null, "start"));
                            long end_time = Utils.getTimeInLocalMilli(parser.getAttributeValue(null, "stop"));
                            // keep only programmes starting at most 3 hours ago and ending within the next 24 hours
                            if (start_time < System.currentTimeMillis() - (3 * 60 * 60 * 1000) || end_time > System.currentTimeMillis() + (24 * 60 * 60 * 1000)) {
                                // Nulling the item makes the later title, desc and end-tag
                                // handling skip it. The manual next() is needed because continue
                                // bypasses the advance at the bottom of the loop. For example, a
                                // programme that started 4 hours ago falls before now minus
                                // 10,800,000 ms and is dropped.
                                currentEpgItem = null;
                                eventType = parser.next();
                                continue;
                            }
                            currentEpgItem.setStart_time(start_time);
                            currentEpgItem.setEnd_time(end_time);
                            // Lowercasing makes the later equals check treat channel ids that
                            // differ only in case as one channel.
                            currentEpgItem.setEpg_channel_id(parser.getAttributeValue(null, "channel").toLowerCase());
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if(tagname.equalsIgnoreCase("programme")){
                            if (currentEpgItem != null) {
                                // Compares only with the last list entry, so gaps are filled only
                                // between programmes of one channel that appear next to each other
                                // in the document.
                                if (epgModelList.size() > 0) {
                                    EPGModel mLastEPGItem = epgModelList.get(epgModelList.size()-1);
                                    if (mLastEPGItem.getEpg_channel_id().equals(currentEpgItem.getEpg_channel_id())) {
                                        long mLastEPGItem_end_time = mLastEPGItem.getEnd_time();
                                        long currentEpgItem_start_time = currentEpgItem.getStart_time();
                                        if (mLastEPGItem_end_time != currentEpgItem_start_time) {
                                            // For example, if the last item ends at 20:00 and this
                                            // one starts at 20:30, a placeholder covering 20:00 to
                                            // 20:30 is added before this item.
                                            epgModelList.add(NoItemEvent(mLastEPGItem.getEpg_channel_id(), mLastEPGItem_end_time, currentEpgItem_start_time));
                                        }
                                    }
                                }
                                uid = uid + 1;
                                epgModelList.add(currentEpgItem);
                            }
                        }else if(tagname.equalsIgnoreCase("title")){
                            if (currentEpgItem != null) {
                                currentEpgItem.setProgramme_title(text);
                            }
                        }else if(tagname.equalsIgnoreCase("desc")){
                            if (currentEpgItem != null) {
                                currentEpgItem.setProgramme_desc(text);
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

            // The query runs before the transaction, and deleting its results clears every stored
            // entry, whatever its connection id, even when the new list is empty.
            RealmResults<EPGModel> epgModels_previous = realm.where(EPGModel.class).findAll();
            realm.executeTransaction(realm -> {
                epgModels_previous.deleteAllFromRealm();
                realm.insertOrUpdate(epgModelList);
            });

            // Uses the device's default time zone, so the recorded yyyy-MM-dd follows local
            // midnight.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(new Date());
            sharedPreferenceHelper.setSharedPreferenceLastEpgDate(currentDate);

        }catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a gap-filler entry for one channel over the given interval, using the current
     * username as its connection id and a fixed title.
     */
    private EPGModel NoItemEvent(String epg_tv_stream, long start_time, long end_time) {
        EPGModel epgModel = new EPGModel();
        epgModel.setConnection_id(sharedPreferenceHelper.getSharedPreferenceUsername());
        epgModel.setStart_time(start_time);
        epgModel.setEnd_time(end_time);
        epgModel.setProgramme_title("No Programme Found.");
        epgModel.setEpg_channel_id(epg_tv_stream);
        return epgModel;
    }
}
