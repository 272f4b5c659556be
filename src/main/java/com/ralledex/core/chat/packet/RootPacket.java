/*
 * Base for the chat packets, each of which passes a header version and a packet id up to
 * RalledexPacket. Its header build and parse hooks do nothing here, and unmarshalling maps a
 * version and id pair back to a new packet object.
 */
package com.ralledex.core.chat.packet;

import com.ralledex.socket.RalledexPacket;
import com.ralledex.socket.RecordTokenizer;

/**
 * RootPacket : define my root packet
 */
public class RootPacket extends RalledexPacket {

    public RootPacket(byte headerVersion, byte packetId) {
        super(headerVersion, packetId);
    }

    @Override
    protected void parseHeaderIfNeed(RecordTokenizer recordTokenizer) {

    }

    /**
     * unmarshall packet
     * @param packetId Id of packet want to unmarshall
     * @return packet object if found packetId, otherwise null
     */
    @Override
    protected RalledexPacket unmashallPacketInternal(byte headerVersion, byte packetId) {
        // Only id CODE_11 with header version 1 yields a packet, a new IntStringPacket; any other
        // pair, such as CODE_11 with version 2 or 3, returns null.
        if (packetId == CODE_11) {
            if(1 == headerVersion)
                return new IntStringPacket();
        }
        return null;
    }

    @Override
    protected void buildHeaderBufferInternal(StringBuilder sb) {

    }

    @Override
    protected void parse(RecordTokenizer recordTokenizer) {

    }

    public static final byte CODE_1 = 1;
    public static final byte CODE_2 = 2;
    public static final byte CODE_3 = 3;
    public static final byte CODE_4 = 4;
    public static final byte CODE_5 = 5;
    public static final byte CODE_6 = 6;
    public static final byte CODE_7 = 7;
    public static final byte CODE_8 = 8;
    public static final byte CODE_9 = 9;
    public static final byte CODE_11 = 11;

}
