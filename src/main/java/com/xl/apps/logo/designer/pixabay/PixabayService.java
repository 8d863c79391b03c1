/*
 * Retrofit declaration of the GET "api" path, resolved against the base URL. All query parameters
 * come from the passed map.
 */
package com.xl.apps.logo.designer.pixabay;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface PixabayService {

    @GET("api")
    Call<ResponseImage> getImages(@QueryMap Map<String, String> params);

}
