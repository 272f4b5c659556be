/*
 * Holds one string under header version 2 and id CODE_11, writing content unchanged and reading it
 * back as the tokenizer's remaining content.
 */
package com.ralledex.core.chat.packet;

import com.ralledex.socket.RecordTokenizer;

public class TextPacket extends RootPacket {
    public String content;
    public TextPacket() {
        super((byte)2, RootPacket.CODE_11);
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
