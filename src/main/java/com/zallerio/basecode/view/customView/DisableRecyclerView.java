package com.zallerio.basecode.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that doesn't scroll by itself: it takes no touch for scrolling and leaves
 * nested scrolling to the list around it. Its rows still take taps.
 */
public class DisableRecyclerView extends RecyclerView {

    public DisableRecyclerView(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
    }

    public DisableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never takes a gesture away from its rows, so their taps and clicks still reach them.
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reporting no vertical room makes the parent scroll instead of this list.
        return false;
    }
}
