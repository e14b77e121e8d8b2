/*
 * Shows a live-alert banner and keeps its visibility in step with a schedule feed. onCreateView
 * inflates the view and requests the banner's feed under the name "liveScheduleList".
 * onNetworkResponse builds the schedule list, runs checkStatus once and starts a one-minute
 * repeating timer that runs checkStatus again. checkStatus decides whether the banner shows,
 * reports that choice to the host through LiveAlertVisible, and reapplies the banner colors and
 * text. isFragmentLive is true only between onCreateView and onDestroyView, so network replies and
 * timer ticks that arrive outside that window do nothing.
 */
package com.zallerio.basecode.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.CallbackResponse;
import com.zallerio.basecode.interfaceCallback.LiveAlertVisible;
import com.zallerio.basecode.model.AlertBannerModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.ScheduleModal;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.parsar.XMLParsar;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.RequestVolley;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.HomeActivity;
import com.zallerio.basecode.view.activities.LiveStreamVideoActivity;

import java.util.ArrayList;

/**
 * Shows a live alert banner driven by a schedule feed and refreshes it every minute while the view
 * exists. Its models come in the arguments and its collaborators from the host, so a fragment the
 * system recreates has them too.
 */
public class LiveAlertFragment extends Fragment implements View.OnClickListener, CallbackResponse {
    public RelativeLayout rrLiveBackgroundStrip, rlBannerContainer;
    private View view;
    private HomeActivity activity;
    private AlertBannerModel alertBannerModel;
    private LinearLayout llAlertBackground;
    private TextView tvLiveMainDescription, tvAlertText;
    private ImageView ivAlertArrowIcon;
    private TextView rrCloseBtn;
    private SetUpModel setUpModel;
    private RequestVolley requestVolley;
    private UtilityClass utilityClass;
    private ArrayList<ScheduleModal> scheduleList;
    private CountDownTimer countDownTimer;
    /**
     * Set in onCreateView and cleared in onDestroyView; onNetworkResponse and checkStatus check it
     * so they never touch views that no longer exist.
     */
    private boolean isFragmentLive = false;
    /**
     * -1 means no schedule entry has matched yet; checkStatus stores the last matched index here.
     */
    private int schedulePosition = -1;
    private LiveAlertVisible liveAlertVisible;
    private static final String ARG_IS_REFRESH = "isRefresh";
    private boolean isRefresh;

