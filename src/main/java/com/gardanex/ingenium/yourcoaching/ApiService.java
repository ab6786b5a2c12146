/*
 * Declares one Retrofit GET to getBucketAndPath/, sending url as a query parameter and parsing a
 * SignUpResponse.
 */
package com.gardanex.ingenium.yourcoaching;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("getBucketAndPath/")
    Call<SignUpResponse> getBucketAndPath(@Query("url") String url);

}
