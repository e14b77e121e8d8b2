package com.zallerio.basecode.utility;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.cast.framework.CastContext;
import com.segment.analytics.Analytics;
import com.segment.analytics.ConnectionFactory;
import com.zallerio.basecode.R;
import com.zallerio.basecode.model.weather_card.Weather7DayModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The app's Application: its typefaces, the session id of this run, analytics, the cast context,
 * the billing state that the paywall shares and the daily forecast that the week cards share.
 */
public class AppController extends Application {

    private static final String SEGMENT_SETTINGS_HOST = "https://cdn-settings.segment.com/";

    private static AppController mInstance;

    public Typeface latoRegular;
    public Typeface latoBold;
    public Typeface latoBlack;

    private String sessionId;
    private BillingClient billingClient;
    private List<SkuDetails> skuResultList = new ArrayList<>();
    private SkuDetails skuResult;
    private List<Weather7DayModel> dailyList;
    private String dailyZipCode;

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        sessionId = UUID.randomUUID().toString();
        latoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        latoBold = Typeface.create("sans-serif", Typeface.BOLD);
        latoBlack = Typeface.create("sans-serif-black", Typeface.NORMAL);
        setUpAnalytics();
        UtilityClass.fetchAdvertisingId(this);
        InAppPurchaseClass.with(this).setUpBillingClient(getProductIdList());
    }

    /**
     * Segment, with its settings and its events sent to the analytics server of the
     * analyticsServerUrl setting.
     */
    private void setUpAnalytics() {
        String server = getString(R.string.analyticsServerUrl);
        try {
            Analytics.setSingletonInstance(new Analytics.Builder(this, getString(R.string.analytics_write_key))
                    .connectionFactory(new ConnectionFactory() {
                        @Override
                        protected HttpURLConnection openConnection(String url) throws IOException {
                            return super.openConnection(url.startsWith(SEGMENT_SETTINGS_HOST)
                                    ? server + url.substring(SEGMENT_SETTINGS_HOST.length())
                                    : server + "v1/import");
                        }
                    })
                    .build());
        } catch (IllegalStateException alreadySet) {
            // The process already has its Segment client.
        }
    }

    /** A tablet is a screen whose smallest side is 600dp or more. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static CastContext getCastContext() {
        return CastContext.getSharedInstance(mInstance);
    }

    public String getSessionId() {
        return sessionId;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public void setBillingClient(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    public List<SkuDetails> getSkuResultList() {
        return skuResultList;
    }

    public void setSkuResultList(List<SkuDetails> skuResultList) {
        this.skuResultList = skuResultList;
    }

    public SkuDetails getSkuResult() {
        return skuResult;
    }

    public void setSkuResult(SkuDetails skuResult) {
        this.skuResult = skuResult;
    }

    /** The subscription products the paywall offers (string-array setting subscriptionProductIds). */
    public List<String> getProductIdList() {
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.subscriptionProductIds)));
    }

    /** The daily forecast fetched last, which the week cards of its zip code reuse. */
    public List<Weather7DayModel> getDailyList() {
        return dailyList;
    }

    public String getDailyZipCode() {
        return dailyZipCode;
    }

    public void setDailyList(String zipCode, List<Weather7DayModel> dailyList) {
        this.dailyZipCode = zipCode;
        this.dailyList = dailyList;
    }
}
