/*
 * Holds the paywall page URL and the subscription dialog's texts and colours: eight strings, all
 * set by the constructor. It moves between components as a Parcelable. writeToParcel and the
 * Parcel constructor must walk the fields in the same order.
 */
package com.zallerio.basecode.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The feed's "paywall" object: the page and the texts and colours of the subscription dialog.
 */
public class PayWallDataModel implements Parcelable {

    private String paywallUrl;
    private String paywallTitle;
    private String paywallSubhead;
    private String paywallDescription;
    /**
     * The colour fields hold strings exactly as the feed gives them. No parsing or checking
     * happens here.
     */
    private String paywallTextColor;
    private String paywallBg;
    private String paywallBtnColor;
    private String paywallBtnText;

    /**
     * Stores all eight values as given, nulls included.
     */
    public PayWallDataModel(String paywallUrl, String paywallTitle, String paywallSubhead, String paywallDescription,
                            String paywallTextColor, String paywallBg, String paywallBtnColor, String paywallBtnText) {
        this.paywallUrl = paywallUrl;
        this.paywallTitle = paywallTitle;
        this.paywallSubhead = paywallSubhead;
        this.paywallDescription = paywallDescription;
        this.paywallTextColor = paywallTextColor;
        this.paywallBg = paywallBg;
        this.paywallBtnColor = paywallBtnColor;
        this.paywallBtnText = paywallBtnText;
    }

    public String getPaywallUrl() {
        return paywallUrl;
    }

    public String getPaywallTitle() {
        return paywallTitle;
    }

    public String getPaywallSubhead() {
        return paywallSubhead;
    }

    public String getPaywallTextColor() {
        return paywallTextColor;
    }

    public String getPaywallBg() {
        return paywallBg;
    }

    public String getPaywallBtnColor() {
        return paywallBtnColor;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order runs URL, title, subhead, description, text colour, background, button colour,
        // button text. The Parcel constructor reads in that same order.
        dest.writeString(paywallUrl);
        dest.writeString(paywallTitle);
        dest.writeString(paywallSubhead);
        dest.writeString(paywallDescription);
        dest.writeString(paywallTextColor);
        dest.writeString(paywallBg);
        dest.writeString(paywallBtnColor);
        dest.writeString(paywallBtnText);
    }

    /**
     * Mirrors writeToParcel field by field. Reading out of order would give values to the wrong
     * fields, such as a colour landing in the title.
     */
    protected PayWallDataModel(Parcel in) {
        paywallUrl = in.readString();
        paywallTitle = in.readString();
        paywallSubhead = in.readString();
        paywallDescription = in.readString();
        paywallTextColor = in.readString();
        paywallBg = in.readString();
        paywallBtnColor = in.readString();
        paywallBtnText = in.readString();
    }

    /**
     * Android uses this creator to rebuild the model from a Parcel or to allocate an array of it.
     */
    public static final Creator<PayWallDataModel> CREATOR = new Creator<PayWallDataModel>() {
        @Override
        public PayWallDataModel createFromParcel(Parcel in) {
            return new PayWallDataModel(in);
        }

        @Override
        public PayWallDataModel[] newArray(int size) {
            return new PayWallDataModel[size];
        }
    };
}
