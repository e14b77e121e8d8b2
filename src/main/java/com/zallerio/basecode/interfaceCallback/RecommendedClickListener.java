package com.zallerio.basecode.interfaceCallback;

import com.zallerio.basecode.model.SetUpModel;

/**
 * Told when a recommended asset is tapped, with its id.
 */
public interface RecommendedClickListener {
    /**
     * assetId identifies the tapped asset; the setup travels along with it.
     */
    void recomendedClicked(SetUpModel setUpModel, String assetId);
}
