/*
 * Shows recommended items as flat cards, each with a title, a preview image loaded through
 * UtilityClass, an optional accent bar and colours taken from the block model. A tap passes the
 * setup model and the item id to the listener. The constructor computes a 16:9 image height from
 * the screen before any row exists. The view holder reads that height and the list size when it is
 * built, so a list with exactly one item gets a card that fills the parent width, with its image
 * as wide as the display. Each styling step has its own catch, so one bad colour string leaves the
 * rest of the card bound.
 */
package com.zallerio.basecode.adapter;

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
 * Adapter showing the recommended items as flat cards.
 */
public class RecommendedAdapter extends RecyclerView.Adapter<RecommendedAdapter.MyViewHolder> {

    private RecommendedClickListener recommendedClickListener;
    private Activity activity;
    private BlocksModel blocksModel;
    private SetUpModel setUpModel;
    private ArrayList<RecommendedItem> recommendedList;
    private UtilityClass utilityClass;
    /**
     * Pixel height used for the single-item image, set by settingVideoConfiguration; it stays 0 if
     * no window manager is available.
     */
    private int topVideoViewHeight;

    /**
     * Inner (non-static) class, so it can read the adapter's list, activity and computed height
     * while a row is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHorizontalTitle, tvPublisherName;
        public ImageView imageView;
        public TextView tvFlagText;
        public CardView assetFlagContainer;
        private RelativeLayout relativeLayout;
        public ImageView imgAssetsIcon;
        private  RelativeLayout actionBarLayout, tittleLayout;

        public MyViewHolder(View view) {
            super(view);
            tvHorizontalTitle = (TextView) view.findViewById(R.id.tvHorizontalTitle);
            tvPublisherName = (TextView) view.findViewById(R.id.tvPublisherName);
            imageView =  (ImageView) view.findViewById(R.id.ivHorizontalImage);
            // itemView is the same view as the constructor argument, because the super call sets
            // it.
            tvFlagText = (TextView) itemView.findViewById(R.id.tvFlagText);
            assetFlagContainer = (CardView) itemView.findViewById(R.id.cvFlagBackground);
            tittleLayout = itemView.findViewById(R.id.tittleLayout);
            tvHorizontalTitle.setTypeface(AppController.getInstance().latoRegular);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_main_container);
            imgAssetsIcon = (ImageView) view.findViewById(R.id.imgAssetsIcon);
            actionBarLayout=view.findViewById(R.id.actionBarLayout);

            try{
                // The single-item layout is chosen once per holder, at creation, from the list
                // size at that moment.
                if (recommendedList!=null && recommendedList.size()==1){
                    // -1 is MATCH_PARENT for both width and height; the 20-pixel side margins keep
                    // the card away from the screen edges.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (-1, -1);
                    layoutParams.setMargins(20,0,20,0);
                    relativeLayout.setLayoutParams(layoutParams);

                    WindowManager wm = (WindowManager) activity.getWindowManager();
                    Display display = wm.getDefaultDisplay();
                    // The image takes the full display width and the precomputed 16:9 height.
                    RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(display.getWidth(),topVideoViewHeight);
                    imageView.setLayoutParams(params);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public RecommendedAdapter(ArrayList<RecommendedItem> recommendedList, BlocksModel blocksModel, Activity activity, SetUpModel setUpModel, RecommendedClickListener recommendedClickListener, UtilityClass utilityClass) {
        this.recommendedList = recommendedList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.setUpModel = setUpModel;
        this.recommendedClickListener = recommendedClickListener;
        this.utilityClass = utilityClass;
        // Must run in the constructor, before any holder is created, because holders read
        // topVideoViewHeight.
        settingVideoConfiguration();
    }

    @Override
    public RecommendedAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_recommendation_flat, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final RecommendedItem recommendedItem = recommendedList.get(position);
        // The listener receives the setup model and the item id, not the position.
        holder.relativeLayout.setOnClickListener(v -> {
            if (recommendedClickListener != null) {
                recommendedClickListener.recomendedClicked(setUpModel,recommendedItem.getId());
            }
        });

        try {
            // The accent bar is shown only when the block setting matches the actionEnabled
            // string, ignoring case; a null setting throws, and the catch hides the bar.
            if (blocksModel.getAccentBar().equalsIgnoreCase( activity.getString( R.string.actionEnabled ) )) {
                holder.actionBarLayout.setVisibility(View.VISIBLE);
            }else {
                holder.actionBarLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            holder.actionBarLayout.setVisibility(View.GONE);
        }
        try{
            // An unparsable or missing accent colour leaves the bar's current background.
            holder.actionBarLayout.setBackgroundColor( Color.parseColor(blocksModel.getAccentColor()) );
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            holder.tvHorizontalTitle.setText(recommendedItem.getTitle());
            // The title colour changes only when the block supplies one; otherwise the layout's
            // colour stays.
            if (blocksModel.getTextColor() != null) {

                holder.tvHorizontalTitle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            }
            try{
                // A missing or invalid block background colour falls back to the default app
                // background colour.
                holder.tittleLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            }catch (Exception e){
                e.printStackTrace();
                holder.tittleLayout.setBackgroundColor(activity.getResources().getColor(R.color.appBackgroundDefaultColor));
            }
            utilityClass.loadImageView(activity,recommendedItem.getPreviewUrl(),holder.imageView,holder,setUpModel);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (blocksModel.getAssetIconBlock().equalsIgnoreCase( activity.getString( R.string.assetIconBlock ) )) {
                holder.imgAssetsIcon.setVisibility(View.GONE);
            }else {
                holder.imgAssetsIcon.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            holder.imgAssetsIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Expects a non-null list.
        return recommendedList.size();
    }
    // Image height for a single item: 16:9 of the screen width, less a small density-scaled margin.
    private void settingVideoConfiguration(){
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // Example: for a screen 1080 pixels wide, 9 × 1080 / 16 = 607 in integer division.
            int videoHeight = (9 * width) / 16;
            display.getSize(size);
            float density = activity.getResources().getDisplayMetrics().density;
            double d = 9.6d;
            // Subtracts 9.6 dp rounded to pixels: at density 3, (int)(28.8 + 0.5) = 29, so the
            // height is 607 − 29 = 578.
            topVideoViewHeight = videoHeight - ((int) ((d * ((double) density)) + 0.5d));
        }
    }
    }
