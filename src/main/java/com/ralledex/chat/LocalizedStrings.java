package com.ralledex.chat;

/**
 * One replay of a channel: its title, channel key, date, caption, champion and YouTube video id.
 * Content fields are set only at construction. Language is the one value that can change
 * afterwards.
 */
public class LocalizedStrings {
	private String title;
	private String channelKey;
	private String date;
	private String caption;
	private String champion;
	private String videoId;
	/**
	 * Defaults to "English" until setLanguage is called.
	 */
	private String language = "English";
	
	public LocalizedStrings(String title, String channelKey, String date, String caption, String champion, String videoId) {
		this.title = title;
		this.channelKey = channelKey;
		this.date = date;
		this.caption = caption;
		this.champion = champion;
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public String getChannelKey() {
		return channelKey;
	}

	public String getDate() {
		return date;
	}

	public String getCaption() {
		return caption;
	}

	public String getChampion() {
		return champion;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
