/*
 * Starts the three server replacements on this machine: the content files, the stream API and
 * the chat. Run alone with: java -cp <class path> stubserver.Servers [data folder]
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.BindException;

public class Servers {

	/**
	 * Starts each server whose port is still free, so a second call in the same machine changes
	 * nothing.
	 */
	public static void start(File data) throws IOException {
		try {
			ContentFileServer.start(new File(data, "content"), ContentFileServer.PORT);
		} catch (BindException e) {
		}
		try {
			StreamApiServer.start(new File(data, "channels.json"), StreamApiServer.PORT);
		} catch (BindException e) {
		}
		ChatServer.start(ChatServer.PORT);
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("content on " + ContentFileServer.PORT + ", stream API on " + StreamApiServer.PORT + ", chat on " + ChatServer.PORT);
	}
}
