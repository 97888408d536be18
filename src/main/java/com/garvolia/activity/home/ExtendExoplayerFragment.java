/*
 * Plays a list of media items in a control-less ExoPlayer view that fills its frame. onCreateView
 * sets up the data source factory, the global cookie handler and the track selector parameters,
 * then passes the items given to newInstance to playVideo. playVideo drops any old player, filters
 * the items through download lookups and permission and DRM checks, and builds a fresh
 * SimpleExoPlayer for what survives. Player errors come back through PlayerEventListener, which
 * replays the same initial items, either at once when the stream fell behind its live window or up
 * to five times before showing the fallback image. Reported video sizes are kept for setResolution
 * and shown in the resolution label of a hosting live activity.
 */
package com.garvolia.activity.home;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garvolia.R;
import com.garvolia.activity.live.LiveActivity;
import com.garvolia.activity.live.LiveTVActivity;
import com.garvolia.activity.movie.DemoUtil;
import com.garvolia.activity.movie.DownloadTracker;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.SharedPreferenceHelper;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ExtendExoplayerFragment extends Fragment {
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";

    /**
     * Installed as the process-wide CookieHandler in onCreateView, so HTTP requests keep cookies
     * only from the server that set them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Counts consecutive retries after errors; onPlayerError caps it at five and reaching
     * STATE_READY resets it to 0.
     */
    int reconnect_count = 0;
    /**
     * Fallback image that playVideo hides whenever playback restarts and onPlayerError shows once
     * the retries are used up.
     */
    ImageView def_lay;
    private DefaultTrackSelector trackSelector;
    /**
     * Taken from the saved state bundle or built with the subtitle preference, then applied to
     * every new track selector that playVideo creates, so each retry keeps the same settings.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DataSource.Factory dataSourceFactory;
    SharedPreferenceHelper sharedPreferenceHelper;
    PlayerView playerView;
    View view;
    Context context;
    /**
     * Last size reported by the video listener; both stay 0 until the first report, which
     * setResolution case 1 checks for.
     */
    private int player_width, player_height;
    /**
     * The items and context are held in plain fields, not fragment arguments; a null context is
     * replaced by getContext in onCreateView.
     */
    public static ExtendExoplayerFragment newInstance(List<MediaItem> mediaItems, Context _context) {
        ExtendExoplayerFragment myFragment = new ExtendExoplayerFragment();
        myFragment.InitMediaItems = mediaItems;
        myFragment.context = _context;
        return myFragment;
    }
    /**
     * The list as passed in; every retry and live-window rejoin replays this list, not the
     * filtered one.
     */
    List<MediaItem> InitMediaItems = new ArrayList<>();

    /**
     * The filtered list from createMediaItems that the current player was given.
     */
    private List<MediaItem> mediaItems;

    AspectRatioFrameLayout aspectFragment;
    public SimpleExoPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.fragment_exo_player, container, false);
        playerView = view.findViewById(R.id.player_view);
        aspectFragment =  view.findViewById(R.id.aspectFragment);
        playerView.setUseController(false);
        def_lay = view.findViewById(R.id.def_lay);
        // Hardware volume keys then adjust the music stream while the hosting activity is in
        // front.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        if (context == null)
            context = getContext();
        dataSourceFactory = DemoUtil.getDataSourceFactory(context);
        // The handler is replaced only when it differs, so fragments created again share the one
        // cookie store.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        sharedPreferenceHelper=new SharedPreferenceHelper(context);
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
        } else {
            // Renderer 2 is the text renderer (DemoUtil builds video, audio, text, ...).
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(context).setRendererDisabled(2, !sharedPreferenceHelper.getSharedPreferenceSubtitleEnable()).build();
        }
        // Playback starts as soon as the view exists, before the fragment is resumed.
        playVideo(InitMediaItems);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The player is released on every pause, and onResume builds no new one, so the fragment
        // stays without a player until playVideo runs again.
        releaseMediaPlayer();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // On API 24 and above the view is paused too; the player is normally already null after
        // onPause, and releaseMediaPlayer tolerates that.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();

    }
    /**
     * Hides the fallback image, then releases any current player. If filtering leaves no items it
     * returns with no player at all: for example a single cleartext http item when cleartext
     * traffic is not permitted gives an empty list.
     */
    private void playVideo(List<MediaItem> mediaItems){
        if (def_lay != null && def_lay.getVisibility() == View.VISIBLE) {
            def_lay.setVisibility(View.GONE);
        }
        releaseMediaPlayer();
        // Always true here, because releaseMediaPlayer just set player to null, so a new player is
        // built on every call.
        if (player == null) {
            mediaItems =createMediaItems(mediaItems);
            this.mediaItems = mediaItems;
            if (this.mediaItems.isEmpty()) {
                return;
            }

            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(context, true);
            MediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
            trackSelector = new DefaultTrackSelector(context);
            // Reuses the stored parameters, so subtitle enablement survives each rebuild.
            trackSelector.setParameters(trackSelectorParameters);
            player = new SimpleExoPlayer.Builder(context, renderersFactory).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener());
            // Keeps the dimensions for setResolution and writes them as text such as "1920x1080"
            // into the static label of whichever live activity hosts the fragment; other hosts get
            // no label update.
            player.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    player_width=width;
                    player_height=height;
                    if(getActivity() instanceof LiveActivity){
                        LiveActivity.txt_resolution.setText(width+"x"+height);
                    }else if(getActivity() instanceof LiveTVActivity){
                        LiveTVActivity.txt_resolution.setText(width+"x"+height);
                    }
                }

            });
            player.addAnalyticsListener(new EventLogger(trackSelector));
            AudioAttributes audioAttributes = AudioAttributes.DEFAULT;
            // The true flag lets the player manage audio focus for these attributes.
            player.setAudioAttributes(audioAttributes, true);
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        }
        // Passing true resets playback to the default position of the first item.
        player.setMediaItems(this.mediaItems, true);
        player.prepare();
    }

    /**
     * Looks up each item's playback URI in the download tracker. A match is rebuilt from the
     * download's id, URI, cache key, MIME type, stream keys and DRM key set, keeping the original
     * item's license headers, so the stored copy plays; other items pass through unchanged. An
     * item without playback properties fails checkNotNull.
     */
    private static List<MediaItem> createMediaItems(List<MediaItem> mediaItemList,DownloadTracker downloadTracker) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MediaItem  mediaItem: mediaItemList) {
            DownloadRequest downloadRequest = downloadTracker.getDownloadRequest(Assertions.checkNotNull(mediaItem.playbackProperties).uri);
            if (downloadRequest != null) {
                MediaItem.Builder builder = mediaItem.buildUpon();
                builder.setMediaId(downloadRequest.id).setUri(downloadRequest.uri).setCustomCacheKey(downloadRequest.customCacheKey).setMimeType(downloadRequest.mimeType).setStreamKeys(downloadRequest.streamKeys).setDrmKeySetId(downloadRequest.keySetId).setDrmLicenseRequestHeaders(getDrmRequestHeaders(mediaItem));
                mediaItems.add(builder.build());
            } else {
                mediaItems.add(mediaItem);
            }
        }
        return mediaItems;
    }
    /**
     * One failing item empties the whole list: cleartext traffic not permitted, a storage
     * permission request just issued, or DRM content on API below 18 or with an unsupported
     * scheme. playVideo then returns without building a player.
     */
    private List<MediaItem> createMediaItems(List<MediaItem> mediaItems) {
        List<MediaItem> mediaItemList = createMediaItems(mediaItems,DemoUtil.getDownloadTracker(context));
        for (int i = 0; i < mediaItemList.size(); i++) {
            MediaItem mediaItem = mediaItemList.get(i);
            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                return Collections.emptyList();
            }
            // Returns true when it has just had to ask for the read permission, and the list is
            // then abandoned.
            if (Util.maybeRequestReadExternalStoragePermission(getActivity(), mediaItem)) {
                return Collections.emptyList();
            }
            MediaItem.DrmConfiguration drmConfiguration = Assertions.checkNotNull(mediaItem.playbackProperties).drmConfiguration;
            if (drmConfiguration != null) {
                if (Util.SDK_INT < 18) {
                    releaseMediaPlayer();
                    return Collections.emptyList();
                } else if (!FrameworkMediaDrm.isCryptoSchemeSupported(drmConfiguration.uuid)) {
                    releaseMediaPlayer();
                    return Collections.emptyList();
                }
            }
        }
        return mediaItemList;
    }
    /**
     * Null when the item carries no DRM configuration, so the rebuilt item then gets no license
     * headers.
     */
    private static Map<String, String> getDrmRequestHeaders(MediaItem mediaItem) {
        MediaItem.DrmConfiguration drmConfiguration = mediaItem.playbackProperties.drmConfiguration;
        return drmConfiguration != null ? drmConfiguration.requestHeaders : null;
    }
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            // At the end of the stream the player is released and the view resumed; no new player
            // is built here.
            if (playbackState == Player.STATE_ENDED) {
                releaseMediaPlayer();
                playerView.onResume();
            }else if(playbackState == Player.STATE_READY){
                reconnect_count=0;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Falling behind the live window replays the initial items at once and does not count
            // against the retry limit.
            if (isBehindLiveWindow(e)) {
                Log.e("bindError","bind_error");
                releaseMediaPlayer();
                playVideo(InitMediaItems);
            } else {
                // Counts 0 to 4 each allow one retry and raise the count, so the fifth retry
                // leaves it at 5 and the next error shows the fallback image instead.
                releaseMediaPlayer();
               // retry up to five times, then show the fallback image
               if(reconnect_count<5){
                   reconnect_count++;
                   playVideo(InitMediaItems);
               }else {
                   def_lay.setVisibility(View.VISIBLE);
               }
                Log.e("reconnect",""+reconnect_count);
            }
        }
    }


    /**
     * Only source errors qualify; the cause chain is walked to any depth looking for a
     * BehindLiveWindowException.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Maps decoder start-up failures in renderers to specific messages; every other error gets the
     * generic message, always paired with code 0.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // With no codec info, no decoder was chosen, so the text tells a failed
                    // decoder query, a missing secure decoder and a missing decoder for the MIME
                    // type apart; otherwise it names the codec that failed to start.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }

    }

    /**
     * Does nothing when no player exists, so repeated calls from pause, stop, destroy and errors
     * are harmless; the track selector is dropped too and playVideo builds a new one.
     */
    public void releaseMediaPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Positions 0 to 5 select the screen ratio, the video's own ratio, 16:9, 1.6 (16:10), 4:3 and
     * 1.5 (3:2); other values change nothing. Only 0 and 1 set a resize mode, so 2 to 5 keep
     * whichever mode was set last.
     */
    public void setResolution(int postion){
        switch(postion){
            case 0:
            {
                aspectFragment.setAspectRatio(FlixApp.SCREEN_WIDTH / FlixApp.SCREEN_HEIGHT);
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;
            }
            case 1:
            {
                // Before the first size report both values are 0; a ratio of 0 leaves the frame
                // unscaled instead of measuring it to nothing.
                aspectFragment.setAspectRatio(player_height == 0 ? 0 : (float)player_width/(float)player_height);
                // FIT shows the whole picture inside a frame sized to the video, for example
                // 1280x720 giving a ratio of about 1.78.
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                break;
            }
            case 2:
            {
                aspectFragment.setAspectRatio((float)16/(float)9);
                break;
            }
            case 3:
            {
                aspectFragment.setAspectRatio(1.6f);
                break;
            }
            case 4:
            {
                aspectFragment.setAspectRatio(4/3f);
                break;
            }
            case 5:
            {
                aspectFragment.setAspectRatio(1.5f);
                break;
            }
        }
    }
}
