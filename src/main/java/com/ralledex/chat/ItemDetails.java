package com.ralledex.chat;

/**
 * Plain item description with a numeric id and text fields.
 */
public class ItemDetails {
	public int id;
	public String itemTitle;
	public String description;
	public String link;
	public String imageUrl;
	public String category;
}
