/*
 * Holds the large, medium and small URLs of one fallback image and can cross Android component
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor must handle the three
 * strings in the same order.
 */
package com.zallerio.basecode.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The setup's "default_img": the image shown, in three sizes, for an asset without a thumbnail.
 */
public class DefaultImageModal implements Parcelable {

    private String lgImage;
    private String mdImage;
    private String smImage;

    public DefaultImageModal(String lgImage, String mdImage, String smImage) {
        this.lgImage = lgImage;
        this.mdImage = mdImage;
        this.smImage = smImage;
    }

    public String getLgImage() {
        return lgImage;
    }

    public String getMdImage() {
        return mdImage;
    }

    public String getSmImage() {
        return smImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, large then medium then small, is the order the Parcel constructor reads
        // them back in. Changing one without the other swaps the sizes.
        dest.writeString(lgImage);
        dest.writeString(mdImage);
        dest.writeString(smImage);
    }

    protected DefaultImageModal(Parcel in) {
        lgImage = in.readString();
        mdImage = in.readString();
        smImage = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DefaultImageModal> CREATOR = new Creator<DefaultImageModal>() {
        @Override
        public DefaultImageModal createFromParcel(Parcel in) {
            return new DefaultImageModal(in);
        }

        @Override
        public DefaultImageModal[] newArray(int size) {
            return new DefaultImageModal[size];
        }
    };
}
