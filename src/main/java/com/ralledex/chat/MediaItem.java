package com.ralledex.chat;

import android.graphics.Bitmap;

/**
 * Name and enabled are fixed at construction. Selection, thumbnail, path and timestamp stay
 * mutable.
 */
public class MediaItem {
	private String name;
	private boolean enabled;
	public String description;
	public Bitmap thumbnail;
	public boolean selected;
	public String path;
	public long timestamp;
	
	/**
	 * Package-private, so items are created only within com.ralledex.chat.
	 */
	MediaItem(String name, boolean enabled, String description) {
		this.name = name;
		this.enabled = enabled;
		this.description = description;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public String getDescription() {
		return description;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
