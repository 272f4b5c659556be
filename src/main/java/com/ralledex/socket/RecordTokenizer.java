/*
 * Splits a record into fields separated by one character, '|' by default, and removes each token
 * from the front of the content as it is read. The plain readers never check for the end and fall
 * back to defaults or null. The readers ending in 2 mostly call checkNext first and throw
 * RecordTokenizerException when nothing is left. getInstance hands out one static instance and
 * resets its content and separator on every call.
 */
package com.ralledex.socket;

import java.util.Calendar;
import java.util.Date;

public class RecordTokenizer {
	private String content;
	private char sep;

	/**
	 * This one instance is shared by every getInstance call, and each call overwrites its state.
	 */
	private static final RecordTokenizer instance = new RecordTokenizer(null,
			' ');
	/**
	 * nextPart treats this token as the end of a part.
	 */
	private static final String PART_SEP = "PS";

	public static RecordTokenizer getInstance(String content, char sep) {
		instance.content = content;
		instance.sep = sep;
		return instance;
	}

	public RecordTokenizer(String content, char sep) {
		this.content = content;
		this.sep = sep;
	}

	public RecordTokenizer(String content) {
		this(content, '|');
	}

	private void checkNext() throws RecordTokenizerException {
		if (!hasMoreTokens()) {
			throw new RecordTokenizerException();
		}
	}

	/**
	 * Unlike nextToken, it returns "" at the end instead of reading on, keeps the literal text
	 * "null", and leaves the content as "" after the last token.
	 */
	public String nextToken3() {
		if (!hasMoreTokens()) {
			return "";
		}

		int n = content.indexOf(sep);
		String tk = "";
		if (n > -1) {
			tk = content.substring(0, n);
			content = content.substring(n + 1);
		} else {
			tk = content;
			content = "";
		}

		return tk;
	}

	public String nextToken2() throws RecordTokenizerException {
		checkNext();
		return nextToken();
	}

	/**
	 * For "7|1|x" it returns "7", then "1", then "x", and sets the content to null after the last
	 * one. The text "null", in any case, comes back as Java null.
	 */
	public String nextToken() {
		int n = content.indexOf(sep);
		String tk = "";
		if (n > -1) {
			tk = content.substring(0, n);
			content = content.substring(n + 1);
		} else {
			tk = content;
			content = null;
		}
		if ("null".equalsIgnoreCase(tk)) {
			tk = null;
		}
		return tk;
	}
	
	/**
	 * Counts separators, not tokens, so "a|b|c" gives 2.
	 */
	public int getRemainTokenCount() {
		int count = 0;
		for (int i = 0; i < content.length(); i++) {
			if (content.charAt(i) == sep) {
				count++;
			}
		}
		return count;
	}
	
	public String getRemainContent() {
		return content;
	}

	/**
	 * Throws at the end of the record, like the other ...2 readers.
	 */
	public int nextIntToken2() throws RecordTokenizerException {
		checkNext();
		return nextIntToken();
	}

	/**
	 * Any token that does not parse, including null or "", gives 0 after the stack trace is
	 * printed.
	 */
	public int nextIntToken() {
		String stk = nextToken();
		try {
			return Integer.parseInt(stk);
		} catch (NumberFormatException ne) {
			ne.printStackTrace();
			return 0;
		}
	}

	/**
	 * A token that does not parse gives 0 without any printing.
	 */
	public long nextLongToken2() throws RecordTokenizerException {
		checkNext();
		String stk = nextToken();
		long l = 0;
		try {
			l = Long.parseLong(stk);
		} catch (NumberFormatException ne) {
		}
		return l;
	}

	public double nextDoubleToken2() throws RecordTokenizerException {
		checkNext();
		return nextDoubleToken();
	}

	/**
	 * Non-numeric text gives 0 without any printing.
	 */
	public double nextDoubleToken() {
		String stk = nextToken();
		double l = 0;
		try {
			l = Double.parseDouble(stk);
		} catch (NumberFormatException ne) {
		}
		return l;
	}

	/**
	 * @throws RecordTokenizerException
	 *             if the token is not a number
	 */
	public float nextFloatToken2() throws RecordTokenizerException {
		// Hands straight over to nextFloatToken without calling checkNext first.
		return nextFloatToken();
	}

	/**
	 * @throws RecordTokenizerException
	 *             if the token is not a number
	 */
	public float nextFloatToken() throws RecordTokenizerException {
		String stk = nextToken();
		// An empty token reads as 0 instead of throwing.
		if ("".equals(stk)) {
			return 0;
		}
		float l;
		try {
			l = Float.parseFloat(stk);
		} catch (NumberFormatException ne) {
			throw new RecordTokenizerException(ne);
		}
		return l;
	}

	/**
	 * Only "true", in any case, gives true; anything else gives false.
	 */
	public boolean nextBooleanToken() {
		String stk = nextToken();
		return "true".equalsIgnoreCase(stk);
	}

	/**
	 * Expects "dd?MM?yy" with any characters at positions 2 and 5, e.g. "05/03/21" for year 2021.
	 * Calendar.MONTH is zero-based, so "03" is set as 2, March; the time of day stays the current time.
	 */
	public static Date parseDate(String date) {
		Date timeValue = null;
		// A null date or any other length returns null. Non-digit day, month or year text throws
		// NumberFormatException.
		if (date != null && date.length() == 8) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, Integer.parseInt(date.substring(0, 2)));
			cal.set(Calendar.MONTH, Integer.parseInt(date.substring(3, 5)) - 1);
			cal.set(Calendar.YEAR,
					2000 + Integer.parseInt(date.substring(6, 8)));
			timeValue = cal.getTime();
		}
		return timeValue;
	}

	/**
	 * Content that is exactly one separator counts as empty, so "a||" gives "a" and then reports
	 * no more tokens.
	 */
	public boolean hasMoreTokens() {
		return content != null && !String.valueOf(sep).equals(content);
	}

	/**
	 * The first token is always read. It then skips tokens up to and including the next "PS", so
	 * "a|PS|b" leaves "b". It also stops when the tokens run out.
	 */
	public void nextPart() {
		String token = nextToken();
		while (hasMoreTokens()) {
			if(PART_SEP.equals(token)) {
				return;
			}
			token = nextToken();
		}
	}
}
