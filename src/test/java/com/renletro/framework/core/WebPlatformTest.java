/*
 * Starts the web application of src/main/webapp in an embedded Jetty server on a free port and
 * drives it over HTTP. A log-in provider added after start turns a uid request parameter into a
 * user and keeps that request's session in lastLogin, which the log-in test inspects. The get
 * helper carries a session cookie between calls so that a test can stay within one session. Tests
 * cover named queries and their JSON, tree, page and CSV output, module packages, error pages,
 * themes, log-in limits, BPM actions and a container data source.
 */
package com.renletro.framework.core;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import com.renletro.foundation.dbutil.DBManager;
import com.renletro.foundation.dbutil.QueryRunner;

import app.bundle.PackageFile;
import app.bundle.PackageManager;

import listener.Listener;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web platform in a servlet container, tried over HTTP as in the README (needs the database stand-in). */
public class WebPlatformTest {
	private static Server server;
	private static WebAppContext app;
	/**
	 * Root URL of the server with the port the connector was given; set in start.
	 */
	private static String base;
	/** The session of the last log-in through the provider below. */
	private static HttpSession lastLogin;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the connector pick a free port, read back below into base.
		server = new Server(0);
		// JNDI as under jetty:run: WEB-INF/jetty-env.xml binds the data source of connecttype=datasource
		Configuration.ClassList.setServerDefault(server).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
		app = new WebAppContext("src/main/webapp", "/");
		// Parent-first loading gives the test and the web application the same platform classes,
		// so the provider the test adds to LoginManager is the one the application calls.
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		// the application's log-in hook: the user named by the request parameter uid
		LoginManager.addProvider(new Listener() {
			public int onLogin() { return 0; }
			public UserInfo provideUser() {
				String uid = ContextHolder.getRequest().getParameter("uid");
				// Returning null means no user for a request without uid.
				if (uid == null) return null;
				lastLogin = ContextHolder.getSession();
				UserInfo user = new UserInfo();
				user.setUserId(uid);
				return user;
			}
		});
		// The actual port of the first connector, known only after start.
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
		// Responses of 400 and up are read from the error stream so their body can be asserted on;
		// a null stream gives an empty body.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) != -1;) out.write(b);
		String set = c.getHeaderField("Set-Cookie");
		// The session cookie is Set-Cookie up to the first semicolon; with no new cookie, the one
		// passed in is kept.
		return new String[] { out.toString("UTF-8"), set == null ? cookie : set.split(";")[0] };
	}

	private static String body(String path) throws Exception {
		return get(path, null)[0];
	}

	@Test
	public void namedQueriesAsJsonPagedListTreeAndPage() throws Exception {
		// nanoTime keeps the name unique across runs on the same database.
		String name = "u" + System.nanoTime();
		String added = body("m/demo/query-Q_DEMO/ADD?name=" + name);
		assertTrue(added, added.contains("\"code\":0") && added.contains("\"data\":1"));
		body("m/demo/query-Q_DEMO/REF?name=" + name); // query-ref runs ADD with name-ref
		String list = body("m/demo/query-Q_DEMO/LIST?rows=1000");
		// The list must hold the row that REF added under name-ref.
		assertTrue(list, list.startsWith("{\"header\":{\"code\":\"0\"") && list.contains(name + "-ref"));
		assertTrue(body("m/demo/query-Q_DEMO/TREE").contains(name));
		String page = body("m/demo/query-Q_DEMO/PAGE");
		assertTrue(page, page.startsWith("<ul>") && page.contains("<li>" + name + "</li>"));
	}

	@Test
	public void chineseTextInCombosTreesCsvAndTheScriptProcessor() throws Exception {
		// The name is URL-encoded as UTF-8 for the query string; each response must carry it back
		// unchanged.
		String name = "张" + System.nanoTime(), q = URLEncoder.encode(name, "UTF-8");
		body("m/demo/query-Q_DEMO/ADD?name=" + q);
		assertTrue(body("m/demo/query-Q_DEMO/TREE").contains(name));
		String combo = body("m/demo/query-Q_DEMO/COMBO?name=" + q);
		assertTrue(combo, combo.contains("\"text\":\"" + name + "\",\"selected\":true"));
		String trees = body("m/demo/query-Q_DEMO/TREES?name=" + q);
		assertTrue(trees, trees.contains("\"text\":\"" + name + "\",\"checked\":true,\"state\":\"closed\""));
		String csv = body("m/demo/query-Q_DEMO/CSV?engine=csv");
		assertTrue(csv, csv.startsWith("编号,姓名") && csv.contains("," + name));
		// The script's result for a=2 and b=3 must be exactly 6.
		assertEquals("6", body("m/demo/query-Q_DEMO/SCRIPT?a=2&b=3"));
	}

	@Test
	public void queryFromAModulePackage() throws Exception {
		File caches = new File("src/main/webapp/WEB-INF/caches");
		// Writes a package holding querys/Q_PKG.xml for module demo/pkg into WEB-INF/caches; after
		// loading, the module is reachable under m/demo-pkg.
		PackageFile.write(new File(caches, "base/pkg.srmd"), "demo/pkg", "querys/Q_PKG.xml",
				"<query-config><query id=\"ONE\" type=\"form_map\"><stmt>SELECT 'pkg' SRC FROM DUAL</stmt></query></query-config>".getBytes("UTF-8"), 1);
		PackageManager.loadDirectory(caches); // as ModuleManager does at start when WEB-INF/caches is there
		String one = "";
		// Polls up to 100 × 100 ms = 10 s until the package's query answers.
		for (int i = 0; i < 100 && !one.contains("\"SRC\": \"pkg\""); i++, Thread.sleep(100))
			one = body("m/demo-pkg/query-Q_PKG/ONE");
		assertTrue(one, one.contains("\"SRC\": \"pkg\""));
	}

	@Test
	public void failingQueryRendersErrorPage() throws Exception {
		String page = body("m/demo/query-Q_DEMO/NO_SUCH");
		// An unknown query id gives an HTML error page that names the id.
		assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.contains("NO_SUCH"));
	}

	@Test
	public void themeSwitchIsReadBackAsVariable() throws Exception {
		String[] theme = get("theme?theme=blue", null);
		assertTrue(theme[0], theme[0].contains("\"msg\":\"主题设置成功\""));
		// Sending the cookie from the theme call puts VAR in the same session, where blue is
		// expected.
		String vars = get("m/demo/query-Q_DEMO/VAR", theme[1])[0];
		assertTrue(vars, vars.contains("blue") && vars.contains("RDCP"));
	}

	@Test
	public void templateMethodsEncryptDecryptAndEscape() throws Exception {
		String out = body("m/demo/query-Q_DEMO/FTL?text=" + URLEncoder.encode("中文 a", "UTF-8"));
		assertTrue(out, out.startsWith("中文 a|\\u4e2d\\u6587 a|%u4E2D%u6587%20a|1,2|") && out.matches("(?s).*\\|[0-9a-f]{32}"));
	}

	@Test
	public void projectFileListing() throws Exception {
		String json = body("projectSync");
		assertTrue(json, json.startsWith("[{\"fileName\":\"readme.txt\",\"path\":\"readme.txt\",")
				&& json.contains("\"url\":\"" + base + "projectFile/readme.txt\""));
	}

	@Test
	public void loginRulesFromTablesUntilLogout() throws Exception {
		// user 7: one session of 60 s; user 6: from a PAD only; others (default row): a new log-in logs the earlier out
		for (String table : new String[] { "SYS_LOGIN_LIMIT", "SYS_SESSION_TIMEOUT", "SYS_USER_TERMINAL" })
			QueryRunner.update("DELETE FROM " + table + " WHERE USER_ID IN ('6', '7')");
		QueryRunner.update("INSERT INTO SYS_LOGIN_LIMIT VALUES (?, ?, ?)", "7", "WEB", 0);
		QueryRunner.update("INSERT INTO SYS_SESSION_TIMEOUT VALUES (?, ?, ?)", "7", "*", 60000);
		QueryRunner.update("INSERT INTO SYS_USER_TERMINAL VALUES (?, ?)", 6, "PAD");
		// The lookups are reloaded so they see the rows just written.
		LoginLimitLookup.load();
		SessionTimeoutLookup.load();
		TerminalPolicy.load();
		String var = "m/demo/query-Q_DEMO/VAR?uid=";
		String one = get(var + 7, null)[0];
		HttpSession first = lastLogin;
		// The 60000 ms timeout becomes a max inactive interval of 60 s; VAR shows the session id
		// as USER_ID.
		assertTrue(one, one.contains("\"USER_ID\": \"" + first.getId() + "\"") && first.getMaxInactiveInterval() == 60);
		// A second log-in of user 7 while the first session lives gets an empty USER_ID.
		assertTrue(get(var + 7, null)[0].contains("\"USER_ID\": \"\""));
		LoginManager.logout("bye", first);
		assertEquals("bye", first.getAttribute("_LOGOUT_REASON"));
		// After logout the reason is stored on the old session and user 7 can log in again.
		assertFalse(get(var + 7, null)[0].contains("\"USER_ID\": \"\""));
		get(var + 9, null);
		HttpSession earlier = lastLogin;
		assertFalse(get(var + 9, null)[0].contains("\"USER_ID\": \"\""));
		// User 9 falls to the default row: the new log-in succeeds and the earlier session gets
		// this logout reason.
		assertEquals("您的帐号已在其它地方登录", earlier.getAttribute("_LOGOUT_REASON"));
		// User 6 is refused here, since this request does not come from a PAD.
		assertTrue(get(var + 6, null)[0].contains("\"USER_ID\": \"\""));
	}

	@Test
	public void bpmActionsAnswer() throws Exception {
		// An empty businessKey creates a record; its drivenKey is cut from the reply and sent back
		// in the same session to update it.
		String[] order = get("mealOrder?uid=8&businessKey=&procInstId=p1&note=" + URLEncoder.encode("两份", "UTF-8"), null);
		assertTrue(order[0], order[0].contains("\"driven\":true") && order[0].contains("\"mealOrderNote\":\"两份\""));
		String id = order[0].replaceAll("(?s).*\"drivenKey\":\"(\\d+)\".*", "$1");
		String update = get("mealOrder?procInstId=p1&note=x&businessKey=" + id, order[1])[0];
		assertTrue(update, update.contains("\"drivenKey\":\"" + id + "\""));
		// The bpm action answers with an empty body.
		assertEquals("", body("bpm"));
	}

	@Test
	public void containerDataSource() throws Exception {
		Properties props = new Properties();
		props.setProperty("connecttype", "datasource");
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// The java:comp/env lookup goes through the context class loader, so it is switched to the
		// web application's loader and restored in finally.
		Thread.currentThread().setContextClassLoader(app.getClassLoader()); // java:comp/env of the web application
		try {
			DBManager.setConfigSource(props);
			// SELECT 1 from dual comes back as the Long 1.
			assertEquals(1L, QueryRunner.query("SELECT 1 FROM dual", QueryRunner.OBJECT_HANDLER));
		} finally {
			DBManager.setConfigSource(null);
			Thread.currentThread().setContextClassLoader(loader);
		}
	}
}
