/*
 * onCreate puts HomePageFragment in the container and loads the feed at feedUrl. Each feed answer
 * updates the setup, weather, menu and banner state, then starts the app-profile check, which
 * always ends in promptForTopics. reLoadHomePage changes feedUrl and loads again; loadFragment
 * puts screens on the back stack, and onBackPressed restores the header once the stack is empty.
 * homePageFragment is static and is set anew in each onCreate; the feed, result and permission
 * handlers call it. The push receiver is registered only between onResume and onPause.
 */
package com.zallerio.basecode.view.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.TopicListAdapter;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.zallerio.basecode.interfaceCallback.CallbackResponse;
import com.zallerio.basecode.interfaceCallback.DialogButtonPressResponse;
import com.zallerio.basecode.interfaceCallback.LiveAlertVisible;
import com.zallerio.basecode.interfaceCallback.LiveVideoAlertVisible;
import com.zallerio.basecode.model.AlertBannerModel;
import com.zallerio.basecode.model.AppProfile;
import com.zallerio.basecode.model.MoreLinksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.NotificationTopicModel;
import com.zallerio.basecode.model.ProfileVersionResponse;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.WeatherDataModel;
import com.zallerio.basecode.parsar.MainFeedParser;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.RequestVolley;
import com.zallerio.basecode.utility.RetrofitClientInstance;
import com.zallerio.basecode.utility.RetrofitGetData;
import com.zallerio.basecode.utility.SharedPreferenceHelper;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.fragments.AppManNotificationFragment;
import com.zallerio.basecode.view.fragments.HomePageFragment;
import com.zallerio.basecode.view.fragments.LiveAlertFragment;
import com.zallerio.basecode.view.fragments.NewLiveAlertFragment;
import com.zallerio.basecode.view.fragments.NotificationSettingFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: fetches the main feed from the news server (the mainFeedUrl setting), parses it
 * with MainFeedParser, shows its blocks in HomePageFragment, its live-alert banner above them,
 * and its topics, more links and the notification settings in the side menu. It answers the push
 * messages that come while it is open.
 */
