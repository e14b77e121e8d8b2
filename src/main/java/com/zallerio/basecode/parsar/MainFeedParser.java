/*
 * Turns one JSON feed object into the app's model objects: setup and paywall settings, promo text,
 * notification topics, topic and more-link menus, content blocks with their assets, breaking news,
 * pinned content, weather and an alert banner. Each public getter reads its part of the feed held
 * since construction and hands the sub-object to a private parse method. That method copies each
 * present key into a local that defaults to "" and then builds the model in one constructor call.
 * The public getters catch and print exceptions, so callers get a partly filled model, an empty
 * list or null. Colors pass through the hex helpers and URLs through the scheme fixer at the end
 * of the class.
 */
package com.zallerio.basecode.parsar;

import android.content.Context;
import android.util.Log;

import com.zallerio.basecode.R;
import com.zallerio.basecode.model.AdsModal;
import com.zallerio.basecode.model.AlertBannerModel;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.DefaultImageModal;
import com.zallerio.basecode.model.MoreLinksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.NewBreakingNewsModel;
import com.zallerio.basecode.model.NewPinedContentModel;
import com.zallerio.basecode.model.NotificationTopicModel;
import com.zallerio.basecode.model.PayWallDataModel;
import com.zallerio.basecode.model.PromoPageModel;
import com.zallerio.basecode.model.RelatedContentModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.WeatherDataModel;
import com.zallerio.basecode.model.ZoneModel;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one feed for its whole life. Every public getter reads it again from the start and builds
 * fresh lists and models on each call, so the getters can be called in any order.
 */
public class MainFeedParser {
    /**
     * Root JSON object of the feed. It may be null: most getters test for that and then return
     * null or an empty result.
     */
    private JSONObject mainJsonFeed;
    /**
     * Helper used for the empty-string test and to rewrite .m3u8 stream URLs in assets and in the
     * alert banner.
     */
    private UtilityClass utilityClass;
    /**
     * Used only to read the isCustomLogin string resource, which switches that URL rewrite on.
     */
    private Context context;
    /**
     * Starts as "assets". parseSetUpData overwrites it with the banner_ad_interval_display value,
     * or with "" when the setup lacks that key.
     */
    private String bannerAdDisplay = "assets";

    /**
     * Only stores the references and parses nothing, so a malformed feed shows up later as empty
     * or null results rather than as a failure here.
     */
    public MainFeedParser(JSONObject mainJsonFeed, UtilityClass utilityClass, Context context) {
        this.mainJsonFeed = mainJsonFeed;
        this.utilityClass = utilityClass;
        this.context = context;
    }

