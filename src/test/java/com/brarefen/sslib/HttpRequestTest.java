/*
 * Runs HttpRequest against a JDK HttpServer on a free localhost port. Its /echo path answers with
 * the method, query, Content-Type, body and Authorization it received, joined by single spaces,
 * plus a Link header pointing at page 2. Its /fail path answers 500, and stopping the server turns
 * later requests into connection failures. send() bridges the asynchronous listener by filling a
 * two-slot array and waiting until either slot is set. Each test reads the result from slot 0 and
 * the mapped error message from slot 1.
 */
package com.brarefen.sslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.brarefen.malib.Host;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** HttpRequest through Volley (ApiStringRequest, ApiByteRequest) against a local echo server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port. base is built from the bound address after start,
        // and the echo handler reads it only when a request arrives.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", ex -> {
            String body = IOUtils.toString(ex.getRequestBody(), StandardCharsets.UTF_8);
            // Missing parts print as "null" and an empty body leaves two spaces in a row, so a
            // bare GET echoes "GET null null  null".
            String out = ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + " " + body + " "
                    + ex.getRequestHeaders().getFirst("Authorization");
            // The Link header points back at this server with page=2 and rel="next", the value
            // getNextPageUrl must return.
            ex.getResponseHeaders().add("Link", "<" + base + "/echo?page=2>; rel=\"next\"");
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        server.createContext("/fail", ex -> {
            // The handler declares a 2-byte body and writes exactly the two bytes of "no" before
            // closing the exchange.
            ex.sendResponseHeaders(500, 2);
            ex.getResponseBody().write("no".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String[] send(HttpRequest request) {
        // Slot 0 holds the success result and slot 1 the message ErrorMessages gives for the
        // error. While both are null the request is still in flight.
        String[] out = new String[2];
        request.send(new HttpRequest.RequestListener() {
            @Override
            public void onSuccess(HttpRequest r, String result) {
                out[0] = result;
            }

            @Override
            public void onError(HttpRequest r, Throwable tr) {
                out[1] = ErrorMessages.messageFor(tr);
            }
        });
        Host.waitUntil("the response", () -> out[0] != null || out[1] != null);
        return out;
    }

    @Test
    public void getWithQueryParamsAndToken() throws Exception {
        ParamMap params = new ParamMap();
        params.putString("q", "cat");
        HttpRequest request = new HttpRequest(UrlBuilder.appendParams(new URL(base + "/echo"), params));
        request.setAuthToken("tok");
        // Traced through the echo: method GET, query q=cat from appendParams, no Content-Type so
        // null, an empty body, then the Bearer header from setAuthToken.
        assertEquals("GET q=cat null  Bearer tok", send(request)[0]);
        assertEquals(200, request.getStatusCode());
        assertEquals(base + "/echo?page=2", request.getNextPageUrl());
    }

    @Test
    public void postSendsParamsAsFormOrJson() {
        HttpRequest form = new HttpRequest(base + "/echo");
        form.setMethod("POST");
        ParamMap params = new ParamMap();
        params.putString("a", "1");
        form.setParams(params);
        // With POST and no content type set, the params travel as the form body a=1, and the
        // missing token shows as the trailing null.
        assertEquals("POST null application/x-www-form-urlencoded a=1 null", send(form)[0]);

        HttpRequest json = new HttpRequest(base + "/echo");
        json.setMethod("PUT");
        // Setting contentType to JSON makes the same params go out as the JSON object {"a":"1"}
        // instead of a form.
        json.contentType = "application/json";
        json.setParams(params);
        assertEquals("PUT null application/json {\"a\":\"1\"} null", send(json)[0]);
    }

    @Test
    public void cachePolicyServesStoredResult() {
        HttpRequest fresh = new HttpRequest(base + "/echo");
        fresh.cachePolicy = HttpRequest.CachePolicy.ReloadIgnoringLocalCacheData;
        assertEquals("GET null null  null", send(fresh)[0]);
        // The first request has stored its result, and the server is now stopped, so only stored
        // data can answer. ReturnCacheDataElseLoad still returns the echoed text, while a request
        // with the default policy gets no success result.
        server.stop(0);
        HttpRequest cached = new HttpRequest(base + "/echo");
        cached.cachePolicy = HttpRequest.CachePolicy.ReturnCacheDataElseLoad;
        assertEquals("GET null null  null", send(cached)[0]);
        assertNull(send(new HttpRequest(base + "/echo"))[0]);
    }

    @Test
    public void bytesGoToOutputFile() throws Exception {
        File f = File.createTempFile("out", ".txt");
        HttpRequest request = new HttpRequest(base + "/echo");
        // With outputFilePath set, the success result is the file's path and the response body is
        // written into that file.
        request.outputFilePath = f.getPath();
        assertEquals(f.getPath(), send(request)[0]);
        assertEquals("GET null null  null", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        assertEquals(200, request.getStatusCode());
    }

    @Test
    public void failuresMapToMessages() {
        // The 500 from /fail maps to the server-error message.
        assertEquals(TextUtil.resourceString(ResourceIds.AlertStrings.sslib_message_server_error),
                send(new HttpRequest(base + "/fail"))[1]);
        // The port is read before stopping, so the next request targets a closed port, and that
        // maps to the no-connection message.
        int port = server.getAddress().getPort();
        server.stop(0);
        assertEquals(TextUtil.resourceString(ResourceIds.AlertStrings.sslib_message_no_internet_connection_error),
                send(new HttpRequest("http://localhost:" + port + "/echo"))[1]);
        assertEquals(TextUtil.resourceString(ResourceIds.AlertStrings.sslib_message_timeout_error),
                ErrorMessages.messageFor(new TimeoutError()));
        assertEquals(TextUtil.resourceString(ResourceIds.AlertStrings.sslib_message_auth_failure_error),
                ErrorMessages.messageFor(new AuthFailureError()));
        assertEquals(TextUtil.resourceString(ResourceIds.AlertStrings.sslib_message_parse_error),
                ErrorMessages.messageFor(new ParseError()));
        assertEquals(TextUtil.resourceString(ResourceIds.AlertStrings.sslib_message_network_error),
                ErrorMessages.messageFor(new NetworkError()));
        assertEquals("boom", ErrorMessages.messageFor(new Exception("boom")));
        // An empty URL produces no success result. send still returns because the error slot gets
        // set.
        assertNull(send(new HttpRequest(""))[0]);
    }
}
