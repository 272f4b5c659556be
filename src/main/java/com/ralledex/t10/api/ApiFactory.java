/*
 * Builds each Retrofit proxy on first request and caches it in a static field, so later calls
 * reuse the same instance. Every adapter shares one OkHttp-backed client whose response cache
 * lives in the app's cache directory. Each getter builds a RestAdapter from a server string
 * resource, the shared client and a Gson converter from GsonProvider, then creates the proxy. The
 * Context matters only on the call that first creates the client; after that its cache directory
 * is fixed. The justin usher and multi-playlist getters use the same server resource but create
 * proxies for different interfaces.
 */
package com.ralledex.t10.api;

import android.content.Context;

import com.ralledex.chat.AppHelper;
import com.ralledex.j.l.r.R;
import com.ralledex.json.GsonProvider;
import com.squareup.okhttp.HttpResponseCache;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class ApiFactory {

    /**
     * Built once by createClient and handed to every adapter, so all proxies share one
     * OkHttpClient and its cache.
     */
    private static Client client;
    private static TokenApi tokenApi;
    private static KrakenApi krakenApi;
    /**
     * Two separate UsherHlsApi proxies, one per server resource, so the same interface can be
     * called against either host.
     */
    private static UsherHlsApi justinUsherApi, twitchUsherApi;
    private static UsherMultiApi usherMultiApi;

    // Shared OkHttp client with a 1 MB response cache; stays null if the cache cannot be created.
    private static Client createClient(Context context) {
        if (client == null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            try {

                // The cache size is 1024 * 1024 = 1,048,576 bytes. Creating the cache is the step
                // that can throw the IOException caught below, and because client is then still
                // null, the next call tries again.
                okHttpClient.setResponseCache(
                        new HttpResponseCache(context.getCacheDir(), 1024 * 1024));
                // Assigned only after the cache is set, so any non-null client returned here
                // carries the cache.
                client = new OkClient(okHttpClient);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return client;
    }

    public static UsherHlsApi getJustinUsherApi(Context context) {
        if (justinUsherApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setServer(AppHelper.getString(R.string.justinUsher))
                    .setClient(createClient(context))
                    .setConverter(new GsonConverter(GsonProvider.getGson())).build();
            justinUsherApi = restAdapter.create(UsherHlsApi.class);
        }
        return justinUsherApi;
    }

    public static KrakenApi getKrakenApi(Context context) {
        if (krakenApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setServer(AppHelper.getString(R.string.kraken))
                    .setClient(createClient(context))
                    .setConverter(new GsonConverter(GsonProvider.getGson())).build();
            krakenApi = restAdapter.create(KrakenApi.class);
        }
        return krakenApi;
    }

    public static TokenApi getTokenApi(Context context) {
        if (tokenApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setServer(AppHelper.getString(R.string.twitchApi))
                    .setClient(createClient(context))
                    .setConverter(new GsonConverter(GsonProvider.getGson())).build();
            tokenApi = restAdapter.create(TokenApi.class);
        }
        return tokenApi;
    }

    public static UsherHlsApi getTwitchUsherApi(Context context) {
        if (twitchUsherApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setServer(AppHelper.getString(R.string.twitchUsher))
                    .setClient(createClient(context))
                    .setConverter(new GsonConverter(GsonProvider.getGson())).build();
            twitchUsherApi = restAdapter.create(UsherHlsApi.class);
        }
        return twitchUsherApi;
    }

    /**
     * Uses the same justinUsher server as getJustinUsherApi; only the interface differs.
     */
    public static UsherMultiApi getUsherMultiApi(Context context) {
        if (usherMultiApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setServer(AppHelper.getString(R.string.justinUsher))
                    .setClient(createClient(context))
                    .setConverter(new GsonConverter(GsonProvider.getGson())).build();
            usherMultiApi = restAdapter.create(UsherMultiApi.class);
        }
        return usherMultiApi;
    }
}
