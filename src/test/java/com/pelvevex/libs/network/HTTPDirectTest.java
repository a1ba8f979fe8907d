/*
 * Tests HTTPDirect against a local JDK HttpServer that replies with the request's method, query
 * and body joined by spaces and trimmed, so each reply shows what was sent. Params added to
 * HTTPDirect are carried into later requests and JSON bodies within a test. Replies reach the
 * listener, which appends them to results, and the checks run only after idle so that the queued
 * callbacks have run.
 */
package com.pelvevex.libs.network;

import static org.junit.Assert.assertEquals;

import com.pelvevex.AppTestCase;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** HTTPDirect against a server on 127.0.0.1. */
public class HTTPDirectTest extends AppTestCase {
    private HttpServer server;
    private final List<String> results = new ArrayList<>();
    private HTTPDirect http;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which url reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // With an empty body the trailing space is trimmed, so a GET gives "GET v=1" and not
            // "GET v=1 ".
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery()
                    + " " + sent).trim().getBytes(StandardCharsets.UTF_8);
            // Only the path /missing answers 404; every other path answers 200.
            exchange.sendResponseHeaders(missing ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        http = new HTTPDirect();
        http.setListener(results::add);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        // Each URL already has the query v=1, so params must be appended after it with &.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path + "?v=1";
    }

    @Test
    public void getAndPostSendTheParamsAndTheListenerGetsTheReply() {
        http.mUrlRequest = url("/feed");
        http.addParam("a", "1");
        http.addParam("b", "2");
        // Adding a again with 3 moves it after b, giving v=1&b=2&a=3, so a repeated key replaces
        // the old value and goes to the end.
        http.addParam("a", "3");
        http.getRequest();
        http.postRequest();
        idle();
        // The POST reply has no body part, so POST sends the params in the query just as GET does.
        assertEquals(List.of("GET v=1&b=2&a=3", "POST v=1&b=2&a=3"), results);
    }

    @Test
    public void aReplyThatIsNotOkOrAFailureGivesTheListenerTheLastOkReplyElseNull() {
        http.mUrlRequest = url("/missing");
        http.getRequest();
        http.mUrlRequest = url("/feed");
        http.getRequest();
        http.mUrlRequest = url("/missing") + "&gone";
        http.getRequest();
        http.mUrlRequest = "http://127.0.0.1:1/refused";
        http.getRequest();
        idle();
        // The first 404 gives null because no reply has been OK yet; then "GET v=1" succeeds, and
        // the later 404 on query v=1&gone and the refused connection on port 1 both repeat that
        // last OK reply.
        assertEquals(Arrays.asList(null, "GET v=1", "GET v=1", "GET v=1"), results);
    }

    @Test
    public void jsonBodiesHoldTheGivenValuesAndTheParamsAndArePosted() throws Exception {
        http.mUrlRequest = url("/json");
        http.addParam("user", "ann");
        http.postRequestJsonArray("ids", new JSONArray("[1,\"two\"]"));
        idle();
        // The JSON body holds the given array under ids plus the user param, while the query keeps
        // only v=1.
        assertEquals(List.of("POST v=1 {\"ids\":[1,\"two\"],\"user\":\"ann\"}"), results);

        // The user param added before is still held, so this JSON without posting includes it too.
        JSONObject array = new JSONObject(http.makeJsonWithArray("ids", new JSONArray("[1,2]")));
        assertEquals("[1,2]", array.getJSONArray("ids").toString());
        assertEquals("ann", array.getString("user"));

        JSONObject two = new JSONObject(http.makeJsonWith2Oject("a", new JSONObject("{\"x\":1}"),
                "user", new JSONObject("{\"y\":2}")));
        assertEquals(1, two.getJSONObject("a").getInt("x"));
        // The second object was passed under user, yet user reads back as the param's string ann,
        // so params are applied after the given objects and replace them.
        assertEquals("ann", two.getString("user"));
    }
}
