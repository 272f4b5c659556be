package com.ralledex.chat;

/**
 * One channel: its title, its key, the name shown for it and its logo's link. The fields remain
 * public.
 */
public class TextBundle {
	public String title;
	public String key;
	public String name;
	public String link;

	public TextBundle(String title, String key, String name, String link) {
		this.title = title;
		this.key = key;
		this.name = name;
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}
}
