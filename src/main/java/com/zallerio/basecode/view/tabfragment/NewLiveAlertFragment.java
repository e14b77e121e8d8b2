/*
 * Shows a live alert banner whose visibility follows a schedule fetched from the banner's feed.
 * onCreateView requests the feed through RequestVolley, and onNetworkResponse parses the reply
 * into scheduleList. checkStatus then decides whether the banner is shown and tells the host
 * through LiveVideoAlertVisible; a one-minute CountDownTimer repeats that decision. isFragmentLive
 * is true only between onCreateView and onDestroyView, and it blocks late responses and timer
 * ticks. Tapping the overlay opens a stream or article screen, and the close button stops the
 * timer and collapses the banner.
 */
package com.zallerio.basecode.view.tabfragment;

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
import com.zallerio.basecode.view.activities.LiveStreamVideoActivity;
import com.zallerio.basecode.view.tabactivity.ArticleDetailPage;

import java.util.ArrayList;

/**
 * Acts as its own click listener and its own network callback, so requestVolley and the views
 * share the fields below.
 */
public class NewLiveAlertFragment extends Fragment implements View.OnClickListener, CallbackResponse {

    /**
     * newInstance or onAttach sets activity, utilityClass and liveVideoAlertVisible; they are not
     * kept in the arguments.
     */
    private Activity activity;
    private View view;
    private AlertBannerModel alertBannerModel;
    private RelativeLayout rrLiveBackgroundStrip, videoFirstImglayout;
    private LinearLayout llAlertBackground;
    private RequestVolley requestVolley;
    private ImageView ivAlertArrowIcon;
    private TextView tvAlertText, rrCloseBtn, tvLiveMainDescription;
    private RelativeLayout rlBannerContainer;
    private LiveVideoAlertVisible liveVideoAlertVisible;
    private SetUpModel setUpModel;
    private CountDownTimer countDownTimer;
    private UtilityClass utilityClass;
    private ArrayList<ScheduleModal> scheduleList;
    private ImageView videoFirstImg, videoOverLayOnTop;
    private boolean isFragmentLive = false;
    /**
     * Schedule index that last made the banner visible through checkStatus's first branch; -1
     * means no index has done so yet.
     */
    private int schedulePosition = -1;

