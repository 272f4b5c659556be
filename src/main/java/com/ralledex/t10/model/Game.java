package com.ralledex.t10.model;

import com.google.gson.annotations.SerializedName;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class Game {

    /**
     * box and logo are both image descriptions. Either is null when the JSON omits it.
     */
    private ImageDescription box;
    /**
     * Maps the JSON key "_id"; it stays 0 if absent.
     */
    @SerializedName("_id")
    private long id;
    private ImageDescription logo;
    private String name;

    /**
     * 
     * @return
     *     The box
     */
    public ImageDescription getBox() {
        return box;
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
     *     The logo
     */
    public ImageDescription getLogo() {
        return logo;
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
     * @param box
     *     The box
     */
    public void setBox(ImageDescription box) {
        this.box = box;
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
     * @param logo
     *     The logo
     */
    public void setLogo(ImageDescription logo) {
        this.logo = logo;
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
