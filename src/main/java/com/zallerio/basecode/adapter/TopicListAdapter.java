/*
 * Lists rows from one of two lists, chosen once by the constructor: topics, whose rows show an
 * icon loaded with Glide, or more links, whose rows show text only. The isTopicList flag decides
 * which list is counted and bound and whether the holder hides the icon. The flag is also passed
 * back with the clicked position, so the listener knows which list the position refers to. Text
 * colour comes from the setup model's menu text setting when each row view is created.
 */
package com.zallerio.basecode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zallerio.basecode.R;
import com.zallerio.basecode.model.MoreLinksModel;
import com.zallerio.basecode.model.SetUpModel;

import java.util.ArrayList;

/**
 * This class is used for topic list adapter.
 */
public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.MyViewHolder> {

    private Context context;
    /**
     * Fixed for the life of the adapter; it stays false unless the topic constructor sets it.
     */
    private boolean isTopicList = false;
    private ArrayList<MoreLinksModel> topicsModelList;
    private ArrayList<MoreLinksModel> moreLinksModelList;
    private MoreTopicClickListener moreTopicClickListener;
    private SetUpModel setUpModel;

    /**
     * More-links mode: topicsModelList stays null and isTopicList stays false.
     */
    public TopicListAdapter(Context context, ArrayList<MoreLinksModel> moreLinksModelList, MoreTopicClickListener moreTopicClickListener, SetUpModel setUpModel) {
        this.context = context;
        this.moreLinksModelList = moreLinksModelList;
        this.moreTopicClickListener = moreTopicClickListener;
        this.setUpModel =setUpModel;
    }
    /**
     * Topic mode when isTopicList is true; only topicsModelList is stored.
     */
    public TopicListAdapter(Context context, ArrayList<MoreLinksModel> topicsModelList, boolean isTopicList, MoreTopicClickListener moreTopicClickListener, SetUpModel setUpModel) {
        this.context = context;
        this.isTopicList = isTopicList;
        this.topicsModelList = topicsModelList;
        this.moreTopicClickListener = moreTopicClickListener;
        this.setUpModel =setUpModel;
    }


    @Override
    public TopicListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.topic_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (isTopicList) {
            holder.tvContentName.setText(topicsModelList.get(position).getTitle());
            try {
                RequestOptions requestOptions = new RequestOptions();
                // ALL caches both the downloaded original and the resized result on disk, so icons
                // reload quickly when rows are recycled.
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(topicsModelList.get(position).getIconLink())
                        .apply(requestOptions).into(holder.iconImageView);
            } catch (Exception e) {
                // If the icon load fails, the row still shows its text.
                e.printStackTrace();
            }
        } else {
            holder.tvContentName.setText(moreLinksModelList.get(position).getTitle());
        }

    }

    @Override
    public int getItemCount() {
        if (isTopicList) {
            return topicsModelList.size();
        } else {
            return moreLinksModelList.size();
        }
    }


    /**
     * Non-static, so it can read its adapter's context, setup model, mode flag and listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iconImageView;
        TextView tvContentName;
        LinearLayout llRowContainer;

        MyViewHolder(View itemView) {
            super(itemView);
            iconImageView = itemView.findViewById(R.id.topic_image);
            tvContentName = itemView.findViewById(R.id.topic_text);
            llRowContainer = itemView.findViewById(R.id.row_container);
            try {
                // "light" in any letter case gives light text; null, any other value, or an
                // exception gives dark text.
                if (setUpModel.getMenuTextColor() != null && setUpModel.getMenuTextColor().equalsIgnoreCase("light")) {
                    tvContentName.setTextColor(ContextCompat.getColor(context, R.color.applicationLightTextColor));
                } else {
                    tvContentName.setTextColor(ContextCompat.getColor(context, R.color.applicationDarkTextColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvContentName.setTextColor(ContextCompat.getColor(context, R.color.applicationDarkTextColor));
            }

            // Hidden when the row is created rather than on bind; because the mode never changes
            // within one adapter, recycled rows stay correct.
            if (!isTopicList) {
                iconImageView.setVisibility(View.GONE);
            }
            llRowContainer.setOnClickListener(v -> {
                if (moreTopicClickListener != null) {
                    // getAdapterPosition returns -1 (NO_POSITION) while a row is being removed or
                    // before layout, so taps at those times are ignored.
                    if ((getAdapterPosition() >= 0)) {
                        moreTopicClickListener.moreOrTopicListClicked(getAdapterPosition(), isTopicList);
                    }
                }
            });
        }
    }

    /**
     * This is the interface for handling the options click events
     */
    public interface MoreTopicClickListener {
        /**
         * position is an index into the topic list when isTopicList is true, and into the
         * more-links list otherwise.
         */
        void moreOrTopicListClicked(int position, boolean isTopicList);
    }
}
