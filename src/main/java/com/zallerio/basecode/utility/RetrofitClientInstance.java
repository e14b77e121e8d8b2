package com.zallerio.basecode.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zallerio.basecode.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit clients of the news web service and of the weather service; their base URLs are the
 * string settings newsWebServiceUrl and weatherServiceUrl. Plain string bodies are read as text,
 * everything else as JSON; callbacks run on the main thread.
 */
public class RetrofitClientInstance {

    private static Retrofit setMarkerInstance;
    private static Retrofit weatherInstance;

    public static synchronized Retrofit getRetrofitSetMarkerInstance() {
        if (setMarkerInstance == null) {
            setMarkerInstance = build(setting(R.string.newsWebServiceUrl));
        }
        return setMarkerInstance;
    }

    public static synchronized Retrofit getRetrofitWeatherInstance() {
        if (weatherInstance == null) {
            weatherInstance = build(setting(R.string.weatherServiceUrl));
        }
        return weatherInstance;
    }

    private static String setting(int id) {
        Context context = AppController.getInstance();
        return context.getString(id);
    }

    private static Retrofit build(String baseUrl) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(mainThread::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
