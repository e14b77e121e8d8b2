/*
 * Declares the HTTP calls made through Retrofit: saved asset lists, weather, purchase
 * verification, video resume markers, audience keywords, recommendations, push registration and
 * topics, and the app profile. Fixed paths are resolved against the base URL of whichever Retrofit
 * instance creates the interface, while methods with an @Url argument use that address instead of
 * a fixed path. Each method returns a Call that sends nothing until the caller executes or
 * enqueues it.
 */
package com.zallerio.basecode.utility;

import com.zallerio.basecode.model.AppProfile;
import com.zallerio.basecode.model.DeviceRegiTokenModel;
import com.zallerio.basecode.model.GetAudiencesModel;
import com.zallerio.basecode.model.GetMarkerModel;
import com.zallerio.basecode.model.GetRecentModel;
import com.zallerio.basecode.model.NewTopicModel;
import com.zallerio.basecode.model.ProfileVersionResponse;
import com.zallerio.basecode.model.ReceiptModel;
import com.zallerio.basecode.model.RecommendedModal;
import com.zallerio.basecode.model.RemoveAssets;
import com.zallerio.basecode.model.SavedItemModal;
import com.zallerio.basecode.model.SavedListModal;
import com.zallerio.basecode.model.weather_card.AlertDataModel;
import com.zallerio.basecode.model.weather_card.CurrentWeatherModel;
import com.zallerio.basecode.model.weather_card.HourlyWeatherModel;
import com.zallerio.basecode.model.weather_card.Weather7DayModel;
import com.zallerio.basecode.model.weather_card.WeatherMapModelData;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RetrofitGetData {


    /// Saved list API's start
    @GET("assetlist/get_lists/")
    Call<SavedListModal> getSavedList(@Query("user") String userId, @Query("timestamp") long timestamp);

    /**
     * Arguments are sent by position: the first (list_id) becomes the user parameter and the
     * second (user_id) the list parameter.
     */
    @GET("assetlist/get_assets/")
    Call<SavedItemModal> getSaveList(@Query("user") String list_id, @Query("list") String user_id, @Query("timestamp") long timestamp);

    /**
     * Position decides here too: list_id goes out as user and action as list, and removeAssets
     * below maps its arguments the same way.
     */
    @GET("assetlist/add_asset/")
    Call<RemoveAssets> addAssets(@Query("user") String list_id, @Query("asset") String asset_id, @Query("app") String app_id,
                                 @Query("list") String action, @Query("timestamp") long timestamp);

    @GET("assetlist/remove_asset/")
    Call<RemoveAssets> removeAssets(@Query("user") String list_id, @Query("asset") String asset_id, @Query("app") String app_id,
                                    @Query("list") String action, @Query("timestamp") long timestamp);

    //Weather card API's
    @GET("current/")
    Call<CurrentWeatherModel> getCurrentWeatherData(@Query("zipcode") String zip_code);

    /**
     * getDailyWeather, getHourlyWeather and get7WeatherData share the forecast path and differ in
     * result type and argument order: get7WeatherData takes period before type, the other two take
     * type first.
     */
    @GET("forecast/")
    Call<List<Weather7DayModel>> getDailyWeather(@Query("zipcode") String zip_code, @Query("type") String period, @Query("period") String sixteenDay);

    @GET("forecast/")
    Call<List<HourlyWeatherModel>> getHourlyWeather(@Query("zipcode") String zipcode, @Query("type") String hourly, @Query("period") String period);

    @GET("forecast/")
    Call<List<Weather7DayModel>> get7WeatherData(@Query("zipcode") String zipcode, @Query("period") String period, @Query("type") String type);

    @GET("alerts/")
    Call<List<AlertDataModel>> getAlertWeatherData(@Query("zipcode") String zipcode);

    @GET
    Call<WeatherMapModelData> getWeatherMapData(@Url String url);

    /**
     * Each map entry becomes one form field in the POST body.
     */
    @FormUrlEncoded
    @POST("app/purchase")
    Call<ReceiptModel> verifyProduct(@FieldMap Map<String, String> param);

    //Video Save and Resumed
    @GET("video/get_recent_markers/")
    Call<GetRecentModel> getRecentVideos(@Query("user_id") String user_id, @Query("offset") String timestamp, @Query("timestamp") long action);

    @GET("video/get_marker/")
    Call<GetMarkerModel> getMarker(@Query("user_id") String user_id, @Query("asset_id") String timestamp, @Query("timestamp") long action);

    /**
     * All values here travel as query parameters; the POST has no request body.
     */
    @POST("video/set_marker/")
    Call<String> setMatker(@Query("user_id") String user_id, @Query("asset_id") String timestamp, @Query("seconds") String seconds, @Query("timestamp") long action);

    @GET("video/clear_marker/")
    Call<Boolean> clearMarker(@Query("user_id") String user_id, @Query("asset_id") String timestamp, @Query("timestamp") long action);

    //article DMP related
    @GET("dmp/audiences/")
    Call<GetAudiencesModel> getRecommendedKeyWord(@Query("user_id") String user_id, @Query("app_id") String appId, @Query("mode") String scored_at, @Query("device_type") String mobile, @Query("timestamp") long action);

    //get recommended videos list from assets Item
    @GET("editorial/search/")
    Call<RecommendedModal> getRecommendedVideos(@Query("k") String recommendedList, @Query("exact_keyword") int exact_keyword);

    /**
     * Posts to the given address with no body.
     */
    @POST
    Call<String> setDMP(@Url String url);


    ///Token registration API
    @GET
    Call<DeviceRegiTokenModel> registerDeviceWithToken(@Url String url);

    @GET
    Call<DeviceRegiTokenModel> subscribeTopic(@Url String url);

    @GET
    Call<DeviceRegiTokenModel> unSubscribeTopic(@Url String url);

    @GET
    Call<NewTopicModel> getTopicList(@Url String url);

    ///Get  Profile Version
    @GET("app/profile_versions/")
    Call<ProfileVersionResponse> getProfileVersion(@Query("id") String id);

    ///Get  Profile
    @GET("app/profile/")
    Call<AppProfile> getProfileData(@Query("id") String id, @Query("version") String versinId, @Query("platform") String platform);


}
