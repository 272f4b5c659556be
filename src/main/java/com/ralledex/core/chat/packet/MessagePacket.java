/*
 * Carries one string under header version 3 and packet id CODE_11, writing content as is and
 * reading it back as the tokenizer's remaining content.
 */
package com.ralledex.core.chat.packet;

import com.ralledex.socket.RecordTokenizer;

public class MessagePacket extends RootPacket {
    public String content;

    public MessagePacket() {
        super((byte) 3, RootPacket.CODE_11);
    }

    @Override
    protected void buildBufferInternal(StringBuilder sb) {
        sb.append(content);
    }

    @Override
    protected void parse(RecordTokenizer recordTokenizer) {
        content = recordTokenizer.getRemainContent();
    }
}
