package com.ralledex.t10.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class Channel {

    private String background;
    private String banner;
    private Date createdAt;
    private String displayName;

    private String game;
    /**
     * Maps the JSON key "_id"; it stays 0 if the key is absent.
     */
    @SerializedName("_id")
    private long id;
    private String logo;
    private String name;
    private String profileBanner;
    private String status;
    private Date updatedAt;
    private String url;
    private String videoBanner;
    private String delay;

    /**
     * Transient, so Gson neither reads nor writes it. It is false after parsing until setFollowed
     * is called.
     */
    private transient boolean followed;
    /**
     * Primitive, so a missing key reads as false.
     */
    private boolean mature;

    /**
     * 
     * @return
     *     The background
     */
    public String getBackground() {
        return background;
    }

    /**
     * 
     * @return
     *     The banner
     */
    public String getBanner() {
        return banner;
    }

    /**
     * 
     * @return
     *     The createdAt
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     *
     * @return
     *     The delay
     */
    public String getDelay() {
        return delay;
    }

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
     *     The game
     */
    public String getGame() {
        return game;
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
    public String getLogo() {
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
     * @return
     *     The profileBanner
     */
    public String getProfileBanner() {
        return profileBanner;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * With display name "abc" and status "live", this gives "abc: live". With a null or empty
     * status it gives "abc". A null display name prints as "null".
     */
    public String getSummaryText() {
        return isEmpty(getStatus()) ?
                String.format("%s", getDisplayName()) :
                String.format("%s: %s", getDisplayName(), getStatus());
    }

    /**
     * A whitespace-only status counts as non-empty.
     */
    private boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * 
     * @return
     *     The updatedAt
     */
    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * 
     * @return
     *     The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 
     * @return
     *     The videoBanner
     */
    public String getVideoBanner() {
        return videoBanner;
    }

    /**
     *
     * @return whether the @user is being followed
     */
    public boolean isFollowed() {
        return followed;
    }

    /**
     * 
     * @return
     *     The mature
     */
    public boolean isMature() {
        return mature;
    }

    /**
     * 
     * @param background
     *     The background
     */
    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * 
     * @param banner
     *     The banner
     */
    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * 
     * @param createdAt
     *     The createdAt
     */
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     *
     * @param delay
     *     The delay
     */
    public void setDelay(String delay) {
        this.delay = delay;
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
     * @param followed
     *     follows @user
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * 
     * @param game
     *     The game
     */
    public void setGame(String game) {
        this.game = game;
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
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * 
     * @param mature
     *     The mature
     */
    public void setMature(boolean mature) {
        this.mature = mature;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @param profileBanner
     *     The profile_banner
     */
    public void setProfileBanner(String profileBanner) {
        this.profileBanner = profileBanner;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 
     * @param updatedAt
     *     The updated_at
     */
    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * 
     * @param url
     *     The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 
     * @param videoBanner
     *     The video_banner
     */
    public void setVideoBanner(String videoBanner) {
        this.videoBanner = videoBanner;
    }

}
