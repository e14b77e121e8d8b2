package com.zallerio.basecode.view.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.TopicListAdapter;
import com.zallerio.basecode.interfaceCallback.CallbackResponse;
import com.zallerio.basecode.model.MoreLinksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.parsar.MainFeedParser;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.RequestVolley;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.fragments.HomePageFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The launcher: fetches the main feed from the news server (the mainFeedUrl setting), parses it
 * with MainFeedParser, shows its blocks in HomePageFragment, and its topics and more links in the
 * side menu.
 */
public class HomeActivity extends AppCompatActivity implements CallbackResponse, TopicListAdapter.MoreTopicClickListener {

    private static final String MAIN_FEED = "mainFeed";

    public static HomePageFragment homePageFragment;
    public static boolean isAppFromBG;
    public static boolean isFromLoginSignupPage;
    public static boolean isSingleAssets;
    public static boolean isMenuLogin;
    public static boolean moreOrTopicClick;

    public boolean isNativeWeatherPageScreen;
    public boolean isFromActivity;

    public LinearLayout llHeaderWeatherContainer;
    public ImageView ivHeaderLogo;
    public ImageView ivBackImgTop;
    public ImageView ivHomeIcon;
    public FrameLayout flLiveBannerContainer;

    private DrawerLayout drawerLayout;
    private RelativeLayout rlHeader;
    private TextView tvTopicsLabel;
    private TextView tvMoreLinksLabel;
    private RecyclerView rvTopics;
    private RecyclerView rvMoreLinks;
    private UtilityClass utilityClass;
    private SetUpModel setUpModel;
    private ArrayList<MoreLinksModel> topicModelList = new ArrayList<>();
    private ArrayList<MoreLinksModel> moreLinkModelList = new ArrayList<>();
    private String feedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        utilityClass = new UtilityClass(this);

