/*
 * Starts the three server replacements on this machine: the content files, the stream API and
 * the chat. Run alone with: java -cp <class path> stubserver.Servers [data folder]
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.BindException;

import com.sun.net.httpserver.HttpServer;

public class Servers {
	/** The content file server that start() opened, so that a run can stop it. */
	public static HttpServer content;
	private static ChatServer chat;

	/**
	 * Starts each server whose port is still free, so a second call in the same machine changes
	 * nothing.
	 */
	public static void start(File data) throws IOException {
		try {
			content = ContentFileServer.start(new File(data, "content"), ContentFileServer.PORT);
		} catch (BindException e) {
		}
		try {
			StreamApiServer.start(new File(data, "channels.json"), StreamApiServer.PORT);
		} catch (BindException e) {
		}
		if (chat == null) {
			chat = ChatServer.start(ChatServer.PORT);
		}
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("content on " + ContentFileServer.PORT + ", stream API on " + StreamApiServer.PORT + ", chat on " + ChatServer.PORT);
	}
}
