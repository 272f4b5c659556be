/*
 * Writes and reads a packet made of an int code, a name and a detail, joined by "|" on output. For
 * example, code 5, name "a" and detail "b" give "5|a|b". Parsing reads the three fields back in
 * that same order.
 */
package com.ralledex.core.chat.packet;

import com.ralledex.socket.RecordTokenizer;
import com.ralledex.socket.RecordTokenizerException;

/**
 * IntStringPacket : this packet includes code, name and detail.
 */
public class IntStringPacket extends RootPacket {

    public IntStringPacket() {
        super((byte)1, RootPacket.CODE_11);
    }

    @Override
    protected void buildBufferInternal(StringBuilder sb) {
        sb.append(code);
        sb.append("|");
        sb.append(name);
        sb.append("|");
        sb.append(detail);
    }

    @Override
    protected void parse(RecordTokenizer recordTokenizer) {
        // If the tokenizer throws, the stack trace is printed and any field not yet read keeps its
        // earlier value.
        try {
            code = recordTokenizer.nextIntToken2();
            name = recordTokenizer.nextToken2();
            detail = recordTokenizer.getRemainContent();
        } catch (RecordTokenizerException e) {
            e.printStackTrace();
        }
    }

    public int code;
    public String name;
    public String detail;
}
