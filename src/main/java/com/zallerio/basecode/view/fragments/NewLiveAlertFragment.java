/*
 * Shows a live alert banner whose visibility follows a schedule feed. Once the view is inflated,
 * the banner's feed is requested through RequestVolley. The response arrives in onNetworkResponse,
 * which fills scheduleList and runs checkStatus. checkStatus shows or hides the container and
 * reports the result to the host through LiveVideoAlertVisible, and a CountDownTimer repeats that
 * check every minute. isFragmentLive is set in onCreateView and cleared in onDestroyView, so
 * callbacks and ticks that arrive after the view is gone do nothing. Tapping the video overlay
 * opens a live stream or an article page, and the close button hides the banner and stops the
 * timer.
 */
package com.zallerio.basecode.view.fragments;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;

import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.CallbackResponse;
import com.zallerio.basecode.interfaceCallback.LiveVideoAlertVisible;
import com.zallerio.basecode.model.AlertBannerModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.ScheduleModal;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.parsar.XMLParsar;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.RequestVolley;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.LiveStreamVideoActivity;

import java.util.ArrayList;

public class NewLiveAlertFragment extends Fragment implements View.OnClickListener, CallbackResponse {

    private View view;
    private RelativeLayout rrLiveBackgroundStrip;
    private LinearLayout llAlertBackground;
    private ImageView ivAlertArrowIcon;
    private TextView tvAlertText;
    private TextView tvLiveMainDescription;
    private TextView rrCloseBtn;
    private CountDownTimer countDownTimer;
    private RelativeLayout videoFirstImglayout;
    private ImageView videoFirstImg;
    private ImageView videoOverLayOnTop;
    private Activity activity;
    private AlertBannerModel alertBannerModel;
    private LiveVideoAlertVisible liveVideoAlertVisible;

    private RequestVolley requestVolley;
    private UtilityClass utilityClass;
    private ArrayList<ScheduleModal> scheduleList;
    private RelativeLayout rlBannerContainer;
    private SetUpModel setUpModel;
    /**
     * True only between onCreateView and onDestroyView; both the response handler and checkStatus
     * test it before touching views.
     */
    private boolean isFragmentLive = false;
    /**
     * Holds the last infoPosition that made the banner visible through the first branch of
     * checkStatus; -1 means none has yet.
     */
    private int schedulePosition =-1;

