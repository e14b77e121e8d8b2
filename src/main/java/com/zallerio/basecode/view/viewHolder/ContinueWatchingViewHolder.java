/*
 * Binds a continue-watching block, whose layout depends on whether a user id is present.
 * populateCard first stores its inputs in fields, because the presenter callbacks onSuccess and
 * onFailure read them later. For a signed-in user it asks a presenter, built with this holder as
 * its view, for the resume-watching list. It then sets the nag icon, message, accent bar and
 * colors, and wires the sign-in and sign-up controls so each opens ArticleDetailPage on a
 * federated auth URL for a result. The callbacks then switch between the horizontal result list
 * and the sign-up or empty state.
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
import com.zallerio.basecode.adapter.ContinueWatchingAdapter;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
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

public class ContinueWatchingViewHolder extends RecyclerView.ViewHolder implements ContinueWatchingFragmentContract.FragmentView {

    private View mainView;

    /**
     * Maps adapter positions to this holder's item view; bindTo fills it. The array is created per
     * holder, so it holds only this holder's own entries.
     */
    private SparseArray<View> slider = new SparseArray<>();
    private TextView tvBlockTitle, tvDontHaveAccount;
    private ImageView thumbImage;

    private BlocksModel blocksModel;
    private RelativeLayout recommendedLayout, loginLayout;
    private RelativeLayout bottomBarLayout;
    private TextView tvSignInTittle, tvTitleDetail;
    private RecyclerView recyclerView;
    private RelativeLayout signUpLayout;
    private Button btnSignIn;
    private Activity activity;
    private SetUpModel setUpModel;
    private UtilityClass utilityClass;
    private CardView loginBtnCardView;
    /**
     * Starts as "" rather than null, so the equalsIgnoreCase check in onSuccess works even before
     * populateCard has run.
     */
    private String userId = "";

    public ContinueWatchingViewHolder(View itemView) {
        super(itemView);
        mainView = itemView;
        recommendedLayout = mainView.findViewById(R.id.recommendedLayout);
        loginLayout = mainView.findViewById(R.id.loginLayout);
        bottomBarLayout = mainView.findViewById(R.id.bottomBarLayout);
        recyclerView = mainView.findViewById(R.id.recycler_view);
        tvBlockTitle = mainView.findViewById(R.id.tvTitle);
        tvTitleDetail = mainView.findViewById(R.id.tvTitleDetail);
        signUpLayout = mainView.findViewById(R.id.signUpLayout);
        btnSignIn = mainView.findViewById(R.id.btnSignIn);
        tvDontHaveAccount = mainView.findViewById(R.id.tvDontHaveAccount);
        loginBtnCardView = mainView.findViewById(R.id.loginBtnCardView);
        thumbImage = mainView.findViewById(R.id.thumbImage);
        tvSignInTittle = mainView.findViewById(R.id.tvSignInTittle);
    }

    /**
     * Records this holder's item view under the given adapter position.
     */
    public void bindTo(int Position) {
        slider.put(Position, itemView);
    }


    public void populateCard(Activity activity, BlocksModel blocksModel, SetUpModel setUpModel, UtilityClass getUtilityClass, String userId) {

        if (recyclerView != null) {
            // Only "continue_watching" blocks are bound; for any other style the holder is left
            // exactly as it was, with no reset.
            if (blocksModel.getStyle().equalsIgnoreCase("continue_watching")) {
                // These fields are assigned before the presenter request, because onSuccess reads
                // activity, utilityClass, blocksModel and setUpModel to build the list adapter.
                this.userId = userId;
                this.activity = activity;
                this.blocksModel = blocksModel;
                this.setUpModel = setUpModel;
                this.utilityClass = getUtilityClass;
                // A new presenter is made on every bind, with this holder as the view that
                // receives its callbacks.
                CountinueWatchingPresenterImpl countinueWatchingPresenter = new CountinueWatchingPresenterImpl(this);

                // Only a non-empty user id triggers the resume-watching request; guests get no
                // request and no callback.
                if(!getUtilityClass.isNullOrEmpty(userId)){
                    countinueWatchingPresenter.getResumeWatching(userId);
                }

                // Signed-in users get the logged-in nag icon and guests the plain one. Each falls
                // back to a bundled drawable when the URL is empty, and below API 21 the image is
                // left unchanged.
                if(!getUtilityClass.isNullOrEmpty(userId)){
                    try {
                        if (!getUtilityClass.isNullOrEmpty(blocksModel.getNagIconLoggedIn())) {
                            loadImageView(blocksModel.getNagIconLoggedIn(), thumbImage, activity);
                        } else {
                            if (Build.VERSION.SDK_INT >= 21)
                                thumbImage.setImageDrawable(activity.getDrawable((R.drawable.message_alert_icon)));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else {
                    try {
                        if (!getUtilityClass.isNullOrEmpty(blocksModel.getNagIcon())) {
                            loadImageView(blocksModel.getNagIcon(), thumbImage, activity);
                        } else {
                            if (Build.VERSION.SDK_INT >= 21)
                                thumbImage.setImageDrawable(activity.getDrawable((R.drawable.ic_continue_icon)));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Slightly dims the icon whether it came from a URL or a bundled drawable.
                thumbImage.setAlpha(0.85f);
                try {
                    if (blocksModel.getAccentBar().equalsIgnoreCase(activity.getString(R.string.actionEnabled))) {
                        bottomBarLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomBarLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bottomBarLayout.setVisibility(View.GONE);
                }
                try {
                    bottomBarLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Tints the icon with the block's text color; a null or malformed color falls
                    // back to a fixed hex color.
                    thumbImage.setColorFilter(Color.parseColor(blocksModel.getTextColor()), PorterDuff.Mode.SRC_ATOP);
                }catch (Exception ex){
                    ex.printStackTrace();
                    thumbImage.setColorFilter(Color.parseColor("#aaaab1"), PorterDuff.Mode.SRC_ATOP);
                }


                // The nag message follows the same signed-in or guest split as the icon, and each
                // falls back to a string resource when its message is null or empty.
                if(!getUtilityClass.isNullOrEmpty(userId)){
                    try {
                        if(blocksModel.getNagMessageLoggedIn()!=null && blocksModel.getNagMessageLoggedIn().length()>0){
                            tvSignInTittle.setText(blocksModel.getNagMessageLoggedIn());
                        } else {
                            tvSignInTittle.setText(activity.getString(R.string.continue_watching_login_text));
                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }else {
                    try {
                        if(blocksModel.getNagMessage()!=null && blocksModel.getNagMessage().length()>0){
                            tvSignInTittle.setText(blocksModel.getNagMessage());
                        } else {
                            tvSignInTittle.setText(activity.getString(R.string.continue_watching_text));
                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
                try {
                    tvSignInTittle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                tvBlockTitle.setVisibility(View.VISIBLE);
                // The title is always made visible, even when the block's title is null or empty.
                tvBlockTitle.setText(blocksModel.getTitle());
                try {
                    if (!getUtilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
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
                    // The note is shown only when it is non-empty, but the signed-in or guest
                    // branch below overrides its visibility.
                    if (blocksModel.getTitleNote() != null && !blocksModel.getTitleNote().equals("")) {
                        tvTitleDetail.setVisibility(View.VISIBLE);
                        tvTitleDetail.setText(blocksModel.getTitleNote());
                    } else {
                        tvTitleDetail.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Guests see the sign-up prompt with the list hidden. For signed-in users the
                // section and the note are hidden until onSuccess or onFailure decides what to
                // show.
                if ((getUtilityClass.isNullOrEmpty(userId)))  {

                    recommendedLayout.setVisibility(View.VISIBLE);
                    signUpLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    tvTitleDetail.setVisibility(View.VISIBLE);
                    loginBtnCardView.setVisibility(View.VISIBLE);
                    tvDontHaveAccount.setVisibility(View.VISIBLE);

                } else {
                    recommendedLayout.setVisibility(View.GONE);
                    tvTitleDetail.setVisibility(View.GONE);
                }

                try {
                    loginLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Unlike the title color check above, this one tests setUpModel for null
                    // itself, and the dark fallback uses the application dark text color.
                    if (setUpModel != null && setUpModel.getBackGroundTextColor() != null && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                        tvDontHaveAccount.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                    } else {
                        tvDontHaveAccount.setTextColor(ContextCompat.getColor(activity, R.color.applicationDarkTextColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    btnSignIn.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    btnSignIn.setTextColor(Color.parseColor(blocksModel.getAccentColorText()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sign-in opens the login page in-app. Before launching, it sets four static flags
                // on HomeActivity, which hold shared state across activities.
                btnSignIn.setOnClickListener(view -> {

                    HomeActivity.isFromLoginSignupPage = true;
                    HomeActivity.isSingleAssets = true;
                    HomeActivity.isMenuLogin = false;
                    HomeActivity.moreOrTopicClick = true;
                    // The URL joins the newsSiteUrl string resource, a federated auth path and a
                    // return deep link made from the app's package name plus "://login".
                    String url = activity.getString(R.string.newsSiteUrl) + "tncms/auth/federated/?source=zallerio&return=" + activity.getApplication().getPackageName() + "://login";
                    NewAssetModel newAssetModel = new NewAssetModel();
                    newAssetModel.setUrl(url);

                    Intent intent = new Intent(activity, ArticleDetailPage.class);
                    // Extras are looked up by key, so the exact key spellings, including
                    // "assestModel", must match what the receiving activity reads.
                    intent.putExtra("assestModel", newAssetModel);
                    intent.putExtra("setUpModel", setUpModel);
                    intent.putExtra("search_location", "S");
                    // With startActivityForResult, the result goes to the hosting activity's
                    // onActivityResult, not to this holder.
                    activity.startActivityForResult(intent, 5333);

                });

                // Sign-up does the same as sign-in; only the source value in the auth URL differs.
                tvDontHaveAccount.setOnClickListener(view -> {


                    HomeActivity.isFromLoginSignupPage = true;
                    HomeActivity.isSingleAssets = true;
                    HomeActivity.isMenuLogin = false;
                    HomeActivity.moreOrTopicClick = true;
                    String url = activity.getString(R.string.newsSiteUrl) + "tncms/auth/federated/?source=zallerio-signup&return=" + activity.getApplication().getPackageName() + "://login";
                    NewAssetModel newAssetModel = new NewAssetModel();
                    newAssetModel.setUrl(url);

                    Intent intent = new Intent(activity, ArticleDetailPage.class);
                    intent.putExtra("assestModel", newAssetModel);
                    intent.putExtra("setUpModel", setUpModel);
                    intent.putExtra("search_location", "S");
                    activity.startActivityForResult(intent, 5333);

                });
            }
        }
    }

    /**
     * Loads an image with Glide into the view. It shows a placeholder while loading and the
     * continue icon on error, and caches both source and transformed images on disk. Taking an
     * Object lets it pass any model Glide accepts, and exceptions are only printed.
     */
    private void loadImageView(Object imageUrl, ImageView imageView, Activity activity) {
        try {

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.ic_continue_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(activity)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Exception E) {
            E.printStackTrace();
        }

    }




    @Override
    public void onSuccess(ArrayList<Result> resultList) {
        // An empty stored user id shows the sign-up prompt in place of the list.
        if(userId.equalsIgnoreCase("")){
            signUpLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            for (int i = 0; i < resultList.size(); i++) {
                // When the isCustomLogin resource is "true", each HLS (.m3u8) resource URL is
                // rewritten in place through getUrlWithAdvertiseId, so the caller's list is
                // changed.
                if (activity.getResources().getString(R.string.isCustomLogin).equalsIgnoreCase("true") && !utilityClass.isNullOrEmpty(resultList.get(i).getResourceUrl()) && resultList.get(i).getResourceUrl().contains(".m3u8")) {
                    resultList.get(i).setResourceUrl(utilityClass.getUrlWithAdvertiseId(resultList.get(i).getResourceUrl()));
                }
            }

            signUpLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new horizontal LinearLayoutManager is set on every success before the adapter is
            // attached.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            if (!AppController.isTablet(activity)) {
                recyclerView.setAdapter(new ContinueWatchingAdapter(resultList, blocksModel, activity, setUpModel, utilityClass));
            } else {
                recyclerView.setAdapter(new com.zallerio.basecode.adapter.ContinueWatchingAdapter(resultList, blocksModel, activity, setUpModel, utilityClass));
            }
        }

        try {
            // Any results show the section; an empty list switches to the reduced empty state in
            // dataNotFound.
            if (resultList.size() > 0) {
                recommendedLayout.setVisibility(View.VISIBLE);

            } else {
                dataNotFound();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRecommendedSuccess(RecommendedModal recommendedModal) {

    }

    /**
     * dataNotFound makes recommendedLayout visible again right after this hides it. The end state
     * is the section shown with the sign-in controls and the note hidden.
     */
    @Override
    public void onFailure(String errorBody) {
        recommendedLayout.setVisibility(View.GONE);
        dataNotFound();

    }

    /**
     * Keeps the section visible with its icon and message, but hides the sign-up text, the login
     * button card and the note.
     */
    private void dataNotFound() {
        recommendedLayout.setVisibility(View.VISIBLE);
        tvDontHaveAccount.setVisibility(View.GONE);
        loginBtnCardView.setVisibility(View.GONE);
        tvTitleDetail.setVisibility(View.GONE);
    }
}
