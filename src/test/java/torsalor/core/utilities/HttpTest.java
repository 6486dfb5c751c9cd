/*
 * Serves pages from a JDK HTTP server on a free local port and fetches them through
 * Utilities.getBytes and getContent. The handler records the User-Agent header of each request. It
 * answers /page with an ISO-8859-1 body that declares its own charset, and answers every other
 * path with 404 and no body. The tests check decoding by the declared charset and by a forced one,
 * and check that failures give null and are reported to the log listener.
 */
package torsalor.core.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torsalor.TestApp;
import torsalor.core.application.TorsalorApplication;
import torsalor.core.browser.Browser;
import torsalor.core.browser.clazz.LogListeners;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	
	private HttpServer server;
	private String base;
	private String userAgent;
	/**
	 * Collects each message the utilities report through the listener; the level is ignored.
	 */
	private final List<String> log = new ArrayList<String>();
	private final LogListeners.LogListener listener = new LogListeners.LogListener() {
		public void run(Context context, Browser browser, int level, String message) { log.add(message); }
	};
	
	@Before
	public void serve() throws IOException {
		// Port 0 lets the system pick a free port, which is read back below to build the base URL.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
				final boolean found = exchange.getRequestURI().getPath().equals("/page");
				// In ISO-8859-1 the é is a single byte, which on its own is not valid UTF-8; the
				// decoding tests below rely on that.
				final byte[] body = "<meta charset=\"ISO-8859-1\">caf\u00e9".getBytes("ISO-8859-1");
				// A length of -1 tells HttpServer that the 404 answer has no body.
				exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
				if (found) exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}
	
	@After
	public void stop() { server.stop(0); }
	
	@Test
	public void pagesComeWithTheAppsUserAgentAndTheirCharset() throws Exception {
		assertArrayEquals("<meta charset=\"ISO-8859-1\">caf\u00e9".getBytes("ISO-8859-1"), Utilities.getBytes(TestApp.app(), base + "/page", listener));
		assertEquals(TorsalorApplication.getUserAgent(TestApp.app()), userAgent);
		assertTrue(Utilities.getContent(TestApp.app(), base + "/page", listener).endsWith("caf\u00e9"));
		// With UTF-8 forced over the declared charset, the lone é byte decodes to the replacement
		// character U+FFFD.
		assertTrue(Utilities.getContent(TestApp.app(), base + "/page", listener, "UTF-8").endsWith("caf\ufffd"));
		assertTrue(log.isEmpty());
	}
	
	@Test
	public void failuresAreLoggedAndGiveNull() {
		assertNull(Utilities.getBytes(TestApp.app(), base + "/missing", listener));
		assertEquals("getBytes: statusCode is 404", log.get(0));
		// Once the server is stopped the connection fails, which adds a second log entry; a null
		// listener must still give null without throwing.
		server.stop(0);
		assertNull(Utilities.getContent(TestApp.app(), base + "/page", listener));
		assertEquals(2, log.size());
		assertNull(Utilities.getBytes(TestApp.app(), base + "/page", null));
	}
}
