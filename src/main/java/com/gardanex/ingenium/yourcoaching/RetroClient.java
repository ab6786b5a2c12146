package com.gardanex.ingenium.yourcoaching;

import android.app.Activity;
import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient extends Activity {

    private static String ROOT_URL;

    /**
     * Builds a new Retrofit on every call, with Gson converting JSON bodies against the fixed base
     * URL.
     */
    public Retrofit getRetrofitInstance(Context context) {
        context.getSharedPreferences("Mydata", MODE_PRIVATE);
        return new Retrofit.Builder()
                .baseUrl("https://app.tutor.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public ApiService getApiService(Context contxt) {
        // The service is not cached. Each call creates a fresh instance.
        return getRetrofitInstance(contxt).create(ApiService.class);
    }
}
