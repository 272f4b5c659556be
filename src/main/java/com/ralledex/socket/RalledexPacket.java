/*
 * Base class for a text wire format. Each packet is "type|id|target|" followed by the subclass
 * header and body fields, with its UTF-8 byte length in front as at least four decimal digits.
 * buildBuffer writes a packet through getBufferHead, then buildHeaderBufferInternal, then
 * buildBufferInternal. unmashallPacket reads it back: a prototype reads type, id and target, its
 * unmashallPacketInternal picks the subclass, and then parseHeaderIfNeed and parse run in that
 * order.
 */
package com.ralledex.socket;

import java.io.UnsupportedEncodingException;

public abstract class RalledexPacket {
	// command
	public static final byte NONE_COMMAND = 0;
	public static final byte BYE_COMMAND = 1;

	// packet type
	public static final byte USER_INFO_TYPE = 0;
	public static final byte SERVER_TYPE = 1;
	public static final byte BATTLE_TYPE = 2;
	public static final byte SHOPING_TYPE = 3;
	public static final byte FRIEND_TYPE = 4;
	public static final byte WAITING_TYPE = 5;
	public static final byte ADMIN_TOOL_TYPE = 6;
	public static final byte PACKET_TYPE = 7;

	private final byte id;
	private final byte type;
	/**
	 * Not final, because unmashallPacket fills it from the third token after the packet is built.
	 * New packets start at NONE_COMMAND.
	 */
	private byte target;

	public RalledexPacket(byte id, byte type) {
		this.id = id;
		this.type = type;
		target = NONE_COMMAND;
	}

	/**
	 * Called on a prototype. It reads type before id, the same order getBufferHead writes them. It
	 * returns null when the subclass does not know the pair or a required token is missing.
	 */
	protected RalledexPacket unmashallPacket(String data) {
		RecordTokenizer tokenizer = new RecordTokenizer(data);
		RalledexPacket ralledexPacket = null;
		try {
			// A non-numeric token becomes 0 here instead of failing; a missing one fails.
			byte type = (byte) tokenizer.nextIntToken2();
			byte id = (byte) tokenizer.nextIntToken2();
			// The check comes before dispatch, so any prototype decodes bye packets whatever its
			// unmashallPacketInternal returns.
			if (type == PACKET_TYPE && id == JBye.BYE_COMMAND) {
				ralledexPacket = new JBye();
				ralledexPacket.parse(tokenizer);
			} else {
				ralledexPacket = unmashallPacketInternal(id, type);
				if (ralledexPacket == null) {
					return null;
				} 
				// Target is read only after the subclass is chosen, and before any header or body
				// fields.
				ralledexPacket.target = (byte) tokenizer.nextIntToken2();
				ralledexPacket.parseHeaderIfNeed(tokenizer);
				ralledexPacket.parse(tokenizer);
			}
		} catch (RecordTokenizerException e) {
			e.printStackTrace();
			ralledexPacket = null;
		}
		return ralledexPacket;
	}

	protected abstract void parseHeaderIfNeed(RecordTokenizer tokenizer);

	protected abstract void parse(RecordTokenizer tokenizer);

	protected abstract RalledexPacket unmashallPacketInternal(byte id, byte type);

	protected void buildBufferInternal(StringBuilder buffer) {
	}

	/**
	 * For example, type 7, id 1 and target 0 give "7|1|0|", since each byte is appended as a
	 * decimal number.
	 */
	protected StringBuilder getBufferHead() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(type);
		buffer.append("|");
		buffer.append(id);
		buffer.append("|");
		buffer.append(target);
		buffer.append("|");
		buildHeaderBufferInternal(buffer);
		return buffer;
	}
	protected abstract void buildHeaderBufferInternal(StringBuilder buffer);
	public byte getId() {
		return id;
	}

	public byte getType() {
		return type;
	}

	public final byte getTarget() {
		return target;
	}

	/**
	 * Pads the length to four digits, so 42 becomes "0042" and 7 becomes "0007". Lengths of 10000
	 * or more give more than four digits.
	 */
	protected String converLengthToString(int length) {
		String lengthStr = "";
		if (length > 999) {
			lengthStr = lengthStr + length;
		} else if (length > 99) {
			lengthStr = lengthStr + "0" + length;
		} else if (length > 9) {
			lengthStr = lengthStr + "00" + length;
		} else {
			lengthStr = lengthStr + "000" + length;
		}
		return lengthStr;
	}

	/**
	 * The length counts the body's UTF-8 bytes, not its chars, because the reader reads bytes. For
	 * example, "7|1|0|jbye" is 10 bytes and becomes "00107|1|0|jbye". The body is also printed to
	 * standard output.
	 */
	byte[] buildBuffer() {
		StringBuilder buffer = getBufferHead();
		buildBufferInternal(buffer);
		String dt = buffer.toString();
		System.out.println("data to send: " + dt);
		byte[] ret = null;
		try {
			ret = (converLengthToString(dt.getBytes("UTF-8").length) + dt)
					.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			ret = new byte[0];
		}
		return ret;
	}
	
	/**
	 * Frames a body the caller built itself, with no head, no subclass hooks and no printing.
	 */
	byte[] buildBuffer(StringBuilder dataBuilder) {
		String dt = dataBuilder.toString();
		byte[] ret = null;
		try {
			ret = (converLengthToString(dt.getBytes("UTF-8").length) + dt)
					.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			ret = new byte[0];
		}
		return ret;
	}
}
