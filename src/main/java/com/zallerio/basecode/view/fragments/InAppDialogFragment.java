/*
 * Shows a paywall dialog that lists subscription products already fetched into AppController,
 * styles itself from the SetUpModel and its paywall data, and runs the Google Play purchase. A tap
 * on a product row in ProductAdaptar reaches onProductClicked, which stores the row index and has
 * buyClick launch the billing flow for the matching SkuDetails. Purchase results come back as a
 * broadcast with action "onPurchasesUpdated", caught by callPurchase, which hands the token to the
 * presenter for verification; a successful receipt arrives in onSuccess, which sends analytics,
 * reports code 1022 to the listener, dismisses and saves the purchased state. Restore queries
 * owned subscriptions, and the sign-in button reports code 1023 instead. setUpModel and the
 * listener are only assigned in newInstance and onViewCreated reads setUpModel, so the dialog must
 * be created through that method.
 */
package com.zallerio.basecode.view.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.ProductAdaptar;
import com.zallerio.basecode.interfaceCallback.DialogButtonPressResponse;
import com.zallerio.basecode.interfaceCallback.ProductClickListener;
import com.zallerio.basecode.interfaceCallback.PurchasedItemClickListener;
import com.zallerio.basecode.model.PayWallDataModel;
import com.zallerio.basecode.model.ReceiptModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.playerPresenter.InAppContract;
import com.zallerio.basecode.playerPresenter.ProductVerifyPresenterImp;
import com.zallerio.basecode.segmentAnalytics.CustomHashMap;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.FirebaseAnalyticClass;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Acts as three callbacks at once: ProductClickListener receives row taps from the adapter,
 * InAppContract.View receives verification results from the presenter, and
 * DialogButtonPressResponse receives presses from the message dialog shown after a failed restore.
 */
