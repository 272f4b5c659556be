package com.ralledex.chat;

import android.graphics.Bitmap;

/**
 * A live channel. Name and enabled are fixed at construction. The live flag, thumbnail, status and
 * viewer count stay mutable.
 */
public class MediaItem {
	private String name;
	private boolean enabled;
	public String description;
	public Bitmap thumbnail;
	public boolean live;
	public String status;
	public long viewers;
	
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
	
	public boolean isLive() {
		return live;
	}
	
	public String getDescription() {
		return description;
	}

	public long getViewers() {
		return viewers;
	}

	public void setViewers(long viewers) {
		this.viewers = viewers;
	}

	public void setLive(boolean live) {
		this.live = live;
	}
}
