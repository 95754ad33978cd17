/*
 * Stand-in for the update server the app asks, a server that can't be had: a small HTTP server on
 * 127.0.0.1. GET /version answers with the version record file as it is (UTF-8 properties:
 * versionCode, message, messagePage, dpath, positive, negative); GET /download serves the
 * download file.
 * Run: java stubs/server/UpdateServer.java <port> <record file> <download file>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class UpdateServer implements HttpHandler {

	private final File file;

	private UpdateServer(File file) {
		this.file = file;
	}

	/** Starts the server on port (0: a free one, see getAddress()); stop(0) ends it. */
	public static HttpServer start(int port, File record, File download) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/version", new UpdateServer(record));
		server.createContext("/download", new UpdateServer(download));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		System.out.println("update server on 127.0.0.1:" + args[0]);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, data.length);
		exchange.getResponseBody().write(data);
		exchange.close();
	}
}
