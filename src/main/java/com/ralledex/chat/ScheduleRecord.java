package com.ralledex.chat;

import java.io.Serializable;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * One scheduled match: its teams' codes, best-of note, result, the YouTube ids of up to five games
 * and its title. Fields are public and filled by callers.
 */
public class ScheduleRecord implements Serializable {
	public String game2;
	public String game3;
	public String game1;
	public int count;
	
	public boolean enabled;
	
	public String title;
	public String result;
	
	public String date;
	public String teamA;
	public String game5;
	public String teamB;
	
	public String bestOf;
	
	public String game4;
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
	
	// True when team A's score, the first of the result, is above team B's
	public Boolean isReversed() {
		// The answer is cached, so later changes to result are not seen. An empty result gives null.
		// A failed parse leaves null and is retried on the next call. "2-1" gives true.
		if (reversed == null) {
			if (result == null || "".equals(result)) {
				return null;
			}
			try {
				String[] tokens = result.split("-");
				int scoreA = Integer.parseInt(tokens[0].trim());
				int scoreB = Integer.parseInt(tokens[1].trim());
				reversed = scoreA > scoreB;
			} catch (Exception e) {}
		}
		return reversed;
	}
}
