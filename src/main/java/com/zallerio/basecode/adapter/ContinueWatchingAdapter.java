/*
 * Fills the continue-watching row: each Result becomes a card with a preview image, a title and a
 * SeekBar showing seconds watched against total duration. The accent bar, text background and
 * title colour all come from the shared BlocksModel. Each styling step catches its own exceptions,
 * so a bad colour string in one step does not stop the others. Tapping a card starts
 * ContinueVideoActivity for result code 420, passing the Result and its adapter position.
 */
package com.zallerio.basecode.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.Result;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.ContinueVideoActivity;

import java.util.ArrayList;

public class ContinueWatchingAdapter extends RecyclerView.Adapter<ContinueWatchingAdapter.MyViewHolder> {
    private ArrayList<Result> assetsList;
    private BlocksModel blocksModel;
    private Activity activity;
    private UtilityClass utilityClass;
    private SetUpModel setUpModel;


    /**
     * Looks up every child view once per inflated row. It also sets the title typeface here, so
     * binding does not have to repeat it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvHorizontalTitle, tvPublisherName;
        public ImageView imageView;
        public TextView tvFlagText;
        public CardView assetFlagContainer;
        public RelativeLayout bottomBarLayout, tittleLayout, relativeLayout,rrTextLayout, actionBarLayout;
        public SeekBar seekBar;

        public MyViewHolder(View view) {
            super(view);
            tvHorizontalTitle = view.findViewById(R.id.tvHorizontalTitle);
            tvPublisherName = view.findViewById(R.id.tvPublisherName);
            imageView = view.findViewById(R.id.ivHorizontalImage);
            // itemView is assigned by super(view), so these lookups search the same view as the
            // ones that use view.
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            tittleLayout = itemView.findViewById(R.id.tittleLayout);
            tvHorizontalTitle.setTypeface(AppController.getInstance().latoRegular);
            relativeLayout = view.findViewById(R.id.rl_main_container);
            seekBar = view.findViewById(R.id.seekBar1);
            rrTextLayout=view.findViewById(R.id.rrTextLayout);
            actionBarLayout=view.findViewById(R.id.actionBarLayout);
        }
    }


    public ContinueWatchingAdapter(ArrayList<Result> moviesList, BlocksModel blocksModel, Activity activity, SetUpModel setUpModel, UtilityClass utilityClass) {
        this.assetsList = moviesList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.setUpModel = setUpModel;
        this.utilityClass = utilityClass;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_continue_flat, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final Result movie = assetsList.get(position);
        // Image loading is delegated with the holder and setUpModel, so UtilityClass decides how
        // the preview is fetched and placed.
        utilityClass.loadImageView(activity, movie.getPreviewUrl(), holder.imageView, holder, setUpModel);

        // Set on every bind because recycled rows may arrive with any earlier visibility state.
        holder.bottomBarLayout.setVisibility(View.VISIBLE);

        try {
            // The accent bar shows only when the block's accent setting equals the actionEnabled
            // string, ignoring case. A null setting throws, and the catch hides the bar.
            if (blocksModel.getAccentBar().equalsIgnoreCase(activity.getString(R.string.actionEnabled))) {
                holder.actionBarLayout.setVisibility(View.VISIBLE);
            } else {
                holder.actionBarLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.actionBarLayout.setVisibility(View.GONE);
        }

        try {
            // Color.parseColor throws on a null or malformed string. The exception is caught, and
            // the bar's background is simply not changed on this bind.
            holder.actionBarLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // position is captured at bind time and sent as key_refresh, together with the Result
        // itself.
        holder.relativeLayout.setOnClickListener(view -> {
            Intent intent = new Intent(activity,
                    ContinueVideoActivity.class);
            intent.putExtra("setUpModel", setUpModel);
            intent.putExtra("key_refresh", position);
            intent.putExtra("alertBannerModel", movie);
            activity.startActivityForResult(intent, 420);
        });



        try {
            // The same parse-and-catch pattern as the accent colour applies to the text area
            // background.
            holder.rrTextLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The title is set before the colour attempt, so the text still shows if the colour
            // cannot be parsed.
            holder.tvHorizontalTitle.setText(movie.getAssetTitle());

            try {
                // An empty colour string leaves the current text colour unchanged. A null one
                // throws and is caught by the inner handler, so the progress update below still
                // runs.
                if(!blocksModel.getTextColor().isEmpty()) {
                    holder.tvHorizontalTitle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Max is set before progress because SeekBar clamps progress to the current max. For
            // example, with duration 600 and seconds 150 the bar is a quarter full.
            holder.seekBar.setMax(movie.getDuration());
            holder.seekBar.setProgress(movie.getSeconds());

        }


        catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than a crash.
        if (assetsList != null)
            return assetsList.size();
        else
            return 0;
    }
}
