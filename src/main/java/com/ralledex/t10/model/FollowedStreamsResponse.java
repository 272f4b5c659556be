package com.ralledex.t10.model;

import java.util.List;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class FollowedStreamsResponse {

    /**
     * Same shape as StreamsResponse, but used only as the result type of getFollowedStreams.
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
