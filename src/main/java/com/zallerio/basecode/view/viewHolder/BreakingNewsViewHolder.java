/*
 * Binds a breaking-news block into a ViewPager slider and pages through it automatically with a
 * CountDownTimer. populateCard styles the background, accent bar and title from BlocksModel and
 * SetUpModel, then sets a new slider adapter and starts the timer. The timer follows the window:
 * detaching cancels and clears it, and reattaching starts a new one only if an adapter is bound
 * and no timer is running. A block of any other style clears the adapter and stops the timer, so
 * reattaching will not restart paging.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.BreakingNewsSliderAdapter;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

public class BreakingNewsViewHolder extends RecyclerView.ViewHolder {
    private View mainView;
    private TextView blockTittle;
    private ViewPager viewPager;
    /**
     * Bound slider adapter, or null when no breaking-news content is bound; the attach listener
     * uses null to decide that no timer is needed.
     */
    private PagerAdapter adapter;
    /**
     * Running auto-advance timer, or null when none runs; the attach listener checks for null so
     * it does not start a second timer.
     */
    private CountDownTimer countDownTimer;
    private LinearLayout newsLayout;
    private RelativeLayout bottomBarLayout;


    public BreakingNewsViewHolder(View itemView) {
        super(itemView);
        mainView = itemView;

        blockTittle = mainView.findViewById(R.id.tvTitle);
        viewPager = mainView.findViewById(R.id.viewPager);
        newsLayout = mainView.findViewById(R.id.newsLayout);
        bottomBarLayout = mainView.findViewById(R.id.bottomBarLayout);
        mainView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A recycled holder coming back on screen resumes paging, but only if populateCard
                // bound a slider and the timer was cleared on detach.
                if (adapter != null && countDownTimer == null) {
                    setCountDownTimer();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Stops paging while off screen so ticks do not keep driving a detached pager.
                cancelCountDownTimer();
            }
        });
    }

    /**
     * Nulling the field after cancelling is what lets the attach listener see that a new timer
     * must be started.
     */
    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    public void populateCard(Activity activity, BlocksModel blocksModel, UtilityClass getUtilityClass, SetUpModel setUpModel , ArrayList<SavedResult> savedResults){
        if (viewPager != null){
            // Only blocks styled "breaking_news" are bound; any other style falls through to the
            // reset branch below.
            if(blocksModel.getStyle().equalsIgnoreCase("breaking_news")){
                try {
                    // Color.parseColor throws on a null or malformed string, and the catch falls
                    // back to the app's default background color.
                    newsLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    newsLayout.setBackgroundColor(activity.getResources().getColor(R.color.appBackgroundDefaultColor));

                }
                try {
                    // The accent bar shows only when the flag equals the actionEnabled string; a
                    // null flag throws, and the catch hides the bar.
                    if (blocksModel.getAccentBar().equalsIgnoreCase(activity.getString(R.string.actionEnabled))) {
                        bottomBarLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomBarLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bottomBarLayout.setVisibility(View.GONE);
                }
                try {
                    // A color that cannot be parsed leaves the bar's earlier background, which on
                    // a recycled holder is whatever the previous bind set.
                    bottomBarLayout.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ( !getUtilityClass.isNullOrEmpty(blocksModel.getTitle())){
                    blockTittle.setText(blocksModel.getTitle());
                    blockTittle.setVisibility(View.VISIBLE);
                }else {
                    blockTittle.setVisibility(View.GONE);
                }

                try {
                    // "light" (case-insensitive) picks the light title color; an empty or any
                    // other value picks the dark one.
                    if(!getUtilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")){
                        blockTittle.setTextColor( ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                    }else {
                        blockTittle.setTextColor( ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // Phones and tablets share the one slider adapter class.
                if (!AppController.isTablet(activity))
                    adapter = new BreakingNewsSliderAdapter(activity, blocksModel.getNewAssetList(), blocksModel,getUtilityClass, setUpModel);
                else
                    adapter = new com.zallerio.basecode.adapter.BreakingNewsSliderAdapter(activity, blocksModel.getNewAssetList(), blocksModel,getUtilityClass, setUpModel);

                // Every bind sets a fresh adapter, so the pager shows the new block's asset list.
                viewPager.setAdapter(adapter);
                // Restarts paging for the new content; setCountDownTimer cancels any timer that is
                // already running.
                setCountDownTimer();


            } else {
                // Clearing the adapter keeps the attach listener from restarting paging for a
                // holder that now shows no slider.
                adapter = null;
                cancelCountDownTimer();
            }
        }
    }

    /**
     * Replaces any running timer with one that ticks every 5000 ms over a total length of
     * Long.MAX_VALUE ms. It is called by populateCard and by the attach listener.
     */
    public void setCountDownTimer(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Advances the slider every 5 seconds, wrapping to the first page after the last
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // On the last page (index count − 1) it jumps to page 0 without animation;
                // otherwise it animates one page forward. For example, with 3 pages the order is 0
                // → 1 → 2 → 0.
                if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }

            @Override
            public void onFinish() {
                // If the total length ever runs out, the same timer is started again.
                countDownTimer.start();
            }
        }.start();

    }
}
