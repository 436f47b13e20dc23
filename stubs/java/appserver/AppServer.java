package appserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * Stand-in for the Android app's version/download server (the real one can't be had).
 * A POST to any path ending in appCheck.do answers the update check with zipver and frameworkver from
 * DIR/version.properties and the MD5 of DIR/app.zip; every other path serves that file of DIR
 * (app.zip, framework.apk). Start: java stubs/java/appserver/AppServer.java DIR [PORT, default 8108]
 */
public class AppServer {

	public static HttpServer start(final File dir, int port) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			int status = 200;
			if (path.endsWith("appCheck.do")) {
				ex.getRequestBody().readAllBytes();
				Properties v = new Properties();
				try (InputStream in = new FileInputStream(new File(dir, "version.properties"))) {
					v.load(in);
				}
				String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
				body = ("{\"zipver\":\"" + v.getProperty("zipver") + "\",\"appmd5\":\"" + md5(new File(dir, "app.zip"))
						+ "\",\"frameworkver\":\"" + v.getProperty("frameworkver") + "\",\"downloadframeworkpath\":\""
						+ base + "framework.apk\",\"downloadapppath\":\"" + base + "app.zip\"}").getBytes("UTF-8");
			} else {
				File f = new File(dir, path.substring(1));
				if (f.isFile() && f.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
					body = Files.readAllBytes(f.toPath());
				} else {
					status = 404;
					body = new byte[0];
				}
			}
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	static String md5(File f) throws IOException {
		if (!f.isFile()) {
			return "";
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8108);
		System.out.println("AppServer on 127.0.0.1:" + (args.length > 1 ? args[1] : "8108"));
	}
}
