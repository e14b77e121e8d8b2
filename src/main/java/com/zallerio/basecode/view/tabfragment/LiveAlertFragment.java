/*
 * Shows a live alert banner whose visibility follows a schedule feed. When the view is created, it
 * requests the banner's feed through RequestVolley under the type "liveScheduleList".
 * onNetworkResponse then parses the XML into a schedule list, shows the container, runs
 * checkStatus and starts a self-restarting CountDownTimer whose ticks run checkStatus again.
 * checkStatus fills in a missing URL, decides between visible and hidden, reports that to the
 * LiveAlertVisible callback and reapplies the banner colors. isFragmentLive blocks responses and
 * checks once onDestroyView has run, which also cancels the timer.
 */
package com.zallerio.basecode.view.tabfragment;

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
import com.zallerio.basecode.interfaceCallback.LiveAlertVisible;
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
import com.zallerio.basecode.view.tabactivity.HomeActivity;

import java.util.ArrayList;

public class LiveAlertFragment extends Fragment implements View.OnClickListener, CallbackResponse {

    /**
     * Bundle key for the refresh flag. The flag is only passed through to LiveAlertVisible.
     */
    private static final String ARG_IS_REFRESH = "isRefresh";
    private boolean isRefresh;
    private View view;
    private TextView rrCloseBtn, tvAlertText, tvLiveMainDescription;
    private LinearLayout llAlertBackground;
    private RelativeLayout rrLiveBackgroundStrip, rlBannerContainer;
    private ImageView ivAlertArrowIcon;
    private AlertBannerModel alertBannerModel;
    private HomeActivity activity;
    private SetUpModel setUpModel;
    private UtilityClass utilityClass;
    private RequestVolley requestVolley;
    private CountDownTimer countDownTimer;
    private ArrayList<ScheduleModal> scheduleList;
    private LiveAlertVisible liveAlertVisible;
    /**
     * True from onCreateView until onDestroyView. Network responses and status checks are ignored
     * outside that span.
     */
    private boolean isFragmentLive = false;
    /**
     * Schedule index that last triggered the first branch of checkStatus. -1 means none, so at
     * first any index of 0 or more differs from it.
     */
    private int schedulePosition = -1;


