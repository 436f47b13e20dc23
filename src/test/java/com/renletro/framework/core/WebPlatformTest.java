package com.renletro.framework.core;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.http.HttpSession;

import listener.Listener;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web platform in a servlet container, tried over HTTP as in the README (needs the database stand-in). */
public class WebPlatformTest {
	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(0);
		WebAppContext app = new WebAppContext("src/main/webapp", "/");
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** GET path with the session cookie (null for none); returns {body, session cookie}. */
	private static String[] get(String path, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) != -1;) out.write(b);
		String set = c.getHeaderField("Set-Cookie");
		return new String[] { out.toString("UTF-8"), set == null ? cookie : set.split(";")[0] };
	}

	private static String body(String path) throws Exception {
		return get(path, null)[0];
	}

	@Test
	public void namedQueriesAsJsonPagedListTreeAndPage() throws Exception {
		String name = "u" + System.nanoTime();
		String added = body("m/demo/query-Q_DEMO/ADD?name=" + name);
		assertTrue(added, added.contains("\"code\":0") && added.contains("\"data\":1"));
		String list = body("m/demo/query-Q_DEMO/LIST?rows=1000");
		assertTrue(list, list.startsWith("{\"header\":{\"code\":\"0\"") && list.contains(name));
		assertTrue(body("m/demo/query-Q_DEMO/TREE").contains(name));
		String page = body("m/demo/query-Q_DEMO/PAGE");
		assertTrue(page, page.startsWith("<ul>") && page.contains("<li>" + name + "</li>"));
	}

	@Test
	public void failingQueryRendersErrorPage() throws Exception {
		String page = body("m/demo/query-Q_DEMO/NO_SUCH");
		assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.contains("NO_SUCH"));
	}

	@Test
	public void themeSwitchIsReadBackAsVariable() throws Exception {
		String[] theme = get("theme?theme=blue", null);
		assertTrue(theme[0], theme[0].contains("\"msg\":\"主题设置成功\""));
		String vars = get("m/demo/query-Q_DEMO/VAR", theme[1])[0];
		assertTrue(vars, vars.contains("blue") && vars.contains("RDCP"));
	}

	@Test
	public void templateMethodsEncryptDecryptAndEscape() throws Exception {
		String out = body("m/demo/query-Q_DEMO/FTL?text=" + URLEncoder.encode("中文 a", "UTF-8"));
		assertTrue(out, out.startsWith("中文 a|\\u4e2d\\u6587 a|%u4E2D%u6587%20a|") && out.matches("(?s).*\\|[0-9a-f]{32}"));
	}

	@Test
	public void projectFileListing() throws Exception {
		String json = body("projectSync");
		assertTrue(json, json.startsWith("[{\"fileName\":\"readme.txt\",\"path\":\"readme.txt\",")
				&& json.contains("\"url\":\"" + base + "projectFile/readme.txt\""));
	}

	@Test
	public void loginLimitsOneSessionPerUserUntilLogout() throws Exception {
		final HttpSession[] first = new HttpSession[1];
		LoginManager.addProvider(new Listener() {
			public int onLogin() { return 0; }
			public UserInfo provideUser() {
				if (first[0] == null) first[0] = ContextHolder.getSession();
				UserInfo user = new UserInfo();
				user.setUserId("7");
				return user;
			}
		});
		String var = "m/demo/query-Q_DEMO/VAR";
		String one = get(var, null)[0];
		assertTrue(one, one.contains("\"USER_ID\": \"" + first[0].getId() + "\""));
		// limit 0: the same user is refused in a second session while the first is logged in
		assertTrue(get(var, null)[0].contains("\"USER_ID\": \"\""));
		LoginManager.logout("bye", first[0]);
		assertEquals("bye", first[0].getAttribute("_LOGOUT_REASON"));
		String again = get(var, null)[0];
		assertFalse(again, again.contains("\"USER_ID\": \"\""));
	}
}
