package com.ralledex.t10.model;

import java.util.List;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class FeaturedResponse {

    /**
     * Read from the "featured" key; null, not empty, when that key is absent.
     */
    private List<FeaturedStream> featured;

    /**
     * 
     * @return
     *     The featured
     */
    public List<FeaturedStream> getFeatured() {
        return featured;
    }

    /**
     * 
     * @param featured
     *     The featured
     */
    public void setFeatured(List<FeaturedStream> featured) {
        this.featured = featured;
    }

}
