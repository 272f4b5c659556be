/*
 * Supports a two-step lookup: getToken decodes a JSON list of IphoneToken, and a token from it
 * goes to getStreamLocations.
 */
package com.ralledex.t10.api;

import com.ralledex.t10.model.IphoneToken;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UsherMultiApi {

    @GET("/stream/iphone_token/{channel}.json")
    public void getToken(@Path("channel") String channel, Callback<List<IphoneToken>> cb);

    /**
     * The fixed flags sit in the path, and Retrofit appends the token query after them.
     */
    @GET("/stream/multi_playlist/{channel}.m3u8?allow_cdn=true&hd=true")
    public void getStreamLocations(@Path("channel") String channel, @Query("token") String token,
                                   Callback<Response> cb);

}
