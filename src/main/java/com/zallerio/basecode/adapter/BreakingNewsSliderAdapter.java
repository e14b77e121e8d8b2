/*
 * Supplies the pages of a breaking-news ViewPager, one per NewAssetModel, where each page shows
 * the block title joined with that item's title and opens ArticleDetailPage for the item when
 * tapped. instantiateItem inflates a page, adds it to the container and returns the view itself as
 * the page key. isViewFromObject matches that key by identity, and destroyItem removes the same
 * view. The page count follows newsList.
 */
package com.zallerio.basecode.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zallerio.basecode.R;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.fragments.HomePageFragment;

import java.util.List;

public class BreakingNewsSliderAdapter extends PagerAdapter {

    private Activity activity;
    private List<NewAssetModel> newsList;
    private LayoutInflater layoutInflater;
    private BlocksModel blocksModel;
    private UtilityClass utilityClass;
    private SetUpModel setUpModel;

    public BreakingNewsSliderAdapter(Activity activity, List<NewAssetModel> newsList, BlocksModel blocksModel, UtilityClass utilityClass,SetUpModel setUpModel) {
        this.activity = activity;
        this.newsList = newsList;
        this.blocksModel = blocksModel;
        this.utilityClass = utilityClass;
        this.setUpModel = setUpModel;
        // The inflater is fetched once from the activity and reused for every page, so the
        // activity must be non-null when the adapter is built.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of a NullPointerException.
        if (newsList != null)
            return newsList.size();
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works only because instantiateItem returns the inflated view itself
        // as the key object.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Stays empty if the colour resource lookup below throws, and the empty value is then
        // passed on for styling.
        String textColor = "";
        View myImageLayout = layoutInflater.inflate(R.layout.row_news_item, container, false);
        final NewAssetModel model = newsList.get(position);
        TextView textView = myImageLayout.findViewById(R.id.asset_title);
        RelativeLayout linearLayout = myImageLayout.findViewById(R.id.linearLayout);

        try {
            if (!utilityClass.isNullOrEmpty(blocksModel.getTextColor())) {
                textColor = blocksModel.getTextColor();
            } else {
                // getColor returns a packed int, so this stores its decimal text rather than a
                // colour string in the block's own format.
                textColor = "" + activity.getResources().getColor(R.color.applicationDarkTextColor);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
            // The block title and the item title use the same size (14) and the same colour. Any
            // exception is swallowed, so the page is still added to the container with whatever
            // text it had.
            textView.setText(utilityClass.getModifiedStringBreakingNews(AppController.getInstance().latoBlack, AppController.getInstance().latoRegular, 14, 14, blocksModel.getTitle(), textColor, textColor, model.getTitle()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The detail page receives the whole block asset list plus the tapped item's uuid, so it
        // can locate the item within the list. Its result comes back to the activity under request
        // code 420.
        linearLayout.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ArticleDetailPage.class);
            intent.putExtra("block_modal", blocksModel);
            intent.putExtra("assestFeedList", blocksModel.getNewAssetList());
            intent.putExtra("assestGuid", model.getUuid());
            // This static field is read when the tap happens, not when the page is built.
            intent.putExtra("key_refresh", HomePageFragment.continueBlockPosition);
            intent.putExtra("setUpModel", setUpModel);
            activity.startActivityForResult(intent, 420);
        });
        // PagerAdapter expects the page to be attached here, before it is returned as the key.
        container.addView(myImageLayout);
        return myImageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
