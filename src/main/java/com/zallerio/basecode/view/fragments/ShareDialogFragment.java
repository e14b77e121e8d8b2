/*
 * Shows a dialog with a grid of apps that can receive a plain-text share of a title and url, and
 * records which app the user picked. newInstance puts four strings into the arguments, and
 * onCreateView reads them back and styles the dialog window. onCreateView then calls shareContent
 * to build the ACTION_SEND intent and fill resolveInfo before it attaches the adapter, because the
 * adapter's item count and bindings read that list. A tap on a grid cell aims the shared intent at
 * that app's package, starts it, sends Segment, Google and Firebase events, and dismisses the
 * dialog.
 */
package com.zallerio.basecode.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.FirebaseAnalyticClass;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.List;
import java.util.Objects;

public class ShareDialogFragment extends DialogFragment {
    private String title, url;
    private String contentType, guID;
    private UtilityClass utilityClass;
    private GoogleAnalyticsMethods googleAnalyticsMethod;
    /**
     * Activities that can handle the share intent, filled by shareContent and read by the adapter
     * for the item count, each icon and label, and the chosen package.
     */
    private List<ResolveInfo> resolveInfo;
    /**
     * The single ACTION_SEND intent built by shareContent; each tap sets its package just before
     * starting it.
     */
    private Intent intent;

    /**
     * The arguments are stored in a Bundle, so a fragment re-created by the system after a
     * configuration change or process death gets them back.
     */
    public static ShareDialogFragment newInstance(String title, String url, String contentType, String guID) {
        ShareDialogFragment f = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("contentType", contentType);
        args.putString("guID", guID);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_share_dialog, container, false);
        // With no arguments the four fields stay null, and the intent then carries null subject
        // and text.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            url = args.getString("url");
            contentType = args.getString("contentType");
            guID = args.getString("guID");
        }
        // Window setup, the app query and the adapter all sit in one try block; any exception is
        // printed and the inflated view is still returned, possibly with no adapter attached.
        try {
            Dialog dialog = Objects.requireNonNull(getDialog());
            Window window = dialog.getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }

            WindowManager.LayoutParams params = Objects.requireNonNull(getDialog().getWindow()).getAttributes();

            if (getActivity() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.advertisementBGColor)));
            }
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // The animation is set directly on the window's own attributes object.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            getDialog().getWindow().setAttributes(params);
            utilityClass = new UtilityClass(getActivity());
            googleAnalyticsMethod = new GoogleAnalyticsMethods(getActivity());
            // This must run before the adapter is set so that resolveInfo is filled when
            // getItemCount is first called.
            shareContent();

            RecyclerView recyclerView = view.findViewById(R.id.share_recycler);
            // Three columns, so for example seven matching apps lay out as rows of 3, 3 and 1.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            ShareDialogAdapter shareDialogAdapter = new ShareDialogAdapter();
            recyclerView.setAdapter(shareDialogAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Builds the share intent, the title as its subject and the url as its text, and lists every
     * activity that can handle it.
     */
    private void shareContent() {
        intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");

        if (getActivity() != null) {
            // Flags 0 applies no extra filtering; the grid keeps the order PackageManager returns.
            resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        }
    }

    private class ShareDialogAdapter extends RecyclerView.Adapter<ShareDialogAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_item_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Binding is skipped while the fragment has no activity, because icon and label
            // loading need its PackageManager.
            if (getActivity() != null) {
                holder.imageView.setImageDrawable(resolveInfo.get(position).loadIcon(getActivity().getPackageManager()));
                holder.textView.setText(resolveInfo.get(position).loadLabel(getActivity().getPackageManager()).toString());
            }
        }

        @Override
        public int getItemCount() {
            return resolveInfo.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;
            private TextView textView;

            private MyViewHolder(@NonNull View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.share_image);
                textView = itemView.findViewById(R.id.share_name);
                RelativeLayout relativeLayout = itemView.findViewById(R.id.ll_share_item_container);

                textView.setTypeface(AppController.getInstance().latoRegular);
                relativeLayout.setOnClickListener(v -> {
                    // The position is read at tap time, so it matches the row even after the
                    // holder has been rebound.
                    String name = resolveInfo.get(getAdapterPosition()).activityInfo.packageName;
                    // Setting the package sends the intent straight to that app instead of through
                    // the system chooser.
                    intent.setPackage(name);
                    if (getActivity() != null) {
                        getActivity().startActivity(intent);
                        // This local title is the app's label and hides the field, so the event
                        // below uses ShareDialogFragment.this.title for the content name.
                        String title = resolveInfo.get(getAdapterPosition()).loadLabel(getActivity().getPackageManager()).toString();

                        Analytics.with(getActivity()).track("Product Shared", new Properties().putValue("share_via", title)
                                .putValue("product_id", guID).putValue("category", contentType).putValue("name", ShareDialogFragment.this.title).putValue("url", url));
                        sendGoogleAnalytics(title);

                    }
                    // The dialog is dismissed even when no activity was attached and nothing was
                    // started.
                    dismiss();
                });
            }

        }

        /**
         * name is the chosen app's label and title is the shared content's title; events are sent
         * only while a context is attached and that title is not empty.
         */
        private void sendGoogleAnalytics(String name) {
            if (getContext() != null && !utilityClass.isNullOrEmpty(title)) {
                googleAnalyticsMethod.sendShareAnalytics(name, title);
                FirebaseAnalyticClass.shareEvent(contentType, guID);
            }
        }
    }

}
