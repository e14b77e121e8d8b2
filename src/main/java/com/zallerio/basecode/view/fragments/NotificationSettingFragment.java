/*
 * Shows a settings screen inside HomeActivity that lists notification topics, each with an on/off
 * toggle. onCreate reads the models and topic lists from the arguments, and onCreateView builds
 * the list. The inner adapter uses one of two data sources, chosen by
 * utilityClass.isAppMainNotification(). One is the server topics in topicModalArrayList, marked on
 * when they appear in newTopicDetailArrayList, which getTopicCallbackResponse fills. The other is
 * the local topics in notificationTopicList, whose state lives in DataBaseHandler and in Firebase
 * topic subscriptions. Turning a toggle on while system notifications are off goes through
 * notificationClicked to a two-button dialog, and a local broadcast receiver shows incoming pushes
 * in a dialog handled by the same button callbacks.
 */
package com.zallerio.basecode.view.fragments;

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
import androidx.annotation.Nullable;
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
import com.zallerio.basecode.view.activities.HomeActivity;
import com.zallerio.basecode.view.customView.DisableRecyclerView;
import com.segment.analytics.Analytics;

import java.util.ArrayList;
import java.util.Objects;

public class NotificationSettingFragment extends Fragment implements DialogButtonPressResponse, NotificationCliclListener,TopicListCallbackResponse {
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private UtilityClass utilityClass;
    private NewAssetModel newAssetModel;
    /**
     * Dialog ids passed to UtilityClass and handed back as fromWhere, so the shared button
     * callbacks can tell a received-push dialog (2) from the enable-notifications prompt (3).
     */
    private final int NOTIFICATION_RECEIVE_DIALOG = 2;
    private final int NOTIFICATION_SLIDER = 3;
    private DisableRecyclerView mRecyclerView;
    private NotificationListAdapter notificationListAdapter;
    private DataBaseHandler dataBaseHandler;
    private TextView tvNotificationHeading;
    private RelativeLayout headerContainer;

    private RelativeLayout settingPageLayout;
    private SetUpModel setUpModel;
    private ArrayList<NotificationTopicModel> notificationTopicList;
    private TopicModal topicModal;
    /**
     * Row index saved by notificationClicked so that either button of the enable-notifications
     * dialog can call refresh on that same row.
     */
    private int notificationPosition;
    private ArrayList<TopicModal> topicModalArrayList;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    /**
     * Server-side subscriptions for the current profile; it starts empty, so every server-mode
     * toggle shows off until getTopicCallbackResponse replaces the list.
     */
    private ArrayList<NewTopicDetailModel> newTopicDetailArrayList=new ArrayList<>();
    private static final String ARG_FROM_PAGE = "fromPage";
    private String fromPage;
    private SegmentAnalytics segmentAnalytics;


