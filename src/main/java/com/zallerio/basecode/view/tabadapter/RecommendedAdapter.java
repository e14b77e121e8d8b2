/*
 * Binds a list of RecommendedItem entries to cards inflated from fragment_recommendation_flat in a
 * RecyclerView. The constructor computes topVideoViewHeight from the screen width before any
 * holder exists. Each MyViewHolder reads that height to stretch its image when the list holds
 * exactly one item. onBindViewHolder styles each card from the shared BlocksModel (accent bar
 * visibility and color, title and background colors), loads the preview image through
 * UtilityClass, and forwards taps to RecommendedClickListener with the SetUpModel and the item id.
 * Each styling step has its own catch, so one bad value does not stop the others.
 */
package com.zallerio.basecode.view.tabadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.RecommendedClickListener;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.RecommendedItem;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

/**
 * Adapter class of card view type recommended list
 */

public class RecommendedAdapter extends RecyclerView.Adapter<RecommendedAdapter.MyViewHolder> {
    private ArrayList<RecommendedItem> recommendedList;
    private RecommendedClickListener recommendedClickListener;
    private Activity activity;
    private UtilityClass utilityClass;
    private BlocksModel blocksModel;
    private SetUpModel setUpModel;
    /**
     * Image height in pixels used only when the list has one item; set once by
     * settingVideoConfiguration and left at 0 if no WindowManager is returned.
     */
    private int topVideoViewHeight;

    public RecommendedAdapter(ArrayList<RecommendedItem> recommendedList, BlocksModel blocksModel, Activity activity, SetUpModel setUpModel, RecommendedClickListener recommendedClickListener, UtilityClass utilityClass) {
        this.recommendedList = recommendedList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.setUpModel = setUpModel;
        this.recommendedClickListener = recommendedClickListener;
        this.utilityClass = utilityClass;
        // Has to run here, before RecyclerView creates any holder, because MyViewHolder reads
        // topVideoViewHeight in its constructor.
        settingVideoConfiguration();
    }

    /**
     * Non-static inner class so its constructor can read the adapter's recommendedList, activity
     * and topVideoViewHeight.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHorizontalTitle, tvFlagText, tvPublisherName;
        public ImageView imageView, imgAssetsIcon;
        private RelativeLayout relativeLayout, actionBarLayout,tittleLayout;
        public CardView assetFlagContainer;

        public MyViewHolder(View v) {
            super(v);
            tvHorizontalTitle = (TextView) v.findViewById(R.id.tvHorizontalTitle);
            tvPublisherName = (TextView) v.findViewById(R.id.tvPublisherName);
            imageView = (ImageView) v.findViewById(R.id.ivHorizontalImage);
            tvFlagText = (TextView) itemView.findViewById(R.id.tvFlagText);
            assetFlagContainer = (CardView) itemView.findViewById(R.id.cvFlagBackground);
            tittleLayout=(RelativeLayout) itemView.findViewById(R.id.tittleLayout);
            tvHorizontalTitle.setTypeface(AppController.getInstance().latoRegular);
            relativeLayout = (RelativeLayout) v.findViewById(R.id.rl_main_container);
            imgAssetsIcon = (ImageView) v.findViewById(R.id.imgAssetsIcon);
            actionBarLayout = (RelativeLayout) v.findViewById(R.id.actionBarLayout);

            // The list size is checked only when the holder is created, so a holder built for a
            // one-item list keeps the stretched layout for as long as it is recycled.
            try {
                if (recommendedList != null) {
                    if (recommendedList.size() == 1) {
                        RelativeLayout.LayoutParams layoutParams = null;
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // Margins are raw pixels, not density-scaled: 20 on the left and right,
                        // none on the top and bottom.
                        layoutParams.setMargins(20, 0, 20, 0);
                        relativeLayout.setLayoutParams(layoutParams);

                        WindowManager windowManager = activity.getWindowManager();
                        Display defaultDisplay = windowManager.getDefaultDisplay();
                        // The image gets the full display width and the precomputed height, for
                        // example 1080 by 578 on a 1080-pixel-wide screen at density 3.
                        layoutParams = new RelativeLayout.LayoutParams(defaultDisplay.getWidth(), topVideoViewHeight);
                        imageView.setLayoutParams(layoutParams);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_recommendation_flat, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // No null check is needed, because getItemCount returns 0 for a null list and RecyclerView
        // then never binds.
        final RecommendedItem item = recommendedList.get(position);

        // The listener is set again on every bind, so a recycled holder reports the id of the item
        // it now shows. The item is final so the anonymous class can capture it.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (recommendedClickListener != null) {
                    recommendedClickListener.recomendedClicked(setUpModel, item.getId());
                }
            }
        });

        try {
            // The accent bar shows only when the block's accent setting matches the actionEnabled
            // string, ignoring case. Any exception, such as from a null setting, hides it.
            if (blocksModel.getAccentBar().equalsIgnoreCase(activity.getString(R.string.actionEnabled))) {
                holder.actionBarLayout.setVisibility(View.VISIBLE);
            } else {
                holder.actionBarLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.actionBarLayout.setVisibility(View.GONE);

        }

       try{
           // Color.parseColor throws on a null or unparseable value. The catch then leaves the
           // bar's previous background, which on a recycled holder comes from an earlier bind.
           holder.actionBarLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
       }catch (Exception e){
           e.printStackTrace();
       }

        try {
            holder.tvHorizontalTitle.setText(item.getTitle());
            // A null text color keeps the title color from the layout or from an earlier bind.
            if (blocksModel.getTextColor() != null) {
                holder.tvHorizontalTitle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            }

            try {
                holder.tittleLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            }catch (Exception e){
                e.printStackTrace();
                // Unlike the accent bar, the title background falls back to the app default color
                // resource.
                holder.tittleLayout.setBackgroundColor(activity.getResources().getColor(R.color.appBackgroundDefaultColor));
            }
            // Shares the outer catch with the title steps, so an exception from the text color
            // parse skips the image load for this bind.
            utilityClass.loadImageView(activity, item.getPreviewUrl(), holder.imageView,holder,setUpModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (blocksModel.getAssetIconBlock().equalsIgnoreCase(activity.getString(R.string.assetIconBlock))) {
                holder.imgAssetsIcon.setVisibility(View.GONE);
            } else {
                holder.imgAssetsIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.imgAssetsIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never called on it.
        if (recommendedList != null) {
            return recommendedList.size();
        } else {
            return 0;
        }
    }

    /**
     * Height is width*9/16 in integer math, minus 9.6 scaled by screen density and rounded.
     * Example: 1080 px at density 3 gives 607 - (int)(28.8+0.5) = 607 - 29 = 578.
     */
    private void settingVideoConfiguration() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // If getSystemService returns null, topVideoViewHeight stays 0.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            topVideoViewHeight = ((width * 9) / 16) - (int) (9.6 * activity.getResources().getDisplayMetrics().density + 0.5f);
            display.getSize(size);
        }

    }
}
