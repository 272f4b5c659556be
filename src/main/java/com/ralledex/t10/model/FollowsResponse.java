package com.ralledex.t10.model;

import java.util.List;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class FollowsResponse {

    /**
     * Null when the key is absent, so check before iterating.
     */
    private List<Follow> follows;

    /**
     * 
     * @return
     *     The follows
     */
    public List<Follow> getFollows() {
        return follows;
    }

    /**
     * 
     * @param follows
     *     The follows
     */
    public void setFollows(List<Follow> follows) {
        this.follows = follows;
    }

}
