package com.zallerio.basecode.playerPresenter;

import com.zallerio.basecode.model.ReceiptModel;

/**
 * What the paywall and ProductVerifyPresenterImp say to each other: a purchase goes to the news
 * server for verification, and its receipt comes back.
 */
public interface InAppContract {

    interface View {
        void onSuccess(ReceiptModel receiptModel);

        void onFailure(String error);
    }

    interface Presenter {
        void verifyProduct(String profileId, String action, String platform, String purchaseToken, String productId);
    }
}
