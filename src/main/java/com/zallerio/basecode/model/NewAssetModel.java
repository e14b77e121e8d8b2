/*
 * Holds every field of a single feed asset and moves it between components as a Parcelable. The
 * full constructor fills sixteen fields and leaves the four colour fields null; the colour setters
 * are their only way in. DataBaseHandler.insertInToFavorite reads the scalar getters, colours
 * included, into a table row. Parceling writes all twenty fields in a fixed order that the Parcel
 * constructor must mirror exactly.
 */
package com.zallerio.basecode.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One asset of a feed block (article, link, photo, video or audio), as the feed's "assets" entry
 * gives it. The block colours are copied on it when it is saved as a favourite.
 */
public class NewAssetModel implements Parcelable {

    private String title;
    private String uuid;
    private String type;
    private String mimeType;
    private String source;
    private String pubDate;
    private String url;
    private String keywords;
    private String flags;
    private String thumbnail;
    private String thumbOrientation;
    private String resourceUrl;
    private String summary;
    /**
     * Travels through the parcel as a typed list of RelatedContentModel.
     */
    private ArrayList<RelatedContentModel> relatedContentList;
    private String iconUri;
    private String assetType;
    /**
     * The four colour fields from here down are filled only through their setters, so they stay
     * null on a fresh model.
     */
    private String backgroundColor;
    private String accentBarEnable;
    private String accentColor;
    private String textColor;

    /**
     * Leaves every field null for setters to fill.
     */
    public NewAssetModel() {
    }

    /**
     * Takes every field except the four colours, which stay null.
     */
    public NewAssetModel(String title, String uuid, String type, String mimeType, String source, String pubDate, String url,
                         String keywords, String flags, String thumbnail, String thumbOrientation, String resourceUrl,
                         String summary, ArrayList<RelatedContentModel> relatedContentList, String iconUri, String assetType) {
        this.title = title;
        this.uuid = uuid;
        this.type = type;
        this.mimeType = mimeType;
        this.source = source;
        this.pubDate = pubDate;
        this.url = url;
        this.keywords = keywords;
        this.flags = flags;
        this.thumbnail = thumbnail;
        this.thumbOrientation = thumbOrientation;
        this.resourceUrl = resourceUrl;
        this.summary = summary;
        this.relatedContentList = relatedContentList;
        this.iconUri = iconUri;
        this.assetType = assetType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSource() {
        return source;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getFlags() {
        return flags;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getSummary() {
        return summary;
    }

    public ArrayList<RelatedContentModel> getRelatedContentList() {
        return relatedContentList;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getAssetType() {
        return assetType;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getAccentBarEnable() {
        return accentBarEnable;
    }

    public void setAccentBarEnable(String accentBarEnable) {
        this.accentBarEnable = accentBarEnable;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is fixed: relatedContentList sits fourteenth, and the Parcel constructor
        // reads the same positions.
        dest.writeString(title);
        dest.writeString(uuid);
        dest.writeString(type);
        dest.writeString(mimeType);
        dest.writeString(source);
        dest.writeString(pubDate);
        dest.writeString(url);
        dest.writeString(keywords);
        // this.flags names the String field, because the int parameter flags shadows it inside
        // this method.
        dest.writeString(this.flags);
        dest.writeString(thumbnail);
        dest.writeString(thumbOrientation);
        dest.writeString(resourceUrl);
        dest.writeString(summary);
        // A null list is written as a marker that createTypedArrayList reads back as null. An
        // empty list comes back empty.
        dest.writeTypedList(relatedContentList);
        dest.writeString(iconUri);
        dest.writeString(assetType);
        dest.writeString(backgroundColor);
        dest.writeString(accentBarEnable);
        dest.writeString(accentColor);
        dest.writeString(textColor);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. An extra or reordered line
     * on either side shifts every later field.
     */
    protected NewAssetModel(Parcel in) {
        title = in.readString();
        uuid = in.readString();
        type = in.readString();
        mimeType = in.readString();
        source = in.readString();
        pubDate = in.readString();
        url = in.readString();
        keywords = in.readString();
        flags = in.readString();
        thumbnail = in.readString();
        thumbOrientation = in.readString();
        resourceUrl = in.readString();
        summary = in.readString();
        // Needs RelatedContentModel's CREATOR to rebuild each item.
        relatedContentList = in.createTypedArrayList(RelatedContentModel.CREATOR);
        iconUri = in.readString();
        assetType = in.readString();
        backgroundColor = in.readString();
        accentBarEnable = in.readString();
        accentColor = in.readString();
        textColor = in.readString();
    }

    /**
     * Android calls this creator to turn a Parcel back into an asset, for example when one is
     * passed through an Intent or a Bundle.
     */
    public static final Creator<NewAssetModel> CREATOR = new Creator<NewAssetModel>() {
        @Override
        public NewAssetModel createFromParcel(Parcel in) {
            return new NewAssetModel(in);
        }

        @Override
        public NewAssetModel[] newArray(int size) {
            return new NewAssetModel[size];
        }
    };
}
