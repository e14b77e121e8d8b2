package com.zallerio.basecode.playerPresenter;

import com.zallerio.basecode.model.RecommendedModal;
import com.zallerio.basecode.model.Result;

import java.util.ArrayList;

/**
 * What the continue-watching and recommendation blocks and CountinueWatchingPresenterImpl say to
 * each other.
 */
public interface ContinueWatchingFragmentContract {

    /** A block that shows the user's videos; onFailure("all") means there is nothing to show. */
    interface FragmentView {
        void onSuccess(ArrayList<Result> resultList);

        void onRecommendedSuccess(RecommendedModal recommendedModal);

        void onFailure(String error);
    }

    interface Presenter {
        void getResumeWatching(String userId);

        void getRecommended(String userId, String deviceId);
    }
}
