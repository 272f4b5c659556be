package com.ralledex.t10.model;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class AccessToken {

    /**
     * Both are passed together to UsherHlsApi.getStreamLocations. Either is null if missing from
     * the response.
     */
    private String sig;
    private String token;

    /**
     * 
     * @return
     *     The sig
     */
    public String getSig() {
        return sig;
    }

    /**
     * 
     * @return
     *     The token
     */
    public String getToken() {
        return token;
    }

    /**
     * 
     * @param sig
     *     The sig
     */
    public void setSig(String sig) {
        this.sig = sig;
    }

    /**
     * 
     * @param token
     *     The token
     */
    public void setToken(String token) {
        this.token = token;
    }

}
