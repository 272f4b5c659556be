package com.ralledex.chat;

/**
 * Title, subtitle, image URL and link for one display entry. The fields remain public.
 */
public class TextBundle {
	public String title;
	public String subtitle;
	public String imageUrl;
	public String link;

	public TextBundle(String title, String subtitle, String imageUrl, String link) {
		this.title = title;
		this.subtitle = subtitle;
		this.imageUrl = imageUrl;
		this.link = link;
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
}
