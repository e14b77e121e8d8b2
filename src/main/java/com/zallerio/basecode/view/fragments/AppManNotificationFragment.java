/*
 * Shows a full-window dialog that lists notification topics, each with a toggle to subscribe or
 * unsubscribe, and styles itself from the colors in a SetUpModel. newInstance puts the model and
 * topic list in the arguments bundle, and onCreate reads them back before onViewCreated uses them.
 * onViewCreated asks utilityClass for the user's current topics, and getTopicCallbackResponse
 * stores them in newTopicDetailArrayList and rebinds the rows so matching toggles show checked.
 * Turning a toggle on while notifications are disabled goes through notificationClicked to a
 * two-button prompt, which either opens the system notification settings or rebinds the row.
 * Closing the dialog refreshes HomeActivity.homePageFragment.
 */
package com.zallerio.basecode.view.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.DialogButtonPressResponse;
import com.zallerio.basecode.interfaceCallback.NotificationCliclListener;
import com.zallerio.basecode.interfaceCallback.TopicListCallbackResponse;
import com.zallerio.basecode.model.NewTopicDetailModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.TopicModal;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.SharedPreferenceHelper;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.HomeActivity;

import java.util.ArrayList;
import java.util.Objects;

public class AppManNotificationFragment extends DialogFragment
        implements NotificationCliclListener, DialogButtonPressResponse, TopicListCallbackResponse {

    private RecyclerView recyclerView;
    private NotificationAdapter notificationAdapter;
    /**
     * The topics shown, one row per entry; getItemCount returns its size, and rows read it by
     * adapter position.
     */
    private ArrayList<TopicModal> topicModalList;
    /**
     * The user's subscribed topics; it starts empty, so every row binds unchecked until
     * getTopicCallbackResponse replaces it.
     */
    private ArrayList<NewTopicDetailModel> newTopicDetailArrayList = new ArrayList<>();
    private TopicModal topicModal;

    private UtilityClass utilityClass;
    private SetUpModel setUpModel;
    /**
     * Adapter position of the row whose toggle opened the prompt; refresh uses it after either
     * prompt button or on return from the settings screen.
     */
    private int notificationPosition;
    /**
     * Request code given to showDialogWithTwoButton; the button handlers act only when it comes
     * back unchanged.
     */
    private final int NOTIFICATION_SLIDER = 3;

    private ImageView ivBell;
    private RelativeLayout rlBgParent;
    private TextView tvHeadlineTitle, tvDescription, tvTitle;
    private Button btnContinue;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private SegmentAnalytics segmentAnalytics;

    // factory
    public static AppManNotificationFragment newInstance(SetUpModel setUpModel, ArrayList<TopicModal> topicModalListParameter) {

        // The SetUpModel is stored as a Parcelable and the list as a Serializable, under the same
        // keys onCreate reads.
        AppManNotificationFragment f = new AppManNotificationFragment();
        Bundle args = new Bundle();
        args.putParcelable(Constants.SETUP_MODEL, setUpModel);
        args.putSerializable(Constants.TOPIC_MODEL_LIST, topicModalListParameter);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned view to its own
        // dialog.
        View v = inflater.inflate(R.layout.notification_dialog, container, false);

        //find view by id
        ivBell = v.findViewById(R.id.iv_bell);
        rlBgParent = v.findViewById(R.id.rl_bg_parent);
        tvHeadlineTitle = v.findViewById(R.id.tv_headline_title);
        tvDescription = v.findViewById(R.id.tv_description);
        tvTitle = v.findViewById(R.id.tv_title);
        recyclerView = v.findViewById(R.id.notificationList);
        btnContinue = v.findViewById(R.id.btn_continue);

        return v;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreate, so setUpModel and topicModalList are already read from the
        // arguments here.
        super.onViewCreated(view, savedInstanceState);

        //initialize all variables
        if (getActivity() != null) {
            utilityClass = new UtilityClass(getActivity());
            googleAnalyticsMethods = new GoogleAnalyticsMethods(getActivity());
            segmentAnalytics = new SegmentAnalytics(getActivity());

        }
        // The app name and the prompt message are joined with no separator between them.
        tvDescription.setText(getActivity().getResources().getString(R.string.appName) + getString(R.string.prompt_message));
        //set the button type face
        btnContinue.setTypeface(AppController.getInstance().latoBold);

        // Continue stores the current app version code under "savedVersionCode" and sets
        // "isAppManNotificationLaunch" to true, then dismisses, which also runs onDismiss.
        btnContinue.setOnClickListener(v -> {
            SharedPreferenceHelper.setSharedPreferenceInt(getActivity(), "savedVersionCode", utilityClass.getAppVersionCode());
            SharedPreferenceHelper.setSharedPreferenceBoolean(getActivity(), "isAppManNotificationLaunch", true);
            dismiss();
        });
        //check for internet conection and call the api.
        if (utilityClass.isAppMainNotification()) {
            // The subscribed-topic request is made only when isAppMainNotification is true and
            // there is a connection; otherwise newTopicDetailArrayList stays empty and every
            // toggle stays off.
            if (utilityClass.checkInternetConnection()) {
                utilityClass.getTopicList(this, setUpModel.getProfileId());
            }
        }

        //set colors from the setup model
        try {
            // If parsing the model's background color throws, the catch uses the default
            // background color.
            rlBgParent.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
            rlBgParent.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.appBackgroundDefaultColor));
        }
        try {
            // Only a value equal to "light", in any case, picks light text; null, empty or any
            // other value picks dark, and so does an exception.
            if (!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                changeTextColor(getResources().getColor(R.color.applicationLightTextColor));
            } else {
                //Dark
                changeTextColor(getResources().getColor(R.color.applicationDarkTextColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
            changeTextColor(getResources().getColor(R.color.applicationDarkTextColor));
        }

        //set accent color from the setup model
        try {
            // The cast requires the button background to be a GradientDrawable; if the cast or the
            // parse fails, the button keeps its existing fill color.
            GradientDrawable drawable = (GradientDrawable) btnContinue.getBackground();
            drawable.setColor(Color.parseColor(setUpModel.getAccentColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A color string that fails to parse leaves the button text in the dark text color.
            btnContinue.setTextColor(Color.parseColor(setUpModel.getAccentColorText()));
        } catch (Exception e) {
            e.printStackTrace();
            btnContinue.setTextColor(ContextCompat.getColor(requireActivity(), R.color.applicationDarkTextColor));
        }

        //set the data in recyclerview
        notificationAdapter = new NotificationAdapter(this);
        // The adapter gets this fragment as its NotificationCliclListener, so toggles that need a
        // prompt call back into notificationClicked.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(notificationAdapter);
    }

    /**
     * Colors only the three header texts; row labels are colored per holder in MyViewHolder.
     */
    private void changeTextColor(int textColor) {

        tvHeadlineTitle.setTextColor(textColor);
        tvDescription.setTextColor(textColor);
        tvTitle.setTextColor(textColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it sits in onCreate rather
        // than a view callback.
        setStyle(STYLE_NORMAL, android.R.style.ThemeOverlay_Material_Light);
        // The arguments outlive a recreation by the system, so the dialog keeps its model and topics.
        setUpModel = requireArguments().getParcelable(Constants.SETUP_MODEL);
        topicModalList = (ArrayList<TopicModal>) requireArguments().getSerializable(Constants.TOPIC_MODEL_LIST);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one row per entry in topicModalList, and takes each toggle's checked state from
     * newTopicDetailArrayList.
     */
    private class NotificationAdapter extends
            RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
        private NotificationCliclListener notificationCliclListener;

        private class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView notificationLabel;
            private ToggleButton toggleButton;
            private LinearLayout rlNotificationRow;

            MyViewHolder(View view) {
                super(view);
                notificationLabel = view.findViewById(R.id.notification_label);
                toggleButton = view.findViewById(R.id.toggle_button_notification);
                rlNotificationRow = view.findViewById(R.id.rl_notification_row);
                // Same light/dark rule as the header text, applied once when a holder is created
                // rather than on each bind.
                if (!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                    notificationLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.applicationLightTextColor));
                } else {
                    //Dark
                    notificationLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.applicationDarkTextColor));
                }
            }
        }

        public NotificationAdapter(NotificationCliclListener mNotificationCliclListener) {
            this.notificationCliclListener = mNotificationCliclListener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.appman_notification_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onViewRecycled(@NonNull MyViewHolder holder) {
            // Removing the listener keeps the next bind's setChecked calls from firing subscribe
            // or unsubscribe for the topic this holder showed before.
            holder.toggleButton.setOnCheckedChangeListener(null);
            super.onViewRecycled(holder);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            // position indexes topicModalList directly, so the list must not change size without
            // notifying the adapter.
            final TopicModal topic = topicModalList.get(position);
            try {
                holder.notificationLabel.setText(topic.getLabel());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A row is checked when its topic id matches, ignoring case, any id in
            // newTopicDetailArrayList. The loop stops at the first match, so an earlier non-match
            // never unchecks it. If the list is empty, the loop body never runs and the row stays
            // unchecked.
            holder.toggleButton.setOnCheckedChangeListener(null);
            // The listener is cleared before the state is restored, so restoring it makes no
            // network or analytics calls.
            holder.toggleButton.setChecked(false);
            for (int i = 0; i < newTopicDetailArrayList.size(); i++) {
                if (newTopicDetailArrayList.get(i).getId().equalsIgnoreCase(topic.getId())) {
                    holder.toggleButton.setChecked(true);
                    break;
                } else {
                    holder.toggleButton.setChecked(false);
                }
            }

            // Attached only after the state is set, so it fires on user taps and later changes,
            // not on the restore above. Example: with notifications disabled, turning a row on
            // shows the prompt; the row stays checked until refresh rebinds it, and then it binds
            // unchecked because its id was never added to newTopicDetailArrayList.
            holder.toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (!utilityClass.isNotificationsEnabled()) {
                        notificationCliclListener.notificationClicked(utilityClass, topic, position);
                    } else {
                        try {
                            // The subscribe request needs a connection, but the home page update
                            // and the analytics events below run either way.
                            if (utilityClass.checkInternetConnection())
                                utilityClass.subscribeNotificationTopic(topic.getId(), setUpModel.getProfileId());
                            // Phones and tablets share the one HomeActivity and its homePageFragment.
                            if (!AppController.isTablet(getActivity())) {
                                HomeActivity.homePageFragment.updateToicList(new NewTopicDetailModel(topic.getId(), topic.getLabel()), true);
                            } else {
                                com.zallerio.basecode.view.activities.HomeActivity.homePageFragment.updateToicList(new NewTopicDetailModel(topic.getId(), topic.getLabel()), true);
                            }
                            // The Segment event and the Google Analytics event both carry the
                            // "from_settings" source and the topic label.
                            segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe", "from_settings", topic.getLabel());
                            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_in", "from_settings", topic.getLabel());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Mirrors the subscribe path: unsubscribe only when online, then update
                        // the home page list with false and send opt-out events.
                        if (utilityClass.checkInternetConnection())
                            utilityClass.unsSubscribeNotificationTopic(topic.getId(), setUpModel.getProfileId());
                        if (!AppController.isTablet(getActivity())) {
                            HomeActivity.homePageFragment.updateToicList(new NewTopicDetailModel(topic.getId(), topic.getLabel()), false);
                        } else {
                            com.zallerio.basecode.view.activities.HomeActivity.homePageFragment.updateToicList(new NewTopicDetailModel(topic.getId(), topic.getLabel()), false);
                        }
                        segmentAnalytics.sendNotificationAnalytics("Push Notification Unsubscribe", "from_settings", topic.getLabel());
                        googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_out", "from_settings", topic.getLabel());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            /*Rows are recycled, so the background is set on every bind:
            odd positions get gray, the others get black.*/
            if (position > 0 && position % 2 != 0) {
                try {
                    holder.rlNotificationRow.setBackgroundColor(Color.parseColor("#2d2d37"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.rlNotificationRow.setBackgroundColor(Color.parseColor("#000000"));
            }
        }

        @Override
        public int getItemCount() {
            // Each row is one topic, so an empty topic list shows an empty dialog.
            return topicModalList.size();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any exception from the home page refresh is caught, so super.onDismiss always runs.
        try {
            HomeActivity.homePageFragment.onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void getTopicCallbackResponse(ArrayList<NewTopicDetailModel> topicDetailModelArrayList) {
        // The list is used as passed, not copied, and notifyDataSetChanged rebinds every row
        // against it.
        newTopicDetailArrayList = topicDetailModelArrayList;
        if (notificationAdapter != null)
            notificationAdapter.notifyDataSetChanged();
    }

    @Override
    public void notificationClicked(UtilityClass mUtilityClass, TopicModal topic, int position) {
        // Stores the tapped topic and its position for the prompt's button handlers, which run
        // after this method returns.
        topicModal = topic;
        notificationPosition = position;
        // The left-button handler opens notification settings and the right-button handler rebinds
        // the row.
        mUtilityClass.showDialogWithTwoButton(this, "Turn on notifications", "Nevermind", getString(R.string.notificationDisableMessage), NOTIFICATION_SLIDER);
    }

    @Override
    public void dialogOKButtonPressed(final Dialog dialog, int requestCode) {
        //Nothing to do in OK button Handling
    }

    @Override
    public void dialogLeftButtonPressed(final Dialog dialog, int requestCode) {
        // The settings intent depends on the API level: O and later pass EXTRA_APP_PACKAGE,
        // Lollipop up to O passes "app_package" and "app_uid" extras, and older versions open the
        // app details page from a package URI.
        dialog.dismiss();
        if (requestCode == NOTIFICATION_SLIDER) {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getActivity().getPackageName());
                intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            }
            // 198 is the request code that onActivityResult checks before rebinding the row.
            startActivityForResult(intent, 198);
        }
    }

    @Override
    public void dialogRightButtonPressed(final Dialog dialog, int requestCode) {
        // Declining the prompt rebinds the row, which reverts the toggle the user turned on.
        dialog.dismiss();
        if (requestCode == NOTIFICATION_SLIDER) {
            refresh(notificationPosition);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen rebinds the tapped row from newTopicDetailArrayList.
        if (requestCode == 198) {
            refresh(notificationPosition);
        }
    }

    /**
     * notifyItemChanged rebinds only that row, working out its checked state again from
     * newTopicDetailArrayList.
     */
    private void refresh(int position) {
        try {
            // requireNonNull throws if the RecyclerView has no adapter, and the catch below
            // absorbs that.
            Objects.requireNonNull(recyclerView.getAdapter()).notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
