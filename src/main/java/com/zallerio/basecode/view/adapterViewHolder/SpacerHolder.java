package com.zallerio.basecode.view.adapterViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;

/**
 * A row of the space_line layout, shown in place of an asset a block can't show.
 */
public class SpacerHolder extends RecyclerView.ViewHolder {

    public View space;

    public SpacerHolder(View itemView) {
        super(itemView);
        // findViewById gives null when the inflated layout has no view with id space.
        space = itemView.findViewById(R.id.space);
    }
}
