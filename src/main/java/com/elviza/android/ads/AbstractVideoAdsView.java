/*
 * Defines the playback, seeking, muting, preview-image and frame-capture operations that a video
 * ad view must supply. It also holds four listener fields that subclasses read to report clicks,
 * completion, errors and readiness. The static create factory returns a VideoAdsViewImpl, so
 * callers depend only on this abstract type. Each listener is stored by a plain setter that
 * replaces any earlier listener of the same kind.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Constructor;

abstract class AbstractVideoAdsView {

    protected AbstractVideoViewClickListener videoViewClickListener;
    protected AbstractVideoViewCompletionListener videoViewCompletionListener;
    protected AbstractVideoViewErrorListener videoViewErrorListener;
    protected AbstractVideoViewPreparedListener videoViewPreparedListener;

    /**
     * The base constructor ignores its Context; subclasses receive it through their own super
     * call.
     */
    public AbstractVideoAdsView(Context context){}

    abstract public View getView();
    abstract public void stopPlayback();
    abstract public void setVideoPath(String videoUrl);
    abstract public void start();
    abstract public boolean isPlaying();
    abstract public void pause();
    abstract public void seekTo(long time);
    abstract public long getCurrentPosition();
    abstract public long getDuration();
    abstract public void mute();
    abstract public void unmute();
    abstract public void setPreviewImage(int imageResId);
    abstract public void setPreviewImage(Drawable imageDrawable);
    abstract public void setPreviewImage(Uri imageUri);
    abstract public void setPreviewImage(Bitmap imageBitmap);
    abstract public ImageView getPreviewImageView();
    abstract public Bitmap getBitmap();

    public void setOnClickListener(AbstractVideoViewClickListener listener) {
        this.videoViewClickListener = listener;
    }

    public void setOnCompletionListener(AbstractVideoViewCompletionListener listener) {
        this.videoViewCompletionListener = listener;
    }

    public void setOnErrorListener(AbstractVideoViewErrorListener listener) {
        this.videoViewErrorListener = listener;
    }

    public void setOnPreparedListener(AbstractVideoViewPreparedListener listener) {
        this.videoViewPreparedListener = listener;
    }

    static AbstractVideoAdsView create(Context context) {
        return new VideoAdsViewImpl(context);
    }

    /**
     * Builds the class name by appending the argument to a fixed package prefix, then fetches that
     * class's one-argument Context constructor even when it is not public. It makes the
     * constructor accessible before returning it, and lookup failures propagate to the caller as
     * Throwable.
     */
    private static Constructor<?> loadAdapterConstructor(String className) throws Throwable {
        Constructor<?> constructor = Class.forName("com.vdopia.ads.lw." + className).getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        return constructor;
    }

    abstract public static interface AbstractVideoViewClickListener {
        void onClick(View view);
    }

    abstract public static interface AbstractVideoViewCompletionListener {
        void onCompletion();
    }

    /**
     * The boolean result is not interpreted here; its meaning is left to whichever subclass
     * invokes the handler.
     */
    abstract public static interface AbstractVideoViewErrorListener {
        boolean onError(Exception exception);
    }

    abstract public static interface AbstractVideoViewPreparedListener {
        void onPrepared();
    }
}
