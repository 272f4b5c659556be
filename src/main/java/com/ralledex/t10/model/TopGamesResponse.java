package com.ralledex.t10.model;

import java.util.List;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class TopGamesResponse {

    /**
     * Read from the "top" key; null when absent.
     */
    private List<TopGame> top;

    /**
     * 
     * @return
     *     The top
     */
    public List<TopGame> getTop() {
        return top;
    }

    /**
     * 
     * @param top
     *     The top
     */
    public void setTop(List<TopGame> top) {
        this.top = top;
    }

}
