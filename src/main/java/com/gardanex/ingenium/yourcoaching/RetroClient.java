package com.gardanex.ingenium.yourcoaching;

import android.app.Activity;
import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient extends Activity {

    private static String ROOT_URL;

    /**
     * The app's site, also the API's base URL: the "Mydata" setting "root_url", by default the
     * fixed production URL.
     */
    public static String getRootUrl(Context context) {
        ROOT_URL = context.getSharedPreferences("Mydata", MODE_PRIVATE)
                .getString("root_url", "https://app.tutor.example");
        return ROOT_URL;
    }

    /**
     * Builds a new Retrofit on every call, with Gson converting JSON bodies against the root URL.
     */
    public Retrofit getRetrofitInstance(Context context) {
        return new Retrofit.Builder()
                .baseUrl(getRootUrl(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public ApiService getApiService(Context context) {
        // The service is not cached. Each call creates a fresh instance.
        return getRetrofitInstance(context).create(ApiService.class);
    }
}
