/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (see Player). It renders nothing: it opens the
 * media source's URI on a worker thread to learn whether it can be loaded and how long it is
 * (the X-Content-Duration header, in seconds; none means a live stream), then keeps the state,
 * the position (which runs with the clock while playing) and the listeners as ExoPlayer does,
 * on the main looper. An ads media source plays its pre-roll first (see ImaAdsLoader).
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleExoPlayer implements Player {

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ExoPlayerStandIn:Loader");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaSourceFactory mediaSourceFactory;
    private MediaItem mediaItem;
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    private long positionClock;
    private int generation;
    private boolean playingAd;

    private final Context context;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Builder of the 2.12 API. */
    public static final class Builder {
        private final Context context;
        private MediaSourceFactory mediaSourceFactory;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMediaSourceFactory(MediaSourceFactory mediaSourceFactory) {
            this.mediaSourceFactory = mediaSourceFactory;
            return this;
        }

        public SimpleExoPlayer build() {
            SimpleExoPlayer player = new SimpleExoPlayer(context);
            player.mediaSourceFactory = mediaSourceFactory;
            return player;
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void prepare() {
        // With no media item or no factory, for example a player from ExoPlayerFactory, this does
        // nothing, whereas ExoPlayer's builder falls back to a default media source factory.
        if (mediaItem != null && mediaSourceFactory != null) {
            prepare(mediaSourceFactory.createMediaSource(mediaItem));
        }
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        final int load = ++generation;
        positionMs = 0;
        durationMs = C.TIME_UNSET;
        setState(STATE_BUFFERING);
        final Uri uri = mediaSource.getUri();
        LOADER.execute(() -> {
            long duration = C.TIME_UNSET;
            IllegalStateException failure = null;
            try {
                duration = probe(context, uri);
            } catch (Exception e) {
                failure = new IllegalStateException("Unable to load " + uri, e);
            }
            final long loadedDuration = duration;
            final IllegalStateException error = failure;
            handler.post(() -> {
                if (load != generation) {
                    return;
                }
                if (error != null) {
                    setState(STATE_IDLE);
                    ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
                    for (EventListener listener : new ArrayList<>(listeners)) {
                        listener.onPlayerError(exception);
                    }
                    return;
                }
                durationMs = loadedDuration;
                if (!this.mediaSource.playPreroll(this, () -> {
                    if (load == generation) {
                        startContent();
                    }
                })) {
                    startContent();
                }
            });
        });
    }

    /** Called by the ads loader while its pre-roll shows. */
    public void setPlayingAd(boolean playingAd) {
        // ExoPlayer's SimpleExoPlayer has no such method; here the ads loader calls it, and while
        // the flag is true isPlaying() stays false and the position holds still.
        this.playingAd = playingAd;
        if (playingAd) {
            setState(STATE_READY);
        }
    }

    private void startContent() {
        playingAd = false;
        positionClock = SystemClock.uptimeMillis();
        setState(STATE_READY);
        scheduleEnd();
    }

    private static long probe(Context context, Uri uri) throws Exception {
        String scheme = uri.getScheme();
        if ("file".equals(scheme) && uri.getPath() != null && uri.getPath().startsWith("/android_asset/")) {
            context.getAssets().open(uri.getPath().substring("/android_asset/".length())).close();
            // The asset is only opened and never measured, so its duration stays unset and its
            // content never reaches STATE_ENDED.
            return C.TIME_UNSET;
        }
        // This stub loads only http, https and android_asset file URIs, and any other scheme fails
        // as a source error, whereas ExoPlayer's default data sources also read content and plain
        // file URIs.
        if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
            throw new IllegalArgumentException("Unsupported scheme " + scheme);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IllegalStateException("Response code " + code);
            }
            String seconds = connection.getHeaderField("X-Content-Duration");
            // The duration comes from this header rather than from the media, as ExoPlayer would
            // read it; for example, a value of "12.5" gives 12500 ms.
            return seconds == null ? C.TIME_UNSET : (long) (Double.parseDouble(seconds) * 1000);
        } finally {
            connection.disconnect();
        }
    }

    private void setState(int state) {
        updatePosition();
        playbackState = state;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void updatePosition() {
        long now = SystemClock.uptimeMillis();
        if (isPlaying()) {
            positionMs += now - positionClock;
            if (durationMs != C.TIME_UNSET && positionMs > durationMs) {
                positionMs = durationMs;
            }
        }
        positionClock = now;
    }

    private void scheduleEnd() {
        handler.removeCallbacksAndMessages(this);
        if (isPlaying() && durationMs != C.TIME_UNSET) {
            final int load = generation;
            handler.postAtTime(() -> {
                if (load == generation && isPlaying()) {
                    updatePosition();
                    if (positionMs >= durationMs) {
                        setState(STATE_ENDED);
                    } else {
                        scheduleEnd();
                    }
                }
            }, this, SystemClock.uptimeMillis() + Math.max(0, durationMs - positionMs));
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        updatePosition();
        this.playWhenReady = playWhenReady;
        // Listeners are told here even when the value is unchanged, whereas ExoPlayer reports only
        // real changes.
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean isPlaying() {
        // This stays false while an ad shows, unlike in ExoPlayer, so the content position does
        // not advance under the ad.
        return playbackState == STATE_READY && playWhenReady && !playingAd;
    }

    @Override
    public boolean isPlayingAd() {
        return playingAd;
    }

    @Override
    public void seekTo(long positionMs) {
        updatePosition();
        this.positionMs = durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs);
        if (playbackState == STATE_ENDED && this.positionMs < durationMs) {
            // The state returns to READY here without an onPlayerStateChanged call, and the seek
            // involves no BUFFERING state as it would in ExoPlayer.
            playbackState = STATE_READY;
        }
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            listener.onSeekProcessed();
        }
        scheduleEnd();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        updatePosition();
        return positionMs;
    }

    @Override
    public void stop() {
        generation++;
        handler.removeCallbacksAndMessages(this);
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        generation++;
        handler.removeCallbacksAndMessages(this);
        listeners.clear();
        playbackState = STATE_IDLE;
    }
}