    /**
     * Returns null unless the feed has more than one top-level key and one of them is "setup". A
     * feed holding only {"setup": ...} therefore yields null.
     */
    public SetUpModel getSetUpModelData() {
        SetUpModel setUpModel = null;
        try {
            if (mainJsonFeed != null && mainJsonFeed.length() > 1) {
                if (mainJsonFeed.has("setup")) {
                    // Passes the whole feed too, because the paywall settings sit at the top level
                    // beside "setup", not inside it.
                    setUpModel = parseSetUpData(mainJsonFeed.optJSONObject("setup"), mainJsonFeed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setUpModel;
    }

    public PromoPageModel getPromoModel() {
        String promoHeading = "";
        String promoSubhead = "";
        String promoPoint1 = "";
        String promoPointIcon1 = "";
        String promoPoint2 = "";
        String promoPointIcon2 = "";
        String promoPoint3 = "";
        String promoPointIcon3 = "";
        String promoDetail = "";

        try {
            // Reads setup.messages.signup_promo through chained optJSONObject calls. If any level
            // is missing, one call returns null and the next throws, and the catch leaves every
            // field "". The feed is not null-checked here, so a null feed also ends in the catch.
            if (mainJsonFeed.has("setup")) {
                JSONObject objPromo = mainJsonFeed.optJSONObject("setup").optJSONObject("messages").optJSONObject("signup_promo");
                if (objPromo != null) {
                    promoHeading = objPromo.optString("headline");
                    promoSubhead = objPromo.optString("subhead");
                    promoPoint1 = objPromo.optString("tp_one");
                    promoPointIcon1 = objPromo.optString("tp_one_img");
                    promoPoint2 = objPromo.optString("tp_two");
                    promoPointIcon2 = objPromo.optString("tp_two_img");
                    promoPoint3 = objPromo.optString("tp_three");
                    promoPointIcon3 = objPromo.optString("tp_three_img");
                    promoDetail = objPromo.optString("detail");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns a model, never null, even when no promo data was found.
        PromoPageModel promoPageModel = new PromoPageModel(promoHeading, promoSubhead, promoPoint1, promoPointIcon1, promoPoint2, promoPointIcon2,
                promoPoint3, promoPointIcon3, promoDetail);
        return promoPageModel;
    }

    public ArrayList<NotificationTopicModel> getNotificationTopicList() {
        ArrayList<NotificationTopicModel> feedModelArrayList = new ArrayList<>();
        try {
            if (mainJsonFeed != null) {
                if (mainJsonFeed.has("notification_topics")) {
                    // If notification_topics is present but not an array, optJSONArray returns
                    // null and the length call throws into the catch, giving an empty list.
                    JSONArray jsonArray = mainJsonFeed.optJSONArray("notification_topics");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objSection = jsonArray.optJSONObject(i);
                        // A non-object array entry gives null here, so parseNotificationTopicModel
                        // throws. The outer catch then ends the loop, and the topics parsed so far
                        // are returned.
                        NotificationTopicModel sectionsModel = parseNotificationTopicModel(objSection);
                        // A later entry replaces an earlier one with the same topic, ignoring
                        // case: the old copy is removed and the new one is appended at the end.
                        // For topics a, b, A the result is b, A. The list holds no duplicates
                        // before each step, so at most one element is removed, and the index shift
                        // after remove cannot skip a match.
                        for (int j = 0; j < feedModelArrayList.size(); j++) {
                            if (sectionsModel.getTopic().equalsIgnoreCase(feedModelArrayList.get(j).getTopic())) {
                                feedModelArrayList.remove(j);
                            }
                        }
                        feedModelArrayList.add(sectionsModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedModelArrayList;
    }

    /**
     * Reads the "topics" array into menu links. parseMoreLinkData returns null for entries without
     * a non-blank title and URL, and those entries are left out.
     */
    public ArrayList<MoreLinksModel> getTopicModelList() {
        ArrayList<MoreLinksModel> feedModelArrayList = new ArrayList<>();
        MoreLinksModel section;
        try {
            if (mainJsonFeed != null) {
                if (mainJsonFeed.has("topics")) {
                    // A "topics" value that is not an array makes the length call throw, so the
                    // result is an empty list.
                    JSONArray jsonArray = mainJsonFeed.optJSONArray("topics");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objSection = jsonArray.optJSONObject(i);
                        section = parseMoreLinkData(objSection);
                        if (section != null) {
                            feedModelArrayList.add(section);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedModelArrayList;
    }

    /**
     * Works like getTopicModelList, but for the "more_links" array, with the same skipping of
     * entries that lack a title or URL.
     */
    public ArrayList<MoreLinksModel> getMoreLinkModelList() {
        ArrayList<MoreLinksModel> feedModelArrayList = new ArrayList<>();
        MoreLinksModel section;
        try {
            if (mainJsonFeed != null) {
                if (mainJsonFeed.has("more_links")) {
                    JSONArray jsonArray = mainJsonFeed.optJSONArray("more_links");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objSection = jsonArray.optJSONObject(i);
                        section = parseMoreLinkData(objSection);
                        if (section != null) {
                            feedModelArrayList.add(section);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedModelArrayList;
    }

    /**
     * Parses the blocks array found under the caller-given top-level key. It returns an empty list
     * when the key, its object or the blocks array is missing.
     */
    public ArrayList<BlocksModel> getBlockFeedList(String blockFeedInfo) {
        ArrayList<BlocksModel> blocksModelArrayList = new ArrayList<>();
        try {
            if (mainJsonFeed != null) {
                if (mainJsonFeed.has(blockFeedInfo)) {
                    JSONObject objSection = mainJsonFeed.optJSONObject(blockFeedInfo);
                    if (objSection != null) {
                        if (objSection.has("blocks")) {
                            JSONArray jsonArray = objSection.optJSONArray("blocks");
                            // Declared outside the loop, so the video ad unit of the last block
                            // that had one carries over to later blocks. With blocks [A with
                            // ad_unit.video_ad_unit "v1", B without ad_unit, C with "v2"], A and B
                            // get "v1" and C gets "v2".
                            String videoAddMaps = "";
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // This separate try stops the loop from ending when a block is not
                                // an object, or when its ad_unit lacks video_ad_unit (getString
                                // throws). Such a block is still parsed below with the
                                // carried-over value.
                                try {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    if (jsonObject.has("ad_unit")) {
                                        videoAddMaps = jsonObject.getJSONObject("ad_unit").getString("video_ad_unit");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // optJSONObject returns null for a non-object entry.
                                // parseAndGetBlockModel still builds a block with empty fields in
                                // that case.
                                BlocksModel blocksModel = parseAndGetBlockModel(jsonArray.optJSONObject(i), false, blocksModelArrayList, blockFeedInfo, videoAddMaps);

                                if (blocksModel != null)
                                    blocksModelArrayList.add(blocksModel);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blocksModelArrayList;
    }

    /**
     * Turns one block object into a BlocksModel with its style fields, optional ad unit,
     * notification topics and parsed assets. isPinedContent is used only in the asset loop,
     * blockTitle only forces the breaking_news style, and videoAddMaps goes straight to the model.
     */
    private BlocksModel parseAndGetBlockModel(JSONObject jsonObject, boolean isPinedContent, ArrayList<BlocksModel> blocksModels, String blockTitle, String videoAddMaps) {
        String pos = "";
        String uuid = "";
        String assetIcon = "";
        String loginNagIcon = "";
        String loginNagIconLoggedIn = "";
        String loginNagMessage = "";
        String loginNagMessageLoggedIn = "";
        String titleNote = "";
        String titleTopic = "";
        String style = "";
        String styleBackgroundColor = "";
        String styleTextColor = "";
        String styleAccentBar = "";
        String styleAccentColor = "";
        String styleAccentColorText = "";
        String breakingNewsDateTime = "";
        String days = "";
        String unit = "";
        String textRectangleUnselected = "";
        String textRectangleSelected = "";
        String bgRectangleUnselected = "";

        String bgRectangleSelected = "";
        String arrowColor = "";
        String bgDetails = "";
        String textDetails = "";
        String textSecondaryColor = "";
        String textColorCondition = "";
        String textColorValue = "";
        String textTitle = "";
        String textTitleAlign = "";
        String weatherText = "";
        String weatherIconLink = "";
        String weatherIcon = "";
        String weatherIconTablet = "";
        String textTitleColor = "";

        AdsModal adsModal = null;
        ArrayList<NotificationTopicModel> notificationTopicModels = new ArrayList<>();
        ArrayList<NewAssetModel> assetList = new ArrayList<>();

        // All scalar fields are read inside this one try. If any step throws, the fields after it
        // keep their "" defaults, but the asset list below is still parsed because it lies outside
        // the try. A null jsonObject fails on the first has call and leaves every field empty.
        try {
            if (jsonObject.has("id"))
                uuid = jsonObject.optString("id");

            if (jsonObject.has("title"))
                titleTopic = jsonObject.optString("title");

            if (jsonObject.has("style"))
                style = jsonObject.optString("style");

            // Color keys go through getValidColorCode. "fff" becomes "#ffffff", but a non-hex
            // value such as "red" becomes null rather than "", so the model can receive null for
            // any normalized color.
            if (jsonObject.has("background_color"))
                styleBackgroundColor = getValidColorCode(jsonObject.optString("background_color"));

            if (jsonObject.has("text_color"))
                styleTextColor = getValidColorCode(jsonObject.optString("text_color"));

            if (jsonObject.has("accent_bar"))
                styleAccentBar = jsonObject.optString("accent_bar");

            if (jsonObject.has("accent_color"))
                styleAccentColor = getValidColorCode(jsonObject.optString("accent_color"));

            if (jsonObject.has("accent_color_text"))
                styleAccentColorText = getValidColorCode(jsonObject.optString("accent_color_text"));

            // The zip_code value is stored in breakingNewsDateTime and passed to the model in that
            // position.
            if (jsonObject.has("zip_code"))
                breakingNewsDateTime = jsonObject.optString("zip_code");
            if (jsonObject.has("days"))
                days = jsonObject.optString("days");

            if (jsonObject.has("title_note"))
                titleNote = jsonObject.optString("title_note");

            // optString turns a JSON null into the text "null", and this comparison maps it back
            // to "". Any case of "null" is cleared. Both nag messages get the same cleanup.
            titleNote = titleNote.equalsIgnoreCase("null") ? "" : titleNote;

            if (jsonObject.has("asset_icon"))
                assetIcon = jsonObject.optString("asset_icon");

            if (jsonObject.has("nag_icon"))
                loginNagIcon = jsonObject.optString("nag_icon");

            if (jsonObject.has("nag_icon_logged_in"))
                loginNagIconLoggedIn = jsonObject.optString("nag_icon_logged_in");

            if (jsonObject.has("nag_message_logged_in"))
                loginNagMessageLoggedIn = jsonObject.optString("nag_message_logged_in");

            loginNagMessageLoggedIn = loginNagMessageLoggedIn.equalsIgnoreCase("null") ? "" : loginNagMessageLoggedIn;

            if (jsonObject.has("nag_message"))
                loginNagMessage = jsonObject.optString("nag_message");

            if (jsonObject.has("pos"))
                pos = jsonObject.optString("pos");

            // An alias of the block itself, so the notification topics are read from this block's
            // own notification_topics array.
            JSONObject jsonObjectNotification = jsonObject;

            if (jsonObject.has("unit"))
                unit = jsonObject.optString("unit");

            if (jsonObject.has("text_rectangle_unselected"))
                textRectangleUnselected = jsonObject.optString("text_rectangle_unselected");

            if (jsonObject.has("text_rectangle_selected"))
                textRectangleSelected = jsonObject.optString("text_rectangle_selected");

            if (jsonObject.has("bg_rectangle_unselected"))
                bgRectangleUnselected = jsonObject.optString("bg_rectangle_unselected");

            if (jsonObject.has("bg_rectangle_selected"))
                bgRectangleSelected = jsonObject.optString("bg_rectangle_selected");

            if (jsonObject.has("arrow_color"))
                arrowColor = getValidColorCode(jsonObject.optString("arrow_color"));

            if (jsonObject.has("bg_details"))
                bgDetails = jsonObject.optString("bg_details");

            if (jsonObject.has("text_details"))
                textDetails = jsonObject.optString("text_details");

            if (jsonObject.has("text_color_secondary"))
                textSecondaryColor = getValidColorCode(jsonObject.optString("text_color_secondary"));

            // text_color_condition is kept as given, unlike the color keys around it, which are
            // normalized.
            if (jsonObject.has("text_color_condition"))
                textColorCondition = jsonObject.optString("text_color_condition");

            if (jsonObject.has("text_color_value"))
                textColorValue = getValidColorCode(jsonObject.optString("text_color_value"));

            if (jsonObject.has("text_title"))
                textTitle = jsonObject.optString("text_title");

            if (jsonObject.has("text_title_align"))
                textTitleAlign = jsonObject.optString("text_title_align");

            if (jsonObject.has("text"))
                weatherText = jsonObject.optString("text");

            if (jsonObject.has("link"))
                weatherIconLink = jsonObject.optString("link");

            if (jsonObject.has("img"))
                weatherIcon = jsonObject.optString("img");

            if (jsonObject.has("img_tablet"))
                weatherIconTablet = jsonObject.optString("img_tablet");

            if (jsonObject.has("text_title_color"))
                textTitleColor = getValidColorCode(jsonObject.optString("text_title_color"));

            // The same JSON-null cleanup as titleNote, here for the logged-out nag message.
            loginNagMessage = loginNagMessage.equalsIgnoreCase("null") ? "" : loginNagMessage;

            // getJSONObject throws when ad_unit is not an object. That ends this try before the
            // notification topics are read, leaving the topic list empty.
            if (jsonObject.has("ad_unit"))
                adsModal = getAdsModal(jsonObject.getJSONObject("ad_unit"));

            if (jsonObjectNotification != null) {
                if (jsonObjectNotification.has("notification_topics")) {
                    JSONArray jArrNotificationTopic = jsonObjectNotification.optJSONArray("notification_topics");

                    // Topics here keep their feed order, and duplicates are not removed, unlike in
                    // getNotificationTopicList.
                    for (int j = 0; j < jArrNotificationTopic.length(); j++) {
                        JSONObject objNoticationTopic = jArrNotificationTopic.optJSONObject(j);
                        NotificationTopicModel notificationTopicModel = parseNotificationTopicModel(objNoticationTopic);
                        notificationTopicModels.add(notificationTopicModel);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any block parsed for breaking_news gets that style, overriding the style value in its
        // own JSON.
        if (blockTitle.equalsIgnoreCase("breaking_news"))
            style = "breaking_news";


        BlocksModel blocksModel;

        // A block whose field parsing failed partway still keeps its assets, because this part
        // runs after and outside that try.
        if (jsonObject != null) {
            if (jsonObject.has("assets")) {
                JSONArray jsonArray = jsonObject.optJSONArray("assets");

                for (int j = 0; j < jsonArray.length(); j++) {
                    NewAssetModel assetModel = parseAndGetAssetsModel(jsonArray.optJSONObject(j));

                    try {

                        // Each branch adds the asset, and so does the catch. The branches differ
                        // only in the log line written for feature video outside pinned content,
                        // so the asset list follows the assets array in order.
                        if (style.equalsIgnoreCase("feature") && (assetModel.getType().equalsIgnoreCase("video") ||
                                assetModel.getType().equalsIgnoreCase("audio")) && isPinedContent) {
                            assetList.add(assetModel);
                        } else if (style.equalsIgnoreCase("feature") && (assetModel.getType().equalsIgnoreCase("video")) && !isPinedContent) {
                            Log.i(" Video", "parseAndGetBlockModel: skip feature vedio item");
                            assetList.add(assetModel);
                        } else
                            assetList.add(assetModel);

                    } catch (Exception e) {
                        // If the type check throws, the asset is still added here.
                        e.printStackTrace();
                        assetList.add(assetModel);
                    }
                }
            }
        }

        // Built even when jsonObject was null, so callers get a model with empty fields rather
        // than null.
        blocksModel = new BlocksModel(uuid, titleTopic, style, styleBackgroundColor, styleTextColor, styleAccentBar, styleAccentColor, styleAccentColorText, assetList, breakingNewsDateTime, titleNote, assetIcon,
                loginNagIcon, loginNagMessage, notificationTopicModels, loginNagIconLoggedIn, loginNagMessageLoggedIn, pos,
                unit, adsModal, videoAddMaps, days, textRectangleUnselected, textRectangleSelected, bgRectangleUnselected, bgRectangleSelected, arrowColor, bgDetails, textDetails, textSecondaryColor,
                textColorCondition, textColorValue, textTitle, textTitleAlign, weatherText, weatherIconLink, weatherIcon, weatherIconTablet, textTitleColor);
        // Receives the same assetList instance that was just given to the constructor.
        blocksModel.setNewAssetListForDetailPage(assetList);
        return blocksModel;
    }


    /**
     * Builds the block's ad settings from interval, pos and unit. A missing key stays "", and
     * every value is kept as a string.
     */
    private AdsModal getAdsModal(JSONObject jsonObjectAds) {
        String interval = "";
        String pos = "";
        String unit = "";
        try {

            if (jsonObjectAds.has("interval"))
                interval = jsonObjectAds.optString("interval");


            if (jsonObjectAds.has("pos"))
                pos = jsonObjectAds.optString("pos");


            if (jsonObjectAds.has("unit"))
                unit = jsonObjectAds.optString("unit");

        } catch (Exception e) {
            e.printStackTrace();
        }

        AdsModal adsModal = new AdsModal(interval, pos, unit);
        return adsModal;
    }

    /**
     * Parses one asset. Every field defaults to "", and a null object fails on the first has call,
     * which leaves all of them empty.
     */
    private NewAssetModel parseAndGetAssetsModel(JSONObject jsonObject) {
        String title = "";
        String uuid = "";
        String type = "";
        String mimeType = "";
        String source = "";
        String pubDate = "";
        String url = "";
        String keywords = "";
        String flags = "";
        String thumbnail = "";
        String thumbOrientation = "";
        String resourceUrl = "";
        String summary = "";
        String videoState = "";
        String iconUri = "";
        ArrayList<RelatedContentModel> relatedContentArrayList = new ArrayList<>();

        try {
            if (jsonObject.has("title"))
                title = jsonObject.optString("title");

            if (jsonObject.has("uuid"))
                uuid = jsonObject.optString("uuid");

            if (jsonObject.has("type"))
                type = jsonObject.optString("type");

            if (jsonObject.has("mime_type"))
                mimeType = jsonObject.optString("mime_type");

            if (jsonObject.has("source"))
                source = jsonObject.optString("source");

            if (jsonObject.has("pubDate"))
                pubDate = jsonObject.optString("pubDate");

            if (jsonObject.has("url"))
                url = jsonObject.optString("url");

            if (jsonObject.has("keywords"))
                keywords = jsonObject.optString("keywords");

            if (jsonObject.has("flags"))
                flags = jsonObject.optString("flags");

            if (jsonObject.has("thumbnail"))
                thumbnail = jsonObject.optString("thumbnail");

            if (jsonObject.has("thumb_orientation"))
                thumbOrientation = jsonObject.optString("thumb_orientation");

            if (jsonObject.has("resource_url"))
                resourceUrl = jsonObject.optString("resource_url");


            // The URL is rewritten through the utility helper only when the isCustomLogin resource
            // reads "true" in any case and the URL is non-empty and contains ".m3u8". Any other
            // URL is kept as given.
            if (context.getResources().getString(R.string.isCustomLogin).equalsIgnoreCase("true") && (!utilityClass.isNullOrEmpty(resourceUrl))
                    && resourceUrl.contains(".m3u8")) {
                resourceUrl = utilityClass.getUrlWithAdvertiseId(resourceUrl);
            }

            if (jsonObject.has("summary"))
                summary = jsonObject.optString("summary");

            if (jsonObject.has("asset_icon"))
                iconUri = jsonObject.optString("asset_icon");

            if (jsonObject.has("asset_type"))
                videoState = jsonObject.optString("asset_type");

            if (jsonObject != null) {
                if (jsonObject.has("related_content")) {
                    JSONArray jsonArrayContent = jsonObject.optJSONArray("related_content");

                    // A non-object related_content entry makes getRelatedContent throw. Because
                    // this loop is the last step in the try, the catch only cuts the related list
                    // short, and the items read so far are kept.
                    for (int i = 0; i < jsonArrayContent.length(); i++) {
                        JSONObject jsonObjectContent = jsonArrayContent.optJSONObject(i);
                        RelatedContentModel relatedContentModel = getRelatedContent(jsonObjectContent);

                        relatedContentArrayList.add(relatedContentModel);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        NewAssetModel assetsModel = new NewAssetModel(title, uuid, type, mimeType, source, pubDate, url, keywords, flags, thumbnail,
                thumbOrientation, resourceUrl, summary, relatedContentArrayList, iconUri, videoState);
        return assetsModel;
    }

    /**
     * There is no try here: a null jsonObject throws to the caller's catch. A missing title or url
     * stays "".
     */
    private RelatedContentModel getRelatedContent(JSONObject jsonObject) {
        String title = "";
        String url = "";

        if (jsonObject.has("title"))
            title = jsonObject.optString("title");

        if (jsonObject.has("url"))
            url = jsonObject.optString("url");

        RelatedContentModel relatedContentModel = new RelatedContentModel(title, url);

        return relatedContentModel;
    }

    /**
     * Returns null, not an empty model, when the link lacks a usable URL or title. It also returns
     * null when jsonObject is null, because the exception is caught before moreLinksModel is set.
     */
    private MoreLinksModel parseMoreLinkData(JSONObject jsonObject) {
        String title = "";
        String fedUrl = "";
        String webkitView = "";
        String webkitViewDisplay = "";
        String icon = "";
        MoreLinksModel moreLinksModel = null;

        try {
            if (jsonObject.has("title"))
                title = jsonObject.optString("title");

            if (jsonObject.has("feed_url"))
                fedUrl = checkProtocol(jsonObject.optString("feed_url"));

            if (jsonObject.has("url"))
                fedUrl = checkProtocol(jsonObject.optString("url"));

            if (jsonObject.has("webkit_view"))
                webkitView = jsonObject.optString("webkit_view");

            if (jsonObject.has("webkit_view_display"))
                webkitViewDisplay = jsonObject.optString("webkit_view_display");

            if (jsonObject.has("icon"))
                icon = jsonObject.optString("icon");

            // Both title and URL must be non-blank after trimming. checkProtocol returns "" for an
            // empty value, which fails this test.
            if (fedUrl != null && fedUrl.trim().length() > 0 && title.trim().length() > 0)
                moreLinksModel = new MoreLinksModel(title, fedUrl, webkitView, webkitViewDisplay, icon);
            else
                moreLinksModel = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return moreLinksModel;
    }


    /**
     * Returns null when the feed is null or has no "weather" key. Otherwise it returns a model
     * whose fields default to "".
     */
    public WeatherDataModel getWeatherModelData() {
        WeatherDataModel setUpModel = null;
        try {
            if (mainJsonFeed != null) {
                if (mainJsonFeed.has("weather")) {
                    setUpModel = parseWeatherData(mainJsonFeed.optJSONObject("weather"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setUpModel;
    }

    /**
     * Reads the top-level paywall object. Only the button color is normalized: paywall_text_color
     * and paywall_bg pass through as given, and paywall_btn_color becomes null when it is not a
     * valid hex code.
     */
    private PayWallDataModel parsePaywallData(JSONObject jsonObject) {
        String paywallUrl = "";
        String paywallTitle = "";
        String paywallSubHead = "";
        String paywallDescription = "";
        String paywallTextColor = "";
        String paywallBg = "";
        String paywallBtnColor = "";
        String paywallBtnText = "";

        PayWallDataModel payWallDataModel;
        try {

            // The paywall_native value is stored as the paywall URL.
            if (jsonObject.has("paywall_native"))
                paywallUrl = jsonObject.optString("paywall_native");

            if (jsonObject.has("paywall_title"))
                paywallTitle = jsonObject.optString("paywall_title");

            if (jsonObject.has("paywall_subhead"))
                paywallSubHead = jsonObject.optString("paywall_subhead");

            if (jsonObject.has("paywall_description"))
                paywallDescription = jsonObject.optString("paywall_description");

            if (jsonObject.has("paywall_text_color"))
                paywallTextColor = jsonObject.optString("paywall_text_color");

            if (jsonObject.has("paywall_bg"))
                paywallBg = jsonObject.optString("paywall_bg");

            if (jsonObject.has("paywall_btn_color"))
                paywallBtnColor = getValidColorCode(jsonObject.optString("paywall_btn_color"));

            if (jsonObject.has("paywall_btn_text"))
                paywallBtnText = jsonObject.optString("paywall_btn_text");

        } catch (Exception e) {
            e.printStackTrace();
        }

        payWallDataModel = new PayWallDataModel(paywallUrl, paywallTitle, paywallSubHead, paywallDescription, paywallTextColor, paywallBg, paywallBtnColor, paywallBtnText);
        return payWallDataModel;
    }

    /**
     * A non-object "weather" value arrives here as null. The first has call then throws, the catch
     * prints it, and the model is built with all fields empty.
     */
    private WeatherDataModel parseWeatherData(JSONObject jsonObject) {
        String zipCode = "";
        String currentTempF = "";
        String currentTempC = "";
        String imageTest = "";
        String imageUrl = "";
        String configDisplay = "";
        String nativePage = "";

        WeatherDataModel setUpModel;
        try {

            if (jsonObject.has("zipcode"))
                zipCode = jsonObject.optString("zipcode");

            if (jsonObject.has("current_temp_f"))
                currentTempF = jsonObject.optString("current_temp_f");

            if (jsonObject.has("current_temp_c"))
                currentTempC = jsonObject.optString("current_temp_c");

            if (jsonObject.has("image_text"))
                imageTest = jsonObject.optString("image_text");

            if (jsonObject.has("image_uri"))
                imageUrl = jsonObject.optString("image_uri");

            if (jsonObject.has("config_display"))
                configDisplay = jsonObject.optString("config_display");

            if (jsonObject.has("native_page"))
                nativePage = jsonObject.optString("native_page");

        } catch (Exception e) {
            e.printStackTrace();
        }

        setUpModel = new WeatherDataModel(zipCode, currentTempF, currentTempC, imageTest, imageUrl, configDisplay, nativePage);
        return setUpModel;
    }

    /**
     * Reads app-wide settings from the setup object and the paywall from the root object.
     * Everything runs in one try in the order shown. If appman is present but not an object,
     * objAppman is null and every later key is abandoned, and the model is built from the defaults
     * for the rest.
     */
    private SetUpModel parseSetUpData(JSONObject jsonObject, JSONObject jsonObjectMain) {
        String appmanId = "";
        String headerColor = "";
        String headerTextColor = "";
        String menuTextColor = "";
        String textColor = "";
        String backgroundColor = "";
        String menuColor = "";
        String menuLabelInfo = "";
        String menuLabelTopics = "";
        String menuLabelMoreLinks = "";
        String menuLabelColor = "";
        String aboutUrl = "";
        String nativeAdPositions = "";
        String nativeAdUnit = "";
        String nativeAdTemplateId = "";
        String bannerAdInterval = "";
        String bannerAdUnit = "";
        String interstitialAdUnit = "";
        String interstitialAdInterval = "";
        String submitFeedbackEmail = "";
        String privacyUrl = "";
        String privacyText = "";
        String termsUrl = "";
        String termsText = "";
        String aboutText = "";
        String dealsUrl = "";
        String topicsBannerAdUnit = "";
        String assetBannerAdUnit = "";
        String videoAdUnit = "";
        String videoAdInterval = "";
        String videoCustomKey = "";
        String videoAdParams = "";
        String weatherPageTitle = "";
        String weatherPageUrl = "";
        String weatherIntAd = "";
        String launchAdUnit = "";
        String launchAction = "";
        String accentColor = "";
        String accentColorText = "";
        String theme = "";
        String loginDisplay = "";
        String bannerAdInterval_Display = "";
        PayWallDataModel paywallData = null;

        DefaultImageModal defaultImage = null;
        String skinName = "";
        String splashAds = "";

        ZoneModel zoneModel = null;

        SetUpModel setUpModel;
        try {

            if (jsonObject.has("appman")) {
                JSONObject objAppman = jsonObject.optJSONObject("appman");
                appmanId = objAppman.optString("profile_id");
            }

            if (jsonObject.has("video_ad_params"))
                videoAdParams = jsonObject.optString("video_ad_params");

            if (jsonObject.has("skin"))
                skinName = jsonObject.optString("skin");

            if (jsonObject.has("deals"))
                dealsUrl = jsonObject.optString("deals");

            if (jsonObject.has("about_text"))
                aboutText = jsonObject.optString("about_text");

            if (jsonObject.has("submit_feedback_email"))
                submitFeedbackEmail = jsonObject.optString("submit_feedback_email");

            // privacy_url, weather_page_url and about_url get an http scheme through
            // checkProtocol. terms_url and deals are stored as given.
            if (jsonObject.has("privacy_url"))
                privacyUrl = checkProtocol(jsonObject.optString("privacy_url"));

            if (jsonObject.has("privacy_text"))
                privacyText = jsonObject.optString("privacy_text");

            if (jsonObject.has("terms_url"))
                termsUrl = jsonObject.optString("terms_url");

            if (jsonObject.has("terms_text"))
                termsText = jsonObject.optString("terms_text");

            // Only the ad unit ids from banner_ad_unit, interstitial_ad.unit and
            // sticky_ad.topic_ad_unit are trimmed. The other ad values are kept exactly as read.
            if (jsonObject.has("banner_ad_unit"))
                bannerAdUnit = jsonObject.optString("banner_ad_unit").trim();

            if (jsonObject.has("banner_ad_interval"))
                bannerAdInterval = jsonObject.optString("banner_ad_interval");

            if (jsonObject.has("native_ad_unit"))
                nativeAdUnit = jsonObject.optString("native_ad_unit");

            if (jsonObject.has("native_ad_template_id"))
                nativeAdTemplateId = jsonObject.optString("native_ad_template_id");

            if (jsonObject.has("video_ad_unit"))
                videoAdUnit = jsonObject.optString("video_ad_unit");

            if (jsonObject.has("video_ad_interval"))
                videoAdInterval = jsonObject.optString("video_ad_interval");

            if (jsonObject.has("video_ad_custom_key"))
                videoCustomKey = jsonObject.optString("video_ad_custom_key");

            if (jsonObject.has("weather_bug"))
                weatherIntAd = jsonObject.optString("weather_bug");

            if (jsonObject.has("weather_button"))
                weatherPageTitle = jsonObject.optString("weather_button");

            if (jsonObject.has("weather_page_url"))
                weatherPageUrl = checkProtocol(jsonObject.optString("weather_page_url"));

            if (jsonObject.has("about_url"))
                aboutUrl = checkProtocol(jsonObject.optString("about_url"));

            if (jsonObject.has("native_ad_positions"))
                nativeAdPositions = jsonObject.optString("native_ad_positions");

            if (jsonObject.has("background_color"))
                backgroundColor = jsonObject.optString("background_color");

            // Setup colors follow a looser rule than getValidColorCode. A valid "#abc" is expanded
            // to "#aabbcc", but "abc" without '#', a six-digit code and even an invalid value are
            // all kept as given. These fields are therefore never null.
            if (!backgroundColor.equalsIgnoreCase("")) {
                if (isValidHexColorCode(backgroundColor) && backgroundColor.length() == 4) {
                    backgroundColor = convertColorString(backgroundColor);
                }
            }

            if (jsonObject.has("menu_color"))
                menuColor = jsonObject.optString("menu_color");

            if (!menuColor.equalsIgnoreCase("")) {
                if (isValidHexColorCode(menuColor) && menuColor.length() == 4) {
                    menuColor = convertColorString(menuColor);
                }
            }

            if (jsonObject.has("menu_label_color"))
                menuLabelColor = jsonObject.optString("menu_label_color");

            if (!menuLabelColor.equalsIgnoreCase("")) {
                if (isValidHexColorCode(menuLabelColor) && menuLabelColor.length() == 4) {
                    menuLabelColor = convertColorString(menuLabelColor);
                }
            }

            // The isNull test keeps a JSON null from becoming the text "null". The label is then
            // "", the same as when the key is missing.
            if (jsonObject.has("menu_label_topics") && !jsonObject.isNull("menu_label_topics"))
                menuLabelTopics = jsonObject.optString("menu_label_topics");
            else
                menuLabelTopics = "";

            if (jsonObject.has("menu_label_more_links") && !jsonObject.isNull("menu_label_more_links"))
                menuLabelMoreLinks = jsonObject.optString("menu_label_more_links");
            else
                menuLabelMoreLinks = "";

            if (jsonObject.has("menu_label_info") && !jsonObject.isNull("menu_label_info"))
                menuLabelInfo = jsonObject.optString("menu_label_info");
            else
                menuLabelInfo = "";

            if (jsonObject.has("header_color"))
                headerColor = jsonObject.optString("header_color");
            else
                headerColor = "";

            // The same expansion as the colors above, written as an if/else. An empty or invalid
            // value is left alone, and only a four-character code such as "#abc" is expanded.
            if (headerColor.equalsIgnoreCase("") || !isValidHexColorCode(headerColor)) {
            } else if (headerColor.length() == 4) {
                headerColor = convertColorString(headerColor);
            }

            // header_text_color, menu_text_color and text_color are stored raw, with no hex check
            // or expansion.
            if (jsonObject.has("header_text_color"))
                headerTextColor = jsonObject.optString("header_text_color");
            else
                headerTextColor = "";

            if (jsonObject.has("menu_text_color"))
                menuTextColor = jsonObject.optString("menu_text_color");
            else
                menuTextColor = "";

            if (jsonObject.has("text_color"))
                textColor = jsonObject.optString("text_color");
            else
                textColor = "";

            // A non-object interstitial_ad makes interstitialJsonObject null, so the next has call
            // throws and ends the whole setup parse. The same holds for sticky_ad below.
            if (jsonObject.has("interstitial_ad")) {
                JSONObject interstitialJsonObject = jsonObject.optJSONObject("interstitial_ad");
                if (interstitialJsonObject.has("unit"))
                    interstitialAdUnit = interstitialJsonObject.optString("unit").trim();
                else
                    interstitialAdUnit = "";

                if (interstitialJsonObject.has("interval"))
                    interstitialAdInterval = interstitialJsonObject.optString("interval");
                else
                    interstitialAdInterval = "";
            }

            if (jsonObject.has("sticky_ad")) {
                JSONObject objAds = jsonObject.optJSONObject("sticky_ad");
                if (objAds.has("topic_ad_unit"))
                    topicsBannerAdUnit = objAds.optString("topic_ad_unit").trim();
                else
                    topicsBannerAdUnit = "";

                if (objAds.has("asset_ad_unit"))
                    assetBannerAdUnit = objAds.optString("asset_ad_unit");
                else
                    assetBannerAdUnit = "";
            }

            if (jsonObject.has("launch_ad_unit"))
                launchAdUnit = jsonObject.optString("launch_ad_unit");
            else
                launchAdUnit = "";

            if (jsonObject.has("theme"))
                theme = jsonObject.optString("theme");
            else
                theme = "";

            if (jsonObject.has("login_display"))
                loginDisplay = jsonObject.optString("login_display");
            else
                loginDisplay = "";

            if (jsonObject.has("banner_ad_interval_display"))
                bannerAdInterval_Display = jsonObject.optString("banner_ad_interval_display");
            else
                bannerAdInterval_Display = "";

            // Writes the instance field, so after this call bannerAdDisplay holds the setup value,
            // or "" if the key is absent, instead of its initial "assets".
            bannerAdDisplay = bannerAdInterval_Display;
            // optString without a has check gives "" for a missing key, the same default the other
            // fields get.
            launchAction = jsonObject.optString("launch_action");
            accentColor = jsonObject.optString("accent_color");
            accentColorText = jsonObject.optString("accent_color_text");
            // The flat theme is always used, whatever the feed says.
            theme = "flat";

            if (jsonObject.has("splash_ad"))
                splashAds = jsonObject.optString("splash_ad");

            // jsonObjectMain is the root feed. Paywall data is read only when the root has a
            // paywall key; otherwise paywallData stays null.
            if (jsonObjectMain != null) {
                if (jsonObjectMain.has("paywall")) {
                    paywallData = parsePaywallData(jsonObjectMain.optJSONObject("paywall"));
                }
            }

            // default_img and zones become models only when the key is present; otherwise the
            // SetUpModel gets null for them. A present but non-object value gives a model with
            // empty fields, since both helpers accept null.
            if (jsonObject.has("default_img")) {
                JSONObject jObjImg = jsonObject.optJSONObject("default_img");
                defaultImage = getDefaultImage(jObjImg);
            }

            if (jsonObject.has("zones")) {
                JSONObject jObjzones = jsonObject.optJSONObject("zones");
                zoneModel = getZoneData(jObjzones);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built outside the try, so a partly failed parse still returns a model.
        setUpModel = new SetUpModel(dealsUrl, weatherIntAd, weatherPageTitle, bannerAdUnit, bannerAdInterval, nativeAdUnit, nativeAdTemplateId, videoAdUnit,
                videoAdInterval, videoCustomKey, weatherPageUrl, aboutText, aboutUrl, submitFeedbackEmail, privacyUrl, termsUrl, nativeAdPositions,
                backgroundColor, menuColor, menuLabelColor, menuLabelTopics, menuLabelMoreLinks, headerColor, headerTextColor, menuTextColor, textColor, interstitialAdUnit,
                interstitialAdInterval, privacyText, termsText, topicsBannerAdUnit, assetBannerAdUnit, menuLabelInfo, launchAdUnit, launchAction, accentColor,
                accentColorText, theme, loginDisplay, bannerAdInterval_Display, splashAds, paywallData, defaultImage, appmanId, skinName, zoneModel,
                videoAdParams);
        return setUpModel;
    }

    /**
     * Reads the four zone labels and the active and inactive colors. A null object or a missing
     * key gives "", and the colors are not normalized.
     */
    private ZoneModel getZoneData(JSONObject jsonObject) {
        String zone_1_label = "";
        String zone_2_label = "";
        String zone_3_label = "";
        String zone_4_label = "";
        String zone_active_bg = "";
        String zone_active_text = "";
        String zone_inactive_bg = "";
        String zone_inactive_text = "";
        ZoneModel zoneModel;
        try {
            if (jsonObject != null) {
                zone_1_label = jsonObject.has("zone_1_label") ? jsonObject.optString("zone_1_label") : "";
                zone_2_label = jsonObject.has("zone_2_label") ? jsonObject.optString("zone_2_label") : "";
                zone_3_label = jsonObject.has("zone_3_label") ? jsonObject.optString("zone_3_label") : "";
                zone_4_label = jsonObject.has("zone_4_label") ? jsonObject.optString("zone_4_label") : "";
                zone_active_bg = jsonObject.has("zone_active_bg") ? jsonObject.optString("zone_active_bg") : "";
                zone_active_text = jsonObject.has("zone_active_text") ? jsonObject.optString("zone_active_text") : "";
                zone_inactive_bg = jsonObject.has("zone_inactive_bg") ? jsonObject.optString("zone_inactive_bg") : "";
                zone_inactive_text = jsonObject.has("zone_inactive_text") ? jsonObject.optString("zone_inactive_text") : "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        zoneModel = new ZoneModel(zone_1_label, zone_2_label, zone_3_label, zone_4_label, zone_active_bg, zone_active_text,
                zone_inactive_bg, zone_inactive_text);
        return zoneModel;
    }

    /**
     * Reads the large, medium and small default images from lg, md and sm. A null object gives
     * three empty strings.
     */
    private DefaultImageModal getDefaultImage(JSONObject jObjImg) {
        String lgImage = "";
        String mdImage = "";
        String smImage = "";
        DefaultImageModal defaultImage;
        if (jObjImg != null) {
            lgImage = jObjImg.has("lg") ? jObjImg.optString("lg") : "";
            mdImage = jObjImg.has("md") ? jObjImg.optString("md") : "";
            smImage = jObjImg.has("sm") ? jObjImg.optString("sm") : "";
        }
        defaultImage = new DefaultImageModal(lgImage, mdImage, smImage);
        return defaultImage;
    }

    /**
     * Parses the breaking_news blocks with the style forced to breaking_news. It always returns a
     * wrapper, which holds an empty list when nothing was found.
     */
    public NewBreakingNewsModel getNewBreakingNewsData() {
        ArrayList<BlocksModel> blocksModelArrayList = new ArrayList<>();
        try {
            if (mainJsonFeed != null) {
                if (mainJsonFeed.has("breaking_news")) {
                    JSONObject objSection = mainJsonFeed.optJSONObject("breaking_news");
                    if (objSection != null) {
                        if (objSection.has("blocks")) {
                            JSONArray jsonArray = objSection.optJSONArray("blocks");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Unlike getBlockFeedList, no video ad value is carried between
                                // blocks: each block gets "".
                                BlocksModel blocksModel = parseAndGetBlockModel(jsonArray.optJSONObject(i), false, blocksModelArrayList, "breaking_news", "");
                                if (blocksModel != null)
                                    blocksModelArrayList.add(blocksModel);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NewBreakingNewsModel newBreakingNewsModel = new NewBreakingNewsModel(blocksModelArrayList);
        return newBreakingNewsModel;
    }

    /**
     * Parses the pinned_content blocks with isPinedContent set and wraps them, even when the list
     * is empty.
     */
    public NewPinedContentModel getNewPinnedData() {
        ArrayList<BlocksModel> blocksModelArrayList = new ArrayList<>();
        try {
            if (mainJsonFeed != null) {
                if (mainJsonFeed.has("pinned_content")) {
                    JSONObject objSection = mainJsonFeed.optJSONObject("pinned_content");
                    if (objSection != null) {
                        if (objSection.has("blocks")) {
                            JSONArray jsonArray = objSection.optJSONArray("blocks");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BlocksModel blocksModel = parseAndGetBlockModel(jsonArray.optJSONObject(i), true, blocksModelArrayList, "pinned_content", "");
                                if (blocksModel != null) {

                                    // A pinned block styled horizontal_slider, matched in any
                                    // case, is stored with style pinned_slider. Any other style is
                                    // kept.
                                    if (blocksModel.getStyle().equalsIgnoreCase("horizontal_slider")) {
                                        blocksModel.setStyle("pinned_slider");
                                    }
                                    blocksModelArrayList.add(blocksModel);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NewPinedContentModel newPinedContentModel = new NewPinedContentModel(blocksModelArrayList);
        return newPinedContentModel;
    }


    /**
     * Builds one topic whose subscribed flag is always true. The default is kept as a string: the
     * feed value when present, else "false". A null object throws to the caller.
     */
    private NotificationTopicModel parseNotificationTopicModel(JSONObject notificationTopicModel) {
        String topic = "";
        String lable = "";
        boolean checkSubscriteFlag = true;
        String defaultFlag = "";

        if (notificationTopicModel.has("topic"))
            topic = notificationTopicModel.optString("topic");
        if (notificationTopicModel.has("label"))
            lable = notificationTopicModel.optString("label");

        // A JSON null label reads as "null" and is turned into "". The topic name gets no such
        // cleanup.
        lable = lable.equalsIgnoreCase("null") ? "" : lable;
        if (notificationTopicModel.has("default"))
            defaultFlag = notificationTopicModel.optString("default");
        else
            defaultFlag = "false";

        NotificationTopicModel notificationTopicModelObj = new NotificationTopicModel(topic, lable, checkSubscriteFlag, defaultFlag);
        return notificationTopicModelObj;
    }

    /**
     * Returns null when the feed is null or has no alert_banner key. Otherwise it returns the
     * parsed banner.
     */
    public AlertBannerModel getAlertBannerModelData() {
        AlertBannerModel setUpModel = null;
        try {
            if (mainJsonFeed != null) {
                if (mainJsonFeed.has("alert_banner")) {
                    setUpModel = parseAlertBannerModelData(mainJsonFeed.optJSONObject("alert_banner"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setUpModel;
    }


    /**
     * Every color here goes through getValidColorCode, so each one is either a full "#RRGGBB" code
     * or null.
     */
    private AlertBannerModel parseAlertBannerModelData(JSONObject jsonObject) {
        String feedUrl = "";
        String assetUrl = "";
        String bannerColor = "";
        String textColor = "";
        String text = "";
        String labelBackground = "";
        String labelColor = "";

        String labelText = "";
        String inactiveColor = "";
        String inactiveTextColor = "";
        String inactiveText = "";

        String videoUrl = "";
        String videoThumb = "";
        String audioUrl = "";
        AlertBannerModel alertBannerModel;
        try {

            if (jsonObject.has("feed"))
                feedUrl = jsonObject.optString("feed");

            if (jsonObject.has("url"))
                assetUrl = jsonObject.optString("url");

            // The same .m3u8 rewrite rule as for asset resource URLs applies: only when
            // isCustomLogin is "true" and the URL is non-empty and contains .m3u8.
            if (context.getResources().getString(R.string.isCustomLogin).equalsIgnoreCase("true") && (!utilityClass.isNullOrEmpty(assetUrl)) && assetUrl.contains(".m3u8")) {
                assetUrl = utilityClass.getUrlWithAdvertiseId(assetUrl);
            }

            if (jsonObject.has("background"))
                bannerColor = getValidColorCode(jsonObject.optString("background"));

            if (jsonObject.has("color"))
                textColor = getValidColorCode(jsonObject.optString("color"));

            if (jsonObject.has("text"))
                text = jsonObject.optString("text");

            if (jsonObject.has("label_background"))
                labelBackground = getValidColorCode(jsonObject.optString("label_background"));

            if (jsonObject.has("label_color"))
                labelColor = getValidColorCode(jsonObject.optString("label_color"));

            if (jsonObject.has("label_text"))
                labelText = jsonObject.optString("label_text");

            if (jsonObject.has("inactive_background"))
                inactiveColor = getValidColorCode(jsonObject.optString("inactive_background"));

            if (jsonObject.has("inactive_color"))
                inactiveTextColor = getValidColorCode(jsonObject.optString("inactive_color"));

            if (jsonObject.has("inactive_text"))
                inactiveText = jsonObject.optString("inactive_text");

            if (jsonObject.has("video_player"))
                videoUrl = jsonObject.optString("video_player");

            if (jsonObject.has("video_player_thumb"))
                videoThumb = jsonObject.optString("video_player_thumb");

            if (jsonObject.has("audio_url"))
                audioUrl = jsonObject.optString("audio_url");

        } catch (Exception e) {
            e.printStackTrace();
        }

        alertBannerModel = new AlertBannerModel(feedUrl, assetUrl, bannerColor, textColor, text, labelBackground, labelColor, labelText, inactiveColor,
                inactiveTextColor, inactiveText, videoUrl, videoThumb, audioUrl);
        return alertBannerModel;
    }

    // Prefixes an http scheme to URLs that come without one.
    private String checkProtocol(String url) {
        // null and "" both give "". The text "null" and any URL already starting with "http",
        // which includes https, come back unchanged.
        if (url != null && url.length() > 0) {
            if (!url.equalsIgnoreCase("null") && !url.startsWith("http")) {
                if (url.startsWith("//")) {
                    url = "http:" + url;
                } else if (url.startsWith("://")) {
                    url = "http" + url;
                } else if (url.startsWith("/")) {
                    url = "http:/" + url;
                } else if (url.startsWith(":/")) {
                    url = "http://" + url.substring(2);
                } else {
                    url = "http://" + url;
                }
            }
            return url;
        }
        return "";
    }


    /**
     * Accepts #RGB or #RRGGBB in either case, with the '#' optional. "abc" and "a1b2c3" pass,
     * while "#abcd", "" and "red" fail, and null returns false.
     */
    private boolean isValidHexColorCode(String hexColorCode) {
        if (hexColorCode == null)
            return false;

        // The length test runs first, so an empty string never reaches charAt(0).
        if ((hexColorCode.length() == 3 || hexColorCode.length() == 6) && hexColorCode.charAt(0) != '#') {
            hexColorCode = "#" + hexColorCode;
        }

        Pattern pattern = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");
        java.util.regex.Matcher matcher = pattern.matcher(hexColorCode);
        return matcher.matches();
    }

    // Expands a three digit color such as #abc to #aabbcc.
    private String convertColorString(String colorString) {
        // Expects a valid three-digit code with or without '#', which every caller checks first.
        // Adding the '#' lets one replaceAll pattern handle both forms, so "0f8" becomes
        // "#00ff88".
        if (colorString.length() == 3 && colorString.charAt(0) != '#') {
            colorString = "#" + colorString;
        }

        colorString = colorString.replaceAll("#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])", "#$1$1$2$2$3$3");
        return colorString;
    }

    /**
     * True for both "abc" and "#abc". It does not check the characters, so it is only called after
     * isValidHexColorCode.
     */
    private boolean checkThreeDigit(String color) {
        return (color.length() == 4 || color.length() == 3);
    }

    /**
     * Adds a missing '#', so "112233" becomes "#112233". charAt(0) needs a non-empty string, which
     * the earlier validity check guarantees.
     */
    private String hexValidColorCode(String color) {
        return color.charAt(0) != '#' ? "#" + color : color;
    }

    // Returns the color as a full #RRGGBB code, or null when it isn't a valid hex color.
    private String getValidColorCode(String color) {
        // "ABC" gives "#AABBCC", "#123" gives "#112233" and "a1b2c3" gives "#a1b2c3". "#a1b2c3"
        // comes back unchanged, and "red", "" or null give null.
        if (isValidHexColorCode(color)) {
            if (checkThreeDigit(color)) {
                return convertColorString(color);
            } else {
                return hexValidColorCode(color);
            }
        }
        return null;
    }
}
