/*
 * Holds the title and URL of one related link and can be parceled. NewAssetModel parcels a list of
 * these inside itself.
 */
package com.zallerio.basecode.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A related link of an asset ("related_content" entry): its title and URL.
 */
public class RelatedContentModel implements Parcelable {

    private String title;
    private String url;

    public RelatedContentModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title is written first, then URL, which is the order the Parcel constructor reads them
        // in.
        dest.writeString(title);
        dest.writeString(url);
    }

    protected RelatedContentModel(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    /**
     * NewAssetModel passes this creator to createTypedArrayList to rebuild its related-content
     * list.
     */
    public static final Creator<RelatedContentModel> CREATOR = new Creator<RelatedContentModel>() {
        @Override
        public RelatedContentModel createFromParcel(Parcel in) {
            return new RelatedContentModel(in);
        }

        @Override
        public RelatedContentModel[] newArray(int size) {
            return new RelatedContentModel[size];
        }
    };
}
