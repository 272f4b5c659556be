/*
 * Checked exception from RecordTokenizer for a required token that is missing or a float token
 * that is not a number.
 */
package com.ralledex.socket;

public class RecordTokenizerException extends Exception {

	private static final long serialVersionUID = 4671092116580659963L;

	public RecordTokenizerException() {
	}

	public RecordTokenizerException(String message) {
		super(message);
	}

	public RecordTokenizerException(Throwable cause) {
		super(cause);
	}

	public RecordTokenizerException(String message, Throwable cause) {
		super(message, cause);
	}

}
