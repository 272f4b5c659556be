/*
 * Fetches a channel's access token, which Gson decodes into an AccessToken and delivers
 * asynchronously.
 */
package com.ralledex.t10.api;

import com.ralledex.t10.model.AccessToken;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface TokenApi {

    @GET("/api/channels/{channel}/access_token")
    public void getToken(@Path("channel") String channel, Callback<AccessToken> cb);

}
