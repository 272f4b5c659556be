package com.ralledex.t10.model;

import com.google.gson.annotations.SerializedName;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class User {

    /**
     * The result type of KrakenApi.getUser for the authorized account.
     */
    private String displayName;
    /**
     * Maps the JSON key "_id"; it stays 0 if absent.
     */
    @SerializedName("_id")
    private long id;
    private String name;

    /**
     * 
     * @return
     *     The displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 
     * @return
     *     The id
     */
    public long getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param displayName
     *     The display_name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

}