public class HomeActivity extends AppCompatActivity implements CallbackResponse, TopicListAdapter.MoreTopicClickListener,
        DialogButtonPressResponse, LiveAlertVisible, LiveVideoAlertVisible {

    /**
     * The apiName given with the request; onNetworkResponse ignores answers that carry any other
     * name.
     */
    private static final String MAIN_FEED = "mainFeed";
    /**
     * Request code handed to the push message dialog.
     */
    private static final int PUSH_MESSAGE_DIALOG = 1;
    /**
     * Tag of the topic prompt dialog; promptForTopics does nothing while one with this tag exists.
     */
    private static final String TOPIC_PROMPT = "topicPrompt";
    /** The page type of reLoadHomePage that shows the feed's native weather page. */
    private static final String WEATHER_PAGE = "Weather";
    /**
     * A result with this code, RESULT_OK and a non-empty Constants.UPDATED_ZIP_CODE is passed to
     * the weather cards.
     */
    private static final int WEATHER_LOCATIONS_REQUEST = 500;
    /**
     * Request code of the location permission; a grant refreshes the cards.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 101;

    /**
     * Public and static: replaced with a new fragment in each onCreate.
     */
    public static HomePageFragment homePageFragment;
    public static boolean isAppFromBG;
    public static boolean isFromLoginSignupPage;
    public static boolean isSingleAssets;
    public static boolean isMenuLogin;
    public static boolean moreOrTopicClick;

    /**
     * True only after reLoadHomePage was called with the WEATHER_PAGE type; any other type sets it
     * false.
     */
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
    private WeatherDataModel weatherDataModel;
    private ArrayList<MoreLinksModel> topicModelList = new ArrayList<>();
    private ArrayList<MoreLinksModel> moreLinkModelList = new ArrayList<>();
    private ArrayList<NotificationTopicModel> notificationTopicList = new ArrayList<>();
    /**
     * The URL that loadFeed fetches. It starts as the main feed and changes only when
     * reLoadHomePage gets a non-empty URL.
     */
    private String feedUrl;
    /**
     * Set by the first banner and never cleared. showLiveBanner passes its previous value as
     * isRefresh, and onBackPressed uses it to show the banner container again.
     */
    private boolean hasLiveBanner;
    /**
     * The asset of the latest push message; a newer message replaces it before the open button of
     * an earlier dialog is pressed.
     */
    private NewAssetModel pushedAsset;
    /**
     * Set when the prompt cannot be shown after the state was saved; onResume clears it and tries
     * again.
     */
    private boolean topicPromptPending;
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The notification settings screen answers push messages itself while it shows.
            if (getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof NotificationSettingFragment) {
                return;
            }
            // May be null, and dialogLeftButtonPressed then does nothing.
            pushedAsset = intent.getParcelableExtra(Constants.ASSEST_MODEL);
            utilityClass.showNotificationDialog(pushedAsset, HomeActivity.this, PUSH_MESSAGE_DIALOG,
                    intent.getStringExtra(getString(R.string.messageTitle)));
        }
    };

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
        findViewById(R.id.tvNotificationSettings).setOnClickListener(v -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            AppProfile profile = utilityClass.getAppProfile();
            // Without a stored profile or its topics, the settings screen gets an empty topic
            // list.
            loadFragment(NotificationSettingFragment.newInstance(setUpModel, null, notificationTopicList,
                    profile == null || profile.getTopics() == null ? new ArrayList<>() : profile.getTopics(), Constants.IS_FROM_SETTING_PAGE));
        });
        // The token is stored only when the fetch succeeds; a failure leaves any earlier token in
        // place.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token ->
                SharedPreferenceHelper.setSharedPreferenceString(this, Constants.FCM_TOKEN, token));
        ivBackImgTop.setOnClickListener(v -> onBackPressed());
        // The home icon reloads the main feed, which also hides the icon again.
        ivHomeIcon.setOnClickListener(v -> reLoadHomePage(Constants.NOW_SCREEN, getString(R.string.mainFeedUrl)));

        homePageFragment = new HomePageFragment();
        // commitNow attaches the fragment synchronously, so it exists before the feed's answer
        // calls showFeed or showError on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, homePageFragment).commitNow();
        feedUrl = getString(R.string.mainFeedUrl);
        loadFeed();
    }

    /** Fetches the feed shown on the home page; its answer comes to onNetworkResponse. */
    public void loadFeed() {
        // The answer returns to this activity through CallbackResponse, tagged MAIN_FEED.
        new RequestVolley(this, utilityClass).getDataFromServer(feedUrl, MAIN_FEED, false);
    }

    @Override
    public void onNetworkResponse(String response, boolean isError, String apiName, boolean fromCache) {
        // Answers that arrive after the activity is finishing or destroyed, or for another API,
        // are dropped.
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
        // A network error or a body that is not a JSON object shows the error state; the setup,
        // weather, menu and banner from the previous feed stay.
        if (feed == null) {
            homePageFragment.showError();
            return;
        }
        MainFeedParser parser = new MainFeedParser(feed, utilityClass, this);
        SetUpModel parsedSetUp = parser.getSetUpModelData();
        // A topic or utility feed may come without its own setup; the home feed's one stays.
        if (parsedSetUp != null || setUpModel == null) {
            // The first feed without a setup gets an empty SetUpModel, so later reads of
            // setUpModel never meet null.
            setUpModel = parsedSetUp != null ? parsedSetUp : new SetUpModel();
        }
        // The weather from an earlier feed stays when the new feed has none.
        if (parser.getWeatherModelData() != null) {
            weatherDataModel = parser.getWeatherModelData();
        }
        applyHeader();
        fillMenu(parser);
        // The notification topics stay as they were when the new feed lists none.
        if (!parser.getNotificationTopicList().isEmpty()) {
            notificationTopicList = parser.getNotificationTopicList();
        }
        // The home page is filled after the header and menu, with the setup and weather that were
        // just kept or replaced.
        homePageFragment.showFeed(setUpModel, weatherDataModel, parser);
        showLiveBanner(parser.getAlertBannerModelData());
        // The profile check runs again after every successful feed load, including reloads and
        // topic feeds.
        loadAppProfile();
    }

    /** The feed's live-alert banner, over the home page: the video variant when its player is on. */
    private void showLiveBanner(AlertBannerModel alertBannerModel) {
        if (alertBannerModel == null) {
            return;
        }
        // isRefresh is false for the first banner and true for each later one.
        boolean isRefresh = hasLiveBanner;
        hasLiveBanner = true;
        flLiveBannerContainer.setVisibility(View.VISIBLE);
        // "enabled" matches in any case; any other value, or none, uses LiveAlertFragment.
        Fragment banner = "enabled".equalsIgnoreCase(alertBannerModel.getVideoPlayerEnabled())
                ? NewLiveAlertFragment.newInstance(alertBannerModel, this, setUpModel, utilityClass, this)
                : LiveAlertFragment.newInstance(alertBannerModel, this, setUpModel, utilityClass, this, isRefresh);
        // commit (not commitNow), so the banner fragment is attached later on the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.flLiveBannerContainer, banner).commit();
    }

    /** A banner that shows needs its container; one that hides folds within it. */
    @Override
    public void isLiveAlertVisible(boolean isVisible, boolean isRefresh, AlertBannerModel alertBannerModel, int position) {
        // The container is shown only while the home feed is on top, with an empty back stack;
        // otherwise onBackPressed shows it when the stack empties.
        if (isVisible && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            flLiveBannerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void AlertVideoVisible(boolean isVisible, int position) {
        utilityClass.videoLiveOrNot(this, isVisible);
        // Passes the video banner's visibility on with isRefresh false and no model.
        isLiveAlertVisible(isVisible, false, null, position);
    }

    /**
     * The app-management profile of the setup: its version first, then the profile itself when
     * the version changed. In its notification mode, the topic prompt shows once per app version.
     */
    private void loadAppProfile() {
        // Without a profile id there is no profile check and no topic prompt.
        String profileId = setUpModel.getProfileId();
        if (utilityClass.isNullOrEmpty(profileId)) {
            return;
        }
        RetrofitGetData service = RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class);
        service.getProfileVersion(profileId).enqueue(new Callback<ProfileVersionResponse>() {
            @Override
            public void onResponse(Call<ProfileVersionResponse> call, Response<ProfileVersionResponse> response) {
                String version = response.body() == null ? null : response.body().getVersion();
                // A missing version, or one equal to the stored one (for example stored "7",
                // answer "7"), keeps the stored profile and skips the second request.
                if (version == null || version.equals(SharedPreferenceHelper.getSharedPreferenceString(HomeActivity.this, Constants.PROFILE_VERSION, ""))) {
                    promptForTopics();
                    return;
                }
                service.getProfileData(profileId, version, "android").enqueue(new Callback<AppProfile>() {
                    @Override
                    public void onResponse(Call<AppProfile> call, Response<AppProfile> response) {
                        if (response.body() != null) {
                            // The profile (as JSON) and its version are stored together and only
                            // when a body arrives. An empty or failed fetch leaves the old
                            // version, so the next load tries again.
                            SharedPreferenceHelper.setSharedPreferenceString(HomeActivity.this, Constants.PROFILE_DATA, new Gson().toJson(response.body()));
                            SharedPreferenceHelper.setSharedPreferenceString(HomeActivity.this, Constants.PROFILE_VERSION, version);
                        }
                        // Every path of the check ends in promptForTopics, whether it succeeded or
                        // failed.
                        promptForTopics();
                    }

                    @Override
                    public void onFailure(Call<AppProfile> call, Throwable t) {
                        promptForTopics();
                    }
                });
            }

            @Override
            public void onFailure(Call<ProfileVersionResponse> call, Throwable t) {
                promptForTopics();
            }
        });
    }

    private void promptForTopics() {
        AppProfile profile = utilityClass.getAppProfile();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Counts as shown only when the flag is set and the saved version code equals the current
        // one. For example, saved 41 with current 42 shows the prompt again.
        boolean shownForThisVersion = preferences.getBoolean(Constants.IS_APPMAN_NOTIFICATION_LAUNCH, false)
                && preferences.getInt(Constants.SAVED_VERSION_CODE, -1) == utilityClass.getAppVersionCode();
        // Nothing shows when the app is not in its notification mode, when the prompt was already
        // shown for this version, or when one is already showing.
        if (isFinishing() || !utilityClass.isAppMainNotification() || shownForThisVersion
                || getSupportFragmentManager().findFragmentByTag(TOPIC_PROMPT) != null) {
            return;
        }
        // Showing a DialogFragment after onSaveInstanceState throws IllegalStateException, so the
        // prompt waits for onResume.
        if (getSupportFragmentManager().isStateSaved()) {
            topicPromptPending = true;
            return;
        }
        AppManNotificationFragment.newInstance(setUpModel, profile.getTopics() == null ? new ArrayList<>() : profile.getTopics())
                .show(getSupportFragmentManager(), TOPIC_PROMPT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so push dialogs appear only while this activity
        // is in the foreground. The action must match the one that is broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
        if (topicPromptPending) {
            topicPromptPending = false;
            promptForTopics();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
    }

    /** "Open" of a push message's dialog: its article, or its link when it names no asset. */
    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int requestCode) {
        dialog.dismiss();
        if (pushedAsset == null) {
            return;
        }
        // A uuid longer than one character opens the article page. Otherwise a non-empty URL opens
        // in another app through ACTION_VIEW; with neither, nothing opens.
        if (pushedAsset.getUuid() != null && pushedAsset.getUuid().length() > 1) {
            Intent intent = new Intent(this, ArticleDetailPage.class);
            intent.putExtra(Constants.ASSEST_MODEL, pushedAsset);
            intent.putExtra(Constants.SETUP_MODEL, setUpModel);
            // No branch of onActivityResult matches this code, so the result refreshes the cards
            // unless the sign-in flag is set.
            startActivityForResult(intent, Constants.ARTICLE_DETAIL_REQUEST);
        } else if (!utilityClass.isNullOrEmpty(pushedAsset.getUrl())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pushedAsset.getUrl())));
        }
    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int requestCode) {
        dialog.dismiss();
    }

    @Override
    public void dialogOKButtonPressed(Dialog dialog, int requestCode) {
        dialog.dismiss();
    }

    private void applyHeader() {
        try {
            // parseColor throws on a null or malformed colour, and the header then falls back to
            // the default colour resource.
            rlHeader.setBackgroundColor(Color.parseColor(setUpModel.getHeaderColor()));
        } catch (Exception e) {
            rlHeader.setBackgroundResource(R.color.headerBackGroundDefaultColor);
        }
    }

    private void fillMenu(MainFeedParser parser) {
        ArrayList<MoreLinksModel> topics = parser.getTopicModelList();
        ArrayList<MoreLinksModel> moreLinks = parser.getMoreLinkModelList();
        // When the feed has neither topics nor links, the menu keeps its previous lists, labels
        // and adapters.
        if (topics.isEmpty() && moreLinks.isEmpty()) {
            return;
        }
        topicModelList = topics;
        moreLinkModelList = moreLinks;
        // The setup's labels are used when set; otherwise the string resources are used.
        tvTopicsLabel.setText(utilityClass.isNullOrEmpty(setUpModel.getMenuLabelTopics()) ? getString(R.string.topics) : setUpModel.getMenuLabelTopics());
        tvMoreLinksLabel.setText(utilityClass.isNullOrEmpty(setUpModel.getMenuLabelMoreLinks()) ? getString(R.string.more_links) : setUpModel.getMenuLabelMoreLinks());
        // Each empty list hides its label, so a feed with links but no topics shows only "more
        // links".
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
        // position indexes the list named by isTopicList, the same list its adapter was built
        // from.
        MoreLinksModel link = (isTopicList ? topicModelList : moreLinkModelList).get(position);
        drawerLayout.closeDrawer(GravityCompat.START);
        moreOrTopicClick = true;
        // The suffix test ignores case, so a URL ending in ".JSON" also loads as home content; any
        // other URL goes to openPage.
        if (link.getFeedUrl().toLowerCase().endsWith(".json")) {
            reLoadHomePage(isTopicList ? Constants.TOPIC_SCREEN : Constants.LINK_SCREEN, link.getFeedUrl());
        } else {
            utilityClass.openPage(this, link.getFeedUrl(), link.getTitle(), setUpModel);
        }
    }

    /**
     * Shows another feed on the home page (a topic, a utility card's JSON link, the feed's native
     * weather page) or, with the main feed URL, the home feed again.
     */
    public void reLoadHomePage(String type, String url) {
        // Clears the whole back stack so that the home page is the visible screen again before the
        // new feed loads.
        getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        isNativeWeatherPageScreen = WEATHER_PAGE.equals(type);
        // A weather page with no URL uses the native page of the latest weather data. If there is
        // none, feedUrl keeps its previous value and that feed loads again.
        if (isNativeWeatherPageScreen && utilityClass.isNullOrEmpty(url) && weatherDataModel != null) {
            url = weatherDataModel.getNativePage();
        }
        // An empty URL keeps the current feedUrl, so the call reloads the same feed.
        if (!utilityClass.isNullOrEmpty(url)) {
            feedUrl = url;
        }
        // The home icon shows only when a feed other than the main feed is loaded.
        boolean home = feedUrl.equals(getString(R.string.mainFeedUrl));
        ivHomeIcon.setVisibility(home ? View.GONE : View.VISIBLE);
        ivBackImgTop.setVisibility(View.GONE);
        ivHeaderLogo.setVisibility(View.VISIBLE);
        // The loading state shows until the answer reaches showFeed or showError.
        homePageFragment.showLoading();
        loadFeed();
    }

    /** Shows a fragment over the home page; back returns to the feed. */
    public void loadFragment(Fragment fragment) {
        // The back arrow shows while a screen is on the back stack; onBackPressed hides it when
        // the stack empties.
        ivBackImgTop.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
        // Once back has emptied the stack, the header, home icon and banner return to the state of
        // the loaded feed.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            ivBackImgTop.setVisibility(View.GONE);
            ivHeaderLogo.setVisibility(View.VISIBLE);
            ivHomeIcon.setVisibility(feedUrl.equals(getString(R.string.mainFeedUrl)) ? View.GONE : View.VISIBLE);
            flLiveBannerContainer.setVisibility(hasLiveBanner ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Back from an article, a player or sign-in: the cards show the favourites as they now are.
     * Back from the weather locations with a zip code chosen: the weather cards show that place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The zip code result is checked first, then the sign-in flag; any other result, whatever
        // its code or result code, refreshes the cards.
        if (requestCode == WEATHER_LOCATIONS_REQUEST && resultCode == RESULT_OK && data != null
                && !utilityClass.isNullOrEmpty(data.getStringExtra(Constants.UPDATED_ZIP_CODE))) {
            homePageFragment.zipCodeUpdated(data.getStringExtra(Constants.UPDATED_ZIP_CODE));
        } else if (isFromLoginSignupPage) {
            // Cleared first, so only one result triggers a full refresh; later results only
            // refresh the cards.
            isFromLoginSignupPage = false;
            homePageFragment.onRefresh();
        } else {
            homePageFragment.refreshCards();
        }
    }

    /** The map card asked for the location: once allowed, the cards are shown again with it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first requested permission refreshes the cards; a denial leaves them
        // as they are.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            homePageFragment.refreshCards();
        }
    }
}
