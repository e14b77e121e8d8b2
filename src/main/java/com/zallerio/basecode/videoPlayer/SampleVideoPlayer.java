/*
 * Extends VideoView so that playback changes reach a list of PlayerCallbacks. Start, pause,
 * completion and error move a three-value state, and the state before a start decides between
 * onPlay and onResume. The completion and error listeners are set once in init, and the public
 * setters refuse new ones, so callbacks are the only way to hear those events. play and resume
 * both go through start, and stopPlayback resets the state without telling anyone.
 */
package com.zallerio.basecode.videoPlayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The VideoView the content and its ads play in. It owns the completion and error listeners and
 * hands them on to its PlayerCallbacks, with play, pause and resume; the activity keeps the one
 * prepared listener.
 */
public class SampleVideoPlayer extends VideoView implements VideoPlayer {

    private enum PlaybackState {STOPPED, PAUSED, PLAYING}

    private final List<PlayerCallback> callbacks = new ArrayList<>();
    private MediaController mediaController;
    private PlaybackState playbackState = PlaybackState.STOPPED;

    public SampleVideoPlayer(Context context) {
        super(context);
        init();
    }

    public SampleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mediaController = new MediaController(getContext());
        mediaController.setAnchorView(this);
        // VideoView keeps one listener of each kind, so these are set through super; the overrides
        // below would throw.
        super.setOnCompletionListener(mediaPlayer -> {
            playbackState = PlaybackState.STOPPED;
            // Iterates a copy so a callback can add or remove callbacks while it is being told,
            // without a ConcurrentModificationException.
            for (PlayerCallback callback : new ArrayList<>(callbacks)) {
                callback.onCompleted();
            }
        });
        super.setOnErrorListener((mediaPlayer, what, extra) -> {
            playbackState = PlaybackState.STOPPED;
            for (PlayerCallback callback : new ArrayList<>(callbacks)) {
                callback.onError();
            }
            // Returning true tells VideoView the error is handled, so it shows no error dialog of
            // its own.
            return true;
        });
    }

    /** The player keeps these itself; listen through addPlayerCallback. */
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        throw new UnsupportedOperationException("Use addPlayerCallback");
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        throw new UnsupportedOperationException("Use addPlayerCallback");
    }

    @Override
    public void start() {
        super.start();
        // The state before this start decides the event: PAUSED gives onResume, STOPPED gives
        // onPlay, and a start while already PLAYING tells no one.
        PlaybackState previous = playbackState;
        playbackState = PlaybackState.PLAYING;
        for (PlayerCallback callback : new ArrayList<>(callbacks)) {
            if (previous == PlaybackState.PAUSED) {
                callback.onResume();
            } else if (previous == PlaybackState.STOPPED) {
                callback.onPlay();
            }
        }
    }

    @Override
    public void play() {
        start();
    }

    @Override
    public void pause() {
        super.pause();
        // Only a pause from PLAYING is reported, so a second pause, or a pause before playing,
        // sends no onPause.
        if (playbackState == PlaybackState.PLAYING) {
            playbackState = PlaybackState.PAUSED;
            for (PlayerCallback callback : new ArrayList<>(callbacks)) {
                callback.onPause();
            }
        }
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Setting STOPPED makes the next start report onPlay rather than onResume.
        playbackState = PlaybackState.STOPPED;
    }

    /** 0 until the media is prepared. */
    @Override
    public int getDuration() {
        // VideoView reports -1 before the media is prepared, and the clamp turns that into 0.
        return Math.max(0, super.getDuration());
    }

    @Override
    public void disablePlaybackControls() {
        setMediaController(null);
    }

    @Override
    public void enablePlaybackControls() {
        setMediaController(mediaController);
    }

    @Override
    public void addPlayerCallback(PlayerCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removePlayerCallback(PlayerCallback callback) {
        callbacks.remove(callback);
    }
}
