/*
 * Retrofit call: GET on the relative path exec with an action query parameter, returning
 * SalesResponse.
 */
package com.zensania.cpplanner;

import com.zensania.cpplanner.classes.SalesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleSheetApi {
    @GET("exec")
    Call<SalesResponse> getSalesItems(@Query("action") String action);
}
