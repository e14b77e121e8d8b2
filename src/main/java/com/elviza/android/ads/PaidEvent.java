/*
 * Parcelable record of one paid ad event: ad type and size, placement, native template, CPM,
 * winning partner and bidder, user id, ifa and status. Code in this package fills it through
 * package-private setters or the public PaidEventBuilder, and apps read it through public getters.
 * writeToParcel and the Parcel constructor must keep the same field order, with -1 encoding a null
 * template.
 */
package com.elviza.android.ads;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class PaidEvent implements Parcelable {

    private String adType;
    private String adSize;
    private String placement;
    /**
     * Boxed so null can mean no template; getNativeAdTemplate turns the value into a name.
     */
    private Integer nativeAdTemplate;
    private float cpm;
    private String winningPartner;
    private String winnerBidder;
    private String userId;
    private String ifa;
    private String status;

    void setPlacement3(String placement) {
        this.placement = placement;
    }

    PaidEvent() {
    }

    void setAdSize2(String adSize) {
        this.adSize = adSize;
    }

    void setAdType2(String adType) {
        this.adType = adType;
    }

    void setNativeAdTemplate2(Integer template) {
        nativeAdTemplate = template;
    }

    void setCpm2(float cpm) {
        this.cpm = cpm;
    }

    void setWinningPartner2(String wp) {
        winningPartner = wp;
    }

    void setWinnerBidder(String wb) {
        winnerBidder = wb;
    }


    void setUserId2(String userId) {
        this.userId = userId;
    }

    void setIfa2(String ifa) {
        this.ifa = ifa;
    }

    void setStatus2(String status) {
        this.status = status;
    }


    public String getAdSize() {
        return adSize;
    }

    public String getAdType() {
        return adType;
    }

    public float getCpm() {
        return cpm;
    }

    public String getIfa() {
        return ifa;
    }

    public String getNativeAdTemplate() {
        if (nativeAdTemplate == null) {
            return null;
        }

        // 0 gives small; 1 and every other value fall through to medium, so 2 also reads as
        // medium.
        switch (nativeAdTemplate) {
            case 0:
                return "small";
            case 1:
            default:
                return "medium";
        }
    }

    public String getPlacement() {
        return placement;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getWinnerBidder() {
        return winnerBidder;
    }

    public String getWinningPartner() {
        return winningPartner;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public String toString() {
        // The template is shown by name through getNativeAdTemplate, not as its number.
        return "PaidEvent{" +
                "adType='" + adType + '\'' +
                ", adSize='" + adSize + '\'' +
                ", placement='" + placement + '\'' +
                ", nativeAdTemplate=" + getNativeAdTemplate() +
                ", cpm=" + cpm +
                ", winningPartner='" + winningPartner + '\'' +
                ", winnerBidder='" + winnerBidder + '\'' +
                ", userId='" + userId + '\'' +
                ", ifa='" + ifa + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the read order in PaidEvent(Parcel); a new field must go at the same
        // position in both.
        dest.writeString(adType);
        dest.writeString(adSize);
        dest.writeString(placement);
        // -1 stands for no template
        dest.writeInt(nativeAdTemplate == null ? -1 : nativeAdTemplate);
        dest.writeFloat(cpm);
        dest.writeString(winningPartner);
        dest.writeString(winnerBidder);
        dest.writeString(userId);
        dest.writeString(ifa);
        dest.writeString(status);
    }

    /**
     * Required by Parcelable so Android can rebuild the event from a Parcel.
     */
    public static final Parcelable.Creator<PaidEvent> CREATOR
            = new Parcelable.Creator<PaidEvent>() {
        @Override
        public PaidEvent createFromParcel(Parcel in) {
            return new PaidEvent(in);
        }

        @Override
        public PaidEvent[] newArray(int size) {
            return new PaidEvent[size];
        }
    };

    private PaidEvent(Parcel in) {
        adType = in.readString();
        adSize = in.readString();
        placement = in.readString();
        int template = in.readInt();
        // Turns -1 back into null, so a null template survives the round trip.
        nativeAdTemplate = template == -1 ? null : template;
        cpm = in.readFloat();
        winningPartner = in.readString();
        winnerBidder = in.readString();
        userId = in.readString();
        ifa = in.readString();
        status = in.readString();
    }

    /**
     * Wraps a single PaidEvent created in its constructor; each setter changes that event and
     * returns the builder for chaining.
     */
    public static class PaidEventBuilder {
        PaidEvent paidEvent;

        public PaidEventBuilder() {
            paidEvent = new PaidEvent();
        }

        public PaidEventBuilder setAdSize(String adSize) {
            paidEvent.setAdSize2(adSize);

            return this;
        }

        public PaidEventBuilder setAdType(String adType) {
            paidEvent.setAdType2(adType);

            return this;
        }

        public PaidEventBuilder setCpm(float cpm) {
            paidEvent.setCpm2(cpm);

            return this;
        }

        public PaidEventBuilder setIfa(String ifa) {
            paidEvent.setIfa2(ifa);

            return this;
        }

        public PaidEventBuilder setNativeAdTemplate(Integer template) {
            paidEvent.setNativeAdTemplate2(template);

            return this;
        }

        public PaidEventBuilder setPlacement(String placement) {
            paidEvent.setPlacement3(placement);

            return this;
        }

        public PaidEventBuilder setStatus(String status) {
            paidEvent.setStatus2 (status);

            return this;
        }

        public PaidEventBuilder setUserId(String userId) {
            paidEvent.setUserId2(userId);

            return this;
        }

        public PaidEventBuilder setWinningBidder(String winningBidder) {
            paidEvent.setWinnerBidder(winningBidder);

            return this;
        }

        public PaidEventBuilder setWinningPartner(String winningPartner) {
            paidEvent.setWinningPartner2(winningPartner);

            return this;
        }

        public PaidEvent build() {
            // Returns the same instance every time, so setters called after build still change the
            // returned event.
            return paidEvent;
        }
    }
}