    /**
     * The models go in the arguments; the activity, utility and callback are the host's, taken
     * again in onAttach when the system recreates the fragment.
     */
    public static LiveAlertFragment newInstance(AlertBannerModel alertBannerModel, HomeActivity activity, SetUpModel setUpModel, UtilityClass utilityClass, LiveAlertVisible liveAlertVisible, boolean isRefresh) {
        LiveAlertFragment fragment = new LiveAlertFragment();
        Bundle args = new Bundle();
        args.putParcelable(Constants.ALERT_BANNER_MODEL, alertBannerModel);
        args.putParcelable(Constants.SETUP_MODEL, setUpModel);
        args.putBoolean(ARG_IS_REFRESH, isRefresh);
        fragment.setArguments(args);
        fragment.activity = activity;
        fragment.utilityClass = utilityClass;
        fragment.liveAlertVisible = liveAlertVisible;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read on every attach. The collaborators are taken from the context only
        // when the activity field is null, which is the case after the system rebuilds the
        // fragment without newInstance. The casts require the host to be a HomeActivity that also
        // implements LiveAlertVisible.
        alertBannerModel = requireArguments().getParcelable(Constants.ALERT_BANNER_MODEL);
        setUpModel = requireArguments().getParcelable(Constants.SETUP_MODEL);
        isRefresh = requireArguments().getBoolean(ARG_IS_REFRESH);
        if (activity == null) {
            activity = (HomeActivity) context;
            utilityClass = new UtilityClass(context);
            liveAlertVisible = (LiveAlertVisible) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.live_banner_items, container, false);
        isFragmentLive = true;
        initializeObject();
        try {
            // The reply arrives in onNetworkResponse under the same API name. A null banner model
            // or feed fails here, and the catch lets the view still be returned.
            requestVolley.getDataFromServer(alertBannerModel.getFeed(), "liveScheduleList", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void initializeObject() {
        requestVolley = new RequestVolley(this, utilityClass);
        rrLiveBackgroundStrip = view.findViewById(R.id.rrLiveBackgroundStrip);

        llAlertBackground = view.findViewById(R.id.llAlertBackground);
        ivAlertArrowIcon = view.findViewById(R.id.ivAlertArrowIcon);
        tvAlertText = view.findViewById(R.id.tvAlertText);
        tvLiveMainDescription = view.findViewById(R.id.tvLiveMainDescription);
        rrCloseBtn = view.findViewById(R.id.rrCloseBtn);

        rlBannerContainer = view.findViewById(R.id.rlBannerContainer);

        rrCloseBtn.setOnClickListener(this);
        rrLiveBackgroundStrip.setOnClickListener(this);
    }


    /**
     * Each property has its own try block. A missing or unparsable color string therefore skips
     * only that one setting and leaves the others applied.
     */
    private void setActiveColor() {
        try {
            rrLiveBackgroundStrip.setBackgroundColor(Color.parseColor(alertBannerModel.getBackground()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvLiveMainDescription.setText(alertBannerModel.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvLiveMainDescription.setTextColor(Color.parseColor(alertBannerModel.getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            llAlertBackground.setBackgroundColor(Color.parseColor(alertBannerModel.getLabelBackground()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvAlertText.setTextColor(Color.parseColor(alertBannerModel.getLabelColor()));
            ivAlertArrowIcon.setColorFilter(Color.parseColor(alertBannerModel.getLabelColor()), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvAlertText.setText(alertBannerModel.getLabelText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Same color with a 1A alpha prefix for a translucent button background
            rrCloseBtn.setBackgroundColor(Color.parseColor(alertBannerModel.getColor().replaceFirst("#", "#1A")));
            rrCloseBtn.setTextColor(Color.parseColor(alertBannerModel.getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Closing stops the periodic refresh. Without this, the next tick of checkStatus could
        // make the banner visible again.
        if (v.getId() == R.id.rrCloseBtn) {
            cancelTimer();
            rlBannerContainer.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rrLiveBackgroundStrip && alertBannerModel != null && utilityClass != null && activity != null) {
            if (!utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                // A live-stream URL is started through the activity, so request code 557 returns
                // to the activity. Any other URL is opened as a one-article detail page through
                // the fragment, so request code 533 returns to this fragment.
                if (utilityClass.isValidLiveStream(alertBannerModel.getUrl())) {
                    Intent intent = new Intent(activity, LiveStreamVideoActivity.class);
                    intent.putExtra("setUpModel", setUpModel);
                    intent.putExtra("alertBannerModel", alertBannerModel);
                    activity.startActivityForResult(intent, 557);
                } else {
                    HomeActivity.isSingleAssets = true;
                    NewAssetModel assestModel = new NewAssetModel();
                    assestModel.setTitle(alertBannerModel.getLabelText());
                    assestModel.setUrl(alertBannerModel.getUrl());

                    Intent intent = new Intent(activity, ArticleDetailPage.class);
                    intent.putExtra("assestModel", assestModel);
                    intent.putExtra("setUpModel", setUpModel);
                    startActivityForResult(intent, 533);

                }
            }
        }
    }

    @Override
    public void onNetworkResponse(String response, boolean status, final String apiName, boolean isBackground) {
        // When status is false, the response body is parsed as XML into the schedule list.
        // Otherwise the code goes on with an empty list, but only if the banner model already has
        // a URL of its own.
        if (isFragmentLive && apiName.equals("liveScheduleList") && !status) {
            scheduleList = new ArrayList<>();
            XMLParsar xmlParsar = new XMLParsar(response);
            scheduleList = xmlParsar.getScheduleList();
            rlBannerContainer.setVisibility(View.VISIBLE);
            checkStatus();
            setCountDownTimer();

        } else if (isFragmentLive && apiName.equals("liveScheduleList") && !utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
            scheduleList = new ArrayList<>();
            rlBannerContainer.setVisibility(View.VISIBLE);
            checkStatus();
            setCountDownTimer();
        }
    }

    /**
     * The banner URL is filled in first: the feed URL is used when the banner has no URL, and the
     * audio URL when it still has none. The branches are then tried in order, and the first match
     * sets visibility and tells the host the same true or false. A matched schedule index (>= 0)
     * shows the banner. No match hides it only when both a feed and a URL exist. With no feed, an
     * "enabled" video player shows it. Otherwise a missing URL hides it and any URL shows it.
     */
    private void checkStatus() {

        if (isFragmentLive) {
            int matchPositin = utilityClass.isDateMatch(scheduleList);
            String feedUrl = utilityClass.getFeedUrl(scheduleList);
            if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl()) && !utilityClass.isNullOrEmpty(feedUrl)) {
                alertBannerModel.setUrl(feedUrl);
            }
            if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl()) && !utilityClass.isNullOrEmpty(alertBannerModel.getAudioUrl())) {
                alertBannerModel.setUrl(alertBannerModel.getAudioUrl());
            }
            // This branch records a newly matched index, but only while the container is not
            // visible. Later ticks on the same index, or with the container already visible, fall
            // to the next branch.
            if (matchPositin >= 0 && schedulePosition != matchPositin && rlBannerContainer.getVisibility() != View.VISIBLE) {
                schedulePosition = matchPositin;
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveAlertVisible.isLiveAlertVisible(true, isRefresh, alertBannerModel, matchPositin);
            } else if (matchPositin >= 0 && !utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveAlertVisible.isLiveAlertVisible(true, isRefresh, alertBannerModel, matchPositin);
            } else if (matchPositin < 0 && !utilityClass.isNullOrEmpty(alertBannerModel.getFeed()) &&
                    !utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                rlBannerContainer.setVisibility(View.GONE);
                liveAlertVisible.isLiveAlertVisible(false, isRefresh, alertBannerModel, matchPositin);
            } else if (utilityClass.isNullOrEmpty(alertBannerModel.getFeed()) &&
                    !utilityClass.isNullOrEmpty(alertBannerModel.getVideoPlayerEnabled()) &&
                    alertBannerModel.getVideoPlayerEnabled().equalsIgnoreCase("enabled")
            ) {
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveAlertVisible.isLiveAlertVisible(true, isRefresh, alertBannerModel, matchPositin);

            } else if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                rlBannerContainer.setVisibility(View.GONE);
                liveAlertVisible.isLiveAlertVisible(false, isRefresh, alertBannerModel, matchPositin);
            } else {
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveAlertVisible.isLiveAlertVisible(true, isRefresh, alertBannerModel, matchPositin);
            }
            // Runs after every check, so the colors and text track any change in the model, such
            // as a URL filled in above.
            setActiveColor();
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTimer();
        // After this, any late network reply or pending check is ignored.
        isFragmentLive = false;
    }

    private void setCountDownTimer(){
        // The old timer is cancelled first so that a repeated network reply does not leave two
        // timers checking in parallel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Long.MAX_VALUE makes the countdown run for practically ever, ticking about every 60 000
        // ms. onFinish restarts it all the same.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 60000) {
            public void onTick(long millisUntilFinished) {
                checkStatus();

            }
            public void onFinish() {
                countDownTimer.start();
            }
        }.start();
    }

    private void cancelTimer(){
        // Also used by the close button, so hiding the container here is what makes the banner
        // disappear on close.
        if (rlBannerContainer.getVisibility() == View.VISIBLE) {
            rlBannerContainer.setVisibility(View.GONE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

}
