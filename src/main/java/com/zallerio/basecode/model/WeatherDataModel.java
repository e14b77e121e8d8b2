/*
 * Carries one weather snapshot between Android components as a Parcelable: a zip code, the
 * temperature in Fahrenheit and Celsius as text, an image's text and URI, a display setting and a
 * native page value. Values come from the constructor or from a Parcel, and only configDisplay can
 * be changed afterwards.
 */
package com.zallerio.basecode.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherDataModel implements Parcelable{

    public static final Creator<WeatherDataModel> CREATOR = new Creator<WeatherDataModel>() {
        @Override
        public WeatherDataModel createFromParcel(Parcel in) {
            return new WeatherDataModel(in);
        }

        @Override
        public WeatherDataModel[] newArray(int size) {
            return new WeatherDataModel[size];
        }
    };
    private String zipCode;

    public String getNativePage() {
        return nativePage;
    }

    private String nativePage;
    public String getConfigDisplay() {
        return configDisplay;
    }

    public void setConfigDisplay(String configDisplay) {
        this.configDisplay = configDisplay;
    }

    private String configDisplay;
    private String currentTempF;

    /**
     * All seven arguments are Strings, so swapped arguments compile without error. This order
     * matches the Parcel order, which makes the two easy to check against each other.
     */
    public WeatherDataModel(String zipCode, String currentTempF, String currentTempC
            , String imageText, String imageUri, String configDisplay,String nativePage) {
        this.zipCode = zipCode;
        this.currentTempF = currentTempF;
        this.currentTempC = currentTempC;
        this.imageText = imageText;
        this.imageUri = imageUri;
        this.configDisplay = configDisplay;
        this.nativePage = nativePage;
    }
    private String currentTempC;
    private String imageText;
    private String imageUri;

    public String getZipCode() {
        return zipCode;
    }

    public String getCurrentTempF() {
        return currentTempF;
    }

    public String getCurrentTempC() {
        return currentTempC;
    }

    public String getImageText() {
        return imageText;
    }

    public String getImageUri() {
        return imageUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // These writes must stay in the same order as the reads in the Parcel constructor. A null
        // is kept as null on both sides.
        dest.writeString(zipCode);
        dest.writeString(currentTempF);
        dest.writeString(currentTempC);
        dest.writeString(imageText);
        dest.writeString(imageUri);
        dest.writeString(configDisplay);
        dest.writeString(nativePage);

    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them; any reordering moves
     * values into the wrong fields.
     */
    protected WeatherDataModel(Parcel in) {
        zipCode = in.readString();
        currentTempF = in.readString();
        currentTempC = in.readString();
        imageText = in.readString();
        imageUri = in.readString();
        configDisplay = in.readString();
        nativePage = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are stored in the Parcel.
        return 0;
    }
}
