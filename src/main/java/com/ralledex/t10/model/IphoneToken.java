package com.ralledex.t10.model;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class IphoneToken {

    /**
     * One element of the array that UsherMultiApi.getToken returns. It reads as 0 if absent.
     */
    private int sleepTime;
    /**
     * Passed as the token query parameter of UsherMultiApi.getStreamLocations.
     */
    private String token;

    /**
     * 
     * @return
     *     The sleepTime
     */
    public int getSleepTime() {
        return sleepTime;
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
     * @param sleepTime
     *     The sleep_time
     */
    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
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
