package com.ralledex.chat;

import java.io.Serializable;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Plain record of one scheduled item. Fields are public and filled by callers.
 */
public class ScheduleRecord implements Serializable {
	public String code;
	public String owner;
	public String label;
	public int count;
	
	public boolean enabled;
	
	public String summary;
	public String range;
	
	public String date;
	public String title;
	public String tag;
	public String subtitle;
	
	public String note;
	
	public String host;
	public String url;
	
	public Calendar calendar;
	
	private Boolean reversed;
	
	public boolean matchesCalendar(Calendar calendar) {
		return false;
	}
	
	// Converts the date from Asia/Saigon time to the default time zone
	public void normalizeDate() {
		if (date == null || "".equals(date)) {
			return;
		}
		// Ten characters is a bare "yyyy/mm/dd", so a value with no time part is left unchanged.
		if ("yyyy/mm/dd".length() >= date.length()) {
			return;
		}
		try {
			// Expects slashes between all four parts, as in "2014/05/06/10:30PM". A space before
			// the time makes the third parse fail. Any failure leaves date and calendar untouched.
			StringTokenizer tokenizer = new StringTokenizer(date, "/");
			int year = Integer.parseInt(tokenizer.nextToken());
			int month = Integer.parseInt(tokenizer.nextToken());
			int day = Integer.parseInt(tokenizer.nextToken());
			String[] parts = tokenizer.nextToken().split(":");
			if (parts == null || parts.length != 2) {
				return;
			}
			// Only the hour is used. Minutes are dropped, and the result always ends in ":00".
			// 12AM is hour 0 and 12PM is hour 12.
			int hour = Integer.parseInt(parts[0]) % 12;
			boolean pm = parts[1].endsWith("PM");
			if (pm) {
				hour += 12;
			}
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Saigon"));
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month-1);
			calendar.set(Calendar.DATE, day);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			// The fields are read as Saigon time before the zone changes.
			calendar.getTimeInMillis();
			calendar.setTimeZone(TimeZone.getDefault());
			// The output puts a space before the time, so a second call fails to parse and changes
			// nothing.
			date = calendar.get(Calendar.YEAR) + "/" + twoDigits(calendar.get(Calendar.MONTH)+1) + 
					"/" + twoDigits(calendar.get(Calendar.DATE)) + " " + twoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":00";
			this.calendar = calendar;
		} catch (Exception e) {}
	}
	
	/**
	 * Pads to two digits: 5 gives "05", 12 gives "12".
	 */
	private String twoDigits(int i) {
		return i < 10 ? "0" + i : "" + i;
	}
	
	// True when the first hour of the range is after the second one
	public Boolean isReversed() {
		// The result is cached, so later changes to range are not seen. An empty range gives null.
		// A failed parse leaves null and is retried on the next call. "22-6" gives true.
		if (reversed == null) {
			if (range == null || "".equals(range)) {
				return null;
			}
			try {
				String[] tokens = range.split("-");
				int hour1 = Integer.parseInt(tokens[0].trim());
				int hour2 = Integer.parseInt(tokens[1].trim());
				reversed = hour1 > hour2;
			} catch (Exception e) {}
		}
		return reversed;
	}
}