    /**
     * The models go in the arguments; the activity, utility and callback are the host's, taken
     * again in onAttach when the system recreates the fragment.
     */
    public static NewLiveAlertFragment newInstance(AlertBannerModel alertBannerModel, Activity activity, SetUpModel setUpModel, UtilityClass utilityClass, LiveVideoAlertVisible liveVideoAlertVisible) {
        NewLiveAlertFragment yourFragment = new NewLiveAlertFragment();
        Bundle args = new Bundle();
        args.putParcelable(Constants.ALERT_BANNER_MODEL, alertBannerModel);
        args.putParcelable(Constants.SETUP_MODEL, setUpModel);
        yourFragment.setArguments(args);
        // These three fields are not stored in the Bundle, so after the system recreates the
        // fragment they start out null and onAttach refills them.
        yourFragment.activity = activity;
        yourFragment.utilityClass = utilityClass;
        yourFragment.liveVideoAlertVisible = liveVideoAlertVisible;
        return yourFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both models are read again on every attach. requireArguments throws
        // IllegalStateException if no arguments were set, so the fragment must be built through
        // newInstance.
        alertBannerModel = requireArguments().getParcelable(Constants.ALERT_BANNER_MODEL);
        setUpModel = requireArguments().getParcelable(Constants.SETUP_MODEL);
        // A null activity means the system recreated the fragment. In that case the host context
        // must implement LiveVideoAlertVisible, or this cast throws ClassCastException.
        if (activity == null) {
            activity = (Activity) context;
            utilityClass = new UtilityClass(context);
            liveVideoAlertVisible = (LiveVideoAlertVisible) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_live_banner_items, container, false);
        // This is set before the request is sent, so a response that arrives while the view exists
        // is processed.
        isFragmentLive = true;
        initializeObject();
        try {
            // If the request cannot be built, the exception is only printed. No schedule is loaded
            // and no timer starts.
            requestVolley.getDataFromServer(alertBannerModel.getFeed(), "liveScheduleList", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }

    private void initializeObject() {
        // The fragment passes itself as the CallbackResponse, so every result of this
        // RequestVolley comes back to onNetworkResponse.
        requestVolley = new RequestVolley(this, utilityClass);
        rrLiveBackgroundStrip = (RelativeLayout) view.findViewById(R.id.rrLiveBackgroundStrip);
        llAlertBackground = (LinearLayout) view.findViewById(R.id.llAlertBackground);
        ivAlertArrowIcon = (ImageView) view.findViewById(R.id.ivAlertArrowIcon);
        tvAlertText = (TextView) view.findViewById(R.id.tvAlertText);
        tvLiveMainDescription = (TextView) view.findViewById(R.id.tvLiveMainDescription);
        rrCloseBtn = (TextView) view.findViewById(R.id.rrCloseBtn);
        rlBannerContainer = (RelativeLayout) view.findViewById(R.id.rlBannerContainer);
        videoFirstImglayout = (RelativeLayout) view.findViewById(R.id.videoFirstImglayout);
        videoOverLayOnTop = (ImageView) view.findViewById(R.id.videoIconOverLayOnTop);
        videoFirstImg = (ImageView) view.findViewById(R.id.videoFirstImg);

        // Clearing these listeners leaves the close button and the overlay as the only views that
        // route taps to onClick.
        videoFirstImg.setOnClickListener(null);
        rrLiveBackgroundStrip.setOnClickListener(null);

        rrCloseBtn.setOnClickListener(this);
        videoOverLayOnTop.setOnClickListener(this);
    }

    /**
     * Each property sits in its own try block, so a null or malformed colour string only skips
     * that one setting. Color.parseColor throws on bad input, and the rest of the styling still
     * applies.
     */
    private void setActiveColor() {
        try {
            rrLiveBackgroundStrip.setBackgroundColor(Color.parseColor(alertBannerModel.getBackground()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            videoFirstImglayout.setBackgroundColor(Color.parseColor(alertBannerModel.getBackground()));
        }
        catch (Exception e)
        {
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
            // Same colour with a low alpha prefix for the close button background
            String color = alertBannerModel.getColor().replaceFirst("#", "#1A");
            // Only a six-digit colour gives a valid value here: "#FF0000" becomes "#1AFF0000",
            // with alpha 0x1A (26 of 255). Any other form makes parseColor throw, and the catch
            // skips both the background and the text colour.
            rrCloseBtn.setBackgroundColor(Color.parseColor(color));
            rrCloseBtn.setTextColor(Color.parseColor(alertBannerModel.getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        // cancelTimer runs before collapse. It stops the minute checks and sets the container to
        // GONE if it was visible.
        if (v.getId() == R.id.rrCloseBtn) {
            utilityClass.videoLiveOrNot(activity, false);
            cancelTimer();
            utilityClass.collapse(rlBannerContainer);
        } else if (v.getId() == R.id.videoIconOverLayOnTop) {
            // A banner without a URL ignores taps on the overlay.
            if (!utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                boolean validityLive = utilityClass.isValidLiveStream(alertBannerModel.getUrl());
                if (validityLive) {
                    Intent intent = new Intent(activity, LiveStreamVideoActivity.class);
                    intent.putExtra("setUpModel", setUpModel);
                    intent.putExtra("alertBannerModel", alertBannerModel);
                    // The live stream is started from the activity with request code 557, so its
                    // result goes to the activity. The article page below is started from the
                    // fragment with code 533, so its result comes back to this fragment.
                    activity.startActivityForResult(intent, 557);
                } else {
                    NewAssetModel assetModel = new NewAssetModel();
                    assetModel.setTitle(alertBannerModel.getLabelText());
                    assetModel.setUrl(alertBannerModel.getUrl());
                    Intent intent_article = new Intent(activity, ArticleDetailPage.class);
                    intent_article.putExtra("assestModel", assetModel);
                    intent_article.putExtra("setUpModel", setUpModel);
                    startActivityForResult(intent_article, 533);
                }
            }
        }
    }

    @Override
    public void onNetworkResponse(String result, boolean isError, String requestedScreen, boolean isOfflineDataSet) {
        // A successful response parses the schedule. An error or an unexpected request still shows
        // the banner, using an empty schedule, as long as the banner has a URL of its own.
        // isFragmentLive guards both branches, and checkStatus checks it again.
        if (isFragmentLive && requestedScreen.equals("liveScheduleList") && !isError) {
            scheduleList = new ArrayList<>();
            XMLParsar xmlParsar = new XMLParsar(result);
            // The parser's list replaces the empty list created just above.
            scheduleList = xmlParsar.getScheduleList();
            checkStatus();
            // Each handled response restarts the timer, and setCountDownTimer cancels any earlier
            // timer first.
            setCountDownTimer();

        } else if (isFragmentLive && requestedScreen.equals("liveScheduleList") && !utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
            scheduleList = new ArrayList<>();
            rlBannerContainer.setVisibility(View.VISIBLE);
            checkStatus();
            setCountDownTimer();
        }
}
    /**
     * The code treats a negative infoPosition as meaning no schedule entry matches now. An empty
     * URL is filled first from the schedule's feed URL, then from the audio URL. Example:
     * infoPosition 2, container hidden, player "enabled": the first branch shows the banner and
     * stores schedulePosition = 2. A later tick with 2 again finds the container visible, so it
     * falls to the second branch, which needs a URL. If the position then turns -1 while a feed
     * and a URL are set, the banner is hidden and the host is told false.
     */
    private void checkStatus()
    {
        if (isFragmentLive) {
            int infoPosition = utilityClass.isDateMatch(scheduleList);
            String feedUrl = utilityClass.getFeedUrl(scheduleList);
            if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl()) && !utilityClass.isNullOrEmpty(feedUrl)) {
                alertBannerModel.setUrl(feedUrl);
            }
            if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl()) && !utilityClass.isNullOrEmpty(alertBannerModel.getAudioUrl())) {
                alertBannerModel.setUrl(alertBannerModel.getAudioUrl());
            }
            // This branch runs once per new schedule position, and only while the container is
            // hidden. It needs no URL.
            if (infoPosition >= 0 && schedulePosition != infoPosition && rlBannerContainer.getVisibility() != View.VISIBLE && !utilityClass.isNullOrEmpty(alertBannerModel.getVideoPlayerEnabled()) && alertBannerModel.getVideoPlayerEnabled().equalsIgnoreCase("enabled")) {
                schedulePosition = infoPosition;
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveVideoAlertVisible.AlertVideoVisible(true, infoPosition);
            }
            else if (infoPosition >= 0 && !utilityClass.isNullOrEmpty(alertBannerModel.getUrl()) && !utilityClass.isNullOrEmpty(alertBannerModel.getVideoPlayerEnabled()) && alertBannerModel.getVideoPlayerEnabled().equalsIgnoreCase("enabled")) {
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveVideoAlertVisible.AlertVideoVisible(true, infoPosition);
            } else if (infoPosition < 0 && !utilityClass.isNullOrEmpty(alertBannerModel.getFeed()) && !utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                rlBannerContainer.setVisibility(View.GONE);
                liveVideoAlertVisible.AlertVideoVisible(false, infoPosition);
            } else if (utilityClass.isNullOrEmpty(alertBannerModel.getFeed()) && !utilityClass.isNullOrEmpty(alertBannerModel.getVideoPlayerEnabled()) && alertBannerModel.getVideoPlayerEnabled().equalsIgnoreCase("enabled")) {
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveVideoAlertVisible.AlertVideoVisible(true, infoPosition);
            } else if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                rlBannerContainer.setVisibility(View.GONE);

            } else {
                liveVideoAlertVisible.AlertVideoVisible(false, infoPosition);
                rlBannerContainer.setVisibility(View.GONE);
            }
            // The thumbnail and all the colours are applied again on every check, including each
            // timer tick.
            utilityClass.loadImageView(getActivity(), alertBannerModel.getVideoPlayerThumb(), videoFirstImg, setUpModel);
            setActiveColor();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the timer here stops the ticks. Clearing the flag makes any network response
        // still pending do nothing.
        cancelTimer();
        isFragmentLive = false;
    }

    private void setCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Re-check the schedule once a minute
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 60000L) {
            public void onTick(long millisUntilFinished) {
                checkStatus();
            }

            public void onFinish() {
                countDownTimer.start();
            }
        }.start();
    }

    /**
     * This method also hides the banner, so any caller that stops the timer hides the container
     * too. It dereferences rlBannerContainer, so it must only be called after onCreateView has
     * run.
     */
    public void cancelTimer() {
        if (rlBannerContainer.getVisibility() == View.VISIBLE) {
            rlBannerContainer.setVisibility(View.GONE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
