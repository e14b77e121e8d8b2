package com.zallerio.basecode.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zallerio.basecode.R;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.view.fragments.ArticleDetailFragment;

import java.util.ArrayList;

/**
 * The article page: the asset's web page (ArticleDetailFragment). It opens with one asset
 * ("assestModel"), or with a block's assets ("assestFeedList") and the uuid of the one to show
 * ("assestGuid"). Back returns RESULT_OK with the caller's "key_refresh".
 */
public class ArticleDetailPage extends AppCompatActivity {

    private SetUpModel setUpModel;
    private NewAssetModel assetModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        Intent intent = getIntent();
        setUpModel = intent.getParcelableExtra(Constants.SETUP_MODEL);
        assetModel = findAsset(intent);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(assetModel == null ? "" : assetModel.getTitle());
        findViewById(R.id.ivBackImgTop).setOnClickListener(v -> onBackPressed());

        if (savedInstanceState == null && assetModel != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flArticleContainer, ArticleDetailFragment.newInstance(assetModel.getUrl(), true, setUpModel))
                    .commitNow();
        }
    }

    @SuppressWarnings("unchecked")
    private static NewAssetModel findAsset(Intent intent) {
        NewAssetModel single = intent.getParcelableExtra(Constants.ASSEST_MODEL);
        if (single != null) {
            return single;
        }
        Object list = intent.getSerializableExtra(Constants.ASSEST_FEED_LIST);
        String guid = intent.getStringExtra(Constants.ASSEST_GUID);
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
        if (fragment instanceof ArticleDetailFragment && ((ArticleDetailFragment) fragment).goBack()) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("key_refresh", getIntent().getIntExtra("key_refresh", -1));
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }
}
