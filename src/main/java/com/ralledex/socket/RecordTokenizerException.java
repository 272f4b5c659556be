package com.ralledex.socket;

/**
 * Checked exception for a record that runs out of tokens or holds a number that does not parse.
 */
public class RecordTokenizerException extends Exception {

	private static final long serialVersionUID = 4671092116580659963L;

	public RecordTokenizerException() {
	}

	public RecordTokenizerException(String arg0) {
		super(arg0);
	}

	public RecordTokenizerException(Throwable arg0) {
		super(arg0);
	}

	public RecordTokenizerException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
