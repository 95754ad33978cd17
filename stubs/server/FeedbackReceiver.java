/*
 * Stand-in for the feedback receiver the app posts to, a server that can't be had: a small HTTP
 * server on 127.0.0.1 that appends the body of every POST to a file and answers 200.
 * Run: java stubs/server/FeedbackReceiver.java <port> <file>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

public final class FeedbackReceiver implements HttpHandler {

	private final File file;

	private FeedbackReceiver(File file) {
		this.file = file;
	}

	/** Starts the receiver on port (0: a free one, see getAddress()); stop(0) ends it. */
	public static HttpServer start(int port, File file) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new FeedbackReceiver(file));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("feedback receiver on 127.0.0.1:" + args[0] + ", writing to " + args[1]);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		InputStream in = exchange.getRequestBody();
		synchronized (this) {
			FileOutputStream out = new FileOutputStream(file, true);
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0;)
				out.write(chunk, 0, n);
			out.write("\n----\n".getBytes("UTF-8"));
			out.close();
		}
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}
}
