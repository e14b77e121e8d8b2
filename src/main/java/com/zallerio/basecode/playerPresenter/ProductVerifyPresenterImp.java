package com.zallerio.basecode.playerPresenter;

import androidx.annotation.NonNull;

import com.zallerio.basecode.model.ReceiptModel;
import com.zallerio.basecode.utility.RetrofitClientInstance;
import com.zallerio.basecode.utility.RetrofitGetData;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts a purchase to the news web service's "app/purchase" for verification and hands the
 * receipt to the paywall.
 */
public class ProductVerifyPresenterImp implements InAppContract.Presenter {

    private final InAppContract.View view;

    public ProductVerifyPresenterImp(InAppContract.View view) {
        this.view = view;
    }

    @Override
    public void verifyProduct(String profileId, String action, String platform, String purchaseToken, String productId) {
        Map<String, String> fields = new HashMap<>();
        fields.put("profile_id", profileId == null ? "" : profileId);
        fields.put("action", action);
        fields.put("platform", platform);
        fields.put("token", purchaseToken == null ? "" : purchaseToken);
        fields.put("product_id", productId == null ? "" : productId);
        RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class).verifyProduct(fields)
                .enqueue(new Callback<ReceiptModel>() {
                    @Override
                    public void onResponse(@NonNull Call<ReceiptModel> call, @NonNull Response<ReceiptModel> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            view.onSuccess(response.body());
                        } else {
                            view.onFailure(response.message());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ReceiptModel> call, @NonNull Throwable t) {
                        view.onFailure(String.valueOf(t.getMessage()));
                    }
                });
    }
}
