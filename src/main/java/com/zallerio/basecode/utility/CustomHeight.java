/*
 * A RelativeLayout whose height is always set from its measured width at a 16:9 ratio, whatever
 * height its parent offers.
 */
package com.zallerio.basecode.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomHeight extends RelativeLayout {
    public CustomHeight(Context context) {
        super(context);
    }

    public CustomHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        float ratioWidth = 0.5625f;//for 16:9 ratio
        // Example: width 1080 gives 1080 × 0.5625 = 607.5, rounded to 608; children keep the sizes
        // super.onMeasure gave them.
        int height = Math.round(width * ratioWidth);
        setMeasuredDimension(width, height);
    }
}
