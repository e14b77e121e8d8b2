/*
 * Shows one horizontal card per pinned asset of a block. onBindViewHolder sets the asset's title,
 * colours it from the block's text colour, loads its thumbnail through UtilityClass, and wires a
 * tap that sends the block and that asset to PinnedInterface. The card reuses the flat horizontal
 * slider layout, and the holder hides that layout's extra parts once, when it is created.
 */
package com.zallerio.basecode.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.PinnedInterface;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.NewPinedContentModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.customView.DisableRecyclerView;

import java.util.ArrayList;

/**
 * The pinned content row: a card per pinned asset, its image and title; a tap goes to the
 * PinnedInterface.
 */
public class MobPinnedContent extends RecyclerView.Adapter<MobPinnedContent.PinnedCardHolder> {

    private final Activity activity;
    private final ArrayList<NewAssetModel> assetList;
    /**
     * May be null; a tap then does nothing instead of failing.
     */
    private final PinnedInterface pinnedInterface;
    private final SetUpModel setUpModel;
    private final BlocksModel blocksModel;
    private final UtilityClass utilityClass;

    public MobPinnedContent(Activity activity, ArrayList<NewAssetModel> assetList, PinnedInterface pinnedInterface,
                            DisableRecyclerView disableRecyclerView, SetUpModel setUpModel,
                            NewPinedContentModel newPinedContentModel, BlocksModel blocksModel) {
        this.activity = activity;
        this.assetList = assetList;
        this.pinnedInterface = pinnedInterface;
        this.setUpModel = setUpModel;
        this.blocksModel = blocksModel;
        // This adapter's own UtilityClass, built from the activity; it is used only to load the
        // thumbnails.
        this.utilityClass = new UtilityClass(activity);
    }

    @Override
    public PinnedCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PinnedCardHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_flat_horizontal_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(PinnedCardHolder holder, int position) {
        NewAssetModel asset = assetList.get(position);
        holder.tvTitle.setText(asset.getTitle());
        try {
            // The block's colour string is parsed again on every bind. Any exception, such as the
            // one a malformed colour string gives, falls back to cardTitleColor, so a bad value
            // never stops the row from binding.
            holder.tvTitle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
        } catch (Exception e) {
            holder.tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.cardTitleColor));
        }
        utilityClass.loadImageView(activity, asset.getThumbnail(), holder.ivImage, setUpModel);
        // The listener is replaced on every bind and captures this position's asset, so a recycled
        // holder reports the asset it shows now and not the one it showed before.
        holder.container.setOnClickListener(v -> {
            if (pinnedInterface != null) {
                pinnedInterface.pinnedItemClicked(blocksModel, asset);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null asset list counts as empty, so the row shows no cards rather than failing.
        return assetList == null ? 0 : assetList.size();
    }

    static class PinnedCardHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvTitle;
        final RelativeLayout container;

        PinnedCardHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivHorizontalImage);
            tvTitle = itemView.findViewById(R.id.tvHorizontalTitle);
            container = itemView.findViewById(R.id.rl_main_container);
            // The typeface and the four hidden views are set once, at creation. Nothing in
            // onBindViewHolder shows those views again, so they stay hidden when the holder is
            // recycled.
            tvTitle.setTypeface(AppController.getInstance().latoRegular);
            itemView.findViewById(R.id.bottomBarLayout).setVisibility(View.GONE);
            itemView.findViewById(R.id.cvFlagBackground).setVisibility(View.GONE);
            itemView.findViewById(R.id.assets__videoOverLayOnTop).setVisibility(View.GONE);
            itemView.findViewById(R.id.imgAssetsIcon).setVisibility(View.GONE);
        }
    }
}
