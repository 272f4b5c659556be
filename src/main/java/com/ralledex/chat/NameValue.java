/*
 * A key and value pair of strings, both public and unset at first.
 */
package com.ralledex.chat;

public class NameValue {
	public String key;
	public String value;
}
