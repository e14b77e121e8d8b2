/*
 * Binds a behavioural-recommendations block and also serves as the view for a continue-watching
 * presenter, whose callbacks later fill or replace the block. populateCard stores its arguments in
 * fields first, because onRecommendedSuccess needs the activity, block, setup, listener and user
 * id when the response arrives. With a user id it asks the presenter for recommendations and shows
 * the logged-in nag message and icon. Without one it shows the sign-in and sign-up prompt in place
 * of the list.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.RecommendedAdapter;
import com.zallerio.basecode.interfaceCallback.RecommendedClickListener;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.RecommendedItem;
import com.zallerio.basecode.model.RecommendedModal;
import com.zallerio.basecode.model.Result;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.playerPresenter.ContinueWatchingFragmentContract;
import com.zallerio.basecode.playerPresenter.CountinueWatchingPresenterImpl;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.HomeActivity;

import java.util.ArrayList;

public class RecommendedViewHolder extends RecyclerView.ViewHolder implements ContinueWatchingFragmentContract.FragmentView {
    /**
     * Maps each position passed to bindTo to this holder's item view. Each holder has its own map.
     */
    private SparseArray<View> slider = new SparseArray<>();

    private View mainView;
    private TextView tvBlockTitle, tvTitleDetail, tvSignInTittle, tvDontHaveAccount;
    private RelativeLayout recommendedLayout, loginLayout, bottomBarLayout, signUpLayout;
    private RecyclerView recyclerView;
    private ArrayList<RecommendedItem> recommendedList;
    private Activity activity;
    private BlocksModel blocksModel;
    private SetUpModel setUpModel;
    private UtilityClass utilityClass;
    /**
     * Holds the caller's user id, stored by populateCard; onRecommendedSuccess reads it to choose
     * between the prompt and the list.
     */
    private String userId = "";
    private Button btnSignIn;
    private ImageView thumbImage;
    private RecommendedClickListener recommendedClickListener;
    private CardView loginBtnCardView ;



    public RecommendedViewHolder(View itemView) {
        super(itemView);
        mainView = itemView;
        tvBlockTitle = mainView.findViewById(R.id.tvTitle);
        tvTitleDetail = mainView.findViewById(R.id.tvTitleDetail);
        recommendedLayout = mainView.findViewById(R.id.recommendedLayout);
        loginLayout = mainView.findViewById(R.id.loginLayout);
        bottomBarLayout = mainView.findViewById(R.id.bottomBarLayout);
        recyclerView = mainView.findViewById(R.id.recycler_view);
        tvTitleDetail = mainView.findViewById(R.id.tvTitleDetail);
        signUpLayout = mainView.findViewById(R.id.signUpLayout);
        btnSignIn = mainView.findViewById(R.id.btnSignIn);
        thumbImage = mainView.findViewById(R.id.thumbImage);
        tvSignInTittle = mainView.findViewById(R.id.tvSignInTittle);
        tvDontHaveAccount = mainView.findViewById(R.id.tvDontHaveAccount);
        loginBtnCardView = mainView.findViewById(R.id.loginBtnCardView);

    }

    public void populateCard(Activity activity, BlocksModel blocksModel,
                             UtilityClass utilityClass,
                             SetUpModel setUpModel, RecommendedClickListener recommendedClickListener,String userId) {

        // These fields are assigned before the style check, so they change even for blocks this
        // method otherwise ignores.
        this.userId = userId;
        this.activity = activity;
        this.blocksModel = blocksModel;
        this.setUpModel = setUpModel;
        this.utilityClass = utilityClass;
        this.recommendedClickListener = recommendedClickListener;
        if (recyclerView != null && blocksModel.getStyle().equalsIgnoreCase("behavioral_recommendations")) {

            // Each bind makes a new presenter that reports back to this holder. Its callbacks use
            // the fields as set by the latest populateCard call.
            CountinueWatchingPresenterImpl activity_setUp_presenter = new CountinueWatchingPresenterImpl(this);

            // No request is made without a user id, so logged-out blocks get no presenter callback
            // from here.
            if (!utilityClass.isNullOrEmpty(userId)) {
                activity_setUp_presenter.getRecommended(userId, utilityClass.getDeviceID(activity));
            }


            if (!utilityClass.isNullOrEmpty(userId)) {
                try {
                    // The block's logged-in message is used when it is non-empty; otherwise the
                    // app's default string is used.
                    if (blocksModel.getNagMessageLoggedIn() != null && blocksModel.getNagMessageLoggedIn().length() > 0) {
                        tvSignInTittle.setText(blocksModel.getNagMessageLoggedIn());
                    } else {
                        tvSignInTittle.setText(activity.getString(R.string.recommended_login_text));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                try {
                    if(blocksModel.getNagMessage()!=null && blocksModel.getNagMessage().length() > 0) {
                        tvSignInTittle.setText(blocksModel.getNagMessage());
                    } else {
                        tvSignInTittle.setText(activity.getString(R.string.recommended_text));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

            }

            try{
                // A missing or unparsable colour string is caught, and the text keeps its current
                // colour.
                tvSignInTittle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            } catch (Exception e){
                e.printStackTrace();
            }



            /// accent bar visibility
            try {
               // The bar shows only when the accent-bar setting equals the actionEnabled string,
               // ignoring case. A null setting throws, and the catch hides the bar.
               if(blocksModel.getAccentBar().equalsIgnoreCase(activity.getString(R.string.actionEnabled))){
                   bottomBarLayout.setVisibility(View.VISIBLE);
               } else {
                   bottomBarLayout.setVisibility(View.GONE);
               }

            } catch (Exception e) {
                e.printStackTrace();
                bottomBarLayout.setVisibility(View.GONE);
            }

            /// accent bar color
            try {
                bottomBarLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            /// sign up text color
            try {
                // Light backgrounds give the sign-up link the light text colour. Anything else,
                // including a null setUpModel or setting, gives it the dark one.
                if (setUpModel != null && setUpModel.getBackGroundTextColor() != null && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                    tvDontHaveAccount.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                } else {
                    tvDontHaveAccount.setTextColor(ContextCompat.getColor(activity, R.color.applicationDarkTextColor));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            /// Layout Color
            try {
                // The login prompt's background comes from the block; a bad colour string leaves
                // it unchanged.
                loginLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (!utilityClass.isNullOrEmpty(userId)) {
                try {
                    // A configured logged-in icon is loaded from the block; otherwise a bundled
                    // alert icon is used.
                    if(!utilityClass.isNullOrEmpty(blocksModel.getNagIconLoggedIn())) {
                        loadImageView(blocksModel.getNagIconLoggedIn(), thumbImage, activity);
                    } else {
                        // Activity.getDrawable exists only from API 21. On older devices no
                        // default icon is set, and the image keeps whatever it showed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            thumbImage.setImageDrawable(activity.getDrawable(R.drawable.message_alert_icon));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if(!utilityClass.isNullOrEmpty(blocksModel.getNagIcon())) {
                        loadImageView(blocksModel.getNagIcon(), thumbImage,activity);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            thumbImage.setImageDrawable(activity.getDrawable(R.drawable.ic_thumb_up));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            try {
                // SRC_ATOP tints the icon's visible pixels with the block's text colour. If that
                // colour cannot be parsed, a fixed fallback colour is applied instead.
                thumbImage.setColorFilter(Color.parseColor(blocksModel.getTextColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);

            } catch (Exception e) {
                e.printStackTrace();
                thumbImage.setColorFilter(Color.parseColor("#aaaab1"), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }

            // The fixed alpha dims the icon slightly, whichever tint was chosen.
            thumbImage.setAlpha(0.85f);


            // Logged out: the prompt and sign-up views are visible and the list is hidden. Logged
            // in: the prompt stays hidden until a presenter callback shows the list or the no-data
            // state.
            if (utilityClass.isNullOrEmpty(userId)) {
                recommendedLayout.setVisibility(View.VISIBLE);
                signUpLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            } else {
                recommendedLayout.setVisibility(View.GONE);
            }

            tvBlockTitle.setVisibility(View.VISIBLE);
            // The title is shown even when it is null or empty, unlike the title note below.
            tvBlockTitle.setText(blocksModel.getTitle());

            try {
                // The title and the title note share one colour choice. A failure while resolving
                // it leaves both colours as they were.
                if (!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                    tvBlockTitle.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                    tvTitleDetail.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                } else {
                    tvBlockTitle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                    tvTitleDetail.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            try {
                if (blocksModel.getTitleNote() != null && !blocksModel.getTitleNote().equals("")) {
                    tvTitleDetail.setVisibility(View.VISIBLE);
                    tvTitleDetail.setText(blocksModel.getTitleNote());
                } else {
                    tvTitleDetail.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Click Listeners
            btnSignIn.setOnClickListener(view1 -> {
                // These shared static flags on HomeActivity are set before the page starts. They
                // stay set after this click until other code changes them.
                HomeActivity.isFromLoginSignupPage = true;
                HomeActivity.isSingleAssets = true;
                HomeActivity.isMenuLogin = false;
                HomeActivity.moreOrTopicClick = true;
                // The address joins the newsSiteUrl resource, a federated auth path tagged with
                // this app's source, and a return address that uses the package name as its
                // scheme.
                String url = activity.getString(R.string.newsSiteUrl) + "tncms/auth/federated/?source=zallerio&return="+activity.getApplication().getPackageName()+"://login";
                NewAssetModel newAssetModel = new NewAssetModel();
                newAssetModel.setUrl(url);
                Intent intent = new Intent(activity, ArticleDetailPage.class);
                // Intent extras are looked up by exact key, so any reader must use these same
                // strings, including assestModel as spelled.
                intent.putExtra("assestModel", newAssetModel);
                intent.putExtra("setUpModel", setUpModel);
                intent.putExtra("search_location", "S");
                // The result is delivered to the host activity's onActivityResult with request
                // code 5333, not to this holder.
                activity.startActivityForResult(intent, 5333);
            });

            // Same as the sign-in flow, except the source parameter is "zallerio-signup".
            tvDontHaveAccount.setOnClickListener(v -> {
                HomeActivity.isFromLoginSignupPage = true;
                HomeActivity.isSingleAssets = true;
                HomeActivity.isMenuLogin = false;
                HomeActivity.moreOrTopicClick = true;
                String url = activity.getString(R.string.newsSiteUrl) + "tncms/auth/federated/?source=zallerio-signup&return="+activity.getApplication().getPackageName()+"://login";
                NewAssetModel newAssetModel = new NewAssetModel();
                newAssetModel.setUrl(url);
                Intent intent = new Intent(activity, ArticleDetailPage.class);
                intent.putExtra("assestModel", newAssetModel);
                intent.putExtra("setUpModel", setUpModel);
                intent.putExtra("search_location", "S");
                activity.startActivityForResult(intent, 5333);
            });


            /// button color
            try {
                // The sign-in button takes the block's accent colour as its background, and below
                // it takes the accent text colour. Bad colour strings leave the button's existing
                // colours.
                btnSignIn.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            /// button accent text color
            try {
                btnSignIn.setTextColor(Color.parseColor(blocksModel.getAccentColorText()));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    public void bindTo(int position){
        // Called separately from populateCard. A later call with the same position overwrites that
        // position's entry.
        slider.put(position,itemView);
    }

    /**
     * Glide shows the placeholder while loading and the bundled thumbs-up icon if the load fails.
     * DiskCacheStrategy.ALL caches both the original and the resized image.
     */
    private void loadImageView(Object assetUrl, ImageView ivBookmark, Activity activity) {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.ic_thumb_up)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(activity)
                    .load(assetUrl)
                    .apply(requestOptions)
                    .into(ivBookmark);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onSuccess(ArrayList<Result> results) {

    }

    /**
     * No-data state: the prompt layout is made visible, but its sign-up link, login button card
     * and title note are hidden.
     */
    private void dataNotFound(){
        recommendedLayout.setVisibility(View.VISIBLE);
        tvDontHaveAccount.setVisibility(View.GONE);
        loginBtnCardView.setVisibility(View.GONE);
        tvTitleDetail.setVisibility(View.GONE);
    }

    /**
     * Every failure ends in dataNotFound, whatever message the presenter sends.
     */
    @Override
    public void onFailure(String t) {
        if(t.equalsIgnoreCase("all")) {
            recommendedLayout.setVisibility(View.GONE);
        }
        dataNotFound();
    }

    @Override
    public void onRecommendedSuccess(RecommendedModal recommendedModal) {

        // A fresh list is built on each response, so items from an earlier response are not kept.
        recommendedList = new ArrayList<>();

        for(int i=0;i<recommendedModal.getItems().size();i++){
            recommendedList.add(recommendedModal.getItems().get(i));
        }

        // Without a user id the prompt stays and the list is hidden. Otherwise the list replaces
        // the prompt, using a new horizontal layout manager and adapter.
        if(userId.equalsIgnoreCase("")){
            tvTitleDetail.setVisibility(View.VISIBLE);
            signUpLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            tvTitleDetail.setVisibility(View.GONE);
            signUpLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            if (!AppController.isTablet(activity)) {
                RecommendedAdapter recommendedAdapter = new RecommendedAdapter(recommendedList, blocksModel, activity, setUpModel, recommendedClickListener, utilityClass);
                recyclerView.setAdapter(recommendedAdapter);
            } else {
                com.zallerio.basecode.adapter.RecommendedAdapter recommendedAdapter = new com.zallerio.basecode.adapter.RecommendedAdapter(recommendedList, blocksModel, activity, setUpModel,recommendedClickListener, utilityClass);
                recyclerView.setAdapter(recommendedAdapter);
            }

        }

        try{
            // Example: logged in with zero items, the list is visible but empty, and dataNotFound
            // then shows the prompt layout without its sign-up pieces. With three items,
            // recommendedLayout is simply set visible.
            if(recommendedList.size() > 0){
                recommendedLayout.setVisibility(View.VISIBLE);
            } else {
                dataNotFound();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