    /**
     * The models go in the arguments; the activity, utility and callback are the host's, taken
     * again in onAttach when the system recreates the fragment.
     */
    public static LiveAlertFragment newInstance(AlertBannerModel alertBannerModel, HomeActivity activity, SetUpModel setUpModel, UtilityClass utilityClass, LiveAlertVisible liveAlertVisible, boolean isRefresh) {
        LiveAlertFragment liveAlertFragment = new LiveAlertFragment();
        Bundle args = new Bundle();
        args.putParcelable(Constants.ALERT_BANNER_MODEL, alertBannerModel);
        args.putParcelable(Constants.SETUP_MODEL, setUpModel);
        args.putBoolean(ARG_IS_REFRESH, isRefresh);
        liveAlertFragment.setArguments(args);
        liveAlertFragment.activity = activity;
        liveAlertFragment.utilityClass = utilityClass;
        liveAlertFragment.liveAlertVisible = liveAlertVisible;
        return liveAlertFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        alertBannerModel = requireArguments().getParcelable(Constants.ALERT_BANNER_MODEL);
        setUpModel = requireArguments().getParcelable(Constants.SETUP_MODEL);
        isRefresh = requireArguments().getBoolean(ARG_IS_REFRESH);
        // After the system recreates the fragment, activity is null here, so the context is cast
        // to HomeActivity and to LiveAlertVisible. A host that is not both throws
        // ClassCastException.
        if (activity == null) {
            activity = (HomeActivity) context;
            utilityClass = new UtilityClass(context);
            liveAlertVisible = (LiveAlertVisible) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.live_banner_items, container, false);
        isFragmentLive = true;
        // initializeObject must run before the request, because it creates requestVolley and finds
        // the views that the response handler and checkStatus use.
        initializeObject();

        // Any failure while starting the request, such as a null model, is only logged, and the
        // view is still returned.
        try {
            requestVolley.getDataFromServer(alertBannerModel.getFeed(), "liveScheduleList", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    private void initializeObject() {
        // This fragment is passed as the CallbackResponse, so results arrive in onNetworkResponse.
        requestVolley = new RequestVolley((this), utilityClass);

        rrLiveBackgroundStrip = view.findViewById(R.id.rrLiveBackgroundStrip);
        llAlertBackground = view.findViewById(R.id.llAlertBackground);
        ivAlertArrowIcon = view.findViewById(R.id.ivAlertArrowIcon);
        tvAlertText = view.findViewById(R.id.tvAlertText);
        tvLiveMainDescription = view.findViewById(R.id.tvLiveMainDescription);
        rrCloseBtn = view.findViewById(R.id.rrCloseBtn);
        rlBannerContainer = view.findViewById(R.id.rlBannerContainer);

        // Only the close button and the strip react to taps, and both go through onClick.
        rrCloseBtn.setOnClickListener(this);
        rrLiveBackgroundStrip.setOnClickListener(this);
    }


    /**
     * Each property sits in its own try, so a missing or malformed value skips only that property.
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

        // Label text color and arrow tint share one try, so a bad label color leaves both
        // unchanged.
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
            // The close button background is the text color with alpha 1A inserted. For example,
            // "#FF0000" becomes "#1AFF0000", the same red at 26/255 opacity. An eight-digit color
            // such as "#80FF0000" becomes ten digits and fails to parse, so the text color on the
            // next line is skipped too.
            rrCloseBtn.setBackgroundColor(Color.parseColor(alertBannerModel.getColor().replaceFirst("#", "#" + String.valueOf("1A"))));
            rrCloseBtn.setTextColor(Color.parseColor(alertBannerModel.getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Closing cancels the timer, so no later check shows the banner again unless another
        // schedule response arrives.
        if (v.getId() == R.id.rrCloseBtn) {
            cancelTimer();
            rlBannerContainer.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rrLiveBackgroundStrip && alertBannerModel != null && utilityClass != null && activity != null) {
            if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                return;
            }
            // Live-stream URLs open LiveStreamVideoActivity, started from the host with request
            // code 557. Everything else opens ArticleDetailPage from the fragment with code 533,
            // so that result is routed through this fragment.
            if (utilityClass.isValidLiveStream(alertBannerModel.getUrl())) {
                Intent intent = new Intent(activity, LiveStreamVideoActivity.class);
                intent.putExtra("setUpModel", setUpModel);
                intent.putExtra("alertBannerModel", alertBannerModel);
                activity.startActivityForResult(intent, 557);
            } else {
                // Sets a static flag on HomeActivity before leaving. The asset uses the label text
                // as its title and has no type set.
                HomeActivity.isSingleAssets = true;
                NewAssetModel assetModel = new NewAssetModel();
                assetModel.setTitle(alertBannerModel.getLabelText());
                assetModel.setUrl(alertBannerModel.getUrl());
                Intent intent = new Intent(activity, ArticleDetailPage.class);
                intent.putExtra("assestModel", assetModel);
                intent.putExtra("setUpModel", setUpModel);
                startActivityForResult(intent, 533);
            }
        }
    }

    @Override
    public void onNetworkResponse(String result, boolean error, String type, boolean fromCache) {

        // A failed response still shows the banner, with an empty schedule, as long as the
        // banner has its own URL; otherwise nothing changes.
        if (isFragmentLive && type.equals("liveScheduleList") && !error) {
            // This empty list is replaced by the parser's result two lines below.
            scheduleList = new ArrayList<>();
            XMLParsar xmlParsar = new XMLParsar(result);
            scheduleList = xmlParsar.getScheduleList();
            rlBannerContainer.setVisibility(View.VISIBLE);
            checkStatus();
            setCountDownTimer();
        } else if (isFragmentLive && type.equals("liveScheduleList") && !utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
            scheduleList = new ArrayList<>();
            rlBannerContainer.setVisibility(View.VISIBLE);
            checkStatus();
            setCountDownTimer();
        }

    }

    /**
     * Example: with the banner URL empty, the schedule feed URL empty and an audio URL set, the
     * audio URL is used. A non-empty schedule feed URL wins over audio because it is set first,
     * and the audio check then sees a URL. The model itself is changed, so the filled-in URL stays
     * for later checks.
     */
    private void checkStatus() {
        if (isFragmentLive) {
            // A result of 0 or more is treated as a matching schedule entry, and a negative result
            // as no match.
            int position = utilityClass.isDateMatch(scheduleList);
            String feedUrl = utilityClass.getFeedUrl(scheduleList);

            if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl()) && !utilityClass.isNullOrEmpty(feedUrl)) {
                alertBannerModel.setUrl(feedUrl);
            }

            if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl()) && !utilityClass.isNullOrEmpty(alertBannerModel.getAudioUrl())) {
                alertBannerModel.setUrl(alertBannerModel.getAudioUrl());
            }
            // The response handler makes the container visible just before the first check. So
            // this branch runs only on a later check after an earlier one hid the container, and
            // only for an index different from schedulePosition.
            if (position >= 0 && schedulePosition != position && rlBannerContainer.getVisibility() != View.VISIBLE) {
                schedulePosition = position;
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveAlertVisible.isLiveAlertVisible(true, isRefresh, alertBannerModel, position);

            } else if (position >= 0 && !utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveAlertVisible.isLiveAlertVisible(true, isRefresh, alertBannerModel, position);
            } else if (position < 0 && !utilityClass.isNullOrEmpty(alertBannerModel.getFeed()) && !utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                rlBannerContainer.setVisibility(View.GONE);
                liveAlertVisible.isLiveAlertVisible(false, isRefresh, alertBannerModel, position);
            } else if (!utilityClass.isNullOrEmpty(alertBannerModel.getVideoPlayerEnabled()) && alertBannerModel.getVideoPlayerEnabled().equalsIgnoreCase("enabled")) {
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveAlertVisible.isLiveAlertVisible(true, isRefresh, alertBannerModel, position);
            } else if (utilityClass.isNullOrEmpty(alertBannerModel.getUrl())) {
                rlBannerContainer.setVisibility(View.GONE);
                liveAlertVisible.isLiveAlertVisible(false, isRefresh, alertBannerModel, position);
            } else {
                rlBannerContainer.setVisibility(View.VISIBLE);
                liveAlertVisible.isLiveAlertVisible(true, isRefresh, alertBannerModel, position);
            }
            // Colors are reapplied on every check, after the URL may have changed.
            setActiveColor();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled while the view fields are still set. Clearing the flag then keeps
        // late network responses from touching the view.
        cancelTimer();
        isFragmentLive = false;
    }

    private void setCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Duration is Long.MAX_VALUE with a 60000 ms interval. Each tick re-runs checkStatus, and
        // onFinish restarts the same timer object. Any earlier timer is cancelled above, so the
        // field holds just one.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 60000) {
            @Override
            public void onTick(long l) {
                checkStatus();
            }

            @Override
            public void onFinish() {
                countDownTimer.start();
            }
        }.start();
    }

    /**
     * Also hides the container. It reads rlBannerContainer, so it must only run after
     * initializeObject has found the views.
     */
    private void cancelTimer() {
        if (rlBannerContainer.getVisibility() == View.VISIBLE) {
            rlBannerContainer.setVisibility(View.GONE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
