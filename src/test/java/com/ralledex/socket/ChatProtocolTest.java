package com.ralledex.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralledex.core.chat.packet.IntStringPacket;
import com.ralledex.core.chat.packet.RootPacket;
import com.ralledex.core.chat.packet.TextPacket;

import org.junit.Test;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The chat protocol between a server channel and its clients. */
public class ChatProtocolTest {

	static class Handle implements JSocketHandle {
		final List<ChannelId> channels = new CopyOnWriteArrayList<ChannelId>();
		final List<ChannelId> stopped = new CopyOnWriteArrayList<ChannelId>();
		final List<RalledexPacket> packets = new CopyOnWriteArrayList<RalledexPacket>();

		public void register(ChannelId channelId) {
			channels.add(channelId);
		}

		public void stopConnection(ChannelId channelId) {
			stopped.add(channelId);
		}

		public void packetHandle(ChannelId channelId, RalledexPacket packet) {
			packets.add(packet);
		}
	}

	interface Condition {
		boolean holds();
	}

	static void await(Condition condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.holds(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.holds());
	}

	static RootPacket prototype() {
		return new RootPacket((byte) 1, RootPacket.CODE_11);
	}

	@Test
	public void serverAndClientsExchangePacketsUntilBye() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		final Handle server = new Handle();
		new JServerChannel(server, port, prototype(), "test", JSocketHandle.PERMISSION_SERVER);
		final Handle first = new Handle();
		final Handle second = new Handle();
		new JClientChannel(first, "127.0.0.1", port, prototype());
		new JClientChannel(second, "127.0.0.1", port, prototype());
		await(() -> server.channels.size() == 2 && first.channels.size() == 1 && second.channels.size() == 1);

		IntStringPacket message = new IntStringPacket();
		message.code = 7;
		message.name = "Lan";
		message.detail = "gg | chúc mừng";
		first.channels.get(0).send(message);
		await(() -> server.packets.size() == 1);
		IntStringPacket received = (IntStringPacket) server.packets.get(0);
		assertEquals(7, received.code);
		assertEquals("Lan", received.name);
		assertEquals("gg | chúc mừng", received.detail);

		for (ChannelId channel : server.channels) {
			channel.send(received);
		}
		await(() -> second.packets.size() == 1);
		assertEquals("gg | chúc mừng", ((IntStringPacket) second.packets.get(0)).detail);

		ChannelId leaving = first.channels.get(0);
		leaving.sendToClosed();
		assertTrue(leaving.isDisconnected());
		await(() -> server.stopped.size() == 1);
		assertTrue(first.stopped.contains(leaving));
	}

	@Test
	public void framingCountsUtf8BytesAndParsesOnlyKnownPackets() {
		IntStringPacket packet = new IntStringPacket();
		packet.code = 2;
		packet.name = "Bảo";
		packet.detail = "x";
		String body = "11|1|0|2|Bảo|x";
		assertEquals(String.format("%04d", body.getBytes(StandardCharsets.UTF_8).length) + body,
				new String(((RalledexPacket) packet).buildBuffer(), StandardCharsets.UTF_8));

		IntStringPacket parsed = (IntStringPacket) prototype().unmashallPacket("11|1|0|2|Bảo|a|b");
		assertEquals("a|b", parsed.detail);
		assertTrue(prototype().unmashallPacket("7|1|0|jbye") instanceof JBye);
		TextPacket login = new TextPacket();
		login.content = "//login";
		assertNull(prototype().unmashallPacket(new String(((RalledexPacket) login).buildBuffer(), StandardCharsets.UTF_8).substring(4)));
		assertNull(prototype().unmashallPacket("11|9|0|x"));
		assertNull(prototype().unmashallPacket("11"));
		assertEquals("0007", packet.converLengthToString(7));
		assertEquals("0350", packet.converLengthToString(350));
	}

	@Test
	public void tokenizerEdgeCases() throws Exception {
		RecordTokenizer tokens = new RecordTokenizer("a|NULL|x||");
		assertEquals("a", tokens.nextToken2());
		assertNull(tokens.nextToken2());
		assertEquals(2, tokens.getRemainTokenCount());
		assertEquals(0, tokens.nextIntToken2());
		assertFalse(tokens.hasMoreTokens());

		RecordTokenizer last = new RecordTokenizer("z");
		assertEquals("z", last.nextToken());
		assertEquals("", last.nextToken3());
		try {
			last.nextToken2();
			throw new AssertionError("no exception at the end");
		} catch (RecordTokenizerException expected) {
		}

		RecordTokenizer parts = new RecordTokenizer("1|2|PS|3");
		parts.nextPart();
		assertEquals("3", parts.nextToken());
		try {
			new RecordTokenizer("abc").nextFloatToken2();
			throw new AssertionError("no exception for a non-number");
		} catch (RecordTokenizerException expected) {
		}

		Calendar date = Calendar.getInstance();
		date.setTime(RecordTokenizer.parseDate("31/12/21"));
		assertEquals(2021, date.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, date.get(Calendar.MONTH));
		assertEquals(31, date.get(Calendar.DATE));
	}
}
