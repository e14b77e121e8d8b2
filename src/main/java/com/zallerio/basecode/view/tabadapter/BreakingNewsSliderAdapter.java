/*
 * Shows a block's news assets as swipeable ViewPager pages, one inflated row per asset, with the
 * block title and the asset title styled together, and opens the article detail screen when a page
 * is tapped. instantiateItem creates each page, adds it to the container and returns the view
 * itself as the page key. isViewFromObject compares that key by identity, and destroyItem removes
 * the same view.
 */
package com.zallerio.basecode.view.tabadapter;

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
import com.zallerio.basecode.view.tabactivity.ArticleDetailPage;
import com.zallerio.basecode.view.tabfragment.HomePageFragment;

import java.util.List;

public class BreakingNewsSliderAdapter extends PagerAdapter {
    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<NewAssetModel> newsList;
    private BlocksModel blocksModel;
    private UtilityClass utilityClass;
    private SetUpModel setUpModel;

    public BreakingNewsSliderAdapter(Activity activity, List<NewAssetModel> newsList, BlocksModel blocksModel,
                                     UtilityClass utilityClass, SetUpModel setUpModel) {
        this.activity = activity;
        this.newsList = newsList;
        this.blocksModel = blocksModel;
        this.utilityClass = utilityClass;
        this.setUpModel = setUpModel;
        // The inflater is fetched once from the activity and reused for every page.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return newsList != null ? newsList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as the key object.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.row_news_item, container, false);

        final NewAssetModel model = newsList.get(position);

        TextView asset_title = (TextView) view.findViewById(R.id.asset_title);
        RelativeLayout linearLayout = (RelativeLayout) view.findViewById(R.id.linearLayout);

        // The text color is the block's value when set. Otherwise it is the app's dark text color
        // resource, whose int is turned into its decimal string by concatenation. If the resource
        // lookup fails, the empty string stays.
        String textColor = "";
        try {
            textColor = !utilityClass.isNullOrEmpty(blocksModel.getTextColor()) ? blocksModel.getTextColor() : activity.getResources().getColor(R.color.applicationDarkTextColor) + "";
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
            // The block title and the asset title go in together, with the two Lato typefaces at
            // size 14 each. Any exception leaves the layout's text rather than stopping page
            // creation.
            asset_title.setText(utilityClass.getModifiedStringBreakingNews(AppController.getInstance().latoBlack
                    , AppController.getInstance().latoRegular, 14, 14, blocksModel.getTitle()
                    , textColor, textColor, model.getTitle()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener captures this page's asset, so each page opens the detail screen on its own
        // asset's uuid. The block, its full asset list and the setup model go along, and the
        // screen is started for a result with request code 420.
        linearLayout.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ArticleDetailPage.class);
            intent.putExtra("block_modal", blocksModel);
            intent.putExtra("assestFeedList", blocksModel.getNewAssetList());
            intent.putExtra("assestGuid", model.getUuid());
            intent.putExtra("key_refresh", HomePageFragment.continueBlockPosition);
            intent.putExtra("setUpModel", setUpModel);
            activity.startActivityForResult(intent, 420);
        });
        // The page is added to the container before it is returned, and destroyItem later removes
        // this same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
