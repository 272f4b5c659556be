package com.ralledex.chat;

/**
 * Plain holder for contact details. Any field may be left null.
 */
public class ProfileInfo {
	public String name;
	public String phone;
	public String email;
	public String website;
	public String address;
}
