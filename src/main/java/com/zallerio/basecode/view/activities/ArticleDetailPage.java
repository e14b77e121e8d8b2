/*
 * Resolves the asset in onCreate, then either sends a sign-in URL to PromoLoginActivity or puts
 * ArticleDetailFragment in the container and checks the paywall. The paywall, sign-in and back
 * paths meet in onActivityResult and onBackPressed. A LOGIN_REQUEST or SIGN_UP_REQUEST result
 * closes the page with the sign-in's own result code. A SIGNIN_PAGE_REQUEST result runs the
 * paywall check again. The check reads assetModel and setUpModel, which are set only in onCreate.
 */
package com.zallerio.basecode.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.PurchasedItemClickListener;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.InAppPurchaseClass;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.fragments.ArticleDetailFragment;
import com.zallerio.basecode.view.fragments.InAppDialogFragment;
import com.zallerio.basecode.view.fragments.LoginSignUpFragment;

import java.util.ArrayList;

/**
 * The article page: the asset's web page (ArticleDetailFragment). It opens with one asset
 * ("assestModel"), or with a block's assets ("assestFeedList") and the uuid of the one to show
 * ("assestGuid"). Back returns RESULT_OK with the caller's "key_refresh". A premium asset (flag
 * "premium") shows the feed's paywall to a reader without a subscription. The sign-in pages of
 * the news site go to the sign-in screen, whose result this page returns.
 */
public class ArticleDetailPage extends AppCompatActivity implements PurchasedItemClickListener {

    /**
     * Tag of the paywall dialog; the check looks for it, so it never puts a second dialog over one
     * that already shows.
     */
    private static final String PAYWALL = "paywall";
    /**
     * Matched case-insensitively as a substring of the flags, so flags such as "Breaking,Premium"
     * count as premium.
     */
    private static final String PREMIUM = "premium";

    private SetUpModel setUpModel;
    private NewAssetModel assetModel;
    private UtilityClass utilityClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        Intent intent = getIntent();
        setUpModel = intent.getParcelableExtra(Constants.SETUP_MODEL);
        // May be null. The title is then empty and neither the article nor the sign-in screen
        // opens.
        assetModel = findAsset(intent);
        utilityClass = new UtilityClass(this);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(assetModel == null ? "" : assetModel.getTitle());
        findViewById(R.id.ivBackImgTop).setOnClickListener(v -> onBackPressed());

        // On recreation the fragment manager restores the article fragment and any paywall dialog
        // itself, so adding them again would duplicate them.
        if (savedInstanceState != null || assetModel == null) {
            return;
        }
        // An asset URL under this prefix (the news site URL resource plus the federated-auth path)
        // is a sign-in page and is not shown as an article.
        String signInPages = getString(R.string.newsSiteUrl) + "tncms/auth/federated/";
        if (assetModel.getUrl() != null && assetModel.getUrl().startsWith(signInPages)) {
            // A URL containing "source=zallerio-signup" picks sign-up; any other URL under the
            // prefix picks login. The request type is also the request code, which is how
            // onActivityResult recognises these results.
            signIn(assetModel.getUrl().contains("source=zallerio-signup") ? LoginSignUpFragment.SIGN_UP_REQUEST : LoginSignUpFragment.LOGIN_REQUEST);
            return;
        }
        // commitNow adds the fragment synchronously, so it is in the container before the paywall
        // dialog goes over it and before onBackPressed looks it up.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flArticleContainer, ArticleDetailFragment.newInstance(assetModel.getUrl(), true, setUpModel))
                .commitNow();
        showPaywallIfNeeded();
    }

    private void signIn(int requestType) {
        startActivityForResult(new Intent(this, PromoLoginActivity.class).putExtra(PromoLoginActivity.REQUEST_TYPE, requestType), requestType);
    }

    /** The paywall covers a premium asset until the reader subscribes. */
    private void showPaywallIfNeeded() {
        boolean premium = assetModel.getFlags() != null && assetModel.getFlags().toLowerCase().contains(PREMIUM);
        if (premium && setUpModel != null && setUpModel.getPayWallDataModel() != null && !utilityClass.isSubscribed()
                && getSupportFragmentManager().findFragmentByTag(PAYWALL) == null) {
            if (!AppController.getInstance().getBillingClient().isReady()) {
                // An earlier paywall ended the shared billing client when it closed.
                new InAppPurchaseClass(getApplicationContext()).setUpBillingClient(AppController.getInstance().getProductIdList());
            }
            InAppDialogFragment.newInstance(setUpModel, this).show(getSupportFragmentManager(), PAYWALL);
        }
    }

    /** The paywall ended: bought or restored, the article shows; "sign in" opens the sign-in. */
    @Override
    public void onPurchasedItemClicked(int requestCode) {
        // Only the sign-in choice needs work here; the other outcomes leave the article showing.
        if (requestCode == Constants.SIGNIN_PAGE_REQUEST) {
            // SIGNIN_PAGE_REQUEST differs from the codes that signIn() uses, so on return the
            // paywall is checked again instead of the page closing.
            startActivityForResult(new Intent(this, PromoLoginActivity.class)
                    .putExtra(PromoLoginActivity.REQUEST_TYPE, LoginSignUpFragment.LOGIN_REQUEST), Constants.SIGNIN_PAGE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginSignUpFragment.LOGIN_REQUEST || requestCode == LoginSignUpFragment.SIGN_UP_REQUEST) {
            // Passes on the sign-in's result code and returns the caller's own intent with
            // "key_refresh" (-1 when absent).
            setResult(resultCode, getIntent().putExtra("key_refresh", getIntent().getIntExtra("key_refresh", -1)));
            finish();
        } else if (requestCode == Constants.SIGNIN_PAGE_REQUEST) {
            // If the reader is now subscribed, the check finds nothing to show and the article
            // stays open.
            showPaywallIfNeeded();
        }
    }

    @SuppressWarnings("unchecked")
    private static NewAssetModel findAsset(Intent intent) {
        // A single asset takes precedence over a list and guid.
        NewAssetModel single = intent.getParcelableExtra(Constants.ASSEST_MODEL);
        if (single != null) {
            return single;
        }
        Object list = intent.getSerializableExtra(Constants.ASSEST_FEED_LIST);
        String guid = intent.getStringExtra(Constants.ASSEST_GUID);
        // instanceof is false for a missing list. A null guid never equals a uuid, so both cases
        // end in null. With duplicate uuids the first match is returned.
        if (list instanceof ArrayList) {
            for (NewAssetModel asset : (ArrayList<NewAssetModel>) list) {
                if (asset.getUuid() != null && asset.getUuid().equals(guid)) {
                    return asset;
                }
            }
        }
        return null;
    }


    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flArticleContainer);
        // When goBack() returns true, the fragment has handled back and the page stays open.
        if (fragment instanceof ArticleDetailFragment && ((ArticleDetailFragment) fragment).goBack()) {
            return;
        }
        // A fresh result intent that carries only key_refresh, -1 when the caller gave none.
        Intent result = new Intent();
        result.putExtra("key_refresh", getIntent().getIntExtra("key_refresh", -1));
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }
}
