/*
 * Stand-in for ExoPlayer 2's PlayerView (see SimpleExoPlayer): a frame holding the ad overlay
 * and the player it shows; it draws no video.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdsLoader;

public class PlayerView extends FrameLayout implements AdsLoader.AdViewProvider {

    private final FrameLayout adOverlayFrameLayout;
    private Player player;
    private boolean useController = true;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adOverlayFrameLayout = new FrameLayout(context);
        addView(adOverlayFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Stored only; ExoPlayer renders its video.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public boolean getUseController() {
        return useController;
    }

    /**
     * Empty here; ExoPlayer sets how long controls show.
     */
    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
    }

    /**
     * Empty here; ExoPlayer lets a touch hide the controls.
     */
    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
    }

    @Override
    public ViewGroup getAdViewGroup() {
        return adOverlayFrameLayout;
    }
}