    /**
     * Arguments are kept in a Bundle, so they are restored if the system recreates the fragment.
     */
    public static NotificationSettingFragment newInstance(SetUpModel setUpModel, NewAssetModel newAssetModel,
                                                          ArrayList<NotificationTopicModel> notificationTopicModelArrayList,
                                                          ArrayList<TopicModal> topicModalArrayList,
                                                          String fromPage) {
        NotificationSettingFragment such = new NotificationSettingFragment();
        Bundle args = new Bundle();
        args.putParcelable(Constants.SETUP_MODEL, setUpModel);
        args.putParcelable(Constants.ASSEST_MODEL, newAssetModel);
        args.putParcelableArrayList(Constants.NOTIFICATION_TOPIC_LIST, notificationTopicModelArrayList);
        args.putSerializable(Constants.TOPIC_MODEL_LIST, topicModalArrayList);
        args.putString(ARG_FROM_PAGE, fromPage);
        such.setArguments(args);
        return such;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments. All five values
        // are read here so they are ready before onCreateView builds the list.
        Bundle args = requireArguments();
        setUpModel = args.getParcelable(Constants.SETUP_MODEL);
        newAssetModel = args.getParcelable(Constants.ASSEST_MODEL);
        notificationTopicList = args.getParcelableArrayList(Constants.NOTIFICATION_TOPIC_LIST);
        // The topic list was stored with putSerializable, so it comes back as a Serializable and
        // needs this unchecked cast.
        topicModalArrayList = (ArrayList<TopicModal>) args.getSerializable(Constants.TOPIC_MODEL_LIST);
        fromPage = args.getString(ARG_FROM_PAGE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View notificationView = inflater.inflate(R.layout.notification_setting_page, container, false);
        utilityClass = new UtilityClass(getActivity());
        googleAnalyticsMethods = new GoogleAnalyticsMethods(getActivity());
        segmentAnalytics=new SegmentAnalytics(getActivity());
        HomeActivity.isAppFromBG = false;
        // HomeActivity.isFromActivity is false only when fromPage is "HomePage" (compared ignoring
        // case) and true for any other value.
        if (fromPage.equalsIgnoreCase("HomePage")) {
            ((HomeActivity) getActivity()).isFromActivity = false;
        } else {
            ((HomeActivity) getActivity()).isFromActivity = true;
        }
        // initializeObject must run before the adapter is attached, because it is what finds
        // mRecyclerView in the inflated layout.
        initializeObject(notificationView);
        // The fragment passes itself as the click listener, so a toggle turned on without system
        // permission ends up in notificationClicked.
        notificationListAdapter = new NotificationListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(notificationListAdapter);
        Analytics.with(getActivity()).screen("Notification");
        try {
            googleAnalyticsMethods.googleAnalyticScreenTrack("Notifications");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Header and background colours come from setUpModel as colour strings. If reading or
        // parsing a value throws, the catch falls back to appBackgroundDefaultColor for that view.
        try {
            headerContainer.setBackgroundColor(Color.parseColor(setUpModel.getHeaderColor()));
        }catch (Exception e){
            e.printStackTrace();
            headerContainer.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.appBackgroundDefaultColor));
        }

        try {
            settingPageLayout.setBackgroundColor(Color.parseColor(setUpModel.getBackgroundColor()));
        }catch (Exception e){
            e.printStackTrace();
            settingPageLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.appBackgroundDefaultColor));
        }

        // Switches HomeActivity's shared header to the sub-page look: weather, logo and live
        // banner are hidden, and the back and home icons are shown.
        if(getActivity()!=null){
            ((HomeActivity) getActivity()).llHeaderWeatherContainer.setVisibility(View.GONE);
            ((HomeActivity) getActivity()).ivHeaderLogo.setVisibility(View.GONE);
            ((HomeActivity) getActivity()).ivBackImgTop.setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).ivHomeIcon.setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).flLiveBannerContainer.setVisibility(View.GONE);
        }

        try {
            // Only server mode fetches subscriptions, and only when online. The result arrives
            // later through getTopicCallbackResponse, which redraws the list; offline, every
            // server toggle stays off.
            if(utilityClass.isAppMainNotification()){
                if(utilityClass.checkInternetConnection()){
                    utilityClass.getTopicList(this,setUpModel.getProfileId());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The receiver is only created here. onResume registers it and onPause unregisters it, so
        // push dialogs only appear while this screen is in front.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each received intent overwrites newAssetModel, so the dialog buttons later act
                // on the most recent push rather than on the asset the fragment was created with.
                newAssetModel = intent.getParcelableExtra("assestModel");
                String message = intent.getStringExtra(getString(R.string.messageTitle));
                if (intent.getAction() != null) {
                    if (intent.getAction().equals("pushNotification")) {
                        utilityClass.showNotificationDialog(newAssetModel, NotificationSettingFragment.this
                                , NOTIFICATION_RECEIVE_DIALOG, message);
                    }
                }
            }
        };
        return notificationView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    /**
     * Looks up the views the fragment keeps and sets the heading colour. Light text is used only
     * when setUpModel says "light" in any case; dark text is used otherwise, including for a null
     * value or when reading setUpModel throws.
     */
    private void initializeObject(View notificationSettingView) {
        dataBaseHandler = new DataBaseHandler(getActivity());
        mRecyclerView = notificationSettingView.findViewById(R.id.notificationList);
        tvNotificationHeading = notificationSettingView.findViewById(R.id.notification_label);
        headerContainer = notificationSettingView.findViewById(R.id.ll_top);
        settingPageLayout = notificationSettingView.findViewById(R.id.rrSettingPage);
        try {
            if(setUpModel.getBackGroundTextColor()!=null &&
                    setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")){
                tvNotificationHeading.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationLightTextColor));
            }else {
                tvNotificationHeading.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationDarkTextColor));
            }
        }catch (Exception e){
            tvNotificationHeading.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationDarkTextColor));
            e.printStackTrace();
        }
    }


    //dialogCallback
    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int fromWhere) {
        dialog.dismiss();
        if (fromWhere == NOTIFICATION_RECEIVE_DIALOG) {
            try {
                // A uuid of exactly one character, such as "a", fails the length check and takes
                // the URL route, just like a null uuid.
                if (newAssetModel.getUuid() != null && newAssetModel.getUuid().length() > 1) {
                    Intent intent = new Intent(getActivity(), ArticleDetailPage.class);
                    intent.putExtra("assestModel", newAssetModel);
                    intent.putExtra("setUpModel", setUpModel);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(newAssetModel.getUrl())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The open event sits outside the try, so it is sent even when starting the activity
            // failed.
            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification", "open", newAssetModel.getTitle());
        } else if (fromWhere == NOTIFICATION_SLIDER) {
            Intent intent = new Intent();
            // Picks the settings screen by API level. From 26 (O) it uses EXTRA_APP_PACKAGE; from
            // 21 to 25 the same action with "app_package" and "app_uid" extras; below 21 the app
            // details page, addressed by a package: URI.
            int androidVersion = Build.VERSION.SDK_INT;
            if (androidVersion >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
            } else if (androidVersion >= 21) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getActivity().getPackageName());
                intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            }
            startActivityForResult(intent, 198);
            // The row is rebound right away, so its toggle shows the stored state instead of
            // staying on while notifications may still be disabled.
            refresh(notificationPosition);
        }
    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int fromWhere) {
        dialog.dismiss();
        if (fromWhere == NOTIFICATION_RECEIVE_DIALOG) {
            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification", "dismiss", newAssetModel.getTitle());
        } else if (fromWhere == NOTIFICATION_SLIDER) {
            refresh(notificationPosition);
        }
    }

    /**
     * notifyItemChanged makes RecyclerView rebind that row through onBindViewHolder.
     * requireNonNull throws when no adapter is attached, and the catch only logs it.
     */
    private void refresh(int position) {
        try {
            Objects.requireNonNull(mRecyclerView.getAdapter()).notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dialogOKButtonPressed(Dialog dialog, int fromWhere) {
        dialog.dismiss();
    }

    //NotificationClickListener
    @Override
    public void notificationClicked(UtilityClass utilityClass, TopicModal topicModal , int position) {
        this.topicModal=topicModal;
        this.notificationPosition = position;
        utilityClass.showDialogWithTwoButton(this, "Turn on notifications",
                "Nevermind", getString(R.string.notificationDisableMessage), NOTIFICATION_SLIDER);
    }

    @Override
    public void getTopicCallbackResponse(ArrayList<NewTopicDetailModel> newTopicDetailArrayList) {
        this.newTopicDetailArrayList=newTopicDetailArrayList;
        if(notificationListAdapter!=null){
            notificationListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the rows and toggles for both topic modes. It reads the fragment's fields directly,
     * so utilityClass and the list for the active mode must be set before the list is drawn.
     */
    private class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {
        private NotificationCliclListener notificationCliclListener;

        public NotificationListAdapter(NotificationCliclListener notificationCliclListener) {
            this.notificationCliclListener = notificationCliclListener;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.notification_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onViewRecycled(@NonNull MyViewHolder holder) {
            // Removing the listener before the holder is reused stops the setChecked calls in the
            // next bind from running the old row's listener, which would subscribe or unsubscribe
            // a topic.
            holder.toggleButton.setOnCheckedChangeListener(null);
            super.onViewRecycled(holder);
        }



        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Server mode: the label comes from topicModalArrayList and the checked state from the
            // subscription list.
            if(utilityClass.isAppMainNotification()){
                try {
                    holder.notificationLabel.setText(topicModalArrayList.get(position).getLabel());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A row is checked when its topic id matches any id in newTopicDetailArrayList
                // (case-insensitive). With an empty list the loop never runs, so the toggle is
                // cleared first.
                holder.toggleButton.setChecked(false);
                for(int i=0; i<newTopicDetailArrayList.size(); i++){
                    if(newTopicDetailArrayList.get(i).getId().equalsIgnoreCase(topicModalArrayList.get(position).getId())){
                        holder.toggleButton.setChecked(true);
                        break;
                    }else {
                        holder.toggleButton.setChecked(false);
                    }
                }
            }else {
                // Local mode: the label comes from notificationTopicList, and the toggle state
                // comes from the status DataBaseHandler stores for the topic name.
                try {
                    holder.notificationLabel.setText(notificationTopicList.get(position).getLabel());
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (dataBaseHandler.getNotificationStatus(notificationTopicList.get(position).getTopic())) {
                    holder.toggleButton.setChecked(true);
                } else {
                    holder.toggleButton.setChecked(false);
                }
                // For a topic stored as on, every bind subscribes the topic in Firebase again and
                // sets a shared-preference flag keyed by the topic name, keeping both in line with
                // the database.
                if (dataBaseHandler.getNotificationStatus(notificationTopicList.get(position).getTopic())) {
                    // update sharedPreference of topic
                    FirebaseMessaging.getInstance().subscribeToTopic(notificationTopicList.get(position).getTopic());
                    SharedPreferenceHelper.setSharedPreferenceBoolean(Objects.requireNonNull(getActivity()), notificationTopicList.get(position).getTopic(), true);
                }
            }
            // A new listener is attached on each bind and captures this row's position, which it
            // uses to pick the topic from the active list.
            holder.toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(utilityClass.isAppMainNotification()){
                    TopicModal topicModal=topicModalArrayList.get(position);
                    // Turning on: if system notifications are off, nothing is subscribed here and
                    // the fragment's dialog asks the user to enable them. Otherwise the topic is
                    // subscribed on the server for the profile, only when online, while the
                    // analytics events are sent either way.
                    if (isChecked) {
                         if(!utilityClass.isNotificationsEnabled())
                             notificationCliclListener.notificationClicked(utilityClass,topicModal,position);
                         else {
                             try {
                                 if(utilityClass.checkInternetConnection()){
                                     utilityClass.subscribeNotificationTopic(topicModal.getId(),setUpModel.getProfileId());
                                 }
                                 segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe",
                                         "from_settings",topicModal.getLabel());
                                 googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_in", "from_settings", topicModal.getLabel());
                             }catch (Exception e){
                                 e.printStackTrace();
                             }
                         }
                    } else {
                        // Turning off needs no permission check. The server unsubscribe again runs
                        // only when online, and the analytics are sent either way.
                        try {
                            if(utilityClass.checkInternetConnection()){
                                utilityClass.unsSubscribeNotificationTopic(topicModal.getId(),setUpModel.getProfileId());
                            }
                            segmentAnalytics.sendNotificationAnalytics("Push Notification Unsubscribe",
                                    "from_settings",topicModal.getLabel());
                            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_out", "from_settings", topicModal.getLabel());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else {
                    // Local mode keeps its own record: the in-memory model is flagged,
                    // DataBaseHandler stores the status, and Firebase subscribes or unsubscribes
                    // the topic name directly.
                    NotificationTopicModel notificationTopicModel = notificationTopicList.get(position);
                    if (isChecked) {
                        if(!utilityClass.isNotificationsEnabled()){
                            // The local topic is wrapped in a TopicModal built from its topic and
                            // label, so one callback serves both modes.
                            notificationCliclListener.notificationClicked(utilityClass,new TopicModal(notificationTopicModel.getTopic(),notificationTopicModel.getLabel()),position);
                        }else {
                            try {
                                // notificationTopicModel is the same object as this list entry, so
                                // the flag set here is on the model handed to
                                // updateNotificationStatus.
                                notificationTopicList.get(position).setIsSubscribe(true);
                                segmentAnalytics.sendNotificationAnalytics("Push Notification Subscribe",
                                        "from_settings", notificationTopicModel.getLabel());
                                dataBaseHandler.updateNotificationStatus(notificationTopicModel);
                                FirebaseMessaging.getInstance().subscribeToTopic(notificationTopicModel.getTopic());
                                googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_in", "from_settings", notificationTopicModel.getLabel());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            notificationTopicList.get(position).setIsSubscribe(false);
                            dataBaseHandler.updateNotificationStatus(notificationTopicModel);
                            segmentAnalytics.sendNotificationAnalytics("Push Notification Unsubscribe",
                                    "from_settings", notificationTopicModel.getLabel());
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(notificationTopicModel.getTopic());
                            googleAnalyticsMethods.sendAnalyticsOfPushNotification("tn_notification_opt_out", "from_settings", notificationTopicModel.getLabel());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            });

            // Odd positions (1, 3, 5, ...) get the first colour; positions 0, 2, 4, ... get black,
            // giving alternating row stripes.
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
            // The count follows the same mode switch as onBindViewHolder, so each bound position
            // indexes the list that mode uses.
            return utilityClass.isAppMainNotification()?
                    topicModalArrayList.size(): notificationTopicList.size();
        }

        /**
         * Looks up the row views once per holder and sets the label colour from setUpModel: light
         * only for "light" in any case, dark for anything else, including null.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView notificationLabel;
            private ToggleButton toggleButton;
            private LinearLayout rlNotificationRow;

            MyViewHolder(View itemView) {
                super(itemView);
                notificationLabel = itemView.findViewById(R.id.notification_label);
                toggleButton = itemView.findViewById(R.id.toggle_button_notification);
                rlNotificationRow = itemView.findViewById(R.id.rl_notification_row);

                if(setUpModel.getBackGroundTextColor()!=null &&
                        setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")){
                    notificationLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationLightTextColor));
                }else {
                    notificationLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.applicationDarkTextColor));
                }
            }
        }
    }

}
