package com.ralledex.chat;

/**
 * Content fields are set only at construction. Language is the one value that can change
 * afterwards.
 */
public class LocalizedStrings {
	private String title;
	private String subtitle;
	private String imageUrl;
	private String link;
	private String body;
	private String footer;
	/**
	 * Defaults to "English" until setLanguage is called.
	 */
	private String language = "English";
	
	public LocalizedStrings(String title, String subtitle, String imageUrl, String link, String body, String footer) {
		this.title = title;
		this.subtitle = subtitle;
		this.imageUrl = imageUrl;
		this.link = link;
		this.body = body;
		this.footer = footer;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLink() {
		return link;
	}

	public String getBody() {
		return body;
	}

	public String getFooter() {
		return footer;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
