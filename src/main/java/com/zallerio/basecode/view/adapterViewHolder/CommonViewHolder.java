/*
 * Carries the views of one asset card in a single object, so code that fills a card can handle any
 * card layout through the same getters. Each field starts as null and is changed only by its own
 * setter; a getter returns whatever was last set, with no default or check, so a reader must allow
 * for null on any view the card's layout doesn't provide.
 */
package com.zallerio.basecode.view.adapterViewHolder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of one asset card, whatever its layout, that UtilityClass fills; a card may leave
 * any of them unset.
 */
public class CommonViewHolder {

    /**
     * The row holder the views belong to, kept as the base ViewHolder type so any row class fits;
     * nothing here ties the other views to its item view.
     */
    private RecyclerView.ViewHolder viewHolder;
    private ImageView assetsImage;
    private ImageView ivFav;
    private ImageView ivShare;
    private ImageView playIcon;
    private ImageView imgAssetsIcon;
    private TextView tvSource;
    private TextView tvTitle;
    private TextView tvFlagText;
    private TextView publishDate;
    /**
     * The two card slots are typed as CardView, so a flag or main container of any other view
     * class can't be stored in them.
     */
    private CardView assetFlagContainer;
    private CardView cvMainContainer;
    /**
     * The three container slots are RelativeLayouts; likewise only views of that class fit.
     */
    private RelativeLayout mainViewContainer;
    private RelativeLayout bottomBar;
    private RelativeLayout videoContainer;

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public ImageView getAssetsImage() {
        return assetsImage;
    }

    /**
     * Setters only store the reference: passing null empties the slot, and an earlier value is
     * replaced without notice.
     */
    public void setAssetsImage(ImageView assetsImage) {
        this.assetsImage = assetsImage;
    }

    public ImageView getIvFav() {
        return ivFav;
    }

    public void setIvFav(ImageView ivFav) {
        this.ivFav = ivFav;
    }

    public ImageView getIvShare() {
        return ivShare;
    }

    public void setIvShare(ImageView ivShare) {
        this.ivShare = ivShare;
    }

    public ImageView getPlayIcon() {
        return playIcon;
    }

    public void setPlayIcon(ImageView playIcon) {
        this.playIcon = playIcon;
    }

    public ImageView getImgAssetsIcon() {
        return imgAssetsIcon;
    }

    public void setImgAssetsIcon(ImageView imgAssetsIcon) {
        this.imgAssetsIcon = imgAssetsIcon;
    }

    public TextView getTvSource() {
        return tvSource;
    }

    public void setTvSource(TextView tvSource) {
        this.tvSource = tvSource;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public TextView getTvFlagText() {
        return tvFlagText;
    }

    public void setTvFlagText(TextView tvFlagText) {
        this.tvFlagText = tvFlagText;
    }

    public TextView getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(TextView publishDate) {
        this.publishDate = publishDate;
    }

    public CardView getAssetFlagContainer() {
        return assetFlagContainer;
    }

    public void setAssetFlagContainer(CardView assetFlagContainer) {
        this.assetFlagContainer = assetFlagContainer;
    }

    public CardView getCvMainContainer() {
        return cvMainContainer;
    }

    public void setCvMainContainer(CardView cvMainContainer) {
        this.cvMainContainer = cvMainContainer;
    }

    public RelativeLayout getMainViewContainer() {
        return mainViewContainer;
    }

    public void setMainViewContainer(RelativeLayout mainViewContainer) {
        this.mainViewContainer = mainViewContainer;
    }

    public RelativeLayout getBottomBar() {
        return bottomBar;
    }

    public void setBottomBar(RelativeLayout bottomBar) {
        this.bottomBar = bottomBar;
    }

    public RelativeLayout getVideoContainer() {
        return videoContainer;
    }

    /**
     * Setting one slot leaves every other slot as it was; the holder never resets itself between
     * cards.
     */
    public void setVideoContainer(RelativeLayout videoContainer) {
        this.videoContainer = videoContainer;
    }
}
