/*
 * Sends player-related requests through Retrofit and reports the results back to one view object.
 * The constructor keeps the view and casts it to three more callback interfaces, so that object
 * must implement all of them. Each request method builds a call on the marker Retrofit instance
 * and enqueues it asynchronously. In three of the four methods, a successful body goes to the
 * matching success callback, and a non-2xx status or transport error goes to the failure callback.
 * Clearing a marker reports nothing back. No state is kept between calls apart from these four
 * references.
 */
package com.zallerio.basecode.playerPresenter;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zallerio.basecode.R;
import com.zallerio.basecode.model.GetMarkerModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.RetrofitClientInstance;
import com.zallerio.basecode.utility.RetrofitGetData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayerPresenterImpl implements PlayerActivityContract.PlayerActivityPresenter  {
    private PlayerActivityContract.PlayerActivityView view;
    /**
     * Each of these holds the same object as view, seen through a narrower interface, so each
     * request type calls only its own callbacks.
     */
    private PlayerActivityContract.PlayerSetMarkerResponce playerSetMarkerResponce;
    private PlayerActivityContract.PlayerSetDMP playerSetDMP;
    private PlayerActivityContract.PlayerGetMarker playerGetMarker;
    private static final String TAG = "PlayerPresenterImpl";

    public PlayerPresenterImpl(
            PlayerActivityContract.PlayerActivityView view) {
        this.view = view;
        // Each cast throws ClassCastException here if the view lacks that interface, so a partial
        // implementation fails at construction rather than inside a network callback.
        this.playerSetMarkerResponce =(PlayerActivityContract.PlayerSetMarkerResponce ) view;
        playerSetDMP = (PlayerActivityContract.PlayerSetDMP)view;
        this.playerGetMarker=(PlayerActivityContract.PlayerGetMarker ) view;
    }

    @Override
    public void setDurationMarker(String video_id, long runtimeStamp, String user_id) {
        try {
            // The run timestamp becomes text by string concatenation, e.g. 90500 becomes "90500".
            // The current wall-clock time in milliseconds is passed as the last argument, so that
            // value differs on every call.
            Call<String> objectCall = RetrofitClientInstance.getRetrofitSetMarkerInstance().
                    create(RetrofitGetData.class).
                    setMatker(user_id, video_id, "" + runtimeStamp, System.currentTimeMillis());

            objectCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    // isSuccessful covers HTTP 200–299, and body() may be null for an empty body,
                    // which is passed on unchanged. Any other status sends the HTTP reason phrase,
                    // not the error body, to the failure callback.
                    if (response.isSuccessful()) {
                        playerSetMarkerResponce.onResponseMarker(response.body());
                    } else {
                        playerSetMarkerResponce.onFailureMarker(response.message());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    // Transport and conversion errors end here; getMessage() can be null and is
                    // passed through as is.
                    playerSetMarkerResponce.onFailureMarker(t.getMessage());
                }
            });
        } catch (Exception e) {
            // This catch sees only errors thrown while building or enqueuing the call; errors
            // after enqueue arrive through onFailure.
            playerSetMarkerResponce.onFailureMarker(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void setBehavioural(String app_id, String event_type, String user_id, String extra_data) {

        try {

            // event_type is inserted raw between two ampersands, so it must already be a key=value
            // fragment. With user_id "u1", app_id "a1" and event_type "event=play", the query
            // becomes "user_id=u1&app_id=a1&device_type=GAID&event=play&timestamp=<millis>",
            // appended to the base URL from resources.
            String url = AppController.getInstance().getString(R.string.newsWebServiceUrl) + "dmp/behavior/?" +
                    "user_id=" + user_id + "&app_id=" + app_id + "&device_type=GAID&" +
                    event_type + "&timestamp="+System.currentTimeMillis();

            // Only spaces are percent-encoded, e.g. "a b" becomes "a%20b"; other reserved
            // characters in the arguments pass through unchanged.
            url = url.replace(" ", "%20");
            // This uses the same Retrofit instance as the marker calls but hands over the full URL
            // built above.
            Call<String> objectCall = RetrofitClientInstance.getRetrofitSetMarkerInstance().
                    create(RetrofitGetData.class).setDMP(url);

            objectCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    if (response.isSuccessful()) {
                        playerSetDMP.onResponOnDMP(response.body());
                    } else {
                        playerSetDMP.onFailureOnDMP(response.message());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    playerSetDMP.onFailureOnDMP(t.getMessage());

                }
            });
        } catch (Exception e) {
            playerSetDMP.onFailureOnDMP(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void setClearMarker(String id,String user_id) {
        try {
            Call<Boolean> objectCall = RetrofitClientInstance.getRetrofitSetMarkerInstance().
                    create(RetrofitGetData.class).
                    clearMarker(user_id,id,  System.currentTimeMillis());

            // Neither success, an error status nor a failure reaches the view here; outcomes are
            // only logged or printed.
            objectCall.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(@NonNull Call<Boolean> call,@NonNull Response<Boolean>response) {
                    if (response.isSuccessful()){
                        Log.e("","");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Boolean> call,@NonNull Throwable t) {
                    t.printStackTrace();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getMarker(String id,String user_id) {
        try {
            // Arguments follow the same order as clearMarker: user id first, then the content id,
            // then the current time.
            Call<GetMarkerModel> objectCall = RetrofitClientInstance.getRetrofitSetMarkerInstance().
                    create(RetrofitGetData.class).
                    getMarker(user_id,id,  System.currentTimeMillis());

            objectCall.enqueue(new Callback<GetMarkerModel>() {
                @Override
                public void onResponse(@NonNull Call<GetMarkerModel> call,
                                       @NonNull Response<GetMarkerModel>response) {
                    if (response.isSuccessful()){
                        playerGetMarker.onResponseGetMarker(response.body());
                    }else{
                        playerGetMarker.onFailureGetMarker(response.message());
                    }
                }
                @Override
                public void onFailure(@NonNull Call<GetMarkerModel> call,@NonNull Throwable t) {
                    // Unlike the other failure paths, the throwable is not printed here; only its
                    // message reaches the view.
                    playerGetMarker.onFailureGetMarker(t.getMessage());
                }
            });
        } catch (Exception e) {
            // An exception while building the call is only printed, so in that case the view gets
            // neither callback.
            e.printStackTrace();
        }
    }

}
