/*
 * Binds a list of assets into horizontal slider cards, picking one of two layouts from the block's
 * style: an audio slider card or a flat card. Flat cards are filled by wrapping their views in a
 * CommonViewHolder and handing it, with the block, setup and favourites, to
 * UtilityClass.setRecyclerData. Audio cards are filled here with title, colours, accent bar and a
 * Glide thumbnail. The constructor computes a video height from the screen width before any holder
 * exists, because MyViewHolder reads it to size the image when the list holds exactly one item.
 * Taps on audio cards, and on flat cards when isFromNativeSlider is set, open NativePlayerActivity
 * with the block, position and setup.
 */
package com.zallerio.basecode.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.NativePlayerActivity;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;

import java.util.ArrayList;

public class HorizontalSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NewAssetModel> assetsList;
    private Activity activity;
    private BlocksModel blocksModel;
    private DataBaseHandler dataBaseHandler;
    private SetUpModel setUpModel;
    /**
     * Image height in pixels for a single-item row, set once by settingVideoConfiguration; it
     * stays 0 if the window manager cannot be obtained.
     */
    private int topVideoViewHeight;
    private ArrayList<SavedResult> favoriteMainList;
    private UtilityClass utilityClass;
    /**
     * When true, flat cards show the video overlay instead of the asset icon, and they open the
     * player on their own click instead of handing their container to CommonViewHolder.
     */
    private boolean isFromNativeSlider;

    public HorizontalSliderAdapter(ArrayList<NewAssetModel> horizontalSliderList, BlocksModel blocksModel, Activity activity, DataBaseHandler dataBaseHandler, SetUpModel setUpModel, ArrayList<SavedResult> favoriteMainList, UtilityClass utilityClass, boolean isFromNativeSlider) {
        this.assetsList = horizontalSliderList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.dataBaseHandler = dataBaseHandler;
        this.setUpModel = setUpModel;
        this.favoriteMainList = favoriteMainList;
        this.utilityClass = utilityClass;
        this.isFromNativeSlider = isFromNativeSlider;
        // Must run before any view holder is created, since MyViewHolder reads topVideoViewHeight
        // in its constructor.
        settingVideoConfiguration();
    }


    /**
     * Inner, non-static class so its constructor can read assetsList, activity and
     * topVideoViewHeight from the adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHorizontalTitle, tvPublisherName, tvFlagText;
        public ImageView imageView, imgAssetsIcon,assetsVideoOverLayOnTop;
        public LinearLayout llTitle;
        public RelativeLayout rrTextLayout, relativeLayout, bottomBarLayout;
        public CardView assetFlagContainer;

        public MyViewHolder(View view) {
            super(view);


            // itemView is the same view passed to super, so lookups through view and itemView
            // search one layout.
            tvHorizontalTitle = (TextView) view.findViewById(R.id.tvHorizontalTitle);
            tvPublisherName = (TextView) view.findViewById(R.id.tvPublisherName);
            imageView = (ImageView) view.findViewById(R.id.ivHorizontalImage);
            tvFlagText = (TextView) itemView.findViewById(R.id.tvFlagText);
            assetFlagContainer = (CardView) itemView.findViewById(R.id.cvFlagBackground);
            bottomBarLayout = (RelativeLayout) itemView.findViewById(R.id.bottomBarLayout);
            rrTextLayout = (RelativeLayout) itemView.findViewById(R.id.rrTextLayout);
            llTitle = (LinearLayout) itemView.findViewById(R.id.llTitle);
            imgAssetsIcon = (ImageView) itemView.findViewById(R.id.imgAssetsIcon);

            assetsVideoOverLayOnTop = (ImageView) itemView.findViewById(R.id.assets__videoOverLayOnTop);

            tvHorizontalTitle.setTypeface(AppController.getInstance().latoRegular);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_main_container);
            // The single-item sizing is decided when the holder is created, not at bind time, and
            // nothing resets it later. Any exception is printed and the holder keeps its XML
            // sizing.
            try {
                // A single item fills the row at video height
                if (assetsList != null && assetsList.size() == 1) {
                    RelativeLayout.LayoutParams paramsContainerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // setMargins takes pixels, so these 15-pixel margins are not scaled by screen
                    // density.
                    paramsContainerLayout.setMargins(15, 0, 15, 0);
                    relativeLayout.setLayoutParams(paramsContainerLayout);

                    Display display = activity.getWindowManager().getDefaultDisplay();
                    // Full display width in pixels by the 16:9-derived height, for example 1080 by
                    // 578 on a 1080-pixel-wide phone at density 3.
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(display.getWidth(), topVideoViewHeight);
                    imageView.setLayoutParams(imageParams);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public class AudioSliderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAudioTitle,  tvFlagText,tvSectionTitle;
        public ImageView imageView, imgAssetsIcon;
        public RelativeLayout relativeLayout,  bottomBarLayout;

        public AudioSliderViewHolder(View view) {
            super(view);

            tvAudioTitle = (TextView) view.findViewById(R.id.tvAudioTitle);
            imageView = (ImageView) view.findViewById(R.id.ivHorizontalImage);
            imgAssetsIcon = (ImageView) itemView.findViewById(R.id.imgAssetsIcon);
            tvSectionTitle = (TextView) itemView.findViewById(R.id.tvSectionTitle);
            bottomBarLayout = (RelativeLayout) itemView.findViewById(R.id.bottomBarLayout);

            relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_main_container);

            // The audio play icon is set once per holder because every audio card uses it.
            imgAssetsIcon.setImageResource(R.drawable.audio_play_icon);
            imgAssetsIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder ;
        // getItemViewType returns 8 only for the audio_slider style, so every other value gets the
        // flat layout.
        if (viewType == 8) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.audio_slider, parent, false);
            viewHolder = new AudioSliderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_flat_horizontal_slider, parent, false);
            viewHolder = new MyViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click listeners below capture this bind-time position and pass it to
        // openPlayerScreen.
        final NewAssetModel newAssetModel = assetsList.get(position);

        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            // Both branches set both views, so a recycled holder does not keep the other mode's
            // visibility.
            if(isFromNativeSlider){
                myViewHolder.assetsVideoOverLayOnTop.setVisibility(View.VISIBLE);
                myViewHolder.imgAssetsIcon.setVisibility(View.GONE);
            }else {
                myViewHolder.assetsVideoOverLayOnTop.setVisibility(View.GONE);
                myViewHolder.imgAssetsIcon.setVisibility(View.VISIBLE);
            }

            if (!utilityClass.isNullOrEmpty(newAssetModel.getTitle())) {
                myViewHolder.tvHorizontalTitle.setText(newAssetModel.getTitle());
            }
            if (!utilityClass.isNullOrEmpty(blocksModel.getTextColor())) {
                // Block colour strings go through Color.parseColor, which accepts forms such as
                // #RRGGBB and #AARRGGBB.
                myViewHolder.tvHorizontalTitle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
                myViewHolder.tvPublisherName.setTextColor(Color.parseColor(blocksModel.getTextColor()));

            }
            if (!utilityClass.isNullOrEmpty(blocksModel.getBackgroundColor())) {
                myViewHolder.rrTextLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));

            }
            // A new wrapper is built on every bind; it only points at this holder's views so that
            // setRecyclerData can fill them for this position.
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            commonViewHolder.setViewHolder(myViewHolder);
            commonViewHolder.setAssetsImage(myViewHolder.imageView);
            commonViewHolder.setTvFlagText(myViewHolder.tvFlagText);
            commonViewHolder.setTvSource(myViewHolder.tvPublisherName);
            commonViewHolder.setTvTitle(myViewHolder.tvHorizontalTitle);
            commonViewHolder.setAssetFlagContainer(myViewHolder.assetFlagContainer);
            commonViewHolder.setImgAssetsIcon(myViewHolder.imgAssetsIcon);
            commonViewHolder.setBottomBar(myViewHolder.bottomBarLayout);
            // In the normal mode the container goes to CommonViewHolder instead of getting a
            // listener here.
            if(!isFromNativeSlider) {
                commonViewHolder.setMainViewContainer(myViewHolder.relativeLayout);
            }else{
                myViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPlayerScreen(position);
                    }
                });
            }

            // Receives the position and block rather than newAssetModel.
            utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);
        }else if (holder instanceof AudioSliderViewHolder) {
            final AudioSliderViewHolder myViewHolder = (AudioSliderViewHolder) holder;

            myViewHolder.imgAssetsIcon.setVisibility(View.VISIBLE);

            // The title's visibility is set in both branches, so a recycled audio holder always
            // matches its new item.
            if (!utilityClass.isNullOrEmpty(newAssetModel.getTitle())) {
                myViewHolder.tvAudioTitle.setText(newAssetModel.getTitle());
                myViewHolder.tvAudioTitle.setVisibility(View.VISIBLE);
            } else {
                // The title is hidden here and shown again when a recycled holder is bound to an
                // item that has one.
                myViewHolder.tvAudioTitle.setVisibility(View.GONE);
            }
            // The section title comes from the block, so it is the same on every audio card in
            // this slider.
            if (!utilityClass.isNullOrEmpty(blocksModel.getTitle())) {
                myViewHolder.tvSectionTitle.setText(blocksModel.getTitle());
            } else {
                myViewHolder.tvSectionTitle.setVisibility(View.GONE);
            }
            // Without a block text colour, both titles fall back to white.
            if((!utilityClass.isNullOrEmpty(blocksModel.getTextColor()))) {
                myViewHolder.tvSectionTitle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
                myViewHolder.tvAudioTitle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            }else {
                myViewHolder.tvSectionTitle.setTextColor(activity.getResources().getColor(R.color.white));
                myViewHolder.tvAudioTitle.setTextColor(activity.getResources().getColor(R.color.white));
            }

            // The accent bar is shown only when the block's accentBar equals the actionEnabled
            // string, ignoring case; null or empty hides it.
            if (!utilityClass.isNullOrEmpty(blocksModel.getAccentBar()) && blocksModel.getAccentBar().equalsIgnoreCase(activity.getString(R.string.actionEnabled))) {
                myViewHolder.bottomBarLayout.setVisibility(View.VISIBLE);
            }else {
                myViewHolder.bottomBarLayout.setVisibility(View.GONE);
            }
            if (!utilityClass.isNullOrEmpty(blocksModel.getAccentColor())) {
                myViewHolder.bottomBarLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
            }
            // The placeholder shows while loading and again on error; the listener only adjusts
            // the tint around those results.
            Glide.with(activity).load(newAssetModel.getThumbnail())
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On a failed load the placeholder is tinted with the block's
                            // background colour when one is set.
                            if (!utilityClass.isNullOrEmpty(blocksModel.getBackgroundColor())) {
                                myViewHolder.imageView.setColorFilter(Color.parseColor(blocksModel.getBackgroundColor()));
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // On success the tint is replaced with transparentBG, overriding a
                            // failure tint left on a recycled holder.
                            myViewHolder.imageView.setColorFilter(activity.getResources().getColor(R.color.transparentBG));
                            // Returning false in both callbacks lets Glide still put the loaded or
                            // error drawable into the view itself.
                            return false;
                        }
                    })
                    .into(myViewHolder.imageView);
             myViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayerScreen(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return assetsList.size();
    }

    @Override
    public long getItemId(int position) {
        // The asset's hashCode, an int, widened to long.
        return assetsList.get(position).hashCode();
    }

    /**
     * Depends only on the block's style, so every position in one adapter gets the same view type.
     */
    @Override
    public int getItemViewType(int position) {
        // 8: audio slider row, 111: common flat row
        if (blocksModel.getStyle().equalsIgnoreCase("audio_slider")) {
            return 8;
        }else {
            return 111;
        }

    }

    /**
     * Height is the 16:9 height of the screen width minus 9.6 dp rounded to pixels. Phone example:
     * width 1080, density 3 gives 1080*9/16 = 607, minus (int)(28.8+0.5) = 29, so 578. Tablets
     * take three quarters of the 16:9 height first: width 1600, density 2 gives 900*3/4 = 675,
     * minus 19, so 656. Integer division truncates at each step.
     */
    private void settingVideoConfiguration() {

        WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (w != null) {
            Display d = w.getDefaultDisplay();

            Point p = new Point();
            d.getSize(p);
            if (!AppController.isTablet(activity)) {
                topVideoViewHeight = (p.x * 9 / 16) - (int) ((9.6 * activity.getResources().getDisplayMetrics().density) + 0.5);

            } else {
                topVideoViewHeight = (p.x * 9 / 16) * 3 / 4 - (int) ((9.6 * activity.getResources().getDisplayMetrics().density) + 0.5);
            }
            d.getSize(p);

        }
    }


    /**
     * Phones and tablets open NativePlayerActivity with the same extras. Result code 1117 lets
     * the caller tell this player's result apart.
     */
    private void openPlayerScreen(int position) {
        // Both branches build the same intent, so phones and tablets open the same screen with
        // identical extras.
        if (!AppController.isTablet(activity)) {
            Intent nativePlayerPage = new Intent(activity, NativePlayerActivity.class);
            nativePlayerPage.putExtra("block_modal", blocksModel);
            nativePlayerPage.putExtra("POS", position);
            nativePlayerPage.putExtra("setUpModel", setUpModel);
            activity.startActivityForResult(nativePlayerPage, 1117);
        }else{
            Intent nativePlayerPage = new Intent(activity, com.zallerio.basecode.view.activities.NativePlayerActivity.class);
            nativePlayerPage.putExtra("block_modal", blocksModel);
            nativePlayerPage.putExtra("POS", position);
            nativePlayerPage.putExtra("setUpModel", setUpModel);
            activity.startActivityForResult(nativePlayerPage, 1117);
        }
    }
}
