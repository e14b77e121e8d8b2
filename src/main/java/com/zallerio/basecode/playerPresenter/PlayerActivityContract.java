package com.zallerio.basecode.playerPresenter;

import com.zallerio.basecode.model.GetMarkerModel;

/**
 * What the player screens and PlayerPresenterImpl say to each other: the presenter's calls to
 * the news web service (video markers and the DMP behaviour), and the answers it hands back.
 */
public interface PlayerActivityContract {

    /** A player screen; it also takes the three kinds of answer below. */
    interface PlayerActivityView {
    }

    interface PlayerSetMarkerResponce {
        void onResponseMarker(String response);

        void onFailureMarker(String failure);
    }

    interface PlayerSetDMP {
        void onResponOnDMP(String response);

        void onFailureOnDMP(String failure);
    }

    interface PlayerGetMarker {
        void onResponseGetMarker(GetMarkerModel getMarkerModel);

        void onFailureGetMarker(String failure);
    }

    interface PlayerActivityPresenter {
        void setDurationMarker(String videoId, long seconds, String userId);

        void setBehavioural(String appId, String eventType, String userId, String extraData);

        void setClearMarker(String videoId, String userId);

        void getMarker(String videoId, String userId);
    }
}
