package com.zallerio.basecode.interfaceCallback;

import android.view.View;

import com.zallerio.basecode.model.NewAssetModel;

/**
 * Told when the play button of an audio card is tapped; the button's tags carry the card's views.
 */
public interface AudioClickListener {
    /**
     * newAssetModel is the asset of the card whose button was tapped.
     */
    void getAudioResponse(NewAssetModel newAssetModel, View view);
}
