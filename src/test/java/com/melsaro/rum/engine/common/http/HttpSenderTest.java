/*
 * Starts a com.sun.net.httpserver server on loopback before each test. Its handler echoes the
 * method, the URI, the decoded Authorization and Proxy-Authorization values and the body, so each
 * assertion compares the whole echo. The fields dropFirst and delayMS make the handler close early
 * connections without a reply or answer late, and hits counts requests across retries. Each test
 * builds HttpConnectionParams with zero retries, wraps it in TopazHttpSettings and calls execute
 * on an HttpSender.
 */
package com.melsaro.rum.engine.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * HttpSender sends GET and POST with the BAC connection settings (TopazHttpSettings) to a local HTTP server,
 * which answers with what it received: method, URI, the (proxy) authorization it got and the body.
 */
public class HttpSenderTest
{
    private HttpServer server;
    private int port;
    /**
     * Atomic because the handler runs on a server thread while the test thread reads and resets
     * it.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Number of first requests closed with no response; 0 answers every request.
     */
    private int dropFirst;
    /**
     * Pause in milliseconds before each answer; 0 answers at once.
     */
    private int delayMS;

    @Before
    public void startServer() throws IOException
    {
        // Port 0 picks a free port, and backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at "/" handles every path.
        server.createContext("/", this::answer);
        server.start();
        port = server.getAddress().getPort();
    }

    @After
    public void stopServer()
    {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException
    {
        // The counter rises for every request, dropped ones included; with dropFirst 1, hit 1 is
        // dropped and hit 2 is answered.
        if (hits.incrementAndGet() <= dropFirst)
        {
            ex.close(); // connection dropped without a response
            return;
        }
        try
        {
            Thread.sleep(delayMS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        // A missing header shows as "null", and an empty body leaves nothing after "body=".
        String reply = ex.getRequestMethod() + " " + ex.getRequestURI() + " auth=" + decode(ex, "Authorization")
                + " proxyAuth=" + decode(ex, "Proxy-Authorization") + " body="
                + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String decode(HttpExchange ex, String header)
    {
        String value = ex.getRequestHeaders().getFirst(header);
        // Cuts the "Basic " prefix and Base64-decodes the rest as UTF-8; an absent header gives
        // null.
        return value == null ? null : new String(Base64.getDecoder().decode(value.substring("Basic ".length())), StandardCharsets.UTF_8);
    }

    private HttpConnectionParams params(String url)
    {
        HttpConnectionParams p = new HttpConnectionParams();
        p.setUrl(url);
        // Zero retries, so a failed request fails at once unless a test raises the count.
        p.setRetries(0);
        return p;
    }

    @Test
    public void getAndPostWithAuthentication() throws Exception
    {
        HttpConnectionParams p = params("http://127.0.0.1:" + port + "/topaz/rum?id=7");
        p.setUseAuth(true);
        p.setAuthUserName("rum");
        p.setAuthPassword("secret");
        p.setAuthDomain("BAC");
        HttpSender sender = new HttpSender(new TopazHttpSettings(p));

        sender.setMethodGet();
        assertEquals(200, sender.execute());
        // Domain and user are joined by a backslash, giving BAC\rum:secret; the query string stays
        // in the echoed URI.
        assertEquals("GET /topaz/rum?id=7 auth=BAC\\rum:secret proxyAuth=null body=", sender.getResponseBodyAsString());

        // Adding a post parameter makes the next execute a POST with the form body host=probe1.
        sender.addPostParam("host", "probe1");
        assertEquals(200, sender.execute());
        assertEquals("POST /topaz/rum?id=7 auth=BAC\\rum:secret proxyAuth=null body=host=probe1",
                new String(sender.getResponseBody(), StandardCharsets.UTF_8));
    }

    @Test
    public void proxyGetsTheRequestWithItsCredentials() throws Exception
    {
        // The target host cannot resolve, so the request reaches the local server only through the
        // proxy, which receives the absolute URL as its URI along with the proxy credentials.
        HttpConnectionParams p = params("http://bac.example.invalid:8080/topaz");
        p.setUseProxy(true);
        p.setProxyUrl("127.0.0.1:" + port);
        p.setProxyUserName("px");
        p.setProxyPassword("pw");
        HttpSender sender = new HttpSender(new TopazHttpSettings(p));

        // Binary data with no setMethodGet call gives a POST carrying the bytes as its body.
        sender.setBinaryPostData("<data/>".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, sender.execute());
        assertEquals("POST http://bac.example.invalid:8080/topaz auth=null proxyAuth=px:pw body=<data/>",
                sender.getResponseBodyAsString());
    }

    @Test
    public void retrySettingsDecideOnADroppedConnection() throws Exception
    {
        dropFirst = 1;
        HttpConnectionParams p = params("http://127.0.0.1:" + port + "/topaz");
        // Even with retryOnSent true, zero retries means the single dropped attempt ends in an
        // IOException after one hit.
        p.setRetryOnSent(true);
        HttpSender noRetry = new HttpSender(new TopazHttpSettings(p));
        noRetry.setMethodGet();
        try
        {
            noRetry.execute();
            fail("no retry expected");
        }
        catch (IOException expected)
        {
            assertEquals(1, hits.get());
        }

        hits.set(0);
        // With one retry, the second attempt is answered, so hits reaches 2.
        p.setRetries(1);
        HttpSender oneRetry = new HttpSender(new TopazHttpSettings(p));
        oneRetry.setMethodGet();
        assertEquals(200, oneRetry.execute());
        assertEquals(2, hits.get());
    }

    @Test
    public void slowServerTimesOutAndUnreachableHostFails() throws Exception
    {
        // The server waits 1000 ms against a 200 ms request timeout, so a SocketTimeoutException
        // is expected.
        delayMS = 1000;
        HttpConnectionParams p = params("http://127.0.0.1:" + port + "/topaz");
        p.setRequestTimeoutMS(200);
        HttpSender sender = new HttpSender(new TopazHttpSettings(p));
        sender.setMethodGet();
        try
        {
            sender.execute();
            fail("timeout expected");
        }
        catch (SocketTimeoutException expected)
        {
        }

        int closedPort;
        // The socket closes at the end of the try block, leaving a port where nothing listens.
        try (ServerSocket s = new ServerSocket(0))
        {
            closedPort = s.getLocalPort();
        }
        // Reuses the same sender with new settings; setMethodGet is called again before the next
        // execute.
        sender.setHttpSettings(new TopazHttpSettings(params("http://127.0.0.1:" + closedPort + "/topaz")));
        sender.setMethodGet();
        try
        {
            sender.execute();
            fail("connection refused expected");
        }
        catch (ConnectException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().contains("refused"));
        }
    }
}
