package com.ralledex.t10.model;

import java.util.List;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class StreamsResponse {

    /**
     * Null, not an empty list, when the key is absent, so check before iterating.
     */
    private List<Stream> streams;

    /**
     * 
     * @return
     *     The streams
     */
    public List<Stream> getStreams() {
        return streams;
    }

    /**
     * 
     * @param streams
     *     The streams
     */
    public void setStreams(List<Stream> streams) {
        this.streams = streams;
    }

}
