package com.garvolia.activity.movie;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.io.IOException;

/**
 * Looks media up in the index of downloaded streams.
 */
public class DownloadTracker {
    private final DownloadIndex downloadIndex;

    DownloadTracker(DownloadIndex downloadIndex) {
        this.downloadIndex = downloadIndex;
    }

    /**
     * The download of the given stream, or null when it has none that did not fail.
     */
    @Nullable
    public DownloadRequest getDownloadRequest(Uri uri) {
        // Try-with-resources closes the cursor on every path, including the early return from
        // inside the loop.
        try (DownloadCursor cursor = downloadIndex.getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                // Matches by request URI. A failed entry is skipped and the scan goes on, so a
                // later entry for the same URI can still be returned.
                if (download.request.uri.equals(uri) && download.state != Download.STATE_FAILED) {
                    return download.request;
                }
            }
        } catch (IOException e) {
            // A failed read of the index counts as no download.
            return null;
        }
        return null;
    }
}
