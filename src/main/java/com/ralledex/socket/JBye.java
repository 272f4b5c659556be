/*
 * The bye packet, with type PACKET_TYPE and id BYE_COMMAND, carries one body token that starts as
 * "jbye". It writes no header and never decodes other packets.
 */
package com.ralledex.socket;

public class JBye extends RalledexPacket {
	public String byeString = "jbye";
	public JBye() {
		super(BYE_COMMAND, PACKET_TYPE);
	}

	@Override
	protected void parseHeaderIfNeed(RecordTokenizer tokenizer) {
	}

	@Override
	protected void parse(RecordTokenizer tokenizer) {
		try {
			byeString = tokenizer.nextToken2();
		} catch (RecordTokenizerException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected RalledexPacket unmashallPacketInternal(byte id, byte type) {
		return null;
	}

	@Override
	protected void buildHeaderBufferInternal(StringBuilder buffer) {
	}

	/**
	 * When sent, this gives the record "0010" followed by "7|1|0|jbye".
	 */
	@Override
	protected void buildBufferInternal(StringBuilder buffer) {
		buffer.append(byeString);
	}
}
