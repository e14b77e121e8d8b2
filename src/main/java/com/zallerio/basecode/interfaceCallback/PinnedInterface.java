package com.zallerio.basecode.interfaceCallback;

import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;

/**
 * Told when a card of the pinned content row is tapped.
 */
public interface PinnedInterface {
    /**
     * blocksModel is the block of the row, the same for all its cards.
     */
    void pinnedItemClicked(BlocksModel blocksModel, NewAssetModel newAssetModel);
}
