/*
 * Shows a list of utility blocks as either text cards or image cards, chosen for each position by
 * the block's style. getItemViewType returns 0 for the style utility_card_text and 1 for
 * everything else. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it:
 * alignment, texts and colors for text cards, a Glide-loaded picture for image cards. Tapping
 * either kind of card with a non-empty link goes through OpenDetailPage. That method either asks
 * the hosting HomeActivity to reload its home page with a .json link or starts ArticleDetailPage
 * for any other link.
 */
package com.zallerio.basecode.adapter;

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
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.HomeActivity;

import java.util.ArrayList;

public class UtilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<BlocksModel> utilityList;
    private Activity activity;
    private SetUpModel setUpModel;
    private UtilityClass utilityClass;

    public UtilityAdapter(ArrayList<BlocksModel> utilityList, Activity activity, UtilityClass utilityClass, SetUpModel setUpModel) {
        this.utilityList = utilityList;
        this.activity = activity;
        this.utilityClass = utilityClass;
        this.setUpModel = setUpModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the text layout; every other value, in practice 1 from getItemViewType,
        // gets the image layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.utility_text_layout, parent, false);
            return new UtilityTextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.utility_image_layout, parent, false);
            return new UtilityImageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlocksModel model = utilityList.get(position);

        // The holder's class, not the view type, picks the branch, so each branch matches the
        // layout inflated for that type.
        if (holder instanceof UtilityTextViewHolder) {
            final UtilityTextViewHolder utilityTextViewHolder = (UtilityTextViewHolder) holder;

            // Matching ignores case, so "Center" gives CENTER_HORIZONTAL. A null, empty or other
            // value leaves the gravity the view already has, which for a recycled holder may come
            // from an earlier item.
            if (!utilityClass.isNullOrEmpty(model.getTextTitleAlign()) && model.getTextTitleAlign().equalsIgnoreCase("left")) {
                 utilityTextViewHolder.tvTitle.setGravity(Gravity.LEFT);
            } else if (!utilityClass.isNullOrEmpty(model.getTextTitleAlign()) && model.getTextTitleAlign().equalsIgnoreCase("right")) {
                utilityTextViewHolder.tvTitle.setGravity(Gravity.RIGHT);
            } else if (!utilityClass.isNullOrEmpty(model.getTextTitleAlign()) && model.getTextTitleAlign().equalsIgnoreCase("center")) {
                utilityTextViewHolder.tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            utilityTextViewHolder.tvTitle.setText(model.getTextTitle());
            utilityTextViewHolder.tvTextTitle.setText(model.getText());

            try {
                // Each color is parsed on its own, so a bad title color does not stop the body
                // color or background from being applied; a failed parse keeps the view's previous
                // color.
                utilityTextViewHolder.tvTitle.setTextColor(Color.parseColor(model.getTextTitleColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                utilityTextViewHolder.tvTextTitle.setTextColor(Color.parseColor(model.getTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                utilityTextViewHolder.llContainer.setBackgroundColor(Color.parseColor(model.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the text colors, a missing or malformed background falls back to the
                // app's default background color.
                utilityTextViewHolder.llContainer.setBackgroundColor(activity.getResources().getColor(R.color.appBackgroundDefaultColor));
            }

            // The listener captures this position's model, and rebinding replaces it, so a
            // recycled card opens the link of the item it now shows. Cards without a link do
            // nothing on tap.
            utilityTextViewHolder.llContainer.setOnClickListener(v -> {
                if (!utilityClass.isNullOrEmpty(model.getLink())) {
                    OpenDetailPage(model.getLink(), model.getTitle());
                }
            });

        } else if (holder instanceof UtilityImageViewHolder) {
            final UtilityImageViewHolder utilityImageViewHolder = (UtilityImageViewHolder) holder;

            // Glide.with(activity) ties the load to the activity's lifecycle, and into() on a
            // reused ImageView replaces any earlier request for it.
            Glide.with(activity).load(model.getBlockImage()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    utilityImageViewHolder.utilityImageView.setColorFilter(activity.getResources().getColor(R.color.transparentBG));
                    // Returning false lets Glide go on to place the error drawable, if any, in the
                    // view after the filter is set.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    utilityImageViewHolder.utilityImageView.setColorFilter(activity.getResources().getColor(R.color.transparentBG));
                    // Returning false here likewise lets Glide set the loaded drawable itself;
                    // both outcomes apply the same transparent color filter.
                    return false;
                }
            }).into(utilityImageViewHolder.utilityImageView);

            utilityImageViewHolder.rlContainer.setOnClickListener(v -> {
                if (!utilityClass.isNullOrEmpty(model.getLink())) {
                    OpenDetailPage(model.getLink(), model.getTitle());
                }
            });

        }
    }

    /**
     * The callers only reach this with a non-empty link, so endsWith never sees null. A link
     * ending in .json is treated as another page of blocks, and any other link as an article.
     */
    private void OpenDetailPage(String assetUrl, String Title) {
      if (assetUrl.endsWith(".json")) {
            // Both branches cast the activity to HomeActivity, so hosting this adapter in an
            // activity of another type throws ClassCastException on a .json link.
            if (!AppController.isTablet(activity)) {
                ((HomeActivity) activity).reLoadHomePage("UtilityFragment", assetUrl);
            } else {
                ((com.zallerio.basecode.view.activities.HomeActivity) activity).reLoadHomePage("UtilityFragment", assetUrl);
            }
        } else {
            // A minimal asset is built from the link and title, with an empty type, because the
            // detail page receives a NewAssetModel rather than a bare URL.
            NewAssetModel assestModel = new NewAssetModel();
            assestModel.setUrl(assetUrl);
            assestModel.setTitle(Title);
            assestModel.setType("");
            if (!utilityClass.isNullOrEmpty(assestModel.getUrl())) {
                if (!AppController.isTablet(activity)) {
                    Intent intent = new Intent(activity, ArticleDetailPage.class);
                    intent.putExtra("assestModel", assestModel);
                    intent.putExtra("setUpModel",setUpModel);
                    // Started for a result under request code 5333, so the returning result
                    // reaches the activity's onActivityResult with that code, on phones and
                    // tablets alike.
                    activity.startActivityForResult(intent, 5333);
                } else {
                    Intent intent = new Intent(activity, com.zallerio.basecode.view.activities.ArticleDetailPage.class);
                    intent.putExtra("assestModel", assestModel);
                    intent.putExtra("setUpModel",setUpModel);
                    activity.startActivityForResult(intent, 5333);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so getItemViewType and onBindViewHolder are never asked to
        // read from it.
        if (utilityList != null) {
            return utilityList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        BlocksModel blocksModel = utilityList.get(position);

        // Example: style "UTILITY_CARD_TEXT" gives 0 and a text card; a null, empty or any other
        // style gives 1 and an image card.
        if (!utilityClass.isNullOrEmpty(blocksModel.getStyle()) && blocksModel.getStyle().equalsIgnoreCase("utility_card_text")) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Fields are private, yet the adapter reads them directly because this is an inner class;
     * typefaces are set once here rather than on every bind.
     */
    public class UtilityTextViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle,tvTextTitle;
        private RelativeLayout llContainer;

        public UtilityTextViewHolder(View view) {
            super(view);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTextTitle = itemView.findViewById(R.id.tvTextTitle);
            llContainer = itemView.findViewById(R.id.llContainer);
            tvTitle.setTypeface(AppController.getInstance().latoBold);
            tvTextTitle.setTypeface(AppController.getInstance().latoRegular);
        }
    }

    public class UtilityImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView utilityImageView;
        private RelativeLayout rlContainer;

        /**
         * Only the image and its tappable container are looked up; the image's content and color
         * filter are set on every bind.
         */
        public UtilityImageViewHolder(View view) {
            super(view);
            utilityImageView = itemView.findViewById(R.id.utilityImageView);
            rlContainer = itemView.findViewById(R.id.rlContainer);
        }
    }




}
