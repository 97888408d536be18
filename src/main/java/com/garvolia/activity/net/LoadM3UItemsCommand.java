/*
 * Downloads an M3U playlist, caches it on disk and parses the cached file into items. The cache
 * file name is built from the URL's domain, FlixApp.firstServer's value and ".m3u". On Android Q
 * and later the file lives in the app's external files directory, and before that in the default
 * assets directory. It is downloaded again when the file is missing or the stored date differs
 * from today's yyyy-MM-dd.
 */
package com.garvolia.activity.net;

import android.os.Build;
import android.util.Log;

import com.garvolia.apps.FlixApp;
import com.garvolia.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import m3u.iptv.parser.M3UItem;
import m3u.iptv.parser.M3UToolSet;

import org.apache.http.NameValuePair;

public class LoadM3UItemsCommand extends BaseCommand {
    public LoadM3UItemsCommand(String url, ArrayList<NameValuePair> paramList) {
        super(url, paramList);
    }

    @Override
    public List<M3UItem> execute() throws IOException {
        String m3u = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // This directory is created when missing, but on Android Q and later the cache file goes
        // elsewhere.
        File videosDir = new File(FlixApp.getDefaultAssetsPath(FlixApp.getInstance()).getPath());

        if (!videosDir.exists()) {
            videosDir.mkdir();
        }
        File m3uFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            m3uFile = new File(FlixApp.getInstance().getExternalFilesDir(null), Utils.getM3uDomain(urlServer) + FlixApp.firstServer.getValue() + ".m3u");
        } else {

            m3uFile = new File(videosDir.getPath() + "/" + Utils.getM3uDomain(urlServer) + FlixApp.firstServer.getValue() + ".m3u");
        }
        Log.e("m3u", "" + m3uFile.getPath());
        // The date check uses one shared date, so a new day forces a fresh download even if the
        // file exists.
        if (!m3uFile.exists() || !sdf.format(new Date()).equals(FlixApp.instance.getM3uDate())) {

            // The old file is removed before downloading, so a failed download leaves no stale
            // cache to parse.
            if (m3uFile.exists())
                m3uFile.delete();

            // A failed download is reported to the caller; nothing is cached and the date stays
            // unmarked, so the next load downloads again.
            try {
                m3u = FlixApp.instance.getJalriren().m3UPlaylist(urlServer);
            } catch (Exception e) {
                throw new IOException(e);
            }
            // The date is marked before the file is written, so a failed write still counts as
            // today's download.
            FlixApp.instance.setM3uDate(sdf.format(new Date()));

            saveToM3UFile(m3u, m3uFile);
        }
        // Parsing always reads from the file, so freshly downloaded and cached playlists take the
        // same path.
        return M3UToolSet.load(m3uFile.getPath()).getItems();
    }

    /**
     * FileWriter truncates the file, so the new playlist replaces any old contents; write and
     * close errors are both rethrown.
     */
    private void saveToM3UFile(String m3u, File videosDirPath) throws IOException {

        BufferedWriter writer = null;
        try {

            File m3UFile = videosDirPath;
            if (!m3UFile.exists()) {
                m3UFile.createNewFile();
            }
            writer = new BufferedWriter(new FileWriter(m3UFile));
            writer.write(m3u);
            System.out.println("File written Successfully");


        } catch (IOException ioe) {
            ioe.printStackTrace();

            throw ioe;
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (Exception ex) {
                System.out.println("Error in closing the BufferedWriter" + ex);
                throw ex;

            }
        }

    }
}
