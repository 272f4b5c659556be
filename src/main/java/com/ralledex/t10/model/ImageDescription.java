/*
 * Gson fills large and medium from the JSON keys of the same names, and the getters only read them
 * back.
 */
package com.ralledex.t10.model;

/**
 * GSON bindings for twitch json api: the image set of a stream preview or a game box or logo.
 *
 */
@SuppressWarnings("unused")
public class ImageDescription {

    private String large;
    private String medium;

    public String getLarge() {
        return large;
    }

    public String getMedium() {
        return medium;
    }

}
