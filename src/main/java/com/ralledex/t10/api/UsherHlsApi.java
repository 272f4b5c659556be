/*
 * Requests a channel's HLS playlist with a token and sig, returning the raw Response so callers
 * parse the m3u8 body.
 */
package com.ralledex.t10.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UsherHlsApi {

    @GET("/api/channel/hls/{channel}.m3u8")
    public void getStreamLocations(@Path("channel") String channel, @Query("token") String token,
                                   @Query("sig") String sig, Callback<Response> cb);

}
