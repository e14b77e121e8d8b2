package com.zallerio.basecode.playerPresenter;

import androidx.annotation.NonNull;

import com.zallerio.basecode.model.GetAudiencesModel;
import com.zallerio.basecode.model.GetRecentModel;
import com.zallerio.basecode.model.RecommendedModal;
import com.zallerio.basecode.model.Result;
import com.zallerio.basecode.utility.RetrofitClientInstance;
import com.zallerio.basecode.utility.RetrofitGetData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the videos the user started (their markers) and the videos recommended for the
 * audiences the user belongs to, and hands them to the block.
 */
public class CountinueWatchingPresenterImpl implements ContinueWatchingFragmentContract.Presenter {

    private static final String RECENT_OFFSET = "0";
    private static final String AUDIENCE_MODE = "scored_at";
    private static final String DEVICE_TYPE = "mobile";

    private final ContinueWatchingFragmentContract.FragmentView view;

    public CountinueWatchingPresenterImpl(ContinueWatchingFragmentContract.FragmentView view) {
        this.view = view;
    }

    private static RetrofitGetData service() {
        return RetrofitClientInstance.getRetrofitSetMarkerInstance().create(RetrofitGetData.class);
    }

    @Override
    public void getResumeWatching(String userId) {
        service().getRecentVideos(userId, RECENT_OFFSET, System.currentTimeMillis()).enqueue(new Callback<GetRecentModel>() {
            @Override
            public void onResponse(@NonNull Call<GetRecentModel> call, @NonNull Response<GetRecentModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<Result> results = response.body().getResults();
                    view.onSuccess(results == null ? new ArrayList<>() : results);
                } else {
                    view.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetRecentModel> call, @NonNull Throwable t) {
                view.onFailure(String.valueOf(t.getMessage()));
            }
        });
    }

    /** The audiences' keywords first; none gives onFailure("all"). */
    @Override
    public void getRecommended(String userId, String deviceId) {
        service().getRecommendedKeyWord(userId, deviceId, AUDIENCE_MODE, DEVICE_TYPE, System.currentTimeMillis())
                .enqueue(new Callback<GetAudiencesModel>() {
                    @Override
                    public void onResponse(@NonNull Call<GetAudiencesModel> call, @NonNull Response<GetAudiencesModel> response) {
                        GetAudiencesModel audiences = response.body();
                        if (!response.isSuccessful() || audiences == null || audiences.getKeywords() == null
                                || audiences.getKeywords().isEmpty()) {
                            view.onFailure("all");
                            return;
                        }
                        getRecommendedVideos(String.join(",", audiences.getKeywords()));
                    }

                    @Override
                    public void onFailure(@NonNull Call<GetAudiencesModel> call, @NonNull Throwable t) {
                        view.onFailure(String.valueOf(t.getMessage()));
                    }
                });
    }

    private void getRecommendedVideos(String keywords) {
        service().getRecommendedVideos(keywords, 1).enqueue(new Callback<RecommendedModal>() {
            @Override
            public void onResponse(@NonNull Call<RecommendedModal> call, @NonNull Response<RecommendedModal> response) {
                RecommendedModal recommended = response.body();
                if (response.isSuccessful() && recommended != null && recommended.getItems() != null) {
                    view.onRecommendedSuccess(recommended);
                } else {
                    view.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<RecommendedModal> call, @NonNull Throwable t) {
                view.onFailure(String.valueOf(t.getMessage()));
            }
        });
    }
}
