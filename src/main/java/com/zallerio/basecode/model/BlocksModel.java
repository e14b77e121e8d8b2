/*
 * Holds one block's configuration, including strings for titles, texts, colors and ad placement, a
 * zip code, nag icon and message pairs, and lists of NewAssetModel and NotificationTopicModel
 * items, and carries it across Android Parcel boundaries. An instance is built empty and filled
 * through setters, built at once by the many-argument constructor, or rebuilt from a Parcel
 * through CREATOR and the protected Parcel constructor. That constructor must read fields in the
 * exact order writeToParcel writes them. getTitle, getTextColor and getAdsPos replace missing
 * values with defaults and store them, so reading can change state. Only some fields are
 * parcelled.
 */
package com.zallerio.basecode.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Every field is a String except the three asset and topic lists, adsModal and counter; no setter
 * validates its input.
 */
public class BlocksModel implements Parcelable {

    /**
     * Leaves all object fields null and counter false, so getters return null until setters run,
     * except getTitle, getTextColor and getAdsPos, which substitute defaults.
     */
    public BlocksModel() {
    }

    private String id;
    private String title;
    private String style;
    private String backgroundColor;
    private String textColor;
    private String accentBar;
    private String accentColor;
    private String accentColorText;
    private String zipCode;
    private String titleNote;

    /**
     * Assigns each argument directly, so the two lists and adsModal are shared with the caller,
     * not copied. Argument order differs from the parcel order: newAssetList is ninth here but is
     * written eleventh, after titleNote, so a new field must be placed correctly in all three
     * orders.
     */
    public BlocksModel(String id, String title, String style, String backgroundColor, String textColor, String accentBar, String accentColor, String accentColorText, ArrayList<NewAssetModel> newAssetList, String zipCode, String titleNote, String assetIconBlock, String nagIcon, String nagMessage, ArrayList<NotificationTopicModel> notificationTopicList, String nagIconLoggedIn, String nagMessageLoggedIn, String adsPos, String adsUnit, AdsModal adsModal, String videoAdUnit, String days, String textRectangleUnselected, String textRectangleSelected, String bgRectangleUnselected, String bgRectangleSelected, String arrowColor, String bgDetails, String textDetails, String textColorSecondary, String textColorCondition, String textColorValue, String textTitle, String textTitleAlign, String text, String link, String blockImage, String imgTablet, String textTitleColor) {
        this.id = id;
        this.title = title;
        this.style = style;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.accentBar = accentBar;
        this.accentColor = accentColor;
        this.accentColorText = accentColorText;
        this.newAssetList = newAssetList;
        this.zipCode = zipCode;
        this.titleNote = titleNote;
        this.assetIconBlock = assetIconBlock;
        this.nagIcon = nagIcon;
        this.nagMessage = nagMessage;
        this.notificationTopicList = notificationTopicList;
        this.nagIconLoggedIn = nagIconLoggedIn;
        this.nagMessageLoggedIn = nagMessageLoggedIn;
        this.adsPos = adsPos;
        this.adsUnit = adsUnit;
        this.adsModal = adsModal;
        this.videoAdUnit = videoAdUnit;
        this.days = days;
        this.textRectangleUnselected = textRectangleUnselected;
        this.textRectangleSelected = textRectangleSelected;
        this.bgRectangleUnselected = bgRectangleUnselected;
        this.bgRectangleSelected = bgRectangleSelected;
        this.arrowColor = arrowColor;
        this.bgDetails = bgDetails;
        this.textDetails = textDetails;
        this.textColorSecondary = textColorSecondary;
        this.textColorCondition = textColorCondition;
        this.textColorValue = textColorValue;
        this.textTitle = textTitle;
        this.textTitleAlign = textTitleAlign;
        this.text = text;
        this.link = link;
        this.blockImage = blockImage;
        this.imgTablet = imgTablet;
        this.textTitleColor = textTitleColor;
    }

