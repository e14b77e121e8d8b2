package com.zallerio.basecode.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The setup's "zones": the labels of up to four zones and the colours of the active and inactive
 * one.
 */
public class ZoneModel implements Parcelable {

    /**
     * Set only by the constructors; the class has no setters.
     */
    private String zoneOneLabel;
    private String zoneTwoLabel;
    private String zoneThreeLabel;
    private String zoneFourLabel;
    private String zoneActiveBg;
    private String zoneActiveText;
    private String zoneInactiveBg;
    private String zoneInactiveText;

    public ZoneModel(String zoneOneLabel, String zoneTwoLabel, String zoneThreeLabel, String zoneFourLabel,
                     String zoneActiveBg, String zoneActiveText, String zoneInactiveBg, String zoneInactiveText) {
        this.zoneOneLabel = zoneOneLabel;
        this.zoneTwoLabel = zoneTwoLabel;
        this.zoneThreeLabel = zoneThreeLabel;
        this.zoneFourLabel = zoneFourLabel;
        this.zoneActiveBg = zoneActiveBg;
        this.zoneActiveText = zoneActiveText;
        this.zoneInactiveBg = zoneInactiveBg;
        this.zoneInactiveText = zoneInactiveText;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format: the Parcel constructor reads the same eight strings in
        // this order, labels first, then the active and inactive colours. Moving one line on one
        // side only shifts values silently, for instance zoneTwoLabel would land in zoneOneLabel.
        dest.writeString(zoneOneLabel);
        dest.writeString(zoneTwoLabel);
        dest.writeString(zoneThreeLabel);
        dest.writeString(zoneFourLabel);
        dest.writeString(zoneActiveBg);
        dest.writeString(zoneActiveText);
        dest.writeString(zoneInactiveBg);
        dest.writeString(zoneInactiveText);
    }

    protected ZoneModel(Parcel in) {
        zoneOneLabel = in.readString();
        zoneTwoLabel = in.readString();
        zoneThreeLabel = in.readString();
        zoneFourLabel = in.readString();
        zoneActiveBg = in.readString();
        zoneActiveText = in.readString();
        zoneInactiveBg = in.readString();
        zoneInactiveText = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR when unparcelling.
     */
    public static final Creator<ZoneModel> CREATOR = new Creator<ZoneModel>() {
        @Override
        public ZoneModel createFromParcel(Parcel in) {
            return new ZoneModel(in);
        }

        @Override
        public ZoneModel[] newArray(int size) {
            return new ZoneModel[size];
        }
    };
}
