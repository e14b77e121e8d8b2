/*
 * Shows a list of notification topics inside HomeActivity, each row with a toggle that subscribes
 * to or unsubscribes from a topic. The source is picked by utilityClass.isAppMainNotification().
 * When it is true, rows come from topicModalArrayList, checked state comes from
 * newTopicDetailArrayList (delivered through the getTopicList callback), and changes go through
 * utilityClass with the profile id. When it is false, rows come from notificationTopicList,
 * checked state is read from DataBaseHandler, and Firebase topics are changed directly. Turning a
 * toggle on while system notifications are disabled opens a dialog instead, and while the fragment
 * is resumed a "pushNotification" local broadcast opens a dialog for the received asset.
 */
package com.zallerio.basecode.view.tabfragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.DialogButtonPressResponse;
import com.zallerio.basecode.interfaceCallback.NotificationCliclListener;
import com.zallerio.basecode.interfaceCallback.TopicListCallbackResponse;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.NewTopicDetailModel;
import com.zallerio.basecode.model.NotificationTopicModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.model.TopicModal;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.SharedPreferenceHelper;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.customView.DisableRecyclerView;
import com.zallerio.basecode.view.tabactivity.HomeActivity;
import com.segment.analytics.Analytics;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Acts as its own dialog button handler, row click listener and topic list callback, so every
 * async result comes back into this instance and its shared fields.
 */
public class NotificationSettingFragment extends Fragment implements DialogButtonPressResponse, NotificationCliclListener, TopicListCallbackResponse {
    private NotificationListAdapter notificationListAdapter;
    private SetUpModel setUpModel;
    private DisableRecyclerView mRecyclerView;
    private DataBaseHandler dataBaseHandler;
    private NewAssetModel newAssetModel;
    private ArrayList<NotificationTopicModel> notificationTopicList;
    private NotificationTopicModel notificationModel;
    private RelativeLayout headerContainer;
    private UtilityClass utilityClass;
    private RelativeLayout settingPageLayout;
    private TextView tvNotificationHeading;
    /**
     * Result codes passed to utilityClass dialogs; the button callbacks compare against them to
     * tell the received-notification dialog apart from the enable-notifications dialog.
     */
    private final int NOTIFICATION_RECEIVE_DIALOG = 2;
    private final int NOTIFICATION_SLIDER = 3;
    private static final String ARG_FROM_PAGE = "fromPage";
    private String fromPage;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ArrayList<TopicModal> topicModalArrayList;
    /**
     * Row whose toggle opened the enable-notifications dialog; it is set in notificationClicked
     * and read by both dialog button handlers to redraw that row.
     */
    private int notificationPosition;
    /**
     * Starts empty so binding in main-notification mode shows every toggle off until
     * getTopicCallbackResponse supplies the subscribed topics.
     */
    private ArrayList<NewTopicDetailModel> newTopicDetailArrayList = new ArrayList<>();
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private SegmentAnalytics segmentAnalytics;


    public NotificationSettingFragment() {
    }

