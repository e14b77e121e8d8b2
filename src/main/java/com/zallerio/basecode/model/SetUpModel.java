/*
 * Holds one set of app setup values as strings: ad unit ids and intervals, colors, menu labels,
 * URLs, texts and display flags, plus nested paywall, default image and zone models. It moves
 * between Android components as a Parcelable. An instance is filled either by the long constructor
 * or by reading a Parcel. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, because a Parcel stores values by position, not by name. Only a few fields have
 * setters, and getBannerAdInterval is the one getter that changes stored state.
 */
package com.zallerio.basecode.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SetUpModel  implements  Parcelable {

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds the object.
     * createFromParcel hands the Parcel to the protected constructor below, and newArray returns
     * an array of the requested size with every slot null.
     */
    public static final Creator<SetUpModel> CREATOR = new Creator<SetUpModel>() {
        @Override
        public SetUpModel createFromParcel(Parcel in) {
            return new SetUpModel(in);
        }

        @Override
        public SetUpModel[] newArray(int size) {
            return new SetUpModel[size];
        }
    };

    public ZoneModel getZoneModel() {
        return zoneModel;
    }

    /**
     * Nested Parcelable with no setter, so it is set only by the full constructor or by the Parcel
     * constructor. It is the last value in the Parcel, after videoAdParams.
     */
    private ZoneModel zoneModel;

    public String getProfileId() {
        return profileId;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    private String profileId;
    private String skin;

    public DefaultImageModal getDefaultImageModal() {
        return defaultImageModal;
    }

    private DefaultImageModal defaultImageModal;

    public PayWallDataModel getPayWallDataModel() {
        return payWallDataModel;
    }

    public void setPayWallDataModel(PayWallDataModel payWallDataModel) {
        this.payWallDataModel = payWallDataModel;
    }

    public String getSplashAds() {
        return splashAds;
    }

    public void setSplashAds(String splashAds) {
        this.splashAds = splashAds;
    }

    /**
     * Nested Parcelable stored with writeParcelable, which writes its class name before its
     * contents so the reading side can recreate the right type.
     */
    private PayWallDataModel payWallDataModel;
    public String getLoginDisplay() {
        return loginDisplay;
    }
    public void setLoginDisplay(String loginDisplay) {
        this.loginDisplay = loginDisplay;
    }

    private String loginDisplay;
    private String  splashAds;
    public String getBannerAdIntervalDisplay() {
        return bannerAdIntervalDisplay;
    }

    public void setBannerAdIntervalDisplay(String bannerAdIntervalDisplay) {
        this.bannerAdIntervalDisplay = bannerAdIntervalDisplay;
    }

    private String bannerAdIntervalDisplay;

    public void setCardTheme(String cardTheme) {
        this.cardTheme = cardTheme;
    }

    /**
     * Leaves every field null. writeToParcel copes with this, since writeString and
     * writeParcelable both record null. getBannerAdInterval does not: it calls a method on its
     * field, so it throws NullPointerException until that field is set.
     */
    public SetUpModel() {

    }

    /**
     * The parameter order is not the field order and not the Parcel order. For example,
     * menuLabelInfo comes after assetAdUnitId here but is written right after menuLabelMoreLinks,
     * and zoneModel comes before videoAdParams here but is written after it. Most parameters are
     * Strings, so swapping two of them still compiles and only shows up as wrong values at run
     * time. Callers must follow this exact list.
     */
    public SetUpModel(String deals, String weatherBug, String weatherButton
            , String bannerAdUnit, String bannerAdInterval, String nativeAdUnit
            , String nativeAdTemplateId, String videoAdUnit, String videoAdInterval
            , String videoAdCustomKey, String weatherPageUrl, String aboutText
            , String aboutUrl, String submitFeedbackEmail, String privacyUrl
            , String termsUrl, String nativeAdPosition, String backgroundColor
            , String menuColor, String menuLabelColor, String menuLabelTopics
            , String menuLabelMoreLinks, String headerColor, String headerTextColor
            , String menuTextColor, String backGroundTextColor, String interstitialAdUnit
            , String interstitialAdInterval, String privacyText, String termText
            , String topicAdUnitId, String assetAdUnitId, String menuLabelInfo
            , String launchAdUnit, String launchActionMode, String accentColor
            , String accentColorText, String cardTheme,  String loginDisplay, String bannerAdIntervalDisplay
                , String  splashAds  , PayWallDataModel payWallDataModel, DefaultImageModal defaultImageModal,String profileId,String skin,ZoneModel zoneModel,String videoAdParams
    ) {
        this.deals = deals;
        this.weatherBug = weatherBug;
        this.weatherButton = weatherButton;
        this.bannerAdUnit = bannerAdUnit;
        this.bannerAdInterval = bannerAdInterval;
        this.nativeAdUnit = nativeAdUnit;
        this.nativeAdTemplateId = nativeAdTemplateId;
        this.videoAdUnit = videoAdUnit;
        this.videoAdInterval = videoAdInterval;
        this.videoAdCustomKey = videoAdCustomKey;
        this.weatherPageUrl = weatherPageUrl;
        this.aboutText = aboutText;
        this.aboutUrl = aboutUrl;
        this.submitFeedbackEmail = submitFeedbackEmail;
        this.privacyUrl = privacyUrl;
        this.termsUrl = termsUrl;
        this.nativeAdPosition = nativeAdPosition;
        this.backgroundColor = backgroundColor;
        this.menuColor = menuColor;
        this.menuLabelColor = menuLabelColor;
        this.menuLabelTopics = menuLabelTopics;
        this.menuLabelMoreLinks = menuLabelMoreLinks;
        this.menuLabelInfo = menuLabelInfo;
        this.headerColor = headerColor;
        this.headerTextColor = headerTextColor;
        this.menuTextColor = menuTextColor;
        this.backGroundTextColor = backGroundTextColor;
        this.interstitialAdUnit = interstitialAdUnit;
        this.interstitialAdInterval = interstitialAdInterval;
        this.privacyText = privacyText;
        this.termText = termText;
        this.topicAdUnitId = topicAdUnitId;
        this.assetAdUnitId = assetAdUnitId;
        this.launchAdUnit = launchAdUnit;
        this.launchActionMode = launchActionMode;
        this.accentColor = accentColor;
        this.accentColorText = accentColorText;
        this.cardTheme = cardTheme;
        this.loginDisplay = loginDisplay;
        this.bannerAdIntervalDisplay = bannerAdIntervalDisplay;
        this.splashAds = splashAds;
        // The nested models are assigned directly, so this object and the caller share the same
        // instances. A later change the caller makes to one of them is visible here.
        this.payWallDataModel = payWallDataModel;
        this.defaultImageModal = defaultImageModal;
        this.profileId = profileId;
        this.skin=skin;
        this.zoneModel=zoneModel;
        this.videoAdParams=videoAdParams;

    }

    public String getVideoAdParams() {
        return videoAdParams;
    }

    public void setVideoAdParams(String videoAdParams) {
        this.videoAdParams = videoAdParams;
    }

    /**
     * Declared apart from the block below. In the Parcel it sits between skin and zoneModel, the
     * last two entries.
     */
    private String videoAdParams;
    private String deals;
    private String weatherBug;
    private String weatherButton;
    private String bannerAdUnit;
    private String bannerAdInterval;
    private String nativeAdUnit;
    private String nativeAdTemplateId;
    private String videoAdUnit;
    private String videoAdInterval;
    private String videoAdCustomKey;
    private String weatherPageUrl;
    private String aboutText;
    private String aboutUrl;
    private String submitFeedbackEmail;
    private String privacyUrl;
    private String termsUrl;
    private String nativeAdPosition;
    private String backgroundColor;
    private String menuColor;
    private String menuLabelColor;
    private String menuLabelTopics;
    private String menuLabelMoreLinks;
    private String menuLabelInfo;
    private String headerColor;
    private String headerTextColor;
    private String menuTextColor;
    private String backGroundTextColor;
    private String interstitialAdUnit;
    private String interstitialAdInterval;
    private String privacyText;
    private String termText;
    private String topicAdUnitId;
    private String assetAdUnitId;
    private String launchAdUnit;
    private String launchActionMode;
    private String accentColor;
    private String accentColorText;
    private String cardTheme;

    public String getDeals() {
        return deals;
    }

    public String getWeatherBug() {
        return weatherBug;
    }

    public String getWeatherButton() {
        return weatherButton;
    }

    public String getBannerAdUnit() {
        return bannerAdUnit;
    }

    /**
     * Turns a stored "0" into an empty string and writes that back to the field, so the change
     * lasts. A later writeToParcel therefore sends "" instead of "0". The caller must make sure
     * the field is not null first.
     */
    public String getBannerAdInterval() {
        // A digit has no case, so this matches only the exact text "0". For example, "0" becomes
        // "", while "00" and "30" are returned unchanged.
        if(bannerAdInterval.equalsIgnoreCase("0"))
            bannerAdInterval="";
        return bannerAdInterval;
    }

    public String getNativeAdUnit() {
        return nativeAdUnit;
    }

    public String getNativeAdTemplateId() {
        return nativeAdTemplateId;
    }

    public String getVideoAdUnit() {
        return videoAdUnit;
    }

    public String getVideoAdInterval() {
        return videoAdInterval;
    }

    public String getVideoAdCustomKey() {
        return videoAdCustomKey;
    }

    public String getWeatherPageUrl() {
        return weatherPageUrl;
    }

    public String getAboutText() {
        return aboutText;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public String getSubmitFeedbackEmail() {
        return submitFeedbackEmail;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getNativeAdPosition() {
        return nativeAdPosition;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getMenuColor() {
        return menuColor;
    }

    public String getMenuLabelColor() {
        return menuLabelColor;
    }

    public String getMenuLabelTopics() {
        return menuLabelTopics;
    }

    public String getMenuLabelMoreLinks() {
        return menuLabelMoreLinks;
    }

    public String getMenuLabelInfo() {
        return menuLabelInfo;
    }

    public String getHeaderColor()

    {
        return headerColor;
    }

    public String getHeaderTextColor()

    {
        return headerTextColor;
    }

    public String getMenuTextColor() {
        return menuTextColor;
    }

    public String getBackGroundTextColor() {
        return backGroundTextColor;
    }

    public String getInterstitialAdUnit() {
        return interstitialAdUnit;
    }

    public String getInterstitialAdInterval() {
        return interstitialAdInterval;
    }

    public String getPrivacyText() {
        return privacyText;
    }

    public String getTermText() {
        return termText;
    }

    public String getTopicAdUnitId() {
        return topicAdUnitId;
    }

    public String getAssetAdUnitId() {
        return assetAdUnitId;
    }

    public String getLaunchAdUnit() {
        return launchAdUnit;
    }

    public String getLaunchActionMode() {
        return launchActionMode;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public String getAccentColorText() {
        return accentColorText;
    }

    public String getCardTheme() {
        return cardTheme;
    }

    public void setAboutText(String aboutText) {
        this.aboutText = aboutText;
    }

    public void setPrivacyText(String privacyText) {
        this.privacyText = privacyText;
    }

    public void setTermText(String termText) {
        this.termText = termText;
    }

    @Override
    public int describeContents()
    {
        // Returning 0 declares that no file descriptors are placed in the Parcel. Nested models
        // are not asked for their own flags here.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Each line here has a partner at the same position in the Parcel constructor. Adding,
        // removing or reordering a field in one method without the other shifts every later value
        // into the wrong field.
        parcel.writeString(deals);
        parcel.writeString(weatherBug);
        parcel.writeString(weatherButton);
        parcel.writeString(bannerAdUnit);
        parcel.writeString(bannerAdInterval);
        parcel.writeString(nativeAdUnit);
        parcel.writeString(nativeAdTemplateId);
        parcel.writeString(videoAdUnit);
        parcel.writeString(videoAdInterval);
        parcel.writeString(videoAdCustomKey);
        parcel.writeString(weatherPageUrl);
        parcel.writeString(aboutText);
        parcel.writeString(aboutUrl);
        parcel.writeString(submitFeedbackEmail);
        parcel.writeString(privacyUrl);
        parcel.writeString(termsUrl);
        parcel.writeString(nativeAdPosition);
        parcel.writeString(backgroundColor);
        parcel.writeString(menuColor);
        parcel.writeString(menuLabelColor);
        parcel.writeString(menuLabelTopics);
        parcel.writeString(menuLabelMoreLinks);
        parcel.writeString(menuLabelInfo);
        parcel.writeString(headerColor);
        parcel.writeString(headerTextColor);
        parcel.writeString(menuTextColor);
        parcel.writeString(backGroundTextColor);
        parcel.writeString(interstitialAdUnit);
        parcel.writeString(interstitialAdInterval);
        parcel.writeString(privacyText);
        parcel.writeString(termText);
        parcel.writeString(topicAdUnitId);
        parcel.writeString(assetAdUnitId);
        parcel.writeString(launchAdUnit);
        parcel.writeString(launchActionMode);
        parcel.writeString(accentColor);
        parcel.writeString(accentColorText);
        parcel.writeString(cardTheme);
        parcel.writeString(loginDisplay);
        parcel.writeString(bannerAdIntervalDisplay);
        parcel.writeString(splashAds);
        // A flag of 0 means an ordinary write rather than a return-value write. A null model is
        // written as a null marker, and readParcelable then gives back null.
        parcel.writeParcelable(payWallDataModel, 0);
        parcel.writeParcelable(defaultImageModal, 0);
        parcel.writeString(profileId);
        parcel.writeString(skin);
        // videoAdParams is written before zoneModel, unlike the constructor's argument order. The
        // reading side follows this order, not the constructor's.
        parcel.writeString(videoAdParams);
        parcel.writeParcelable(zoneModel, 0);
    }

    /**
     * Protected, so outside code normally builds instances through CREATOR. Each read takes the
     * next value in sequence, so this list must match writeToParcel line for line.
     */
    protected SetUpModel(Parcel in) {
        deals = in.readString();
        weatherBug = in.readString();
        weatherButton = in.readString();
        bannerAdUnit = in.readString();
        bannerAdInterval = in.readString();
        nativeAdUnit = in.readString();
        nativeAdTemplateId = in.readString();
        videoAdUnit = in.readString();
        videoAdInterval = in.readString();
        videoAdCustomKey = in.readString();
        weatherPageUrl = in.readString();
        aboutText = in.readString();
        aboutUrl = in.readString();
        submitFeedbackEmail = in.readString();
        privacyUrl = in.readString();
        termsUrl = in.readString();
        nativeAdPosition = in.readString();
        backgroundColor = in.readString();
        menuColor = in.readString();
        menuLabelColor = in.readString();
        menuLabelTopics = in.readString();
        menuLabelMoreLinks = in.readString();
        menuLabelInfo = in.readString();
        headerColor = in.readString();
        headerTextColor = in.readString();
        menuTextColor = in.readString();
        backGroundTextColor = in.readString();
        interstitialAdUnit = in.readString();
        interstitialAdInterval = in.readString();
        privacyText = in.readString();
        termText = in.readString();
        topicAdUnitId = in.readString();
        assetAdUnitId = in.readString();
        launchAdUnit = in.readString();
        launchActionMode = in.readString();
        accentColor = in.readString();
        accentColorText = in.readString();
        cardTheme = in.readString();
        loginDisplay = in.readString();
        bannerAdIntervalDisplay = in.readString();
        splashAds = in.readString();
        // Passing this class's loader lets Android load the model class named in the Parcel.
        // Passing null would use the framework loader, which does not hold the app's own classes.
        payWallDataModel = in.readParcelable(getClass().getClassLoader());
        defaultImageModal = in.readParcelable(getClass().getClassLoader());
        profileId = in.readString();
        skin = in.readString();
        videoAdParams = in.readString();
        // Read last, matching the final writeParcelable call, so both sides stay aligned.
        zoneModel = in.readParcelable(getClass().getClassLoader());
    }
}
