/*
 * Tests WebRequestImplementation.request against a local HttpServer and reads results from
 * NativeGame.calls. The calls are formatted as callbackOnFinishedRequest(body, id, byte length,
 * status) or callbackOnError(message, id, status). The arguments are URL, id, user, password, body
 * and content type; a non-empty body turns the request into a POST. finish waits for the serial
 * AsyncTask queue and then idles the main thread, so every result has been delivered before
 * assertions.
 */
package com.pelvavik.worldofkingdoms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import game.NativeGame;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import webRequest.NuroEngineX.WebRequestImplementation;

@RunWith(RobolectricTestRunner.class)
public class WebRequestTest
{
	private ActivityController<Main> m_kController;
	private HttpServer m_kServer;
	private String m_kUrl;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile.
	 */
	private volatile Headers m_kHeaders;

	/** A server on this machine: /echo answers with the method, content type and body it got; /gzip, /missing and /slow as named. */
	@Before
	public void start() throws Exception
	{
		m_kController = Host.start();
		// Port 0 lets the system pick a free port on the loopback address; the URL is built from
		// the port actually bound.
		m_kServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_kServer.createContext("/", kExchange -> {
			m_kHeaders = kExchange.getRequestHeaders();
			String kPath = kExchange.getRequestURI().getPath();
			// The echo body is method, content type and body separated by spaces. A missing
			// content type prints as null.
			byte[] abBody = (kExchange.getRequestMethod() + " " + m_kHeaders.getFirst("Content-Type") + " " + new String(kExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			if(kPath.equals("/gzip"))
			{
				kExchange.getResponseHeaders().set("Content-Encoding", "gzip");
				// A length of 0 makes the response chunked. Closing the GZIPOutputStream writes
				// the gzip trailer and ends the body.
				kExchange.sendResponseHeaders(200, 0);
				try(OutputStream kOut = new GZIPOutputStream(kExchange.getResponseBody())) { kOut.write("unpacked".getBytes()); }
				return;
			}
			if(kPath.equals("/slow"))
			{
				// This sleep outlasts the 1 timeout set in the timeout test, which expects a
				// SocketTimeoutException.
				try { Thread.sleep(2500); } catch(InterruptedException e) { return; }
			}
			kExchange.sendResponseHeaders(kPath.equals("/missing") ? 404 : 200, abBody.length);
			kExchange.getResponseBody().write(abBody);
			kExchange.close();
		});
		m_kServer.start();
		m_kUrl = "http://127.0.0.1:" + m_kServer.getAddress().getPort();
		// Set before every test so each one starts with no user agent and a timeout of 10.
		WebRequestImplementation.userAgent("");
		WebRequestImplementation.timeout(10);
	}

	@After
	public void stop()
	{
		m_kServer.stop(0);
		m_kController.close();
	}

	/** Waits for the requests made so far (AsyncTask runs them one after another), then for their results on the main thread. */
	private static List<String> finish() throws Exception
	{
		// This empty task runs only after every earlier task on SERIAL_EXECUTOR, so its completion
		// means all queued requests have run. The wait is bounded at 30 seconds.
		FutureTask<Void> kQueued = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(kQueued);
		kQueued.get(30, TimeUnit.SECONDS);
		// The results are posted to the main looper, so idling delivers them into
		// NativeGame.calls.
		Host.idle();
		return NativeGame.calls;
	}

	@Test
	public void getAndPostBringTheBodyAndStatusToTheGame() throws Exception
	{
		WebRequestImplementation.request(m_kUrl + "/echo", "1", "", "", "", "");
		WebRequestImplementation.request(m_kUrl + "/echo", "2", "", "", "h\u00e9 there", "text/plain");

		// GET echo is "GET null " = 3+1+4+1 = 9 bytes. POST echo is "POST text/plain hé there" =
		// 4+1+10+1+9 = 25, since é is 2 bytes in UTF-8, so the length counts bytes, not
		// characters.
		assertEquals(List.of("WebRequestImplementation.callbackOnFinishedRequest(GET null , 1, 9, 200)",
				"WebRequestImplementation.callbackOnFinishedRequest(POST text/plain h\u00e9 there, 2, 25, 200)"), finish());
	}

	@Test
	public void userAgentAndBasicAuthorizationAreSentOnlyWhenSet() throws Exception
	{
		WebRequestImplementation.request(m_kUrl + "/echo", "1", "user", "", "", "");
		finish();
		// An empty user agent sends no User-Agent, and a user name with an empty password sends no
		// Authorization.
		assertNull(m_kHeaders.getFirst("User-Agent"));
		assertNull(m_kHeaders.getFirst("Authorization"));

		WebRequestImplementation.userAgent("Game/1.0");
		WebRequestImplementation.request(m_kUrl + "/echo", "2", "user", "secret", "", "");
		finish();
		assertEquals("Game/1.0", m_kHeaders.getFirst("User-Agent"));
		// The standard Basic header for user "user" and password "secret".
		assertEquals("Basic dXNlcjpzZWNyZXQ=", m_kHeaders.getFirst("Authorization"));
	}

	@Test
	public void gzipResponsesAreUnpacked() throws Exception
	{
		WebRequestImplementation.request(m_kUrl + "/gzip", "3", "", "", "", "");

		// 8 is the length of "unpacked" after decompression, so the game gets the decoded body.
		assertEquals(List.of("WebRequestImplementation.callbackOnFinishedRequest(unpacked, 3, 8, 200)"), finish());
	}

	@Test
	public void statusFourHundredAndAboveIsAnError() throws Exception
	{
		WebRequestImplementation.request(m_kUrl + "/missing", "4", "", "", "", "");

		// A 404 reports an error with an empty message and status 404, not a finished request.
		assertEquals(List.of("WebRequestImplementation.callbackOnError(, 4, 404)"), finish());
	}

	@Test
	public void timeoutAndNothingListeningAreErrorsOnly() throws Exception
	{
		int nClosedPort;
		// The socket is closed straight away, so nothing listens on that port when request 6
		// connects.
		try(ServerSocket kSocket = new ServerSocket(0)) { nClosedPort = kSocket.getLocalPort(); }

		WebRequestImplementation.timeout(1);
		WebRequestImplementation.request(m_kUrl + "/slow", "5", "", "", "", "");
		WebRequestImplementation.request("http://127.0.0.1:" + nClosedPort + "/", "6", "", "", "", "");
		List<String> kCalls = finish();

		// Exactly two calls are expected, so neither failure may also report a finished request.
		assertEquals(kCalls.toString(), 2, kCalls.size());
		// Status 0 marks a failure where no HTTP status arrived.
		assertTrue(kCalls.get(0), kCalls.get(0).matches("WebRequestImplementation.callbackOnError\\(.*SocketTimeoutException.*, 5, 0\\)"));
		assertTrue(kCalls.get(1), kCalls.get(1).matches("WebRequestImplementation.callbackOnError\\(.*Connect.*, 6, 0\\)"));
	}
}