    /**
     * The models go in the arguments; the activity, utility and callback are the host's, taken
     * again in onAttach when the system recreates the fragment.
     */
    public static NewLiveAlertFragment newInstance(AlertBannerModel alertBannerModel1, Activity
            activity1, SetUpModel setUpModel1, UtilityClass utilityClass1, LiveVideoAlertVisible liveVideoAlertVisible1) {

        NewLiveAlertFragment newLiveAlertFragment = new NewLiveAlertFragment();
        Bundle args = new Bundle();
        args.putParcelable(Constants.ALERT_BANNER_MODEL, alertBannerModel1);
        args.putParcelable(Constants.SETUP_MODEL, setUpModel1);
        newLiveAlertFragment.setArguments(args);
        newLiveAlertFragment.activity = activity1;
        newLiveAlertFragment.utilityClass = utilityClass1;
        newLiveAlertFragment.liveVideoAlertVisible = liveVideoAlertVisible1;
        return newLiveAlertFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireArguments throws if the fragment has no arguments, so it must be built through
        // newInstance.
        alertBannerModel = requireArguments().getParcelable(Constants.ALERT_BANNER_MODEL);
        setUpModel = requireArguments().getParcelable(Constants.SETUP_MODEL);
        // A null activity means the system recreated the fragment, so the host context must
        // implement LiveVideoAlertVisible or the cast throws ClassCastException.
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
        // Set before the request so that a fast response is not dropped by the isFragmentLive
        // checks.
        isFragmentLive = true;
        // Must run before the request, because requestVolley is created there.
        initializeObject();
        try {
            // If this throws, for example on a null banner model, the view is still returned, but
            // no schedule check or timer ever starts.
            requestVolley.getDataFromServer(alertBannerModel.getFeed(), "liveScheduleList", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void initializeObject() {
        requestVolley = new RequestVolley(this, utilityClass);
        rrLiveBackgroundStrip = view.findViewById(R.id.rrLiveBackgroundStrip);
        llAlertBackground = (LinearLayout) view.findViewById(R.id.llAlertBackground);
        ivAlertArrowIcon = (ImageView) view.findViewById(R.id.ivAlertArrowIcon);
        tvAlertText = (TextView) view.findViewById(R.id.tvAlertText);
        tvLiveMainDescription = (TextView) view.findViewById(R.id.tvLiveMainDescription);
        rrCloseBtn = (TextView) view.findViewById(R.id.rrCloseBtn);
        rlBannerContainer = (RelativeLayout) view.findViewById(R.id.rlBannerContainer);
        videoFirstImglayout = (RelativeLayout) view.findViewById(R.id.videoFirstImglayout);
        videoOverLayOnTop = (ImageView) view.findViewById(R.id.videoIconOverLayOnTop);
        videoFirstImg = (ImageView) view.findViewById(R.id.videoFirstImg);

        // Only the close button and the overlay icon are routed to onClick.
        videoFirstImg.setOnClickListener(null);
        rrLiveBackgroundStrip.setOnClickListener(null);
        rrCloseBtn.setOnClickListener(this);
        videoOverLayOnTop.setOnClickListener(this);

    }

    /**
     * Each property has its own try, so a missing or unparsable colour string skips only that
     * property and leaves the rest styled.
     */
    private void setActiveColor() {
        try {
            rrLiveBackgroundStrip.setBackgroundColor(Color.parseColor(alertBannerModel.getBackground()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            videoFirstImglayout.setBackgroundColor(Color.parseColor(alertBannerModel.getBackground()));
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
            // Inserts alpha 1A after the hash, so "#FF0000" becomes "#1AFF0000", the same colour
            // at 26/255 opacity. A colour that already has alpha gives ten hex digits, parseColor
            // throws, and both lines in this block are skipped.
            rrCloseBtn.setBackgroundColor(Color.parseColor(alertBannerModel.getColor().replaceFirst("#", "#1A")));
            rrCloseBtn.setTextColor(Color.parseColor(alertBannerModel.getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The close path calls cancelTimer, which also hides the container, and then collapses it.
        if (view.getId() == R.id.rrCloseBtn) {
            utilityClass.videoLiveOrNot(activity, false);
            cancelTimer();
            utilityClass.collapse(rlBannerContainer);
        } else if (view.getId() == R.id.videoIconOverLayOnTop) {
            // An empty URL makes the tap do nothing.
            if ((!utilityClass.isNullOrEmpty(alertBannerModel.getUrl()))) {
                if (utilityClass.isValidLiveStream(alertBannerModel.getUrl())) {
                    Intent intent = new Intent(activity, LiveStreamVideoActivity.class);
                    intent.putExtra("setUpModel", setUpModel);
                    intent.putExtra("alertBannerModel", alertBannerModel);
                    // Started from the activity with code 557, so the result goes to the host
                    // activity's onActivityResult.
                    activity.startActivityForResult(intent, 557);
                } else {
                    NewAssetModel assestModel = new NewAssetModel();
                    assestModel.setTitle(alertBannerModel.getLabelText());
                    assestModel.setUrl(alertBannerModel.getUrl());
                    Intent intent = new Intent(activity, ArticleDetailPage.class);
                    intent.putExtra("assestModel", assestModel);
                    intent.putExtra("setUpModel", setUpModel);
                    // Started from the fragment with code 533, so the result is delivered back to
                    // this fragment.
                    startActivityForResult(intent, 533);
                }
            }
        }
    }

    @Override
    public void onNetworkResponse(String response, boolean isError, String networkTag, boolean fromCache) {
        // The first branch runs only for a successful response while the view exists. On failure
        // it still shows the banner with an empty schedule, provided a URL is already set and
        // the view still exists.
        if (isFragmentLive && networkTag.equals("liveScheduleList") && !isError) {
            scheduleList = new ArrayList<>();
            XMLParsar xmlParsar = new XMLParsar(response);
            scheduleList = xmlParsar.getScheduleList();
            // Checks once now so the banner reacts at once; the timer then repeats the check every
            // minute.
            checkStatus();
            setCountDownTimer();

        }else if (isFragmentLive && networkTag.equals("liveScheduleList") && !utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
            scheduleList = new ArrayList<>();
            // Making the container visible first means checkStatus's first branch, which needs it
            // hidden, cannot fire on this call.
            rlBannerContainer.setVisibility(View.VISIBLE);
            checkStatus();
            setCountDownTimer();
        }


    }

    /**
     * Fills in a missing URL from the schedule's feed URL first, then from the audio URL, and then
     * picks the first branch that matches.
     */
    private void checkStatus() {
        if (isFragmentLive) {
            // A negative index means no schedule entry matches now; zero or more is the matching
            // entry.
            int positon = utilityClass.isDateMatch(scheduleList);
            String feedUrl = utilityClass.getFeedUrl(scheduleList);

            if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl()) && !utilityClass.isNullOrEmpty(feedUrl)) {
                alertBannerModel.setUrl(feedUrl);
            }
            if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl()) && !utilityClass.isNullOrEmpty(alertBannerModel.getAudioUrl())) {
                alertBannerModel.setUrl(alertBannerModel.getAudioUrl());
            }

            // Shows the banner for a newly matched entry while it is hidden, even without a URL.
            // For example, index 2 with schedulePosition -1, a hidden container and "Enabled"
            // stores 2 and reports (true, 2).
            if (positon >= 0 && schedulePosition != positon && rlBannerContainer.getVisibility() != View.VISIBLE && !utilityClass.isNullOrEmpty(alertBannerModel.getVideoPlayerEnabled()) && alertBannerModel.getVideoPlayerEnabled().equalsIgnoreCase("enabled")) {
                schedulePosition = positon;
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveVideoAlertVisible.AlertVideoVisible(true, positon);
            } else if (positon >= 0 && !utilityClass.isNullOrEmpty(alertBannerModel.getUrl()) &&
                    !utilityClass.isNullOrEmpty(alertBannerModel.getVideoPlayerEnabled()) && alertBannerModel.getVideoPlayerEnabled().equalsIgnoreCase("enabled")) {
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveVideoAlertVisible.AlertVideoVisible(true, positon);
            } else if (positon < 0 && !utilityClass.isNullOrEmpty(alertBannerModel.getFeed()) && !utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                rlBannerContainer.setVisibility(View.GONE);
                liveVideoAlertVisible.AlertVideoVisible(false, positon);
            } else if (utilityClass.isNullOrEmpty(alertBannerModel.getFeed()) && !utilityClass.isNullOrEmpty(alertBannerModel.getVideoPlayerEnabled()) && alertBannerModel.getVideoPlayerEnabled().equalsIgnoreCase("enabled")) {
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveVideoAlertVisible.AlertVideoVisible(true, positon);
            } else if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                rlBannerContainer.setVisibility(View.GONE);
            } else {

                liveVideoAlertVisible.AlertVideoVisible(false, positon);
                rlBannerContainer.setVisibility(View.GONE);
            }

            //Show Thumbnail Image
            utilityClass.loadImageView(getActivity(), alertBannerModel.getVideoPlayerThumb(), videoFirstImg, setUpModel);

            // Colours and text are applied again on every check, after the visibility decision.
            setActiveColor();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The container field is still set here, so cancelTimer can hide it safely after the view
        // is gone.
        cancelTimer();
        isFragmentLive = false;
    }


    private void setCountDownTimer() {
        // Cancels any earlier timer so repeated responses do not leave several timers calling
        // checkStatus.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Re-checks the schedule every minute
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 60000L) {
            public void onTick(long millisUntilFinished) {
                checkStatus();

            }

            public void onFinish() {
                // Restarts the same instance whenever it finishes, so the checks keep going until
                // cancelTimer runs.
                countDownTimer.start();
            }
        }.start();
    }

    /**
     * Called by the close button and by onDestroyView. It hides the banner too, and it nulls the
     * timer so that setCountDownTimer can start a fresh one.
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