    /**
     * Fields are passed through arguments, so they are restored if the system recreates the
     * fragment.
     */
    public static NotificationSettingFragment newInstance(SetUpModel setUpModel, NewAssetModel newAssetModel, ArrayList<NotificationTopicModel> notificationTopicList, ArrayList<TopicModal>
            topicModalArrayList, String fromPage) {
        // The system recreates fragments through the no-arg constructor, so state goes in the
        // arguments Bundle and onCreate reads it back under the same keys.
        NotificationSettingFragment notificationSettingFragment = new NotificationSettingFragment();
        Bundle args = new Bundle();
        args.putParcelable(Constants.SETUP_MODEL, setUpModel);
        args.putParcelable(Constants.ASSEST_MODEL, newAssetModel);
        args.putParcelableArrayList(Constants.NOTIFICATION_TOPIC_LIST, notificationTopicList);
        args.putSerializable(Constants.TOPIC_MODEL_LIST, topicModalArrayList);
        args.putString(ARG_FROM_PAGE, fromPage);
        notificationSettingFragment.setArguments(args);
        return notificationSettingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when the fragment was built without
        // newInstance, so every instance must come through that factory.
        Bundle args = requireArguments();
        setUpModel = args.getParcelable(Constants.SETUP_MODEL);
        newAssetModel = args.getParcelable(Constants.ASSEST_MODEL);
        notificationTopicList = args.getParcelableArrayList(Constants.NOTIFICATION_TOPIC_LIST);
        // The topic list was stored with putSerializable, so it must be read with getSerializable
        // and cast; reading it as a parcelable list would not find it.
        topicModalArrayList = (ArrayList<TopicModal>) args.getSerializable(Constants.TOPIC_MODEL_LIST);
        fromPage = args.getString(ARG_FROM_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_setting_page, container, false);
        utilityClass = new UtilityClass(getActivity());
        googleAnalyticsMethods = new GoogleAnalyticsMethods(getActivity());;
        segmentAnalytics = new SegmentAnalytics(getActivity());
        HomeActivity.isAppFromBG = false;

        // Sets the host's isFromActivity to false only when fromPage equals "HomePage" ignoring
        // case; any other value sets it to true, and a null fromPage throws here.
        if (fromPage.equalsIgnoreCase("HomePage")) {
            ((HomeActivity) getActivity()).isFromActivity = false;
        } else {
            ((HomeActivity) getActivity()).isFromActivity = true;
        }
        Analytics.with(getActivity())
                .screen("Notification");
        // Views must be looked up before the adapter is attached, because mRecyclerView is
        // assigned inside initializeObject.
        initializeObject(view);
        notificationListAdapter = new NotificationListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(notificationListAdapter);
        try {
            googleAnalyticsMethods.googleAnalyticScreenTrack("Notifications");
        }catch (Exception e){
            e.printStackTrace();
        }
        // A null model, null colour or unparseable string all throw into the catch, which falls
        // back to the default background colour.
        try {
            headerContainer.setBackgroundColor(Color.parseColor(setUpModel.getHeaderColor()));
        } catch (Exception e2) {
            e2.printStackTrace();
            headerContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.appBackgroundDefaultColor));
        }
        try {
            settingPageLayout.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        } catch (Exception e2) {
            e2.printStackTrace();
            settingPageLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.appBackgroundDefaultColor));
        }

        // Swaps the host header to its back-navigation form: weather, logo and live banner are
        // hidden, and the back and home icons are shown.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).llHeaderWeatherContainer.setVisibility(View.GONE);
            ((HomeActivity) getActivity()).ivHeaderLogo.setVisibility(View.GONE);
            ((HomeActivity) getActivity()).ivBackImgTop.setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).ivHomeIcon.setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).flLiveBannerContainer.setVisibility(View.GONE);
        }
        // Fetches subscribed topics only in main-notification mode with a connection; the result
        // comes back asynchronously through getTopicCallbackResponse, which redraws the list.
        try {
            if (utilityClass.isAppMainNotification() && utilityClass.checkInternetConnection()) {
                utilityClass.getTopicList(this, setUpModel.getProfileId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only created here; it is registered in onResume and removed in onPause, so the dialog
        // can appear only while the fragment is resumed.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Overwrites the shared newAssetModel on every broadcast, so the dialog buttons
                // always act on the most recently received asset.
                newAssetModel = intent.getParcelableExtra("assestModel");
                String message = intent.getStringExtra(getString(R.string.messageTitle));
                if (intent.getAction() != null) {
                    if (intent.getAction().equals("pushNotification")) {
                        utilityClass.showNotificationDialog(newAssetModel, NotificationSettingFragment.this, NOTIFICATION_RECEIVE_DIALOG, message);
                    }
                }
            }
        };
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so each resume registers the
        // receiver exactly once.
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("pushNotification"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    private void initializeObject(View view) {
        dataBaseHandler = new DataBaseHandler(getActivity());
        mRecyclerView = (DisableRecyclerView) view.findViewById(R.id.notificationList);
        tvNotificationHeading = (TextView) view.findViewById(R.id.notification_label);
        headerContainer = (RelativeLayout) view.findViewById(R.id.ll_top);
        settingPageLayout = (RelativeLayout) view.findViewById(R.id.rrSettingPage);
        try {
            // Text is light only when the setup value equals "light" ignoring case; a null value,
            // any other value or an exception gives dark text.
            if (setUpModel.getBackGroundTextColor() != null && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                tvNotificationHeading.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationLightTextColor));
            } else {
                tvNotificationHeading.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationDarkTextColor));

            }
        } catch (Exception e) {
            tvNotificationHeading.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationDarkTextColor));
            e.printStackTrace();
        }
    }

    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int resultCode) {
        // The dialog is dismissed before branching so it closes even when the launch below throws.
        dialog.dismiss();
        if (resultCode == NOTIFICATION_RECEIVE_DIALOG) {
            try {
                // Example: a uuid of "a" (length 1) or null skips the article page and opens
                // getUrl() with ACTION_VIEW; a uuid of two or more characters opens
                // ArticleDetailPage and finishes the host activity.
                if (newAssetModel.getUuid() != null && newAssetModel.getUuid().length() > 1) {
                    Intent intent = new Intent(getActivity(), ArticleDetailPage.class);
                    intent.putExtra("assestModel", newAssetModel);
                    intent.putExtra("setUpModel", setUpModel);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newAssetModel.getUrl())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the "open" event is sent even when starting the activity failed.
            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification","open",newAssetModel.getTitle());
        } else if (resultCode == NOTIFICATION_SLIDER) {
            Intent intent = new Intent();
            // Android O and later take the package through EXTRA_APP_PACKAGE; Lollipop to Nougat
            // use the "app_package" and "app_uid" extras; older releases fall back to the app
            // details screen addressed by a package: URI.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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

            startActivityForResult(intent, 198);
            // The toggle the user switched on never reached a subscribe call, so redrawing the row
            // re-reads the unchanged state and shows it off again.
            refresh(notificationPosition);
        }
    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int resultCode) {
        dialog.dismiss();
        if (resultCode == NOTIFICATION_RECEIVE_DIALOG) {
            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification", "dismiss",newAssetModel.getTitle());
        } else if (resultCode == NOTIFICATION_SLIDER) {
            // Declining also redraws the row so the toggle falls back to its stored state.
            refresh(notificationPosition);
        }
    }


    /**
     * Redraws one row by re-running onBindViewHolder; requireNonNull turns a missing adapter into
     * an exception that the catch absorbs.
     */
    private void refresh(int position) {
        try {
            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
            Objects.requireNonNull(adapter).notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dialogOKButtonPressed(Dialog dialog, int resultCode) {
        dialog.dismiss();
    }

    @Override
    public void notificationClicked(UtilityClass utilityClass, TopicModal topicModal, int position) {
        // The position is stored before the dialog is shown because the button callbacks receive
        // only the dialog and result code.
        notificationPosition = position;
        utilityClass.showDialogWithTwoButton(this, "Turn on notifications", "Nevermind", getString(R.string.notificationDisableMessage), NOTIFICATION_SLIDER);
    }

    @Override
    public void getTopicCallbackResponse(ArrayList<NewTopicDetailModel> newTopicDetailArrayList) {
        // The reference is replaced rather than copied, and the whole list is redrawn because any
        // row's checked state may have changed.
        this.newTopicDetailArrayList = newTopicDetailArrayList;
        if (notificationListAdapter != null) {
            notificationListAdapter.notifyDataSetChanged();
        }
    }


    private class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {
        private NotificationCliclListener notificationCliclListener;

        public NotificationListAdapter(NotificationCliclListener notificationCliclListener) {
            this.notificationCliclListener = notificationCliclListener;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view holder reads setUpModel to pick the label colour, so the model must already
            // be loaded from the arguments.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.notification_row, parent, false);
            return new MyViewHolder(itemView);

        }

        @Override
        public void onViewRecycled(@NonNull MyViewHolder holder) {
            // Clearing the listener on recycle stops the setChecked calls in the next bind from
            // firing the previous row's handler, which would subscribe or unsubscribe the wrong
            // topic.
            holder.toggleButton.setOnCheckedChangeListener(null);
            super.onViewRecycled(holder);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
            // Binding and getItemCount read the same flag to choose the list, so position indexes
            // the same list the count came from.
            if (utilityClass.isAppMainNotification()) {
                try {
                    holder.notificationLabel.setText(topicModalArrayList.get(position).getLabel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Starts off and turns on only if a fetched topic id matches this row's id
                // ignoring case, so "News" and "news" match; an empty fetched list leaves the
                // toggle off.
                holder.toggleButton.setChecked(false);
                for (int i = 0; i < newTopicDetailArrayList.size(); i++) {
                    if (newTopicDetailArrayList.get(i).getId().equalsIgnoreCase(topicModalArrayList.get(position).getId())) {
                        holder.toggleButton.setChecked(true);
                        break;
                    } else {
                        holder.toggleButton.setChecked(false);
                    }
                }
            } else {
                try {
                    holder.notificationLabel.setText(notificationTopicList.get(position).getLabel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checked state comes from the local database keyed by the topic string.
                if (dataBaseHandler.getNotificationStatus(notificationTopicList.get(position).getTopic())) {
                    holder.toggleButton.setChecked(true);
                } else {
                    holder.toggleButton.setChecked(false);
                }
                // Every bind of a subscribed row subscribes to the Firebase topic again and sets
                // the shared preference flag named after the topic to true, keeping both in line
                // with the database.
                if (dataBaseHandler.getNotificationStatus(notificationTopicList.get(position).getTopic())) {
                    FirebaseMessaging.getInstance().subscribeToTopic(notificationTopicList.get
                            (position).getTopic());
                    SharedPreferenceHelper.setSharedPreferenceBoolean(getActivity(), notificationTopicList.get
                            (position).getTopic(), true);
                }

            }
            // The lambda captures the position from this bind, so a later change to the row's
            // adapter position is not reflected until it is bound again.
            holder.toggleButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (utilityClass.isAppMainNotification()) {
                    TopicModal topicModal = topicModalArrayList.get(position);
                    if (isChecked) {
                        // With system notifications disabled no subscription is made; the fragment
                        // is asked to show the enable dialog, and that dialog's handlers redraw
                        // this row.
                        if (!utilityClass.isNotificationsEnabled()) {
                            notificationCliclListener.notificationClicked(utilityClass, topicModal, position);
                        } else {
                            try {
                                // Without a connection the remote subscribe is skipped, but the
                                // analytics events below are still sent.
                                if (utilityClass.checkInternetConnection()) {
                                    utilityClass.subscribeNotificationTopic(topicModal.getId(), setUpModel.getProfileId());
                                }
                                segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe","from_settings", topicModal.getLabel());
                                googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_in","from_settings", topicModal.getLabel());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            if (utilityClass.checkInternetConnection()) {
                                utilityClass.unsSubscribeNotificationTopic(topicModal.getId(), setUpModel.getProfileId());
                            }
                            segmentAnalytics.sendNotificationAnalytics("Push Notification Unsubscribe","from_settings", topicModal.getLabel());
                            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_out","from_settings", topicModal.getLabel());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    NotificationTopicModel topicModel = notificationTopicList.get(position);
                    if (isChecked) {
                        if (!utilityClass.isNotificationsEnabled()) {
                            // Wraps the database topic in a TopicModal so the click listener
                            // receives the same type as in main-notification mode.
                            TopicModal topicModal = new TopicModal(topicModel.getTopic(), topicModel.getLabel());
                            notificationCliclListener.notificationClicked(utilityClass, topicModal, position);
                        } else {
                            try {
                                // The in-memory model is updated first so updateNotificationStatus
                                // stores the new value, and the next bind of this row reads it
                                // from the database.
                                notificationTopicList.get(position).setIsSubscribe(true);
                                dataBaseHandler.updateNotificationStatus(topicModel);
                                segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe","from_settings", topicModel.getTopic());
                                FirebaseMessaging.getInstance().subscribeToTopic(topicModel.getTopic());
                                segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe","from_settings", topicModel.getLabel());
                                googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_in","from_settings", topicModel.getLabel());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            // Same order as the subscribe branch: the flag is cleared on the model
                            // before it is written, then the Firebase topic is dropped.
                            notificationTopicList.get(position).setIsSubscribe(false);
                            dataBaseHandler.updateNotificationStatus(topicModel);
                            segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe","from_settings", topicModel.getTopic());
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicModel.getTopic());
                            segmentAnalytics.sendNotificationAnalytics("Push Notification Unsubscribe","from_settings",topicModel.getLabel());
                            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_out","from_settings", topicModel.getLabel());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Rows alternate background colours. Example: position 0 and position 4 get the second
            // colour, while position 3 (3 % 2 = 1) gets the first.
            if (position > 0) {
                if (position % 2 != 0) {
                    try {
                        holder.rlNotificationRow.setBackgroundColor(Color.parseColor("#2d2d37"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    holder.rlNotificationRow.setBackgroundColor(Color.parseColor("#000000"));
                }
            }else {
                holder.rlNotificationRow.setBackgroundColor(Color.parseColor("#000000"));
            }
        }

        @Override
        public int getItemCount() {
            // The source list is re-chosen on every call from the current flag; the list in use
            // must not be null or this throws.
            int size;
            if (utilityClass.isAppMainNotification()) {
                size = topicModalArrayList.size();
            } else {
                size = notificationTopicList.size();
            }
            return size;
        }

        /**
         * Holds one row's label, toggle and container. The label colour is fixed once at creation
         * from the setup model, using the same "light" check as the heading.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            private ToggleButton toggleButton;
            private TextView notificationLabel;
            private LinearLayout rlNotificationRow;

            MyViewHolder(View view) {
                super(view);
                notificationLabel = (TextView) view.findViewById(R.id.notification_label);
                toggleButton = (ToggleButton) view.findViewById(R.id.toggle_button_notification);
                rlNotificationRow = view.findViewById(R.id.rl_notification_row);
                if (setUpModel.getBackGroundTextColor() != null && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                    notificationLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationLightTextColor));
                } else {
                    notificationLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationDarkTextColor));

                }

            }
        }
    }
}
