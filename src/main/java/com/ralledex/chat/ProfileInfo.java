package com.ralledex.chat;

/**
 * A team: its code in the schedule, its logo's name, the name shown for it and its statistic. Any
 * field may be left null.
 */
public class ProfileInfo {
	public String name;
	public String logo;
	public String code;
	public String statistic;
	public String displayName;
}
