/*
 * Lists subscription products from the billing library as tappable rows, one row per SkuDetails,
 * each showing a title and a price with a billing-period suffix, coloured from the paywall model.
 * A tap records the chosen product in shared state before the listener runs: the static
 * Iap_position, the AppController singleton's current SKU, and an analytics event. Those shared
 * values are the same for every instance of this adapter, so they always hold the row tapped most
 * recently.
 */
package com.zallerio.basecode.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.ProductClickListener;
import com.zallerio.basecode.model.PayWallDataModel;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.List;

public class ProductAdaptar extends RecyclerView.Adapter<ProductAdaptar.MyViewHolder> {
    private List<SkuDetails> skuResultList;
    private Context context;
    private UtilityClass utilityClass;
    private PayWallDataModel paywallDataModel;
    private ProductClickListener productClickListener;
    /**
     * Static, so one value is shared by all instances; it holds the position of the last clicked
     * product and stays 0 until a click happens.
     */
    public static int Iap_position=0;
    private SegmentAnalytics segmentAnalytics;
    public ProductAdaptar(Context context, List<SkuDetails> skuResultList, PayWallDataModel paywallDataModel, ProductClickListener productClickListener) {
        this.context = context;
        this.skuResultList = skuResultList;
        this.paywallDataModel = paywallDataModel;
        this.productClickListener = productClickListener;
        utilityClass = new UtilityClass(context);
        segmentAnalytics = new SegmentAnalytics ( context );
    }

    @Override
    public ProductAdaptar.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_list, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductAdaptar.MyViewHolder holder, final int position) {
        final SkuDetails skuResult = skuResultList.get(position);
        holder.tvTitle.setText(skuResult.getTitle());
        // Builds text such as the formatted price, then " / ", then the period text that
        // UtilityClass derives from the SKU's billing period code.
        String price = skuResult.getPrice() + " / " + utilityClass.getSubscriptionPeriod(skuResult.getSubscriptionPeriod());
        holder.tvPrice.setText(price);

        try {
            // The value "light" in any letter case picks the light text colour; null or any other
            // value picks dark, and the catch also falls back to dark if reading the model throws.
            if (paywallDataModel.getPaywallTextColor() != null && paywallDataModel.getPaywallTextColor().equalsIgnoreCase("light")) {
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.applicationLightTextColor));
                holder.tvPrice.setTextColor(context.getResources().getColor(R.color.applicationLightTextColor));
            } else {
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.applicationDarkTextColor));
                holder.tvPrice.setTextColor(context.getResources().getColor(R.color.applicationDarkTextColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.applicationDarkTextColor));
            holder.tvPrice.setTextColor(context.getResources().getColor(R.color.applicationDarkTextColor));
        }
        try {
            // Color.parseColor needs a colour string such as "#RRGGBB"; a missing or unparsable
            // value throws, and the catch uses the theme colour instead.
            holder.relativeLayout.setBackgroundColor(Color.parseColor(paywallDataModel.getPaywallBtnColor()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.applicationThemeTextColor));
        }

        holder.relativeLayout.setOnClickListener(v -> {
            // Without a listener the tap does nothing, including the shared-state updates below.
            if (productClickListener != null) {
                // position is the value captured when this row was last bound.
                Iap_position = position;
                // Stored before the listener is called, so the listener's handler can read the
                // chosen SKU from AppController.
                AppController.getInstance().setSkuResult(skuResult);
                segmentAnalytics.sendIAPOfferAnalytics (skuResult, "Product Clicked", position, context.getString ( R.string.appName ) );
                productClickListener.onProductClicked(skuResult, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list instead of failing.
        return skuResultList != null ? skuResultList.size() : 0;
    }


    /**
     * Finds the row views once per inflated row and applies the shared regular font, so binding
     * only sets text, colours and the click handler.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvPrice;
        private RelativeLayout relativeLayout;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvPrice = view.findViewById(R.id.tvPrice);
            relativeLayout = view.findViewById(R.id.rlLayout);
            tvTitle.setTypeface(AppController.getInstance().latoRegular);
            tvPrice.setTypeface(AppController.getInstance().latoRegular);
        }
    }
}
