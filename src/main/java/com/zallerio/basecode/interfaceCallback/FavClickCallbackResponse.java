package com.zallerio.basecode.interfaceCallback;

import com.zallerio.basecode.model.SavedResult;

import java.util.ArrayList;

/**
 * Told after a favourite is saved or removed, with the user's saved list as it now stands.
 */
public interface FavClickCallbackResponse {
    /**
     * The list is the whole saved list, not only the changed item.
     */
    void getFavoriteCallback(ArrayList<SavedResult> savedResult);
}