    public String getTextTitleColor() {
        return textTitleColor;
    }

    public void setTextTitleColor(String textTitleColor) {
        this.textTitleColor = textTitleColor;
    }

    /**
     * These fields sit below the constructors that use them; position only matters for field
     * initializers, which run in textual order before any constructor body.
     */
    private String nagIconLoggedIn;
    private String nagMessageLoggedIn;
    private String adsPos;
    private String adsUnit;
    private String videoAdUnit;
    private String days;
    /**
     * Set only by the many-argument constructor; it has no setter and is not written to the
     * parcel, so a copy rebuilt from a Parcel has it null.
     */
    private AdsModal adsModal;
    private String textRectangleUnselected;
    private String textRectangleSelected;
    private String bgRectangleUnselected;
    private String bgRectangleSelected;
    private String arrowColor;
    private String bgDetails;
    private String textDetails;
    private String textColorSecondary;
    private String textColorCondition;
    private String textColorValue;
    private String textTitle;
    private String textTitleAlign;
    private String text;
    private String link;
    private String blockImage;
    private String imgTablet;
    private String textTitleColor;

    public String getImgTablet() {
        return imgTablet;
    }

    public void setImgTablet(String imgTablet) {
        this.imgTablet = imgTablet;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBlockImage() {
        return blockImage;
    }

    /**
     * The setter name differs from its field: it writes blockImage, which getBlockImage reads.
     */
    public void setBlockImg(String blockImg) {
        this.blockImage = blockImg;
    }

    public String getTextTitle() {
        return textTitle;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public String getTextTitleAlign() {
        return textTitleAlign;
    }

    public void setTextTitleAlign(String textTitleAlign) {
        this.textTitleAlign = textTitleAlign;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextRectangleUnselected() {
        return textRectangleUnselected;
    }

    public void setTextRectangleUnselected(String textRectangleUnselected) {
        this.textRectangleUnselected = textRectangleUnselected;
    }

    public String getTextRectangleSelected() {
        return textRectangleSelected;
    }

    public void setTextRectangleSelected(String textRectangleSelected) {
        this.textRectangleSelected = textRectangleSelected;
    }

    public String getBgRectangleUnselected() {
        return bgRectangleUnselected;
    }

    public void setBgRectangleUnselected(String bgRectangleUnselected) {
        this.bgRectangleUnselected = bgRectangleUnselected;
    }

    public String getBgRectangleSelected() {
        return bgRectangleSelected;
    }

    public void setBgRectangleSelected(String bgRectangleSelected) {
        this.bgRectangleSelected = bgRectangleSelected;
    }

    public String getArrowColor() {
        return arrowColor;
    }

    public void setArrowColor(String arrowColor) {
        this.arrowColor = arrowColor;
    }

    public String getBgDetails() {
        return bgDetails;
    }

    public void setBgDetails(String bgDetails) {
        this.bgDetails = bgDetails;
    }

    public String getTextDetails() {
        return textDetails;
    }

    public void setTextDetails(String textDetails) {
        this.textDetails = textDetails;
    }

    public String getTextColorSecondary() {
        return textColorSecondary;
    }

    public void setTextColorSecondary(String textColorSecondary) {
        this.textColorSecondary = textColorSecondary;
    }

    public String getTextColorCondition() {
        return textColorCondition;
    }

    public void setTextColorCondition(String textColorCondition) {
        this.textColorCondition = textColorCondition;
    }

    public String getTextColorValue() {
        return textColorValue;
    }

    public void setTextColorValue(String textColorValue) {
        this.textColorValue = textColorValue;
    }

    public void setDays(String numberOfDays) {
        this.days = numberOfDays;
    }

    public String getDays() {
        return days;
    }

    public String getVideoAdUnit() {
        return videoAdUnit;
    }

    public AdsModal getAdsModal() {
        return adsModal;
    }

    // Defaults to the floating banner position when none is set
    public String getAdsPos() {
        // Null, empty or the text "null" (any case) falls back to "floating-banner-ad", and the
        // default is written back into the field.
        if (adsPos == null || adsPos.equalsIgnoreCase("") || adsPos.equalsIgnoreCase("null")) {
            adsPos = "floating-banner-ad";
        }
        return adsPos;
    }

    /**
     * Setting null, an empty string or "null" makes the next getAdsPos call store
     * "floating-banner-ad".
     */
    public void setAdsPos(String adsPos) {
        this.adsPos = adsPos;
    }

    public String getAdsUnit() {
        return adsUnit;
    }

    public void setAdsUnit(String adsUnit) {
        this.adsUnit = adsUnit;
    }

    public String getNagIconLoggedIn() {
        return nagIconLoggedIn;
    }

    public String getNagMessageLoggedIn() {
        return nagMessageLoggedIn;
    }

    /**
     * Only this getter and setCounter touch counter; it is not parcelled, so a copy rebuilt from a
     * Parcel starts at false.
     */
    public boolean isCounter() {
        return counter;
    }

    public void setCounter(boolean counter) {
        this.counter = counter;
    }

    private boolean counter = false;

    public ArrayList<NotificationTopicModel> getNotificationTopicList() {
        return notificationTopicList;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Separate from newAssetList: neither constructor sets it and writeToParcel omits it, so it
     * exists only on the instance where setNewAssetListForDetailPage was called.
     */
    public ArrayList<NewAssetModel> getNewAssetListForDetailPage() {
        return newAssetListForDetailPage;
    }

    public void setNewAssetListForDetailPage(ArrayList<NewAssetModel> newAssetListForDetailPage) {
        this.newAssetListForDetailPage = newAssetListForDetailPage;
    }

    private ArrayList<NewAssetModel> newAssetListForDetailPage = null;

    /**
     * Returns the stored list itself, so adding or removing items through it changes this model.
     */
    public ArrayList<NewAssetModel> getNewAssetList() {
        return newAssetList;
    }

    public void setNewAssetList(ArrayList<NewAssetModel> newAssetList) {
        this.newAssetList = newAssetList;
    }

    /**
     * The = null initializer runs before the constructor body, so the many-argument constructor's
     * assignment to newAssetList is kept, not reset.
     */
    private ArrayList<NewAssetModel> newAssetList = null;

    /**
     * nagIcon, nagMessage and assetIconBlock are set by the constructor and setters but are not
     * written to the parcel, so they come back null after a round trip.
     */
    private String nagIcon;

    public String getNagIcon() {
        return nagIcon;
    }

    public void setNagIcon(String nagIcon) {
        this.nagIcon = nagIcon;
    }

    public String getNagMessage() {
        return nagMessage;
    }

    public void setNagMessage(String nagMessage) {
        this.nagMessage = nagMessage;
    }

    private String nagMessage;
    /**
     * Has a getter but no setter; it is filled only by the many-argument constructor or from a
     * Parcel.
     */
    private ArrayList<NotificationTopicModel> notificationTopicList = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * An empty stored title is returned unchanged, because only null and "null" are replaced.
     */
    public String getTitle() {
        // A null title or the literal text "null" is replaced with an empty string, and that
        // replacement is stored.
        if (title == null || title.equalsIgnoreCase("null")) {
            title = "";
        }

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }


    public String getTitleNote() {
        return titleNote;
    }


    /**
     * Replaces only null with an empty string and stores it; unlike getTitle, the text "null" is
     * returned unchanged.
     */
    public String getTextColor() {
        if (textColor == null) {
            textColor = "";
        }
        return textColor;
    }

    public String getAssetIconBlock() {
        return assetIconBlock;
    }

    public void setAssetIconBlock(String assetIconBlock) {
        this.assetIconBlock = assetIconBlock;
    }

    private String assetIconBlock;


    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getAccentBar() {
        return accentBar;
    }

    public void setAccentBar(String accentBar) {
        this.accentBar = accentBar;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public String getAccentColorText() {
        return accentColorText;
    }

    public void setAccentColorText(String accentColorText) {
        this.accentColorText = accentColorText;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.style);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.textColor);
        dest.writeString(this.accentBar);
        dest.writeString(this.accentColor);
        dest.writeString(this.accentColorText);
        dest.writeString(this.zipCode);
        dest.writeString(this.titleNote);
        // writeTypedList writes a count and then each item through its own writeToParcel; a null
        // list is written as count -1.
        dest.writeTypedList(this.newAssetList);
        dest.writeTypedList(this.notificationTopicList);
        dest.writeString(this.nagIconLoggedIn);
        dest.writeString(this.nagMessageLoggedIn);
        dest.writeString(this.adsPos);
        dest.writeString(this.adsUnit);
        dest.writeString(this.videoAdUnit);
        dest.writeString(this.days);
        dest.writeString(this.textRectangleUnselected);
        dest.writeString(this.textRectangleSelected);
        dest.writeString(this.bgRectangleUnselected);
        dest.writeString(this.bgRectangleSelected);
        dest.writeString(this.arrowColor);
        dest.writeString(this.bgDetails);
        dest.writeString(this.textDetails);
        dest.writeString(this.textColorSecondary);
        dest.writeString(this.textColorCondition);
        dest.writeString(this.textColorValue);
        dest.writeString(this.textTitle);
        dest.writeString(this.textTitleAlign);
        dest.writeString(this.text);
        dest.writeString(this.link);
        dest.writeString(this.blockImage);
        dest.writeString(this.imgTablet);
        dest.writeString(this.textTitleColor);
    }

    /**
     * Must read in exactly the write order; one read too many or too few shifts every later field,
     * and swapping the two list reads would hand topic data to NewAssetModel.CREATOR.
     */
    protected BlocksModel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.style = in.readString();
        this.backgroundColor = in.readString();
        this.textColor = in.readString();
        this.accentBar = in.readString();
        this.accentColor = in.readString();
        this.accentColorText = in.readString();
        this.zipCode = in.readString();
        this.titleNote = in.readString();
        // createTypedArrayList returns null when the stored count is -1, so a null list stays null
        // after the round trip instead of becoming empty.
        this.newAssetList = in.createTypedArrayList(NewAssetModel.CREATOR);
        this.notificationTopicList = in.createTypedArrayList(NotificationTopicModel.CREATOR);
        this.nagIconLoggedIn = in.readString();
        this.nagMessageLoggedIn = in.readString();
        this.adsPos = in.readString();
        this.adsUnit = in.readString();
        this.videoAdUnit = in.readString();
        this.days = in.readString();
        this.textRectangleUnselected = in.readString();
        this.textRectangleSelected = in.readString();
        this.bgRectangleUnselected = in.readString();
        this.bgRectangleSelected = in.readString();
        this.arrowColor = in.readString();
        this.bgDetails = in.readString();
        this.textDetails = in.readString();
        this.textColorSecondary = in.readString();
        this.textColorCondition = in.readString();
        this.textColorValue = in.readString();
        this.textTitle = in.readString();
        this.textTitleAlign = in.readString();
        this.text = in.readString();
        this.link = in.readString();
        this.blockImage = in.readString();
        this.imgTablet = in.readString();
        this.textTitleColor = in.readString();
    }

    /**
     * Lets the platform rebuild a BlocksModel, or an array of them, from a Parcel; the Parcel
     * constructor is protected, so this is the entry point for code outside the package and its
     * subclasses.
     */
    public static final Parcelable.Creator<BlocksModel> CREATOR = new Parcelable.Creator<BlocksModel>() {
        @Override
        public BlocksModel createFromParcel(Parcel source) {
            return new BlocksModel(source);
        }

        @Override
        public BlocksModel[] newArray(int size) {
            // Only allocates; every element starts as null.
            return new BlocksModel[size];
        }
    };
}
