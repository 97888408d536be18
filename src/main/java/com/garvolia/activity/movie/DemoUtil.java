package com.garvolia.activity.movie;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * The players' shared set-up: data sources, renderers and the download tracker.
 */
public final class DemoUtil {
    private DemoUtil() {
    }

    public static DataSource.Factory getDataSourceFactory(Context context) {
        // Redirects between http and https are followed, so a stream moved across schemes still
        // plays. Non-HTTP URIs are handled by the default source itself.
        return new DefaultDataSourceFactory(context.getApplicationContext(),
                new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true));
    }

    /**
     * Video, audio, text, metadata and camera-motion renderers, in that order; extension
     * renderers, where present, go before the built-in ones when preferred.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        // The application context keeps the factory from holding on to an activity.
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(preferExtensionRenderer
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    public static DownloadTracker getDownloadTracker(Context context) {
        // Each call builds a new tracker on a new database provider.
        return new DownloadTracker(new DefaultDownloadIndex(new ExoDatabaseProvider(context.getApplicationContext())));
    }
}
