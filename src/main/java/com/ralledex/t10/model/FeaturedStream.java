package com.ralledex.t10.model;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class FeaturedStream {

    /**
     * image and text are plain strings from the featured entry.
     */
    private String image;
    /**
     * The nested stream may be null if the entry has none.
     */
    private Stream stream;
    private String text;

    /**
     * 
     * @return
     *     The image
     */
    public String getImage() {
        return image;
    }

    /**
     * 
     * @return
     *     The stream
     */
    public Stream getStream() {
        return stream;
    }

    /**
     * 
     * @return
     *     The text
     */
    public String getText() {
        return text;
    }

    /**
     * 
     * @param image
     *     The image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 
     * @param stream
     *     The stream
     */
    public void setStream(Stream stream) {
        this.stream = stream;
    }

    /**
     * 
     * @param text
     *     The text
     */
    public void setText(String text) {
        this.text = text;
    }

}