public class InAppDialogFragment extends DialogFragment implements ProductClickListener, InAppContract.View,
        DialogButtonPressResponse {
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private Button btnClose;
    private InAppContract.Presenter presenter;
    private SetUpModel setUpModel;
    private PurchasedItemClickListener purchasedItemClickListener;
    private TextView tvTitle, tvSubAhead, tvOr;
    private Button btnSigninWith;
    private ProgressBar progressBar;
    private PayWallDataModel paywallDataModel;
    private RelativeLayout rlTopLayout;
    private Button btnRestore;
    private RecyclerView recyclerView;
    private List<SkuDetails> skuResultList;
    private UtilityClass utilityClass;
    private RelativeLayout rlBgParent;
    private TextView tvAlreadySubscriber;
    /**
     * Position of the last tapped product row; being static it keeps its value across every
     * instance of this dialog and starts at 0, and onViewCreated, onSuccess and buyClick all read
     * it.
     */
    public static int productIndex;
    private Currency currency;
    private String currencyCode;
    private SegmentAnalytics segmentAnalytics;
    /**
     * Holds the string form of one property map per listed product, filled in onViewCreated;
     * onSuccess appends the bought product to the same list, so the Order Completed event carries
     * the listed products followed by the purchased one.
     */
    List<String> listOfMaps=new ArrayList<>();
    /**
     * SkuDetails picked in buyClick by matching SKU; stays null until a match is found while
     * subscriptions are supported, and every analytics step in onSuccess and buyClick is skipped
     * while it is null.
     */
    private SkuDetails product;
    private BillingClient billingClient;
    private String purchasedId = "";

    /**
     * Receives the purchase token of a completed purchase and sends it for verification
     */
    BroadcastReceiver callPurchase = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                purchasedId = intent.getStringExtra("purchaseToken");
                // The verification call sends the profile id, the fixed action "verify", the store
                // "google", and the token and product id from the intent extras; the presenter
                // answers through onSuccess or onFailure.
                presenter.verifyProduct(setUpModel.getProfileId(), "verify", "google",
                        intent.getStringExtra("purchaseToken"), intent.getStringExtra("productId"));
            }
        }
    };

    /**
     * Creates a new instance of this dialog
     */
    public static InAppDialogFragment newInstance(SetUpModel setUpModel, PurchasedItemClickListener purchasedItemClickListener) {
        // Fields are assigned directly on the new instance rather than through an arguments
        // bundle, so callers must use this method to get a usable dialog.
        InAppDialogFragment inAppDialogFragment = new InAppDialogFragment();
        inAppDialogFragment.setUpModel = setUpModel;
        inAppDialogFragment.purchasedItemClickListener = purchasedItemClickListener;
        return inAppDialogFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and caches views here and gives the text views the shared lato font from
        // AppController; all data binding and listeners are set up in onViewCreated.
        View rootView = inflater.inflate(R.layout.activity_show_paywall, container, false);
        utilityClass = new UtilityClass(getActivity());
        rlTopLayout = (RelativeLayout) rootView.findViewById(R.id.rlTopLayout);
        // The symbol comes from the device locale rather than from the products, for example "$"
        // for a US locale, and is used only as "currency" in the Product List Viewed event.
        currency = Currency.getInstance(Locale.getDefault());
        currencyCode = currency.getSymbol();
        btnClose = (Button) rootView.findViewById(R.id.btnClose);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setTypeface(AppController.getInstance().latoRegular);
        tvSubAhead = (TextView) rootView.findViewById(R.id.tv_sub_ahead);
        tvSubAhead.setTypeface(AppController.getInstance().latoRegular);
        btnSigninWith = (Button) rootView.findViewById(R.id.tv_signin_with);
        btnSigninWith.setTypeface(AppController.getInstance().latoRegular);
        btnRestore = (Button) rootView.findViewById(R.id.tv_restore);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        btnRestore.setTypeface(AppController.getInstance().latoRegular);
        tvOr = (TextView) rootView.findViewById(R.id.tv_or);
        tvOr.setTypeface(AppController.getInstance().latoRegular);
        rlBgParent = (RelativeLayout) rootView.findViewById(R.id.rl_bg_parent);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        tvAlreadySubscriber = (TextView) rootView.findViewById(R.id.tvAlreadySubscriber);
        tvAlreadySubscriber.setTypeface(AppController.getInstance().latoRegular);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        utilityClass = new UtilityClass(getActivity());
        segmentAnalytics = new SegmentAnalytics(getActivity());
        // The presenter is created with this fragment as its view, which is how verification
        // results get back to onSuccess and onFailure.
        presenter = new ProductVerifyPresenterImp(this);
        paywallDataModel = setUpModel.getPayWallDataModel();
        // Both the product list and the billing client are obtained and connected elsewhere and
        // shared through AppController; the list may be null, which the guarded blocks below allow
        // for.
        skuResultList = AppController.getInstance().getSkuResultList();
        billingClient = AppController.getInstance().getBillingClient();
        btnSigninWith.setText(getResources().getString(R.string.signin_with_account_text)+" "+getResources().getString(R.string.appName)+" account");
        btnSigninWith.setPaintFlags(btnSigninWith.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // With three or more products the list height is fixed to the _120sdp dimension; with
        // fewer products or a null list the layout's own height is kept.
        if (skuResultList != null && skuResultList.size() >= 3) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen._120sdp);
            recyclerView.setLayoutParams(layoutParams);
        }
        btnRestore.setOnClickListener(v -> {
            restoreSubscription();
        });
        btnClose.setOnClickListener(v -> {
            // Closing both dismisses the dialog and passes a back press to the hosting activity.
            dismiss();
            getActivity().onBackPressed();
        });
        try {
            googleAnalyticsMethods = new GoogleAnalyticsMethods(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // For send in app purchase google analytic event
        try {
            // Sends one offering-page event per product with fixed page and screen names; a null
            // list or a failed GoogleAnalyticsMethods construction throws here and the catch skips
            // all remaining events.
            for (int i = 0; i < skuResultList.size(); i++) {
                SkuDetails skuDetails = skuResultList.get(i);
                googleAnalyticsMethods.onOfferingPageEvent(skuDetails.getSku(), skuDetails.getTitle(), "ArticleDetailPage",
                        "InAppDialogFragment");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // firebase analytic here
        try {
            if (skuResultList != null && skuResultList.size() > 0) {
                // More than one product sends a single offering-appears event for the whole list;
                // exactly one product sends view_item for the entry at productIndex.
                if (skuResultList.size() > 1) {
                    //We have multiple offers available
                    FirebaseAnalyticClass.sendOfferingAppearsEvent(skuResultList);
                } else {
                    FirebaseAnalyticClass.sendInAppPurchaseEvent(skuResultList.get(productIndex), productIndex, "view_item");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        btnSigninWith.setOnClickListener(v -> {
            // Code 1023 tells the listener the user chose to sign in with an existing account,
            // while 1022 is used for a completed purchase or restore.
            purchasedItemClickListener.onPurchasedItemClicked(1023);
            dismiss();
        });

        // set top Header background color
        try {
            // The header color is a string parsed by Color.parseColor, such as "#1A2B3C"; a null
            // or malformed value throws and the catch applies the default header color.
            rlTopLayout.setBackgroundColor(Color.parseColor(setUpModel.getHeaderColor()));
        } catch (Exception ex) {
            ex.printStackTrace();
            rlTopLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.headerBackGroundDefaultColor));
        }
        // set top Header text color
        try {
            // Only the value "light", compared without case, selects light close-button text;
            // null, empty or any other value gives dark text.
            if (!utilityClass.isNullOrEmpty(setUpModel.getHeaderTextColor()) && setUpModel.getHeaderTextColor().equalsIgnoreCase("light")) {
                btnClose.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationLightTextColor));
            } else {
                btnClose.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationDarkTextColor));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            btnClose.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationDarkTextColor));
        }

        // paywall title and sub head here
        try {
            // A missing title or subhead hides its view instead of leaving the layout's
            // placeholder text visible; a null paywall model leaves both untouched.
            if (paywallDataModel != null) {
                if (!utilityClass.isNullOrEmpty(paywallDataModel.getPaywallTitle())) {
                    tvTitle.setText(paywallDataModel.getPaywallTitle());
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
                if (!utilityClass.isNullOrEmpty(paywallDataModel.getPaywallSubhead())) {
                    tvSubAhead.setText(paywallDataModel.getPaywallSubhead());
                } else {
                    tvSubAhead.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The paywall background reuses the text color resources: "light" gives the light
            // color, anything else and a null paywall model, through the caught exception, give
            // the dark one.
            if (!utilityClass.isNullOrEmpty(paywallDataModel.getPaywallBg()) && paywallDataModel.getPaywallBg().equalsIgnoreCase("light")) {
                rlBgParent.setBackgroundColor(getResources().getColor(R.color.applicationLightTextColor));
            } else {
                rlBgParent.setBackgroundColor(getResources().getColor(R.color.applicationDarkTextColor));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            rlBgParent.setBackgroundColor(getResources().getColor(R.color.applicationDarkTextColor));
        }
        try {
            // changeTextColor only covers the subhead and the "or" label; the title and buttons
            // are colored by the button-color step that follows.
            if (!utilityClass.isNullOrEmpty(paywallDataModel.getPaywallTextColor()) && paywallDataModel.getPaywallTextColor().equalsIgnoreCase("light")) {
                changeTextColor(getResources().getColor(R.color.applicationLightTextColor));
            } else {
                changeTextColor(getResources().getColor(R.color.applicationDarkTextColor));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            changeTextColor(getResources().getColor(R.color.applicationDarkTextColor));
        }
        // set paywall button color here
        try {

            // One button-color string colors the title, the already-subscriber text, sign-in and
            // restore; if parsing fails, the catch resets all four to the theme color, so they
            // never end up half styled.
            tvTitle.setTextColor(Color.parseColor(paywallDataModel.getPaywallBtnColor()));
            tvAlreadySubscriber.setTextColor(Color.parseColor(paywallDataModel.getPaywallBtnColor()));
            btnSigninWith.setTextColor(Color.parseColor(paywallDataModel.getPaywallBtnColor()));
            btnRestore.setTextColor(Color.parseColor(paywallDataModel.getPaywallBtnColor()));
        } catch (Exception ex) {
            ex.printStackTrace();
            tvAlreadySubscriber.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationThemeTextColor));
            tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationThemeTextColor));
            btnSigninWith.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationThemeTextColor));
            btnRestore.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationThemeTextColor));

        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this fragment as its click listener, which is how a row tap reaches
        // onProductClicked.
        ProductAdaptar adaptar = new ProductAdaptar(getActivity(), skuResultList,paywallDataModel,this);
        recyclerView.setAdapter(adaptar);
        if(skuResultList!=null) {
            // Builds one property map per product with a 0-based "position", so the third product
            // gets "2", and stores its string form in listOfMaps.
            for (int i = 0; i < skuResultList.size(); i++) {
                CustomHashMap<String,String> propertyHashMap=new CustomHashMap<>();
                SkuDetails skuDetails = skuResultList.get(i);
                propertyHashMap.put("product_id",skuDetails.getSku());
                propertyHashMap.put("sku",skuDetails.getSku());
                propertyHashMap.put("name",skuDetails.getTitle());
                propertyHashMap.put("position",String.valueOf(i));
                propertyHashMap.put("quantity"," 1");
                propertyHashMap.put("category","in_app_purchase");
                propertyHashMap.put("price",skuDetails.getPrice());
                propertyHashMap.put("variant",skuResultList.get(i).getSubscriptionPeriod());
                propertyHashMap.put("brand",getActivity().getString(R.string.appName));
                propertyHashMap.put("currency",currencyCode);
                listOfMaps.add(propertyHashMap.toString());
            }
            // Sends one Product List Viewed event whose list_id is a fixed prefix joined to the
            // profile id, so profile 42 gives "appman_android_offers42".
            Analytics.with(getActivity()).track("Product List Viewed", new Properties()
                    .putValue("list_id", "appman_android_offers"+setUpModel.getProfileId())
                    .putValue("category", "in_app_purchase")
                    .putValue("method","paywall")
                    .putValue("paywall_display","inline")
                    .putValue("products", listOfMaps));
        }
    }

    /**
     * This method is for change text color according to dashboard changes
     * @param textColor
     */
    private void changeTextColor(int textColor) {
        tvSubAhead.setTextColor(textColor);
        tvOr.setTextColor(textColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog uses the normal style with the platform light Material overlay theme instead
        // of the default dialog theme.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.ThemeOverlay_Material_Light);
    }

    /**
     * This method is for disconnect the play billing client form play store
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also ends the connection of the billing client shared from AppController and clears this
        // fragment's reference, after which areSubscriptionsSupported returns false.
        getActivity().unregisterReceiver(callPurchase);
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * This method is for register receiver
     */
    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered each time the fragment resumes, as not exported, so other
        // apps cannot deliver broadcasts to it.
        IntentFilter ifilter = new IntentFilter("onPurchasesUpdated");
        ContextCompat.registerReceiver(getActivity(), callPurchase, ifilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public void onSuccess(ReceiptModel receiptModel) {
        // Only a receipt reporting success continues; otherwise the dialog stays open and nothing
        // is reported.
        if (receiptModel.getSuccess()) {
            try {
                    if (product != null) {
                        CustomHashMap<String,String> propertyHashMap=new CustomHashMap<>();
                        // The product map is built from the list entry at productIndex, while the
                        // event totals use product; both point at the tapped row because
                        // onProductClicked sets the index before buyClick picks the product.
                        SkuDetails skuDetails=skuResultList.get(productIndex);
                        propertyHashMap.put("product_id",skuDetails.getSku());
                        propertyHashMap.put("sku",skuDetails.getSku());
                        propertyHashMap.put("name",skuDetails.getTitle());
                        propertyHashMap.put("position",String.valueOf(productIndex));
                        propertyHashMap.put("quantity"," 1");
                        propertyHashMap.put("category","in_app_purchase");
                        propertyHashMap.put("price",skuDetails.getPrice());
                        propertyHashMap.put("variant",skuDetails.getSubscriptionPeriod());
                        propertyHashMap.put("brand",getActivity().getString(R.string.appName));
                        // Unlike the list event, the currency here is the product's own ISO code,
                        // such as "USD", not the locale symbol.
                        propertyHashMap.put("currency",skuDetails.getPriceCurrencyCode());
                        listOfMaps.add(propertyHashMap.toString());
                        Analytics.with(getActivity()).track("Order Completed", new Properties()
                                .putValue("order_id",AppController.getInstance().getSessionId())
                                .putValue("affiliation", "Play Store")
                                .putValue("value", product.getPrice())
                                .putValue("revenue", product.getPrice())
                                .putValue("products", listOfMaps));
                        Analytics.with(getActivity()).track("IAP completed", new Properties()
                                .putValue("product_name", product.getTitle())
                                .putValue("product_id", product.getSku())
                                .putValue("transaction_amount", product.getPrice()));

                        // getPrice() is a formatted string, so the amount is taken from micros
                        googleAnalyticsMethods.onTransactionCompletedEvent(product.getSku(), product.getTitle(), product.getPriceAmountMicros() / 1_000_000d);
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            // firebase analytic here
            try {
                if (product!=null) {
                    FirebaseAnalyticClass.sendInAppPurchaseEvent(product, productIndex, "purchase");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // After analytics the listener receives 1022, the dialog is dismissed, and the
            // purchased state is saved through utilityClass.
            purchasedItemClickListener.onPurchasedItemClicked(1022);
            dismiss();
            utilityClass.saveState(true, getActivity());
        }
    }

    @Override
    public void onFailure(String error) {

    }

    /**
     * This method is for purchase the selected subscriptions
     */
    private void buyClick(String productId) {
        try {
            // The purchase is only attempted when the billing client reports subscription support;
            // the analytics blocks further down still run whenever product is non-null, including
            // a product kept from an earlier tap.
            if ((areSubscriptionsSupported())) {
                // Linear search by SKU where the first match wins; with no match, product keeps
                // its previous value.
                for(int i=0;i<skuResultList.size();i++){
                    if(productId.equals(skuResultList.get(i).getSku())) {
                        product = skuResultList.get(i);
                        break;
                    }
                }
                // The runnable is run at once on the calling thread; the outcome of
                // launchBillingFlow is not read here, as this dialog learns about a purchase only
                // through callPurchase.
                Runnable purchaseFlowRequest = () -> {
                    try {
                        BillingFlowParams billingFlowParams =
                                BillingFlowParams.newBuilder()
                                        .setSkuDetails(product)
                                        .build();
                        billingClient.launchBillingFlow(getActivity(), billingFlowParams);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                };
                purchaseFlowRequest.run();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            if (product != null) {
                // Records which offer was selected once a product is known, whether or not the
                // billing flow could be launched.
                googleAnalyticsMethods.onOfferSelectionEvent(product.getSku(), product.getTitle());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (product != null) {
                // Sends Segment Product Viewed and Product Added events and a Firebase select_item
                // event, all for the chosen product at the stored index.
                segmentAnalytics.sendIAPOfferAnalytics(product, "Product Viewed", productIndex, getActivity().getString(R.string.appName));
                segmentAnalytics.sendProductLAddedAnalytics(product, "Product Added", productIndex, getActivity().getString(R.string.appName));
                FirebaseAnalyticClass.sendInAppPurchaseEvent(product, productIndex, "select_item");
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * This method is for check if subscriptions are supported on user device or not
     *
     * @return flag of support or not supported
     */
    private boolean areSubscriptionsSupported() {
        // The client is null when AppController supplied none or after onDestroyView cleared it.
        if (billingClient == null) {
            return false;
        }
        boolean subSupportedFlag = false;
        BillingResult subSupportResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        // Any response code other than OK, for example FEATURE_NOT_SUPPORTED, is logged and yields
        // false.
        if (subSupportResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("Subscriptions", "areSubscriptionsSupported() got an error response: " + subSupportResult);
        } else {
            subSupportedFlag = true;
        }
        return subSupportedFlag;
    }

    /**
     * This method is for check sku detail on Adapter click for purchase product
     *
     * @param skuDetails describe object of purchase item detail
     */
    @Override
    public void onProductClicked(SkuDetails skuDetails, int position) {
        // The index is stored before buyClick so that the analytics in buyClick and later in
        // onSuccess use this row's position.
        productIndex = position;
        buyClick(skuDetails.getSku());
    }

    private void restoreSubscription(){
        // Queries owned subscriptions asynchronously; any non-empty result counts as restored,
        // saving the state, dismissing and reporting 1022 just as a verified purchase does.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, list) -> {
            if (list.size() > 0) {
                utilityClass.saveState(true, getActivity());
                dismiss();
                purchasedItemClickListener.onPurchasedItemClicked(1022);
            } else {
                // With no subscription found, the progress bar is hidden and a single-button
                // message with tag 120 is shown, which dialogOKButtonPressed closes.
                progressBar.setVisibility(View.GONE);
                utilityClass.showDialogWithSingleButton("We couldn't find an active subscription to restore.", 120, this);
            }
        });
    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int tag) {

    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int tag) {

    }

    @Override
    public void dialogOKButtonPressed(Dialog dialog, int tag) {
        // The tag is not checked, so the OK press closes whichever message dialog was passed in.
        if(dialog!=null)
            dialog.dismiss();
    }
}
