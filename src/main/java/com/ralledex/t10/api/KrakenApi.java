/*
 * Declares the Kraken REST endpoints as a Retrofit interface, which ApiFactory binds to the kraken
 * server resource. Each method returns void and takes a Callback, so Retrofit runs the request
 * asynchronously and hands the Gson-decoded body, or an error, to that callback. Every method
 * sends the client-id header plus an Accept header that pins version 2 or 3 of the JSON format.
 * Methods acting for a signed-in user take the Authorization header value as an argument, and list
 * endpoints page with limit and offset.
 */
package com.ralledex.t10.api;

import com.ralledex.t10.model.FeaturedResponse;
import com.ralledex.t10.model.FollowedStreamsResponse;
import com.ralledex.t10.model.FollowsResponse;
import com.ralledex.t10.model.StreamsResponse;
import com.ralledex.t10.model.TopGamesResponse;
import com.ralledex.t10.model.User;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface KrakenApi {
    final static String CLIENT_ID = "YOUR_CLIENT_ID";
    final static String HEADER_CLIENT_ID = "Client-ID: " + CLIENT_ID;

    @GET("/streams/featured")
    @Headers({"Accept: application/vnd.twitchtv.v3+json", HEADER_CLIENT_ID})
    public void getFeaturedStreams(@Query("limit") int limit, @Query("offset") int offset,
                                   Callback<FeaturedResponse> cb);

    /**
     * The user is filled into the path, and no Authorization header is sent here, unlike
     * getFollowedStreams.
     */
    @GET("/users/{user}/follows/channels")
    @Headers({"Accept: application/vnd.twitchtv.v3+json", HEADER_CLIENT_ID})
    public void getFollowedChannels(@Path("user") String user, @Query("limit") int limit,
                                    @Query("offset") int offset, Callback<FollowsResponse> cb);

    @GET("/streams/followed")
    @Headers({"Accept: application/vnd.twitchtv.v3+json", HEADER_CLIENT_ID})
    public void getFollowedStreams(@Header("Authorization") String auth, @Query("limit") int limit,
                                   @Query("offset") int offset, Callback<FollowedStreamsResponse> cb);

    /**
     * PUT and DELETE on the same path follow and unfollow; Callback<Void> because only success or
     * failure is reported.
     */
    @PUT("/users/{user}/follows/channels/{channel}")
    @Headers({"Accept: application/vnd.twitchtv.v2+json", HEADER_CLIENT_ID})
    public void followChannel(@Header("Authorization") String auth, @Path("user") String user,
                              @Path("channel") String channel, Callback<Void> cb);

    @DELETE("/users/{user}/follows/channels/{channel}")
    @Headers({"Accept: application/vnd.twitchtv.v2+json", HEADER_CLIENT_ID})
    public void unfollowChannel(@Header("Authorization") String auth, @Path("user") String user,
                                @Path("channel") String channel, Callback<Void> cb);

    /**
     * Filters live streams by game name; searchStreams returns the same StreamsResponse shape for
     * a free-text query.
     */
    @GET("/streams")
    @Headers({"Accept: application/vnd.twitchtv.v3+json", HEADER_CLIENT_ID})
    public void getGameStreams(@Query("game") String game, @Query("limit") int limit,
                               @Query("offset") int offset, Callback<StreamsResponse> cb);

    @GET("/games/top")
    @Headers({"Accept: application/vnd.twitchtv.v2+json", HEADER_CLIENT_ID})
    public void getGames(@Query("limit") int limit, @Query("offset") int offset,
                         Callback<TopGamesResponse> cb);

    @GET("/user")
    @Headers({"Accept: application/vnd.twitchtv.v2+json", HEADER_CLIENT_ID})
    public void getUser(@Header("Authorization") String auth, Callback<User> cb);

    @GET("/search/streams")
    @Headers({"Accept: application/vnd.twitchtv.v3+json", HEADER_CLIENT_ID})
    public void searchStreams(@Query("query") String query, @Query("limit") int limit,
                              @Query("offset") int offset, Callback<StreamsResponse> cb);

}
