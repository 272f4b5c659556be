/*
 * Sends a title and two ints under header version 2 and id CODE_11, written as title|width|height
 * (for example "map|640|480") and parsed back in that order.
 */
package com.ralledex.core.chat.packet;

import com.ralledex.socket.RecordTokenizer;
import com.ralledex.socket.RecordTokenizerException;

public class StringIntPacket extends RootPacket {
    public String title;
    public int width;
    public int height;

    public StringIntPacket() {
        super((byte)2, RootPacket.CODE_11);
    }

    @Override
    protected void buildBufferInternal(StringBuilder sb) {
        sb.append(title);
        sb.append("|");
        sb.append(width);
        sb.append("|");
        sb.append(height);
    }

    @Override
    protected void parse(RecordTokenizer recordTokenizer) {
        // On a tokenizer error the trace is printed, and the fields after the failing one keep
        // their prior values.
        try {
            title = recordTokenizer.nextToken2();
            width = recordTokenizer.nextIntToken2();
            height = recordTokenizer.nextIntToken2();
        } catch (RecordTokenizerException e) {
            e.printStackTrace();
        }
    }
}
