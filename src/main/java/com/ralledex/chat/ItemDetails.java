package com.ralledex.chat;

/**
 * One highlight: a numeric id, its date, caption and YouTube video id, and text fields.
 */
public class ItemDetails {
	public int id;
	public String itemTitle;
	public String date;
	public String link;
	public String caption;
	public String videoId;
}
