/*
 * Plays one video with a MediaPlayer onto a SurfaceView inside a black FrameLayout, under a
 * preview ImageView that start hides. The surface callbacks attach and detach the player's
 * display. The player's prepared, completion and error events, like taps on the frame, are passed
 * to listener fields inherited from AbstractVideoAdsView. Calls run in the order setVideoPath, the
 * prepared event, then start; the prepared flag, set by that event and cleared by stopPlayback,
 * keeps position, duration, seek and isPlaying from touching the player outside that span.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The video player of the SDK's video ads: a MediaPlayer drawing on a SurfaceView, with a preview
 * image over it until the video plays. A tap on it is the ad's click.
 */
class VideoAdsViewImpl extends AbstractVideoAdsView {

    private final FrameLayout view;
    private final ImageView previewImage;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * True from the prepared event until stopPlayback.
     */
    private boolean prepared;

    VideoAdsViewImpl(Context context) {
        super(context);
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the surface, so the FrameLayout draws it on top and it covers the video
        // until start.
        view.addView(previewImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(v -> {
            if (videoViewClickListener != null) {
                videoViewClickListener.onClick(v);
            }
        });
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The display is set only once the surface exists; before that, and after it is
                // destroyed, frames have nowhere to go.
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mediaPlayer.setDisplay(null);
            }
        });
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (videoViewPreparedListener != null) {
                videoViewPreparedListener.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (videoViewCompletionListener != null) {
                videoViewCompletionListener.onCompletion();
            }
        });
        // The result is true only when an error listener exists and returns true; by MediaPlayer's
        // contract a false result makes the player also call the completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> videoViewErrorListener != null
                && videoViewErrorListener.onError(new Exception("media error " + what + "/" + extra)));
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void stopPlayback() {
        prepared = false;
        // A released MediaPlayer can't take a data source again, so this view plays a single
        // video.
        mediaPlayer.release();
    }

    @Override
    public void setVideoPath(String videoUrl) {
        try {
            // A bad URL or a call in the wrong player state goes to the error listener instead of
            // being thrown; prepareAsync returns at once and the prepared event comes later.
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (videoViewErrorListener != null) {
                videoViewErrorListener.onError(e);
            }
        }
    }

    @Override
    public void start() {
        // The preview stays hidden from here on; pause doesn't show it again.
        previewImage.setVisibility(View.GONE);
        mediaPlayer.start();
    }

    @Override
    public boolean isPlaying() {
        // False before prepare and after stopPlayback without asking the player.
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(long time) {
        if (prepared) {
            // A seek before prepare is dropped, not kept for later; the long is cast to int
            // milliseconds.
            mediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public long getCurrentPosition() {
        // 0 before prepare; once prepared, the player's position in milliseconds.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void mute() {
        // Volume 0 on both channels mutes; unmute restores 1, full volume.
        mediaPlayer.setVolume(0f, 0f);
    }

    @Override
    public void unmute() {
        mediaPlayer.setVolume(1f, 1f);
    }

    @Override
    public void setPreviewImage(int imageResId) {
        previewImage.setImageResource(imageResId);
    }

    @Override
    public void setPreviewImage(Drawable imageDrawable) {
        previewImage.setImageDrawable(imageDrawable);
    }

    @Override
    public void setPreviewImage(Uri imageUri) {
        previewImage.setImageURI(imageUri);
    }

    @Override
    public void setPreviewImage(Bitmap imageBitmap) {
        previewImage.setImageBitmap(imageBitmap);
    }

    @Override
    public ImageView getPreviewImageView() {
        return previewImage;
    }

    /** The preview image, as a bitmap; null without one. */
    @Override
    public Bitmap getBitmap() {
        Drawable drawable = previewImage.getDrawable();
        // Only a BitmapDrawable yields a bitmap, so any other drawable type returns null as well.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
