/*
 * Fills a RecyclerView from a list of BlocksModel blocks and picks a text card or an image card
 * for each item based on the block's style. Text cards take their title, body, alignment and three
 * colors from the block. Image cards load the block's tablet image through Glide. A tap on either
 * kind passes the block's link to OpenDetailPage. That method either asks the host HomeActivity to
 * reload its home page or starts ArticleDetailPage for a result, passing the setup model given at
 * construction.
 */
package com.zallerio.basecode.view.tabadapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zallerio.basecode.R;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.tabactivity.ArticleDetailPage;
import com.zallerio.basecode.view.tabactivity.HomeActivity;

import java.util.ArrayList;

public class UtilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference as given. A null list is allowed and counts as zero items.
     */
    private ArrayList<BlocksModel> utilityList;
    /**
     * Used as the Glide context, as the source of resources and to start pages. OpenDetailPage
     * casts it to HomeActivity for ".json" links, so for those it must be one.
     */
    private Activity activity;
    private UtilityClass utilityClass;
    /**
     * Passed unchanged into every ArticleDetailPage intent this adapter starts.
     */
    private SetUpModel setUpModel;

    public UtilityAdapter(ArrayList<BlocksModel> utilityList, Activity activity, UtilityClass utilityClass, SetUpModel setUpModel) {
        this.utilityList = utilityList;
        this.activity = activity;
        this.utilityClass = utilityClass;
        this.setUpModel = setUpModel;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // View type 0 comes from getItemViewType for "utility_card_text" blocks. Every other value
        // gets the image layout.
        return i == 0 ? new UtilityTextViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.utility_text_layout, viewGroup, false)) :
                new UtilityImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.utility_image_layout, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The click lambdas below capture this block, so a tap uses the block that was bound at
        // that time.
        BlocksModel blocksModel = utilityList.get(i);
        if (viewHolder instanceof UtilityTextViewHolder) {
            final UtilityTextViewHolder utilityTextViewHolder = (UtilityTextViewHolder) viewHolder;
            // Alignment is matched case-insensitively, so "Left" and "LEFT" both work. A null,
            // empty or unknown value sets no gravity and leaves the gravity the holder already
            // had.
            if (!utilityClass.isNullOrEmpty(blocksModel.getTextTitleAlign()) && blocksModel.getTextTitleAlign().equalsIgnoreCase("left")) {
                utilityTextViewHolder.tvTitle.setGravity(Gravity.LEFT);
            } else if (!utilityClass.isNullOrEmpty(blocksModel.getTextTitleAlign()) && blocksModel.getTextTitleAlign().equalsIgnoreCase("right")) {
                utilityTextViewHolder.tvTitle.setGravity(Gravity.RIGHT);
            } else if (!utilityClass.isNullOrEmpty(blocksModel.getTextTitleAlign()) && blocksModel.getTextTitleAlign().equalsIgnoreCase("center")) {
                utilityTextViewHolder.tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            utilityTextViewHolder.tvTitle.setText(blocksModel.getTextTitle());
            utilityTextViewHolder.tvTextTitle.setText(blocksModel.getText());

            // Each color is parsed in its own try, so one bad value does not stop the others. A
            // missing or malformed title color leaves the text color unchanged.
            try {
                utilityTextViewHolder.tvTitle.setTextColor(Color.parseColor(blocksModel.getTextTitleColor()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                utilityTextViewHolder.tvTextTitle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Unlike the text colors, a missing or malformed background color falls back to the
            // app's default background color.
            try {
                utilityTextViewHolder.llContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception ex) {
                ex.printStackTrace();
                utilityTextViewHolder.llContainer.setBackgroundColor(activity.getResources().getColor(R.color.appBackgroundDefaultColor));
            }

            // A tap does nothing when the link is null or empty.
            utilityTextViewHolder.llContainer.setOnClickListener(view -> {
                if (!utilityClass.isNullOrEmpty(blocksModel.getLink()))
                    OpenDetailPage(blocksModel.getLink(), blocksModel.getTitle());
            });

        } else if (viewHolder instanceof UtilityImageViewHolder) {
            final UtilityImageViewHolder utilityImageViewHolder = (UtilityImageViewHolder) viewHolder;
            // Both listener callbacks apply the same transparentBG color filter and then return
            // false, so Glide still handles the loaded or failed result into the view as usual.
            Glide.with(activity).load(blocksModel.getImgTablet()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    utilityImageViewHolder.utilityImageView.setColorFilter(activity.getResources().getColor(R.color.transparentBG));
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    utilityImageViewHolder.utilityImageView.setColorFilter(activity.getResources().getColor(R.color.transparentBG));
                    return false;
                }
            }).into(utilityImageViewHolder.utilityImageView);

            utilityImageViewHolder.rlContainer.setOnClickListener(view -> {
                if (!utilityClass.isNullOrEmpty(blocksModel.getLink()))
                    OpenDetailPage(blocksModel.getLink(), blocksModel.getTitle());
            });

        }
    }

    /**
     * Example: a link ending in ".json" makes the host reload its home page with "UtilityFragment"
     * and that link. Any other link becomes a NewAssetModel with the block title and an empty
     * type, and opens ArticleDetailPage with request code 5333. Phones and tablets take the same
     * path in both cases.
     */
    private void OpenDetailPage(String Link, String title) {
        // endsWith is case-sensitive, so a link ending in ".JSON" goes to the article branch.
        if (Link.endsWith(".json")) {
            if (!AppController.isTablet(activity)) {
                ((HomeActivity) activity).reLoadHomePage("UtilityFragment", Link);
            } else {
                ((HomeActivity) activity).reLoadHomePage("UtilityFragment", Link);
            }
        } else {
            NewAssetModel newAssetModel = new NewAssetModel();
            newAssetModel.setUrl(Link);
            newAssetModel.setTitle(title);
            newAssetModel.setType("");
            if (!utilityClass.isNullOrEmpty(newAssetModel.getUrl())) {
                if (!AppController.isTablet(activity)) {
                    Intent intent = new Intent(activity, ArticleDetailPage.class);
                    intent.putExtra("assestModel", newAssetModel);
                    intent.putExtra("setUpModel", setUpModel);
                    activity.startActivityForResult(intent, 5333);
                } else {
                    Intent intent = new Intent(activity, ArticleDetailPage.class);
                    intent.putExtra("assestModel", newAssetModel);
                    intent.putExtra("setUpModel", setUpModel);
                    activity.startActivityForResult(intent, 5333);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means getItemViewType and onBindViewHolder are never asked
        // to read from it.
        if (utilityList != null) {
            return utilityList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        BlocksModel pairColSubList = utilityList.get(position);
        // Only style "utility_card_text", in any case, yields 0. A null, empty or any other style
        // gives the image card.
        if (!utilityClass.isNullOrEmpty(pairColSubList.getStyle()) && pairColSubList.getStyle().equalsIgnoreCase("utility_card_text")) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Holds the title, body and tappable container of a text card. Typefaces are set once here, so
     * binding only changes the text, gravity and colors.
     */
    public class UtilityTextViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvTextTitle;
        private RelativeLayout llContainer;

        public UtilityTextViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTextTitle = itemView.findViewById(R.id.tvTextTitle);
            llContainer = itemView.findViewById(R.id.llContainer);

            tvTitle.setTypeface(AppController.getInstance().latoBold);
            tvTextTitle.setTypeface(AppController.getInstance().latoRegular);
        }
    }

    /**
     * Holds the image and the tappable container of an image card. Both are looked up once when
     * the holder is created.
     */
    public class UtilityImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView utilityImageView;
        private RelativeLayout rlContainer;

        public UtilityImageViewHolder(@NonNull View itemView) {
            super(itemView);
            utilityImageView = itemView.findViewById(R.id.utilityImageView);
            rlContainer = itemView.findViewById(R.id.rlContainer);
        }
    }
}
