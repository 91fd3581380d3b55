/*
 * Builds the Retrofit client for the feed endpoint once, when the class loads. It uses an OkHttp
 * client with 30-second connect and write timeouts, retries on connection failure, and keeps up to
 * 4 idle connections for 10 seconds each. The base URL comes from the mars_base_url default shared
 * preference, or else from the mars_base_url string resource.
 */
package com.pelsavio.tmmsa.mars;

import android.preference.PreferenceManager;

import com.pelsavio.tmas.R;
import com.pelsavio.tmmsa.TmmsaApp;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MarsClient {

    public interface FeedApi {
        @GET("/feed")
        Call<ResponseBody> fetchFeed(@QueryMap Map<String, String> params);
    }

    static OkHttpClient httpClient = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .connectionPool(new ConnectionPool(4, 10L, TimeUnit.SECONDS))
            .build();

    static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(PreferenceManager.getDefaultSharedPreferences(TmmsaApp.getInstance())
                    .getString("mars_base_url", TmmsaApp.getInstance().getString(R.string.mars_base_url)))
            .client(httpClient)
            .build();

    /**
     * Shared proxy that MarsQueryHelper uses to enqueue feed requests.
     */
    static FeedApi feedApi = retrofit.create(FeedApi.class);
}
