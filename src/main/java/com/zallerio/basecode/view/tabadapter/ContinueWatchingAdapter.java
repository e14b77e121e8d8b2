/*
 * Binds a list of partly watched video results into cards that show a preview image, a title and a
 * seek bar of watched progress, styled by the block's accent and color settings.
 * onCreateViewHolder inflates the card layout into MyViewHolder, and onBindViewHolder fills it
 * from the result at that position. A tap starts the continue-watching screen with that result,
 * for a result.
 */
package com.zallerio.basecode.view.tabadapter;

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
import com.zallerio.basecode.view.tabactivity.ContinueVideoActivity;

import java.util.ArrayList;

public class ContinueWatchingAdapter extends RecyclerView.Adapter<ContinueWatchingAdapter.MyViewHolder> {
    private ArrayList<Result> assetsList;
    private BlocksModel blocksModel;
    private Activity activity;
    private SetUpModel setUpModel;
    /*The purpose of this class is to wrap all the View behind it*/
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The card's views are looked up once per inflated layout. view and itemView are the same
         * object after the super call, so both kinds of lookup read the same tree.
         */
        public TextView tvHorizontalTitle, tvPublisherName, tvFlagText;
        public ImageView imageView;
        public CardView assetFlagContainer;
        public RelativeLayout relativeLayout, bottomBarLayout, tittleLayout, rrTextLayout, actionBarLayout;
        public SeekBar seekBar;

        public MyViewHolder(View view) {

            super(view);
            tvHorizontalTitle=(TextView)view.findViewById(R.id.tvHorizontalTitle);
            tvPublisherName=(TextView)view.findViewById(R.id.tvPublisherName);
            imageView=(ImageView)view.findViewById(R.id.ivHorizontalImage);
            tvFlagText = (TextView)itemView.findViewById(R.id.tvFlagText);
            assetFlagContainer = (CardView)itemView.findViewById(R.id.cvFlagBackground);
            bottomBarLayout = (RelativeLayout)itemView.findViewById(R.id.bottomBarLayout);
            tittleLayout = (RelativeLayout)itemView.findViewById(R.id.tittleLayout);
            // Only the title gets the Lato regular typeface here; the other text views keep the
            // layout's font.
            tvHorizontalTitle.setTypeface(AppController.getInstance().latoRegular);
            relativeLayout = (RelativeLayout)view.findViewById(R.id.rl_main_container);
            seekBar = (SeekBar)view.findViewById(R.id.seekBar1);
                    rrTextLayout = (RelativeLayout)view.findViewById(R.id.rrTextLayout);
                    actionBarLayout = (RelativeLayout)view.findViewById(R.id.actionBarLayout);

        }



    }
    private UtilityClass utilityClass;

    public ContinueWatchingAdapter(ArrayList<Result> assetsList, BlocksModel blocksModel, Activity activity, SetUpModel setUpModel,
                                   UtilityClass utilityClass) {
        this.assetsList = assetsList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.setUpModel = setUpModel;
        this.utilityClass = utilityClass;
    }

    /*
    * Inflate the layout from XML and return the holder
    */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.fragment_continue_flat, parent, false);

        // Return a new holder instance
        MyViewHolder viewHolder = new MyViewHolder(contactView);
        return viewHolder;
    }

    /*
     * Populate data into the item through holder.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Result result = assetsList.get(position);

        // Image loading is handed to the utility together with the holder and the setup model.
        utilityClass.loadImageView(activity,result.getPreviewUrl(),holder.imageView,holder, setUpModel);
        holder.bottomBarLayout.setVisibility(View.VISIBLE);
        try {
            // The accent bar shows only when the block's accent bar value matches the
            // actionEnabled string, ignoring case. A null value throws here, and the catch hides
            // the bar.
            if (blocksModel.getAccentBar().equalsIgnoreCase(activity.getString(R.string.actionEnabled)))
                holder.actionBarLayout.setVisibility(View.VISIBLE);
            else holder.actionBarLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            holder.actionBarLayout.setVisibility(View.GONE);
        }
        try {
            // Color.parseColor throws on a null or malformed color, so each color setter has its
            // own try. A bad value leaves the recycled view's previous color.
            holder.actionBarLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The lambda captures the bound position and result, so the screen receives the index this
        // card had at bind time as key_refresh, with request code 420.
        holder.relativeLayout.setOnClickListener(v->{
            Intent intent = new Intent(activity, ContinueVideoActivity.class);
            intent.putExtra("setUpModel", setUpModel);
            intent.putExtra("key_refresh", position);
            intent.putExtra("alertBannerModel", result);
            activity.startActivityForResult(intent, 420);
        });
        try {
            holder.rrTextLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The seek bar lines share the outer try with the title, so an exception there skips the
        // progress update. The inner try keeps a bad text color from doing the same.
        try {
            holder.tvHorizontalTitle.setText(result.getAssetTitle());
            try {
                if (!blocksModel.getTextColor().isEmpty())
                    holder.tvHorizontalTitle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        // Max is the total duration and progress is the watched seconds. For example, a duration
        // of 600 with 150 seconds fills a quarter of the bar.
        holder.seekBar.setMax(result.getDuration());
        holder.seekBar.setProgress(result.getSeconds());
        }catch (Exception e){e.printStackTrace();}
    }

    /*
     *  Return total number of items in recycler view
     */
    @Override
    public int getItemCount() {
        // A null list yields zero cards.
        return assetsList != null ? assetsList.size() : 0;
    }

}