        drawerLayout = findViewById(R.id.drawerLayout);
        rlHeader = findViewById(R.id.rlHeader);
        llHeaderWeatherContainer = findViewById(R.id.llHeaderWeatherContainer);
        ivHeaderLogo = findViewById(R.id.ivHeaderLogo);
        ivBackImgTop = findViewById(R.id.ivBackImgTop);
        ivHomeIcon = findViewById(R.id.ivHomeIcon);
        flLiveBannerContainer = findViewById(R.id.flLiveBannerContainer);
        tvTopicsLabel = findViewById(R.id.tvTopicsLabel);
        tvMoreLinksLabel = findViewById(R.id.tvMoreLinksLabel);
        rvTopics = findViewById(R.id.rvTopics);
        rvMoreLinks = findViewById(R.id.rvMoreLinks);
        rvTopics.setLayoutManager(new LinearLayoutManager(this));
        rvMoreLinks.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.ivMenu).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        ivBackImgTop.setOnClickListener(v -> onBackPressed());
        ivHomeIcon.setOnClickListener(v -> reLoadHomePage(Constants.NOW_SCREEN, getString(R.string.mainFeedUrl)));

        homePageFragment = new HomePageFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, homePageFragment).commitNow();
        feedUrl = getString(R.string.mainFeedUrl);
        loadFeed();
    }

    /** Fetches the feed shown on the home page; its answer comes to onNetworkResponse. */
    public void loadFeed() {
        new RequestVolley(this, utilityClass).getDataFromServer(feedUrl, MAIN_FEED, false);
    }

    @Override
    public void onNetworkResponse(String response, boolean isError, String apiName, boolean fromCache) {
        if (isFinishing() || isDestroyed() || !MAIN_FEED.equals(apiName)) {
            return;
        }
        JSONObject feed = null;
        if (!isError) {
            try {
                feed = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (feed == null) {
            homePageFragment.showError();
            return;
        }
        MainFeedParser parser = new MainFeedParser(feed, utilityClass, this);
        SetUpModel parsedSetUp = parser.getSetUpModelData();
        // A topic or utility feed may come without its own setup; the home feed's one stays.
        if (parsedSetUp != null || setUpModel == null) {
            setUpModel = parsedSetUp != null ? parsedSetUp : new SetUpModel();
        }
        applyHeader();
        fillMenu(parser);
        homePageFragment.showFeed(setUpModel, parser);
    }

    private void applyHeader() {
        try {
            rlHeader.setBackgroundColor(Color.parseColor(setUpModel.getHeaderColor()));
        } catch (Exception e) {
            rlHeader.setBackgroundResource(R.color.headerBackGroundDefaultColor);
        }
    }

    private void fillMenu(MainFeedParser parser) {
        ArrayList<MoreLinksModel> topics = parser.getTopicModelList();
        ArrayList<MoreLinksModel> moreLinks = parser.getMoreLinkModelList();
        if (topics.isEmpty() && moreLinks.isEmpty()) {
            return;
        }
        topicModelList = topics;
        moreLinkModelList = moreLinks;
        tvTopicsLabel.setText(utilityClass.isNullOrEmpty(setUpModel.getMenuLabelTopics()) ? getString(R.string.topics) : setUpModel.getMenuLabelTopics());
        tvMoreLinksLabel.setText(utilityClass.isNullOrEmpty(setUpModel.getMenuLabelMoreLinks()) ? getString(R.string.more_links) : setUpModel.getMenuLabelMoreLinks());
        tvTopicsLabel.setVisibility(topicModelList.isEmpty() ? View.GONE : View.VISIBLE);
        tvMoreLinksLabel.setVisibility(moreLinkModelList.isEmpty() ? View.GONE : View.VISIBLE);
        rvTopics.setAdapter(new TopicListAdapter(this, topicModelList, true, this, setUpModel));
        rvMoreLinks.setAdapter(new TopicListAdapter(this, moreLinkModelList, this, setUpModel));
    }

    /**
     * A topic or link of the menu: a JSON feed becomes the home page's content, anything else
     * opens in the article page.
     */
    @Override
    public void moreOrTopicListClicked(int position, boolean isTopicList) {
        MoreLinksModel link = (isTopicList ? topicModelList : moreLinkModelList).get(position);
        drawerLayout.closeDrawer(GravityCompat.START);
        moreOrTopicClick = true;
        if (link.getFeedUrl().toLowerCase().endsWith(".json")) {
            reLoadHomePage(isTopicList ? Constants.TOPIC_SCREEN : Constants.LINK_SCREEN, link.getFeedUrl());
        } else {
            NewAssetModel assetModel = new NewAssetModel();
            assetModel.setTitle(link.getTitle());
            assetModel.setUrl(link.getFeedUrl());
            assetModel.setType("");
            Intent intent = new Intent(this, ArticleDetailPage.class);
            intent.putExtra(Constants.ASSEST_MODEL, assetModel);
            intent.putExtra(Constants.SETUP_MODEL, setUpModel);
            startActivityForResult(intent, Constants.FAVORITE_PAGE_REQUEST);
        }
    }

    /**
     * Shows another feed on the home page (a topic, a utility card's JSON link) or, with the
     * main feed URL, the home feed again.
     */
    public void reLoadHomePage(String type, String url) {
        getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (!utilityClass.isNullOrEmpty(url)) {
            feedUrl = url;
        }
        boolean home = feedUrl.equals(getString(R.string.mainFeedUrl));
        ivHomeIcon.setVisibility(home ? View.GONE : View.VISIBLE);
        ivHeaderLogo.setVisibility(View.VISIBLE);
        homePageFragment.showLoading();
        loadFeed();
    }

    /** Shows a fragment over the home page; back returns to the feed. */
    public void loadFragment(Fragment fragment) {
        ivBackImgTop.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            ivBackImgTop.setVisibility(View.GONE);
        }
    }

    /** Back from an article, a player or sign-in: the cards show the favourites as they now are. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFromLoginSignupPage) {
            isFromLoginSignupPage = false;
            homePageFragment.onRefresh();
        } else {
            homePageFragment.refreshCards();
        }
    }
}
